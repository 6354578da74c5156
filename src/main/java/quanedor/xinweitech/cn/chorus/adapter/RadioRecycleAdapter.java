/*
 * Shows a list of CustomRadio items as radio buttons and keeps one of them checked. Each bind
 * copies the item's text, checked flag, key tag and enabled state onto the button and applies one
 * shared layout-params object. A click updates the checked flags in mDatas, not the buttons
 * themselves. It then asks RecyclerView to rebind every row, so the buttons catch up with the data
 * on the next layout pass. Clickable items report the selection to the registered listener.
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

public class RadioRecycleAdapter extends RecyclerView.Adapter<RadioRecycleAdapter.MyViewHolder> {

    private Context mContext;
    private List<CustomRadio> mDatas;

    /**
     * Position of the last checked item seen during binding. handleClick reads it to uncheck the
     * previous choice. It starts at 0 and only changes when a checked row is bound.
     */
    private int lastCheckPos = 0;

    /**
     * Item width and margins in dp. The constructor converts them to pixels, so by default each
     * item is 90dp wide with 10dp right and bottom margins.
     */
    private int width = 90;
    private int left = 0;
    private int top = 0;
    private int right = 10;
    private int bottom = 10;

    /**
     * One LayoutParams instance is shared by every row, so changing it through set() affects all
     * rows bound afterwards.
     */
    private RadioGroup.LayoutParams itemlp;


    public RadioRecycleAdapter(Context context, List<CustomRadio> datas){

        mContext = context;
        mDatas = datas;

        itemlp = new RadioGroup.LayoutParams(AppUtils.dpToPx(width), RadioGroup.LayoutParams.WRAP_CONTENT);
        itemlp.setMargins(left, top, AppUtils.dpToPx(right), AppUtils.dpToPx(bottom));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.radio_iteml, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int pos) {

        RadioButton basicDataType = holder.radioButton;

        CustomRadio key = mDatas.get(pos);
        basicDataType.setText(key.getText());

        // A null checked flag counts as unchecked, which keeps the unboxing from failing.
        boolean checkedKey = key.getChecked()==null?false:key.getChecked();
        basicDataType.setChecked(checkedKey);
        basicDataType.setTag(key.getKey());
        basicDataType.setEnabled(key.getEnabled());

        basicDataType.setLayoutParams(itemlp);

        // A row marked checked becomes the reference that the next click clears.
        if (checkedKey){
            lastCheckPos = pos;
        }

        final boolean isClickable = key.getClickable();
        final String mNoClickableTipMsg = key.getNoClickableTipMsg();

        // The clickability and tip message captured here belong to the item bound at this moment.
        // The item itself is looked up again by position when the click happens.
        basicDataType.setOnClickListener((v) -> handleClick(holder, isClickable, mNoClickableTipMsg, v));

    }

    private void handleClick(MyViewHolder holder, boolean isClickable, String mNoClickableTipMsg, View v) {

        // This only schedules a rebind of all rows. The flag changes made below are what those
        // rebinds show, which is why the data is edited rather than the button.
        notifyItemRangeChanged(0, mDatas.size());

        // The layout position is used because the position given to onBindViewHolder may be stale
        // once rows have moved.
        int currentPosition = holder.getLayoutPosition();
        CustomRadio key = mDatas.get(currentPosition);
        // An item that is not clickable is forced back to unchecked, and the tip explains why. The
        // previous selection stays untouched.
        if (!isClickable) {
            key.setChecked(false);

            AppGlobals.showToastText(mNoClickableTipMsg);

        } else {
            key.setChecked(true);
            // Clears the old choice. For example, if item 2 was checked and item 5 is clicked,
            // item 2 is set false and item 5 true, and lastCheckPos becomes 5 when row 5 is
            // rebound.
            for (int i = 0; i < mDatas.size(); i++) {
                if (i != currentPosition && Boolean.TRUE.equals(mDatas.get(i).getChecked()))
                    mDatas.get(i).setChecked(false);
            }

            if (mListener != null)
                mListener.onRadioClick(key, currentPosition);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;

        public MyViewHolder(View itemView) {
            super(itemView);

            radioButton = (RadioButton) itemView.findViewById(R.id.radio_rb);
        }
    }

    /**
     * Inserts the item and animates only that row. Any position at or after it shifts by one.
     */
    public void addData(CustomRadio key, int position) {
        mDatas.add(position, key);
        notifyItemInserted(position);
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
    }


    /**
     * Replaces the params used by later binds. getWidth and getRightMargin report pixels from
     * whichever params are current.
     */
    public void set(RadioGroup.LayoutParams lp){

        itemlp = lp;
    }

    public int getWidth(){

        return itemlp.width;
    }

    public int getRightMargin(){

        return itemlp.rightMargin;
    }

    private OnRadioClickListener mListener;
    public void setOnItemClickListener(OnRadioClickListener listener){

        mListener = listener;
    }

    public interface OnRadioClickListener{

        void onRadioClick(CustomRadio key, int position);
    }

}
