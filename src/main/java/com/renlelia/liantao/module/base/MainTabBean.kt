/*
 * Holds a top-level tab position; the constants number the five tabs 0 to 4.
 */
package com.renlelia.liantao.module.base

data class MainTabBean(
        var position: Int

) {

    companion object {

        /** 一级tab位置 */
        const val TAB_HOME =0

        const val TAB_TASK = 1

        const val TAB_STORE = 2

        const val TAB_FIND = 3

        const val TAB_MINE = 4

    }
}
