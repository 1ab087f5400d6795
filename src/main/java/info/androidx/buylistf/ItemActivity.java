/*
 * Edits one item's name and sub name. onCreate loads the settings, wires the register, delete and
 * cancel buttons, and fills the fields from the intent extras. KEY_ROWID loads the stored item,
 * KEY_SHOPNAME prefills the name field, and no extras means a new entry with delete disabled.
 * Register and a confirmed delete both act on mrowid, return RESULT_OK and close the screen;
 * cancel closes with the default cancelled result.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;

public class ItemActivity extends Activity {
	public static final int REQUEST_EDIT = 0;
	
	public static final String KEY_SHOPNAME = "KEY_SHOPNAME";	// ショップ名

	private static Display mDisplay;

    private EditText edittextItem;
    private EditText edittextItem2;
    private Button btnRegist;
    private Button btnDelete;

    /**
     * Row id of the item being edited; stays null unless the KEY_ROWID extra was present, and is
     * the id that both register and delete pass to the DAO.
     */
    private Long mrowid;    
    private SharedPreferences sharedPreferences;
	
	private Item mItem;
	private Bitmap mBitmap;	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item);
        
        // ディスプレイの情報を取得
        WindowManager windowManager = getWindowManager();
        mDisplay = windowManager.getDefaultDisplay();
		
		// 設定値をインスタンス変数として置き換え
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);        
		FuncApp.getSharedPreferences(sharedPreferences, this);	// 設定値を取得します。

		mrowid = null;

		// アイテムDAO定義
    	ItemDao itemDao = new ItemDao(this);
    	
		RelativeLayout relativeLayoutTitle = (RelativeLayout) findViewById(R.id.RelativeLayoutTitle);
		relativeLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

    	// 登録ボタンのlistenerを定義					
    	btnRegist = (Button) findViewById(R.id.BtnRegist);
    	btnRegist.setOnClickListener(registClickListener);

    	// 削除ボタンのlistenerを定義					
    	btnDelete = (Button) findViewById(R.id.BtnDelete);
    	btnDelete.setOnClickListener(deleteClickListener);

    	// キャンセルボタン: 保存せずに閉じます。
    	findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});

    	// 入力値の設定					
    	edittextItem = (EditText) findViewById(R.id.EditTextItem);    		    	
    	edittextItem2 = (EditText) findViewById(R.id.EditTextItem2);

    	// エントリ内容を画面にセット
		Bundle extras = getIntent().getExtras();
		if (extras != null) {				
			// extras.get is checked instead of getLong because getLong returns 0 for a missing
			// key, which could not be told apart from a real id.
			if (extras.get(ItemAdapter.KEY_ROWID) != null) {
				mrowid = extras.getLong(ItemAdapter.KEY_ROWID);
				btnDelete.setEnabled(true);					// 削除ボタンを有効にします。			

				// 内容の取得
				mItem = itemDao.load(mrowid);
				// A missing row is replaced by an empty Item so the setText calls below still have
				// an object to read.
				if (mItem == null) {
					mItem = new Item();
				}

				edittextItem.setText(mItem.getName());
				edittextItem2.setText(mItem.getSubname());
			}
			// When both extras are present, the shop name overwrites the loaded item name in the
			// first field.
			if (extras.get(KEY_SHOPNAME) != null) {
				btnDelete.setEnabled(true);			
				// ショップ名を取得
				edittextItem.setText(extras.getString(KEY_SHOPNAME));
			}    		        				
		} else {
			btnDelete.setEnabled(false);
			
			mItem = new Item();
		}
    	
    }

    /**
     * ボタンListener(登録ボタンクリック時)
     */    
    private View.OnClickListener registClickListener = new View.OnClickListener() {
	    public void onClick(View v) {

	    	// A new Item is built from the two fields rather than reusing mItem, so only the row
	    	// id, name and sub name are handed to save.
	    	Item item = new Item();
	    	ItemDao itemDao = new ItemDao(getApplicationContext()); 

	    	// 登録処理
			//アイテム情報の設定    	    

	    	item.setRowid(mrowid);
	    	item.setName(edittextItem.getText().toString());
	    	item.setSubname(edittextItem2.getText().toString());
	    	
	    	itemDao.save(item);

	    	Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

			// 戻り値の作成
       		Intent intent = new Intent();
	        // RESULT_OK with an empty intent is set before finish so the caller's onActivityResult
	        // sees success.
	        setResult(RESULT_OK, intent);
	        
			finish(); 
	    	
	    }
    };


    /**
     * ボタンListener(削除ボタンクリック時)
     */    
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
	    public void onClick(View v) {

	    	// 削除前の確認		
	    	AlertDialog.Builder ad = new AlertDialog.Builder(ItemActivity.this); 

	    	ad.setTitle(R.string.app_name); 
	    	ad.setMessage(R.string.deleteMsg); 

	    	// The row is deleted only from the OK button; the No button just closes the dialog and
	    	// the screen stays open.
	    	ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	    		public void onClick(DialogInterface dialog, int whichButton) { 

	    			// ＤＢから削除
	    			Item item = new Item();
	    			item.setRowid(mrowid);

					// ＤＢから削除する
			    	ItemDao itemDao = new ItemDao(getApplicationContext());
					itemDao.delete(item);

					// 戻り値の作成
		       		Intent intent = new Intent();
			        setResult(RESULT_OK, intent);

					finish(); 
	    		} 
	    	});

	    	ad.setNegativeButton("No", new DialogInterface.OnClickListener() { 
	    		public void onClick(DialogInterface dialog, int whichButton) { 
	    			// Cancelの処理 
	    		} 
	    	});
	    	ad.create(); 
	    	ad.show(); 
	    	
	    }
    };
}
