// Stands in for the GemXpresso Simulation Environment GUI (GSEGuiLauncher), run as its own program.
package com.velnetia.javacard.gse.gui;

/**
 * GSE GUI launcher: names itself and the arguments it was started with.
 */
public class GSEGuiLauncher {

	/**
	 * @param args the launcher options (-noposition, -conf &lt;file&gt;)
	 */
	public static void main(String[] args) {
		StringBuffer line = new StringBuffer("GSEGuiLauncher");
		for (int i = 0; i < args.length; i++)
			line.append(' ').append(args[i]);
		System.out.println(line.toString());
	}
}
