/*
 * Rebuilds a tree of component nodes into a new tree whose node values are live objects, each made
 * from the class its source node names. buildObjectTreeFrom is the entry point: it creates one
 * IndirectMap registry, recurses through buildFrom, and marks the result as a non-orphan root.
 * buildFrom builds children first, then picks how to construct this node from its attributes. It
 * uses a no-arg constructor plus setters when the class has one and the arguments are named;
 * otherwise it passes the arguments positionally. The same registry goes to every call so argument
 * maps can resolve entries against it. Call descriptions are only checked for empty arguments and
 * then reattached unchanged.
 */
package org.galvirio.gruth.nodes

import org.galvirio.gruth.grutils.PossibleConstructorOrSetterProblem
import org.galvirio.gruth.grutils.Tracer
import org.galvirio.gruth.jutils.ComponentNode
import org.galvirio.gruth.jutils.EmptyParmException
import org.galvirio.gruth.jutils.ImplPlaceHolder
import org.galvirio.gruth.jutils.IncompatibleTypeException
import org.galvirio.gruth.jutils.IndirectMap
import org.galvirio.gruth.jutils.MapArgs

/**
   builds the immutable data tree from a user defined one

*/
class ComponentFactory {

    ComponentNode topNode

    ComponentFactory(ComponentNode tNode){
	this.topNode = tNode
    }

    ComponentFactory() {
    }
    
    // the registry is used to keep reference to object nodes for eventual. internal representation of
    // setters.
    @Deprecated
    ComponentNode build(){
	def Map<String, Object> registry = null
	// Works on topNode, so it relies on the one-argument constructor having been used.
	buildFrom(registry, topNode)
    }

    
    ComponentNode buildObjectTreeFrom(final ComponentNode node) {
	IndirectMap<String, Object> map = new ComponentNode.IndirectHash()
	ComponentNode res = buildFrom(map, node)
	// The recursion yields orphans, so the top result is explicitly attached and flagged as root.
	res.orphan = false
	res.setRoot(true)
	res
    }
    
    
    // don't forget that a MapArgs is a Map and a List
    ComponentNode buildFrom(IndirectMap<String, Object> registry, ComponentNode node) {
        // Stays null when there are no children, which makes the addOrphans step below skip.
        ArrayList newChildren = null
        ArrayList children = node.getChildren()
        if (children != null) {
            int nbChildren = children.size()
            if (nbChildren > 0) {
		newChildren  = new ArrayList(nbChildren)
		// Depth-first: every child subtree is instantiated before this node's own object.
		for (ComponentNode child in children) {
                    newChildren.add(buildFrom(registry, child))
		}
            }
        }
        String key = node.getKey()
        def value =  node.getRealValue()
        Class clazz = null
       
        // An LEntry wrapping an unset ImplPlaceHolder means the user never supplied the class, so
        // it fails early.
        if (value instanceof MapArgs.LEntry && value.value instanceof ImplPlaceHolder) {
            ImplPlaceHolder placeHolder = value.value
            if (!placeHolder.isSet()) {
		throw new EmptyParmException(placeHolder)
            }
            clazz = placeHolder.value
        } else if (value instanceof Class) {
            clazz = value
        } else {
            // Void.TYPE stands in for the found type when the value is null.
            throw new IncompatibleTypeException(" ${key} node value not a class: value = ${value} attrib: ${node.getAttributes()}",
						Class, value != null ? value.getClass() : Void.TYPE)
        }
        
        def actualNodeValue
        def Map rawArgs = node.getAttributes()
	if (rawArgs in MapArgs) {
            def execCode
            boolean hasNullConstructor = true
            try {
                // getConstructor finds only a public no-arg constructor.
                clazz.getConstructor()
            } catch (NoSuchMethodException e) {
                hasNullConstructor = false
            }
            if(!rawArgs.isSafe()){
		throw new EmptyParmException("arguments list with empty values")
            }
            // For example, a class with a public no-arg constructor and named args like [name:
            // 'x'] is created empty and then has each property set. Values-only args always take
            // the positional path.
            if (hasNullConstructor && (!rawArgs.isValuesOnly())) {
		// do things with setters
		def MapArgs args = rawArgs.asFullMap(registry)
		execCode = clazz.metaClass.&invokeConstructor
                try{
                    Tracer.trace(Tracer.NODE_EVAL, key, "calling no-args constuctor for", clazz,
				 "with setters for :",  args)
                    actualNodeValue = execCode.call(args)
                } catch (all) {
                    throw new PossibleConstructorOrSetterProblem("", all, clazz.toString(), args)
                }
            } else {
		// adjust the constructor call  use List params
		def List listArgs = rawArgs.asFullList(registry)
                try{
		    Tracer.trace(Tracer.NODE_EVAL, key, "calling constructor for", clazz, "with args :",
				  listArgs)
		    // Spreading to Object[] lets Groovy choose the constructor by the count and types of
		    // the arguments.
		    actualNodeValue = clazz.metaClass.invokeConstructor(listArgs as Object[] )
                } catch (all) {
                    throw new PossibleConstructorOrSetterProblem("", all, clazz.toString(), listArgs)
                }
            }
        } else if (rawArgs == null) {
	    Tracer.trace(Tracer.NODE_EVAL, key,  "calling no-arg constructor for :", clazz)
            def execCode = clazz.metaClass.&invokeConstructor
            try {
		actualNodeValue = execCode.call()
            } catch  (all) {
		throw new PossibleConstructorOrSetterProblem("", all, clazz.toString())
            }
	} else {
            throw new IncompatibleTypeException(" ${key} node attributes not a MapArgs: ${rawArgs}", MapArgs, rawArgs.getClass())
	}
        ComponentNode res = ComponentNode.createOrphan(registry, key, actualNodeValue)
        if (newChildren != null) {
            res.addOrphans(registry, newChildren)
        }
        // Call descriptions are carried over only after their argument lists pass the empty-value
        // check.
        if (node.calls != null) {
            res.calls = buildCalls(registry, node)
        }
        return res
	
    }
    
     
    ComponentNode buildCalls(IndirectMap<String, Object> registry, ComponentNode node) {
		
          
        ComponentNode callsNode = node.getCalls()
        
	// check for unsafe arguments
	
	if (callsNode != null) {
            // Only MapArgs attributes are checked; children with null or plain maps pass through.
            for (ComponentNode child in callsNode.getChildren()) {
		
		def Map map = child.getAttributes()
                if (map != null) {
                    if (map in MapArgs ) {
			if(!map.isSafe()){
                            throw new EmptyParmException("method ${child.getName()} arguments list with empty values")
			}
                    }
                }
            }
            
        }
	
        // Returns the original calls node itself, not a copy.
        return callsNode
    }


}
