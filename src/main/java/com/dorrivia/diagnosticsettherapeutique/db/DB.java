/*
 * Query layer over a SQLite content database. Each public method looks up one kind of record by
 * identifier: specialties, symptom fiches, treatments, constants, addresses, figures, tables or
 * references. It returns a string, an HTML fragment, a boolean, a TreeMap built by the inherited
 * cursorToTreeMap, or, for search, an open Cursor. Several lookups try tables in a fixed order,
 * such as Fiche then Traitement, or ALD then Centre or Adresse, and fall back when the first query
 * returns no row. Most methods close their cursor and then call the inherited close() in a finally
 * block, so each call gets the database again through getReadableDatabase().
 */
package com.dorrivia.diagnosticsettherapeutique.db;

import android.content.Context;
import android.database.Cursor;

import com.dorrivia.database.Database;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;


/**
 * Extends the shared Database helper and passes the constructor arguments to it unchanged;
 * cursorToTreeMap, cursorToList, close and the get...Database calls used below are inherited from
 * it.
 */
public class DB extends Database
{
	/**
	 * Column names used both in SQL text and to find columns in cursors. COL_RECHERCHE and
	 * COL_TITRE hold the same string. AS_TRI and AS_TYPE are aliases given to computed columns in
	 * the search and listing queries, not stored columns.
	 */
	public final static String
		COL_ACCES			= "acces",
		COL_CONTENU			= "contenu",
		COL_HTML			= "Html",
		COL_IDCIBLE			= "idCible",
		COL_IDENTIFIANT		= "identifiant",
		COL_IDENTIFIANT2	= "identifiant2",
		COL_IDFICHE			= "idFiche",
		COL_IDPATHO			= "idPatho",
		COL_IDSUPER			= "id_super",
		COL_IDSUPER2		= "id_super2",
		COL_INFO			= "Info",
		COL_LEGENDE			= "legende",
		COL_INTRO			= "Intro",
		COL_MILIEU			= "milieu",
		COL_MOT				= "mot",
		COL_NOM				= "nom",
		COL_RECHERCHE		= "Titre",
		COL_RENVOI			= "renvoi",
		COL_SPECIALITE		= "specialite",
		COL_SSTITRE			= "SSTitre",
		COL_TITRE			= "Titre",
		COL_TITRERECHERCHE	= "Titre_recherche",
		COL_TITRETRAITEMENT = "TitreTraitement",
		COL_VILLE			= "Ville",
		
		AS_TRI			= "tri",
		AS_TYPE			= "type";
	
	/**
	 * Table names. TBL_PATHOLOGIE refers to the table named Traitement, which every Patho...
	 * method reads.
	 */
	private final static String
			TBL_ALD = "ALD",
			TBL_ADRESSE = "Adresse",
			TBL_CARACTERISTIQUE	= "Caracteristique",
			TBL_CENTRE			= "Centre",
			TBL_CONSTANTE = "Constante",
			TBL_ESSENTIEL		= "Essentiel",
			TBL_FICHE			= "Fiche",
			TBL_FIGURE			= "Figure",
			TBL_INDX			= "Indx",
			TBL_LIEN			= "Lien",
			TBL_PATHOLOGIE = "Traitement",
			TBL_REFERENCE		= "Reference",
			TBL_SPECIALITES		= "Specialite",
			TBL_TABLEAU			= "Tableau";
	
