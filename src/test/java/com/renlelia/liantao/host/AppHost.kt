package com.renlelia.liantao.host

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.amap.api.location.AMapLocationClient
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import java.io.File
import java.lang.reflect.Method
import java.time.Duration
import java.util.Collections
import java.util.IdentityHashMap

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

    /** The test's app closes when the test ends (AppHost.close, in the test's own sandbox). */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val host = bootstrappedMethod.declaringClass.classLoader.loadClass(AppHost::class.java.name)
        host.getMethod("close").invoke(host.getField("INSTANCE").get(null))
        super.afterTest(method, bootstrappedMethod)
    }
}

object AppHost {
    val backend: Backend get() = Backend.start()

    /** Lets the main looper run as a device would, in step with real time, until the app is quiet for a while. */
    fun settle(maxMillis: Long = 8000, quietMillis: Long = 600) {
        val app = device()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + maxMillis
        var quietSince = System.currentTimeMillis()
        var seen = backend.requestCount()
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50))
            holdBackgroundLocation(app)
            runServices(app)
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

    /** Calls handed to the app's HTTP clients (its requests, the update check) and location fixes that have not come back yet. */
    private fun callsInFlight(): Int {
        val updates = AllenVersionChecker::class.java.getDeclaredField("client").apply { isAccessible = true }
        return listOf(OkHttpUtils.getInstance().okHttpClient, updates.get(AllenVersionChecker.getInstance()) as OkHttpClient)
            .sumOf { it.dispatcher().runningCallsCount() + it.dispatcher().queuedCallsCount() } + fixesOnTheirWay.getInt(null)
    }

    /** The location stand-in's count of fixes on their way (a new device has none, whatever an earlier test left). */
    private val fixesOnTheirWay = AMapLocationClient::class.java.getDeclaredField("pending").apply { isAccessible = true }

    /** Starts an activity as the launcher or `am start` would, and lets it settle. */
    fun <T : Activity> start(intent: Intent): ActivityController<T> {
        device()
        val cls = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<T>, intent).setup()
        activities[controller.get()] = controller
        settle()
        return controller
    }

    /**
     * Closes the screens that the host opened, as the app goes away when its test ends: nothing of theirs (a
     * countdown button's timer) goes on posting to the main thread while the next test's app is set up.
     */
    fun close() {
        activities.values.forEach { runCatching { it.destroy() } }
        activities.clear()
    }

    fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    }

    /**
     * Follows what [from] started, as the system would, and returns the activity on top: each activity that it starts
     * opens, the system's permission dialog is answered, the picture picker and the camera answer with [picture], and
     * an activity that finishes closes, handing its result to the one below it.
     */
    fun follow(from: Activity): Activity {
        val stack = mutableListOf(from)
        val forResult = IdentityHashMap<Activity, Intent>()
        while (true) {
            val current = stack.last()
            answerPermissions(current)
            if (current.isFinishing && stack.size > 1) {
                stack.removeAt(stack.lastIndex)
                activities.remove(current)?.pause()?.stop()?.destroy()
                forResult[current]?.let { shadowOf(stack.last()).receiveResult(it, shadowOf(current).resultCode, shadowOf(current).resultIntent) }
                settle()
                continue
            }
            val next = shadowOf(current).nextStartedActivity ?: return current
            val asksResult = shadowOf(current).peekNextStartedActivityForResult()?.let { it.intent === next && it.requestCode >= 0 } == true
            when {
                next.component != null -> stack += start<Activity>(next).get().also { if (asksResult) forResult[it] = next }
                next.action in pictureActions && asksResult -> answerPicture(current, next)
                else -> return current
            }
        }
    }

    /** The device user's answer to the system's permission dialog: allow, unless the start says -Dstart.permissions=deny. */
    var allowPermissions = true

    /** The activities that the host started, with their controllers; the started services; what the host answered. */
    private val activities = IdentityHashMap<Activity, ActivityController<*>>()
    private val services = HashMap<String, ServiceController<*>>()
    private val handled = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
    private var device: Application? = null

    /**
     * The device for this test's application, set up once: utilcode's content provider is created, as when the app's
     * process starts (it hands utilcode this application), and the running task shows the activity last resumed.
     */
    private fun device(): Application {
        val app = RuntimeEnvironment.getApplication()
        if (device === app) return app
        device = app
        activities.clear()
        services.clear()
        handled.clear()
        fixesOnTheirWay.setInt(null, 0)
        // a new process: no screen of an earlier test's app is still subscribed to the app's event bus
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        allowPermissions = System.getProperty("start.permissions") != "deny"
        app.contentResolver.acquireContentProviderClient("${app.packageName}.utilcode.fileprovider")!!.close()
        val tasks = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) =
                tasks.setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        return app
    }

    /** Runs each service that the app started, as the system would: created once, then onStartCommand per start. */
    private fun runServices(app: Application) {
        for (intent in shadowOf(app).allStartedServices) {
            val name = intent.component?.className
            if (name == null || !handled.add(intent)) continue
            @Suppress("UNCHECKED_CAST")
            val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            service.withIntent(intent).startCommand(0, handled.size)
        }
    }

    /** The app targets 28: a phone holds background location with the location (utilcode checks the whole group). */
    private fun holdBackgroundLocation(app: Application) {
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /** Answers the system's permission dialog over [activity] as the device's user would ([allowPermissions]). */
    private fun answerPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (!handled.add(request)) return
        val app = RuntimeEnvironment.getApplication()
        val permissions = request.requestedPermissions
        if (allowPermissions) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        holdBackgroundLocation(app)
        // once refused, the system has the app explain itself before it asks again
        permissions.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !allowPermissions) }
        val result = if (allowPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        settle()
    }

    private val pictureActions = setOf(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP")

    /**
     * Answers the picture picker, the camera or the crop that [activity] started for a result, as the device's gallery
     * would: a picture written to the asked output (camera, crop), else handed back as the result's data.
     */
    private fun answerPicture(activity: Activity, request: Intent) {
        val source = if (request.action == "com.android.camera.action.CROP") request.data!! else Uri.fromFile(picture())
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        if (output != null && output != source) {
            val resolver = activity.contentResolver
            resolver.openOutputStream(output)!!.use { out -> resolver.openInputStream(source)!!.use { it.copyTo(out) } }
        }
        // the camera answers with no data once it has written the asked output; a crop screen hands back the cropped file
        val answer = if (output == null) Intent().setData(source) else if (request.action == "com.android.camera.action.CROP") Intent().setData(output) else null
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer)
        settle()
    }

    /** The gallery's picture: the file named by -Dstart.picture, else one the host draws in the device's camera folder. */
    private fun picture(): File {
        System.getProperty("start.picture", "").takeIf { it.isNotEmpty() }?.let { return File(it) }
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "host-picture.jpg")
        if (!file.exists()) {
            file.parentFile!!.mkdirs()
            val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x3A, 0x8E, 0xE6)) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        return file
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
