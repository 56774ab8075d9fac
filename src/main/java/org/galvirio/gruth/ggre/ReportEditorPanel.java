/*
 * Lays out the editor window: store actions in a menu and a toolbar at the top, the reports list
 * in the center, report details on the right and an HTML status line at the bottom. One
 * StoreAgent, passed in, is used for opening and saving. Opening reads "name" or "name:version",
 * points the store at that bundle, gives the store to the reports panel, retitles the enclosing
 * frame and asks the reports panel to show its reports. This panel and the detail panel both
 * observe the reports panel's observable, so each selection updates the status line and the detail
 * tabs.
 */
package org.galvirio.gruth.ggre;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.BorderUIResource;

import org.galvirio.gruth.ggre.dialogs.DynDialog;
import org.galvirio.gruth.reports.StoreAgent;

/**
 * Main Panel of the ggre Application
 *
 */
public class ReportEditorPanel extends JPanel implements Observer {

	private  static final
	String APP_TITLE_BASE = "GGRE";
	
    /**
     * Every status message is wrapped between this prefix and the suffix below by populateStatus.
     */
    private static final String STATUS_HTML_TEMPLATE_BEFORE =
	    "<html><body style='font-family: arial, helvetica, sans-serif;'><div style='padding: 3px;'>";
    private static final String STATUS_HTML_TEMPLATE_AFTER =
	    "</div></body></html>"
    ;

	/**
	 * Each constant carries the command, label, tooltip and icon for one store action; StoreAction
	 * reads them and dispatches by switching on the constant.
	 */
	private enum StoreActions {
		
		OPEN("StoreActionOpen","Open", "Opens a new bundle",icnOpen),
		SAVE("StoreActionSave","Save", "Saves the current report set",icnSave);
		
		private String actionCommand;
		private String label;
		private String description;
		private ImageIcon icon;
		
		private StoreActions(String actionCommand, String label, 
				             String description, ImageIcon icon) {
			this.actionCommand = actionCommand;
			this.label= label;
			this.description= description;
			this.icon= icon;
		}
	}
	
    // icons for the store actions
	private static final ImageIcon icnOpen= new ImageIcon(ReportEditorPanel.class.getResource("resources/icons/Folder_table.png"));
	private static final ImageIcon icnSave= new ImageIcon(ReportEditorPanel.class.getResource("resources/icons/Database_save.png"));

	private String workingDirectoryName= null;
	private StoreAgent store;
	/**
	 * Last name requested through setBundleName, set even when the store then fails; it is used in
	 * the save error message.
	 */
	private String bundleName= null; 

	private JButton btnReportViewAsXml;
	private ReportsPanel pnlReports;
	private ReportDetailPanel pnlDetail;
	private JEditorPane edtStatus;
    private
    DynDialog confirmDialog;
	

	/**
	 * ctor.
	 * @param store the store agent used to load and save reports
	 */
    public ReportEditorPanel(StoreAgent store) {

    	this.store= store;
    	initLayout();
   	}

    private void initLayout () {

		shouldUpdateTitle();
		
		setLayout(new BorderLayout(3, 3));
		
        Box topBox= Box.createVerticalBox();
        add(topBox, BorderLayout.NORTH);
		
		Box leftBox= Box.createHorizontalBox();
        add(leftBox,BorderLayout.WEST);
		
		Box bottomBox= Box.createVerticalBox();
		add(bottomBox, BorderLayout.SOUTH);

	    JMenuBar menuBar= new JMenuBar();
	    menuBar.setAlignmentX(Component.LEFT_ALIGNMENT);
	    topBox.add(menuBar,BorderLayout.NORTH);
	    
	    Box buttonBox= Box.createHorizontalBox();
	    buttonBox.setAlignmentX(Component.LEFT_ALIGNMENT);
	    topBox.add(buttonBox);
	    
	    JToolBar toolBarFile = new JToolBar("Reports");
	    toolBarFile.setRollover(true);
	    toolBarFile.setFloatable(false);
	    toolBarFile.setAlignmentX(Component.LEFT_ALIGNMENT);
	    buttonBox.add(toolBarFile);
	    
	    JToolBar toolBarReport = new JToolBar("Report");
	    toolBarReport.setRollover(true);
	    toolBarReport.setFloatable(false);
	    toolBarReport.setAlignmentX(Component.LEFT_ALIGNMENT);
	    buttonBox.add(toolBarReport);
	    
    /*
     *  each store action gets its own Action instance,
     *  both in the menu and in the toolbar
     */
        JMenu mnuStore= new JMenu("Store");
        menuBar.add(mnuStore);
        // Two separate StoreAction objects are built per constant, so the menu item and the button
        // do not share state.
        for (StoreActions action : StoreActions.values()) {
        	mnuStore.add(new JMenuItem(new StoreAction(action)));
        	toolBarFile.add(new JButton(new StoreAction(action)));
        }
	    
	 // implements graphic elements for reports and details
        pnlReports = new ReportsPanel();

		add(pnlReports, BorderLayout.CENTER);

	    pnlDetail = new ReportDetailPanel();
		add(pnlDetail,BorderLayout.LINE_END);

 		// The "text/html" content type makes the markup built by populateStatus render rather than
 		// appear as text.
 		edtStatus = new JEditorPane("text/html", null);
		// This must follow the creation of edtStatus, because populateStatus writes into it.
		populateStatus("No report selected.");
		edtStatus.setEditable(false);
		edtStatus.setVisible(true);
		edtStatus.setBorder(BorderUIResource.getEtchedBorderUIResource());
		bottomBox.add(edtStatus);
		
		// this panel and pnlDetail observe pnlReports
		pnlReports.getObservable().addObserver(this);
		// The order of these two registrations decides which observer is notified first.
		pnlReports.getObservable().addObserver(pnlDetail);
    }

