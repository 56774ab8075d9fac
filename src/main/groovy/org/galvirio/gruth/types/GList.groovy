/*
 * An ArrayList subclass built from a collection, from varargs, or by evaluating a Groovy
 * expression string whose result must be a collection.
 */
package org.galvirio.gruth.types

class GList extends java.util.ArrayList{
    GList(Collection col){
        super(col)
    }
    GList(Object... objs){
        this (Arrays.asList(objs))
    }
    GList(){
    }
    public static GList valueOf(String expr){
        // The trimmed text runs as Groovy code, so "[1, 2]" copies into a GList, while "5" yields
        // an Integer and raises IncompatibleTypeException.
        def res= Eval.me(expr.trim())
        if (res instanceof Collection )
            new GList(res as Collection)
        else
            throw new IncompatibleTypeException(GList, res.getClass())

    }

}
