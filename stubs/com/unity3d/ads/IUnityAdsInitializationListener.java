// Stand-in for the Unity Ads SDK, which is not rebuilt here: it shows no ad. Just what MainActivity calls.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
