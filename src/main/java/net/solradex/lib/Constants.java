/*
 * Holds one global debug flag, mutable and true by default.
 */
package net.solradex.lib;

public class Constants {

	public static boolean DEBUG = true;

	public Constants() {
	}
}
