/*
 * The kinds of group spec: built through constructors, methods invoked on objects, free code.
 */
package org.galvirio.gruth.grutils

enum SpecType {
    CTOR, INSTANCE_METHOD, FREE_CODE
}
