package org.galvirio.gruth.types

/** LinkedHashMap that can be built from the text of a Groovy map literal */
class GMap extends LinkedHashMap {
    public GMap() {
    }

    public GMap(Map map) {
        super(map)
    }
    
    static GMap valueOf(String expr) {
        def res = Eval.me(expr.trim())
        
        if (res in Map) {
            return new GMap(res as Map)
        } else {
            throw new IncompatibleTypeException(GMap, res.getClass())
        }
       
    }
}
