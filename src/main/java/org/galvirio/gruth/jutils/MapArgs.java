package org.galvirio.gruth.jutils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.galvirio.gruth.types.TypeUtils;

/** Represents data as read only map or as an array. 
 * Describes data to be passed to a function.<p>
 * It can be seen as a Map, but it cannot be modified (remove, putAll, clear throw exceptions;
 * put only changes the value of a modifiable hollow parameter).<p>
 * - as array it represents only the values of the map, with no explicit names<p>
 * See also constructors such as {@link #argList}<p> 
 * Parameters may be represented as a corresponding subtype of {@link HollowParm} e.g:
 * {@link StringParm} or {@link IntParm}...<p>
 * The expected arguments are defined by methods:
 * {@link #anArray(String, byte[])} 
 * {@link #anArray(String, char[])} 
 * {@link #anArray(String, int[])} 
 * {@link #anArray(String, float[])} 
 * {@link #anArray(String, double[])} 
 * {@link #anArray(String, boolean[])} 
 * {@link #anArray(String, Object[])} 
 * {@link #aStruct(String, Class, List)} 
 * {@link #aStruct(String, Class, List, Map)} 
 * {@link #aList(String, List)} or {@link #aList(String, double[])} or {@link #aList(String, float[])}
 * {@link #aList(String, List, Map)} 
 * {@link #aMap(String, Map)} 
 * {@link #aMap(String, String)} 
 * {@link #aString(String, String)} 
 * {@link #anInt(String, Integer)} 
 * {@link #aBool(String, Boolean)}
 * {@link #aDbl(String, Double)} 
 * {@link #aRef(String, String)}
 * {@link #ref(String)}
 * 
 */
@SuppressWarnings("rawtypes")
public class MapArgs implements Map<String, Object>, Iterable<Object>, Serializable, Cloneable {

	/** for readable properties */
	public static class LEntry implements Entry<String, Object>, Serializable, Cloneable{
		 /**
		  * Holds the key and value as given; the two-argument constructor rejects a null key,
		  * while the no-argument one leaves the key unset for setKey.
		  */
		 String key;
		 Object value;
		 
		public LEntry(String key, Object value) {
			if(key==null) throw new IllegalArgumentException("no null key");
			this.key = key;
			this.value = value;
		}
		public LEntry(){
			
		}
		
		/** hollow */
		public void setKey(String key) {
			this.key = key;
		}

		@Override
		public String getKey() {
			return key;
		}
		@Override
		public Object getValue() {
			return value;
		}
	
