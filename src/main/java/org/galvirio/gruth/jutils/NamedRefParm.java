/*
 * Hollow parameter whose value is a String name. MapArgs.asFullMap and asFullArray look that name
 * up through the dictionary's getIndirect instead of passing the name on.
 */
package org.galvirio.gruth.jutils;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class NamedRefParm extends HollowParm{
	public NamedRefParm() {
		super();
	}

	public NamedRefParm(String value) {
		super(value);
	}

	public NamedRefParm(String value, Map<?, ?> map) {
		super(value, map);
	}

	/**
	 * A true readOnly makes MapArgs.put throw.
	 */
	public NamedRefParm(boolean readOnly , String value) {
		super(value);
		this.readOnly = readOnly ;
	}

	public NamedRefParm(boolean readOnly , String value, Map <?,?> map) {
		super(value, map);
		this.readOnly = readOnly ;
	}

	@Override
	public Class<String> getValueClass() {
		return String.class;
	}
}
