/*
 * Converts file paths between absolute form and a form relative to one static reference directory
 * held in referencePath, which every conversion reads. setReferencePath, or the two-argument
 * getRelativePath, sets that directory first; until then getRelativePath returns the input with
 * separators normalized. Each input is first normalized so both slash kinds become the platform
 * separator. Results pass through toUTF, which re-encodes the string and gives relative results a
 * leading ".". main and tester run sample paths through a relative-then-absolute round trip and
 * print both.
 */
package com.velnetia.tools.gemxpresso.project;

import com.velnetia.util.trace.Tracer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

public class PathConverter {

    /**
     * Shared by all callers and kept between calls; null until a reference is set, and stored as
     * given, not made absolute.
     */
    private static String referencePath = null;

	/**
	* Logger
	*/	
	protected static Tracer cTracer = new Tracer((PathConverter.cachedPathConverterClass!=null) ? PathConverter.cachedPathConverterClass : (cachedPathConverterClass=loadClass("com.velnetia.tools.gemxpresso.project.PathConverter")));


	/**
	 * 
	 * static intern class obtainer 
	 */
	static Class cachedPathConverterClass;
	/** 
	 * Loads a class by name with Class.forName(...).
	 * @param aClassName String : the requested class
	 * @return Class : the loaded class
	 * @see Class
	 */
	static Class loadClass(String aClassName){
		try {
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException fatal) {
			// Rethrowing as an unchecked Error lets loadClass be called from the static cTracer
			// initializer, which cannot throw a checked exception.
			throw new NoClassDefFoundError(fatal.getMessage());			
		}
	}



    /**
     * Every member is static; the constructor is reachable only from inside the class, as main
     * does.
     */
    private PathConverter() {}


    /**
     * Only paths starting with "./" or "../", or equal to "." or "..", are joined to
     * referencePath; any other path is resolved by File against the working directory, so the
     * result does not depend on the reference.
     */
    public static String
    getAbsolutePath(String relativePath) throws
                                        UnsupportedEncodingException {
        String relPath;
        // Returns the stored reference as is, without making it absolute and without toUTF.
        if (relativePath.equals(".")) return referencePath;

        relPath = toCorrectFileSeparator(relativePath);
        File  absFile = new File(relPath);



        if (relPath.startsWith("."+File.separator) ||
           relPath.startsWith(".."+File.separator) ||
           relPath.equals(".") || relPath.equals("..")) {
            // Example: reference /opt/ref and "./out" give "out" and then /opt/ref/out. A "../x"
            // path keeps its dots, giving /opt/ref/../x, because getAbsolutePath does not
            // canonicalize.
            if (relPath.startsWith("."+File.separator)) relPath = relPath.substring(2);
            absFile = new File(referencePath, relPath);
        }
        cTracer.debug("getAbsolutePath",referencePath + "+"+relPath + "="+absFile.getAbsolutePath());
        return toUTF(false, absFile.getAbsolutePath());
    }


