/*
 * Lets the user style one home-screen widget before it is placed, showing a live preview over the
 * current wallpaper. onCreate reads the widget id and its stored background color, text color and
 * refresh interval from WidgetPreferenceManager into plain fields. The seek bars, three text-color
 * checks and six interval bubbles then edit those fields and redraw the preview. Pressing OK
 * writes the fields back for that id, asks BasicAppWidgetProvider4x2 to redraw, schedules its
 * alarm and returns RESULT_OK. Any other exit leaves RESULT_CANCELED in place.
 */
package com.fenvolia.nosmoke.appwidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.Utils;

/**
 * The configuration screen for the {@link BasicAppWidgetProvider4x2 BasicAppWidgetProvider4x2} AppWidget.
 */
public class BasicAppWidgetConfigure4x2 extends AppCompatActivity {

    /*
     * UI
     */
    ImageView mImageViewRefersh = null;
    ImageView mImageViewConfiguration = null;
    ImageView mImageViewCigs = null;

    /**
     * Shows the rounded background bitmap that updateColor rebuilds from the current color fields.
     */
    ImageView mImageViewBackground = null;

    /**
     * Shows the "R:x, G:y, B:z" label. The three seek bars under it feed mRed, mGreen and mBlue
     * through their listeners.
     */
    TextView mTextViewColorText = null;
    SeekBar mSeekBarRed = null;
    SeekBar mSeekBarGreen = null;
    SeekBar mSeekBarBlue = null;

    /**
     * Shows the alpha as a percent. The seek bar below works in 0..100, not 0..255.
     */
    TextView mTextViewAlpha = null;
    SeekBar mSeekBarAlpha = null;

    /**
     * Check marks for the three text-color choices. updateTextColor shows the chosen one at alpha
     * 1 and hides the others at alpha 0.
     */
    ImageView mImageViewCheckWhite = null;
    ImageView mImageViewCheckGray = null;
    ImageView mImageViewCheckBlack = null;

    /**
     * Preview labels that updateWidgetTextColor recolors together. They are found in
     * setupTopLayout, so that must run before any text color is applied.
     */
    TextView mTextViewWidgetApp = null;
    TextView mTextViewWidgetResolution = null;
    TextView mTextViewWidgetYear = null;
    TextView mTextViewWidgetYearD = null;
    TextView mTextViewWidgetDay = null;
    TextView mTextViewWidgetDayD = null;
    TextView mTextViewWidgetHour = null;
    TextView mTextViewWidgetHourD = null;
    TextView mTextViewWidgetMin = null;
    TextView mTextViewWidgetMinD = null;
    TextView mTextViewWidgetSec = null;

    /**
     * Preview count labels, recolored along with the time labels above.
     */
    TextView mTextViewWidgetCigs = null;
    TextView mTextViewWidgetWorkout = null;
    TextView mTextViewWidgetBottle = null;
    TextView mTextViewWidgetGlass = null;
    TextView mTextViewWidgetSmoking = null;

    /**
     * Tap targets for the six refresh intervals. Each click calls selectBubble with a fixed index
     * from 0 (1 s) to 5 (1 h).
     */
    ImageView mImageViewBubble1S = null;
    ImageView mImageViewBubble10S = null;
    ImageView mImageViewBubble30S = null;
    ImageView mImageViewBubble1M = null;
    ImageView mImageViewBubble30M = null;
    ImageView mImageViewBubble1H = null;

    /**
     * Captions for the interval bubbles. selectBubble turns the chosen one white and the rest dark
     * gray.
     */
    TextView mTextViewBubble1S = null;
    TextView mTextViewBubble10S = null;
    TextView mTextViewBubble30S = null;
    TextView mTextViewBubble1M = null;
    TextView mTextViewBubble30M = null;
    TextView mTextViewBubble1H = null;

    /*
     * Data
     */
    int mAppWidgetId;
    /**
     * Working copy of the widget color channels, each 0..255. Stays black when the launching
     * intent has no extras.
     */
    int mRed = 0;
    int mGreen = 0;
    int mBlue = 0;
    /**
     * Background opacity as a percent, 0..100. It is converted to 0..255 only when a color is
     * built, so 100 means fully opaque.
     */
    int mAlpha = 100;
    /**
     * Current text color. showAppWidget saves it as is, and updateTextColor matches it only
     * against the three resource grays.
     */
    int mTextColor = 0xFFF5F5F5;

