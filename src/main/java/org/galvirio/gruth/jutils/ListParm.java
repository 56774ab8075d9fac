/*
 * A list parameter that wraps any incoming List in a GList, both in its constructors and in
 * modifyChecked, so the stored value always matches getValueClass.
 */
package org.galvirio.gruth.jutils;

import java.util.List;
import java.util.Map;

import org.galvirio.gruth.types.GList;

/** A list parameter, held as a GList; its text form is a Groovy list literal. */
@SuppressWarnings("rawtypes")
public class ListParm extends HollowParm<GList> {
	public ListParm(List value) {
		// A null list still counts as set, with a null value.
		super(value == null ? null : new GList(value));
	}
	public ListParm(List value, Map<?, ?> properties) {
		super(value == null ? null : new GList(value), properties);
	}
	public ListParm(String text) {
		super(GList.valueOf(text));
	}
	public ListParm(String text, Map<?, ?> properties) {
		super(GList.valueOf(text), properties);
	}

	@Override
	public Class<GList> getValueClass() {
		return GList.class;
	}

	@Override
	protected GList parse(String text) {
		return GList.valueOf(text);
	}

	@Override
	public void modifyChecked(Object obj) {
		// HollowParm's isInstance check would refuse a plain ArrayList, so it is wrapped first; a
		// GList is passed through as is.
		super.modifyChecked(obj instanceof List && !(obj instanceof GList) ? new GList((List) obj) : obj);
	}
}
