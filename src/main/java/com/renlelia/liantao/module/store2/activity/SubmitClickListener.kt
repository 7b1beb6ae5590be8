/*
 * Submit handler that always runs the product check on the activity's request, continuing through
 * ProductCheckCallback.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View

/**
 * 提交按钮的点击监听事件
 *
 * @property activity 关联活动
 */
internal class SubmitClickListener(internal val activity: LtStoreProductManageActivityV2) : View.OnClickListener {

        override fun onClick(v: View?) {
            activity.productChecker(activity.productRequest, ProductCheckCallback(this))
        }
    }
