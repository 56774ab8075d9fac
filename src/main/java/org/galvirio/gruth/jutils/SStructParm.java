/*
 * Holds a GStruct of one struct class as a parameter value, built from either a positional list or
 * a named map. The constructor chosen fixes which of the two forms later updates must use. It also
 * records that form per struct class in a shared static map. Updates pass through modifyChecked,
 * which evaluates strings as Groovy, turns lists or maps into a struct and type-checks the result.
 */
package org.galvirio.gruth.jutils;

import groovy.util.Eval;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvirio.gruth.types.GStruct;
import org.galvirio.gruth.types.IncompatibleTypeException;

/**
 * SStructParm represents a serialized GStruct
 * value used as value of an individual parameter.
 * @see GStruct
 * @see ParamValue
 * @see Parm
 */
public class SStructParm extends HollowParm {

    /**
     * Struct class given at construction; it is reported as the value class and used to build and
     * check each new value.
     */
    private Class actualClass;

    /**
     * True when built from a list, false when built from a map; modifyChecked rejects the other
     * form.
     */
    private boolean usesList;

    /**
     * Shared by all instances: each constructor call overwrites the entry for its class, so two
     * parms of one class built differently leave only the later form recorded.
     */
    static Map<Class, Boolean> usesRealConstructor = new HashMap();

    /**
     * Returns null for a class that no instance has registered yet.
     */
    static public Boolean structClassUsesList(Class klass) {
        return usesRealConstructor.get(klass);
    }

    @Override
    public Class getValueClass() {
        return actualClass;
    }

    public SStructParm(Class structClass, List value) {
        super((Serializable) GStruct.valueOf(structClass, value));
        actualClass = structClass;
        usesRealConstructor.put(structClass, true);
        usesList = true;
    }

    public SStructParm(Class structClass, List value, Map props) {
        super((Serializable) GStruct.valueOf(structClass, value), props);
        actualClass = structClass;
        usesRealConstructor.put(structClass, true);
        usesList = true;
    }

    public SStructParm(Class structClass, Map value) {
        super((Serializable) GStruct.valueOf(structClass, value));
        actualClass = structClass;
        usesRealConstructor.put(structClass, false);
        usesList = false;
    }

    public SStructParm(Class structClass, Map value, Map props) {
        super((Serializable) GStruct.valueOf(structClass, value), props);
        actualClass = structClass;
        usesRealConstructor.put(structClass, false);
        usesList = false;
    }

    public void setValue(Serializable val) {
        // Accepts only instances of the struct class or a subclass; anything else throws
        // IncompatibleTypeException and is not stored.
        if (actualClass.isAssignableFrom(val.getClass())) {
            super.setValue(val);
        } else {
            throw new IncompatibleTypeException(actualClass, val.getClass());
        }
    }

    public void setValue(String val) {
        modifyChecked(val);
    }

    public void setValue(Map val) {
        modifyChecked(val);
    }

    public void setValue(List val) {
        modifyChecked(val);
    }

    @Override
    public void modifyChecked(Object mval) {
        // A read-only parm ignores the update silently, without throwing.
        if (readOnly) {
            return;
        }
        if (mval == null) {
            setNullValue();
            return;
        } else if (mval instanceof String) {
            // For example, on a list-based parm the string "[1, 2]" evaluates to a List and
            // becomes a new struct, while "[a: 1]" evaluates to a Map and throws
            // IllegalArgumentException.
            mval = Eval.me((String)mval);
        }

        if (mval instanceof Map) {
            if (usesList) {
                throw new IllegalArgumentException(actualClass + " uses only list as parameter");
            } else {
                setValue((Serializable) GStruct.valueOf(actualClass, (Map) mval));
            }
        } else if (mval instanceof List) {
            if (!usesList) {
                throw new IllegalArgumentException(actualClass + " uses only map as parameter");
            } else {
                setValue((Serializable) GStruct.valueOf(actualClass, (List) mval));
            }
        } else {
            // Any other value, such as a ready-made struct, goes straight to the type check.
            setValue((Serializable) mval);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Fills in only a missing entry, so a form already registered in this JVM before
        // deserialization is kept.
        if (structClassUsesList(actualClass) == null) {
            usesRealConstructor.put(actualClass, usesList);
        }
    }
}
