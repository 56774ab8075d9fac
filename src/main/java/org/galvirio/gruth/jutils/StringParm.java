package org.galvirio.gruth.jutils;

import java.util.Map;

/**
 * StringParm represents a string value used as a
 * value of an individual parameter.
 * @see Parm
 */
public class StringParm extends HollowParm<String> {
    public StringParm() {}
    public StringParm(String value) {
        super(value);
    }
    public StringParm(String value,Map<?,?> properties) {
        super(value, properties);
    }

    public Class<String> getValueClass() {
        return String.class;
    }

}
