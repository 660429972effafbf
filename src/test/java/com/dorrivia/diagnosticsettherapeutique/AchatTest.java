package com.dorrivia.diagnosticsettherapeutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrivia.inapp.InApp;
import com.dorrivia.inapp.interfaces.OnConsumeItemListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AchatTest extends Appli {

	private String texte() {
		return ((TextView) vue(R.id.texte)).getText().toString();
	}

	/** La boutique rend son resultat a l'activite, qui le passe a InApp */
	private void boutiqueRepond(int resultat, String payload) throws Exception {
		cliquer(R.id.acheter);
		ShadowActivity.IntentForResult achat = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InApp.REQUEST_CODE, achat.requestCode);
		assertEquals(AchatFragment.PRODUCT_ID, achat.intent.getStringExtra("ITEM_ID"));
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA",
				new JSONObject().put("productId", AchatFragment.PRODUCT_ID).put("developerPayload", payload).toString());
		shadowOf(activity).receiveResult(achat.intent, resultat, data);
		// Gives the main looper time to deliver the result to the activity and on to InApp.
		attendre(500);
	}

	@Test
	public void nonPayeAlorsEchecPuisPayeAlorsPremium() throws Exception {
		icone(10);
		assertEquals("Achat", titre());
		assertEquals(activity.getString(R.string.achat_non_possede), texte());

		// This payload is rebuilt from the same activity and the fixed ANDROID_ID, so it matches
		// what InApp expects.
		String payload = InApp.generatePayload(activity);
		boutiqueRepond(Activity.RESULT_CANCELED, payload);
		assertEquals("L'achat n'a pas été effectué.", ShadowToast.getTextOfLatestToast());
		assertFalse(AchatFragment.isPremiumBool);
		// un achat rendu pour un autre appareil ne compte pas
		boutiqueRepond(Activity.RESULT_OK, "autre");
		assertFalse(AchatFragment.isPremiumBool);

		boutiqueRepond(Activity.RESULT_OK, payload);
		assertTrue(AchatFragment.isPremiumBool);
		assertEquals(activity.getString(R.string.achat_possede), texte());

		// au demarrage suivant, la boutique dit que la version premium est achetee
		AchatFragment.isPremiumBool = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AchatFragment.isPremiumBool);

		final boolean[] consomme = new boolean[1];
		// Consuming the product removes the purchase, so the following startup no longer finds
		// premium.
		InApp.consumeItem(activity, AchatFragment.PRODUCT_ID, "cle", new OnConsumeItemListener() {
			@Override
			public void onConsumeItem(boolean success) {
				consomme[0] = success;
			}
		});
		assertTrue(consomme[0]);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(AchatFragment.isPremiumBool);
	}
}
