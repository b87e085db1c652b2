package app.holder

import androidx.appcompat.widget.m0_2

/**
 * Posts [data] to [url] through the [client] once a configuration arrives,
 * or hands the error to [responseCallback] when none did.
 */
class PostResponseCallback(
    @JvmField val client: BraintreeClient,
    @JvmField val url: String,
    @JvmField val data: String,
    @JvmField val callback: m0_2?,
    @JvmField val responseCallback: HttpResponseCallback,
) : ResponseListener {
    override fun onResponse(
        response: ClientConfig?,
        httpError: Exception?,
    ) {
        // A null response means no configuration. Nothing is posted, and httpError, which may be
        // null, goes to responseCallback.
        if (response != null) {
            client.f.post(url, data, response, callback, responseCallback)
        } else {
            responseCallback.onResult(null, httpError)
        }
    }
}
