/*
 * Pairs a groupId with an int position, both public fields.
 */
package quanedor.xinweitech.cn.chorus.model;

public class Statusbar  {

    public String groupId;
    public int position;


}
