/*
 * A Boolean parameter: the String constructors and parse share toBoolean, so text is accepted the
 * same way at construction and through modifyChecked.
 */
package org.galvirio.gruth.jutils;

import java.util.Map;

/** A boolean parameter; its text form must be true or false. */
public class BoolParm extends HollowParm<Boolean> {
	public BoolParm() {}
	public BoolParm(Boolean value) {
		super(value);
	}
	public BoolParm(Boolean value, Map<?, ?> properties) {
		super(value, properties);
	}
	public BoolParm(String text) {
		super(toBoolean(text));
	}
	public BoolParm(String text, Map<?, ?> properties) {
		super(toBoolean(text), properties);
	}

	private static Boolean toBoolean(String text) {
		// Trimming plus a case-blind match accepts " TRUE " but refuses "yes" or "1".
		String str = text.trim();
		if (str.equalsIgnoreCase("true")) return Boolean.TRUE;
		if (str.equalsIgnoreCase("false")) return Boolean.FALSE;
		// The message quotes the untrimmed text.
		throw new IncompatibleTypeException("not a boolean: " + text, Boolean.class, String.class);
	}

	@Override
	public Class<Boolean> getValueClass() {
		return Boolean.class;
	}

	@Override
	protected Boolean parse(String text) {
		return toBoolean(text);
	}
}
