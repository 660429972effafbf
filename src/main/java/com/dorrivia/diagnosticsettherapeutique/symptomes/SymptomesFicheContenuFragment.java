package com.dorrivia.diagnosticsettherapeutique.symptomes;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrivia.diagnosticsettherapeutique.MainActivity;
import com.dorrivia.diagnosticsettherapeutique.R;
import com.dorrivia.diagnosticsettherapeutique.tools.CustomWebViewClient;
import com.dorrivia.htmlreader.LocalHTMLReader;

import java.util.Locale;

/**
 * Shows the HTML of one symptom sheet in a WebView. The inflated view and its id are static, so a
 * later instance can reuse the same view and the page it has already loaded.
 */
public class SymptomesFicheContenuFragment extends Fragment {

    private static View main;
    private static String id;

    /**
     * Empties the cache so the next onCreateView inflates and loads again. The specialty list
     * calls this each time it is created.
     */
    public static void reset() {
        main = null;
        id = "";
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void setData() {

        // on recupere le webview
        final WebView webview = (WebView) main.findViewById(R.id.webview);

        // on le rend transparent
        webview.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        // on lui dit gérer le js
        webview.getSettings().setJavaScriptEnabled(true);

        // on lui attribue un client personnalise
        webview.setWebViewClient(new CustomWebViewClient(getActivity()));

        // on force le rendu logiciel de la vue
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // on clear le cache du webview
        webview.loadUrl("about:blank");
        // The blank page replaces any sheet still shown before the cache is dropped.
        webview.clearCache(true);

        // on delay l'affichage
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // Runs 500 ms after setData. It reads the static main and id at that moment. If
                // reset has nulled main in between, the exception is caught and only printed.
                try {

                    // on construit les liens vers les css
                    String css = "";
                    css += "<link rel=\"stylesheet\" type=\"text/css\" href=\""
                            + "base.css" + "\"/>";
                    css += "<link rel=\"stylesheet\" type=\"text/css\" href=\""
                            + "symptome.css" + "\"/>";

                    // The extra stylesheet applies only up to API 11, and only when manufacturer
                    // plus model contains the tested text. A fixed locale keeps the lowercase
                    // match independent of the device language.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB
                            && (android.os.Build.MANUFACTURER
                                    + android.os.Build.MODEL).toLowerCase(
                                    Locale.FRANCE).contains("samsung")) {
                        css += "<link rel=\"stylesheet\" type=\"text/css\" href=\""
                                + "base_samsung.css" + "\"/>";
                    }

                    // The scripts come after the sheet HTML so they run once its elements exist.
                    // The parent fiche later calls javascript:enroule() and deroule() on this
                    // page.
                    LocalHTMLReader.loadHTMLinWebView(
                            (WebView) main.findViewById(R.id.webview),
                            "<html><head><title></title>" + css + "</head><body><br />"
                                    + MainActivity.db.getFicheHtml(id)
                                    + "<script type=\"text/javascript\" src=\""
                                    + "jquery.js"
                                    + "\"></script>"
                                    + "<script type=\"text/javascript\" src=\""
                                    + "scriptPerso.js"
                                    + "\"></script>"
                                    + "<script type=\"text/javascript\" src=\""
                                    + "derouler.js"
                                    + "\"></script>"
                                    + "<script type=\"text/javascript\" src=\""
                                    + "enrouler.js"
                                    + "\"></script></body></html>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Rebuild when nothing is cached, when a different sheet id is requested, or when the
        // cached view belongs to another activity instance.
        if (main == null || !id.equals(getArguments().getString("id")) || main.getContext() != getActivity()) {
            main = inflater.inflate(R.layout.fragment_fiche_contenu, container,
                    false);
            id = getArguments().getString("id");
            setData();
        } else {
            // On supprime la vue de son ViewGroup pour pouvoir l'inserer dans
            // un autre ViewGroup
            ((ViewGroup) main.getParent()).removeView(main);
        }

        return main;
    }
}
