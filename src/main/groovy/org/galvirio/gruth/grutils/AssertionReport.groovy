/*
 * Serializable value pairing an assertion message with its RawDiagnostic result and a force flag;
 * toString renders them as "assert: message -> result".
 */
package org.galvirio.gruth.grutils

class AssertionReport implements Serializable {
    String message
    RawDiagnostic result
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    boolean force = false

    public AssertionReport( String message, RawDiagnostic result ) {
        this.message = message
        this.result = result
    }

    public AssertionReport( boolean force, String message, RawDiagnostic result ) {
        this.force = force
        this.message = message
        this.result = result
    }

    public String toString() {
        "assert: ${message} -> ${result}"
    }
}
