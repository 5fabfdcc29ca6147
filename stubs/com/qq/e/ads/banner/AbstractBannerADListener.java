package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad SDK's banner listener, with the callbacks HotestActivity overrides.
 */
public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
