/*
 * Unchecked exception that carries the two classes involved in a type mismatch.
 */
package org.galvirio.gruth.jutils;

public class IncompatibleTypeException extends RuntimeException {

    public final Class left;
    public final Class right;
    
    public IncompatibleTypeException(Class left, Class right) {
	this.left = left;
	this.right = right;
    }
    
    public IncompatibleTypeException(String s, Class left, Class right) {
	super(s);
	this.left = left;
	this.right = right;
    }
    
    /**
     * Appends both simple names as "left <- right"; throws NullPointerException if either class is
     * null.
     */
    public String toString() {
	return super.toString() + " " + left.getSimpleName() + " <- " + right.getSimpleName();

    }
}
