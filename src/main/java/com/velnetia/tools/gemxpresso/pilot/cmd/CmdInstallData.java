/*
 * Holds the fields of an install command: applet, instance and package AIDs kept as small
 * most-recent-first lists, the properties and install parameters as NibbleText, and a selectable
 * flag. Values arrive through the six-element Parameter[] constructor, through the setters the
 * install panel calls, or through the CmdData Vector constructor. createParameterElement writes
 * them back out as six named Parameter elements. Only element 0 of each AID list counts as the
 * current value for the single getters, createParameterElement and toString. The older entries are
 * history that the setNibble*AID methods reorder.
 */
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

public class CmdInstallData extends CmdData implements Serializable{
	/**
	 * Each AID list starts with capacity 4, the size at which setNibble*AID drops its last entry.
	 */
	Vector AppletAIDs = new Vector(4);
	Vector InstanceAIDs = new Vector(4);
	Vector PackageAIDs = new Vector(4);
	NibbleText nProperties = new NibbleText();
	NibbleText nInstallParameters = new NibbleText();
	boolean isSelectable;
	
	/**
	 * Cached Class object for the tracer; the ctracer initializer fills it through loadClass the
	 * first time the class is initialized.
	 */
	static Class ctracerClass;
	
	// Tracer
	private static Tracer ctracer = new Tracer(ctracerClass != null ? ctracerClass : (ctracerClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdInstallData")) );

	/**
	 * Starts with empty AID lists, empty NibbleTexts and selectable set to true, the same default
	 * the Parameter[] constructor uses when no selectable value is given.
	 */
	public CmdInstallData(){
		setAppletAIDs(new Vector(4));
		setInstanceAIDs(new Vector(4));
		setPackageAIDs(new Vector(4));
		setNibbleInstallParameters(new NibbleText("")); 
		setNibbleProperties(new NibbleText(""));
		setSelectable(true);
	}	
	
	public CmdInstallData(Parameter[] p)throws GemXpressoException{
 		// The six parameters are read by position: applet AID, instance AID, package AID,
 		// properties, install parameters, selectable. Each is cast to BeanElement, so an element
 		// of another type throws ClassCastException.
 		if (p.length != 6)	throw new GemXpressoException("incorect number of fields");
 		
		String current;
		AppletAIDs = new Vector(4);
		current = ((BeanElement)p[0]).getElementValue();
		// A null AID becomes "", so each list always holds exactly one entry after this
		// constructor.
		if (current == null) current = "";
		AppletAIDs.add(current);
		ctracer.debug("<init>", "appletAID: "+AppletAIDs.elementAt(0));
		
		InstanceAIDs = new Vector(4);
		current = ((BeanElement)p[1]).getElementValue();
		if (current == null) current = "";
		InstanceAIDs.add(current);
		ctracer.debug("<init>", "InstanceAIDs: "+InstanceAIDs.elementAt(0));
		
		PackageAIDs = new Vector(4);
		current = ((BeanElement)p[2]).getElementValue();
		if (current == null) current = "";
		PackageAIDs.add(current);
		ctracer.debug("<init>", "PackageAIDs: "+PackageAIDs.elementAt(0));
	
		current = ((BeanElement)p[3]).getElementValue();
		// A null or empty properties value is replaced by two double-quote characters before
		// NibbleText.setText, unlike the AIDs, which become "".
		if (current == null || current.equals("")) current = "\"\"";
		nProperties.setText(current);
		ctracer.debug("<init>", "nProperties: "+nProperties.getASCIIText());
		
		current = ((BeanElement)p[4]).getElementValue();
		if (current == null || current.equals("")) current = "\"\"";
		nInstallParameters.setText(current);
		ctracer.debug("<init>", "nInstallParameters: "+nInstallParameters.getASCIIText());
				
		current = ((BeanElement)p[5]).getElementValue();
		// A missing selectable value defaults to true; otherwise CmdData.getBooleanValue
		// interprets the string.
		if (current == null) 
			isSelectable = true;
		else
			isSelectable = getBooleanValue(current);
		ctracer.debug("<init>", "isSelectable: "+isSelectable);
	}	

	public CmdInstallData(Vector arguments) throws GemXpressoException{
		// Java runs this class's field initializers after super returns. So the three AID Vectors
		// and both NibbleTexts end up as fresh empty objects whatever CmdData did. isSelectable
		// has no initializer and keeps whatever value it holds when the super call returns.
		super(arguments);
	}
	
	/**
	 * Creates six Parameter elements through c.createElement, with the same names and order the
	 * Parameter[] constructor reads. A null or empty AID list is written as "".
	 */
	public void createParameterElement(Command c) {
		
		// applet AID
		Parameter parApplet = (Parameter)c.createElement("Parameter");
		parApplet.setName("appletAID");
		if (this.AppletAIDs != null && this.AppletAIDs.size()!=0){
			parApplet.updateElementValue((String)this.AppletAIDs.elementAt(0));
		}else {
			parApplet.updateElementValue(new String(""));
		}
		
		// instance AID
		Parameter parInstance = (Parameter)c.createElement("Parameter");
		parInstance.setName("instanceAID");
		if ( this.InstanceAIDs != null && this.InstanceAIDs.size()!=0){
			parInstance.updateElementValue((String)this.InstanceAIDs.elementAt(0));
		}else {
			parInstance.updateElementValue(new String(""));
		}

			
		// package AID
		Parameter parPackage = (Parameter)c.createElement("Parameter");
		parPackage.setName("packageAID");
		if (this.PackageAIDs !=null && this.PackageAIDs.size()!=0){
			parPackage.updateElementValue((String)this.PackageAIDs.elementAt(0));
		}else {
			parPackage.updateElementValue("");
		}
		
		// properties
		Parameter parProperties = (Parameter)c.createElement("Parameter");
		parProperties.setName("properties");
		// Writes the user form of the text, while the Parameter[] constructor only logs the ASCII
		// form.
		parProperties.updateElementValue(this.nProperties.getUserText());
		
		// install parameters
		Parameter parParameters = (Parameter)c.createElement("Parameter");
		parParameters.setName("installParameter");
		parParameters.updateElementValue(this.nInstallParameters.getUserText());

		// is selectable
		Parameter parIsSelectable = (Parameter)c.createElement("Parameter");
		parIsSelectable.setName("isSelectable");
		// The boolean is written as "true" or "false" by String.valueOf.
		parIsSelectable.updateElementValue(String.valueOf(this.isSelectable));
	}		
	
	/**
	 * Returns the first entry, or "" when the list is null, empty or starts with null, so callers
	 * never get null.
	 */
	public String getAppletAID() {
		if (AppletAIDs==null || AppletAIDs.size()==0) return new String("");
		String appletAID = (String)AppletAIDs.elementAt(0);
		if (appletAID == null) return new String("");
		return appletAID;
	}
	
	public Vector getAppletAIDs() {
		// Returns the live Vector itself, so a caller that changes it changes this object's
		// history.
		return AppletAIDs;
	}

	public String getInstanceAID() {
		if (InstanceAIDs==null || InstanceAIDs.size()==0) return new String("");
		String instanceAID =(String)InstanceAIDs.elementAt(0); 
		if (instanceAID == null) return new String("");
		return instanceAID;
	}
	
	public Vector getInstanceAIDs() {
		return InstanceAIDs;
	}

	public NibbleText getNibbleInstallParameters() {
		return nInstallParameters;
	}

	public NibbleText getNibbleProperties() {
		return  nProperties;
	}

	public String getPackageAID() {
		if (PackageAIDs==null || PackageAIDs.size()==0) return new String("");
		String packageAID = (String)PackageAIDs.elementAt(0);
		if (packageAID== null) return new String("");
		return packageAID;
	}
	public Vector getPackageAIDs() {
		return PackageAIDs;
	}
	
	/**
	 * Resolves the class by name for the tracer. A ClassNotFoundException is rethrown as
	 * NoClassDefFoundError, so static initialization fails with an Error instead of a checked
	 * exception.
	 */
	static Class loadClass(String clname) {
			try {
				return Class.forName(clname);
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
		}
	
	public boolean isSelectable() {
		return isSelectable;
	}

	/**
	 * Set AIDs
	 */
	public void setAppletAIDs(Vector appletAIDs) {
		AppletAIDs = appletAIDs;
	}


	/**
	 * Set AIDs
	 */
	public void setInstanceAIDs(Vector instanceAIDs) {
		InstanceAIDs = instanceAIDs;
	}


	/**
	 * Moves or pushes the value to the front of the applet AID list. Example: with [A,B,C,D],
	 * setting C removes it at index 2 and gives [C,A,B,D]. Setting a new E drops D and gives
	 * [E,A,B,C]. Setting A, already at index 0, changes nothing. A null list becomes a new list
	 * holding only the value.
	 */
	public void setNibbleAppletAID(String newAppletAID) {
		if (AppletAIDs!=null){
			int i = AppletAIDs.indexOf(newAppletAID);
			if (i!=-1 && i!=0){ // the element is in the vector and is not the first one
				AppletAIDs.removeElementAt(i);
				if (AppletAIDs.size()==0) AppletAIDs.addElement(newAppletAID); else AppletAIDs.insertElementAt(newAppletAID,0); // insert the element at the first position
			}else {
				// Only a list of exactly four entries loses its last one. A longer list handed in
				// through setAppletAIDs grows by one instead.
				if ( (i==-1) && (AppletAIDs.size()==4) ) { // if the vector does not contain neither the element and the size = 4
					AppletAIDs.removeElementAt(3); // delete the last element  
					AppletAIDs.insertElementAt(newAppletAID,0); // insert the new one at the first position
				}else{
					if (i==-1) {
						if (AppletAIDs.size()==0) {
							AppletAIDs.addElement(newAppletAID);
						}else{
							AppletAIDs.insertElementAt(newAppletAID,0);// else insert the new one at the first position
						}
					}
				}
			}
		} else {
			// A null list is replaced with a fresh one so the value still becomes the current AID.
			AppletAIDs = new Vector(4);
			AppletAIDs.addElement(newAppletAID);
		}
	}


	public void setNibbleInstallParameters(NibbleText newNibbleInstallParameters) {
		// A null argument is ignored and the current text is kept.
		if (newNibbleInstallParameters !=null) nInstallParameters = newNibbleInstallParameters;
	}


	/**
	 * Same move-to-front rule as setNibbleAppletAID, applied to the instance AID list.
	 */
	public void setNibbleInstanceAID(String newInstanceAID) {
		if (InstanceAIDs!=null){
			int i = InstanceAIDs.indexOf(newInstanceAID);
			if (i!=-1 && i!=0){ // the element is in the vector and is not the first one
				InstanceAIDs.removeElementAt(i);
				if (InstanceAIDs.size()==0) InstanceAIDs.addElement(newInstanceAID); else InstanceAIDs.insertElementAt(newInstanceAID,0); // insert the element at the first position
			}else {
				if ( (i==-1) && (InstanceAIDs.size()==4) ) { // if the vector does not contain neither the element and the size = 4
					InstanceAIDs.removeElementAt(3); // delete the last element  
					InstanceAIDs.insertElementAt(newInstanceAID,0); // insert the new one at the first position
				}else{
					if (i==-1) {
						if (InstanceAIDs.size()==0) {
							InstanceAIDs.addElement(newInstanceAID);
						}else{
							InstanceAIDs.insertElementAt(newInstanceAID,0);// else insert the new one at the first position
						}
					}
				}
			}
		}else {
			InstanceAIDs = new Vector(4);
			InstanceAIDs.addElement(newInstanceAID);
		}
	}


	/**
	 * Same move-to-front rule as setNibbleAppletAID, applied to the package AID list.
	 */
	public void setNibblePackageAID(String newPackageAID) {
		if (PackageAIDs!=null){
			int i = PackageAIDs.indexOf(newPackageAID);
			if (i!=-1 && i!=0){ // the element is in the vector and is not the first one
				PackageAIDs.removeElementAt(i);
				if ( PackageAIDs.size()==0) PackageAIDs.addElement(newPackageAID); else PackageAIDs.insertElementAt(newPackageAID,0); // insert the element at the first position
			}else {
				if ( (i==-1) && (PackageAIDs.size()==4) ) { // if the vector does not contain neither the element and the size = 4
					PackageAIDs.removeElementAt(3); // delete the last element  
					PackageAIDs.insertElementAt(newPackageAID,0); // insert the new one at the first position
				}else{
					if (i==-1) {
						if (PackageAIDs.size()==0) {
							PackageAIDs.addElement(newPackageAID);
						}else{
							PackageAIDs.insertElementAt(newPackageAID,0);// else insert the new one at the first position
						}
					}
				}
			}
		}else { 
			PackageAIDs = new Vector(4);
			PackageAIDs.addElement(newPackageAID);
		}
	}


	public void setNibbleProperties(NibbleText newNibbleProperties) {
		// A null argument is ignored and the current text is kept.
		if (newNibbleProperties != null) nProperties = newNibbleProperties;
	}


	/**
	 * Set PackageAIDs.
	 */
	public void setPackageAIDs(Vector packageAIDs) {
		PackageAIDs = packageAIDs;
	}


	public void setSelectable(boolean newIsSelectable) {
		isSelectable = newIsSelectable;
	}
	
	/**
	 * With every part present, the result reads e.g. "appletAID = [A], instance AID = [I], package
	 * AID = [P], properties = [x], install parameters = [y], is selectable = [true]". Each piece
	 * closes the previous bracket, and the final "]" closes the last one.
	 */
	public String toString(){
		String out = "";
		if (AppletAIDs!=null && AppletAIDs.size()!=0) out = out.concat("appletAID = ["+ (String)AppletAIDs.elementAt(0));
		if (InstanceAIDs!=null && InstanceAIDs.size()!=0) out = out.concat("], instance AID = [" + (String)InstanceAIDs.elementAt(0)); 
		if (PackageAIDs!=null && PackageAIDs.size()!=0) out = out.concat( "], package AID = [" + (String)PackageAIDs.elementAt(0));
		if (nProperties!=null) out = out.concat("], properties = [" + nProperties.getUserText() );
		if (nInstallParameters!=null) out = out.concat("], install parameters = [" + nInstallParameters.getUserText() );
		out = out.concat("], is selectable = [" + isSelectable);
		out = out.concat("]");
		return out;
	}
}
