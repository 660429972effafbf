package com.dorrivia.diagnosticsettherapeutique.tools;

import android.app.Activity;
import android.text.Html;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste des favoris et de l'historique : titre, milieu, picto du type et coche de selection
 */
public class CustomArrayAdapter<T> extends BaseAdapter {
	private LayoutInflater li;
	private SparseBooleanArray check = new SparseBooleanArray();
	private SparseArray<View> cache = new SparseArray<View>();
	private Activity activity;
	private int layout;
	private int textViewId;
	private int imageViewId;
	private List<String> titres;
	private List<String> milieux;
	private List<String> types;
	private List<String> ids;

	public CustomArrayAdapter(Activity activity, int layout, int textViewId, int imageViewId, List<String> titres, List<String> milieux,
			List<String> types, List<String> ids) {
		li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		this.activity = activity;
		this.layout = layout;
		this.textViewId = textViewId;
		this.imageViewId = imageViewId;
		this.titres = titres;
		this.milieux = milieux;
		this.types = types;
		this.ids = ids;
	}

	public void check(int position) {
		boolean b = !check.get(position);

		check.put(position, b);

		cache.get(position).findViewById(R.id.type).setAnimation(AnimationUtils.loadAnimation(activity, b ? R.anim.check_type : R.anim.uncheck_type));
		cache.get(position).findViewById(R.id.check).setAnimation(AnimationUtils.loadAnimation(activity, !b ? R.anim.check_type : R.anim.uncheck_type));

		cache.get(position).findViewById(R.id.type).setVisibility(b ? View.INVISIBLE : View.VISIBLE);
		cache.get(position).findViewById(R.id.check).setVisibility(!b ? View.INVISIBLE : View.VISIBLE);
	}

	public void uncheckAll() {
		check.clear();
	}

	public ArrayList<Integer> getAllChecked() {
		ArrayList<Integer> alc = new ArrayList<Integer>();

		for (int i = 0; i < check.size(); i++)
			if (check.valueAt(i))
				alc.add(check.keyAt(i));

		return alc;
	}

	@Override
	public int getCount() {
		return titres.size();
	}

	@Override
	public Object getItem(int position) {
		return titres.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (cache.get(position) != null)
			return cache.get(position);

		View child = li.inflate(layout, parent, false);
		String milieu = milieux.get(position);
		((TextView) child.findViewById(textViewId)).setText(Html.fromHtml("<font color=\""
				+ (MainActivity.db.doesntRequirePremium(ids.get(position)) || true ? activity.getString(R.string.premium_not_required)
						: activity.getString(R.string.premium_required)) + "\">" + titres.get(position)
				+ (milieu == null || milieu.equals("") ? "" : "<br /><small><i>&nbsp;&nbsp;&nbsp;&nbsp;" + milieu + "</i></small>") + "</font>"));

		((ImageView) child.findViewById(imageViewId)).setImageResource(types.get(position).equals(String.valueOf(1)) ? R.drawable.picto_symptome
				: types.get(position).equals(String.valueOf(2)) ? R.drawable.picto_pathologie : R.drawable.picto_constante);

		cache.put(position, child);
		return child;
	}
}
