/*
 * Replaces the toolbar's own content with an inflated layout that holds a left button, a centred
 * title and right-side text, and offers setters that fill and reveal those views. initView
 * inflates the layout once and caches the three views. The constructor then zeroes the content
 * insets and applies up to three styled attributes. Most setters use the cached views without a
 * null check, so they rely on initView having found all three ids.
 */
package quanedor.xinweitech.cn.chorus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import app.midi.StaffStyleables;
import quanedor.xinweitech.cn.chorus.R;
import quanedor.xinweitech.cn.chorus.base.AppGlobals;

public class CustomToolBar extends Toolbar {

    private LayoutInflater mInflater;
    private View mView;
    private TextView mCenterTitle;
    private Button mLeftButton;
    private TextView mRightText;

    private void initView()
    {
        // The mView check makes repeated calls harmless: setTitle also calls this, so if setTitle
        // is reached before the constructor body, the constructor's own call adds no second copy.
        if (mView == null)
        {
            mInflater = LayoutInflater.from(getContext());
            mView = mInflater.inflate(R.layout.toolbar, null);
            mLeftButton = (Button) mView.findViewById(R.id.toolbar_leftButtonIcon);
            mCenterTitle = (TextView) mView.findViewById(R.id.toolbar_centerButtonText);
            mRightText = (TextView) mView.findViewById(R.id.toolbar_rightButton);
            // Inflating with a null root drops the layout's root parameters, so they are supplied
            // here: full width, content height, centred horizontally.
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            this.addView(mView, lp);
        }
    }

    public CustomToolBar(Context ctx)
    {
        this(ctx, null);
    }

    public CustomToolBar(Context ctx, AttributeSet attrs)
    {
        this(ctx, attrs, 0);
    }

    public CustomToolBar(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        initView();
        // Zeroes the start and end content insets so the inflated view can span the whole bar.
        setContentInsetsRelative(0, 0);

        if (attrs != null)
        {
            // Index 1 gives the left icon and index 2 the right text; index 0 is only tested for
            // presence and makes the title view visible without setting its text.
            TintTypedArray styled = TintTypedArray.obtainStyledAttributes(getContext(), attrs, StaffStyleables.CustomToolBar, defStyle, 0);
            Drawable leftButtonIcon = styled.getDrawable(1);
            if (leftButtonIcon != null)
            {
                setLeftButtonIcon(leftButtonIcon);
            }
            CharSequence title = styled.getText(0);
            if (title != null)
            {
                showTitleView();
            }
            CharSequence rightText = styled.getText(2);
            if (rightText != null)
            {
                setRightText(rightText);
            }

            styled.recycle();
        }
    }

    public TextView getRightButton() {
        return mRightText;
    }

    public void hideTitleView()
    {
        if (mCenterTitle != null)
            mCenterTitle.setVisibility(View.GONE);
    }


    public void setLeftBg(int strResId){
        mLeftButton.setBackgroundColor(AppGlobals.getColorRes(strResId));
    }

    public void setLeftButtonIcon(int resId)
    {
        setLeftButtonIcon(getResources().getDrawable(resId));
    }

    /**
     * The icon replaces the button's background, and View.setBackground needs API 16, hence the
     * annotation; with no button found it does nothing.
     */
    @TargetApi(16)
    public void setLeftButtonIcon(Drawable icon)
    {
        if (mLeftButton != null)
        {
            mLeftButton.setBackground(icon);
            mLeftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButtonOnClickListener(View.OnClickListener clickListener)
    {
        mLeftButton.setOnClickListener(clickListener);
    }

    public void setLeftText(int resId)
    {
        mLeftButton.setText(resId);
        mLeftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftTextColor(int res)
    {
        mLeftButton.setTextColor(AppGlobals.getColorRes(res));
        mLeftButton.setVisibility(View.VISIBLE);
    }

    public void setRightText(CharSequence text){

        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId){
        // Resolves the string and delegates, so this overload also makes the right text visible.
        setRightText(getResources().getString(resId));
    }

    public void setRightTextColor(int res)
    {
        mRightText.setTextColor(AppGlobals.getColorRes(res));
        mRightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextOnClickListener(View.OnClickListener clickListener)
    {
        mRightText.setOnClickListener(clickListener);
    }

    @Override
    public void setTitle(int resId)
    {
        setTitle(getContext().getText(resId));
    }


    /**
     * Builds the views first if needed, then sets and shows the centred text; super is never
     * called, so Toolbar's own title stays unset.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        initView();
        if (mCenterTitle != null)
        {
            mCenterTitle.setText(title);
            showTitleView();
        }
    }

    public void showTitleView()
    {
        if (mCenterTitle != null)
            mCenterTitle.setVisibility(View.VISIBLE);
    }

}
