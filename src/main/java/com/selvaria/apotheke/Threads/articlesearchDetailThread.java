/*
 * Background thread that fetches all data for one search string from APIexchange while holding its
 * read lock. It hands the result to the Handler as a message tagged src articlesearchDetailThread,
 * cmd dismiss.
 */
package com.selvaria.apotheke.Threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIexchange;

import java.util.ArrayList;
import java.util.HashMap;

public class articlesearchDetailThread extends Thread {
	private Handler mHandler;
	private String searchStr;
	private APIexchange api;
	public articlesearchDetailThread(Handler mHandler, String searchStr, APIexchange api) {
		this.mHandler = mHandler;
		this.searchStr = searchStr;
		this.api = api;
	}
	@Override
	public void run() {
		ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
		
		// If waiting for the read lock is interrupted, the empty list created above is sent, and
		// the message still goes out.
		try {
			api.getReadLock();
			datalist = api.getAllPZNData(searchStr);
		} catch (InterruptedException e) {
			System.out.println("articlesearchDetailThread Exception get Readlock "+e.getLocalizedMessage());
		} finally {
			api.releaseReadLock();
		}
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("src", "articlesearchDetailThread");
		b.putString("cmd", "dismiss");
		// The list travels as a Serializable, so the maps' values must be serializable as well.
		b.putSerializable("data",datalist);
		
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
