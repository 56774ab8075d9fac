package org.galvirio.gruth.grutils

/**
 * the formatter is independent of the output medium.
 */
interface ResultFormatter {

    // called to give opportunity to display an environment
    String pre(AnnotatedReport report)

    // called for every reported result
    String body(AnnotatedReport report)

    // called to finish off
    String post(AnnotatedReport report)

}
