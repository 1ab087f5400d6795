/*
 * Shows a two-level item picker: a list of item groups and, for a group with more than one entry,
 * a second list of that group's items, switched by a view flipper. The lists are rebuilt through
 * setList and setList2, and mIntNowview records which one is showing so that the long-click
 * handler, the new-item button and ItemEditDialog act on the right list. The scroll position of
 * the group list is saved to shared preferences before leaving it or closing, and restored after
 * each rebuild. OK turns the chosen item ids in mSet into BuyDetail rows.
 */
package info.androidx.buylistf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.Kubun;
import info.androidx.buylistf.util.UtilEtc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ItemDialog extends Dialog{
	private Context mContext;
	private View mView;
	private ListView mListView;
	private ListView mListView2;
	private ItemDao mItemDao;
	private BuyDetailDao mBuyDetailDao;
	private Long mShopId;
	private Item mSeleItem;
	private ItemAdapter mAdapter;
	private ItemAdapter2 mAdapter2;
	private ExpandableListAdapter mExpAdapter;
	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";
	private ExpandableListView mExapandlistView;
	private ViewFlipperExt mFlipper;
	/**
	 * 1 while the group list is shown and 2 while the detail list is shown; setList and setList2
	 * are the only places that set it.
	 */
	private int mIntNowview = 1;
	private Button mBtnBack;
	/**
	 * Ids of the chosen items; the OK handler reads this set, and the collection is recreated in
	 * onCreate.
	 */
	public Set<Long> mSet;
	private ItemEditDialog mItemEditDialog;
	private SharedPreferences sharedPreferences;
	/**
	 * When true, OK builds a single BuyDetail for mBuyDetailRowid and passes it to mDialog instead
	 * of saving new rows.
	 */
	private boolean mIsSingle = false;
	private Dialog mDialog;
	private Long mBuyDetailRowid;

	public ItemDialog(Context context,Long shopid) {
		super(context);
		mContext = context;
		mItemDao = new ItemDao(mContext);
		mBuyDetailDao = new BuyDetailDao(mContext);
		mShopId = shopid;
	}
	public ItemDialog(Context context,Long shopid,View view) {
		super(context);
		mContext = context;
		mItemDao = new ItemDao(mContext);
		mBuyDetailDao = new BuyDetailDao(mContext);
		mShopId = shopid;
		mView = view;
	}
	/**
	 * Must be called before OK is pressed for single mode to take effect; in single mode mDialog
	 * must implement ItemDialogImple, because the OK handler casts it.
	 */
	public void setSingle(boolean issingle,Dialog dialog,Long rowid){
		mIsSingle = issingle;
		mDialog = dialog;
		mBuyDetailRowid = rowid;
	}
	public boolean IsSingle(){
		return mIsSingle;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialogitem);
		setTitle(R.string.item);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		FuncApp.getSharedPreferences(sharedPreferences, mContext);

		LinearLayout llayoutMain = (LinearLayout) findViewById(R.id.main);
		llayoutMain.setBackgroundColor(FuncApp.mBuyMainBackColor);

		mSet = new HashSet<Long>();

		Button btnNew = (Button)findViewById(R.id.BtnItemNew);
		btnNew.setOnClickListener(newClickListener);

		mBtnBack = (Button)findViewById(R.id.BtnItemBack);
		mBtnBack.setOnClickListener(backClickListener);

		Button btnOk = (Button)findViewById(R.id.BtnOk);
		Button btnCancel = (Button)findViewById(R.id.BtnCancel);
		btnOk.setOnClickListener(okDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);

		mFlipper = (ViewFlipperExt)findViewById(R.id.flipper);

		mListView = (ListView)findViewById(R.id.ListViewItem);
		mListView2 = (ListView)findViewById(R.id.ListViewItem2);

		mListView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListView2.setEmptyView(findViewById(R.id.TextviewEmpty));

		mListView.setOnItemClickListener(listOnItemClickListener);
		mListView.setOnItemLongClickListener(listOnItemLongClickListener);

		mListView2.setOnItemLongClickListener(listOnItemLongClickListener);

		// Runs after every view and listener is bound, because setList hides mBtnBack and restores
		// the scroll position through the preferences read above.
		setList();
	}
	@Override
	public void dismiss(){
		// Saving here lets the next ItemDialog reopen the group list at the same scroll position.
		editListPos();
		super.dismiss();
	}
	public void editListPos(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores the index of the first visible row and its pixel offset, which is the pair
		// setSelectionFromTop needs.
		int listviewlastPos = mListView.getFirstVisiblePosition();
		View firstChild = mListView.getChildAt(0);
		// An empty list has no child, so the offset falls back to 0.
		int listviewlastTop = firstChild == null ? 0 : firstChild.getTop();
		editor.putInt("listviewlastPos_key", listviewlastPos);
		editor.putInt("listviewlastTop_key", listviewlastTop);
		editor.commit();
	}
	public void clearListPos(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("listviewlastPos_key", 0);
		editor.putInt("listviewlastTop_key", 0);
		editor.commit();
	}
	@Override 
	public boolean dispatchKeyEvent(KeyEvent e){
		boolean rtrn = true;
		//戻るボタン処理
		if ( mBtnBack.getVisibility() == View.VISIBLE &&e.getKeyCode() == KeyEvent.KEYCODE_BACK ){
			if (e.getAction() == KeyEvent.ACTION_DOWN){
				backClickListener.onClick(mBtnBack);
				rtrn = false;
			}
			return rtrn;
		}
		rtrn =  super.dispatchKeyEvent(e);
		return rtrn;
	}

		public void setList(){

			mIntNowview = 1 ;
			mBtnBack.setVisibility(View.GONE) ;

			setTitle(R.string.item);
			List<Item> rows;

			// Loads one row per item name; the row's count is what decides later whether it opens
			// a detail list.
			rows = mItemDao.listItemGroup(null);

			mAdapter = new ItemAdapter(mContext,R.layout.item_row, rows);
			mAdapter.setParent(this);

			mListView.setAdapter(mAdapter);

			// A new adapter scrolls the list back to the top, so the saved position has to be
			// applied again after every rebuild.
			revListView();
	}
	public void revListView(){
		int listviewlastPos = sharedPreferences.getInt("listviewlastPos_key",0);
		int listviewlastTop = sharedPreferences.getInt("listviewlastTop_key",0);
		// A saved index of 0 is not applied, so a list scrolled only within its first row (for
		// example index 0 with offset -30) reopens at the very top.
		if ( listviewlastPos > 0 )
			mListView.setSelectionFromTop(listviewlastPos, listviewlastTop);
	}

	public void setList2(){

		mIntNowview = 2 ;
		mBtnBack.setVisibility(View.VISIBLE) ;

		setTitle(mContext.getText(R.string.item) + " " + mSeleItem.getName());

		// Lists every item that shares the selected name, ordered by subname; mSeleItem must
		// already be set by a click.
		String where = "name = ?";
		String[] param = new String[] {mSeleItem.getName()};

		List<Item> rows;

		rows = mItemDao.list(where,param,"subname");

		mAdapter2 = new ItemAdapter2(mContext,R.layout.item_row, rows);

		mAdapter2.setParent(this);
		mListView2.setAdapter(mAdapter2);
	}
	//選択した商品リスト取得
	public Set<Long> getSelectItems(){
		return mSet;
	}

	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent,View simpleView, int position, long id) {
			mSeleItem = mAdapter.getItem(position);
			// Only a name with more than one entry opens the detail list; a single entry does
			// nothing on a plain click.
			if(mSeleItem.getCount() > 1){

				// Saved first so that the back handler's setList can return to the same place.
				editListPos();

				setList2();
				mFlipper.setInAnimation(Kubun.inFromRight);
				mFlipper.setOutAnimation(Kubun.outToLeft);
				mFlipper.showNext();
			}
		}
	};
	private AdapterView.OnItemLongClickListener listOnItemLongClickListener =
			new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

			//バイブレータ
			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);
			Item selectedItem;
			// Picks the adapter for the list that is showing, because both lists share this
			// listener.
			if ( mIntNowview == 1 ){
				selectedItem = mAdapter.getItem(position);
			}else{
				selectedItem = mAdapter2.getItem(position);
			}
			mSeleItem = selectedItem;

			// One entry is edited directly by rowid; a name with several entries gets a dialog
			// that renames or deletes every item with that name.
			if(mSeleItem.getCount() <= 1 ){
				mItemEditDialog = new ItemEditDialog(mContext,mSeleItem.getRowid());
				mItemEditDialog.setParent(ItemDialog.this);
				mItemEditDialog.show();
			}else{
				final EditText edit = new EditText(mContext);
				edit.setText(mSeleItem.getName());
				AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
				ad.setTitle(R.string.app_name);
				ad.setView(edit);
				ad.setPositiveButton(mContext.getText(R.string.changename), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mItemDao.updateName(mSeleItem.getName(),edit.getText().toString());
						setList();
					   }
				});
				ad.setNeutralButton(mContext.getText(R.string.delete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
						ad.setTitle(R.string.app_name);
						ad.setMessage(R.string.deleteMsg);
						ad.setPositiveButton(mContext.getText(R.string.delete), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Deleting a whole group shrinks the list, so the saved
									// position is reset before the rebuild.
									mItemDao.deleteName(mSeleItem.getName());
									clearListPos();
									setList();
								}
							});
						ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							   }
						  });
						ad.create().show();
					}
				});
				ad.setNegativeButton("No", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
					   }
				  });

				// Saved before the dialog appears so that the setList after a rename lands on the
				// same rows.
				editListPos();
				ad.create().show();
			}

			return true;
		}
	};
	private View.OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//バイブレータ
			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			String itemname = "";
			// In the detail list the new item is prefilled with the group name, so it joins that
			// group; in the group list the name starts empty.
			if ( mIntNowview == 2 ){
				if ( mSeleItem != null ){
					itemname = mSeleItem.getName();
				}
			}
			mItemEditDialog = new ItemEditDialog(mContext,itemname);
			mItemEditDialog.setParent(ItemDialog.this);
			mItemEditDialog.show();
		}
	};
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//バイブレータ
			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			// Rebuilds the group list first, so the flipper slides back to fresh data at the saved
			// scroll position.
			setList();
			mFlipper.setInAnimation(Kubun.inFromLeft);
			mFlipper.setOutAnimation(Kubun.outToRight);
			mFlipper.showPrevious();
		}
	};

	private View.OnClickListener okDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//バイブレータ
			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			//buy detailに登録
			BuyDetail buyDetailSingle = new BuyDetail();

			// Each id in the set is turned into a BuyDetail with quantity 1 for shop mShopId.
			Set<Long> setitem = getSelectItems();
			Iterator<Long> iteitem = setitem.iterator();
			while(iteitem.hasNext()){
				Long itemid = iteitem.next();

				BuyDetail buyDetail = new BuyDetail();
				buyDetail.setShopid(mShopId);
				buyDetail.setItemid(itemid);
				buyDetail.setNumber(1);

				Item item = mItemDao.load(itemid);
				// A missing item falls back to an empty Item, so the loop does not stop on an id
				// with no row.
				if (item == null) item = new Item();

				// The name is stored as "name > subname" when a subname exists, for example "Milk
				// > Low fat", and as the bare name otherwise.
				if(item.getSubname().equals("")){
					buyDetail.setName(item.getName());
				}else{
					buyDetail.setName(item.getName() + " > " + item.getSubname());
				}
				// Single mode uses only the first id the iterator returns and exits the loop; the
				// other ids are ignored.
				if ( IsSingle() ){
					buyDetailSingle = buyDetail;
					buyDetailSingle.setRowid(mBuyDetailRowid);
					break;
				}else{
					mBuyDetailDao.save(buyDetail);
				}
			}

			// Single mode passes its detail to the parent only when a row id was supplied; multi
			// mode refreshes the owning screen, so mContext must then be a BuyActivity.
			if ( IsSingle() ){
				if (buyDetailSingle != null && buyDetailSingle.getRowid() != null ){
					((ItemDialogImple)mDialog).execItem(buyDetailSingle);
				}
			}else{
				((BuyActivity)mContext).setList();
			}

			dismiss();
		}
	};

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//バイブレータ
			UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);

			dismiss();
		}
	};
	/**
	 * ItemEditDialog uses this to decide whether to rebuild with setList or setList2 after a save
	 * or delete.
	 */
	public int getNowView(){
		return mIntNowview;
	}
}
