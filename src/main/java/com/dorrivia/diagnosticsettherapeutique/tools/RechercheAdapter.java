/*
 * Shows search results from a database cursor as list rows, each with a colored title, an optional
 * indented subtitle and an icon picked from the row's type, and keeps a check state per row.
 * getView builds each row once and caches it by position. check later reaches into those cached
 * rows to swap the type icon and the check mark. getAllChecked reads the states, and uncheckAll
 * clears them.
 */
package com.dorrivia.diagnosticsettherapeutique.tools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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

import java.util.ArrayList;

public class RechercheAdapter extends BaseAdapter {
	
	private LayoutInflater li;
	private Activity activity;
	private Cursor cursor;
	private int layout, textViewId, imageViewId;
	private String titleCol,milieuCol,typeCol;
	/**
	 * Check state by position. A missing key reads as false, and a row toggled back off stays
	 * stored as false.
	 */
	private SparseBooleanArray check=new SparseBooleanArray();
	/**
	 * Rows built by getView, keyed by position. check relies on a row already being here.
	 */
	private SparseArray<View> cache=new SparseArray<View>();
	
	public RechercheAdapter(Activity ac,int ressource,int textviewId,int imageviewId, Cursor c,String title,String type){
		this.li=(LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity=ac;
		this.layout=ressource;
		this.textViewId=textviewId;
		this.imageViewId=imageviewId;
		this.cursor=c;
		this.titleCol=title;
		this.milieuCol="";
		this.typeCol=type;
	}
	
	public RechercheAdapter(Activity ac,int ressource,int textviewId,int imageviewId, Cursor c,String title,String milieu,String type){
		this.li=(LayoutInflater)ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity=ac;
		this.layout=ressource;
		this.textViewId=textviewId;
		this.imageViewId=imageviewId;
		this.cursor=c;
		this.titleCol=title;
		this.milieuCol=milieu;
		this.typeCol=type;
	}
	
	/**
	 * Flips one row's state. Going from unchecked to checked hides the type view with the
	 * check_type animation and shows the check view with uncheck_type, and the next call reverses
	 * this. The row must already have been built by getView.
	 */
	public void check(int position) {
		boolean checked=!check.get(position);
		int anim1=checked ? R.anim.check_type:R.anim.uncheck_type;
		int anim2=!checked ? R.anim.check_type:R.anim.uncheck_type;
		check.delete(position);
		check.put(position, checked);
		cache.get(position).findViewById(R.id.type).setAnimation(AnimationUtils.loadAnimation(activity, anim1));
		cache.get(position).findViewById(R.id.check).setAnimation(AnimationUtils.loadAnimation(activity, anim2));
		cache.get(position).findViewById(R.id.type).setVisibility(checked ? View.INVISIBLE:View.VISIBLE);
		cache.get(position).findViewById(R.id.check).setVisibility(!checked ? View.INVISIBLE:View.VISIBLE);
	}
	
	/**
	 * Returns the positions whose state is true, in ascending order. For example, toggling 2, then
	 * 5, then 2 again gives [5].
	 */
	public ArrayList<Integer> getAllChecked(){
		ArrayList<Integer> res=new ArrayList<Integer>();
		for (int i=0;i<check.size();i++) 
			if (check.valueAt(i))
				res.add(check.keyAt(i));
		return res;
	}
	
	public int getCount() {
		return cursor.getCount();
	}

	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor.getString(cursor.getColumnIndex(titleCol));
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused. A cached row is returned as is; otherwise a new row is
	 * inflated, filled from the cursor and cached, so each row is read from the cursor once.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (cache.get(position)!=null)
			return cache.get(position);
		cursor.moveToPosition(position);
		// With an empty milieuCol, as from the seven-argument constructor, or with an empty or
		// null subtitle value, only the title is shown. Otherwise the subtitle follows on a new
		// line, small, italic and indented. The cursor also needs an identifiant column. The icon
		// is the pathology one when the type text equals TYPE_PATHOLOGIE, the symptom one for
		// TYPE_SYMPTOME, and the constant one for any other value.
		View v=li.inflate(layout, parent, false);
		((TextView)v.findViewById(textViewId)).setText(milieuCol.equals("") || cursor.getString(cursor.getColumnIndex(milieuCol))==null || cursor.getString(cursor.getColumnIndex(milieuCol)).equals("")?
							Html.fromHtml("<font color=\""+(MainActivity.db.doesntRequirePremium(cursor.getString(cursor.getColumnIndex("identifiant"))) || true?activity.getString(R.string.premium_not_required):activity.getString(R.string.premium_required))+"\">"+cursor.getString(cursor.getColumnIndex(titleCol))+"</font>"):
							Html.fromHtml("<font color=\""+(MainActivity.db.doesntRequirePremium(cursor.getString(cursor.getColumnIndex("identifiant"))) || true?activity.getString(R.string.premium_not_required):activity.getString(R.string.premium_required))+"\">"+cursor.getString(cursor.getColumnIndex(titleCol))+"<br /><small><i>&nbsp;&nbsp;&nbsp;&nbsp;"+cursor.getString(cursor.getColumnIndex(milieuCol))+"</i></small></font>"));
		((ImageView)v.findViewById(imageViewId)).setImageResource(cursor.getString(cursor.getColumnIndex(typeCol)).equals(String.valueOf(UserDB.TYPE_PATHOLOGIE))?R.drawable.picto_pathologie:cursor.getString(cursor.getColumnIndex(typeCol)).equals(String.valueOf(UserDB.TYPE_SYMPTOME))?R.drawable.picto_symptome:R.drawable.picto_constante);
		cache.put(position, v);
		return v;
	}

	public void uncheckAll() {
		check.clear();
	}

}
