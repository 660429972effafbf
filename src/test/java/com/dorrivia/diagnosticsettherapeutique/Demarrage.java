package com.dorrivia.diagnosticsettherapeutique;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Le demarrage : Robolectric joue Android, cree l'activite (-Dactivite, MainActivity par defaut),
 * laisse passer l'ecran d'accueil, affiche les textes de l'ecran et en garde une image dans target/.
 * mvn -q test-compile exec:exec@start [-Dactivite=com.dorrivia.clickableiv.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

	/**
	 * Runs the test from a plain main. The exit code is 0 on success and 1 on any failure, so
	 * scripts can test it.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Demarrage.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void demarrer() throws Exception {
		// chaque appareil a son ANDROID_ID
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// The -Dactivite class must extend Activity, or asSubclass throws ClassCastException.
		Class<? extends Activity> classe = Class.forName(System.getProperty("activite", MainActivity.class.getName())).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(classe).setup().get();
		// Five seconds lets the splash screen go before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		View ecran = activity.getWindow().getDecorView();
		System.out.println(activity.getTitle());
		afficherTextes(ecran);

		// NATIVE graphics mode makes draw() produce real pixels. A zero width or height makes
		// createBitmap throw.
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		ecran.draw(new Canvas(image));
		// The target folder must already exist, as it does after a Maven build.
		File fichier = new File("target", "ecran-" + classe.getName() + ".png");
		FileOutputStream sortie = new FileOutputStream(fichier);
		image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		sortie.close();
		System.out.println("Image de l'écran : " + fichier.getPath());
	}

	private static void afficherTextes(View vue) {
		// A hidden view is skipped together with all of its children.
		if (!vue.isShown())
			return;
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0)
			System.out.println(((TextView) vue).getText());
		if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				afficherTextes(((ViewGroup) vue).getChildAt(i));
	}
}
