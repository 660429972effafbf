/*
 * Recolors bitmaps with a tint color, reading each pixel's lowest byte, its blue channel, as a
 * gray level and keeping its alpha. Every method splits the tint into red, green and blue bytes,
 * ignores the tint's alpha, and returns a mutable ARGB_8888 copy, leaving the input untouched.
 * Variants scale by an intensity and cut at 255, invert the gray level, turn bright pixels gray
 * above a threshold, or limit the rows processed.
 */
package com.dorrivia.colorchanger;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorChanger {

	/**
	 * Each channel is tint times g over 255, so white takes the full tint; tint 0xFF8040 with g
	 * 128 gives 128, 64, 32 after truncation.
	 */
	public static Bitmap changeColor(Bitmap bmp, int color) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i < bitmapCouleur.getHeight(); i++) {
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				// Red and green of the source pixel are never read.
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				bitmapCouleur.setPixel(j, i, Color.argb(a, (int) (r * g / 255f), (int) (v * g / 255f), (int) (b * g / 255f)));
			}
		}
		return bitmapCouleur;
	}

	/**
	 * Results above 255 are cut to 255: red 200, intensite 2 and g 255 give 400, stored as 255.
	 */
	public static Bitmap changeColor(Bitmap bmp, int color, float intensite) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i < bitmapCouleur.getHeight(); i++) {
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				int red = (int) (r * intensite * g / 255f);
				if (red > 255)
					red = 255;
				int green = (int) (v * intensite * g / 255f);
				if (green > 255)
					green = 255;
				int blue = (int) (b * intensite * g / 255f);
				if (blue > 255)
					blue = 255;
				bitmapCouleur.setPixel(j, i, Color.argb(a, red, green, blue));
			}
		}
		return bitmapCouleur;
	}

	public static Bitmap changeColor(Bitmap bmp, int color, int dernierePixelAVerifier) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		// Counts pixels with nonzero alpha in the previous row; starting at 5 makes row 0 run even
		// when the limit is 0 or less.
		int nbPixelsBlancsConsecutifs = 5;
		// Rows below the limit always run; past it, a row runs only if the one before had a
		// visible pixel. With limit 10 and 100 rows, rows 0 to 9 run, then rows continue through
		// the first fully transparent one, and later rows stay unchanged.
		for (int i = 0; i < Math.min(dernierePixelAVerifier, bitmapCouleur.getHeight()) || (i < bitmapCouleur.getHeight() && nbPixelsBlancsConsecutifs > 0); i++) {
			nbPixelsBlancsConsecutifs = 0;
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				bitmapCouleur.setPixel(j, i, Color.argb(a, (int) (r * g / 255f), (int) (v * g / 255f), (int) (b * g / 255f)));
				if (a != 0)
					nbPixelsBlancsConsecutifs++;
			}
		}
		return bitmapCouleur;
	}

	/**
	 * Uses 255 - g, so black pixels take the full tint and white ones turn black; g 0 with tint
	 * 0xFF8040 gives 255, 128, 64.
	 */
	public static Bitmap changeColorInverted(Bitmap bmp, int color) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i < bitmapCouleur.getHeight(); i++) {
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				bitmapCouleur.setPixel(j, i, Color.argb(a, (int) ((255 - g) * r / 255f), (int) ((255 - g) * v / 255f), (int) ((255 - g) * b / 255f)));
			}
		}
		return bitmapCouleur;
	}

	public static Bitmap changeColorInverted(Bitmap bmp, int color, float intensite) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i < bitmapCouleur.getHeight(); i++) {
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				int red = (int) (r * intensite * (255 - g) / 255f);
				if (red > 255)
					red = 255;
				int green = (int) (v * intensite * (255 - g) / 255f);
				if (green > 255)
					green = 255;
				int blue = (int) (b * intensite * (255 - g) / 255f);
				if (blue > 255)
					blue = 255;
				bitmapCouleur.setPixel(j, i, Color.argb(a, red, green, blue));
			}
		}
		return bitmapCouleur;
	}

	/**
	 * Below seuilAbsolu the pixel gets the inverted, scaled tint; at or above it all three
	 * channels get the tint's largest byte times intensite times g over 255, a gray. Tint (200,
	 * 100, 50), intensite 1, threshold 128 and g 200 give 156 on each channel.
	 */
	public static Bitmap changeColorInverted(Bitmap bmp, int color, float intensite, int seuilAbsolu) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i < bitmapCouleur.getHeight(); i++) {
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				int red;
				int green;
				int blue;
				if (g < seuilAbsolu) {
					red = (int) (r * intensite * (255 - g) / 255f);
					if (red > 255)
						red = 255;
					green = (int) (v * intensite * (255 - g) / 255f);
					if (green > 255)
						green = 255;
					blue = (int) (b * intensite * (255 - g) / 255f);
					if (blue > 255)
						blue = 255;
				} else {
					red = (int) (Math.max(Math.max(r, v), b) * intensite * g / 255f);
					if (red > 255)
						red = 255;
					green = (int) (Math.max(Math.max(r, v), b) * intensite * g / 255f);
					if (green > 255)
						green = 255;
					blue = (int) (Math.max(Math.max(r, v), b) * intensite * g / 255f);
					if (blue > 255)
						blue = 255;
				}
				bitmapCouleur.setPixel(j, i, Color.argb(a, red, green, blue));
			}
		}
		return bitmapCouleur;
	}

	/**
	 * Same threshold split as the form above with intensite fixed at 1.
	 */
	public static Bitmap changeColorInverted(Bitmap bmp, int color, int seuilAbsolu) {
		int b = color & 0xff;
		int v = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		Bitmap bitmapCouleur = bmp.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i < bitmapCouleur.getHeight(); i++) {
			for (int j = 0; j < bitmapCouleur.getWidth(); j++) {
				int a = (bitmapCouleur.getPixel(j, i) >> 24) & 0xff;
				int g = bitmapCouleur.getPixel(j, i) & 0xff;
				int red;
				int green;
				int blue;
				if (g < seuilAbsolu) {
					red = (int) (r * (255 - g) / 255f);
					if (red > 255)
						red = 255;
					green = (int) (v * (255 - g) / 255f);
					if (green > 255)
						green = 255;
					blue = (int) (b * (255 - g) / 255f);
					if (blue > 255)
						blue = 255;
				} else {
					red = (int) (Math.max(Math.max(r, v), b) * g / 255f);
					if (red > 255)
						red = 255;
					green = (int) (Math.max(Math.max(r, v), b) * g / 255f);
					if (green > 255)
						green = 255;
					blue = (int) (Math.max(Math.max(r, v), b) * g / 255f);
					if (blue > 255)
						blue = 255;
				}
				bitmapCouleur.setPixel(j, i, Color.argb(a, red, green, blue));
			}
		}
		return bitmapCouleur;
	}

}
