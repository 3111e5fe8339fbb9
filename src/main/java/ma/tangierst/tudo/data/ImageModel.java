/*
 * Holds one image record: ids, url, category and title, plus favourite, new, seen, top and loaded
 * flags.
 */
package ma.tangierst.tudo.data;

public class ImageModel {
    public String id          =null;
    public String url         =null;
    public String title       =null;
    public String cat_id      =null;
    public boolean is_fav     =false;
    public String image_id    =null;
    public boolean isNew      =false;
    public boolean isSeen     =false;
    public boolean isTop      =false;
    public int image_type     =0;
    public boolean is_loaded  =false;
}