	/**
	 * Bit flags for the filtre argument of getRecherche. FILTRE_TOUS is 0x3, both bits set, and it
	 * is the only value for which the two sub-queries are joined with UNION ALL.
	 */
	public final static int
			FILTRE_SYMPTOMES = 0x1,
			FILTRE_TRAITEMENTS = 0x2,
			FILTRE_TOUS = FILTRE_SYMPTOMES | FILTRE_TRAITEMENTS;
	
	
	public DB(Context c, String path, String database, String extension, boolean canBeModif) throws IOException
	{
		// The parent constructor must run first, because the index statements below need the
		// database it sets up.
		super(c, path, database, extension, canBeModif);
		
		// IF NOT EXISTS turns each statement into a no-op once the index exists, so building a DB
		// again on the same file does not fail. The indexed columns are the ones the lookups below
		// filter or join on.
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS Specialiteidentifiant ON " + DB.TBL_SPECIALITES + "(" + DB.COL_IDENTIFIANT + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS SpecialiteTitre ON " + DB.TBL_SPECIALITES + "(" + DB.COL_TITRE + ")");
		
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS Ficheidentifiant ON " + DB.TBL_FICHE + "("+ DB.COL_IDENTIFIANT + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS FicheTitre ON " + DB.TBL_FICHE + "("+ DB.COL_TITRE + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS Ficheid_super ON " + DB.TBL_FICHE + "("+ DB.COL_IDSUPER + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS FicheTitre_recherche ON " + DB.TBL_FICHE + "("+ DB.COL_TITRERECHERCHE + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS FicheHtml ON " + DB.TBL_FICHE + "("+ DB.COL_HTML + ")");
		
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS Traitementidentifiant ON " + DB.TBL_PATHOLOGIE + "("+ DB.COL_IDENTIFIANT + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS TraitementTitreTraitement ON " + DB.TBL_PATHOLOGIE + "("+ DB.COL_TITRETRAITEMENT + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS TraitementTitre_recherche ON " + DB.TBL_PATHOLOGIE + "("+ DB.COL_TITRERECHERCHE + ")");
		
		// Indx is searched by mot and joined through idCible to fiches and through idPatho to
		// treatments in getRecherche.
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS Indxmot ON " + DB.TBL_INDX + "(" + DB.COL_MOT + ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS IndxidCible ON " + DB.TBL_INDX + "(" + DB.COL_IDCIBLE 	+ ")");
		getWritableDatabase().execSQL("CREATE INDEX IF NOT EXISTS IndxidPatho ON " + DB.TBL_INDX + "(" + DB.COL_IDPATHO 	+ ")");
		
	}
	
	/**
	 * Returns true when the identifier, or the chain of parents above it, belongs to a specialty
	 * whose acces column is exactly "YES". It tries Specialite first, then Fiche, then Traitement.
	 * For a Fiche or Traitement row it recurses on id_super, so a fiche whose parent specialty has
	 * acces "YES" yields true. An identifier found in none of the three tables yields false.
	 */
	public boolean doesntRequirePremium(String ID)
	{
		// The variable holds the final answer, not whether premium is required; it is overwritten
		// on every path that finds a row.
		boolean premium = true;
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_ACCES + " FROM " 	+ DB.TBL_SPECIALITES	+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (sommaire.getCount() > 0)
			{
				sommaire.moveToFirst();
				// The match is case-sensitive and exact, so "yes" or "YES " gives false.
				premium = sommaire.getString(sommaire.getColumnIndex(DB.COL_ACCES)).equals("YES");
			}
			else
			{
				// The first cursor is closed before the variable is reused, because the finally
				// block only closes the last cursor assigned.
				if (sommaire != null) sommaire.close();
				sommaire = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_IDSUPER + " FROM " 	+ DB.TBL_FICHE	+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
				if (sommaire.getCount() > 0)
				{
					sommaire.moveToFirst();
					// Recursion climbs one level per call until it reaches a Specialite row or a
					// missing identifier. A cycle of id_super values would not end.
					premium = doesntRequirePremium(sommaire.getString(sommaire.getColumnIndex(DB.COL_IDSUPER)));
				}
				else
				{
					if (sommaire != null) sommaire.close();
					sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_IDSUPER
							+ " FROM "	+ DB.TBL_PATHOLOGIE
							+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
					if (sommaire.getCount() > 0)
					{
						sommaire.moveToFirst();
						premium = doesntRequirePremium(sommaire.getString(sommaire.getColumnIndex(DB.COL_IDSUPER)));
					}
					else premium = false;
				}
			}
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			// Runs after the return value has been computed, including inside each recursive call.
			close();
		}
		return premium;
	}
	
	/**
	 * Takes the title from whichever of ALD or Centre holds the identifier. UNION ALL merges both
	 * tables, and the first row after sorting by Titre is returned. With no match, getString on
	 * the empty cursor throws and the exception reaches the caller.
	 */
	public String getAdresseCentreTitre(String ID)
	{
		Cursor titre = null;
		try
		{
			// The identifier is bound twice, once for each half of the UNION.
			titre = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_TITRE + " FROM " 	+ DB.TBL_ALD		+ " WHERE " + DB.COL_IDENTIFIANT + " = ?" + " "
													+ "UNION ALL SELECT " 	+ DB.COL_TITRE + " FROM " 	+ DB.TBL_CENTRE			+ " WHERE " + DB.COL_IDENTIFIANT + " = ?"
													+ " ORDER BY " + DB.COL_TITRE , new String[] { ID, ID });
			titre.moveToFirst();
			return 	titre.getString(titre.getColumnIndex(DB.COL_TITRE));
		}
		finally
		{
			if (titre != null) titre.close();
			close();
		}
	}
	/**
	 * Returns the introduction text for an address page. An ALD row supplies its Info column, and
	 * failing that a Centre row supplies Intro. Any exception, including no row in either table,
	 * gives "".
	 */
	public String getAdresseIntro(String ID)
	{
		Cursor intro = null;
		try
		{
			// Info is aliased as Intro so the single getColumnIndex call below works whichever
			// query produced the cursor.
			intro = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_INFO + " AS " + DB.COL_INTRO + " FROM " 	+ DB.TBL_ALD			+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (intro.getCount() > 0)
			{}
			else
			{
				intro.close();
				intro = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_INTRO + " FROM " 	+ DB.TBL_CENTRE			+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			}
			intro.moveToFirst();
			return 	intro.getString(intro.getColumnIndex(DB.COL_INTRO));
		}
		catch(Exception e) { return ""; }
		finally
		{
			if (intro != null) intro.close();
			close();
		}
	}
	/**
	 * Returns HTML and town columns for an address entry. An ALD row is used if present; otherwise
	 * it falls back to every Adresse row whose id_super is the identifier.
	 */
	public TreeMap<String, List<String>> getAdresseListe(String ID)
	{
		Cursor liste = null;
		try
		{
			// ALD has no town, so an empty Ville column is added to give this cursor the same
			// columns as the Adresse query.
			liste = getReadableDatabase().rawQuery("SELECT " + DB.COL_HTML + ", '' AS " + DB.COL_VILLE + " FROM " + DB.TBL_ALD + " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (liste.getCount() > 0)
			{}
			else
			{
				liste.close();
				liste = getReadableDatabase().rawQuery("SELECT " + DB.COL_HTML + ", " + DB.COL_VILLE + " FROM " + DB.TBL_ADRESSE + " WHERE " + DB.COL_IDSUPER + " = ?", new String[] { ID });
			}
			// Both column names are passed in the order Ville then Html for the inherited
			// conversion.
			return cursorToTreeMap(liste, new String[] { COL_VILLE, COL_HTML });
		}
		finally
		{
			if (liste != null) liste.close();
			close();
		}
	}
	/**
	 * Only ALD rows have a subtitle. A Centre identifier or an unknown one finds no row, and the
	 * exception is caught to return "".
	 */
	public String getAdresseSsTtitre(String ID)
	{
		Cursor ssTitre = null;
		try
		{
			ssTitre = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_SSTITRE + " FROM " 	+ DB.TBL_ALD		+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
		
			ssTitre.moveToFirst();
			return 	ssTitre.getString(ssTitre.getColumnIndex(DB.COL_SSTITRE));
		}
		catch (Exception e) { return ""; }
		finally
		{
			if (ssTitre != null) ssTitre.close();
			close();
		}
	}
	/**
	 * Lists every ALD and Centre entry together. The type column is 0 for ALD and 1 for Centre, so
	 * at equal titles ALD entries sort before centres.
	 */
	public TreeMap<String, List<String>> getAdressesCentres()
	{
		Cursor centres = null;
		try
		{
			 centres = getReadableDatabase().rawQuery("SELECT " + DB.COL_IDENTIFIANT + ", " + DB.COL_TITRE + ", 0 AS " + DB.AS_TYPE + " FROM " 		+ DB.TBL_ALD		+ " "
													+ "UNION ALL SELECT " + DB.COL_IDENTIFIANT + ", " + DB.COL_TITRE + ", 1 AS " + DB.AS_TYPE + " FROM " 	+ DB.TBL_CENTRE		+ " "
													+ "ORDER BY " + DB.COL_TITRE + ", " + DB.AS_TYPE + ", " + DB.COL_IDENTIFIANT + " COLLATE LOCALIZED", null);
			return cursorToTreeMap(centres, new String[] { COL_IDENTIFIANT, COL_TITRE });
		}
		finally
		{
			if (centres != null) centres.close();
			close();
		}
	}
	
	
	/**
	 * Returns the HTML of the characteristic for one constant (id_super2) in one milieu. The
	 * cursor is closed here but close() is not called, unlike most lookups.
	 */
	public String getConstanteHtml(String ID, String milieu)
	{
		String texte = "";
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_HTML
														+ " FROM "	+ DB.TBL_CARACTERISTIQUE
														+ " WHERE "	+ DB.COL_IDSUPER2	+ " = ?"
																+ " AND " + DB.COL_MILIEU	+ " = ?", new String[] { ID, milieu });
			sommaire.moveToFirst();
			// Removes U+202F narrow no-break space characters from the stored HTML. The same
			// replacement is applied to the other HTML getters.
			texte = sommaire.getString(sommaire.getColumnIndex(DB.COL_HTML)).replace("\u202f", "");
		}
		finally
		{
			if (sommaire != null) sommaire.close();
		}
		return texte;
	}
	
