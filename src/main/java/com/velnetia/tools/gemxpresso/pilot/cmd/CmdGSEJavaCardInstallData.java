package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * Data transfer class for GSE JVC Install Command, from or to elements.
 *
 */
public class CmdGSEJavaCardInstallData extends CmdData
                                      implements Serializable
{

   /**
    * Flow Trace.
    */
   private static Tracer ctracer = new Tracer( CmdGSEJavaCardInstallData.class );
   /**
    * A Vector with the AppletAidName.
    */
   Vector PackageAIDs= new Vector(4);
   /**
    * The parameter of the simulator Java Card install.
    */
   NibbleText nLoadParameter = new NibbleText();

   
   /**
    * Constructor.
    */
   public CmdGSEJavaCardInstallData() {
      super();
      // The list starts empty with room for four, the cap that setNibblePackageAID keeps on the
      // AID history.
      setPackageAIDs(new Vector(4));
      setNibbleLoadParameter(new NibbleText(""));
   }

   /**
    * Constructor specific to macro command, which get data from the elements.
    * @param elements container.
    * @exception com.velnetia.tools.gemxpresso.GemXpressoException
    */
   public CmdGSEJavaCardInstallData(Vector elements) throws GemXpressoException
   {
      // Only the field initialisers apply here: an empty AID list and an empty NibbleText.
      super(elements);
   }

   /**
    * Constructor specific to macro command, which get data from the elements.
    * @param elements container.
    * @exception com.velnetia.tools.gemxpresso.GemXpressoException
    */
   public CmdGSEJavaCardInstallData(Parameter [] elements) throws GemXpressoException
   {
      super(elements) ;
      // Exactly two parameters are accepted: index 0 is the AID and index 1 is the load parameter.
      // This is the order createParameterElement writes them. CmdData has already consumed the
      // array before this check.
      if (elements.length != 2) {
         throw new GemXpressoException("incorect number of fields");
      }

      // AID
      String e = ((BeanElement) elements[0]).getElementValue();
      // pa is freshly created and so never null. It always holds exactly this one entry.
      Vector pa = new Vector();
      pa.add(e);
      if (pa != null)
         ctracer.debug("<init>", "packageAID: "+pa.size()+" elements " );

      setPackageAIDs(pa);
      
      // loadParameter
      String sl = ((BeanElement) elements[1]).getElementValue();
      ctracer.debug("<init>", "loadParameter: "+ sl );
      // An empty load parameter is stored as the two-character text "" rather than as empty text.
      if(sl.equals("") ) sl="\"\"";
      nLoadParameter.setText(sl);      
   }

   /**
    * The data transfer command converts itself into elements
    * for a macro command.
    * @param parent Parent element.
    */
   public void createParameterElement(Command parent)
   {
      // Only the first, most recent AID is saved, written as appletAID before loadParameter. An
      // absent or empty list saves "".
      Parameter e = (Parameter) ((BeanElement) parent).createElement("Parameter");
      e.setName("appletAID");
      if (PackageAIDs == null || PackageAIDs.size()==0)
         ((BeanElement) e).updateElementValue(""); 
      else
         ((BeanElement) e).updateElementValue((String)PackageAIDs.elementAt(0));

      e = (Parameter) ((BeanElement) parent).createElement("Parameter");
      e.setName("loadParameter");
      ((BeanElement) e).updateElementValue(nLoadParameter.getUserText());
   }
      
   /**
    * Gets the parameter of the simulator Java Card install.
    * @return the install parameter.
    */
   public NibbleText getNibbleLoadParameter()
   {
      return nLoadParameter;
   }
   
   /**
    * Allows to know a PackageAID.
    * @return the packageAID.
    */
   public java.lang.String getPackageAID()
   {
      // Never returns null. A missing list, an empty list and a null first entry all give "".
      if (PackageAIDs == null || PackageAIDs.isEmpty()) return new String("");
      
      String s = (String) PackageAIDs.elementAt(0);
      if ( s == null) return new String("");
      return s;      
   }

   /**
    * Gets a vector AppletAid.
    */
   public Vector getPackageAIDs()
   {
        // Returns the live list, not a copy. Changes made through it affect this object.
        return this.PackageAIDs;
   }

   /**
    * Sets the parameter of the install.
    * @param nl New parameter; ignored if null.
    */
   public void setNibbleLoadParameter(NibbleText nl)
   {
      if (nl != null)
         nLoadParameter = nl;
   }

   /**
    * Sets the PackageAID param of the install.
    * @param a New AID.
    */
   public void setNibblePackageAID(String a)
   {
   
      // Keeps a most-recently-used list: a ends up at index 0 and is never duplicated. When a is
      // new and the list already holds four entries, the last one is dropped. Examples: [A,B,C,D]
      // plus E gives [E,A,B,C]; [A,B,C] plus C gives [C,A,B]. An AID already at index 0 leaves the
      // list unchanged.
      if (PackageAIDs != null) {
         int index = PackageAIDs.indexOf(a);
         // the AID is already present and is not in first pos
         if ( index != -1 && index != 0) {
            PackageAIDs.removeElementAt(index);
            if (PackageAIDs.size() == 0)
                PackageAIDs.addElement(a);
            else
                PackageAIDs.insertElementAt(a,0);                                            
         }          
         else {
            // the AID is not yet present but the size is 4 !
            if (index == -1 && PackageAIDs.size()==4)
            {
                // so I remove the last element and this AID at the first place
               PackageAIDs.removeElementAt(3);                           
               PackageAIDs.insertElementAt(a,0);                           
            }
            else if (index == -1)
            {
               if (PackageAIDs.size() == 0)
                   PackageAIDs.addElement(a);                
               else
                   PackageAIDs.insertElementAt(a,0);
            }
         }
      }
      else {
         // A null list is replaced by a new one holding only a.
         PackageAIDs= new Vector(4);
         PackageAIDs.addElement(a);
         }
   }

   /**
    * Sets the list of Applet Aid.
    * @param v Applet aid list.
    */
   public void setPackageAIDs(Vector v)
   {
      // Stored by reference; null is accepted, and the getters fall back to "".
      PackageAIDs = v;
   }

   public String toString()
   {
      return "";
   }
}
