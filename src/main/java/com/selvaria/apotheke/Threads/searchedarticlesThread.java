/*
 * Walks a search-result list on a background thread, fetching at most one product image per row
 * into a local cache and reporting each handled row to a UI Handler. run gets the list from the
 * helper, keeps only complete rows, then loops from a saved start index, downloading an image only
 * when the row's pzn is not cached yet. Each handled row posts a "refresh" Bundle, while an empty
 * list, a cancel or any exception posts "removeViews" instead. Callers share the cancelled flag
 * through Cancel and unPause, and lastTopIndex records progress so a later thread can resume from
 * it.
 */
package com.selvaria.apotheke.Threads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.CommonHelper;
import com.selvaria.apotheke.Helper.LocalCache;

import java.util.ArrayList;
import java.util.HashMap;

public class searchedarticlesThread extends Thread {	
	private Handler mHandler;
	/**
	 * Other threads set this through Cancel, and run reads it at the top of each row; volatile
	 * makes the change visible without locking.
	 */
	public volatile boolean cancelled;
	private APIexchange api;
	/**
	 * Index the loop starts from; after each row it holds that row's index, so it ends at the last
	 * row handled.
	 */
	private int lastTopIndex;
	private CommonHelper helper;
	/**
	 * Turns true only when the final row of the cleaned list is reached, and every refresh message
	 * carries it as "completed".
	 */
	private boolean threadCompleted;
	private LocalCache iCache;
	private Context context;

	public searchedarticlesThread(Handler handler, APIexchange apiExchange, int startIndex, CommonHelper commonHelper, LocalCache imageCache, Context ctx) {
		mHandler = handler;
		cancelled = false;
		api = apiExchange;
		lastTopIndex = startIndex;
		helper = commonHelper;
		threadCompleted = false;
		iCache = imageCache;
		context = ctx;
	}
	
	public void Cancel() {
		cancelled = true;
	}
	
	/**
	 * Clears the cancel flag and wakes one thread waiting on this object's monitor; notify needs
	 * the monitor held, hence synchronized.
	 */
	public synchronized void unPause() {
		cancelled = false;
		notify();
	}

    /**
     * Mock data for testing
     */
	public ArrayList<HashMap<String, Object>> getMockSearchedList() {
        // Builds a one-row list shaped like a search result, but with only five entries and no
        // price key.
        ArrayList<HashMap<String, Object>> searchedList = new ArrayList<HashMap<String, Object>>();
        
        // Create sample search result data
        HashMap<String, Object> result1 = new HashMap<String, Object>();
        result1.put("pzn", "123456789");
        result1.put("name", "Test Medicine");
        result1.put("image200x200", "test_image_200x200.jpg");
        result1.put("image100x100", "test_image_100x100.jpg");
        result1.put("image50x50", "test_image_50x50.jpg");
        
        searchedList.add(result1);
        
        return searchedList;
    }

    /**
     * Tells the handler to remove the views; the run is then completed.
     */
    private void sendRemoveViews() {
        // Marks the run completed so the receiver can treat the removal as the end of this
        // thread's work.
        Message msg = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("src", "searchedarticlesThread");
        b.putString("cmd", "removeViews");
        b.putBoolean("completed", true);
        msg.setData(b);

        mHandler.sendMessage(msg);
    }

