/*
 * Tests MapArgs with the node builder and factory: parms given as values or as text, node
 * references, structs, calls after building and varargs invocation, then the errors for unset
 * parms, wrong types and mismatched structure. Pair and Holder are the classes being built.
 */
package org.galvirio.gruth.jutils

import org.galvirio.gruth.nodes.ComponentBuilder
import org.galvirio.gruth.nodes.ComponentFactory
import org.junit.Test

import static org.galvirio.gruth.jutils.MapArgs.*
import static org.junit.Assert.assertThrows

class MapArgsTest {
    static class Pair implements Serializable {
        int a; String b
        Pair(int a, String b) { this.a = a; this.b = b }
    }
    static class Holder {
        double d; boolean flag; List list; Map map; char[] chars; Pair pair; Pair ref
        String join(String sep, Object... parts) { parts.join(sep) }
    }

    @Test
    void builderAndFactoryMakeObjectsFromArgumentMapsAndRunCalls() {
        // Values given as text ('2.5', 'true', '[1, 2]') are converted to the parm types, and
        // aRef('ref', 'second') yields the Pair built from the child node second.
        def tree = new ComponentBuilder().holder(argMap(aDbl('d', '2.5'), aBool('flag', 'true'),
                aList('list', '[1, 2]'), aMap('map', '[x: 1]'), anArray('chars', 'ab' as char[]),
                aStruct('pair', Pair, [1, 'one']), aRef('ref', 'second')), Holder) {
            second(argList(2, 'two'), Pair)
        }
        // Calls run only at doCalls, after building, so setD replaces the built 2.5 with 4.0.
        tree.calls { setD(aDbl('d', 4.0d)) }
        ComponentNode built = new ComponentFactory().buildObjectTreeFrom(tree)
        built.doCalls()
        Holder h = built.realValue
        assert [h.d, h.flag, h.list, h.map, h.chars as List, h.pair.b, h.ref.a] == [4.0d, true, [1, 2], [x: 1], ['a', 'b'], 'one', 2]
        // Trailing arguments are packed into the varargs array; with none the array is empty and
        // join gives an empty string.
        assert MethodsCalls.invokeMethod(h, 'join', '-', 1, 2) == '1-2'
        assert MethodsCalls.invokeMethod(h, 'join', '-') == ''
    }

    @Test
    void addedOrClonedSubtreesResolveNamesOfTheWholeTreeAndPlainAttributeMapsAreRefused() {
        ComponentNode top = new ComponentNode(null, 'top', 5)
        // The subtree is built on its own, yet once added its leaf finds top, value 5, and so does
        // a clone.
        top.addChild(new ComponentBuilder().mid(Holder) { leaf(Pair) })
        assert top.children[0].children[0].getIndirect('top') == 5
        assert top.clone().children[0].children[0].getIndirect('top') == 5
        assertThrows(IncompatibleTypeException) { new ComponentFactory().buildObjectTreeFrom(new ComponentBuilder().holder([d: 1.0d], Holder)) }
    }

    @Test
    void unsetParmsAreRefused() {
        // argList refuses an unset parm at once; argMap does so only when asFullMap or the factory
        // needs the value, though isSafe already says false.
        assertThrows(EmptyParmException) { argList(anInt('n')) }
        assertThrows(EmptyParmException) { argMap(aString('s')).asFullMap(new ComponentNode.IndirectHash()) }
        assert !argMap(aBool('b')).isSafe()
        def tree = new ComponentBuilder().holder(argMap(aDbl('d')), Holder)
        assertThrows(EmptyParmException) { new ComponentFactory().buildObjectTreeFrom(tree) }
    }

    @Test
    void putSetsHollowParmsByValueOrTextAndRefusesTheRest() {
        MapArgs args = argMap(anInt('n', 1), ref('r'), a('plain', 3), aStruct('p', Pair, [1, 'x']), anArray('arr', [1] as int[]))
        // put converts text and returns the old value: '7' sets n to 7 and returns 1, while a
        // double is refused.
        assert args.put('n', '7') == 1 && args.get('n').value == 7
        assertThrows(IncompatibleTypeException) { args.put('n', 2.5d) }
        assertThrows(IllegalArgumentException) { args.put('r', 'other') }
        assertThrows(UnsupportedOperationException) { args.put('plain', 4) }
        // A struct is refused as a map but accepted as text listing its constructor arguments.
        assertThrows(IllegalArgumentException) { args.put('p', [a: 2, b: 'y']) }
        args.put('p', '[3, "z"]')
        assert args.get('p').value.a == 3
        args.put('arr', '[4, 5]')
        assert args.get('arr').value == [4, 5] as int[]
    }

    @Test
    void overlapFillsACopyAndChecksStructure() {
        MapArgs proto = argMap(anInt('n'), aString('s', 'keep'))
        // With false, the other map's unset s keeps the prototype's 'keep'; with true it becomes
        // null; the prototype's own n stays unset.
        MapArgs res = proto.overlap(false, argMap(anInt('n', 5), aString('s')))
        assert res.get('n').value == 5 && res.get('s').value == 'keep' && !proto.get('n').isSet()
        assert proto.overlap(true, argMap(anInt('n', 5), aString('s'))).get('s').value == null
        assertThrows(ParmStructureException) { proto.overlap(false, argMap(aString('s', 'x'))) }
        assertThrows(ParmStructureException) { proto.overlap(false, [new StringParm('x')] as Object[]) }
        // Plain values in an array fill the parms by position.
        assert proto.overlap(false, [9, 'list'] as Object[]).asFullList(null)*.value == [9, 'list']
    }
}
