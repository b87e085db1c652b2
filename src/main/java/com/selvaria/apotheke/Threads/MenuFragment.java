/*
 * Fragment whose whole view is the inflated menu_layout resource; it keeps no state and has no
 * behaviour of its own.
 */
package com.selvaria.apotheke.Threads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvaria.apotheke.R;

public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.menu_layout, container, false);
		return v;
	}
	
	

}
