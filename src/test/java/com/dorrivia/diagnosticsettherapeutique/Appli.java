package com.dorrivia.diagnosticsettherapeutique;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivia.diagnosticsettherapeutique.pathologies.PathologiesFicheContenuFragment;
import com.dorrivia.diagnosticsettherapeutique.symptomes.SymptomesFicheContenuFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * L'application demarree comme Android la demarre, et les gestes de l'utilisateur
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Appli {

	protected MainActivity activity;

	@Before
	public void demarrer() {
		// A fixed ANDROID_ID keeps the purchase payload the same from one run to the next.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// les vues des fiches sont gardees d'une ouverture a l'autre, et d'un test a l'autre
		SymptomesFicheContenuFragment.reset();
		// Must run before the activity is built, or it would reuse views kept from the previous
		// test.
		PathologiesFicheContenuFragment.reset();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static void attendre(long ms) {
		// Advances the main looper clock, so posted and delayed tasks due within ms run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** L'icone de la barre de navigation centree */
	protected void icone(int id) {
		((NavFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav)).changeView(id);
		attendre(1000);
	}

	protected Fragment ecran() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.contenu);
	}

	protected View vue(int id) {
		// Looks only inside the fragment in R.id.contenu, never the navigation bar.
		return ecran().getView().findViewById(id);
	}

	protected String titre() {
		return ((TextView) vue(R.id.titre)).getText().toString();
	}

	protected void cliquer(int id) {
		vue(id).performClick();
		attendre(1000);
	}

	protected void taper(String texte) {
		((EditText) vue(R.id.filtre)).setText(texte);
		attendre(1000);
	}

	protected ListView liste() {
		return (ListView) vue(R.id.liste);
	}

	/** Les textes des lignes de la liste */
	protected List<String> lignes() {
		ListAdapter adapter = liste().getAdapter();
		List<String> textes = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			textes.add(((TextView) adapter.getView(i, null, liste()).findViewById(R.id.text)).getText().toString());
		return textes;
	}

	protected void toucher(int position) {
		// The row position is also passed as its id.
		liste().performItemClick(liste().getAdapter().getView(position, null, liste()), position, position);
		attendre(1000);
	}

	/** Un symptome, par la liste des specialites puis celle des symptomes */
	protected void ouvrirSymptome(int specialite, int symptome) {
		icone(1);
		toucher(specialite);
		toucher(symptome);
	}

	/** Un traitement, par la liste des traitements */
	protected void ouvrirTraitement(int traitement) {
		icone(2);
		toucher(traitement);
	}

	protected void toucherLongtemps(int position) {
		// Calls the listener directly and throws if the list has none set.
		liste().getOnItemLongClickListener().onItemLongClick(liste(), liste().getAdapter().getView(position, null, liste()), position, position);
		attendre(500);
	}

	/** Le HTML charge dans la WebView */
	protected static String html(View webview) {
		// Only the last loadDataWithBaseURL call is seen; a later loadUrl does not change it.
		return shadowOf((WebView) webview).getLastLoadDataWithBaseURL().data;
	}

	/** La WebView de la fiche ouverte */
	protected String htmlFiche() {
		return html(ecran().getView().findViewById(R.id.fiche).findViewById(R.id.webview));
	}
}
