package org.galvirio.gruth.jutils;

import java.io.Serializable;

/** A key and value pair, as made by MapArgs.kv. */
@SuppressWarnings("serial")
public class Property implements Serializable {
	public final String key;
	public final String value;

	public Property(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
