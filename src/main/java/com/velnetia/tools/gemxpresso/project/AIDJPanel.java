/*
 * Shows the classes of a package in a three-column table (selection flag, class name, applet AID)
 * and moves applet data between that table and a GemXpresso project. setAppletList, setGxpProject
 * and setAppletsAndGxpProject each refill the shared data array. Each then calls createTable,
 * which builds a new model over the array, swaps in the new table and runs updateRealApplets. That
 * step checks every class against the output directory, recomputes each row's flag and blanks the
 * AIDs of non-applets. The model reads realApplets back to decide which cells are editable, and
 * updateGxpProject writes the selected rows back into a project.
 */
package com.velnetia.tools.gemxpresso.project;

import com.velnetia.tools.gemxpresso.generated.AppletInfo;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.PackageInfo;
import com.velnetia.tools.gemxpresso.generated.proxy.PackageInfoPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.components.text.GTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel used to set applet AIDs. It displays the classes of a package in a
 * JTable (selection flag, class name, default applet AID).
 * Each update of the list rebuilds the table data and replaces the
 * displayed table with a new one. Default applet AIDs are derived from
 * the package AID.
 */
public class AIDJPanel extends JPanel {

    /**
     * Placeholder prefix for generated AIDs when no package AID is known; getAidApplet appends "
     * 0" and the 1-based row number to it.
     */
    public static final String NO_AID_TEXT = "01 02 03 04 05 06" ;

    private static ResourceBundle res = ResourceBundle.getBundle( "com.velnetia.tools.gemxpresso.project.ProjectEditorBean_Res_en" );

    /**
     * Recreated by every createTable call and shares the panel's data array.
     */
    MyTableModel myModel ;
    JTable table ;
    /**
     * Rows of {Boolean selected, String class name, String AID}; each set method replaces this
     * array before calling createTable.
     */
    Object [][] data ;

    private String packageAid = "" ;
    private String packageName = "";
    private File outDirectoryFile = null ;
    /**
     * Class names from column 1 that ProjectEditorBean.isAppletClass accepted;
     * MyTableModel.isCellEditable reads it.
     */
    private Vector realApplets = new Vector() ;
    /**
     * Maps class name to AID from the previous list; backupAppletAids refills it so setAppletList
     * can keep the AIDs of classes that appear again.
     */
    private Hashtable aidTable = new Hashtable() ;

    public AIDJPanel() {
        super() ;
        setLayout( new BorderLayout() ) ;
    }

    /**
     * True only after updateRealApplets has found at least one applet class, so false before any
     * table was built.
     */
    public boolean atLeastOneAppletExists() {
        return realApplets.size() > 0 ;
    }

    public boolean atLeastOneSelectedApplet() {
        boolean result = false ;
        // Reads the model's array, so myModel must exist, which means one of the set methods must
        // have run first; an empty array gives false.
        Object[][] data = myModel.data ;

        if( data == null )
            return( result ) ;

        for( int i = 0 ; i < data.length ; i++ ) {

            if( ( (Boolean) data[i][0] ).booleanValue() ) {
                result = true ;
                break ;
            }
        }
        return( result ) ;
    }

    /**
     * Must run before data is replaced, because it snapshots the current rows, including AIDs
     * edited in the table through the shared array. The old map is discarded, so only the
     * immediately previous list is remembered; with no data the old map is kept unchanged.
     */
    private void backupAppletAids() { // back-up the previous over-written aid

        if( data == null ) return ;

        int num = data.length ;
        aidTable = null ;
        aidTable = new Hashtable( num ) ;

        for( int i=0; i<num; i++ ) {
            aidTable.put( data[i][1], data[i][2] ) ; // key is the classname, value is the aid
        }
    }

