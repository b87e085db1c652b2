package com.selvaria.apotheke

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import java.util.Objects

abstract class Hilt_MainActivity : AppCompatActivity, pf.b_2 {

    @Volatile
    private var componentManager: mf.b_2? = null
    private val componentManagerLock: Any = Any()
    private var injected: Boolean = false

    private var savedStateHandleHolder: mf.i_2? = null

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        var superProvider = super.getDefaultViewModelProviderFactory()
        var factoryFactory = (jc.da_2.a(lf.a_2::class.java, this) as lf.a_2).getHiltInternalFactoryFactory()
        return lf.f_2(
            factoryFactory.a,
            Objects.requireNonNull(superProvider),
            factoryFactory.b
        )
    }

    @CallSuper
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSavedStateHandleHolder()
    }

    @CallSuper
    public override fun onDestroy() {
        super.onDestroy()
        if (this.savedStateHandleHolder != null) {
            // Clearing the extras on destroy drops the holder's reference to this activity's
            // creation extras.
            this.savedStateHandleHolder!!.a = null
        }
    }

    private fun initSavedStateHandleHolder() {
        var retainedComponentManager = this.obtainComponentManager().d
        val holder = (mf.f_2.a(retainedComponentManager.a, retainedComponentManager.b)
            .a(mf.d_2::class) as mf.d_2).b
        this.savedStateHandleHolder = holder
        // Extras are only set once, while the holder is still empty
        if (holder.a == null) {
            val extras = this.defaultViewModelCreationExtras
            if (!holder.b) {
                throw IllegalStateException("setExtras should only be called for an Activity that extends ComponentActivity")
            }
            holder.a = extras
        }
    }

    open fun componentManager(): pf.b_2 {
        return obtainComponentManager()
    }

    open fun createComponentManager(): mf.b_2 {
        return mf.b_2(this)
    }

    final override fun generatedComponent(): Any? {
        return obtainComponentManager().generatedComponent()
    }

    fun obtainComponentManager(): mf.b_2 {
        // Double-checked locking: the volatile field lets other threads see a finished manager,
        // and the lock keeps createComponentManager to a single call.
        if (this.componentManager == null) {
            synchronized(this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager()
                }
            }
        }

        return this.componentManager!!
    }

    private fun _initHiltInternal() {
        // Injection runs once the context becomes available, so MainActivity's members are set
        // before its own onCreate code runs.
        this.addOnContextAvailableListener {
            this@Hilt_MainActivity.inject()
        }
    }

    open fun inject() {
        // The flag keeps injection to at most once per instance.
        if (!this.injected) {
            this.injected = true
            (this.generatedComponent() as MainActivity_GeneratedInjector)
                .injectMainActivity(this as MainActivity)
        }
    }

    /**
     * Both constructors register the listener, so injection happens whichever one is used.
     */
    constructor() : super() {
        this._initHiltInternal()
    }

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId) {
        this._initHiltInternal()
    }
}
