package com.renlelia.liantao.business.model.event

/**
 * 跟新粘贴板数据时触发事件
 */
class UpdateClipboardEvent {
}