	/**
	 * Lists the other milieux recorded for the same constant, leaving out the one passed in, so a
	 * caller showing one milieu can offer the rest.
	 */
	public List<String> getConstanteMilieux(String ID, String milieu)
	{
		Cursor milieux = null;
		try
		{
			milieux = getReadableDatabase().rawQuery("SELECT " + DB.COL_MILIEU
														+ " FROM "		+ DB.TBL_CARACTERISTIQUE
														+ " WHERE " 	+ DB.COL_IDSUPER2 + " = ?"
														+ " AND " 		+ DB.COL_MILIEU + " != ?"
														+ " ORDER BY "	+ DB.COL_MILIEU + " COLLATE LOCALIZED", new String[] { ID, milieu });
			return cursorToList(milieux, COL_MILIEU);
		}
		finally
		{
			if (milieux != null) milieux.close();
			close();
		}
	}
	/**
	 * Matches the identifier against identifiant2 or renvoi, so a constant can be found by its own
	 * id or by the id it refers to. The first matching nom is returned.
	 */
	public String getConstanteTitre(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_NOM 
														+ " FROM "	+ DB.TBL_CONSTANTE
														+ " WHERE " + DB.COL_IDENTIFIANT2 	+ " = ?"
														+ " OR "	+ DB.COL_RENVOI 		+ " = ?", new String[] { ID, ID });
			sommaire.moveToFirst();
			return sommaire.getString(sommaire.getColumnIndex(DB.COL_NOM));
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	
	/**
	 * Builds the full list of constants as parallel lists under the keys pos, nom, milieu,
	 * identifiant2 and renvoi. Index i in nom, milieu, identifiant2 and renvoi always describes
	 * the same cursor row. This method never calls close(), so the caller stays responsible for
	 * the connection.
	 */
	public TreeMap<String, List<String>> getConstantes()
	{
		// Last initial letter seen. Starting at the null char means the first non-empty name
		// always opens a new letter group.
		char c = 0;
		// "pos" holds the row position of the first name for each initial letter
		List<String> positions 		= new ArrayList<String>(),
													noms 			= new ArrayList<String>(),
													milieux 		= new ArrayList<String>(),
													identifiants2	= new ArrayList<String>(),
													renvois			= new ArrayList<String>();
		
												
		// The first half returns one row per constant and milieu pair found in Caracteristique.
		// The second half returns constants with no characteristic at all, using an empty milieu.
		// DISTINCT collapses the repeated rows produced by listing both tables in FROM.
		Cursor nomsCaracteristiques = getReadableDatabase().rawQuery(""
													+ "SELECT DISTINCT "
													+ DB.TBL_CONSTANTE + "." + DB.COL_IDENTIFIANT2 + " AS " + DB.COL_IDENTIFIANT2 
																+ ", " + DB.TBL_CONSTANTE + "." + DB.COL_NOM + " AS " + DB.COL_NOM 
																+ ", " + DB.TBL_CONSTANTE + "." + DB.COL_RENVOI + " AS " + DB.COL_RENVOI 
																+ ", " + DB.TBL_CARACTERISTIQUE + "." + DB.COL_MILIEU + " AS " + DB.COL_MILIEU
													+ " FROM " + DB.TBL_CONSTANTE + ", " + DB.TBL_CARACTERISTIQUE 
													+ " WHERE " + DB.TBL_CONSTANTE + "." + DB.COL_IDENTIFIANT2 + " = " + DB.TBL_CARACTERISTIQUE + "." + DB.COL_IDSUPER2
													+ " UNION ALL "
													+ "SELECT DISTINCT "
													+ DB.TBL_CONSTANTE + "." + DB.COL_IDENTIFIANT2 + " AS " + DB.COL_IDENTIFIANT2 
																+ ", " + DB.TBL_CONSTANTE + "." + DB.COL_NOM + " AS " + DB.COL_NOM
																+ ", " + DB.TBL_CONSTANTE + "." + DB.COL_RENVOI + " AS " + DB.COL_RENVOI
																+ ", '' AS " + DB.COL_MILIEU
													+ " FROM " + DB.TBL_CONSTANTE + ", " + DB.TBL_CARACTERISTIQUE 
													+ " WHERE " + DB.TBL_CONSTANTE + "." + DB.COL_IDENTIFIANT2 + " NOT IN (SELECT " + DB.COL_IDSUPER2 + " FROM " + DB.TBL_CARACTERISTIQUE + ")"
													+ " ORDER BY " + DB.COL_NOM + " COLLATE LOCALIZED" + ", " + DB.COL_MILIEU + " COLLATE LOCALIZED" 
													+ "", null);
		// On an empty result, isAfterLast is already true, so the loop is skipped and every list
		// stays empty.
		nomsCaracteristiques.moveToFirst();
		while(!nomsCaracteristiques.isAfterLast())
		{
			// A position is recorded each time the first character changes. For names Albumine,
			// Amylase and Bilirubine, pos becomes ["0", "2"]. The comparison uses raw chars, so
			// "a" and "A" start different groups, and empty names are listed but never start a
			// group.
			if (nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_NOM)).length() > 0 && c != nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_NOM)).charAt(0))
			{
				positions.add(String.valueOf(nomsCaracteristiques.getPosition()));
				c = nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_NOM)).charAt(0);
			}
			noms.add(nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_NOM)));	
			milieux.add(nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_MILIEU)));	
			identifiants2.add(nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_IDENTIFIANT2)));	
			renvois.add(nomsCaracteristiques.getString(nomsCaracteristiques.getColumnIndex(DB.COL_RENVOI)));
			nomsCaracteristiques.moveToNext();
		}
		if (nomsCaracteristiques != null) nomsCaracteristiques.close();
		TreeMap<String, List<String>> donnees = new TreeMap<String, List<String>>();
		donnees.put("pos", 				positions);
		donnees.put(DB.COL_NOM, 		noms);
		donnees.put(DB.COL_MILIEU, 		milieux);
		donnees.put(DB.COL_IDENTIFIANT2, identifiants2);
		donnees.put(DB.COL_RENVOI, 		renvois);
		return donnees;
	}
	
	public TreeMap<String, List<String>> getConstantesRenvoi(String ID)
	{
		Cursor sommaire = null;
		try
		{
			// Joins the constant with identifiant2 = ID to the Caracteristique rows of the
			// constant it refers to through renvoi. Each row carries the referred id_super2 and
			// milieu with the requesting constant's nom.
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.TBL_CARACTERISTIQUE + ".id_super2"
														+ " AS id_super2, " 	+ DB.TBL_CONSTANTE + ".nom" +
														" AS nom"
														+ ", " + DB.TBL_CARACTERISTIQUE + ".milieu" +
														" AS milieu"
														+ " FROM "	+ DB.TBL_CARACTERISTIQUE +
														", "		+ DB.TBL_CONSTANTE
														+ " WHERE "	+ DB.TBL_CONSTANTE + ".identifiant2 = ?"
														+ " AND "	+ DB.TBL_CARACTERISTIQUE + ".id_super2 = " 	+ DB.TBL_CONSTANTE + ".renvoi"
														+ " ORDER BY nom" +
														" COLLATE LOCALIZED", new String[] { ID });
			return cursorToTreeMap(sommaire, new String[] { COL_IDSUPER2, COL_NOM, COL_MILIEU });
		}
		finally { if (sommaire != null) sommaire.close(); }
	}
	/**
	 * Returns the HTML of one Essentiel entry. A missing identifier makes getString throw, and the
	 * exception reaches the caller.
	 */
	public String getEssHtml(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "    + DB.COL_HTML
														+ " FROM "    + DB.TBL_ESSENTIEL
														+ " WHERE "    + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			sommaire.moveToFirst();
			return sommaire.getString(sommaire.getColumnIndex(DB.COL_HTML)).replace("\u202f", "");
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	public String getEssTitre(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "    + DB.COL_TITRE + " FROM " + DB.TBL_ESSENTIEL    + " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			sommaire.moveToFirst();
			return sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE));
		}
		finally {
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	/**
	 * Builds a comma-separated row of links to every Essentiel sharing its id_super with the
	 * Traitement row ID. Each link href is "ess_" plus the identifier. For two rows A and B the
	 * result is "<a…>A</a>, <a…>B</a>". With no rows the result is "".
	 */
	public String getEssentiels(String ID)
	{
		Cursor sommaire = null;
		try
		{
			String essentiels = "";
			sommaire = getReadableDatabase().rawQuery("SELECT "    + DB.TBL_ESSENTIEL + "." + DB.COL_IDENTIFIANT + " AS " + DB.COL_IDENTIFIANT + ", " + DB.TBL_ESSENTIEL + "." + DB.COL_TITRE + " AS " + DB.COL_TITRE
														+ " FROM " + DB.TBL_ESSENTIEL + ", " + DB.TBL_PATHOLOGIE
														+ " WHERE " + DB.TBL_ESSENTIEL + "." + DB.COL_IDSUPER + " = " + DB.TBL_PATHOLOGIE + "." + DB.COL_IDSUPER
														+ " AND " + DB.TBL_PATHOLOGIE + "." + DB.COL_IDENTIFIANT + " = ?"
														+ " ORDER BY " + DB.COL_TITRE + " COLLATE LOCALIZED", new String[] { ID });
			sommaire.moveToFirst();
			while (!sommaire.isAfterLast()) {
				essentiels += "<a class=\"lienpatho\" href=\"ess_"+ sommaire.getString(sommaire.getColumnIndex(DB.COL_IDENTIFIANT)) + "\"><p class=\"boutondegrade\">"
						+   sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE))    + "</p></a>";
				// isLast keeps a separator from following the final link.
				if (!sommaire.isLast()) essentiels += ", ";
				sommaire.moveToNext();
			}
			return essentiels;
		}
		finally
		{
			if (sommaire != null) sommaire.close();
		}
	}
	
	/**
	 * Returns fiche HTML, falling back to the Traitement table when Fiche has no row for the
	 * identifier. Any failure, including no row in either table, gives "".
	 */
	public String getFicheHtml(String ID)
	{
		String texte	= "";
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_HTML + " FROM "	+ DB.TBL_FICHE	+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (sommaire.getCount() > 0)
			{}
			else
			{
				sommaire.close();
				sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_HTML + " FROM "	+ DB.TBL_PATHOLOGIE	+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			}
			sommaire.moveToFirst();
			texte = sommaire.getString(sommaire.getColumnIndex(DB.COL_HTML)).replace("\u202f", "");
			return texte;
		}
		catch(Exception e) { return ""; }
		finally {
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	
	/**
	 * Returns the Fiche title, or the TitreTraitement of a Traitement row when no fiche matches.
	 * The column is aliased to Titre so one getColumnIndex call serves both queries. Failures give
	 * "".
	 */
	public String getFicheTitre(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_TITRE
														+ " FROM "	+ DB.TBL_FICHE			+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (sommaire.getCount() > 0)
			{}
			else
			{
				sommaire.close();
				sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_TITRETRAITEMENT + " AS " + DB.COL_TITRE
														+ " FROM "	+ DB.TBL_PATHOLOGIE	+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			}
			sommaire.moveToFirst();
			return sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE));
		}
		catch(Exception e) { return ""; }
		finally {
			if (sommaire != null) sommaire.close();
			close();
		}
		
	}
	/**
	 * The SQL appends ".jpg" to the identifier, so a Figure row "X" yields "X.jpg". A missing row
	 * throws from getString.
	 */
	public String getFigureFile(String ID)
	{
		Cursor figure = null;
		try
		{
			figure = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_IDENTIFIANT + "||'.jpg'" + " AS " + DB.COL_IDENTIFIANT + " FROM " 	+ DB.TBL_FIGURE	+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			figure.moveToFirst();
			return 	figure.getString(figure.getColumnIndex(DB.COL_IDENTIFIANT));
		}
		finally
		{
			if (figure != null) figure.close();
			close();
		}
	}
	public String getFigureLegende(String ID)
	{
		Cursor figure = null;
		try
		{
			figure = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_LEGENDE
														+ " FROM " 	+ DB.TBL_FIGURE
														+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			figure.moveToFirst();
			// The legend is trimmed of leading and trailing whitespace before being returned.
			return figure.getString(figure.getColumnIndex(DB.COL_LEGENDE)).trim();
		}
		finally
		{
			if (figure != null) figure.close();
			close();
		}
	}
	/**
	 * Collects the Lien rows for the identifier, keeping only those whose id_super points to an
	 * existing Traitement (type 2) or Fiche (type 1). Sorting by type then mot lists fiche links
	 * before treatment links.
	 */
	public TreeMap<String, List<String>> getLiens(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.TBL_LIEN + "." 		+ DB.COL_IDSUPER + " AS " + DB.COL_IDSUPER + ", " 	+ DB.TBL_LIEN + "." 		+ DB.COL_MOT + " AS " + DB.COL_MOT + ", 2 AS type"
														+ " FROM "		+ DB.TBL_LIEN + ", " + DB.TBL_PATHOLOGIE
														+ " WHERE " 	+ DB.TBL_LIEN + "." 		+ DB.COL_IDENTIFIANT + " = ?"
														+ " AND " 		+ DB.TBL_PATHOLOGIE + "." + DB.COL_IDENTIFIANT + " = " 		+ DB.TBL_LIEN + "." 		+ DB.COL_IDSUPER + " "
														+ "UNION ALL "
														+ "SELECT "		+ DB.TBL_LIEN + "." 		+ DB.COL_IDSUPER + " AS " + DB.COL_IDSUPER + ", "	+ DB.TBL_LIEN + "." 		+ DB.COL_MOT + " AS " + DB.COL_MOT + ", 1 AS type"
														+ " FROM "		+ DB.TBL_LIEN + ", " + DB.TBL_FICHE
														+ " WHERE " 	+ DB.TBL_LIEN + "." 		+ DB.COL_IDENTIFIANT + " = ?"
														+ " AND "		+ DB.TBL_FICHE + "." 		+ DB.COL_IDENTIFIANT + " = " 		+ DB.TBL_LIEN + "." 		+ DB.COL_IDSUPER
														+ " ORDER BY "	+ AS_TYPE + ", " + DB.COL_MOT , new String[] { ID, ID });
			return cursorToTreeMap(sommaire, new String[] { COL_IDSUPER, COL_MOT, AS_TYPE });
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	
	/**
	 * Resolves a note's title through three fallbacks: Fiche Titre, then Traitement
	 * TitreTraitement, then Constante nom matched on identifiant2 or renvoi. Each fallback runs
	 * only when the previous cursor has no rows, and each earlier cursor is closed before its
	 * variable is replaced.
	 */
	public String getNoteTitre(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_TITRE 						+ " FROM "	+ DB.TBL_FICHE			+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (sommaire.getCount() <= 0) { sommaire.close(); sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_TITRETRAITEMENT + " AS " + DB.COL_TITRE + " FROM "	+ DB.TBL_PATHOLOGIE	+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID }); }
			if (sommaire.getCount() <= 0) { sommaire.close(); sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_NOM 						+ " AS " + DB.COL_TITRE + " FROM "	+ DB.TBL_CONSTANTE	+ " WHERE "	+ DB.COL_IDENTIFIANT2 + " = ?"
														+ " OR " + DB.COL_RENVOI + " = ?", new String[] { ID, ID }); }
			sommaire.moveToFirst();
			return sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE));
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			close();
		}
		
	}
	
	/**
	 * Renders the whole Reference table as one HTML block: an outer References div holding one
	 * Section per specialite, each with a Titre and a contenuSection listing bold titles followed
	 * by HTML. An empty table makes the first getString call throw.
	 */
	public String getOutilsReferences()
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_SPECIALITE
														+ ", " 	+ DB.COL_TITRE
														+ ", " 	+ DB.COL_HTML
														+ " FROM "		+ DB.TBL_REFERENCE
														+ " ORDER BY "	+ DB.COL_SPECIALITE	+ " COLLATE LOCALIZED"
														+ ", " 			+ DB.COL_IDENTIFIANT	+ " COLLATE LOCALIZED",null);
			sommaire.moveToFirst();
			String collection = "<div class='Dev References'>";
			// The first section is opened before the loop from the first row, so the loop only has
			// to close and open sections when specialite changes. For rows (Cardio, A), (Cardio,
			// B), (Neuro, C), the output holds two sections: A and B under Cardio, and C under
			// Neuro.
			String prev = sommaire.getString(sommaire.getColumnIndex(DB.COL_SPECIALITE));
			collection += 	"<div class='Section'>"
								+ 		"<div class='Titre'>" + sommaire.getString(sommaire.getColumnIndex(DB.COL_SPECIALITE)) + "</div>"
								+ 		"<div class='contenuSection'>";
			while(!sommaire.isAfterLast())
			{
				if (prev.equals(sommaire.getString(sommaire.getColumnIndex(DB.COL_SPECIALITE))))
				{
					collection += "<b>" + sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE)) + "</b><br />"
							+ sommaire.getString(sommaire.getColumnIndex(DB.COL_HTML)).replace("\u202f", "") + "<br /><br />";
				}
				else
				{
					// The two closing tags end the previous contenuSection and Section before the
					// next group starts.
					collection = 	collection
							+ "</div>"
							+ "</div>"
							+ "<div class='Section'>"
							+ 		"<div class='Titre'>" + sommaire.getString(sommaire.getColumnIndex(DB.COL_SPECIALITE)) + "</div>"
							+ 		"<div class='contenuSection'>";
					collection += "<b>" + sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE)) + "</b><br />"
							+ sommaire.getString(sommaire.getColumnIndex(DB.COL_HTML)).replace("\u202f", "") + "<br /><br />";
					prev = sommaire.getString(sommaire.getColumnIndex(DB.COL_SPECIALITE));
				}
				sommaire.moveToNext();
			}
			// Closes the last contenuSection, the last Section and the outer References div.
			collection += "</div></div></div>";
			return collection;
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	/**
	 * Returns treatment HTML after three rewrites. First, narrow no-break spaces are removed.
	 * Second, the heading block matched by the first pattern is stripped; because . does not cross
	 * line breaks and * is greedy, it removes from the first opening to the last "Traitement</h2>"
	 * on that line. Third, class="titre" followed by a quote or space becomes class="Titre", so
	 * class="titre x" turns into class="Titre x" while class="titreA" is left alone.
	 */
	public String getPathoHtml(String ID)
	{
		Cursor sommaire = null;
		String texte = "";
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_HTML + " FROM "	+ DB.TBL_PATHOLOGIE	+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			sommaire.moveToFirst();
			texte = sommaire.getString(sommaire.getColumnIndex(DB.COL_HTML)).replace("\u202f", "").replaceAll("<div class=\"Traitement\"><h2>.*Traitement</h2>", "").replaceAll("class=\"titre([\" ])", "class=\"Titre$1");
		}
		finally
		{
			if (sommaire != null) sommaire.close();
			close();
		}
		return texte;
	}
	
	public String getPathoTitre(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.COL_TITRETRAITEMENT + " AS " + DB.COL_TITRE + " FROM "	+ DB.TBL_PATHOLOGIE	+ " WHERE "	+ DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			sommaire.moveToFirst();
			return sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE));
		}
		finally {
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	/**
	 * Lists Traitement rows whose Titre column contains the given text. Each single quote is
	 * doubled so the text can sit inside the quoted LIKE literal. The cursor goes straight to
	 * cursorToTreeMap with identifiant and TitreTraitement, the latter aliased as Titre.
	 */
	public TreeMap<String, List<String>> getPathologiesSpecialites(String specialite)
	{
		specialite = specialite.replace("'", "''");
		try
		{
			return cursorToTreeMap(getReadableDatabase().rawQuery("SELECT " + DB.TBL_PATHOLOGIE + "." + DB.COL_IDENTIFIANT + " AS " + DB.COL_IDENTIFIANT + ", " + DB.TBL_PATHOLOGIE + "." + DB.COL_TITRETRAITEMENT + " AS " + DB.COL_TITRE
																		+ " FROM " + DB.TBL_PATHOLOGIE
																		+ " WHERE " + DB.TBL_PATHOLOGIE + "." + DB.COL_TITRE + " LIKE '%" + specialite + "%'"
																		+ " ORDER BY " + DB.COL_TITRE + " COLLATE LOCALIZED"
															, null), new String[] { COL_IDENTIFIANT, COL_TITRE });
		}
		finally {
			close();
		}
	}
	
	/**
	 * Full-text search over fiche and treatment titles and over the Indx word index. It returns an
	 * open cursor with identifiant, Titre and type columns, which the caller must close.
	 */
	public Cursor getRecherche(String motif, int filtre)
	{
		// Doubling single quotes lets the pattern be embedded in the quoted LIKE and REPLACE
		// literals below.
		motif = motif.replace("'", "''");
		// NFD splits accented letters into a base letter plus combining marks, and removing
		// non-ASCII drops those marks. For example, "Fièvre" becomes "FIEVRE", which is then
		// compared with UPPER() of the stored columns.
		String maj = Normalizer.normalize(motif, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase(Locale.FRANCE);
		
		this.getReadableDatabase().beginTransaction();
		// filtre is a bit mask: FILTRE_SYMPTOMES searches the Fiche table, FILTRE_TRAITEMENTS the Traitement table
		String reqFiche =
				(FILTRE_SYMPTOMES == (filtre & FILTRE_SYMPTOMES) ?
						"SELECT DISTINCT " +
								"" + TBL_FICHE + "." + COL_IDENTIFIANT + " AS " + COL_IDENTIFIANT + ", " +
								"REPLACE(" + TBL_FICHE + "." + COL_TITRE + ", '" + maj + "', '<font color=\"red\">" + maj + "</font>') AS " + COL_TITRE + ", '1' AS " + AS_TYPE + "" +
								", '1' AS " + AS_TRI + "" +
								" FROM " + TBL_FICHE + "" +
								", " + TBL_INDX + "" +
								" WHERE UPPER(" + TBL_FICHE + "." + COL_TITRERECHERCHE + ") LIKE '%" + maj + "%'" +
								" UNION ALL " +
								"SELECT DISTINCT " +
								"" + TBL_FICHE + "." + COL_IDENTIFIANT + " AS " + COL_IDENTIFIANT + ", " +
								"" + TBL_FICHE + "." + COL_TITRE + " AS " + COL_TITRE + ", '1' AS " + AS_TYPE + "" +
								", '2' AS " + AS_TRI + "" +
								" FROM " + TBL_FICHE + "" +
								", " + TBL_INDX + "" +
								" WHERE UPPER(" + TBL_INDX + "." + COL_MOT + ") LIKE '%" + maj + "%'" +
						
								" AND " + TBL_INDX + "." + COL_IDCIBLE + " = " + TBL_FICHE + "." + COL_IDENTIFIANT + "" +
								" AND " + TBL_INDX + "." + COL_IDPATHO + " = ''" +
								"": "");
		// Same structure for treatments with type 2. Index words here are linked through a
		// non-empty idPatho equal to the treatment identifier.
		final String reqTraitement =
				(FILTRE_TRAITEMENTS == (filtre & FILTRE_TRAITEMENTS) ?
						"SELECT DISTINCT " +
								"" + TBL_PATHOLOGIE + "." + COL_IDENTIFIANT + " AS " + COL_IDENTIFIANT + ", " +
								"REPLACE(" + TBL_PATHOLOGIE + "." + COL_TITRETRAITEMENT + ", '" + maj + "', '<font color=\"red\">" + maj + "</font>') AS " + COL_TITRE + ", '2' AS " + AS_TYPE + "" +
								", '1' AS " + AS_TRI + "" +
								" FROM " + TBL_PATHOLOGIE + "" +
								", " + TBL_INDX + "" +
								" WHERE UPPER(" + TBL_PATHOLOGIE + "." + COL_TITRERECHERCHE + ") LIKE '%" + maj + "%'" +
								" UNION ALL " +
								"SELECT DISTINCT " +
								"" + TBL_PATHOLOGIE + "." + COL_IDENTIFIANT + " AS " + COL_IDENTIFIANT + ", " +
								"" + TBL_PATHOLOGIE + "." + COL_TITRETRAITEMENT + " AS " + COL_TITRE + ", '2' AS " + AS_TYPE + "" +
								", '2' AS " + AS_TRI + "" +
								" FROM " + TBL_PATHOLOGIE + "" +
								", " + TBL_INDX + "" +
								" WHERE UPPER(" + TBL_INDX + "." + COL_MOT + ") LIKE '%" + maj + "%'" +
								" AND " + TBL_INDX + "." + COL_IDPATHO + " = " + TBL_PATHOLOGIE + "." + COL_IDENTIFIANT + "" +
								" AND " + TBL_INDX + "." + COL_IDPATHO + " <> ''" +
								"":"");
		
		// UNION ALL is added only when both bits are set. With one bit, the other string is empty
		// and only one sub-query remains. The inner sort puts title matches (tri 1) before index
		// matches (tri 2).
		String sqlReq =
				reqFiche +
						((filtre == DB.FILTRE_TOUS) ? " UNION ALL " : "") +
						reqTraitement +
						" ORDER BY " + DB.AS_TRI + ", " + DB.COL_TITRE + " COLLATE LOCALIZED";
		
		// The outer DISTINCT drops the tri column, so an entry found both by title and by index
		// word appears twice only if its highlighted title differs from the plain one.
		String sql = "SELECT " +
				"DISTINCT " + DB.COL_IDENTIFIANT + ", " +
				"" + DB.COL_TITRE + ", " + DB.AS_TYPE + "" +
				" FROM (" + sqlReq + ")";
		
		// The cursor is returned open. This method never calls close(), because the caller still
		// reads from the cursor.
		Cursor liste = this.getReadableDatabase().rawQuery(sql, null);
		this.getReadableDatabase().endTransaction();
		
		return liste;
	}
	
	/**
	 * Decides which link prefix an identifier needs by checking, in order, the Tableau table, the
	 * Essentiel table, and a file named ID + ".jpg" in the Images assets folder. If none matches,
	 * it returns "renvoi_". Returning from inside the try still runs the finally block, so the
	 * open cursor is closed.
	 */
	public String getRenvoiType(Context c, String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_IDENTIFIANT + " FROM " 	+ DB.TBL_TABLEAU 		+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (sommaire.getCount() > 0) return "TABLEAU_";
			sommaire.close();
			sommaire = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_IDENTIFIANT + " FROM " 	+ DB.TBL_ESSENTIEL 		+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			if (sommaire.getCount() > 0) return "ess_";
			
			boolean figure = false;
			// An IOException while listing assets is printed and treated as no figure, so the
			// result falls through to "renvoi_".
			try { figure = (Arrays.asList(c.getAssets().list("Images")).contains(ID + ".jpg")); }
			catch (IOException e) { e.printStackTrace(); }
			if (figure) return "schema_";
			
			return "renvoi_";
		}
		finally {
			if (sommaire  != null) sommaire.close();
			close();
		}
	}
	public String getSpecialiteTitre(String ID)
	{
		Cursor sommaire = null;
		try
		{
			sommaire = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_TITRE + " FROM " 	+ DB.TBL_SPECIALITES	+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			sommaire.moveToFirst();
			return 	sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE));
		}
		finally {
			if (sommaire != null) sommaire.close();
			close();
		}
	}
	/**
	 * Lists every specialty's identifier and title, sorted by title with localized collation.
	 */
	public TreeMap<String, List<String>> getSpecialites()
	{
		try
		{
			return cursorToTreeMap(getReadableDatabase().rawQuery("SELECT "	+ DB.COL_IDENTIFIANT + ", " + DB.COL_TITRE
																+ " FROM "	+ DB.TBL_SPECIALITES
																+ " ORDER BY " + DB.COL_TITRE + " COLLATE LOCALIZED", null), new String[] { COL_IDENTIFIANT, COL_TITRE });
		}
		finally {
			close();
		}
	}
	/**
	 * Builds a link to the Fiche that is the parent (id_super) of the Traitement row ID, with href
	 * "symptome_" plus its identifier. The format matches getEssentiels, and the result is "" when
	 * no parent fiche exists.
	 */
	public String getSymptomeLie(String ID)
	{
		Cursor sommaire = null;
		try
		{
			String symptomes = "";
			sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.TBL_FICHE + "." + DB.COL_IDENTIFIANT	+ " AS " + DB.COL_IDENTIFIANT 	+ ", " + DB.TBL_FICHE + "." + DB.COL_TITRE	+ " AS " + DB.COL_TITRE
																+ " FROM " 		+ DB.TBL_FICHE + ", " + DB.TBL_PATHOLOGIE
																+ " WHERE " 	+ DB.TBL_PATHOLOGIE + "."	+ DB.COL_IDENTIFIANT + " = ?"
																+ " AND " 		+ DB.TBL_FICHE + "." 		+ DB.COL_IDENTIFIANT + " = " 		+ DB.TBL_PATHOLOGIE + "." + DB.COL_IDSUPER
																+ " ORDER BY "	+ DB.COL_TITRE + " COLLATE LOCALIZED", new String[] { ID });
			sommaire.moveToFirst();
			while(!sommaire.isAfterLast())
			{
				symptomes += 	"<a class=\"lienpatho\" href=\"symptome_" + sommaire.getString(sommaire.getColumnIndex(DB.COL_IDENTIFIANT)) + "\"><p class=\"boutondegrade\">"
						+ 	sommaire.getString(sommaire.getColumnIndex(DB.COL_TITRE)) + "</p></a>";
				if(!sommaire.isLast()) symptomes += ", ";
				sommaire.moveToNext();
			}
			return symptomes;
		}
		finally
		{
			if (sommaire != null) sommaire.close();
		}
	}
	/**
	 * Lists fiches whose id_super is the given identifier and whose title contains the specialite
	 * text. Quotes in that text are doubled because it is spliced into the LIKE literal, while ID
	 * is bound as a parameter.
	 */
	public TreeMap<String, List<String>> getSymptomesSpecialites(String ID, String specialite)
	{
		specialite = specialite.replace("'", "''");
		try
		{
			return cursorToTreeMap(getReadableDatabase().rawQuery("SELECT " + DB.COL_IDENTIFIANT + ", " + DB.COL_TITRE
																		+ " FROM " + DB.TBL_FICHE
																		+ " WHERE " + DB.COL_IDSUPER + " = ?"
																		+ " AND " + DB.COL_TITRE + " LIKE '%" + specialite + "%'"
																		+ " ORDER BY " + DB.COL_TITRE + " COLLATE LOCALIZED"
																, new String[] { ID }), new String[] { COL_IDENTIFIANT, COL_TITRE });
		} finally {
			close();
		}
	}
	/**
	 * Returns the stored contenu of a Tableau row as is, without the narrow no-break space
	 * replacement applied to the other HTML getters.
	 */
	public String getTableauHtml(String ID)
	{
		Cursor figure = null;
		try
		{
			figure = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_CONTENU + " FROM " 	+ DB.TBL_TABLEAU	+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			figure.moveToFirst();
			return 	figure.getString(figure.getColumnIndex(DB.COL_CONTENU));
			
		}
		finally
		{
			if (figure != null) figure.close();
			close();
		}	
	}
	public String getTableauTitre(String ID)
	{
		Cursor figure = null;
		try
		{
			figure = getReadableDatabase().rawQuery("SELECT " 	+ DB.COL_TITRE + " FROM " 	+ DB.TBL_TABLEAU	+ " WHERE " + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
			figure.moveToFirst();
			return 	figure.getString(figure.getColumnIndex(DB.COL_TITRE));
		}
		finally
		{
			if (figure != null) figure.close();
			close();
		}
	}
	/**
	 * Uses the same join as getEssentiels but only counts rows, so a caller can decide whether to
	 * show the links without building them. It does not call close().
	 */
	public boolean hasEssentiels(String ID)
	{
		Cursor sommaire = getReadableDatabase().rawQuery("SELECT "    + DB.TBL_ESSENTIEL + "." + DB.COL_IDENTIFIANT + " AS " + DB.COL_IDENTIFIANT + ", " + DB.TBL_ESSENTIEL + "." + DB.COL_TITRE + " AS " + DB.COL_TITRE
														+ " FROM " + DB.TBL_ESSENTIEL + ", " + DB.TBL_PATHOLOGIE
														+ " WHERE " + DB.TBL_ESSENTIEL + "." + DB.COL_IDSUPER + " = " + DB.TBL_PATHOLOGIE + "." + DB.COL_IDSUPER
														+ " AND " + DB.TBL_PATHOLOGIE + "." + DB.COL_IDENTIFIANT + " = ?", new String[] { ID });
		boolean res = sommaire.getCount() > 0;
		sommaire.close();
		return res;
	}
	/**
	 * Uses the same join as getSymptomeLie and returns true when the treatment has a parent fiche.
	 * Only the cursor is closed here.
	 */
	public boolean hasSymptomeLie(String ID)
	{
		Cursor sommaire = getReadableDatabase().rawQuery("SELECT "	+ DB.TBL_FICHE + "." + DB.COL_IDENTIFIANT
														+ ", " + DB.TBL_FICHE + "." + DB.COL_TITRE
														+ " FROM " 		+ DB.TBL_FICHE + ", " + DB.TBL_PATHOLOGIE
														+ " WHERE " 	+ DB.TBL_PATHOLOGIE + "."	+ DB.COL_IDENTIFIANT + " = ?"
														+ " AND " 		+ DB.TBL_FICHE + "." 		+ DB.COL_IDENTIFIANT + " = " 		+ DB.TBL_PATHOLOGIE + "." + DB.COL_IDSUPER, new String[] { ID });
		boolean res = sommaire.getCount() > 0;
		sommaire.close();
		return res;
	}
}
