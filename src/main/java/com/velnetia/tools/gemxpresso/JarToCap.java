package com.velnetia.tools.gemxpresso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Converts a Jar file into Java Card Cap file
 */
public class JarToCap{

	/** the output stream used to store the converted Cap file */
	ByteArrayOutputStream capStream;

	/** current offset in the Cap file */
	private int offset = 0;
	/**
	 * Read cursor into capStream for computeCapfileSize; readJarEntry resets it to the start of
	 * each entry.
	 */
	private int prevOffset = 0;

	/** capfile size */
	private int capfileSize = 0;
	private int cpoolSize;

	// These values are fixed
	private static final int SIZE_OBJECT_HEADER = 6;
	private static int SIZE_PACKAGE_STRUCTURE = 14;
	private static int SIZE_PACKAGE_REGISTRY = 24;	

	// This table define the OpenPlatform2.0 tag and size specific offset
	private static byte opTags[] = new byte[8];	
	private static final byte OP_TAG_OFFSET = 0;
	private static final byte NO_BER_TAG_OFFSET = 1;
	private static final byte BER_TAG_81_OFFSET = 3;
	private static final byte BER_TAG_82_OFFSET = 5;

	static {
		opTags[OP_TAG_OFFSET] = (byte)0xc4;	
		opTags[NO_BER_TAG_OFFSET] = (byte) 0x00;	
		opTags[BER_TAG_81_OFFSET] = (byte) 0x81;	
		opTags[BER_TAG_82_OFFSET] = (byte) 0x82;	
	}

	// if the OP200 header has to be added
	private static boolean addOP200Header = false;
	// if the OP201 header has to be added
	private static boolean addOP201Header = false;
	// Jar file Path name
	private static String jarFileName = "";
	// Cap file to create
	private static String outFileName = "";

	/**
	 * This is the constructor.
	 */
	public JarToCap(){
		capStream = new ByteArrayOutputStream();
	}

	/**
	 * Read the package size from file
	 */
	private void addSize(byte[] capTab){
		int index = prevOffset;
		// Reads a big-endian unsigned 16-bit value, e.g. bytes 0x01 0x2C add 300, then moves two
		// bytes on.
		capfileSize += (((capTab[index] & 0x00FF)<<8) + (capTab[index+1] & 0x00FF));
		prevOffset += 2;
		return;
	}

	/**
	 * Read the Cap file size elements
	 */
	private void computeCapfileSize(){
		// Must run after exactly Header.cap and Directory.cap are in capStream, with prevOffset at
		// the start of Directory.cap; the read order in convertJAR depends on this.
		byte capTab[] = capStream.toByteArray();
		// skip Component.size
		prevOffset += 3;
		// skip components array
		prevOffset += 4;
		// Add Import.size
		addSize(capTab);
		// skip Applet.count 
		prevOffset += 2;
		// Skip length of ConstantPool Component
		int tagIndex = prevOffset;
		// Derives (size - 2) / 2, e.g. a stored size of 10 gives 4.
		cpoolSize = (((capTab[tagIndex] & 0x00FF)<<8) + (capTab[tagIndex+1] & 0x00FF));
		cpoolSize -= 2;
		cpoolSize /= 2; 
		prevOffset += 2;
		// Add Method.Handlers_size
		addSize(capTab);
		// Add fixed size
		capfileSize += 2;
		// Add RefLocation.typeToReference_size
		addSize(capTab);
		// skip Descriptor.component_size
		prevOffset += 2;
		// skip Descriptor.classes_count
		prevOffset += 2;
		addSize(capTab);
		// skip Descriptor.interfaces_count
		prevOffset += 2;
		// Add methods size as 2*(methods[class_count])
		capfileSize += SIZE_OBJECT_HEADER;
		// The two-byte count is multiplied by 6, e.g. a count of 5 adds 30.
		capfileSize += (((capTab[prevOffset] & 0x00FF)<<8) + (capTab[prevOffset+1] & 0x00FF))*2*3;
		prevOffset += 2;
		// Add Method.Handlers_size
		addSize(capTab);
		// Add fixed size of 3 pointers
		capfileSize += SIZE_OBJECT_HEADER;
		// Add selectedPackageNames and selctedPackageAID array 
		capfileSize += ((capTab[prevOffset++] & 0x00FF))*2;
		// Fixed for one export
		capfileSize += 12;
		// Fixed size for the package structure
		capfileSize += SIZE_PACKAGE_STRUCTURE;
		// Fixed size for the package registry
		capfileSize += SIZE_PACKAGE_REGISTRY;
	}    


