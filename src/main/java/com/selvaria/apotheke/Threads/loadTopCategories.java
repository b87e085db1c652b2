/*
 * Fetches top-level product categories in an AsyncTask and delivers them to a Handler.
 * doInBackground reads them from the exchange API under its read lock. When the API returns null,
 * it falls back to the database categories for the empty node. onPostExecute then posts the
 * resulting categories list from the UI thread.
 */
package com.selvaria.apotheke.Threads;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvaria.apotheke.APIexchange;
import com.selvaria.apotheke.ApothekeMain;

import java.util.ArrayList;
import java.util.HashMap;

public class loadTopCategories extends AsyncTask<Object, Object, Integer>{

	private Handler hdl;
	APIexchange api;
	ArrayList<HashMap<String,String>> categories;
	
	public loadTopCategories(Handler hdl, APIexchange Xapi){
		this.hdl = hdl;
		this.api = Xapi;
	}
	
	@Override
    public void onPreExecute() {
        super.onPreExecute();
	
    }
	@Override
    public Integer doInBackground(Object... params) {		
		// Starting from an empty list means an interrupted lock wait leaves a non-null, empty
		// result; the loop then builds an empty categories list and the database fallback is
		// skipped.
		ArrayList<HashMap<String,String>> temp = new ArrayList<HashMap<String,String>>();
		try{
			api.getReadLock();
			temp = api.getTopCategoriesData();
		}catch(InterruptedException e){
			System.out.println("TOPlist Exception get Readlock "+e.getLocalizedMessage());
		}finally{
			api.releaseReadLock();
		}
        
		// fall back to the categories stored in the database
		if (temp == null) {
			try{
				ApothekeMain.myDB.getReadLock();
				categories = ApothekeMain.myDB.getCategoriesForNode("");
			}catch(InterruptedException e){
				System.out.println("Cats Exception get Readlock for DB "+e.getLocalizedMessage());
			}finally{
				ApothekeMain.myDB.releaseReadLock();
			}
			return 1;
		}
		
		// Each API row is reduced to name and group, with groupID copied under the key group.
		categories = new ArrayList<HashMap<String,String>>();
        for (int i = 0; i < temp.size(); i++){
        	HashMap<String,String> group = new HashMap<String,String>();
        	HashMap<String,String> Y = temp.get(i);
        	group.put("name" , Y.get("name"));
        	group.put("group" , Y.get("groupID"));
        	categories.add(group);
        }

        // The Integer result is always 1, and onPostExecute does not use it to choose anything.
        return 1;
	}
	
	@Override
    public void onPostExecute(Integer res) {
        super.onPostExecute(res);
        Message msg = hdl.obtainMessage();
        Bundle b = new Bundle();
        b.putString("src", "loadTopCategoriesThread");
        b.putString("cmd", "loadViews");
        // categories is null here if the API returned null and the database read was interrupted.
        b.putSerializable("data", categories);
        msg.setData(b);
        hdl.sendMessage(msg);

	}
	
	
	

}
