/*
 * Picture request: fromAlbum is set at construction, and filePath stays null until it is assigned.
 */
package quanedor.xinweitech.cn.chorus.model;

public class SelectPicture {
    public boolean fromAlbum;
    public String filePath;

    public SelectPicture(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }
}
