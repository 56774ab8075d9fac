/*
 * How a report stands against the previous version of its bundle, or the user's acknowledgement of
 * it; each has an importance and a short mark shown in the report editor.
 */
package org.galvirio.gruth.grutils

enum Modification {
    UNCHANGED('=', Importance.NONE),
    IMPROVEMENT('+', Importance.WARNING),
    REGRESSION('!', Importance.ERROR),
    CONFUSING_COMPARISON('?', Importance.WARNING),
    ACKNOWLEDGED_NEGATIVE('x', Importance.NONE),
    ACKNOWLEDGED_POSITIVE('v', Importance.NONE)

    enum Importance { NONE, WARNING, ERROR }

    final String simplifiedNotation
    final Importance importance

    Modification(String simplifiedNotation, Importance importance) {
        this.simplifiedNotation = simplifiedNotation
        this.importance = importance
    }
}
