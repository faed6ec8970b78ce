package com.velnetia.tools.gemxpresso.pilot.cmdprovider;

import com.velnetia.tools.gemxpresso.pilot.JCardManagerException;
import com.velnetia.tools.gemxpresso.pilot.PilotCmdEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotTraceEvent;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.FileNotFoundException;
import java.util.Hashtable;

/**
 * This class is used for creating and providing the commands that are prepared
 * for <i>GSEEngine for Velnetia</i> card.
 * <p>
 * This class extends the <i>customCmdProvider</i> class.
 */
public class GSECmdProvider extends customCmdProvider {

    private static Tracer ctracer = new Tracer(GSECmdProvider.class);
    /** Build an hashtable without commands. */
    protected Hashtable commandGroupTableEmpty = new Hashtable();
    /** Hold the table with the GSE commands. */
    protected Hashtable commandGroupTableBackup = commandGroupTable;

    /**
     * Construct a <i>GSECmdProvider</i> object.
     *
     * @exception FileNotFoundException
     */
    public GSECmdProvider() throws FileNotFoundException {
        // After super() the field initializers run, so commandGroupTableBackup refers to the same
        // Hashtable the superclass created. createCmdInstances clears and refills that object, and
        // the backup sees those changes.
        super();
        // configurationFile is static, so this value replaces "RadCmdCustomizer.gsc" for every
        // provider instance.
        configurationFile = "GSECmdProvider.gsc";
    }

    /**
     * Managing of pilot shortcut commands.
     * @param event
     * @throws JCardManagerException
     */
    public void availablePilotCmd(PilotCmdEvent event) throws JCardManagerException {

    }

    /**
     * Called for any available <i>trace</i> pilot event.
     *
     * @param    event    the <i>PilotTraceEvent</i> object.
     */
    public void availablePilotTrace(PilotTraceEvent event) throws JCardManagerException {

    }

    /**
     * Called if the card profile of the <i>Pilot</i> has changed.
     *
     * @param    event    the <i>PilotEvent</i> object.
     */
    public void cardProfileChange(PilotEvent event) {

    }

    /**
     * Return a human-readable name of this provider.
     *
     * @return   the <i>GemXpresso RAD</i> string
     */
    public String getName() {
        return "GemXpresso RAD";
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
        // The event source must be a ServicePilot; this cast sits outside the try, so a
        // ClassCastException propagates.
        ServicePilot pilot = (ServicePilot) event.getSource();
        try {
            // If the terminal is a simulator (socket simulator)
            // commands for GSE are activated else are deactivated.
            if (pilot.getCardTerminal().getType().toUpperCase().compareTo("SOCKETJC21SIMULATOR") == 0) {
                // Only the table reference is switched, so GSE groups are shown or hidden without
                // reloading. The type is compared case-insensitively.
                commandGroupTable = commandGroupTableBackup;
                ctracer.debug("terminalSwitch", "Commands for GSE are enabled");
            } else if (pilot.getCardTerminal().getType().toUpperCase().compareTo("SOCKETJC21SIMULATOR") != 0) {
                // Any terminal type other than the simulator gets the empty table.
                commandGroupTable = commandGroupTableEmpty;
                ctracer.debug("terminalSwitch", "Commands for GSE are disabled");
            }
        } catch (Exception exception) {
            // On failure, for example a null terminal or type, the previous table stays active.
            ctracer.debug("terminalSwitch",exception);
        }
    }

}
