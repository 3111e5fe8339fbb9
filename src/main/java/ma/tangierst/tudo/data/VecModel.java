/*
 * Plain holder for one VEC row: id, title and ps.
 */
package ma.tangierst.tudo.data;

public class VecModel {
	public String id=null;
	public String title=null;
	public String ps=null;
}
