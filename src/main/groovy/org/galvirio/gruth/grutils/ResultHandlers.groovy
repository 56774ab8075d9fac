/*
 * Hands the reports of the runs to the reporters in use, each report wrapped in an
 * AnnotatedReport and grouped under the bundle name: by default they are printed and written to
 * the bundle file.
 */
package org.galvirio.gruth.grutils

class ResultHandlers {
    static String reportBundleName
    static List<ResultReporter> reporters = [new SimpleResultReporter(), new ObjectFileResultReporter()]

    static void handleReport(TztReport report) {
        handleReports(null, [report])
    }

    static void handleReports(String bundleName, List<TztReport> reports) {
        String name = bundleName ?: reportBundleName
        reporters.each { reporter ->
            reporter.groupReportsUnderName(name)
            reports.findAll { !it.doNotReport }.each { reporter.report(new AnnotatedReport(it)) }
        }
    }
}
