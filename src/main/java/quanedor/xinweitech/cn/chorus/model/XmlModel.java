/*
 * Holds a top and bot integer pair, stored per entry in XmlJsonModel's meter map.
 */
package quanedor.xinweitech.cn.chorus.model;

public class XmlModel {
  public int top;
  public int bot;
}
