/*
 * Shows ten circular progress views, each tracking how far an elapsed time has reached one fixed
 * milestone, starting at 20 minutes. setCurrent turns an elapsed millisecond count into a
 * percentage per milestone and caps it at 100. It hands each value to its CircleEffectView and
 * starts their animations one after another, and cancelAnimations stops them. The constructors run
 * init, which binds the views setCurrent relies on, and setupLiteVersion can append a banner ad
 * once one loads.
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
import com.fenvolia.nosmoke.views.CircleEffectView;

public class MainEffectDialog extends LinearLayout {

    LinearLayout mLinearLayoutRoot = null;

    /**
     * Ring views bound to ev_level_1 through ev_level_10, paired in order with mLimit1 through
     * mLimit10.
     */
    CircleEffectView mCircleEffectView1 = null;
    CircleEffectView mCircleEffectView2 = null;
    CircleEffectView mCircleEffectView3 = null;
    CircleEffectView mCircleEffectView4 = null;
    CircleEffectView mCircleEffectView5 = null;
    CircleEffectView mCircleEffectView6 = null;
    CircleEffectView mCircleEffectView7 = null;
    CircleEffectView mCircleEffectView8 = null;
    CircleEffectView mCircleEffectView9 = null;
    CircleEffectView mCircleEffectView10 = null;

    // 20 minutes
    long mLimit1 = 1200000;
    // 8 hours
    long mLimit2 = 28800000;
    // 24 hours
    long mLimit3 = 86400000;
    // 2 days
    long mLimit4 = 172800000;
    // 3 days
    long mLimit5 = 259200000;
    // 1 month
    long mLimit6 = 2592000000L;
    // 1 year
    long mLimit7 = 31104000000L;
    // 6 years
    long mLimit8 = 155520000000L;
    // 12 years
    long mLimit9 = 311040000000L;
    // 24 years
    long mLimit10 = 622080000000L;

    public MainEffectDialog(Context context) {
        super(context);
        init(context);
    }

    public MainEffectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainEffectDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Created only by setupLiteVersion; stays null otherwise.
     */
    private AdView mAdView = null;

    /**
     * Keeps the banner from being added twice when onAdLoaded fires again after a refresh.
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
                    // An index equal to the child count appends the banner after every existing
                    // child.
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
        // Because attachToRoot is true, inflate returns this view, so the ten lookups below search
        // this view's inflated children.
        LinearLayout li_root = (LinearLayout)li.inflate(R.layout.main_effect_dialog, this, true);

        mCircleEffectView1 = (CircleEffectView)li_root.findViewById(R.id.ev_level_1);
        mCircleEffectView2 = (CircleEffectView)li_root.findViewById(R.id.ev_level_2);
        mCircleEffectView3 = (CircleEffectView)li_root.findViewById(R.id.ev_level_3);
        mCircleEffectView4 = (CircleEffectView)li_root.findViewById(R.id.ev_level_4);
        mCircleEffectView5 = (CircleEffectView)li_root.findViewById(R.id.ev_level_5);
        mCircleEffectView6 = (CircleEffectView)li_root.findViewById(R.id.ev_level_6);
        mCircleEffectView7 = (CircleEffectView)li_root.findViewById(R.id.ev_level_7);
        mCircleEffectView8 = (CircleEffectView)li_root.findViewById(R.id.ev_level_8);
        mCircleEffectView9 = (CircleEffectView)li_root.findViewById(R.id.ev_level_9);
        mCircleEffectView10 = (CircleEffectView)li_root.findViewById(R.id.ev_level_10);
    }

    /**
     * Each view is null-checked, so this can run even if a lookup in init found nothing.
     */
    public void cancelAnimations() {
        if(mCircleEffectView1!=null)
            mCircleEffectView1.cancelAnimation();
        if(mCircleEffectView2!=null)
            mCircleEffectView2.cancelAnimation();
        if(mCircleEffectView3!=null)
            mCircleEffectView3.cancelAnimation();
        if(mCircleEffectView4!=null)
            mCircleEffectView4.cancelAnimation();
        if(mCircleEffectView5!=null)
            mCircleEffectView5.cancelAnimation();
        if(mCircleEffectView6!=null)
            mCircleEffectView6.cancelAnimation();
        if(mCircleEffectView7!=null)
            mCircleEffectView7.cancelAnimation();
        if(mCircleEffectView8!=null)
            mCircleEffectView8.cancelAnimation();
        if(mCircleEffectView9!=null)
            mCircleEffectView9.cancelAnimation();
        if(mCircleEffectView10!=null)
            mCircleEffectView10.cancelAnimation();
    }

    /**
     * ctm is elapsed time in milliseconds, the same unit as the limits; e.g. ctm = 600,000 (10
     * minutes) gives p1 = 600,000 / 1,200,000 × 100 = 50 and p2 = 600,000 / 28,800,000 × 100 ≈
     * 2.08.
     */
    public void setCurrent(long ctm) {
        double p1 = (double)ctm / (double)mLimit1 * 100.0;
        double p2 = (double)ctm / (double)mLimit2 * 100.0;
        double p3 = (double)ctm / (double)mLimit3 * 100.0;
        double p4 = (double)ctm / (double)mLimit4 * 100.0;
        double p5 = (double)ctm / (double)mLimit5 * 100.0;
        double p6 = (double)ctm / (double)mLimit6 * 100.0;
        double p7 = (double)ctm / (double)mLimit7 * 100.0;
        double p8 = (double)ctm / (double)mLimit8 * 100.0;
        double p9 = (double)ctm / (double)mLimit9 * 100.0;
        double p10 = (double)ctm / (double)mLimit10 * 100.0;

        // Only the upper bound is clamped, so a ring whose milestone has passed stays at 100
        // however much more time elapses.
        if(p1 > 100.0) p1 = 100.0;
        if(p2 > 100.0) p2 = 100.0;
        if(p3 > 100.0) p3 = 100.0;
        if(p4 > 100.0) p4 = 100.0;
        if(p5 > 100.0) p5 = 100.0;
        if(p6 > 100.0) p6 = 100.0;
        if(p7 > 100.0) p7 = 100.0;
        if(p8 > 100.0) p8 = 100.0;
        if(p9 > 100.0) p9 = 100.0;
        if(p10 > 100.0) p10 = 100.0;
        mCircleEffectView1.setPercent(p1);
        mCircleEffectView2.setPercent(p2);
        mCircleEffectView3.setPercent(p3);
        mCircleEffectView4.setPercent(p4);
        mCircleEffectView5.setPercent(p5);
        mCircleEffectView6.setPercent(p6);
        mCircleEffectView7.setPercent(p7);
        mCircleEffectView8.setPercent(p8);
        mCircleEffectView9.setPercent(p9);
        mCircleEffectView10.setPercent(p10);
        // Every ring gets duration 300, and the second argument grows by delta per ring, from 0
        // for the first to 2,250 for the tenth, so the rings animate in sequence instead of all at
        // once.
        long duration = 300;
        long delta = 250;
        mCircleEffectView1.startAnimation(duration, delta * 0);
        mCircleEffectView2.startAnimation(duration, delta * 1);
        mCircleEffectView3.startAnimation(duration, delta * 2);
        mCircleEffectView4.startAnimation(duration, delta * 3);
        mCircleEffectView5.startAnimation(duration, delta * 4);
        mCircleEffectView6.startAnimation(duration, delta * 5);
        mCircleEffectView7.startAnimation(duration, delta * 6);
        mCircleEffectView8.startAnimation(duration, delta * 7);
        mCircleEffectView9.startAnimation(duration, delta * 8);
        mCircleEffectView10.startAnimation(duration, delta * 9);
    }
}
