/*
 * Holds the two classes found incompatible as public final fields on an unchecked exception,
 * created with or without a message.
 */
package org.galvirio.gruth.types

class IncompatibleTypeException extends RuntimeException {

    public final Class left
    public final Class right

    IncompatibleTypeException(Class left, Class right) {
        this.left = left
        this.right = right
    }

    IncompatibleTypeException(String s, Class left, Class right) {
        super(s)
        this.left = left
        this.right = right
    }

    @Override
    String toString() {
        return super.toString() + ' '
    }
}
