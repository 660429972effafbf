/*
 * Reads HTML files from the app's assets, applies a shared set of text replacements, and loads the
 * result into a WebView. The replacement map is static, so a pattern added by any caller applies
 * to every later load until it is removed.
 */
package com.dorrivia.htmlreader;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

public class LocalHTMLReader {
	
	/**
	 * The map is sorted by pattern, so replacements run in key order. Text produced by an earlier
	 * pattern can be matched by a later one.
	 */
	private static TreeMap<String, String> replacements=new TreeMap<String, String>();
	
	public static void addReplace(String pattern,String replace){
		replacements.put(pattern, replace);
	}
	
	public static void removeReplace(String pattern){
		replacements.remove(pattern);
	}
	
	public static void removeAllReplace(){
		replacements.clear();
	}
	
	/**
	 * Reads with the platform charset and ends every line with '\n', including the last, before
	 * applying the replacements.
	 */
	private static String convertStreamToString(InputStream is) throws Exception {
	    BufferedReader reader=new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb=new StringBuilder();
	    String line=null;
	    while ((line=reader.readLine()) != null) {
	      sb.append(line).append('\n');
	    }
	    is.close();
	    String content=sb.toString();
	    for (Map.Entry<String, String> couple : replacements.entrySet()) 
	    	content=content.replace(couple.getKey(), couple.getValue());
	    return content;
	}
	
	public static String loadHTML(Context ac,String filename) throws Exception{
        return convertStreamToString(ac.getResources().getAssets().open(filename));
	}
	
	public static void loadHTMLinWebView(Context ac,WebView wv,String filename) throws Exception{
		// Using the asset folder as the base URL lets relative links and images in the page
		// resolve to other assets.
		wv.loadDataWithBaseURL("file:///android_asset/", convertStreamToString(ac.getResources().getAssets().open(filename)), "text/html", "UTF-8", "file:///android_asset/");
	}
	
	public static void loadHTMLinWebView(Context ac,WebView wv,String filename,String baseUrl) throws Exception{
		wv.loadDataWithBaseURL(baseUrl, convertStreamToString(ac.getResources().getAssets().open(filename)), "text/html", "UTF-8", baseUrl);
	}
	
	public static void loadHTMLinWebView(Context ac,WebView wv,String filename,String toInsertBefore,String toInsertAfter) throws Exception{
		// The inserted text is added after the replacements run, so it is never rewritten.
		wv.loadDataWithBaseURL("file:///android_asset/", toInsertBefore+convertStreamToString(ac.getResources().getAssets().open(filename))+toInsertAfter, "text/html", "UTF-8", "file:///android_asset/");
	}
	
	public static void loadHTMLinWebView(Context ac,WebView wv,String filename,String baseUrl,String toInsertBefore,String toInsertAfter) throws Exception{
		wv.loadDataWithBaseURL(baseUrl, toInsertBefore+convertStreamToString(ac.getResources().getAssets().open(filename))+toInsertAfter, "text/html", "UTF-8", baseUrl);
	}
	
	/**
	 * Loads ready-made HTML exactly as given, with no replacements applied.
	 */
	public static void loadHTMLinWebView(WebView wv,String html){
		wv.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "file:///android_asset/");
	}
	
}
