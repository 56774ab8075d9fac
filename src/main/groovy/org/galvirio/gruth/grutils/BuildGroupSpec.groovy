/*
 * Runs a named group of test specs through the tested class's constructors. Each group points
 * execution at the class metaclass's constructor invocation, then runs its closure with this spec
 * as delegate and the shared binding. Any throwable is recorded as a tool or code error before the
 * run is prepared.
 */
package org.galvirio.gruth.grutils

/**
 * group spec whose tests are run through the constructors of the tested class
 */
class BuildGroupSpec extends GroupSpec {

    public BuildGroupSpec(String className, Binding bind) {
        super(SpecType.CTOR, bind, className)
    }

    GroupRun _group(Closure clos) {
        int num = _this.groupNumber
        String name = "#group$num"
        // Unnamed groups take the shared counter's value, such as #group0 and then #group1.
        _this.groupNumber = num + 1
        _group(name, clos)
    }

    GroupRun _group(String name, Closure clos) {
        if (specType != null) {
            groupName = name
            reportTemplate.methodName = '<ctor>'
        }

        try {
            clos.delegate = this
            clos.binding = _this
            _this.currentGroup = this
            clos()
        } catch (Throwable e) {
            reportTemplate.caught << e
            reportTemplate.rawDiagnostic = RawDiagnostic.TOOL_OR_CODE_ERROR
        } finally {
            _this.currentGroup = null
        }

        _prepare()
    }

    BuildGroupSpec _factory(String factoryName) {
        throw new UnsupportedOperationException("no factory yet")
    }
}
