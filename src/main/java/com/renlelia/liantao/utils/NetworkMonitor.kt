/*
 * An OkHttp event listener that logs each phase of a call through loge and reports elapsed
 * milliseconds for DNS lookup, TCP connect, TLS handshake and the whole call. Each start callback
 * stores System.currentTimeMillis() in an instance field, and the matching end callback subtracts
 * that field from the current time. The elapsed figure is therefore measured from the last start
 * stored on this instance, so a start callback must run before its end callback. The other
 * callbacks only log the URL, byte counts or the failure.
 */
package com.renlelia.liantao.utils

import com.renlelia.liantao.business.util.loge

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol

class NetworkMonitor : EventListener() {
    /**
     * Resolves to the runtime class's simple name, so a subclass logs under its own name.
     */
    private val TAG = this::class.java.simpleName
    /**查DNS解析时间开始*/
    private var dnsStartTime = 0L
    /**查DNS解析时间结束*/
    private var dnsEndTime = 0L
    /**创建连接开始时间*/
    private var connectStartTime = 0L
    /**创建https连接开始时间*/
    private var secretConnectStartTime = 0L
    /**请求开始时间*/
    private var requestStartTime = 0L
    private var requestEndTime = 0L

    override fun callStart(call: Call) {
        super.callStart(call)
        // Read by callEnd to compute the total call duration.
        requestStartTime = System.currentTimeMillis()
        loge(TAG,"请求开始:${call.request().url().toString()}")
    }

    /**
     * called immediately before a DNS query is made for a host name.
     */
    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        dnsStartTime = System.currentTimeMillis()
        loge(TAG,"dns解析开始------>domainName:$domainName")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        // Elapsed is now minus dnsStartTime; for example, a start of 1000 and an end of 1042 logs
        // 42ms.
        loge(TAG,"dns解析结束------>domainName:$domainName----->解析耗时：${System.currentTimeMillis() - dnsStartTime}ms")
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        loge(TAG,"发送请求体:${call.request().url()}")
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        // byteCount is the number of request body bytes that OkHttp reports as sent.
        loge(TAG,"发送请求提结束------>byteCount:${byteCount},url:${call.request().url()}")
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        loge(TAG,"开始获取response body:${call.request().url()}")
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        loge(TAG,"获取 response body结束：${byteCount}")
    }

    override fun callEnd(call: Call) {
        super.callEnd(call)
        // Measures from callStart to completion, so it covers DNS, connect, handshake and body
        // transfer together.
        loge(TAG,"请求结束:${call.request().url().toString()}---->请求耗时：${System.currentTimeMillis() - requestStartTime}ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        // A failed call ends here instead of callEnd, so no total duration is logged for it.
        loge(TAG,"请求失败：${ioe.toString()}")
    }
    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        loge(TAG,"获取连接:${call.request().url()},httpVersion:${call}")
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        loge(TAG,"${call.request().url().toString()}连接被释放")
    }

    override fun connectStart(call: Call,inetSocketAddress: InetSocketAddress,proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        connectStartTime = System.currentTimeMillis()
        loge(TAG,"建立连接开始：${call.request().url().toString()}")
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        // Covers the socket connect and, for HTTPS, the handshake timed separately by the secure
        // callbacks.
        loge(TAG,"建立连接结束：${call.request().url().toString()}"+",建立连接耗时：${System.currentTimeMillis() - connectStartTime}ms")
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        secretConnectStartTime = System.currentTimeMillis()
        loge(TAG,"https连接建立开始：${call.request().url()}")
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        // Measures only the TLS handshake, from secureConnectStart to here.
        loge(TAG,"https连接建立结束：${call.request().url().toString()}"+",建立连接耗时：${System.currentTimeMillis() - secretConnectStartTime}ms")
    }
}
