/*
 * Immutable message holding a row's baseline report, its current report, the row index, and
 * whether their advices differ. When the flag is passed as null it is derived from the advices.
 * With a null original advice, it is true only if the edited advice is non-null. Otherwise, it is
 * the negation of equals. For example, original null and edited set gives true, and two equal
 * advices give false.
 */
package org.galvirio.gruth.ggre;

import org.galvirio.gruth.grutils.AnnotatedReport;

public class ReportsPanelNotification {

    private final AnnotatedReport originalReport;
    private final AnnotatedReport editedReport;
    private final int index;
    private final boolean differenceNotification;

    public AnnotatedReport getOriginalReport() { return originalReport; }
    public AnnotatedReport getEditedReport() {
        return editedReport;
    }
    public int getIndex() {
        return index;
    }
    public boolean isDifferenceNotification() {
        return differenceNotification;
    }

    protected ReportsPanelNotification(AnnotatedReport originalReport, AnnotatedReport editedReport, int index, Boolean differenceNotification) {
        if (differenceNotification == null) {
            if (originalReport.getAdvice() == null) differenceNotification = editedReport.getAdvice() != null;
            else differenceNotification = !originalReport.getAdvice().equals(editedReport.getAdvice());
        }
        this.originalReport = originalReport;
        this.editedReport = editedReport;
        this.index = index;
        this.differenceNotification = differenceNotification;
    }

    /**
     * Always derives the difference flag from the two reports' advices.
     */
    public ReportsPanelNotification(AnnotatedReport originalReport, AnnotatedReport editedReport, int index) {
        this(originalReport, editedReport, index, null);
    }
}
