package com.dorrivia.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrivia.bundledownloader.BundleDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Robolectric's application context, whose databases folder receives every file these tests
	 * create.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The name "x" only serves to reach the databases folder through getParent().
	 */
	private final String dossier = context.getDatabasePath("x").getParent();

	/** Une base de l'application, comme DB et UserDB */
	static class Base extends Database {
		Base(Context context, String path, String database, String extension, boolean canBeModif) throws IOException {
			super(context, path, database, extension, canBeModif);
		}

		Base(Context context, String zipSource, String path, String database, String extension, boolean canBeModif) throws IOException {
			super(context, zipSource, path, database, extension, canBeModif);
		}

		/**
		 * Assumes the identifier exists. With no row, moveToFirst() returns false and getString(0)
		 * throws.
		 */
		String titre(String id) {
			Cursor c = getReadableDatabase().rawQuery("SELECT Titre FROM Specialite WHERE identifiant = ?", new String[] { id });
			c.moveToFirst();
			String titre = c.getString(0);
			c.close();
			return titre;
		}
	}

	private byte[] asset() throws IOException {
		InputStream in = context.getAssets().open("diagnostic.sqlite");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] tampon = new byte[4096];
		// The loop stops at -1 (end of stream) and also on a 0-byte read.
		for (int n; (n = in.read(tampon)) > 0;)
			out.write(tampon, 0, n);
		return out.toByteArray();
	}

	private File fichier() {
		return new File(dossier, "contenu");
	}

	private void ecrire(File fichier, byte[] octets) throws IOException {
		// The databases folder may not exist before the first database is created, so it is made
		// here.
		fichier.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(fichier);
		out.write(octets);
		out.close();
	}

	private File zip(String entree, byte[] octets) throws IOException {
		File zip = new File(context.getCacheDir(), "bundle.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry(entree));
		out.write(octets);
		out.close();
		return zip;
	}

	@Test
	public void copieeDesAssetsEtEcouteeALOuvertureEtALaFermeture() throws IOException {
		Base base = new Base(context, dossier, "diagnostic", ".sqlite", false);
		// The copy is kept without the extension: "diagnostic.sqlite" becomes the file
		// "diagnostic".
		assertArrayEquals(asset(), java.nio.file.Files.readAllBytes(new File(dossier, "diagnostic").toPath()));
		assertEquals("Cardiologie", base.titre("SP1"));

		final List<String> evenements = new ArrayList<String>();
		base.setOnDatabaseListener(new DatabaseListener() {
			public void onOpening() { evenements.add("opening"); }
			public void onOpened() { evenements.add("opened"); }
			public void onClosing() { evenements.add("closing"); }
			public void onClosed() { evenements.add("closed"); }
		});
		base.openDataBase();
		base.close();
		// Each open and close reports both its start and its end, in this order.
		assertEquals(Arrays.asList("opening", "opened", "closing", "closed"), evenements);
	}

	@Test
	public void luDansUnZipTelecharge() throws IOException {
		File zip = zip("contenu.sqlite", asset());
		assertEquals("Pneumologie", new Base(context, zip.getPath(), dossier, "contenu", ".sqlite", false).titre("SP2"));

		try {
			BundleDownloader.readZipFile(context, zip.getPath(), "absent.sqlite");
			fail();
		} catch (IOException e) {
			// l'entree manque
		}
		try {
			BundleDownloader.readZipFile(context, new File(context.getCacheDir(), "absent.zip").getPath(), "contenu.sqlite");
			fail();
		} catch (IOException e) {
			// le zip manque
		}
		// sans son entree, la base est creee vide
		new Base(context, zip.getPath(), dossier, "vide", ".sqlite", false);
		assertEquals(0, new File(dossier, "vide").length());
	}

	@Test
	public void copieSelonLaTailleEtCanBeModif() throws IOException {
		byte[] asset = asset();
		File zip = zip("contenu.sqlite", asset);

		// meme taille : la base en place est gardee
		byte[] modifie = new String(asset, "ISO-8859-1").replace("Cardiologie", "Cardiologix").getBytes("ISO-8859-1");
		ecrire(fichier(), modifie);
		assertEquals("Cardiologix", new Base(context, zip.getPath(), dossier, "contenu", ".sqlite", false).titre("SP1"));

		// autre taille : recopiee, sauf si la base peut etre modifiee
		ecrire(fichier(), modifie);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(fichier().getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		db.execSQL("CREATE TABLE Ajout(x TEXT)");
		// A 5000-character row grows the file, so its size no longer matches the asset.
		db.execSQL("INSERT INTO Ajout VALUES('" + new String(new char[5000]).replace('\0', 'a') + "')");
		db.close();
		assertTrue(fichier().length() != asset.length);
		// With canBeModif true, a size mismatch keeps the local file; with false, the zip copy
		// replaces it.
		assertEquals("Cardiologix", new Base(context, zip.getPath(), dossier, "contenu", ".sqlite", true).titre("SP1"));
		assertEquals("Cardiologie", new Base(context, zip.getPath(), dossier, "contenu", ".sqlite", false).titre("SP1"));

		// un fichier qui n'est pas une base est remplace
		ecrire(fichier(), "pas une base".getBytes("UTF-8"));
		// A file that SQLite cannot open is replaced even when canBeModif is true.
		assertEquals("Cardiologie", new Base(context, zip.getPath(), dossier, "contenu", ".sqlite", true).titre("SP1"));
	}
}
