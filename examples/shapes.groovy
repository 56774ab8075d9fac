// A gru script that builds an object from an argument map (jutils.MapArgs) through nodes.ComponentBuilder
// and nodes.ComponentFactory: a Shape set through its setters from an int, a double, a boolean, a string,
// a list, a map, an int array, a nested Point struct and a reference to the child node 'bob'; then its
// calls list runs grow(5) and a group checks describe(). Reports go to the bundle file shapes<N>.rawres.
import groovy.transform.BaseScript
import org.galvirio.gruth.grutils.GruScript
import org.galvirio.gruth.nodes.ComponentBuilder
import org.galvirio.gruth.nodes.ComponentFactory
import static org.galvirio.gruth.jutils.MapArgs.*

@BaseScript GruScript gru

class Point implements Serializable {
    int x, y
    Point(int x, int y) { this.x = x; this.y = y }
}
class Owner { String name }
class Shape {
    String name; int sides; double scale; boolean filled; List tags; Map meta; int[] dims; Point origin; Owner owner
    int grown
    void grow(int by) { grown += by }
    String describe() { "$name $sides $scale $filled $tags $meta $dims ${origin.x},${origin.y} ${owner.name} $grown" }
}

def tree = new ComponentBuilder().shape(argMap(aString('name', 'sq'), anInt('sides', 4), aDbl('scale', 1.5d),
        aBool('filled', true), aList('tags', ['a', 'b']), aMap('meta', [k: 1]), anArray('dims', [2, 3] as int[]),
        aStruct('origin', Point, [1, 2]), aRef('owner', 'bob')), Shape) {
    bob(argMap(aString('name', 'Bob')), Owner)
}
tree.calls { grow(anInt('by', 5)) }
def built = new ComponentFactory().buildObjectTreeFrom(tree)
built.doCalls()

_defaultBundle('shapes')
_withObjects(_vars(shape: built.realValue))._method('describe') {
    _test(describe: [[]]) { _failIfNot("_result == 'sq 4 1.5 true [a, b] [k:1] [2, 3] 1,2 Bob 5'") }
}
_runAll()
