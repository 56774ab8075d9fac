/*
 * Group spec fixed to type FREE_CODE, built from a caller-supplied binding.
 */
package org.galvirio.gruth.grutils

class FreeGroupSpec extends GroupSpec {

    FreeGroupSpec(Binding bind) {
        super(SpecType.FREE_CODE, bind)
    }
}
