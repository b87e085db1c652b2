/*
 * Extracts a prescription summary from an e-prescription XML bundle in one streaming SAX pass.
 * startElement reads the "value" attribute of selected elements and uses boolean flags set by
 * earlier elements to decide which field a later element fills. After parsing, the collected
 * strings become one PrescriptionBundle, and any exception yields null. Fields start as empty
 * strings, so an absent element leaves "" rather than null. parseXmlBundle does not reset the
 * fields, which is why parseXmlBundleStatic uses a fresh instance for each document.
 */
package com.selvaria.apotheke.Helper;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class BundleParser extends DefaultHandler {

    private String medicationName = "";
    private String pzn = "";
    private String prescriptionId = "";
    private String currentElement = "";

    private String patientGivenName = "";
    private String patientFamilyName = "";

    /**
     * Set by a system element and consumed by the following code, text or value element, which
     * links an identifier to the system that qualifies it.
     */
    private boolean isCorrectCodeSystem = false;
    private boolean isCorrectIdentifierSystem = false;
    private boolean isCorrectAmount = false;
    private boolean isInsideName = false;
    private boolean isInsidePatient = false;
    private String amount = "";



    /**
     * Medication-kind flags taken from the profile element; while any of them is set, each text
     * element is appended to the name.
     */
    private boolean isFreetext = false;
    private boolean isIngredient = false;
    private boolean isCompounding = false;

    private String prescriptionDate = "";


    public static PrescriptionBundle parseXmlBundleStatic(String xml) {
        return new BundleParser().parseXmlBundle(xml);
    }

    public PrescriptionBundle parseXmlBundle(String xml) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();

            InputSource is = new InputSource(new StringReader(xml));

            // This instance is the handler, so parse drives startElement, resolveEntity and error
            // on these fields.
            saxParser.parse(is, this);

            PrescriptionBundle result = new PrescriptionBundle(medicationName, pzn, prescriptionId, patientGivenName, patientFamilyName, amount, prescriptionDate);


            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // External entities are never loaded; they resolve to empty content
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrubutes) {
        currentElement = qName;



        // Only attributes are read; the text content of elements is ignored.
        switch (qName) {
            case "profile":

                String profile = attrubutes.getValue("value");

                // Each flag is recomputed from the profile URL, so a later profile overrides an
                // earlier one, and at most one of the three prefixes matches.
                if(profile.startsWith("https://fhir.kbv.de/StructureDefinition/KBV_PR_ERP_Medication_FreeText")){

                    isFreetext = true;

                }else{

                    isFreetext = false;

                }

                if(profile.startsWith("https://fhir.kbv.de/StructureDefinition/KBV_PR_ERP_Medication_Ingredient")){

                    isIngredient = true;

                }else{

                    isIngredient = false;

                }

                if(profile.startsWith("https://fhir.kbv.de/StructureDefinition/KBV_PR_ERP_Medication_Compounding")){

                    isCompounding = true;

                }else{

                    isCompounding = false;

                }


                break;

            case "Patient":
                isInsidePatient = true;
                break;

            case "name":
                isInsideName = true;
                break;

            case "authoredOn":

                prescriptionDate = attrubutes.getValue("value");

                break;

            case "given":

                // Reading given clears both patient flags, so family is captured only if it comes
                // before given inside the patient name.
                if (isInsidePatient && isInsideName) {
                    patientGivenName = attrubutes.getValue("value");
                    // Reset Boolean value


                    isInsidePatient = false;
                    isInsideName = false;

                }

                break;

            case "family":

                if (isInsidePatient && isInsideName) {
                    patientFamilyName = attrubutes.getValue("value");

                }

                break;

            // A new Medication clears the kind flags, the name and the PZN, so with several
            // medications the values of the last one are returned.
            case "Medication":

                isFreetext = false;
                isIngredient = false;
                isCompounding = false;

                medicationName = "";

                pzn = "";
                break;

            case "system":

                String system = attrubutes.getValue("value");

                if ("http://fhir.de/CodeSystem/ifa/pzn".equals(system)) {

                    isCorrectCodeSystem = true;


                    return;

                } else if ("https://gematik.de/fhir/erp/NamingSystem/GEM_ERP_NS_PrescriptionId".equals(system)) {
                    isCorrectIdentifierSystem = true;


                    return;

                }
                break;

            case "code":

                // The PZN flag is not cleared here; the text element that follows clears it after
                // taking the medication name.
                if (isCorrectCodeSystem) {
                    pzn = attrubutes.getValue("value");


                    return;
                }
                break;



            case "text":
                if (isCorrectCodeSystem) {

                    medicationName = attrubutes.getValue("value");



                    // Reset Boolean value
                    isCorrectCodeSystem = false;

                } else if (isFreetext || isIngredient || isCompounding) {

                    if (medicationName == null || medicationName.isEmpty()) {

                        medicationName = attrubutes.getValue("value");


                    } else {

                        // Example: ingredient texts "A" then "B" give "A, B".
                        medicationName = medicationName + ", " + attrubutes.getValue("value");


                    }


                }

                break;

            case "value":

                // The identifier flag is checked first, so if both flags are set the next value
                // element fills the prescription id and the amount waits for a later value
                // element.
                if (isCorrectIdentifierSystem) {
                    prescriptionId = attrubutes.getValue("value");
                    // Reset Boolean value
                    isCorrectIdentifierSystem = false;

                } else  if (isCorrectAmount) {

                    amount = attrubutes.getValue("value");
                    // Reset Boolean value
                    isCorrectAmount = false;

                }

                break;


            case "quantity":


                // The next value element after quantity supplies the amount.
                isCorrectAmount = true;


                break;


        }
    }



    /**
     * Errors are only printed, not thrown, so parsing continues past recoverable errors.
     */
    @Override
    public void error(SAXParseException e) {
        System.err.println("XML Parse error: " + e.getMessage());
    }
}
