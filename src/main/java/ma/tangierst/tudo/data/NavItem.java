/*
 * One navigation entry with type, id, title, category and string counts.
 */
package ma.tangierst.tudo.data;

public class NavItem {
	
	public int navType=1;
	public String id=null;
	public String title=null;
	public CatModel cat=null;
	
	public String photos="0";
	public String new_msgs="0";
	
	public boolean is_new=false;

}