    /**
     * Example: "No report selected." becomes the prefix, then that text, then
     * "</div></body></html>". The contents are inserted without escaping, so they are taken as
     * HTML.
     */
    private void populateStatus(String htmlContents) {
	    StringBuilder sb = new StringBuilder(STATUS_HTML_TEMPLATE_BEFORE);
	    sb.append(htmlContents);
	    sb.append(STATUS_HTML_TEMPLATE_AFTER);
	    edtStatus.setText(sb.toString());
    }

	// currently does nothing
	private void shouldUpdateTitle () {
	}
	
    /**
     * react to <code>ReportsPanel</code> observable object orders:
     * shows the selected report in the status line.
     * @param o : the object observed
     * @param notification : the notification received
     */
    public void update(Observable o, Object notification) {

	    // Null or any other object resets the line to "No report selected.".
	    if (notification instanceof ReportsPanelNotification) {
		    ReportsPanelNotification notif = (ReportsPanelNotification) notification;
		    StringBuilder sb = new StringBuilder();
		    sb.append("Test \"<b>");
		    // Example: key k1 with a difference gives: Test "<b>k1</b>" - original Advice was
		    // <b>…</b>.
		    sb.append(notif.getEditedReport().getReport().getUniqueKey());
		    sb.append("</b>\"");
		    if(notif.isDifferenceNotification()) {
			    sb.append(" - original Advice was <b>");
			    sb.append(notif.getOriginalReport().getAdvice());
			    sb.append("</b>");
		    }
		    populateStatus(sb.toString());
	    }
	    else {
		    populateStatus("No report selected.");
	    }
    }
	
	public String getBundleName() {
		return bundleName;
	}

	/**
	 * sets current working bundle
	 * @param bundleName bundle name to use
	 * @param version version to use ( null for current )
	 */
	public void setBundleName(String bundleName, String version) {
		// Assigned before the store is touched, so a failed open still changes bundleName.
		this.bundleName = bundleName;
		try {
			if (version == null) {
				store.setBundle(bundleName);
			}
			else {
			    // The version must be an integer; a NumberFormatException lands in the catch below
			    // and is reported as "no such bundle".
			    int versionNumber = Integer.parseInt(version);
			    store.setBundle(bundleName, versionNumber);
			}
			pnlReports.setStore(store);
			// The title uses the version the store reports after switching, so opening without a
			// version shows the resolved version.
			String title = bundleName + " " + store.getVersion();
			Window top = SwingUtilities.getWindowAncestor(this);
			// The title changes only when the top-level window is a JFrame, as with the standalone
			// launcher.
			if (top instanceof JFrame) {
				((JFrame) top).setTitle("EDITING REPORTS FOR: " + title);
			}
		} catch (Exception exc) {
			JOptionPane.showMessageDialog (this,
			      bundleName + " : no such bundle (" + exc + ")", "Store exception", JOptionPane.ERROR_MESSAGE);	
		}
	}


	//-------------------------------------------------------------------------
	
	/**
	 * inner class to support Store actions 
	 *
	 */
	private class  StoreAction extends AbstractAction {
		
		private StoreAction(StoreActions action) {
		    // Stores the enum constant under a custom key so actionPerformed can get it back.
		    putValue("org.galvirio.gruth.ggre_storeActionsItem",action);
			putValue(Action.NAME,action.label);
			putValue(Action.SHORT_DESCRIPTION,action.description);

	        putValue(Action.SMALL_ICON,action.icon);
	        putValue(ACTION_COMMAND_KEY,action.actionCommand);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			StoreActions action= (StoreActions) getValue("org.galvirio.gruth.ggre_storeActionsItem");
			switch (action) {
			case OPEN:
				storeActionOpen(actionEvent);
				break;
			case SAVE:
				storeActionSave(actionEvent);
				break;
			}
		}
	}
		
	/**
	 * Encapsulates the open workflow.
	 * @param evt ignored.
	 */
	public void storeActionOpen(ActionEvent evt) {
        String name= JOptionPane.showInputDialog(this, "choose the bundle to open : type name of name:version", "Store content", JOptionPane.QUESTION_MESSAGE);
        if (name == null ) {
        	return;
        }
        // "rep" gives bundle rep with no version. "rep:4" gives length 2, which falls through to
        // also set the bundle. ":" splits to length 0 and returns. Two or more colons match no
        // case and pass null for both.
        String[] names= name.split(":");
        String bundleName= null;
        String version= null;
        switch (names.length) {
        case 0:
        	return;
        // No break here on purpose: case 2 falls into case 1 so the bundle name is set too.
        case 2:
        	version= names[1];
        case 1:
        	bundleName= names[0];
        	break;
        }
        doOpenStoreAndUpdateView(bundleName,version); 
	}
	/**
	 * Loads a bundle from the store and shows its reports.
	 * @param bundleName name of the bundle to open
	 * @param version version to open ( null for current )
	 */
	public void doOpenStoreAndUpdateView(String bundleName, String version) {
		setBundleName(bundleName, version);
		// Runs even when setBundleName has just shown an error dialog.
		pnlReports.showReport();
	}
	/**
	 * Encapsulates the save workflow.
	 * @param evt ignored.
	 */
	public void storeActionSave(ActionEvent evt) {
		try {
			// Any failure is shown in an error dialog with the current bundleName instead of being
			// passed on to the caller.
			store.save();
		} catch (Exception exc) {
			JOptionPane.showMessageDialog (this,
			      bundleName + " : save (" + exc + ")", "Store exception", JOptionPane.ERROR_MESSAGE);	
		}
	}
}
