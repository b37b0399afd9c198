/*
 * Handles AppLovin MAX revenue callbacks: each paid ad is passed to p_2.j, and the result goes to
 * the j.j call of the object that e_2.a_2.a() returns.
 */
package app.ads

import adsetup.AdSettings
import adsetup.MediationConfig
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.util.p_2

class AdRevenueTracker(
    private val skipNativeEvent: Boolean,
    mediationProvider: MediationConfig.Provider
) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd?) {
        // Skipped when skipNativeEvent is true; otherwise this NATIVE call runs before the revenue
        // call, and a null ad then throws NullPointerException below.
        if (!skipNativeEvent) {
            e_2.a_2.a().j.g(AdSettings.AdType.NATIVE, null)
        }
        val helper = e_2.a_2.a()
        val bundle = p_2.j(ad!!)
        helper.j.j(bundle)
    }
}
