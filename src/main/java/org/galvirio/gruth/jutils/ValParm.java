package org.galvirio.gruth.jutils;

import java.io.Serializable;
import java.util.Map;

/** A parameter holding any serializable value; only values of the same class replace it. */
public class ValParm extends HollowParm<Serializable> {
	private final Class<?> valueClass;

	public ValParm(Serializable value) {
		super(value);
		valueClass = value.getClass();
	}
	public ValParm(Serializable value, Map<?, ?> properties) {
		super(value, properties);
		valueClass = value.getClass();
	}

	@Override
	public Class<?> getValueClass() {
		return valueClass;
	}
}
