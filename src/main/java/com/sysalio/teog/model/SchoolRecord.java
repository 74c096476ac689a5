/*
 * Carries one school row as mostly raw strings. Its getters put "" in place of empty values,
 * shorten or reformat some fields, and turn the integer sfav into a status label or a drawable id.
 * The stored Context is used only by getDurumResId, to look up drawables by name.
 * HumanFriendlyDate is a standalone helper that renders a date string as a relative Turkish age
 * and reads none of the record's fields.
 */
package com.sysalio.teog.model;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SchoolRecord
{


    private Context context;
    private int id;
    private String il;
    private String ilce;
    private String tabloadi;
    private String alan;
    private String puan;
    /**
     * Unlike the other fields, dilim is public, and School reads it directly to get the raw value
     * instead of the formatted getDilim output.
     */
    public String dilim;
    private String dil;
    private int sfav;
    private String sifreli;
    private String sifresiz;
    private String kontenjan;
    private String cins;
    private String bos;
    private String sure;
    private String pansiyon;
    private String puan1;
    private String puan2;
    private String bos1;
    private String bos2;

    /**
     * The parameter order differs from the field order: puan1 is followed by bos1, then puan2 and
     * bos2, so callers must pass these values interleaved.
     */
    public SchoolRecord(Context context, int id, String il, String ilce, String tabloadi, String alan, String puan,String dilim ,String dil, int sfav, String sifreli, String sifresiz,String kontenjan, String cins, String bos, String sure, String pansiyon, String puan1, String bos1, String puan2, String bos2)
    {
        this.id = id;
        this.il = il;
        this.ilce = ilce;
        this.tabloadi = tabloadi;
        this.alan = alan;
        this.puan = puan;
        this.dilim = dilim;
        this.dil = dil;
        this.sfav = sfav;
        this.sifreli = sifreli;
        this.sifresiz = sifresiz;
        this.context = context;
        this.kontenjan = kontenjan;
        this.cins = cins;
        this.bos = bos;
        this.sure = sure;
        this.pansiyon = pansiyon;
        this.puan1 = puan1;
        this.puan2 = puan2;
        this.bos1 = bos1;
        this.bos2 = bos2;
    }


    /**
     * Parses yourTime as a date, or as a date with minutes when _time is true, and returns null if
     * that fails. It then picks a label from the milliseconds elapsed until now, using integer
     * division, so 150000 ms gives "2 dk".
     */
    public  String HumanFriendlyDate(String yourTime, boolean _time)
    {

        String aTime;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

        // With _time the pattern uses Locale.US, while the date-only pattern uses the device's
        // default locale.
        if (_time){
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.US);
        }

        // Lenient parsing lets out-of-range parts roll over, so a month of 13 becomes January of
        // the next year instead of failing.
        sdf.setLenient(true);
        Date yourDate = null;

        try
        {
            yourDate = sdf.parse(yourTime);

        }
        catch (Exception ex)
        {
            System.out.println("Exception: "+ ex.getMessage());
            return null;
        }
        Date currentDate= new Date();  //CURRENT DATE OBJ
        // A future date makes this negative, so it lands in the first branch.
        long difference = currentDate.getTime()-yourDate.getTime();

        // Branches are tested in order, so each one only sees differences that the earlier ones
        // let through; for example, 45000 ms yields "45 sn".
        if(difference<7000)  //0 - 7sn
        {
            aTime="Az Önce";
        }

        else if(difference<60000)  //7sn - 60sn
        {
            aTime= (int) Math.floor(difference/(1000)) +" sn";
        }
        else if(difference<120000)  //60sn - 120sn
        {
            aTime="1 dk";
        }
        else if(difference<3600000)

        {  //2dk-60dk
            aTime= (int) Math.floor(difference/(60000)) +" dk";
        }

        else if(difference<7200000)  //60dk-2sa
        {
            aTime="1 sa";
        }
        else if(difference<86400000 && _time)  //2sa-24sa
        {
            aTime= (int) Math.floor(difference/(3600000))+" sa";
        }
        else if(difference<86400000 && !_time)

        {
            aTime="Bugün";
        }
        else if(difference>86400000 && difference<172800000)

        {
            aTime="Dün";
        }
        else if(difference<1471228928)

        {
            aTime= (int) Math.floor(difference/(86400000))+" Gün";
        }
        else

        {
            // Past the cutoff, the input is parsed again with a Locale.US pattern and printed as a
            // full date, or as a short one with _time; if that parse fails, the input string is
            // returned unchanged.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            SimpleDateFormat f1 = new SimpleDateFormat("dd MMMM yyyy EEEE", Locale.getDefault());
            if (_time)
            {
                f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                f1 = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
            }
            try
            {
                aTime = f1.format(f.parse(yourTime));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                return yourTime;
            }
        }
        return aTime;

    }

    public String getAlan()
    {
        return alan;
    }

    public String getBos()
    {
        return bos;
    }

    public String getBos1()
    {
        return bos1;
    }

    public String getBos2()
    {
        return bos2;
    }

    public String getCins()
    {
        return cins;
    }

    public String getDil()
    {
        return dil;
    }

    public String getDilim()
    {
        // Returns "" for empty, "0" or "0.0"; otherwise it adds a "% " prefix and keeps at most
        // four characters, so "12.345" becomes "% 12.3".
        if (TextUtils.isEmpty(dilim)) return "";
        if (dilim.equals("0.0") || dilim.equals("0")) return "";
        if (dilim.length()>4) return "% "+dilim.substring(0,4); else return "% "+dilim;
    }


    public String getDurum()
    {
        // sfav values 0, 1 and 2 have labels, and any other value gives "".
        switch (sfav)
        {
            case 0:
                return "Yeni";

            case 1:
                return "Yüklendi";

            case 2:
                return "Reddedildi";

            default:
                return "";
        }
    }

    public int getDurumResId()
    {
        // Drawables are found by name at runtime through getIdentifier, which returns 0 if no
        // drawable has that name; only sfav 1 gets bfav, and every other value gets bos.
        int favResId = context.getResources().getIdentifier("bfav", "drawable", context.getPackageName());
        int emptyResId = context.getResources().getIdentifier("bos", "drawable", context.getPackageName());

        switch (sfav)
        {
            case 0:
                return emptyResId;

            case 1:
                return favResId;
               

            default:
                return emptyResId;
        }
    }

    public int getId()
    {
        return id;
    }

    public String getIl()
    {
        if (TextUtils.isEmpty(il)) return "";
        return il;
    }

    public String getIlce()
    {
        if (TextUtils.isEmpty(ilce)) return "";
        return  ilce;
    }



    public String getKontenjan()
    {
        return kontenjan;
    }

    public String getPansiyon()
    {
        // Shortens the gender words, so "Erkek" becomes "E" and "Kız" becomes "K"; a null pansiyon
        // throws NullPointerException.
        return pansiyon.replace("Erkek", "E").replace("Kız", "K");
    }

    public String getPuan()
    {
        if (TextUtils.isEmpty(puan)) return "";
        return puan;
    }

    public String getPuan1()
    {
        return puan1;
    }

    public String getPuan2()
    {
        return puan2;
    }


    public int getSfav()
    {
        return sfav;
    }

    public String getSifreli()
    {
       if (TextUtils.isEmpty(sifreli)) return "";

        return sifreli;
    }

    public String getSifresiz()
    {
        if (TextUtils.isEmpty(sifresiz)) return "";

        return sifresiz;
    }

    public String getSure()
    {
        return sure;
    }




    public String getTabloadi()
    {
        if (TextUtils.isEmpty(tabloadi)) return "";

        return tabloadi;
    }

    public void setAlan(String alan) {
        this.alan = alan;
    }

    public void setBos(String bos) {
        this.bos = bos;
    }

    public void setBos1(String bos1) {
        this.bos1 = bos1;
    }

    public void setBos2(String bos2) {
        this.bos2 = bos2;
    }

    public void setCins(String cins) {
        this.cins = cins;
    }

    public void setDil(String dil) {
        this.dil = dil;
    }

    public void setDilim(String dilim) {
        this.dilim = dilim;
    }

    public void setKontenjan(String kontenjan) {
        this.kontenjan = kontenjan;
    }

    public void setPansiyon(String pansiyon) {
        this.pansiyon = pansiyon;
    }

    public void setPuan(String puan) {
        this.puan = puan;
    }

    public void setPuan1(String puan1) {
        this.puan1 = puan1;
    }

    public void setPuan2(String puan2) {
        this.puan2 = puan2;
    }

    public void setSfav(int sfav) {
        this.sfav = sfav;
    }

    public void setSure(String sure) {
        this.sure = sure;
    }

    @Override
    public String toString()
    {
        // Built from the getters, so empty place, name and score values print as "" and pansiyon
        // prints in its shortened form.
        return new StringBuffer(getIl()+"/"+getIlce()+" "+getSifresiz()+" "+getAlan()+"("+getPuan())
                           .append("-").append(getCins())
                           .append("-").append(getSure())
                           .append("-").append(getDil())
                           .append("-").append(getPansiyon())
                           .append(")")
                           .toString();
    }


}
