/*
 * Unchecked exception that records the integer index of a failing parameter structure, optionally
 * wrapping a cause.
 */
package org.galvirio.gruth.jutils;

@SuppressWarnings("serial")
public class ParmStructureException extends RuntimeException {

    public final int index;
    
    public ParmStructureException(int index) {
        this.index = index;
    }

    public ParmStructureException(int index, Throwable cause) {
        super(cause);
        this.index = index;
    }

    @Override
    public String toString() {
        // Standard exception text followed by the index.
        return super.toString() + " index:" + index;
    }
}
