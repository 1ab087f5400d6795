/*
 * Shows the saved Buy records in a ListView that setList rebuilds from a fresh BuyDao query. The
 * rebuild happens each time the screen resumes, a search is entered, the sort dialog is confirmed,
 * or BuyActivity returns RESULT_OK. Search text, sort kind and direction live in fields that
 * setList reads. Sort kind and direction are loaded from the default SharedPreferences in onCreate
 * and written back only by the sort dialog's OK button. The options menu opens either a text
 * search dialog or the sort dialog, and tapping a row passes its rowid to BuyActivity for editing.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.util.UtilEtc;

import java.util.List;

/**
 * Lists Buy rows ordered by hiduke, then title. The list can be filtered by a search word. Tapping
 * a row opens that Buy in BuyActivity.
 */
public class CalenViewActivity extends Activity {

	public static final boolean FREE = false;
	/**
	 * Request code used when starting BuyActivity; onActivityResult refreshes the list only for
	 * this code combined with RESULT_OK.
	 */
	private static final int REQUEST_ID = 0;
	private static final int REQUEST_TEXT = 0;

	private ListView listView;
	private BuyDao calenDao;
	private ArrayAdapter<Buy> adapter;
	private Display mDisplay;
	private SharedPreferences sharedPreferences;
	private Vibrator vibrator;
	/**
	 * Search word matched against title and content, where empty means no filter. It must be
	 * non-null whenever setList runs, since setList calls equals on it; onCreate sets it to empty
	 * before the first onResume.
	 */
	private String mSerachTodo;
	/**
	 * Buy of the most recently tapped row.
	 */
	private Buy mCalen;

	/**
	 * 0 sorts hiduke ascending; any other value adds DESC.
	 */
	private int mAscdesc;
	/**
	 * Sort kind chosen in the sort dialog, 0 to 2; setList builds the same hiduke-then-title order
	 * for every value.
	 */
	private int mSort;


	private RadioGroup mRadioGroupSort;
	private RadioGroup mRadioGroupAscdesc;
	private Button mBtnOk;
	private Button mBtnCancel;
	private Dialog mDialogsort;



	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			// Reads the Buy through the list's own adapter, which is the CalenViewAdapter
			// installed by the latest setList, so the position matches what is on screen.
			mCalen = (Buy) listView.getAdapter().getItem(position);

			UtilEtc.exeVibrator(CalenViewActivity.this,FuncApp.mIsVibrate);
			
			Intent intent = new Intent(CalenViewActivity.this, BuyActivity.class);
			// BuyActivity receives only the rowid under KEY_ROWID, not the Buy object itself.
			intent.putExtra("KEY_ROWID",mCalen.getRowid());

			startActivityForResult(intent,REQUEST_ID);

		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面レイアウトを設定します。
		setContentView(R.layout.calenview);



		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		vibrator =(Vibrator)this.getSystemService(VIBRATOR_SERVICE);
		// ウィンドウマネージャのインスタンス取得
		WindowManager windowManager = getWindowManager();
		// ディスプレイのインスタンス生成
		mDisplay = windowManager.getDefaultDisplay();


		// Loads sort kind and direction before the first onResume calls setList.
		setPreferences();

