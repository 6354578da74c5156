/*
 * Shows the user's music library as a pinyin-sorted list with a letter index, and sends each entry
 * to a viewer or a management action. The list comes from the server through getMusicList and is
 * copied into the local MusicManager store. That store is read back when the server reports code
 * -1. Every later action finds its entry by adapter position in the shared contactList. Taps open
 * an uploaded file in PdfWorkActivity, downloading it into the cache directory first if absent, or
 * a digital score in SightSingPagerActivity or PdfWorkActivity; the overflow popup leads to
 * delete, rename, cancel, apply and choir-import flows that call HttpManager and then patch
 * contactList in place or refetch it. One shared LoadingDialog is shown before each request and
 * hidden in its callbacks, and a separate bottom dialog lays out voice-part checkboxes in a
 * five-column grid.
 */
package quanedor.xinweitech.cn.chorus.custom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.DownloadCallback;

import com.google.gson.Gson;

import app.util.MediaDownloader;

import common.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.db.MusicManager;
import quanedor.xinweitech.cn.chorus.model.BaseResponse;
import quanedor.xinweitech.cn.chorus.model.Choir;
import quanedor.xinweitech.cn.chorus.model.HttpManager;
import quanedor.xinweitech.cn.chorus.model.HttpResponseCallBack;
import quanedor.xinweitech.cn.chorus.model.MusicLibFreshEvent;
import quanedor.xinweitech.cn.chorus.model.SightSing;
import quanedor.xinweitech.cn.chorus.model.VoicepartDetail;
import quanedor.xinweitech.cn.chorus.model.common.MusicList;
import quanedor.xinweitech.cn.chorus.model.response.ChoirListResponse;
import quanedor.xinweitech.cn.chorus.model.response.DigitMusicResponse;
import quanedor.xinweitech.cn.chorus.model.response.MusicFileResponse;
import quanedor.xinweitech.cn.chorus.model.response.MusicListResponse;
import quanedor.xinweitech.cn.chorus.ui.activity.PdfWorkActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SightSingPagerActivity;
import quanedor.xinweitech.cn.chorus.ui.activity.SmartActivity;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;
import quanedor.xinweitech.cn.chorus.view.ConfirmDialog;
import quanedor.xinweitech.cn.chorus.view.LoadingDialog;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import you.xiaochen.adapter.ContactAdapter;
import you.xiaochen.cn.CNPinyin;
import you.xiaochen.cn.PinyinConverter;
import you.xiaochen.search.CharIndexView;
import you.xiaochen.stickyheader.StickyHeaderDecoration;

public class MusicLibraryFragment extends Fragment {
    private RecyclerView rv_main;

    /**
     * Shared by reference with the ContactAdapter built in initviews, so every add, remove or
     * field change here needs notifyDataSetChanged to appear on screen; every position passed
     * between the methods of this class is an index into this list.
     */
    private ArrayList<CNPinyin<MusicList>> contactList = new ArrayList<>();
    private CharIndexView iv_main;
    private ContactAdapter adapter;
    private TextView tv_index;
    private LoadingDialog mProgressDialog;
    private View view;
    /**
     * Each popup is created on first use and then reused; every showing inflates new content and
     * attaches new listeners, so nothing from an earlier entry carries over.
     */
    PopupWindow actionPop,selectPop;
    /**
     * Values of MusicList.type that onItemClick uses to choose a viewer; an entry with any other
     * type does nothing when tapped.
     */
    public static final String allCode = "ALL";
    public static final String platformCode = "DATA_TUNE_SCORE";
    public static final String uploadCode = "ORIGIN_TUNE_SCORE";
    /**
     * Empty-state panel and its text, shown when neither the server response nor the local
     * fallback store has any entries.
     */
    public RelativeLayout noDataStatus;
    public TextView noDataDesc;
    /**
     * Twenty-nine voice-part labels that initAlreadypart lays out as checkboxes; each label is
     * also the voice_part_name later used to find the copied checkbox by its text.
     */
    public static final String[] allvoiceparts = {"女高", "女高一", "女高二", "女中", "女中一", "女中二", "女低", "女低一", "女低二",
            "男高", "男高一", "男高二", "男中", "男中一", "男中二", "男低", "男低一", "男低二", "高声部", "中声部", "低声部", "一声部",
            "二声部", "三声部", "四声部", "五声部", "六声部", "七声部", "八声部"};
    boolean isupdate=false;

