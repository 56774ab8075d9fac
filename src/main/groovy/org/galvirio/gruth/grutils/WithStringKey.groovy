/*
 * Supplies the string key that TaggedObject.tag uses directly.
 */
package org.galvirio.gruth.grutils

interface WithStringKey {
    public String getKey()
}
