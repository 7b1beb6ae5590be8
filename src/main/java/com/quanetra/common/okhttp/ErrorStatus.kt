package com.quanetra.common.okhttp

object ErrorStatus {

     const val ERROR_OTHER_DEVICE_LOGIN = 1028//用户登录已过期

     const val ERROR_TOKEN_999 = 999//用户登录已过期

     const val ERROR_TOKEN_997 = 997//用户登录已过期

     const val ERROR_TOKEN_996 = 996//用户登录过期

     const val ERROR_NOT_LOGIN = 1004//没有登录

     const val ERROR_TOKEN_FIELD = 1003//TOKEN值过期，请重新登录

     const val UNKNOWN_ERROR = 1002//未知错误，是其他未定义的错误

     const val SERVER_ERROR = 1003//服务器错误

     const val API_ERROR = 1005//接口请求错误

     const val NETWORK_ERROR = 1004//网路连接异常

     /**
      * SUCCESS (0) and SUCCESSFUL_CODE (1) are different values, so compare against the one the
      * response actually uses.
      */
     const val SUCCESS = 0//请求成功

     /**
      * 服务返回的成功标识
      */
     const val SUCCESSFUL_CODE = 1
}
