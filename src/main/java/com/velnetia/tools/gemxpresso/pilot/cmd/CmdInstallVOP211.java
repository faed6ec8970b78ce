/*
 * Runs an Install command against a card service. It reads the AIDs and parameters from a
 * CmdInstallVOP211Data object as hex text and converts them to byte arrays. It then wraps the AIDs
 * in AppletIDs and calls installApplication on a CardServiceVOP211. Failures are reported through
 * printError and standard output. The method returns quietly if the pilot's service is not valid
 * or if there is no instance AID.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

public class CmdInstallVOP211 extends Cmd implements Serializable {

    /**
     * Returned by getName and printed through printMacroName before each run.
     */
    public static final String name = "Install";

    private static Tracer ctracer = new Tracer(CmdInstallVOP211.class);

    public CmdInstallVOP211(ServicePilot service) throws Exception {
        super(service);
    }

    public CmdInstallVOP211(ServicePilot service, Command command) throws Exception {
        super(service, command);
    }

    public CmdInstallVOP211(ServicePilot service, Boolean forCardSim) {
        super(service, forCardSim);
    }

    public void executeCmd(CmdData cmdData) {
        // cast
        CmdInstallVOP211Data data = (CmdInstallVOP211Data) cmdData;

        // checks service
        if (!super.pilot.isServiceValid()) {
            return;
        }

        // gets data
        byte[] tbApplicationAID = new NibbleText(data.getAppletAID()).getHexadecimalArray();
        // Only this array is checked for null below. A null package or application array just
        // becomes a null AppletID argument.
        byte[] tbInstanceAID = new NibbleText(data.getInstanceAID()).getHexadecimalArray();
        byte[] tbPackageAID = new NibbleText(data.getPackageAID()).getHexadecimalArray();
        byte[] tbProperties = data.getNibbleProperties().getHexadecimalArray();

        byte[] tbApplicationSpecificParameters = data.getNibbleApplicationSpecificParameters()
                .getHexadecimalArray();
        byte[] tbNonVolatileCodeSpaceLimitParameters = data.getNibbleNonVolatileCodeSpaceLimitParameters()
                .getHexadecimalArray();
        byte[] tbVolatileDataSpaceLimitParameters = data.getNibbleVolatileDataSpaceLimitParameters()
                .getHexadecimalArray();
        byte[] tbNonVolatileDataSpaceLimitParameters = data.getNibbleNonVolatileDataSpaceLimitParameters()
                .getHexadecimalArray();
        byte[] tbOthersParameters = data.getNibbleOthersParameters().getHexadecimalArray();
        boolean selectable = data.isSelectable();

        // Without an instance AID, nothing is sent and nothing is printed.
        if (tbInstanceAID == null) {
            return;
        }

        // Special case : if the installation parameters are not activated, data such as
        // tbApplicationSpecificParameters and the space limit parameters are set to null.
        if (!data.getInstallationParametersOption()) {
            // removes all memory parameters if not used
            tbApplicationSpecificParameters = null;
            // tbProperties and the selectable flag are still sent when the installation parameters
            // option is off.
            tbNonVolatileCodeSpaceLimitParameters = null;
            tbVolatileDataSpaceLimitParameters = null;
            tbNonVolatileDataSpaceLimitParameters = null;
            tbOthersParameters = null;
        }

        // gets the card service
        CardService cardService = super.pilot.getService().getCardService();

        // gets appletID
        AppletID packageID = null;
        if (tbPackageAID != null) {
            packageID = new AppletID(tbPackageAID);
        }

        AppletID instanceAID = null;
        if (tbInstanceAID != null) {
            instanceAID = new AppletID(tbInstanceAID);
        }

        AppletID appAID = null;
        if (tbApplicationAID != null) {
            appAID = new AppletID(tbApplicationAID);
        }

        // calls the command
        try {
            // The macro name is printed before the service type check, so it appears even when the
            // wrong service is present.
            printMacroName(this.getName());

            Result status = null;
            if (cardService instanceof CardServiceVOP211) {
                status = ((CardServiceVOP211) cardService).installApplication(appAID,
                                                                               instanceAID,
                                                                               packageID,
                                                                               tbProperties,
                                                                               tbApplicationSpecificParameters,
                                                                               tbNonVolatileCodeSpaceLimitParameters,
                                                                               tbVolatileDataSpaceLimitParameters,
                                                                               tbNonVolatileDataSpaceLimitParameters,
                                                                               tbOthersParameters,
                                                                               null,
                                                                               selectable,
                                                                               null);
            } else {
                // status stays null on this path, so the result check below reports nothing more.
                printError("CardServiceVOP211 expected");
                System.out.println("CardServiceVOP211 expected");
            }
            // A null status counts as success; only a non-null result that is not OK is reported.
            if (status != null && !status.isOK()) {
                printError(status.getResultMessage());
                System.out.println(status.getResultMessage());
            }
        } catch (Exception e) {
            // Exceptions raised while printing or installing are reported by message and also
            // logged to the tracer with the full exception.
            this.printError(e.getMessage());
            ctracer.error("Execute Cmd", e);
        }
    }

    /**
     * Marked final, so subclasses cannot change the name printed for this command.
     */
    final public String getName() {
        return name;
    }

}
