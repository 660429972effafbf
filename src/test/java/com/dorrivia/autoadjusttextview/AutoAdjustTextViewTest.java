package com.dorrivia.autoadjusttextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics give the real text measurement that these sizes depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoAdjustTextViewTest {

	@Test
	public void leTitrePrendLaPlusGrandeTailleQuiTientSansDescendreSousLeMinimum() {
		AutoAdjustTextView titre = new AutoAdjustTextView(RuntimeEnvironment.getApplication());
		titre.setMinTextSize(10);
		titre.setMaxTextSize(40);
		// The setters ran at width 0 and did nothing. With no padding, this layout gives the full
		// 200 px to the fit.
		titre.layout(0, 0, 200, 50);

		titre.setText("Toux");
		assertEquals(40, titre.getTextSize(), 0);

		titre.setText("Œdème des membres inférieurs");
		assertTrue(titre.getTextSize() < 40 && titre.getTextSize() > 10);
		assertTrue(titre.getPaint().measureText(titre.getText().toString()) <= 200);

		// la largeur change : la taille est recalculee
		titre.layout(0, 0, 2000, 50);
		assertEquals(40, titre.getTextSize(), 0);

		titre.layout(0, 0, 200, 50);
		titre.setText("Traitement de l'insuffisance cardiaque aiguë décompensée du sujet âgé polymédiqué");
		// Even at the minimum this title does not fit, so the size stops at 10.
		assertEquals(10, titre.getTextSize(), 0);
	}
}
