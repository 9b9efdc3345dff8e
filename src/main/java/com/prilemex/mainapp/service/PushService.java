package com.prilemex.mainapp.service;

import cn.jpush.android.service.JCommonService;

/**
 * JPush 后台运行服务
 */
public class PushService extends JCommonService {

}
