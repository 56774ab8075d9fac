/*
 * Shows the reports of a StoreAgent in a four-column table (mark, key, raw diagnostic, advice),
 * and only the advice can be edited, through a combo box. The table model reads every cell from
 * the store on each call. originalCopyReports keeps, for each row, a clone taken the first time
 * that row produces a notification. The renderer highlights a row whose stored report no longer
 * equals that clone. Selecting a row, or committing a different advice, goes through
 * ReportsPanelObservable, which builds a ReportsPanelNotification and passes it to the observers.
 */
package org.galvirio.gruth.ggre;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.galvirio.gruth.grutils.Advice;
import org.galvirio.gruth.grutils.AnnotatedReport;
import org.galvirio.gruth.grutils.Modification;
import org.galvirio.gruth.grutils.RawDiagnostic;
import org.galvirio.gruth.reports.StoreAgent;

/**
 * A JPanel containing a JTable that represents a list of annotated reports.
 * 
 * The object can be associated to a {@link org.galvirio.gruth.reports.StoreAgent}, for data source.
 */
@SuppressWarnings("serial")
public class ReportsPanel extends JPanel {

    /**
     * Column positions shared by the model, the editor setup and the width setup; the advice
     * column must stay last, because isCellEditable treats every index from it upward as editable.
     */
    private static final int MARK_COLUMN_INDEX = 0;
    private static final int KEY_COLUMN_INDEX = 1;
    private static final int RAWRESULT_COLUMN_INDEX = 2;
    private static final int ADVICE_COLUMN_INDEX = 3;

    /** Number of columns in the table. */
    private static final int COLUMN_COUNT = 4;

    /**
     * Source of all rows; while it is null the model reports zero rows.
     */
    private StoreAgent store;
    private JTable table;
    private JScrollPane scroll;
    private ReportsTableTableModel tm;
    /**
     * One slot per store row, sized when setStore runs; a slot stays null until buildNotification
     * first snapshots that row, and a non-null slot is the baseline the renderer compares against.
     */
    private List<AnnotatedReport> originalCopyReports;

    /**
     * Static, so every construction overwrites them through initPLAFwise and the last panel built
     * sets the colors used by all panels.
     */
    private static Color defaultTableSelectionBackground, defaultTableBackground;
    private JComboBox cbo;
    /**
     * Sum of the four measured column widths plus 4 pixels, set once in the constructor.
     */
    private int possibleWidth;
    /**
     * Observers receive a ReportsPanelNotification, or null when the selection becomes empty.
     */
    private Observable observable = new ReportsPanelObservable();

    Observable getObservable() {
        return observable;
    }
    
    /**
     * Returns a width estimation for the display.
     * @return  an integer for width
     */
    public int getPossibleWidth() {
        return possibleWidth;
    }
    /**
     * The field is assigned only at its declaration, with a ReportsPanelObservable, so this cast
     * matches.
     */
    private ReportsPanelObservable getPrivateObservable() {
        return (ReportsPanelObservable) observable;
    }
    
    /**
     * Returns the permanent storage associated with this {@code ReportsPanel} object.
     */
    public StoreAgent getStore() {
        return store;
    }

