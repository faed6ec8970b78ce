/*
 * Holds the parameters of a simulator context restore: a file name and a current directory for
 * each of the FSD and SSD modes, plus the active mode. Both loaders, the Parameter[] constructor
 * and initData, take the five values by position in the order FSD file, SSD file, FSD directory,
 * SSD directory, mode. createParameterElement writes them out as Parameter children in that same
 * order.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

public class CmdGSERestoreContextData extends CmdData implements Serializable {
    /**
     * The Class object is looked up once by loadClass and kept in cachedClass, which is still null
     * at this point because it has no initializer of its own.
     */
    private static Tracer ctracer = new Tracer((CmdGSERestoreContextData.cachedClass != null) ? CmdGSERestoreContextData.cachedClass : (CmdGSERestoreContextData.cachedClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSERestoreContextData")));

    String fileNameFSD = "";

    String fileNameSSD = "";

    String currentDirectoryFSD = "";

    String currentDirectorySSD = "";

    /**
     * FSDmode is static, so it already holds "FSD" when this instance field is initialized.
     */
    String currentMode = FSDmode;

    /**
     * Mode tags are compared with equals throughout this code, so the separate String instance
     * does not affect the checks.
     */
    public static String FSDmode = new String("FSD");

    public static String SSDmode = new String("SSD");

    /**
     * Directories come from the velnetia.gemxpresso.rad.home system property; because the setters
     * ignore null, an unset property leaves them empty.
     */
    public CmdGSERestoreContextData() {
        setFileNameFSD("");
        setFileNameSSD("");
        setCurrentDirectoryFSD(System.getProperty("velnetia.gemxpresso.rad.home"));
        setCurrentDirectorySSD(System.getProperty("velnetia.gemxpresso.rad.home"));
    }

    public CmdGSERestoreContextData(Vector fields) throws GemXpressoException {
        super(fields);
    }

    /**
     * Values are read by index and their names are not checked, and each element must be a
     * BeanElement; a count other than five is rejected only after the superclass constructor has
     * already run.
     */
    public CmdGSERestoreContextData(final Parameter[] fields) throws GemXpressoException {
        super(fields);
        if (fields.length != 5) {
            throw new GemXpressoException("incorect number of fields");
        }
        final String fsd = ((BeanElement) fields[0]).getElementValue();
        ctracer.debug("<init>", "fileName FSD: " + fsd);
        fileNameFSD = fsd;
        final String ssd = ((BeanElement) fields[1]).getElementValue();
        ctracer.debug("<init>", "fileName SSD: " + ssd);
        fileNameSSD = ssd;
        final String dirFSD = ((BeanElement) fields[2]).getElementValue();
        ctracer.debug("<init>", "currentDirectory FSD: " + dirFSD);
        currentDirectoryFSD = dirFSD;
        final String dirSSD = ((BeanElement) fields[3]).getElementValue();
        ctracer.debug("<init>", "currentDirectory SSD: " + dirSSD);
        currentDirectorySSD = dirSSD;
        final String mode = ((BeanElement) fields[4]).getElementValue();
        ctracer.debug("<init>", "current mode : " + mode);
        currentMode = mode;
    }

    /**
     * Each child is created through the BeanElement factory, named, then given the field's value;
     * the names run contextFileNameFSD, contextFileNameSSD, currentDirectoryFSD,
     * currentDirectorySSD, currentMode, matching indexes 0 to 4 as read back by the Parameter[]
     * constructor.
     */
    public void createParameterElement(Command commandElem) {
        Parameter parameterElem;
        parameterElem = (Parameter) ((BeanElement) commandElem).createElement("Parameter");
        parameterElem.setName("contextFileNameFSD");
        ((BeanElement) parameterElem).updateElementValue(fileNameFSD);
        parameterElem = (Parameter) ((BeanElement) commandElem).createElement("Parameter");
        parameterElem.setName("contextFileNameSSD");
        ((BeanElement) parameterElem).updateElementValue(fileNameSSD);
        parameterElem = (Parameter) ((BeanElement) commandElem).createElement("Parameter");
        parameterElem.setName("currentDirectoryFSD");
        ((BeanElement) parameterElem).updateElementValue(currentDirectoryFSD);
        parameterElem = (Parameter) ((BeanElement) commandElem).createElement("Parameter");
        parameterElem.setName("currentDirectorySSD");
        ((BeanElement) parameterElem).updateElementValue(currentDirectorySSD);
        parameterElem = (Parameter) ((BeanElement) commandElem).createElement("Parameter");
        parameterElem.setName("currentMode");
        ((BeanElement) parameterElem).updateElementValue(currentMode);
    }

    public String getCurrentDirectoryFSD() {
        return currentDirectoryFSD;
    }

    public String getCurrentDirectorySSD() {
        return currentDirectorySSD;
    }

    public String getCurrentMode() {
        return currentMode;
    }

    public String getFileNameFSD() {
        return fileNameFSD;
    }

    public String getFileNameSSD() {
        return fileNameSSD;
    }

    /**
     * Needs exactly five String elements in the constructor's order: a wrong size throws
     * GemXpressoException and a non-String element a ClassCastException; each value is also echoed
     * to standard output.
     */
    public void initData(Vector fields) throws GemXpressoException {
        if (fields.size() != 5) {
            throw new GemXpressoException("incorect number of fields");
        }
        String fsd, ssd, dirFSD, dirSSD, mode;
        fsd = (String) fields.elementAt(0);
        System.out.println("fileName FSD: " + fsd);
        fileNameFSD = fsd;
        ssd = (String) fields.elementAt(1);
        System.out.println("fileName SSD: " + ssd);
        fileNameSSD = ssd;
        dirFSD = (String) fields.elementAt(2);
        System.out.println("currentDirectory FSD: " + dirFSD);
        currentDirectoryFSD = dirFSD;
        dirSSD = (String) fields.elementAt(3);
        System.out.println("currentDirectory SSD: " + dirSSD);
        currentDirectorySSD = dirSSD;
        mode = (String) fields.elementAt(4);
        System.out.println("currentMode : " + mode);
        currentMode = mode;
    }

    /**
     * Null keeps the previous value, as in the two file name setters, whereas setCurrentMode below
     * accepts null.
     */
    public void setCurrentDirectoryFSD(String dirArg) {
        if (dirArg != null) {
            currentDirectoryFSD = dirArg;
        }
    }

    public void setCurrentDirectorySSD(String dirArg) {
        if (dirArg != null) {
            currentDirectorySSD = dirArg;
        }
    }

    public void setCurrentMode(String mode) {
        currentMode = mode;
    }

    public void setFileNameFSD(String fileArg) {
        if (fileArg != null) {
            fileNameFSD = fileArg;
        }
    }

    public void setFileNameSSD(String fileArg) {
        if (fileArg != null) {
            fileNameSSD = fileArg;
        }
    }

    public String toString() {
        return ("], jar file name FSD mode = [" + fileNameFSD + "], jar file name SSD mode = [" + fileNameSSD + "], current directory FSD mode = [" + currentDirectoryFSD + "], current directory SSD mode = [" + currentDirectorySSD + "], current mode = [" + currentMode + "]");
    }

    static Class cachedClass;

    /**
     * A missing class becomes NoClassDefFoundError, since the static initializer that calls this
     * cannot throw a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
