/*
 * English resource bundle holding the project editor's labels, tooltips and dialog texts, keyed by
 * name. Dialog texts come in pairs that share a prefix, one key ending in .message for the body
 * and one in .title for the caption, such as noTargetCard.message and noTargetCard.title. Under
 * the standard ResourceBundle naming rule, the _en suffix makes getBundle pick this class for
 * English locales when the base name ProjectEditorBean_Res is requested.
 */
package com.velnetia.tools.gemxpresso.project;

import java.util.ListResourceBundle;

/**
 * Declares no constructor, so the implicit public no-argument one lets ResourceBundle.getBundle
 * create it by reflection.
 */
public class ProjectEditorBean_Res_en extends ListResourceBundle {
    /**
     * Each row is a two-element pair with the key first and the text second; a null in either
     * place makes ListResourceBundle fail when it builds its lookup table. The array is created as
     * String[][] and typed as Object[][] to match getContents.
     */
    static final Object[][] contents = new String[][] {
	{"Project_name", "Project name file"}, {"Class_path", "Class directory"}, {"Package", "Package name"}, {"Package_AID", "Package AID"}, {"Version", "Version"},
	{"Select_cards", "Select cards ..."}, {"Add_Applet", "Add"}, {"Remove_Applet", "Remove"},
	{"Name_Applet", "Applets in the selected package :"}, {"Name_Class", "Class in the selected package :"}, {"Applet_AID", "Applet AID :"},
	{"Remove_Export", "Remove"}, {"Add_Export", "Add..."}, {"Remove_Deploy", "Remove"}, {"New_Deploy", "New..."}, {"Add_Deploy", "Add..."},
	{"Applets_AID", "Default AIDs "}, {"Select_the_deployment", "Select the deployment file"}, {"Deployment_files", "Deployment files"},
	{"Integer_supported", "Support Integer type"}, {"Disabled_card", "Disable conversion for this target"}, {"Libraries_Export", "Linked Libraries paths"},
	{"Output_path", "Output path"}, {"FileDlg_Export", "Select the export library directory"},
	{"Select_the_project", "Select the project name"}, {"txtName.tooltip", "Project file name"},
	{"txtClass.tooltip", "The path of class files"}, {"txtAid.tooltip", "5 to 16 decimal, hex or octal numbers separated by colons"},
	{"txtMajor.tooltip", "Major number of the version of the package"}, {"txtMinor.tooltip", "Minor number of the version of the package"},
	{"butParcourir.tooltip", "Selection of the project file name"}, {"txtAppletName.tooltip", "Name of the applet"},
	{"txtAppletAid.tooltip", "AID of the applet"}, {"butAppletAdd.tooltip", "Add the applet description"},
	{"butAppletRemove.tooltip", "Remove the selected applet"}, {"targets.text", "Target cards for this conversion"},
	{"cardsNotSupported.message", "Cards not supported by current platform : "}, {"cardsNotSupported.title", "Editor Project Warning "},
	{"noTargetCard.message", "At least one card must be selected for conversion."}, {"noTargetCard.title", "Editor Project error "},
	{"lex.tooltip", "List of exports file directories"}, {"txtOut.tooltip", "Output path"},
	{"chkInteger.tooltip", "Instruct the Converter to support 32-bit integer for this card type"},
	{"chkDisabled.tooltip", "Disable the card for the conversion"}, {"listApplets.tooltip", "List of applets of the package"},
	{"butAddEx.tooltip", "Add an export file path"}, {"butRemoveEx.tooltip", "Remove an export file path"},
	{"butCardsSelect.tooltip", "To select target cards from supported cards"}, {"listDeploy.tooltip", "List of deployment's files"},
	{"butOut", "..."}, {"FileDlg_Output", "Select the output path"}, {"Select_Name", "Select the project file name"},
	{"Select_Out", "Select the output path"}, {"Select_Class", "Select the class path"},
	{"projectFileNotFound.message", "Project File not found"}, {"projectFileNotFound.title", "Editor Project Error"},
	{"pathNotSupported.message", "Path name not supported"}, {"pathNotSupported.title", "Editor Project Error"},
	{"projectFileNotFoundAndWillBeCreated.message", "Project File not found. Would you like to create a new Project ?"},
	{"projectFileNotFoundAndWillBeCreated.title", "Editor Project"}, {"appletsNotFound.message", "There is nothing to convert"},
	{"appletsNotFound.title", "Editor Project Error"}, {"packageAidNotDefined.message", "Package AID not defined"},
	{"packageAidNotDefined.title", "Editor Project Error"}, {"versionNotDefined.message", "Version not defined"},
	{"versionNotDefined.title", "Editor Project Error"}, {"noNameErreur.message", "The project name is necessary to save"},
	{"noNameErreur.title", "Editor Project Error"}, {"Deployment", "Update deployment file ..."},
	{"projectNameIncorrect.message", "Project file path incorrect (check if it contains spaces)"},
	{"projectNameIncorrect.title", "Editor Project Error"}};

	/**
	 * Returns the shared static array itself; ListResourceBundle reads it once, on the first
	 * lookup, to fill its key table, so later changes to the array's elements may not show up.
	 */
	public Object[][] getContents() { return contents; }
}