    private void createTable() {

        // The model stores a reference to data, not a copy, so later writes such as those in
        // updateRealApplets show in the table.
        myModel = new MyTableModel( this, data ) ;
        table = new JTable( myModel ) ;

        table.setPreferredScrollableViewportSize( new Dimension( 500, 70 ) ) ;
        table.setToolTipText( "Only applets must be set. Other classes are just listed for your information." );
        JScrollPane jsp = new JScrollPane( table ) ;
        setUpAidColumn( table.getColumnModel().getColumn( 2 ) ) ;

        // Drops the previous scroll pane so that only the new table is displayed.
        removeAll() ;
        add( jsp, BorderLayout.CENTER ) ;

        // Runs after the model exists, so its changes to flags and AIDs land in the array that the
        // new table shows.
        updateRealApplets() ;
    }

    /**
     * Builds a default applet AID from the package AID: its first 14 characters,
     * padded with "00 " groups, followed by (10 + appletIndex).
     * Without a package AID, NO_AID_TEXT followed by " 0" and (appletIndex + 1) is returned.
     */
    public String getAidApplet( String packageAid, int appletIndex ) {
        String subPackageAid = packageAid ;

        if( packageAid == null || packageAid.length() == 0 ) {
            // Index 0 gives "01 02 03 04 05 06 01"; from index 9 on the suffix has three digits,
            // as in " 010".
            return( NO_AID_TEXT+" 0"+(appletIndex+1) ) ;
        }
        else if( packageAid.length() > 14 ) {
            // 14 characters are five space-separated byte pairs such as "A0 00 00 00 62".
            subPackageAid = packageAid.substring( 0, 14 ) ;
        }

        subPackageAid += " " ;

        // A short package AID such as "A0 01" becomes "A0 01 " (6 characters) and receives five
        // groups, reaching 21.
        while( subPackageAid.length() < 20 ) {
            // pad with "00 " groups up to at least 20 chars
            subPackageAid += "00 " ;
        }

        // Example: package AID "A0 00 00 00 62 03" (17 chars) is cut to "A0 00 00 00 62" and gets
        // a space (15). Two "00 " groups bring it to 21, and applet index 2 then gives "A0 00 00
        // 00 62 00 00 12".
        String appletAid = subPackageAid+(10+appletIndex) ;

        // the applet AID must differ from the package AID
        if( packageAid.equals( appletAid ) )
            appletAid = appletAid+appletIndex ;

        return( appletAid ) ;
    }

    /**
     * Collects the AIDs of the selected rows of the table.
     * @return java vector of string containing the AIDs of the selected applets
     */
    public Vector getAppletAIDFromTable() {
        // Only selected rows count, and a selected row with a null AID is skipped, so the result
        // can be shorter than the number of selected rows.
        Object[][] data = myModel.data ;
        Vector result = new Vector() ;
        String aid = null ;

        if( data == null ) return( result ) ;

        for( int i = 0 ; i < data.length ; i++ ) {

            // if the current row is an applet
            if( ( (Boolean) data[i][0] ).booleanValue() ) {
                aid = (String) data[i][2] ;

                if( aid != null )
                    result.addElement( aid ) ;
            }
        }
        return( result ) ;
    }

    /**
     * Shows an empty panel in a frame; no data is loaded, so no table is built.
     */
    public static void main( String[] args ) {
        JFrame frame = new JFrame() ;
        AIDJPanel jTest = new AIDJPanel() ;
        frame.getContentPane().add( jTest ) ;
        frame.pack() ;
        frame.setVisible( true ) ;
    }

    public void setAppletList( Vector list, String aidPackage, String pkgName,
            String directoryName ) {

        // Snapshots the current rows before data is overwritten below.
        backupAppletAids() ;

        int length = list.size() ;
        String classname = null ;
        String aid = null ;

        packageAid = aidPackage ;
        setConfig( pkgName, directoryName ) ;
        data = new Object[length][3] ;

        for( int i=0; i<length; i++ ) {
            classname = (String) list.elementAt( i ) ;
            // To keep the previous aid (already set - from aidTable) if it exists
            aid = (String) aidTable.get( classname ) ;
            if( aid == null ) // if no previous aid - generate one -
                aid = getAidApplet( aidPackage, i ) ;
            // Rows start unselected; updateRealApplets recomputes the flag once the table is
            // built.
            setData( i, false, classname, aid ) ;
        }
        createTable() ;
    }

