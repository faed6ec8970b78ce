/*
 * Builds named groups of command objects from an XML card profile file found in a configured
 * directory, and answers lookups over those groups. createCmdInstances has to run first: it loads
 * the profile into cardProfile, then for each command group creates a CmdGroup, stores it in
 * commandGroupTable by name and fills it with commands created by reflection.
 * getCardServiceClassName and both getCommandGroup methods read the table, and
 * getCardServiceClassName also reads cardProfile, so they depend on that earlier call. The pilot
 * and terminal event callbacks do nothing.
 */
package com.velnetia.tools.gemxpresso.pilot.cmdprovider;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.CommandGroup;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdGroup;
import com.velnetia.tools.gemxpresso.pilot.CmdProvider;
import com.velnetia.tools.gemxpresso.pilot.CommandGroupInterface;
import com.velnetia.tools.gemxpresso.pilot.PilotCmdEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotTraceEvent;
import com.velnetia.util.trace.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

public class customCmdProvider extends CmdProvider {

    protected CardProfile cardProfile = null;
    /**
     * Keyed by group name, so a later profile group with the same name replaces an earlier one. A
     * Hashtable keeps no insertion order, so enumeration order can differ from profile order.
     */
    protected Hashtable commandGroupTable = new Hashtable();
    private static Tracer ctracer = new Tracer(customCmdProvider.class);
    protected String configurationFile ;
    public customCmdProvider() throws FileNotFoundException {

        super();
        // Only a file name; createCmdInstances joins it to the directory held in a system
        // property.
        configurationFile = "RadCmdCustomizer.gsc";

    }

    public void availablePilotCmd(PilotCmdEvent event) throws com.velnetia.tools.gemxpresso.pilot.JCardManagerException {
    }

    public void availablePilotTrace(PilotTraceEvent event) throws com.velnetia.tools.gemxpresso.pilot.JCardManagerException {
    }

    public void cardProfileChange(PilotEvent event) {
    }

    public void cmdExecuted(PilotCmdEvent event) {
    }

    /**
     * Create a instance for each commands that need to be displayed.
     *
     */
    public void createCmdInstances() {
        try {
            String fullClassName = "";
            // Clearing first makes each call rebuild the groups from scratch rather than add to
            // the groups from a previous load.
            commandGroupTable.clear();

            // load the card profile from the gsc file
            String fName =
                new StringBuffer(String.valueOf(System.getProperty("velnetia.gemxpresso.rad.home.conf")))
                    .append(File.separator)
                    .append(configurationFile)
                    .toString();
            // String.valueOf turns an unset property into the text "null", so the path becomes
            // something like "null/RadCmdCustomizer.gsc". That path then fails the existence check
            // in loadCardProfile.
            ctracer.debug("createCmdInstances", "load configuration file " + fName);
            // A missing file throws FileNotFoundException to the outer catch, which ends the call
            // with the table still empty.
            loadCardProfile(fName);

            // for cmd constructor
            Object[] settings = null;

            // Every command class named in the profile must have a public constructor taking
            // exactly one ServicePilot; the inherited pilot is the argument passed to each one.
            Class[] settingsSignature = new Class[1];
            settingsSignature[0] = Class.forName("com.velnetia.tools.gemxpresso.pilot.ServicePilot");
            settings = new Object[1];
            settings[0] = pilot;

            for (int i = 0; i < cardProfile.getCommandGroupCount(); i++) {
                fullClassName = "";
                CommandGroup commandGroup = cardProfile.getCommandGroup(i);
                CmdGroup cmdGroup = new CmdGroup(commandGroup.getName());
                // The group is registered before any command is added, so a group whose commands
                // all fail to load still appears, empty.
                commandGroupTable.put(cmdGroup.getName(), cmdGroup);
                for (int j = 0; j < commandGroup.getCommandCount(); j++) {
                    // Only ClassNotFoundException is handled per command. A missing constructor,
                    // an exception from the constructor or a failed cast reaches the outer catch
                    // instead: that stops the remaining commands and groups, while groups already
                    // stored stay in the table.
                    try {
                        fullClassName = commandGroup.getCommand(j).getClassName();

                        Class classC = Class.forName(fullClassName);
                        Constructor classC_constructor = classC.getConstructor(settingsSignature);
                        Cmd newCmd = (Cmd) classC_constructor.newInstance(settings);
                        cmdGroup.addCmd(newCmd);
                    } catch (ClassNotFoundException exp) {
                        ctracer.warning("createCmdInstances", "Suspicious command in the cardprofile " + cardProfile.getName() + " at group " + commandGroup.getName());
                        ctracer.warning("createCmdInstances", "Can not create instance of class " + fullClassName + "   : " + exp.getMessage());
                    }
                }
            }

        } catch (Exception exp) {
            // The failure is reported three ways: a printed stack trace, the pilot's error trace
            // and a debug trace.
            exp.printStackTrace();
            pilot.traceError(exp.getMessage());
            ctracer.debug("createCmdInstances", exp);
        }
    }

