/*
 * Acts as the Application entry point that Tinker loads, handing lifecycle work to
 * MusicApplicationLike, which is named by string, so a rename must update it.
 */
package quanedor.xinweitech.cn.chorus.base;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker 入口 Application，实际逻辑交给 MusicApplicationLike。
 */
public class MusicApplication extends TinkerApplication {

    public MusicApplication() {
        super(7,
            "quanedor.xinweitech.cn.chorus.base.MusicApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader"
                , false);
    }
}