    /**
     * Rebuilds the table from the applets of the gxp project followed by the
     * listed classes not already in the project.
     */
    public void setAppletsAndGxpProject( GemXpressoProject gxpProject, Vector listClasses ) {

        Vector listApplets = new Vector() ;
        packageAid = ( (BeanElement) gxpProject.getPackageName() ).getElementValue() ;
        setConfig( ( (BeanElement) gxpProject.getPackageName() ).getElementValue(),
                ( (BeanElement) gxpProject.getClassFilePath() ).getElementValue() ) ;
        int nbAppletInfo = gxpProject.getPackageInfo().getAppletInfoCount() ;
        int sizeOfParsed = listClasses.size() ;

        AppletInfo appletInfo ;

        String appletName = null ;
        int permitedExistingApplets = 0 ;

        for( int i=0; i<nbAppletInfo; i++ ) {
            appletName = gxpProject.getPackageInfo().getAppletInfo( i ).getName() ;
            listApplets.addElement( appletName ) ;
            // Counts classes that are both in the project and in listClasses, so that each gets
            // one row, not two.
            if( listClasses.contains( appletName ) )
                permitedExistingApplets ++ ;
        }

        data = null ;
        // Example: project applets A and B with listClasses {A, C, D} share one class, giving 2 +
        // 3 - 1 = 4 rows. A and B come first, selected with their project AIDs, then C and D,
        // unselected with empty AIDs.
        data = new Object[nbAppletInfo+sizeOfParsed-permitedExistingApplets][3] ;

        // set all the applet listed in the gxp file
        for( int i=0; i<nbAppletInfo; i++ ) {
            appletInfo = gxpProject.getPackageInfo().getAppletInfo( i ) ;
            // Project applets come first, selected and keeping their stored AIDs.
            setData( i, true, appletInfo.getName(), appletInfo.getAid() ) ;
        }

        // add the applets from the classname table - they aren't listed in the gxp file
        int indexNewApplets = 0 ;
        String classname = null ;

        for( int i=0; i<sizeOfParsed; i++ ) {
            classname = (String) listClasses.elementAt( i ) ;

            // indexNewApplets advances only when setData stores a row, so a null class name leaves
            // no gap between appended rows.
            if( ! listApplets.contains( classname ) &&
                    setData( nbAppletInfo+indexNewApplets, false, classname, "" ) )
                indexNewApplets ++ ;
        }
        createTable() ;
    }

    protected void setConfig( String pkgName, String directoryName ) {
        // Any failure only prints a warning; packageName is set first, and outDirectoryFile keeps
        // whatever value it had reached.
        try{
            // Saves the package name
            packageName = pkgName ;

            // A relative directory is resolved through PathConverter.getAbsolutePath, and
            // updateRealApplets later passes this File to isAppletClass.
            outDirectoryFile = new File( directoryName ) ;

            if( ! outDirectoryFile.isAbsolute() ) {
                String tmp = PathConverter.getAbsolutePath( directoryName ) ;
                outDirectoryFile = new File( tmp ) ;
            }
        }
        catch( Exception exc ) {
            // the package name or output directory is invalid
            System.out.println( "warning : GemXpresso Project not valid (package = "+pkgName+
                    " output directory="+outDirectoryFile+")" ) ;
        }
    }

