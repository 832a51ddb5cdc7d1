/*
 * Shows five editable exercise type names inside a linear layout. init inflates the layout into
 * this view and fills field n from PreferenceManager slot n, for n from 0 to 4.
 * getExerciseTypeName reads the live text back by the same index. A separate banner path builds an
 * AdView, requests an ad and, when the ad loads, appends it once to a root layout.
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

public class MainWorkoutTypeDialog extends LinearLayout {
	
	LinearLayout	mLinearLayoutRoot = null;
	/**
	 * One field per slot 0 to 4; field n is both loaded from and read back as the name at index n.
	 */
	EditText		mEditTextName0 = null;
	EditText		mEditTextName1 = null;
	EditText		mEditTextName2 = null;
	EditText		mEditTextName3 = null;
	EditText		mEditTextName4 = null;

	private AdView	mAdView = null;
	/**
	 * Set after the first onAdLoaded, so later load callbacks do not add the same AdView again,
	 * which would fail because it already has a parent.
	 */
	private boolean	mIsAttached = false;
	
	public MainWorkoutTypeDialog(Context context) {
		super(context);
		init(context);
	}
 
	public MainWorkoutTypeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
 
	public MainWorkoutTypeDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void setupLiteVersion(Context context) {
		//Here is AD setup
		mAdView = new AdView(context);
		mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				
				if(mIsAttached == false){
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							   LinearLayout.LayoutParams.MATCH_PARENT,
							   LinearLayout.LayoutParams.WRAP_CONTENT
							);
					// Using the child count as the index appends the ad after every existing
					// child; with 3 children it lands at position 3.
					int nCount = mLinearLayoutRoot.getChildCount();
					// mLinearLayoutRoot is never assigned in this class, so this call
					// depends on it having been set before the first load finishes.
					mLinearLayoutRoot.addView(mAdView, nCount, params);
					mIsAttached = true;
				}			
			}
		});		
		AdRequest adRequest = new AdRequest.Builder().build();		
		mAdView.loadAd(adRequest);		
	}
	
	void init(Context context) {
		LayoutInflater mInflator =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as parent and attach set to true, inflate adds the children to this view and
		// returns this view itself, so the lookups below search those new children.
		LinearLayout rootView = (LinearLayout) mInflator.inflate(R.layout.main_workout_type_dialog, this, true);

		mEditTextName0 = (EditText)rootView.findViewById(R.id.et_exercise_type1);
		mEditTextName1 = (EditText)rootView.findViewById(R.id.et_exercise_type2);
		mEditTextName2 = (EditText)rootView.findViewById(R.id.et_exercise_type3);
		mEditTextName3 = (EditText)rootView.findViewById(R.id.et_exercise_type4);
		mEditTextName4 = (EditText)rootView.findViewById(R.id.et_exercise_type5);
		
		// Get Name list from the preferences
		mEditTextName0.setText(PreferenceManager.getInstance().getExerciseTypeName(0));
		mEditTextName1.setText(PreferenceManager.getInstance().getExerciseTypeName(1));
		mEditTextName2.setText(PreferenceManager.getInstance().getExerciseTypeName(2));
		mEditTextName3.setText(PreferenceManager.getInstance().getExerciseTypeName(3));
		mEditTextName4.setText(PreferenceManager.getInstance().getExerciseTypeName(4));
	}
	
	/**
	 * Returns the field's current text, unsaved edits included; any index outside 0 to 4 yields an
	 * empty string rather than an error.
	 */
	public String getExerciseTypeName(int nIndex){
		String sName = "";
		if(nIndex == 0){
			sName = mEditTextName0.getText().toString();
		}
		else if(nIndex == 1){
			sName = mEditTextName1.getText().toString();
		}
		else if(nIndex == 2){
			sName = mEditTextName2.getText().toString();
		}
		else if(nIndex == 3){
			sName = mEditTextName3.getText().toString();
		}
		else if(nIndex == 4){
			sName = mEditTextName4.getText().toString();
		}
		return sName;
	}
}
