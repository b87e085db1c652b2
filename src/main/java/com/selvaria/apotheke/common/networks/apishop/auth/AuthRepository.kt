/*
 * Registers a new customer with the shop API and keeps the outcome locally. register first checks
 * the connection state, then turns RegisterData into a nested request map and sends it. If the
 * response carries a customer map, it saves both the login data the user entered and the returned
 * customer through LocalUserDataSource. Every outcome is returned as a Result instead of being
 * thrown.
 */
package com.selvaria.apotheke.common.networks.apishop.auth

import com.selvaria.apotheke.APIshop
import com.selvaria.apotheke.common.models.RegisterData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository(
    private val apiShop: APIshop,
    private val localUserDataSource: LocalUserDataSource
) {
    // An id of 0 counts as a usable connection.
    private suspend fun ensureConnected(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Any other id fails the check. The catch also turns an exception raised while reading
            // the id into a failed Result.
            if (apiShop.id == 0) Result.success(Unit)
            else Result.failure(Exception("APIshop connection failed"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun register(data: RegisterData): Result<Unit> = withContext(Dispatchers.IO) {
        // The early return skips the request entirely when the connection check fails, and passes
        // its exception straight to the caller.
        ensureConnected().onFailure { return@withContext Result.failure(it) }

        val params = data.toMap()
        try {
            // A null reply means the request failed. The API's last error text becomes the message
            // when one is set.
            val map = apiShop.sendRegister(params)
                ?: return@withContext Result.failure(Exception(apiShop.lastErr ?: "Register failed"))
            // The cast only checks that the value is a HashMap; its key and value types are not
            // verified at runtime.
            val customer = map["customer"] as? java.util.HashMap<String, Any>
                ?: return@withContext Result.failure(Exception("Invalid response: no customer"))

            // Nothing is saved unless a customer map came back, so a failed registration leaves
            // local data as it was. Login data is written first, then the customer.
            localUserDataSource.saveLoginData(data)
            localUserDataSource.saveCustomer(customer)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun RegisterData.toMap(): java.util.HashMap<String, Any> {
        val map = java.util.HashMap<String, Any>()
        if (email.isNotBlank()) map["email"] = email
        if (webLogin.isNotBlank()) map["webLogin"] = webLogin
        if (webPassword.isNotBlank()) map["webPassword"] = webPassword
        birthday?.let { map["dateOfBirth"] = it }

        val addr = java.util.HashMap<String, Any?>()
        if (salutation.isNotBlank()) addr["salutation"] = salutation
        if (firstName.isNotBlank()) addr["firstName"] = firstName
        if (lastName.isNotBlank()) addr["lastName"] = lastName
        if (company.isNotBlank()) addr["company"] = company
        if (street.isNotBlank()) addr["street"] = street
        if (streetNumber.isNotBlank()) addr["number"] = streetNumber
        if (zipCode.isNotBlank()) addr["zipCode"] = zipCode
        if (city.isNotBlank()) addr["city"] = city
        // The country code is fixed and is sent even when every other address field is blank.
        addr["countryCode"] = "de"
        if (phone.isNotBlank()) addr["phone"] = phone
        if (phone2.isNotBlank()) addr["phone2"] = phone2
        if (phone3.isNotBlank()) addr["phone3"] = phone3
        if (fax.isNotBlank()) addr["fax"] = fax

        map["contactAddress"] = addr
        map["mcPlus"] = mcPlus
        return map
    }
}
