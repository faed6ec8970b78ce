/*
 * Shows a modal About dialog with the product name and the full version of four packages, both
 * read through ManifestReader, above an OK button that hides it. setLocation() centres the box
 * using the size fixed by pack() in the constructor.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.util.ManifestReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box of JCardManager: product name and versions of its components.
 */
public class JCardManagerAboutBox extends JDialog implements ActionListener
{
	JButton btOk = new JButton("OK");

	public JCardManagerAboutBox(JFrame frame)
	{
		super(frame, "About", true);
		String[] packages = { "com.velnetia.tools.gemxpresso.pilot", "com.velnetia.tools.converter",
			"com.velnetia.tools.gemxpresso.project", "com.velnetia.tools.gxploader" };
		// One grid row per package version plus one for the product name, so the labels stack in a
		// single column.
		JPanel paText = new JPanel(new GridLayout(packages.length + 1, 1));
		paText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		paText.add(new JLabel(ManifestReader.getProductName("com.velnetia.tools.gemxpresso.pilot")));
		for (int i = 0; i < packages.length; i++)
			paText.add(new JLabel(ManifestReader.getFullVersion(packages[i])));
		JPanel paButton = new JPanel();
		btOk.addActionListener(this);
		paButton.add(btOk);
		getContentPane().add(paText, BorderLayout.CENTER);
		getContentPane().add(paButton, BorderLayout.SOUTH);
		setResizable(false);
		pack();
	}

	/** Centre the box in the screen. */
	public void setLocation()
	{
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using the packed size; for example, a 1280-pixel-wide screen and a
		// 300-pixel-wide box give x = (1280 - 300) / 2 = 490.
		setLocation((dimScreen.width - getWidth()) / 2, (dimScreen.height - getHeight()) / 2);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Hides the dialog without disposing it, so the same instance can be shown again.
		setVisible(false);
	}
}
