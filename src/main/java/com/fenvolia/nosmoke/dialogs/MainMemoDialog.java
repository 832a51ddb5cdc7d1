/*
 * Wraps a single memo text field: init inflates the layout and binds the EditText and the clear
 * control, and setMemo and getMemo write and read the field's text directly.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvolia.nosmoke.R;

/**
 * Memo editor view; the clear control is a layout, not an image.
 */
public class MainMemoDialog extends LinearLayout {

    EditText mEditTextMemo = null;
    LinearLayout mLinearLayoutDelete = null;

    public MainMemoDialog(Context context) {
        super(context);
        init(context);
    }

    public MainMemoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainMemoDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        LinearLayout li_root = (LinearLayout)li.inflate(R.layout.main_memo_dialog, this, true);

        mEditTextMemo = (EditText)li_root.findViewById(R.id.et_memo);
        mLinearLayoutDelete = (LinearLayout)li_root.findViewById(R.id.ll_memo_delete);

        // Tapping the clear area only empties the field; nothing is stored until a caller reads
        // getMemo and saves it.
        mLinearLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextMemo.setText("");
            }
        });
    }

    public void setMemo(String msg) {
        mEditTextMemo.setText(msg);
    }

    /**
     * Returns the current text, which is "" after the clear control is tapped.
     */
    public String getMemo() {
        return mEditTextMemo.getText().toString();
    }
}
