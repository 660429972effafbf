package com.dorrivia.bundledownloader;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lecture des fichiers d'un bundle de contenu telecharge (un zip)
 */
public class BundleDownloader {

	/**
	 * @param zipSource
	 *            Le chemin du zip
	 * @param fileName
	 *            Le nom du fichier dans le zip
	 * @return Le contenu du fichier ; available() en donne la taille restante, close() ferme aussi le zip
	 */
	public static InputStream readZipFile(Context context, String zipSource, String fileName) throws IOException {
		final ZipFile zip = new ZipFile(zipSource);
		ZipEntry entry = zip.getEntry(fileName);
		// Without the entry, no stream will own the zip, so it is closed here.
		if (entry == null) {
			zip.close();
			throw new FileNotFoundException(fileName + " n'est pas dans " + zipSource);
		}
		// The caller must close the returned stream, since that is what releases the zip.
		return new FilterInputStream(zip.getInputStream(entry)) {
			@Override
			public void close() throws IOException {
				super.close();
				zip.close();
			}
		};
	}
}
