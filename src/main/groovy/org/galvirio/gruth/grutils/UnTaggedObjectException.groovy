/*
 * An exception holding the offending object, whose text follows the usual message.
 */
package org.galvirio.gruth.grutils

class UnTaggedObjectException extends GruException {

    def obj

    UnTaggedObjectException(obj) {
        this.obj = obj
    }

    @Override
    public String toString(){
        return super.toString()+" "+obj
    }
}
