/*
 * Parses a medication plan delivered as an XML string into a Medikationplan, acting as its own SAX
 * handler. Callers construct it with the raw text, may check isXMLData, call parseXMLData, and
 * then read getMP or toString; before parsing, getMP is null. During parsing, startElement creates
 * the plan on MP and routes each later element by name. The plan's currentBlock and that block's
 * currentMedikation act as the shared cursor that decides where blocks, medications, ingredients,
 * formulas and free-text lines go. The raw text is also split on '|' at construction for callers
 * that need the pieces.
 */
package com.selvaria.apotheke.DataModel;

import android.util.Xml;

import java.io.Serializable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Beispieldaten aus der TI
// <MP v="2" U="ABCXYZ" l="de"><P g="Nachname, Vorname" es="M" k="123456789" b="19691105"/><A id="10" n="Name" s="Strasse" z="PLZ" c="Stadt" idf="12345678" p="Telefonnummer" e="EmailAdresse" t="20221003"/><B/><O ai="keine bekannten Allergien"/><S t="Aktuelle Medikation" c="DR"/><M p="5678432" a="Medikament" f="TAB.CHEW" fd="" m="1" d="0" v="0" h="0" du="STK" t="täglich" i="Kein Aufbewahrungshinweis" r="Grund" d1="1" d2="1" dt="20210802"/><M p="" a="Name" f="Extr.Fluid" fd="" m="10" d="0" v="0" h="0" du="ML" t="mehrfach tgl." i="Einnahme vor dem Essen!" r="Grund"><W w="PHYTOL+EXTR.FOL.M" s="999MG+12Z" sa="EXTR.FOL.M"/><W w="??/VERMUTL:" s="ANDERE BESTANDTEILE"/></M><P l="nach Arztangabe"/><F o="Hinweis auf nächste Konsultation!"/><L i="Hinweis Medikationsplan"/></MP>

public class mediplanHelper extends DefaultHandler  implements Serializable
{
    private String[] splittedData;  // String | Bug in eArzt, raw data muss aufgesplittet werden
    private String rawData;

    private Medikationplan mp;

    public mediplanHelper (String rawData)
    {
        this.rawData = rawData;
        // split takes a regex, so the pipe is escaped; "a|b" gives two elements, and text without
        // a pipe gives a one-element array holding the whole string. rawData must be non-null
        // here, since split is called on it.
        this.splittedData = rawData.split("\\|");
    }

    public boolean isXMLData ()
    {
        // Die XML Daten sind nur gültig, wenn Anfang und Ende korrekt sind.
        if (rawData == null) return false;
        // Only the outer ends are checked: "<MP ...></MP>" passes, while leading or trailing
        // whitespace makes it fail, and then parseXMLData does nothing.
        return (rawData.startsWith("<MP") && rawData.endsWith("</MP>"));
    }

    /**
     * Parse errors are printed and swallowed. Callbacks run as the text is read, so a partly
     * filled plan is dropped after an error and getMP returns null.
     */
    public void parseXMLData ()
    {
        // Returning early leaves mp unchanged, so a rejected string keeps whatever an earlier
        // parse produced, which is null for a new helper.
        if (rawData == null) return;
        if (!isXMLData()) return;

        try
        {
            // android.util.Xml.parse runs the string through a SAX parser and calls back into this
            // handler; all plan building happens in startElement.
            Xml.parse(rawData, this);
        }
        catch (Exception e)
        {
            System.out.println("Parsing......error " + e);
            mp = null;
        }
    }

    public String[] getSplittedData ()
    {
        return splittedData;
    }

    public String getRawData ()
    {
        return rawData;
    }

    /**
     * Non-null only once an MP start tag has been seen and no exception followed during that
     * parse.
     */
    public Medikationplan getMP()
    {
        return mp;
    }

    @Override
    public void startDocument() {
        // Do Nothing
    }

    @Override
    public void endDocument() {
        // Do Nothing
    }

