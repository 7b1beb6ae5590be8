/*
 * Hosts SelfGroupListFragment inside frameLayout, below a toolbar titled "商品列表" and a translucent
 * status bar.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store2.fragment.SelfGroupListFragment

class SelfGroupListActivity : THZBaseActivity() {

    companion object {
        fun actionStart(context: Context) {

            val intent = Intent(context, SelfGroupListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_group_list)
        initToolbar("商品列表")
        setStatusBarTranslucent()
        // After recreation, the fragment manager restores the earlier fragment itself, so adding a
        // new one here would stack a duplicate over it.
        if (savedInstanceState == null) initFragment()
    }

    /**
     * The list fragment is created without arguments and placed into frameLayout when
     * onCreate runs without saved state.
     */
    private fun initFragment() {
        // commit schedules the transaction and does not run it at once, so the fragment is
        // attached a moment after onCreate returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, SelfGroupListFragment.newInstance())
            .commit()
    }


}
