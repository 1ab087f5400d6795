/*
 * Renders Buy records for a ListView, showing each title and its hiduke formatted as a date, both
 * in black. It keeps its own reference to the list handed to the constructor. getCount, getItem,
 * getPosition and remove all work on that list, with getPosition and remove matching entries by
 * rowid rather than by object identity. Rows are inflated from calen_row whatever layout id the
 * constructor receives.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import info.androidx.buylistf.util.RecodeDateTime;
import info.androidx.buylistf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 購入リスト アダプタ
 *
 */
public class CalenViewAdapter extends ArrayAdapter<Buy> {
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final int ACTIVITY_EDIT = 0;

	private Context mcontext;

	/**
	 * Today's date at midnight as yyyy-MM-dd 00:00:00, fixed when the adapter is built.
	 */
	private String mNowdate;
	private String mMode;

	private ImageView imageviewEdit;
	private LayoutInflater	inflater;
	private List<Buy> items;
	private Buy item;
	private BuyDao calenDao;
	private SharedPreferences sharedPreferences;
	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();

	public CalenViewAdapter(Context context, int textViewResourceId,
			List<Buy> objects) {
		super(context, textViewResourceId, objects);

		mcontext = context;
		// ウィンドウマネージャのインスタンス取得
		WindowManager windowManager = ((Activity)mcontext).getWindowManager();
		// ディスプレイのインスタンス生成
		windowManager.getDefaultDisplay();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);

		calenDao = new BuyDao(mcontext);


		this.items = objects;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		mNowdate = sdf.format(new Date());

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating with a null parent means the layout parameters on the XML root are not
			// applied against the ListView.
			view = inflater.inflate(R.layout.calen_row, null);
		}

		//リスト初期化。枠・タイトルの設定

		item = items.get(position);
		// A null entry returns the view untouched, so a recycled view keeps the previous row's
		// texts.
		if (item != null) {

			item.setTostringLong(false);

			TextView titleTextView = (TextView) view.findViewById(R.id.TextviewCalen);
			TextView titleTextDate = (TextView) view.findViewById(R.id.TextviewDate);
			titleTextView.setText(item.getTitle());
			titleTextDate.setText(getDateFormat(item));
			titleTextView.setTextColor(Color.BLACK);
			titleTextDate.setTextColor(Color.BLACK);


		}
		return view;
	}

	/**
	 * 日付データ設定
	 */
	private String getDateFormat(Buy calen){

		Calendar tmpcal = Calendar.getInstance();

		String fromdate = "";
		// getHiduke must not return null, since equals is called on it; an empty hiduke shows an
		// empty date.
		if(!calen.getHiduke().equals("")){
			// Parses the stored text into a fresh Calendar, then formats its millis without the
			// time part.
			fromdate = RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(calen.getHiduke(),tmpcal).getTimeInMillis());
		}
		return fromdate;
	}

	public int getCount(){
		return items.size();
	}

	public int getPosition(Buy buy){
		for(int i=0; i<items.size(); i++){
			// Linear scan comparing rowids with equals, returning -1 when none match. The argument
			// and each scanned rowid must be non-null.
			if(items.get(i).getRowid().equals(buy.getRowid())){
				return i;
			}
		}
		return -1;
	}

	public void remove(Buy buy){
		for(int i=0; i<items.size(); i++){
			if(items.get(i).getRowid().equals(buy.getRowid())){
				// Only the first match is removed, and no change notification is sent here, so the
				// caller must call notifyDataSetChanged to redraw.
				items.remove(i);
				break;
			}
		}
	}

	public Buy getItem(int position){
		return items.get(position);
	}
}
