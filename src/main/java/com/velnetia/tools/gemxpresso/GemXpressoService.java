package com.velnetia.tools.gemxpresso;

import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.service.op.LoadFileResult;
import com.velnetia.opencard.service.op.OPLoadFile;
import com.velnetia.opencard.service.op.OPLoadFileManager;
import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;

import opencard.core.service.CardService;
import opencard.core.terminal.CardTerminal;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

/**
 * GemXpresso service allow to load a classes in a smart card.
 */
public class GemXpressoService{

	/** var to defined the card service cjdk */
	CardService service;

	protected Tracer itracer = new Tracer(this, GemXpressoService.class);
	/**
	 * Shared by all instances; itracer traces per instance.
	 */
	protected static Tracer ctracer = new Tracer(GemXpressoService.class);

	/** the classpath to the java tool*/
	static String classPath = ".";
	
	public GemXpressoService() throws GemXpressoException{
		super();
		ctracer.debug("<init>", "initializing");
	}
	
	
	/** 
	 * This method runs locally the CAP builder tool named in the 'card' deployment settings.
	 * @param cardProfile card profile holding the CAP builder settings
	 * @param szParameters values appended to the "argN" parameters
	 */
	public void CreateCapfileFromJarfile(CardProfile cardProfile, String szParameters[]) throws GemXpressoException{
		
		ctracer.debug("<CreateCapfileFromJarfile>", "enter");

		int iIndex;
		String szElementValue = "";
		int iParamCnt;
		String szParameter[] = {};

		try {
			// loop until the 'card' element in the CardProfile is found
			iIndex = 0;
			// Finds the first deployment setting named exactly "card"; if none matches, iIndex
			// ends equal to the count.
			while (iIndex < cardProfile.getDeploymentSettingsCount()){
				if (cardProfile.getDeploymentSettings(iIndex).getName().compareTo("card") == 0){
					break;
				}
				iIndex++;
			}

			if (iIndex >= cardProfile.getDeploymentSettingsCount()){
				throw new GemXpressoException("Deployment Settings with name 'card' not found in the card profile");
			}

			// One array slot per CAP builder parameter; each slot becomes one argument of the
			// tool's main.
			szParameter = new String[cardProfile.getDeploymentSettings(iIndex).getCapBuilder().getParameterCount()];

			// get the package parameters and options
			for (iParamCnt = 0 ; iParamCnt < cardProfile.getDeploymentSettings(iIndex).getCapBuilder().getParameterCount() ; iParamCnt++){

				// get the Element Value
				szParameter[iParamCnt] = new ElementPx(cardProfile.getDeploymentSettings(iIndex).getCapBuilder().getParameter(iParamCnt)).getElementValue();
				// A null value becomes empty so that appending an argN value below does not start
				// with the text "null".
				if (szParameter[iParamCnt] == null){
					szParameter[iParamCnt] = "";
				}


				String szElementName= cardProfile.getDeploymentSettings(iIndex).getCapBuilder().getParameter(iParamCnt).getName();

				// A parameter named "argN" gets szParameters[N-1] appended, e.g. "arg2" with value
				// "-out " and szParameters[1] "x.cap" gives "-out x.cap".
				if (szElementName.startsWith("arg") && (szElementName.length() > 1)){
					// A suffix that is not a number, or N outside 1..szParameters.length, throws
					// here and is ignored, leaving the parameter as read.
					try{
						int iArgNumber = java.lang.Integer.parseInt(szElementName.substring("arg".length()));

						szParameter[iParamCnt] += szParameters[iArgNumber - 1];
					}catch (Exception e){
					}
				}
			}
			
 			// call package cab builder
			String szClassName = cardProfile.getDeploymentSettings(iIndex).getCapBuilder().getClassName();
			
			Method method;
			
			Class szSignature[] = new Class[1];
			
			// The signature is String[], so getMethod only finds a public main(String[]).
			szSignature[0] = szParameter.getClass();
			
			// debug
			StringBuffer szTemp = new StringBuffer();
			for (int i = 0; i< szParameter.length; i++){
				szTemp.append(szParameter[i]);
				szTemp.append("|");
			}
			ctracer.debug("CreateCapfileFromJarfile", "CAP builder tool: '" + szClassName + ".main(" + szTemp.toString() +")'");

			method = java.lang.Class.forName(szClassName).getMethod("main", szSignature);
			// The target is null because main is static; the array is wrapped in Object[] so it is
			// passed as the single argument.
			method.invoke(null, new Object[]{szParameter});
			
		}catch (Exception e){
			// error with CAP builder tool
			System.err.println("Error with CAP builder tool: " + e);
			// Any failure, including a missing class or an exception thrown inside main, surfaces
			// as GemXpressoException.
			throw new GemXpressoException("Error with CAP builder tool: " + e);
		}
	}
	
	
	/** 
	 * This method creates a SAP file from a load file.
	 * @param loadfile Load file delivered within the SAP File.
	 * @param szSapfile Name that is desired for the SAP File ("xxx.sap").
	 * @return true if SAP FIle is well created
	 */
	public static boolean CreateSapfileFromOPLoadFile(OPLoadFile loadfile, String szSapfile) throws GemXpressoException{
		
		return GemXpressoCJDKService.CreateSapfileFromOPLoadFile(loadfile, szSapfile);
	}
	