    @Override
    public void run() {
        try {
            ArrayList<HashMap<String, Object>> searchedList = helper.getPznSearchList(context);
            
            // Each row's image file name is appended to this base URL.
            String imagesBaseUrl = api.getImageUrl();
            
            // An empty list ends the run at once with a removeViews message and no refresh
            // messages.
            if (searchedList.size() < 1) {
                sendRemoveViews();
                
                return;
            }
            
            // Clean up search result
            ArrayList<HashMap<String, Object>> cleanedUpList = new ArrayList<HashMap<String, Object>>();
            
            // A row is kept only if it has exactly 43 entries and non-null name, pzn and price
            // values; rows that fail any test are dropped silently.
            for (HashMap<String, Object> h : searchedList) {
                // in case somethings off
                if (h.size() == 43) {
                    if (h.containsKey("name")) {
                        if (h.get("name") != null) {
                            if (h.containsKey("pzn")) {
                                if (h.get("pzn") != null) {
                                    if (h.containsKey("price")) {
                                        if (h.get("price") != null) {
                                            cleanedUpList.add(h);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            if (cleanedUpList.isEmpty()) {
                // remove views and be done
                sendRemoveViews();
                
                return;
            }
            
            searchedList = cleanedUpList;
            
            // Indexes refer to the cleaned list, so a start index at or past its size skips the
            // loop and sends no message at all.
            for (int i = lastTopIndex; i < searchedList.size(); i++) {
                // Checked once per row, so a cancel takes effect before the next row and never
                // during a download.
                if (cancelled == true) {                    
                    // Remove views and be done
                    sendRemoveViews();
                    
                    return;
                }
                
                Bitmap img = null;
                
                HashMap<String, Object> h = searchedList.get(i);

                // get image
                String siz200 = (h.get("image200x200") == null
                        ? ""
                        : (String)h.get("image200x200"));
                
                // Only one size is tried: the 200x200 name if it is longer than two characters,
                // else 100x100, else 50x50. For example, with image200x200 "" and image100x100
                // "a.jpg", the URL is imagesBaseUrl + "a.jpg".
                if (siz200.length() > 2) {
                    // bigger
                    if (iCache.isCached((String)h.get("pzn")) == false) {
                        // download
                        img = helper.getImage(
                                imagesBaseUrl
                                + siz200);
                    } else {
                        // do nothing
                    }
                    
                    // img stays null when the pzn was already cached or the download returned
                    // null, so the cache is written only for newly fetched images.
                    if (img != null) {
                        // save to cache
                        iCache.cacheData(img, (String)h.get("pzn"));
                    }
                } else {
                    // check smaller
                    String siz100 = (h.get("image100x100") == null
                            ? ""
                            : (String)h.get("image100x100"));
                    
                    if (siz100.length() > 2) {
                        // middle
                        if (iCache.isCached((String)h.get("pzn")) == false) {
                            // download
                            img = helper.getImage(
                                    imagesBaseUrl
                                    + siz100);
                        } else {
                            // do nothing
                        }
                        
                        if (img != null) {
                            // save to cache
                            iCache.cacheData(img, (String)h.get("pzn"));
                        }
                    } else {
                        // check smaller
                        String siz50 = (h.get("image50x50") == null
                                ? ""
                                : (String)h.get("image50x50"));
                        
                        if (siz50.length() > 2) {
                            // small
                            if (iCache.isCached((String)h.get("pzn")) == false) {
                                // download
                                img = helper.getImage(
                                        imagesBaseUrl
                                        + siz50);
                            } else {
                                // do nothing
                            }
                            
                            if (img != null) {
                                // save to cache
                                iCache.cacheData(img, (String)h.get("pzn"));
                            }
                        } else {
                            // no imgs
                            // skip
                        }
                    }
                }
                
                // The bitmap is recycled right after it is handed to the cache.
                if (img != null) {
                    img.recycle();
                }

                // With startIndex 3 and five rows, rows 3 and 4 are handled, and the flag turns
                // true on row 4.
                if (i == searchedList.size() - 1) {
                    // done
                    threadCompleted = true;
                }
                
                lastTopIndex = i;
                
                try {
                    // Pauses 250 ms between rows; an interrupt is swallowed and the row is still
                    // reported.
                    sleep(250);
                } catch (InterruptedException e) {

                }
                
                // refresh view
                Message msg = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("src", "searchedarticlesThread");
                b.putString("cmd", "refresh");
                b.putBoolean("completed", threadCompleted);
                b.putInt("lastTopIndex", lastTopIndex);
                // Sends the whole row map; "lastTopIndex" and "view" both carry i.
                b.putSerializable("data", h);
                b.putInt("view", i);
                msg.setData(b);

                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception ends the thread with a stack trace and a removeViews message marked
            // completed.
            e.printStackTrace();

            // Reached on any exception, such as a non-String image field failing its cast, so the
            // handler still gets an end message.
            sendRemoveViews();
        }
    }
}
