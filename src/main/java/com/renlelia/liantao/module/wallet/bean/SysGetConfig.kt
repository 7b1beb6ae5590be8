/*
 * Holds one configuration record: a switch's name, type and state, a prompt, and who created or
 * updated it and when.
 */
package com.renlelia.liantao.module.wallet.bean

/**
 * Every field is a nullable String, so a reader must handle any value being absent.
 */
data class SysGetConfig(val createBy: String?,
                        val createDate: String?,
                        val id: String?,
                        val prompt: String?,
                        val state: String?,
                        val switchName: String?,
                        val switchState: String?,
                        val switchType: String?,
                        val updateBy: String?,
                        val updateDate: String?
)
