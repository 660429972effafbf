package com.dorrivia.diagnosticsettherapeutique.fnh;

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
import com.dorrivia.diagnosticsettherapeutique.db.UserDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesArrayAdapter<T> extends BaseAdapter {
	private LayoutInflater li;
	private SparseBooleanArray check = new SparseBooleanArray();
	private SparseArray<View> cache = new SparseArray<View>();
	private Activity activity;
	private int layout;
	private int textViewId;
	private int imageViewId;
	private List<String> data;
	private List<String> types;
	private List<String> dates;
	private List<String> ids;

	public NotesArrayAdapter(Activity activity, int layout, int textViewId, int imageViewId, List<String> data, List<String> types,
			List<String> dates, List<String> ids) {
		li = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		this.activity = activity;
		this.layout = layout;
		this.textViewId = textViewId;
		this.imageViewId = imageViewId;
		this.data = data;
		this.types = types;
		this.dates = dates;
		this.ids = ids;
	}

	public void check(int position) {
		boolean checked = !check.get(position);

		check.delete(position);
		check.put(position, checked);

		cache.get(position).findViewById(R.id.type).setAnimation(AnimationUtils.loadAnimation(activity, checked ? R.anim.check_type : R.anim.uncheck_type));
		cache.get(position).findViewById(R.id.check).setAnimation(AnimationUtils.loadAnimation(activity, !checked ? R.anim.check_type : R.anim.uncheck_type));

		cache.get(position).findViewById(R.id.type).setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
		cache.get(position).findViewById(R.id.check).setVisibility(!checked ? View.INVISIBLE : View.VISIBLE);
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
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View child;

		if (cache.get(position) != null) {
			child = cache.get(position);
		} else {
			child = li.inflate(layout, parent, false);

			try {
				// the premium restriction is switched off: every note gets the "not required" color
				((TextView) child.findViewById(textViewId)).setText(Html.fromHtml("<font color=\""
						+ (MainActivity.db.doesntRequirePremium(ids.get(position)) || true ? activity
								.getString(R.string.premium_not_required) : activity.getString(R.string.premium_required))
						+ "\">"
						+ data.get(position)
						+ "</font>"
						+ "<br /><font color=\"#000000\"><small><i>&nbsp;&nbsp;&nbsp;&nbsp;"
						+ new SimpleDateFormat("E dd/MM/yyyy à HH:mm:ss", Locale.FRANCE).format(new Date(Long.parseLong(dates.get(position))))
						+ "</i></small></font>"));
			} catch (Exception e) {
				((TextView) child.findViewById(textViewId)).setText(data.get(position));
			}

			((ImageView) child.findViewById(imageViewId)).setImageResource(types.get(position).equals(String.valueOf(UserDB.TYPE_SYMPTOME)) ? R.drawable.picto_symptome
					: types.get(position).equals(String.valueOf(UserDB.TYPE_PATHOLOGIE)) ? R.drawable.picto_pathologie : R.drawable.picto_constante);

			cache.put(position, child);
		}
		return child;
	}
}
