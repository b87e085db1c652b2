/*
 * Checks the phone and tablet banner images on the server and downloads each one whose reported
 * length differs from the size the caller passes in. Each download is written to the app-private
 * bannerDir directory under a fixed file name and replaces the previous file. run checks the phone
 * banner first, then the tablet banner. It sends one message with src checkBanner and cmd
 * reloadBanner only when at least one banner was replaced; if neither changed, nothing is sent.
 */
package com.selvaria.apotheke.Threads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.Helper.TLSSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class checkBannerImageThread extends Thread {
	private Handler mHandler;
	/**
	 * These stored sizes are compared with the server's Content-Length. getContentLength returns
	 * -1 when the length is unknown, which counts as a change unless the stored size is also -1.
	 */
	private int currentSizePhone;
	private int currentSizeTablet;
	private Activity currentActivity;

	public checkBannerImageThread(Handler mHandler, int currentSizePhone,int currentSizeTablet,Activity currentActivity) {
		this.mHandler = mHandler;
		this.currentSizePhone = currentSizePhone;
		this.currentSizeTablet = currentSizeTablet;
		this.currentActivity =currentActivity;
	}

	private boolean checkBannerPhone() {
		try {
			String urlStr = "https://www.pharmacy-db.example/app/banner/androidPhone";
			URL url = new URL(urlStr);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);//Daten vom Sever lesen
			conn.setSSLSocketFactory(new TLSSocketFactory());
			// getContentLength already sends the request, and connect() on an open connection has
			// no effect. A stored size of 20480 against a server length of 20480 means no download
			// and a result of false.
			if (currentSizePhone != conn.getContentLength()) {//Banner hat sich geändert! Deshalb laden und neu darstellen!
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					saveBannerToInternalStorage(is, "bannerAndroidPhone.jpg");
				} finally {
					// The stream and connection are closed even when saving fails.
					is.close();
					conn.disconnect();
				}
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	private boolean checkBannerTablet() {
		try {
			String urlStr = "https://www.pharmacy-db.example/app/banner/androidTablet";
			URL url = new URL(urlStr);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);// Daten vom Sever lesen
			conn.setSSLSocketFactory(new TLSSocketFactory());
			if (currentSizeTablet != conn.getContentLength()) {// Banner hat sich geändert! Deshalb laden und neu darstellen!
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					saveBannerToInternalStorage(is, "bannerAndroidTablet.jpg");
				} finally {
					is.close();
					conn.disconnect();
				}
				return true;
			}
		} catch (Exception e) {
			// Unlike the phone check, this one logs the failure before reporting no change.
			System.out.println("Error CheckBanner!! "+e);
			return false;
		}
		return false;
	}

	private void saveBannerToInternalStorage(InputStream is, String filename) {
		ContextWrapper cw = new ContextWrapper(currentActivity);
		// getDir creates bannerDir in the app's private storage if it is missing, so the path
		// stays the same across runs.
		File directory = cw.getDir("bannerDir",Context.MODE_PRIVATE);
		File mypath = new File(directory, filename);
		FileOutputStream fos = null;

		try {
			// FileOutputStream truncates an existing file, so the new banner replaces the old one
			// completely; the data is copied in 4096-byte chunks until read returns -1.
			fos = new FileOutputStream(mypath);
			byte [] bytes = new byte[4096];
			int current ;
			while((current = is.read(bytes))!=-1){
				fos.write(bytes, 0, current);
			}
		} catch (Exception e) {
			// The failure is rethrown unchecked so that the calling check's catch turns it into
			// false.
			throw new RuntimeException(e);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// Both checks always run, phone first, even when the phone banner has already changed, so
		// one pass can refresh both files.
		boolean phoneChanged = checkBannerPhone();
		boolean tabletChanged = checkBannerTablet();
		if (!phoneChanged && !tabletChanged) return;
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("src", "checkBanner");
		b.putString("cmd", "reloadBanner");
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
