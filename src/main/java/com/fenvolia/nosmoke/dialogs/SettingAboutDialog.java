/*
 * Shows the about screen. init caches two strings, inflates the layout into this view and wires
 * two taps. Tapping the app name starts IntroActivity with a viewmode extra and a fade transition.
 * Tapping the license row opens a nested QustomDialogBuilder dialog that shows the license layout,
 * with an OK button that has no listener.
 */
package com.fenvolia.nosmoke.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.intro.IntroActivity;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

public class SettingAboutDialog extends LinearLayout {

	TextView mTextViewAppName = null;
	LinearLayout mLLLicense = null;
	String mStringOpenSourceLicense = null;
	String mStringOK = null;
	
	public SettingAboutDialog(Context context) {
		super(context);
		init(context);
	}

	public SettingAboutDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	public SettingAboutDialog(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);

	}

	void init(Context context)
	{
		// The title and button strings are read once here and reused by every tap on the license
		// row.
		mStringOpenSourceLicense = context.getResources().getString(R.string.verson_opensource_license);
		mStringOK = context.getResources().getString(R.string.ok);
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)context.getSystemService(infService);
		LinearLayout someThing = (LinearLayout)li.inflate(R.layout.setting_about_dialog, this, true);

		mTextViewAppName = (TextView) someThing.findViewById(R.id.tv_version_appname);
		mTextViewAppName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intro = new Intent(getContext(), IntroActivity.class);
				// The key and value of this extra have to match what IntroActivity reads.
				intro.putExtra("viewmode", "show");
				// The cast to Activity means this view has to be created with an Activity context.
				// overridePendingTransition, called right after startActivity, replaces the
				// default transition with the platform fade animations.
				getContext().startActivity(intro);
				((Activity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		mLLLicense = (LinearLayout) someThing.findViewById(R.id.buttonLLLicense);
		mLLLicense.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The builder gets the license row's context and is given the layout id plus that
				// context; the title bar is white on the workout color.
				QustomDialogBuilder qdb = new QustomDialogBuilder(mLLLicense.getContext())
						.setTitle(mStringOpenSourceLicense)
						.setTitleColor(Color.WHITE).setTitleBackgroundColor(getResources().getColor(R.color.workout))
						.setCustomView(R.layout.setting_license_dialog, mLLLicense.getContext());			
				qdb.setPositiveButton(mStringOK, null);
				qdb.show();
			}
		});
	}
}
