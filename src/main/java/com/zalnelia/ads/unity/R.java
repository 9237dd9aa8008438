package com.zalnelia.ads.unity;

public final class R {

    private R() { }
}
