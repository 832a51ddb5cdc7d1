package com.fenvolia.nosmoke.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolia.nosmoke.R;

/**
 * The third intro page: a heading and a line of text.
 */
public class IntroPageFragment3 extends Fragment {

	@Override
	public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
		// attachToRoot is false: container only gives layout parameters, and the fragment manager
		// adds the view itself.
		return inflater.inflate ( R.layout.intro_page3, container, false );
	}
}
