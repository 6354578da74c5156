/*
 * Builds a settings page that lists a score's voice parts as one inflated row each, and lets the
 * user set volumes and add, rename and delete parts. add() places the fragment in the top
 * BaseActivity. initArgs reads its arguments, onCreateView inflates or reuses the root, and
 * onViewCreated binds views and calls initView. initView takes voice_part_list from the host
 * PdfWorkActivity's mworkDetailResponse. That list and the Mp3Info volume entries in the
 * activity's voiceVolumesMap are shared with the host. Adding, renaming and deleting each post
 * through HttpManager and change the list and the row views only after a successful response.
 */
package quanedor.xinweitech.cn.chorus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import app.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.base.BaseActivity;
import quanedor.xinweitech.cn.chorus.base.BaseFragment;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.Mp3Info;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;
import quanedor.xinweitech.cn.chorus.model.request.VoicePartRequest;
import quanedor.xinweitech.cn.chorus.model.response.SaveVoicePartResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.RecordDemoListActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.TitleToolBar;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;

import okhttp3.Response;

/**
 * Listens to touches only so that onTouch, which always returns true, consumes every touch
 * reaching the root view instead of letting it go on to views beneath.
 */
public class PdfwrokSetUpFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * add() looks an existing instance up by this tag and re-adds it rather than instantiating a
     * second one.
     */
    public static final String TAG = "pdfSetUp";
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Container id the fragment was added into; the back button passes it to backAction.
     */
    public int mFragmentId;
    /**
     * Found inside the TitleToolBar in onViewCreated rather than bound by annotation;
     * setOnListener needs it, which holds because initView runs after the lookup.
     */
    Button backBtn;
    /**
     * Read from the "misaExample" key, default 0. When it is 1 or 3 a row shows voice_part_name;
     * any other value shows voice_part_item.text, both when a row is built and after a rename.
     */
    public int mFreeExample;

    @BindView(R.id.downplay)
    public RelativeLayout play_title;

    @BindView(R.id.downsing)
    public RelativeLayout sing_title;

    @BindView(R.id.playattr)
    public View play_setup_include;

    @BindView(R.id.play_setup_edit)
    public TextView play_setup_edit;


    @BindView(R.id.parent)
    public RadioGroup parent;

    @BindView(R.id.sing_setup_include)
    public View sing_setup_include;

    //0 不可编辑 1 可编辑
    public int isEditableVoicePart;

    /**
     * Defaults to -1 when the argument is missing; sent with every save, update and delete request
     * and passed to RecordDemoListActivity.
     */
    public int mChoir_id;
    public int mTune_score_id;
    public String mTitle;

    /**
     * Host activity, cast in initView; it holds the work detail, voiceVolumesMap and the seek bar
     * helpers every row calls, and stays null until initView runs.
     */
    public PdfWorkActivity sightSingPagerActivity;


    /**
     * Holds one row per voice part. Each row's view id is its list index at the time it was built,
     * or one above the highest row id when that index is taken, and switchVoicePartFc finds rows
     * by that id.
     */
    @BindView(R.id.partparent)
    public LinearLayout partparent;

    /**
     * Holds the name input and save button; voicePartEditState shows it only in edit mode.
     */
    @BindView(R.id.editlayout)
    public LinearLayout editlayout;

    /**
     * Packs the arguments into a Bundle and adds the fragment under TAG to the top activity of
     * ActivityStack. An existing fragment found under TAG is re-added as it is, so the new Bundle
     * is not applied to it. With no top activity nothing happens, and a top activity that is not a
     * BaseActivity makes the cast throw.
     */
    public static void add(int viewId, int freeExample, int editableVoicePart, int choir_id, int tune_score_id, String title) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", viewId);
        args.putInt("misaExample", freeExample);
        args.putInt("editable_voice_part", editableVoicePart);
        args.putInt("choir_id", choir_id);
        args.putInt("tune_score_id", tune_score_id);
        args.putString("title", title);

        BaseActivity activity = (BaseActivity) ActivityStack.getTopActivity();
        if (null != activity) {
            Fragment fragment = activity.getFragmentByTag(TAG);
            activity.add(viewId,
                    fragment == null ? Fragment.instantiate(AppGlobals.appContext, PdfwrokSetUpFragment.class.getName(), args) : fragment, TAG);
        }
    }

    /**
     * Missing keys give 0, except choir_id, which gives -1, and title, which gives an empty
     * string.
     */
    @Override
    public void initArgs(Bundle bundle) {
        mFragmentId = bundle.getInt("fragment_id");
        mFreeExample = bundle.getInt("misaExample", 0);
        isEditableVoicePart = bundle.getInt("editable_voice_part");

        mChoir_id = bundle.getInt("choir_id", -1);
        mTune_score_id = bundle.getInt("tune_score_id", 0);
        mTitle = bundle.getString("title", "");
    }

    /**
     * Returns before wiring any listener, the back button included, when the host has no work
     * detail or no data yet, leaving the page empty.
     */
    public void initView() {
        sightSingPagerActivity = (PdfWorkActivity) getActivity();
        if (sightSingPagerActivity.mworkDetailResponse == null || sightSingPagerActivity.mworkDetailResponse.data == null) {
            return;
        }

        // Only the value 1 shows the edit toggle; any other value hides it and disables clicks,
        // and INVISIBLE keeps its space in the layout.
        if (isEditableVoicePart == 1) {
            play_setup_edit.setVisibility(View.VISIBLE);
        } else {
            play_setup_edit.setVisibility(View.INVISIBLE);
            play_setup_edit.setEnabled(false);
        }

        // The field refers to the same list object as the host's response, so adds, deletes and
        // renames made here are seen through the activity's response too.
        voicePartList = sightSingPagerActivity.mworkDetailResponse.data.voice_part_list;
        initPlay(voicePartList);
        setOnListener();
    }

    /**
     * Must run after ButterKnife.bind and the backBtn lookup, since the views it uses are null
     * before then.
     */
    private void setOnListener() {
        backBtn.setOnClickListener(v -> backAction(mFragmentId));

        play_setup_edit.setOnClickListener(v -> {
            // The toggle is driven by its own label: "编辑" enters edit mode and relabels to "完成",
            // and any other label leaves edit mode and relabels back.
            if (play_setup_edit.getText().equals("编辑")) {
                play_setup_edit.setText("完成");
                voicePartEditState(true);
            } else {
                play_setup_edit.setText("编辑");
                voicePartEditState(false);
            }
        });

        savevoicepart.setOnClickListener(v -> {
            addVoicepart();
        });
    }

    /**
     * Trims the input and shows a toast without sending anything when it is empty. Otherwise it
     * sends a one-item list holding only the new name, with no voice_part_id, for the server to
     * create.
     */
    private void addVoicepart() {
        String voicePartText = ed_voicepart.getText().toString().trim();
        if (TextUtils.isEmpty(voicePartText)) {
            AppGlobals.showToastText("请输入声部名称");
            return;
        }

        List<VoicepartDetail> voice_part_detail = new ArrayList<>();
        VoicepartDetail detail = new VoicepartDetail();
        detail.voice_part_name = voicePartText;
        voice_part_detail.add(detail);

        saveVoicePart(voice_part_detail);
    }

    /**
     * Serialises choir id, score id and details with Gson and posts them. The progress dialog
     * shown here is hidden in both callbacks.
     */
    private void saveVoicePart(List<VoicepartDetail> voice_part_detail) {
        showProgressDialog();
        VoicePartRequest request = new VoicePartRequest();
        request.choir_id = mChoir_id;
        request.tune_score_id = mTune_score_id;
        request.voice_part_detail = voice_part_detail;
        String requestContent = new Gson().toJson(request);

        HttpManager.getInstance().saveVoicePart(requestContent, new HttpResponseCallBack<SaveVoicePartResponse>() {
            @Override
            public void onFailure(int statusCode, Response errorResponse, String responseString, SaveVoicePartResponse response) {
                hideLoadingProgressDialog();

                // Prefers the server's message; with no parsed body or an empty message, a generic
                // service-error toast is shown.
                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    AppGlobals.showToastText(response.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response response, String responseBody, SaveVoicePartResponse response1) {
                hideLoadingProgressDialog();

                // On success the created part is read from the first item of data, so data must
                // not be empty. It is appended to voicePartList and given a row with edit controls
                // shown, whose id is its new index, or one above the highest row id if that is
                // taken: with three parts already listed, it gets index and view id 3.
                if (AppUtils.isResponseSuccess(response1)) {
                    AppGlobals.showToastText("添加成功");
                    ed_voicepart.setText("");

                    VoicepartDetail voicepartDetail = response1.data.get(0);
                    voicePartList.add(voicepartDetail);

                    int newViewId = voicePartList.size() - 1;
                    for (int i = 0; i < partparent.getChildCount(); i++) {
                        newViewId = Math.max(newViewId, partparent.getChildAt(i).getId() + 1);
                    }
                    addVoicePartView(newViewId, voicepartDetail, true);
                } else {
                    AppGlobals.showToastText(response1.getMsg());
                }
            }

            @Override
            public SaveVoicePartResponse parseResponse(int statusCode, String response, Response responseBody, boolean failure) {
                return new Gson().fromJson(response, SaveVoicePartResponse.class);
            }
        });
    }


    /**
     * Rebuilds every row from the list, each with its index as view id and edit controls hidden. A
     * null or empty list returns before clearing, so existing rows stay.
     */
    private void initPlay(List<VoicepartDetail> voicePartList) {
        if (voicePartList == null || voicePartList.size() == 0) {
            return;
        }

        partparent.removeAllViews();

        int size = voicePartList.size();
        for (int i = 0; i < size; i++) {
            VoicepartDetail detail = voicePartList.get(i);
            addVoicePartView(i, detail, false);
        }
    }

    /**
     * Inflates one row, sets its channel state from is_fc, wires the record, rename, delete, check
     * box and seek bar listeners, and appends the row to partparent. viewId becomes the row's id
     * and is also sent as fc_view_id when opening the demo list.
     */
    public void addVoicePartView(int viewId, VoicepartDetail detail, boolean isEdit) {
        Long voice_part_id = detail.voice_part_id;
        // Counted before this row is added, so only rows after the first get a top margin below.
        int count = partparent.getChildCount();

        // Inflated without a parent, so the row's XML root layout params are not applied here.
        View partView = LayoutInflater.from(getActivity()).inflate(R.layout.playvoicepartpdfwork_item, null);
        partView.setId(viewId);

        RangeSeekBar seekbar = (RangeSeekBar) partView.findViewById(R.id.contraltoseek);
        CheckBox volume = (CheckBox) partView.findViewById(R.id.contralto_openorclose);
        TextView desc = (TextView) partView.findViewById(R.id.contralto_desc);

        TextView vice_partName = (TextView) partView.findViewById(R.id.volume_contralto);
        TextView closeInstance = (TextView) partView.findViewById(R.id.currentflag);

        ImageView delImg = (ImageView) partView.findViewById(R.id.voicepartdelete);
        ImageView modifyImg = (ImageView) partView.findViewById(R.id.modifyvoicepart);
        TextView record_demo = (TextView) partView.findViewById(R.id.record_demo);


        int is_fc = detail.is_fc; //开启声道

        // Edit mode shows delete, rename and record controls and hides the closed-channel notice;
        // the is_fc block below shows the notice again when the channel is off.
        if (isEdit) {
            delImg.setVisibility(View.VISIBLE);
            modifyImg.setVisibility(View.VISIBLE);
            closeInstance.setVisibility(View.GONE);
            record_demo.setVisibility(View.VISIBLE);
        }

        // is_fc 0 fixes the seek bar at step 1 and disables it, and unchecks, disables and dims
        // the check box to 30% alpha with the notice shown. Any other value enables both at step
        // 4. setSeekBar is called afterwards with the stored volume.
        if (is_fc == 0) {
            seekbar.setEnabled(false);
            seekbar.setProgress(1);
            volume.setChecked(false);
            volume.setEnabled(false);
            volume.setAlpha(0.3f);
            closeInstance.setVisibility(View.VISIBLE);
        } else {
            seekbar.setEnabled(true);
            seekbar.setProgress(4);
            volume.setChecked(true);
            volume.setEnabled(true);
            volume.setAlpha(1f);

            closeInstance.setVisibility(View.GONE);
        }

        // Opens the demo list for this part, passing this row's view id as fc_view_id, the same id
        // switchVoicePartFc takes to find a row.
        record_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RecordDemoListActivity.class);
                intent.putExtra("choir_id", mChoir_id);
                intent.putExtra("tune_score_id", mTune_score_id);
                intent.putExtra("voice_part_id", detail.voice_part_id);
                intent.putExtra("title", detail.voice_part_name);
                intent.putExtra("fc_view_id", viewId);
                startActivity(intent);
            }
        });


        // For values other than 1 and 3, voice_part_item must be non-null.
        if (mFreeExample != 1 && mFreeExample != 3) {
            vice_partName.setText(detail.voice_part_item.text);
        } else {
            vice_partName.setText(detail.voice_part_name);
        }

        // Width matches the parent and height wraps; every row after the first gets a 15 dp top
        // margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (count > 0) {
            params.setMargins(0, AppUtils.dpToPx(15.0F), 0, 0);
            partView.setLayoutParams(params);
        }

        modifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyVoicePartNameDialog(detail, partView);
            }
        });

        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one part must remain, so with one left the delete is refused before any
                // dialog. The size only drops after a successful delete.
                if (voicePartList.size() <= 1) {
                    AppGlobals.showToastText("无法删除,至少保留一个声部");
                    return;
                }

                String promptContent = "确定删除\"" + detail.voice_part_name + "\"吗？" + "\n删除后范唱资源也会被清除";
                showDeleteDialog(promptContent, mChoir_id, mTune_score_id, detail.voice_part_id, partView, detail);
            }
        });

        // The starting seek bar state comes from the stored volume keyed by voice_part_id; a part
        // with no entry is shown at volume 0.
        Mp3Info mp3Info = sightSingPagerActivity.voiceVolumesMap.get(voice_part_id);
        if (mp3Info != null) {
            int currflag = mp3Info.volum;
            sightSingPagerActivity.setSeekBar(seekbar, currflag, volume, desc);
        } else {
            sightSingPagerActivity.setSeekBar(seekbar, 0, volume, desc);
        }

        // Checking sets the stored volume to 100 and the seek bar to step 4; unchecking sets 0 and
        // step 1. With no Mp3Info entry it returns at once, so only the check box itself changes.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Mp3Info mp3Info = sightSingPagerActivity.voiceVolumesMap.get(voice_part_id);
                if (mp3Info == null) {
                    return;
                }
                if (isChecked) {
                    mp3Info.volum = 100;
                    sightSingPagerActivity.setSeekBarAndDesc(desc, seekbar, 1, 4);
                } else {
                    mp3Info.volum = 0;
                    sightSingPagerActivity.setSeekBarAndDesc(desc, seekbar, 0, 1);
                }
            }
        };


        // holds the last value reported by the seek bar
        float[] tempProcess = {0};
        // onRangeChanged only records the latest left value; the value is applied in c, not on
        // every move.
        seekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                tempProcess[0] = leftValue;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Only whole steps 1 to 4 are applied, and any other value is ignored. The stored
                // volume is (step - 1) * 35 capped at 100, so step 3 gives 70 and step 4 gives 100;
                // it does not come from volumeByDegrees.
                if (tempProcess[0] == 1 || tempProcess[0] == 2 || tempProcess[0] == 3 || tempProcess[0] == 4) {
                    //先设置一下监听器为空防止二次触发
                    volume.setOnCheckedChangeListener(null);
                    // With the listener detached, any check box change made while setting volume
                    // and label cannot run the listener, which would reset the seek bar and write
                    // 0 or 100 over the stored volume.
                    int volumeByDegrees = sightSingPagerActivity.getVolumeByDegrees((int) tempProcess[0]);
                    sightSingPagerActivity.setVolumeAndCheckBox(volumeByDegrees, volume, desc);
                    Mp3Info mp3Info = sightSingPagerActivity.voiceVolumesMap.get(voice_part_id);
                    if (mp3Info != null) {
                        mp3Info.volum = Math.min((int) (tempProcess[0] - 1) * 35, 100);
                    }
                    volume.setOnCheckedChangeListener(listener);
                }

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // Attached only after setSeekBar above, so setting the starting state does not run the
        // listener.
        volume.setOnCheckedChangeListener(listener);

        partparent.addView(partView);
    }


    /**
     * Deletes by choir, score and part id. Only on success are detail removed from voicePartList
     * and its row removed, so a failed request leaves both unchanged. Remaining rows keep their
     * old view ids.
     */
    private void deleteVoicePart(int choir_id, int tune_score_id, long voice_part_id, View view, VoicepartDetail detail) {
        showProgressDialog();
        HttpManager.getInstance().deleteVoicePart(choir_id, tune_score_id, voice_part_id, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Response errorResponse, String responseString, BaseResponse response) {
                hideLoadingProgressDialog();

                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    AppGlobals.showToastText(response.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response response, String responseBody, BaseResponse response1) {
                hideLoadingProgressDialog();

                if (AppUtils.isResponseSuccess(response1)) {
                    AppGlobals.showToastText("删除成功");
                    voicePartList.remove(detail);
                    partparent.removeView(view);
                } else {
                    AppGlobals.showToastText(response1.getMsg());
                }
            }

            @Override
            public BaseResponse parseResponse(int statusCode, String response, Response responseBody, boolean failure) {
                return new Gson().fromJson(response, BaseResponse.class);
            }
        });
    }

    /**
     * Opens or closes a row's channel from outside, finding the row by its creation view id; an
     * unknown id does nothing. The check box is set only when its state differs and its listener
     * stays attached, so opening writes 100 and closing writes 0 into the stored volume. Opening
     * then applies the stored volume to the seek bar; closing dims the controls and shows volume
     * 0.
     */
    public void switchVoicePartFc(int viewId, Long voicePartId, boolean isOpen) {
        View childAt = partparent.findViewById(viewId);
        if (childAt == null) {
            return;
        }
        RangeSeekBar seekbar = (RangeSeekBar) childAt.findViewById(R.id.contraltoseek);
        CheckBox volume = (CheckBox) childAt.findViewById(R.id.contralto_openorclose);
        TextView desc = (TextView) childAt.findViewById(R.id.contralto_desc);
        TextView closeInstance = (TextView) childAt.findViewById(R.id.currentflag);

        if (isOpen) {

            seekbar.setEnabled(true);
            seekbar.setProgress(4);
            if (!volume.isChecked()) {
                volume.setChecked(true);
            }

            volume.setEnabled(true);
            volume.setAlpha(1f);

            closeInstance.setVisibility(View.GONE);
            Mp3Info mp3Info = sightSingPagerActivity.voiceVolumesMap.get(voicePartId);
            if (mp3Info != null) {
                int currflag = mp3Info.volum;
                sightSingPagerActivity.setSeekBar(seekbar, currflag, volume, desc);
            }
        }
        else {

            seekbar.setEnabled(false);
            seekbar.setProgress(1);
            if (volume.isChecked()) {
                volume.setChecked(false);
            }

            volume.setEnabled(false);
            volume.setAlpha(0.3f);

            closeInstance.setVisibility(View.VISIBLE);
            sightSingPagerActivity.setSeekBar(seekbar, 0, volume, desc);
        }
    }

    /**
     * One ConfirmDialog is created lazily and reused for every row. Both buttons are set again on
     * each call, so confirm always acts on the row that opened it. An empty name keeps the dialog
     * open, and an unchanged name just closes it.
     */
    public void showModifyVoicePartNameDialog(VoicepartDetail detail, View view) {
        String oldName = detail.voice_part_name;
        if (modifyVoicePartNameDialog == null) {
            modifyVoicePartNameDialog = new ConfirmDialog(getActivity(), 1, true);
        }

        String content = "";
        modifyVoicePartNameDialog.setContent(content);
        modifyVoicePartNameDialog.setCanceledOnTouchOutside(true);
        //点击隐藏
        modifyVoicePartNameDialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                modifyVoicePartNameDialog.dismiss();
            }
        });
        modifyVoicePartNameDialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                EditText input = modifyVoicePartNameDialog.getEditText();
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    AppGlobals.showCenteredToast("文件名不能为空");
                    return;
                }
                if (text.equals(oldName)) {
                    modifyVoicePartNameDialog.dismiss();
                    return;
                }
                modifyVoicePartNameDialog.dismiss();

                List<VoicepartDetail> voice_part_list = new ArrayList<>();
                // The request carries a copy of the detail with the new name; the list entry is
                // renamed only after success.
                VoicepartDetail renamed = new Gson().fromJson(new Gson().toJson(detail), VoicepartDetail.class);
                renamed.voice_part_name = text;
                voice_part_list.add(renamed);
                updateVoicePart(voice_part_list, view);
            }
        });
        modifyVoicePartNameDialog.show();
        // Refilled with the current name on every opening, so text from a cancelled attempt is not
        // kept.
        EditText editText = modifyVoicePartNameDialog.getEditText();
        editText.setText(oldName);
    }

    /**
     * Posts the rename in the same JSON shape as saveVoicePart. On success it sets the row label,
     * chosen by mFreeExample as when the row was built, and copies the name into voicePartList.
     */
    private void updateVoicePart(List<VoicepartDetail> voice_part_detail, View view) {
        showProgressDialog();
        VoicePartRequest request = new VoicePartRequest();
        request.choir_id = mChoir_id;
        request.tune_score_id = mTune_score_id;
        request.voice_part_detail = voice_part_detail;
        String requestContent = new Gson().toJson(request);

        HttpManager.getInstance().updateVoicePart(requestContent, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onFailure(int statusCode, Response errorResponse, String responseString, BaseResponse response) {
                hideLoadingProgressDialog();

                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    AppGlobals.showToastText(response.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public void onSuccess(int statusCode, Response response, String responseBody, BaseResponse response1) {
                hideLoadingProgressDialog();

                if (AppUtils.isResponseSuccess(response1)) {
                    AppGlobals.showToastText("修改成功");
                    TextView volume_contralto = (TextView) view.findViewById(R.id.volume_contralto);
                    VoicepartDetail voicepartDetail = voice_part_detail.get(0);
                    if (mFreeExample == 1 || mFreeExample == 3) {
                        volume_contralto.setText(voicepartDetail.voice_part_name);
                    } else {
                        volume_contralto.setText(voicepartDetail.voice_part_item.text);
                    }

                    //修改本地数据
                    for (VoicepartDetail item : voicePartList) {
                        if (item.voice_part_id == voicepartDetail.voice_part_id) {
                            item.voice_part_name = voicepartDetail.voice_part_name;
                        }
                    }

                } else {
                    AppGlobals.showToastText(response1.getMsg());
                }
            }

            @Override
            public BaseResponse parseResponse(int statusCode, String response, Response responseBody, boolean failure) {
                return new Gson().fromJson(response, BaseResponse.class);
            }
        });
    }

    public void onKeyDownChild() {

    }

    @Override
    public void clear() {

    }

    /**
     * Returning true consumes every touch event on the root view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Created lazily once and reused; showDeleteDialog resets its content and buttons on each
     * call.
     */
    ConfirmDialog delVoicePartDialog;

    /**
     * Sets mode 1 every time. Confirm dismisses first and then starts the delete with the ids,
     * view and detail of the row that opened the dialog.
     */
    public void showDeleteDialog(String content, int choir_id, int tune_score_id, long voice_part_id, View view, VoicepartDetail detail) {
        if (delVoicePartDialog == null) {
            delVoicePartDialog = new ConfirmDialog(getActivity());
        }

        delVoicePartDialog.setContent(content);
        delVoicePartDialog.setButtonType(1);
        delVoicePartDialog.setCanceledOnTouchOutside(true);
        //点击隐藏
        delVoicePartDialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                delVoicePartDialog.dismiss();
            }
        });
        delVoicePartDialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                delVoicePartDialog.dismiss();

                deleteVoicePart(choir_id, tune_score_id, voice_part_id, view, detail);
            }
        });

        delVoicePartDialog.show();
    }

    /**
     * Kept across view recreation so onCreateView hands back the same view tree, rows included.
     */
    LinearLayout mRootLayout; //根布局
    /**
     * True only when onCreateView had to inflate a new root.
     */
    boolean mIsFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the root once. On later calls the cached root is first detached from its old
     * parent, since a view may have only one parent and adding it again would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mIsFirstLoad = mRootLayout == null;
        mInflater = inflater;

        if (mRootLayout == null) {
            mRootLayout = (LinearLayout) inflater.inflate(R.layout.pdfwork_setup, container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootLayout.getParent();
            if (parent != null) {
                parent.removeView(mRootLayout);
            }
        }
        return mRootLayout;
    }

    LayoutInflater mInflater;
    /**
     * Created lazily with the arguments 1 and true, then reused for every rename.
     */
    ConfirmDialog modifyVoicePartNameDialog;

    /**
     * Set in initView from the host's response and used by the add, delete and rename paths; stays
     * null if initView returned early.
     */
    List<VoicepartDetail> voicePartList;

    @BindView(R.id.savevoicepart)
    public TextView savevoicepart;

    @BindView(R.id.ed_voicepart)
    public EditText ed_voicepart;

    /**
     * Binds the annotated fields against mRootLayout, the same view passed in here. Then it sets
     * the title, for example "Choir | 设置" for title "Choir", and builds the rows. initView must
     * follow bind because it uses the bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setOnTouchListener(this);

        TitleToolBar titleToolBar = (TitleToolBar) view.findViewById(R.id.toolbar_layout);
        backBtn = (Button) titleToolBar.findViewById(R.id.back_button);

        //资源注解
        ButterKnife.bind(this, mRootLayout);

        titleToolBar.setText(mTitle + " | " + "设置");
        initView();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows or hides the delete, rename and record controls on every existing row, plus the add
     * layout. Leaving edit mode uses GONE for the icons but INVISIBLE for record_demo, keeping its
     * space. Rows added later take their state from addVoicePartView's isEdit.
     */
    public void voicePartEditState(boolean isEdit) {
        for (int i = 0; i < partparent.getChildCount(); i++) {
            View childAt = partparent.getChildAt(i);
            ImageView delImg = (ImageView) childAt.findViewById(R.id.voicepartdelete);
            ImageView modifyImg = (ImageView) childAt.findViewById(R.id.modifyvoicepart);
            TextView record_demo = (TextView) childAt.findViewById(R.id.record_demo);

            if (isEdit) {
                delImg.setVisibility(View.VISIBLE);
                modifyImg.setVisibility(View.VISIBLE);
                record_demo.setVisibility(View.VISIBLE);

            } else {
                delImg.setVisibility(View.GONE);
                modifyImg.setVisibility(View.GONE);
                record_demo.setVisibility(View.INVISIBLE);
            }
        }

        if (isEdit) {
            editlayout.setVisibility(View.VISIBLE);
        } else {
            editlayout.setVisibility(View.GONE);
        }
    }

}
