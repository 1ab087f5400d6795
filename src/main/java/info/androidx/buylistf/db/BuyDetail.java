/*
 * Holds one detail line of a buy: the parent buy's id in shopid, the item id, quantity, amount, a
 * check flag and weight, plus the table and column names BuyDetailDao stores them under. The
 * constructor calls ini, so ids start at 0, text fields start empty and checka starts at
 * Buy.YESNO_NO. hiduke and buyname are not stored in buydetail; BuyDetailDao fills them only from
 * its joined listItemShop query.
 */
package info.androidx.buylistf.db;

import java.io.Serializable;

/***
 * buy明細データ
 *
 */
public class BuyDetail implements Serializable {
    //id項目
    private Long rowid;
    /** 親id */
    private Long shopid;
    /** 名前 */
    private String name;
    /** 商品id */
    private Long itemid;
    /** 数量 */
    private int number;
    /** 金額 */
    private float amount;
    /** チェック */
    private String checka;
    /** 重量 */
    private float weight;
    /** 日時 */
    private String hiduke;
    /** 所属している親の名前*/
    private String buyname;

    /**
     * rowid is not reset and stays null on a new object, which makes BuyDetailDao.save insert
     * rather than update.
     */
    public void ini(){
        shopid	= 0L;
        name= "";
        itemid	= 0L;
        number	= 0;
        amount	= 0;
        checka = Buy.YESNO_NO;
        weight	= 0;
        hiduke = "";
        buyname = "";

    }
    /** テーブル定義 */
    public static final String TABLE_NAME = "buydetail";
    /** カラム名 */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ID_NAME = "buyid";  /* buyid */
    public static final String COLUMN_SHOPID = "shopid";
    public static final String COLUMN_SHOPID_NAME = "shopid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_NAME = "shopid";
    public static final String COLUMN_ITEMID = "itemid";
    public static final String COLUMN_ITEMID_NAME = "itemid";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_NUMBER_NAME = "number";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_AMOUNT_NAME = "amount";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_WEIGHT_NAME = "weight";

    public BuyDetail() {
        ini();
    }
    /*** Getter/Setter */
    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long l) {
        this.rowid = l;
    }
    public Long getShopid() {
        return shopid;
    }
    public void setShopid(Long l) {
        this.shopid = l;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Long getItemid() {
        return itemid;
    }
    public void setItemid(Long l) {
        this.itemid = l;
    }
    public int getNumber() {
        return number;
    }
    public void setNumber(int i) {
        this.number = i;
    }
    public float getAmount() {
        return amount;
    }
    public void setAmount(float f) {
        this.amount = f;
    }
    public String getChecka() {
        return checka;
    }
    public void setChecka(String s) {
        this.checka = s;
    }
    public float getWeight() {
        return weight;
    }
    public void setWeight(float f) {
        this.weight = f;
    }
    /**
     * Not written by BuyDetailDao.setValue; in listItemShop results it holds the parent buy's date
     * text.
     */
    public String getHiduke() {
        return hiduke;
    }
    public void setHiduke(String s) {
        this.hiduke = s;
    }
    /**
     * Filled only by listItemShop, with the parent buy's title.
     */
    public String getBuyName() {
        return buyname;
    }
    public void setBuyName(String s) {
        this.buyname = s;
    }
    @Override
    public String toString(){
        StringBuilder buf = new StringBuilder();
        /* 短い文字列に加工 */
        buf.append("" + this.getName());
        return buf.toString();
    }

}
