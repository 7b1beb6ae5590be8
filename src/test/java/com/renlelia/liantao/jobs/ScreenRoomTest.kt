package com.renlelia.liantao.jobs

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlelia.liantao.R
import com.renlelia.liantao.module.order.MyOrderActivity
import com.renlelia.liantao.module.seckill.SeckillActivity
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** On a phone-sized screen, a list that holds served rows gets room: one of height 0 shows them to nobody. */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ScreenRoomTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    private fun assertListsGetRoom(screen: Activity) {
        val lists = Shop.views(screen.window.decorView).filterIsInstance<RecyclerView>()
            .filter { it.isShown && (it.adapter?.itemCount ?: 0) > 0 }
        assertTrue("${screen.javaClass.simpleName} shows no list with rows", lists.isNotEmpty())
        lists.forEach {
            val name = if (it.id == View.NO_ID) "a list" else screen.resources.getResourceEntryName(it.id)
            assertTrue("${screen.javaClass.simpleName}: $name holds ${it.adapter!!.itemCount} rows in ${it.height} px", it.height > 0)
        }
    }

    @Test
    fun listsWithRowsGetRoomOnTheJobsScreens() {
        assertListsGetRoom(Earn.main(R.id.llHome))
        assertListsGetRoom(Shop.open<MyOrderActivity> { putExtra("TYPE", "0"); putExtra("Index", 0) })
        assertListsGetRoom(Shop.open<SeckillActivity>())
        assertListsGetRoom(Acct.open("task.team.TeamActivity"))
    }
}
