/*
 * Builds a settings screen over SightSingPagerActivity with four collapsible sections: playback
 * speed, which parts the score shows, which part the user sings, and per-track playback volume
 * with instrument tone. Most state lives in public fields of the host activity, and this fragment
 * reads and writes those fields directly. Track volumes are also saved to the cached MIDI file
 * through MidiUtil, keyed by midPath. The order of calls is add(), then onCreateView, then
 * onViewCreated, which binds views and calls initView; initView builds every section and then
 * wires the section headers. When the user goes back, a SingSetUpToBack bean carrying the tone,
 * MIDI path and change flag is sent to the activity before the fragment is removed.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import common.CollectionUtils;

import app.util.ActivityStack;
import app.util.AppPrefs;
import app.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.adapter.RadioRecycleAdapter;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseFragment;
import quanedor.xinweitech.cn.chorus.model.CustomRadio;
import quanedor.xinweitech.cn.chorus.model.SingSetUpToBack;
import quanedor.xinweitech.cn.chorus.model.VoiceVolumesModel;
import quanedor.xinweitech.cn.chorus.model.VolumesInfo;
import quanedor.xinweitech.cn.chorus.model.response.WorkDetailResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.SightSingPagerActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.utils.MediaFileUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

import midi.MidiUtil;

/**
 * Implements OnTouchListener only so the root view can consume every touch; see onTouch and
 * onViewCreated.
 */
