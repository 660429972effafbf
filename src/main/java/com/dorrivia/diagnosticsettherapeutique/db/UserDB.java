package com.dorrivia.diagnosticsettherapeutique.db;

import android.content.Context;
import android.database.Cursor;

import com.dorrivia.database.Database;
import com.dorrivia.diagnosticsettherapeutique.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Per-user history, favourites and notes, kept in three tables that are created on demand next to
 * the bundled database.
 */
public class UserDB extends Database {

	/**
	 * Favoris, Historique & Notes column name for id fiche
	 */
	public static final String COL_IDFICHE = "idFiche";
	/**
	 * Favoris column name for titre
	 */
	public static final String COL_TITRE = "titre";
	/**
	 * Notes column name for note
	 */
	public static final String COL_NOTE = "note";
	/**
	 * Historique column name for id
	 */
	public static final String COL_ID = "id";
	/**
	 * Historique & Notes column name for date
	 */
	public static final String COL_DATE = "date";
	/**
	 * Type constante
	 */
	public static final int TYPE_CONSTANTE = 3;
	/**
	 * Type pathologie
	 */
	public static final int TYPE_PATHOLOGIE = 2;
	/**
	 * Favoris, Historique & Notes columns name for type
	 */
	public static final String COL_TYPE = "type";
	/**
	 * Type symptome
	 */
	public static final int TYPE_SYMPTOME = 1;
	/**
	 * Favoris, Historique & Notes column name for milieu
	 */
	public static final String COL_MILIEU = "milieu";
	/**
	 * Table name
	 */
	private static final String TBL_NOTES = "Notes";
	/**
	 * Table name
	 */
	private static final String TBL_FAV = "Favoris";
	/**
	 * Table name
	 */
	private static final String TBL_HISTO = "Historique";
	/**
	 * History size
	 */
	private static final String HISTO_LIMIT = "20";

