/*
 * Binds a list of Item rows to item_row views for ItemDialog in two forms. A row whose count is
 * above 1 shows its name with the count, e.g. "Shop A  (3)", plus an arrow icon and no checkbox.
 * Any other row is reloaded from the database, titled with its name and sub name, and given a
 * checkbox that mirrors the dialog's selected id set. Ticking adds the row id to that set and
 * unticking removes it, so setParent must be called before the first getView. Lookups and removal
 * match rows by row id value.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ItemAdapter extends ArrayAdapter<Item> {

	private List<Item> items;
	private LayoutInflater inflater;
	
	/**
	 * Scratch field overwritten on every getView call; the click listeners read getItem(position)
	 * instead, so each checkbox acts on its own row.
	 */
	private Item item;
	
	public static final int ACTIVITY_EDIT = 0;
	
	public static final String KEY_ROWID = "KEY_ROWID";	// 共通

	private Context mcontext;
	
	private Bitmap mEditicon;
		
	private ItemDao mItemDao;			// Dao
		
    private int mviewWidth = 0;
    private int mviewHeight = 0;

    private ItemDialog mItemDialog;

    private SharedPreferences sharedPreferences;
    
	public ItemAdapter(Context context, int textViewResourceId, List<Item> items) {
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

		// 編集アイコンのリソースを取得
		mEditicon  = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.edit);

		// ＤＡＯ
		mItemDao = new ItemDao(context);		
		
		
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
		
		if (view == null) {
			//条件に合致するViewがないため、生成する
			view = inflater.inflate( R.layout.item_row, null );
		}
		
		item = items.get(position);
		if (item != null) {
			// アイテム名を設定
        	TextView  titleTextView = (TextView) view.findViewById(R.id.TextviewItemTitle);
        	// ショップ名の場合は、アイテム名の右側に(件数)を表示させる
        	if (item.getCount() > 1) {
        		// 件数が1より多い場合、つまり、ショップ名の場合は、アイテム名の右側に(件数)を表示させる
        		titleTextView.setText(item.getName() + "  (" + String.valueOf(item.getCount()) + ")");
        	} else {
        		// アイテムの場合  再度、DBから指定したアイテムを読み込んで、同一商品名で、サブ商品名が合った場合は、ショップ & サブ商品名で表示させる
        		item = mItemDao.load(item.getRowid());
        		if (item == null) {
        			item = new Item();
        		}
        		if (item.getSubname().equals("")) {
        			titleTextView.setText(item.getName());
        		} else {
        			// e.g. name "Milk" with sub name "Low fat" is shown as "Milk > Low fat".
        			titleTextView.setText(item.getName() + " > " + item.getSubname());
        		}
        		
        		item.setCount(1);
        	}
        	
			// チェックボックスを設定(ショップ名の場合は非表示)
        	CheckBox checkBoxItem = (CheckBox) view.findViewById(R.id.CheckBoxItem);        	

    	    mImageviewAdvance = (ImageView) view.findViewById(R.id.imageviewAdvance);
        	if (item.getCount() == 1) {
        		// 件数が1の場合は、アイテムとして表示　アイテムの場合はチェックボックスは表示させる
        		mImageviewAdvance.setVisibility(ImageView.GONE);
        		checkBoxItem.setVisibility(CheckBox.VISIBLE);
           		checkBoxItem.setFocusable(false);
           		// Recycled views keep the previous row's state, so the box is cleared before the
           		// selected set is searched; setFocusable(false) keeps the list row itself
           		// clickable.
           		checkBoxItem.setChecked(false);
           		// 選択されたアイテムリストに同じアイテムがあれば、チェックする
           		Set<Long> selectItems = mItemDialog.getSelectItems();
         		Iterator<Long> iteitem = selectItems.iterator();
        		while (iteitem.hasNext()) {
        			Long itemid = iteitem.next();
        			if (item.getRowid().longValue() == itemid.longValue()) {
        				checkBoxItem.setChecked(true);
        				break;
        			}
        		}
          		
          		// チェック時に選択アイテムリストを更新する
        		checkBoxItem.setOnClickListener(new View.OnClickListener() {
        	        public void onClick(View v) {
    		        	// The row is looked up again by the final position at click time, not
    		        	// through the shared item field, which by then holds whichever row was
    		        	// bound last.
    		        	Item item = getItem(position);
        	        	if (((CheckBox) v).isChecked() == false) {
        	        		// 選択されたアイテムリストに同じアイテムがあれば、削除する
    		        		Iterator<Long> iteitem = mItemDialog.getSelectItems().iterator();
    		        		while (iteitem.hasNext()) {
    		        			Long itemid = iteitem.next();
    		        			if (item.getRowid().longValue() == itemid.longValue()) {
    		        				mItemDialog.getSelectItems().remove(itemid);
    		        				// The loop stops right after the removal so the iterator is
    		        				// not advanced over the changed set.
    		        				break;
    		        			}
    		        		}
        	        	} else {
        	        		// Adding an id that is already present changes nothing, since the
        	        		// selection is a Set.
        	        		mItemDialog.getSelectItems().add(item.getRowid());
        	        	}
        	      } 
        		});
        		
        	} else {
        		// 件数が1以外の場合は、ショップとして表示 ショップの場合はチェックボックスは表示させない
        		checkBoxItem.setVisibility(CheckBox.GONE);
           		checkBoxItem.setFocusable(false);
        		
        		mImageviewAdvance.setVisibility(ImageView.VISIBLE);
        	}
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
		// Returns the index of the first row with the same row id value, with two null ids
		// counting as equal, or -1 when none matches.
		for (int i = 0; i < items.size(); i++) {
			if (sameRowid(items.get(i).getRowid(), item.getRowid())) {
				return i;
			}
		}
		return(-1);
	}

	@Override
	public void remove(Item object) {
		// Only the first row whose row id matches is removed.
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
		// A row without an id reports 0.
		return items.get(position).getRowid() == null ? 0 : items.get(position).getRowid();
	}

	private ImageView mImageviewAdvance;
}
