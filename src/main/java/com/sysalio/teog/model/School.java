/*
 * Turns a SchoolRecord's text fields into typed public fields: the scores and dilim become floats,
 * the quota and vacancy counts become ints, and the id gains an "okul_" prefix. The no-argument
 * constructor leaves every field at its Java default.
 */
package com.sysalio.teog.model;

public class School
{

    public String id;
    public String il;
    public String ilce;
    public String okulturu;
    public String alan;
    public float puan;
    public float puan1;
    public float puan2;
    public String dil;
    public String adi;
    public String cins;
    public int kontenjan;
    public int bos;
    public int bos1;
    public int bos2;
    public String sure;
    public String pansiyon;
    public float dilim;
    public long photoStamp;
    public String photoUrl;

    public School()


    {

    }


    /**
     * Each numeric parse has its own try, so one bad value does not stop the rest. A failed float
     * parse sets its field to 0, and a failed int parse leaves it at its default 0. A null string
     * from a getter throws NullPointerException, which these catches do not handle.
     */
    public School(SchoolRecord schoolRecord)
    {
        id = "okul_"+schoolRecord.getId();
        il = schoolRecord.getIl();
        ilce = schoolRecord.getIlce();
        okulturu = schoolRecord.getTabloadi();
        alan = schoolRecord.getAlan();

        try
        {
            // Commas become dots before parsing, so "452,3" parses as 452.3; getPuan returns ""
            // for an empty score, which fails the parse and becomes 0.
            puan = Float.parseFloat(schoolRecord.getPuan().replace(",","."));
        }
        catch (NumberFormatException e)
        {
            puan = 0;
            e.printStackTrace();
        }

        try
        {
            puan1 = Float.parseFloat(schoolRecord.getPuan1().replace(",","."));
        }
        catch (NumberFormatException e)
        {
            puan1 = 0;
            e.printStackTrace();
        }

        try
        {
            puan2 = Float.parseFloat(schoolRecord.getPuan2().replace(",","."));
        }
        catch (NumberFormatException e)
        {
            puan2 = 0;
            e.printStackTrace();
        }
        try
        {
            // Reads the public dilim field directly rather than getDilim, because getDilim adds a
            // "% " prefix that would never parse as a float.
            dilim = Float.parseFloat(schoolRecord.dilim.replace(",","."));
        }
        catch (NumberFormatException e)
        {
            dilim = 0;
            e.printStackTrace();
        }
        dil = schoolRecord.getDil();
        // getSifresiz returns "" instead of null for an empty value, so this trim() has a string
        // to work on.
        adi = schoolRecord.getSifresiz().trim();

        try
        {
            // A trailing " (*)" is removed first, so "120 (*)" becomes 120; kontenjan and bos are
            // the only two counts cleaned this way.
            kontenjan = Integer.parseInt(schoolRecord.getKontenjan().replace(" (*)",""));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        cins = schoolRecord.getCins();
        try
        {
            bos = Integer.parseInt(schoolRecord.getBos().replace(" (*)",""));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        try
        {
            bos1 = Integer.parseInt(schoolRecord.getBos1());

        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        try
        {

            bos2 = Integer.parseInt(schoolRecord.getBos2());

        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }



        sure = schoolRecord.getSure();
        pansiyon = schoolRecord.getPansiyon();
    }

    @Override
    public String toString()
    {
        // puan is printed as a float, so "452,3" shows as 452.3 and a failed parse shows 0.0.
        return new StringBuffer(il+"/"+ilce+" "+adi+" "+alan+"("+puan)
                      .append("-").append(cins)
                      .append("-").append(sure)
                      .append("-").append(dil)
                      .append("-").append(pansiyon)
                      .append(")")
                      .toString();
    }
}