	/**
	 * Convert Jar into Cap file.
	 * @param jar ZipFile object.
	 */
	public void convertJAR(ZipFile jar) throws Exception{		
		// The prefix comes from the directory of whichever entry the zip lists first, e.g.
		// "a/b/javacard/Header.cap" gives "a/b/javacard/"; an empty jar throws here, outside the
		// wrapping below.
		String elementName = jar.entries().nextElement().toString();
		String prefix = elementName.substring(0,elementName.lastIndexOf("/")+1);
		System.out.println("Internal Jar path to Cap elements: " + prefix);
		String entryName = "";
		try {
			// Components are appended to capStream in exactly this order.
			readJarEntry(jar, prefix.concat("Header.cap"));
			readJarEntry(jar, prefix.concat("Directory.cap"));
			// Compute the cap file size as the info are at the begining of
			// the Cap file 
			computeCapfileSize();
			readJarEntry(jar, prefix.concat("Import.cap"));
			// Only Applet.cap and Export.cap may be missing; any other absent entry aborts the
			// conversion.
			try{
				readJarEntry(jar, prefix.concat("Applet.cap"));
			}catch(Exception e){
				// Applet.cap file is optional
			}
			readJarEntry(jar, prefix.concat("Class.cap"));
			readJarEntry(jar, prefix.concat("Method.cap"));
			readJarEntry(jar, prefix.concat("StaticField.cap"));
			try{
				readJarEntry(jar, prefix.concat("Export.cap"));
			}catch(Exception e){
				// Export.cap file is optional
			}
			readJarEntry(jar, prefix.concat("ConstantPool.cap"));
			readJarEntry(jar, prefix.concat("RefLocation.cap"));
			readJarEntry(jar, prefix.concat("Descriptor.cap"));
		}catch(IOException e){
			// Both cases are rethrown as a plain Exception carrying only the message.
			throw new Exception("An IOException raised while converting Jar! : " + e.getMessage());
		}catch(Exception e){
			throw new Exception("An Exception raised while converting Jar! : " + e.getMessage());
		} 
	}

	/**
	 * Main method for JarToCap stand alone execution.
	 * @param argv command line
	 */
	public static void main(String argv[])throws Exception{
		if (argv.length < 2) {
			printHelp();
			return;
		}

		// Exactly two arguments are taken positionally as jar then output; any other count is
		// parsed as options.
		if (argv.length == 2){
			if (argv[0].startsWith("-") || argv[1].startsWith("-")) 
			{
				printHelp();
				return;
			}

			jarFileName = argv[0];
			outFileName = argv[1];	
		} else {
			for (int i=0; i<argv.length; i++)
			{
				// An option value must not start with "-", otherwise help is printed.
				if (argv[i].equals("-jar")  && argv.length > i+1 && !argv[i+1].startsWith("-"))
				{
					jarFileName = argv[i+1];
					i++;
				}
				else if (argv[i].equals("-out")  && argv.length > i+1 && !argv[i+1].startsWith("-"))
				{
					outFileName = argv[i+1];
					i++;
				}
				else if (argv[i].equals("-addop200header"))
				{
					// The two header options exclude each other; the last one given wins.
					addOP200Header = true;
					addOP201Header = false;
				}
				else if (argv[i].equals("-addop201header"))
				{
					addOP201Header = true;
					addOP200Header = false;
				}
				else 
				{
					printHelp();
					return;
				}
			}
			if (jarFileName.equals("") || outFileName.equals(""))
			{
				printHelp();
				return;
			}
		}

		System.out.println("Jar to Cap conversion is starting...");
		ZipFile jar = new ZipFile(jarFileName);
		JarToCap conv = new JarToCap();
		FileOutputStream fos;
		try{
			conv.convertJAR(jar);
			File outFile = new File(outFileName); 
			fos = new FileOutputStream(outFile); 
			if (addOP200Header)
			{
				fos.write(opTags, OP_TAG_OFFSET, 1);
				// OP 2.0 header: tag plus a two-byte big-endian length of the CAP bytes, e.g. 300
				// gives C4 01 2C.
				opTags[NO_BER_TAG_OFFSET] = (byte)((conv.offset & 0xFF00) >> 8);
				opTags[NO_BER_TAG_OFFSET + 1] = (byte)(conv.offset & 0xFF);
				fos.write(opTags, NO_BER_TAG_OFFSET, 2);
			}
			else if (addOP201Header)
			{
				fos.write(opTags, OP_TAG_OFFSET, 1);
				// OP 2.0.1 BER length: 0x7F gives C4 7F, 0x90 gives C4 81 90, 0x1234 gives C4 82
				// 12 34.
				if (conv.offset < 0x80)
				{
					opTags[NO_BER_TAG_OFFSET] = (byte)(conv.offset);
					fos.write(opTags, NO_BER_TAG_OFFSET, 1);
				}
				else if(conv.offset < 0x100)
				{
					opTags[BER_TAG_81_OFFSET + 1] = (byte)(conv.offset);
					fos.write(opTags, BER_TAG_81_OFFSET, 2);
				}
				else if(conv.offset < 0x10000)
				{
					opTags[BER_TAG_82_OFFSET + 1] = (byte)((conv.offset & 0xFF00) >> 8);
					opTags[BER_TAG_82_OFFSET + 2] = (byte)(conv.offset & 0xFF);
					fos.write(opTags, BER_TAG_82_OFFSET, 3);
				}
				else
				{
					// For 0x10000 bytes or more only the tag is written; the CAP bytes still
					// follow.
					System.out.println("Unexpected problem with Cap file size : " + conv.offset );
				}
			}
			conv.writeCap(fos);
		}catch(Exception e){
			System.out.println("An error occured during Jap file conversion!");
			if (e.getMessage()!= null){
				System.out.println(e.getMessage());
			}			
			System.out.println("Jar to Cap conversion failed!");
			return;			
		}
		System.out.println("Cap file length is : " + conv.offset );
		fos.close();									
		jar.close();
		System.out.println("Jar to Cap conversion succeed...");
	}

