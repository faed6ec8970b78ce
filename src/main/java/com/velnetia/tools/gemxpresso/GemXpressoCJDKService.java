package com.velnetia.tools.gemxpresso;

import com.velnetia.opencard.service.op.OPApplication;
import com.velnetia.opencard.service.op.OPLoadFile;
import com.velnetia.tools.gse.sapconverter.SapConverter;
import com.velnetia.util.HEX;
import com.velnetia.util.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class GemXpressoCJDKService
{
	public final static String JCA_EXTENSION="jca";
	public final static String EXP_EXTENSION="exp";
	public final static String JAR_EXTENSION="jar";
	public final static String SAP_EXTENSION="sap";
	public final static String DEFAULT_CONVERTER_OUTPUT="javacard";
	
	protected static String converterClasspath=".";
	protected static String jcasmClasspath=".";

private GemXpressoCJDKService() {
super();
}
private static String[] drainStreams(final Process proc) throws InterruptedException
{
	final String[] streams=new String[2];
	Thread outReader=new Thread() {
		public void run() {
			streams[1]=GemXpressoCJDKService.getStringFromStream(proc.getInputStream());
		}
	};
	outReader.start();
	streams[0]=GemXpressoCJDKService.getStringFromStream(proc.getErrorStream());
	outReader.join();
	return streams;
}
/**
 * Launch the Java Card Converter on an OPLoadFile with specified command arguments.
 * @param loadFile the <Code>OPLoadFile</Code> for which the conversion is launched
 * @param command the <Code>ModuleExecCommand</Code> that will be considered for this conversion
 * @return the <Code>ConverterResult</Code> resulting of a conversion process
 * @exception  IOException  If an I/O error occurs
 */
public static ConverterResult Converter(OPLoadFile loadFile,ModuleExecCommand command, boolean error_information) throws IOException, InterruptedException{
	return Converter(loadFile,command, error_information,-1);
}
/**
 * Launch the Java Card Converter on an OPLoadFile with specified command arguments.
 * @param loadFile the <Code>OPLoadFile</Code> for which the conversion is launched
 * @param command the <Code>ModuleExecCommand</Code> that will be considered for this conversion
 * @return the <Code>ConverterResult</Code> resulting of a conversion process
 * @exception  IOException  If an I/O error occurs
 * @exception  InterruptedException  If some thread can interrupt the current thread (specifically designed for the guard thread)
 */
public static ConverterResult Converter(OPLoadFile loadFile,ModuleExecCommand command, boolean error_information, long timeout) throws IOException, InterruptedException{
	ConverterResult result=null;
	command.setCommandName("com.sun.javacard.converter.Converter");
	GuardThread g=new GuardThread(timeout);

	if (loadFile==null)
		return result;
	
	String commandline=command.toString();
	String converterCmd=GemXpressoCJDKService.getConverterCmd(loadFile,error_information);

	System.out.println(new StringBuffer("Converter Cmd :\n").append(commandline).append(" ").append(converterCmd).toString());
	Process proc = Runtime.getRuntime().exec(new StringBuffer(commandline).append(" ").append(converterCmd).toString()); 

	if (timeout>0)
		{
		g.setProcess(proc);
		g.start();
		}
		
	String[] streams=GemXpressoCJDKService.drainStreams(proc);
	String err=streams[0];
	int ret=proc.waitFor();
	g.setEndProcess(true);
	
	String out=streams[1];

	result= new ConverterResult(loadFile, ret,err,out);
	return result;	
}
/**
 *  Launch the Jcasm component to create a JAR file from a JCA file
 * @param JCAFileName the <Code>String</Code> name of the JCA file from which the JAR file is created
 * @param JARFileName the <Code>String</Code> name of the JAR file to create 
 * @exception <Code>Exception</Code> if an error occurs
 */
public static void CreateJarfileFromJcafile(String JCAFileName,String JARFileName) throws Exception{
	String commandline=new StringBuffer("java -classpath ").append(new File(jcasmClasspath,"jcasm.jar").getPath()).append(" com.sun.javacard.jcasm.cap.Main -o ").append(JARFileName).append(" ").append(JCAFileName).toString();
	Process proc=null;
	try {
	proc = Runtime.getRuntime().exec(commandline); 
	int ret=proc.waitFor();
	} catch (Exception e) 
		{throw e;}
	if (proc!=null)
		System.out.println(new StringBuffer("jcasm returned  = ").append(proc.exitValue()).toString());
}

/**
 * Launches the Java Card Converter on an <Code>OPLoadFile</Code> to create its JCA file
 * @param loadFile the <Code>OPLoadFile</Code> object to be converted 
 * @param error_information the boolean mode defining if information is to be included in the file 
 * @param configFileName the <Code>String</Code> name of the file that will contains the command line for the Converter
 * @exception GemXpressoException if the Converter cannot be run or ends with an error
 */

public static void CreateJcafileFromOPLoadFile(OPLoadFile loadFile,boolean error_information,String configFileName) throws GemXpressoException{
		if (loadFile==null)
			return;				
		
		String errorFileName=new StringBuffer(String.valueOf(loadFile.getName())).append(".converter.cfg").toString();
		try {
			ModuleExecCommand cmd=new ModuleExecCommand();	
			cmd.setCommandName("com.sun.javacard.converter.Converter");
			cmd.setJavaClassPath(converterClasspath);
			ConverterResult res=Converter(loadFile,cmd,error_information);
			if (res.getErrorNbr()!=0)
				throw new GemXpressoException(new StringBuffer("Converter error : ").append(res.getErrorString()).toString());
			} catch (IOException e)
				{
				System.out.println(new StringBuffer("Converter java exec IOEception error : ").append(e.getMessage()).toString());
				throw new GemXpressoException(e.getMessage());
				}
				catch (InterruptedException e2)
				{
				System.out.println(new StringBuffer("Converter java exec InterruptedException error : ").append(e2.getMessage()).toString());
				throw new GemXpressoException(e2.getMessage());
				}		
}


/**
 * Creates a Sap file from an <Code>OPLoadFile</Code> 
 * @param loadFile the <Code>OPLoadFile</Code> object to be used for creating the SAP file 
 * @param sapFileName the <Code>String</Code> name of the Sap file
 * @return true if the creation has successfully completed
 */
public static boolean CreateSapfileFromOPLoadFile(OPLoadFile loadFile,String sapFileName) throws GemXpressoException 
{
	boolean result=false;
	OPApplication	opapp;
	String	apppath;	/* Application path							*/
	
	String		lfname;		/* Name of load file 						*/
	byte[]	lfAID;		/* AID of load file							*/
	byte	attrib=(byte)32;	/* Attributes of the load file								*/
	Vector		className=null;	/* Class names							*/
	Vector		classAID=null;	/* Class AIDs								*/
	boolean		bEncrypt=false;
	String		sapfileName=sapFileName;
	
	/* Get load file information */
	apppath=loadFile.getApplicationPath();
	lfname=loadFile.getName();
	lfAID=loadFile.getAID();
	
	/* Enumerate the applications of type 1 from load file */
	for (Enumeration applist=loadFile.getApplicationList();applist.hasMoreElements();)
		{
		if (className==null || classAID==null)
		{
		className=new Vector();
		classAID=new Vector();
		}
		
		opapp=(OPApplication)applist.nextElement();
		if (opapp.getType().getType()==1)
			{
			String fullName;
			fullName=opapp.getFullQualifiedName();
			if (fullName.endsWith(".class"))
				fullName=fullName.substring(0,fullName.length()-6);
			if (fullName.startsWith(loadFile.getName()))
				fullName=fullName.substring(loadFile.getName().length()+1);
			className.addElement(new String(fullName));
			classAID.addElement(opapp.getAID());
			}
		}
	try {
		
		Class.forName("com.velnetia.tools.gse.sapconverter.SapConverter");
		result=(new SapConverter()).createSapFile(apppath,lfname,lfAID,className,classAID,attrib,bEncrypt,sapfileName);
		
		} catch (ClassNotFoundException ex)
		{
		System.out.println(new StringBuffer("Absent SapConverter library : ").append(ex.getMessage()).toString()); 
		throw new GemXpressoException(new StringBuffer("Absent SapConverter library : ").append(ex.getMessage()).toString());
		}
			
		catch(Exception e1)
		{
		System.out.println(new StringBuffer("Problem with SapConverter library : ").append(e1.getMessage()).toString());
		throw new GemXpressoException(new StringBuffer("Problem with SapConverter library : ").append(e1.getMessage()).toString());
		}
		catch(Throwable t2)
		{
		System.out.println(new StringBuffer("Problem with SapConverter library : ").append(t2.getMessage()).toString());
		throw new GemXpressoException(new StringBuffer("Problem with SapConverter library : ").append(t2.getMessage()).toString());
		}
	
	
	return result;
}

/**
 * Gets the path to the jcasm file
 * @return the path to the jcasm file
 */
public static String GetJcasmPath()
{
return jcasmClasspath;	
}

/**
 * Launches the Java Card Assembler on a ConverterResult.
 * @param converterResult the <Code>ConverterResult</Code> whose JCA file is assembled
 * @param command the <Code>ModuleExecCommand</Code> object for launching the assembler
 * @return the <Code>JCAsmResult</Code> resulting of the assembly process
 * @exception  IOException  If an I/O error occurs
 */
public static JCAsmResult JCAsm(ConverterResult converterResult,ModuleExecCommand command) throws IOException, InterruptedException
{
	return JCAsm(converterResult, command,-1);
		
}
/**
 * Launches the Java Card Assembler on a ConverterResult.
 * @param converterResult the <Code>ConverterResult</Code> whose JCA file is assembled
 * @param command the <Code>ModuleExecCommand</Code> object for launching the assembler
 * @return the <Code>JCAsmResult</Code> resulting of the assembly process
 * @exception  IOException  If an I/O error occurs
 * @exception  InterruptedException  If some thread can interrupt the current thread (specifically designed for the guard thread)
 */
public static JCAsmResult JCAsm(ConverterResult converterResult,ModuleExecCommand command, long timeout) throws IOException, InterruptedException
{
	JCAsmResult result=null;
	command.setCommandName("com.sun.javacard.jcasm.cap.Main");
	GuardThread g=new GuardThread(timeout);
	
	if (converterResult==null || command==null)
		return result;
	
	String commandLine=command.toString();
	String JCAsmCmd=GemXpressoCJDKService.getJCAsmCmd(converterResult);	

	System.out.println(new StringBuffer("JCasm Cmd :\n").append(commandLine).append(" ").append(JCAsmCmd).toString());

	String err="";
	String out="";
	

	Process proc = Runtime.getRuntime().exec(new StringBuffer(commandLine).append(" ").append(JCAsmCmd).toString()); 

	if (timeout>0)
		{
		g.setProcess(proc);
		g.start();
		}

	String[] streams=GemXpressoCJDKService.drainStreams(proc);
	err=streams[0];
	int ret=proc.waitFor();
	g.setEndProcess(true);	
	
	out=streams[1];
	
	result= new JCAsmResult(converterResult, ret,err,out);
			
	return result;	
}

/**
 * Launch the JCardManager on a file passed with the specified command arguments
 * @param jcardFileName the <Code>String<Code> name of the file to be passed at JCardManager
 * @param command the <Code>ModuleExecCommand</Code> object to be used for launching JCardManager
 * @return the <Code>JCardManagerResult</Code> resulting of JCardManager launching
 * @exception  IOException  If an I/O error occurs
 */
public static JCardManagerResult JCardManager(String jcardFileName,ModuleExecCommand command) throws IOException, InterruptedException
{
	JCardManagerResult result=null;
	command.setCommandName("com.velnetia.tools.gemxpresso.pilot.JCardManagerJFrame");
	GuardThread g=new GuardThread();
	
	String commandLine=command.toString();
	String JCardCmd=jcardFileName;	

	System.out.println(new StringBuffer("JCard Manager Cmd :\n").append(commandLine).append(" ").append(JCardCmd).toString());

	String err="";
	String out="";
	Process proc = Runtime.getRuntime().exec(new StringBuffer(commandLine).append(" ").append(JCardCmd).toString()); 
	g.setProcess(proc);
	g.start();

	String[] streams=GemXpressoCJDKService.drainStreams(proc);
	err=streams[0];
	int ret=proc.waitFor();
	g.setEndProcess(true);	
	
	out=streams[1];
	
	result= new JCardManagerResult(ret,err,out);
	return result;	
}

/**
 * Launch the JCardManager in batch mode by running the given batch command
 * @param jcardcmd the <Code>String<Code> JCardManager arguments (not passed to the launched process)
 * @param jcardbat the <Code>String</Code> name of the JCardManager batch file, absolute path is required if not in system path.
 * @return the <Code>JCardManagerResult</Code> resulting of JCardManager launching
 * @exception  IOException  If an I/O error occurs
 */
public static JCardManagerResult JCardManagerBatch(String jcardcmd,String jcardbat) throws IOException
{
	JCardManagerResult result=null;
	
	String commandLine=jcardbat;
	String JCardCmd=jcardcmd;	

	System.out.println(new StringBuffer("JCard Manager Cmd :\n").append(commandLine).toString());

	String err="";
	String out="";
	int ret=-1;
	try {
		Process proc = Runtime.getRuntime().exec(commandLine); 
		String[] streams=GemXpressoCJDKService.drainStreams(proc);
		err=streams[0];
		ret=proc.waitFor();
		out=streams[1];
		
		} catch (InterruptedException e2)
				{
				System.out.println(new StringBuffer("JCard Manager java exec InterruptedException error : ").append(e2.getMessage()).toString());
				}
	
	
	result= new JCardManagerResult(ret,err,out);
	return result;	
}

/**
 * Sets the path to the Converter Jar file
 * @param classpath the path to the Converter Jar file 
 */
public static void SetConverterClasspath(String classpath)
{
if ( classpath!=null)	
	GemXpressoCJDKService.converterClasspath=classpath;
}

/**
 * Sets the path to the jcasm file location 
 * @param jcasmPath the path to the jcasm file
 */
public static void SetJcasmPath(String jcasmPath)
{
if ( jcasmPath!=null)
	GemXpressoCJDKService.jcasmClasspath=jcasmPath;
}

/**
 * Converts a package name to a path in the specific directory system 
 * @param packageName the <Code>String</Code> of the package name to convert
 * @return the <Code>String</Code> of the package name converted to its path directory
 */
public static String convertPackageToPath(String packageName)
	{
		if (packageName==null)
			{
			return "";	
			}
		char c=0;
		String fileName="";
		char slashPkg='.';
		for (int i=0;i<packageName.length();i++)
			{
			c=packageName.charAt(i);
			if (c!=slashPkg)
				fileName=new StringBuffer(fileName).append(c).toString();
			else 	fileName=new StringBuffer(fileName).append(File.separator).toString();
			}
	return fileName;
	}
/**
 * Gets the path to the Converter Jar file
 * @return the path to the Converter Jar file
 */
public static String getConverterClasspath()
{
return converterClasspath;	
}

/**
 * Gets the string corresponding to the command arguments for the converter.
 * @param loadFile the <Code>OPLoadFile</Code> for which the conversion is launched
 * @return the <Code>String<Code> corresponding to the represented conversion 
 */
public static String getConverterCmd(OPLoadFile loadFile,boolean error_information) 
{
OPApplication app=null;

String[] s=new String[15+3*loadFile.getApplicationsNumber()];
int i=0;
	
	if (!loadFile.getApplicationPath().equals(""))
		{
	 	s[i++]="-classdir";	
	 	s[i++]=new StringBuffer(" \"").append(Tools.formatPath(loadFile.getApplicationPath(),false)).append("\" ").toString();
	 	}
	if (!loadFile.getExportPath().equals(""))
		{
	 	s[i++]="-exportpath";
	 	s[i++]=new StringBuffer("\"").append(loadFile.getExportPath()).append("\"").toString();
	 	}

	if (error_information)
	 	s[i++]="-i";
	 
	String convOutPath="";
	if (loadFile.getParentLoadFileManager()!=null)
		convOutPath=loadFile.getParentLoadFileManager().getConverterOutputPath();		
	else convOutPath=loadFile.getOutputDirectory();
	
	if (!convOutPath.equals(""))
	 	{
	 	s[i++]="-d";	
	 	s[i++]=new StringBuffer("\"").append(Tools.formatPath(convOutPath,false)).append("\"").toString();
	 	}
	s[i++]="-out";
	s[i++]="EXP";
	s[i++]="JCA";
	 
	 for (Enumeration applications=loadFile.getApplicationList();applications!=null && applications.hasMoreElements();)
		{
	 	app=(OPApplication)applications.nextElement();
	 	if (app!=null && app.getAID()!=null)
		 	if (app.isJavaCardApplet())
		 		{ 	
		 		s[i++]="-applet";
		 		byte bt[]= app.getAID();
		 		s[i++]=new StringBuffer("0x").append(HEX.toHex(bt,0,bt.length,":0x")).toString();
		 		s[i++]=app.getFullQualifiedName();
		 		}
		}
	 	s[i++]=loadFile.getName();
		byte bt[]=loadFile.getAID();
	 	s[i++]=new StringBuffer("0x").append(HEX.toHex(bt,0,bt.length,":0x")).toString();
		s[i++]=loadFile.getVersionString();

	 String commandLine="";
	 for (int k=0; k<i;k++)
		commandLine=new StringBuffer(commandLine).append(" ").append(s[k]).toString(); 
	

	 return commandLine;
	}

/**
 * Gets the string corresponding to the command arguments for the assembler
 * @param converterResult the <Code>ConverterResult</Code> to be used for getting the representing string command
 * @return the <Code>String<Code> corresponding to the command argument
 */


public static String getJCAsmCmd(ConverterResult converterResult)
{
OPLoadFile loadFile=converterResult.getOPLoadFile();

String[] s=new String[3];
int i=0;

		s[i++]="-o";
		s[i++]=new StringBuffer("\"").append(converterResult.getShortFileName()).append(".").append(JAR_EXTENSION).append("\"").toString();
	 	s[i++]=new StringBuffer("\"").append(converterResult.getJCAFileName()).append("\"").toString();
	 	
	 	
 String commandLine="";
 for (int j=0; j<i;j++)
	commandLine=new StringBuffer(commandLine).append(" ").append(s[j]).toString(); 
 
 return commandLine;
}
/**
 * Gets a <Code>String<Code> from a <Code>InputStream</Code> 
 * @param is The <Code>InputStream</Code> to map to a <Code>String<Code>
 * @return the <Code>String<Code> obtained from the input stream given as parameter
 */
public static String getStringFromStream(InputStream is)
{
String str="";
	int i=0;	

	while (i!=-1)
		{
		try {			
			i=is.read();
			} catch (IOException e2)
			{
				System.out.println(new StringBuffer("Stream IOEception error : ").append(e2.getMessage()).toString());
				i=-1;
			}
		if (i!=-1)
			str=new StringBuffer(str).append((char)i).toString(); 
	} 
return str;
}
}