    /**
     * Tracks the local name of the most recently started element; it is not reset when an element
     * ends.
     */
    protected String currentElement = "";
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    {
        currentElement = localName;

        // Dispatch is on localName, so element names are matched exactly and case-sensitively;
        // names not listed here are ignored along with their attributes.
        switch (localName) {
            case "MP" :
                // Each attribute read turns a missing attribute into "", so the plan's fields
                // never become null from parsing; the same pattern repeats for every element
                // below.
                String version = atts.getValue("v")==null?"":atts.getValue("v");
                String guid = atts.getValue("U")==null?"":atts.getValue("U");
                String sprache = atts.getValue("l")==null?"":atts.getValue("l");
                // Each MP element creates a fresh plan and discards the previous mp together with
                // its blocks.
                mp = new Medikationplan(version, guid, sprache);
                break;

            case "P":
                // Every case after MP checks mp first, so elements that appear before the MP root
                // are dropped instead of throwing.
                if (mp != null)
                {
                    mp.patient.vorname = atts.getValue("g") == null ? "" : atts.getValue("g");
                    mp.patient.nachname = atts.getValue("f") == null ? "" : atts.getValue("f");
                    mp.patient.egk = atts.getValue("egk") == null ? "" : atts.getValue("egk");
                    mp.patient.geburtstag = atts.getValue("b") == null ? "" : atts.getValue("b");
                    mp.patient.geschlecht = atts.getValue("s") == null ? "" : atts.getValue("s");
                }
                break;

            case "A":
                if (mp != null)
                {
                    mp.arzt.name = atts.getValue("n")==null?"":atts.getValue("n");
                    mp.arzt.strasse = atts.getValue("s")==null?"":atts.getValue("s");
                    mp.arzt.plz = atts.getValue("z")==null?"":atts.getValue("z");
                    mp.arzt.stadt = atts.getValue("c")==null?"":atts.getValue("c");
                    mp.arzt.tel = atts.getValue("p")==null?"":atts.getValue("p");
                    mp.arzt.email = atts.getValue("e")==null?"":atts.getValue("e");
                    mp.arzt.DatumMediPlan = atts.getValue("t")==null?"":atts.getValue("t");
                    mp.arzt.idf = atts.getValue("idf")==null?"":atts.getValue("idf");
                    mp.arzt.lanr = atts.getValue("lanr")==null?"":atts.getValue("lanr");
                }
                break;

            case "O":
                if (mp != null)
                {
                    mp.parameter.gewicht = atts.getValue("w")==null?"":atts.getValue("w");
                    mp.parameter.groesse = atts.getValue("h")==null?"":atts.getValue("h");
                    mp.parameter.kreatininwert = atts.getValue("c")==null?"":atts.getValue("c");
                    mp.parameter.allergien = atts.getValue("ai")==null?"":atts.getValue("ai");
                    mp.parameter.stillend = atts.getValue("b")==null?"":atts.getValue("b");
                    mp.parameter.schwanger = atts.getValue("p")==null?"":atts.getValue("p");
                    mp.parameter.freitext = atts.getValue("x")==null?"":atts.getValue("x");
                }
                break;

            case "S":
                if (mp != null)
                {
                    String titel = atts.getValue("t")==null?"":atts.getValue("t");
                    String titelcode = atts.getValue("c")==null?"":atts.getValue("c");
                    // Opening a block also makes it the target for all following M, R and X
                    // elements until the next S.
                    mp.newMedikationsBlock(titel, titelcode);
                }
                break;

            case "M":
                if (mp != null)
                {
                    // A medication seen before any S element has no block to go into and is
                    // skipped entirely, attributes included.
                    if (mp.currentBlock != null)
                    {
                        // Neues Medikament anfügen
                        mp.currentBlock.addEntry(mp.new Medikation());

                        // Wenn die Medikation erfolgreich angelegt wurde
                        if (mp.currentBlock.currentMedikation != null)
                        {
                            mp.currentBlock.currentMedikation.pzn = atts.getValue("p") == null ? "" : atts.getValue("p");
                            mp.currentBlock.currentMedikation.handelsname = atts.getValue("a") == null ? "" : atts.getValue("a");
                            mp.currentBlock.currentMedikation.darreichung = atts.getValue("f") == null ? "" : atts.getValue("f");
                            mp.currentBlock.currentMedikation.darreichungfreitext = atts.getValue("fd") == null ? "" : atts.getValue("fd");
                            mp.currentBlock.currentMedikation.morgens = atts.getValue("m") == null ? "" : atts.getValue("m");
                            mp.currentBlock.currentMedikation.mittags  = atts.getValue("d") == null ? "" : atts.getValue("d");
                            mp.currentBlock.currentMedikation.abends = atts.getValue("v") == null ? "" : atts.getValue("v");
                            mp.currentBlock.currentMedikation.zurnacht = atts.getValue("h") == null ? ""  : atts.getValue("h");
                            mp.currentBlock.currentMedikation.freitextdosierung = atts.getValue("t") == null ? "" : atts.getValue("t");
                            mp.currentBlock.currentMedikation.dosiereinheit = atts.getValue("du") == null ? "" : atts.getValue("du");
                            mp.currentBlock.currentMedikation.dosiereinheitfreitext = atts.getValue("dud") == null ? "" : atts.getValue("dud");
                            mp.currentBlock.currentMedikation.hinweise = atts.getValue("i") == null ? "" : atts.getValue("i");
                            mp.currentBlock.currentMedikation.grund = atts.getValue("r") == null ? "" : atts.getValue("r");
                        }
                    }
                }
                break;

            case "W":
                if (mp != null)
                {
                    if (mp.currentBlock != null)
                    {
                        if (mp.currentBlock.currentMedikation != null)
                        {
                            // An ingredient attaches to the latest medication of the current
                            // block, so W elements rely on following their M. A W after a Rezeptur
                            // still goes to the earlier medication, and one with no medication yet
                            // in the block is dropped.
                            mp.currentBlock.currentMedikation.addWirkstoff(mp.new Wirkstoff((atts.getValue("w") == null ? "" : atts.getValue("w")), (atts.getValue("s") == null ? "" : atts.getValue("s"))));
                        }
                    }
                }
                break;

            case "R":
                if (mp != null)
                {
                    if (mp.currentBlock != null)
                    {
                        // Formula and free-text entries are appended to the block's entry list in
                        // document order, interleaved with medications, and leave
                        // currentMedikation unchanged.
                        mp.currentBlock.addEntry(mp.new Rezeptur((atts.getValue("t") == null ? "" : atts.getValue("t"))));
                    }
                }
                break;

            case "X":
                if (mp != null)
                {
                    if (mp.currentBlock != null)
                    {
                        mp.currentBlock.addEntry(mp.new Freitextzeile((atts.getValue("t") == null ? "" : atts.getValue("t"))));
                    }
                }
                break;
        }
    }


    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    {
        switch (localName) {
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        switch (currentElement) {
        }
    }

    @Override
    public String toString() {
        // Returns "" when no plan was parsed. Otherwise it writes one line each for the header,
        // patient and doctor, then for each block a title line followed by its entries.
        String ret = "";
        // Bei erfolgreichem Parsing
        if (mp != null) {
            ret = "Medikationsplan - Version=" + mp.version + " - GUIID=" + mp.GUID + " - Sprache=" + mp.sprache + "\n";
            ret += "Patient - " + mp.patient.vorname + " " + mp.patient.nachname + " Geb. " + mp.patient.geburtstag + " Geschlecht=" + mp.patient.geschlecht + "\n";
            ret += "Arzt - " + mp.arzt.name + " LANR=" + mp.arzt.lanr + " IDF=" + mp.arzt.idf + " Email=" + mp.arzt.email + " Ort=" + mp.arzt.stadt + " PLZ=" + mp.arzt.plz + " Strasse=" + mp.arzt.strasse + " Tel=" + mp.arzt.tel + "\n";
            // Blocks are printed in the order their S elements appeared, because
            // newMedikationsBlock appends to blöcke.
            for (int iBlock = 0; iBlock < mp.blöcke.size(); iBlock++) {
                ret += "Block - " + mp.blöcke.get(iBlock).titel + " " + mp.blöcke.get(iBlock).titelcode + "\n";
                // Entries are checked against the three entry types in turn; ingredient lists and
                // the parameter block are not printed, and objects of any other type produce no
                // output.
                for (int iEntry = 0; iEntry < mp.blöcke.get(iBlock).entrys.size(); iEntry++) {
                    if (mp.blöcke.get(iBlock).entrys.get(iEntry) instanceof Medikationplan.Medikation) {
                        // Medikationsobjekt
                        Medikationplan.Medikation currentEntry = (Medikationplan.Medikation) mp.blöcke.get(iBlock).entrys.get(iEntry);
                        ret += "Medikation: " + currentEntry.pzn + " - " + currentEntry.handelsname + " Dar:" + currentEntry.darreichung + " " + currentEntry.darreichungfreitext + " Dosierung:" + currentEntry.freitextdosierung + "\n";
                        ret += "morgens: " + currentEntry.morgens + " - mittags: " + currentEntry.mittags + " - abends: " + currentEntry.abends + " - zurNacht:" + currentEntry.zurnacht + "\n";
                        ret += "Hinweis: " + currentEntry.hinweise + "\n";
                        ret += "Grund: " + currentEntry.grund + "\n";
                    }
                    if (mp.blöcke.get(iBlock).entrys.get(iEntry) instanceof Medikationplan.Rezeptur) {
                        // Rezepturobjekt
                        Medikationplan.Rezeptur currentEntry = (Medikationplan.Rezeptur) mp.blöcke.get(iBlock).entrys.get(iEntry);
                        ret += "Rezeptur: " + currentEntry.text + "\n";
                    }
                    if (mp.blöcke.get(iBlock).entrys.get(iEntry) instanceof Medikationplan.Freitextzeile) {
                        // X
                        Medikationplan.Freitextzeile currentEntry = (Medikationplan.Freitextzeile) mp.blöcke.get(iBlock).entrys.get(iEntry);
                        ret += "Freitext: " + currentEntry.text + "\n";
                    }
                }
            }
        }
        return ret;
    }
}
