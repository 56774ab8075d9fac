/*
 * Formats a report as plain text: its key and diagnostic, then its review, checks, messages, data
 * and exceptions, one per line.
 */
package org.galvirio.gruth.grutils

/**
 * Only body carries text: pre and post return empty strings, so framing around a report adds
 * nothing.
 */
class SimpleResultFormatter implements ResultFormatter {

    String pre(AnnotatedReport aReport) {
        ''
    }

    String body(AnnotatedReport aReport) {
        TztReport report = aReport.report
        List<String> lines = ["${report.uniqueKey} -> ${report.rawDiagnostic}".toString()]
        // Shown when either advice or modification is set; the unset one prints as an empty
        // string.
        if (aReport.advice != null || aReport.modification != null) lines << "  review: ${aReport.modification ?: ''} ${aReport.advice ?: ''}".toString()
        if (aReport.userComment) lines << "  comment: ${aReport.userComment}".toString()
        report.listAssertions.each { lines << "  ${it}".toString() }
        report.messages.each { lines << "  message: ${it}".toString() }
        if (report.data != null) lines << "  data: ${report.data}".toString()
        if (report.additionalData != null) lines << "  additional data: ${report.additionalData}".toString()
        report.caught.each { lines << "  caught: ${it}".toString() }
        // Lines join with newlines and no trailing one; a report with no review, checks, messages,
        // data or exceptions gives its key line alone.
        lines.join('\n')
    }

    String post(AnnotatedReport aReport) {
        ''
    }
}
