/*
 * Dialog for adding or editing one shopping-list entry: a name picked through ItemDialog, a price,
 * count and weight entered through DialogCalc, and a checked flag. setBuyDeatail must be called
 * before the dialog is first shown to edit an existing entry; onCreate fills the buttons from it,
 * or else starts a new BuyDetail and leaves Delete disabled. The picker dialogs report back
 * through execItem and execCalc, which update the button labels and the item id. regist_onClick
 * parses those labels back into numbers, saves through BuyDetailDao and asks the owning
 * BuyActivity to reload its list. The +/- buttons step the count, repeating while the finger moves
 * after a long press.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.Toast;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.UtilString;

public class BuyDetailDialog extends Dialog implements DialogCalcImple,ItemDialogImple {

	private Dialog mDialog;	
	private Context mContext;	
	private SharedPreferences sharedPreferences;

	/**
	 * Static, so shared by all instances and overwritten by each onCreate.
	 */
	private static Display mDisplay;

	private Buy mBuy;
	private BuyDetail mBuyDetail;
	private BuyDao mBuyDao;
	private BuyDetailDao mBuyDetailDao;
	private ItemDao mItemDao;
	private Item mItem;
	
	private Button btnRegist,btnCancel,btnDelete,btnMinus,btnPlus,btnItem,
	btnPrice,btnNumber,btnWeight;
	private CheckBox mCheckBoxCheck;
	private AutoCompleteTextView mEdittextItem;
	
	/**
	 * Codes passed to DialogCalc and handed back to execCalc to tell which button a result belongs
	 * to.
	 */
	public static final int NUM_NUMBER = 0;
	public static final int NUM_WEIGHT = 1;
	public static final int NUM_PRICE = 2;
	
	//データベースのRowID
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_SHOPID = "KEY_SHOPID";
	public static final int ACTIVITY_EDIT = 0;

	private Long mrowid;

	/**
	 * Set by a long press on + or - and cleared on finger up; while set, each move event repeats
	 * the step.
	 */
	private boolean mBolTouch;
	private boolean mBolcalenLong;


	public BuyDetailDialog(Context context) {
		super(context);

		this.mContext = context;
		
	}

	/**
	 * Must be called before the first show, since onCreate reads mBuyDetail once to fill the form;
	 * without it the dialog creates a new entry.
	 */
	public void setBuyDeatail(BuyDetail buydetail)
	{
		this.mBuyDetail = buydetail;
		
	}


	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buydetail);
        setTitle(R.string.products);
	 
    	// The context must be an Activity or this cast throws.
    	WindowManager wm = ((Activity)mContext).getWindowManager();
    	mDisplay = wm.getDefaultDisplay();
		
		// デフォルトの共有プリファレンス取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		FuncApp.getSharedPreferences(sharedPreferences, mContext);
        
		TableRow tableLayoutTitle = (TableRow)findViewById(R.id.TableLayoutTitle);
		// Uses the colour made available by the FuncApp call above.
		tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

        
		mrowid = null;
		mBuyDao = new BuyDao(mContext);
		mBuyDetailDao = new BuyDetailDao(mContext);
		mItemDao = new ItemDao(mContext);
		
    	// 登録ボタン
		btnRegist = (Button)findViewById(R.id.BtnRegist);
        btnRegist.setOnClickListener(registClickListener);

		// キャンセルボタン
		btnCancel = (Button)findViewById(R.id.BtnCancel);
        btnCancel.setOnClickListener(cancelClickListener);
        
    	// 削除ボタン
		btnDelete = (Button)findViewById(R.id.BtnDelete);
        btnDelete.setOnClickListener(deleteClickListener);

		// +ボタン
		btnPlus = (Button)findViewById(R.id.BtnPlus);
        btnPlus.setOnClickListener(numberUpDownClickListener);
		btnPlus.setOnLongClickListener(numberUpDownLongClickListener);
		btnPlus.setOnTouchListener(numberUpDownTouchListener);
        
    	// -ボタン
		btnMinus = (Button)findViewById(R.id.BtnMinus);
        btnMinus.setOnClickListener(numberUpDownClickListener);
		btnMinus.setOnLongClickListener(numberUpDownLongClickListener);
		btnMinus.setOnTouchListener(numberUpDownTouchListener);

    	// 品目ボタン
		btnItem = (Button)findViewById(R.id.BtnItem);
        btnItem.setOnClickListener(itemClickListener);
        
        // 単価
		btnPrice = (Button)findViewById(R.id.BtnPrice);
        btnPrice.setOnClickListener(priceClickListener);
        
        // 個数
		btnNumber = (Button)findViewById(R.id.BtnNumber);
        btnNumber.setOnClickListener(numberClickListener);

        // 重量
		btnWeight = (Button)findViewById(R.id.BtnWeight);
        btnWeight.setOnClickListener(numberClickListener);
        
        // チェックボタン
		mCheckBoxCheck = (CheckBox)findViewById(R.id.CheckBoxCheck);
 
		// Delete starts disabled and is enabled only when an existing entry is being edited.
		btnDelete.setEnabled(false);
		if(mBuyDetail != null){
			btnDelete.setEnabled(true);

			mItem = mItemDao.load(mBuyDetail.getItemid());
			if (mItem == null) {
				btnItem.setText(mBuyDetail.getName());
			}else{
				btnItem.setText(mItem.getName());
				// Example: name "Milk" with subname "Low fat" shows as "Milk > Low fat";
				// regist_onClick later saves this whole label as the name.
				if(!mItem.getSubname().equals("")){
					btnItem.setText(btnItem.getText()+" > "+mItem.getSubname());
				}
			}

			String tmpvalue = UtilString.decimalPoint(mBuyDetail.getAmount(), FuncApp.mPricedecimalpoint_key);
			tmpvalue = UtilString.localCurrency(tmpvalue, mContext);
			btnPrice.setText(tmpvalue);
			
			// These labels are the only store of count and weight until saving, when
			// regist_onClick parses them back.
			btnNumber.setText(String.valueOf(mBuyDetail.getNumber()));
			btnWeight.setText(String.valueOf(mBuyDetail.getWeight()));
			if (mBuyDetail.getChecka().equals("Y")) {
				mCheckBoxCheck.setChecked(true);
			} else {
				mCheckBoxCheck.setChecked(false);
			}
		}else{
			// A fresh entry, so the listeners and regist_onClick always work on a non-null detail.
			mBuyDetail = new BuyDetail();
		}
		
    }


    private View.OnClickListener priceClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 
        	
        	// The current price label is passed as the starting value; the result returns through
        	// execCalc with NUM_PRICE.
        	DialogCalc dialogCalc =
        		new DialogCalc(mContext,BuyDetailDialog.this,
        				((Button)v).getText().toString(),NUM_PRICE);
        	dialogCalc.show();
        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 
        	
        	ItemDialog itemDialog =
        		new ItemDialog(mContext,mBuyDetail.getShopid(),v);
        	// Single-selection mode; the chosen entry comes back through execItem.
        	itemDialog.setSingle(true,BuyDetailDialog.this,mBuyDetail.getRowid());
        	itemDialog.show();
        }
    };
    private View.OnClickListener numberClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 
        	
        	// Count and weight share this listener; which button was pressed picks the code sent
        	// to DialogCalc.
        	if(v == btnNumber){
                DialogCalc dialogCalc =
            		new DialogCalc(mContext,BuyDetailDialog.this,
            				((Button)v).getText().toString(),NUM_NUMBER);
            	dialogCalc.show();

        	}
        	if(v == btnWeight){
                DialogCalc dialogCalc =
            		new DialogCalc(mContext,BuyDetailDialog.this,
            				((Button)v).getText().toString(),NUM_WEIGHT);
            	dialogCalc.show();
        	}
        }
    };
    private View.OnClickListener numberUpDownClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 
        	
        	// Steps the count label by one; minus stops at zero, so from 0 it stays 0. The label
        	// must hold a plain integer or parseInt throws.
        	if(v == btnPlus){
        		btnNumber.setText(
        			String.valueOf(
        					Integer.parseInt(
        							btnNumber.getText().toString())+1));
        	}else{
            	if(Integer.parseInt(btnNumber.getText().toString()) > 0){
            		btnNumber.setText(
                			String.valueOf(
                					Integer.parseInt(
                							btnNumber.getText().toString())-1));
            	}
        	}
        }
    };
    
    private View.OnLongClickListener numberUpDownLongClickListener = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
	    		mBolTouch = true;
				mBolcalenLong = true;
				// Returning false lets the touch listener keep receiving events, so dragging after
				// the long press repeats the step.
				return false;
			}
		
	};
    // 長押し後の移動中は押されたボタンの増減を繰り返す
    private View.OnTouchListener numberUpDownTouchListener = new View.OnTouchListener() { 
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only after a long press: each ACTION_MOVE applies one more +1 or -1, so the
			// repeat rate follows finger movement rather than a timer; ACTION_UP ends it.
			if(mBolTouch){
	        	if (event.getAction() == MotionEvent.ACTION_MOVE){
		    		Log.v("aaa", "touch");
					mBolcalenLong = true;
	        		numberUpDownClickListener.onClick(v);
	        	}else if (event.getAction() == MotionEvent.ACTION_UP){
	        		mBolTouch = false;
	        	}
			}
			// Returns false so the button's normal click and long-click handling still run.
			return false;
		}
    };

    private View.OnClickListener registClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 
        	regist_onClick(v);
        }
    };
    private View.OnClickListener cancelClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 
        	dismiss();
        }
    };
    private View.OnClickListener deleteClickListener = new View.OnClickListener() { 
        public void onClick(View v) { 

        	AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        	ad.setTitle(R.string.app_name);
        	ad.setMessage(R.string.deleteMsg); // ダイアログメッセージ
        	// Deletion happens only after confirmation; the owning BuyActivity then reloads its
        	// list before this dialog closes, so the context must be a BuyActivity.
        	ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int whichButton){
        			mBuyDetailDao.delete(mBuyDetail);
        			((BuyActivity)mContext).setList();
             		dismiss();
        		}
        	});
        	
            // No closes only the confirmation; the edit dialog stays open.
            ad.setNegativeButton("No",new DialogInterface.OnClickListener(){
            	public void onClick(DialogInterface dialog,int whitchButton){
            		
            	}
            });
            
            ad.create();
            ad.show();	                	
        }
    };

	private void regist_onClick(View view) {
		// データをセットしDBに登録する。
		String tmpvalue="";
		mBuyDetail.setShopid(mBuyDetail.getShopid());
		// The button label is stored as the name, so an item with a subname is saved as "name >
		// subname".
		mBuyDetail.setName(btnItem.getText().toString());
		// Commas and the currency text are removed so Float.parseFloat sees a bare number, e.g.
		// "1,250" becomes "1250"; anything else left over makes the parse throw
		// NumberFormatException.
		tmpvalue = btnPrice.getText().toString().replace(",", "");   // 数値文字列から","を取り除く
		tmpvalue = UtilString.removeLocalCurrency(tmpvalue, mContext);
		mBuyDetail.setAmount(Float.parseFloat(tmpvalue));
		tmpvalue = btnNumber.getText().toString().replace(",", "");   // 数値文字列から","を取り除く
		mBuyDetail.setNumber(Integer.parseInt(tmpvalue));
		tmpvalue = btnWeight.getText().toString().replace(",", "");   // 数値文字列から","を取り除く
		mBuyDetail.setWeight(Float.parseFloat(tmpvalue));
		// Unchecked is stored as "" here, while the list's checkbox stores "N"; both read as
		// unchecked because only "Y" is tested.
		if (mCheckBoxCheck.isChecked()) {
			mBuyDetail.setChecka("Y");
		} else {
			mBuyDetail.setChecka("");
		}

		// The detail returned by save replaces the field.
		mBuyDetail = mBuyDetailDao.save(mBuyDetail);
		Toast.makeText(mContext.getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

        ((BuyActivity)mContext).setList();
		dismiss();
	}

	/**
	 * Left empty; this dialog handles calculator results in execCalc.
	 */
	public void resultCalc(float result,int number){
		
	}
	public void backCalc(int number){
		
	}
	/**
	 * Ret is one of the NUM_ codes sent when DialogCalc was opened; count and weight take the
	 * string as given, while price is rounded and currency-formatted as in onCreate.
	 */
	public void execCalc(String str,int Ret){
		if(Ret == NUM_NUMBER){
			btnNumber.setText(str);
		}
		if(Ret == NUM_WEIGHT){
			btnWeight.setText(str);
		}
		if(Ret == NUM_PRICE){
			String tmpvalue = str;
			tmpvalue = UtilString.decimalPoint(tmpvalue, FuncApp.mPricedecimalpoint_key);
			tmpvalue = UtilString.localCurrency(tmpvalue, mContext);
			btnPrice.setText(tmpvalue);
		}
	}
	/**
	 * Only the item id is taken from the chosen entry; the name shown and stored is rebuilt from
	 * the Item record, falling back to the chosen entry's name when no record is found.
	 */
	public void execItem(BuyDetail buydetail){
		mBuyDetail.setItemid(buydetail.getItemid());
		String tmpitem ="";
		Item item = mItemDao.load(buydetail.getItemid());
		if (item == null) {
			tmpitem = buydetail.getName();
		}else{
			tmpitem = item.getName();
			if(!item.getSubname().equals("")){
				tmpitem += " > "+item.getSubname();
			}
		}
		mBuyDetail.setName(tmpitem);
		btnItem.setText(tmpitem);
	}
}
