package org.galvirio.gruth.jutils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list, map or array parameter built from other parameters: its args are resolved, like those of
 * MapArgs, only when the full value is asked for.
 */
@SuppressWarnings("serial")
public class BuiltParm<T> implements Serializable {
	public enum Type { LIST, MAP, ARRAY }

	private final Type type;
	private MapArgs args;

	private BuiltParm(Type type, MapArgs args) {
		this.type = type;
		this.args = args;
	}

	public static BuiltParm<ArrayList<Object>> bldList(Object... values) {
		return new BuiltParm<>(Type.LIST, MapArgs.rawList(values));
	}

	public static BuiltParm<Map<String, Object>> bldMap(MapArgs.LEntry... entries) {
		return new BuiltParm<>(Type.MAP, MapArgs.argMap(entries));
	}

	public static BuiltParm<Object[]> bldArray(MapArgs.LEntry... entries) {
		return new BuiltParm<>(Type.ARRAY, MapArgs.argMap(entries));
	}

	public Type getType() {
		return type;
	}

	public MapArgs getArgs() {
		return args;
	}

	public boolean isSafe() {
		return args.isSafe();
	}

	public boolean isValuesOnly() {
		return args.isValuesOnly();
	}

	/** Overrides the args with those of another built parm of the same structure. */
	public void overlap(boolean acceptNullValues, MapArgs other) {
		args = args.overlap(acceptNullValues, other);
	}

	/** The list, map or array with every parm replaced by its value. */
	public Object fullValue(IndirectMap<String, Object> dictionary) {
		switch (type) {
		case LIST:
			return new ArrayList<Object>(args.asFullList(dictionary));
		case MAP:
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (MapArgs.LEntry entry : args.asFullMap(dictionary).getEntries()) {
				map.put(entry.getKey(), entry.getValue());
			}
			return map;
		default:
			return args.asFullArray(dictionary);
		}
	}

	@Override
	public String toString() {
		return type + args.toString();
	}
}
