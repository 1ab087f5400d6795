/*
 * Edits one Item's name and subname, or creates a new one, in a dialog opened from ItemDialog. The
 * name-only constructor starts a new item with that name prefilled; the rowid constructor loads an
 * existing item and enables Delete. Save and delete write through ItemDao and then rebuild
 * whichever list the parent ItemDialog is showing, so setParent must be called before either
 * button is used.
 */
package info.androidx.buylistf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;

import java.util.ArrayList;
import java.util.List;

public class ItemEditDialog extends Dialog{
	private Context mContext;
	private ItemDao mItemDao;
	private AutoCompleteTextView edittextItem;
	private EditText edittextItem2;
	private Button btnDelete;
	private Button btnCancel;
	private Button btnRegist;
	private Item mItem;

	public static final String KEY_SHOPNAME = "KEY_SHOPNAME" ;
	//Activityコード
	public static final int REQUEST_EDIT = 0 ;
	private SharedPreferences sharedPreferences;
	private ItemDialog mItemDialog;
	private static Display mDisplay;
	private Bitmap mBitmap;
	private String mItemname;
	/**
	 * Null for a new item, in which case save is called with a null rowid.
	 */
	private Long mItemid;

	public ItemEditDialog(Context context,String itemname) {
		super(context);
		mContext = context;
		mItemDao = new ItemDao(mContext);
		mItemname = itemname;
	}
	public ItemEditDialog(Context context,Long itemid) {
		super(context);
		mContext = context;
		mItemDao = new ItemDao(mContext);
		mItemid = itemid;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item);
		setTitle(R.string.item);


	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    FuncApp.getSharedPreferences(sharedPreferences,mContext);


		TableRow tableLayoutTitle = (TableRow)findViewById(R.id.TableLayoutTitle);
		tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

	    ItemDao itemDao = new ItemDao(mContext);

		btnRegist = (Button)findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);

		btnCancel = (Button)findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(cancelClickListener);

		btnDelete = (Button)findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);
		btnDelete.setEnabled(false);


		edittextItem = (AutoCompleteTextView)findViewById(R.id.EditTextItem);

		List<Item> rows;
		// Existing item names feed the autocomplete list, so a new entry can join an existing
		// group by typing its name.
		rows = mItemDao.listItemGroup(null);
		List<String> items = new ArrayList<String>();
		for(Item row: rows){
			items.add(row.getName());
		}

		ArrayAdapter<String>adapter = new ArrayAdapter<String>(mContext, R.layout.autocomprow, items);
		edittextItem.setAdapter(adapter);

		edittextItem2 = (EditText)findViewById(R.id.EditTextItem2);


		mItem = new Item();
		// A rowid means edit mode: Delete is enabled and the fields are filled from the stored
		// item, or from an empty Item if no row was found.
		if ( mItemid != null ){
			btnDelete.setEnabled(true);
			mItem = itemDao.load(mItemid);

			if (mItem == null) mItem = new Item();

			edittextItem.setText(mItem.getName());
			edittextItem2.setText(mItem.getSubname());

		}else{
			edittextItem.setText(mItemname);
		}

		


		//フォーカス状態にする。
		if(!edittextItem.getText().toString().equals("")){
			edittextItem.requestFocus();
		}
	}

	//登録ボタンイベント処理
    private View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			Item item = new Item();
			// Reusing mItemid makes save update the loaded row; a null id makes it a new row.
			item.setRowid(mItemid);
			item.setName(edittextItem.getText().toString());
			item.setSubname(edittextItem2.getText().toString());

			mItemDao.save(item);

			// Refreshes the list the parent is showing, so a changed subname appears in the detail
			// list without going back.
			if(mItemDialog.getNowView() == 1){
				mItemDialog.setList();
			}else{
				mItemDialog.setList2();
			}

			Toast.makeText(mContext.getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

			dismiss();
		}
	};

	//キャンセルボタンイベント処理
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			 dismiss();
		}
	};
	//削除ボタンイベント処理
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
            ad.setTitle(R.string.app_name);
            ad.setMessage(R.string.deleteMsg);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only the rowid is set, because delete needs nothing else to find the row.
                    Item item = new Item();
                    item.setRowid(mItemid);
                	mItemDao.delete(item);

        			if(mItemDialog.getNowView() == 1){
        				mItemDialog.setList();
        			}else{
        				mItemDialog.setList2();
        			}

                    dismiss();
                   }
              });
            ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                   }
              });
            ad.create().show();
		}
	};
	/**
	 * Gives the dialog the ItemDialog it must refresh; save and delete call into it.
	 */
	public void setParent(ItemDialog dialog){
		mItemDialog = dialog;
	}
}