    /**
     * Fills one row of the data array; rows with a null class name are ignored.
     * @return true if the row was set
     */
    private boolean setData( int lineIndex, boolean isApplet, String className, String aid ) {

        // Only a null class name is rejected; the AID is stored as given, null included.
        if( className != null ) {
            data[lineIndex][0] = new Boolean( isApplet ) ;
            data[lineIndex][1] = className ;
            data[lineIndex][2] = aid ;
        }
        else {
            System.out.println( "Warning : setData ignored (null name or invalid aid) : "+className ) ;
            return( false ) ;
        }
        return( true ) ;
    }

    public void setGxpProject( GemXpressoProject gxpProject ) {
        Vector result = new Vector() ;
        packageAid = ( (BeanElement) gxpProject.getPackageName() ).getElementValue() ;
        setConfig( ( (BeanElement) gxpProject.getPackageName() ).getElementValue(),
                ( (BeanElement) gxpProject.getClassFilePath() ).getElementValue() ) ;
        int nbAppletInfo = gxpProject.getPackageInfo().getAppletInfoCount() ;
        // Unlike setAppletsAndGxpProject, only the project's own applets are listed, all selected.
        data = new Object[nbAppletInfo][3] ;

        AppletInfo appletInfo ;
        for( int i=0; i<nbAppletInfo; i++ ) {
            appletInfo = gxpProject.getPackageInfo().getAppletInfo( i ) ;
            setData( i, true, appletInfo.getName(), appletInfo.getAid() ) ;
        }
        createTable() ;
    }

    private void setUpAidColumn( TableColumn aidColumn ) {
        // Set up the editor for the AID cells.
        GTextField editor = new GTextField() ;
        // AID cells of column 2 are edited through a GTextField wrapped in a DefaultCellEditor.
        DefaultCellEditor editorAid = new DefaultCellEditor( editor ) ;

        aidColumn.setCellEditor( editorAid ) ;

        // Set up tool tips for the AID cells.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() ;
        renderer.setToolTipText( "Click for define default applet AID" ) ;
        aidColumn.setCellRenderer( renderer ) ;

    }

    /**
     * updating the gxpProject with the aids cell value
     */
    public void updateGxpProject( GemXpressoProject updatedGxpProject ) {

        if( updatedGxpProject == null )
            return ;

        // Commits a cell still being edited into the model; otherwise the last typed AID would not
        // be read below.
        if( table.getCellEditor() != null ) {
            table.getCellEditor().stopCellEditing() ;
        }

        String appletName = null ;
        String appletAid = null ;

        Object[][] data = myModel.data ;
        PackageInfo packageInfo = updatedGxpProject.getPackageInfo() ;
        PackageInfoPx packageInfoPx = new PackageInfoPx( packageInfo ) ;

        // The project's applet list is cleared before the rows are read, so with no data the
        // project ends up with no applets. Otherwise it then holds exactly the selected rows, in
        // table order.
        packageInfoPx.clearAppletInfoCount() ;

        if( data == null )
            return ;

        int length = data.length ;

        for( int i=0; i<length; i++ ) {

            // check is selected
            if( ( (Boolean) data[i][0] ).booleanValue() ) {
                appletName = (String) data[i][1] ;
                appletAid = (String) data[i][2] ;

                packageInfoPx.addAppletInfo( appletName, appletAid ) ;
            }
        }
    }

    private void updateRealApplets() {
        // Rebuilt from scratch on each call; if an exception is thrown mid-loop, the list keeps
        // only the classes checked so far.
        realApplets.removeAllElements() ;
        try {
            if( data != null ) {
                int length = data.length ;
                boolean isAnApplet = false ;
                String appletClassName = null ;
                String className = null ;
                // Example: packageName "pkg/sub" on a system whose separator is '/' and row
                // "Wallet.class" give the class name "pkg.sub.Wallet".
                String dottedPackageName = packageName.replace( File.separatorChar, '.' ) ;

                for( int i = 0 ; i < length ; i++ ) {
                    appletClassName = (String) data[i][1] ;
                    int j = appletClassName.lastIndexOf( ".class" ) ;

                    className = dottedPackageName+"." ;
                    if( j != -1 )
                        className += appletClassName.substring( 0, j ) ;
                    else
                        className += appletClassName ;

                    isAnApplet = ProjectEditorBean.isAppletClass( outDirectoryFile, className ) ;

                    if( isAnApplet )
                        realApplets.addElement( appletClassName ) ;
                    else
                        data[i][2] = "" ;

                    // The flag is recomputed here from isAnApplet and the AID column, overriding
                    // the value each set method stored.
                    data[i][0] = new Boolean( isAnApplet && data[i][2] != "" ) ;
                }
                validate() ;
            }
        }
        catch( Exception exc ) {
            System.out.println( "Warning : gxp project not valid"
                    +" package="+packageName
                    +" out directory="+outDirectoryFile ) ;
        }
    }

