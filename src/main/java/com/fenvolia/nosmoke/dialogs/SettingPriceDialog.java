/*
 * Builds a panel for entering an old and a current price, each shown beside the symbol of a chosen
 * currency. init fills both fields and both symbols from the stored preferences. It also collects
 * each available locale whose currency lookup succeeds into two parallel lists, and wires a picker
 * and a reset button that change only the symbol labels and mLocale. getPriceOld and getPriceNow
 * parse the fields with the stored currency locale, not with mLocale, so the number format stays
 * the one the fields were filled with even after another currency is picked. getLocale hands back
 * the current choice.
 */
package com.fenvolia.nosmoke.dialogs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class SettingPriceDialog extends LinearLayout {

    Context         mContext                = null;
    TextView        mTextViewSymbol1        = null;
    TextView        mTextViewSymbol2        = null;
    EditText        mEditTextPriceOld       = null;
    EditText        mEditTextPriceNow       = null;
    LinearLayout    mLinearLayoutCustom     = null;
    ImageView       mImageViewRefresh       = null;
    List<Locale>    mLocaleList             = null;
    List<String>    mLocaleStringList       = null;

    /**
     * Field initializers run before the constructor body calls init, so this default is replaced
     * there by the stored currency.
     */
    Locale          mLocale                 = Locale.getDefault();


    public SettingPriceDialog(Context context) {
        super(context);
        init(context);
    }

    public SettingPriceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingPriceDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.setting_price_dialog, this, true);

        mContext = context;
        mEditTextPriceOld = (EditText)view.findViewById(R.id.editTextPriceOld);
        mEditTextPriceNow = (EditText)view.findViewById(R.id.editTextPriceNow);
        mLinearLayoutCustom = (LinearLayout)view.findViewById(R.id.ll_price_custom);
        mImageViewRefresh = (ImageView)view.findViewById(R.id.iv_price_refresh);

        mEditTextPriceOld.setTextColor(Color.BLACK);
        mEditTextPriceNow.setTextColor(Color.BLACK);

        float priceOld = PreferenceManager.getInstance().getPriceOld();
        float priceNow = PreferenceManager.getInstance().getPrice();
        // Prices are shown with two decimals in the stored currency locale's format, the one
        // getPriceOld and getPriceNow parse them back with.
        mEditTextPriceOld.setText(String.format(PreferenceManager.getInstance().getCurrency(), "%.02f", priceOld));
        mEditTextPriceNow.setText(String.format(PreferenceManager.getInstance().getCurrency(), "%.02f", priceNow));

        mTextViewSymbol1 = (TextView)view.findViewById(R.id.textViewSymbol1);
        mTextViewSymbol2 = (TextView)view.findViewById(R.id.textViewSymbol2);

        mLocale = PreferenceManager.getInstance().getCurrency();
        // The symbol comes from the locale's currency: a United States locale shows $ and a
        // Germany locale shows €.
        String symbol =  NumberFormat.getCurrencyInstance(mLocale).getCurrency().getSymbol();
        mTextViewSymbol1.setText(symbol);
        mTextViewSymbol2.setText(symbol);

        // The two lists stay index-aligned because both adds run only after the label is built. A
        // locale whose currency lookup throws is skipped in both lists, so the picker's which
        // indexes mLocaleList directly.
        mLocaleList = new ArrayList<Locale>();
        mLocaleStringList = new ArrayList<String>();
        Locale[] locale = Locale.getAvailableLocales();
        for(Locale l : locale) {
            try {
                String str;
                // On KitKat and later the currency's display name leads the label, as in "US
                // Dollar($) - English (United States)"; earlier releases use the code, as in
                // "USD($) - English (United States)".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    str = String.format("%s(%s) - %s",
                            Currency.getInstance(l).getDisplayName(),
                            Currency.getInstance(l).getSymbol(),
                            l.getDisplayName());
                }
                else {
                    str = String.format("%s(%s) - %s",
                            Currency.getInstance(l).getCurrencyCode(),
                            Currency.getInstance(l).getSymbol(),
                            l.getDisplayName());
                }

                mLocaleList.add(l);
                mLocaleStringList.add(str);
            } catch (Exception ex) {
                // not support iso currency locale
            }
        }

        mLinearLayoutCustom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QustomDialogBuilder qdb = new QustomDialogBuilder(v.getContext())
                        .setTitle(getResources().getString(R.string.input_cigarette_price_currency))
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setItems(mLocaleStringList.toArray(new CharSequence[mLocaleStringList.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the labels and mLocale change here; the price fields keep
                                // their text and are still parsed with the stored currency locale.
                                Locale l = mLocaleList.get(which);
                                String symbol =  NumberFormat.getCurrencyInstance(l).getCurrency().getSymbol();
                                mTextViewSymbol1.setText(symbol);
                                mTextViewSymbol2.setText(symbol);
                                mLocale = l;

                                dialog.dismiss();
                            }
                        });
                qdb.show();
            }
        });

        mImageViewRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This resets to the device locale, not to the stored currency, so after a tap
                // mLocale can differ from what init loaded.
                Locale l = Locale.getDefault();
                String symbol =  NumberFormat.getCurrencyInstance(l).getCurrency().getSymbol();
                mTextViewSymbol1.setText(symbol);
                mTextViewSymbol2.setText(symbol);

                // Spins the icon one full turn in 200 ms as feedback for the reset.
                ObjectAnimator anim = ObjectAnimator.ofFloat(mImageViewRefresh, "rotation", new float[]{0.0f, 360.0f});
                anim.setDuration(200);
                anim.start();

                mLocale = l;
            }
        });
    }

    public float getPriceOld() {
        // This fallback is returned when the text can't be parsed. An empty field makes parse
        // throw, so its message is toasted and 10 comes back.
        float priceOld = 10.0f;

        try {
            Locale l = PreferenceManager.getInstance().getCurrency();
            // NumberFormat.parse reads the longest leading number, so "12.50abc" gives 12.5 where
            // the decimal mark is a dot. A German locale reads "12,50" as 12.5.
            NumberFormat nf = NumberFormat.getInstance(l);

            String s = mEditTextPriceOld.getText().toString();
            priceOld = nf.parse(s).floatValue();
        }
        catch (Exception e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return priceOld;
    }

    public float getPriceNow() {
        // Same parse-and-fallback rule as getPriceOld, applied to the current-price field.
        float priceNow = 10.0f;

        try {
            Locale l = PreferenceManager.getInstance().getCurrency();
            NumberFormat nf = NumberFormat.getInstance(l);

            String s = mEditTextPriceNow.getText().toString();
            priceNow = nf.parse(s).floatValue();
        }
        catch (Exception e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return priceNow;
    }

    public Locale getLocale() {
        return mLocale;
    }
}
