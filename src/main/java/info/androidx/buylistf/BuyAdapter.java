/*
 * Binds a list of BuyDetail rows into rows of the buy_row layout, showing each row's item name and
 * subname, count, weight, formatted price and a checkbox for the checked state. The constructor
 * reads the screen width once, runs FuncApp's preference loading and opens the three DAOs. getView
 * sizes the columns as fractions of that width, looks up the row's Item by id, and wires the
 * checkbox to save the flag straight back through BuyDetailDao. getCount, getItem, getItemId,
 * getPosition and remove all work on the list passed to the constructor.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.UtilString;

import java.util.List;

public class BuyAdapter extends ArrayAdapter<BuyDetail> {

	/**
	 * The same list handed to the superclass; every lookup and removal below indexes into it
	 * directly.
	 */
	private List<BuyDetail> items;
	private LayoutInflater inflater;
	/**
	 * Shared between getView and the checkbox click handler, so it holds whichever row was bound
	 * or clicked last; each use reassigns it from items first.
	 */
	private BuyDetail mBuyDetail;

	private BuyDao mBuyDao;
	private BuyDetailDao mBuyDetailDao;
	private ItemDao mItemDao;

	private SharedPreferences sharedPreferences;

	private CheckBox mCheckBoxBuy;
	private ImageView imageviewEdit;
	private Context mcontext;
//データベースのRowID
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final int ACTIVITY_EDIT = 0;

	/**
	 * Screen width in pixels, read once in the constructor; column widths in getView are fractions
	 * of it.
	 */
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	
	
	public BuyAdapter(Context context, int textViewResourceId,
			List<BuyDetail> aitems
			) {
		super(context, textViewResourceId, aitems);

		this.mcontext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity mainac = (Activity) mcontext;
		WindowManager wm = mainac.getWindowManager();
		Display disp = wm.getDefaultDisplay();
		mviewWidth = disp.getWidth();
		mviewHeight = disp.getHeight();

		// デフォルトの共有プリファレンス取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Run before any row is drawn; getView reads FuncApp.mPricedecimalpoint_key when
		// formatting prices.
		FuncApp.getSharedPreferences(sharedPreferences, context);
		
		mBuyDao = new BuyDao(context);
		mBuyDetailDao = new BuyDetailDao(context);
		mItemDao = new ItemDao(context);
		
		// リストから取得する要素データ
		this.items = aitems;

		// サービスからレイアウトの設定を取得
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 1行分のViewをリスト要素の番号から取得
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// Recycled rows are reused as they are, so every field below is reset or overwritten to
		// avoid showing a previous row's values.
		if (view == null) {
			view = inflater.inflate(R.layout.buy_row, null);
		}

		mBuyDetail = items.get(position);

		if (mBuyDetail != null) {
			TextView textViewItem = (TextView) view.findViewById(R.id.TextviewTitle);
			// Cleared first because a recycled view may still hold another row's titles, and the
			// subname is only filled in when non-empty.
			textViewItem.setText("");
			TextView textViewItem2 = (TextView) view.findViewById(R.id.TextviewTitle2);
			textViewItem2.setText("");
			final TextView textViewNumber = (TextView) view.findViewById(R.id.TextviewNumber);
			final TextView textViewWeight = (TextView) view.findViewById(R.id.TextviewWeight);
			final TextView textViewPrice = (TextView) view.findViewById(R.id.TextviewPrice);
			mCheckBoxBuy = (CheckBox) view.findViewById(R.id.CheckBoxCheck);

			// Widths in fourteenths of the screen: 6 for each title, 2 for count, 4 for price, 2
			// for the checkbox; on a 720-pixel screen that is 308, 102, 205 and 102 pixels.
			textViewItem.setWidth(mviewWidth*6/14);
			textViewItem2.setWidth(mviewWidth*6/14);
			textViewNumber.setWidth(mviewWidth*2/14);
			textViewPrice.setWidth(mviewWidth*4/14);
			mCheckBoxBuy.setWidth(mviewWidth*2/14);

			// If the Item record is found, its name and subname are shown; otherwise the row falls
			// back to the name stored on the detail itself.
			Item item = mItemDao.load(mBuyDetail.getItemid());
			if (item != null) {
				textViewItem.setText(item.getName());
				if(!item.getSubname().equals("")){
					textViewItem2.setText(item.getSubname());
				}
				
			}else{
				textViewItem.setText(mBuyDetail.getName());
			}

			textViewNumber.setText(String.valueOf(mBuyDetail.getNumber()));
			// A weight of zero or less shows as blank instead of a number.
			if(mBuyDetail.getWeight() > 0){
				textViewWeight.setText(String.valueOf(mBuyDetail.getWeight()));
			}else{
				textViewWeight.setText("");
			}
			// The amount is rounded per the price decimal-point setting, then wrapped in the local
			// currency format.
			String tmpvalue = UtilString.decimalPoint(mBuyDetail.getAmount(), FuncApp.mPricedecimalpoint_key);
			tmpvalue = UtilString.localCurrency(tmpvalue, mcontext);
			textViewPrice.setText(tmpvalue);

			if (mBuyDetail.getChecka().equals("Y")) {
				mCheckBoxBuy.setChecked(true);
			} else {
				mCheckBoxBuy.setChecked(false);
			}

			// A new listener is set on each bind, replacing the one left from the view's previous
			// row; position is captured so a click updates the right entry.
			mCheckBoxBuy.setOnClickListener(
					new View.OnClickListener(){
						public void onClick(View v) {
							// Re-read from items because mBuyDetail may point at another row by
							// the time the click arrives.
							mBuyDetail = items.get(position);
							if (((CheckBox) v).isChecked()) {
								// Unchecking stores "N"; only "Y" is treated as checked when a row
								// is shown.
								mBuyDetail.setChecka("Y");
							}else{
								mBuyDetail.setChecka("N");
							}
							
							mBuyDetailDao.save(mBuyDetail);

						}
			});
		}
		return view;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Matches by row id, not object identity, returning the first matching index or -1 when none
	 * matches.
	 */
	public int getPosition(BuyDetail buydetail) {
		for (int i=0; i < items.size(); i++) {
			if(items.get(i).getRowid() == buydetail.getRowid()){
				return i;
			}
			
		}
		return -1;
	}

	/**
	 * Removes only the first entry with the same row id, then sets i past the end to stop the
	 * loop; nothing changes if none match, and observers are not notified here.
	 */
	public void remove(BuyDetail buydetail) {
		for (int i=0; i < items.size(); i++) {
			if(items.get(i).getRowid() == buydetail.getRowid()){
				items.remove(i);
				i = items.size();
			}
		}

	}

	@Override
	public BuyDetail getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getRowid();
	}


}
