/*
 * Supplies Buy rows to a list view, one recycled calen_row per buy, showing its title. The list
 * passed to the constructor is kept and read directly by getView, getCount and getItem, while
 * getPosition and remove find buys by row id rather than by object identity.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;

import java.util.List;

public class CalenAdapter extends ArrayAdapter<Buy> {
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
    public static final String KEY_HIDUKEFROM = "KEY_HIDUKEFROM";
    public static final String KEY_ROWID = "KEY_ROWID";

    // 定数
    public static final int ACTIVITY_EDIT = 0;

    // 変数 
    private Buy item;
    private List<Buy> items;
    private BuyDao buyDao;
	private SharedPreferences sharedPreferences;
	private ImageView imageviewEdit;
	private Context mcontext;
	private String mMode;
	private LayoutInflater inflater;

	//コンストラクタ
	public CalenAdapter(Context context, int textViewResourceId, List<Buy> objects) {
		
		super(context, textViewResourceId, objects);
		mcontext = context;
		// The cast requires context to be an Activity; any other Context throws
		// ClassCastException.
		WindowManager windowManager = ((Activity) mcontext).getWindowManager();
		windowManager.getDefaultDisplay();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		buyDao = new BuyDao(context);
		// Keeps the caller's own list, so a buy removed here is also gone from the caller's list,
		// and changes the caller makes show up here.
		items = objects;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View viewrow = convertView;

		// A recycled row is reused as it is, and only its title text is replaced.
		if (viewrow == null) {
			// 前回のviewがnullの時だけ生成
			viewrow = inflater.inflate(R.layout.calen_row, null);	
		}

		item = items.get(position);

		if (item != null) {
			item.setTostringLong(false);

			TextView titleTextView = (TextView) viewrow.findViewById(R.id.TextviewCalen);
			titleTextView.setText(item.getTitle()); 
		}
		return viewrow;
	}

	//リスト件数を返す
	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public int getPosition(Buy item) {
		for (int i=0; i< items.size(); i++) {
			// Matches by row id, so a different Buy object with the same id is found; -1 means no
			// buy matched.
			if (items.get(i).getRowid().equals(item.getRowid())) {
				return i;
			}
		}
		return -1;
	}

	
	@Override
	public void remove(Buy rowItem) {
		// Removes only the first buy with the same row id, and does nothing if no buy matches.
		for (int i=0; i< items.size(); i++) {
			if (items.get(i).getRowid().equals(rowItem.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}
	
	@Override
	public Buy getItem(int position) {
		return items.get(position);
	}

}