		mSerachTodo = "";

	}

	/**
	 * 設定データ 取得
	 */
	private void setPreferences(){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Both keys default to 0, so a first run sorts by hiduke ascending.
		mSort = sharedPreferences.getInt("sort",0);
		mAscdesc = sharedPreferences.getInt("ascdesc",0);
	}
	@Override
	public void onResume() {
		super.onResume();
		setList();


	}

	/**
	 * リストデータセット
	 */
	private void setList(){
		// A new BuyDao and a new adapter are created on every call, so each refresh replaces the
		// whole list.
		calenDao = new BuyDao(this);


		String sWhere = null;
		String[] itemp = null;


		//検索
		if(!mSerachTodo.equals("")){
			sWhere = "title like ?";
			sWhere += " or content like ?";
			itemp = new String[] {"%" + mSerachTodo + "%","%" + mSerachTodo + "%"};
		}

		String sAscdesc;
		if(mAscdesc == 0){
			sAscdesc = "";
		}else{
			sAscdesc = " DESC ";
		}


		// Only hiduke gets the direction and title gets none: mAscdesc 1 yields hiduke DESC
		// ,title, while 0 yields hiduke,title.
		String sSort = "hiduke" + sAscdesc + ",title";

		switch (mSort) {
		case 0:
			sSort = "hiduke" + sAscdesc + ",title";
			break;
		// Sort kinds 1 and 2 keep the order string built above.
		default:
			break;
		}


		List<Buy> todoList = calenDao.list(sWhere,itemp,sSort);


		adapter = new CalenViewAdapter(this,R.layout.calenview_row,todoList);
		listView = (ListView)findViewById(R.id.ListView01);
		// The empty view is shown while the query returns no rows, for example when a search
		// matches nothing.
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listOnItemClickListener);


	}

	/**
	 * データ編集画面から戻るとき
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch(requestCode){
		case REQUEST_ID:
			// Other result codes, such as the default RESULT_CANCELED after a back press, keep the
			// current list.
			if(resultCode == Activity.RESULT_OK){
				setList();
			}
		}
	}


	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
		super.onCreateOptionsMenu(menu); 
		// Item ids 0 and 1 are the two cases handled in onMenuItemSelected: 0 opens search, 1
		// opens sort.
		menu.add(1,0,0,R.string.todosearch).setIcon(android.R.drawable.ic_menu_search);
		menu.add(1,1,0,R.string.sort).setIcon(android.R.drawable.ic_menu_sort_by_size);
		return true;  
	} 

	@SuppressWarnings("unused")
	@Override  
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch(item.getItemId()) {
		case 0:
			//テキスト入力の準備をします

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			LinearLayout layout = new LinearLayout(this);
			final EditText editTextSearch = new EditText(this);
			editTextSearch.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			layout.addView(editTextSearch);
			dialog.setTitle(R.string.todosearch);
			dialog.setView(layout);
			// Only OK applies the text, since the dialog has no cancel button. Pressing OK with an
			// empty field clears the filter, because setList treats an empty word as no search.
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which)
				{
					//入力したテキストをgetTextで取得し、検索文字列に格納する
					mSerachTodo = editTextSearch.getText().toString();

					setList();

				}
			});
			dialog.show();

			break;
		case 1:
			//ソートダイアログ表示
			mDialogsort = new Dialog(this);
			mDialogsort.setContentView(R.layout.dialogsort);
			mDialogsort.setTitle(R.string.sort);


			mBtnOk = (Button)mDialogsort.findViewById(R.id.BtnOk);
			mBtnCancel = (Button)mDialogsort.findViewById(R.id.BtnCancel);
			mBtnOk.setOnClickListener(okClickListener);
			mBtnCancel.setOnClickListener(cancelClickListener);

			mRadioGroupSort =(RadioGroup) mDialogsort.findViewById(R.id.radiogroupSort);  
			// Radio changes write mSort immediately, before OK or CANCEL decides whether to keep
			// them. Any checked button other than the first two maps to 2.
			mRadioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
				public void onCheckedChanged(RadioGroup group,int checkedId) { 
					if(checkedId == R.id.radiobuttonSort1){
						mSort = 0;
					} else if(checkedId == R.id.radiobuttonSort2){
						mSort = 1;
					} else{
						mSort = 2;
					}		   
				}            
			});
			// The listener is attached before this check, so checking the saved choice fires it
			// and writes the same value back. Values above 1 select the third button.
			if(mSort == 0){
				mRadioGroupSort.check(R.id.radiobuttonSort1);
			}else if(mSort == 1){
				mRadioGroupSort.check(R.id.radiobuttonSort2);
			}else{
				mRadioGroupSort.check(R.id.radiobuttonSort3);
			}
			mRadioGroupAscdesc =(RadioGroup) mDialogsort.findViewById(R.id.radiogroupAscDesc);  

			// Any checked id other than radiobuttonAsc counts as descending.
			mRadioGroupAscdesc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
				public void onCheckedChanged(RadioGroup group,int checkedId) { 
					if(checkedId == R.id.radiobuttonAsc){
						mAscdesc = 0;
					} else {
						mAscdesc = 1;
					} 
				}            
			});
			if(mAscdesc == 0){
				mRadioGroupAscdesc.check(R.id.radiobuttonAsc);
			}else{
				mRadioGroupAscdesc.check(R.id.radiobuttonDesc);
			}
			mDialogsort.show();

			break;
		}
		return true;
	}  


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * OK ボタン押下
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putInt("sort", mSort);
			editor.putInt("ascdesc", mAscdesc);
			// commit writes the preferences synchronously; the following setList reads the fields,
			// not the preferences.
			editor.commit();

			setList();
			mDialogsort.dismiss();
		}

	};
	/**
	 * CANCEL ボタン押下
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismisses without saving; the sort fields are read back from the saved preferences,
			// so the radios' unsaved changes are dropped.
			setPreferences();
			mDialogsort.dismiss();
		}
	};

}
