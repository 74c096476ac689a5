/*
 * Checks the score calculator tab under a Turkish locale, where nets use a decimal comma. A wrong
 * answer costs a third of a right one, and a pair of pickers is capped by a shared question limit.
 * `press` taps a NumberPicker's plus or minus child repeatedly and idles, and `text` reads the
 * resulting TextViews. Each test starts on the calculator tab, and the default Locale is restored
 * afterwards.
 */
package com.sysalio.teog;

import static com.sysalio.teog.Screens.idle;
import static com.sysalio.teog.Screens.list;
import static com.sysalio.teog.Screens.shown;
import static com.sysalio.teog.Screens.start;
import static com.sysalio.teog.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sysalio.teog.Fragments.SchoolListFragment;
import com.sysalio.teog.utils.SchoolAdapter;

import it.sephiroth.android.library.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr-rTR")
public class ScoreCalculatorTest {

    private final Locale locale = Locale.getDefault();
    private MainActivity activity;

    @Before
    public void openTheCalculator() {
        // The qualifier sets only the resource configuration, so the JVM default Locale is also
        // set for formatting that reads `Locale.getDefault`.
        Locale.setDefault(new Locale("tr", "TR"));
        activity = start(new Intent());
        tab(activity, R.id.nav_hesapla);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Presses the picker's + (or -) button the given number of times. */
    private void press(int picker, int times) {
        // A positive count presses child 2 (plus) and a negative count presses child 0 (minus),
        // each |times| times; the looper is idled once at the end.
        NumberPicker numberPicker = activity.findViewById(picker);
        for (int i = 0; i < Math.abs(times); i++) {
            numberPicker.getChildAt(times > 0 ? 2 : 0).performClick();
        }
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void netsAndThePredictedScoreWithItsPercentile() {
        // Fifteen correct and three wrong give 15 − 3/3 = 14, shown with two decimals as "14,00".
        press(R.id.bt1, 15);
        press(R.id.bt2, 3);
        assertEquals("15", text(R.id.tur1));
        assertEquals("14,00", text(R.id.txtTurNet));
        assertEquals("174,6667", text(R.id.yerlestirme));
        // Unlike the nets, the percentile is written with a percent sign first and a dot.
        assertEquals("%66.18", text(R.id.txtDilim));
    }

    @Test
    public void aPartnerPickerIsLoweredToTheQuestionLimit() {
        press(R.id.bt1, 12);
        press(R.id.bt2, 6);
        // Raising the first picker from 12 to 16 while its partner holds 6 would make 22, so the
        // partner drops to 4 and the pair totals 20.
        press(R.id.bt1, 4);
        assertEquals("16", text(R.id.tur1));
        assertEquals("4", text(R.id.tur2));

        press(R.id.bd2, 4);
        // The pair starts at 4 wrong and then gets 8 correct, so the wrong count falls to 2 (a cap
        // of 10), and the net is 8 − 2/3 = 7,33.
        press(R.id.bd1, 8);
        assertEquals("2", text(R.id.din2));
        assertEquals("7,33", text(R.id.txtDinNet));
    }

    @Test
    public void tamamSavesTheScoreAndListsTheSchoolsUpToIt() {
        press(R.id.bt1, 20);
        press(R.id.bm1, 20);
        // With twenty correct on each of the two subjects, the placement score reads 313,3333.
        assertEquals("313,3333", text(R.id.yerlestirme));
        activity.findViewById(R.id.btnTamam).performClick();
        // Tamam stores the score truncated to an int, 313, and switches to the school list.
        assertEquals(313, activity.getSharedPreferences("myPrefs", 0).getInt("puan", 0));
        assertTrue(shown(activity) instanceof SchoolListFragment);
        SchoolAdapter schools = (SchoolAdapter) list(activity, R.id.recyclerview).getAdapter();
        assertTrue(schools.getItemCount() > 0);
        for (int i = 0; i < schools.getItemCount(); i++) {
            // Every listed school's score, with its comma turned into a dot for parsing, stays
            // below 314.
            assertTrue(Float.parseFloat(schools.getItem(i).getPuan().replace(",", ".")) < 314);
        }
    }
}