	/**
	 * Print help message when command line is invalid 
	 */
	public static void printHelp() 
	{
		System.out.println("JarToCap usage:");        
		System.out.println("    -help: print the JarToCap tool usage");
		System.out.println("    -jar [input JAR file path]: the JAR file location");
		System.out.println("    -out [output CAP file path]: the CAP file to build");
		System.out.println("    -addop200header: add the OpenPlatform 2.0 TAG and length header");
		System.out.println("    -addop201header: add the OpenPlatform 2.0.1 TAG and BER coded length header");
		System.out.println("");
	}

	/**
	 * Read a specific Jar element, extract associated Cap file
	 * element and write it into out stream.
	 * @param jar ZipFile.
	 * @param entryName Jar element to convert
	 */
	private void readJarEntry(ZipFile jar, String entryName) 
	throws Exception{	
		// Marks the start of this entry for the size reading that follows.
		prevOffset = offset;
		byte buffer[] = new byte[25];
		ZipEntry entry = jar.getEntry(entryName);
		if (entry == null){
			throw new Exception("Jar element not found \"" + entryName + "\" !");
		}
		InputStream is = jar.getInputStream(entry);
		// When the zip does not know the entry size, this is -1, the loop is skipped and the
		// warning is printed.
		int bytesRemaining = (int)entry.getSize();
		System.out.print("- Reading: " + entry.getName());		
		System.out.println("\t  Size = " + bytesRemaining);
		System.out.print("  Processing");
		int bytesRead = 1;
		while((bytesRemaining > 0)&& (bytesRead > 0)){
			bytesRead = is.read(buffer);
			capStream.write(buffer,0,bytesRead);
			offset += bytesRead;
			bytesRemaining -= bytesRead;
			System.out.print(".");
		}
		capStream.flush();
		if (bytesRemaining == 0){
			System.out.println("done");
		}else{
			System.out.println("Warning: cannot read the entire Jar Entry!");
		}
		is.close();
	}

	/**
	 * Write the converted Cap file
	 * @param capOut Output stream.
	 */
	public void writeCap(OutputStream capOut){
		try {			
			// An IOException is printed, not rethrown, so the caller carries on.
			capOut.write(capStream.toByteArray());
		}catch(IOException e){
			System.out.println("An IOException raised while writing Cap to out stream : " + e.getMessage());
		} 

	}

}
