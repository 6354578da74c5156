/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package quanedor.xinweitech.cn.chorus.model;

public class MusicLibEvent {


}
