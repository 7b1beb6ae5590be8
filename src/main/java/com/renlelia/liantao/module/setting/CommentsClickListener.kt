/*
 * Registered by SettingActivity as the click listener for the llStartComments row.
 */
package com.renlelia.liantao.module.setting

object CommentsClickListener : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
    }
}
