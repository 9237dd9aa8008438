// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.source;

/**
 * The media data of a load. The stand-in player knows nothing about it and passes null.
 */
public final class MediaLoadData {
}
