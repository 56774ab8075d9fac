/*
 * Defines a checked exception whose constructors just pass message and cause to Exception.
 */
package org.galvirio.gruth.grutils

class GruException extends Exception {
    GruException() {
    }
    GruException(String message) {
        super(message)
    }
    GruException(Throwable cause) {
        super(cause)
    }
    GruException(String mess, Throwable cause) { super(mess,cause) }
}
