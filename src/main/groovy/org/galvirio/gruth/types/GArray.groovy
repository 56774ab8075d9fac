package org.galvirio.gruth.types

/**
         * A class that transforms low labor user string expressions into arrays
 * 
 */
class GArray{
    /** A map of conversion capabilities */
    static def conversionText=[
        'I':' as int' ,
        'B':' as byte',
        'C':' as char',
        'F':' as float',
        'D':' as double',
        'Z':' as boolean'
    ]
    
    /**
     * Return an array given a string expression
     */
    static Object valueOf(String strVal){
        def res= Eval.me(strVal)
       Class clazz = res.getClass()
        if (!clazz.isArray()){
            throw new IncompatibleTypeException(GArray, clazz)
        }
        res
    }
    /**
         * Return an array given a string expression and the type of the array
         * @param strVal The string value
         * @param className The JVM class name of the array, such as [I or [Ljava.lang.String;
         */
    static Object valueOf(String strVal, String className){
        String arg = strVal
        if (!arg.contains("] as" )){
            int dimension = (className.lastIndexOf('[' ))+1
            String key = className.substring(dimension)
            String toAdd = conversionText.get(key)
            // object element types look like Lpackage.Name; : strip the leading L and trailing ;
            if (toAdd==null)
                toAdd = " as " + key.substring(1, key.length()-1)

            arg+= toAdd
            for (int ix=0;ix<dimension;ix++)
                arg+='[]'
        }
        return valueOf(arg)
    }       
}
