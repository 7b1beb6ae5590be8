/*
 * Has no members, so an instance carries only its type.
 */
package com.renlelia.liantao.module.seckill.bean

class UpdateSeckillDetaillEvent {
    //刷新秒杀详情列表事件
}
