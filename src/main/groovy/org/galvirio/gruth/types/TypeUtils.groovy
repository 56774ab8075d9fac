/*
 * Turns values into display text: BigDecimals in plain notation, ranges as lower..upper, and maps,
 * lists and arrays as bracketed, comma-separated entries. The private helpers call stringify for
 * each non-string element, so nested collections recurse, while string elements are single-quoted
 * directly.
 */
package org.galvirio.gruth.types

import java.lang.reflect.Array

class TypeUtils {

    /** Renders a value as text; strings inside collections, maps and arrays are single-quoted. */
    static String stringify(Object obj) {
        String res = null
        if (obj instanceof BigDecimal) {
            res = obj.toPlainString()
        } else if (obj instanceof Range) {
            Range range = (Range) obj
            def lower = range.getFrom()
            def upper = range.getTo()
            // Bounds go back through stringify unquoted, so the range 'a'..'c' renders as a..c.
            res = TypeUtils.stringify(lower) + '..' + TypeUtils.stringify(upper)
        } else if (obj instanceof Map) {
            res = toMapString((Map) obj)
        } else if (obj instanceof List) {
            res = toListString((List) obj)
        } else if (obj.getClass().isArray()) {
            res = toArrayString(obj)
        } else {
            res = String.valueOf(obj)
        }
        res
    }

    private static String toArrayString(obj) {
        StringBuilder builder = new StringBuilder('[')
        // java.lang.reflect.Array boxes primitive elements, so an int array holding 1 and 2
        // renders as [1,2].
        int size = Array.getLength(obj)
        for (int ix = 0; ix < size; ix++) {
            def item = Array.get(obj, ix)
            if (item instanceof String) {
                builder.append('\'').append(item).append('\'')
            } else {
                builder.append(stringify(item))
            }
            // A comma goes only between items, so an empty array gives [].
            if (ix < size - 1) {
                builder.append(',')
            }
        }
        builder.append(']')
        builder.toString()
    }

    private static String toListString(List list) {
        StringBuilder builder = new StringBuilder('[')
        int size = list.size()
        for (int ix = 0; ix < size; ix++) {
            def item = list.get(ix)
            if (item instanceof String) {
                builder.append('\'').append(item).append('\'')
            } else {
                builder.append(stringify(item))
            }
            if (ix < size - 1) {
                builder.append(',')
            }
        }
        builder.append(']')
        builder.toString()
    }

    private static String toMapString(Map map) {
        StringBuilder builder = new StringBuilder('[')
        Set entries = map.entrySet()
        int size = entries.size()
        int ix = 0
        for (Map.Entry entry in entries) {
            // Keys are appended unquoted via their string form, so a map of a to 'x' and b to 2
            // gives [a:'x',b:2].
            builder.append(entry.getKey()).append(':')
            def item = entry.getValue()
            if (item instanceof String) {
                builder.append('\'').append(item).append('\'')
            } else {
                builder.append(stringify(item))
            }
            // The index is counted by hand because entries are iterated with for-in.
            if (ix < size - 1) {
                builder.append(',')
            }
            ix++
        }
        builder.append(']')
        builder.toString()
    }
}
