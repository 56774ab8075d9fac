/*
 * A sorted map whose values are stored wrapped as TaggedObject. Constructors, plus and leftShift
 * feed entries through the two put methods. A value that is already a TaggedObject is filed under
 * its own key. A WithStringKey item is wrapped under its key. Any other single object is tagged by
 * TaggedObject.tag. getValue unwraps a stored entry, and toString lists the wrapped values in key
 * order.
 */
package org.galvirio.gruth.grutils

class TaggedsMap extends TreeMap {

    TaggedsMap() {
        super()
    }

    TaggedsMap(Comparator comparator) {
        super(comparator)
    }

    TaggedsMap(Map map)
    {
        putAll(map)
    }

    TaggedsMap(SortedMap map)
    {
        putAll(map)
    }

    TaggedsMap(WithStringKey elem){
       put(elem)
    }
    TaggedsMap(def taggedObject) {
        if (taggedObject instanceof WithStringKey)
            put((WithStringKey) taggedObject)
        else
            put(TaggedObject.tag(taggedObject))
    }

    @Override
    def put(def key, def value){
        // The key argument is ignored for a TaggedObject, so put('a', tagged object with key 'b')
        // files it under 'b'.
        if(value instanceof TaggedObject) //incase user overrides key.
            return super.put(((TaggedObject) value).key,value)
        else
            return super.put(key,new TaggedObject(key,value))
    }

    def put(def p){
        //todo improve efficiency

        if(p instanceof TaggedObject) //incase user overrides key.
            return super.put(((TaggedObject) p).key,p)
        else if(p instanceof WithStringKey)
            return super.put(p.key,new TaggedObject(p.key,p))
        else {
            TaggedObject taggedObject = TaggedObject.tag(p)
            return super.put(taggedObject.key,taggedObject)
        }
    }

    /**
     * Mutates and returns this map rather than building a new one.
     */
    TaggedsMap plus(Map m){
        putAll(m)
        return this
    }
    TaggedsMap plus(Object p){
        put(p)
        return this
    }

    TaggedsMap leftShift(Map m){
        putAll(m)
        return this
    }
    TaggedsMap leftShift(List list){
        // Nested TaggedsMap elements are merged entry by entry, and other elements are put singly.
        list.each {it instanceof TaggedsMap ?  putAll(it): put(it)}

        return this
    }
    TaggedsMap leftShift(Object p){
        put(p)
        return this
    }


    /**
     * Looks up the entry and returns the object wrapped inside its TaggedObject.
     */
    def getValue (def object){
        ((TaggedObject)get(object)).object
    }

    @Override
    void putAll(Map m) {
        // entry by entry, so each value is wrapped by put even when m is a sorted map
        m.each { key, value -> put(key, value) }
    }


    @Override
    String toString() {
        StringBuilder sb = new StringBuilder("[ ")

        // With values a and b, this builds "[ a ,b ," and then becomes "[ a ,b ]".
        this.values().each {
                sb.append(it).append(" ,")

        }
        // replace the trailing separator (or the blank of an empty map) with the closing bracket
        sb.setCharAt(sb.length()-1,']' as char)
        return sb.toString()
    }

    String toMyString(){
         toString()
    }
}
