/*
 * Plain holder for one category: id, title, type, visibility flags and new-item count.
 */
package ma.tangierst.tudo.data;

public class CatModel {

	public String id			=null;
	public String title			=null;
	public boolean isVisiable	=false;

	public boolean isNew=false;
	
	public String catType="1";
	public boolean isVisible=true;
	
	public int newCount=0;
}
