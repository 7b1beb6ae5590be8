package com.renlelia.liantao.host

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): opens the launcher activity of the manifest, or, like `am start`, the activity named by
 * -Dstart.activity=<class or .relative.Name> with -Dstart.extras="key=value;count:int=2;flag:bool=true",
 * then taps the views named by -Dstart.click=<id>,<id>... one after another, printing what the screen shows
 * after each step. Not part of the test run (surefire leaves it out unless -Dtest=AppStart names it).
 */
@RunWith(AppHostRunner::class)
class AppStart {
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
        var activity: Activity = AppHost.follow(AppHost.start<Activity>(intent).get())
        println(AppHost.describe(activity))
        System.getProperty("start.click", "").split(',').filter { it.isNotBlank() }.forEach { id ->
            val res = app.resources.getIdentifier(id.trim(), "id", app.packageName)
            val view = AppHost.latestDialog()?.findViewById<View>(res) ?: activity.findViewById<View>(res)
            println("== tap $id" + if (view == null) ": no such view on the screen" else "")
            view?.performClick()
            AppHost.settle()
            activity = AppHost.follow(activity)
            println(AppHost.describe(activity))
        }
        println("== requests: " + AppHost.backend.log)
    }
}
