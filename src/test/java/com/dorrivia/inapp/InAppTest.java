package com.dorrivia.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.android.vending.billing.IInAppBillingService;
import com.dorrivia.inapp.activities.InAppActionBarActivity;
import com.dorrivia.inapp.activities.InAppActivity;
import com.dorrivia.inapp.activities.InAppFragmentActivity;
import com.dorrivia.inapp.interfaces.OnBuyItemListener;
import com.dorrivia.inapp.interfaces.OnConsumeItemListener;
import com.dorrivia.inapp.interfaces.OnIsAlreadyPurchasedListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

	/**
	 * Empty subclasses let the tests run each of the library's base classes as they stand.
	 */
	public static class Achats extends InAppActivity {
	}

	public static class FragmentAchats extends InAppFragmentActivity {
	}

	public static class BarreAchats extends InAppActionBarActivity {
	}

	public static class Fragment extends InAppFragment {
	}

	public static class SupportFragment extends InAppSupportFragment {
	}

	private final List<String> entendu = new ArrayList<String>();

	@Before
	public void appareil() {
		// A fixed ANDROID_ID keeps the generated payload the same from call to call.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/**
	 * A store result for premium: response 0, signature "signature", and the payload echoed in the
	 * purchase data.
	 */
	private Intent achat(String payload) throws Exception {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signature")
				.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", "premium").put("developerPayload", payload).toString());
	}

	private void achete(Activity activity) {
		InApp.isAlreadyPurchased(activity, "premium", "cle", new OnIsAlreadyPurchasedListener() {
			public void onIsAlreadyPurchased(boolean isAlreadyPurchased, boolean success) {
				entendu.add("achete " + isAlreadyPurchased + " " + success);
			}
		});
	}

	private void consomme(Activity activity) {
		InApp.consumeItem(activity, "premium", "cle", new OnConsumeItemListener() {
			public void onConsumeItem(boolean success) {
				entendu.add("consomme " + success);
			}
		});
	}

	@Test
	public void acheterVerifierConsommerDepuisChaqueActivite() throws Exception {
		for (Class<? extends Activity> classe : Arrays.asList(Achats.class, FragmentAchats.class, BarreAchats.class)) {
			// The stub's owned items are process-wide; each round ends consumed, so the next
			// activity starts unowned.
			entendu.clear();
			Activity activity = Robolectric.buildActivity(classe).setup().get();
			String payload = InApp.generatePayload(activity);
			InApp.buyItem(activity, "premium", "cle", payload, new OnBuyItemListener() {
				public void onBuyItem(boolean success, String sku) {
					entendu.add("achat " + success + " " + sku);
				}
			});
			// Robolectric records the store screen instead of showing it; its result is handed
			// straight back.
			ShadowActivity.IntentForResult boutique = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(InApp.REQUEST_CODE, boutique.requestCode);
			shadowOf(activity).receiveResult(boutique.intent, Activity.RESULT_OK, achat(payload));
			achete(activity);
			consomme(activity);
			achete(activity);
			consomme(activity);
			// Once bought, a check says owned and consume succeeds; after that the item is gone,
			// so the second check says not owned and the second consume fails.
			assertEquals(Arrays.asList("achat true " + payload, "achete true true", "consomme true", "achete false true", "consomme false"), entendu);
		}
	}

	@Test
	public void unAchatAnnuleNEstPasPaye() throws Exception {
		Activity activity = Robolectric.buildActivity(Achats.class).setup().get();
		InApp.buyItem(activity, "premium", "cle", "payload", new OnBuyItemListener() {
			public void onBuyItem(boolean success, String sku) {
				entendu.add("achat " + success + " " + sku);
			}
		});
		// A cancelled result is no purchase, even with purchase data attached.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, achat("payload"));
		achete(activity);
		// The failed purchase reports an empty sku, and nothing is owned.
		assertEquals(Arrays.asList("achat false ", "achete false true"), entendu);
	}

	@Test
	public void lePayloadChiffreLIdentifiantDeLAppareil() {
		Activity activity = Robolectric.buildActivity(Achats.class).setup().get();
		String payload = InApp.generatePayload(activity);
		// Same device id gives the same payload; it is not the raw id, and it changes when the id
		// changes.
		assertEquals(payload, InApp.generatePayload(activity));
		assertNotEquals("a1b2c3d4e5f60718", payload);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
		assertNotEquals(payload, InApp.generatePayload(activity));
	}

	@Test
	public void lesAnciensAppelsPassentParLeServiceLie() throws Exception {
		Activity activity = Robolectric.buildActivity(Achats.class).setup().get();
		// A store with one priced product, bound for the billing BIND intent so that
		// connectService reaches it.
		IInAppBillingService.Magasin magasin = new IInAppBillingService.Magasin(activity, Collections.singletonMap("premium", "2,99 €"));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), new ComponentName("com.android.vending", "Billing"), magasin);
		InApp.setInAppConnectedListener(new InAppConnectedListener() {
			public void connected() {
				entendu.add("connecte");
			}
		});
		InApp.connectService(activity);
		// Robolectric delivers the service connection through the main looper, so the listener
		// fires only once it idles.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("connecte"), entendu);

		// Unknown skus are left out of the results.
		assertEquals(Arrays.asList("premium"), InApp.getList(activity, new ArrayList<String>(Arrays.asList("premium", "inconnu"))).get(InApp.PRODUCT_ID));
		assertEquals(Arrays.asList("2,99 €"), InAppSupportFragment.getList(activity, new ArrayList<String>(Arrays.asList("premium"))).get(InApp.PRICE));
		// Magasin owns nothing until ajouterAchat.
		assertFalse(InApp.isAlreadyPurchased(activity, "premium"));
		magasin.ajouterAchat("premium");
		assertEquals("premium", InApp.getOwnedItems(activity).get(2));
		assertEquals(InApp.getOwnedItems(activity), InAppFragment.getOwnedItems(activity));
		assertTrue(InAppSupportFragment.isAlreadyPurchased(activity, "premium"));

		// A paid result gives its productId; a cancelled one gives null.
		assertEquals("premium", InApp.verifyResultBuy(Activity.RESULT_OK, achat("p").getStringExtra("INAPP_PURCHASE_DATA"), ""));
		assertNull(InApp.verifyResultBuy(Activity.RESULT_CANCELED, "", ""));

		InApp.buyItem(activity, "premium");
		assertEquals(InApp.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		InApp.disconnectService(activity);
	}

	@Test
	public void lesFragmentsPassentLeResultatALEcouteur() throws Exception {
		InApp.setInAppListener(new InAppListener() {
			public void codeReturn(String code) {
			}

			public void onBuyItem(int responseCode, String purchaseData, String dataSignature) {
				entendu.add(responseCode + " " + dataSignature);
			}
		});
		new Fragment().onActivityResult(InApp.REQUEST_CODE, Activity.RESULT_OK, achat("p"));
		new SupportFragment().onActivityResult(InApp.REQUEST_CODE, Activity.RESULT_OK, achat("p"));
		// Other request codes are ignored, so only two results reach the listener.
		new SupportFragment().onActivityResult(7, Activity.RESULT_OK, achat("p"));
		assertEquals(Arrays.asList("0 signature", "0 signature"), entendu);
		// Reset, so this listener does not reach other tests.
		InApp.setInAppListener(null);
	}
}
