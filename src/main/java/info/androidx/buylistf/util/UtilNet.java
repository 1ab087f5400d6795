/*
 * Makes the shared UtilNetCmn helpers reachable from this app's util package, adding nothing of
 * its own.
 */
package info.androidx.buylistf.util;

import info.androidx.library.util.UtilNetCmn;

public class UtilNet extends UtilNetCmn {
}
