/*
 * Holds ten editable notification messages, each prefilled from the PreferenceManager slot with
 * the same number when the view is constructed. Every constructor runs init, which inflates the
 * layout into this view, finds the ten EditTexts and sets their text. Each getter then reads the
 * live contents of one field, so callers get whatever the user has typed, not the stored value.
 * Nothing here saves edits; persisting them is left to the code that calls the getters.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class NotificationMessageDialog extends LinearLayout {

    /**
     * These stay null until init runs; since every constructor calls init, they are looked up
     * before any getter can be used.
     */
    EditText mEditMsg1 = null;
    EditText mEditMsg2 = null;
    EditText mEditMsg3 = null;
    EditText mEditMsg4 = null;
    EditText mEditMsg5 = null;
    EditText mEditMsg6 = null;
    EditText mEditMsg7 = null;
    EditText mEditMsg8 = null;
    EditText mEditMsg9 = null;
    EditText mEditMsg10 = null;

    public NotificationMessageDialog(Context context) {
        super(context);
        init(context);
    }

    public NotificationMessageDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public NotificationMessageDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    void init(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)context.getSystemService(infService);
        // Attaching to this view makes the returned root this view itself, so the lookups below
        // search the dialog's own children.
        LinearLayout someThing = (LinearLayout)li.inflate(R.layout.notification_message_dialog,
                this, true);

        mEditMsg1 = (EditText) someThing.findViewById(R.id.editTextMsg1);
        mEditMsg2 = (EditText) someThing.findViewById(R.id.editTextMsg2);
        mEditMsg3 = (EditText) someThing.findViewById(R.id.editTextMsg3);
        mEditMsg4 = (EditText) someThing.findViewById(R.id.editTextMsg4);
        mEditMsg5 = (EditText) someThing.findViewById(R.id.editTextMsg5);
        mEditMsg6 = (EditText) someThing.findViewById(R.id.editTextMsg6);
        mEditMsg7 = (EditText) someThing.findViewById(R.id.editTextMsg7);
        mEditMsg8 = (EditText) someThing.findViewById(R.id.editTextMsg8);
        mEditMsg9 = (EditText) someThing.findViewById(R.id.editTextMsg9);
        mEditMsg10 = (EditText) someThing.findViewById(R.id.editTextMsg10);

        // Slots are 1-based: field n takes getNotificationMessage(n) and is read back by
        // getNotiMsgn. Adding a field means a new id, a new field, a setText line and a getter,
        // all kept in step.
        mEditMsg1.setText(PreferenceManager.getInstance().getNotificationMessage(1));
        mEditMsg2.setText(PreferenceManager.getInstance().getNotificationMessage(2));
        mEditMsg3.setText(PreferenceManager.getInstance().getNotificationMessage(3));
        mEditMsg4.setText(PreferenceManager.getInstance().getNotificationMessage(4));
        mEditMsg5.setText(PreferenceManager.getInstance().getNotificationMessage(5));
        mEditMsg6.setText(PreferenceManager.getInstance().getNotificationMessage(6));
        mEditMsg7.setText(PreferenceManager.getInstance().getNotificationMessage(7));
        mEditMsg8.setText(PreferenceManager.getInstance().getNotificationMessage(8));
        mEditMsg9.setText(PreferenceManager.getInstance().getNotificationMessage(9));
        mEditMsg10.setText(PreferenceManager.getInstance().getNotificationMessage(10));
    }

    /**
     * getText returns the field's Editable, and toString turns its current characters into a
     * String; an empty field gives an empty string.
     */
    public String getNotiMsg1()
    {
        return mEditMsg1.getText().toString();
    }

    public String getNotiMsg2()
    {
        return mEditMsg2.getText().toString();
    }

    public String getNotiMsg3()
    {
        return mEditMsg3.getText().toString();
    }

    public String getNotiMsg4()
    {
        return mEditMsg4.getText().toString();
    }

    public String getNotiMsg5()
    {
        return mEditMsg5.getText().toString();
    }

    public String getNotiMsg6()
    {
        return mEditMsg6.getText().toString();
    }

    public String getNotiMsg7()
    {
        return mEditMsg7.getText().toString();
    }

    public String getNotiMsg8()
    {
        return mEditMsg8.getText().toString();
    }

    public String getNotiMsg9()
    {
        return mEditMsg9.getText().toString();
    }

    public String getNotiMsg10()
    {
        return mEditMsg10.getText().toString();
    }
}
