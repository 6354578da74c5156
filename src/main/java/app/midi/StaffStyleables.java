/*
 * The attribute sets that the app's own views read from their layout attributes.
 */
package app.midi;

import quanedor.xinweitech.cn.chorus.R;

public class StaffStyleables {
    public static final int[] BorderTextView = R.styleable.BorderTextView;
    public static final int[] AutoLineUtil = R.styleable.AutoLineUtil;
    public static final int[] CustomToolBar = R.styleable.CustomToolBar;
    public static final int[] ArcView = R.styleable.ArcView;
}
