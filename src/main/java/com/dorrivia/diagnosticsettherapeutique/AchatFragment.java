package com.dorrivia.diagnosticsettherapeutique;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivia.autoadjusttextview.AutoAdjustTextView;
import com.dorrivia.inapp.InApp;
import com.dorrivia.inapp.interfaces.OnBuyItemListener;
import com.dorrivia.inapp.interfaces.OnIsAlreadyPurchasedListener;

/**
 * L'achat de la version premium
 */
public class AchatFragment extends Fragment {

	public static final String PRODUCT_ID = "com.dorrivia.diagnosticsettherapeutique.premium";
	// la cle publique de la boutique n'est pas dans les sources
	private static final String PUBLIC_KEY = "CLE_PUBLIQUE_PLACEHOLDER";

	/**
	 * This flag is shared by all instances. A purchase sets it to true, and setData reads it.
	 */
	public static boolean isPremiumBool;

	private View main;

	/**
	 * Demande a la boutique si la version premium est achetee
	 */
	public static void isPremium(Activity activity, final IsPremiumListener listener) {
		InApp.isAlreadyPurchased(activity, PRODUCT_ID, PUBLIC_KEY, new OnIsAlreadyPurchasedListener() {

			@Override
			public void onIsAlreadyPurchased(boolean isAlreadyPurchased, boolean success) {
				// A failed query counts as not premium, even if an item was reported.
				listener.isPremium(isAlreadyPurchased && success);
			}
		});
	}

	private void setData() {
		((TextView) main.findViewById(R.id.texte)).setText(isPremiumBool ? R.string.achat_possede : R.string.achat_non_possede);
	}

	private void setListeners() {
		main.findViewById(R.id.acheter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InApp.buyItem(getActivity(), PRODUCT_ID, PUBLIC_KEY, InApp.generatePayload(getActivity()), new OnBuyItemListener() {

					@Override
					public void onBuyItem(boolean success, String sku) {
						if (success) {
							isPremiumBool = true;
							// The callback can arrive after the view or the activity is gone,
							// hence the null checks.
							if (main != null)
								setData();
						} else if (getActivity() != null)
							Toast.makeText(getActivity(), R.string.achat_echec, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		main = inflater.inflate(R.layout.fragment_achat, container, false);

		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMinTextSize((int) getResources().getDimension(R.dimen.autoadjust_min));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setMaxTextSize((int) getResources().getDimension(R.dimen.titre));
		((AutoAdjustTextView) main.findViewById(R.id.titre)).setText(getResources().getString(R.string.achat));

		main.findViewById(R.id.back).setVisibility(View.GONE);
		main.findViewById(R.id.dummy).setVisibility(View.GONE);

		setListeners();
		// The text reflects the static flag as it is when the view is built.
		setData();

		return main;
	}
}
