/*
 * Wraps a primitive or object array as a parameter value and remembers the array's runtime class,
 * so that text given later is rebuilt by GArray as an array of that same class. Every public
 * overload ends in the private constructor. The class is also what HollowParm.modifyChecked checks
 * objects against.
 */
package org.galvirio.gruth.jutils;

import java.io.Serializable;
import java.util.Map;

import org.galvirio.gruth.types.GArray;

/** An array parameter; it keeps the array class it was given, and its text form is read by GArray. */
public class ArrayParm extends HollowParm<Serializable> {
	/**
	 * The array's runtime class, e.g. int[].class; set once and returned by getValueClass.
	 */
	private final Class<?> arrayClass;

	private ArrayParm(Serializable array, Map<?, ?> properties) {
		super(array, properties);
		// Called after super, so a null array gets past HollowParm and then throws
		// NullPointerException here.
		arrayClass = array.getClass();
	}
	public ArrayParm(int[] array) { this(array, null); }
	/**
	 * The cast sends the call to the private constructor; without it the call would resolve to
	 * this same constructor.
	 */
	public ArrayParm(int[] array, Map<?, ?> props) { this((Serializable) array, props); }
	public ArrayParm(byte[] array) { this(array, null); }
	public ArrayParm(byte[] array, Map<?, ?> props) { this((Serializable) array, props); }
	public ArrayParm(char[] array) { this(array, null); }
	public ArrayParm(char[] array, Map<?, ?> props) { this((Serializable) array, props); }
	public ArrayParm(float[] array) { this(array, null); }
	public ArrayParm(float[] array, Map<?, ?> props) { this((Serializable) array, props); }
	public ArrayParm(double[] array) { this(array, null); }
	public ArrayParm(double[] array, Map<?, ?> props) { this((Serializable) array, props); }
	public ArrayParm(boolean[] array) { this(array, null); }
	public ArrayParm(boolean[] array, Map<?, ?> props) { this((Serializable) array, props); }
	public ArrayParm(Object[] array) { this(array, null); }
	public ArrayParm(Object[] array, Map<?, ?> props) { this((Serializable) array, props); }

	@Override
	public Class<?> getValueClass() {
		return arrayClass;
	}

	@Override
	protected Serializable parse(String text) {
		// The class name, e.g. "[I" for int[], tells GArray which array type to build from the
		// text.
		return (Serializable) GArray.valueOf(text, arrayClass.getName());
	}
}
