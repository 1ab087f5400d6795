/*
 * Shows one shopping record (a Buy) and the detail rows (BuyDetail) linked to it through their
 * shopid column, and lets the user edit, copy, move, delete or mail that record. onCreate loads
 * the Buy named by the KEY_ROWID extra, or creates and saves a new one when the intent has no
 * extras, then calls setList to query the rows, sum amount times number and bind the list.
 * Listeners and dialogs all act on the shared mBuy: each change is saved through BuyDao, and the
 * header, the title or the list is refreshed. The total can come from the summed rows, from a
 * calculator dialog that calls back through execCalc, or from a confirmed copy of the summed
 * value. mDialog and mDatePicker hold whichever popup is open, so the copy, move and cancel
 * listeners depend on the menu or shop dialog having set them first.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.Item;
import info.androidx.buylistf.db.ItemDao;
import info.androidx.buylistf.util.RecodeDateTime;
import info.androidx.buylistf.util.UtilEtc;
import info.androidx.buylistf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also serves as the callback target for DialogCalc, which reports its result through execCalc.
 */
public class BuyActivity extends Activity implements DialogCalcImple {

    /**
     * DAOs are created in onCreate before any load or save, and live as long as the activity.
     */
    private BuyDao mBuyDao;
    private ItemDao mItemDao;
    private BuyDetailDao mBuyDetailDao;
    /**
     * Intent extra holding the rowid of an existing Buy; without any extras a fresh Buy is created
     * instead.
     */
    public static final String KEY_ROWID = "KEY_ROWID";
    public static final String KEY_HIDUKE = "KEY_HIDUKE";
    /**
     * Request code checked in onActivityResult; only a RESULT_OK reply with this code triggers a
     * list refresh.
     */
    public static final int REQUEST_EDIT = 0;

    public static final int NUM_SUMPRICE = 0; 	// 合計変更
    /**
     * Rowid taken from the intent; stays null when a new Buy was created.
     */
    private Long mrowid;
    private ListView listView;
    private Button btnRegist;
    private Button btnDelete;
    private EditText edittextBuyname;
    private EditText edittextContent;
    private Button mBtnShop;
    private Button mBtnSum;
    private Button mBtnSumPrice;
    private AutoCompleteTextView mEdittextShop;
    private EditText mEditTextContent;

    /**
     * The record every listener reads and saves; after a copy it points to the new copy, so later
     * edits go to the copy.
     */
    private Buy mBuy;
    private Item mItem;
    private BuyDetail mBuyDetail;

    /**
     * Reused by the date-copy dialog and the shop dialog; cancelDialogClickListener dismisses
     * whichever one was assigned last.
     */
    private Dialog mDialog;
    /**
     * Set only when the copy/move dialog is built; the move and copy confirm handlers read the
     * chosen date from it.
     */
    private DatePicker mDatePicker;
    /**
     * Scratch Calendar passed to UtilString.toCalendar when formatting the record's date for
     * titles.
     */
    private Calendar mTmpcal = Calendar.getInstance();

