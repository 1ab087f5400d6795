/*
 * Binds Item rows to item_row views for ItemDialog as plain selectable entries. Every row shows
 * its sub name, hides the arrow icon and has a checkbox tied to the dialog's selected id set. The
 * title comes straight from the list entry, with no count-based grouping. Ticking adds the row id
 * to the set and unticking removes it, so setParent must run before the first getView.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ItemAdapter2 extends ArrayAdapter<Item> {

	private List<Item> items;
	private LayoutInflater inflater;
	
	/**
	 * Overwritten on each getView call; the click listener reads getItem(position) so it acts on
	 * its own row.
	 */
	private Item item;
	
	public static final int ACTIVITY_EDIT = 0;
	
	public static final String KEY_ROWID = "KEY_ROWID";	// 共通

	private Context mcontext;
	
	private Bitmap mEditicon;
		
	private ItemDao itemDao;			// Dao
		
    private int mviewWidth = 0;
    private int mviewHeight = 0;

    private ItemDialog mItemDialog;
    private SharedPreferences sharedPreferences;
    
	public ItemAdapter2(Context context, int textViewResourceId, List<Item> items) {
		super(context, textViewResourceId, items);
		
		mcontext	=	context;

		// ディスプレイの情報を取得
    	WindowManager windowManager = ((Activity) mcontext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();
    	
		// 設定値をインスタンス変数として置き換え
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);        
		FuncApp.getSharedPreferences(sharedPreferences, context);	// 設定値を取得します。

		// ＤＡＯ
    	itemDao = new ItemDao(context);		
		
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	public void setParent(ItemDialog itemDialog) {
		mItemDialog = itemDialog;
	}
	/**
	 * Viewを構築して返却する。
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		//inflate済Viewの再利用
		View view = convertView;
		
		// A recycled row view is reused as is; item_row is inflated only on first use.
		if (view == null) {
			//条件に合致するViewがないため、生成する
			view = inflater.inflate( R.layout.item_row, null );
		}
		
		item = items.get(position);
		if (item != null) {
			// アイテム名を設定
        	TextView  titleTextView = (TextView) view.findViewById(R.id.TextviewItemTitle);
        	// サブ商品名を表示する
        	titleTextView.setText(item.getSubname());

           	// チェックボックスを設定    
        	CheckBox checkBoxItem = (CheckBox) view.findViewById(R.id.CheckBoxItem);        	

          	// チェック状態を初期化する
       		checkBoxItem.setFocusable(false);
       		// Cleared before the search because a recycled view still shows the last row's state;
       		// without focus, the checkbox leaves the row itself clickable.
       		checkBoxItem.setChecked(false);
       		// 選択されたアイテムリストに同じアイテムがあれば、チェックする
       		Set<Long> selectItems = mItemDialog.getSelectItems();
     		Iterator<Long> iteitem = selectItems.iterator();
    		while (iteitem.hasNext()) {
    			Long itemid = iteitem.next();
    			// Compared by long value, so equal ids held in different Long objects still match.
    			if (item.getRowid().longValue() == itemid.longValue()) {
    				checkBoxItem.setChecked(true);
    				break;
    			}
    		}
			// 矢印アイコンを非表示
		    mImageviewAdvance = (ImageView) view.findViewById(R.id.imageviewAdvance);
			mImageviewAdvance.setVisibility(ImageView.GONE);
      	
       		// チェック時に選択アイテムリストを更新する
    		checkBoxItem.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
		        	Item item = getItem(position);
    	        	if (((CheckBox) v).isChecked() == false) {
    	        		// 選択されたアイテムリストに同じアイテムがあれば、削除する
		        		Iterator<Long> iteitem = mItemDialog.getSelectItems().iterator();
		        		while (iteitem.hasNext()) {
		        			Long itemid = iteitem.next();
		        			if (item.getRowid().longValue() == itemid.longValue()) {
		        				// Removing the matching id and breaking at once keeps the iterator
		        				// from moving over the changed set.
		        				mItemDialog.getSelectItems().remove(itemid);
		        				break;
		        			}
		        		}
    	        	} else {
    	        		// Set semantics keep a repeated tick from storing the id twice.
    	        		mItemDialog.getSelectItems().add(item.getRowid());
    	        	}
    	      } 
    		});
		} 
		return view;
	}

    /**
     * 件数を返します。
     */
	@Override
	public int getCount() {
		return items.size();
    }

	@Override
	public int getPosition(Item item) {
		// Index of the first row with an equal row id, with nulls matching each other, or -1.
		for (int i = 0; i < items.size(); i++) {
			if (sameRowid(items.get(i).getRowid(), item.getRowid())) {
				return i;
			}
		}
		return(-1);
	}

	@Override
	public void remove(Item object) {
		// Only the first row with a matching row id is taken out of the list.
		for (int i = 0; i < items.size(); i++) {
			if (sameRowid(items.get(i).getRowid(), object.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}

	// 行IDを値で比較する
	private static boolean sameRowid(Long rowid1, Long rowid2) {
		return rowid1 == null ? rowid2 == null : rowid1.equals(rowid2);
	}
	
	@Override
	public Item getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// A null row id is reported as 0.
		return items.get(position).getRowid() == null ? 0 : items.get(position).getRowid();
	}

	private ImageView mImageviewAdvance;
}
