package com.renlelia.liantao.wxapi.webview

import com.tencent.smtt.sdk.WebChromeClient

class MyWebChromeClient : WebChromeClient()
