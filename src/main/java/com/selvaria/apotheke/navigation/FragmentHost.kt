/*
 * Embeds a Fragment inside Compose through a FragmentContainerView with a fixed id and the hosting
 * FragmentActivity's support FragmentManager. The container's attach and detach callbacks write to
 * a shared MutableState. A LaunchedEffect keyed on that state and the tag adds the factory's
 * fragment only once the view is attached. When the composable leaves composition, whatever
 * fragment sits in the container is removed synchronously.
 */
package com.selvaria.apotheke.navigation

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.selvaria.apotheke.R

@Composable
fun <T : Fragment> FragmentHost(
    modifier: Modifier = Modifier,
    tag: String,
    factory: () -> T
) {
    val context = LocalContext.current
    // Keyed on the context, so the wrapper walk reruns only when LocalContext changes. It throws
    // when no FragmentActivity is found in the chain.
    val activity = remember(context) {
        findFragmentActivity(context)
            ?: throw IllegalStateException("FragmentHost requires a FragmentActivity host.")
    }
    val fragmentManager = activity.supportFragmentManager
    val attached = remember { mutableStateOf(false) }
    // Every FragmentHost uses this one id, and both lookups below match fragments by it rather
    // than by tag.
    val containerId = R.id.erezept_fragment_container

    AndroidView(
        factory = { ctx -> createFragmentContainer(ctx, attached) },
        modifier = modifier,
        update = {}
    )

    // Restarts when attachment or the tag changes. While the container is detached it returns at
    // once, because an add by id needs the container view present in the activity.
    LaunchedEffect(attached.value, tag) {
        if (!attached.value) return@LaunchedEffect
        // Pop the whole back stack before attaching the hosted fragment
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // Any fragment already in the container blocks a second add, including one the manager
        // restored after recreation.
        val existing = fragmentManager.findFragmentById(containerId)

        // Only add if truly absent

        if (existing == null) {
            fragmentManager.commit {
                setReorderingAllowed(true)
                add(containerId, factory(), tag)
            }
        } else {
            existing.tag
        }
    }


    // Keyed on Unit, so the cleanup runs once, when the host leaves composition, and not on tag
    // changes.
    DisposableEffect(Unit) {
        onDispose {
            try {
                val fragment = fragmentManager.findFragmentById(containerId)

                if (fragment != null) {
                    // Removes the fragment immediately even if the activity has already saved its
                    // state, where a plain commit would throw.
                    fragmentManager.beginTransaction()
                        .remove(fragment)
                        .commitNowAllowingStateLoss()

                    fragment.tag
                }
            } catch (e: Exception) {
                // Failures are logged instead of rethrown, so disposal never crashes the
                // composition.
                Log.e("FragmentHost", "Dispose error: ${e.message}", e)
            }
        }
    }
}

private fun createFragmentContainer(
    context: Context,
    attached: MutableState<Boolean>
): FragmentContainerView {

    val containerId = R.id.erezept_fragment_container

    val containerView = FragmentContainerView(context)
    containerView.id = containerId

    // Writing this state restarts the LaunchedEffect in FragmentHost, which reads it as a key.
    containerView.doOnAttach {
        attached.value = true
    }
    containerView.doOnDetach {
        attached.value = false
    }

    return containerView
}

/**
 * Follows getBaseContext through the wrapper chain and returns the first FragmentActivity. It
 * returns null once it reaches a context that is not a ContextWrapper.
 */
private fun findFragmentActivity(context: Context): FragmentActivity? {
    var current = context

    while (current is ContextWrapper) {

        if (current is FragmentActivity) {
            return current
        }
        current = current.getBaseContext()
    }
    return null
}
