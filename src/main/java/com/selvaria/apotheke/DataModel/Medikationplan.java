/*
 * Holds one parsed medication plan as plain mutable objects: header strings, patient, doctor and
 * parameter records, and an ordered list of blocks. Each block holds medications, formulas or
 * free-text lines. A plan is filled top-down: newMedikationsBlock opens a block and makes it
 * currentBlock, and addEntry on that block records entries while remembering the latest
 * Medikation, so active ingredients can be appended to it. All nested record types are inner
 * (non-static) classes, so instances are created through an existing plan, as in plan.new
 * Medikation().
 */
package com.selvaria.apotheke.DataModel;

import java.util.ArrayList;

public class Medikationplan
{
    // Medikationsplan mit Version und GUID und Sprache Parameter
    public Medikationplan (String version, String guid, String sprache)
    {
        this.version = version;
        GUID = guid;
        this.sprache = sprache;

        // The three sub-records are created here with all string fields set to "", so a reader can
        // assign their fields directly without null checks.
        patient = new PatientenDaten();
        arzt = new ArztDaten();
        parameter = new Parameterblock();

        blöcke = new ArrayList<>();
    }

    /**
     * Points at the block most recently opened by newMedikationsBlock and is null until the first
     * call; new entries go there, never to earlier blocks.
     */
    public MedikationplanBlock currentBlock;
    // Neuer Block im wird aufgemacht (S Element)
    public void newMedikationsBlock(String titel, String titelcode)
    {
        // Appending first and then switching currentBlock keeps blöcke in document order: two
        // calls give blöcke a size of 2, with currentBlock equal to the second block.
        currentBlock = new MedikationplanBlock(titel, titelcode);
        blöcke.add(currentBlock);
    }

    public String version;
    public String GUID;
    public String sprache;

    public class PatientenDaten
    {
        public String vorname="";
        public String nachname="";
        public String egk="";
        public String geburtstag="";
        public String geschlecht="";
    }
    public PatientenDaten patient;

    public class ArztDaten
    {
        public String name="";
        public String strasse="";
        public String plz="";
        public String stadt="";
        public String tel="";
        public String lanr="";
        public String idf="";
        public String email="";
        public String DatumMediPlan="";
    }
    public ArztDaten arzt;

    // Nicht sicher ob das alles im Medikationsplan Parameter Block vorkommt.
    public class Parameterblock
    {
        public String gewicht="";
        public String groesse="";
        public String kreatininwert="";
        public String allergien="";
        public String stillend="";
        public String schwanger="";
        public String freitext="";
    }
    public Parameterblock parameter;

    public ArrayList<MedikationplanBlock> blöcke;

    public class MedikationplanBlock
    {
        public MedikationplanBlock (String titel, String titelcode)
        {
            this.titel = titel;
            this.titelcode = titelcode;
            entrys = new ArrayList<Object>();
        }

        public String titel;
        public String titelcode;
        /**
         * Mixed list of Medikation, Rezeptur and Freitextzeile objects in insertion order; it is
         * typed as Object, so readers must check each element with instanceof.
         */
        public ArrayList<Object> entrys;

        /**
         * Is null until the first Medikation is added, and stays on the last Medikation even after
         * later Rezeptur or Freitextzeile entries.
         */
        public Medikation currentMedikation;
        public void addEntry (Object newEntry)
        {
            // Wenn es eine Medikation ist, dann setzten wir currentMedikation so
            // das direkt weitere Wirkstoffe angefügt werden können
            if (newEntry instanceof Medikation)
                currentMedikation = (Medikation)newEntry;

            entrys.add(newEntry);
        }
    }
    // Klasse die ein einzelnes Medikament enthält
    public class Medikation
    {
        // Felder (M Element)
        public String pzn ="";                     // p=""
        public String handelsname="";              // aXXX
        public String darreichung="";              // fXXX
        public String darreichungfreitext="";      // fdXXX (Freitext zu f)
        public String morgens="";                  // mXXX
        public String mittags="";                  // dXXX
        public String abends="";                   // vXXX
        public String zurnacht="";                 // hXXX
        public String freitextdosierung="";        // tXXX (z.b. jeden 3ten Tag)
        public String dosiereinheit="";            // duXXX
        public String dosiereinheitfreitext="";    // dudXXX
        public String hinweise="";                 // iXXX
        public String grund="";                    // rXXX
        public ArrayList<Wirkstoff> Wirkstoffe;

        public Medikation()
        {
            Wirkstoffe = new ArrayList<Wirkstoff>();
        }

        /**
         * A null ingredient is ignored, so the list holds only non-null entries.
         */
        public void addWirkstoff (Wirkstoff newWirkstoff)
        {
            if (newWirkstoff != null) {
                Wirkstoffe.add(newWirkstoff);
            }
        }
    }

    // Klasse für einen Wirkstoff (Sub Element von Medikation)
    public class Wirkstoff
    {
        public Wirkstoff (String Wirkstoffname, String Staerke)
        {
            this.Wirkstoffname = Wirkstoffname;
            this.Staerke = Staerke;
        }

        public String Wirkstoffname;
        public String Staerke;
    }


    public class Rezeptur
    {
        public Rezeptur (String text)
        {
            this.text = text;
        }

        public String text;
    }

    public class Freitextzeile
    {
        public Freitextzeile (String text)
        {
            this.text = text;
        }

        public String text;
    }

}
