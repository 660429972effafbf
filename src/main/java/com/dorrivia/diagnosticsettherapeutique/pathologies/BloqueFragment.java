/*
 * Shows the static fragment_bloque layout, with no data, arguments or listeners.
 */
package com.dorrivia.diagnosticsettherapeutique.pathologies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivia.diagnosticsettherapeutique.R;

public class BloqueFragment extends Fragment {

	private View main;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment manager adds the returned view
		// itself.
		main = inflater.inflate(R.layout.fragment_bloque, container, false);
		return main;
	}
}
