/*
 * Edits a nickname and lets the user pick its color from five gray swatches in an inflated panel.
 * Both values start from PreferenceManager and are read back through getName and getColor. Colors
 * are tracked by index 0 to 4. getIndexFromColor turns the stored color into an index, each
 * swatch's click listener sets mColorIndex, and getColorFromIndex turns the index back into a
 * color resource value. selectColor shows the check mark on the chosen swatch, hides the rest and
 * plays a short pop animation on it.
 */
package com.fenvolia.nosmoke.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SettingNameDialog extends LinearLayout {

    LinearLayout mLinearLayoutRoot = null;

    EditText mEditText = null;

    ImageView mImageViewCheck0 = null;
    ImageView mImageViewCheck1 = null;
    ImageView mImageViewCheck2 = null;
    ImageView mImageViewCheck3 = null;
    ImageView mImageViewCheck4 = null;

    /**
     * Index of the selected swatch, 0 to 4. This, not mColor, is what getColor reports.
     */
    int mColorIndex = 0;

    int mColor = Color.WHITE;
    private AdView mAdView = null;
    /**
     * Keeps the banner from being added twice when onAdLoaded fires again.
     */
    private boolean mIsAttached = false;

    public SettingNameDialog(Context context) {
        super(context);
        init(context);
    }

    public SettingNameDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingNameDialog(Context context, AttributeSet attrs, int defStyle) {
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
        // With attachToRoot true, inflate returns this panel, so ll is this and findViewById
        // searches the inflated children.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.setting_name_dialog, this, true);

        mEditText = (EditText) ll.findViewById(R.id.editTextName);

        mImageViewCheck0 = (ImageView) ll.findViewById(R.id.iv_setting_name_0);
        mImageViewCheck1 = (ImageView) ll.findViewById(R.id.iv_setting_name_1);
        mImageViewCheck2 = (ImageView) ll.findViewById(R.id.iv_setting_name_2);
        mImageViewCheck3 = (ImageView) ll.findViewById(R.id.iv_setting_name_3);
        mImageViewCheck4 = (ImageView) ll.findViewById(R.id.iv_setting_name_4);

        // Each swatch listener only records its fixed index and redraws. The five listeners differ
        // only in that number.
        mImageViewCheck0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorIndex = 0;
                selectColor(mColorIndex);
            }
        });
        mImageViewCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorIndex = 1;
                selectColor(mColorIndex);
            }
        });
        mImageViewCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorIndex = 2;
                selectColor(mColorIndex);
            }
        });
        mImageViewCheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorIndex = 3;
                selectColor(mColorIndex);
            }
        });
        mImageViewCheck4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColorIndex = 4;
                selectColor(mColorIndex);
            }
        });

        // Loads the saved name and color after the listeners are set. selectColor then draws the
        // initial check and plays the animation once at start.
        String name2 = PreferenceManager.getInstance().getNickname();
        mEditText.setText(name2);
        mColor = PreferenceManager.getInstance().getNicknameColor();
        // A saved color equal to gray_aaa gives index 2. A saved color matching no swatch gives 0,
        // so getColor would then report lighter_gray.
        mColorIndex = getIndexFromColor(mColor);

        selectColor(mColorIndex);
    }

    /**
     * Returns the text exactly as typed, with no trimming, so it can be empty.
     */
    public String getName() {
        return mEditText.getText().toString();
    }

    public int getColor() {
        return getColorFromIndex(mColorIndex);
    }

    /**
     * Compares the color against each swatch resource in order, and the first match wins. An
     * unmatched color falls back to index 0.
     */
    int getIndexFromColor(int color) {
        if (color == getResources().getColor(R.color.lighter_gray)) {
            return 0;
        } else if (color == getResources().getColor(R.color.gray_ddd)) {
            return 1;
        } else if (color == getResources().getColor(R.color.gray_aaa)) {
            return 2;
        } else if (color == getResources().getColor(R.color.gray_777)) {
            return 3;
        } else if (color == getResources().getColor(R.color.gray_333)) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Inverse of getIndexFromColor for indexes 0 to 4. Any other index yields opaque white,
     * 0xFFFFFFFF.
     */
    int getColorFromIndex(int idx) {
        int color = 0;
        if (idx == 0) {
            color = getResources().getColor(R.color.lighter_gray);
        } else if (idx == 1) {
            color = getResources().getColor(R.color.gray_ddd);
        } else if (idx == 2) {
            color = getResources().getColor(R.color.gray_aaa);
        } else if (idx == 3) {
            color = getResources().getColor(R.color.gray_777);
        } else if (idx == 4) {
            color = getResources().getColor(R.color.gray_333);
        } else {
            color = 0xFFFFFFFF;
        }
        return color;
    }

    /**
     * Sets every check mark's alpha to 1 for the chosen index and 0 for the others, and remembers
     * the chosen view as the animation target. An index outside 0 to 4 hides all five and animates
     * check 0 while it is invisible.
     */
    void selectColor(int idx) {
        View target = mImageViewCheck0;
        if (idx == 0) {
            mImageViewCheck0.setAlpha(1f);
            target = mImageViewCheck0;
        } else {
            mImageViewCheck0.setAlpha(0f);
        }
        if (idx == 1) {
            mImageViewCheck1.setAlpha(1f);
            target = mImageViewCheck1;
        } else {
            mImageViewCheck1.setAlpha(0f);
        }
        if (idx == 2) {
            mImageViewCheck2.setAlpha(1f);
            target = mImageViewCheck2;
        } else {
            mImageViewCheck2.setAlpha(0f);
        }
        if (idx == 3) {
            mImageViewCheck3.setAlpha(1f);
            target = mImageViewCheck3;
        } else {
            mImageViewCheck3.setAlpha(0f);
        }
        if (idx == 4) {
            mImageViewCheck4.setAlpha(1f);
            target = mImageViewCheck4;
        } else {
            mImageViewCheck4.setAlpha(0f);
        }

        // Scales the chosen check from 60% to full size on both axes together over 200 ms.
        // OvershootInterpolator lets it grow slightly past full size before settling, which gives
        // the pop.
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1.0f);
        ObjectAnimator ay = ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1.0f);
        as.playTogether(ax, ay);
        as.setDuration(200);
        as.setInterpolator(new OvershootInterpolator());
        as.start();
    }
}
