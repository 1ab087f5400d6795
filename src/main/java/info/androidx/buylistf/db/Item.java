/*
 * Serializable catalogue entry holding a name, an optional subname and, for grouped queries, how
 * many items share the name. rowid is null on a newly constructed Item.
 */
package info.androidx.buylistf.db;

import java.io.Serializable;

/***
 * itemデータ
 *
 */
public class Item implements Serializable {

	//id項目
	private Long rowid;

	/** 名前 */
	private String name;
	/** サブ名 */
	private String subname;
	/** 同じ名前の件数 (ItemDao.listItemGroup) */
	private int count;

	public Item() {
		name = "";
		subname = "";
	}
	/*** Getter/Setter */
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long l) {
		this.rowid = l;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSubname() {
		// A subname set to null reads back as "", so callers can compare and join it without null
		// checks.
		if (subname == null) { subname = ""; }
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
