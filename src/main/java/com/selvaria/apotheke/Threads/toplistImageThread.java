/*
 * Background thread with the same flow as the top-articles loader, but it fetches up to 10 entries
 * via getToplist. It sends each product's message before a 200 ms pause rather than after. The
 * list of the last 14 days is read under the API read lock. It is then walked from a start index,
 * caching one image per uncached product and posting a "refresh" message per entry. The volatile
 * cancel flag is checked before each entry.
 */
package com.selvaria.apotheke.Threads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.CommonHelper;
import com.selvaria.apotheke.Helper.LocalCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

// -- helper class, to manage background-loading of images --

public class toplistImageThread extends Thread {
    	
    	/* Laedt die TOPlist der letzten 14 Tage, legt deren Bilder im Cache ab
    	 * und meldet jedes verarbeitete Produkt per Handler zurueck
    	 */
    	private Handler mHandler;
		/**
		 * Volatile because Cancel() and unPause() write it from other threads while run() reads it
		 * each pass.
		 */
		public volatile boolean cancelled;
		private APIexchange api;
		/**
		 * Start position in the list; updated to each processed index and reported to the handler.
		 */
		private int lastTopIndex;
		private CommonHelper helper;
		/**
		 * True only once the last list entry has been handled, so cancelling early leaves every
		 * message at false.
		 */
		private boolean threadCompleted;
		private LocalCache iCache;
    	
		
    	/**
    	 * With lastTopIndex 0 every entry is processed; a higher value skips the earlier entries.
    	 */
    	public toplistImageThread(Handler mHandler,APIexchange api,int lastTopIndex,CommonHelper helper, LocalCache iCache) {
    		this.mHandler = mHandler;
    		cancelled = false;
    		this.api = api;
    		this.lastTopIndex = lastTopIndex;
    		this.helper = helper;
    		threadCompleted = false;
    		this.iCache = iCache;
    	} //new
    	
    	public void Cancel() {
    		cancelled = true;
    	} //Cancel

		@Override
		public void run() {
			try {
				// -- get historic TOPlist here --
				GregorianCalendar aaaa = new GregorianCalendar();
				Date kk_Datum = new Date();
				kk_Datum = aaaa.getTime();
				// The query window runs from 14 days before now (MindestDatum) up to now
				// (kk_Datum).
				aaaa.add(Calendar.DATE,-14);
				Date MindestDatum = new Date();
				MindestDatum = aaaa.getTime();
				// ---
				String imageURL = api.getImageUrl();
				// ---
				
				ArrayList<HashMap<String,Object>> toplist = new ArrayList<HashMap<String,Object>>();
				// If acquiring the lock is interrupted, toplist remains empty and no messages are
				// sent; releaseReadLock runs in the finally either way.
				try {
					api.getReadLock();
					toplist = api.getToplist(MindestDatum,kk_Datum,10);
				} catch (InterruptedException e) {
					System.out.println("TOPlist Exception get Readlock " + e.getLocalizedMessage()); 
				} finally {
					api.releaseReadLock();
				}
				
				// -- process the results --
				for (int kc = lastTopIndex;kc<toplist.size() && !cancelled;kc++) {
					// One pass per entry from lastTopIndex on; with 10 entries and lastTopIndex 0,
					// passes run for indices 0 through 9.
					Bitmap aImage = null;
					HashMap<String,Object> tempProduct = toplist.get(kc);
					// -- load the next image ( 200x200 preferred ) --
					String imageItem = "";
					// Only the 200x200 entry gets a null check; a value of 2 characters or fewer
					// falls through to 100x100 and then 50x50.
					if (tempProduct.get("image200x200")==null) {
						imageItem = "";
					} else {
						imageItem = (String)tempProduct.get("image200x200");
					}
					if (imageItem.length()>2) {
						// -- only load images that are not cached yet --
						if (iCache.isCached((String)tempProduct.get("pzn")) ==false) {
							// Downloads only when the cache has nothing under the product's "pzn",
							// so cached products yield aImage null.
							aImage = helper.getImage(imageURL + imageItem);
						}
						if (aImage!=null) iCache.cacheData(aImage,(String)tempProduct.get("pzn"));
					} else {
						imageItem = (String)tempProduct.get("image100x100");
						if (imageItem.length()>2) {
							if (iCache.isCached((String)tempProduct.get("pzn")) ==false) {
								aImage = helper.getImage(imageURL + imageItem);
							}
							if (aImage!=null) iCache.cacheData(aImage,(String)tempProduct.get("pzn"));
						} else {
							imageItem = (String)tempProduct.get("image50x50");
							if (imageItem.length()>2) {
								if (iCache.isCached((String)tempProduct.get("pzn")) ==false) {
									aImage = helper.getImage(imageURL + imageItem);
								}
								if (aImage!=null) iCache.cacheData(aImage,(String)tempProduct.get("pzn"));
							}
						}
					}
					// -- recycle image --
					if (aImage!=null) aImage.recycle();
					// -- completed ?
					if (kc==(toplist.size()-1)) {
						// Only the final index sets this, so exactly the last message of a full
						// run reports completion.
						threadCompleted = true;
					}
					// -- give back into nextIndex, before sending it to Activity-Parent --
					lastTopIndex = kc;
					// -- notify the handler to refresh this product --
					Message msg = mHandler.obtainMessage();
					// Message keys: "src" names this thread, "cmd" is "refresh", and "data" is the
					// product map. "view" and "lastTopIndex" both equal kc.
					Bundle data = new Bundle();
					data.putString("src", "toplistImageThread");
					data.putString("cmd", "refresh");
					data.putBoolean("completed",threadCompleted);
					data.putInt("lastTopIndex",lastTopIndex);
					// ---
					data.putSerializable("data", tempProduct);
					data.putInt("view", kc);
					msg.setData(data);
					mHandler.sendMessage(msg);
					try {
						// The 200 ms pause follows the message, so the handler gets each product
						// before the pause; 10 entries add at least 2 s.
						Thread.sleep(200);
					} catch (InterruptedException e1) {
					}
			
				} // for (
			} catch (Exception ge) {
				// Any exception from the fetch or the loop stops processing here without a
				// completed message.
				System.out.println("TOPlist Exception " + ge.getLocalizedMessage());
			}
		} // run()
		
		/**
		 * Resets the cancel flag and wakes one waiter on this object's monitor; an already
		 * finished run() is not resumed.
		 */
		public synchronized void unPause() {
			cancelled = false;
			notify();
		} //unPause
		
} // class toplistImageThread
