/*
 * Drives the Google sign-in screen by answering the sign-in activity's result directly. It checks
 * the user record and presence written on sign-in, the token written on a repeat sign-in, the
 * cancelled case, and sign-out and revoke. `signInScreen` opens the tab, and the `signIn` helper
 * clicks the button, takes the activity started for result and replies with OK and account extras,
 * or CANCELED with no data. Assertions read both the views and the database through
 * `FirebaseHelperTest.read`.
 */
package com.sysalio.teog;

import static com.sysalio.teog.Screens.idle;
import static com.sysalio.teog.Screens.shown;
import static com.sysalio.teog.Screens.start;
import static com.sysalio.teog.Screens.tab;
import static com.sysalio.teog.utils.FirebaseHelperTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.sysalio.teog.Fragments.GoogleSignInFragment;
import com.sysalio.teog.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Each test may leave the shared auth instance signed in, so it is signed out afterwards.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static MainActivity signInScreen() {
        MainActivity activity = start(new Intent());
        tab(activity, R.id.nav_oturum);
        // Fails at once if the tab did not show the sign-in fragment.
        assertTrue(shown(activity) instanceof GoogleSignInFragment);
        return activity;
    }

    /** Taps the sign-in button and answers Google's sign-in screen with the account, or cancels. */
    private static void signIn(MainActivity activity, String id, String name) {
        activity.findViewById(R.id.sign_in_button).performClick();
        // The request intent must be the one the activity started, so that `receiveResult` routes
        // the reply to it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null id stands for the user cancelling, and then no account data is sent.
        Intent account = id == null ? null : new Intent().putExtra("id", id).putExtra("displayName", name)
                .putExtra("email", id + "@example.com").putExtra("photoUrl", "https://example.com/" + id + ".png");
        shadowOf(activity).receiveResult(request, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        idle();
    }

    private static void assertSignedOut(MainActivity activity) {
        // The signed-out state has three parts: the status text, a visible sign-in button and a
        // hidden sign-out group.
        assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sign_out_and_disconnect).getVisibility());
    }

    @Test
    public void signingInCreatesTheUserRecordAndPresence() {
        MainActivity activity = signInScreen();
        signIn(activity, "u100", "Deniz");
        assertEquals("u100", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The user record under "users/<uid>" holds the account's name, email and photo URL, and
        // is marked online.
        User user = read("users/u100").getValue(User.class);
        assertEquals("Deniz", user.username);
        assertEquals("u100@example.com", user.email);
        assertEquals("https://example.com/u100.png", user.photoUrl);
        assertTrue(user.isOnline);
        assertEquals(activity.getString(R.string.google_status_fmt, "Deniz"), ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_out_and_disconnect).getVisibility());
    }

    @Test
    public void signingInAgainRefreshesTheToken() {
        MainActivity activity = signInScreen();
        signIn(activity, "u200", "Ece");
        // The first sign-in stores an empty tokenId, while signing in again stores the instance id
        // token.
        assertEquals("", read("users/u200/tokenId").getValue());
        activity.findViewById(R.id.sign_out_button).performClick();
        idle();
        signIn(activity, "u200", "Ece");
        // The token is read from the instance id task's result, which the assertion assumes is
        // already complete.
        String token = ((InstanceIdResult) FirebaseInstanceId.getInstance().getInstanceId().getResult()).getToken();
        assertEquals(token, read("users/u200/tokenId").getValue());
    }

    @Test
    public void aCancelledSignInShowsTheSignedOutState() {
        MainActivity activity = signInScreen();
        signIn(activity, null, null);
        assertSignedOut(activity);
        // After a cancel, no Firebase user is signed in.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signOutAndRevokeShowTheSignedOutState() {
        MainActivity activity = signInScreen();
        signIn(activity, "u300", "Can");
        activity.findViewById(R.id.sign_out_button).performClick();
        idle();
        assertSignedOut(activity);
        signIn(activity, "u300", "Can");
        // Revoking access shows the same signed-out state as signing out.
        activity.findViewById(R.id.disconnect_button).performClick();
        idle();
        assertSignedOut(activity);
        // Revoke also resets the user info text to the signed-out string.
        assertEquals(activity.getString(R.string.signed_out), ((TextView) activity.findViewById(R.id.user_info)).getText().toString());
    }
}
