/*
 * Runs one script twice in separate JVMs, first checking length 3 and then 4, so test t goes from
 * SUCCESS to FAILED while test same stays SUCCESS. AutomaticModifier then compares the versions of
 * bundle cmp, and the reloaded store must mark the first report a regression and the second
 * unchanged.
 */
package org.galvirio.gruth

import org.galvirio.gruth.grutils.Modification
import org.galvirio.gruth.reports.AutomaticModifier
import org.galvirio.gruth.reports.FileStore
import org.junit.Test

class AutomaticModifierTest {
    static final String SCRIPT = '''
        @groovy.transform.BaseScript org.galvirio.gruth.grutils.GruScript gru
        _defaultBundle('cmp')
        _withClass(StringBuilder) {
            _test(t: ['abc']) { _failIfNot("_result.length() == ${System.getProperty('len')}") }
            _test(same: ['xy']) { _failIfNot('_result.length() == 2') }
        }
        _runAll()
    '''

    /** Each run in its own JVM, as a user runs a script: one JVM keeps appending to its first bundle file. */
    static void runScript(String len) {
        String java = new File(System.getProperty('java.home'), 'bin/java').path
        // The script reads len inside its GString, so each run checks a different length.
        Process process = new ProcessBuilder(java, "-Dlen=$len", '-cp', System.getProperty('java.class.path'),
                'groovy.ui.GroovyMain', '-e', SCRIPT).inheritIO().start()
        assert process.waitFor() == 0
    }

    @Test
    void newestVersionIsComparedWithThePreviousAndSaved() {
        runScript('3')
        runScript('4')
        AutomaticModifier.main('cmp')
        FileStore store = new FileStore('cmp')
        assert store.get(0).modification == Modification.REGRESSION
        assert store.get(1).modification == Modification.UNCHANGED
    }
}
