package com.sysalio.teog;

import static com.sysalio.teog.Screens.shown;
import static com.sysalio.teog.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sysalio.teog.Fragments.OkulFragment;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Delivers a data message about the school schoolId. */
    private static void receive(String schoolId) {
        receive(schoolId, "1700000000000");
    }

    private static void receive(String schoolId, String timestamp) {
        Bundle data = new Bundle();
        data.putString("from", "/topics/okullar");
        data.putString("title", "Yeni yorum");
        data.putString("text", "Okulunuza yorum yapıldı");
        data.putString("en", "A comment on your school");
        data.putString("okulid", schoolId);
        if (timestamp != null) data.putString("timestamp", timestamp);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** Delivers a data message in the given language and returns the notification posted. */
    private static Notification deliver(Locale language) {
        Locale.setDefault(language);
        receive("7");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("teog_2018_channel"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String text(Notification notification, int id) {
        Context context = RuntimeEnvironment.getApplication();
        return ((TextView) notification.contentView.apply(context, new FrameLayout(context)).findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageOnATurkishDevicePostsItsTextAndOpensTheSchool() {
        Notification notification = deliver(new Locale("tr", "TR"));
        assertEquals("Yeni yorum", text(notification, R.id.title));
        assertEquals("Okulunuza yorum yapıldı", text(notification, R.id.text));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("okulid"));
    }

    @Test
    public void eachNotificationOpensItsOwnSchool() {
        for (String schoolId : new String[]{"3", "7", "9"}) {
            receive(schoolId);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("okulid"));
        }
        assertEquals(new HashSet<>(Arrays.asList("3", "7", "9")), opened);
    }

    @Test
    public void onOtherLanguagesTheTextComesFromEnWithOrWithoutATimestamp() {
        assertEquals("A comment on your school", text(deliver(Locale.ENGLISH), R.id.text));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        receive("9", null);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void mainActivityOpensTheSchoolItIsStartedWith() throws Exception {
        MainActivity activity = start(new Intent().putExtra("okulid", "7"));
        assertTrue(shown(activity) instanceof OkulFragment);
        assertEquals(new DatabaseHelper(activity).getSchoolById("7").getSifresiz(),
                ((TextView) shown(activity).getView().findViewById(R.id.txtad)).getText().toString());
    }
}
