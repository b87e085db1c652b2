/*
 * Wraps the callback-based sendFeedbackThread in a suspend function. It starts the thread with a
 * main-looper Handler and resumes once a message tagged src "sendFeedback" arrives.
 */
package com.selvaria.apotheke.features.feedback

import android.os.Handler
import android.os.Looper

import com.selvaria.apotheke.Threads.sendFeedbackThread

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

object FeedbackLegacyBridge {
    suspend fun send(subject: String, message: String): Result<Unit> = suspendCancellableCoroutine<Result<Unit>> { cont ->
        val h = Handler(Looper.getMainLooper(), { msg ->
            val d = msg.data
            if (d?.getString("src") == "sendFeedback") {
                // If the iserror flag is missing, it defaults to true, so the call resolves as a
                // failure.
                if (d.getBoolean("iserror", true)) cont.resume(Result.failure(Exception("sendFeedback failed")))
                else cont.resume(Result.success(Unit))
                true
            } else false
        })
        sendFeedbackThread(h, subject, message).start()
    }
}