    public static String
    getRelativePath(String absPath) throws
                                    UnsupportedEncodingException {

        cTracer.debug("PathConverter","referencePath="+referencePath);
        cTracer.debug("PathConverter","absPath="+absPath);

        String     relPath = null;
        String ref    = toCorrectFileSeparator(absPath);


        if (referencePath == null) return toUTF(true, ref);
        if (ref == null)           return null;
        // Comparisons here and below ignore case, so a reference and a path that differ only in
        // case count as the same directory.
        if (ref.equalsIgnoreCase(referencePath)) return ".";

        StringBuffer relPathSB      = new StringBuffer();
        StringBuffer scommunSB      = new StringBuffer();
        String delim                = System.getProperty("file.separator");
        // StringTokenizer skips empty tokens, so a leading separator produces no token and the
        // leading components are matched one by one until the first mismatch.
        StringTokenizer refStk      = new StringTokenizer(referencePath, delim);
        StringTokenizer abs         = new StringTokenizer(ref, delim);
        boolean difference          = false;
        while (refStk.hasMoreTokens() && abs.hasMoreTokens() && !difference) {
            String absStr  = abs.nextToken();
            String refStk1 = refStk.nextToken();
            if (!(difference = !(refStk1.equalsIgnoreCase(absStr)))) {
                scommunSB.append(absStr);
                scommunSB.append(delim);
            }
        }

        cTracer.debug("PathConverter","commun="+scommunSB);
        // With no shared first component (for example a different drive letter), the normalized
        // absolute path is returned without a "." prefix.
        if (scommunSB.length() == 0) {
            return toUTF(false, ref);
        }
        String scommun = scommunSB.toString();
        // Drops the trailing delimiter and restores the leading separator the tokenizer lost, so
        // scommun takes the same form as File.getPath(): "opt/" becomes "/opt".
        if (scommun.endsWith(File.separator)) {
            scommun = (scommunSB.toString()).substring(0, scommunSB.length()-1);
        }
        if (ref.startsWith(File.separator)) {
            scommun = File.separator + scommun;
        }


        cTracer.debug("PathConverter","absPath="+ref+ " delim="+delim+" scommun="+scommun+"*");
        File cash = new File(referencePath);
        boolean fini = false;

        String   saux   = cash.getPath();

        boolean comparaison = scommun.equalsIgnoreCase(saux);
        // climb from the reference directory up to the common prefix, one ".." per level
        while (!fini && !comparaison) {
             String ppath = cash.getParent();
            cTracer.debug("PathConverter","file="+cash.getAbsolutePath()+ "parent="+ppath);
             cash = new File(ppath);
             // Stops climbing once the parent is the root, whose own parent is null.
             if (cash.getParent() == null) {
                 fini = true;
             }
             relPathSB.append("..");
             if (!fini) {
                 if (ppath.endsWith(File.separator)) {
                     ppath = ppath.substring(0,ppath.length()-1);
                 }
                 comparaison = scommun.equalsIgnoreCase(ppath);
                 cTracer.debug("PathConverter","parent="+ppath);
                 // A delimiter goes between ".." segments only while the common prefix has not
                 // been reached, so the result never ends with a separator before the remainder.
                 if (cash.getParent() != null && new File(cash.getParent()) != null &&
                     !comparaison) {
                     cTracer.debug("PathConverter","parent = "+ppath+ " relPath="+relPathSB);
                     relPathSB.append(delim);
                 }
             }
        }

        cTracer.debug("PathConverter","scommun="+scommun+" absPath="+ref);
        // The remainder starts with a separator. Example: reference /opt/ref/a and path /opt/x/y
        // give common prefix "/opt", two climbs giving "../..", and remainder "/x/y", so the
        // result is "../../x/y".
        String reste        = ref.substring(scommun.length(), ref.length());
        relPathSB.append(reste);
        relPath             = relPathSB.toString();
        cTracer.debug("PathConverter","absPath="+ref+ " relPath="+relPath);
        cTracer.debug("PathConverter","reste="+reste+" ref="+referencePath);
        return toUTF(true, relPath);
    }




    /**
     * Overwrites the shared referencePath as a side effect, without the file-name trimming that
     * setReferencePath does; if either argument is null, absPath is returned unchanged and the
     * reference is left alone.
     */
    public static String
    getRelativePath(String reference, String absPath) throws
                                                                  UnsupportedEncodingException {
        if (reference != null && absPath != null) {
            referencePath = PathConverter.guillemeter(reference);
            return PathConverter.getRelativePath(absPath);
        }
        return absPath;
    }


    private static String 
    guillemeter(String aStr) {
        // Returns its argument unchanged; every stored or compared path passes through here.
        return aStr; 
    }


