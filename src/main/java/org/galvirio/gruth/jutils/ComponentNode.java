package org.galvirio.gruth.jutils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.galvirio.gruth.grutils.Cst;
import org.galvirio.gruth.grutils.Tracer;

/**
 * ComponentNode objects have a name meant to be an identifier, and an optional value, to represent a [name, value] pair.
 * They can be organized in tree structures, as a node with a optional parent, and with an optional sequence of children nodes.
 * A general tree structure requires a naming map, associating keys to tree nodes.
 * Another slight constraint is that sibling nodes must have different names.
 *
 */
public class ComponentNode implements Serializable, Cloneable {

    /**
     * Map whose getIndirect returns the realValue of a stored node instead of the node itself.
     * Other values pass through, and a null result is logged as a warning but still returned.
     */
    static class IndirectHash<K, V> extends HashMap<K, V> implements IndirectMap<K, V> {

		@Override
		public Object getIndirect(Object key) {
		    Object obj = get(key);
		    if (obj instanceof ComponentNode)
		    	obj = ((ComponentNode) obj).getRealValue();
		    Tracer.trace(Tracer.NODE_BUILD, "reference to ", key, " ", obj);
		    if (obj == null)
		    	Cst._LOGGER.log(Level.WARNING, "null reference associated to " + key);
			return obj;
		}
    	
    }
	    
    /**
     * A naming map, indexing simple (and unique) string keys to tree nodes
     */
    protected IndirectMap<String, Object> nodeDict;

    /**
     * Marker for the top of the tree
     */
    protected boolean root;

    /**
     * Marker meaning this node will provide the first part (ie. the root) of a tree structure, which is currently isolated
     */
    protected boolean orphan;

    /**
     * A calls list to a set of members in the nodes dictionary,
     * that represents a list of calls to member functions.
     */
    protected ComponentNode calls;

    /**
     * The key, string search value of the node
     */
    protected String key;

    /**
     * Pointer to the parent node, if any
     */
    protected ComponentNode parent;

    /**
     * A string associated to the node, not necessarily the same object as key
     */
    protected String name;

    /**
     * A simple description of the nodes subtrees entity represented
     */
    protected String simpleDescription;

    /**
     * Anonymous value associated to the name: description can be null, type is anything.
     * Casting is up to clients of this class.
     */
    protected Object realValue;

    /**
     * An optional map of auxiliary data for the node
     */
    protected Map attributes;

    /**
     * The list of children nodes
     */
    protected ArrayList<ComponentNode> children;

    public IndirectMap getNodeDict() {
		return nodeDict;
    }
    
    public void setNodeDict(IndirectMap<String, Object> registry) {
    	nodeDict = registry;
    }
   
    /**
     * A node without a parent starts a new tree, with a fresh dictionary, and becomes root. Any
     * other node registers in its parent's dictionary, so one map indexes the whole tree.
     */
    private void checkDict(ComponentNode parent, Object name, Map attributes) {
	
		IndirectMap<String, Object> dict;
		if (parent == null) {
		    dict = new IndirectHash<String, Object>();
		    root = true;
		} else {
		    dict = parent.getNodeDict();
		}	
		// a structure is being built: parameters are needed
		setDict(dict, name, attributes);
    }
    
    private void setDict(IndirectMap<String, Object> registry, Object name, Map attributes) {
		// The key is the String form of the name, so a null name becomes "null". put replaces an
		// earlier node with the same key, so names must be unique across the whole tree, not only
		// among siblings.
		String key = String.valueOf(name);
		this.key = key;
		registry.put(key, this);
		nodeDict = registry;
	
    }
    
    /**
     *
     * @param parent
     *        the parent of the node, null for the top node
     * @param name (Object)
     *        the name of the node: should be unique in the tree
     */
    public ComponentNode(ComponentNode parent, Object name) {
		this(parent, name, null, null);
    }


    public ComponentNode(ComponentNode parent, Object name, Object value) {
		this(parent, name, null, value);
    }
    
    public ComponentNode(ComponentNode parent, Object name, Map attributes) {
		this(parent, name, attributes, null);
    }
    
    /**
     * Build a node designed to be the source of a subtree, ie. with probably some or all subtrees to be added later
     * Trees can be built mostly depth-first way, plus dealing with array-like structures, that are sequences of nodes
     *
     * @param parent
     *        the parent node in a tree structure
     * @param name (Object)
     *        the names of the node, String-ified as a key
     * @param attributes
     *        a map of object to track any information about a node thought as applying to all usecases
     * @param value
     *        (Object) an optional value associated to the node
     */
    public ComponentNode(ComponentNode parent, Object name, Map attributes, Object value) {
		// The parent is recorded, but this node is not added to its children. addChild must
		// follow; it sees the matching parent and only appends.
		this.parent = parent;
		/* "null" should'nt be a key*/
		this.simpleDescription = this.name = String.valueOf(name);
		this.attributes = attributes;
		realValue = value;
		checkDict(parent,name,attributes);
    }