public class SingSetUpFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Serves both as the tag used to look up an existing instance in add() and as the tag the
     * fragment is added under.
     */
    static final String TAG = "singsetup";
    /**
     * Tone codes that chooseNum can hold. TONE_PIANO being zero also means no saved tone in
     * initToneChoose, which then checks the piano radio.
     */
    public static final int TONE_PIANO = 0;
    public static final int TONE_OST1 = 100;
    public static final int TONE_OST2 = 200;
    public static final int TONE_CLARINET = 72;
    public static final int TONE_TRUMPET = 57;
    /**
     * Copied from the "misaExample" argument in initArgs.
     */
    public int mFreeExample;

    @BindView(R.id.singsetup_voice_tv)
    TextView mSingSetupVoiceTv;
    @BindView(R.id.singsetup_voice_sex_img)
    ImageView mSingSetupVoiceSexImg;
    @BindView(R.id.sing_puzi_img)
    ImageView mSightPuZiImg;
    @BindView(R.id.sing_puzi_divider)
    View mSightPuZiDivider;
    @BindView(R.id.play_setup_value)
    public TextView play_setup_value;
    @BindView(R.id.play_setup_titletool)
    public RelativeLayout playTitle;
    @BindView(R.id.play_setup_include)
    public View play_setup_include;
    @BindView(R.id.play_part)
    public LinearLayout partParent;

    /**
     * Radio group for the playback tone. Its listener maps each checked radio to one of the TONE_
     * constants in chooseNum.
     */
    @BindView(R.id.audition_group)
    public RadioGroup mPlayToneGroup;

    //聲部選擇按鈕
    @BindView(R.id.choose_part)
    public RadioGroup parent;

    @BindView(R.id.sing_tip_group)
    public RadioGroup mSingTipGroup;

    //性别选择
    @BindView(R.id.gendar_group)
    public RadioGroup mVoiceSexGroup;

    @BindView(R.id.sing_titletool)
    public RelativeLayout singTitle;

    @BindView(R.id.sing_tool_recycleview)
    public RecyclerView recyclerView;

    @BindView(R.id.sing_setup_include)
    public View sing_setup_include;

    @BindView(R.id.sing_puzi_titletool)
    public RelativeLayout sightPuTitle;

    @BindView(R.id.sing_puzi_include)
    public View sightPuInclude;

    @BindView(R.id.sing_puzi_layout)
    public RelativeLayout puLayout;

    @BindView(R.id.sing_puzi_value)
    public TextView sightPuValue;

    @BindView(R.id.speed_titletool)
    public RelativeLayout speedTitle;

    @BindView(R.id.speed_include)
    public View speed_include;

    @BindView(R.id.speed_note)
    public ImageView speedNote;

    @BindView(R.id.sing_master_value)
    public TextView speedValue;

    @BindView(R.id.speed_seek_component)
    public RangeSeekBar speedSeek;

    /**
     * The two extra tone radios stay hidden unless tonesMap has at least one entry (radioOst1) or
     * two entries (radioOst2); see initToneChoose.
     */
    @BindView(R.id.radio_ost2)
    public RadioButton radioOst2;

    @BindView(R.id.radio_ost)
    public RadioButton radioOst1;

    @BindView(R.id.member_vip1)
    public ImageView memberVip1;

    @BindView(R.id.member_vip2)
    public ImageView memberVip2;

    /**
     * Looked up by hand in onViewCreated rather than bound, because it sits inside the
     * TitleToolBar include.
     */
    Button backBtn;
    /**
     * True only on the first onCreateView, before mRootLayout has been inflated.
     */
    boolean mIsFirstLoad = true;
    /**
     * The four section bodies in the order speed, score parts, sing part, playback. resetShow
     * toggles the parent of each one.
     */
    View[] viewList;
    LayoutInflater mInflater;
    public int mFragmentId;
    /**
     * Kept across view recreation, so the same inflated tree is returned again by onCreateView.
     */
    LinearLayout mRootLayout;

    /**
     * Set in initView from getActivity(). Every init method depends on it, so none of them may run
     * before initView.
     */
    SightSingPagerActivity sightSingPagerActivity;

    /**
     * Local cache file name derived from the work's mid_url. Every MidiUtil volume load, save or
     * level change is keyed by this path.
     */
    String midPath;

    /**
     * Last integer value reported by the speed slider while dragging. It is committed to the
     * activity only in the slider's c callback.
     */
    int mySpeedValue;
    /**
     * Horizontal gap in pixels between grid items, used by both the score-part grid and its row
     * count calculation.
     */
    int spaceWidth = AppUtils.dpToPx(10);

    /*
    标志值，修改响应数据之前 判断是否有修改过
     */
    private boolean mModifySingPu = false;// 是否修改过谱子显示的声部数据
    private boolean mModifyPlay = false;// 是否修改过播放的数据

    //判断是否有修改过声部
    boolean isChangeSetUp = false;

    //返回的音色
    public int chooseNum = 0;


    /**
     * Shows this fragment in the top activity under TAG, reusing an instance that is already
     * attached if there is one.
     */
    public static void add(int fragment_id, int misaExample) {
        // These arguments reach the fragment only when a new instance is created below; a reused
        // fragment keeps the arguments it was created with.
        Bundle args = new Bundle();
        args.putInt("fragment_id", fragment_id);
        args.putInt("misaExample", misaExample);
        // If the activity stack is empty, nothing is added.
        BaseActivity activity = (BaseActivity) ActivityStack.getTopActivity();
        if (activity != null) {
            Fragment fragment = activity.getFragmentByTag(TAG);
            if (fragment == null) {
                fragment = Fragment.instantiate(AppGlobals.appContext, SingSetUpFragment.class.getName(), args);
            }
            activity.add(fragment_id, fragment, TAG);
        }
    }

    /**
     * Returns the given list, or if it is null or empty loads the volumes from the MIDI file and
     * stores them on the activity. Because the list is cached there, later callers share the same
     * VolumesInfo objects, and changes to one entry are seen everywhere.
     */
    private List<VolumesInfo> getVolumes(List<VolumesInfo> volumes) {
        if (CollectionUtils.isEmpty(volumes)) {
            sightSingPagerActivity.volumes = MidiUtil.loadVolumes(midPath);
            volumes = sightSingPagerActivity.volumes;
        }
        return volumes;
    }

    /**
     * 初始化播放声部
     * 还原播放数据
     */
    private void initPlay(final List<WorkDetailResponse.VoicePart> voicePartList) {
        //移除所有view，重新生成并根据获取的数据 还原播放状态
        partParent.removeAllViews();
        // Expects mworkDetailResponse and its data to be non-null; initView only calls this after
        // checking both.
        WorkDetailResponse workDetailResponse = sightSingPagerActivity.mworkDetailResponse;
        WorkDetailResponse.WorkDetail workDetailData = workDetailResponse.data;
        // Codes of the parts marked as interrupt parts for this mode. These are shown as fixed,
        // non-adjustable tracks further down.
        final List<String> interruptVoiceCodeList = new ArrayList<>();
        VolumesInfo volumesInfo;
        // The list is filled only when model_detail exists and is_add_interrupt is 1; otherwise it
        // stays empty and no part matches it.
        if (workDetailData.model_detail != null && workDetailData.model_detail.is_add_interrupt == 1) {
            int itemSize1 = workDetailData.model_detail.interrupt_voice_part_items.size();
            for (int m = 0; m < itemSize1; m++) {
                interruptVoiceCodeList.add(workDetailData.model_detail.interrupt_voice_part_items.get(m).code);
            }
        }
        //获取所有声部的音量
        final List<VolumesInfo> volumes = getVolumes(sightSingPagerActivity.volumes);
        // Shadows the mInflater field with an inflater from the current activity.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // One row per voice part. Row i is paired with volumes.get(i), so the volume list must
        // follow the same order as voicePartList.
        int size = voicePartList.size();
        for (int i = 0; i < size; i++) {
            View view;
            //获得所有声部数据
            WorkDetailResponse.VoicePart voicePart = voicePartList.get(i);
            boolean isEnable;
            CheckBox openOrClose;
            TextView tvContral;
            RangeSeekBar seekBar;
            TextView tvDesc;
            TextView tvVolume;
            TextView currentId;

            //获取声部的code
            String code = voicePart.voice_part_item.code;
            // With another tone active, the stored VoiceVolumesModel value for this code is
            // converted and written into the shared VolumesInfo at index i before the row is
            // built.
            if (sightSingPagerActivity.isOtherTone()) {
                final VoiceVolumesModel voiceVolumesModel = sightSingPagerActivity.voiceVolumesMap.get(code);
                if (voiceVolumesModel != null) {

                    // No bounds check here, unlike the play_spec branch; volumes must have at
                    // least as many entries as voicePartList.
                    volumesInfo = volumes.get(i);
                    int volume = MidiUtil.toVolume(voiceVolumesModel.getValue());
                    volumesInfo.setVolume(volume);
                }
            }

            //模式名称
            final String modeName = SightSingPagerActivity.modeMap.get(workDetailData.model);

            // In free practise, or when the model is 0, every track is adjustable and uses its
            // saved volume.
            if (sightSingPagerActivity.misaExample == sightSingPagerActivity.freePractise || workDetailData.model == 0) {
                view = mInflater.inflate(R.layout.playvoicepart_item, null);

                tvContral = (TextView) view.findViewById(R.id.contral_panel);
                // 进度条
                seekBar = (RangeSeekBar) view.findViewById(R.id.contraltoseek);
                openOrClose = (CheckBox) view.findViewById(R.id.contralto_openorclose);
                tvDesc = (TextView) view.findViewById(R.id.contralto_desc);
                tvVolume = (TextView) view.findViewById(R.id.volume_contralto);
                currentId = (TextView) view.findViewById(R.id.currentflag);

                //是否是别的音色
                VoiceVolumesModel voiceVolumesModel = sightSingPagerActivity.voiceVolumesMap.get(code);
                int volume;
                // Prefers the per-code volume model when another tone is active and a model
                // exists; otherwise it uses the MIDI volume at the same index.
                if (sightSingPagerActivity.isOtherTone() && voiceVolumesModel != null) {
                    volume = MidiUtil.toVolume(voiceVolumesModel.value);
                    sightSingPagerActivity.setSeekBar(seekBar, volume, openOrClose, tvDesc);
                } else {
                    volume = volumes.get(i).volume;
                    sightSingPagerActivity.setSeekBar(seekBar, volume, openOrClose, tvDesc);
                }

                isEnable = true;
            } else {
                //播放页面的显示
                if (workDetailData.model_detail.is_play_spec == 1 && voicePart.voice_part_item.code.equals(workDetailData.group_item.code)) {
                    // Outside free practise, a part is adjustable only if it is the group's own
                    // part when is_play_spec is 1, or an accompaniment track when
                    // is_play_accompaniment is 1.
                    view = mInflater.inflate(R.layout.playvoicepart_item, null);
                    tvContral = (TextView) view.findViewById(R.id.contral_panel);
                    // 进度条
                    seekBar = (RangeSeekBar) view.findViewById(R.id.contraltoseek);
                    openOrClose = (CheckBox) view.findViewById(R.id.contralto_openorclose);
                    tvDesc = (TextView) view.findViewById(R.id.contralto_desc);
                    tvVolume = (TextView) view.findViewById(R.id.volume_contralto);
                    currentId = (TextView) view.findViewById(R.id.currentflag);


                    int volume;
                    // Falls back to 100 when the volume list is shorter than the part list or has
                    // a null entry at this index.
                    if (i < volumes.size() && volumes.get(i) != null) {
                        volume = volumes.get(i).volume;
                    } else {
                        volume = 100;
                    }
                    sightSingPagerActivity.setSeekBar(seekBar, volume, openOrClose, tvDesc);
                    isEnable = true;
                } else if (workDetailData.model_detail.is_play_accompaniment == 1 && (voicePart.voice_part_item.code.equals(sightSingPagerActivity.bzCode) || voicePart.voice_part_item.code.equals(sightSingPagerActivity.jzCode))) {
                    view = mInflater.inflate(R.layout.playvoicepart_item, null);
                    tvContral = (TextView) view.findViewById(R.id.contral_panel);
                    // 进度条
                    seekBar = (RangeSeekBar) view.findViewById(R.id.contraltoseek);
                    openOrClose = (CheckBox) view.findViewById(R.id.contralto_openorclose);
                    tvDesc = (TextView) view.findViewById(R.id.contralto_desc);
                    tvVolume = (TextView) view.findViewById(R.id.volume_contralto);
                    currentId = (TextView) view.findViewById(R.id.currentflag);


                    // With no saved volume, the slider is left in its default state instead of
                    // being set to a fallback value.
                    if (i < volumes.size() && volumes.get(i) != null) {
                        sightSingPagerActivity.setSeekBar(seekBar, volumes.get(i).volume, openOrClose, tvDesc);
                    }
                    isEnable = true;
                } else if (workDetailData.model_detail.is_add_interrupt == 1 && interruptVoiceCodeList.indexOf(voicePart.voice_part_item.code) != -1) {
                    view = mInflater.inflate(R.layout.playvoicepart_item_noenable, null);
                    tvContral = (TextView) view.findViewById(R.id.contral_panel);
                    // 进度条
                    seekBar = (RangeSeekBar) view.findViewById(R.id.contraltoseek);
                    openOrClose = (CheckBox) view.findViewById(R.id.contralto_openorclose);
                    tvDesc = (TextView) view.findViewById(R.id.contralto_desc);
                    tvVolume = (TextView) view.findViewById(R.id.volume_contralto);
                    currentId = (TextView) view.findViewById(R.id.currentflag);

                    // A fixed 100 is passed to setSeekBar whatever the stored volume is.
                    sightSingPagerActivity.setSeekBar(seekBar, 100, openOrClose, tvDesc);
                    isEnable = false;
                } else {
                    // Any remaining part in this mode is shown disabled at 0.
                    view = mInflater.inflate(R.layout.playvoicepart_item_noenable, null);
                    tvContral = (TextView) view.findViewById(R.id.contral_panel);
                    // 进度条
                    seekBar = (RangeSeekBar) view.findViewById(R.id.contraltoseek);
                    openOrClose = (CheckBox) view.findViewById(R.id.contralto_openorclose);
                    tvDesc = (TextView) view.findViewById(R.id.contralto_desc);
                    tvVolume = (TextView) view.findViewById(R.id.volume_contralto);
                    currentId = (TextView) view.findViewById(R.id.currentflag);

                    sightSingPagerActivity.setSeekBar(seekBar, 0, openOrClose, tvDesc);
                    isEnable = false;
                }
            }

            // Uses the part's display text as the row label.
            tvVolume.setText(voicePart.voice_part_item.text);
            RelativeLayout.LayoutParams partParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a 15dp top margin, so the first row sits flush against
            // the section top.
            if (i > 0) {
                partParams.setMargins(0, AppUtils.dpToPx(15), 0, 0);
                view.setLayoutParams(partParams);
            }

            //拖动后的进度值
            final float[] rangeValue = {0};
            // For a locked track the checkbox is disabled, and a tap on the panel shows a toast
            // that names the current mode.
            if (!isEnable) {
                openOrClose.setEnabled(false);
                tvContral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.showToastText(String.format("%s模式下不允许调整该音轨", modeName));

                    }
                });
            }

            // Effectively-final copies so the listeners below can capture this row's widgets and
            // index. rangeValue is a one-element array for the same reason, because the range
            // listener has to write to it.
            final CheckBox checkBox = openOrClose;
            final RangeSeekBar seekBar1 = seekBar;
            final int positon = i;
            final TextView desc = tvDesc;

            // Toggling the checkbox applies level 2 when checked and level 1 when unchecked, then
            // updates the slider and its description to match.
            final CompoundButton.OnCheckedChangeListener openOrCloseListener = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isChangeSetUp is raised only when another tone is active; with the default
                    // tone it stays as it was.
                    if (sightSingPagerActivity.isOtherTone()) {
                        isChangeSetUp = true;
                    }
                    if (isChecked) {
                        // Playback is reset before the level changes, so the new volume takes
                        // effect from a fresh start.
                        sightSingPagerActivity.resetMidPlay();
                        VolumesInfo volumesInfo = volumes.get(positon);
                        MidiUtil.applyVolume(midPath, volumesInfo, 2);
                        sightSingPagerActivity.setSeekBarAndDesc(desc, seekBar1, 1, 2);
                    } else {
                        sightSingPagerActivity.resetMidPlay();
                        VolumesInfo volumesInfo = volumes.get(positon);
                        MidiUtil.applyVolume(midPath, volumesInfo, 1);
                        sightSingPagerActivity.setSeekBarAndDesc(desc, seekBar1, 0, 1);
                    }
                }
            };


            // 声音的进度条
            final boolean isEnableF = isEnable;
            // Slider listener: it tracks the value while dragging and commits it in c.
            seekBar1.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Only records the latest left value; nothing is applied until c runs.
                    rangeValue[0] = leftValue;
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // For a locked track the body of b disables the slider, shows the mode toast
                    // and re-enables it 1000 ms later through mHandler.
                    if (!isEnableF) {
                        seekBar1.setEnabled(false);
                        AppGlobals.showToastText(String.format("%s模式下不允许调整该音轨", modeName));

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                seekBar1.setEnabled(true);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    // The body of c applies the value only when it is exactly 1, 2, 3 or 4. Any
                    // other float, for example 2.5, leaves volume and checkbox unchanged.
                    if (rangeValue[0] == 1f || rangeValue[0] == 2f || rangeValue[0] == 3f || rangeValue[0] == 4f) {
                        if (sightSingPagerActivity.isOtherTone()) {
                            isChangeSetUp = true;
                        }
                        // The checkbox listener is detached while setVolumeAndCheckBox updates the
                        // checkbox. Without this, a change in check state would fire
                        // openOrCloseListener and overwrite the level just chosen with 1 or 2.
                        checkBox.setOnCheckedChangeListener(null);
                        sightSingPagerActivity.resetMidPlay();
                        VolumesInfo volumesInfo = volumes.get(positon);
                        // For example, releasing at 3 passes level 3 to MidiUtil. The VolumesInfo
                        // read back just after is expected to hold the resulting volume.
                        MidiUtil.applyVolume(midPath, volumesInfo, (int) rangeValue[0]);

                        int volume = volumesInfo.getVolume();
                        sightSingPagerActivity.setVolumeAndCheckBox(volume, checkBox, desc);
                        // In free practise, a level change also sets the activity's mStartStick
                        // back to 0.
                        if (sightSingPagerActivity.misaExample == sightSingPagerActivity.freePractise) {
                            sightSingPagerActivity.mStartStick = 0;
                        }
                        // The same listener instance is reattached, so later taps behave as
                        // before.
                        checkBox.setOnCheckedChangeListener(openOrCloseListener);
                    }
                }
            });
            // Attached only after setSeekBar has set the initial state, so building the row does
            // not change any volume.
            checkBox.setOnCheckedChangeListener(openOrCloseListener);


            // Shows the current-part marker only on the row whose code matches
            // mCurrentVoicePartCode.
            if (voicePart.voice_part_item.code.equals(sightSingPagerActivity.mCurrentVoicePartCode)) {
                //当前演唱声部默认显示
                currentId.setVisibility(View.VISIBLE);
            }
            // Rows are appended in voicePartList order; partParent was cleared at the top, so a
            // rebuild does not duplicate rows.
            partParent.addView(view);
        }
    }

    /**
     * 初始化谱子显示范围
     */
    private void initSignPuView(final List<String> showVoicePartList, List<WorkDetailResponse.VoicePart> voicePartList) {
        // Staff/numbered-notation switch row inside the score section.
        final RelativeLayout il_puzi_switch = (RelativeLayout) sightPuInclude.findViewById(R.id.il_puzi_switch);

        //是否是多模式（多模式分五线谱和简谱），决定是否显示五线谱和简谱之间的切换按钮
        if (sightSingPagerActivity.mIsStaffChange == 1) {
            // Visible only when mIsStaffChange is 1; otherwise the switch, its icon, the divider
            // and the type label are all hidden.
            il_puzi_switch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            il_puzi_switch.setPadding(0, AppUtils.dpToPx(16), 0, AppUtils.dpToPx(10));
            il_puzi_switch.setBackgroundResource(R.color.white);

            il_puzi_switch.setVisibility(View.VISIBLE);
            Switch sw = (Switch) il_puzi_switch.findViewById(R.id.sw);
            // Switch unchecked means staff notation (wuxianpu), checked means numbered notation
            // (jianpu). The header icon follows the same choice.
            if (sightSingPagerActivity.mstaffType == sightSingPagerActivity.wuxianpu) {
                sw.setChecked(false);
                mSightPuZiImg.setImageResource(R.drawable.chorus_wx);
            } else {
                sw.setChecked(true);
                mSightPuZiImg.setImageResource(R.drawable.chorus_jp);
            }

            final TextView wuxianpu = (TextView) sightPuInclude.findViewById(R.id.staff_wu);
            final TextView jianpu = (TextView) sightPuInclude.findViewById(R.id.staff_jian);
            sightSingPagerActivity.setPuziSwitchColor(wuxianpu, jianpu, sightSingPagerActivity.mstaffType);
            // A toggle writes currStaffType only and leaves mstaffType unchanged; the labels and
            // the icon are recoloured from the new value.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        sightSingPagerActivity.currStaffType = sightSingPagerActivity.jianpu;
                    } else {
                        sightSingPagerActivity.currStaffType = sightSingPagerActivity.wuxianpu;
                    }

                    sightSingPagerActivity.setPuziSwitchColor(wuxianpu, jianpu, sightSingPagerActivity.currStaffType);
                    if (sightSingPagerActivity.currStaffType == sightSingPagerActivity.wuxianpu) {
                        mSightPuZiImg.setImageResource(R.drawable.chorus_wx);
                    } else {
                        mSightPuZiImg.setImageResource(R.drawable.chorus_jp);
                    }

                }
            });
        } else {
            mSightPuZiImg.setVisibility(View.GONE);
            mSightPuZiDivider.setVisibility(View.GONE);
            sightPuInclude.findViewById(R.id.puzi_type).setVisibility(View.GONE);
            il_puzi_switch.setVisibility(View.GONE);
        }


        // Summary text: for each shown code, the first two characters of its part text, joined
        // with "/". For example, shown parts with texts "女高音" and "女低音" give "女高/女低".
        final Map<String, WorkDetailResponse.VoicePart> voicePartDataMap = sightSingPagerActivity.voicePartMap;
        // Every shown code must be in voicePartMap, and each part text needs at least two
        // characters, or substring throws.
        String text = showVoicePartList.stream().map(key -> voicePartDataMap.get(key).voice_part_item.text.substring(0, 2)).collect(Collectors.joining("/"));
        sightPuValue.setText(text);
        // Cleared before the grid is rebuilt, so reopening the section after mModifySingPu was set
        // does not stack duplicate checkboxes.
        puLayout.removeAllViews();
        final int gap = AppUtils.dpToPx(10);
        // Deferred with post because the title width is only measured after layout; before that it
        // would be 0.
        sightPuTitle.post(new Runnable() {
            @Override
            public void run() {
                int width = sightPuTitle.getMeasuredWidth();
                int itemWidth = AppUtils.dpToPx(90);
                // rowNum is the number of 90dp items that fit per row, as computed by the activity
                // from the width, item size and spacing.
                final int rowNum = sightSingPagerActivity.getRowNum(width, itemWidth, spaceWidth);

                int size = voicePartList.size();
                int index = 0;
                for (int i = 0; i < size; i++) {
                    final WorkDetailResponse.VoicePart voicePart = voicePartList.get(i);

                    // Accompaniment parts are left out of the grid: jzCode by exact match, bzCode
                    // by substring match.
                    if (voicePart.voice_part_item.code.equals(sightSingPagerActivity.jzCode) || voicePart.voice_part_item.code.contains(sightSingPagerActivity.bzCode)) {
                        continue;
                    } else {
                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        CheckBox checkBox = (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.check_orange_iteml, null);
                        checkBox.setText(voicePart.voice_part_item.text);
                        // Pre-checked before the listener is attached, so the initial state does
                        // not change showVoicePartList.
                        if (showVoicePartList.contains(voicePart.voice_part_item.code)) {
                            checkBox.setChecked(true);
                        }
                        // Grid position comes from index, which counts only the items added. For
                        // example, with rowNum 3, index 4 gives row 1, column 1.
                        int row = index / rowNum;
                        int column = index % rowNum;
                        int top = 0;
                        int left = 0;
                        if (row != 0) {
                            top = gap;
                            // Anchors below the item one row up. That item has index
                            // index - rowNum and therefore id index - rowNum + 1; for index 4 and
                            // rowNum 3 this is id 2.
                            layoutParams.addRule(RelativeLayout.BELOW, index - rowNum + 1);
                        }

                        if (column != 0) {
                            left = spaceWidth;
                            // Anchors right of the previous item, index - 1, whose id is index.
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, index);
                        }

                        layoutParams.setMargins(left, top, 0, 0);
                        // Ids start at 1, so an anchor id is never 0, which RelativeLayout treats
                        // as no rule.
                        checkBox.setId(index + 1);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Toggling a part that contains bzCode also sets isShowAc to 1 or
                                // 0. The same list object is shared with the activity through
                                // mCurrentShowVoicePartList.
                                if (isChecked) {
                                    if (voicePart.voice_part_item.code.contains(sightSingPagerActivity.bzCode)) {
                                        sightSingPagerActivity.isShowAc = 1;
                                    }
                                    //设置界面谱子显示的列表；选择了一个新的item
                                    showVoicePartList.add(voicePart.voice_part_item.code);
                                } else {
                                    if (voicePart.voice_part_item.code.contains(sightSingPagerActivity.bzCode)) {
                                        sightSingPagerActivity.isShowAc = 0;
                                    }
                                    //取消一个已经被选中的item
                                    if (sightSingPagerActivity.mCurrentVoicePartCode.equals(voicePart.voice_part_item.code)) {
                                        AppGlobals.showToastText("演唱声部不可屏蔽");
                                        checkBox.setChecked(true);
                                    } else {
                                        showVoicePartList.remove(voicePart.voice_part_item.code);
                                    }
                                }

                                // Rebuilds the shown list in voicePartList order. This removes
                                // duplicates from repeated adds and keeps the summary text in
                                // score order.
                                List<WorkDetailResponse.VoicePart> selectList = voicePartList.stream().filter(part -> showVoicePartList.contains(part.voice_part_item.code)).collect(Collectors.toList());
                                String text = selectList.stream().map(part -> voicePartDataMap.get(part.voice_part_item.code).voice_part_item.text.substring(0, 2)).collect(Collectors.joining("/"));
                                sightPuValue.setText(text);
                                // The list is cleared and refilled in place rather than replaced,
                                // because the activity and the other closures hold this same list
                                // object.
                                showVoicePartList.clear();
                                showVoicePartList.addAll(selectList.stream().map(part -> part.voice_part_item.code).collect(Collectors.toList()));
                            }
                        });
                        puLayout.addView(checkBox, layoutParams);
                        index++;
                    }
                }
            }
        });
    }

    /**
     *
     * @param showVoicePartList 展示的声部
     * @param voicePartList 所有的声部
     */
    private void initSignView(final List<String> showVoicePartList, List<WorkDetailResponse.VoicePart> voicePartList) {
        // Clears old children before a new adapter is set.
        recyclerView.removeAllViews();
        // The same accompaniment filter as the score grid. Radios keep voicePartList order with
        // those parts removed.
        List<CustomRadio> radios = voicePartList.stream().filter(voicePart -> !voicePart.voice_part_item.code.contains(sightSingPagerActivity.bzCode) && !voicePart.voice_part_item.code.equals(sightSingPagerActivity.jzCode)).map(part -> {
            CustomRadio customRadio = new CustomRadio();
            customRadio.setKey(part.voice_part_item.code);
            customRadio.setText(part.voice_part_item.text);
            // The current part is found by voice_part_flag, not by code.
            if (part.voice_part_flag.equals(sightSingPagerActivity.mCurrentVoicePartFlag)) {
                customRadio.setChecked(true);
                mSingSetupVoiceTv.setText(part.voice_part_item.text);
                // Outside free practise, the current part's radio is disabled and every other
                // radio is not clickable and shows a tip, so the sung part cannot change.
                if (sightSingPagerActivity.misaExample != sightSingPagerActivity.freePractise) {
                    customRadio.setEnabled(false);
                }
            } else {
                customRadio.setChecked(false);
                if (sightSingPagerActivity.misaExample != sightSingPagerActivity.freePractise) {
                    customRadio.setClickable(false);
                    customRadio.setNoClickableTipMsg(AppGlobals.getStringRes(R.string.work_modify_voice_part_text));
                }
            }
            return customRadio;
        }).collect(Collectors.toList());

        RadioRecycleAdapter adapter = new RadioRecycleAdapter(getContext(), radios);

        // Selecting a radio makes its code the sung part and resets related state in the activity.
        adapter.setOnItemClickListener((radio, position) -> {
            String currentCode = sightSingPagerActivity.mCurrentVoicePartCode;
            // Both flags are set on any click, even on the part already selected, so the score and
            // playback sections are rebuilt the next time they are opened.
            mModifySingPu = true;
            mModifyPlay = true;

            String code = (String) radio.getKey();
            // Nothing else happens when the same code is clicked again.
            if (!currentCode.equals(code)) {
                sightSingPagerActivity.mCurrentVoicePartCode = code;
                WorkDetailResponse.VoicePart voicePart = sightSingPagerActivity.voicePartMap.get(code);
                // After a switch, the score shows only the new sung part.
                showVoicePartList.clear();
                showVoicePartList.add(code);
                //演唱声部
                sightSingPagerActivity.mCurrentVoicePartFlag = voicePart.voice_part_flag;

                sightSingPagerActivity.showVoicePartFlagJoin = voicePart.voice_part_flag;

                // The record image is enabled only when the new part's choir_tsg_id equals
                // currSignTsgId.
                sightSingPagerActivity.mchoir_tsg_id = voicePart.choir_tsg_id;
                sightSingPagerActivity.getNoteDurList();
                if (sightSingPagerActivity.mchoir_tsg_id != sightSingPagerActivity.currSignTsgId) {
                    sightSingPagerActivity.setRecordImg(false);

                } else {
                    sightSingPagerActivity.setRecordImg(true);
                }
                sightPuValue.setText(voicePart.voice_part_item.text);
                mSingSetupVoiceTv.setText(voicePart.voice_part_item.text);
                // Playback is reset and the first-note data is reloaded for the new part.
                sightSingPagerActivity.resetMidPlay();
                sightSingPagerActivity.getFristNoteMid();
                // Track volumes are reset through the per-code volume models when another tone is
                // active, or in the MIDI file otherwise.
                if (sightSingPagerActivity.isOtherTone()) {
                    resetVoiceVolumesModel(radios, code);
                } else {
                    resetSingVoicePlay(radios, code);

                }
                AppGlobals.showCenteredToast("切换演唱声部会重置音轨和乐谱显示");
            }

        });

        // Deferred until layout so the grid's column count can use the measured title width.
        singTitle.post(new Runnable() {
            @Override
            public void run() {

                int width = singTitle.getMeasuredWidth();
                int itemWidth = adapter.getWidth();
                int padding = adapter.getRightMargin();
                int rowNum = sightSingPagerActivity.getRowNum(width, itemWidth, padding);

                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), rowNum));
                recyclerView.setAdapter(adapter);

            }
        });

        //演唱小助手
        int type = AppPrefs.getSingTipType(getActivity());
        // Sing-helper preference: 0 checks the standard radio; any other value checks the
        // first-voice radio.
        if (type == 0) {
            mSingTipGroup.check(R.id.radio_standard);
        } else {
            mSingTipGroup.check(R.id.radio_fristvoice);
        }
        // Attached after the initial check, so only user changes persist 0 or 1.
        mSingTipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_standard:
                        AppPrefs.setSingTipType(getActivity(), 0);
                        break;
                    case R.id.radio_fristvoice:
                        AppPrefs.setSingTipType(getActivity(), 1);
                        break;
                }
            }
        });

        //性别选择
        String code = sightSingPagerActivity.getGlobalVoiceSex();
        // The stored voice-sex code selects the matching radio and header icon. If it matches no
        // known code, nothing is checked.
        if (sightSingPagerActivity.manCode.equals(code)) {
            mVoiceSexGroup.check(R.id.man);
            mSingSetupVoiceSexImg.setImageResource(R.drawable.singing_man_tip_click);
        } else if (sightSingPagerActivity.womanCode.equals(code)) {
            mVoiceSexGroup.check(R.id.woman);
            mSingSetupVoiceSexImg.setImageResource(R.drawable.singing_woman_tip_click);
        } else if (sightSingPagerActivity.childCode.equals(code)) {
            mVoiceSexGroup.check(R.id.child);
            mSingSetupVoiceSexImg.setImageResource(R.drawable.singing_children_tip_click);
        }

        //性别切换
        mVoiceSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //判断是否手动触发点击
                if (!group.findViewById(checkedId).isPressed()) {
                    // Ignores changes not caused by a press on the radio itself, so a check set
                    // from code does not persist anything.
                    return;
                }
                // Each branch sets the sex code, the activity's speak-button selector and this
                // screen's tip icon; the code is then saved to preferences.
                String voiceSex = null;
                int drawable = 0;
                int tipDrawable = 0;
                switch (checkedId) {
                    case R.id.man:
                        voiceSex = sightSingPagerActivity.manCode;
                        drawable = R.drawable.singing_mansing_selector;
                        tipDrawable = R.drawable.singing_man_tip_click;
                        break;
                    case R.id.woman:
                        voiceSex = sightSingPagerActivity.womanCode;
                        drawable = R.drawable.singing_womansing_selector;
                        tipDrawable = R.drawable.singing_woman_tip_click;
                        break;
                    case R.id.child:
                        voiceSex = sightSingPagerActivity.childCode;
                        drawable = R.drawable.singing_childsing_selector;
                        tipDrawable = R.drawable.singing_children_tip_click;
                        break;
                }
                sightSingPagerActivity.ibSpeak.setImageResource(drawable);
                mSingSetupVoiceSexImg.setImageResource(tipDrawable);
                //持久化
                AppPrefs.setVoiceSex(AppGlobals.appContext, voiceSex);
            }
        });
    }

    /**
     * 初始化速度view
     */
    private void initSpeedView() {
        // Makes sure the shared volume list is loaded before the play section is built. getVolumes
        // then finds it cached instead of reading the file again.
        if (sightSingPagerActivity.volumes.isEmpty()) {
            sightSingPagerActivity.volumes = MidiUtil.loadVolumes(midPath);
        }
        // When iscanchangespeed is 0, the slider is disabled but still shows the current speed.
        if (sightSingPagerActivity.iscanchangespeed == 0) {
            speedSeek.setEnabled(false);
        }
        //设置速度标志
        speedNote.setImageDrawable(getResources().getDrawable(MediaFileUtils.getNoteDrawable(sightSingPagerActivity.mspeedNote)));
        // The label shows speedMark truncated to an integer, for example 96.7 becomes "96".
        int speed = (int) sightSingPagerActivity.speedMark;
        speedValue.setText("" + speed);
        speedSeek.setProgress(sightSingPagerActivity.speedMark);
        // The "0" format makes the indicator show whole numbers only.
        speedSeek.setIndicatorTextDecimalFormat("0");
        final float noteValue = sightSingPagerActivity.mspeedNote;
        // Live drag updates only the indicator; tempo changes are applied in c.
        speedSeek.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                //定义为实时速度
                mySpeedValue = (int) leftValue;
                // The indicator follows the drag using the truncated integer value.
                speedSeek.setIndicatorText("" + mySpeedValue);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                speedSeek.setIndicatorText("" + mySpeedValue);
                // speedMark and mWebSpeed both take the released value, and the MIDI tempo and the
                // web animation tempo are then updated from it together with the note value.
                sightSingPagerActivity.speedMark = sightSingPagerActivity.mWebSpeed = mySpeedValue;
                sightSingPagerActivity.resetMidPlay();
                sightSingPagerActivity.setTempo(mySpeedValue, noteValue);
                sightSingPagerActivity.webAnimSetTempo(mySpeedValue, noteValue);
                sightSingPagerActivity.changeMidiSpeed();
                speedValue.setText("" + (int) mySpeedValue);
            }
        });
    }

    private void initToneChoose() {
        //加载每个声部的音色
        int i = 0;
        // Only the first two entries of tonesMap label the two extra tone radios; further entries
        // are ignored. Which entries come first depends on the map's iteration order.
        for (Map.Entry<String, List<WorkDetailResponse.Tones>> entry : sightSingPagerActivity.tonesMap.entrySet()) {
            if (i == 0) {
                //第一种音色
                radioOst1.setVisibility(View.VISIBLE);
                radioOst1.setText(entry.getKey());

            } else if (i == 1) {
                radioOst2.setVisibility(View.VISIBLE);
                radioOst2.setText(entry.getKey());

            }
            // For non-VIP users both member marks are shown once the map has at least one entry,
            // even if only one extra tone radio is visible.
            if (!sightSingPagerActivity.isVip) {
                //不是vip时显示会员标记
                memberVip1.setVisibility(View.VISIBLE);
                memberVip2.setVisibility(View.VISIBLE);
            }
            i++;
        }

        // The saved tone is stored per work, keyed by mchoir_ts_id as a string; chooseNum starts
        // from it.
        final int tonesNum = AppPrefs.getTonesNum(getActivity(), sightSingPagerActivity.mchoir_ts_id + "");
        chooseNum = tonesNum;
        // A saved value that matches none of the four constants leaves every radio in the group
        // unchecked.
        if (chooseNum != 0) {
            switch (chooseNum) {
                case TONE_CLARINET:
                    mPlayToneGroup.check(R.id.radio_clarinet);
                    break;
                case TONE_TRUMPET:
                    mPlayToneGroup.check(R.id.radio_trumpet);
                    break;
                case TONE_OST1:
                    mPlayToneGroup.check(R.id.radio_ost);
                    break;
                case TONE_OST2:
                    mPlayToneGroup.check(R.id.radio_ost2);
                    break;
            }
        } else {
            mPlayToneGroup.check(R.id.radio_piano);
        }


        // The chosen tone is only held in chooseNum here; it reaches the activity through
        // toSingSetUpToBackBean when the user goes back.
        mPlayToneGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_piano:
                        chooseNum = TONE_PIANO;
                        break;
                    case R.id.radio_clarinet:
                        chooseNum = TONE_CLARINET;
                        break;
                    case R.id.radio_trumpet:
                        chooseNum = TONE_TRUMPET;
                        break;
                    case R.id.radio_ost2:
                        // A non-VIP user cannot pick this tone: chooseNum returns to the saved
                        // tone, the VIP dialog opens and the radio is unchecked.
                        if (!sightSingPagerActivity.isVip) {
                            chooseNum = tonesNum;
                            showVipDialog(mPlayToneGroup);
                            radioOst2.setChecked(false);
                        } else {
                            chooseNum = TONE_OST2;
                        }
                        break;
                    case R.id.radio_ost:
                        if (!sightSingPagerActivity.isVip) {
                            chooseNum = tonesNum;
                            showVipDialog(mPlayToneGroup);
                            radioOst1.setChecked(false);
                        } else {
                            chooseNum = TONE_OST1;
                        }
                        break;
                }
            }
        });
    }

    /**
     * 当切换了演唱声部的时候，重置播放声部的音量
     *
     * @param voiceParts
     * @param currentSingCode
     */
    private void resetSingVoicePlay(List<CustomRadio> voiceParts, String currentSingCode) {
        // Entry i of the volume list is paired with part i of the work's voice part list, which
        // shares its order.
        List<WorkDetailResponse.VoicePart> voicePartList = sightSingPagerActivity.mworkDetailResponse.data.voice_part_list;
        int size = voicePartList.size();
        List<VolumesInfo> newVolumes = new ArrayList<>();
        List<VolumesInfo> volumesInfos = getVolumes(sightSingPagerActivity.volumes);
        for (int i = 0; i < size; i++) {
            //原数据还原
            VolumesInfo volumesInfo = volumesInfos.get(i);
            // Null entries are skipped and are not included in the list that is saved.
            if (volumesInfo != null) {
                // The sung part gets level 4 and every other part level 1, each converted with
                // MidiUtil.toVolume, before the list is written to midPath.
                if (voicePartList.get(i).voice_part_item.code.equals(currentSingCode)) {
                    volumesInfo.setVolume(MidiUtil.toVolume(4));
                } else {
                    volumesInfo.setVolume(MidiUtil.toVolume(1));
                }
                newVolumes.add(volumesInfo);
            }
        }
        MidiUtil.saveVolumes(midPath, newVolumes);
    }

    /**
     * The same reset done through the activity's per-code volume models: the sung part gets (1,
     * 4), the others (0, 1). The media list is then rebuilt.
     */
    private void resetVoiceVolumesModel(List<CustomRadio> voiceParts, String currentSingCode) {
        int size = voiceParts.size();
        for (int i = 0; i < size; i++) {
            String key = voiceParts.get(i).getKey().toString();
            if (key.equals(currentSingCode)) {
                sightSingPagerActivity.setVoiceVolumesModel(key, 1, 4);
            } else {
                sightSingPagerActivity.setVoiceVolumesModel(key, 0, 1);
            }
        }
        sightSingPagerActivity.initMediaList();
    }

    private void setOnListener() {
        // Captures the activity's shared lists once. The header listeners rebuild sections from
        // these same objects.
        final List<String> showVoicePartList = sightSingPagerActivity.mCurrentShowVoicePartList;
        final List<WorkDetailResponse.VoicePart> voicePartList = sightSingPagerActivity.mworkDetailResponse.data.voice_part_list;


        // Back sends the result bean to the activity before the fragment is removed, so the
        // activity gets the new tone and change flag.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知SightSingPagerActivity变更选择
                sightSingPagerActivity.sendTopBackMessage(toSingSetUpToBackBean());
                backAction(mFragmentId);
            }
        });

        // The speed and sing headers only toggle their sections; they never need a rebuild.
        speedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetShow(speed_include);
            }
        });

        sightPuTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score section is rebuilt only after a sung-part change. The flag is cleared
                // first, so later opens only toggle.
                if (mModifySingPu) {
                    mModifySingPu = !mModifySingPu;
                    initSignPuView(showVoicePartList, voicePartList);
                }
                resetShow(sightPuInclude);
            }
        });

        singTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetShow(sing_setup_include);
            }
        });

        playTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play section is rebuilt from the current volumes when mModifyPlay is set,
                // then toggled.
                if (mModifyPlay) {
                    mModifyPlay = !mModifyPlay;
                    initPlay(voicePartList);
                }
                resetShow(play_setup_include);
            }
        });


    }

    /**
     * Values taken at the moment of going back: the chosen tone, the MIDI path and whether track
     * settings changed under another tone.
     */
    private SingSetUpToBack toSingSetUpToBackBean() {
        SingSetUpToBack singSetUpToBack = new SingSetUpToBack();
        singSetUpToBack.setChooseNum(chooseNum);
        singSetUpToBack.setMidPath(midPath);
        singSetUpToBack.setIsChangeSetUp(isChangeSetUp);
        return singSetUpToBack;
    }


    /**
     * Reads the same keys that add() puts into the bundle.
     */
    @Override
    public void initArgs(Bundle bundle) {
        //设置恢复，fragmentId
        mFragmentId = bundle.getInt("fragment_id");
        mFreeExample = bundle.getInt("misaExample");
    }

    public void initView() {
        //不同部分view
        viewList = new View[]{speed_include, sightPuInclude, sing_setup_include, play_setup_include};

        // Must run first, because every init method reads sightSingPagerActivity.
        sightSingPagerActivity = (SightSingPagerActivity) getActivity();
        final List<String> mCurrentShowVoicePartList = sightSingPagerActivity.mCurrentShowVoicePartList;

        WorkDetailResponse workDetailResponse = sightSingPagerActivity.mworkDetailResponse;
        // If the work detail is missing, no section is built and no header or back listener is
        // attached.
        if (workDetailResponse != null && workDetailResponse.data != null) {
            WorkDetailResponse.WorkDetail workDetailData = workDetailResponse.data;

            final List<WorkDetailResponse.VoicePart> voicePartList = workDetailData.voice_part_list;
            // Needs to be set before initSpeedView, whose volume load reads midPath.
            midPath = MediaFileUtils.toCacheFileName(workDetailData.mid_url);

            //初始化播放速度
            initSpeedView();
            //初始化五线谱
            initSignPuView(mCurrentShowVoicePartList, voicePartList);
            //初始化声部演唱部分
            initSignView(mCurrentShowVoicePartList, voicePartList);
            //初始化播放音轨
            initPlay(voicePartList);
            //音色选择
            initToneChoose();

            // Attached last, because its listeners rebuild sections that the init calls above have
            // already built.
            setOnListener();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once and reused. On a later call it is detached from its old
        // parent first, because a view cannot be added while it still has a parent.
        mIsFirstLoad = (mRootLayout == null);//有mRootLayout的时候就不是第一次加载
        mInflater = inflater;

        if (mRootLayout == null) {
            mRootLayout = (LinearLayout) inflater.inflate(R.layout.sing_setup, container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootLayout.getParent();
            if (parent != null) {
                parent.removeView(mRootLayout);
            }
        }
        return mRootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clear() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Same action as the back button, so a hardware back press also reports the settings to the
     * activity.
     */
    public void onKeyDownChild() {
        //通知SightSingPagerActivity变更选择
        sightSingPagerActivity.sendTopBackMessage(toSingSetUpToBackBean());
        backAction(mFragmentId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recolours the status bar for this screen each time it starts.
        StatusBarUtil.setStatusBarColor(ActivityStack.getTopActivity(), R.color.statusbar_default);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true so the root view consumes every touch.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setOnTouchListener(this);//设置一个空的touch事件，防止穿透到底层
        TitleToolBar toolbarLayout = (TitleToolBar) view.findViewById(R.id.toolbar_layout);
        // Looked up before initView, because setOnListener attaches a click listener to it.
        backBtn = (Button) toolbarLayout.findViewById(R.id.back_button);
        //Init Butter Knife
        ButterKnife.bind(this, mRootLayout);
        // ButterKnife is bound to mRootLayout on the line above; initView must come after that,
        // since it uses the bound views.
        initView();
    }

    /**
     * Accordion behaviour: the matching section's parent toggles, and every other visible section
     * is hidden. For example, opening speed while the play section is open shows speed and hides
     * play.
     */
    public void resetShow(View view) {
        for (int i = 0; i < viewList.length; i++) {
            View currentView = viewList[i];
            // Each section must sit directly inside a LinearLayout, or this cast throws.
            LinearLayout parent = (LinearLayout) currentView.getParent();
            if (currentView == view) {
                if (parent.getVisibility() == View.VISIBLE) {
                    parent.setVisibility(View.GONE);
                } else {
                    parent.setVisibility(View.VISIBLE);
                }
            } else {
                if (parent.getVisibility() == View.VISIBLE) {
                    parent.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Explains that the tone is VIP-only. Cancelling re-checks the radio for chooseNum; confirming
     * hands over to the activity's payment flow.
     */
    public void showVipDialog(final RadioGroup radioGroup) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("该功能是高级功能，需开通vip方能使用");
        // Dismissing by an outside touch does not run the cancel listener's re-check.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelButton("知道了", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();

                // Only piano, clarinet and trumpet are restored here. If chooseNum holds an extra
                // tone, no radio is re-checked.
                switch (chooseNum) {
                    case TONE_PIANO:
                        radioGroup.check(R.id.radio_piano);
                        break;
                    case TONE_CLARINET:
                        radioGroup.check(R.id.radio_clarinet);
                        break;
                    case TONE_TRUMPET:
                        radioGroup.check(R.id.radio_trumpet);
                        break;
                }
            }
        });
        dialog.setConfirmButton("了解详情", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

                dialog.dismiss();

                // The dialog is dismissed before goPayJump runs.
                sightSingPagerActivity.goPayJump();
            }
        });
        dialog.show();
    }

}
