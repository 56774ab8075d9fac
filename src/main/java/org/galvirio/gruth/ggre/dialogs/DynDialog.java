/*
 * Builds a modal, always-on-top dialog that shows one text label above a right-aligned row of
 * buttons, one button per Action held when the dialog is constructed. When a button is pressed,
 * its Action records itself as the dialog's last action and hides the dialog. It then notifies, in
 * this order, its own listener, an optional reflective callback on a caller object, and finally
 * the dialog-wide listener. Each time the dialog is shown the last action is cleared, so
 * getLastAction returns null if the dialog was closed without a button.
 */
package org.galvirio.gruth.ggre.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DynDialog extends JDialog {

    /**
     * The action's label, tooltip and command are stored as Swing action values, so a JButton
     * built from it takes its text and tooltip from them.
     */
    public static class Action extends AbstractAction {

	public String getActionCommand() {

	    return actionCommand;
	}

	private Object caller;
	private Method callBack;
	private String actionCommand;
	private Listener localListener;

	/**
	 * Builds an action with no action command that reports only to the given per-action listener.
	 */
	public Action(String text, String tooltip, Listener localListener) {
	    this(text, null, tooltip);
	    this.localListener = localListener;
	}


	public Action(String text, Listener localListener) {
	    this(text, null, localListener);
	}

	public Action(String text) {
	    this(text, (String) null, (Listener) null);
	}

	/**
	 * Base constructor that the others delegate to; NAME becomes the button text and
	 * SHORT_DESCRIPTION the tooltip.
	 */
	public Action(String text, String actionCommand, String tooltip) {
	    this.actionCommand = actionCommand;
	    putValue(Action.NAME, text);
	    putValue(Action.SHORT_DESCRIPTION, tooltip);
	    putValue(Action.ACTION_COMMAND_KEY, actionCommand);
	}

	public Action(String text, String actionCommand) {
	    this(text, actionCommand, (String) null);
	}


	/**
	 * The callback is invoked on caller with no arguments, so it must be a parameterless method
	 * reachable by reflection.
	 */
	public Action(String text, String actionCommand, Object caller, Method callBack) {
	    this(text, actionCommand, (String) null);
	    this.caller = caller;
	    this.callBack = callBack;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	    // The event source must be a JButton whose top-level ancestor is a DynDialog, otherwise
	    // this cast throws ClassCastException.
	    DynDialog thisDynDialog = (DynDialog) ((JButton) e.getSource()).getTopLevelAncestor();
	    thisDynDialog.lastAction = this;
	    // Hiding with false leaves lastAction set, because only setVisible(true) clears it, so the
	    // listeners below can still read it.
	    thisDynDialog.setVisible(false);

	    if (localListener != null)
		localListener.dynDialogReact(this);

	    if(caller !=null && callBack != null) {
		try {
		    // Reflection failures are only printed, so the dialog-wide listener below still runs.
		    callBack.invoke(caller, null);
		} catch (IllegalArgumentException e1) {
		    e1.printStackTrace();
		} catch (IllegalAccessException e1) {
		    e1.printStackTrace();
		} catch (InvocationTargetException e1) {
		    e1.printStackTrace();
		}
	    }
	    // dialog response treatment
	    Listener l = thisDynDialog.listener;
	    if (l != null)
		l.dynDialogReact(this);

	}

    }

    public interface Listener {
	void dynDialogReact(DynDialog.Action action);
    }


    private ArrayList<Action> dynDialogActions;
    private Action lastAction;
    private Listener listener;

    private JPanel buttonPane;
    private String dynDialogTitle;
    private String dynDialogText;

    public Action getLastAction() {
	return lastAction;
    }

    public boolean addAction(Action dynDialogAction) {
	return dynDialogActions.add(dynDialogAction);
    }

    /**
     * Parameters arrive as tooltip then actionCommand but are passed on in the Action
     * constructor's order of command then tooltip.
     */
    public boolean addAction(String text, String tooltip, String actionCommand) {
	return dynDialogActions.add(new Action(text, actionCommand, tooltip));
    }

    public boolean addAction(String text, String actionCommand) {
	return addAction(text, null, actionCommand);
    }

    public boolean addAction(String text, String actionCommand, Object caller, Method callBack) {
	Action action = new Action(text, actionCommand, caller, callBack);
	return (dynDialogActions.add(action));
    }


    /**
     * The given list is kept as is, not copied.
     */
    public DynDialog(String dynDialogTitle, String dynDialogText, ArrayList<Action> dynDialogActions, Listener listener) {
	this.dynDialogTitle = dynDialogTitle;
	this.dynDialogText = dynDialogText;
	this.dynDialogActions = dynDialogActions;
	this.listener = listener;
	init();
    }

    /**
     * Copies the array into a new list before the buttons are built.
     */
    public DynDialog(String dynDialogTitle, String dynDialogText, Action[] dynDialogActions, Listener listener) {
	this.dynDialogTitle = dynDialogTitle;
	this.dynDialogText = dynDialogText;
	this.dynDialogActions = new ArrayList<Action>();
	for (DynDialog.Action dynDialogAction : dynDialogActions)
	    this.dynDialogActions.add(dynDialogAction);
	this.listener = listener;
	init();
    }

    public DynDialog(String dynDialogTitle, String dynDialogText, Action dynDialogAction, Listener listener) {
	this(dynDialogTitle, dynDialogText, new Action[]{dynDialogAction}, listener);
    }


    private void init() {

	setTitle(dynDialogTitle);
	// pack() at the end resizes the dialog to fit its contents, so only the 100,100 position from
	// here lasts.
	setBounds(100, 100, 450, 300);

	setAlwaysOnTop(true);
	// DEFAULT_MODALITY_TYPE is application-modal, so setVisible(true) blocks the caller until a
	// button or the window close hides the dialog.
	setModalityType(DEFAULT_MODALITY_TYPE);
	getContentPane().setLayout(new BorderLayout());

	JPanel contentPanel = new JPanel();
	contentPanel.setLayout(new FlowLayout());
	contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	getContentPane().add(contentPanel, BorderLayout.CENTER);
	contentPanel.add(new JLabel(dynDialogText, null, JLabel.LEADING));

	buttonPane = new JPanel();
	buttonPane.setLayout(new FlowLayout(FlowLayout.TRAILING));
	for (Action action : dynDialogActions)
	    buttonPane.add(new JButton(action));
	getContentPane().add(buttonPane, BorderLayout.SOUTH);

	setResizable(false);
	pack();

    }

    @Override
    public void setVisible(boolean b) {
	// Clearing here means getLastAction reflects only the current showing.
	if (b == true)
	    lastAction = null;
	super.setVisible(b);
    }

}
