/*
 * Shows one month of buys as an expandable list, grouped by date, by item name or by shop title.
 * onCreate takes the month from the intent's date, and outList picks one of three builders from
 * mListNum. Each builder queries the DAOs, fills group and child maps, installs a new
 * SimpleExpandableListAdapter and sets the click listener that can read that mode's child maps. A
 * child click queries the matching buy again and opens BuyActivity for it. When BuyActivity
 * returns, onActivityResult calls outList, so the same mode is rebuilt from the database.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//***************************
// 買物リスト一覧画面
//***************************
public class BuyListActivity extends Activity {

	// インテント用
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	private static Display mDisplay;
	private SharedPreferences sharedPreferences;

	private String mHiduke; // 渡された日付
	private String mNengetu; // 年月
	/**
	 * Read by outList and onActivityResult; only the three order buttons change it, so the chosen
	 * mode is kept across a trip to BuyActivity.
	 */
	private int mListNum = 0; // 出力モード 0:日付順 1:品名順 2:店名順
	private Button mBtnDay; // ボタン
	private Button mBtnItem;
	private Button mBtnShop;

	private Buy mBuy;
	private BuyDao mBuyDao; // DB
	private BuyDetail mBuyDetail; // DB
	private BuyDetailDao mBuyDetailDao; // DB
	private ItemDao mItemDao; // DB

	private ExpandableListView mExapandlistView;
	/**
	 * Holds the adapter built by the latest list builder; each child click listener reads its
	 * child maps from here, so the listener and the adapter must come from the same builder call.
	 */
	private ExpandableListAdapter mExpAdapter;

	//月の買物リストを表示
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buylist);

		WindowManager windowManager = getWindowManager();
		mDisplay = windowManager.getDefaultDisplay();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mListNum = 0;

		// DAO
		mItemDao = new ItemDao(this);
		mBuyDao = new BuyDao(this);
		mBuyDetailDao = new BuyDetailDao(this);

		//背景色設定
		LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.main);
		linearLayoutMain.setBackgroundColor(FuncApp.mBuyMainBackColor);

		// 表示リスト
		mExapandlistView = (ExpandableListView)findViewById(R.id.ExpandableListView);
		mExapandlistView.setEmptyView(findViewById(R.id.TextviewEmpty));

		// ボタン
		mBtnDay = (Button) findViewById(R.id.BtnDay);
		mBtnDay.setOnClickListener(dayClickListener);
		mBtnItem = (Button) findViewById(R.id.BtnItem);
		mBtnItem.setOnClickListener(itemClickListener);
		mBtnShop = (Button) findViewById(R.id.BtnShop);
		mBtnShop.setOnClickListener(shopClickListener);

		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		// 表示する年月を設定
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
				// Keeps the first seven characters of the passed date, which every builder uses as
				// a LIKE prefix on hiduke to select the month; the extra must be at least seven
				// characters long or substring throws.
				mNengetu = mHiduke.substring(0, 7);
			}
		}

		outList(); //表示する

	}
	
	//出力モードに合わせて出力
	public void outList() {
		// Values other than 0, 1 or 2 match no case, and the list shown stays as it is.
		switch (mListNum) {
			case 0:
				setList();
				break;
			case 1:
				setListItem();
				break;
			case 2:
				setListShop();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Rebuilds the list in the current mode after BuyActivity returns, whatever its result
		// code, so buys edited or deleted there are shown as they are now.
		outList();
	}

	// SQL文字列リテラル用にシングルクォートをエスケープする
	private static String escapeSql(String value) {
		// Doubles each single quote so that a value can sit inside a quoted SQL literal in the
		// where strings below; for example O'Hara becomes O''Hara.
		return value == null ? null : value.replace("'", "''");
	}

    //リスト表示（日付順）
	private List<Map<String, String>> groupData;
	private List<List<Map<String, String>>> childData;
	/**
	 * In both row layouts KEY1 fills text1 and KEY2 fills text2, for groups and children alike.
	 */
	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";
	public void setList() {

		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();

		//日付リスト作成
		String where = "hiduke like '" + escapeSql(mNengetu) + "%'";
		// Each returned Buy supplies one date, which becomes a group; the prefix filter limits the
		// dates to the current month.
		List<Buy> grouprows = mBuyDao.listHidukeGroup(where);

		for (int i = 0; i < grouprows.size(); i++) {
			//親リスト
			Map<String, String> curGroupMap = new HashMap<String, String>();
			curGroupMap.put(KEY1, grouprows.get(i).getHiduke());
			// Group rows leave text2 blank.
			curGroupMap.put(KEY2, "");
			groupData.add(curGroupMap);

			//子リスト作成
			where = "hiduke = ?";
			String[] param = { grouprows.get(i).getHiduke() };
			// Bound as a parameter and ordered by title; every buy with exactly this date becomes
			// a child.
			List<Buy> itemsublist = mBuyDao.list(where, param, "title");

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();

			for (int j = 0; j < itemsublist.size(); j++) {
				Map<String, String> curChildMap = new HashMap<String, String>();
				// The child keeps the date in KEY1 and the title in KEY2 because
				// childClickListener builds its query from exactly these two values.
				curChildMap.put(KEY1, itemsublist.get(j).getHiduke());
				curChildMap.put(KEY2, itemsublist.get(j).getTitle());
				children.add(curChildMap);
			}
			childData.add(children);
		}

		//Adapter 生成
        mExpAdapter = new SimpleExpandableListAdapter(
				this,
				groupData,
				R.layout.expandrow1,
				new String[] { KEY1, KEY2 },
				new int[] { android.R.id.text1, android.R.id.text2 },
				childData,
				R.layout.expandrow2,
				new String[] { KEY1, KEY2 },
				new int[] { android.R.id.text1, android.R.id.text2 }
		);

		//リスト生成
        mExapandlistView.setAdapter(mExpAdapter);

        //子リストクリック時の設定
        mExapandlistView.setOnChildClickListener(childClickListener);

	}
    //リスト表示（品名順）
	public void setListItem() {

		// These lists are local, so unlike the date and shop modes this mode leaves the groupData
		// and childData fields as they were.
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

		//品名リストを作成する
		// buy join buydetail から集計した品名リストを求める
		String where = "buy.hiduke like '" + escapeSql(mNengetu) + "%'";
		// Groups come from listItemSum, filtered by month on buy.hiduke; the name of each row
		// becomes a group.
		List<BuyDetail> grouprows = mBuyDetailDao.listItemSum(where, null);

		for (int i = 0; i < grouprows.size(); i++) {
			//親リスト
			Map<String, String> curGroupMap = new HashMap<String, String>();
			curGroupMap.put(KEY1, grouprows.get(i).getName());
			curGroupMap.put(KEY2, "");
			groupData.add(curGroupMap);

			//子リスト作成
			where = "item.name = '" + escapeSql(grouprows.get(i).getName()) + "'";
			where = where + " AND buy.hiduke like '" + escapeSql(mNengetu) + "%'";
			//品名に該当する買物明細を日付順に得る
			List<BuyDetail> buydetaillist = mBuyDetailDao.listItemShop(where, "buy.hiduke");

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();

			for (int j = 0; j < buydetaillist.size(); j++) {
				//子リスト
				Map<String, String> curChildMap = new HashMap<String, String>();
				curChildMap.put(KEY1, buydetaillist.get(j).getName());
				// KEY2 joins the date and the buy name with one space, so date D and shop "Shop A"
				// give "D Shop A"; childItemClickListener splits on spaces to get both parts back.
				curChildMap.put(KEY2, buydetaillist.get(j).getHiduke()+" "+buydetaillist.get(j).getBuyName());
				children.add(curChildMap);
			}
			childData.add(children);
		}

		//Adapter 生成
        mExpAdapter = new SimpleExpandableListAdapter(
				this,
				groupData,
				R.layout.expandrow1,
				new String[] { KEY1, KEY2 },
				new int[] { android.R.id.text1, android.R.id.text2 },
				childData,
				R.layout.expandrow2,
				new String[] { KEY1, KEY2 },
				new int[] { android.R.id.text1, android.R.id.text2 }
		);

		//リスト生成
        mExapandlistView.setAdapter(mExpAdapter);

        //子リストクリック時の設定
        mExapandlistView.setOnChildClickListener(childItemClickListener);

	}
    //リスト表示（店名順）
	public void setListShop() {

		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();

		//店名リストを作成する
		String where = "hiduke like '" + escapeSql(mNengetu) + "%'";
		// Each returned Buy supplies one shop title, which becomes a group.
		List<Buy> grouprows = mBuyDao.listTitleGroup(where);

		for (int i = 0; i < grouprows.size(); i++) {
			//親リスト
			Map<String, String> curGroupMap = new HashMap<String, String>();
			curGroupMap.put(KEY1, grouprows.get(i).getTitle());
			curGroupMap.put(KEY2, "");
			groupData.add(curGroupMap);

			//子リスト作成        日付リストを選択する
			where = "title = '" + escapeSql(grouprows.get(i).getTitle()) + "'";
			where = where + " AND hiduke like '" + escapeSql(mNengetu) + "%'";
			//店名に該当する日付リストを得る
			List<Buy> itemsublist = mBuyDao.listHidukeGroup(where);

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();

			for (int j = 0; j < itemsublist.size(); j++) {
				//子リスト
				Map<String, String> curChildMap = new HashMap<String, String>();
				curChildMap.put(KEY1, grouprows.get(i).getTitle());
				// The order is reversed here: the title goes in KEY1 and the date in KEY2, which
				// is why childShopClickListener reads them the other way round.
				curChildMap.put(KEY2, itemsublist.get(j).getHiduke());
				children.add(curChildMap);
			}
			childData.add(children);
		}

		//Adapter 生成
        mExpAdapter = new SimpleExpandableListAdapter(
				this,
				groupData,
				R.layout.expandrow1,
				new String[] { KEY1, KEY2 },
				new int[] { android.R.id.text1, android.R.id.text2 },
				childData,
				R.layout.expandrow2,
				new String[] { KEY1, KEY2 },
				new int[] { android.R.id.text1, android.R.id.text2 }
		);

		//リスト表示
        mExapandlistView.setAdapter(mExpAdapter);

        //子リストクリック時の設定
        mExapandlistView.setOnChildClickListener(childShopClickListener);

	}

    // 日付順クリック
	private View.OnClickListener dayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mode is set before outList runs, so it is also the mode rebuilt after
			// BuyActivity returns.
			mListNum = 0;
			outList();
		}
	};

    // 品名順クリック
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mListNum = 1;
			outList();
		}
	};

    // 店名順クリック
	private View.OnClickListener shopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mListNum = 2;
			outList();
		}
	};

	//収支を選択し表示する
	public ExpandableListView.OnChildClickListener childShopClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Reads the map at the clicked position from mExpAdapter; for shop children KEY1 holds
			// the title and KEY2 the date.
			Map<String, String> data = (Map<String, String>) mExpAdapter.getChild(groupPosition, childPosition);
			String hiduke = data.get(KEY2);
			String title = data.get(KEY1);
			String where = "hiduke = ?";
			where = where + " AND title = ?";
			String[] param = { hiduke, title };

			// Several buys can share a date and title; ordering by hiduke and then _id makes the
			// one with the lowest _id the one that opens.
			List<Buy> list = mBuyDao.list(where,param, "hiduke,_id");
			if (list.size() > 0) {
				//収支を修正する
				Intent intent = new Intent(BuyListActivity.this, BuyActivity.class);
				intent.putExtra("KEY_ROWID", list.get(0).getRowid());
				// Request code 0 is the only one used; onActivityResult does not check it and
				// reloads in every case.
				startActivityForResult(intent, 0);

			}
			// Returning false reports the click as not handled.
			return false;
		}
	};

    //項目を選択し表示する
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// In date mode KEY1 holds the date and KEY2 the title, as setList stored them.
			Map<String, String> data = (Map<String, String>) mExpAdapter.getChild(groupPosition, childPosition);
			String hiduke = data.get(KEY1);
			String title = data.get(KEY2);
			String where = "hiduke = ?";
			where = where + " AND title = ?";
			String[] param = { hiduke, title };

			List<Buy> list = mBuyDao.list(where,param, "hiduke,_id");
			if (list.size() > 0) {
				//収支を修正する
				Intent intent = new Intent(BuyListActivity.this, BuyActivity.class);
				intent.putExtra("KEY_ROWID", list.get(0).getRowid());
				startActivityForResult(intent, 0);

			}
			return false;
		}
	};

   //品名を選択し表示する
	public ExpandableListView.OnChildClickListener childItemClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			Map<String, String> data = (Map<String, String>) mExpAdapter.getChild(groupPosition, childPosition);
			String key2 = data.get(KEY2);

			//子リストは「日付 店名」なので日付を取り出して検索する
			String[] aryKey2 = key2.split(" ");
			// A value with no space gives fewer than two parts, and the click opens nothing.
			if (aryKey2.length >=2) {
				String hiduke = aryKey2[0];
				//店名部分はスペース入りなので再セットする（スペース区切りなのでスペースを戻す）
				String title = "";
				// Adds each remaining part followed by a space; the trim below removes the last
				// one.
				for (int intfor=1; intfor < aryKey2.length; intfor++) {
					title = title + aryKey2[intfor] +" ";
				}
				title = title.trim(); //スペースをトリム

				String where = "hiduke = ?";
				where = where + " AND title = ?";
				String[] param = { hiduke, title };

				List<Buy> list = mBuyDao.list(where,param, "hiduke,_id");
				if (list.size() > 0) {
					//収支を修正する
					Intent intent = new Intent(BuyListActivity.this, BuyActivity.class);
					intent.putExtra("KEY_ROWID", list.get(0).getRowid());
					startActivityForResult(intent, 0);

				}
			}
			return false;
		}
	};

}
