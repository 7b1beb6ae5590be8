/*
 * Splits a store-category list into fixed-size groups, each wrapped in a HomeStoreCategoryBean,
 * and keeps the short last group only when asked.
 */
package com.renlelia.liantao.module.home.utils

import com.renlelia.liantao.business.model.store.HomeStoreCategoryBean
import com.renlelia.liantao.business.model.store.StoreCategoryBean

class LtCategoryIconUtils {

    companion object {
        /**
         * Returns null for a null or empty list. number must be positive: zero throws
         * ArithmeticException in the division, and a negative value makes the ArrayList capacity
         * negative.
         */
        fun groupByNumber(
            list: List<StoreCategoryBean>?,
            number: Int,
            saveRemainder: Boolean
        ): List<HomeStoreCategoryBean>? {
            return if (list == null || list.isNullOrEmpty()) {
                null
            } else {
                val size = list.size
                // n counts the full groups. Example: 10 items with number 4 gives n=2, with groups
                // of items 0–3 and 4–7 and a remainder of 2.
                val n = size / number
                if (list.isEmpty()) {
                    null
                } else {
                    // base data set
                    val groups = ArrayList<HomeStoreCategoryBean>(n)

                    // group data set
                    for (i in 0 until n) {
                        val subList = ArrayList<StoreCategoryBean>(number)
                        for (element in 0 until number) {
                            val data =
                                list.get(i * number + element)
                            subList.add(data)
                        }
                        groups.add(HomeStoreCategoryBean(subList))
                    }

                    // basic remainder data set
                    val remainder = size % number
                    // In the example, saveRemainder adds a third group of items 8–9; otherwise
                    // those items are dropped. With fewer items than number, n is 0, so the result
                    // is one short group or an empty list, never null.
                    if (saveRemainder && remainder > 0) {
                        val remainderList =
                            ArrayList<StoreCategoryBean>(remainder)
                        for (element in 0 until remainder) {
                            val data =
                                list.get(n * number + element)
                            remainderList.add(data)
                        }
                        groups.add(HomeStoreCategoryBean(remainderList))
                    }
                    groups
                }
            }
        }
    }
}
