/*
 * Plain holder for one message with its category and four status flags.
 */
package ma.tangierst.tudo.data;

public class MsgModel {
	public String msg=null;
	public String id=null;
	public String cat_name=null;
	public String  cat_id=null;
	public boolean isNew =false;
	public boolean isFav =false;
	public boolean isSeen =false;
	public boolean isTop =false;
}
