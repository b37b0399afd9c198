/*
 * Pairs a MAX native ad loader with a MaxAd as a data class, so equality, hashing and copy cover
 * both values.
 */
package app.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

data class NativeAdWrapper(
    val adLoader: MaxNativeAdLoader,
    val nativeAd: MaxAd
) {
    override fun toString(): String {
        return "AppLovinNativeAdWrapper(adLoader=$adLoader, nativeAd=$nativeAd)"
    }
}
