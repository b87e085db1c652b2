package com.selvaria.apotheke.DataModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.selvaria.apotheke.Helper.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(AndroidJUnit4.class)
public class SQLDatabaseTest {

    /** Opened as ApothekeMain.onCreate opens it: copied from the asset, then upgraded. */
    @Test
    public void cartLineRoundTripsThroughTheUpgradedDatabase() {
        Context context = ApplicationProvider.getApplicationContext();
        SQLDatabase db = new SQLDatabase(context);
        assertEquals(Integer.parseInt(new AppInfo().getAppBuild()), db.getVersionDB());

        HashMap<String, Object> line = new HashMap<>();
        line.put("pzn", "1234567");
        line.put("name", "Ibuprofen 400");
        line.put("count", "2");
        line.put("price", "4,95");
        line.put("deliveryTime", "1");
        assertEquals(1, db.addToShoppingCart(line));

        ArrayList<HashMap<String, Object>> cart = db.getAllFromShoppingCart();
        assertEquals(1, cart.size());
        assertEquals("Ibuprofen 400", cart.get(0).get("name"));
        assertEquals("4,95", cart.get(0).get("price"));
        assertEquals(2, db.getCountOfAllArticleInShoppingCart());

        assertEquals(1, db.updateCountShoppingCart("1234567", 5));
        assertEquals(5, db.getCountOfAllArticleInShoppingCart());

        assertTrue(db.removeFromShoppingCart("1234567"));
        assertEquals(0, db.getCountOfAllArticleInShoppingCart());
    }
}
