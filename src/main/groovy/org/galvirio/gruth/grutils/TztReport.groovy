/*
 * The report of one test run: what was tested, its raw diagnostic, the checks made with their
 * results, the messages, data and exceptions caught. String checks are evaluated against the
 * running script's variables, with _result, _args and _it of the current run.
 */
package org.galvirio.gruth.grutils

import org.galvirio.gruth.types.TypeUtils

class TztReport implements Serializable, Cloneable {
    String className
    String methodName
    String testName
    RawDiagnostic rawDiagnostic = RawDiagnostic.NEUTRAL
    Serializable data
    Serializable additionalData
    TaggedObject supportingObject
    List<Throwable> caught = []
    List<String> messages = []
    List<AssertionReport> listAssertions = []
    boolean exceptionFired
    boolean doNotReport

    TztReport() {
    }

    TztReport(String className, String methodName) {
        this.className = className
        this.methodName = methodName
    }

    @Override
    TztReport clone() {
        TztReport res = super.clone()
        res.caught = new ArrayList(caught)
        res.messages = new ArrayList(messages)
        res.listAssertions = new ArrayList(listAssertions)
        return res
    }

    /** a value that cannot be stored is kept as its text */
    void setData(Object value) {
        data = (value == null || value instanceof Serializable) ? value : String.valueOf(value)
    }

    String getUniqueKey() {
        "${className}.${methodName} ${testName}" + (supportingObject != null ? "\u21E8${supportingObject.key}" : '')
    }

    String getSupportingObjectString() {
        String.valueOf(supportingObject)
    }

    void reportException(Throwable th, RawDiagnostic result) {
        caught << th
        rawDiagnostic = result
        exceptionFired = true
    }

    private Object evaluate(String expr) {
        GruScript script = GruScript.running
        Binding bind = new Binding()
        if (script != null) {
            bind.variables.putAll(script._env.variables)
            bind.variables.putAll(script.binding.variables)
        }
        def run = bind.variables.currentRun
        if (run != null) {
            bind._result = run._result
            bind._args = run._args
            if (run._it != null) bind._it = run._it
        }
        new GroovyShell(bind).evaluate(expr)
    }

    private void check(String caption, Closure<Boolean> condition, RawDiagnostic whenTrue, RawDiagnostic whenFalse) {
        try {
            listAssertions << new AssertionReport(caption, condition() ? whenTrue : whenFalse)
        } catch (Throwable th) {
            reportException(th, RawDiagnostic.TOOL_OR_CODE_ERROR)
        }
    }

    def _failIf(String expr) { check(expr, { evaluate(expr) as boolean }, RawDiagnostic.FAILED, RawDiagnostic.SUCCESS) }
    def _failIf(String caption, boolean value) { check(caption, { value }, RawDiagnostic.FAILED, RawDiagnostic.SUCCESS) }
    def _failIfNot(String expr) { check(expr, { evaluate(expr) as boolean }, RawDiagnostic.SUCCESS, RawDiagnostic.FAILED) }
    def _failIfNot(String caption, boolean value) { check(caption, { value }, RawDiagnostic.SUCCESS, RawDiagnostic.FAILED) }
    def _warnIf(String expr) { check(expr, { evaluate(expr) as boolean }, RawDiagnostic.WARNINGS, RawDiagnostic.SUCCESS) }
    def _warnIf(String caption, boolean value) { check(caption, { value }, RawDiagnostic.WARNINGS, RawDiagnostic.SUCCESS) }
    def _warnIfNot(String expr) { check(expr, { evaluate(expr) as boolean }, RawDiagnostic.SUCCESS, RawDiagnostic.WARNINGS) }
    def _warnIfNot(String caption, boolean value) { check(caption, { value }, RawDiagnostic.SUCCESS, RawDiagnostic.WARNINGS) }

    /** records the value of the expression, with no effect on the diagnostic */
    def _neutral(String expr) { _neutral(expr, { evaluate(expr) }) }

    def _neutral(String message, Closure closure) {
        try {
            listAssertions << new AssertionReport("${message} = ${TypeUtils.stringify(closure())}", RawDiagnostic.NEUTRAL)
        } catch (Throwable th) {
            reportException(th, RawDiagnostic.TOOL_OR_CODE_ERROR)
        }
    }

    def _message(String message) { messages << message }

    Serializable _reportData(Serializable value) {
        additionalData = value
        return value
    }

    def _doNotReport() { doNotReport = true }

    /** the run passes when a throwable of that class was caught */
    def _okIfCaught(Class<? extends Throwable> throwClass) {
        if (caught.any { throwClass.isInstance(it) }) {
            listAssertions << new AssertionReport(true, "caught ${throwClass.simpleName}", RawDiagnostic.SUCCESS)
        } else {
            listAssertions << new AssertionReport("${throwClass.simpleName} not caught", RawDiagnostic.FAILED)
        }
    }

    /** the diagnostic becomes the worst of its own and of the checks; a forced check sets it */
    void gatherResult() {
        AssertionReport forced = listAssertions.find { it.force }
        if (forced != null) {
            rawDiagnostic = forced.result
        }
        listAssertions.each {
            if (it.result != RawDiagnostic.NEUTRAL && it.result < rawDiagnostic) rawDiagnostic = it.result
        }
    }

    /** puts this run's data in the map under the test name */
    void _fill(TaggedsMap map) {
        map.put(testName, data)
    }

    String toString() {
        "${uniqueKey} ${rawDiagnostic}"
    }
}
