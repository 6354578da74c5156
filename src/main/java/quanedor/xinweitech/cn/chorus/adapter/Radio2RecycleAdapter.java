/*
 * Renders a single-choice set of RadioButtons from CustomRadio models in a RecyclerView. Binding
 * copies each model's text, checked state, enabled state and key into its button. A click marks
 * the model checked, unchecks the previously checked model and reports the choice through
 * RadioItemListener, then every row is rebound from the models. All buttons share one LayoutParams
 * instance built from dp sizes.
 */
package quanedor.xinweitech.cn.chorus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;
import quanedor.xinweitech.cn.chorus.model.CustomRadio;
import quanedor.xinweitech.cn.chorus.utils.AppUtils;

/**
 * 自定义radiogroup recycleview 适配器
 */
public class Radio2RecycleAdapter extends RecyclerView.Adapter<Radio2RecycleAdapter.MyViewHolder> {

    private List<CustomRadio> mDatas;
    private Context mContext;
    private RadioItemListener mListener;
    /**
     * Set during binding whenever a checked model is bound, so it follows the checked row only
     * after a rebind; it starts at 0.
     */
    private int lastCheckPos = 0;
    private RadioGroup.LayoutParams itemlp;
    private int width  = 90;
    private int left = 0;
    private int top = 0;
    private int right = 10;
    private int bottom = 10;
    public Radio2RecycleAdapter(Context context, List<CustomRadio> datas){
        mContext    = context;
        mDatas      = datas;
        // A width of 90 dp and right and bottom margins of 10 dp are converted once here; the int
        // fields are not read again afterwards.
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(AppUtils.dpToPx(width), ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(left, top, AppUtils.dpToPx(right), AppUtils.dpToPx(bottom));
        itemlp = param;
    }

    @Override
    public Radio2RecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.radio_iteml2, parent, false));
    }

    @Override
    public void onBindViewHolder(final Radio2RecycleAdapter.MyViewHolder holder, int position) {
        final RadioButton rb = holder.radioButton;
        final CustomRadio radio = mDatas.get(position);
        if(radio.getIsfc() == 1){
            rb.setBackgroundResource(R.drawable.sight_pu_selector3);
        }else{
            rb.setBackgroundResource(R.drawable.sight_pu_selector2);
        }
        rb.setText(radio.getText());
        // A null checked value is shown as unchecked.
        rb.setChecked(radio.getChecked() ==null?false:radio.getChecked());
        rb.setTag(radio.getKey());
        rb.setEnabled(radio.getEnabled());
        rb.setLayoutParams(itemlp);
        if(radio.getChecked() != null && radio.getChecked()){
            lastCheckPos = position;
        }
        final boolean isClickable = radio.getClickable();
        final String msg = radio.getNoClickableTipMsg();
        rb.setOnClickListener(v -> {
            //触发onBindViewHolder方法 更新item
            notifyItemRangeChanged(0, mDatas.size());

            // Read at click time, so it reflects any moves since the row was bound.
            int pos = holder.getLayoutPosition();
            CustomRadio checkedRadio = mDatas.get(pos);
            if (!isClickable) {
                // The click has already checked the button itself; setting the model to false lets
                // the queued rebind uncheck it again.
                checkedRadio.setChecked(false);
                AppGlobals.showToastText(msg);
            } else {
                checkedRadio.setChecked(true);
                // lastCheckPos is not moved here; it moves when the newly checked row is
                // rebound.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (i != pos) {
                        mDatas.get(i).setChecked(false);
                    }
                }
                if (mListener != null) {
                    mListener.onItemChecked(checkedRadio, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
    }

    public void addData(CustomRadio radio, int position) {
        mDatas.add(position, radio);
        notifyItemInserted(position);

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        public MyViewHolder(View view) {
            super(view);
            radioButton = (RadioButton)view.findViewById(R.id.radio_rb);
        }
    }

    /**
     * 监听器
     */
    public interface RadioItemListener {
        void onItemChecked(CustomRadio radio,int pos);
    }

    public void setOnItemClickListener(RadioItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the shared params; rows pick them up only when they are next bound.
     */
    public void set(RadioGroup.LayoutParams param) {
        itemlp = param;
    }
    /**
     * Returns the width stored in the current params, in the pixel units given to LayoutParams.
     */
    public int getWidth(){
        return itemlp.width;
    }
    public int getRightMargin(){
        return itemlp.rightMargin;
    }
}
