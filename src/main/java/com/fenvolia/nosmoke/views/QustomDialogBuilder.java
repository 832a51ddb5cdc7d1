/*
 * Builds AlertDialogs whose title area is a bar inflated in the constructor and installed with
 * setCustomTitle. setTitle, setIcon and the colour setters write into that bar's TextView,
 * ImageView and background instead of the stock title. The overrides narrow their return type to
 * QustomDialogBuilder, so a chain can still reach setTitleColor or setCustomView after any of
 * them.
 */
package com.fenvolia.nosmoke.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;

/**
 * An AlertDialog.Builder with a coloured title bar (icon and title text) and a custom content
 * view. Every setter returns this builder, so calls chain.
 */
public class QustomDialogBuilder extends AlertDialog.Builder {
	private final View mTitleBar;
	private final TextView mTitle;
	private final ImageView mIcon;

	public QustomDialogBuilder(Context context) {
		super(context);
		// Inflated without a parent; setCustomTitle below hands the bar to the dialog.
		mTitleBar = View.inflate(context, R.layout.qustom_dialog_title, null);
		mTitle = (TextView) mTitleBar.findViewById(R.id.tv_qustom_title);
		mIcon = (ImageView) mTitleBar.findViewById(R.id.iv_qustom_icon);
		setCustomTitle(mTitleBar);
	}

	@Override
	public QustomDialogBuilder setTitle(CharSequence title) {
		// super.setTitle is not called, so the text lives only in the custom bar.
		mTitle.setText(title);
		return this;
	}

	/** The colour by name or as #RRGGBB, as Color.parseColor reads it. */
	public QustomDialogBuilder setTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public QustomDialogBuilder setTitleColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}

	public QustomDialogBuilder setTitleBackgroundColor(int color) {
		mTitleBar.setBackgroundColor(color);
		return this;
	}

	@Override
	public QustomDialogBuilder setIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		// Visibility is set together with the image, so the icon appears whenever one is given.
		mIcon.setVisibility(View.VISIBLE);
		return this;
	}

	public QustomDialogBuilder setCustomView(View view) {
		setView(view);
		return this;
	}

	public QustomDialogBuilder setCustomView(int layoutResId, Context context) {
		// The context passed in, not the builder's own, inflates the layout.
		setView(View.inflate(context, layoutResId, null));
		return this;
	}

	@Override
	public QustomDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		// Overridden only to return this subtype, so the chain keeps its extra setters.
		super.setItems(items, listener);
		return this;
	}
}
