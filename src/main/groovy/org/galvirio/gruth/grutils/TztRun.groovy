/*
 * Runs one test case in order: an optional setup closure, then the code under test with its
 * arguments, then an expectations closure evaluated against the script binding, then an optional
 * cleanup closure, recording each outcome on a TztReport. The check helpers forward to that report
 * and copy its exceptionFired flag back, so this run's flag follows every check. While run
 * executes, it sits in the script binding as currentRun.
 */
package org.galvirio.gruth.grutils

class TztRun implements Runnable, Cloneable {

    String _className
    Class thatClazz
    String _methodName
    def thatExecCode
    String _rootName

    /**
     * When true, normalizeName keeps whatever test name the report already has.
     */
    boolean useRootNameOnly = false

    def _argsNames = []
    def _args = []

    /**
     * The template report is kept as given, not copied; bindScript is the binding that receives
     * currentRun and, in some cases, _it during run.
     */
    TztRun(TztReport template, Binding bindScript, Binding bindGroup) {
        _report = template
        _this = bindScript
        _thisG = bindGroup
    }

    @Override
    TztRun clone() {
        // super.clone is shallow, so the report and both argument lists are replaced with copies,
        // while closures and bindings stay shared with the original.
        TztRun res = super.clone()
        res._report = _report.clone()
        res._args = _args.clone()
        res._argsNames = _argsNames.clone()
        return res
    }

    def get_it() {
        _it
    }

    private void normalizeName() {
        if(!useRootNameOnly) {
            // For example, root name "sum" with argument names [a, b] gives the test name "sum [a,
            // b]".
            String name = "${_rootName} ${_argsNames}"
            _report.testName = name
        }
    }

    def get_currentObject() {_it.object}
    def get_currentKey() {_it.key}

    def _message(String mess) {_report._message(mess)}
    Serializable _reportData(Serializable data) {_report._reportData(data)}

    def _neutral(String stringExpression) {
        _report._neutral(stringExpression)
        // The flag is re-read from the report after each check, so a passing check can also clear
        // it if the report does.
        exceptionFired=_report.exceptionFired
    }

    def _neutral(String message, Closure closure) {
        _report._neutral(message,closure)
        exceptionFired=_report.exceptionFired
    }

    def _doNotReport() {_report._doNotReport()}

    def _okIfCaught(Class<?extends Throwable> throwClass) {_report._okIfCaught(throwClass)}

    void reportException(Throwable th,RawDiagnostic result) {
        _report.reportException(th,result)
        // Unlike the checks, this sets the flag to true directly.
        exceptionFired = true
    }

    def _failIf(String stringBooleanExpr) {
        _report._failIf(stringBooleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _failIf(String message, boolean booleanExpr) {
        _report._failIf(message,booleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _failIfNot(String stringBooleanExpr) {
        _report._failIfNot(stringBooleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _failIfNot(String message, boolean booleanExpr) {
        _report._failIfNot(message,booleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _warnIf(String stringBooleanExpr) {
        _report._warnIf(stringBooleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _warnIf(String message, boolean booleanExpr) {
        _report._warnIf(message,booleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _warnIfNot(String stringBooleanExpr) {
        _report._warnIfNot(stringBooleanExpr)
        exceptionFired=_report.exceptionFired
    }

    def _warnIfNot(String message, boolean booleanExpr) {
        _report._warnIfNot(message,booleanExpr)
        exceptionFired=_report.exceptionFired
    }

    Closure preCode
    Closure expectations
    Closure postCode
    def _result
    def _it
    boolean exceptionFired
    TztReport _report = new TztReport()
    Binding _this
    Binding _thisG
    Binding _thisL = new Binding()

    @Override
    void run() {
        _this.currentRun = this
        normalizeName()

        // If the report already lists caught entries, nothing is executed; currentRun is only set
        // and cleared.
        if(_report.caught.size() == 0) {
            boolean getGoing = true

            if(preCode) {
                try {
                    preCode.call()
                }
                catch(Exception exc) {
                    reportException exc, RawDiagnostic.TOOL_OR_CODE_ERROR
                    // A failing setup skips the code under test, the expectations and the cleanup,
                    // but gatherResult still runs.
                    getGoing = false
                }
            }

            if(getGoing) {
                try {
                    def args = _args as Object[]
                    // With no code to execute, no result is stored and the diagnostic is not set
                    // to SUCCESS here.
                    if(thatExecCode!=null) {
                        // With a current subject, a single argument is passed alone, or nothing is
                        // passed if it is an empty list; several arguments are passed as one
                        // array.
                        if(_it!=null) {
                            if(args.size()==1) {
                                if(args[0]==[])
                                    _result = thatExecCode.call()
                                else
                                    _result = thatExecCode args[0]
                            } else
                                _result = thatExecCode.call(args)
                        }
                        else { // we do not iterate through subjects
                            if(args.size()==0 || args[0]==[]) {
                                _result = thatExecCode.call()
                            }
                            else
                                _result = thatExecCode args
                            // Without a subject, the result becomes _it in the script binding, so
                            // the expectations can read it.
                            _this.setVariable '_it', _result
                        }
                        _report.data = _result

                        // this is only place where success is really granted
                        _report.rawDiagnostic = RawDiagnostic.SUCCESS
                    }
                }
                catch(GroovyRuntimeException grex) {
                    reportException grex, RawDiagnostic.NOT_YET_IMPLEMENTED
                }
                catch(Throwable th) {
                    reportException th, RawDiagnostic.FAILED
                }
            }
            // if expectations breaks, firing again exception is possible
            if(getGoing && expectations) {
                // Names inside expectations resolve against the script binding, where currentRun
                // and possibly _it are set.
                expectations.setBinding _this
                try {
                    expectations.call()
                }
                catch(Throwable th) {
                    reportException th, RawDiagnostic.TOOL_OR_CODE_ERROR
                }
            }

            if(getGoing && postCode) {
                try {
                    postCode.call()
                }
                catch(Exception exc) {
                    // Cleanup failures only lower the outcome to WARNINGS.
                    reportException exc, RawDiagnostic.WARNINGS
                }
            }

            _report.gatherResult()
        }
        // Cleared after a normal finish, whether or not anything was executed.
        _this.currentRun = null
    }
}
