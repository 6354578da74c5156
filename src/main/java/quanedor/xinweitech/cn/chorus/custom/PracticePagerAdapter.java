/*
 * Backs a three-page pager: each page's fragment is built by TabFragmentFactory from its position
 * and the stored fragment id, and its tab label is the entry of titles at the same index.
 */
package quanedor.xinweitech.cn.chorus.custom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PracticePagerAdapter extends FragmentPagerAdapter {
	String[] titles={"　　广场　　", "个人曲库", "历史记录"};
	int mFragmentId;

    public PracticePagerAdapter(FragmentManager fm, int fragmentId) {
        super(fm);
		mFragmentId = fragmentId;
    }

    @Override
    public Fragment getItem(int position) {
        return TabFragmentFactory.createTabFragment(position, mFragmentId);
    }

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// Must stay equal to the length of titles, or getPageTitle indexes past the array.
		return 3;
	}

}
