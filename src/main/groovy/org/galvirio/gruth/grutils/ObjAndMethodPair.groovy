/*
 * Pairs a tagged object with a method held untyped, so any kind of method reference fits.
 */
package org.galvirio.gruth.grutils

//class used to store the reference to both the object owning the method and the method itself
class ObjAndMethodPair {
    TaggedObject tagged
    def method
    ObjAndMethodPair(TaggedObject tagged, method){
        this.tagged = tagged
        this.method= method
    }
}
