/*
 * Callback that hands a new title to an activity such as MessageActivity.
 */
package ma.tangierst.tudo;

public interface MainInter {
	public void onTitleChanged(String title);
}
