/*
 * Panel with two CardExplorer trees, one for packages and one for applets and card managers, plus
 * a refresh button. Pressing refresh clears both trees and starts a worker thread that holds
 * ServicePilot.Lock while it works. The worker calls scanCard on the pilot's current card service
 * by reflection and copies the non-null results into data. It then fills the trees through
 * reflective getter calls on each result. setPilot must be called first, because scan does nothing
 * without a pilot.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.cardexplorer.CardExplorer;
import com.velnetia.tools.gemxpresso.GemXpressoService;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.trace.Tracer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import opencard.core.service.CardService;

public class TargetJPanel extends JPanel implements Runnable, ActionListener {

	/**
	 * targetJPanelClass is declared later with no initializer, so it is still null here, and the
	 * class stored in it by this expression keeps that value.
	 */
	private static Tracer ctracer = new Tracer(TargetJPanel.targetJPanelClass != null ? TargetJPanel.targetJPanelClass : (TargetJPanel.targetJPanelClass = classForName("com.velnetia.tools.gemxpresso.pilot.TargetJPanel")));
	public static String selectedElement;

    JPanel paMain;
	JScrollPane jsp;
	JButton btRefresh;

	CardExplorer packageTree;
	CardExplorer appletTree;
	
	/**
	 * Replaced by a fresh vector on each scan in run, then read by initTree.
	 */
	Vector data = new Vector();

    protected ServicePilot pilot;
	protected int numberOfTerminal = 0;
	protected boolean firstTerminal = true;

    public TargetJPanel(){
		initComponent();
	}
	
	static Class targetJPanelClass;

 
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * in a static field initializer, which cannot throw checked exceptions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


	public void cleanTree(){

	}


	private void initComponent(){

			GridBagLayout gridBagLayout1 = new GridBagLayout();
			GridBagConstraints gridbagConstraints1 = new GridBagConstraints(); 
		
            packageTree = new CardExplorer("Package view");

            appletTree = new CardExplorer("Applet view");

			ImageIcon ii = GxpUI.get().loadImage(this, "find16.gif", "");
			btRefresh = new JButton(ii);
			btRefresh.setToolTipText("Refresh");
			btRefresh.addActionListener(this);		

			paMain = new JPanel(gridBagLayout1);
			
			// RELATIVE puts the package tree next-to-last in its row, and REMAINDER below ends the
			// row with the applet tree; both share extra space equally.
			gridbagConstraints1.gridwidth = GridBagConstraints.RELATIVE;
			gridbagConstraints1.weightx = 1;
			gridbagConstraints1.weighty = 1;
			gridbagConstraints1.fill = GridBagConstraints.BOTH;
			gridbagConstraints1.insets = new Insets(5, 5, 5, 5);
			paMain.add(packageTree.getComponent(), gridbagConstraints1);
			// GridBagLayout copies the constraints on each add, so editing the same object between
			// adds gives each component its own settings.
			gridbagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
			paMain.add(appletTree.getComponent(), gridbagConstraints1);
			gridbagConstraints1.weightx = 0;
			gridbagConstraints1.weighty = 0;
			gridbagConstraints1.anchor = GridBagConstraints.CENTER;
			gridbagConstraints1.fill = GridBagConstraints.NONE;
			// gridwidth is still REMAINDER, so the button gets its own row, centered and not
			// stretched.
			paMain.add(btRefresh, gridbagConstraints1);


			// mise en page du panel general
			this.setLayout(gridBagLayout1);	
			gridbagConstraints1.fill = GridBagConstraints.BOTH;				
			gridbagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
			gridbagConstraints1.weightx = 1;
			gridbagConstraints1.weighty = 1;
			gridbagConstraints1.insets = new Insets(2, 2, 2, 2);
			add(paMain, gridbagConstraints1);
		Object A = null, B = null;
    }


   
	private void initTree(){
		Enumeration e = data.elements();

		try {
			while( e.hasMoreElements() ){
				Object ce = e.nextElement();

				// A null parameter-types array and a null argument array mean a no-argument
				// method. A missing getter or a non-String result throws, which ends the whole
				// loop but keeps the elements already added.
				Method m = ce.getClass().getMethod("getCardObjectTypeAsString", null);
			   	String type = (String) m.invoke(ce, null);

				m = ce.getClass().getMethod("getAIDAsString", null);
				String aid = (String) m.invoke(ce, null);

				m = ce.getClass().getMethod("getApplicationPrivilegeAsString", null);
				String priv = (String) m.invoke(ce, null);

				m = ce.getClass().getMethod("getLifeCycleStatusAsString", null);
				String status = (String) m.invoke(ce, null);

				// Types are compared ignoring case. Package goes to the package tree, while Applet
				// or Card manager goes to the applet tree with privileges; any other type is
				// dropped.
				if( type.equalsIgnoreCase("Package")){
					packageTree.addElement(0 , aid, status);
				}
				else if(type.equalsIgnoreCase("Applet") || type.equalsIgnoreCase("Card manager")){
					appletTree.addElement(1 ,aid,status,priv);
				}
			}
		} catch( Exception ex ) {
			ctracer.debug("initTree", ex);
			pilot.traceError("The current card service does not support scan card methods.");
		}
	}

	
	private void removeAllElements() {
		packageTree.removeAllElements();
		appletTree.removeAllElements();
		repaint();
	}


	public void run() {
		GemXpressoService serviceCourant = pilot.getService();

		// These returns happen before Lock is taken, so no Unlock is owed.
		if(serviceCourant == null)
			return;
		
		CardService cardService = serviceCourant.getCardService();
		if(cardService == null)
			return;
		
		ServicePilot.Lock();

        try {
			data = new Vector();
            Vector list = null;
            // getMethod throws NoSuchMethodException when scanCard is absent; the catch below
            // passes its message to traceError.
            Method m = cardService.getClass().getMethod("scanCard", null);

			if(m == null)
				pilot.traceError("The current card service does not support scan card function.");

            Enumeration cEnum = (Enumeration)m.invoke(cardService, null);
            // Returning here still runs the finally block, so the lock is released on every path
            // once it has been taken.
            if(cEnum == null)
				return;

            Enumeration e = cEnum;
			
            if( e != null ){
                Vector v = new Vector();
                while( e.hasMoreElements() ){
                    Object ce = e.nextElement();
                    if( ce == null ) continue;
                    data.addElement( ce );
                }

				initTree();
            }
            
        } catch( Exception ex ) {
			pilot.traceError(ex.getMessage());
            ex.printStackTrace();

            System.out.println(ex.getMessage());
        }
        finally {
            ServicePilot.Unlock();
        }
	}
		

    public void actionPerformed(ActionEvent e) {
        if( e.getSource() == btRefresh ) {
            scan();
        }
    }


	public void scan(){
        if(pilot == null) return;
        pilot.trace("======================== Scan card");
		// The trees are cleared on the calling thread before the worker starts, and each press
		// starts a new thread.
		removeAllElements();		
		Thread t = new Thread(this);
		t.start();
	}

    public void setPilot( ServicePilot p ) {
		pilot = p;
    }
}
