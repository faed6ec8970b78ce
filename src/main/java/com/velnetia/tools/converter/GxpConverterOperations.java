package com.velnetia.tools.converter;

import com.velnetia.tools.gemxpresso.generated.ConversionSettings;
import com.velnetia.tools.gemxpresso.generated.Converter;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.Jcasm;
import com.velnetia.tools.gemxpresso.generated.SupportedCard;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.HEX;
import com.velnetia.util.ReaderThread;
import com.velnetia.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Helper operations to build and run the Java Card converter and JCA assembler command lines.
 */
public class GxpConverterOperations {

	public static final String JCASM_OUTPUT_DIRECTORY = "javacard";
	public static final String DEFAULT_CONVERTER_OUTPUT = "javacard";
	
	public static final String AID_STRING_DELIMITER_IN_XML = " ";
	public static final String VERSION_MAJOR_MINOR_SEPARATOR = ".";

	public static final String EXP_EXTENSION	= ".exp";
	public static final String JCA_EXTENSION	= ".jca";
	public static final String JAR_EXTENSION	= ".jar";
	
	public static final String SAP_EXTENSION	= ".sap";
	public static final String JAVACLASS_EXTENSION	= ".class";

	public static final String CONVERTER_PARAMETERS_DELIMITER	= " ";
	public static final String JCASM_PARAMETERS_DELIMITER	= " ";

	public static final String CONVERTER_OPTION_CLASSES_DIRECTORY	= "classes_directory";
	public static final String CONVERTER_OPTION_EXPORT_PATH	= "export_path";
	public static final String CONVERTER_OPTION_APPLET_AID		= "applet_aid";
	public static final String CONVERTER_OPTION_APPLET_NAME	= "applet_name";
	public static final String CONVERTER_OPTION_OUTPUT_DIRECTORY	= "output_directory";
	public static final String CONVERTER_OPTION_32BIT_INTEGER	= "32Bits_integer_supported";
	public static final String CONVERTER_OPTION_PACKAGE_AID	= "package_aid";
	public static final String CONVERTER_OPTION_PACKAGE_NAME	= "package_name";
	public static final String CONVERTER_OPTION_VERSION		= "version";

	public static final String JCASM_OPTION_OUTPUT_FILENAME	= "output_filename";

	public static final String JAVA_COMMAND		= "java";
	public static final String JAVA_CLASSPATH	= "-classpath";

	public static final String CONVERTER_SETTINGS_APPLET_NAME_TYPE_FULLY = "fully qualified name";
	
	public static Vector appletsToConvert = null;
	
	private GxpConverterOperations() {}
	
	/**
	 * Resolve the given file path against the Xml file path and return its canonical form.<br>
	 * A path starting with "." or ".." is appended to xmlFilePath; a path starting with the file separator
	 * is appended to the parent of xmlFilePath.
	 * 
	 * @param xmlFilePath the path against which data is resolved, may be null
	 * @param data the file path to be resolved
	 * 
	 * @return its canonical form, or null if it cannot be computed
	 */
	public static String GetPath(String xmlFilePath, String data) {
		String path = null;
		try {
			
			String directory = null;
			directory = File.separator;
			
			if ((xmlFilePath != null) && ((data.startsWith("..")) || (data.startsWith("."))) ) {
				path = xmlFilePath.concat(File.separator).concat(data);
			} else {
				if ((xmlFilePath != null) && (data.startsWith(File.separator)) ) {
					path = xmlFilePath.substring(0,xmlFilePath.lastIndexOf(File.separator)).concat(data);
				} else {
					path = data;
				}
			}

			path = new File(path).getCanonicalPath();
		} catch (IOException ioe) {
			System.err.println("path not found");
			path = null;
			return path;
		}
		return path;
	}
	
