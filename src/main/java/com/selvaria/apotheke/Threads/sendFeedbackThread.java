package com.selvaria.apotheke.Threads;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.Helper.TLSSocketFactory;

import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class sendFeedbackThread extends Thread {
	private Handler mHandler;
	private String email;
	private String message;
	private boolean isError = true;

	public sendFeedbackThread(Handler mHandler, String email, String message) {
		this.mHandler = mHandler;
		this.email = email;
		this.message = message;
	}

	// POSTs the sender's email and the message form-encoded; any 2xx answer counts as sent.
	private boolean sendFeedback() {
		try {
			String urlStr = System.getProperty("apotheke.feedbackUrl", "https://www.pharmacy-db.example/app/feedback");
			URL url = new URL(urlStr);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setSSLSocketFactory(new TLSSocketFactory());
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = new Uri.Builder()
					.appendQueryParameter("email", email)
					.appendQueryParameter("message", message)
					.build().getEncodedQuery();
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void run() {
		this.isError = !sendFeedback();
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("src", "sendFeedback");
		b.putString("cmd", "dismissFeedback");
		b.putBoolean("iserror", this.isError);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
