package com.selvaria.apotheke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;
import java.util.HashMap;

/** The app's own API classes against the stub servers of stubs/ (bash stubs/start.sh). */
@RunWith(AndroidJUnit4.class)
public class StubServersTest {

    @Test
    public void exchangeConnectHandsOutTheImageHost() {
        APIexchange exchange = new APIexchange();
        assertTrue(exchange.connectToAPI());
        assertTrue(exchange.getImageUrl(), exchange.getImageUrl().startsWith("https://localhost:"));
        assertTrue(!exchange.isMaintenance() && !exchange.isAppUpdateNecessary());
    }

    @Test
    public void shopChecksTheAccountThatRegisterMade() {
        String email = "stub" + System.nanoTime() + "@example.org";
        HashMap<String, Object> address = new HashMap<>();
        address.put("salutation", "Frau");
        address.put("firstName", "Erika");
        address.put("lastName", "Muster");
        address.put("street", "Hauptstr.");
        address.put("number", "1");
        address.put("zipCode", "12345");
        address.put("city", "Berlin");
        address.put("countryCode", "de");
        HashMap<String, Object> registration = new HashMap<>();
        registration.put("email", email);
        registration.put("webPassword", "Geheim123");
        registration.put("dateOfBirth", new Date(0));
        registration.put("contactAddress", address);

        APIshop shop = new APIshop();
        assertEquals(0, shop.getId());
        assertNotNull(shop.getLastErr(), shop.sendRegister(registration));

        assertEquals(0, shop.getId());
        HashMap<String, Object> login = new HashMap<>();
        login.put("email", email);
        login.put("webPassword", "Falsch");
        assertNull(shop.checkAccount(login));
        assertTrue(shop.getLastErr(), shop.getLastErr().startsWith("Error: "));

        login.put("webPassword", "Geheim123");
        HashMap<String, Object> account = shop.checkAccount(login);
        assertNotNull(shop.getLastErr(), account);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> customer = (HashMap<String, Object>) account.get("customer");
        assertTrue(((String) customer.get("customerId")).length() > 0);
        assertTrue(shop.verifyJWT());
    }
}
