/*
 * Mutable holder for member details: nullable references to user, commission and star objects,
 * plus integer counts defaulting to zero, with a nested class for commission totals.
 */
package com.renlelia.liantao.business.model.team

import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserCcqBean

class TeamMemberDetailBean {

    var userBase: UserBean? = null
    /**
     * With a zero default, an absent count cannot be told apart from a real zero.
     */
    var subAllDirectCount: Int = 0
    var subDirIsRealName:Int = 0
    var subDirNoRealName:Int=0

    var subDirectCount: Int = 0
    var userCcq: UserCcqBean? = null
    var userCommissionVo: UserCommissionVoBean? = null
    /**
     * Reuses the nested star type from TeamHomeBean instead of declaring its own.
     */
    var yesterdayStar: List<TeamHomeBean.YesterdayStarBean>? = null

    class UserCommissionVoBean {

        /**
         * Two totals are Double and two Int, so combining them needs conversion.
         */
        var lastMonthTotalCommissionFee:Double = 0.0
        var monthTotalCommissionFee: Int = 0
        var todayTotalCommissionFee: Int = 0
        var totalCommissionFeeAll:Double = 0.0

    }

}
