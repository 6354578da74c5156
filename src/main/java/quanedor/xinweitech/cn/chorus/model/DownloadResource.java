/*
 * Pairs a url with a filePath. Lombok @Data generates the accessors, equals and hashCode, and
 * toString is written by hand.
 */
package quanedor.xinweitech.cn.chorus.model;

import lombok.Data;

@Data
public class DownloadResource {
    private String url;
    private String filePath;

    @Override
    public String toString() {
        return "DownloadResource(" +
                "url=" + url + ", " +
                "filePath=" + filePath +
                ")";
    }
}
