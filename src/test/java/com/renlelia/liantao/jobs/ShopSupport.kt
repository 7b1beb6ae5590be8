package com.renlelia.liantao.jobs

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.module.UserManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the shopping-job tests: the stand-in's user, opening screens, reading lists. */
object Shop {
    val app get() = RuntimeEnvironment.getApplication()

    /** Logs in through the app's own UserManager with the stand-in's user (its /user/login answer). */
    fun login() {
        val json = javaClass.getResourceAsStream("/backend/user/login.json")!!.reader().readText()
            .replace("\$host", AppHost.backend.url())
        UserManager.login(Gson().fromJson(JsonParser().parse(json).asJsonObject["data"], LoginResultBean::class.java))
        AppHost.settle()
    }

    fun logout() {
        if (UserManager.isLogin()) UserManager.logout()
        AppHost.settle()
    }

    inline fun <reified T : Activity> open(init: Intent.() -> Unit = {}): T =
        AppHost.start<T>(Intent(app, T::class.java).apply(init)).get()

    /** The activity that [from] started last, opened and settled. */
    fun next(from: Activity): Activity = AppHost.start<Activity>(shadowOf(from).nextStartedActivity!!).get()

    fun click(view: View) {
        view.performClick()
        AppHost.settle()
    }

    /** What the list's adapter holds (the rows the screen shows). */
    fun rows(list: RecyclerView?): List<Any?> = (list!!.adapter as BaseQuickAdapter<*, *>).data

    /** Taps the row of a list under [root] whose item matches [which], through the list's own click handler. */
    fun tapRow(root: View, which: (Any?) -> Boolean) {
        val list = lists(root).first { l -> rows(l).any(which) }
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        val position = adapter.data.indexOfFirst(which)
        @Suppress("UNCHECKED_CAST")
        (adapter.onItemClickListener as BaseQuickAdapter.OnItemClickListener).onItemClick(adapter, View(root.context), position)
        AppHost.settle()
    }

    /** Taps the clickable view that shows [text] under [root] (the text's nearest clickable ancestor). */
    fun tapText(root: View, text: String) {
        var v: View? = views(root).first { it is android.widget.TextView && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        click(v!!)
    }

    /** Makes the list ask for its next page, as scrolling to its end does; true while more pages may come. */
    fun loadMore(list: RecyclerView): Boolean {
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        fun field(name: String) = BaseQuickAdapter::class.java.getDeclaredField(name).apply { isAccessible = true }
        (field("mRequestLoadMoreListener").get(adapter) as BaseQuickAdapter.RequestLoadMoreListener).onLoadMoreRequested()
        AppHost.settle()
        return field("mNextLoadEnable").getBoolean(adapter)
    }

    fun lists(v: View): List<RecyclerView> = when {
        v is RecyclerView && v.adapter is BaseQuickAdapter<*, *> -> listOf(v)
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    } + if (v is RecyclerView) (v.adapter as? BaseQuickAdapter<*, *>)?.headerLayout?.let { lists(it) }.orEmpty() else emptyList()

    /** Taps the visible view showing [text] in the latest dialog. */
    fun tapInDialog(text: String) {
        fun find(v: View): View? = if (v is android.widget.TextView && v.text.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        click(find(AppHost.latestDialog()!!.window!!.decorView)!!)
    }

    /** Makes the stand-in answer [path] with [data] until the next reset (as if the backend's data had changed). */
    fun serve(path: String, data: String) {
        val files = AppHost.backend.javaClass.getDeclaredField("files").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        // the stand-in lives outside the sandbox, so its JSON is built with its own Gson classes
        val parser = AppHost.backend.javaClass.classLoader!!.loadClass("com.google.gson.JsonParser")
        val json = parser.getMethod("parse", String::class.java).invoke(parser.getDeclaredConstructor().newInstance(), "{\"data\":$data}")
        (files.get(AppHost.backend) as MutableMap<String, Any?>)[path] = json.javaClass.getMethod("getAsJsonObject").invoke(json)
    }

    /** Makes the stand-in fail [path] until the next reset, as a backend that cannot answer it. */
    fun fail(path: String) {
        val files = AppHost.backend.javaClass.getDeclaredField("files").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (files.get(AppHost.backend) as MutableMap<String, Any?>)[path] = null
    }

    /** The first WebView on the screen. */
    fun webView(a: Activity): android.webkit.WebView = views(a.window.decorView).filterIsInstance<android.webkit.WebView>().first()

    fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList()) +
        ((v as? RecyclerView)?.adapter as? BaseQuickAdapter<*, *>)?.headerLayout?.takeIf { it.parent == null }?.let { views(it) }.orEmpty()

    fun requests(path: String): List<String> = AppHost.backend.log.filter { it.split(' ')[1] == "/$path" }

    /** The text of the latest toast (blankj's ToastUtils shows it in its own view). */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
        ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { AppHost.texts(it).firstOrNull() }
}
