/*
 * Holds an account's verification state code, matched against the constants below, along with a
 * prompt message.
 */
package com.renlelia.liantao.business.model.store

data class FreezeBean(
        val state: String?,
        val prompt: String?
) {
    companion object {

        const val mVerifyError: String = "0"//认证失败
        const val mPass: String = "1"//认证通过
        const val mVerifying: String = "2"//认证中
        const val mFreeze: String = "3"//账号冻结

    }


}
