/*
 * Holds the inputs of a quick-load command: the package file name, package AID, load parameters, a
 * list of applet entries and the key file path. It converts them from and to a command's ordered
 * Parameter list. The array constructor reads a fixed layout of file name, package AID, load
 * parameter, applet count, then six values per applet, and createParameterElement writes the same
 * order back. CmdQLoad reads these values through the getters and the nested entry's
 * package-private fields. The applet list stays null until an entry is added or a positive count
 * is parsed.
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
import java.util.Enumeration;
import java.util.Vector;

public class CmdQLoadData extends CmdData
    implements Serializable
{
    /**
     * One applet to install: its applet and instance AIDs, two parameter blocks, and the install
     * and selectable flags. CmdQLoad reads these fields directly.
     */
    public class MyAppletEntry
        implements Serializable
    {

        NibbleText DefaultAid;
        NibbleText InstallAid;
        NibbleText SpecParms;
        NibbleText InsParms;
        boolean install;
        boolean select;

        /**
         * The defaults are overwritten at once. Note the mapping: appletAid goes to DefaultAid,
         * instanceAid to InstallAid, specificParams to SpecParms and installParams to InsParms.
         */
        MyAppletEntry(NibbleText appletAid, NibbleText instanceAid, NibbleText specificParams, NibbleText installParams, boolean toInstall, boolean selectable)
        {
            install = true;
            select = true;
            DefaultAid = null;
            InstallAid = null;
            SpecParms = null;
            InsParms = null;
            InstallAid = instanceAid;
            DefaultAid = appletAid;
            SpecParms = specificParams;
            InsParms = installParams;
            install = toInstall;
            select = selectable;
        }
    }


    /**
     * Starts with an empty package AID and empty load parameters and no applets. The file name
     * stays null until it is set.
     */
    public CmdQLoadData()
    {
        initParms();
    }

    /**
     * Does not call initParms itself, so the text fields and the applet list are not set up here.
     */
    public CmdQLoadData(Vector vector)
        throws GemXpressoException
    {
        super(vector);
    }

    /**
     * Applet i, counted from 0, occupies indexes 4+6i to 9+6i. With a count of 2, applet 1 uses 4
     * to 9 and applet 2 uses 10 to 15, so the array needs at least 16 elements. A count of 0 or
     * less leaves Applets null.
     */
    public CmdQLoadData(Parameter parameters[])
        throws GemXpressoException
    {
        super(parameters);
        // Must run before the setText calls below, because it creates the pkAid and LoadParameters
        // objects.
        initParms();
        String fileName = ((BeanElement)parameters[0]).getElementValue();
        ctracer.debug("<init>", (new StringBuffer("fileName: ")).append(fileName).toString());
        JarFile = fileName;
        String value = ((BeanElement)parameters[1]).getElementValue();
        ctracer.debug("<init>", (new StringBuffer("packageAID: ")).append(value).toString());
        pkAid.setText(value);
        value = ((BeanElement)parameters[2]).getElementValue();
        ctracer.debug("<init>", (new StringBuffer("loadParameter: ")).append(value).toString());
        LoadParameters.setText(value);
        int appletCount = getIntValue(((BeanElement)parameters[3]).getElementValue());
        // Created only when the count is positive, so a zero count keeps getAppletNumber at 0.
        if(appletCount > 0)
            Applets = new Vector(5, 1);
        // Each applet takes six consecutive parameters after the first four
        for(int index = 0; index < appletCount; index++)
        {
            String appletAid = ((BeanElement)parameters[4 + 6 * index]).getElementValue();
            ctracer.debug("<init>", (new StringBuffer("applet")).append(index + 1).append("-appletAID : ").append(appletAid).toString());
            NibbleText appletAidText = new NibbleText(appletAid);
            String installAid = ((BeanElement)parameters[5 + 6 * index]).getElementValue();
            ctracer.debug("<init>", (new StringBuffer("applet")).append(index).append("-installAID : ").append(installAid).toString());
            NibbleText installAidText = new NibbleText(installAid);
            String specificParameter = ((BeanElement)parameters[6 + 6 * index]).getElementValue();
            ctracer.debug("<init>", (new StringBuffer("applet")).append(index).append("-specificParameter : ").append(specificParameter).toString());
            NibbleText specificParameterText = new NibbleText(specificParameter);
            String installParameter = ((BeanElement)parameters[7 + 6 * index]).getElementValue();
            ctracer.debug("<init>", (new StringBuffer("applet")).append(index).append("-installParameter : ").append(installParameter).toString());
            NibbleText installParameterText = new NibbleText(installParameter);
            String installIt = ((BeanElement)parameters[8 + 6 * index]).getElementValue();
            ctracer.debug("<init>", (new StringBuffer("applet")).append(index).append("-installIt : ").append(installIt).toString());
            boolean install = getBooleanValue(installIt);
            String isSelectable = ((BeanElement)parameters[9 + 6 * index]).getElementValue();
            ctracer.debug("<init>", (new StringBuffer("applet")).append(index).append("-isSelectable : ").append(isSelectable).toString());
            boolean select = getBooleanValue(isSelectable);
            // Entries are appended in parameter order. nApplets is not updated on this path,
            // unlike in addApplet.
            Applets.addElement(new MyAppletEntry(appletAidText, installAidText, specificParameterText, installParameterText, install, select));
        }

    }

    /**
     * Creates the list on first use. nApplets counts only the calls to this method, while
     * getAppletNumber uses the list size.
     */
    public void addApplet(NibbleText appletAid, NibbleText instanceAid, NibbleText specificParams, NibbleText installParams, boolean install, boolean select)
    {
        if(Applets == null)
            Applets = new Vector(5, 1);
        Applets.add(new MyAppletEntry(appletAid, instanceAid, specificParams, installParams, install, select));
        nApplets++;
    }

    /**
     * Empties the list but keeps it allocated, so afterwards getAppletNumber returns 0 and
     * getApplets still works.
     */
    public void clearApplets()
    {
        if(Applets == null)
            return;
        else
            Applets.removeAllElements();
        return;
    }

    /**
     * Writes the four header parameters, then six per applet, numbered from 1 in list order. With
     * no list, only the header is written, with an applet count of 0. SpecParms goes under
     * "-installParameter" and InsParms under "-properties". Their positions match the reading
     * constructor, which goes by index, not by name.
     */
    public void createParameterElement(Command command)
    {
        Parameter parameter = (Parameter)((BeanElement)command).createElement("Parameter");
        parameter.setName("fileName");
        ((BeanElement)parameter).updateElementValue(JarFile);
        Parameter parameter1 = (Parameter)((BeanElement)command).createElement("Parameter");
        parameter1.setName("packageAID");
        ((BeanElement)parameter1).updateElementValue(pkAid.getASCIIText());
        Parameter parameter2 = (Parameter)((BeanElement)command).createElement("Parameter");
        parameter2.setName("loadParameter");
        ((BeanElement)parameter2).updateElementValue(LoadParameters.getASCIIText());
        Parameter parameter3 = (Parameter)((BeanElement)command).createElement("Parameter");
        parameter3.setName("appletNumber");
        ((BeanElement)parameter3).updateElementValue(String.valueOf(getAppletNumber()));
        if(Applets == null)
            return;
        int i = 1;
        for(Enumeration enumeration = Applets.elements(); enumeration.hasMoreElements();)
        {
            com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData.MyAppletEntry entry = (com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData.MyAppletEntry)enumeration.nextElement();
            Parameter parameter4 = (Parameter)((BeanElement)command).createElement("Parameter");
            parameter4.setName((new StringBuffer("applet")).append(i).append("-appletAID").toString());
            ((BeanElement)parameter4).updateElementValue(entry.DefaultAid.getASCIIText());
            Parameter parameter5 = (Parameter)((BeanElement)command).createElement("Parameter");
            parameter5.setName((new StringBuffer("applet")).append(i).append("-instanceAID").toString());
            ((BeanElement)parameter5).updateElementValue(entry.InstallAid.getASCIIText());
            Parameter parameter6 = (Parameter)((BeanElement)command).createElement("Parameter");
            parameter6.setName((new StringBuffer("applet")).append(i).append("-installParameter").toString());
            ((BeanElement)parameter6).updateElementValue(entry.SpecParms.getASCIIText());
            Parameter parameter7 = (Parameter)((BeanElement)command).createElement("Parameter");
            parameter7.setName((new StringBuffer("applet")).append(i).append("-properties").toString());
            ((BeanElement)parameter7).updateElementValue(entry.InsParms.getASCIIText());
            Parameter parameter8 = (Parameter)((BeanElement)command).createElement("Parameter");
            parameter8.setName((new StringBuffer("applet")).append(i).append("-isToInstall").toString());
            ((BeanElement)parameter8).updateElementValue(String.valueOf(entry.install));
            Parameter parameter9 = (Parameter)((BeanElement)command).createElement("Parameter");
            parameter9.setName((new StringBuffer("applet")).append(i).append("-isSelectable").toString());
            ((BeanElement)parameter9).updateElementValue(String.valueOf(entry.select));
            i++;
        }

    }

    public int getAppletNumber()
    {
        if(Applets == null)
            return 0;
        else
            return Applets.size();
    }

    /**
     * Enumerates the list directly, so callers must first check getAppletNumber, since the list is
     * null before any applet exists.
     */
    public Enumeration getApplets()
    {
        return Applets.elements();
    }

    public String getCurTargetFile()
    {
        return curTargetFile;
    }

    public String getCurrentDirectory()
    {
        return currentDirectory;
    }

    public String getJarFilename()
    {
        return JarFile;
    }

    public NibbleText getNibbleLoadParameters()
    {
        return LoadParameters;
    }

    public NibbleText getNibblePkAid()
    {
        return pkAid;
    }

    /**
     * Replaces pkAid and LoadParameters with new empty objects rather than clearing the old ones,
     * and drops the applet list.
     */
    private void initParms()
    {
        currentDirectory = System.getProperty("velnetia.gemxpresso.rad.home");
        pkAid = new NibbleText();
        LoadParameters = new NibbleText();
        LoadParameters.setText("");
        pkAid.setText("");
        Applets = null;
    }

    /**
     * Joins the directory and file name with no separator added, so the directory must already end
     * with one, as CmdQLoad's does. A null file name keeps the old path, and a null directory
     * becomes the text "null".
     */
    public void setCurTargetFile(String directory, String fileName)
    {
        if(fileName != null)
            curTargetFile = (new StringBuffer(String.valueOf(directory))).append(fileName).toString();
    }

    /**
     * This setter and the three that follow ignore null, keeping the current value.
     */
    public void setCurrentDirectory(String directory)
    {
        if(directory != null)
            currentDirectory = directory;
    }

    public void setJarFilename(String jarFilename)
    {
        if(jarFilename != null)
            JarFile = jarFilename;
    }

    public void setNibbleLoadParameters(NibbleText loadParameters)
    {
        if(loadParameters != null)
            LoadParameters = loadParameters;
    }

    public void setNibblePkAid(NibbleText packageAid)
    {
        if(packageAid != null)
            pkAid = packageAid;
    }

    public String toString()
    {
        return null;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This tracer is the com.velnetia util one, not the OpenCard Tracer used by CmdQLoad.
     */
    private static Tracer ctracer;
    String JarFile;
    String currentDirectory;
    NibbleText LoadParameters;
    NibbleText pkAid;
    /**
     * Incremented only by addApplet and never reset, so it can differ from the list size.
     */
    int nApplets;
    Vector Applets;
    /**
     * Full key file path used by CmdQLoad's authentication step, set through setCurTargetFile.
     */
    String curTargetFile;
    static Class cmdQLoadDataClass;

    /**
     * As in CmdQLoad, the cache is null at first initialization, so the class is resolved by name
     * before the tracer is built.
     */
    static 
    {
        Class class1;
        if(cmdQLoadDataClass != null)
        {
            class1 = cmdQLoadDataClass;
        } else
        {
            class1 = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData");
            cmdQLoadDataClass = class1;
        }
        ctracer = new Tracer(class1);
    }
}
