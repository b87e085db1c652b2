/*
 * Base activity that wires MainActivity into Hilt dependency injection. Both constructors register
 * a context-available listener that calls inject, and inject casts the activity component to
 * MainActivity_GeneratedInjector to inject the activity once. A single ActivityComponentManager is
 * created lazily under a lock and shared by componentManager, generatedComponent and the
 * saved-state setup. onCreate attaches the SavedStateHandleHolder and fills it with the default
 * view-model creation extras, and onDestroy clears it.
 */
package com.selvaria.apotheke

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

abstract class Hilt_MainActivity : AppCompatActivity, GeneratedComponentManagerHolder {

    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val componentManagerLock: Any = Any()
    /**
     * Keeps inject from injecting twice if the context-available callback fires again.
     */
    private var injected: Boolean = false

    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    /**
     * Wraps the activity's own factory so view models requested through it can be supplied by
     * Hilt.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        var superProvider = super.defaultViewModelProviderFactory
        return DefaultViewModelFactories.getActivityFactory(this, superProvider)
    }

    @CallSuper
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSavedStateHandleHolder()
    }

    @CallSuper
    public override fun onDestroy() {
        super.onDestroy()
        // Stays null if onCreate never reached initSavedStateHandleHolder, so there is nothing to
        // clear.
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder!!.clear()
        }
    }

    private fun initSavedStateHandleHolder() {
        // Calls obtainComponentManager, which creates the manager here if no earlier call has.
        val holder = this.obtainComponentManager().savedStateHandleHolder
        this.savedStateHandleHolder = holder
        // Extras are only set once, while the holder is still empty
        if (holder.isInvalid) {
            val extras = this.defaultViewModelCreationExtras
            holder.setExtras(extras)
        }
    }

    override fun componentManager(): GeneratedComponentManager<*> {
        return obtainComponentManager()
    }

    open fun createComponentManager(): ActivityComponentManager {
        return ActivityComponentManager(this)
    }

    final override fun generatedComponent(): Any {
        return obtainComponentManager().generatedComponent()
    }

    fun obtainComponentManager(): ActivityComponentManager {
        if (this.componentManager == null) {
            synchronized(this.componentManagerLock) {
                // Checked again inside the lock, so two threads racing past the first check still
                // create only one manager.
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager()
                }
            }
        }

        return this.componentManager!!
    }

    private fun _initHiltInternal() {
        this.addOnContextAvailableListener {
            this@Hilt_MainActivity.inject()
        }
    }

    open fun inject() {
        if (!this.injected) {
            this.injected = true
            (this.generatedComponent() as MainActivity_GeneratedInjector)
                .injectMainActivity(this as MainActivity)
        }
    }

    /**
     * Both constructors register the injection listener, so injection happens whichever super
     * constructor is used.
     */
    constructor() : super() {
        this._initHiltInternal()
    }

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {
        this._initHiltInternal()
    }
}
