/*
 * Holds the shared static loggers, one named 'org.galvirio.gruth' and one created for this class.
 */
package org.galvirio.gruth.grutils

import java.util.logging.Logger

class Cst {
    // standard Java logging
    public static Logger _LOGGER = Logger.getLogger('org.galvirio.gruth')
    // log framework of the Groovy shell
    public static org.codehaus.groovy.tools.shell.util.Logger GROOVY_LOG = org.codehaus.groovy.tools.shell.util.Logger.create(Cst.class)
}
