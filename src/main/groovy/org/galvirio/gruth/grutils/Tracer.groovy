/*
 * Prints trace lines of the kinds switched on by the system property gruth.trace, a comma
 * separated list of kind names (NODE_BUILD, NODE_CALLS, NODE_EVAL).
 */
package org.galvirio.gruth.grutils

class Tracer {
    public static final int NODE_BUILD = 0
    public static final int NODE_CALLS = 1
    public static final int NODE_EVAL = 2
    static final List<String> NAMES = ['NODE_BUILD', 'NODE_CALLS', 'NODE_EVAL']

    static boolean[] on = NAMES.collect { (System.getProperty('gruth.trace') ?: '').split(',').contains(it) } as boolean[]

    static void trace(int kind, Object... parts) {
        if (on[kind]) {
            System.err.println(NAMES[kind] + ': ' + parts.collect { String.valueOf(it) }.join(' '))
        }
    }
}