    /**
     * simply build a tree root node on an indirect map
     */
    private ComponentNode(IndirectMap<String, Object> registry, Object name, Map attributes, Object value) {
		// There is no parent, and root stays false. The node is registered in the given registry
		// and stays marked orphan until addOrphans takes it.
		this.simpleDescription = this.name = String.valueOf(name);
		this.attributes = attributes;
		realValue = value;
		setDict(registry,name,attributes);
		// marking tree building mode
		orphan = true;
    }
    /**
     * Clone the tree structure, subtrees an attributes
     * @see java.lang.Object#clone()
     */
    public ComponentNode clone() {
	// Only MapArgs attributes are copied; other attribute maps, and realValue, are shared with the
	// copy.
	Map newAttributes = attributes;
	if (attributes instanceof MapArgs) {
	    newAttributes = ((MapArgs) attributes).clone();
	}
	ComponentNode res = new ComponentNode((ComponentNode) null, name, newAttributes, realValue);
	res.setSimpleDescription(simpleDescription);
	if (children !=null) {
	    for (ComponentNode child: children) {
		// Each cloned child starts its own tree, and addChild merges that dictionary into the
		// copy's. Cloned children keep a null parent.
		ComponentNode newChild = child.clone();
		newChild.parent = null;
		res.addChild(newChild);
	    }
	}
	if (calls != null) {
	    // The calls copy keeps its own dictionary, separate from the copied tree.
	    res.calls = calls.clone();
	}
	return res;
    }
    
    public Object calls(Object callDescription) {
		CallBuilders.CallBuilds builder = CallBuilders.getCallBuilder();
		// Replaces any earlier calls list and returns this to allow chaining.
		calls = builder.buildCalls(this, callDescription);
		return this;
    }
    
    public ComponentNode setCalls(ComponentNode callsNode) {
    	calls = callsNode;
    	return this;
    }

    public Object doInvoke(String methodName, Object ... args)
	    throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

