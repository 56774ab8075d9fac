/*
 * Holds raw arguments plus set-up, tear-down and expectation closures; each setter returns this so
 * calls can be chained.
 */
package org.galvirio.gruth.grutils

class RawTestSpec {

    Map rawArgs

    Closure setUp

    Closure tearDown

    Closure expectations

    RawTestSpec _pre(Closure clos) {
        setUp = clos
        return this
    }

    RawTestSpec _post(Closure clos) {
        tearDown = clos
        return this
    }

    RawTestSpec _xpect(Closure clos) {
        expectations = clos
        return this
    }
}
