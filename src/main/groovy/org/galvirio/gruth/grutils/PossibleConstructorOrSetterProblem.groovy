/*
 * Exception for a failed construction or setter call, keeping the failing class name and, when
 * known, its arguments, and adding both to the text that toString returns.
 */
package org.galvirio.gruth.grutils

public class PossibleConstructorOrSetterProblem extends GruException {

    // name of the class whose construction or setter call failed
    String className

    // arguments used for the failed construction or setter call, if known
    def args

    // Explicitly set ctor
    PossibleConstructorOrSetterProblem(String mess, Throwable cause, String className, args) {
        super(mess, cause)
        this.className = className
        this.args = args
    }

    // Default, when args are not available
    PossibleConstructorOrSetterProblem(String mess, Throwable cause, String className) {
        // With this constructor args stays null.
        super(mess, cause)
        this.className = className
    }

    @Override
    public String toString() {
        // A null or Groovy-false args, such as an empty list, prints as an empty string after the
        // class name.
        return super.toString() + " ${className} ${args ?: ''} "
    }

}
