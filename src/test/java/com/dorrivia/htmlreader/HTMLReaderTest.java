package com.dorrivia.htmlreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * HTMLReader contre un serveur HTTP de cette machine (127.0.0.1)
 */
public class HTMLReaderTest {

	private HttpServer serveur;
	private final List<String> requetes = new ArrayList<String>();
	private String adresse;

	@Before
	public void demarrerServeur() throws IOException {
		// Port 0 lets the system pick a free port; the address is read back once the server has
		// started.
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange echange) throws IOException {
				requetes.add(echange.getRequestURI().toString());
				// /latin is sent in ISO-8859-1, every other path in UTF-8.
				byte[] corps = echange.getRequestURI().getPath().equals("/latin")
						? "  <p>Fièvre</p>\n".getBytes("ISO-8859-1") : "  <p>Bonjour</p>\n<p>Au revoir</p>\n".getBytes("UTF-8");
				// /morceaux : sans longueur annoncee
				echange.sendResponseHeaders(200, echange.getRequestURI().getPath().equals("/morceaux") ? 0 : corps.length);
				OutputStream sortie = echange.getResponseBody();
				sortie.write(corps);
				sortie.close();
			}
		});
		serveur.start();
		adresse = "http://127.0.0.1:" + serveur.getAddress().getPort();
	}

	@After
	public void arreterServeur() {
		serveur.stop(0);
	}

	@Test
	public void lirePageLignesJointesEtTelecharger() throws Exception {
		// readHTML trims each line and joins the lines with nothing between; download keeps the
		// bytes as sent, with or without a length.
		assertEquals("<p>Bonjour</p><p>Au revoir</p>", HTMLReader.readHTML(null, adresse + "/page", false));
		assertArrayEquals("  <p>Bonjour</p>\n<p>Au revoir</p>\n".getBytes("UTF-8"), new HTMLReader().download(adresse + "/fichier"));
		assertArrayEquals("  <p>Bonjour</p>\n<p>Au revoir</p>\n".getBytes("UTF-8"), new HTMLReader().download(adresse + "/morceaux"));
	}

	@Test
	public void laVerificationODAjouteUdidEtGrain() throws Exception {
		HTMLReader.readHTMLWithODCheck(null, adresse + "/od");
		HTMLReader.readHTMLWithODCheck(null, adresse + "/od?langue=fr");
		// udid and grainb are appended with ?, or with & after an existing query; grainb is 32
		// uppercase hex digits.
		assertTrue(requetes.get(0), requetes.get(0).matches("/od\\?udid=udid&grainb=[0-9A-F]{32}"));
		assertTrue(requetes.get(1), requetes.get(1).matches("/od\\?langue=fr&udid=udid&grainb=[0-9A-F]{32}"));
		// The charset argument decodes the ISO-8859-1 body, and the leading spaces are trimmed.
		assertEquals("<p>Fièvre</p>", HTMLReader.readHTMLWithODCheck(null, adresse + "/latin", "ISO-8859-1"));
	}
}
