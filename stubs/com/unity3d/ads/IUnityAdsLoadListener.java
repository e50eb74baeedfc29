// Stand-in for the Unity Ads SDK, which is not rebuilt here: it shows no ad. Just what MainActivity calls.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
