/*
 * Public-field holder for isMan, vce, and an integer and a float tempo.
 */
package quanedor.xinweitech.cn.chorus.model;

public class AnimSetting {
    public int isMan;
    public String vce;
    public int tempo;
    public float ftempo;
}
