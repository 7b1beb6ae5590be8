package com.renlelia.liantao.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import java.time.Duration

/**
 * The app's host here: Robolectric with the backend stand-in running (one server per JVM, loaded outside the
 * sandbox) and the app's host setting pointed at it before the application is created.
 */
class AppHostRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    init {
        Backend.start()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("standin.")
            .doNotAcquirePackage("okhttp3.mockwebserver.")
            .build()
}

object AppHost {
    val backend: Backend get() = Backend.start()

    /** Lets the main looper run as a device would, in step with real time, until the app is quiet for a while. */
    fun settle(maxMillis: Long = 8000, quietMillis: Long = 600) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + maxMillis
        var quietSince = System.currentTimeMillis()
        var seen = backend.requestCount()
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            val now = backend.requestCount()
            if (now != seen || !looper.isIdle || callsInFlight() > 0) {
                seen = now
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                return
            }
        }
    }

    /** Calls handed to the app's HTTP clients (its requests, the update check) that have not come back yet. */
    private fun callsInFlight(): Int {
        val updates = AllenVersionChecker::class.java.getDeclaredField("client").apply { isAccessible = true }
        return listOf(OkHttpUtils.getInstance().okHttpClient, updates.get(AllenVersionChecker.getInstance()) as OkHttpClient)
            .sumOf { it.dispatcher().runningCallsCount() + it.dispatcher().queuedCallsCount() }
    }

    /** Starts an activity as the launcher or `am start` would, and lets it settle. */
    fun <T : Activity> start(intent: Intent): ActivityController<T> {
        val cls = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<T>, intent).setup()
        settle()
        return controller
    }

    fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    }

    /** Follows the activities that [from] started, as the system would, and returns the last one. */
    fun follow(from: Activity): Activity {
        var current = from
        while (true) {
            val next = shadowOf(current).nextStartedActivity ?: return current
            if (next.component == null) return current
            current = start<Activity>(next).get()
        }
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The visible texts of a view tree, in order. */
    fun texts(view: View?): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString().trim()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        view?.let { walk(it) }
        return out
    }

    /** What the screen shows: the activity, any dialog, and their visible texts. */
    fun describe(activity: Activity): String {
        val sb = StringBuilder("Activity: ${activity.javaClass.name}\n")
        sb.append("  texts: ").append(texts(activity.window.decorView)).append('\n')
        latestDialog()?.let {
            sb.append("Dialog: ${it.javaClass.name}\n")
            sb.append("  texts: ").append(texts(it.window?.decorView)).append('\n')
        }
        return sb.toString()
    }
}