	/**
	 * Generate a jca file.<br>
	 * 
	 * @param projectDir the path against which the card output path is resolved.
	 * @param project the project to read information from.
	 * @param supportedCard class to get the targeted information from.
	 * @param jcasm the jcasm set. The jcasm.jar path and the main class are read.
	 * @param filenNumber not used
	 * @param cardProfilesDir the path against which the jcasm class path is resolved.
	 * @param JavaHome the directory of Java. If null, JavaHome will not be used to compose the command line.
	 * @return result a DataResult instance, or null if no jcasm is given or the execution failed.
	 * @throws IOException if the jcasm class path cannot be resolved.
	 * 
	 * @see DataResult
	 */
	public static DataResult JCAsm(	String projectDir,
														GemXpressoProject	project,
														SupportedCard	supportedCard,
														Jcasm			jcasm,
														long			filenNumber,
														String			cardProfilesDir,
														String			JavaHome) throws IOException,InterruptedException {

		DataResult result = null;
		// Create the JCASM tool
		if (jcasm==null) {
			GxpConverter.notifyShowMessage(new Object(),"No specifications for Jcasm execution in card profile");
			return result;
		}
		String classpath = GetPath(cardProfilesDir,deleteQuote(jcasm.getClassPath()));
		if (classpath==null) {
			throw new IOException("JCasm path not found");
		} else {
			if (classpath.trim().indexOf(" ") != -1) {
				if (File.separator.equals("\\")) {
					classpath = new String("\"").concat(classpath.trim()).concat("\"");
				} else if (File.separator.equals("/")) {
					classpath = new String("\'").concat(classpath.trim()).concat("\'");
				} else {
					classpath = classpath.trim();
				}
			}
		}
		
		String JAVA_COMMAND_FULL = new String("");
		if ( ( JavaHome != null ) && ( !JavaHome.equals("") ) ) {
			JAVA_COMMAND_FULL = new String(JavaHome + File.separator + "bin" + File.separator + "java");
		} else {
			JAVA_COMMAND_FULL = new String(JAVA_COMMAND);
		}
		String commandLine = JAVA_COMMAND_FULL.concat(" ").concat(JAVA_CLASSPATH).concat(" ").concat(classpath).concat(" ").concat(jcasm.getClassName()).concat(" ");
		String jcasmCMD = getJCAsmCmd(	projectDir,
																				project,
																				supportedCard,
																				jcasm);
		System.out.println("JCasm Cmd :\n" + commandLine + " " + jcasmCMD);
		try {
			Runtime runtime = Runtime.getRuntime();
			final Process p = runtime.exec(splitCommandLine(commandLine + " " + jcasmCMD));
			final String[] errStr = new String[1];
			Thread errReader = new Thread() {
				public void run() {
					errStr[0] = getStringFromStream(p.getErrorStream());
				}
			};
			errReader.start();

			String outStr = getStringFromStream(p.getInputStream());

			try {
				errReader.join();
				p.waitFor();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			result = new DataResult(errStr[0], outStr);
			result.setExitValue(p.exitValue());

		} catch (IOException ioe1) {
			GxpConverter.notifyShowMessage(new Object(),"ERROR occured : " + ioe1.getMessage());
		}
		return result;
	}
	/**
	 * Run the Java Card converter on the project.<br> 
	 * 
	 * @param projectDir the path against which the project and card paths are resolved.
	 * @param project the project to read information from.
	 * @param supportedCard class to get the targeted information from.
	 * @param conversionSettings used to read the system export path
	 * @param converter a converter instance
	 * @param filenumber not used
	 * @param currDir the path against which the converter class path and the system export path are resolved.
	 * @param JavaHome the directory of Java. If null, JavaHome will not be used to compose the command line.
	 * @see Converter, ConversionSettings and SupportedCard.
	 * @return ConverterDataResult instance. Contains the errorString, outputString and execValue resulting from command line execution,
	 * or null if no converter is given.
	 * @throws IOException if the converter class path cannot be resolved.
	 * 
	 * @see ConverterDataResult
	 */
	public static ConverterDataResult conversion(	String		projectDir,
																				GemXpressoProject project,
																				SupportedCard supportedCard,
																				ConversionSettings	conversionSettings,
																				Converter converter,
																				long	filenumber,
																				String	currDir,
																				String	JavaHome
	) throws IOException,InterruptedException {
		ConverterDataResult result = null;
		int exitValue = -1;
		if (converter == null) {
			return result;
		}

		// converter class path
		String classpath = GetPath(currDir,deleteQuote(converter.getClassPath()));
		if (classpath==null) {
			throw new IOException("Converter class path not found.");
		} else {
			if (classpath.trim().indexOf(" ") != -1) {
				if (File.separator.equals("\\")) {
					classpath = new String("\"").concat(classpath.trim()).concat("\"");
				} else if (File.separator.equals("/")) {
					classpath = new String("\'").concat(classpath.trim()).concat("\'");
				} else {
					classpath = classpath.trim();
				}
			}
		}
		
		String JAVA_COMMAND_FULL = new String("");
		if ( ( JavaHome != null ) && ( !JavaHome.equals("") ) ) {
			JAVA_COMMAND_FULL = new String(JavaHome + File.separator + "bin" + File.separator + "java");
		} else {
			JAVA_COMMAND_FULL = new String(JAVA_COMMAND);
		}
		String commandLine = JAVA_COMMAND_FULL.concat(" ").concat(JAVA_CLASSPATH).concat(" ").concat(classpath).concat(" ").concat(converter.getClassName()).concat(" ");

		// exp_paths
		String conversionSettingExportPath = ((BeanElement) conversionSettings.getSystemExportPath()).getElementValue();
		String expPaths	= new String("");
		if ( ( conversionSettingExportPath != null ) && ( conversionSettingExportPath.compareTo("") != 0 ) ) {
			expPaths = GetPath(currDir,deleteQuote(conversionSettingExportPath));
		}
		
		// build the command
		ConverterDataResult cmdparms = getConverterCmd(	projectDir,
																				project,
																				supportedCard,
																				converter,
																				currDir,
																				expPaths);
		String cmd = cmdparms.getParametersCmd();

		
		String stderr = "";
		String stdout ="";
		System.out.println("Converter Cmd :\n" + commandLine + " " + cmd);
		try {
			Runtime runtime = Runtime.getRuntime();

			Process p = runtime.exec(splitCommandLine(commandLine + " " + cmd));
			try {
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				final PrintStream printStream = new PrintStream(byteArrayOutputStream);

				final Thread out = new ReaderThread(p.getInputStream(), printStream);
				final Thread error = new ReaderThread(p.getErrorStream(), printStream);

				out.setPriority(Thread.MAX_PRIORITY);

				out.start();
				error.start();

				Thread.yield();

				p.waitFor();

				if (out.isAlive()) {
					out.join();
				}
				if (error.isAlive()) {
					error.join();
				}
				
				stdout = new String(byteArrayOutputStream.toByteArray());
				
				byteArrayOutputStream.close();
				printStream.close();

			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			
			
			exitValue = p.exitValue();
			
			cmdparms.setExitValue(exitValue);
			cmdparms.setErrorString(stderr);
			cmdparms.setOutputString(stdout);
			
			// compute the output file name from the package name
			if (((BeanElement) project.getPackageName()).getElementValue() == null) {
				GxpConverter.notifyShowMessage(new Object(),"No Package Name filled up in the GXP Project xml file. The convertion won't work.");
			} else {
				// Get path of the output file
				String outputFilePath = null;
				if (((BeanElement) supportedCard.getOutputFilePath()).getElementValue() != null) {
					outputFilePath = GetPath(projectDir,((BeanElement) supportedCard.getOutputFilePath()).getElementValue());
				}
				if (outputFilePath==null) {
					throw new IOException ("outputFilePath not found");
				}
				outputFilePath = outputFilePath.concat(File.separator).concat( convertPackageToPath(((BeanElement) project.getPackageName()).getElementValue()));
				outputFilePath = outputFilePath.concat(outputFilePath.substring(outputFilePath.lastIndexOf(File.separator))); 
				cmdparms.setFullyFilenameWithoutExtension(outputFilePath);
			}
		} catch (IOException ioe) {
			GxpConverter.notifyShowMessage(new Object(),"ERROR occured : " + ioe.getMessage());
		} catch (Exception e) {
			GxpConverter.notifyShowMessage(new Object(),"ERROR occured : " + e.getMessage());
		} catch (Throwable t) {
			GxpConverter.notifyShowMessage(new Object(),"ERROR occured : " + t.getMessage());
		}
		return cmdparms;
	}

	/**
	 * Replace all the dots found in the name by the OS specific file separator.<br>
	 * Useful under windows platform.
	 * @param Name the package name to convert
	 * @return the corresponding path as a string
	 */
	public static String convertPackageToPath(String Name) {
		String result = "";
		char sep = '.';
		if (Name == null) {
			return "";
		}
		for (int i = 0; i < Name.length(); i++) {
			char c = Name.charAt(i);
			if (c != sep) {
				result = result + c;
			} else {
				result = result + File.separator;
			}
		}
		return result;
	}
	/**
	 * Delete the quote at the beginning and at the end of the string. 
	 * @param str the string we want to delete the first and the last quotes.
	 * @return the string without the quotes at the beginning and at the end.
	 */
	public static String deleteQuote (String str) {
		String s = str;
		int l = s.length() -1;

		if (s.length()<2) return str;

		if (s.charAt(l) == '\"')
			s = s.substring(0,s.length()-1);

		if (s.charAt(0) == '\"')
			s = s.substring(1,s.length());
		
		return s;
	}

	/**
	 * Generate the command line corresponding to the converter profile specified plug-in.<br>
	 * 
	 * @param projectDir the path against which the project and card paths are resolved
	 * @param project the project to read information from
	 * @param supportedCard the targeted card
	 * @param converter the current converter
	 * @param currDir not used
	 * @param exportPath The full path containing the .exp files 
	 * @return converterDataResult a converterDataResult type instance with filled command line and list of applet.
	 */
	public static ConverterDataResult getConverterCmd(	String projectDir,
																							GemXpressoProject project,
																							SupportedCard supportedCard,
																							Converter converter,
																							String currDir,
																							String exportPath) {
		boolean HavingSkipped = false;
		ConverterDataResult converterDataResult = new ConverterDataResult();
		
		Vector elements = new Vector();
		for (int i = 0; i < converter.getParameterCount();) {
			String name = converter.getParameter(i).getName();
			elements.addElement(((BeanElement) converter.getParameter(i)).getElementValue());
			
			if (name.compareTo(CONVERTER_OPTION_CLASSES_DIRECTORY)==0) {
				String classpath = new String("");
				classpath = ((BeanElement) project.getClassFilePath()).getElementValue();
				classpath = GetPath(projectDir,classpath);
				if ( ( classpath != null ) && ( classpath.compareTo("") != 0 ) ) {
					classpath = Tools.formatPath(deleteQuote(classpath),false).concat(CONVERTER_PARAMETERS_DELIMITER);
					if (classpath.trim().indexOf(" ") != -1) {
						classpath = new String("\"").concat(classpath.trim()).concat("\"");
					}
					elements.addElement(classpath);
				} else {
					GxpConverter.notifyShowMessage(new Object(),"Classes directory not fill up in the GemXpressoProject XML file.");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_EXPORT_PATH)==0) {
				// add the library export paths of the card
				for (int v = 0; v < supportedCard.getLibraryExportFilePathCount(); v++) {
					String tmp = ((BeanElement) supportedCard.getLibraryExportFilePath(v)).getElementValue();
					if (tmp != null && !tmp.equals("")) {
						exportPath = exportPath.trim().concat(File.pathSeparator).concat(GetPath(projectDir, tmp.trim()));
					}
				}
				if ( ( exportPath != null ) && ( exportPath.compareTo("") != 0 ) ) {
					exportPath = Tools.formatPath(exportPath,false).concat(CONVERTER_PARAMETERS_DELIMITER);
					if (exportPath.trim().indexOf(" ") != -1) {
						exportPath = new String("\"").concat(exportPath.trim()).concat("\"");
					}
					elements.addElement(exportPath.trim());
				} else {
					GxpConverter.notifyShowMessage(new Object(),"Export path not fill up in the card profile XML file");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_APPLET_AID)==0) {
				if (project.getPackageInfo().getAppletInfoCount() != 0) {
					int j = 0;
					if (converter.getParameter(i+1).getName().compareTo(CONVERTER_OPTION_APPLET_NAME) != 0) {
						if (appletsToConvert.contains(project.getPackageInfo().getAppletInfo(j).getName())) {
							String tmp = project.getPackageInfo().getAppletInfo(j).getAid();
							tmp = deleteQuote(tmp);
							byte[] hex = HEX.parseByteArray(tmp,AID_STRING_DELIMITER_IN_XML);
							tmp =	new String(	"0x" + HEX.toHex(hex,0,hex.length,":0x") + AID_STRING_DELIMITER_IN_XML );
							elements.addElement(tmp);
						} else {
							GxpConverter.notifyShowMessage(new Object(),"Applet " + project.getPackageInfo().getAppletInfo(j).getName() + " explicitly not converted.");
							elements.removeElementAt(elements.size()-1);
						}
					} else {
						HavingSkipped = true;
						String exportPrefix = ((BeanElement) converter.getParameter(i+1)).getElementValue(); // applet name prefix
						if (exportPrefix==null) exportPrefix = new String("");
						boolean isTypeFullyQualified = false;
						if (converter.getParameter(i+1).getType().compareTo(CONVERTER_SETTINGS_APPLET_NAME_TYPE_FULLY)==0) isTypeFullyQualified=true;
						do {
							if (j != 0) {
								elements.addElement(((BeanElement) converter.getParameter(i)).getElementValue());
							}
							if (appletsToConvert.contains(project.getPackageInfo().getAppletInfo(j).getName())) {
								String tmp = project.getPackageInfo().getAppletInfo(j).getAid();
								tmp = deleteQuote(tmp);
								byte[] hex = HEX.parseByteArray(tmp,AID_STRING_DELIMITER_IN_XML);
								elements.addElement(new String(	"0x" + HEX.toHex(hex,0,hex.length,":0x") + AID_STRING_DELIMITER_IN_XML));

								String name_ = project.getPackageInfo().getAppletInfo(j).getName();
								name_ = deleteQuote(name_);
								if ( (!isTypeFullyQualified) && (name_.toUpperCase().endsWith(JAVACLASS_EXTENSION.toUpperCase())) ) name_ = name_.substring(0,name_.lastIndexOf("."));

								elements.addElement(exportPrefix.concat(name_).concat(AID_STRING_DELIMITER_IN_XML));
								String nameS = name_;
								nameS = nameS.substring(nameS.lastIndexOf(".")+1,nameS.length());
								converterDataResult.addApplet(nameS,HEX.parseByteArray(tmp,AID_STRING_DELIMITER_IN_XML));
							} else {
								GxpConverter.notifyShowMessage(new Object(),"Applet " + project.getPackageInfo().getAppletInfo(j).getName() + " explicitly not converted.");
								elements.removeElementAt(elements.size()-1);
							}
							j++;
						} while (j < project.getPackageInfo().getAppletInfoCount());
					}
				} else {
					GxpConverter.notifyShowMessage(new Object(),"No applet aid information found in the GemXpressoProject XML file.");
					elements.removeElementAt(elements.size()-1);
				}

			} else if (name.compareTo(CONVERTER_OPTION_APPLET_NAME)==0) {
				if (project.getPackageInfo().getAppletInfoCount() != 0) {
					int j = 0;
					// the .class extension is kept when a type other than the fully qualified one is given
					boolean keepExtension = false;
					if ( (converter.getParameter(i).getType() != null) && (converter.getParameter(i).getType().length() != 0)
							&& (converter.getParameter(i).getType().compareTo(CONVERTER_SETTINGS_APPLET_NAME_TYPE_FULLY)!=0) ) {
						keepExtension = true;
					}
					if (converter.getParameter(i+1).getName().compareTo(CONVERTER_OPTION_APPLET_AID) != 0) {
						if (appletsToConvert.contains(project.getPackageInfo().getAppletInfo(j).getName())) {
							String name_ = project.getPackageInfo().getAppletInfo(j).getName();
							name_ = deleteQuote(name_);
							if ( (!keepExtension) && (name_.toUpperCase().endsWith(JAVACLASS_EXTENSION.toUpperCase())) ) name_ = name_.substring(0,name_.lastIndexOf("."));

							elements.addElement(name_.concat(AID_STRING_DELIMITER_IN_XML));
						} else {
							GxpConverter.notifyShowMessage(new Object(),"Applet " + project.getPackageInfo().getAppletInfo(j).getName() + " explicitly not converted.");
							elements.removeElementAt(elements.size()-1);
						}
					} else {
						HavingSkipped = true;
						String exportPrefix = ((BeanElement) converter.getParameter(i+1)).getElementValue();
						if (exportPrefix==null) exportPrefix = new String("");
						do {
							if (j != 0) {
								elements.addElement(((BeanElement) converter.getParameter(i)).getElementValue());
							}
							if (appletsToConvert.contains(project.getPackageInfo().getAppletInfo(j).getName())) {
								String name_ = project.getPackageInfo().getAppletInfo(j).getName();
								name_ = deleteQuote(name_);
								if ( (!keepExtension) && (name_.toUpperCase().endsWith(JAVACLASS_EXTENSION.toUpperCase())) ) name_ = name_.substring(0,name_.lastIndexOf("."));

								elements.addElement(name_.concat(AID_STRING_DELIMITER_IN_XML));
								String tmp = project.getPackageInfo().getAppletInfo(j).getAid();
								tmp = deleteQuote(tmp);
								byte[] hex = HEX.parseByteArray(tmp,AID_STRING_DELIMITER_IN_XML);
								elements.addElement(exportPrefix.concat(new String(	"0x" + HEX.toHex(hex,0,hex.length,":0x") )).concat(AID_STRING_DELIMITER_IN_XML));
								name_ = name_.substring(name_.lastIndexOf(".")+1,name_.length());
								converterDataResult.addApplet(name_,HEX.parseByteArray(tmp,AID_STRING_DELIMITER_IN_XML));
							} else {
								GxpConverter.notifyShowMessage(new Object(),"Applet " + project.getPackageInfo().getAppletInfo(j).getName() + " explicitly not converted.");
								elements.removeElementAt(elements.size()-1);
							}
							j++;
						} while (j < project.getPackageInfo().getAppletInfoCount());
					}
				} else {
					GxpConverter.notifyShowMessage(new Object(),"No applet name information found in the GemXpressoProject XML file.");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_OUTPUT_DIRECTORY)==0) {
				String outputdirectory = ((BeanElement) supportedCard.getOutputFilePath()).getElementValue(); 
				outputdirectory = deleteQuote(outputdirectory);
				outputdirectory = GetPath(projectDir,outputdirectory);
				if ( ( outputdirectory != null ) && ( outputdirectory.compareTo("") != 0 ) ) {
					outputdirectory = Tools.formatPath(outputdirectory,false).concat(CONVERTER_PARAMETERS_DELIMITER);
					if (outputdirectory.trim().indexOf(" ") != -1) {
						outputdirectory = new String("\"").concat(outputdirectory.trim()).concat("\"");
					}
					elements.addElement(outputdirectory);
				} else {
					GxpConverter.notifyShowMessage(new Object(),"No ouput file path fill up in the GemXpressoProject XML file.");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_32BIT_INTEGER)==0) {
				if (supportedCard.getSupportedInteger().compareTo("true")!=0) {
					GxpConverter.notifyShowMessage(new Object(),"The option 32Bits integer : " + ((BeanElement) converter.getParameter(i)).getElementValue() + " ; isn't allowed by the Supported Card (see the Card Profile).\n This option isn't added to the Converter command line execution.");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_PACKAGE_NAME)==0) {
				if (((BeanElement) project.getPackageName()).getElementValue().compareTo("")!=0) {
					elements.addElement(((BeanElement) project.getPackageName()).getElementValue().concat(CONVERTER_PARAMETERS_DELIMITER));
				} else {
					GxpConverter.notifyShowMessage(new Object(),"No package name fill up in the GemXpressoProject XML file. The converter wouldn't work.");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_PACKAGE_AID)==0) {
				if (project.getPackageInfo().getAid().compareTo("")!=0) {
					byte[] hex = HEX.parseByteArray(project.getPackageInfo().getAid(),AID_STRING_DELIMITER_IN_XML);
					String cmdTmp = new String(	"0x" + HEX.toHex(hex,0,hex.length,":0x") );
					elements.addElement(cmdTmp.concat(CONVERTER_PARAMETERS_DELIMITER));
				} else {
					GxpConverter.notifyShowMessage(new Object(),"No aid name fill up in the GemXpressoProject XML file. The converter wouldn't work.");
					elements.removeElementAt(elements.size()-1);
				}
			} else if (name.compareTo(CONVERTER_OPTION_VERSION)==0) {
				if ((project.getPackageVersion().getMajorVersion().compareTo("")!=0) && (project.getPackageVersion().getMinorVersion().compareTo("")!=0) ) {
					elements.addElement(project.getPackageVersion().getMajorVersion().concat(VERSION_MAJOR_MINOR_SEPARATOR).concat(project.getPackageVersion().getMinorVersion()).concat(CONVERTER_PARAMETERS_DELIMITER));
				} else {
					GxpConverter.notifyShowMessage(new Object(),"the version aren't fully filled up in the GemXpressoProject XML file. The converter wouldn't work.");
					elements.removeElementAt(elements.size()-1);
				}
			}
			i++;
			// the paired applet parameter has already been handled
			if (HavingSkipped == true) i++;
			HavingSkipped = false;
		}

		String cmd = "";
		for (int i = 0; i < elements.size(); i++) {
			String tmp = (String) elements.elementAt(i);
			if (tmp==null) tmp = new String("");
			cmd = cmd.concat(tmp);
		}
		converterDataResult.setParametersCmd(cmd);
		
		return converterDataResult;
	}
	
	/**
	 * Create the jcasm command line parameters.<br>
	 * 
	 * @param projectDir the path against which the card output path is resolved
	 * @param project the project to read information from
	 * @param supportedCard file to read card profile information.
	 * @param jcasm file to read
	 * @return cmd jcasm command line
	 */
	public static String getJCAsmCmd( String projectDir,
													  GemXpressoProject project,
													  SupportedCard supportedCard,
													  Jcasm jcasm) {
		Vector elements = new Vector();
		String outputdirectory = null;
		String expval = new String("");
		String outval = new String("");
		for (int i = 0; i < jcasm.getParameterCount(); i++) {
			String name = jcasm.getParameter(i).getName();
			elements.addElement(((BeanElement) jcasm.getParameter(i)).getElementValue());
			if (name.compareTo(JCASM_OPTION_OUTPUT_FILENAME)==0) {
				outputdirectory = ((BeanElement) supportedCard.getOutputFilePath()).getElementValue();
				outputdirectory = GetPath(projectDir,outputdirectory);
				if ( ( outputdirectory != null ) && ( outputdirectory.compareTo("") != 0 ) ) {
				} else {
					GxpConverter.notifyShowMessage(new Object(),"No ouput file path fill up in the GemXpressoProject XML file.");
				}

				if (outputdirectory.charAt(outputdirectory.length()-1) == File.separatorChar) {
					outputdirectory = outputdirectory.concat(convertPackageToPath(((BeanElement) project.getPackageName()).getElementValue()));
				} else {
					outputdirectory = outputdirectory.concat(File.separator).concat(convertPackageToPath(((BeanElement) project.getPackageName()).getElementValue()));
				}
				expval = outputdirectory.substring(outputdirectory.lastIndexOf(File.separator)+1);
				outval = outputdirectory.concat(File.separator).concat(JCASM_OUTPUT_DIRECTORY).concat(File.separator);
					String tmpStr = outval.concat(expval).concat(JAR_EXTENSION).concat(JCASM_PARAMETERS_DELIMITER);
					if (tmpStr.trim().indexOf(" ") != -1) {
						tmpStr = new String("\"").concat(tmpStr.trim()).concat("\"");
					}
				elements.addElement(tmpStr);
			}
		}
			
			String tmpStr = outval.concat(expval).concat(JCA_EXTENSION);
			if (tmpStr.trim().indexOf(" ") != -1) {
				tmpStr = new String(" \"").concat(tmpStr.trim()).concat("\"");
			}
			elements.addElement(tmpStr);
		String cmd = "";
		for (int i = 0; i < elements.size(); i++) {
			String tmp = (String) elements.elementAt(i);
			cmd = cmd.concat(tmp);
		}
		return cmd;
	}
	/**
	 * Take data from an InputStream and put it into a string.
	 * @param is InputStream to convert to a string
	 * @return resulting string
	 */
	public static String getStringFromStream(InputStream is) {
		String s = new String("");
		try {
			int c;
			while ((c = is.read()) != -1) {
				char[] ch = new char[1];
				ch[0] = (char) c;
				s = s.concat( new String(ch));
			}
			is.close();
		} catch (IOException ioe) {
			GxpConverter.notifyShowMessage(new Object(),"ERR = " + ioe.getMessage());
		}
		return s;
	}
	
	/**
	 * Split a command line into its arguments at the blanks; an argument that starts with a double
	 * or a single quote runs to the matching quote, blanks included, and is given without its quotes.
	 * 
	 * @param commandLine the command line, as printed
	 * @return its arguments
	 */
	static String[] splitCommandLine(String commandLine) {
		Vector args = new Vector();
		StringBuffer arg = null;
		char quote = 0;
		for (int i = 0; i < commandLine.length(); i++) {
			char c = commandLine.charAt(i);
			if (arg == null && (c == '"' || c == '\'')) {
				arg = new StringBuffer();
				quote = c;
			} else if (quote != 0 ? c == quote : Character.isWhitespace(c)) {
				if (arg != null) args.addElement(arg.toString());
				arg = null;
				quote = 0;
			} else {
				if (arg == null) arg = new StringBuffer();
				arg.append(c);
			}
		}
		if (arg != null) args.addElement(arg.toString());
		String[] result = new String[args.size()];
		args.copyInto(result);
		return result;
	}

	/**
	 * Set the list of applets to be converted by the Converter tool.<br>
	 * Used for Converter operations.<br>
	 * 
	 * @param newAppletsToConvert the new list of applet to be converted represented in a Vector.
	 */
	public static void setAppletsToConvert(Vector newAppletsToConvert) {
		appletsToConvert = (Vector) newAppletsToConvert.clone();
	}
}