    /**
     * Refresh intervals in milliseconds. The bubble indices 0..5 map to these in the same order,
     * for example 30 min = 1 800 000 and 1 h = 3 600 000.
     */
    private final static long UPDATE_INTERVAL_1S = 1000;
    private final static long UPDATE_INTERVAL_10S = 10000;
    private final static long UPDATE_INTERVAL_30S = 30000;
    private final static long UPDATE_INTERVAL_1M = 60000;
    private final static long UPDATE_INTERVAL_30M = 1000 * 60 * 30;
    private final static long UPDATE_INTERVAL_1H = 1000 * 60 * 60;

    /**
     * Interval that will be saved on OK. selectBubble changes it only for an index 0..5.
     */
    long mUpdateInterval = UPDATE_INTERVAL_1S;


    /**
     * Container that receives the banner ad once one has loaded.
     */
    LinearLayout mLinearLayoutRoot = null;

    // AdMob
    private AdView mAdView = null;
    /**
     * Set once the banner has been added, so a later onAdLoaded does not add the same view to its
     * parent a second time.
     */
    private boolean mIsAttached = false;

    /*
     * Strings
     */
    private String mStringPro = "";
    /**
     * Filled from resources by loadStrings during onCreate.
     */
    private String mStringOK = "";

    private void loadStrings() {
        mStringPro  = getResources().getString(R.string.purchase_dialog_title);
        mStringOK   = getResources().getString(R.string.ok);
    }