    /**
     * Every object posted on the default bus arrives here, but only a MusicLibFreshEvent triggers
     * a reload; any other event is ignored.
     */
    @Subscribe
    public void onEventMainThread(Object event) {
        if (event instanceof MusicLibFreshEvent) {
            getMusicList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field and inflated only once, but initviews still runs on
        // every call, clearing contactList and sending a fresh getMusicList request.
        if (view == null)
            view = inflater.inflate(R.layout.activity_main, container, false);
        initviews();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy rather than following the view, so refresh
        // events reach getMusicList for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initviews() {
        // Cleared before the new adapter is built so a recreated view starts empty until the
        // reload returns.
        contactList.clear();
        rv_main = view.findViewById(R.id.rv_main);
        iv_main = view.findViewById(R.id.iv_main);
        tv_index = view.findViewById(R.id.tv_index);
        noDataStatus = view.findViewById(R.id.frame_no_datastatus);
        noDataDesc=view.findViewById(R.id.no_data_desc);
        view.findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_main.setLayoutManager(layoutManager);
        // The side index reports the letter under the finger; it drives both the tv_index bubble
        // and the jump to that letter's section.
        iv_main.setOnCharIndexChangedListener(new CharIndexView.OnCharIndexChangedListener() {
            @Override
            public void onIndexTextChanged(String word) {
                // A null word ends the touch; the bubble is hidden after 600 ms so the last letter
                // stays readable for a moment.
                if (word == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_index.setVisibility(View.INVISIBLE);
                        }
                    }, 600);
                } else {
                    tv_index.setVisibility(View.VISIBLE);
                    tv_index.setText(word);
                }
            }

            @Override
            public void onIndexCharSelected(char targetChar) {
                // contactList is sorted by pinyin, so the first entry whose first character
                // matches marks the start of that section, and offset 0 puts it at the top. When
                // no entry starts with the character, the list does not move.
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getFirstChar() == targetChar) {
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        adapter = new ContactAdapter(contactList);
        rv_main.setAdapter(adapter);
        // The sticky header decoration takes its section headers from the same adapter, so headers
        // follow the sorted order of contactList.
        while (rv_main.getItemDecorationCount() > 0) {
            rv_main.removeItemDecorationAt(0);
        }
        rv_main.addItemDecoration(new StickyHeaderDecoration(adapter));
        getMusicList();
        adapter.setmActionCallback(new ContactAdapter.ContactActionListener() {
            @Override
            public void onItemClick(View view, int po) {
                // ORIGIN_TUNE_SCORE with user_tune_score opens the uploaded file with canChange
                // false. ORIGIN_TUNE_SCORE with choir_tune_score, and any DATA_TUNE_SCORE entry,
                // open the digital score. ALL opens the uploaded file with canChange true. Any
                // other combination does nothing. type and buss_code are read at tap time, so both
                // must be non-null.
                String type=contactList.get(po).data.type;
                String buss_code=contactList.get(po).data.buss_code;
                if(type.equals(uploadCode)){
                    if(buss_code.equals("user_tune_score")){
                        viewUploadfile(po,false);
                    }else if(buss_code.equals("choir_tune_score")){
                        viewDigitMusicFile(po);
                    }
                }else if(type.equals(platformCode)){
                    viewDigitMusicFile(po);
                }else if(type.equals(allCode)){
                    viewUploadfile(po,true);
                }
            }

            @Override
            public void onActionClick(int type, int po, View anchor) {
                // The action type reported by the adapter is not used; the popup chooses which
                // actions to show from the entry's own flags.
                showActionDialog(anchor,po);
            }
        });
    }
    //显示弹窗
    private void showActionDialog(View anchor,int po) {
        // Values are copied into final locals before the listeners are built, so each listener
        // acts on the entry that was tapped even though the popup object is reused. Import is made
        // visible when is_import_choir is 1, and the apply row is visible only when is_owner is 1.
        // Delete, rename and cancel are wired on every showing.
        int status=contactList.get(po).data.status;
        final int choirUtsId=contactList.get(po).data.choir_uts_id;
        final int is_import_choir=contactList.get(po).data.is_import_choir;
        int is_owner =contactList.get(po).data.is_owner;
        final int position=po;
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.action_dialog,null);
        if(actionPop==null){
            // Created only once. Later calls reuse it and swap in the freshly inflated content
            // further down.
            actionPop=new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tv_del=view.findViewById(R.id.deletefile);
        TextView tv_apply=view.findViewById(R.id.apply);
        TextView tv_modifi=view.findViewById(R.id.modifi);
        TextView tv_cancel=view.findViewById(R.id.cancel);
        TextView tv_import=view.findViewById(R.id.importchoir);
        LinearLayout applylayout=view.findViewById(R.id.applylayout);
        LinearLayout cancelayout=view.findViewById(R.id.cancellayout);
        // This line only ever sets tv_import to VISIBLE, so for other entries its visibility is
        // whatever the inflated layout declares.
        if(is_import_choir==1)
            tv_import.setVisibility(View.VISIBLE);
       tv_import.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Every action dismisses the popup first so the dialog or loading indicator that
               // follows is not covered by it.
               actionPop.dismiss();
               // Import has two steps: fetch the choirs available for this score, then let the
               // user pick one in showChoirListDialog.
               getChoirList(choirUtsId);
           }
       });
        if(is_owner==1) {
            applylayout.setVisibility(View.VISIBLE);
        }else {
            applylayout.setVisibility(View.GONE);
        }
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPop.dismiss();
                //确认删除
                showConfirmDialog(position);

            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPop.dismiss();
               // Opens SmartActivity for this score, passing its choir_uts_id.
               SmartActivity.show(getActivity(),choirUtsId);
            }
        });
        tv_modifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPop.dismiss();
                //文件改名
                showModiFileDialog(position);
            }
        });
        // Cancel sends status 2 to applyMusicFile, which on success sets the entry's local status
        // back to 1.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPop.dismiss();
                //取消制谱
                applyMusicFile(position,2);
            }
        });
        actionPop.setAnimationStyle(R.style.AnimationFade);
        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup or the Back key closes it.
        actionPop.setFocusable(true);
        actionPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionPop.setOutsideTouchable(true);
        actionPop.setContentView(view);
        // calculatePopupLocation returns the x and y for the measured content relative to the
        // anchor; x is moved a further 20 pixels left before the popup is shown at that absolute
        // position.
        int[] position2=AppUtils.calculatePopupLocation(anchor,view);
        position2[0]=position2[0]-20;
        actionPop.showAtLocation(anchor, Gravity.START | Gravity.TOP, position2[0], position2[1]);
    }

    /**
     * Two-option popup: the view in the deletefile slot opens the uploaded file through
     * viewUploadfile with canChange false, and the modifi slot opens the digital score. The popup
     * is placed at half the computed x and at the computed y.
     */
    private void showSelectDialog(View anchor,int poi) {
        final int p=poi;
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.select_dialog,null);
        if(selectPop==null){
            selectPop=new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tv_del=view.findViewById(R.id.deletefile);
        TextView tv_Modifi=view.findViewById(R.id.modifi);
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPop.dismiss();
               viewUploadfile(p,false);
            }
        });
        tv_Modifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPop.dismiss();
                viewDigitMusicFile(poi);
            }
        });
        selectPop.setAnimationStyle(R.style.AnimationFade);
        selectPop.setFocusable(true);
        selectPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectPop.setOutsideTouchable(true);
        selectPop.setContentView(view);
        int[] position2=AppUtils.calculatePopupLocation(anchor,view);
        selectPop.showAtLocation(anchor, Gravity.START | Gravity.TOP, position2[0]/2, position2[1]);
    }

    /**
     * Rename dialog prefilled with the current name. The EditText only exists after show(), so
     * editText is assigned after show and read by the confirm listener at click time. A blank
     * trimmed name keeps the dialog open and shows a toast. An unchanged name just closes it. Any
     * other name is passed to reNameFile.
     */
    public void showModiFileDialog(int position) {
        String name=contactList.get(position).data.name;
        final int po=position;
        final String musicName=name;
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(),1,true);
        dialog.setMessage("");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String currname=editText.getText().toString().trim();
                if(TextUtils.isEmpty(currname)) {
                    AppGlobals.showCenteredToast("文件名不能为空");
                    return;
                }
                if(currname.equals(musicName)) {
                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                    reNameFile(po,currname);
                }
            }
        });
        dialog.show();
        editText=dialog.getEditText();
        editText.setText(name);
    }


    /**
     * Asks before deleting, with the entry's name placed in the warning; only the confirm button
     * goes on to deleteFile.
     */
    public void showConfirmDialog(int position) {
            String name=contactList.get(position).data.name;
        String warn="您确定要删除"+name+"吗";
        final int po=position;
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(warn);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelButton(getResources().getString(R.string.cancel), new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(getResources().getString(R.string.confirm2), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                deleteFile(po);
            }
        });
        dialog.show();
    }

    /**
     * A field rather than a local because the confirm listener is created before show() but must
     * reach the EditText that is assigned after show().
     */
    EditText editText;

    /**
     * Deletes on the server by choir_uts_id and, on success, removes the row locally instead of
     * refetching. The position is captured when the request starts, so the row is expected to
     * still be at that index when the response arrives.
     */
    private void deleteFile(final int position) {
        showProgressDialog();
        int choir_uts_id=contactList.get(position).data.choir_uts_id;
        HttpManager.getInstance().deleteMusicCaseFile(choir_uts_id,new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onSuccess(int code, Response response, String content, BaseResponse entity) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(entity)) {
                    contactList.remove(position);
                    adapter.notifyDataSetChanged();
                    AppGlobals.showToastText("文件删除成功");
                } else {
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public BaseResponse parseResponse(int code, String content, Response response, boolean isCache) {
                return new Gson().fromJson(content,BaseResponse.class);
            }

            @Override
            public void onFailure(int code, Response response, String content, BaseResponse entity) {
                hideLoadingProgressDialog();
                if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }
        });

    }
    /**
     * Writes the new name into the cached MusicList in place and sends the whole item as Gson
     * JSON. On success the full list is reloaded rather than patched, so the sort order and
     * section headers follow the new name.
     */
    private void reNameFile(final int position, String name) {
        showProgressDialog();
        final MusicList tbl_music=contactList.get(position).data;
        final String oldName=tbl_music.name;
        tbl_music.name = name;
        String musicCaseFileListItem=new Gson().toJson(tbl_music);
        HttpManager.getInstance().updataMusicCaseFile(musicCaseFileListItem, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public BaseResponse parseResponse(int code, String body, Response response, boolean isCache) {
                return new Gson().fromJson(body,BaseResponse.class);
            }

            @Override
            public void onSuccess(int code, Response response, String content, BaseResponse entity) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(entity)) {
                    getMusicList();
                } else {
                    tbl_music.name = oldName;
                    adapter.notifyDataSetChanged();
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public void onFailure(int code, Response response, String content, BaseResponse entity) {
                hideLoadingProgressDialog();
                tbl_music.name = oldName;
                adapter.notifyDataSetChanged();
                if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

        });



    }

    /**
     * contactList is cleared at once, but the adapter is only notified when a result arrives. On
     * success with at least one item, the local store is replaced wholesale with deleteAll then
     * insertAll2 so it mirrors the server, and the items are wrapped with their pinyin, sorted and
     * shown. A successful response with a null or empty list instead shows the empty state, whose
     * text opens SmartActivity.
     */
    private void getMusicList() {
        contactList.clear();
        HttpResponseCallBack<MusicListResponse> musicListResponseHttpResponseCallBack = new HttpResponseCallBack<MusicListResponse>() {
            @Override
            public void onSuccess(int code, Response response, String content, MusicListResponse entity) {
                if (AppUtils.isResponseSuccess(entity)) {
                    if( entity.data!=null&&entity.data.list!=null&&entity.data.list.size() > 0) {
                    noDataStatus.setVisibility(View.GONE);
                    List<MusicList> musiclist=new ArrayList<>();
                    musiclist.addAll(entity.data.list);
                    MusicManager.getInstance().deleteAll();
                    MusicManager.getInstance().insertAll2(musiclist);
                    // Each MusicList is wrapped with its pinyin so Collections.sort orders the
                    // rows by pronunciation and getFirstChar can feed the side index.
                    ArrayList<CNPinyin<MusicList>> aList = PinyinConverter.toPinyinList(musiclist);
                    Collections.sort(aList);
                    contactList.addAll(aList);
                    adapter.notifyDataSetChanged();
                    }else {
                        noDataStatus.setVisibility(View.VISIBLE);
                        noDataDesc.setText("暂无数据,如何导入？");
                        noDataDesc.setTextColor(AppGlobals.getColorRes(R.color.orangeColor));
                        noDataDesc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it=new Intent(AppGlobals.appContext, SmartActivity.class);
                                startActivity(it);
                            }
                        });
                    }
                } else {
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public void onFailure(int code, Response response, String content, MusicListResponse entity) {
                hideLoadingProgressDialog();
                adapter.notifyDataSetChanged();
                if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                    // Offline fallback: only a failure that carries a non-empty message and code
                    // -1 loads the rows saved by the last successful load, showing the empty state
                    // if there are none. The server message is still toasted afterwards.
                    if(entity.code==-1){//使用本地数据
                        List<MusicList> musiclist = MusicManager.getInstance().queryAll2();
                        if (musiclist.size() > 0) {
                            ArrayList<CNPinyin<MusicList>> aList = PinyinConverter.toPinyinList(musiclist);
                            Collections.sort(aList);
                            contactList.addAll(aList);
                            adapter.notifyDataSetChanged();
                        }else {
                            noDataStatus.setVisibility(View.VISIBLE);
                            noDataDesc.setText("暂无数据,如何导入？");
                            noDataDesc.setTextColor(AppGlobals.getColorRes(R.color.orangeColor));
                            noDataDesc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent it=new Intent(AppGlobals.appContext, SmartActivity.class);
                                    startActivity(it);
                                }
                            });
                        }
                    }
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }

            @Override
            public MusicListResponse parseResponse(int code, String content, Response response, boolean isCache) {
                return new Gson().fromJson(content,MusicListResponse.class);
            }
        };
        HttpManager.getInstance().getMusicList( musicListResponseHttpResponseCallBack);

    }

    /**
     * Sends status 1 to apply for score-making or 2 to withdraw. On success the local status
     * changes without a refetch: a sent 1 becomes 2 locally, any other sent value becomes 1, and
     * the adapter redraws the row.
     */
    private void applyMusicFile(final int position, final int status) {
        showProgressDialog();
        int choir_uts_id=contactList.get(position).data.choir_uts_id;
        HttpManager.getInstance().applyMusicCaseFile(choir_uts_id, status, new HttpResponseCallBack<BaseResponse>() {
            @Override
            public void onSuccess(int code, Response response, String content, BaseResponse entity) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(entity)) {
                    if(status==1){
                        contactList.get(position).data.status = 2;
                        adapter.notifyDataSetChanged();
                        AppGlobals.showCenteredToast("申请制谱成功");
                    }else{
                        contactList.get(position).data.status = 1;
                        adapter.notifyDataSetChanged();
                        AppGlobals.showCenteredToast("撤销制谱成功");
                    }
                } else {
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public BaseResponse parseResponse(int code, String content, Response response, boolean isCache) {
                return new Gson().fromJson(content,BaseResponse.class);
            }

            @Override
            public void onFailure(int code, Response response, String content, BaseResponse entity) {
                hideLoadingProgressDialog();
                if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }
        });
    }

    /**
     * Fetches the metadata of the uploaded file, then opens it in PdfWorkActivity with isaExample
     * 3. The local file name is the response name plus the first file's type as extension: for
     * example, name score with type pdf gives score.pdf inside the cache directory. That name is
     * stored on the MusicList through insertOrUpdate before the file is opened.
     */
    private void viewUploadfile( int position, final boolean canChange) {
        showProgressDialog();
        int choir_uts_id=contactList.get(position).data.choir_uts_id;
        final String bussCode=contactList.get(position).data.buss_code;
        final int bussId=contactList.get(position).data.buss_id;
        final int po=position;
        HttpManager.getInstance().viewUserUploadFile(choir_uts_id, new HttpResponseCallBack<MusicFileResponse>() {
            @Override
            public void onSuccess(int code, Response response, String content, MusicFileResponse entity) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(entity)) {
                    // Only the first entry of files is used, both for the extension here and for
                    // the download URL below.
                    String type=entity.data.files.get(0).type;
                    final String name=entity.data.name;
                    final String fileName=name+"."+type;
                    final File cacheDir = getActivity().getCacheDir();
                    final File file = new File(cacheDir.getAbsolutePath(), fileName);
                    // The file name comes from the response; a name whose path resolves outside
                    // the cache directory is never stored, downloaded or opened, and the tap ends
                    // without a message.
                    if (!isInsideDir(cacheDir, file)) {
                        return;
                    }
                    MusicList music = contactList.get(po).data;
                    music.localFileName = fileName;
                    MusicManager.getInstance().insertOrUpdate(music);
                    // A file already in the cache opens at once. Otherwise the first file_url is
                    // downloaded to that path and opened on success, and a failed download only
                    // hides the loading dialog.
                    if(file.exists()){
                        //直接渲染
                        String voice_part_list=new Gson().toJson(entity.data.voice_part_list);
                        Intent it=new Intent(getActivity(), PdfWorkActivity.class);
                        it.putExtra("title", name);
                        it.putExtra("fileName", fileName);
                        it.putExtra("tune_score_id ", entity.data.choir_uts_id);
                        it.putExtra("voice_part_list", voice_part_list);
                        it.putExtra("isaExample", 3);
                        it.putExtra("canChange", canChange);
                        it.putExtra("buss_code", bussCode);
                        it.putExtra("buss_id", bussId);
                        it.putExtra("display_ts_ill", entity.data.display_ts_ill);
                        it.putExtra("editable_voice_part", entity.data.editable_voice_part);
                        startActivity(it);
                    }else{
                        //需要先进度条 在获取文件 在渲染
                        showProgressDialog();
                        final String furl=entity.data.files.get(0).file_url;
                        MediaDownloader mediaDownloader = new MediaDownloader();
                        mediaDownloader.downloadFileTo(furl, file.getAbsolutePath(), new DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoadingProgressDialog();
                                // The download path builds the same extras as the direct path, so
                                // the viewer gets identical input in both cases.
                                String voice_part_list=new Gson().toJson(entity.data.voice_part_list);
                                Intent it=new Intent(getActivity(), PdfWorkActivity.class);
                                it.putExtra("title", name);
                                it.putExtra("fileName", fileName);
                                it.putExtra("tune_score_id ", entity.data.choir_uts_id);
                                it.putExtra("voice_part_list", voice_part_list);
                                it.putExtra("isaExample", 3);
                                it.putExtra("canChange", canChange);
                                it.putExtra("buss_code", bussCode);
                                it.putExtra("buss_id", bussId);
                                it.putExtra("display_ts_ill", entity.data.display_ts_ill);
                                it.putExtra("editable_voice_part", entity.data.editable_voice_part);
                                startActivity(it);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                hideLoadingProgressDialog();
                            }
                        });
                    }

                } else {
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public MusicFileResponse parseResponse(int code, String content, Response response, boolean isCache) {
                return new Gson().fromJson(content,MusicFileResponse.class);
            }

            @Override
            public void onFailure(int code, Response response, String content, MusicFileResponse entity) {
                hideLoadingProgressDialog();
                if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }
        });

    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator
     * appended to the base stops a sibling such as cache2 from matching a directory named cache.
     * If either path cannot be resolved the result is false, so the caller does not use the file.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requests the digital score named by the entry's buss_id and buss_code. ORIGIN_TUNE_SCORE
     * entries with buss_code choir_tune_score open PdfWorkActivity with isaExample 1 and the
     * returned choir and score ids. Every other entry opens SightSingPagerActivity with type 1,
     * the returned ids and the fixed value 1 for the remaining ids.
     */
    private void viewDigitMusicFile( int pos) {
        showProgressDialog();
        int choir_ts_id=contactList.get(pos).data.buss_id;
        String bussCode=contactList.get(pos).data.buss_code;
        String type=contactList.get(pos).data.type;
        String matchCode=contactList.get(pos).data.buss_code;
        HttpManager.getInstance().viewDigitMusicFile(choir_ts_id,bussCode,new HttpResponseCallBack<DigitMusicResponse>() {
            @Override
            public void onSuccess(int code, Response response, String content, DigitMusicResponse entity) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(entity)) {
                    // type and matchCode were read from the row before the request, so the choice
                    // follows the row as it was when tapped.
                    if(type.equals(uploadCode)&&matchCode.equals("choir_tune_score")){
                        Intent it=new Intent(getActivity(), PdfWorkActivity.class);
                        it.putExtra("isaExample", 1);
                        it.putExtra("choir_id", entity.data.choir_id);
                        it.putExtra("choir_ts_id", entity.data.choir_ts_id);
                        startActivity(it);
                    }
                    else{
                        Intent it=new Intent(getActivity(), SightSingPagerActivity.class);
                        it.putExtra("isaExample", 1);
                        it.putExtra("type", 1);
                        it.putExtra("choir_id", entity.data.choir_id);
                        it.putExtra("choir_ts_id", entity.data.choir_ts_id);
                        it.putExtra("choir_tsg_id", entity.data.choir_tsg_id);
                        it.putExtra("choir_ts_ks_id", 1);
                        it.putExtra("choir_ts_wk_id", 1);
                        it.putExtra("choir_ts_wkd_id", 1);
                        it.putExtra("lg_choir_ts_wa_id", 1);
                        startActivity(it);
                    }

                } else {
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public DigitMusicResponse parseResponse(int code, String content, Response response, boolean isCache) {
                return new Gson().fromJson(content,DigitMusicResponse.class);
            }

            @Override
            public void onFailure(int code, Response response, String content, DigitMusicResponse entity) {
                hideLoadingProgressDialog();
                if (entity != null&&!TextUtils.isEmpty(entity.getMsg())) {
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }
        });
    }

    /**
     * Shows the shared loading dialog with no title and an empty message.
     */
    public void showProgressDialog() {
        showProgressDialog("", "", 0);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so every callback can
     * call it without checking first.
     */
    public void hideLoadingProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. A title is set only when
     * non-empty, the message is always replaced, and show is skipped while the host activity is
     * finishing. getActivity() is dereferenced, so the fragment must be attached.
     */
    public LoadingDialog showProgressDialog(String title, String message, final int tag) {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog.create(getActivity());
        }
        if (mProgressDialog != null) {
            if (!TextUtils.isEmpty(title))
                mProgressDialog.setTitle(title);

            mProgressDialog.setMessage(message);

            if (!getActivity().isFinishing()) {
                mProgressDialog.show();
            }
        }
        return mProgressDialog;
    }

    /**
     * Bottom dialog listing the choirs returned by getChoirList, with each row tagged by its
     * choir_id. Tapping a row checks its mark, unchecks every other child of choirgroup and stores
     * the id in mchoirId. Commit imports only when an id above 0 was chosen. The Dialog object is
     * reused, but its content is rebuilt on each call.
     */
    public void showChoirListDialog(List<Choir> result, final int choirUtsId){
        if(choirlistdialog==null){
            choirlistdialog=new Dialog(getActivity(), R.style.Theme_dialog);
        }

        final View view=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choirlist,null);
        ScrollView sv=view.findViewById(R.id.choir_group_sv);
        final LinearLayout choirgroup=view.findViewById(R.id.choirgroup);
        ImageView cancel=view.findViewById(R.id.cancel);
        Button commit=view.findViewById(R.id.commit);
        // The empty check runs on every pass and also covers a null result, which then adds no
        // rows.
        for(int i=0;!CollectionUtils.isEmpty(result)&&i<result.size();i++){
          View item=  LayoutInflater.from(getActivity()).inflate(R.layout.choirradiobutton_item,null);
          TextView tv=item.findViewById(R.id.choirname);
            ImageView imageView=item.findViewById(R.id.choirlogo);
            ImageView iv=item.findViewById(R.id.check);
          HttpManager.getInstance().loadImageDefault(imageView, result.get(i).logo,R.mipmap.logo);
          tv.setText(result.get(i).name);
          item.setTag(result.get(i).choir_id);
          choirgroup.addView(item);
          item.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  for(int i=0;i<choirgroup.getChildCount();i++){
                      if(choirgroup.getChildAt(i)==v) {
                          // The tag set when the row was built holds the choir_id, so the cast
                          // recovers the id of the tapped row.
                          mchoirId = (int) v.getTag();
                          ImageView iv=v.findViewById(R.id.check);
                          iv.setImageResource(R.drawable.digital_checked);
                      }
                      else{
                          ImageView iv=choirgroup.getChildAt(i).findViewById(R.id.check);
                          iv.setImageResource(R.drawable.digital_check);
                      }
                  }
              }
          });
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choirlistdialog.dismiss();
            }
        });
        // Reset every time the dialog opens so a choice from an earlier showing cannot be
        // committed.
        mchoirId=-1;
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mchoirId>0){
                    importChoir(mchoirId,choirUtsId);
                }else{
                    AppGlobals.showToastText("请先选择合唱团");
                }

            }
        });
        // The dialog is screen-wide and its height is the screen height minus 100 dp; the scroll
        // area is 120 dp shorter still, leaving room for the rest of the layout. For example, at 3
        // px per dp on a 2000 px screen, the dialog is 1700 px tall and the scroll area 1340 px.
        int height=AppGlobals.screenHeight- AppUtils.dpToPx(100);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height-AppUtils.dpToPx(120));
        sv.setLayoutParams(params);

        choirlistdialog.setContentView(view);
        choirlistdialog.setCanceledOnTouchOutside(true);
        Window mWindow = choirlistdialog.getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(AppGlobals.screenWidth, height);
        choirlistdialog.show();
    }
    /**
     * Sends choir_id and choir_uts_id as a Gson-serialised SightSing body. The choir dialog closes
     * only after a successful import, so after a failure the selection stays on screen for another
     * try.
     */
    public void importChoir(int choirId,int choirUtsId){
    SightSing request=new SightSing();
    request.setChoir_id(choirId);
    request.setChoir_uts_id(choirUtsId);
    String req=new Gson().toJson(request);
        showProgressDialog();
    HttpManager.getInstance().importChoir(req, new HttpResponseCallBack<ChoirListResponse>() {
        @Override
        public void onSuccess(int code, Response response, String content, ChoirListResponse entity) {
            hideLoadingProgressDialog();
            if (AppUtils.isResponseSuccess(entity)) {
               AppGlobals.showToastText("导入成功");
                if(choirlistdialog!=null)
                    choirlistdialog.dismiss();
            } else {
                AppGlobals.showToastText(entity.getMsg());
            }
        }

        @Override
        public ChoirListResponse parseResponse(int code, String content, Response response, boolean isCache) {
            return new Gson().fromJson(content,ChoirListResponse.class);
        }

        @Override
        public void onFailure(int code, Response response, String content, ChoirListResponse entity) {
            hideLoadingProgressDialog();
            if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                AppGlobals.showToastText(entity.getMsg());
            } else {
                AppGlobals.showToastText("后台服务异常");
            }
        }
    });
}
    /**
     * Reused across showings. mchoirId holds the current selection, and -1 means nothing is
     * selected.
     */
    Dialog choirlistdialog;
    int mchoirId;



    /**
     * First step of an import: loads the candidate choirs for the score and passes them, together
     * with choirUtsId, to showChoirListDialog.
     */
    private void getChoirList( final int choirUtsId) {
        showProgressDialog();
        HttpManager.getInstance().getChoirList(choirUtsId, new HttpResponseCallBack<ChoirListResponse>() {
            @Override
            public void onSuccess(int code, Response response, String content, ChoirListResponse entity) {
                hideLoadingProgressDialog();
                if (AppUtils.isResponseSuccess(entity)) {
                   showChoirListDialog(entity.data,choirUtsId);

                } else {
                    AppGlobals.showToastText(entity.getMsg());
                }
            }

            @Override
            public ChoirListResponse parseResponse(int code, String content, Response response, boolean isCache) {
                return new Gson().fromJson(content,ChoirListResponse.class);
            }

            @Override
            public void onFailure(int code, Response response, String content, ChoirListResponse entity) {
                hideLoadingProgressDialog();
                if (entity != null&&!TextUtils.isEmpty(entity.getMsg())) {
                    AppGlobals.showToastText(entity.getMsg());
                } else {
                    AppGlobals.showToastText("后台服务异常");
                }
            }
        });
    }

    Dialog setvoicepartdialog;
