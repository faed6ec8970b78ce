package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Derivation of the abstract class <code>AbstractScriptManager</code> to process
 * XML GemXpresso scripts.
 * <p>
 * <code>ScriptPlayerXML</code> allows playing (i.e. sending to the card)
 * each command stored in the XML associated script. This XML file contains a
 * tree description of the script according to the GemXpresso XML schema.
 * @see com.velnetia.tools.scriptmanager.AbstractScriptManager
 */
public class ScriptPlayerXML extends AbstractScriptManager {

    /** The pilot to execute commands */
    ServicePilot defaultpilot = null;
        
    /** The script to execute */
    Script scriptToExecute = null;

    /** Flag indicating the end of the script to execute */
    boolean endOfFileReached = false;

    /** The index of the command to execute. */
    int cmdToExecuteIndex = 0;
    
    /** The index of the command to forget according to the attribute set in
        the script. */
    int cmdToForget = -1;

    /** The command range to forget */
    StringTokenizer tokens = null;
    
// --------------------------------------------------------------------------
//  CONSTRUCTOR METHODS
// --------------------------------------------------------------------------
    
    /**
     * Basic constructor with 3 parameters: the pathname of the file which stores
     * a script, a flag to setup the mode in read only, and the proxy pilot
     * used to execute commands to the card.
     * @param fileName the pathname of the file where the script is stored
     * @param readOnly <code>true</code> if it is not possible to write
     * scripts to <code>fileName</code>, else <code>false</code>
     * @param defaultpilot the pilot used to execute commands to the card
     * @exception GemXpressoException if an error occurs
     * @see #getFileName
     * @see #isLoggingReadOnly
     */
    public ScriptPlayerXML(String fileName, boolean readOnly, ServicePilot defaultpilot) throws GemXpressoException {
        // The XML file is not loaded here; it is loaded on the first call to getNextExchange.
        super(fileName, readOnly);
        this.defaultpilot = defaultpilot;
    }
    
// --------------------------------------------------------------------------
//  METHODS TO OVERRIDE (see AbstractScriptManager)
// --------------------------------------------------------------------------
    
    protected boolean executeScript(ServicePilot pilot, Script script) throws GemXpressoException, Exception{
        // cmdToForget is the next zero-based index to skip, or -1 for none. Only that one index is
        // compared with the current one, so the numbers in CommandRangeToSkip must come in
        // ascending order.
        if(cmdToExecuteIndex!=cmdToForget){
            Command command = script.getCommand(cmdToExecuteIndex);
            // The card service is set for each command before the command is built, because each
            // command names its own service.
            pilot.setCardService(command.getCardServiceClassName());
            String cmdClassName = command.getClassName();
            Object result = null;
            // An empty class name stops the script. The message gives the zero-based index.
            if(cmdClassName==null || cmdClassName.length()==0) throw new GemXpressoException("The Command "+cmdToExecuteIndex+" cannot be executed. The class name of the command isn't filled.\n");
            System.out.println("*** cmdClassName="+cmdClassName);
            // The short name is the text after the last dot, so "a.b.CmdX" gives "CmdX". With no
            // dot, lastIndexOf returns -1 and the whole name is kept.
            String cmdName=cmdClassName.substring(cmdClassName.lastIndexOf(".")+1);
            // Layout expected by the Cmd factories: short name, full class name, then each
            // parameter value in script order.
            Vector parameters = new Vector(2 + command.getParameterCount());
            parameters.addElement(cmdName);
            parameters.addElement(cmdClassName);
            for(int i=0; i<command.getParameterCount();i++){
                parameters.addElement(new ElementPx(command.getParameter(i)).getElementValue() );
            }
            
            Cmd cmd;
            // A command without parameters goes through a separate factory method.
            if (command.getParameterCount() == 0)
                cmd = Cmd.CreateInstanceOfCmdFromNullParameters(pilot, parameters);
            else
                cmd = Cmd.CreateInstanceOfCmdFromStringParameters(pilot, parameters);
            
            
            if (cmd != null)
            {                               
                System.out.println("Executing command ...");
                cmd.exec();
            } else
            {                               
                throw new GemXpressoException("error in parsing the command in the XML file.");
            }                                                   
        }else{
            //The command is disabled
            try{
                // This moves to the next index to skip, and -1 once the list is used up. A token
                // with spaces, such as " 3" from "1, 3", fails to parse and stops the script.
                if (tokens.hasMoreTokens()) {cmdToForget=(new Integer(tokens.nextToken())).intValue()-1;}
                else cmdToForget=-1;
            }catch(NumberFormatException nfex){
                throw new GemXpressoException("Bad indexes in CommandRangeToSkip attribute value.");
            }
            System.out.println("The current command has been disabled in the XML file (command at the index "+cmdToExecuteIndex+").");
        }
         
        //Compute end of file
        cmdToExecuteIndex=cmdToExecuteIndex+1;
        // The count comes from the field, which both callers set to the script passed in.
        if(cmdToExecuteIndex>=scriptToExecute.getCommandCount()) return true;
        else return false;
    }

// --------------------------------------------------------------------------
//  METHODS TO IMPLEMENT (see AbstractScriptManager)
// --------------------------------------------------------------------------

