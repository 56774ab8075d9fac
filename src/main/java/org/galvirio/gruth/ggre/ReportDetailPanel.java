/*
 * Shows the details of one annotated report in a tabbed pane with two identical forms: the first
 * tab holds the report picked in a reports panel, the second the earlier report version that
 * report needs, if there is one. Everything is driven through update. A ReportsPanelNotification
 * fills the first tab and then fills or blanks the second; null blanks both; any other object
 * blanks them and throws. The report last shown is kept in aReport, and pressing Enter in the
 * first tab's review-comment field writes that text back into it through setUserComment.
 */
package org.galvirio.gruth.ggre;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.galvirio.gruth.grutils.Advice;
import org.galvirio.gruth.grutils.AnnotatedReport;
import org.galvirio.gruth.grutils.TztReport;

/**
 * Panel displaying the detail of the selected item.
 *
 */

public class ReportDetailPanel extends JTabbedPane implements Observer {
	
	/**
	 * Grid form of labelled text fields, one row per call to manageLabelsAndFields, in call order.
	 */
	private class ReportPanel extends JPanel {
		
		/**
		 * Next free GridBag row; each manageLabelsAndFields call uses it and then increments it,
		 * so rows appear in the order of the calls in init.
		 */
		private int fieldCount = 0;
		
		private JTextField  txtKey,
		                    txtAdvice,
		                    txtPostComment,
		                    txtRawResult,
		                    txtName,
		                    txtClass,
		                    txtMethod,
		                    txtData,
		                    txtAdditionalData,
		                    txtMessages,
		                    txtAssertions,
		                    txtCaughts
		                    ;
		
		public ReportPanel() {
			super();
			init();
		}
		
