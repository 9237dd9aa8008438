// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_READY = 3;
    int STATE_ENDED = 4;
}
