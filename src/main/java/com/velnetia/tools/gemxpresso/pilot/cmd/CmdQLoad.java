/*
 * Runs a quick-load sequence on a card: it opens a secure channel with the current key file, loads
 * a package from a .jar, .cap or .sap file, then installs each applet entry flagged for
 * installation. executeCmd drives these steps in that order, using the pilot's GemXpressoService,
 * its CardService, and a CmdQLoadData for every input. Whether the card service is a
 * CardServiceVOP200 or a CardServiceVOP211 decides which secure-channel and install calls are
 * made. The key file path in the data is set on construction and again on each terminal change or
 * switch, through a listener registered with the pilot.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.GemXpressoService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.JCardManagerException;
import com.velnetia.tools.gemxpresso.pilot.PilotCmdEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotListener;
import com.velnetia.tools.gemxpresso.pilot.PilotTraceEvent;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

public class CmdQLoad extends Cmd
    implements Serializable
{
    // Refreshes the target key file whenever the terminal changes
    private class CardChangeListener
        implements PilotListener
    {

        public void availablePilotCmd(PilotCmdEvent event)
            throws JCardManagerException
        {
        }

        public void availablePilotTrace(PilotTraceEvent event)
            throws JCardManagerException
        {
        }

        public void cardProfileChange(PilotEvent event)
        {
        }

        public void cmdExecuted(PilotCmdEvent event)
        {
        }

        public void terminalChange(PilotEvent event)
        {
            initCurTargetFile();
        }

        public void terminalSwitch(PilotEvent event)
        {
            initCurTargetFile();
        }

        CardChangeListener()
        {
            super();
        }
    }


    /**
     * Each constructor registers the listener before the first initCurTargetFile call, so later
     * terminal events keep the key file path current. initCurTargetFile casts the inherited data
     * to CmdQLoadData, so the base constructor must leave data of that type.
     */
    public CmdQLoad(ServicePilot servicePilot)
        throws Exception
    {
        super(servicePilot);
        servicePilot.addPilotListener(new CardChangeListener());
        initCurTargetFile();
    }

    public CmdQLoad(ServicePilot servicePilot, Command command)
        throws Exception
    {
        super(servicePilot, command);
        servicePilot.addPilotListener(new CardChangeListener());
        initCurTargetFile();
    }

    public CmdQLoad(ServicePilot servicePilot, Boolean option)
    {
        super(servicePilot, option);
        servicePilot.addPilotListener(new CardChangeListener());
        initCurTargetFile();
    }

    /**
     * Opens the channel with the default key set version, no ciphering or MAC, security domain
     * selection with a null AID, and the data's key file. Failures are printed, not thrown, so
     * executeCmd goes on to the load even after a failed authentication.
     */
    private void cmdQLoadAuth(CardService cardService, CmdQLoadData data)
        throws Exception
    {
        if(!pilot.isServiceValid())
            return;
        VOPAuthenticationInput input = new VOPAuthenticationInput();
        input.setDefaultKeySetVersion(true);
        input.setEnciphered(false);
        input.setMacing(false);
        String targetFile = data.getCurTargetFile();
        if(targetFile == null || targetFile.equals(""))
        {
            printError("empty target file");
            return;
        }
        input.setKeyfile(targetFile);
        input.setSecurityDomainSelection(true);
        input.setSecurityDomainAID(null);
        Result result = null;
        printMacroName(getName());
        // If the service is neither VOP type, result stays null; that counts as a failure below
        // but prints no authentication error.
        if(cardService instanceof CardServiceVOP200)
            result = ((CardServiceVOP200)cardService).openSecureChanel(input);
        else
        if(cardService instanceof CardServiceVOP211)
            result = ((CardServiceVOP211)cardService).openSecureChanel(input);
        if(result != null && !result.isOK())
            printError((new StringBuffer("authentication error : ")).append(result.getResultMessage()).toString());
        // On any failure, including a null result, the card profile's crypto setting is compared
        // with the service's, to report a mismatch as a likely cause.
        if(result == null || !result.isOK())
        {
            boolean profileFullCrypto = true;
            boolean serviceFullCrypto = ((CardServiceOPCore)cardService).isFullCrypto();
            // Only an isLimited value equal to "true" in any letter case, such as "TRUE", marks
            // the profile as limited; any other string leaves it full.
            if(pilot.getCardProfile().getCryptoSettings().getIsLimited().compareToIgnoreCase("true") == 0)
                profileFullCrypto = false;
            if(profileFullCrypto != serviceFullCrypto)
            {
                String profileCrypto = profileFullCrypto ? "full" : "limited";
                String serviceCrypto = serviceFullCrypto ? "full" : "limited";
                StringBuffer message = new StringBuffer("Warning: The RAD cryptographic settings does not match with this card.This card cryptohraphy is ");
                message.append(profileCrypto).append(" and the RAD cryptography is ").append(serviceCrypto).append(".");
                printError(message.toString());
            }
        }
    }

    /**
     * Installs, through the CardServiceVOP200 call, each entry whose install flag is set. Every
     * entry uses the data's single package AID, and a null default or package AID is passed on as
     * a null AppletID. getApplets enumerates the list directly, so executeCmd calls this only when
     * the applet count is non-zero.
     */
    public void cmdQLoadInsApplets200(CardService cardService, CmdQLoadData data)
    {
        if(!pilot.isServiceValid())
            return;
        for(Enumeration enumeration = data.getApplets(); enumeration.hasMoreElements();)
        {
            com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData.MyAppletEntry entry = (com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData.MyAppletEntry)enumeration.nextElement();
            if(entry.install)
            {
                byte defaultAid[] = entry.DefaultAid.getHexadecimalArray();
                byte installAid[] = entry.InstallAid.getHexadecimalArray();
                byte packageAid[] = data.pkAid.getHexadecimalArray();
                byte installParams[] = entry.InsParms.getHexadecimalArray();
                byte specificParams[] = entry.SpecParms.getHexadecimalArray();
                boolean selectable = entry.select;
                // A null instance AID returns from the whole method, so no entry after it is
                // installed.
                if(installAid == null)
                    return;
                AppletID packageId = null;
                if(packageAid != null)
                    packageId = new AppletID(packageAid);
                AppletID instanceId = null;
                if(installAid != null)
                    instanceId = new AppletID(installAid);
                AppletID appletId = null;
                if(defaultAid != null)
                    appletId = new AppletID(defaultAid);
                // Exceptions are caught per entry, so a failing install does not stop the later
                // entries.
                try
                {
                    printMacroName(getName());
                    Result result = null;
                    result = ((CardServiceVOP200)cardService).installApplication(appletId, instanceId, packageId, installParams, specificParams, null, selectable, null);
                    if(!result.isOK())
                    {
                        // The result message is sent both to the pilot's error output and to
                        // standard output.
                        printError(result.getResultMessage());
                        System.out.println(result.getResultMessage());
                    }
                }
                catch(Exception exception)
                {
                    printError(exception.getMessage());
                    ctracer.error("Execute install", exception);
                }
            }
        }

    }

    /**
     * Same flow as cmdQLoadInsApplets200, but it uses the CardServiceVOP211 overload, whose four
     * extra byte-array arguments are all passed as null here.
     */
    public void cmdQLoadInsApplets211(CardService cardService, CmdQLoadData data)
    {
        if(!pilot.isServiceValid())
            return;
        for(Enumeration enumeration = data.getApplets(); enumeration.hasMoreElements();)
        {
            com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData.MyAppletEntry entry = (com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadData.MyAppletEntry)enumeration.nextElement();
            if(entry.install)
            {
                byte defaultAid[] = entry.DefaultAid.getHexadecimalArray();
                byte installAid[] = entry.InstallAid.getHexadecimalArray();
                byte packageAid[] = data.pkAid.getHexadecimalArray();
                byte installParams[] = entry.InsParms.getHexadecimalArray();
                byte specificParams[] = entry.SpecParms.getHexadecimalArray();
                byte reserved1[] = null;
                byte reserved2[] = null;
                byte reserved3[] = null;
                byte reserved4[] = null;
                boolean selectable = entry.select;
                if(installAid == null)
                    return;
                AppletID packageId = null;
                if(packageAid != null)
                    packageId = new AppletID(packageAid);
                AppletID instanceId = null;
                if(installAid != null)
                    instanceId = new AppletID(installAid);
                AppletID appletId = null;
                if(defaultAid != null)
                    appletId = new AppletID(defaultAid);
                try
                {
                    printMacroName(getName());
                    Result result = null;
                    result = ((CardServiceVOP211)cardService).installApplication(appletId, instanceId, packageId, installParams, specificParams, reserved1, reserved2, reserved3, reserved4, null, selectable, null);
                    if(!result.isOK())
                    {
                        printError(result.getResultMessage());
                        System.out.println(result.getResultMessage());
                    }
                }
                catch(Exception exception)
                {
                    printError(exception.getMessage());
                    ctracer.error("Execute install", exception);
                }
            }
        }

    }

    /**
     * Chooses the load call from the file extension, compared in lower case, so "APP.CAP" is
     * loaded as a cap file. Only the jar variant also receives the card profile. An empty file
     * name or a null service returns before Lock, so those paths need no Unlock.
     */
    public void cmdQLoadPkUp(GemXpressoService service, CmdQLoadData data)
    {
        if(!pilot.isServiceValid())
            return;
        String fileName = data.getJarFilename();
        byte packageAid[] = data.getNibblePkAid().getHexadecimalArray();
        // The extra AID is always null here, so extraId stays null for every load call.
        byte extraAid[] = null;
        byte loadParams[] = data.getNibbleLoadParameters().getHexadecimalArray();
        if(fileName.compareTo("") == 0 || service == null)
            return;
        // Paired with Unlock in the finally block, so the lock is released even when a load
        // throws.
        Lock();
        AppletID packageId = new AppletID(packageAid);
        AppletID extraId = null;
        if(extraAid != null)
            extraId = new AppletID(extraAid);
        // Fixed block size handed to whichever load call is chosen.
        int blockSize = 200;
        try
        {
            printMacroName(getName());
            Result result = null;
            if(fileName.toLowerCase().endsWith(".jar"))
                result = service.loadFromJarFile(super.pilot.getCardProfile(), packageId, extraId, loadParams, blockSize, fileName);
            else
            if(fileName.toLowerCase().endsWith(".cap"))
                result = service.loadFromCapFile(packageId, extraId, loadParams, blockSize, fileName);
            else
            if(fileName.toLowerCase().endsWith(".sap"))
                result = service.loadFromSapFile(packageId, extraId, loadParams, blockSize, fileName);
            else
            {
                // An unknown extension leaves result null, so no further result message is
                // printed.
                printError((new StringBuffer("unknown extension in file : ")).append(fileName).toString());
            }
            if(result != null && !result.isOK())
            {
                printError(result.getResultMessage());
                System.out.println(result.getResultMessage());
            }
        }
        catch(Exception exception)
        {
            printError(exception.getMessage());
            ctracer.error("Execute load", exception);
        }
        finally
        {
            Unlock();
        }
    }

    /**
     * Runs authentication, package load and applet install in that order. The install step is
     * reached even after an authentication failure, because cmdQLoadAuth does not throw. A
     * CardServiceVOP211 selects the 211 install variant, and any other service goes to the 200
     * variant, which casts to CardServiceVOP200.
     */
    public void executeCmd(CmdData cmdData)
    {
        GemXpressoService service = super.pilot.getService();
        CardService cardService = super.pilot.getService().getCardService();
        try
        {
            // bLoad is set before the LoadingWait thread starts, and it is cleared on both the
            // normal and the exception path.
            Thread thread = new LoadingWait(this);
            bLoad = true;
            thread.start();
            cmdQLoadAuth(cardService, (CmdQLoadData)cmdData);
            cmdQLoadPkUp(service, (CmdQLoadData)cmdData);
            // Installation is skipped when the data holds no applets, so getApplets is never
            // called on a null list.
            if(((CmdQLoadData)cmdData).getAppletNumber() != 0)
                if(cardService instanceof CardServiceVOP211)
                    cmdQLoadInsApplets211(cardService, (CmdQLoadData)cmdData);
                else
                    cmdQLoadInsApplets200(cardService, (CmdQLoadData)cmdData);
            bLoad = false;
        }
        catch(Exception exception)
        {
            bLoad = false;
            super.pilot.traceError(exception.getMessage());
            ctracer.error("Execute Cmd", exception);
        }
    }

    /**
     * Returns the constant "QuickLoad", which each step prints through printMacroName before it
     * calls the card.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Builds the targets directory from a system property plus the separator and hands the card
     * manager's key file URI to setCurTargetFile. For example, "/rad/targets" and "keys.txt" on
     * Unix give "/rad/targets/keys.txt". An unset property becomes the text "null" through
     * String.valueOf, and a null URI leaves the previous path in place.
     */
    private void initCurTargetFile()
    {
        StringBuffer targetsDir = new StringBuffer(String.valueOf(System.getProperty("velnetia.gemxpresso.rad.home.resources.targets")));
        targetsDir.append(File.separator);
        ((CmdQLoadData)super.data).setCurTargetFile(targetsDir.toString(), pilot.getCardProfile().getCardManager().getKeyFile().getUri());
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static
     * initializer can use it without a try block.
     */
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

    public static final String name = "QuickLoad";
    private static Tracer ctracer;
    static Class cmdQLoadClass;

    /**
     * At first class initialization cmdQLoadClass is still null, so the class is resolved by name,
     * cached, and used to create the shared tracer.
     */
    static 
    {
        Class class1;
        if(cmdQLoadClass != null)
        {
            class1 = cmdQLoadClass;
        } else
        {
            class1 = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoad");
            cmdQLoadClass = class1;
        }
        ctracer = new Tracer(class1);
    }
}
