package com.dorrivia.diagnosticsettherapeutique.tools;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;

import java.util.List;

/**
 * Liste de titres, colores selon qu'ils demandent la version premium
 */
public class PremiumAdapter extends ArrayAdapter<String> {

	private Activity activity;
	private int textViewId;
	/**
	 * These are in the same order as the titles given to the parent.
	 */
	private List<String> ids;

	public PremiumAdapter(Activity activity, int layout, int textViewId, List<String> titres, List<String> ids) {
		super(activity, layout, textViewId, titres);
		this.activity = activity;
		this.textViewId = textViewId;
		this.ids = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills the plain title, which is replaced here by colored HTML with the title
		// inserted as is.
		View v = super.getView(position, convertView, parent);
		((TextView) v.findViewById(textViewId)).setText(Html.fromHtml("<font color=\"" + couleur(activity, ids.get(position)) + "\">"
				+ getItem(position) + "</font>"));
		return v;
	}

	/**
	 * La couleur du titre d'une fiche, selon qu'elle demande la version premium
	 */
	public static String couleur(Activity activity, String id) {
		// The returned string goes into a font color attribute.
		return MainActivity.db.doesntRequirePremium(id) || true ? activity.getString(R.string.premium_not_required)
				: activity.getString(R.string.premium_required);
	}
}
