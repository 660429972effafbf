/*
 * Installs a prebuilt SQLite file, taken from the app's assets or a zip, at path + name and opens
 * it with a reference count. Each constructor opens the source stream and calls createDataBase,
 * which asks checkDataBase whether to keep the file on disk or replace it through copyDataBase.
 * The stream is consumed or closed by that first call and set to null, so later checks only test
 * that the file exists and opens. openDataBase and close share nbDbEnCours so that only the first
 * open and the last close touch the connection.
 */
package com.dorrivia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.dorrivia.bundledownloader.BundleDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public abstract class Database extends SQLiteOpenHelper {
	
	/**
	 * DIFFERENT means the file length differs from the source's available byte count.
	 */
	private enum DB_STATE { OK, DIFFERENT, NOK };
	protected Context context;
	protected SQLiteDatabase myDataBase;
	private String path = "", name = "";
	private int nbDbEnCours;
	private InputStream inputStream;
	private DatabaseListener databaseListener = null;
	private boolean canBeModif;
	
	public Database(Context context, String database, String extension, boolean canBeModif) throws IOException {
		super(context, database, null, 1);
		this.context = context;
		path = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/";
		this.name = database;
		this.canBeModif = canBeModif;
		// If the asset fails to open, inputStream stays null and createDataBase then leaves at
		// most an empty file.
		try {
			inputStream = this.context.getAssets().open(database + extension);
		} catch (IOException e) {
			e.printStackTrace();
		}
		createDataBase();
	}
	
	public Database(Context context, String path, String database, String extension, boolean canBeModif) throws IOException {
		super(context, database, null, 1);
		this.context = context;
		this.path = path;
		if (!this.path.endsWith("/"))
			this.path = this.path + "/";
		this.name = database;
		this.canBeModif = canBeModif;
		try {
			inputStream = this.context.getAssets().open(database + extension);
		} catch (IOException e) {
			e.printStackTrace();
		}
		createDataBase();
	}

	public Database(Context context, String zipSource, String path, String database, String extension, boolean canBeModif) throws IOException {
		super(context, database, null, 1);
		this.context = context;
		this.path = path;
		if (!this.path.endsWith("/"))
			this.path = this.path + "/";
		this.name = database;
		this.canBeModif = canBeModif;
		try {
			inputStream = BundleDownloader.readZipFile(context, zipSource, database + extension);
		} catch (IOException e) {
			e.printStackTrace();
		}
		createDataBase();
	}

	/**
	 * A missing file makes the open throw, which is caught and reported as NOK; a file that exists
	 * but does not open is deleted before returning NOK.
	 */
	private DB_STATE checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(path + name, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!new File(path + name).exists())
				return DB_STATE.NOK;
			else if (checkDB == null) {
				new File(path + name).delete();
				return DB_STATE.NOK;
			}
			else if (inputStream != null)
				return inputStream.available() == new File(path + name).length() ? DB_STATE.OK : DB_STATE.DIFFERENT;
			else
				return DB_STATE.OK;
		} catch (Exception e) {
			return DB_STATE.NOK;
		} finally {
			if (checkDB != null)
				checkDB.close();
		}
	}
	
	private void copyDataBase() throws IOException {
		File destinationFile = new File(path,name);
		// The file is created before the stream test, so a null stream leaves an empty file.
		destinationFile.getParentFile().mkdirs();
		destinationFile.createNewFile();
		if (inputStream != null) {
			OutputStream myOutput = new FileOutputStream(destinationFile);
			byte[] buffer = new byte[1024];
			int taille;
			while ((taille = inputStream.read(buffer)) > 0) {
				myOutput.write(buffer, 0, taille);
			}
			myOutput.flush();
			myOutput.close();
			inputStream.close();
			// le flux est lu : les verifications suivantes gardent la copie
			inputStream = null;
		}
	}
	
	private void createDataBase() throws IOException {
		DB_STATE dbExist = checkDataBase();
		// A DIFFERENT file is kept when canBeModif is true and otherwise replaced, as NOK is.
		if ((canBeModif && dbExist == DB_STATE.DIFFERENT) || dbExist == DB_STATE.OK) {
			// la base en place est gardee : le flux ne sert plus
			if (inputStream != null)
				inputStream.close();
			inputStream = null;
			return;
		}
		else {
			try {
				new File(path + name).delete();
			} catch (Exception e1) {}
			try {
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy still leaves an empty file in place.
				new File(path + name).createNewFile();
			}
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.setLocale(Locale.FRANCE);
		} catch (Exception e) {}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Rechecks the file first, so one deleted since construction is recreated, empty once the
	 * stream is spent. Only the first open creates myDataBase: two opens and one close keep it,
	 * the second close shuts it.
	 */
	public void openDataBase() throws SQLException {
		if (databaseListener != null)
			databaseListener.onOpening();
		try {
			createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (nbDbEnCours == 0) {
			myDataBase = SQLiteDatabase.openDatabase(path + name, null, SQLiteDatabase.OPEN_READWRITE);
			try {
				myDataBase.setLocale(Locale.FRANCE);
			} catch (Exception e) {}
		}
		nbDbEnCours++;
		if (databaseListener != null)
			databaseListener.onOpened();
	}

	@Override
	public void close() {
		synchronized (this) {
			if (databaseListener != null)
				databaseListener.onClosing();
			try {
				if (nbDbEnCours == 1 && myDataBase != null)
					myDataBase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			nbDbEnCours--;
			// Extra closes clamp the count at 0 so a later open reopens the connection.
			if (nbDbEnCours < 0)
				nbDbEnCours = 0;
			if (databaseListener != null)
				databaseListener.onClosed();
		}
	}
	
	/**
	 * Values come in cursor order; an empty cursor gives an empty list, and the cursor stays open
	 * for the caller.
	 */
	protected List<String> cursorToList(Cursor cursor, String column) {
		cursor.moveToFirst();
		List<String> listNoms = new ArrayList<String>();
		while (!cursor.isAfterLast()) {
			listNoms.add(cursor.getString(cursor.getColumnIndex(column)));
			cursor.moveToNext();
		}
		return listNoms;
	}
	
	protected List<String> cursorToListInverted(Cursor cursor, String column) {
		cursor.moveToFirst();
		List<String> listNoms = new ArrayList<String>();
		while (!cursor.isAfterLast()) {
			// Inserting at the front yields reverse cursor order.
			listNoms.add(0, cursor.getString(cursor.getColumnIndex(column)));
			cursor.moveToNext();
		}
		return listNoms;
	}
	
	/**
	 * One list per column, keys sorted by TreeMap; for distinct column names, index k of each list
	 * holds row k.
	 */
	protected TreeMap<String, List<String>> cursorToTreeMap(Cursor cursor, String[] columns) {
		cursor.moveToFirst();
		TreeMap<String, List<String>> map = new TreeMap<String, List<String>>();
		for (String column : columns)
			map.put(column, new ArrayList<String>());
		while (!cursor.isAfterLast()) {
			for (String column : columns)
				map.get(column).add(cursor.getString(cursor.getColumnIndex(column)));
			cursor.moveToNext();
		}
		return map;
	}

	
	/**
	 * A new call replaces the listener; null turns callbacks off.
	 */
	public void setOnDatabaseListener(DatabaseListener listener) {
		this.databaseListener = listener;
	}
	
}
