package org.galvirio.gruth.jutils;

import java.util.Map;

/**
 * A parameter value that may still be unset ("hollow"): MapArgs holds these as the values of its
 * entries, fills them through modifyChecked and reads them back with getValue.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HollowParm<T> implements java.io.Serializable, Cloneable {
	private T value;
	private boolean set;
	protected boolean readOnly;
	private Map properties;

	public HollowParm() {
	}

	public HollowParm(T value) {
		this.value = value;
		set = true;
	}

	public HollowParm(T value, Map<?, ?> properties) {
		this(value);
		this.properties = properties;
	}

	public abstract Class getValueClass();

	/** Turns the text form of a value into the value; types with no text form refuse it. */
	protected T parse(String text) {
		throw new IncompatibleTypeException(getValueClass(), String.class);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		set = true;
	}

	public void setNullValue() {
		value = null;
		set = true;
	}

	public boolean isSet() {
		return set;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Map getProperties() {
		return properties;
	}

	/** Sets the value from an object of the value class, or from its text form. */
	public void modifyChecked(Object obj) {
		if (readOnly) {
			throw new IllegalArgumentException("read-only parameter");
		}
		if (obj == null) {
			setNullValue();
		} else if (getValueClass().isInstance(obj)) {
			setValue((T) obj);
		} else if (obj instanceof String) {
			setValue(parse((String) obj));
		} else {
			throw new IncompatibleTypeException(getValueClass(), obj.getClass());
		}
	}

	@Override
	public HollowParm<T> clone() {
		try {
			return (HollowParm<T>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return set ? String.valueOf(value) : "<unset>";
	}
}
