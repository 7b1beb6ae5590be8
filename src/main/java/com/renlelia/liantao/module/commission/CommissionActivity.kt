package com.renlelia.liantao.module.commission

import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.fragment.GuessYouLikeFragment

/** "好货/高佣金" entry: a goods list (the recommended goods feed) under its own toolbar. */
class CommissionActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar("高佣金")
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.layout_content, GuessYouLikeFragment()).commit()
        }
    }
}
