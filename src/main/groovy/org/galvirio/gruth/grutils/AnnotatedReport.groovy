/*
 * A test report as stored in a bundle, with what its review adds: the advice, the user's comment,
 * and the modification found by comparing it with the previous version or set by the user.
 */
package org.galvirio.gruth.grutils

class AnnotatedReport implements Serializable, Cloneable {
    enum Origin { AUTOMATIC, USER }

    TztReport report
    Advice advice
    String userComment
    Modification modification
    Origin modificationOrigin
    boolean beenThroughAutomaticComparison
    AnnotatedReport neededPreviousReport
    int neededPreviousVersion

    AnnotatedReport(TztReport report) {
        this.report = report
    }

    void userModification(Advice advice) {
        this.advice = advice
        modificationOrigin = Origin.USER
    }

    /**
     * Compares with the same report of the previous version: an unchanged diagnostic keeps the
     * previous review, a change between error and fine is a regression or an improvement.
     */
    void automaticModification(AnnotatedReport previous, int lastVersion, int previousVersion) {
        neededPreviousReport = previous
        neededPreviousVersion = previousVersion
        modificationOrigin = Origin.AUTOMATIC
        RawDiagnostic last = report.rawDiagnostic
        RawDiagnostic before = previous.report.rawDiagnostic
        boolean lastOk = last > RawDiagnostic.OK_MARK
        boolean beforeOk = before > RawDiagnostic.OK_MARK
        if (last == before) {
            modification = Modification.UNCHANGED
            advice = previous.advice
            userComment = previous.userComment
        } else if (beforeOk && !lastOk) {
            modification = Modification.REGRESSION
        } else if (lastOk && !beforeOk) {
            modification = Modification.IMPROVEMENT
        } else {
            modification = Modification.CONFUSING_COMPARISON
        }
    }

    @Override
    AnnotatedReport clone() {
        (AnnotatedReport) super.clone()
    }

    @Override
    boolean equals(Object o) {
        if (!(o instanceof AnnotatedReport)) return false
        AnnotatedReport other = (AnnotatedReport) o
        report.is(other.report) && advice == other.advice && userComment == other.userComment &&
                modification == other.modification && modificationOrigin == other.modificationOrigin
    }

    @Override
    int hashCode() {
        System.identityHashCode(report)
    }

    String toString() {
        "${report} ${advice ?: ''}"
    }
}
