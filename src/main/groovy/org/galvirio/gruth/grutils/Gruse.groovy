/*
 * Runs a closure on behalf of a wrapped object and records the outcome in a FreeReport. The report
 * is labelled with the simple name of the base object's superclass and a method name. Its result
 * status is success, not-yet-implemented, or failed.
 */
package org.galvirio.gruth.grutils

class Gruse {
    Object base

    Gruse(Object base) {
        this.base = base
    }

    FreeReport _monitor(Map arg) {
        FreeReport r
        
        // Only prints a warning; the call still goes on without a running script.
        if (GruScript.running == null)
            println("no running script")

        String className = base.class.superclass.simpleName
        // the last entry of the map names the method and holds the code to run
        Map.Entry entry = null
        for (Map.Entry ent in arg.entrySet())
            entry = ent
        // An empty map yields a report with a tool-or-code-error diagnostic instead of throwing.
        if (entry == null) {
            r = new FreeReport(
                    className,
                    "<unknown method")
            r.reportException(new RuntimeException("missing args"), RawDiagnostic.TOOL_OR_CODE_ERROR)
            return r
        }

        String methodName = entry.key
        Closure closure = entry.value
         r = new FreeReport(
                className,
                methodName)
        r.supportingObject = TaggedObject.tag(base)
        try {
            def result = closure.call()
            r.data = result
            r.rawDiagnostic = RawDiagnostic.SUCCESS
        } catch (GroovyRuntimeException e) {
            r.reportException(e, RawDiagnostic.NOT_YET_IMPLEMENTED)
        } catch (Throwable e) {
            r.reportException(e, RawDiagnostic.FAILED)
            r.execException = e
        }
        return r
    }
}
