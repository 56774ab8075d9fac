/*
 * Runs its optional set-up closure, a group of TztRun tests, then its optional teardown closure,
 * and passes each run's report to ResultHandlers. The hasBeenRun and hasBeenReported flags turn
 * repeat calls into no-ops, so the run, report and fill entry points can be combined in any order.
 */
package org.galvirio.gruth.grutils

class GroupRun implements Runnable {

    String groupName
    SpecType specType
    Closure setUpCode
    Closure tearDownCode
    List<TztRun> list = []
    Binding _this
    boolean hasBeenRun
    boolean hasBeenReported

    void run() {
        _run()
    }

    GroupRun _run() {
        return _run(false)
    }

    GroupRun _run(boolean calledFromGroupMap) {
        // Later calls return at once, so setup, tests and teardown run at most once.
        if (hasBeenRun) {return this}

        // Run the setUp code, then the tests
        if (setUpCode != null) {
            setUpCode.run()
        }
        list.each { it.run() }
        // Set before teardown, so a failing teardown still leaves the group marked as run.
        hasBeenRun = true

        // Run the tearDown code
        if (tearDownCode != null) {
            tearDownCode.run()
        }

        // Display groups
        if (!calledFromGroupMap) {
            // Skipped when GroupMap drives the run.
            _this.groups
        }
        return this
    }

    GroupRun _report() {
        _report(null as String)
    }

    GroupRun _report(String bundleName) {
        // Reports go out once; a later call with another bundle name sends nothing.
        if (hasBeenReported) return this
        // Give list of internal reports to the ResultHandlers
        List reports = []
        this.list.each { reports << it._report }

        ResultHandlers.handleReports(bundleName, reports)
        hasBeenReported = true
        this
    }

    GroupRun _runReport() {
        def returnValue = _run()
        _report()
        return returnValue
    }

    GroupRun _runReport(String bundleName) {
        def returnValue = _run()
        _report(bundleName)
        return returnValue
    }

    /**
     * Method called via GroupMap - doesn't show groups
     */
    def runReportFromGroupMap() {
        def returnValue = _run(true)
        _report()
        return returnValue
    }

    def runReportFromGroupMap(String bundleName) {
        def returnValue = _run(true)
        _report(bundleName)
        return returnValue
    }

    GroupRun _export() {
        return this
    }

    GroupRun _fill(TaggedsMap map) {
        // A no-op if the group already ran.
        _run()
        // Fill the map from the report of each run
        this.list.each {
            TztReport report = it._report
            report._fill(map)
        }
        return this
    }
}
