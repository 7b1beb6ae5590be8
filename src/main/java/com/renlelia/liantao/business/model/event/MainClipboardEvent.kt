package com.renlelia.liantao.business.model.event

/**
 * 首页剪切板优化
 */
class MainClipboardEvent {
}
