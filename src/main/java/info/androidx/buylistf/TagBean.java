/*
 * Holds two boolean flags, both false after construction or a call to ini().
 */
package info.androidx.buylistf;

public class TagBean {
	private boolean calen;
	private boolean todocalen;

	public TagBean(){
		ini();
	}

	public void ini(){
		calen = false;
		todocalen = false;
	}
	public boolean isCalen() {
		return calen;
	}
	public void setCalen(boolean calen) {
		this.calen = calen;
	}
	public boolean isTodocalen() {
		return todocalen;
	}
	public void setTodocalen(boolean todocalen) {
		this.todocalen = todocalen;
	}
}
