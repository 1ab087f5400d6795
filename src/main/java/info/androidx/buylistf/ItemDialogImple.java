/*
 * Callback through which ItemDialog hands one chosen BuyDetail back to the dialog that opened it.
 */
package info.androidx.buylistf;

import info.androidx.buylistf.db.BuyDetail;

public interface ItemDialogImple  {
	public void execItem(BuyDetail buyDetail);
}
