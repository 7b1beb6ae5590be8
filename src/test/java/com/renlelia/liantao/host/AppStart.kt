package com.renlelia.liantao.host

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): opens the launcher activity of the manifest, or, like `am start`, the activity named by
 * -Dstart.activity=<class or .relative.Name> with -Dstart.extras="key=value;count:int=2;flag:bool=true",
 * then taps the views named by -Dstart.click=<id>,<id>... one after another (<id>=<text> types the text into that
 * field instead), printing what the screen shows after each step. The device's user answers permission dialogs
 * with "allow" (-Dstart.permissions=deny refuses), the gallery and the camera hand back a picture that the host
 * draws (-Dstart.picture=<file> names another), and -Dstart.clip=<text> is on the clipboard when the app starts.
 * With -Dstart.snap=<dir> it also writes a PNG of the screen (the window and any dialog over it) after each step,
 * on a phone-sized screen. Not part of the test run (surefire leaves it out unless -Dtest=AppStart
 * names it).
 */
@RunWith(AppHostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    private var step = 0

    /** Draws the activity's window and any dialog over it into <start.snap>/NN-<name>.png. */
    private fun snap(activity: Activity, name: String) {
        val dir = System.getProperty("start.snap", "").takeIf { it.isNotEmpty() }?.let { File(it) } ?: return
        dir.mkdirs()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        AppHost.latestDialog()?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(0x66, 0, 0, 0))
            canvas.save()
            canvas.translate(((decor.width - d.width) / 2).toFloat(), ((decor.height - d.height) / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
        val file = File(dir, "%02d-%s.png".format(step++, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== snap $file")
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val name = System.getProperty("start.activity", "")
        val intent = if (name.isEmpty()) AppHost.launcherIntent() else Intent().setComponent(
            ComponentName(app.packageName, if (name.startsWith(".")) app.packageName + name else name)
        )
        System.getProperty("start.extras", "").split(';').filter { it.contains('=') }.forEach {
            val (key, value) = it.split('=', limit = 2)
            when (key.substringAfter(':', "")) {
                "int" -> intent.putExtra(key.substringBefore(':'), value.toInt())
                "long" -> intent.putExtra(key.substringBefore(':'), value.toLong())
                "bool" -> intent.putExtra(key.substringBefore(':'), value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        println("== backend stand-in at ${AppHost.backend.url()}")
        System.getProperty("start.clip", "").takeIf { it.isNotEmpty() }?.let {
            (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", it))
        }
        var activity: Activity = AppHost.follow(AppHost.start<Activity>(intent).get())
        println(AppHost.describe(activity))
        snap(activity, activity.javaClass.simpleName)
        System.getProperty("start.click", "").split(',').filter { it.isNotBlank() }.forEach { step ->
            val id = step.substringBefore('=').trim()
            val res = app.resources.getIdentifier(id, "id", app.packageName)
            val view = AppHost.latestDialog()?.findViewById<View>(res) ?: activity.findViewById<View>(res)
            println((if ('=' in step) "== type $step" else "== tap $id") + if (view == null) ": no such view on the screen" else "")
            if ('=' in step) (view as? TextView)?.text = step.substringAfter('=') else view?.performClick()
            AppHost.settle()
            activity = AppHost.follow(activity)
            println(AppHost.describe(activity))
            snap(activity, id)
        }
        println("== requests: " + AppHost.backend.log)
    }
}