/**
 * Collects a VoicepartDetail each time a part's checkbox is checked.
 */
List<VoicepartDetail> voicepartDetailList=new ArrayList<>();
    /**
     * Bottom dialog with two grids: every voice part as a checkbox, and alreadychecklayout holding
     * a copy for each checked part. The dialog object is reused but its content is inflated again
     * each time. Both sure and cancel only dismiss it, and touches outside do not close it.
     */
    public void showsetvoicepartDialog(int po){
        isupdate=false;
        if(setvoicepartdialog==null){
            setvoicepartdialog=new Dialog(getActivity(), R.style.Theme_dialog);
        }
        final View view=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setvoicepart,null);
        RelativeLayout checklayout=view.findViewById(R.id.alreadyLayout);
         alreadychecklayout=view.findViewById(R.id.alreadychecklayout);
        ImageView cancel=view.findViewById(R.id.cancel);
        TextView sure=view.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setvoicepartdialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setvoicepartdialog.dismiss();

            }
        });
        initAlreadypart(checklayout,alreadychecklayout);
        setvoicepartdialog.setContentView(view);
        setvoicepartdialog.setCanceledOnTouchOutside(false);
        Window mWindow = setvoicepartdialog.getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(AppGlobals.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setvoicepartdialog.show();
    }

    /**
     * Adds a checkbox labelled with the part name to alreadychecklayout, placed through the same
     * five-column grid logic.
     */
    public void addCheckbox(VoicepartDetail vd) {
        CheckBox checkBox= (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.check_orange_iteml,null);
        checkBox.setText(vd.voice_part_name);
        addVoiceparentView(alreadychecklayout,checkBox);
    }

    /**
     * Places v in a five-column RelativeLayout grid. Each child gets id count+1, so the child at
     * index i has id i+1. A new child goes BELOW the id four back, which is the same column one
     * row up, and RIGHT_OF the id of the previous child. For count 7: row 1, column 2, below id 3
     * and right of id 7, then given id 8. Column width is the screen width minus 60 dp, split five
     * ways.
     */
    public void addVoiceparentView(ViewGroup parent,View v){
        int count=parent.getChildCount();
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((AppGlobals.screenWidth-AppUtils.dpToPx(60))/5,ViewGroup.LayoutParams.WRAP_CONTENT);
        int nLevel=count/5;
        int nCol= count % 5;
        params.setMargins(0, AppUtils.dpToPx(6),AppUtils.dpToPx(6), AppUtils.dpToPx(4));

        if( nLevel!=0 ){
            params.addRule(RelativeLayout.BELOW, count-4);
        }
        if( nCol!=0)
        {
            params.addRule(RelativeLayout.RIGHT_OF, count);
        }
        v.setId(++count);
        parent.addView(v,params);
    }
    /**
     * Finds the first checkbox whose label equals the part name and removes it. Every child is
     * cast to CheckBox, so the parent must hold only checkboxes.
     */
    public   void removecheckbox(ViewGroup parent,VoicepartDetail vd) {
        int count=parent.getChildCount();
        if(count==0)
            return;
        int pos=0;
        for(int idx=0;idx<count;idx++){
            CheckBox checkBox= (CheckBox) parent.getChildAt(idx);
            if(checkBox.getText().equals(vd.voice_part_name)){
                pos=idx;
                break;
            }
        }
        parent.removeViewAt(pos);
        List<View> rest=new ArrayList<>();
        for(int idx=0;idx<parent.getChildCount();idx++){
            rest.add(parent.getChildAt(idx));
        }
        parent.removeAllViews();
        for(View child:rest){
            addVoiceparentView(parent,child);
        }


    }
    /**
     * Clears the source grid and adds one checkbox for each entry of allvoiceparts; 29 entries
     * give six rows, the last holding four. Each checkbox gets its own VoicepartDetail so its
     * listener knows which part to copy into parent1 or remove from it.
     */
    public void initAlreadypart(ViewGroup parent,final ViewGroup parent1){
        // Only the source grid is cleared here; parent1 is freshly inflated each time the dialog
        // opens.
        parent.removeAllViews();
       for(int i=0;i<allvoiceparts.length;i++){
           final VoicepartDetail vd=new VoicepartDetail();
           vd.voice_part_name = allvoiceparts[i];
           CheckBox checkBox= (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.check_orange_iteml,null);
           checkBox.setText(allvoiceparts[i]);
           checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   if(isChecked){
                       addCheckbox(vd);
                       voicepartDetailList.add(vd);
                   }else {
                       removecheckbox(parent1,vd);
                   }
               }
           });
           addVoiceparentView(parent,checkBox);
       }


    }
    /**
     * Grid of checked parts. showsetvoicepartDialog sets it and addCheckbox fills it, so that
     * dialog must be built before any checkbox is checked.
     */
    RelativeLayout alreadychecklayout;


}
