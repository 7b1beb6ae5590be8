/*
 * Extends JPush's JCommonService and adds no behavior of its own.
 */
package com.renlelia.liantao.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
