/*
 * Singleton registry that holds command providers, creates them from numbered configuration
 * properties, and passes on every property change a registered provider fires to its own
 * listeners. createCmdProviders loads each class by name, gives it the pilot, lets it build its
 * commands and then registers it. A class that fails is logged and skipped. Lookups by name scan
 * the list and return the first match. getCmdProviders iterates over a copy.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.util.trace.Tracer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The Registry for Command providers
 * Singleton
 */

public class CmdProviderRegistry implements PropertyChangeListener
{
	/**
	 * Runs first in static initialization, while registryClass is still null, so the class is
	 * loaded by name and cached there. registryClass has no initializer of its own, so the cached
	 * value is not reset afterwards.
	 */
	private static Tracer ctracer = new Tracer(	(CmdProviderRegistry.registryClass == null)
                                        ? (CmdProviderRegistry.registryClass = classForName("com.velnetia.tools.gemxpresso.pilot.CmdProviderRegistry"))
                                        : CmdProviderRegistry.registryClass);

  /**
   * Built eagerly once ctracer exists. The private constructor makes this the only instance.
   */
  private static final CmdProviderRegistry    registry = new CmdProviderRegistry ();
  private Vector               registeredProviders = new Vector();
  private Vector               listeners = new Vector();
  static Class registryClass;


  private transient PropertyChangeSupport cmdProviderListeners  =
                new PropertyChangeSupport(this);


  /**
   * For CmdProviderRegistery class as a singleton
  */
  private CmdProviderRegistry()
  {
  }

  public void add(CmdProvider provider)
  {
    ctracer.debug("add", provider.getName());

    // There is no duplicate check: adding the same provider twice lists it twice and subscribes
    // the registry to it a second time.
    registeredProviders.addElement(provider);
    provider.addPropertyChangeListener(this) ;

  }


  public void addCmdProviderListener(PropertyChangeListener listener) {
	cmdProviderListeners.addPropertyChangeListener(listener);
  }

  /**
   * Loads a class by name
   */
  static Class classForName(String classname)
  {
    try
    {
      return Class.forName(classname);
    }

    catch (ClassNotFoundException exception)
    {
      // Turns the checked exception into an error, so this method can be used in a static field
      // initializer.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

  /**
   * Creates all cmd providers listed in the properties and their commands
   */
  public int createCmdProviders(Properties config, ServicePilot pilot) {

     // Keys are numbered from 1 upward, and the first missing number ends the loop, so a gap hides
     // later entries. With keys 1 and 2 set and key 3 absent, two providers are tried and the
     // method returns 3.
     int i = 0;


    ctracer.debug("createCmdProviders", "create CmdProvider and their commands...");

	// The condition holds until i overflows, so in practice only a missing key ends the loop, and
	// the final return of 0 is reached only after overflow.
	while (++ i > 0) {

      String clazzName = config.getProperty("velnetia.gemxpresso.jcardmanager.cmdprovider."+i);

      if (clazzName == null) 
	return i;

      ctracer.debug("createCmdProvider", "provider "+i+":"+clazzName);

      try {

	// The class needs a public no-argument constructor. Registration with this registry comes
	// last, so a provider whose setup throws at any step is not listed.
	CmdProvider provider = (CmdProvider)Class.forName( clazzName ).newInstance();
        provider.setPilot(pilot);
	provider.createCmdInstances();
	add(provider);

      } catch (java.lang.ClassNotFoundException exc){
		ctracer.warning("createCmdProvider", "Can not create CmdProvider: "+clazzName+".Error:"+exc.getMessage());
		ctracer.debug("createCmdProvider", exc);
	  } catch (Exception e) {

		ctracer.warning("createCmdProvider", "Can not create CmdProvider: "+clazzName+". Error:"+e.getMessage());
        ctracer.debug("createCmdProvider", e);
      }
    }


    return 0;
  }
 


  public CmdProvider getCmdProvider(String name)
  {
    // The scan returns the first provider with that name, or null if none matches.
    for (int i=0; i<registeredProviders.size(); i++)
    {
      CmdProvider provider = (CmdProvider)registeredProviders.elementAt(i);
      if (provider.getName().equals(name))
        return provider;
    }
    return null;
  }


  public Enumeration getCmdProviders()
  {
    // Iterating over a copy keeps later add or remove calls from disturbing a caller's
    // enumeration.
    return ((Vector)registeredProviders.clone()).elements();
  }


  public static synchronized CmdProviderRegistry getRegistry()
  {
    return registry;
  }


  public void propertyChange(PropertyChangeEvent event) {

	// The event is passed on unchanged. PropertyChangeSupport does not fire when the old and new
	// values are equal and non-null.
	cmdProviderListeners.firePropertyChange(event);

  }

  public boolean remove(CmdProvider provider)
  {
    ctracer.debug("remove", provider.getName());

    // The registry unsubscribes even when the provider is not listed. The result tells whether it
    // was listed.
    provider.removePropertyChangeListener(this);

    return registeredProviders.removeElement(provider);
  }

  public boolean remove(String name)
  {
    CmdProvider provider = null;

    // Holding the Vector's lock keeps the index scan and the removal consistent with other locked
    // Vector operations. Only the first provider with that name is removed.
    synchronized(registeredProviders)
    {
      int i = 0;
      while (i<registeredProviders.size())
      {
        provider = (CmdProvider)registeredProviders.elementAt(i);
        if ((provider.getName()).equals(name))
        {
	  provider.removePropertyChangeListener(this);
          registeredProviders.removeElementAt(i);
          return true;
        }
        i++;
      }
      return false;
    }
  }

 
  public void removeCmdProviderListener(PropertyChangeListener l) {
	cmdProviderListeners.removePropertyChangeListener(l);
  }


 
}