	Object support = getRealValue();
	return invocation(support, methodName, args);
    }
	    
    private Object invocation(Object support, String methodName, Object ... args)
	    throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
	Object res = null;
	// A null target makes the call a no-op that returns null.
	if (support != null)
		res = MethodsCalls.invokeMethod(support, methodName, args);
	return res;
    }
    
    public Object invokeOn(String objectName, String methodName, Object ... args)
	    throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    
    Object obj = getIndirect(objectName);
    return invocation(obj, methodName, args);
    }
    

    /**
     * Execute the calls list if any.
     * Dereference ComponentNode with indirect field.
     * 
     * @throws InvocationTargetException 
     * @throws NoSuchMethodException 
     * @throws IllegalAccessException 
     */
    public void doCalls() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

	// Nothing runs while realValue is null.
	Object curObj = getRealValue();
	if(curObj == null) {
	    return;
	}
	if(calls != null) {
	    ArrayList<ComponentNode> children = calls.getChildren();
	    if(children == null) {
		System.out.println("empty calls node");
		return;
	    }
	    // Each child of the calls node names a method on realValue, and they run in list order.
	    // Results are discarded, and the first exception stops the rest.
	    for(ComponentNode child: children) {
		String methodName = child.getName();
		Object[] args  = null;
		Map attrib = child.getAttributes();
		if (!(attrib == null)) {
		    	// Attributes must be a MapArgs, or a ClassCastException is thrown. Their values
		    	// are resolved through this tree's dictionary. With a null dictionary the call is
		    	// skipped.
		    	MapArgs mapArgs = (MapArgs) attrib;
		    	// the values of attributes will be implicitly dereferenced: see IndirectHash
		    	if (nodeDict instanceof IndirectMap) {
		    		args = mapArgs.asFullArray(nodeDict);
		    		invocation(curObj, methodName, args);
		    	}
		} else {
		    invocation(curObj, methodName);
		}
	    }
	}		
    }
    
    /**
     * Execute the list of calls for the node and each of subtrees plus the top node itself.
     * The top node calls are executed first. 
     * @throws InvocationTargetException 
     * @throws NoSuchMethodException 
     * @throws IllegalAccessException 
     */
    public void doCallsFromTop() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    	// Pre-order over the whole subtree.
    	doCalls();
    	ArrayList<ComponentNode> children = getChildren();
    	if (children == null)
    		return;
    	for (ComponentNode child: children)
    		child.doCallsFromTop();
    }
    
    /**
     * Execute the list of calls for each direct child of the node plus the node itself.
     * The node's own calls are executed last.
     * @throws InvocationTargetException 
     * @throws NoSuchMethodException 
     * @throws IllegalAccessException 
     */
    
    public void doCallsFromBase() throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    	// Only one level deep: calls on grandchildren are not run.
    	ArrayList<ComponentNode> children = getChildren();
    	if (children != null)
    		for (ComponentNode child: children)
    			child.doCalls();
    	doCalls();
    }

    /**
     * Build an node that is not part of any tree structure
     * It is given a key, and afterwards will be able to support nodes to form a subtree like with normal nodes
     * @param registry
     * 		A high level dictionary mapping keys to node objects
     * @param name
     * 		The Object given a String encoding.
     * @return
     * 		The new orphan node
     */
    public static ComponentNode createOrphan(IndirectMap<String, Object> registry, Object name) {
    	return new ComponentNode(registry, name, null, null);
    }

    public static ComponentNode createOrphan(IndirectMap<String, Object> registry, Object name, Object value) {
    	return new ComponentNode(registry, name, null, value);
    }

    public static ComponentNode createOrphan(IndirectMap<String, Object> registry, Object name, Map attributes) {
    	return new ComponentNode(registry, name, attributes, null);
    }
    
    public static ComponentNode createOrphan(IndirectMap<String, Object> registry, Object name, Map attributes, Object value) {
    	return new ComponentNode(registry, name, attributes, value);
    }
       
    public boolean isRoot() {
        return root;
    }
    public void setRoot(boolean isRoot) {
        this.root = isRoot;
    }
    public boolean isOrphan() {
		return orphan;
    }
    public ComponentNode getCalls() {
        return calls;
    }
    public ComponentNode getParent() {
		return parent;
    }
    public String getName() {
		return name;
    }
    public String getSimpleDescription() {
		return simpleDescription;
    }
    public void setSimpleDescription(String simpleDescription) {
		this.simpleDescription = simpleDescription;
    }
    public Object getRealValue() {
        return realValue;
    }    
    
    /**
     * Look up the associated node, and not the real one mapped to the real value.
     * @param name
     * 		Access some subtree node in the whole tree
     * @return
     * 		The matching node, or null if not found
     */
    public Object getNodeByName(String name) {
    	// Returns the stored node itself, unlike getIndirect.
    	return nodeDict.get(name);
    }
    
    public Object getIndirect(Object key) {
    	// A plain get, so a missing key gives null without the warning that
    	// IndirectHash.getIndirect logs.
    	Object node = nodeDict.get(key);
       	if (node instanceof ComponentNode) {
       		return ((ComponentNode) node).getRealValue();
    	}
    	return node;
    }
    
    public Iterator<String> getAllKeys() {
    	return nodeDict.keySet().iterator();
    }
    
    public Map getAttributes() {
        return attributes;
    }
    public String getKey() {
        return key;
    }

    
    public void addOrphans(IndirectMap<String, Object> registry, ArrayList<ComponentNode> children)
    throws NullPointerException, IllegalArgumentException {
		// Children are handled one at a time. If one already has a parent, the exception leaves
		// the earlier children merged and un-orphaned, and this.children unchanged. Clashing keys
		// from a child's dictionary overwrite registry entries.
		for (ComponentNode child: children) {
			child.orphan = false;
		    if (child.parent != null) {
		    	throw new IllegalArgumentException("child added but is part of another node tree");
		    } else if (child.nodeDict != registry) {
		    	// merge the child's dictionary into the shared registry
		    	child.moveDictInto(registry);
		    }
		    // invisible root properties are false
		    child.root = false;
		}
		// When there were no children yet, the given list itself becomes the children list, so
		// later changes to it show up here. Parents of the added children stay null.
		if (this.children == null)
			this.children = children;
		else
			this.children.addAll(children);
    }

    /**
     * Merges this node's dictionary into the given one, and points every node of this node's
     * subtree (all nodes that shared the old dictionary) at it.
     */
    private void moveDictInto(IndirectMap<String, Object> dict) {
		IndirectMap<String, Object> old = nodeDict;
		dict.putAll(old);
		for (Object node : old.values())
			if (node instanceof ComponentNode && ((ComponentNode) node).nodeDict == old)
				((ComponentNode) node).nodeDict = dict;
		nodeDict = dict;
    }

    /**
     * @return the children
     */
    public ArrayList<ComponentNode> getChildren() {
		return children;
    }
    
    /**
     * A null child throws NullPointerException. The list is created first, so a rejected child
     * still leaves children non-null.
     */
    public void addChild(ComponentNode child) throws NullPointerException {
		if (children == null) {
		    children = new ArrayList<ComponentNode>();
		}
		if (child.parent == null)  {
		    // Good: normal construction
		    child.root = false;
		    // A child with its own dictionary brings the keys of its whole subtree. A child with
		    // no dictionary, or one already sharing this one, is just registered under its name.
		    if ((child.nodeDict != null) && (child.nodeDict != nodeDict)) {
		    	// merge the child's dictionary into this tree's dictionary
		    	child.moveDictInto(nodeDict);
		    } else {
		    	child.setDict(nodeDict, child.getName(), child.getAttributes());
		    }
		} else {
		    // A child built with this node as parent is already registered and is just appended.
		    // Adding the same child twice appends it twice.
		    if (child.parent != this) {
		    	throw new IllegalArgumentException("child added but is part of another node tree");
		    }
		}
	
		children.add(child);
    }

    public String toString() {
    	// Concatenating from "" prints null fields as "null".
    	return "" + name + "(" + realValue + "," + attributes + ") " +  "{" + children + "}";
    }
    
}
