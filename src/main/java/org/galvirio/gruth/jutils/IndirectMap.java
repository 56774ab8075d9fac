package org.galvirio.gruth.jutils;

import java.util.Map;

/** A map whose getIndirect gives the object that a stored entry stands for. */
public interface IndirectMap<K, V> extends Map<K, V> {
	Object getIndirect(Object key);
}
