package com.dorrivia.diagnosticsettherapeutique.tools;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.fnh.NotesArrayAdapter;

import java.util.List;

/**
 * Liste des favoris et de l'historique : les lignes des notes, avec le milieu a la place de la date
 */
public class CustomArrayAdapter<T> extends NotesArrayAdapter<T> {
	private Activity activity;
	private int textViewId;
	private List<String> titres;
	private List<String> milieux;
	private List<String> ids;

	public CustomArrayAdapter(Activity activity, int layout, int textViewId, int imageViewId, List<String> titres, List<String> milieux,
			List<String> types, List<String> ids) {
		// The parent takes types before milieux, unlike the order of this constructor.
		super(activity, layout, textViewId, imageViewId, titres, types, milieux, ids);
		this.activity = activity;
		this.textViewId = textViewId;
		this.titres = titres;
		this.milieux = milieux;
		this.ids = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds the row, and only its text is replaced here. All lists are read at the
		// same position, and titles and milieux go into the HTML as they are.
		View child = super.getView(position, convertView, parent);
		// le milieu, s'il y en a un, en petit sous le titre
		String milieu = milieux.get(position);
		((TextView) child.findViewById(textViewId)).setText(Html.fromHtml("<font color=\"" + PremiumAdapter.couleur(activity, ids.get(position)) + "\">"
				+ titres.get(position)
				+ (milieu == null || milieu.equals("") ? "" : "<br /><small><i>&nbsp;&nbsp;&nbsp;&nbsp;" + milieu + "</i></small>") + "</font>"));
		return child;
	}
}
