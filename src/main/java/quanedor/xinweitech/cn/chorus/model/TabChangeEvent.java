/*
 * Has no fields, so an instance signals by its type alone.
 */
package quanedor.xinweitech.cn.chorus.model;

public class TabChangeEvent {

}