    /**
     * Saves the storage object, links it to the table model.
     * The original copies are reset.
     * 
     */
    public void setStore(StoreAgent store) {
        this.store = store;
        // The model keeps its own reference, so the panel and the model must be given the same
        // store here.
        tm.setStore(store);
        int size = store.size();
        // Any earlier snapshots are dropped, and every row starts again with a null baseline.
        originalCopyReports = new ArrayList<>(size);
        for (int ix = 0; ix < size; ix++) {
            originalCopyReports.add(null);
        }
    }
    /**
     * Constructor. Links the {@code ReportsPanel} object to the
     * given {@link org.galvirio.gruth.reports.StoreAgent}.
     */
    public ReportsPanel(StoreAgent store) {
        // Builds the components first, so that tm exists when setStore hands the store to it.
        this();  // do minimum action
        setStore(store);
    }
    /**
     * Constructor, which leaves the {@code ReportsPanel} object
     * in a virginal state.
     * 
     * Graphical components are created and assembled accordingly.
     * However, the store should be established afterwards with
     * {@link ReportsPanel#setStore(StoreAgent) setStore()}.
     */
    public ReportsPanel() {

        initPLAFwise();
        setLayout(new BorderLayout());
        
        tm = new ReportsTableTableModel();
        // Single selection makes getMaxSelectionIndex in the listener the one selected row, or -1
        // when nothing is selected.
        ListSelectionModel lsm = new DefaultListSelectionModel();
        lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        cbo = new JComboBox();
        for (Advice advice : Advice.values()) {
            cbo.addItem(advice);
        }
        // A null column model lets JTable create its columns from tm, four of them, so the
        // getColumn calls below find every index.
        table = new ReportsTable(tm, null, lsm);
        table.getSelectionModel().addListSelectionListener(new ReportsTableSelectionListener());
        
        // --- column editor
        TableCellEditor editor = new DefaultCellEditor(cbo);
        table.getColumnModel().getColumn(ADVICE_COLUMN_INDEX).setCellEditor(editor);

        // --- row renderer
        ReportsTableAdviceRenderer renderer = new ReportsTableAdviceRenderer();
        // One renderer instance on every column, so the modified-row highlight covers the whole
        // row.
        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) columns.nextElement().setCellRenderer(renderer);
        
        // --- compute explicit widths <- length of label string, in char
        int maxSize = 0;
        // Widths are measured as that many '-' characters in the table font; for example, if a
        // dash is 5 pixels wide, the 4-character mark column gets 20 pixels.
        FontMetrics fontMetrics = table.getFontMetrics(table.getFont());
        // The mark column is fixed, since its minimum, maximum and preferred widths are equal; the
        // other columns only get a minimum and may grow.
        TableColumn col = table.getColumnModel().getColumn(MARK_COLUMN_INDEX);
        int width = 4; // <- magic number
        width = sizeOf(fontMetrics, width);
        col.setPreferredWidth(width);
        col.setMaxWidth(width);
        col.setMinWidth(width);
        col.setWidth(width);
        maxSize += width;
        col = table.getColumnModel().getColumn(KEY_COLUMN_INDEX);
        width = 50; // <- magic number
        width = sizeOf(fontMetrics, width);
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setWidth(width);
        maxSize += width;
        col = table.getColumnModel().getColumn(RAWRESULT_COLUMN_INDEX);
        width = 20; // <- magic number
        width = sizeOf(fontMetrics, width);
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setWidth(width);
        maxSize += width;
        col = table.getColumnModel().getColumn(ADVICE_COLUMN_INDEX);
        width = 40; // <- magic number
        width = sizeOf(fontMetrics, width);
        col.setPreferredWidth(width);
        col.setMinWidth(width);
        col.setWidth(width);
        maxSize += width;
        // <- free place for vertical scroll bar in viewport
        maxSize += 4; // <- magic number
        possibleWidth = maxSize;

