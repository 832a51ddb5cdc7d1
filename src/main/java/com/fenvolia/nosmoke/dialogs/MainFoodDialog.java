/*
 * Shows a fixed informational layout with no inputs or state of its own, since init only inflates
 * main_smoking_food_dialog into this view. setupLiteVersion builds a banner AdView and appends it
 * to mLinearLayoutRoot after the first successful load.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.R;

public class MainFoodDialog extends LinearLayout {

    LinearLayout mLinearLayoutRoot = null;

    public MainFoodDialog(Context context) {
        super(context);
        init(context);
    }

    public MainFoodDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainFoodDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private AdView mAdView = null;

    /**
     * Set after the first onAdLoaded so later loads do not add the banner again.
     */
    private boolean mIsAttached = false;

    private void setupLiteVersion(Context context) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mIsAttached) {
                    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    int childCount = mLinearLayoutRoot.getChildCount();
                    // Appending at the child count puts the banner after all existing children.
                    mLinearLayoutRoot.addView(mAdView, childCount, params);
                    mIsAttached = true;
                }
            }
        });

        AdRequest.Builder b = new AdRequest.Builder();
        AdRequest adRequest;
        adRequest = b.build();

        mAdView.loadAd(adRequest);
    }

    void init(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        // With attachToRoot true the layout's views become children of this view, and the returned
        // root is this view itself.
        LinearLayout li_root = (LinearLayout)li.inflate(R.layout.main_smoking_food_dialog, this, true);
    }


}
