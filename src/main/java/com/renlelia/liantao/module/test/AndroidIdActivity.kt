/*
 * A test screen with two buttons that round-trip a text file through external storage. Each button
 * first asks for the STORAGE permission group through PermissionUtils, and only does its file work
 * in onGranted. The write button stores a fixed UTF-8 string in GubrFileTest.txt at the root of
 * external storage. The read button loads that same file into tvDeviceId, so it needs the write
 * button to have created the file first. On denial, either button shows a warning dialog asking
 * the user to allow storage read and write.
 */
package com.renlelia.liantao.module.test

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.base.THZBaseActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class AndroidIdActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.android_id_activity)
        //找到按钮进行注册监听

        findViewById<Button>(R.id.writerFile)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The permission is requested on every tap, and the callback runs only after
                    // the request resolves.
                    PermissionUtils
                        .permission("STORAGE")
                        .callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {

                                //写文件：写到SDcard上
                                var fileOut = File(Environment.getExternalStorageDirectory(),"GubrFileTest.txt")
                                // FileOutputStream opened without append truncates the file, so
                                // each tap replaces the content instead of adding to it.
                                OutputStreamWriter(FileOutputStream(fileOut),Charsets.UTF_8).apply{
                                    write("HEllo ExFile")
                                    flush()
                                    close()
                                }
                            }

                            override fun onDenied() {
                                showWarnDialog(
                                    this@AndroidIdActivity,
                                    "请打开读写手机存储权限",
                                    "读写手机存储"
                                )

                            }
                        })
                        .rationale { activity, shouldRequest -> shouldRequest.again(true) }
                        .request()
                }
            })
        findViewById<Button>(R.id.readFile)
            .setOnClickListener (object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    PermissionUtils
                        .permission("STORAGE")
                        .callback (object :
                            PermissionUtils.SimpleCallback {
                            override fun onGranted() {

                                //读文件
                                var fileIn = File(Environment.getExternalStorageDirectory(),"GubrFileTest.txt")
                                fileIn.apply {
                                    // The use block closes the reader after readText loads the
                                    // whole file, and apply then receives the resulting String as
                                    // this, which becomes the TextView text.
                                    InputStreamReader(FileInputStream(fileIn),Charsets.UTF_8).use { it.readText() }.apply {
                                        findViewById<TextView>(R.id.tvDeviceId).text = this
                                    }
                                }
                            }
                            override fun onDenied() {
                                showWarnDialog(this@AndroidIdActivity, "请打开读写手机存储权限", "读写手机存储")
                            }

                        }) .rationale(object: PermissionUtils.OnRationaleListener {
                        override fun rationale(
                            activity: UtilsTransActivity,
                            shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
                        ) {
                            shouldRequest.again(true)
                        }
                    }).request()
                }

            })

    }
}
