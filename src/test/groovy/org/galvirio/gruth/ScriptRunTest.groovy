/*
 * Runs gru scripts end to end and checks their reports. runExample caches the example's bundle in
 * a static field, which FileStoreTest also uses, so whatever the test order the example script
 * runs a single time per JVM.
 */
package org.galvirio.gruth

import org.galvirio.gruth.grutils.AnnotatedReport
import org.galvirio.gruth.grutils.FreeReport
import org.galvirio.gruth.grutils.Gruse
import org.galvirio.gruth.grutils.MissingDataException
import org.galvirio.gruth.grutils.RawDiagnostic
import org.galvirio.gruth.grutils.SimpleResultFormatter
import org.galvirio.gruth.grutils.TztReport
import org.galvirio.gruth.grutils.TztRun
import org.galvirio.gruth.jutils.NumberedStringGenerator
import org.galvirio.gruth.reports.FileStore
import org.junit.Test

class ScriptRunTest {
    static File bundle

    /** Runs the example once per JVM: later runs would append to the stream ResultHandlers keeps open. */
    static File runExample() {
        if (bundle) return bundle
        new GroovyShell().run(new File(System.getProperty('basedir'), 'examples/example.groovy'), [] as String[])
        // Every name in the working directory goes to the generator for example#.rawres, and its
        // maxString is taken as the bundle just written.
        NumberedStringGenerator names = new NumberedStringGenerator('example#.rawres')
        new File('.').list().each { names.submit(it) }
        bundle = new File(names.maxString)
    }

    @Test
    void exampleScriptWritesBundleThatPrints() {
        File bundle = runExample()
        List<AnnotatedReport> reports = []
        // Reports are read through the test class loader until the end of the stream breaks the
        // loop with an EOFException.
        bundle.withObjectInputStream(getClass().classLoader) { ois ->
            try { while (true) reports << (AnnotatedReport) ois.readObject() } catch (EOFException e) { }
        }
        // Only the run on 'abcdef' fails, since 6 > 4; the constructor on 'abc' and the run on
        // 'ab' both pass.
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
        // NOT_YET_IMPLEMENTED sits between OK_MARK and OK_DONE_MARK, so it is a warning, and the
        // next group still passes.
        assert (0..<store.size()).collect { store.get(it).report.rawDiagnostic } == [RawDiagnostic.NOT_YET_IMPLEMENTED, RawDiagnostic.SUCCESS]
        assert store.get(0).report.caught[0] instanceof ClassNotFoundException
    }

    @Test
    void groupSetUpRunsAndBadArgumentsAreReportedWithoutStoppingTheScript() {
        Map res = new GroovyShell().evaluate('''
            @groovy.transform.BaseScript org.galvirio.gruth.grutils.GruScript gru
            def log = []
            _withClass(StringBuilder) { _pre { log << 'pre' }; _post { log << 'post' }; _test(abc: ['abc']) { log << 'test' } }._run()
            def nullArg = _withClass(StringBuilder) { _test(x: [null]) { } }._run()
            [log: log, nullArg: nullArg, sorted: _vars(new TreeMap(s: 'x')).getValue('s'), outside: _reportData('outside')]
        ''')
        assert res.log == ['pre', 'test', 'post']
        // A null constructor argument becomes a MissingDataException reported as
        // TOOL_OR_CODE_ERROR, yet the script goes on to build its map.
        assert res.nullArg.list*._report*.rawDiagnostic == [RawDiagnostic.TOOL_OR_CODE_ERROR]
        assert res.nullArg.list[0]._report.caught[0] instanceof MissingDataException
        // With no current run, the script's _reportData gives null, whereas a report's own
        // _reportData returns its value.
        assert res.sorted == 'x' && res.outside == null
    }

    @Test
    void codeWithoutArgumentsOrSubjectRunsAndItsResultIsKept() {
        // Code with no arguments and no subject still runs; its result 42 is kept and the report
        // passes.
        TztRun run = new TztRun(new TztReport('C', 'm'), new Binding(), new Binding())
        run.thatExecCode = { -> 42 }
        run.run()
        assert run._report.rawDiagnostic == RawDiagnostic.SUCCESS && run._result == 42
        FreeReport free = new Gruse('base')._monitor(m: { 5 })
        assert free.rawDiagnostic == RawDiagnostic.SUCCESS && free.data == 5
    }
}