    /**
     * Table model over a rows-by-three array whose editability depends on the owning panel's
     * realApplets.
     */
    static class MyTableModel extends AbstractTableModel {
        private final AIDJPanel owner ;
        final String[] columnNames =
            new String[] {"Is applet", "Class name", "Default applet AID"} ;

        private int[] columnFix = new int[] {0, 2, 1} ;
        Object[][] data = {
            {new Boolean( false ), "Mary", "1010101010101"},
            {new Boolean( true ), "Alison", "21212121212121212"},
            {new Boolean( false ), "Kathy", "333333333333333"},
            {new Boolean( false ), "Mark", "454545454545"},
            {new Boolean( false ), "Angela", "787878787878"}} ;

        public final Object[] longValues = {new Boolean( "true" ), "Andrews", "01212121212121212121"} ;

        public MyTableModel( AIDJPanel owner ) {
            super() ;
            this.owner = owner ;
            data = new Object[0][3] ;
        }

        public MyTableModel( AIDJPanel owner, Object[][] data ) {
            super() ;
            this.owner = owner ;
            this.data = data ;

            if( data == null ) {
                data = new Object[0][3] ;
            }
        }

        /**
         * The column type is taken from row 0, so the Boolean column 0 is drawn by JTable as a
         * check box.
         */
        public Class getColumnClass( int c ) {
            return( getValueAt( 0, c ).getClass() ) ;
        }

        public int getColumnCount() {
            return columnNames.length ;
        }

        public String getColumnName( int col ) {
            return columnNames[col] ;
        }

        public int[] getFixColumn() {
            return( columnFix ) ;
        }

        public int getRowCount() {
            return data.length ;
        }

        public Object getValueAt( int row, int col ) {
            return data[row][col] ;
        }

        public boolean isCellEditable( int row, int col ) {
            boolean result ;

            // Only the selection flag, and the AID of a selected row, reach the realApplets check
            // below; class names are never editable.
            if( ( col == 1 ) || ( ( col == 2 ) && ( ! ( (Boolean) getValueAt( row, 0 ) ).booleanValue() ) ) ) {
                // class name editing always false + Aid if the applet is non chosen
                result = false ;
            }
            else { // otherwise editable only for real applet classes
                String classnameTmp = (String) getValueAt( row, 1 ) ;
                result = owner.realApplets.contains( classnameTmp ) ;
            }
            return result ;
        }

        private void printDebugData() {

            int numRows = getRowCount() ;
            int numCols = getColumnCount() ;

            for( int i=0; i < numRows ; i++ ) {
                System.out.print( "    row "+i+":" ) ;

                for( int j=0; j < numCols ; j++ ) {
                    System.out.print( "  "+data[i][j] ) ;
                }
                System.out.println() ;
            }

            System.out.println( "realApplets = "+owner.realApplets+
                    "--------------------------" ) ;
        }

        /**
         * Writes straight into the shared array, which backupAppletAids, getAppletAIDFromTable and
         * updateGxpProject read later.
         */
        public void setValueAt( Object value, int row, int col ) {
            data[row][col] = value ;
            fireTableCellUpdated( row, col ) ;
        }
    }
}
