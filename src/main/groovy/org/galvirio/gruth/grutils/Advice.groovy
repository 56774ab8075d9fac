/*
 * The reviewer's advice on a stored report, chosen in the report editor.
 */
package org.galvirio.gruth.grutils

enum Advice {
    TO_CHECK, ACCEPTED, REJECTED
}
