/*
 * Pairs a string key with a value so values can be stored and compared by key. Equality and
 * hashing use the key alone, so two tags with the same key but different values are equal.
 * Serialization keeps the value when it is Serializable and otherwise a string describing it. The
 * static tag method derives a key for any object.
 */
package org.galvirio.gruth.grutils

import java.lang.reflect.Method

class TaggedObject<V> implements WithStringKey, Serializable {
	public static final long serialVersionUID = 1237
	
    final String key
    /**
     * Transient so default serialization skips it; writeObject and readObject carry it by hand,
     * after the other fields.
     */
    transient V object
	boolean keep
	
	public TaggedObject(String key, V object){
		this.key = key
		this.object = object
	}

	public TaggedObject(Map.Entry<String,V> entry){
		this.key = entry.key
		this.object = entry.value
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject()
		// write 'object', or its description when it cannot be serialized
		if(!(object instanceof Serializable)) {
			out.writeObject("-not serializable-:"+object.toString())
		}else {
			out.writeObject(object)
		}
	}

	private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException  {
		input.defaultReadObject()
		// This may be the description string rather than the original value.
		this.object = (V) input.readObject()
	}


	@Override
    boolean equals(Object o) {
        if (is(o)) return true
        if (!(o instanceof TaggedObject)) return false

        TaggedObject that = (TaggedObject) o

        if (key != that.key) return false

        return true
    }

    @Override
    int hashCode() {
        return key.hashCode()
    }

    @Override
    public String toString(){
        return key+": "+object
    }

    public static TaggedObject tag(Object obj){
		if(obj==null){
			return new TaggedObject("NULL_gen", null)
		}else if(obj instanceof TaggedObject){
            return (TaggedObject) obj
        }else if(obj instanceof WithStringKey){
            WithStringKey keyed = obj as WithStringKey
            return new TaggedObject(keyed.key, keyed)
        }else{
            Class clazz = obj.class
			def methNames = ["getName", "getKey", "getId"]
			// Uses the first method found that runs without error. For example, an object with
			// only getId returning 7 gets key "7".
			for(String mN in methNames){
				try{
					Method method = clazz.getMethod(mN)
					String st = String.valueOf(method.invoke(obj))
					return new TaggedObject(st, obj)
				}catch(Exception e){
					// no usable method of that name: try the next one
				}
			}
			String projectedTag = obj.toString()
			return new TaggedObject(projectedTag, obj)
		}
    }

}