		/** unmodifiable (throws) */
		@Override
		public Object setValue(Object o) {
			throw new UnsupportedOperationException("immutable entry");
		}
		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof LEntry)) return false;
			LEntry other = (LEntry)obj ;
		    
			// handle nulls to avoid unboxing nulls
			if(value == null){
				if(key.equals( other.key) && other.value==null) return true;
				else return false;
			} 
		
			if(key.equals(other.key) && value.equals( other.value)) return true; 
			else return false;
		}
		@Override
		public int hashCode() {
			// Hashes on the key only, which stays consistent with equals, since equal entries
			// always have equal keys.
			return key.hashCode();
		}
		@Override
		public LEntry clone() {
			LEntry res = null;
			// A hollow value gets its own copy, so a put on the clone leaves the original
			// unchanged; any other value is shared with the original.
			if(value instanceof HollowParm<?>){
				HollowParm data = (HollowParm) value ;
				res = new LEntry(key, data.clone());
			} else {
				try {
					// LEntry implements Cloneable, so the catch below is never reached.
					res = (LEntry)super.clone();
				} catch (CloneNotSupportedException e) {
					// n/a
				}
			}
			return res;
		}
		@Override
		public String toString() {
			String vlstr = null ;
			// Strings are quoted to set them apart from other values, e.g. name: 'abc'.
			if(value instanceof String){
				vlstr = "'"+value+"'";
			} else {
				vlstr = TypeUtils.stringify(value) ;
			}
			return key +": "+ vlstr;
		}
		
	}

	/**
	 * Empty in list form. In named form it lines up with vals, so vals[ix] is always
	 * entries[ix].value.
	 */
	private final LEntry[] entries;
	private final Object[] vals;

	/**
	 * Each value is taken from its entry. A null slot cannot be given a key or a type, so it is
	 * rejected.
	 */
	private MapArgs(LEntry... entries) {
		this.entries = entries;
		int size = entries.length ;
		vals = new Object[size];
		for (int ix = 0; ix < size; ix++) {
			LEntry lentry = entries[ix] ;
			if(lentry == null){
				throw new IllegalArgumentException("ambiguous null value in arg number "+(ix+1)+": use declaration such as 'null as String'");
			}
			vals[ix] = lentry.value; 
		}
	}
	/**
	 * List form: values only and no keys, so lookups by name always miss.
	 */
	private MapArgs(Object... values) {
		vals = values ;
		entries = new LEntry[0] ;
	}

	private static LEntry newEntry(String key, Object value) {
		return new LEntry(key, value);
	}

	/** new empty map or list ? */
	public static MapArgs argMap() {
		// The empty LEntry array selects the named constructor.
		return new MapArgs(new LEntry[0]);
	}
	/** creates a named map of args */
	public static MapArgs argMap(LEntry ... args) {
		return new MapArgs(args);
	}
	/**
	 * Plain values are keyed by their position; e.g. argMap(a("x",1), 5) gives the keys "x" and
	 * "1".
	 */
	public static MapArgs argMap(Object ... args) {
		LEntry[] entries = new LEntry[args.length];
		for (int ix = 0; ix < args.length; ix++) {
			Object obj = args [ix] ;
			if(obj instanceof LEntry){
				entries[ix] = (LEntry)obj ;
			} else {
				entries[ix] = a(String.valueOf(ix),obj);
			}	
		}
		return new MapArgs(entries);
	}
	/**
	 * Builds a list form. Each entry is replaced by its value and a hollow parm by its current
	 * value, so an unset parm throws EmptyParmException. Values that are not entries are kept as
	 * given.
	 */
	public static MapArgs argList(Object ... args) {
		Object[] resArgs = new Object[args.length];
		for (int ix = 0; ix < args.length; ix++) {
			Object arg = args[ix] ;
			if(arg instanceof LEntry){
				LEntry entry = (LEntry) arg ;
				arg = entry.getValue();
				if(arg instanceof HollowParm<?>){
					HollowParm<?> parm = (HollowParm<?>) arg ;
					if(!parm.isSet()){
						throw new EmptyParmException(entry.getKey(), parm);
					}
					arg = parm.getValue();
				}
			}
			resArgs[ix] = arg ;
		}
		return new MapArgs(resArgs);
	}

	public static MapArgs proxy(Object obj) {
		// The static type is Object, so obj is always wrapped as a single element, even when it is
		// an array.
		return argList(obj);
	}
	
	 /** creates an hollow list of args.
	  * Existing named but unset parms are just taken for their structure. */
	public static MapArgs rawList(Object ... args) {
		// Keeps the parms themselves rather than their values, so the result can serve as a
		// structure for overlap.
		Object[] resArgs = new Object[args.length];
		for (int ix = 0; ix < args.length; ix++) {
			Object arg = args[ix] ;
			if(arg instanceof LEntry){
				LEntry entry = (LEntry) arg ;
				arg = entry.getValue() ;
			}
			resArgs[ix] = arg;
		}
		return new MapArgs(resArgs);
	}
	
	public static LEntry a(String key, Object value) {
		return newEntry(key, value);
	}
	public static LEntry aString(String key, String value) {
		return newEntry(key, new StringParm(value));
	}
	public static LEntry aString(String key , String value , Map <?,?> map) {
		return newEntry(key, new StringParm(value, map));
	}
	/** hollow */
	public static LEntry aString(String key) {
		return newEntry(key, new StringParm());
	}

	
	public static LEntry aRef(String key, String value) {
		return newEntry(key, new NamedRefParm(value));
	}
	public static LEntry aRef(String key , String value , Map <?,?> map) {
		return newEntry(key, new NamedRefParm(value, map));
	}
	/** read-only reference whose value is its own key */
	public static LEntry ref(String key) {
		// Read-only, so put on this key throws IllegalArgumentException.
		return newEntry(key, new NamedRefParm(true, key));
	}

	/** 
	 * referencing semantics 
	 */
	public static LEntry aRef(String key) {
		return newEntry(key, new NamedRefParm());
	}

	public static LEntry anInt(String key, Integer value) {
		return newEntry(key, new IntParm(value));
	}
	public static LEntry anInt(String key , Integer value , Map <?,?> map) {
		return newEntry(key, new IntParm(value, map));
	}
	public static LEntry anInt(String key, String strVal) {
		return newEntry(key, new IntParm(strVal));
	}

	public static LEntry anInt(String key, String strVal, Map <?,?> map) {
		return newEntry(key, new IntParm(strVal, map));
	}
	/** hollow */
	public static LEntry anInt(String key) {
		return newEntry(key, new IntParm());
	}

	public static LEntry aBool(String key, Boolean value) {
		return newEntry(key, new BoolParm(value));
	}
	public static LEntry aBool(String key ,Boolean value , Map <?,?> map) {
		return newEntry(key, new BoolParm(value, map));
	}

	public static LEntry aBool(String key, String strVal) {
		return newEntry(key, new BoolParm(strVal));
	}
	public static LEntry aBool(String key, String strVal, Map <?,?> map) {
		return newEntry(key, new BoolParm(strVal, map));
	}

	/** hollow */
	public static LEntry aBool(String key) {
		return newEntry(key, new BoolParm());
	}

	public static LEntry aDbl(String key, Double value) {
		return newEntry(key, new DblParm(value));
	}
	public static LEntry aDbl(String key ,Double value , Map <?,?> map) {
		return newEntry(key, new DblParm(value, map));
	}
	public static LEntry aDbl(String key, BigDecimal value) {
		return newEntry(key, new DblParm(value));
	}
	public static LEntry aDbl(String key, BigDecimal value,Map <?,?> map) {
		return newEntry(key, new DblParm(value, map));
	}

	public static LEntry aDbl(String key, String strVal) {
		return newEntry(key, new DblParm(strVal));
	}
	public static LEntry aDbl(String key, String strVal, Map <?,?> map) {
		return newEntry(key, new DblParm(strVal, map));
	}
	/** hollow */
	public static LEntry aDbl(String key) {
		return newEntry(key, new DblParm());
	}

	public static LEntry aList(String key, List list) {
		return newEntry(key, new ListParm(list));
	}
	public static LEntry aList(String key, double[] arrayDouble) {
		return aList(key, Arrays.asList(arrayDouble));
	}
	public static LEntry aList(String key, float[] arrayFloat) {
		return aList(key, Arrays.asList(arrayFloat));
	}

	public static LEntry aList(String key ,List list , Map <?,?> map) {
		return newEntry(key, new ListParm(list, map));
	}
	public static LEntry aList(String key, String strList) {
		return newEntry(key, new ListParm(strList));
	}
	public static LEntry aList(String key, String strList, Map <?,?> map) {
		return newEntry(key, new ListParm(strList, map));
	}

	@SuppressWarnings("unchecked")
	public static LEntry aMap(String key, Map map) {
		return newEntry(key, new MapParm(map));
	}
	@SuppressWarnings("unchecked")
	public static LEntry aMap(String key,Map map,Map properties) {
		return newEntry(key, new MapParm(map, properties));
	}

	public static LEntry aMap(String key, String strMap) {
		return newEntry(key, new MapParm(strMap));
	}
	public static LEntry aMap(String key, String strMap,Map properties) {
		return newEntry(key, new MapParm(strMap, properties));
	}

	public static LEntry anArray(String key, int[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings("unchecked")
	public static LEntry anArray(String key,int[] array,Map props) {
		return newEntry(key, new ArrayParm(array, props));
	}

	public static LEntry anArray(String key, byte[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings("unchecked")
	public static LEntry anArray(String key,byte[] array,Map props) {
		return newEntry(key, new ArrayParm(array, props));
	}

	public static LEntry anArray(String key, char[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings("unchecked")
	public static LEntry anArray(String key,char[] array,Map props) {
		return newEntry(key, new ArrayParm(array, props));
	}

	public static LEntry anArray(String key, float[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings("unchecked")
	public static LEntry anArray(String key,float[] array,Map props) {
		return newEntry(key, new ArrayParm(array, props));
	}

	public static LEntry anArray(String key, double[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings({ "unchecked" })
	public static LEntry anArray(String key,double[] array,Map props) {
		return newEntry(key, new ArrayParm(array, props));
	}

	public static LEntry anArray(String key, boolean[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings("unchecked")
	public static LEntry anArray(String key,boolean[] array,Map map) {
		return newEntry(key, new ArrayParm(array, map));
	}

	public static LEntry anArray(String key,  Object[] array) {
		return newEntry(key, new ArrayParm(array));
	}
	@SuppressWarnings({ "unchecked" })
	public static LEntry anArray(String key,Object[] array,Map map) {
		return newEntry(key, new ArrayParm(array, map));
	}

	@SuppressWarnings({ "unchecked" })
	public static LEntry aStruct(String key,Class clazz, List list) {
		return newEntry(key, new SStructParm(clazz, list));
	}
	@SuppressWarnings({ "unchecked" })
	public static LEntry aStruct(String key,Class clazz, Map map) {
		return newEntry(key, new SStructParm(clazz, map));
	}

	@SuppressWarnings({ "unchecked" })
	public static LEntry aStruct(String key,Class clazz, List list,Map properties) {
		return newEntry(key, new SStructParm(clazz,list, properties));
	}
	@SuppressWarnings({ "unchecked" })
	public static LEntry aStruct(String key,Class clazz, Map map,Map properties) {
		return newEntry(key, new SStructParm(clazz,map, properties));
	}

	public static LEntry aVal(String key , Serializable val) {
		return newEntry(key, new ValParm(val));
	}
	@SuppressWarnings({ "unchecked" })
	public static LEntry aVal(String key , Serializable val,Map properties) {
		return newEntry(key, new ValParm(val, properties));
	}

	/** no key needed */
	public static LEntry aVal(Serializable val) {
		// The key is the simple class name with its first letter lowered, e.g. class Foo gives
		// "foo". An anonymous class has an empty simple name, so charAt(0) throws.
		String name = val.getClass().getSimpleName() ;
		char firstLetter = name.charAt(0);
		String key = String.valueOf(Character.toLowerCase(firstLetter)) + name.substring(1);
		return newEntry(key, new ValParm(val));}
	@SuppressWarnings({ "unchecked" })
	public static LEntry aVal(Serializable val,Map properties) {
		String name = val.getClass().getSimpleName() ;
		char firstLetter = name.charAt(0);
		String key = String.valueOf(Character.toLowerCase(firstLetter)) + name.substring(1);
		return newEntry(key, new ValParm(val, properties)); 
	}

	public static String predicate(String argName , String expr) {
		// Both parts are trimmed, e.g. predicate(" x ", " >0 ") gives "##x##>0".
		return "##" +argName.trim()+ "##" + expr.trim();
	}

	/**  property of type interface : value : an instance of the implementation
	 * @param anInterface
	 */
	public static< T>  LEntry anImpl(Class< T> anInterface){
		// The key is the simple name of the interface.
		return newEntry(anInterface.getSimpleName(), new ImplPlaceHolder< T>(anInterface));
	}
	/**  property of type interface : default value : an instance of the implementation
	 * @param anInterface
	 * @param aClass
	 */
	public static< T> LEntry anImpl(Class< T> anInterface,Class<? extends T> aClass){
		return newEntry(anInterface.getSimpleName(), new ImplPlaceHolder< T>(anInterface,aClass));
	}
	
	public static Property kv(String key , String value){
		return new Property(key,value);
	}
	
	@Override
	public String toString() {
		if(entries.length!=0) return Arrays.toString(entries) ;
		return Arrays.toString(vals) ;
	}
	
	@Override
	public MapArgs clone() {
		// In list form each hollow value is cloned and every other value is shared. In named form
		// each entry is cloned.
		if(entries.length == 0){
			Object[] newVals = new Object[vals.length] ;
			for (int ix = 0; ix < vals.length; ix++) {
				Object curObj = vals[ix] ;
				if(curObj instanceof HollowParm<?>){
					newVals[ix] = ((HollowParm<?>)curObj).clone();
				} else {
					newVals[ix] = curObj ;
				}
			}
			return new MapArgs(newVals);
		} else {
			LEntry[] newEnt = new LEntry[entries.length] ;
			for (int ix = 0; ix < entries.length; ix++) {
				newEnt[ix] = entries[ix].clone() ;
			}
			return new MapArgs(newEnt);
		}
	}
	
	/** @return true when this prototype prefers to receive a list */
	public boolean prefersList(){
		// True for any list form, and also for an empty named map from argMap().
		if(entries.length == 0) return true ;
		return false;
	}
	
	@Override
	public int size() {
		// The same in both forms, because vals always has one slot per argument.
		return vals.length;
	}
	@Override
	public boolean isEmpty() {
		if(vals.length==0) return true;
		return false;
	}
	@Override
	public boolean containsKey(Object o) {
		// A list form has no entries, so this is always false there.
		for (int ix=0;ix<entries.length;ix++){
			if( entries[ix].key.equals(o)) return true ;
		}
		return false;
	}
	@Override
	public boolean containsValue(Object o) {
		for (int ix = 0; ix < vals.length; ix++) {
			// Compares the stored objects, so a hollow parm matches only as itself and not through
			// its value.
			if( vals[ix].equals(o)) return true ;
		}
		return false;
	}
	
	@Override
	public Object get(Object o) {
		for (int ix = 0; ix < entries.length; ix++) {
			LEntry entry = entries[ix] ;
			if( entry.key.equals(o)) return entry.value ;
		}
		return null;
	}
	
	/** Gets the parameter value versus the the position of the request, used mainly 
	 * when no parameter name is present (list invocation)
	 * @param index : index (0-base) of the parameter value to return
	 */
	public Object get(int index) {
		return vals[index]; 
	}
	
	@Override
	public Object put(String s, Object o) {
		Object obj = get(s);
		if(obj instanceof HollowParm<?>){
			HollowParm<?> hollowParm = (HollowParm<?>)obj ;
			if(hollowParm.isReadOnly()){
				throw new IllegalArgumentException(" unmodifiable parameter "+s);
			}
			@SuppressWarnings("unchecked")
			Object res =  ((HollowParm<Object>)hollowParm).getValue();
			((HollowParm<Object>)hollowParm).modifyChecked(o);
			return res;
		} 
		throw new UnsupportedOperationException("immutable map");
	}

	@Override
	public Object remove(Object o) {
		throw new UnsupportedOperationException("immutable map");
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> map) {
		throw new UnsupportedOperationException("immutable map");
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException("immutable map");
	}

	@Override
	public Set<String> keySet() {
		// Returns a new set, so changes to it do not reach the map, and duplicate keys collapse
		// into one.
		String[] keys = new String[entries.length];
		for(int ix = 0 ; ix<entries.length; ix++){
			keys[ix] = entries[ix].key ;
		}
		return new HashSet< String>(Arrays. asList( keys) );
	}

	@Override
	public Collection<Object> values() {
		// Arrays.asList is fixed-size and backed by vals, so set() writes into this map's values
		// but not into its entries.
		return Arrays.asList(vals);
	}
	public Object[] toArray(){
		// Returns the internal array itself, not a copy.
		return vals ;
	}
	public List<Object> asList(){
		return Arrays.asList(vals);
	}
	
	@Override
	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		// Returns a new set; entries with the same key and an equal value collapse into one.
		return new HashSet<java.util.Map.Entry<String, Object>>(Arrays. asList( entries) );
	}
	
	/** Gets the raw array of entries as passed in the construction phase */
	public LEntry[] getEntries() {
		// The internal array, not a copy; it is empty in list form.
		return entries;
	}

	@Override
	public Iterator<Object> iterator() {
		return Arrays.asList(vals).iterator();
	}
	
	/** All parms must be set, having referenced objects defined */
	public boolean isSafe(){
		// Plain values count as set; only an unset hollow parm or an unsafe BuiltParm makes the
		// result false.
		for (int ix = 0; ix < vals.length; ix++) {
			Object arg = vals[ix] ;
			if(arg instanceof HollowParm<?>){
				HollowParm<?> parm = (HollowParm<?>) arg ;  
				if(!parm.isSet()) return false ;
			} else if(arg instanceof BuiltParm<?>){
				if (! ((BuiltParm<?>) arg).isSafe()){
					return false;
				}
			}
		}
		return true;
	}
	public boolean isValuesOnly(){
		for (int ix = 0; ix < vals.length; ix++) {
			Object arg = vals[ix] ;
			// Any hollow parm, even one that is set, makes the result false.
			if(arg instanceof HollowParm<?>) {
				return false ;
			} else if(arg instanceof BuiltParm<?>){
				if(! ((BuiltParm<?>) arg).isValuesOnly()){
					return false ;
				} 
			}
		}
		return true;
	}

	/** Returns a fully set MapArgs copying data from another "dictionary" */
	@SuppressWarnings("unchecked")
	public MapArgs asFullMap(IndirectMap<String , Object> objectDictionary){
		// A list form gives a list-form result.
		if (entries.length == 0){
			return new MapArgs(asFullArray(objectDictionary));
		} else {
			LEntry[] newEntries = new LEntry[entries.length] ;
			for (int ix = 0; ix < entries.length; ix++) {
				LEntry curEntry = entries[ix] ;
				Object curObj = curEntry.getValue() ;
				// With a null dictionary, hollow parms are copied as they are instead of being
				// unwrapped.
				if(objectDictionary != null && curObj instanceof HollowParm<?>){
					HollowParm<Object> parm = (HollowParm<Object>) curObj ;
					if(!parm.isSet()) {
						throw new EmptyParmException(curEntry.getKey(), parm);
					}
					// references are resolved through the dictionary
					if(parm instanceof NamedRefParm){
						// The value of a reference is a name, and the object stored under that
						// name is what gets copied.
						curObj = (objectDictionary.getIndirect( parm.getValue()));
					} else {
						curObj = parm.getValue() ;
					}
					
				} else if(curObj instanceof BuiltParm<?>){
					curObj = ((BuiltParm<?>)curObj).fullValue(objectDictionary);
				}

				// The keys keep their original order, so the result has the same structure as this
				// map.
				newEntries[ix] = new MapArgs.LEntry(curEntry.getKey(), curObj);
			}
			return new MapArgs(newEntries);
		}
	}	
	/** Returns a fully set array copying data from another "dictionary" */
	@SuppressWarnings("unchecked")
	public Object[] asFullArray(IndirectMap<String , Object> objectDictionary){
		Object[] newValues = new Object[vals.length] ;
		for (int ix = 0; ix < vals.length; ix++) {
			Object curObj = vals[ix] ;
			if(objectDictionary != null && curObj instanceof HollowParm<?>){
				HollowParm<Object> parm = (HollowParm<Object>)curObj ;
				if(!parm.isSet()) {
					// Carries no key, since a list form has no names.
					throw new EmptyParmException(parm) ;
				}
				// references are resolved through the dictionary
				if(parm instanceof NamedRefParm){
					curObj = (objectDictionary.getIndirect( parm.getValue()));
				} else {
					curObj = parm.getValue();
				}
				
			}else if(curObj instanceof BuiltParm<?>){
				curObj = ((BuiltParm<?>)curObj).fullValue(objectDictionary);
			}
			newValues[ix] = curObj ;
			
		}
		return newValues ;
	}	

	/** Similar to {@link #asFullArray(IndirectMap)} except it returns a list instead of array */
	public List<Object> asFullList(IndirectMap<String , Object> objectDictionary){
		// A fixed-size list backed by a new array, so this map is not affected.
		return Arrays.asList(asFullArray(objectDictionary)) ;
	}
	/** To override the value stored under the key of the given entry
	 * @param acceptNullValues : should null values of others be accepted
	 * @param entry : the LEntry for the value to overwrite (only hollow types are accepted... 
	 * @return true when some value was set
	 */
	public boolean overlap(boolean acceptNullValues ,MapArgs.LEntry entry) {
		// A hollow source is unwrapped to its current value before the null check.
		Object value = entry.value ;
		if(value instanceof HollowParm<?>)
			value = ((HollowParm<?>)value).getValue();
		if(!acceptNullValues){
			if(value == null) {
				return false ;// -> silent not accepted.
			}
		}
		// Unlike the other overlap methods, this one changes this map in place instead of a copy.
		Object stored = get(entry.getKey());
		// A missing key and a stored null both return false without a change.
		if(stored == null) return false ;
	
		if( stored instanceof HollowParm<?>){
			@SuppressWarnings("unchecked")
			final HollowParm<Object> hollowParm = (HollowParm<Object>) stored ;
			
			hollowParm.modifyChecked(value);
			
			return true ;
		} 
		return false;
	}
	/** Override some or all data from others 
	 * @param acceptNullvalues : should null values of others be accepted
	 * @param other : expected to be of same structure 
	 * @return a modified copy of this MapArgs
	 */
	public MapArgs overlap(boolean acceptNullvalues ,MapArgs other) {
		// short way for direct values only
		if(other.entries.length == 0){
			// A list-form source has no keys to check, so its values are applied by position.
			return overlap(acceptNullvalues, other.vals);
		}
		
		// Keys are matched by position, and the source may be shorter; e.g. keys [a,b,c] accept
		// [a,b], but [b] throws at index 0.
		for (int ix = 0; ix < other.entries.length; ix++) {
			if (ix >= entries.length) {
				throw new ParmStructureException(ix);
			}
			LEntry curEntry = entries[ix];
			LEntry otherEntry = other.entries[ix];
			if (!curEntry.key.equals(otherEntry.key)) {
				throw new ParmStructureException(ix);
			}
		}
		return overlap(acceptNullvalues ,other.vals);
	}
	/** For the case of unnamed parameters only */
	public MapArgs overlap(boolean acceptNullvalues ,Object[] array) {
		// Works on a clone so that this map is left unchanged; the clone has its own hollow parms.
		MapArgs res = clone( );
		
		for (int ix=0; ix< array.length; ix++){
			Object obj = array[ix] ;
			if(obj instanceof HollowParm<?>){
				if (ix >= res.vals.length) {
					throw new ParmStructureException(ix);
				}
				Object val = res.vals[ix];
				if (!(val instanceof HollowParm<?>)) {
					throw new ParmStructureException(ix);
				}
				// Only the exact same parm class is accepted, not a subclass.
				if(!val.getClass().equals(obj.getClass())){
					throw new ParmStructureException(ix);
				};
				Object newValue = ((HollowParm<?>)obj).getValue();
				if(newValue !=null|| acceptNullvalues){
					((HollowParm<Object>) val).modifyChecked(((HollowParm<Object>)obj).getValue());
				}
			} else if(obj instanceof BuiltParm<?>){
				if (ix >= res.vals.length) {
					throw new ParmStructureException(ix);
				}
				Object val = res.vals[ix];
				if (!(val instanceof BuiltParm<?>)) {
					throw new ParmStructureException(ix);
				}
				BuiltParm<Object> builtL = (BuiltParm<Object>) val;
				BuiltParm<Object> builtR = (BuiltParm<Object>) obj;
				// The types are compared by identity.
				if (builtL.getType() != builtR.getType()) {
					throw new ParmStructureException(ix);
				}
				builtL.overlap(acceptNullvalues ,
						 builtR.getArgs());
			} else {
				// Plain values past the end of this map are ignored without an error.
				if((ix < res.vals.length)) {
					Object val = res.vals[ix] ;
					if(!(val instanceof HollowParm<?>)){
						// plain values are left unchanged
						continue ;
					}
					@SuppressWarnings("unchecked")
					HollowParm<Object> valParm = (HollowParm<Object>)val ;
					if(obj != null || acceptNullvalues){
						valParm.modifyChecked(obj) ;
					} 
				}
			}
		}
		// Pairs each key again with the current value at its position, so entries and vals still
		// refer to the same objects.
		for (int ix=0; ix< res.entries.length; ix++){
			LEntry entry = res.entries[ix] ;
			res.entries[ix] = new LEntry(entry.getKey() , res.vals[ix]);
		}
		return res ;
	}
	
	/** For the case of unnamed parameters only */
	public MapArgs overlap(boolean acceptNullvalues ,List<Object> list) {
		// list.toArray() gives a new array, so the list itself is not changed.
		return overlap( acceptNullvalues , list.toArray());
	}
}
