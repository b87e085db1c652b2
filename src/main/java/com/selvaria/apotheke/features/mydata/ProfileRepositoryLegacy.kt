/*
 * Moves customer profile data between a ProfileForm, the shop API and the local store in
 * ApothekeMain.myDB. changeCustomerData runs on the IO dispatcher and builds a nested map from the
 * form. It sends the map through the shop connection guard and, once the shop returns a non-null
 * response, calls saveLocal to copy the form into myDB's privateData and contactData maps.
 * loadFromLocal reads those maps back into a ProfileForm and returns it with the salutation names.
 */
package com.selvaria.apotheke.features.mydata

import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard
import java.time.ZoneId
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileRepositoryLegacy(
    private val shopGuard: ApiShopConnectionGuard
) {
    private fun orElseEmpty(s: String?): String = s ?: ""

    suspend fun changeCustomerData(form: ProfileForm): ProfileResult = withContext(Dispatchers.IO) {
        // Top-level payload: an optional dateOfBirth plus a contactAddress sub-map; blank text
        // fields are left out rather than sent empty.
        val dataMap = HashMap<String, Any>()

        form.dateOfBirth?.let {
            // The LocalDate becomes midnight in the device's default zone; loadFromLocal converts
            // back with the same zone, so the day survives a round trip as long as the zone stays
            // the same.
            dataMap["dateOfBirth"] = Date.from(it.atStartOfDay(ZoneId.systemDefault()).toInstant())
        }

        val contactAddressMap = HashMap<String, Any>()

        // Index 1 sends Mr and 2 sends Mrs; any other value, such as 0, sends no salutation at
        // all.
        val salutationText = when (form.salutationIdx) {
            1 -> "Mr"
            2 -> "Mrs"
            else -> null
        }
        if (!salutationText.isNullOrBlank()) {
            contactAddressMap["salutation"] = salutationText
        }

        if (form.firstName.isNotBlank()) contactAddressMap["firstName"] = form.firstName
        if (form.lastName.isNotBlank()) contactAddressMap["lastName"] = form.lastName
        form.company?.takeIf { it.isNotBlank() }?.let { contactAddressMap["company"] = it }

        if (form.street.isNotBlank()) contactAddressMap["street"] = form.street
        if (form.number.isNotBlank()) contactAddressMap["number"] = form.number
        if (form.zipCode.isNotBlank()) contactAddressMap["zipCode"] = form.zipCode
        if (form.city.isNotBlank()) contactAddressMap["city"] = form.city

        // Unlike the other text fields, countryCode is sent even when blank.
        contactAddressMap["countryCode"] = form.countryCode

        if (form.phone.isNotBlank()) contactAddressMap["phone"] = form.phone

        dataMap["contactAddress"] = contactAddressMap

        // allowNoCredential = false asks the guard for an authenticated customer; its outcome is
        // read with getOrElse, so any failure it reports becomes ProfileResult.Error.
        shopGuard.withShopAuth(allowNoCredential = false) { shop, customerId ->
            val res = HashMap<String, Any?>(dataMap).apply {
                // Use the customer id supplied by the shop session, falling back to the form's id
                put("customerID", customerId ?: form.customerId)
            }

            // A null response is turned into an exception carrying shop.lastErr, which skips
            // saveLocal below.
            val response = shop.changeCustData(res)
                ?: error(shop.lastErr ?: "Unknown error from APIshop")
            response.toString()

            // Local storage is updated only after the remote change returned a response.
            saveLocal(form)
            ProfileResult.Success
        }.getOrElse { ProfileResult.Error(it.message ?: "API call failed") }
    }

    suspend fun loadFromLocal(): LocalLoadResult = withContext(Dispatchers.IO) {
        val privateData = ApothekeMain.myDB.privateData ?: HashMap()
        val contactData = ApothekeMain.myDB.contactData ?: HashMap()

        // Safe casts make a missing or wrongly typed entry yield null instead of throwing.
        val dob = (privateData["dateOfBirth"] as? Date)
            ?.toInstant()
            ?.atZone(ZoneId.systemDefault())
            ?.toLocalDate()

        // A missing or non-numeric salutationId falls back to 0, which changeCustomerData treats
        // as no salutation.
        val salutationIdx = (privateData["salutationId"] as? String)?.toIntOrNull() ?: 0
        val firstName = privateData["firstName"] as? String
        val lastName = privateData["lastName"] as? String
        val company = orElseEmpty(privateData["company"] as? String)
            .takeIf { it.isNotBlank() }

        var phone = orElseEmpty(contactData["phone"] as? String)
        // A stored literal text null is shown as an empty phone.
        if (phone == "null") phone = ""

        val form = ProfileForm(
            customerId = ApothekeMain.myDB.customerId,
            dateOfBirth = dob,
            salutationIdx = salutationIdx,
            firstName = orElseEmpty(firstName),
            lastName = orElseEmpty(lastName),
            company = company,
            street = orElseEmpty(contactData["street"] as? String),
            number = orElseEmpty(contactData["number"] as? String),
            zipCode = orElseEmpty(contactData["zipCode"] as? String),
            city = orElseEmpty(contactData["city"] as? String),
            phone = phone
        )

        // Salutation names in reverse order, without the company entry
        val salutations = ApothekeMain.myDB.salutations ?: ArrayList()
        // Example with three entries: i=0 reads index 2, i=1 index 1, i=2 index 0, so [A, B,
        // Firma] gives [B, A].
        val salutationsList = buildList(10) {
            for (i in (0 until salutations.size)) {
                val reversedIndex = salutations.size - 1 - i
                val value = orElseEmpty(salutations[reversedIndex]["name"] as? String)
                if (value != "Firma") {
                    add(value)
                }
            }
        }

        LocalLoadResult(form, salutationsList)
    }

    /**
     * Replaces both myDB maps wholesale, so keys for blank fields are dropped from local storage;
     * the salutation index goes into both maps, and loadFromLocal reads it from privateData.
     */
    fun saveLocal(form: ProfileForm): Int {
        val personalData = HashMap<String, Any>()
        val contactData = HashMap<String, Any>()

        form.dateOfBirth?.let {
            personalData["dateOfBirth"] = Date.from(it.atStartOfDay(ZoneId.systemDefault()).toInstant())
        }

        contactData["salutationId"] = "${form.salutationIdx}"
        personalData["salutationId"] = "${form.salutationIdx}"

        if (form.firstName.isNotBlank()) {
            personalData["firstName"] = form.firstName
            // In contactData the first and last names are stored under name and name2.
            contactData["name"] = form.firstName
        }
        if (form.lastName.isNotBlank()) {
            personalData["lastName"] = form.lastName
            contactData["name2"] = form.lastName
        }
        form.company?.takeIf { it.isNotBlank() }?.let { personalData["company"] = it }

        if (form.street.isNotBlank()) contactData["street"] = form.street
        if (form.number.isNotBlank()) contactData["number"] = form.number
        if (form.zipCode.isNotBlank()) contactData["zipCode"] = form.zipCode
        if (form.city.isNotBlank()) contactData["city"] = form.city

        contactData["countryId"] = "${form.countryIdx}"

        if (form.phone.isNotBlank()) contactData["phone"] = form.phone

        ApothekeMain.myDB.privateData = personalData
        ApothekeMain.myDB.contactData = contactData

        return 0
    }
}
