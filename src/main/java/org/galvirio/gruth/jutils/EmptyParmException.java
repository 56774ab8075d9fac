package org.galvirio.gruth.jutils;

/** A parameter was used before it was given a value. */
@SuppressWarnings({"serial", "rawtypes"})
public class EmptyParmException extends RuntimeException {
	public EmptyParmException(String key, HollowParm parm) {
		super("empty parameter " + key + " (" + parm.getValueClass().getSimpleName() + ")");
	}

	public EmptyParmException(HollowParm parm) {
		super("empty parameter (" + parm.getValueClass().getSimpleName() + ")");
	}

	public EmptyParmException(String message) {
		super(message);
	}
}
