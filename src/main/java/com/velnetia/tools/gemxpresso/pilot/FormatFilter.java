package com.velnetia.tools.gemxpresso.pilot;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** FormatFilter accepts directories and files with a given extension
*/
public class FormatFilter extends FileFilter{

   /**
    * Compared with a lower-cased suffix, so only a lower-case format can match.
    */
   String format;
   String description;

   /** Constructs a FormatFilter with a specific parameters.
    * @param format The file name extension without '.';
    * @param description The description of the type of file.
    */
   public FormatFilter( String format, String description) {
      this.format = format;
      this.description = description;
   }
   
   /** Checks if the tested file parameter is allowed by this filter.
     * @param file The file tested.
     * @return <code>boolean</code> True if the
     *  file is allowed, else false.
     */
   public boolean accept( File file) {
      // Directories always pass so the chooser can navigate into them.
      boolean verif = file.isDirectory();
      if (!verif) {
         String filenameSuffix = getSuffix( file);
         // Files without a suffix are rejected.
         if ( filenameSuffix != null) {
            verif = filenameSuffix.equals( this.format);
         }
      }
      return verif;
   }
	
   /** Return the description of the filter.
     * @return String description.
     */
   public String getDescription() {
      return this.description;
   }
	
   /** Return the extension format of the filter.
     * @return A string representing the format.
     */
   public String getExtension() {
      return this.format;
   }

   /** Return the extension format of a file.
     * @param file The file from which get the filenameSuffix.
     * @return filenameSuffix String representing the literal extension format.
     */
   public String getSuffix( File file) {
      String filenameSuffix = null;
      String currentWDpath = file.getPath();
      int cut = currentWDpath.lastIndexOf('.');
      // A dot at index 0 or at the end yields no suffix: ".profile" and "a." give null, while
      // "App.CAP" gives "cap".
      if (cut > 0 && cut < currentWDpath.length()-1) {
         filenameSuffix = currentWDpath.substring( cut+1).toLowerCase();
      }
      return filenameSuffix ;
   }
	
}
