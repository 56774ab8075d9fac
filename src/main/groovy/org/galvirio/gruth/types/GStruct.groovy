package org.galvirio.gruth.types

/**
 * Class helper to create any class from the list of arguments
 * Class should support constuctor with all arguments needed */
class GStruct {

    static Object valueOf(Class clazz, List list) {
        MetaClass meta = clazz.metaClass
        Closure ctorClos = meta.&invokeConstructor
        ctorClos(list as Object[])
    }
    static Object valueOf(Class clazz, Map map) {
        MetaClass meta = clazz.metaClass
        Closure ctorClos = meta.&invokeConstructor
        ctorClos(map)
    }
    static Object valueOf(Class clazz, String string) {
        def arg = Eval.me(string)
        if (arg in List)
            return GStruct.valueOf(clazz,arg as List)
        else if (arg in Map)
            return GStruct.valueOf(clazz,arg as Map)
        else 
            throw new IncompatibleTypeException("list or map should be used only for", clazz, arg.getClass())        
    }
}