	public static String GetClassPath(){
	
		return classPath;
	}
	
	public static void SetClassPath(String classPath1){
	
		// Static, so the new value applies to every instance.
		classPath = classPath1; 
	}

	/** 
	 * Getter of the card service.
	 */
	public CardService getCardService(){
		return service;
	} 	

	/** 
	 * This method loads one Cap file into the card 
	 * @param szFile Cap file name to be loaded
	 * @return the result of the load.
	 */
	public LoadFileResult loadFromCapFile(AppletID appletID, AppletID securityDomainID, byte[] privileges, int codeSize, String szFile) throws GemXpressoException {

		itracer.debug("<loadFromCAPFile>", "enter");

		FileInputStream in;
		
		try{
			in = new FileInputStream(szFile);
			// Requires setCardService to have been called with a CardServiceOPCore; a null or
			// other service fails here and is rethrown with the cause's message.
			return ((CardServiceOPCore) service).loadInputStream(appletID, securityDomainID, privileges, codeSize, in);
		}catch (Exception e){
			throw new GemXpressoException(e.getMessage());
		}
	}

	/** 
	 * This method converts one Jar file into a Cap file and loads it into the card 
	 * @param JarFileName Jar file name to be loaded
	 * @return the result of the load.
	 */
	public LoadFileResult loadFromJarFile(CardProfile cardProfile, AppletID appletID, AppletID securityDomainID, byte[] privileges, int codeSize, String JarFileName) throws GemXpressoException {

		itracer.debug("<loadFromJarFile>", "enter");

		File file;
		String szCapfilePath;
		String szParameters[] = new String[2];

		if (JarFileName == null){
			throw new GemXpressoException("jarFileName file not found");
		}else{
			file = new File(JarFileName);
			if (!file.exists()){
				throw new GemXpressoException("\"" + JarFileName + "\" file not found");
			}
			if (file.isDirectory()){
				throw new GemXpressoException("\"" + JarFileName + "\" is a directory");
			}
		}
		
		// The CAP file always goes to tmp.cap in the working directory, so each call overwrites
		// the previous one.
		szCapfilePath = "." + File.separator + "tmp.cap";
		
		// These fill the profile's "arg1" and "arg2" parameters: the input jar first, then the
		// output CAP path.
		szParameters[0] = JarFileName;
		szParameters[1] = szCapfilePath;
	
		// create the CAP file from the Jar file.
		CreateCapfileFromJarfile(cardProfile, szParameters);

		// load localy 
		return loadFromCapFile(appletID, securityDomainID, privileges, codeSize, szCapfilePath);
	}


	/** 
	 * This method converts one Jar file into a Cap file and loads it into the card 
	 * @param JarFileName Jar file name to be loaded
	 * @return the result of the load.
	 */
	public LoadFileResult loadFromJarFile(String szCardProfileFileName, AppletID appletID, AppletID securityDomainID, byte[] privileges, int codeSize, String JarFileName) throws GemXpressoException {

		CardProfile cardProfileModel; 

		cardProfileModel = XMLGxpLoader.loadExistingGxpCardProfile(szCardProfileFileName);

		// The loader returns null when the profile cannot be loaded.
		if (cardProfileModel == null){
			throw new GemXpressoException("Card Profile for " + szCardProfileFileName + "does not exist");
		}

		return loadFromJarFile(cardProfileModel, appletID, securityDomainID, privileges, codeSize, JarFileName);
	}

	/**
	 * Load a JCA file. 
	 * JCA is an intermediate format for JAR/CAP conversion. 
	 * @param jcaFileName JCA filename
	 * @return the result of the load
	 * @throws GemXpressoException if errors during loading
	 */
	public LoadFileResult loadFromJcaFile(CardProfile cardProfileModel, AppletID appletID, AppletID securityDomainID, byte[] privileges, int codeSize, String jcaFileName) throws GemXpressoException {

		itracer.debug("<loadFromJcaFile>","enter");

		// The intermediate jar is always tmp.jar in the working directory and is overwritten on
		// each call.
		String jarFileName = "." + File.separator + "tmp.jar";

		String strJavaCmd = ".";

		// create the JAR file from the JCA file.

		try
		{
			GemXpressoCJDKService.CreateJarfileFromJcafile(jcaFileName, jarFileName);
		}catch(Exception e)
		{
			throw new GemXpressoException(e.getMessage());
		}

		// load the JAR file generated.
		return loadFromJarFile(cardProfileModel, appletID, securityDomainID, privileges, codeSize, jarFileName);
	}


