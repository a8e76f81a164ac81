// Stand-in for Vitamio's LibsChecker (Vitamio, a media player with native decoders, is served by no
// registry). The stand-in has no native libraries to unpack, so they are ready unless a test says not;
// an activity whose libraries are not ready is left.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean librariesReady = true;

	/**
	 * Vitamio also starts its own activity to unpack the libraries.
	 */
	public static boolean checkVitamioLibs(Activity context) {
		if (!librariesReady) {
			context.finish();
		}
		return librariesReady;
	}
}
