/*
 * Builds an instance-method test group from tagged objects, then runs a closure that defines that
 * group. The constructor accepts only TaggedsMap or TaggedObject arguments and records any other
 * argument in reportTemplate. _method sets the method name and copies the tagged values into
 * instances; it should precede _group, which runs the closure and returns _prepare(). Failures are
 * recorded in reportTemplate instead of being thrown.
 */
package org.galvirio.gruth.grutils

class InvokeGroupSpec extends GroupSpec {
    boolean methodSpecified = false
    TaggedsMap tmap
    
    InvokeGroupSpec(Binding bind, Object... objs) {
        super( SpecType.INSTANCE_METHOD, bind )
        this.tmap = new TaggedsMap()
        objs.each { 
            if (it instanceof TaggedsMap || it instanceof TaggedObject) {
                this.tmap += it
            } else {  // complain, not TaggedsMap or TaggedObject.  Don't want other stuff.
                reportTemplate.caught << new UnTaggedObjectException(it)
                // This return only ends the current closure iteration, so the remaining arguments
                // are still examined.
                return (reportTemplate.rawDiagnostic = RawDiagnostic.TOOL_OR_CODE_ERROR)
            }    
        }
    }

    InvokeGroupSpec _method(String methodName) {
        this.methodName = methodName
        reportTemplate.methodName = methodName
        this.methodSpecified = true

        try {
            tmap.values().each {
                // every value must be a TaggedObject; a failed cast is reported below
                TaggedObject current = it
                instances << it
            }
        } catch (GroovyRuntimeException e) {
            this.reportTemplate.caught << e
            this.reportTemplate.rawDiagnostic = RawDiagnostic.NOT_YET_IMPLEMENTED
        } catch (Exception e) {  // handles Null Pointer Exception, probably others.
            this.reportTemplate.caught << e
            this.reportTemplate.rawDiagnostic = RawDiagnostic.TOOL_OR_CODE_ERROR
        }
        return this
    }

     /**
      * Chains both steps so the method is always set before the group runs.
      */
     GroupRun _method(String methodName, final Closure clos) {
        return _method(methodName)._group(clos) 
    }

    // this form: the caller forgets to give a group name, so one is generated.

    GroupRun _group( final Closure clos) {
        // create a group name
        int number = _this.groupNumber
        // The counter lives in the binding, so with groupNumber 3 the name is "#group3" and 4 is
        // stored.
        String name = "#group" + number
        _this.groupNumber = number+1 
        return _group(name, clos)
    }

    GroupRun _group(String name, final Closure clos) {
        this.groupName = name

        // A missing method is only recorded; the closure still runs.
        if (!this.methodSpecified) {
            this.reportTemplate.caught << new OutOfContextException('calling group without specifying method')
            this.reportTemplate.rawDiagnostic = RawDiagnostic.TOOL_OR_CODE_ERROR
        }
        try {
            clos.setDelegate(this)
            clos.setBinding(_this)
            // Code inside the closure can reach this spec through currentGroup while it runs.
            _this.currentGroup = this
            clos.call()
        } catch (Throwable e) {
            this.reportTemplate.caught << e
            this.reportTemplate.rawDiagnostic = RawDiagnostic.TOOL_OR_CODE_ERROR
        } finally {
            _this.currentGroup = null
        }

        return _prepare()
    }

    
}
