package com.dorrivia.diagnosticsettherapeutique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;

/**
 * L'accueil
 */
public class AccueilFragment extends Fragment {

	private View main;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both bounds are set before the text, so the fit uses them as soon as the view has a
		// width.
		main = inflater.inflate(R.layout.fragment_accueil, container, false);

		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.titre));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.accueil));

		// This is a root screen, so back and dummy are hidden.
		main.findViewById(R.id.back).setVisibility(View.GONE);
		main.findViewById(R.id.dummy).setVisibility(View.GONE);

		return main;
	}
}
