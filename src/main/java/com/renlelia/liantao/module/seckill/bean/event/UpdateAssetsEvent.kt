package com.renlelia.liantao.module.seckill.bean.event

//更新资产
class UpdateAssetsEvent
