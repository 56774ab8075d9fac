/*
 * The outcome of a test run, from the worst to the best: values before OK_MARK are errors, values
 * before OK_DONE_MARK are warnings, the rest are fine. The marks themselves are never outcomes.
 */
package org.galvirio.gruth.grutils

enum RawDiagnostic {
    TOOL_OR_CODE_ERROR, MISSING_DATA, FAILED,
    OK_MARK,
    NOT_YET_IMPLEMENTED, WARNINGS,
    OK_DONE_MARK,
    NEUTRAL, SUCCESS
}
