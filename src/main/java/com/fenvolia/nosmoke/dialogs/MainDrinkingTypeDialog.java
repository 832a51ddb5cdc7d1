/*
 * Lets the user edit five drinking type names. init inflates the layout, binds five EditText
 * fields and pre-fills them from PreferenceManager's alcohol type names 0 through 4.
 * getDrinkingTypeName reads back whatever is currently typed, and saving the edited names is left
 * to the caller. setupLiteVersion requests a banner ad and appends the AdView to mLinearLayoutRoot
 * once it loads.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class MainDrinkingTypeDialog extends LinearLayout {

    LinearLayout mLinearLayoutRoot = null;

    EditText mEditTextName0 = null;
    EditText mEditTextName1 = null;
    EditText mEditTextName2 = null;
    EditText mEditTextName3 = null;
    EditText mEditTextName4 = null;

    public MainDrinkingTypeDialog(Context context) {
        super(context);
        init(context);
    }

    public MainDrinkingTypeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainDrinkingTypeDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Created only by setupLiteVersion; stays null otherwise.
     */
    private AdView mAdView = null;

    /**
     * onAdLoaded can fire again on each ad refresh, so this flag makes sure the banner is added as
     * a child only once.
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
                    // Passing the current child count as the index places the banner after all
                    // existing children.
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
        // With attachToRoot true, inflate returns the root passed in, so li_root is this view
        // itself and the cast holds because the class extends LinearLayout.
        LinearLayout li_root = (LinearLayout)li.inflate(R.layout.main_drinking_type_dialog, this, true);

        mEditTextName0 = (EditText)li_root.findViewById(R.id.et_drinking_type1);
        mEditTextName1 = (EditText)li_root.findViewById(R.id.et_drinking_type2);
        mEditTextName2 = (EditText)li_root.findViewById(R.id.et_drinking_type3);
        mEditTextName3 = (EditText)li_root.findViewById(R.id.et_drinking_type4);
        mEditTextName4 = (EditText)li_root.findViewById(R.id.et_drinking_type5);

        mEditTextName0.setText(PreferenceManager.getInstance().getAlcoholTypeName(0));
        mEditTextName1.setText(PreferenceManager.getInstance().getAlcoholTypeName(1));
        mEditTextName2.setText(PreferenceManager.getInstance().getAlcoholTypeName(2));
        mEditTextName3.setText(PreferenceManager.getInstance().getAlcoholTypeName(3));
        mEditTextName4.setText(PreferenceManager.getInstance().getAlcoholTypeName(4));
    }

    /**
     * Returns the live text of field 0 to 4, not the stored preference; any other index gives "".
     */
    public String getDrinkingTypeName(int index) {
        String n = "";
        if(index == 0)
            n = mEditTextName0.getText().toString();
        else if(index == 1)
            n = mEditTextName1.getText().toString();
        else if(index == 2)
            n = mEditTextName2.getText().toString();
        else if(index == 3)
            n = mEditTextName3.getText().toString();
        else if(index == 4)
            n = mEditTextName4.getText().toString();

        return n;
    }
}
