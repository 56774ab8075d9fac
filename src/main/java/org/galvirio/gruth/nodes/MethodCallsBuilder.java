/*
 * Records the method calls made inside a Groovy closure as a tree. The constructor makes itself
 * the closure's delegate and runs it. Each call routed to invokeMethod adds a child node, named
 * after the method, under a root named __calls__, which getCalls returns.
 */
package org.galvirio.gruth.nodes;

import groovy.lang.Closure;
import groovy.lang.GroovyObjectSupport;

import java.util.List;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.galvirio.gruth.jutils.ComponentNode;
import org.galvirio.gruth.jutils.MapArgs;

public class MethodCallsBuilder extends GroovyObjectSupport {
    private ComponentNode parent;

    public MethodCallsBuilder(ComponentNode p, final Closure c) {
        parent = new ComponentNode(null, "__calls__");
        c.setDelegate(this);
        c.call(this);
    }

    public ComponentNode getCalls() {
        return parent;
    }

    public Object invokeMethod(String methodName) {
        return invokeMethod(methodName, null);
    }

    public Object invokeMethod(final String methodName, Object value) {
        return doInvokeMethod(methodName, methodName, value);
    }

    protected Object doInvokeMethod(final String methodName, final Object name, final Object value) {
        // A null value gives a node without arguments, and a MapArgs is used unchanged.
        MapArgs args = null;
        if (value != null) {
            if(value instanceof MapArgs) {
                args = (MapArgs) value;
            } else {
                // Other values are turned into a list, so call arguments 1, 2 become raw list args
                // [1, 2].
                List list = InvokerHelper.asList(value);
                Object[] array = list.toArray(new Object[list.size()]);
                args = MapArgs.rawList(array);
            }
        }
        ComponentNode node = new ComponentNode(parent, name, args);
        parent.addChild(node);
        // Calls return null, so the closure only records them.
        return null;
    }
}
