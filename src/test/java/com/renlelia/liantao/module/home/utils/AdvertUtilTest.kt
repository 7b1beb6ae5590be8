package com.renlelia.liantao.module.home.utils

import android.app.Activity
import com.google.gson.Gson
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppHostRunner::class)
class AdvertUtilTest {
    @Test
    fun rewardVideoRewardsAnywayAfterThreeFailedAdsInADay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val config = Gson().fromJson("{}", ConfigData::class.java)
        var rewarded = 0
        repeat(2) {
            AdvertUtil.loadDiscoverNewVideoAd(activity, config) { rewarded++ }
            AppHost.settle(2000, 200)
        }
        assertEquals(0, rewarded)
        AdvertUtil.loadDiscoverNewVideoAd(activity, config) { rewarded++ }
        AppHost.settle(2000, 200)
        assertEquals(1, rewarded)
    }
}
