/*
 * Builds a panel holding a free-text resolution field and five gray swatches, one of which is
 * marked as chosen. init fills the text and the selection from the stored preferences, converting
 * the stored color to a swatch index. Each swatch click records its index and calls selectColor,
 * which shows only that swatch's check mark and plays a short pop. getResolution returns the field
 * text, and getColor maps the index back to a color, so the index, not mColor, is the value that
 * gets read.
 */
package com.fenvolia.nosmoke.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class SettingResolutionDialog extends LinearLayout {

    LinearLayout    mLinearLayoutRoot   = null;
    EditText        mEditText           = null;
    ImageView       mImageViewCheck0    = null;
    ImageView       mImageViewCheck1    = null;
    ImageView       mImageViewCheck2    = null;
    ImageView       mImageViewCheck3    = null;
    ImageView       mImageViewCheck4    = null;
    /**
     * Swatch index from 0 to 4, matching the order of the tests in getIndexFromColor and
     * getColorFromIndex. Changing one mapping without the other breaks the round trip from stored
     * color to index and back.
     */
    int             mColorIndex         = 0;
    int             mColor              = Color.WHITE;

    private AdView          mAdView                 = null;
    private boolean         mIsAttached             = false;

    public SettingResolutionDialog(Context context) {
        super(context);
        init(context);
    }

    public SettingResolutionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingResolutionDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void setupLiteVersion(Context ctx) {
        String adId = getResources().getString(R.string.ad_unit_id);

        mAdView = new AdView(ctx);
        mAdView.setAdUnitId(adId);
        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Adds the banner only on the first onAdLoaded, appending it after the last child
                // of mLinearLayoutRoot.
                if (mIsAttached == false) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, index, params);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.setting_resolution_dialog, this, true);

        mEditText = (EditText)view.findViewById(R.id.editTextResolution);
        mImageViewCheck0 = (ImageView)view.findViewById(R.id.iv_setting_resolution_0);
        mImageViewCheck1 = (ImageView)view.findViewById(R.id.iv_setting_resolution_1);
        mImageViewCheck2 = (ImageView)view.findViewById(R.id.iv_setting_resolution_2);
        mImageViewCheck3 = (ImageView)view.findViewById(R.id.iv_setting_resolution_3);
        mImageViewCheck4 = (ImageView)view.findViewById(R.id.iv_setting_resolution_4);

        // The check images double as the swatch buttons. A view at alpha 0 still receives clicks,
        // so the hidden checks stay selectable.
        mImageViewCheck0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mColorIndex = 0;
                selectColor(mColorIndex);
            }
        });

        mImageViewCheck1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mColorIndex = 1;
                selectColor(mColorIndex);
            }
        });

        mImageViewCheck2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mColorIndex = 2;
                selectColor(mColorIndex);
            }
        });

        mImageViewCheck3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mColorIndex = 3;
                selectColor(mColorIndex);
            }
        });

        mImageViewCheck4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mColorIndex = 4;
                selectColor(mColorIndex);
            }
        });

        // Shown exactly as stored; getResolution later returns whatever the field holds, possibly
        // empty, with no trimming or checks.
        String resolution = PreferenceManager.getInstance().getResolution();
        mEditText.setText(resolution);

        mColor = PreferenceManager.getInstance().getResolutionColor();
        // A stored color that is none of the five falls back to index 0, so getColor then returns
        // lighter_gray instead of the stored value.
        mColorIndex = getIndexFromColor(mColor);
        selectColor(mColorIndex);
    }

    public String getResolution() {
        return mEditText.getText().toString();
    }

    public int getColor() {
        return getColorFromIndex(mColorIndex);
    }

    int getIndexFromColor(int color) {
        int index = 0;

        // These tests compare exact color ints from resources; if two resources held the same
        // value, the first match would win.
        if (color == getResources().getColor(R.color.lighter_gray)) {
            index = 0;
        } else if (color == getResources().getColor(R.color.gray_ddd)) {
            index = 1;
        } else if (color == getResources().getColor(R.color.gray_aaa)) {
            index = 2;
        } else if (color == getResources().getColor(R.color.gray_777)) {
            index = 3;
        } else if (color == getResources().getColor(R.color.gray_333)) {
                index = 4;
        }

        return index;
    }

    int getColorFromIndex(int index) {
        // White comes back only for an index outside 0 to 4, which the click handlers never set.
        int color = Color.WHITE;

        if (index == 0) {
            color = getResources().getColor(R.color.lighter_gray);
        }
        else if (index == 1) {
            color = getResources().getColor(R.color.gray_ddd);
        }
        else if (index == 2) {
            color = getResources().getColor(R.color.gray_aaa);
        }
        else if (index == 3) {
            color = getResources().getColor(R.color.gray_777);
        }
        else if (index == 4) {
            color = getResources().getColor(R.color.gray_333);
        }

        return color;
    }

    void selectColor(int index) {
        // Starts at check 0, so index 0, which no branch below assigns, still animates the first
        // check. An out-of-range index would also animate it while all five stay hidden.
        ImageView iv = mImageViewCheck0;

        if( index == 0 ) {
            mImageViewCheck0.setAlpha(1.0f);
        } else {
            mImageViewCheck0.setAlpha(0.0f);
        }

        if( index == 1 ) {
            mImageViewCheck1.setAlpha(1.0f);
            iv = mImageViewCheck1;
        } else {
            mImageViewCheck1.setAlpha(0.0f);
        }

        if( index == 2 ) {
            mImageViewCheck2.setAlpha(1.0f);
            iv = mImageViewCheck2;
        } else {
            mImageViewCheck2.setAlpha(0.0f);
        }

        if( index == 3 ) {
            mImageViewCheck3.setAlpha(1.0f);
            iv = mImageViewCheck3;
        } else {
            mImageViewCheck3.setAlpha(0.0f);
        }

        if( index == 4 ) {
            mImageViewCheck4.setAlpha(1.0f);
            iv = mImageViewCheck4;
        } else {
            mImageViewCheck4.setAlpha(0.0f);
        }

        // Scales the chosen check from 60% to full size in 200 ms; the overshoot interpolator
        // carries it briefly past 100% before it settles.
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(iv, "scaleX", 0.6f, 1.0f);
        ObjectAnimator ay = ObjectAnimator.ofFloat(iv, "scaleY", 0.6f, 1.0f);
        as.playTogether(ax, ay);
        as.setDuration(200);
        as.setInterpolator(new OvershootInterpolator());
        as.start();
    }
}
