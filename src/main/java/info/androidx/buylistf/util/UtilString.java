/*
 * Makes the shared UtilStringCmn helpers reachable from this app's util package, adding nothing of
 * its own.
 */
package info.androidx.buylistf.util;

import info.androidx.library.util.UtilStringCmn;

public class UtilString extends UtilStringCmn {
}