    /**
     * Static, so it is shared by all instances; onCreate sets it before setList uses its width for
     * the header columns.
     */
    private static Display mDisplay;
    /**
     * Rebuilt by each setList call; onCreate, execMail and the row click handler all read rows
     * from it.
     */
    private ArrayAdapter<BuyDetail> mAdapter;
    private SharedPreferences sharedPreferences;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);

        WindowManager windowManager = getWindowManager();
        mDisplay = windowManager.getDefaultDisplay();

        // SharedPreferences取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BuyActivity.this);
        // Loads the preferences into FuncApp before any FuncApp setting (colours, decimal places,
        // easy input, vibration) is read below.
        FuncApp.getSharedPreferences(sharedPreferences, this);

        // 共通項目
        mrowid = null;
        mBuyDao = new BuyDao(this);
        mItemDao = new ItemDao(this);
        mBuyDetailDao = new BuyDetailDao(this);

        // A non-null extras bundle without KEY_ROWID leaves mBuy unassigned; only a null bundle
        // creates a new record.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get(KEY_ROWID) != null){
                mrowid = extras.getLong(KEY_ROWID);
                mBuy = mBuyDao.load(mrowid);
            } 
        } else {
            mBuy = new Buy();
            // Saving at once gives the new Buy a rowid, which setList and ItemDialog use as the
            // shopid of its detail rows.
            mBuy = mBuyDao.save(mBuy);
        }

        setTitleEx();

        LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.main);
        linearLayoutMain.setBackgroundColor(FuncApp.mBuyMainBackColor);

        TableLayout tableLayoutTitle = (TableLayout) findViewById(R.id.TableLayoutTitle);
        tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

        // Buttonに対してClickリスナーを登録
        Button btnNew = (Button) findViewById(R.id.BtnNew);
        btnNew.setOnClickListener(newClickListener);

        // 商店
        mBtnShop = (Button) findViewById(R.id.BtnShop);
        mBtnShop.setOnClickListener(shopClickListener);

        // 再計算
        mBtnSum = (Button) findViewById(R.id.BtnSum);
        mBtnSum.setOnClickListener(sumClickListener);

        // 合計
        TextView textviewSumPrice = (TextView) findViewById(R.id.TextviewSumPrice);
        mBtnSumPrice = (Button) findViewById(R.id.BtnSumPrice);
        mBtnSumPrice.setOnClickListener(sumPriceClickListener);
        mBtnSumPrice.setText(UtilString.localCurrency(
                UtilString.decimalPoint(mBuy.getSumprice(), FuncApp.mPricedecimalpoint_key),this));

        // In easy-input mode the stored total is typed by the user and shown on its own button;
        // otherwise the total is taken from the rows in setList, so the copy-sum button is
        // disabled and the total button is hidden.
        if (FuncApp.mIsInputEasy) {
            mBtnSumPrice.setVisibility(View.VISIBLE);
            textviewSumPrice.setVisibility(View.VISIBLE);
        } else {
            mBtnSum.setEnabled(false);

            mBtnSumPrice.setVisibility(View.GONE);
            textviewSumPrice.setVisibility(View.GONE);
        }

        mBtnShop.setText(mBuy.getTitle());

        // setList must run before the count check below, because it is what assigns mAdapter.
        setList();

        // A record with no detail rows opens the item dialog straight away so the first item can
        // be added.
        if(mAdapter.getCount() <= 0) {
            // 最初の品目登録画面表示
            ItemDialog editItemDialog = new ItemDialog(this, mBuy.getRowid());
            editItemDialog.show();
        }

    }

    /**
     * Puts the record's date after the app name in the window title; an empty date string leaves
     * the title unchanged.
     */
    private void setTitleEx() {

        if(!mBuy.getHiduke().equals("")) {
            setTitle(getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(
                    UtilString.toCalendar(mBuy.getHiduke(), mTmpcal).getTimeInMillis()));
        }

    }

    /**
     * Requeries the rows whose shopid equals this Buy's rowid, shows their sum and rebinds the
     * list; the copy handler, onActivityResult and onCreate call it to refresh.
     */
    public void setList() {

        String where = "shopid= ?";
        String rowid = String.valueOf(mBuy.getRowid());
        String[] param = {rowid};

        List<BuyDetail> rows = mBuyDetailDao.list(where, param);
        float floatSum = 0;
        // Each row adds amount times number, e.g. amount 120 and number 3 add 360; a row with
        // number 0 adds nothing.
        for (BuyDetail row: rows){
            floatSum += (row.getAmount() * row.getNumber());
        }

        // The computed sum is always shown on mBtnSum, even in easy-input mode where it is not
        // saved.
        mBtnSum.setText(UtilString.localCurrency(
                UtilString.decimalPoint(floatSum, FuncApp.mPricedecimalpoint_key),this));

        if(!FuncApp.mIsInputEasy) {
            // 品目金額の合計を計算して合計金額として保存するタイプの場合
            mBuy.setSumprice(floatSum);
            // Writes the Buy on every refresh in this mode, so the stored total follows the rows.
            mBuyDao.save(mBuy);
        }

        // アダプターをリストビューに登録
        mAdapter = new BuyAdapter(this, R.layout.buy_row, rows);

        // ヘッダー
        TextView textViewItem = (TextView) findViewById(R.id.TextviewItem);
        TextView textViewNumber = (TextView) findViewById(R.id.TextviewNumber);
        TextView textViewPrice = (TextView) findViewById(R.id.TextviewPrice);
        TextView textViewCheck = (TextView) findViewById(R.id.TextviewCheck);
        // The four header widths are 6, 2, 4 and 2 fourteenths of the screen, so they fill the
        // width; for a 700-pixel display they come to 300, 100, 200 and 100. Multiplying before
        // dividing keeps integer division from rounding each share down to zero.
        textViewItem.setWidth(mDisplay.getWidth()*6/14);
        textViewNumber.setWidth(mDisplay.getWidth()*2/14);
        textViewPrice.setWidth(mDisplay.getWidth()*4/14);
        textViewCheck.setWidth(mDisplay.getWidth()*2/14);

        listView = (ListView) findViewById(R.id.ListView01);
        listView.setEmptyView(findViewById(R.id.TextviewEmpty));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(listOnItemClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes and cancelled results are ignored, leaving the list as it was.
        if(requestCode==REQUEST_EDIT && resultCode==RESULT_OK){
            setList();
        }
    }

    private OnClickListener newClickListener = new OnClickListener() {

        // Opens ItemDialog for this Buy's rowid, the same dialog onCreate shows for an empty
        // record.
        public void onClick(View v) {
            UtilEtc.exeVibrator(BuyActivity.this, FuncApp.mIsVibrate);

            // 品目を登録する。
            ItemDialog editItemDialog = new ItemDialog(BuyActivity.this, mBuy.getRowid());
            editItemDialog.show();
        }

    };

    private OnClickListener sumPriceClickListener = new OnClickListener() {

        // The calculator starts from the text currently on the total button, and NUM_SUMPRICE is
        // the code it hands back to execCalc.
        public void onClick(View v) {
            // 再計算ダイアログ表示
            DialogCalc dialogCalc = new DialogCalc(BuyActivity.this,((Button)v).getText().toString(), NUM_SUMPRICE);
            // 再計算ダイアログを表示してからの処理はコールバックする
            dialogCalc.show();
        }

    };

    /* 再計算時呼び出し */
    public void execCalc(String result, int intRet) {
        // Only the code sent by sumPriceClickListener is handled; any other code leaves the total
        // unchanged.
        if(intRet == NUM_SUMPRICE) {
            mBtnSumPrice.setText(UtilString.localCurrency(
                    UtilString.decimalPoint(result, FuncApp.mPricedecimalpoint_key),this));

            String tmpvalue = result;
            // Commas and the local currency text are removed before parsing, e.g. "1,250" becomes
            // "1250"; a remainder that is not a number makes Float.valueOf throw
            // NumberFormatException and nothing is saved.
            tmpvalue = tmpvalue.replace(",", "");
            tmpvalue = UtilString.removeLocalCurrency(tmpvalue, this);

            mBuy.setSumprice(Float.valueOf(tmpvalue));
            mBuyDao.save(mBuy);
        }

    }

    @Override
    public void backCalc(int intRet) {

    }
    private OnClickListener sumClickListener = new OnClickListener() {


        // Asks for confirmation before overwriting the stored total with the sum shown on mBtnSum.
        public void onClick(View v) {

            // 確認メッセージ
            AlertDialog.Builder ad = new AlertDialog.Builder(BuyActivity.this);
            ad.setTitle(mBuy.getTitle());
            ad.setMessage(R.string.copysumprice);
            ad.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // OK ボタンクリック処理
                    String tmpvalue = mBtnSum.getText().toString();
                    tmpvalue = tmpvalue.replace(",", "");
                    tmpvalue = UtilString.removeLocalCurrency(tmpvalue, BuyActivity.this);

                    mBuy.setSumprice(Float.valueOf(tmpvalue));
                    mBtnSumPrice.setText(UtilString.localCurrency(
                            UtilString.decimalPoint(mBuy.getSumprice(), FuncApp.mPricedecimalpoint_key),BuyActivity.this));
                    mBuyDao.save(mBuy);

                }
            });
            ad.setNegativeButton("No",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // Cancel ボタンクリック処理
                }
            });
            ad.create().show();

        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item ids 0, 1 and 2 here must match the cases in onMenuItemSelected.
        menu.add(0, 0, 0, R.string.editbuy).setIcon(android.R.drawable.ic_menu_edit);
        menu.add(0, 1, 0, R.string.mail).setIcon(android.R.drawable.ic_menu_send);
        menu.add(0, 2, 0, R.string.deletebuy).setIcon(android.R.drawable.ic_menu_delete);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        switch (item.getItemId()) {
        case 0:
            // 明細コピー
            mDialog = new Dialog(this);
            mDialog.setContentView(R.layout.dialogbuydetailcopy);
            mDialog.setTitle(mBuy.getTitle());

            TableRow tableRowTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
            tableRowTitle.setBackgroundColor(
                    FuncApp.mBuyMainBackColor);

            mDatePicker = (DatePicker)mDialog.findViewById(R.id.DatePickerHiduke);

            Calendar calendar = Calendar.getInstance();
            // Starts the picker at the record's own date; DatePicker months count from 0, the same
            // as Calendar.MONTH.
            calendar = UtilString.toCalendar(mBuy.getHiduke(), calendar);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            mDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year,
                        int monthOfYear, int dayOfMonth) {
                }

            });

            // Buttonを取得
            Button btnCopy = (Button) mDialog.findViewById(R.id.BtnCopy);
            Button btnMove = (Button) mDialog.findViewById(R.id.BtnMove);
            Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

            btnCopy.setOnClickListener(copyDialogClickListener);
            btnMove.setOnClickListener(moveDialogClickListener);
            btnCancel.setOnClickListener(cancelDialogClickListener);

            mDialog.show();

            break;
        case 1:
            // 外部送信
            execMail();
            break;
        case 2:
            AlertDialog.Builder ad = new AlertDialog.Builder(BuyActivity.this);
            ad.setTitle(mBuy.getTitle());
            ad.setMessage(R.string.deleteMsg);
            ad.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // OK ボタンクリック処理
                    mBuyDao.delete(mBuy);
                    mBuyDetailDao.delete(mBuy);
                    BuyActivity.this.finish();

                }
            });
            ad.setNegativeButton("No",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // Cancel ボタンクリック処理
                }
            });
            ad.create().show();

            break;

        }
        return true;
    }

    /**
     * Builds a plain-text list: the title, the content if not empty, then for each row its item
     * name, an optional " > " subname and, on a second line, any price, count or weight above
     * zero, each entry ending with a line separator.
     */
    private void execMail() {
        String message = "";
        // タイトル
        message += mBuy.getTitle();
        message += System.getProperty("line.separator");
        if(!mBuy.getContent().equals("")) {
            message += mBuy.getContent();
            message += System.getProperty("line.separator");
        }

        for(int intfor = 0; intfor < mAdapter.getCount(); intfor++) {
            // Names come from the Item table by the row's itemid; when no Item is found, a blank
            // Item carrying the row's own name is used.
            mItem = mItemDao.load(mAdapter.getItem(intfor).getItemid());
            if(mItem == null) {
                mItem = new Item();
                mItem.setName(mAdapter.getItem(intfor).getName());
            }
            // 品目名
            message += mItem.getName();

            // 品目名補足
            if(mItem.getSubname().equals("")) {
                // 何もしない
            } else {
                message = message + " > " + mItem.getSubname();
            }
            String messagesub = "";
            // 値段
            if(mAdapter.getItem(intfor).getAmount() > 0) {
                messagesub += " " + getText(R.string.price) + ":" + 
                UtilString.localCurrency(
                        UtilString.decimalPoint(mAdapter.getItem(intfor).getAmount(),
                                FuncApp.mPricedecimalpoint_key),this);
            }
            // 個数
            if(mAdapter.getItem(intfor).getNumber()>0) {
                messagesub += " " + getText(R.string.number)
                + ":" + mAdapter.getItem(intfor).getNumber();
            }
            // 重量
            if(mAdapter.getItem(intfor).getWeight()>0) {
                messagesub += " " + getText(R.string.weight)
                + ":" + mAdapter.getItem(intfor).getWeight();
            }

            // The details line is added only when at least one value was present, so items without
            // values take one line.
            if(!messagesub.equals("")) {
                message += System.getProperty("line.separator");
                message += messagesub;
            }

            message += System.getProperty("line.separator");
        }

        // ACTION_SENDTO with a bare mailto: URI lets the user pick a mail app and the recipient;
        // the subject is left empty and the list goes in the body.
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        // 件名
        intent.putExtra(Intent.EXTRA_SUBJECT,
                "");

        // 本文
        intent.putExtra(Intent.EXTRA_TEXT,
                message);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private OnClickListener moveDialogClickListener = new OnClickListener(){
        // Moving changes only the date of the current record, after confirmation; its rowid and
        // rows are kept.
        public void onClick(View v) {
            // 確認メッセージ
            AlertDialog.Builder ad = new AlertDialog.Builder(BuyActivity.this);
            ad.setTitle(mBuy.getTitle());
            ad.setMessage(R.string.moveMsg);
            ad.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    String str;

                    // OK ボタンクリック処理
                    str = "0000" + String.valueOf(mDatePicker.getYear());
                    String selectDate = str.substring(str.length() - 4);
                    str = "00" + String.valueOf(mDatePicker.getMonth() + 1);
                    selectDate = selectDate + "-" +
                    str.substring(str.length() - 2);
                    str = "00" + String.valueOf(mDatePicker.getDayOfMonth());
                    selectDate += "-" + str.substring(str.length() - 2);
                    mBuy.setHiduke(selectDate);

                    // The date is saved before the title is refreshed, so setTitleEx shows the new
                    // date.
                    mBuy = mBuyDao.save(mBuy);

                    // 商店のタイトルを設定。
                    setTitleEx();

                    mDialog.dismiss();

                }
            });

            ad.setNegativeButton("No",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // Cancel ボタンクリック処理
                }
            });
            ad.create().show();

        }
    };

    private OnClickListener copyDialogClickListener = new OnClickListener(){
        // Copying creates a new record on the chosen date with copies of every detail row, and the
        // activity then shows the copy.
        public void onClick(View v) {
            // 確認メッセージ
            AlertDialog.Builder ad = new AlertDialog.Builder(BuyActivity.this);
            ad.setTitle(mBuy.getTitle());
            ad.setMessage(R.string.copyMsg);
            ad.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // OK ボタンクリック処理
                    // 明細をコピーさせる
                    String where = "shopid= ?";
                    String rowid = String.valueOf(mBuy.getRowid());
                    String[] param = {rowid};

                    // Rows are listed before the rowid is cleared, because the query needs the
                    // original Buy's id.
                    List<BuyDetail> rows = mBuyDetailDao.list(where, param);

                    String str;

                    str = "0000" + String.valueOf(mDatePicker.getYear());
                    String selectDate = str.substring(str.length() - 4);
                    str = "00" + String.valueOf(mDatePicker.getMonth() + 1);
                    selectDate = selectDate + "-" +
                    str.substring(str.length() - 2);
                    str = "00" + String.valueOf(mDatePicker.getDayOfMonth());
                    selectDate += "-" + str.substring(str.length() - 2);
                    mBuy.setHiduke(selectDate);

                    // Clearing the rowid before save makes the save produce the copy; the rowid it
                    // returns is what the copied rows take as their shopid.
                    mBuy.setRowid(null);
                    mBuy = mBuyDao.save(mBuy);

                    // 各明細についてもコピーさせとく
                    for (BuyDetail row: rows){
                        // Each row is saved with a null rowid and the new shopid, so the original
                        // rows stay with the original Buy.
                        row.setRowid(null);
                        row.setShopid(mBuy.getRowid());
                        mBuyDetailDao.save(row);
                    }
                    // Refreshes the list, which now lists the copied rows of the new record.
                    setList();

                    // 商店のタイトルを設定。
                    setTitleEx();

                    mDialog.dismiss();

                }
            });

            ad.setNegativeButton("No",
                    new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {

                    // Cancel ボタンクリック処理
                }
            });
            ad.create().show();

        }
    };
    private OnClickListener cancelDialogClickListener = new OnClickListener(){
        public void onClick(View v) {

            // Used by both the date dialog and the shop dialog; it closes whichever mDialog was
            // built last.
            mDialog.dismiss();
        }
    };

    private OnItemClickListener listOnItemClickListener = new OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // listから見た内容は、0から始まる   
            mBuyDetail = mAdapter.getItem(position);

            // バイブレーション
            UtilEtc.exeVibrator(BuyActivity.this, FuncApp.mIsVibrate);

            // The tapped row is passed to BuyDetailDialog for editing.
            BuyDetailDialog editBuyDetailDialog = new BuyDetailDialog(BuyActivity.this);
            editBuyDetailDialog.setBuyDeatail(mBuyDetail);

            editBuyDetailDialog.show();

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private OnClickListener shopClickListener = new OnClickListener() {


        public void onClick(View v) {
            // Builds the dialog for editing the record's title and content, with the record's date
            // in its title.
            mDialog = new Dialog(BuyActivity.this);
            mDialog.setContentView(R.layout.dialogshop);
            mDialog.setTitle(getText(R.string.titleetc) 
                    + " ("
                    + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mBuy.getHiduke(), mTmpcal).getTimeInMillis())
                    + ")");


            TableRow tableRowTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
            tableRowTitle.setBackgroundColor(
                    FuncApp.mBuyMainBackColor);

            mEdittextShop = (AutoCompleteTextView) mDialog.findViewById(R.id.EditTextShop);
            mEdittextShop.setText(mBuy.getTitle());

            mEditTextContent = (EditText) mDialog.findViewById(R.id.EditTextContent);
            mEditTextContent.setText(mBuy.getContent());

            /* mEdittextShop AutoComplete */
            List<Buy> rows = mBuyDao.listTitleGroup(null);
            List<String> buys = new ArrayList<String>();

            for (Buy row: rows){
                buys.add(row.getTitle());

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(BuyActivity.this,
                    android.R.layout.simple_dropdown_item_1line, buys);
            mEdittextShop.setAdapter(adapter);

            // Buttonを取得
            Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
            Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

            // OK and cancel both act on mDialog, which this method has just set to the shop
            // dialog.
            btnOk.setOnClickListener(okDialogClickListener);
            btnCancel.setOnClickListener(cancelDialogClickListener);

            mDialog.show();
        }

    };

    private OnClickListener okDialogClickListener = new OnClickListener(){
        public void onClick(View v) {

            // Saves the edited title and content together, then shows the saved title on the shop
            // button.
            mBuy.setTitle(mEdittextShop.getText().toString());
            mBuy.setContent(mEditTextContent.getText().toString());
            // データベースへの保存
            mBuy = mBuyDao.save(mBuy);

            mBtnShop.setText(mBuy.getTitle());
            mDialog.dismiss();

        }

    };

}
