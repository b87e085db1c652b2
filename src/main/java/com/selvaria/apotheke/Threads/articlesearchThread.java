/*
 * Background thread that runs an article search against APIexchange under its read lock and
 * reports the list to the Handler. State chooses the query: 0 uses getBlockedData and 1 uses
 * searchAllPZNData. For 0 the mode is 0 for a 7- or 8-character non-barcode string and 1
 * otherwise. A null or empty result is retried at most twice more, and the reply carries State,
 * isBarcode and the data.
 */
package com.selvaria.apotheke.Threads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIexchange;

import java.util.ArrayList;
import java.util.HashMap;

public class articlesearchThread extends Thread {
	private Handler mHandler;
	private String searchStr;
	private APIexchange api;
	private int State;
	private boolean isBarcode;
	public articlesearchThread(Handler mHandler,APIexchange api, String searchStr,int State,boolean isBarcode) {
		this.mHandler=mHandler;
		this.api = api;
		this.searchStr = searchStr;
		this.State = State;
		this.isBarcode=isBarcode;
	}

	@Override
	public void run() {
		ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
		try {
			api.getReadLock();
			// Any State other than 0 or 1 runs no query, so the empty list is sent.
			if (State == 0) {
				if ((searchStr.length()==7 || searchStr.length()==8) && !isBarcode) datalist = api.getBlockedData(searchStr,0);
				else datalist = api.getBlockedData(searchStr, 1);
			}
			if (State == 1) {
				datalist = api.searchAllPZNData(searchStr);
			}
			// The condition reduces to the list being null or empty; an empty first result
			// triggers this second query.
			if (datalist!=null && datalist.size()==0 || datalist==null) {
				if (State == 0) {
					// On a retry only the length decides the mode, so an 8-character barcode is
					// now queried with mode 0.
					if (searchStr.length()==7 || searchStr.length()==8) datalist = api.getBlockedData(searchStr,0);
					else datalist = api.getBlockedData(searchStr, 1);
				}
				if (State == 1) {
					datalist = api.searchAllPZNData(searchStr);
				}
			}
			
			if (datalist!=null && datalist.size()==0 || datalist==null) {
				if (State == 0)  {
					if (searchStr.length()==7 || searchStr.length()==8) datalist = api.getBlockedData(searchStr,0);
					else datalist = api.getBlockedData(searchStr, 1);
				}
				if (State == 1) {
					datalist = api.searchAllPZNData(searchStr);
				}
			}
		} catch (InterruptedException e) {
			System.out.println("ArticleSearch Exception get Readlock "+e.getLocalizedMessage());
		} finally {
			api.releaseReadLock();
		}
		
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("src", "articlesearchThread");
		b.putString("cmd", "dismiss");
		// State is echoed under the key list so the receiver can tell which search produced the
		// data.
		b.putInt("list", State);
		b.putSerializable("data",datalist);
		b.putBoolean("isBarcode", isBarcode);
		
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
