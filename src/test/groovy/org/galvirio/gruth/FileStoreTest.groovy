package org.galvirio.gruth

import org.galvirio.gruth.grutils.Advice
import org.galvirio.gruth.grutils.SimpleResultFormatter
import org.galvirio.gruth.reports.FileStore
import org.junit.Test

class FileStoreTest {
    @Test
    void editedReportIsSavedAndReloaded() {
        ScriptRunTest.runExample()
        FileStore store = new FileStore('example')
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
        store.setBundle('example', store.version)
        assert store.size() == 3
    }
}
