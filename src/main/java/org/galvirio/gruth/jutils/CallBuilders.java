package org.galvirio.gruth.jutils;

/** Holds the builder that turns a call description into a calls node (see ComponentNode.calls). */
public class CallBuilders {
	public interface CallBuilds {
		ComponentNode buildCalls(ComponentNode context, Object callDescription);
	}

	private static CallBuilds callBuilder;

	public static CallBuilds getCallBuilder() {
		return callBuilder;
	}

	public static void setCallBuilder(CallBuilds builder) {
		callBuilder = builder;
	}
}
