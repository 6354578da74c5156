/*
 * Hosts a tab bar above a pager whose pages come from PracticePagerAdapter, chosen by mFragmentId.
 * onCreateView inflates and binds the layout, then initViews sizes a status-bar spacer, links tabs
 * to pager and wires the help link. Two paths jump to the second tab: a one-shot static flag read
 * during view setup, and any TabChangeEvent delivered through EventBus.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.IndexWeexActivity;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.TabChangeEvent;
import quanedor.xinweitech.cn.chorus.ui.activity.SmartActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicCaseBaseFragment extends Fragment{
    /**
     * Passed to PracticePagerAdapter; a fragment made through the no-arg constructor, as Android
     * does when recreating fragments, keeps it at 0.
     */
    public int mFragmentId;

    @BindView(R.id.practice_tab_layout)
    public TabLayout mTypeLayout;
    @BindView(R.id.practice_tab_viwepager)
    public NoScrollViewPager mViewPager;
    @BindView(R.id.statusbar)
    public LinearLayout statusbar;
    @BindView(R.id.howtouse)
    public TextView howtouse;
    protected View contentView;

    public MusicCaseBaseFragment() {

    }

    @SuppressLint("ValidFragment")
    public MusicCaseBaseFragment(int mFragmentId){
        this.mFragmentId = mFragmentId;
    }

    private void initViews() {

        // The spacer takes AppGlobals.statusBarHeight so content starts below the system status
        // bar.
        ViewGroup.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppGlobals.statusBarHeight);
        statusbar.setLayoutParams(ps);
        PracticePagerAdapter practicePagerAdapter= new PracticePagerAdapter(getChildFragmentManager(),mFragmentId);
        mViewPager.setAdapter(practicePagerAdapter);
        mTypeLayout.setupWithViewPager(mViewPager);
        // Keeps up to three pages on each side of the current one alive instead of destroying them
        // on swipe.
        mViewPager.setOffscreenPageLimit(3);
        if(IndexWeexActivity.needSkip){
            // The flag is cleared before switching, so the jump to index 1 happens once and not on
            // every later view creation.
            IndexWeexActivity.needSkip = false;

            mViewPager.setCurrentItem(1);
        }
        howtouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppGlobals.appContext, SmartActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_musiccase, container, false);
        ButterKnife.bind(this, contentView);
        initViews();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Object object) {
        if (object instanceof TabChangeEvent) {
            mViewPager.setCurrentItem(1);
        }
    }
}