		public void init() {

			
			GridBagLayout gbl = new GridBagLayout();
			gbl.columnWidths = new int[1];
			gbl.rowHeights = new int[1];
			gbl.columnWeights = new double[]{Double.MIN_VALUE};
			gbl.rowWeights = new double[]{Double.MIN_VALUE};
			setLayout(gbl);
			
			// one row per label/field pair; only the review comment is editable
			manageLabelsAndFields(new JLabel("Key\u21E8object:"), txtKey = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Advice:"), txtAdvice= new JTextField(),false);
			manageLabelsAndFields(new JLabel("Review comment:"), txtPostComment = new JTextField(),true);
			// A label made of spaces and no field gives an empty spacer row, which still uses up
			// one row index.
			manageLabelsAndFields(new JLabel("    "), null,false);
			manageLabelsAndFields(new JLabel("RawResults:"), txtRawResult= new JTextField(),false);
			manageLabelsAndFields(new JLabel("Name:"), txtName = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Class:"), txtClass = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Method:"), txtMethod = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Data:"), txtData = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Add. data:"), txtAdditionalData = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Messages:"), txtMessages = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Assertions:"), txtAssertions = new JTextField(),false);
			manageLabelsAndFields(new JLabel("Caughts:"), txtCaughts = new JTextField(),false);			
		}
		
		/**
		 * Puts the label in column 0, anchored north-east. If txt is not null, it then puts the
		 * field in column 1, anchored north-west, 30 columns wide. Read-only fields get a light
		 * grey background. A null field leaves a row with only a label.
		 */
		private void manageLabelsAndFields(JComponent lbl, JTextField txt, boolean isEditable) {
			GridBagConstraints c = new GridBagConstraints();
			
			c.anchor = GridBagConstraints.NORTHEAST;
			c.insets = new Insets(0, 0, 5, 5);
			
			// add label first:
			c.gridx = 0;
			c.gridy = fieldCount;
		    c.insets = new Insets( 0, 0, 5, 5 );
			add(lbl, c);
			
			if (txt != null) {
				txt.setEditable(isEditable);
				txt.setColumns(30);
				txt.setAlignmentY(Component.BOTTOM_ALIGNMENT);
				txt.setAlignmentX(Component.LEFT_ALIGNMENT);
				
				
				txt.setHorizontalAlignment(JTextField.LEADING);
						
				if(!isEditable) {
					txt.setBackground(Color.LIGHT_GRAY);
				}
				// The same constraints object is reused after the label is added; GridBagLayout
				// copies constraints on add, so changing gridx and anchor here does not move the
				// label.
				c.gridx = 1;
				c.anchor = GridBagConstraints.NORTHWEST;
				add(txt,c);
			}
			fieldCount++;
		}

		/**
		 * With a report, values that may be null (advice, comment, data, additional data) become
		 * empty strings. With no report, every field gets defaultContents, and null counts as
		 * empty.
		 */
		private void populateFields (AnnotatedReport aReport, String defaultContents) {
			if (defaultContents == null) {
				defaultContents = "";
			}
			if (aReport != null) {
				TztReport report = aReport.getReport();
				report.getSupportingObjectString();
				txtKey.setText(report.getUniqueKey());
				txtRawResult.setText(report.getRawDiagnostic().toString());
				Advice advice = aReport.getAdvice();
				txtAdvice.setText(advice != null ? advice.toString() : "");
				txtName.setText(report.getTestName());
				txtClass.setText(report.getClassName());
				txtMethod.setText(report.getMethodName());
				txtPostComment.setText( aReport.getUserComment() != null ? aReport.getUserComment() : "");
				txtData.setText(report.getData() != null ? report.getData().toString() : "");
				txtAdditionalData.setText(report.getAdditionalData() != null ? report.getAdditionalData().toString() : "");
				// String.valueOf shows the text "null" for a null reference instead of failing,
				// unlike the toString calls above.
				txtMessages.setText (String.valueOf(report.getMessages()));
				txtAssertions.setText(String.valueOf(report.getListAssertions()));
				txtCaughts.setText(String.valueOf(report.getCaught()));
			}
			else {
				txtKey.setText(defaultContents);
				txtAdvice.setText(defaultContents);
				txtRawResult.setText(defaultContents);
				txtName.setText(defaultContents);
				txtClass.setText(defaultContents);
				txtMethod.setText(defaultContents);
				txtPostComment.setText(defaultContents);
				txtData.setText(defaultContents);
				txtAdditionalData.setText(defaultContents);
				txtMessages.setText(defaultContents);
				txtAssertions.setText(defaultContents);
				txtCaughts.setText(defaultContents);
			}
		}

		/**
		 * Passing null here blanks every field with empty strings.
		 */
		private void populateFields(AnnotatedReport aReport) {
			populateFields(aReport, null);
		}
	}

	/**
	 * Report shown in the first tab; the comment listener writes into it, and update replaces it
	 * or clears it.
	 */
	private AnnotatedReport aReport;
	
	/**
	 * Field initializers run before the constructor body, so this panel already exists when the
	 * constructor attaches its comment listener.
	 */
	private ReportPanel mainPanel = new ReportPanel();
	private ReportPanel previousPanel;

	/**
	 * ctor. public and with no params.
	 */
    public ReportDetailPanel() {

		// Runs when Enter is pressed in the comment field; the null check skips the write while no
		// report is shown, for example after a null notification.
		mainPanel.txtPostComment.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent actionEvent) {
				if (aReport != null) {
					aReport.setUserComment(mainPanel.txtPostComment.getText());
				}
			}
		});
		
		previousPanel= new ReportPanel();
		// The previous version's comment is shown only, never written back, since only mainPanel
		// has a listener.
		previousPanel.txtPostComment.setEnabled(false);
		
		addTab("current Report", mainPanel);
		// The second tab's title stays blank until update sets it with setTitleAt(1, ...).
		addTab("                        ", previousPanel  );
	}

    /**
     * react to <code>ReportsPanel</code> observable object orders.
     * @param o : the object observed
     * @param notification : the notification received (null clears the panels)
     */
    public void update(Observable o, Object notification) {
		// Null clears both tabs and the advice tooltip, and forgets the shown report.
		if ( notification == null ) {
			aReport = null;
			mainPanel.populateFields(null);
			previousPanel.populateFields(null);
			mainPanel.txtAdvice.setToolTipText(null);
		}
		else
		    if(notification instanceof  ReportsPanelNotification) {
			    ReportsPanelNotification notif = (ReportsPanelNotification) notification;
			    aReport = notif.getEditedReport();
			    // Each new selection brings the current-report tab to the front.
			    setSelectedComponent(mainPanel);
			    mainPanel.populateFields(aReport);
			    // The tooltip is set only for a difference notification, for example "Original
			    // advice was X"; otherwise it is cleared.
			    mainPanel.txtAdvice.setToolTipText(notif.isDifferenceNotification()? "Original advice was " + notif.getOriginalReport().getAdvice() : null );
		    
		        // If a previous version is needed, tab 1 shows it and is titled, for example,
		        // "previous report version :3"; otherwise it is blanked and given a blank title.
		        if (aReport.getNeededPreviousReport() != null) {
				    previousPanel.setEnabled(true);	
				    previousPanel.populateFields(aReport.getNeededPreviousReport());
				    setTitleAt(1,"previous report version :" + aReport.getNeededPreviousVersion());
			    }
		
			    else {
				    previousPanel.setEnabled(false);
				    previousPanel.populateFields(null);
				    setTitleAt(1,"                   ");
			    }
		    }
		    else {
		        // aReport is not cleared on this path, so the comment listener still targets the
		        // last report shown before the exception.
		        previousPanel.setEnabled(false);
		        mainPanel.populateFields(null);
			    previousPanel.populateFields(null);
			    mainPanel.txtAdvice.setToolTipText(null);
			    throw new RuntimeException("ReportDetailPanel Observer received a " +
					    notification.getClass() +
					    " ; a ReportsPanelNotification (or null) was expected.");
		    }
	}
}
