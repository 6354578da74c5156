/*
 * Turns a pager position into a new fragment: 0 gives squareFragment, 1 MusicLibraryFragment and 2
 * ApplyListFragment, each built through Fragment.instantiate with the application context and an
 * empty Bundle.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class TabFragmentFactory {

	/**
	 * 根据position来生成相应的整页Fragment
	 */
	public static Fragment createTabFragment(int position, int fragmentId) {
		Bundle bundle = new Bundle();
		// Any position outside 0–2 leaves this null, so the caller receives a null fragment.
		Fragment fragment = null;
        switch (position) {

			case 0:
				fragment = Fragment.instantiate(AppGlobals.appContext, squareFragment.class.getName(), bundle);
				break;
			case 1:
				fragment = Fragment.instantiate(AppGlobals.appContext, MusicLibraryFragment.class.getName(), bundle);
				break;
			case 2:
				fragment = Fragment.instantiate(AppGlobals.appContext, ApplyListFragment.class.getName(), bundle);
				break;

        }
        return fragment;
	}
}
