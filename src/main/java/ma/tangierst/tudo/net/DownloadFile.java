/*
 * Holds the version number logged and the URL fetched by downloadMessageFile.
 */
package ma.tangierst.tudo.net;

public class DownloadFile
{
	public int dbv=0;
	public String dbpath="";

}
