package org.galvirio.gruth.jutils;

import java.util.logging.Logger;

/**
 * Package constants
 */

public class PackCst {
	/**
	 * The package logger; loggers named below "org.galvirio.gruth" inherit its settings.
	 */
	public static Logger _LOGGER = Logger.getLogger("org.galvirio.gruth");
}
