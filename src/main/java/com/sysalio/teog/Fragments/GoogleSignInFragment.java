/*
 * Signs the user in with Google, passes the Google ID token to Firebase Authentication, and makes
 * sure the signed-in user has a record under "users" in the Realtime Database. Pressing sign-in
 * starts Google's sign-in activity. onActivityResult takes the account and hands it to
 * firebaseAuthWithGoogle. Firebase then notifies authListener, which fills the shared user fields
 * and registers userListener. That listener reads the record once, then either creates it or
 * refreshes its token, and finally starts presence tracking. Sign-out and revoke clear both the
 * Firebase and Google sessions and reset the screen through updateUi. onCreateView must run before
 * onStart, because it creates auth and authListener.
 */
package com.sysalio.teog.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.model.User;
import com.sysalio.teog.utils.DateFormatter;
import com.sysalio.teog.utils.FirebaseHelper;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInFragment extends Fragment implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Request code that marks the Google sign-in result; onActivityResult ignores results with any
     * other code.
     */
    private static final int RC_SIGN_IN = 9001;

    private FirebaseAuth auth;


    private GoogleApiClient googleApiClient;

    private TextView statusText;
    private TextView detailText;

    View rootView;
    MainActivity mainActivity;
    /**
     * Filled by authListener from the Firebase user and read later by userListener, which needs
     * them when it has to create the database record.
     */
    String userName, userUid, userEmail, photoUrl, displayName;
    User user;
    GoogleSignInAccount account;
    private DatabaseReference database;
    FirebaseHelper firebaseHelper = new FirebaseHelper();

    /**
     * When true, a successful sign-in pops the back stack up to and including the entry named
     * "GoogleSignInFragment".
     */
    private boolean popBackOnSignIn;


    private FirebaseAuth.AuthStateListener authListener;


    /**
     * The framework recreates fragments through this constructor, so after recreation
     * popBackOnSignIn is false.
     */
    public GoogleSignInFragment() {
    }

    public GoogleSignInFragment(boolean popBackOnSignIn) {
        this.popBackOnSignIn = popBackOnSignIn;
    }

    /**
     * Turns the Google ID token into a Firebase credential and signs in with it. displayName is
     * kept so authListener can compare it with the Firebase profile name. The progress dialog is
     * hidden on both success and failure, because success is handled in authListener, not here.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        Crashlytics.log("firebaseAuthWithGoogle:" + acct.getId());
        displayName = acct.getDisplayName();
        mainActivity.showProgressDialog();

        // Only the ID token is passed, with no access token. The token exists because the options
        // built in onCreateView request one with the web client ID.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        Crashlytics.log("signInWithCredential:onComplete:" + task.isSuccessful());


                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Crashlytics.log("signInWithCredential: " + task.getException());
                            Toast.makeText(mainActivity, "Oturum Açma Başarısız", Toast.LENGTH_SHORT).show();
                        }
                        mainActivity.hideProgressDialog();
                    }
                });
    }

    /**
     * One-shot read of users/<uid>: it creates the record for a first-time user or refreshes the
     * token of a known one, then detaches itself and starts presence tracking.
     */
    ValueEventListener userListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // getValue returns null when nothing is stored at the node, which is how a first
            // sign-in is detected.
            user = dataSnapshot.getValue(User.class);

            if (user == null) {
                // Uses the fields filled in by authListener, which sets them before addUserListener
                // registers this listener.
                user = createUser(userUid, userName, userEmail, photoUrl);
            } else {
                Crashlytics.log(Log.VERBOSE, "GoogleSignInFragment", "lastSeen: " + DateFormatter.format(user.lastSeen));
                updateToken(user);
            }


            // Removing itself makes this a single read. Without this, later changes to the record,
            // such as the tokenId write in updateToken, would fire this callback again.
            database.child("users").child(userUid).removeEventListener(this);
            firebaseHelper.setupPresence(userUid);

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Signs out of Firebase and revokes the app's Google grant. Unlike signOut, this disconnects
     * the account from the app, so the next sign-in must grant access again.
     */
    private void revokeAccess() {
        // Firebase sign out
        auth.signOut();

        // Google revoke access
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        // Runs once the Google call completes, whatever the status, and shows the
                        // signed-out state.
                        updateUi(null);
                    }
                });
    }

    private void signIn() {
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Ends both sessions but keeps the Google grant, so signing in again does not ask for consent.
     */
    private void signOut() {
        auth.signOut();


        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        updateUi(null);
                    }
                });
    }

    /**
     * Switches between the sign-in button and the sign-out/disconnect group; a null user means
     * signed out. It always hides the progress dialog and asks the activity to refresh its user
     * info.
     */
    private void updateUi(FirebaseUser user) {

        mainActivity.hideProgressDialog();

        if (user != null) {

            statusText.setText(getString(R.string.google_status_fmt, user.getDisplayName()));

            rootView.findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            rootView.findViewById(R.id.sign_out_and_disconnect).setVisibility(View.VISIBLE);
        } else {
            statusText.setText(R.string.signed_out);
            detailText.setText(null);

            rootView.findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sign_out_and_disconnect).setVisibility(View.GONE);

        }

        mainActivity.refreshUserInfo();

    }

    /**
     * Fetches the current instance ID token and writes only the tokenId child through
     * updateChildren, so the record's other fields stay untouched. For example, uid "abc" writes
     * the path "/users/abc/tokenId".
     */
    private void updateToken(User user) {


        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {

                String newToken = instanceIdResult.getToken();
                Crashlytics.log(Log.VERBOSE, "newToken", newToken);


                // Also sets the token on the passed object, so the in-memory user matches what is
                // written.
                user.tokenId = newToken;

                Map<String, Object> userUpdates = new HashMap<>();
                userUpdates.put("/users/" + user.uid + "/tokenId", user.tokenId);
                database.updateChildren(userUpdates);
            }
        });

    }

    /**
     * setValue replaces the whole node at users/<uid>. It is only called after the read found
     * nothing there.
     */
    private User createUser(String userUid, String userName, String userEmail, String photoUrl) {
        User newUser = new User(userUid, userName, userEmail, photoUrl, "");
        database.child("users").child(userUid).setValue(newUser);
        return newUser;
    }


    /**
     * Called by the auto-managed client when it cannot connect to Google Play services.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Crashlytics.log("onConnectionFailed:" + connectionResult);
        Toast.makeText(getActivity(), R.string.google_play_services_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RC_SIGN_IN) {


            GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // On failure or cancellation the screen shows the signed-out state.
            if (result.isSuccess()) {
                account = result.getSignInAccount();
                displayName = account.getDisplayName();
                Crashlytics.log("displayname:" + displayName);
                firebaseAuthWithGoogle(account);
            } else {
                updateUi(null);
            }
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.sign_in_button) {
            signIn();


        } else if (i == R.id.sign_out_button) {
            signOut();


        } else if (i == R.id.disconnect_button) {
            revokeAccess();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log("GoogleSignInFragment");
        rootView = inflater.inflate(R.layout.activity_google, container, false);
        database = FirebaseDatabase.getInstance().getReference();

        statusText = rootView.findViewById(R.id.status);
        detailText = rootView.findViewById(R.id.detail);

        rootView.findViewById(R.id.sign_in_button).setOnClickListener(this);
        rootView.findViewById(R.id.sign_out_button).setOnClickListener(this);
        rootView.findViewById(R.id.disconnect_button).setOnClickListener(this);

        // Set here and used by every later callback, including onResume and updateUi.
        mainActivity = (MainActivity) getActivity();
        mainActivity.fab.hide();

        mainActivity.fab.setOnClickListener(null);

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build GoogleAPIClient with the Google Sign-In API and the above options.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity() /* FragmentActivity */, this)
                    .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }


        auth = FirebaseAuth.getInstance();

        // Fires on every sign-in state change, including once right after registration in onStart.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                String message;
                if (user != null) {
                    // A user without a photo URL restarts MainActivity and finishes this activity,
                    // skipping the rest. This also makes the toString on getPhotoUrl below never
                    // see null.
                    if (user.getPhotoUrl() == null) {
                        Crashlytics.log(Log.VERBOSE, "GoogleSignInFragment", "user.getPhotoUrl()==null");
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        return;
                    }
                    userUid = user.getUid();
                    userName = user.getDisplayName();
                    Crashlytics.log(Log.VERBOSE, "GoogleSignInFragment", "getDisplayName:" + user.getDisplayName());


                    // The name from the Google account wins when it differs from the Firebase
                    // profile name, and the profile is updated to match.
                    if (displayName != null && !displayName.equals(userName)) {
                        userName = displayName;

                        UserProfileChangeRequest.Builder profileUpdates = new UserProfileChangeRequest.Builder();
                        profileUpdates.setDisplayName(displayName);
                        user.updateProfile(profileUpdates.build());
                        firebaseHelper.doNothing(userUid, userName);

                    }
                    userEmail = user.getEmail();
                    photoUrl = user.getPhotoUrl().toString();
                    Crashlytics.log(Log.VERBOSE, "GoogleSignInFragment", "getUser: " + userUid);

                    // Registered only after the fields above are set, because userListener reads
                    // them.
                    firebaseHelper.addUserListener(userListener, userUid);

                    if (popBackOnSignIn)
                        getActivity().getSupportFragmentManager().popBackStack("GoogleSignInFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mainActivity.refreshUserInfo();

                    message = "onAuthStateChanged:signed_in:" + user.getUid();
                } else {
                    // User is signed out

                    message = "onAuthStateChanged:signed_out";
                }
                Crashlytics.log(Log.VERBOSE, "GoogleSignInFragment", message);
                updateUi(user);
            }
        };


        return rootView;
    }

    /**
     * Releases the auto-managed client, so a later instance can build its own on the same
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        googleApiClient.stopAutoManage(getActivity());
        googleApiClient.disconnect();

    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.fab.hide();
        mainActivity.fab.setOnClickListener(null);
        mainActivity.selectBottomNavigationItem(4);
        mainActivity.getSupportActionBar().setTitle("Oturum Aç-Kapat");
        mainActivity.getSupportActionBar().setSubtitle(null);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is active only while the fragment is
        // started.
        auth.addAuthStateListener(authListener);


    }

    @Override
    public void onStop() {
        super.onStop();

        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }
        // userUid is null if no one signed in during this fragment's life, and then no read
        // listener was registered.
        if (userListener != null && userUid != null){
            database.child("users").child(userUid).removeEventListener(userListener);
        }
    }

}
