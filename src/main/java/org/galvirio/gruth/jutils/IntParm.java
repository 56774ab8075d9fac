/*
 * An Integer parameter whose text is trimmed and parsed the same way by its String constructors
 * and by parse.
 */
package org.galvirio.gruth.jutils;

import java.util.Map;

/** An int parameter; its text form is parsed by Integer.valueOf. */
public class IntParm extends HollowParm<Integer> {
	public IntParm() {}
	public IntParm(Integer value) {
		super(value);
	}
	public IntParm(Integer value, Map<?, ?> properties) {
		super(value, properties);
	}
	public IntParm(String text) {
		super(Integer.valueOf(text.trim()));
	}
	public IntParm(String text, Map<?, ?> properties) {
		super(Integer.valueOf(text.trim()), properties);
	}

	@Override
	public Class<Integer> getValueClass() {
		return Integer.class;
	}

	@Override
	protected Integer parse(String text) {
		// " 42 " gives 42; non-numeric text or a number outside the int range throws
		// NumberFormatException.
		return Integer.valueOf(text.trim());
	}
}
