/*
 * Fetches text pages and raw bytes over URLConnection, and can tag a request with a time-based
 * token. The token is the uppercase hex MD5 of a fixed prefix, the word udid and the current time
 * rounded to ten minutes. Requests made in the same window therefore carry the same value. The
 * text readers join the body's lines with no separator and trim the result.
 */
package com.dorrivia.htmlreader;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class HTMLReader {
	
	private static String getGrainAvant(){
		return "GRAIN_AVANT_PLACEHOLDER";
	}
	
	/**
	 * Returns seconds since the epoch, rounded to the nearest multiple of 600. For example, 1000
	 * seconds gives round(1.67) = 2, so "1200".
	 */
	private static String getGrainApres(){
		Float f=new Date().getTime()/1000f;
		Float t=600f;
		int m=Math.round(f/t);
		return (""+(m*t.intValue()));
	}
	
	public static String readHTML(Context ac,String link,boolean useCache) throws ClientProtocolException, IOException{
		URL url;
		URLConnection hc;
		url=new URL(link);
		hc=url.openConnection();
		hc.setUseCaches(useCache);
		InputStream is=hc.getInputStream();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		StringBuilder page=new StringBuilder();
		String ligne;
		// Line breaks are dropped, so the end of one line runs straight into the next.
		while ((ligne=rd.readLine()) != null) {
			page.append(ligne);
		}
		rd.close();
		return page.toString().trim();
	}
	
	public static String readHTMLWithODCheck(Context ac, String link) throws ClientProtocolException, IOException{

		StringBuffer odsysGrain=new StringBuffer();
		try {
			byte[] b=MessageDigest.getInstance("MD5").digest((getGrainAvant()+"udid"+getGrainApres()).getBytes());
			odsysGrain=new StringBuffer();
			// Each byte is masked to 0..255 and written as two hex digits. So 0x0A becomes "0a"
			// rather than "a", and the byte -1 becomes "ff". The 16 digest bytes give 32
			// characters.
			for (int i=0;i<b.length;i++) 
				odsysGrain.append((Integer.toHexString((int)(b[i] &0xff)).length()<2 ?"0":"")+Integer.toHexString((int)(b[i] &0xff)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		URL url;
		URLConnection hc;
		// Uses "&" when the link already has a query string, otherwise "?".
		url=new URL(link+(link.contains("?") ? "&":"?")+"udid=udid"+"&grainb="+odsysGrain.toString().toUpperCase(Locale.FRANCE));
		hc=url.openConnection();
		hc.setUseCaches(false);
		InputStream is=hc.getInputStream();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		StringBuilder page=new StringBuilder();
		String ligne;
		while ((ligne=rd.readLine()) != null) {
			page.append(ligne);
		}
		rd.close();
		return page.toString().trim();
	}
	
	/**
	 * Works like the two-argument version, but decodes the body with the given charset name
	 * instead of the platform default.
	 */
	public static String readHTMLWithODCheck(Context ac, String link, String enc) throws ClientProtocolException, IOException{

		StringBuffer odsysGrain=new StringBuffer();
		try {
			byte[] b=MessageDigest.getInstance("MD5").digest((getGrainAvant()+"udid"+getGrainApres()).getBytes());
			odsysGrain=new StringBuffer();
			for (int i=0;i<b.length;i++) 
				odsysGrain.append((Integer.toHexString((int)(b[i] &0xff)).length()<2 ?"0":"")+Integer.toHexString((int)(b[i] &0xff)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		URL url;
		URLConnection hc;
		url=new URL(link+(link.contains("?") ? "&":"?")+"udid=udid"+"&grainb="+odsysGrain.toString().toUpperCase(Locale.FRANCE));
		hc=url.openConnection();
		hc.setUseCaches(false);
		InputStream is=hc.getInputStream();
		BufferedReader rd;
		rd=new BufferedReader(new InputStreamReader(is,enc));
		StringBuilder page=new StringBuilder();
		String ligne;
		while ((ligne=rd.readLine()) != null) {
			page.append(ligne);
		}
		rd.close();
		return page.toString().trim();
	}
	
	/**
	 * Reads the whole body into memory in 4096-byte chunks until read reports the end, with no
	 * decoding. Unlike the other methods, this is an instance method.
	 */
	public byte[] download(String link) throws IOException{
		URL url;
		URLConnection hc;
		url=new URL(link);
		hc=url.openConnection();
		hc.setUseCaches(false);
		InputStream is=hc.getInputStream();
		ByteArrayOutputStream b=new ByteArrayOutputStream();
		byte[] tab=new byte[4096];
		int n;
		while ((n=is.read(tab))>0){
			b.write(tab, 0, n);
		}
		is.close();
		return b.toByteArray();
	}

}
