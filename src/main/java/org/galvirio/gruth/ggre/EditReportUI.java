package org.galvirio.gruth.ggre;

import javax.swing.JFrame;

import org.galvirio.gruth.reports.FileStore;
import org.galvirio.gruth.reports.StoreAgent;

/**
 * Stand alone launcher of the report editor.
 */
public class EditReportUI {

    /**
     * main method starts up the report editor panel in a frame
     */
    public static void main(String[] args) {

		JFrame frame = new JFrame("report editor");

		// The editor loads and saves all reports through this FileStore; no bundle is open until
		// the user picks one.
		StoreAgent store= new FileStore();

		ReportEditorPanel mainPanel= new ReportEditorPanel(store);

		frame.add(mainPanel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Pack before showing so the frame opens at the panel's preferred size.
		frame.pack();
		frame.setVisible( true );
	    }
}
