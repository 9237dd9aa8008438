// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2;

/**
 * A playback failure. The stand-in player fails only by load errors, so it raises none.
 */
public final class ExoPlaybackException extends Exception {
}
