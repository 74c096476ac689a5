/*
 * Holds one student's id, name, tc, school number and section, all set once in the constructor and
 * never changed; context is stored but no member here reads it. HumanFriendlyDate turns a date
 * string into a relative Turkish age label and uses no student field.
 */
package com.sysalio.teog.model;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Student
{



    private Context context;
    private int id;
    private String adi;
    private String tc;
    private String okulno;
    private String sube;

    public Student(Context context, int id, String adi, String tc, String okulno ,String sube)
    {
        this.context = context;
        this.id = id;
        this.adi = adi;
        this.tc = tc;
        this.okulno = okulno;
        this.sube = sube;
    }


    /**
     * Parses yourTime as yyyy-MM-dd, or as yyyy-MM-dd HH:mm with _time, and returns null if that
     * fails; the gap to the current time in milliseconds then decides the label.
     */
    public String HumanFriendlyDate(String yourTime, boolean _time)
    {

        String aTime;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        if (_time)
        {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        }

        sdf.setLenient(true);
        Date yourDate = null;

        try
        {
            yourDate = sdf.parse(yourTime);

        }
        catch (Exception ex)
        {
            System.out.println("Exception: " + ex.getMessage());
            return null;
        }
        Date currentDate = new Date();  //CURRENT DATE OBJ
        // A future date makes this negative, so it falls into the "Az Önce" branch.
        long difference = currentDate.getTime() - yourDate.getTime();

        if (difference < 7000)  //0 - 7sn
        {
            aTime = "Az Önce";
        }

        else if (difference < 60000)  //7sn - 60sn
        {
            // Integer division truncates, so 59999 ms gives "59 sn".
            aTime = (int) Math.floor(difference / (1000)) + " sn";
        }
        else if (difference < 120000) //60sn - 120sn
        {
            aTime = "1 dk";
        }
        else if (difference < 3600000)

        {  //2dk-60dk
            // For example, 3599999 ms gives "59 dk", the last value before the "1 sa" branch.
            aTime = (int) Math.floor(difference / (60000)) + " dk";
        }

        else if (difference < 7200000)  //60dk-2sa
        {
            aTime = "1 sa";
        }
        else if (difference < 86400000 && _time)  //2sa-24sa
        {
            aTime = (int) Math.floor(difference / (3600000)) + " sa";
        }
        else if (difference < 86400000 && !_time)

        {
            aTime = "Bugün";
        }
        else if (difference > 86400000 && difference < 172800000)

        {
            aTime = "Dün";
        }
        else if (difference < 1471228928)

        {
            // Shows whole days, so 172800000 ms gives "2 Gün".
            aTime = (int) Math.floor(difference / (86400000)) + " Gün";
        }
        else

        {
            // Past the cutoff, the input is parsed again and reformatted as a full date, or as a
            // short one with _time; if that parse fails, the input is returned unchanged.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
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

    public String getAdi()
    {
        return adi;
    }

    public int getId()
    {
        return id;
    }

    public String getOkulno()
    {
        return okulno;
    }

    public String getSube()
    {
        return sube;
    }

    public String getTc()
    {
        return tc;
    }

}
