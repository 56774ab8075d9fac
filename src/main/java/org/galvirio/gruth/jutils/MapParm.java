/*
 * A map parameter that wraps any incoming Map in a GMap, both in its constructors and in
 * modifyChecked, so the stored value always matches getValueClass.
 */
package org.galvirio.gruth.jutils;

import java.util.Map;

import org.galvirio.gruth.types.GMap;

/** A map parameter, held as a GMap; its text form is a Groovy map literal. */
@SuppressWarnings("rawtypes")
public class MapParm extends HollowParm<GMap> {
	public MapParm(Map value) {
		// A null map still counts as set, with a null value.
		super(value == null ? null : new GMap(value));
	}
	public MapParm(Map value, Map<?, ?> properties) {
		super(value == null ? null : new GMap(value), properties);
	}
	public MapParm(String text) {
		super(GMap.valueOf(text));
	}
	public MapParm(String text, Map<?, ?> properties) {
		super(GMap.valueOf(text), properties);
	}

	@Override
	public Class<GMap> getValueClass() {
		return GMap.class;
	}

	@Override
	protected GMap parse(String text) {
		return GMap.valueOf(text);
	}

	@Override
	public void modifyChecked(Object obj) {
		// A plain HashMap would fail HollowParm's GMap check, so it is wrapped first; a GMap is
		// passed through unwrapped.
		super.modifyChecked(obj instanceof Map && !(obj instanceof GMap) ? new GMap((Map) obj) : obj);
	}
}