	/**
	 * @param context
	 *            Context
	 * @param folderPath
	 *            Database folder path
	 * @param dbName
	 *            Database name
	 * @param extension
	 *            Database file extension in the assets
	 * @param canBeModif
	 *            True to keep a database that differs from the asset
	 * @throws IOException
	 */
	public UserDB(Context context, String folderPath, String dbName, String extension, boolean canBeModif) throws IOException {
		super(context, folderPath, dbName, extension, canBeModif);

		// IF NOT EXISTS lets every construction run these statements, and existing rows are kept.
		// No keys are declared, so the tables themselves never reject duplicate rows.
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TBL_HISTO + "(" + COL_ID + " NUMERIC," + COL_IDFICHE + " TEXT," + COL_MILIEU + " TEXT," + COL_TYPE + " NUMERIC," + COL_DATE + " NUMERIC)");
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TBL_FAV + "(" + COL_IDFICHE + " TEXT," + COL_MILIEU + " TEXT," + COL_TYPE + " NUMERIC," + COL_TITRE + " TEXT)");
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TBL_NOTES + "(" + COL_IDFICHE + " TEXT," + COL_MILIEU + " TEXT," + COL_NOTE + " TEXT," + COL_TYPE + " NUMERIC," + COL_DATE + " NUMERIC)");
	}

	/**
	 * Add a favorite
	 *
	 * @param idFiche
	 *            Fiche id
	 * @param type
	 *            Type of fiche
	 * @param titre
	 *            Fiche title
	 */
	public void addFav(String idFiche, int type, String titre) {
		// Doubling single quotes keeps a title such as l'ail inside its SQL literal as l''ail.
		// VALUES follows the table's column order: idFiche, milieu, type, titre. No duplicate
		// check is done, so two calls add two rows.
		titre = titre.replace("'", "''");
		getWritableDatabase().execSQL("INSERT INTO " + TBL_FAV + " VALUES('" + idFiche + "','',"+type+",'" + titre + "')");
	}

	/**
	 * Add a favorite
	 *
	 * @param idFiche
	 *            Fiche id
	 * @param type
	 *            Type of fiche
	 * @param titre
	 *            Fiche title
	 */
	public void addFav(String idFiche, String milieuSimple, int type, String titre) {
		titre = titre.replace("'", "''");
		getWritableDatabase().execSQL("INSERT INTO " + TBL_FAV + " VALUES('" + idFiche + "','"+milieuSimple+"',"+type+",'" + titre + "')");
	}

	/**
	 * Add an history entry
	 *
	 * @param idFiche
	 *            Fiche id
	 * @param type
	 *            Type of fiche
	 */
	public void addHisto(String idFiche, int type) {
		// Any earlier entry for this fiche is removed first, so each fiche appears once and then
		// carries the newest date.
		getWritableDatabase().execSQL("DELETE FROM " + TBL_HISTO + " WHERE " + COL_IDFICHE + " = '" + idFiche + "'");

		Cursor c = getReadableDatabase().rawQuery("SELECT " + COL_ID + " FROM " + TBL_HISTO + " ORDER BY " + COL_ID, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			getWritableDatabase().execSQL("UPDATE " + TBL_HISTO + " SET " + COL_ID + " = 1 WHERE " + COL_ID + " = " + c.getInt(c.getColumnIndex(COL_ID)));
			c.moveToNext();
		}
		c.close();
		// The id is one more than the rows left after the delete, e.g. 4 when three remain. The
		// date is in milliseconds since the epoch, which getHistorique sorts on.
		getWritableDatabase().execSQL("INSERT INTO " + TBL_HISTO + " VALUES((SELECT COUNT(*)+1 FROM " + TBL_HISTO + "),'" + idFiche + "','',"+type+"," + (new Date()).getTime() + ")");
	}

	/**
	 * Add an history entry
	 *
	 * @param idFiche
	 *            Fiche id
	 * @param type
	 *            Type of fiche
	 */
	public void addHisto(String idFiche, String milieuSimple, int type) {
		// Duplicates are matched on both fiche and milieu here, so one fiche may hold one entry
		// per milieu.
		getWritableDatabase().execSQL("DELETE FROM " + TBL_HISTO + " WHERE " + COL_IDFICHE + " = '" + idFiche + "' AND "+COL_MILIEU+" = '"+milieuSimple+"'");

		Cursor c = getReadableDatabase().rawQuery("SELECT " + COL_ID + " FROM " + TBL_HISTO + " ORDER BY " + COL_ID, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			getWritableDatabase().execSQL("UPDATE " + TBL_HISTO + " SET " + COL_ID + " = 1 WHERE " + COL_ID + " = " + c.getInt(c.getColumnIndex(COL_ID)));
			c.moveToNext();
		}
		c.close();
		getWritableDatabase().execSQL("INSERT INTO " + TBL_HISTO + " VALUES((SELECT COUNT(*)+1 FROM " + TBL_HISTO + "),'" + idFiche + "','"+milieuSimple+"',"+type+"," + (new Date()).getTime() + ")");
	}

	/**
	 * Update a note
	 *
	 * @param idFiche
	 *            Fiche id
	 * @param note
	 *            Note
	 * @param type
	 *            Type of fiche containing the note
	 */
	public void changeNote(String idFiche, String note, int type) {
		// Delete-then-insert replaces any note for the fiche. The values are bound through
		// placeholders, so quotes in the note need no doubling.
		getWritableDatabase().execSQL("DELETE FROM " + TBL_NOTES + " WHERE " + COL_IDFICHE + " = '" + idFiche + "'");

		getWritableDatabase().execSQL("INSERT INTO " + TBL_NOTES + " VALUES(?,'',?,?,?)", new Object[] { idFiche, note, type, (new Date()).getTime() });
	}

	/**
	 * Update a note
	 *
	 * @param idFiche
	 *            Fiche id
	 * @param note
	 *            Note
	 * @param type
	 *            Type of fiche containing the note
	 */
	public void changeNote(String idFiche, String milieuSimple, String note, int type) {
		// The delete ignores milieuSimple, so a fiche keeps at most one note row whatever its
		// milieu.
		getWritableDatabase().execSQL("DELETE FROM " + TBL_NOTES + " WHERE " + COL_IDFICHE + " = '" + idFiche + "'");

		getWritableDatabase().execSQL("INSERT INTO " + TBL_NOTES + " VALUES(?,?,?,?,?)", new Object[] { idFiche, milieuSimple, note, type, (new Date()).getTime() });
	}

	/**
	 * Clear the history
	 */
	public void clearHisto() {
		getWritableDatabase().execSQL("DELETE FROM " + TBL_HISTO);
	}

	/**
	 * Get a map containing all favorites datas: id, title, milieu and type
	 *
	 * @param search
	 *            Word to search in all title
	 * @return A map containing all favorites datas
	 */
	public TreeMap<String, List<String>> getFavoris(String search) {
		// Returns parallel lists keyed idFiche, "Titre", milieu and "type". Index i in each list
		// describes the same favourite. Rows are ordered by the stored titre but filtered on the
		// current title from the main database.
		TreeMap<String, List<String>> tmp = new TreeMap<String, List<String>>();
		List<String> idFiche = new ArrayList<String>();
		List<String> titre = new ArrayList<String>();
		List<String> milieu = new ArrayList<String>();
		List<String> stype = new ArrayList<String>();

		Cursor c = getReadableDatabase().rawQuery("SELECT " + COL_IDFICHE + ", " + COL_MILIEU + ", "+COL_TYPE+" FROM " + TBL_FAV + " ORDER BY " + COL_TITRE, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String t;
			// Any type other than TYPE_SYMPTOME or TYPE_PATHOLOGIE is looked up as a constante.
			if (c.getInt(c.getColumnIndex("type")) == TYPE_SYMPTOME)
				t = MainActivity.db.getFicheTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			else if (c.getInt(c.getColumnIndex("type")) == TYPE_PATHOLOGIE) 
				t = MainActivity.db.getPathoTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			else
				t = MainActivity.db.getConstanteTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			// Upper-casing both sides with the French locale makes the match case-insensitive. An
			// empty search keeps every row.
			if (t.toUpperCase(Locale.FRANCE).contains(search.toUpperCase(Locale.FRANCE))) {
				titre.add(t);
				idFiche.add(c.getString(c.getColumnIndex(COL_IDFICHE)));
				milieu.add(c.getString(c.getColumnIndex(COL_MILIEU)));
				// type is returned as text, e.g. "2", so callers must parse it.
				stype.add(c.getString(c.getColumnIndex(COL_TYPE)));
			}
			c.moveToNext();
		}
		c.close();
		tmp.put(COL_IDFICHE, idFiche);
		tmp.put("Titre", titre);
		tmp.put(COL_MILIEU, milieu);
		tmp.put("type", stype);
		return tmp;
	}

	/**
	 * Get a map containing last fiches consulted datas: id, title, milieu and type
	 *
	 * @param search
	 *            Word to search in all title
	 * @return A map containing last fiches consulted datas
	 */
	public TreeMap<String, List<String>> getHistorique(String search) {
		// Same four parallel lists as getFavoris, newest entry first.
		TreeMap<String, List<String>> tmp = new TreeMap<String, List<String>>();
		List<String> idFiche = new ArrayList<String>();
		List<String> titre = new ArrayList<String>();
		List<String> milieu = new ArrayList<String>();
		List<String> stype = new ArrayList<String>();

		// Only the 20 most recent rows are read. Older rows stay in the table until clearHisto.
		Cursor c = getReadableDatabase().rawQuery("SELECT " + COL_IDFICHE + ", " + COL_MILIEU + ", "+COL_TYPE+" FROM " + TBL_HISTO + " ORDER BY " + COL_DATE + " DESC LIMIT "+HISTO_LIMIT, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String t;
			if (c.getInt(c.getColumnIndex("type")) == TYPE_SYMPTOME)
				t = MainActivity.db.getFicheTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			else if (c.getInt(c.getColumnIndex("type")) == TYPE_PATHOLOGIE) 
				t = MainActivity.db.getPathoTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			else
				t = MainActivity.db.getConstanteTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			if (t.toUpperCase(Locale.FRANCE).contains(search.toUpperCase(Locale.FRANCE))){
				titre.add(t);
				idFiche.add(c.getString(c.getColumnIndex(COL_IDFICHE)));
				milieu.add(c.getString(c.getColumnIndex(COL_MILIEU)));
				stype.add(c.getString(c.getColumnIndex(COL_TYPE)));
			}
			c.moveToNext();
		}
		c.close();
		tmp.put(COL_IDFICHE, idFiche);
		tmp.put("Titre", titre);
		tmp.put(COL_MILIEU, milieu);
		tmp.put("type", stype);
		return tmp;
	}

	/**
	 * Get a note
	 *
	 * @param id
	 *            Fiche id
	 * @return The note
	 */
	public String getNote(String id) {
		// Rows with an empty note count as absent. Only the first match is used, and "" is
		// returned when there is none.
		Cursor c = getReadableDatabase().rawQuery("SELECT " + COL_NOTE + " FROM " + TBL_NOTES + " WHERE " + COL_IDFICHE + " = '" + id + "' AND "+COL_NOTE+" <> ''", null);
		String s = "";
		if (c.getCount() > 0) {
			c.moveToFirst();
			s = c.getString(c.getColumnIndex(COL_NOTE));
		}
		c.close();
		return s;
	}

	/**
	 * Get a map containing all notes datas: id, title, type and date
	 *
	 * @param search
	 *            Word to search in all title
	 * @return A map containing all notes datas
	 */
	public TreeMap<String, List<String>> getNotes(String search) {
		// Parallel lists keyed idFiche, "Titre", "type" and "date", newest first. Dates are
		// millisecond values held as text.
		TreeMap<String, List<String>> tmp = new TreeMap<String, List<String>>();
		List<String> idFiche = new ArrayList<String>();
		List<String> titre = new ArrayList<String>();
		List<String> stype = new ArrayList<String>();
		List<String> date = new ArrayList<String>();

		Cursor c = getReadableDatabase().rawQuery("SELECT " + COL_IDFICHE + ", "+COL_TYPE+", "+COL_DATE+" FROM " + TBL_NOTES + " ORDER BY " + COL_DATE + " DESC", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Every note's title comes from getNoteTitre, whatever its type.
			String t = MainActivity.db.getNoteTitre(c.getString(c.getColumnIndex(COL_IDFICHE)));
			if (t.toUpperCase(Locale.FRANCE).contains(search.toUpperCase(Locale.FRANCE))) {
				titre.add(t);
				idFiche.add(c.getString(c.getColumnIndex(COL_IDFICHE)));
				stype.add(c.getString(c.getColumnIndex(COL_TYPE)));
				date.add(c.getString(c.getColumnIndex(COL_DATE)));
			}
			c.moveToNext();
		}
		c.close();
		tmp.put(COL_IDFICHE, idFiche);
		tmp.put("Titre", titre);
		tmp.put("type", stype);
		tmp.put("date", date);
		return tmp;
	}

	/**
	 * Check if a fiche is in favorites
	 *
	 * @param idFiche
	 *            Fiche id
	 * @return True if the fiche is in favorites, else false
	 */
	public boolean isFav(String idFiche) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TBL_FAV + " WHERE " + COL_IDFICHE + " = '" + idFiche + "'", null);
		boolean res = c.getCount() > 0;
		c.close();
		return res;
	}

	public boolean isInNotes(String idFiche) {
		// Empty notes are ignored, matching getNote, so a cleared note is reported as absent.
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TBL_NOTES + " WHERE " + COL_IDFICHE + " = '" + idFiche + "' AND note <> ''", null);
		boolean res = c.getCount() > 0;
		c.close();
		return res;
	}

	public void removeFav(String idFiche) {
		// Removes every favourite row for the fiche, across all milieux.
		getWritableDatabase().execSQL("DELETE FROM " + TBL_FAV + " WHERE " + COL_IDFICHE + " = '" + idFiche + "'");
	}

	public void removeNote(String idFiche) {
		getWritableDatabase().execSQL("DELETE FROM " + TBL_NOTES + " WHERE " + COL_IDFICHE + " = '" + idFiche + "'");
	}
}
