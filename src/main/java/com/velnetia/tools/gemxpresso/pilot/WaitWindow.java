/*
 * Borderless window, optionally owned by a frame, that shows a message label above an image loaded
 * from waitLoading.gif, nested in two etched panels. The constructor lays out the parts in jbInit,
 * replaces the default label text with the given one, sets the image and packs to the preferred
 * sizes.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class WaitWindow extends JWindow {

  String message;
  JLabel jLabel1 = new JLabel();
  JPanel jPanel1 = new JPanel();
  Border border1;
  JPanel jPanel2 = new JPanel();
  CardLayout cardLayout1 = new CardLayout();
  CardLayout cardLayout2 = new CardLayout();

    /**
     * Field initializers run right after super(frame) and before jbInit, including those declared
     * after the no-argument constructor. So the image and jLabel2 already exist when the
     * constructor uses them.
     */
    ImageIcon imageWait = GxpUI.get().loadImage(this,"waitLoading.gif", "");

	public WaitWindow()
  {
	  // Delegates with no owner frame and a fixed message.
	  this(null, "coucou");
  }
  int value = 0;
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel2 = new JLabel();
	public WaitWindow(Frame frame, String text) {

  	  super(frame);
	  try {
  	        jbInit();
			jLabel1.setText(text);
			jLabel2.setIcon(imageWait);
	  } catch( Exception e ) {
			e.printStackTrace();
	  }

	  pack();
	  repaint();
	}

	private void jbInit() throws Exception {
    border1 = BorderFactory.createCompoundBorder(new EtchedBorder(0, Color.white, new Color(134, 134, 134)),BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jLabel1.setFont(new Font("Dialog", 0, 15));
    jLabel1.setMaximumSize(new Dimension(287, 68));
    jLabel1.setMinimumSize(new Dimension(287, 68));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    // Overwritten by the constructor's text argument.
    jLabel1.setText("Loading ...");
    // Each CardLayout holds a single card, which it shows, so its gaps act as margins: 2 pixels
    // around the outer panel and 5 around the inner one.
    this.getContentPane().setLayout(cardLayout2);
    jPanel1.setLayout(borderLayout1);
    jPanel1.setBorder(border1);
    jPanel2.setLayout(cardLayout1);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setMinimumSize(new Dimension(315, 150));
    cardLayout2.setHgap(2);
    cardLayout2.setVgap(2);
    cardLayout1.setHgap(5);
    cardLayout1.setVgap(5);
    this.getContentPane().setBackground(Color.black);
    jLabel2.setMaximumSize(new Dimension(350, 120));
    jLabel2.setMinimumSize(new Dimension(350, 120));
    jLabel2.setPreferredSize(new Dimension(350, 120));
    this.getContentPane().add(jPanel2,  "jPanel2");
    jPanel2.add(jPanel1,  "jPanel1");
    jPanel1.add(jLabel1,  BorderLayout.NORTH);
    jPanel1.add(jLabel2,  BorderLayout.CENTER);
  }
}
