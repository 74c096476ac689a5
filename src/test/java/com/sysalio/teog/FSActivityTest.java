package com.sysalio.teog;

import static com.sysalio.teog.Screens.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sysalio.teog.Fragments.FireStore.FSActivity;
import com.sysalio.teog.model.School;
import com.sysalio.teog.utils.SchoolRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FSActivityTest {

    private FSActivity activity;

    @Before
    public void saveSchoolsAndOpen() throws Exception {
        new com.sysalio.teog.utils.DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).ensureDatabaseExists();
        SchoolRepository repository = new SchoolRepository();
        for (int i = 0; i < 55; i++) {
            School school = new School();
            school.id = "okul_" + (900 + i);
            school.adi = "Okul " + i;
            school.puan = 600 + i;
            repository.saveSchool(school);
        }
        Screens.signIn("fs", "Firestore");
        activity = Robolectric.buildActivity(FSActivity.class).setup().get();
        idle();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTop50SchoolsAreListedHighestFirst() {
        RecyclerView list = activity.findViewById(R.id.recycler_restaurants);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("Okul 54", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("Okul 53", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
    }

    @Test
    public void aChosenFilterChangesTheHeaderAndClearResetsIt() {
        assertEquals("Tüm okullar", text(R.id.text_current_search));
        activity.findViewById(R.id.filter_bar).performClick();
        idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("FilterDialog").getView();
        Spinner provinces = dialog.findViewById(R.id.spinner_province);
        int ankara = 0;
        while (!"ANKARA".equals(provinces.getItemAtPosition(ankara))) ankara++;
        provinces.setSelection(ankara);
        ((Spinner) dialog.findViewById(R.id.spinner_sort)).setSelection(1);
        dialog.findViewById(R.id.button_search).performClick();
        idle();
        assertEquals("ANKARA okulları", text(R.id.text_current_search));
        assertEquals("ada göre sıralı", text(R.id.text_current_sort_by));

        activity.findViewById(R.id.button_clear_filter).performClick();
        assertEquals("Tüm okullar", text(R.id.text_current_search));
        assertEquals("puana göre sıralı", text(R.id.text_current_sort_by));
    }
}
