/*
 * Signals absent data, optionally recording the missing key.
 */
package org.galvirio.gruth.grutils

class MissingDataException extends GruException{

    String key
    MissingDataException (String key) {
        this.key = key
    }

    MissingDataException () {
    }

    @Override String toString() {
        // A null key, as left by the no-arg constructor, selects the dictionary message.
        return key == null ? super.toString()+ "missing or empty dictionnary" :  super.toString()+"with key : $key"
    }
}
