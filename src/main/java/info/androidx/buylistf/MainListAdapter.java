/*
 * Renders each Buy as a list row whose title is the buy's title, or its date when the title is
 * empty, followed by a "(checked/total)" count of its BuyDetail rows, and whose image shows a
 * check or no-check mark. The count is queried from BuyDetailDao every time a row is drawn.
 * getPosition and remove match buys by rowid rather than by object identity, working on the same
 * list passed to the constructor.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;

import java.util.List;

public class MainListAdapter extends ArrayAdapter<Buy>{

	private Context mcontext;
	private List<Buy> items;
	private SharedPreferences sharedPreferences;
	private boolean mIs24Hours;
	private BuyDao mBuyDao;
	private BuyDetailDao mBuyDetailDao;
	private LayoutInflater inflater;
	private Buy item;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Bitmap mBitmap;
	private ImageView imageviewEdit;
	public static final String KEY_CATEGORI = "KEY_CATEGORI" ;
	public static final String KEY_ROWID = "KEY_ROWID";
	//Activityコード
	public static final int ACTIVITY_EDIT = 0 ;
	private String mMode;

	public MainListAdapter(Context context, int textViewResourceId, List<Buy> objects) {
		super(context, textViewResourceId, objects);

		mcontext = context;

		// The context is cast to Activity, so this adapter can only be built with an Activity.
		WindowManager windowManager = ((Activity)mcontext).getWindowManager();
		windowManager.getDefaultDisplay();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		mIs24Hours = sharedPreferences.getBoolean("time24_key",true);

		mBuyDao = new BuyDao(context);
		mBuyDetailDao = new BuyDetailDao(context);

		items = objects;
		inflater =(LayoutInflater)(context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only the title and image are overwritten below.
		View view = convertView; // convertViewは再利用されたView
		if ( view == null ) {
		        // convertViewがnullの場合は、新規作成する
			view = inflater.inflate( R.layout.mainlist_row, null );
		}

        item = items.get( position );
        if ( item != null ) {
        	item.setTostringLong(false);//短い日付表示

			TextView textView_Title = (TextView)view.findViewById(R.id.TextviewTitle);
			String txttmp = item.getTitle();
			if(txttmp.equals("")){
				txttmp = item.getHiduke();
			}
			
			textView_Title.setText(txttmp + " " + buyinfo(item));

			ImageView imageviewResult = (ImageView)view.findViewById(R.id.imageviewResult);
			// Only the value "Y" shows the check image; any other value shows the empty mark.
			if(item.getExtetion().equals("Y")){
				imageviewResult.setImageResource(R.drawable.check);
			}else{
				imageviewResult.setImageResource(R.drawable.nocheck);
			}
			
        }
        return view;
    }
    /**
     * Counts the detail rows whose shopid equals this buy's rowid and those marked "Y"; for
     * example 5 details with 2 checked give "(2/5)", and a buy with no details gives "(0/0)".
     */
    private String buyinfo(Buy buy){
    	String retString = null;
    	int intChecka = 0;
    	int intfor;
    	
		String where = "shopid= ?";
		String rowid = String.valueOf(buy.getRowid());
		String[] param = new String[] {rowid};
		
		List<BuyDetail> buyDetaillist = mBuyDetailDao.list(where, param);
		
		for ( intfor = 0; intfor < buyDetaillist.size();intfor++){
			if ( buyDetaillist.get(intfor).getChecka().equals("Y")){
				intChecka++;
			}
		}
		
		retString = "(" + String.valueOf(intChecka) +
				"/" + String.valueOf(buyDetaillist.size()) + ")";
    	return retString;
    }
    @Override
    public int getCount(){
    	// Reads the stored list directly, so the count reflects removals made through remove.
    	return items.size();
    }

    @Override
    public int getPosition(Buy item) {
        // Returns -1 when no buy with the same rowid is in the list.
        int rtn = -1;

        for ( int i = 0; i < items.size(); i++ ){
        	if (items.get(i).getRowid().equals(item.getRowid())) {
        		rtn = i;
        		break;
        	}
        }

        return rtn;
    }
    @Override
    public void remove(Buy item) {
        // Removes only the first buy whose rowid matches, taken from the list passed to the
        // constructor.
        for ( int i = 0; i < items.size(); i++ ){
        	if (items.get(i).getRowid().equals(item.getRowid())) {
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
