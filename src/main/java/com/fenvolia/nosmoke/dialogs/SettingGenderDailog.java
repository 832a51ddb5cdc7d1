/*
 * Shows a two-choice gender picker made of a male and a female CheckImageView inside a row. The
 * choice starts from PreferenceManager.getGender and is read back through getGender. The row's
 * click listener owns the state: it flips mIsMale and sets the selected state of both views to
 * match. Taps on either image are forwarded to that listener.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.views.CheckImageView;

public class SettingGenderDailog extends LinearLayout {

    LinearLayout mLinearLayoutRoot = null;

    LinearLayout mLinearLayout = null;

    CheckImageView mViewMale = null;
    CheckImageView mViewFemale = null;

    /**
     * True while the male view is selected. It holds its default only until init reads the
     * preference.
     */
    boolean mIsMale = true;
    private AdView mAdView = null;
    /**
     * Guards the ad insertion so a repeated onAdLoaded adds the view at most once.
     */
    private boolean mIsAttached = false;

    public SettingGenderDailog(Context context) {
        super(context);
        init(context);
    }

    public SettingGenderDailog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingGenderDailog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds a banner AdView and requests an ad. On the first load, the view is appended at full
     * width as the last child of the root layout.
     */
    private void setupLiteVersion(Context context) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mIsAttached) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int pos = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, pos, lp);
                    mIsAttached = true;
                }
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
    }

    void init(Context context) {

        String name = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(name);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.setting_gender_dialog, this, true);

        mLinearLayout = (LinearLayout) ll.findViewById(R.id.linearLayoutGender);
        mViewMale = (CheckImageView) ll.findViewById(R.id.imageViewCheck0);
        mViewFemale = (CheckImageView) ll.findViewById(R.id.imageViewCheck1);

        // Toggles rather than sets: each click swaps which view is selected, keeping both views
        // and mIsMale in step.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsMale) {
                    mViewMale.setSelected(false);
                    mViewFemale.setSelected(true);
                    mIsMale = false;
                } else {
                    mViewMale.setSelected(true);
                    mViewFemale.setSelected(false);
                    mIsMale = true;
                }
            }
        });
        // Forwarding through performClick keeps a single place that changes state. Because that
        // handler toggles, tapping the already-selected image also switches to the other one.
        mViewMale.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.performClick();
            }
        });
        mViewFemale.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.performClick();
            }
        });

        // Applies the stored value after the listeners exist. Both views are set explicitly so
        // exactly one starts selected.
        mIsMale = PreferenceManager.getInstance().getGender();
        if (mIsMale) {
            mViewMale.setSelected(true);
            mViewFemale.setSelected(false);
        } else {
            mViewMale.setSelected(false);
            mViewFemale.setSelected(true);
        }
    }

    /**
     * Returns true for male, matching the selection on screen.
     */
    public boolean getGender() {
        return mIsMale;
    }
}
