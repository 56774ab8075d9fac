/*
 * A Double parameter that accepts BigDecimal, Groovy's default decimal type, both in its
 * constructors and through modifyChecked, as well as text parsed by Double.valueOf.
 */
package org.galvirio.gruth.jutils;

import java.math.BigDecimal;
import java.util.Map;

/** A double parameter; Groovy decimals (BigDecimal) and text are turned into doubles. */
public class DblParm extends HollowParm<Double> {
	public DblParm() {}
	public DblParm(Double value) {
		super(value);
	}
	public DblParm(Double value, Map<?, ?> properties) {
		super(value, properties);
	}
	public DblParm(BigDecimal value) {
		// A null BigDecimal still counts as set, with a null value.
		super(value == null ? null : value.doubleValue());
	}
	public DblParm(BigDecimal value, Map<?, ?> properties) {
		super(value == null ? null : value.doubleValue(), properties);
	}
	public DblParm(String text) {
		super(Double.valueOf(text.trim()));
	}
	public DblParm(String text, Map<?, ?> properties) {
		super(Double.valueOf(text.trim()), properties);
	}

	@Override
	public Class<Double> getValueClass() {
		return Double.class;
	}

	@Override
	protected Double parse(String text) {
		return Double.valueOf(text.trim());
	}

	@Override
	public void modifyChecked(Object obj) {
		// getValueClass is Double, so HollowParm would refuse a BigDecimal; converting first turns
		// 1.5G into 1.5, though digits past double precision are lost.
		super.modifyChecked(obj instanceof BigDecimal ? ((BigDecimal) obj).doubleValue() : obj);
	}
}
