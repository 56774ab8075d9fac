/*
 * Runs a closure over a count or a list, gathers its results into an array, and wraps that array
 * as a list, map or array parameter through BuiltParm. The int overloads walk 0 to nb-1 and hand
 * off to the list overloads, and the map and array builders depend on loop typing the array after
 * the entry class so the LEntry cast holds.
 */
package org.galvirio.gruth.nodes

import java.lang.reflect.Array
import org.galvirio.gruth.jutils.BuiltParm
import org.galvirio.gruth.jutils.MapArgs

class NodeUtils {

    static Object[] loop(int nb, Closure clos) {
        return loop(0..<nb, clos)
    }

    static Object[] loop(List list, Closure clos) {
        List resBase = []
        // Adding to a list appends a single result but concatenates a returned list, so a closure
        // may yield several items per element.
        list.each{ resBase = resBase + clos(it)}
        // At least one result is needed, since the first one picks the array type.
        def first = resBase.get(0)
        if ((first != null)&&(first instanceof Map.Entry)) {
            // map entries come back in an array typed after the first entry's class
            Class clazz = first.getClass()
            return resBase.toArray((Object[]) Array.newInstance(clazz, 0))
        } else
            return resBase.toArray()
    }

    static BuiltParm loopList(int nb, Closure clos) {
        return BuiltParm.bldList(loop(nb, clos))
    }

    static BuiltParm loopMap(int nb, Closure clos) {
        return BuiltParm.bldMap((MapArgs.LEntry[]) loop(nb, clos))
    }

    static BuiltParm loopArray(int nb, Closure clos) {
        return BuiltParm.bldArray((MapArgs.LEntry[]) loop(nb, clos))
    }

    static BuiltParm loopList(List list, Closure clos) {
        return BuiltParm.bldList(loop(list, clos))
    }

    static BuiltParm loopMap(List list, Closure clos) {
        return BuiltParm.bldMap((MapArgs.LEntry[]) loop(list, clos))
    }
    static BuiltParm loopArray(List list, Closure clos) {
        return BuiltParm.bldArray((MapArgs.LEntry[]) loop(list, clos))
    }
}
