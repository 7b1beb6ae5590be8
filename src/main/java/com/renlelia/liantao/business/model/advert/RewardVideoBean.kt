package com.renlelia.liantao.business.model.advert

/*
* 激活广告的视频次数
*
* */
data class RewardVideoBean(
    var num: Int = 0,//体验奖励券剩余数量
    var time: String = ""//上次合成奖励券的时间
)
