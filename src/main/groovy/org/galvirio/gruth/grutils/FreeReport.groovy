package org.galvirio.gruth.grutils

/**
 * Report whose expectations are given as a closure run against this report.
 */
public class FreeReport extends TztReport {
transient Throwable execException

public FreeReport(String className, String methodName) {
    super(className, methodName)
}

public def _xpect(boolean reportAll, Closure expectations) {
    try {
        // The delegate is set so that unqualified names in the expectations closure resolve
        // against this report.
        expectations.setDelegate(this)
        expectations()
    } catch (Exception e) {
        // Only Exception is caught, so an Error thrown by the closure skips gathering and
        // handling.
        reportException(e, RawDiagnostic.TOOL_OR_CODE_ERROR)
    }
    // This runs after the closure on both normal and caught-exception paths, before the reporting
    // decisions below.
    gatherResult()

    if (reportAll) {
        ResultHandlers.handleReport(this)
    } else {
        RawDiagnostic result = rawDiagnostic
        // report when there is anything to show or the outcome is neither neutral nor success
        if (messages.size() != 0 || additionalData != null) {
            ResultHandlers.handleReport(this)
        } else if (!(result == RawDiagnostic.NEUTRAL || result == RawDiagnostic.SUCCESS)) {
            ResultHandlers.handleReport(this)
        }
    }

    // rethrow the recorded execution exception, if any
    if (execException != null) {
        // This is thrown only after any report handling above, so a run that fails is still
        // reported first.
        throw execException
    }

    return data
}
}
