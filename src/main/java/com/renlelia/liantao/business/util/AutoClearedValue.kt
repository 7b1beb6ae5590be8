/*
 * Property delegate that keeps a value only until its fragment's lifecycle reaches ON_DESTROY,
 * then drops it so the fragment no longer references it.
 */
package com.renlelia.liantao.business.util

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v4.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value which automatically releases its object at the end of the lifecycle of a [Fragment].
 */
class AutoClearedValue<T:Any> (val fragment: Fragment): ReadWriteProperty<Fragment, T> {
    private var _value: T? = null
    init {
        // The observer is registered once at construction, so clearing happens even if the value
        // is set later.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                _value = null
            }
        })
    }
    public override operator fun getValue(thisRef: Fragment, property: KProperty<*>):T{
        // Throws before the first set and after destroy, until a new value is set.
        return _value ?:throw IllegalStateException(
                "should never call auto-cleared-value get when it might not be available")
    }
    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this._value = value
    }
}