	/** 
	 * This method loads one loadfile into the card 
	 * @param loadfile Loadfile to be loaded
	 * @return the result of the load.
	 */
	public LoadFileResult loadFromLoadFile(OPLoadFile loadfile, CardTerminal terminal) throws GemXpressoException{
		
		itracer.debug("<loadFromLoadFile>", "enter");

		// Simulator mode is chosen only when the terminal type is exactly "SOCKETJC21SIMULATOR".
		return loadFromLoadFile(loadfile, terminal.getType().compareTo("SOCKETJC21SIMULATOR") == 0);
	}


	/** 
	 * This method loads one loadfile into the card 
	 * @param loadfile Loadfile to be loaded
	 * @return the result of the load, or null when nothing was loaded.
	 */
	public LoadFileResult loadFromLoadFile(OPLoadFile loadfile, boolean simulator) throws GemXpressoException{
	
		LoadFileResult loadFileResult = null;

		itracer.debug("<loadFromLoadFile>", "enter simu="+simulator);

		String outputDirectory = loadfile.getOutputDirectory();

		// SAP file name
		String sapFileName = outputDirectory + File.separator + loadfile.getName() + ".sap";

		// load a virtual card (socket JC2.1)
		if (simulator)
		{
			// In simulator mode, the SAP and JCA files are written to the load file's output
			// directory before loading.
			if (!GemXpressoCJDKService.CreateSapfileFromOPLoadFile(loadfile, sapFileName))
			{
				throw new GemXpressoException("Sap File Creation error");
			}

			try
			{
				GemXpressoCJDKService.CreateJcafileFromOPLoadFile(loadfile, false, outputDirectory);
			}catch(Exception e)
			{
				throw new GemXpressoException(e.getMessage());
			}
		}

		// get the right aid (applet or not)
		AppletID aid = null;
		AppletID securityDomainAID = null;
		byte[] aidByte = loadfile.getAID();
		// A load file without an AID, or without a security domain AID, passes null for it.
		if (aidByte != null)
		{
			aid = new AppletID(aidByte);
		}

		aidByte = loadfile.getSecurityDomainAID();
		if (aidByte != null)
		{
			securityDomainAID = new AppletID(aidByte);
		}

		// no privileges
		byte[] privileges = null;
		// default code size
		int codeSize = 200;

		// load the SAP file into the simulator
		if (simulator)
		{
			// Only the simulator branch loads anything; otherwise loadFileResult stays null.
			GemXpressoCJDKService.CreateSapfileFromOPLoadFile(loadfile, sapFileName);
			loadFileResult = loadFromSapFile(aid, securityDomainAID, privileges, codeSize, sapFileName);
		}
		else
		{		
			// get the applet name from the loadfile
			int index = loadfile.getName().lastIndexOf('.');
			String appletName = loadfile.getName().substring(index + 1);

			// JCA file name
			String jcaFileName = outputDirectory + File.separator + loadfile.getName().replace('.', File.separatorChar) + File.separator + "javacard" + File.separator + appletName + ".jca";
		}

		return loadFileResult;
	}



	/** 
	 * This method loads a LoadFileSet.
	 * @param loadfileSet LoadFileSet to be loaded
	 * @return a LoadFileResult object
	 */
	public LoadFileResult loadFromLoadFileSet(OPLoadFileManager loadfileSet) throws GemXpressoException{

		itracer.debug("<loadFromLoadFileSet>", "enter");

		LoadFileResult loadFileResult = null;

		// Each entry is loaded in non-simulator mode, and only the last non-null entry's result is
		// returned; the result is null for a null or empty list.
		Enumeration e = loadfileSet.getLoadFileList();
		if (e != null){
			int index = 0;
			while (e.hasMoreElements()){
				OPLoadFile loadfile = (OPLoadFile) e.nextElement();
				if ( loadfile != null){
					loadFileResult = loadFromLoadFile(loadfile, false);
				}
			}
		}

		return loadFileResult;
	}

	/** 
	 * This method loads one SAP file into the card 
	 * @param sapFilePathName SAP file name to be loaded
	 * @return the result of the load.
	 */
	public LoadFileResult loadFromSapFile(AppletID appletID, AppletID securityDomainID, byte[] privileges, int codeSize, String sapFilePathName) throws GemXpressoException {

		itracer.debug("<loadFromSapFile>", "enter");

		FileInputStream in;
		
		try{
			in = new FileInputStream(sapFilePathName);
			// Same precondition as loadFromCapFile: the service must be a non-null
			// CardServiceOPCore.
			return ((CardServiceOPCore) service).loadInputStream(appletID, securityDomainID, privileges, codeSize, in);
		}catch (Exception e){
			throw new GemXpressoException(e.getMessage());
		}
	}

	/**
	 * Setter of the card service.
	 * @param service CardService to set
	 */
	public void setCardService(CardService service){
		this.service = service;
	} 



}
