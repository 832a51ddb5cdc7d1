/*
 * Inflates the purchase layout into this view and makes its pro button open the app store listing
 * for a fixed package name through an ACTION_VIEW intent.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvolia.nosmoke.R;

public class PurchaseDialog extends LinearLayout {

    public PurchaseDialog(Context context) {
        super(context);
        init(context);
    }

    public PurchaseDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public PurchaseDialog(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    void init(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)context.getSystemService(infService);
        LinearLayout someThing = (LinearLayout)li.inflate(R.layout.purchase_dialog, this, true);

        LinearLayout buttonPro = (LinearLayout) someThing.findViewById(R.id.buttonLLPro);
        buttonPro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI goes to whatever app handles ACTION_VIEW for that scheme, and
                // the activity is started from this view's context.
                final String appPackageName = "com.hmyent.nosmoking";
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
        });
    }
}