    /**
     * Starts from INVALID_APPWIDGET_ID, so with no extras the id stays invalid and every color and
     * interval field keeps its default.
     */
    void loadPreferences() {
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Each value is read for the id just taken from the intent, so the screen opens with
            // that widget's last saved settings.
            int color = WidgetPreferenceManager.getInstance().getWidgetColor(mAppWidgetId);
            int textColor = WidgetPreferenceManager.getInstance().getWidgetTextColor(mAppWidgetId);
            long interval = WidgetPreferenceManager.getInstance().getWidgetUpdateInterval(mAppWidgetId);


            mRed = Color.red(color);
            mGreen = Color.green(color);
            mBlue = Color.blue(color);
            // Stored alpha is 0..255 but the seek bar works in percent, so divide by 2.55.
            // Example: stored 255 gives 100, stored 127 or 128 gives 50 after rounding, so a saved
            // percent loads back unchanged; a stored 128 is saved back as 127.
            mAlpha = Math.round(Color.alpha(color) * (1 / 2.55f));
            mTextColor = textColor;
            // Any stored value is kept here even if it matches none of the six constants. In that
            // case updateInterval highlights no bubble, and OK saves the value back unchanged.
            mUpdateInterval = interval;

        }


    }

    /**
     * Builds a banner AdView and starts loading it. The view is only attached to the layout in
     * onAdLoaded, so nothing is inserted if no ad arrives.
     */
    private void setupLiteVersion(Context context) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));	// ad unit id
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mIsAttached) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Using the current child count as the index appends the banner after every
                    // existing child.
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, index, lp);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because every setup step below looks up views in
        // this layout.
        setContentView(R.layout.activity_appwidget_configure4x2);

        /* initially report a failed RESULT_CANCELED result If finish it */
        setResult(RESULT_CANCELED);

        /* loading strings */
        loadStrings();

        /* loading preferences */
        loadPreferences();


        /*
         * Top layout
         */
        setupTopLayout();
        /*
         * Bottom layout
         */
        setupBottomLayout();

        /*
         * Bubble layout
         */
        setupLayoutBubble();


    }

    /**
     * Wires the OK button, collects the preview labels and puts the system wallpaper behind the
     * preview so colors can be judged in context.
     */
    void setupTopLayout() {
        TextView textViewOK = (TextView)findViewById(R.id.tv_widget_config_ok);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only path that saves the settings and finishes with RESULT_OK.
                showAppWidget();
            }
        });


        mTextViewWidgetApp = (TextView)findViewById(R.id.tv_widget_appname);
        mTextViewWidgetResolution = (TextView)findViewById(R.id.tv_widget_resolution);


        mTextViewWidgetYear = (TextView)findViewById(R.id.tv_widget_years);
        mTextViewWidgetYearD = (TextView)findViewById(R.id.tv_widget_years_divider);
        mTextViewWidgetDay = (TextView)findViewById(R.id.tv_widget_days);
        mTextViewWidgetDayD = (TextView)findViewById(R.id.tv_widget_days_divider);
        mTextViewWidgetHour = (TextView)findViewById(R.id.tv_widget_hours);
        mTextViewWidgetHourD = (TextView)findViewById(R.id.tv_widget_hours_divider);
        mTextViewWidgetMin = (TextView)findViewById(R.id.tv_widget_minutes);
        mTextViewWidgetMinD = (TextView)findViewById(R.id.tv_widget_minutes_divider);
        mTextViewWidgetSec = (TextView)findViewById(R.id.tv_widget_seconds);
        mTextViewWidgetCigs = (TextView)findViewById(R.id.tv_widget_cigs);
        mTextViewWidgetWorkout = (TextView)findViewById(R.id.tv_widget_workout_count);
        mTextViewWidgetBottle = (TextView)findViewById(R.id.tv_widget_bottle_count);
        mTextViewWidgetGlass = (TextView)findViewById(R.id.tv_widget_glass_count);
        mTextViewWidgetSmoking = (TextView)findViewById(R.id.tv_widget_smoking_count);


        // WallpaperManager.getDrawable returns the current system wallpaper, which serves only as
        // the preview backdrop.
        ImageView imageViewWallpaper = (ImageView)findViewById(R.id.iv_widget_config_wallpaper);
        WallpaperManager wm = WallpaperManager.getInstance(this);
        Drawable wallpaper = wm.getDrawable();
        imageViewWallpaper.setImageDrawable(wallpaper);


    }

    /**
     * Finds the color controls, seeds them from the loaded fields, then attaches listeners that
     * write back to those fields and redraw the preview.
     */
    void setupBottomLayout() {


        mImageViewBackground = (ImageView)findViewById(R.id.iv_widget_background);
        mImageViewRefersh = (ImageView)findViewById(R.id.iv_widget_refresh);
        mImageViewConfiguration = (ImageView)findViewById(R.id.iv_widget_configuration);
        mImageViewCigs = (ImageView)findViewById(R.id.iv_widget_cigs);


        mTextViewColorText = (TextView)findViewById(R.id.tv_widget_config_color_text);
        mSeekBarRed = (SeekBar)findViewById(R.id.sb_widget_red);
        mSeekBarGreen = (SeekBar)findViewById(R.id.sb_widget_green);
        mSeekBarBlue = (SeekBar)findViewById(R.id.sb_widget_blue);

        mTextViewAlpha = (TextView) findViewById(R.id.tv_widget_config_alpha_text);
        mSeekBarAlpha = (SeekBar) findViewById(R.id.sb_widget_alpha);
        mImageViewCheckWhite = (ImageView) findViewById(R.id.iv_widget_config_color_white);
        mImageViewCheckGray= (ImageView) findViewById(R.id.iv_widget_config_color_gray);
        mImageViewCheckBlack = (ImageView) findViewById(R.id.iv_widget_config_color_black);

        // Draws the preview once explicitly, because the setProgress calls below run before any
        // listener is attached and so trigger no redraw.
        updateColor(mAlpha, mRed, mGreen, mBlue);
        mSeekBarRed.setProgress(mRed);
        mSeekBarGreen.setProgress(mGreen);
        mSeekBarBlue.setProgress(mBlue);
        mSeekBarAlpha.setProgress(mAlpha);

        mSeekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each channel listener updates only its own field and redraws with the other
                // stored channels, so the preview always shows all four current values.
                mRed = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mGreen = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSeekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mBlue = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSeekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is kept as a percent here. updateColor and showAppWidget do the 0..255
                // conversion.
                mAlpha = progress;
                updateColor(mAlpha, mRed, mGreen, mBlue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Shows the loaded text color's check and recolors the preview before any click can change
        // it.
        updateTextColor(mTextColor);
        mImageViewCheckWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check stores the exact resource color it stands for, so the equality tests
                // in updateTextColor and updateWidgetTextColor match it later.
                mTextColor = getResources().getColor(R.color.lighter_gray);
                updateTextColor(mTextColor);
            }
        });


        mImageViewCheckGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextColor = getResources().getColor(R.color.gray_aaa);
                updateTextColor(mTextColor);
            }
        });


        mImageViewCheckBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextColor = getResources().getColor(R.color.gray_333);
                updateTextColor(mTextColor);
            }
        });

        // Binds the interval bubbles, which onCreate also does afterward. Running it again finds
        // the same views, resets the same listeners and reselects from mUpdateInterval.
        setupLayoutBubble();

    }


    /**
     * Finds the six bubbles and captions, highlights the one matching mUpdateInterval, then binds
     * each bubble to its fixed index.
     */
    private void setupLayoutBubble() {


        mImageViewBubble1S = (ImageView)findViewById(R.id.iv_widget_config_bubble_1s);
        mImageViewBubble10S = (ImageView)findViewById(R.id.iv_widget_config_bubble_10s);
        mImageViewBubble30S = (ImageView)findViewById(R.id.iv_widget_config_bubble_30s);
        mImageViewBubble1M = (ImageView)findViewById(R.id.iv_widget_config_bubble_1m);
        mImageViewBubble30M = (ImageView)findViewById(R.id.iv_widget_config_bubble_30m);
        mImageViewBubble1H = (ImageView)findViewById(R.id.iv_widget_config_bubble_1h);


        mTextViewBubble1S = (TextView)findViewById(R.id.tv_widget_config_bubble_1s);
        mTextViewBubble10S = (TextView)findViewById(R.id.tv_widget_config_bubble_10s);
        mTextViewBubble30S = (TextView)findViewById(R.id.tv_widget_config_bubble_30s);
        mTextViewBubble1M = (TextView)findViewById(R.id.tv_widget_config_bubble_1m);
        mTextViewBubble30M = (TextView)findViewById(R.id.tv_widget_config_bubble_30m);
        mTextViewBubble1H = (TextView)findViewById(R.id.tv_widget_config_bubble_1h);

        updateInterval(mUpdateInterval);

        mImageViewBubble1S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               selectBubble(0);
            }
        });

        mImageViewBubble10S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(1);
            }
        });

        mImageViewBubble30S.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(2);
            }
        });

        mImageViewBubble1M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(3);
            }
        });

        mImageViewBubble30M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(4);
            }
        });

        mImageViewBubble1H.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(5);
            }
        });




    }

    /**
     * Maps a stored interval to its bubble index through exact equality with the six constants.
     * For example, 60000 selects index 3. A value matching none changes nothing.
     */
    private void updateInterval (long interval) {
        if (interval == UPDATE_INTERVAL_1S) {
            selectBubble(0);
        }
        else if (interval == UPDATE_INTERVAL_10S) {
            selectBubble(1);
        }
        else if (interval == UPDATE_INTERVAL_30S) {
            selectBubble(2);
        }
        else if (interval == UPDATE_INTERVAL_1M) {
            selectBubble(3);
        }
        else if (interval == UPDATE_INTERVAL_30M) {
            selectBubble(4);
        }
        else if (interval == UPDATE_INTERVAL_1H) {
            selectBubble(5);
        }

    }

    /**
     * Makes one pass over all six bubbles. The chosen one is selected with white text and sets
     * mUpdateInterval, and every other one is deselected with dark gray text. For example,
     * selectBubble(2) leaves only the 30 s bubble lit and sets the interval to 30000. An index
     * outside 0..5 clears all six and leaves the interval as it was.
     */
    private void selectBubble(int which) {

        if (which  == 0) {
            mImageViewBubble1S.setSelected(true);
            mTextViewBubble1S.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_1S;
        }
        else {
            mImageViewBubble1S.setSelected(false);
            mTextViewBubble1S.setTextColor(Color.DKGRAY);
        }

        if (which == 1) {
            mImageViewBubble10S.setSelected(true);
            mTextViewBubble10S.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_10S;
        }
        else {
            mImageViewBubble10S.setSelected(false);
            mTextViewBubble10S.setTextColor(Color.DKGRAY);
        }

        if (which == 2) {
            mImageViewBubble30S.setSelected(true);
            mTextViewBubble30S.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_30S;
        }
        else {
            mImageViewBubble30S.setSelected(false);
            mTextViewBubble30S.setTextColor(Color.DKGRAY);
        }

        if (which == 3) {
            mImageViewBubble1M.setSelected(true);
            mTextViewBubble1M.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_1M;
        }
        else {
            mImageViewBubble1M.setSelected(false);
            mTextViewBubble1M.setTextColor(Color.DKGRAY);
        }

        if (which == 4) {
            mImageViewBubble30M.setSelected(true);
            mTextViewBubble30M.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_30M;
        }
        else {
            mImageViewBubble30M.setSelected(false);
            mTextViewBubble30M.setTextColor(Color.DKGRAY);
        }

        if (which == 5) {
            mImageViewBubble1H.setSelected(true);
            mTextViewBubble1H.setTextColor(Color.WHITE);
            mUpdateInterval = UPDATE_INTERVAL_1H;
        }
        else {
            mImageViewBubble1H.setSelected(false);
            mTextViewBubble1H.setTextColor(Color.DKGRAY);
        }


    }




    /**
     * Rebuilds the whole preview background on each call, which means on every seek bar step. The
     * size comes from the saved widget dimensions for mAppWidgetId.
     */
    void updateColor(int alpha, int r, int g, int b) {
        // Converts the 0..100 percent back to 0..255 for Color.argb without changing the percent
        // kept in the field. Example: 50 becomes 127, and 100 becomes 255.
        int alphaByte = (int)(alpha * 2.55f);
        int color = Color.argb(alphaByte, r, g, b);
        int width = WidgetPreferenceManager.getInstance().getWidgetWidth(mAppWidgetId);
        int height = WidgetPreferenceManager.getInstance().getWidgetHeight(mAppWidgetId);
        // The corner radius is 7 dp converted to pixels, so the rounding looks the same across
        // screen densities.
        int radius = Utils.getPixels(TypedValue.COMPLEX_UNIT_DIP, 7f);

        Bitmap bitmap = Utils.getRoundRectColorBitmap(width, height, radius, color);
        mImageViewBackground.setImageBitmap(bitmap);
        // Both labels show the values as passed, so the alpha label reads as a percent such as
        // "50%".
        String string = String.format("R:%d, G:%d, B:%d", r, g, b);
        mTextViewColorText.setText(string);
        string = String.format("%d%%", alpha);
        mTextViewAlpha.setText(string);
    }

    /**
     * Matches color against the three resource grays. A matching check is shown and applies the
     * color to the preview, and a non-matching one is hidden by setting its alpha to scale - 1,
     * which is 0.
     */
    void updateTextColor(int color) {
        // The white check is the default animation target, so it is the one that pops when color
        // matches none of the three grays.
        ImageView anim = mImageViewCheckWhite;
        float scale = 1.0f;
        if (color == getResources().getColor(R.color.lighter_gray)) {
            mImageViewCheckWhite.setAlpha(scale);
            updateWidgetTextColor(getResources().getColor(R.color.lighter_gray));
        }
        else {
            mImageViewCheckWhite.setAlpha(scale - 1.0f);
        }
        if (color == getResources().getColor(R.color.gray_aaa)) {
            mImageViewCheckGray.setAlpha(scale);
            anim = mImageViewCheckGray;
            updateWidgetTextColor(getResources().getColor(R.color.gray_aaa));
        }
        else {
            mImageViewCheckGray.setAlpha(scale - 1.0f);
        }
        if (color == getResources().getColor(R.color.gray_333)) {
            mImageViewCheckBlack.setAlpha(scale);
            anim = mImageViewCheckBlack;
            updateWidgetTextColor(getResources().getColor(R.color.gray_333));
        }
        else {
            mImageViewCheckBlack.setAlpha(scale - 1.0f);
        }

        // 스케일 애니메이션
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(anim, "scaleX", 0.6f, scale);
        ObjectAnimator ay = ObjectAnimator.ofFloat(anim, "scaleY", 0.6f, scale);
        as.playTogether(ax, ay);
        as.setDuration(200);
        as.setInterpolator(new OvershootInterpolator());
        as.start();
    }

    /**
     * Applies one color to every preview label, then picks the matching icon set. A color that
     * matches none of the three grays changes the labels but leaves the icons as they were.
     */
    void updateWidgetTextColor(int color) {
        mTextViewWidgetApp.setTextColor(color);
        mTextViewWidgetResolution.setTextColor(color);
        mTextViewWidgetYear.setTextColor(color);
        mTextViewWidgetYearD.setTextColor(color);
        mTextViewWidgetDay.setTextColor(color);
        mTextViewWidgetDayD.setTextColor(color);
        mTextViewWidgetHour.setTextColor(color);
        mTextViewWidgetHourD.setTextColor(color);
        mTextViewWidgetMin.setTextColor(color);
        mTextViewWidgetMinD.setTextColor(color);
        mTextViewWidgetSec.setTextColor(color);
        mTextViewWidgetCigs.setTextColor(color);
        mTextViewWidgetWorkout.setTextColor(color);
        mTextViewWidgetBottle.setTextColor(color);
        mTextViewWidgetGlass.setTextColor(color);
        mTextViewWidgetSmoking.setTextColor(color);


        if (color == getResources().getColor(R.color.lighter_gray)) {
            mImageViewRefersh.setImageResource(R.drawable.ic_refresh_widget);
            mImageViewConfiguration.setImageResource(R.drawable.ic_configuration_widget);
            mImageViewCigs.setImageResource(R.drawable.ic_cigs48_white);
        }
        else if (color == getResources().getColor(R.color.gray_aaa)) {
            mImageViewRefersh.setImageResource(R.drawable.ic_refresh_widget_gray);
            mImageViewConfiguration.setImageResource(R.drawable.ic_configuration_widget_gray);
            mImageViewCigs.setImageResource(R.drawable.ic_cigs48_gray);
        }
        else if (color == getResources().getColor(R.color.gray_333)) {
            mImageViewRefersh.setImageResource(R.drawable.ic_refresh_widget_black);
            mImageViewConfiguration.setImageResource(R.drawable.ic_configuration_widget_black);
            mImageViewCigs.setImageResource(R.drawable.ic_cigs48);
        }


    }

    /**
     * Reads the widget id from the intent again. With no extras nothing is saved and the activity
     * stays open, so the result remains RESULT_CANCELED.
     */
    private void showAppWidget() {
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.i("BasicApp", "--- showAppWidget() : " + mAppWidgetId);
            // Converts the percent alpha to 0..255 the same way updateColor does, so the saved
            // color matches the preview.
            int alpha = (int)(mAlpha * 2.55f);
            int color = Color.argb(alpha, mRed, mGreen, mBlue);
            WidgetPreferenceManager.getInstance().setWidgetColor(mAppWidgetId, color);
            WidgetPreferenceManager.getInstance().setWidgetTextColor(mAppWidgetId, mTextColor);
            WidgetPreferenceManager.getInstance().setWidgetUpdateInterval(mAppWidgetId, mUpdateInterval);
            // Saving all settings before the broadcast below lets the provider read the new values
            // when it redraws.
            WidgetPreferenceManager.getInstance().setInitedWidgetLayout(mAppWidgetId, false); // force layout updating

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_4x2);
            // enable the update alarm after a short delay
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BasicAppWidgetProvider4x2.enableAlarm(BasicAppWidgetConfigure4x2.this, mAppWidgetId);
                }
            }, 2000);


            // 업데이트를 수동으로 일어나게 한다.
            Intent intentUpdate = new Intent(this, BasicAppWidgetProvider4x2.class);
            // An explicit intent to the provider class with the standard update action asks it to
            // redraw this one id right away.
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            sendBroadcast(intentUpdate);

            // Pushes a RemoteViews built from the 4x2 layout, with no changes applied in this
            // method, to the host for this id.
            appWidgetManager.updateAppWidget(mAppWidgetId, views );


            // return
            Intent resultValue = new Intent();
            // Returning the id with RESULT_OK tells the host that configuration succeeded and the
            // widget should be kept.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }


    }





}
