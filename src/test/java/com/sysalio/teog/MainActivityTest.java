package com.sysalio.teog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sysalio.teog.Fragments.EOkulFragment;
import com.sysalio.teog.Fragments.GoogleSignInFragment;
import com.sysalio.teog.Fragments.OkulFragment;
import com.sysalio.teog.Fragments.SchoolPreferenceFragment;
import com.sysalio.teog.Fragments.StudentListFragment;
import com.sysalio.teog.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: MainActivity shows the school search; its screen is written to target/screen.png.
 * Each screen is shown again when the activity is recreated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void theStartShowsTheSampleSchools() throws Exception {
        MainActivity activity = Screens.start(new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(50, list.getAdapter().getItemCount());
        assertTrue(activity.fab.isShown());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Recreates the activity, as a rotation does, and returns the screen it shows again. */
    private static Object recreated(ActivityController<MainActivity> controller) {
        controller.recreate();
        return Screens.shown(controller.get());
    }

    @Test
    public void everyScreenIsShownAgainWhenTheActivityIsRecreated() throws Exception {
        DatabaseHelper db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        db.ensureDatabaseExists();
        db.addStudent("Can", "3");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Screens.tab(controller.get(), R.id.nav_oturum);
        assertTrue(recreated(controller) instanceof GoogleSignInFragment);
        Screens.tab(controller.get(), R.id.nav_tercihler);
        assertTrue(recreated(controller) instanceof StudentListFragment);
        Screens.tab(controller.get(), R.id.nav_okullar);
        Screens.tab(controller.get(), R.id.nav_tercihler);
        Screens.row(Screens.list(controller.get(), R.id.recyclerview), 0).performClick();
        assertTrue(recreated(controller) instanceof SchoolPreferenceFragment);
        org.robolectric.Shadows.shadowOf(controller.get()).clickMenuItem(R.id.eokul);
        Screens.row(Screens.list(controller.get(), R.id.recyclerview), 0).performClick();
        assertTrue(recreated(controller) instanceof EOkulFragment);

        Screens.tab(controller.get(), R.id.nav_okullar);
        Screens.row(Screens.list(controller.get(), R.id.recyclerview), 1).performClick();
        assertTrue(recreated(controller) instanceof OkulFragment);
        Screens.signIn("veli", "Veli Bey");
        MainActivity activity = controller.get();
        activity.fab.performClick();
        EditText input = activity.findViewById(R.id.edtComment);
        input.setText("Yorum");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals("Yorum", input.getText().toString());
        FirebaseAuth.getInstance().signOut();
    }
}
