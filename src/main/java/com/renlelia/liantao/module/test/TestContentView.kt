package com.renlelia.liantao.module.test

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/**
 * 测试页：以代码创建的 View 作为内容视图
 */
class TestContentView : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "TestContentView" })
    }
}