    /**
    * Premier test. voir le nombre de mauvaises conversion possible.
    */
    public static void main(String args[]) {
        boolean windows = false;
        if (File.separator.equals("\\")) windows = true;
        char slash = File.separatorChar;

        String rootUnix = slash+"opt";





        String fileProfil =null;

        // Init du tracer avec ce niveau.
        Properties prop = new Properties();
        // Sets the tracer to level 8 for this package and sends it to stdout, so the debug lines
        // in the conversions are printed.
        prop.put("velnetia.Tracer.packagesList","com.velnetia.tools.gemxpresso.project:8");
        prop.put("velnetia.Tracer.LevelForStdout","8");
        prop.put("velnetia.Tracer.isCondensed","true");
        Tracer.init(prop);

        
        PathConverter test = new PathConverter();
        String rootWin = "";
        String root = rootUnix;
        // On Windows the samples use drive roots, so the "D:" path has no component in common with
        // the "C:" reference; elsewhere rootWin is empty and root is /opt.
        if (windows) {
          rootWin  = "C:";
          root = "D:";
        }


        fileProfil  = rootWin+slash+"WINNT"+slash+"Profiles"+slash+ "jdoe" + slash +".jbuilder";
        test.setReferencePath(rootWin+slash+"temp"+slash+"un deux");
        tester(test, rootWin+slash+"temp"+slash+"un deux"+slash+"juste un test");
        test.setReferencePath(fileProfil);
        System.out.println("----------------------");
        // The embedded backslash checks that toCorrectFileSeparator turns both kinds of slash into
        // the platform separator.
        tester(test, rootWin+slash+"WINNT\\Profiles"+slash+"jdoe"+slash +"tutu"+slash+"titi");
        tester(test, rootWin+slash+"WINNT\\Profiles"+slash+"jdoe"+slash +".jbuilder"+slash+"GXP211_IS");
        tester(test, rootWin+slash+"WINNT"+slash+"Profiles"+slash+"jdoe"+slash +".jbuilder"+slash+"GXP211_IS"+slash+"toto"+slash+"titi");
        tester(test, rootWin+slash+"WINNT"+slash+"Profiles"+slash+"jdoe");
        tester(test, rootWin+slash+"WINNT"+slash+"Profiles"+slash+"jdoe"+slash+"tutu"+slash+"titi");
        tester(test, rootWin+slash+"temp"+slash +"tutu" + slash + "titi");
        tester(test, root+slash+"temp"+slash +"tutu"+ slash + "titi");

        test.setReferencePath(rootWin+slash+"WINNT"+slash+"Profiles"+slash+"jdoe"+slash+"projet");
        tester(test, rootWin+slash+"velnetia"+slash+"gemxpressorad3"+slash+"exampels"+slash+"oppurse"+slash+"src");

        try {
            System.out.println("TEST ABSOLUTE ."+slash+"out=" +PathConverter.getAbsolutePath("." + slash+"out"));
        }
        catch (Exception e) {
            System.out.println("TEST ABSOLUTE " +e );

        }

    }

    public static void
    setReferencePath(String aValue) {
        aValue = guillemeter(aValue);
        File cash = new File(aValue);
        // isDirectory is false for a missing path too, so any path that is not an existing
        // directory is taken as a file and replaced by its absolute parent: /home/u/.jbuilder
        // becomes /home/u.
        if (!cash.isDirectory()) {
            String fileName = cash.getName();
            String absPath = cash.getAbsolutePath();
            // Subtracting one also drops the separator that comes before the file name.
            absPath = absPath.substring(0, absPath.lastIndexOf(fileName)-1);
            aValue = absPath;
        }
        referencePath = aValue;
    }
 

    public static void
    tester(PathConverter test, String abs) {
        String path2 = "";
        System.out.println("---------------------- abs="+abs);
        String testChange = abs;
        try {
            // Prints the relative form, then turns it back into an absolute path so it can be
            // compared by eye with the input on the "TEST INVERSE" line.
            path2  = PathConverter.getRelativePath(abs);
            System.out.println("resultat = "+ path2);
            path2 = PathConverter.getAbsolutePath(path2);
        }
        catch (UnsupportedEncodingException e) {
            System.out.println("UnsupportedEncodingException main"+e);
        }
        System.out.println("TEST INVERSE "+ path2 + " = "+ testChange);
    }

    protected static String toCorrectFileSeparator(String aPath) {
        String retour = null;
        // On Unix this also turns backslashes inside names into separators.
        retour = (aPath.replace('\\', File.separatorChar)).replace('/',File.separatorChar);
        retour = guillemeter(retour);
        return retour;

    }

    public static String
    toUTF(boolean relative, String path) throws UnsupportedEncodingException {
        String original = path;
        // Encodes and decodes with the platform default charset.
        String result = new String(path.getBytes());
        if (relative) {
            // Only a relative result that starts with a separator gets a "." prefix: "/sub"
            // becomes "./sub", while "../x" stays as it is.
            if (!result.startsWith(".")) {
                if (result.startsWith(File.separator)) {
                    result  = "." + result;
                }
            }
        }

        return (result);
    }


}
