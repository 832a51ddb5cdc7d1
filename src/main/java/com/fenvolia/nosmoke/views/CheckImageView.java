/*
 * Image toggle that swaps between checked and unchecked drawables on each tap and keeps that state
 * in mSelected. Its own click handler flips the state through setSelected and then forwards the
 * click to the listener given by setListener. Callers must use setListener, because calling
 * setOnClickListener would replace the toggle handler.
 */
package com.fenvolia.nosmoke.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenvolia.nosmoke.R;

public class CheckImageView extends ImageView implements View.OnClickListener {

    boolean mSelected = false;
    OnClickListener mListener = null;

    public CheckImageView(Context context) {
        super(context);
        init(context);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        setImageResource(R.drawable.ic_uncheck);
        // Registers itself, so any tap goes through onClick below before reaching mListener.
        setOnClickListener(this);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * The state flips before the listener runs, so the listener already sees the new value through
     * getSelected.
     */
    public void onClick(View view) {
        if (mSelected) {
            mSelected = false;
        } else {
            mSelected = true;
        }

        setSelected(mSelected);

        if (mListener != null) {
            mListener.onClick(view);
        }
    }

    /**
     * Drives both the drawable and mSelected, so they stay in step when the state is set from
     * code.
     */
    public void setSelected(boolean select) {
        if (select == true) {
            setImageResource(R.drawable.ic_check);
        } else {
            setImageResource(R.drawable.ic_uncheck);
        }

        mSelected = select;
    }

    public boolean getSelected() {
        return mSelected;
    }
}
