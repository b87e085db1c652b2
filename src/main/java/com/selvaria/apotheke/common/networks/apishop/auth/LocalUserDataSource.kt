/*
 * Copies customer data from the shop API into the app's local database through ApothekeMain.myDB.
 * saveCustomer splits one customer map into separate private, contact and delivery records. Along
 * the way it turns salutation, title and country strings into database ids. saveLoginData stores
 * the credentials entered at registration, and clearCustomer removes the stored customer id.
 */
package com.selvaria.apotheke.common.networks.apishop.auth

import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.models.RegisterData
import com.selvaria.apotheke.session.SessionManager

class LocalUserDataSource(
    private val session: SessionManager
) {
    fun saveCustomer(customer: HashMap<String, Any>) {
        // A missing, non-String or blank customerId clears the stored id and stops, so none of the
        // three records below is written.
        val customerId = customer["customerId"] as? String ?: ""
        if (customerId.isBlank()) {
            ApothekeMain.myDB.delCustomerId()
            return
        }

        val dob = customer["dateOfBirth"]
        val webLogin = customer["webLogin"] as? String ?: ""
        // Missing or wrongly typed address maps become empty maps. Every later lookup then falls
        // back to an empty string, and that field is skipped.
        val addresses = customer["addresses"] as? HashMap<String, Any> ?: hashMapOf()
        val contact = addresses["contactAddress"] as? HashMap<String, Any> ?: hashMapOf()
        // Without a separate delivery address, the contact address is reused, so the delivery
        // record is built from the same values as the contact record.
        val delivery = addresses["deliveryAddress"] as? HashMap<String, Any> ?: contact

        val map = hashMapOf<String, Any>()
        map["customerId"] = customerId
        val salutation = contact["salutation"] as? String ?: ""
        val title = contact["title"] as? String ?: ""
        val firstName = contact["firstName"] as? String ?: ""
        val lastName = contact["lastName"] as? String ?: ""
        val company = contact["company"] as? String ?: ""

        // Salutation and title strings are mapped to database ids and stored as strings; a result
        // is skipped only when it is blank.
        val salId = ApothekeMain.myDB.getSalutationIdFrom(salutation).toString()
        val titId = ApothekeMain.myDB.getTitleIdFrom(title).toString()
        if (salId.isNotBlank()) map["salutationId"] = salId
        if (titId.isNotBlank()) map["titleId"] = titId
        if (firstName.isNotBlank()) map["firstName"] = firstName
        if (lastName.isNotBlank()) map["lastName"] = lastName
        if (company.isNotBlank()) map["company"] = company
        // The date of birth is copied as whatever type the response gave it, and only when the key
        // holds a non-null value.
        dob?.let { map["dateOfBirth"] = it }

        ApothekeMain.myDB.setPrivateData(map)

        val contactMap = hashMapOf<String, Any>()
        val street = contact["street"] as? String ?: ""
        val streetNumber = contact["streetNumber"] as? String ?: ""
        val zipCode = contact["zipCode"] as? String ?: ""
        val city = contact["city"] as? String ?: ""
        val countryCode = contact["countryCode"] as? String ?: ""
        val phone = contact["phone"] as? String ?: ""

        if (street.isNotBlank()) contactMap["street"] = street
        // The response key streetNumber is stored under number, the key the local contact record
        // uses.
        if (streetNumber.isNotBlank()) contactMap["number"] = streetNumber
        if (zipCode.isNotBlank()) contactMap["zipCode"] = zipCode
        if (city.isNotBlank()) contactMap["city"] = city
        // The customer's webLogin fills the contact email field.
        if (webLogin.isNotBlank()) contactMap["email"] = webLogin
        if (phone.isNotBlank()) contactMap["phone"] = phone

        // The country code is resolved to a database id the same way as the salutation. A missing
        // code is looked up as an empty string rather than skipped.
        val countryId = ApothekeMain.myDB.getCountryIdFrom(countryCode).toString()
        if (countryId.isNotBlank()) contactMap["countryId"] = countryId

        ApothekeMain.myDB.setContactData(contactMap)

        val deliveryMap = hashMapOf<String, Any>()
        val dSal = delivery["salutation"] as? String ?: ""
        val dFirst = delivery["firstName"] as? String ?: ""
        val dLast = delivery["lastName"] as? String ?: ""
        val dCompany = delivery["company"] as? String ?: ""
        val dStreet = delivery["street"] as? String ?: ""
        val dStreetNumber = delivery["streetNumber"] as? String ?: ""
        val dZip = delivery["zipCode"] as? String ?: ""
        val dCity = delivery["city"] as? String ?: ""
        val dCountryCode = delivery["countryCode"] as? String ?: ""

        val dSalId = ApothekeMain.myDB.getSalutationIdFrom(dSal).toString()
        val dCountryId = ApothekeMain.myDB.getCountryIdFrom(dCountryCode).toString()
        if (dSalId.isNotBlank()) deliveryMap["salutationId"] = dSalId
        // Delivery names use a different layout: first name goes to name, last name to name2 and
        // company to name3. The title is not carried over.
        if (dFirst.isNotBlank()) deliveryMap["name"] = dFirst
        if (dLast.isNotBlank()) deliveryMap["name2"] = dLast
        if (dCompany.isNotBlank()) deliveryMap["name3"] = dCompany
        if (dStreet.isNotBlank()) deliveryMap["street"] = dStreet
        if (dStreetNumber.isNotBlank()) deliveryMap["number"] = dStreetNumber
        if (dZip.isNotBlank()) deliveryMap["zipCode"] = dZip
        if (dCity.isNotBlank()) deliveryMap["city"] = dCity
        if (dCountryId.isNotBlank()) deliveryMap["countryId"] = dCountryId

        ApothekeMain.myDB.setDeliveryData(deliveryMap)
    }

    /**
     * Does the same as the blank-id branch of saveCustomer.
     */
    fun clearCustomer() {
        ApothekeMain.myDB.delCustomerId()
    }

    fun saveLoginData(registerData: RegisterData) {
        val map = hashMapOf<String, Any>()
        map["email"] = registerData.email
        map["webLogin"] = registerData.webLogin
        map["webPassword"] = registerData.webPassword
        // Unlike the customer fields, all three credentials are stored even when blank, and
        // savePassword is always set to "1".
        map["savePassword"] = "1"
        ApothekeMain.myDB.setLoginData(map)
    }
}