    public boolean getNextExchange() throws IllegalInputFileFormatException, GemXpressoException, NumberFormatException, IOException {
        // The file is loaded only once. After the end, the script is null but endOfFileReached
        // stays true, so later calls play nothing and return true.
        if(scriptToExecute==null && !endOfFileReached){
            try{
                FactoryPx px = new FactoryPx();
                px.setPackageName("com.velnetia.tools.gemxpresso.generated");
                // A document whose root is not a Script fails this cast and is reported below as a
                // format error.
                scriptToExecute=(Script)px.loadDocument(m_FileName).getElement();

                String xmlCommandToDisable = scriptToExecute.getCommandRangeToSkip();
                //Only parse the attribute value when it is set
                if(!(xmlCommandToDisable==null || xmlCommandToDisable.length()==0)){
                    //check if the syntax of the attribute value is correct
                    tokens = new StringTokenizer(xmlCommandToDisable, ",");
                    try{
                        // The attribute holds comma-separated one-based numbers. "2,5" skips the
                        // commands at indexes 1 and 4.
                        if (tokens.hasMoreTokens()) cmdToForget=(new Integer(tokens.nextToken())).intValue()-1;
                    }catch(NumberFormatException nfex){
                        throw new GemXpressoException("Bad indexes in CommandRangeToSkip attribute value.");
                    }
                }
            }  catch(ClassCastException ccex) {        	                        
                throw new GemXpressoException("error in parsing the command format in the XML file.");
            }
        }
        
        try{
            // Each call runs exactly one command, or skips it.
            if(!endOfFileReached) endOfFileReached = executeScript(defaultpilot, scriptToExecute);
        }catch (Exception ex) {
            // Every failure, including an Error, reaches the caller as a GemXpressoException that
            // keeps only the message.
            throw new GemXpressoException(ex.getMessage());
        }catch (Throwable thr) {
            throw new GemXpressoException(thr.getMessage());
        }
        if(endOfFileReached){
            // The index and skip state are reset, but endOfFileReached stays true, so the same
            // file is not replayed.
            scriptToExecute=null;
            cmdToExecuteIndex = 0;
            cmdToForget = -1;
            return true;
        }else return false;
    }

    /**
     * Play an other script;
     * @param scriptToExecute the new script to execute. Take care; the given parameter
     * will be linked; that is to say no clone method is applied. In other words,
     * the given script can be modified until the end of the play.
     */
    public void play(Script scriptToExecute) throws GemXpressoException {
        // play runs the whole given script in one call, independent of the file, and resets the
        // position first.
        endOfFileReached = false;
        cmdToExecuteIndex = 0; 
        cmdToForget = -1; 
        this.scriptToExecute=scriptToExecute;
        String xmlCommandToDisable = this.scriptToExecute.getCommandRangeToSkip();
        //Only parse the attribute value when it is set
        if(!(xmlCommandToDisable==null || xmlCommandToDisable.length()==0)){
            //check if the syntax of the attribute value is correct
            tokens = new StringTokenizer(xmlCommandToDisable, ",");
            try{
                if (tokens.hasMoreTokens()) cmdToForget=(new Integer(tokens.nextToken())).intValue()-1;
            }catch(NumberFormatException nfex){
                throw new GemXpressoException("Bad indexes in CommandRangeToSkip attribute value.");
            }
        }
        do{
            try{
                endOfFileReached = executeScript(defaultpilot, this.scriptToExecute);
            }catch (Exception ex) {
                throw new GemXpressoException(ex.getMessage());
            }catch (Throwable thr) {
                throw new GemXpressoException(thr.getMessage());
            }
        }while (!endOfFileReached);
        // Clearing endOfFileReached lets a later getNextExchange load and play the file from its
        // start.
        this.scriptToExecute=null;
        endOfFileReached = false;
        cmdToExecuteIndex=0;
        cmdToForget=-1;
    }
        
    // This player only reads scripts, so nothing is written
    public void putExchange(ScriptExchange exchangePut) throws IOException {}
    
}
