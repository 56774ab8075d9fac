/*
 * Exception type that only passes its message on to GruException.
 */
package org.galvirio.gruth.grutils

class OutOfContextException extends GruException{
    OutOfContextException(String s) {
        super(s)
    }
}