    /**
     * Takes the runtime class name of the live command and searches the profile group with the
     * same name for an entry whose class name matches. For example, for group "Keys" and a command
     * of class a.LoadKey, it returns the card service class name given on the a.LoadKey entry of
     * "Keys". It returns null if the group or command is not in the table or no entry matches.
     */
    public String getCardServiceClassName(String groupName, String commandName) {

        CmdGroup cmdGroup = (CmdGroup) commandGroupTable.get(groupName);
        if (cmdGroup == null) {
            return null;
        }
        Cmd cmd = cmdGroup.getCmd(commandName);
        if (cmd == null) {
            return null;
        }
        String className = cmd.getClass().getName();

        for (int i = 0; i < cardProfile.getCommandGroupCount(); i++) {
            CommandGroup commandGroup = null;
            String actualName = null;

            if (cardProfile.getCommandGroup(i).getName().equals(groupName)) {

                commandGroup = cardProfile.getCommandGroup(i);
                for (int j = 0; j < commandGroup.getCommandCount(); j++) {

                    actualName = commandGroup.getCommand(j).getClassName();

                    if (actualName.equals(className)) {
                        return commandGroup.getCommand(j).getCardServiceClassName();
                    }
                }
                // Only the first profile group with a matching name is searched; a later group
                // with the same name is never examined.
                return null;
            }
        }
        return null;
    }

    /**
     * Get the groups of commands that can be displayed by the <i>Pilot</i>.
     *
     * @return   a group of commands
     *
     * @see com.velnetia.tools.gemxpresso.pilot.CommandGroupInterface
     */
    public CommandGroupInterface[] getCommandGroup() {
        // Array order follows the Hashtable enumeration, not the order of groups in the profile.
        CommandGroupInterface[] cgi = new CommandGroupInterface[commandGroupTable.size()];
        int i = 0;
        for (Enumeration e = commandGroupTable.elements(); e.hasMoreElements(); ) {
            CommandGroupInterface cmd = (CommandGroupInterface) e.nextElement();
            cgi[i++] = cmd;
        }
        return cgi;
    }

    /**
     * Index i counts positions in the same enumeration that getCommandGroup() uses. A negative
     * index never equals j, so it falls through to the exception, just as an index at or past the
     * size does.
     */
    public CommandGroupInterface getCommandGroup(int i) throws ArrayIndexOutOfBoundsException {
        int j = 0;
        for (Enumeration e = commandGroupTable.elements(); e.hasMoreElements(); ) {
            CommandGroupInterface cmd = (CommandGroupInterface) e.nextElement();
            if (j == i) {
                return cmd;
            }
            j++;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Return a human-readable string corresponding to "RAD Customizer".
     *
     * @return   the "RAD Customizer" string
     */
    public String getName() {
        return "RAD Customizer";
    }

    /**
     * Load the specified card profile file.
     *
     * @param    fileName    the file name of the card profile file
     *
     * @return
     *
     * @exception FileNotFoundException
     * @see XMLGxpLoader
     */
    protected boolean loadCardProfile(String fileName) throws FileNotFoundException {
        File cpFile = new File(fileName);

        // Both a directory and a nonexistent path are reported as not found, with the absolute
        // path in the message.
        if (cpFile.isDirectory() || !cpFile.exists()) {
            throw new FileNotFoundException(new StringBuffer(String.valueOf(cpFile.getAbsolutePath())).append(" not found").toString());
        }

        ctracer.info("loadCardProfiles", "Load Card Profile:" + fileName);
        cardProfile = XMLGxpLoader.loadExistingGxpCardProfile(fileName);
        // A null from the loader still overwrites cardProfile, so any earlier profile is lost when
        // a reload fails.
        if (cardProfile == null) {
            ctracer.info("loadCardProfiles", "...failed");
            return false;

        }
        return true;
    }

    /**
     * Called if the <i>Pilot</i> manage a new smartcard terminal.
     *
     * @param    event    the <i>PilotEvent</i> object.
     */
    public void terminalChange(PilotEvent event) {

    }

    /**
     * Called if another terminal is selected by the <i>Pilot</i>.
     *
     * @param    event    the <i>PilotEvent</i> object.
     */
    public void terminalSwitch(PilotEvent event) {
    }


}