        // ---
        scroll = new JScrollPane(table);
        add(scroll);
    }

    /**
     * Builds a string of length dashes; 0 or a negative length gives an empty string.
     */
    private String strOfLength(int length) {
        StringBuilder stb = new StringBuilder();
        for (int ix = 0; ix < length; ix++)
            stb.append('-');
        return stb.toString();
    }

    /**
     * Pixel width of length dashes in the font of metric.
     */
    private int sizeOf(FontMetrics metric, int length) {
        String st = strOfLength(length);
        return metric.stringWidth(st);
    }

    /**
     * Falls back to blue and white when the look and feel defines no color for the key.
     */
    private void initPLAFwise() {
        defaultTableSelectionBackground = UIManager.getDefaults().getColor("Table.selectionBackground");
        if (defaultTableSelectionBackground == null)
            defaultTableSelectionBackground = Color.BLUE;
        defaultTableBackground = UIManager.getDefaults().getColor("Table.background");
        if (defaultTableBackground == null)
            defaultTableBackground = Color.WHITE;
    }

    /**
     * Caches no row data and reads each cell from store at the moment the table asks, so after the
     * store changes the table must be refreshed through showReport.
     */
    private class ReportsTableTableModel extends AbstractTableModel {

        StoreAgent store;

        public ReportsTableTableModel(StoreAgent store) {
            this.store = store;
        }
        public ReportsTableTableModel() {
        }

        public StoreAgent getStore() {
            return store;
        }
        public void setStore(StoreAgent store) {
            this.store = store;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex >= ADVICE_COLUMN_INDEX;
        }

        @Override public Object getValueAt(int row, int column) {

            // A missing store or a missing report yields null, which renders as an empty cell.
            if (store == null) return null;
            AnnotatedReport aReport = store.get(row);
            if (aReport == null) return null;

            switch (column) {
                case MARK_COLUMN_INDEX:
                    Modification modif = aReport.getModification();
                    // A report without a Modification shows an empty mark.
                    if (modif == null) return "";
                    return modif.getSimplifiedNotation();
                case KEY_COLUMN_INDEX:
                    return aReport.getReport().getUniqueKey();
                case RAWRESULT_COLUMN_INDEX:
                    return aReport.getReport().getRawDiagnostic();
                case ADVICE_COLUMN_INDEX:
                    return aReport.getAdvice();
                default: return null;
            }
        }

        @Override public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case MARK_COLUMN_INDEX: return String.class;
                case KEY_COLUMN_INDEX: return String.class;
                case RAWRESULT_COLUMN_INDEX: return RawDiagnostic.class;
                case ADVICE_COLUMN_INDEX: return Advice.class;
                default: return null;
            }
        }

        @Override public int getRowCount() {
            if (store == null) return 0;
            return store.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_COUNT;
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case MARK_COLUMN_INDEX: return "";
                case KEY_COLUMN_INDEX: return "Key\u21E8object";
                case RAWRESULT_COLUMN_INDEX: return "RawDiagnostic";
                case ADVICE_COLUMN_INDEX: return "Advice";
                default: return null;
            }
        }
    }

    private class ReportsTable extends JTable {
        public ReportsTable(TableModel tm, TableColumnModel tcm, ListSelectionModel lsm) {
            super(tm, tcm, lsm);
        }
        /**
         * The model does not override setValueAt, so an advice change reaches the store only
         * through userModification here, and only when the editor's Advice differs from the
         * current one. editingRow is read before super.editingStopped, which ends the edit and
         * resets it.
         */
        @Override public void editingStopped(ChangeEvent e) {
            
            TableCellEditor editor = getCellEditor();
            if (editor != null && editor.getCellEditorValue() instanceof Advice) {
                Advice editorAdvice = (Advice) editor.getCellEditorValue();
                // Comparing with the current value keeps the same advice, picked again, from being
                // recorded as a user change.
                Advice tableAdvice = (Advice) table.getModel().getValueAt(editingRow, ADVICE_COLUMN_INDEX);
                if (!editorAdvice.equals(tableAdvice)) {
                    synchronized (ReportsPanel.this) {
                        AnnotatedReport aReport = store.get(editingRow);
                        aReport.userModification(editorAdvice);
                        ReportsPanelObservable obs = getPrivateObservable();
                        // The notification is built after userModification, so its edited report
                        // already carries the new advice.
                        obs.sendNotification(editingRow);
                    }
                } else System.out.println(" => false positive");
            }
            super.editingStopped(e);
        }

        /**
         * Tracks the viewport width only when the viewport is wider than the
         * table's preferred width; otherwise the table keeps its preferred width.
         */
        @Override public boolean getScrollableTracksViewportWidth() {
            // Stretches the table only when the viewport is wider than the table's preferred
            // width; when it is narrower, the table keeps its width and the scroll pane scrolls
            // horizontally.
            if (this.getParent() instanceof JViewport) {
                JViewport viewport = (JViewport) this.getParent();
                if(viewport.getWidth() > this.getPreferredSize().width)
                    return true;
                else
                    return false;
            } else
                return true;
        }
        /**
         * The preferred viewport size is the table's preferred size.
         */
        @Override public Dimension getPreferredScrollableViewportSize() {
            return this.getPreferredSize();
        }
    }

    /**
     * Subclassed because setChanged is protected in Observable, and notifyObservers does nothing
     * unless it is called first.
     */
    class ReportsPanelObservable extends Observable {
        
        /**
         * The first call for a row clones the stored report into originalCopyReports, and later
         * calls reuse that clone. On the first call, a report without a Modification gets
         * ACKNOWLEDGED_NEGATIVE when its raw diagnostic sorts below OK_MARK, and
         * ACKNOWLEDGED_POSITIVE otherwise, with origin USER. The clone is taken before this, so
         * the baseline keeps the null modification.
         */
        public ReportsPanelNotification buildNotification(int index, Boolean differenceNotification) {
            AnnotatedReport editedReport = store.get(index);
            AnnotatedReport originalReport = null;
            try {
                originalReport = originalCopyReports.get(index);
            } catch (IndexOutOfBoundsException e) { /* There is no error signal to send in this case. */ }
            if (originalReport == null) {
                originalReport = editedReport.clone();
                originalCopyReports.set(index, originalReport);
                // automatic fill of empty Modification field
                if (editedReport.getModification() == null) {
                    RawDiagnostic diag = editedReport.getReport().getRawDiagnostic();
                    if (diag.compareTo(RawDiagnostic.OK_MARK) < 0) {
                        editedReport.setModification(Modification.ACKNOWLEDGED_NEGATIVE);
                    } else {
                        editedReport.setModification(Modification.ACKNOWLEDGED_POSITIVE);
                    }
                    editedReport.setModificationOrigin(AnnotatedReport.Origin.USER);
                }
            }

            // A null flag lets the notification derive the difference from the two advices.
            return new ReportsPanelNotification(originalReport, editedReport, index, differenceNotification);
        }
        
        public ReportsPanelNotification buildNotification(int index) {
            return buildNotification(index, null);
        }
        
        /**
         * An index of -1 stands for an empty selection and sends null to the observers; any other
         * index sends a notification built for that row.
         */
        public void sendNotification(int index) {
            setChanged();
            if (index == -1) {
                notifyObservers(null);
                return;
            }
            ReportsPanelNotification message = buildNotification(index);
            notifyObservers(message);
        }

    }
    
    /**
     * Shared by all columns, so every cell of a row gets the same background.
     */
    private class ReportsTableAdviceRenderer extends DefaultTableCellRenderer {

        public ReportsTableAdviceRenderer() {
        }

        @Override public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The background is set again on every call, because DefaultTableCellRenderer reuses
            // one component for all cells.
            c.setBackground(isSelected ? defaultTableSelectionBackground : defaultTableBackground);

            // No row sorter is set, so the view row is also the store index.
            AnnotatedReport annotatedReport = originalCopyReports.get(row);
            // Yellow, or orange when selected, only once the row has a baseline and the stored
            // report no longer equals it.
            if (annotatedReport != null && !annotatedReport.equals(store.get(row))) {
                c.setBackground(isSelected ? Color.ORANGE : Color.YELLOW);
            }

            return c;
        }
    }
    
    /**
     * previousIndex starts at -1, so the first notification goes out once a row is selected.
     */
    private class ReportsTableSelectionListener implements ListSelectionListener {
        private int previousIndex = -1;
        @Override public void valueChanged(ListSelectionEvent e) {
            int newIndex = ((ListSelectionModel) e.getSource()).getMaxSelectionIndex();
            // Repeated selection events that leave the same index selected send no notification.
            if (newIndex != previousIndex) {
                // snapshot and notification are made under the panel's lock
                synchronized (ReportsPanel.this) {
                    previousIndex = newIndex;
                    getPrivateObservable().sendNotification(newIndex);
                }
            }
        }
    }

    /**
     * Tells the table that all rows may have changed, so it reads the row count and every cell
     * from the store again.
     */
    public void showReport() {
        tm.fireTableDataChanged();
    }
}
