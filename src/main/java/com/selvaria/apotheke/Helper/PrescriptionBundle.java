/*
 * Immutable value object holding seven prescription text fields, which are set once in the
 * constructor and exposed through getters. Two bundles are equal when all seven fields match, and
 * hashCode uses the same fields so that bundles work as keys in hash-based collections.
 */
package com.selvaria.apotheke.Helper;

import java.util.Objects;

public class PrescriptionBundle {
    private final String medicationName;
    private final String medicationCode;
    private final String prescriptionId;
    private final String patientGivenName;
    private final String patientFamilyName;
    private final String amount;
    private final String prescriptionDate;

    public PrescriptionBundle(String medicationName, String medicationCode, String prescriptionId, String patientGivenName, String patientFamilyName, String amount, String prescriptionDate) {
        this.medicationName = medicationName;
        this.medicationCode = medicationCode;
        this.prescriptionId = prescriptionId;
        this.patientGivenName = patientGivenName;
        this.patientFamilyName = patientFamilyName;
        this.amount = amount;
        this.prescriptionDate = prescriptionDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // PrescriptionBundle, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        PrescriptionBundle that = (PrescriptionBundle) o;
        // Objects.equals treats two null fields as equal. All values are compared as text, so an
        // amount of "1" and one of "01" differ.
        return Objects.equals(medicationName, that.medicationName) && Objects.equals(medicationCode, that.medicationCode) && Objects.equals(prescriptionId, that.prescriptionId) && Objects.equals(patientGivenName, that.patientGivenName) && Objects.equals(patientFamilyName, that.patientFamilyName) && Objects.equals(amount, that.amount) && Objects.equals(prescriptionDate, that.prescriptionDate);
    }

    public String getAmount() {
        return amount;
    }

    public String getMedicationCode() {
        return medicationCode;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public String getPatientFamilyName() {
        return patientFamilyName;
    }

    public String getPatientGivenName() {
        return patientGivenName;
    }

    public String getPrescriptionDate() {
        return prescriptionDate;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal bundles always share a hash.
        // A field added to one method has to be added to the other as well.
        return Objects.hash(medicationName, medicationCode, prescriptionId, patientGivenName, patientFamilyName, amount, prescriptionDate);
    }
}
