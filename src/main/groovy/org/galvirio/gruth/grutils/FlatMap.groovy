/*
 * Builds a map by appending each constructor argument in order; maps and lists are cast first.
 */
package org.galvirio.gruth.grutils

class FlatMap extends TaggedsMap {

    FlatMap(Object... args) {
        for (hash in args) {
            if (hash instanceof Map) { this << hash as Map; continue }
            if (hash instanceof List) { this << hash as List; continue }
            this << hash
        }
    }

}
