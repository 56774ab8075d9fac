/*
 * Abstract, Closeable base for reporters that send results to a concrete output medium, holding a
 * ResultFormatter.
 */
package org.galvirio.gruth.grutils

/**
 * the reporter is dependent on the output medium
 */
abstract class ResultReporter implements Closeable{

    ResultFormatter formatter

    abstract Object report(AnnotatedReport report)

    abstract Object begin()

    abstract Object end()

    abstract Object groupReportsUnderName(String name)

}
