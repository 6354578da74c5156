/*
 * Empty class; an instance carries no data, so only its type distinguishes it.
 */
package quanedor.xinweitech.cn.chorus.model;

public class MusicLibFreshEvent {
}
