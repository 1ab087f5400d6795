/*
 * Declares no members, so it holds no state and no behaviour.
 */
package info.androidx.buylistf;

public class ItemExpandAdapter {
}
