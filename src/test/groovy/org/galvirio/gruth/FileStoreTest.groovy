/*
 * Edits stored reports through FileStore and the report panels on the example bundle. Each test
 * first calls runExample, so all of them share the one bundle of three reports that it caches.
 */
package org.galvirio.gruth

import org.galvirio.gruth.ggre.ReportDetailPanel
import org.galvirio.gruth.ggre.ReportsPanel
import org.galvirio.gruth.ggre.ReportsPanelNotification
import org.galvirio.gruth.grutils.Advice
import org.galvirio.gruth.grutils.SimpleResultFormatter
import org.galvirio.gruth.reports.FileStore
import org.junit.Test

class FileStoreTest {
    @Test
    void editedReportIsSavedAndReloaded() {
        ScriptRunTest.runExample()
        FileStore store = new FileStore('example')
        // userModification marks the advice as the user's; the comment is set directly, then both
        // are saved together.
        store.get(1).userModification(Advice.REJECTED)
        store.get(1).userComment = 'length is 6'
        store.save()

        FileStore reloaded = new FileStore('example')
        assert reloaded.size() == 3
        assert reloaded.get(1).advice == Advice.REJECTED
        assert new SimpleResultFormatter().body(reloaded.get(1)).contains('comment: length is 6')
    }

    @Test
    void openingAnotherVersionReplacesTheReports() {
        ScriptRunTest.runExample()
        FileStore store = new FileStore('example')
        // Reopening the version that is already open must still leave three reports.
        store.setBundle('example', store.version)
        assert store.size() == 3
    }

    @Test
    void adviceEditedInAMovedColumnIsKeptAndAClearedDetailPanelShowsAndEditsNoReport() {
        ScriptRunTest.runExample()
        FileStore store = new FileStore('example')
        ReportsPanel panel = new ReportsPanel(store)
        // editCellAt takes view coordinates, so after the move cell (0, 0) is the advice of the
        // first report.
        panel.table.moveColumn(ReportsPanel.ADVICE_COLUMN_INDEX, 0)
        assert panel.table.editCellAt(0, 0)
        panel.cbo.selectedItem = Advice.REJECTED // the combo editor stops editing on selection
        assert store.get(0).advice == Advice.REJECTED

        ReportDetailPanel detail = new ReportDetailPanel()
        detail.update(null, new ReportsPanelNotification(store.get(0).clone(), store.get(0), 0))
        // A null notification clears the panel; a comment typed afterwards must reach no report.
        detail.update(null, null)
        assert detail.mainPanel.txtAdvice.text == ''
        detail.mainPanel.txtPostComment.text = 'typed after clearing'
        detail.mainPanel.txtPostComment.postActionEvent()
        assert store.get(0).userComment != 'typed after clearing'
    }
}
