package org.galvirio.gruth

import org.galvirio.gruth.grutils.AnnotatedReport
import org.galvirio.gruth.grutils.RawDiagnostic
import org.galvirio.gruth.grutils.SimpleResultFormatter
import org.galvirio.gruth.jutils.NumberedStringGenerator
import org.galvirio.gruth.reports.FileStore
import org.junit.Test

class ScriptRunTest {
    static File bundle

    /** Runs the example once per JVM: later runs would append to the stream ResultHandlers keeps open. */
    static File runExample() {
        if (bundle) return bundle
        new GroovyShell().run(new File(System.getProperty('basedir'), 'examples/example.groovy'), [] as String[])
        NumberedStringGenerator names = new NumberedStringGenerator('example#.rawres')
        new File('.').list().each { names.submit(it) }
        bundle = new File(names.maxString)
    }

    @Test
    void exampleScriptWritesBundleThatPrints() {
        File bundle = runExample()
        List<AnnotatedReport> reports = []
        bundle.withObjectInputStream(getClass().classLoader) { ois ->
            try { while (true) reports << (AnnotatedReport) ois.readObject() } catch (EOFException e) { }
        }
        assert reports*.report*.rawDiagnostic == [RawDiagnostic.SUCCESS, RawDiagnostic.FAILED, RawDiagnostic.SUCCESS]
        assert new SimpleResultFormatter().body(reports[1]).contains('assert: _result > 4 -> FAILED')
    }

    @Test
    void classThatCannotLoadIsReportedAndTheNextGroupStillRuns() {
        new GroovyShell().evaluate('''
            @groovy.transform.BaseScript org.galvirio.gruth.grutils.GruScript gru
            _defaultBundle('miss')
            _withClass('no.such.Klass') { _test(x: [1]) { _failIf('true') } }
            _withClass(StringBuilder) { _test(abc: ['abc']) { _failIfNot('_result.length() == 3') } }
            _runAll()
        ''')
        FileStore store = new FileStore('miss')
        assert (0..<store.size()).collect { store.get(it).report.rawDiagnostic } == [RawDiagnostic.NOT_YET_IMPLEMENTED, RawDiagnostic.SUCCESS]
        assert store.get(0).report.caught[0] instanceof ClassNotFoundException
    }
}
