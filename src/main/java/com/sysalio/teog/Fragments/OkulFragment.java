/*
 * Shows one school record's details, its comment thread and its follow, like and share controls,
 * and sends new comments for it. onCreateView inflates the layout and calls bindSchoolView. That
 * method fills the fields and registers two realtime listeners, on the followers node and the
 * photo stamp, and onDestroyView removes them. onActivityCreated wires the comment panel and the
 * host's floating button, then attaches a FirebaseUI adapter on comments-school/<id> that flips
 * the MultiStateView between empty and content. The school field is shared by every step, and each
 * of them skips its work when school is null.
 */
package com.sysalio.teog.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.kennyc.view.MultiStateView;
import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.adapters.CommentAdapter;
import com.sysalio.teog.model.Comment;
import com.sysalio.teog.model.SchoolRecord;
import com.sysalio.teog.model.UserActivity;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.FirebaseHelper;
import com.sysalio.teog.utils.GlideUtils;

import java.io.IOException;

public class OkulFragment extends Fragment implements MultiStateView.StateListener {
    MainActivity mainActivity;
    private RecyclerView commentList;
    FrameLayout commentLayout;
    TextView userNameText;

    /**
     * Set only by the one-argument constructor. Every step that needs it checks it for null first,
     * so a fragment recreated by the framework shows no school data.
     */
    SchoolRecord school;
    /**
     * Latest follower and like data from the followers-school listener. The like button reads it
     * to choose between like and unlike, and it stays null until the first snapshot arrives.
     */
    UserActivity socialStats;
    ImageView userImage;
    EditText commentInput;
    ImageButton sendButton;
    ImageButton closeButton;
    /**
     * Stays null if DatabaseHelper's constructor throws in onCreateView. It maps the record's
     * province and district names to codes for outgoing comments.
     */
    DatabaseHelper locationCodes;
    private LinearLayoutManager layoutManager;
    MultiStateView stateView;
    DatabaseReference followersReference;
    /**
     * Kept so onDestroyView can unregister the same listener objects that bindSchoolView
     * registered.
     */
    ValueEventListener followersListener, stampListener;

    /**
     * The framework recreates fragments through this constructor, so after recreation school is
     * null.
     */
    public OkulFragment() {
    }

    /**
     * Used when the caller has a record in hand. This is the only way school gets a value, so the
     * fragment's content depends on this constructor being used.
     */
    public OkulFragment(SchoolRecord school) {
        this.school = school;
    }

    private String getCurrentUserId() {
        // Returns an empty string when nobody is signed in. Callers test for that with
        // TextUtils.isEmpty, and the follows and likes lookups then use "" as their key.
        return FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : "";
    }

    /**
     * Shows a sign-in prompt with the given message. The cancel button only dismisses it, and the
     * positive button's behaviour is attached once the dialog is showing.
     */
    private void showLoginDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Oturum Aç");
        builder.setMessage(message);
        builder.setPositiveButton("Oturum Aç", null);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();

        // The positive button opens the sign-in screen instead of just closing the dialog
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns the button only after the dialog is shown, which is why this
                // runs in onShow. Replacing the click listener also stops the button's default
                // dismiss, so the dismiss is done by hand below.
                Button button = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Swaps the sign-in screen into the main container and adds it to the back
                        // stack, so pressing back returns to this school screen.
                        GoogleSignInFragment login = new GoogleSignInFragment(true);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.My_Container_1_ID, login);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack("GoogleSignInFragment");
                        transaction.commit();
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Sends the school's toString text, then a newline, then data through an ACTION_SEND intent.
     * The subject is set to title.
     */
    private void shareText(String data, String title) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, school.toString() + "\n" + data);
        startActivity(sharingIntent);
    }

    /**
     * Asks Firebase Dynamic Links for a short link that wraps the given deep link. The link
     * carries the title as its social preview text, forces redirect, sets a minimum Android
     * version of 26 with a store fallback, and tags its source for analytics.
     */
    private void createShortLink(final Uri link, String schoolId, final String title) {
        String domainPrefix = getString(R.string.app_code) + ".app.goo.gl";
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(link)
                .setDynamicLinkDomain(domainPrefix)
                .setNavigationInfoParameters(new com.google.firebase.dynamiclinks.DynamicLink.NavigationInfoParameters.Builder().setForcedRedirectEnabled(true).build())
                .setSocialMetaTagParameters(new com.google.firebase.dynamiclinks.DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(title)
                        .setDescription(title)
                        .build())
                .setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(26)
                        .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.sysalio.teog"))
                        .build())
                .setGoogleAnalyticsParameters(new com.google.firebase.dynamiclinks.DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("AndroidApp")
                        .build())
                .buildShortDynamicLink(com.google.firebase.dynamiclinks.ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {
                    // Runs on the activity-scoped listener. On success it logs the long, short and
                    // preview links and shares the short one; on failure it shows a toast that
                    // includes the exception.
                    @Override
                    public void onComplete(Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();
                            Log.d("OkulFragment", link.toString());
                            Log.d("OkulFragment", shortLink.toString());
                            Log.d("OkulFragment", previewLink.toString());
                            shareText(shortLink.toString(), title);
                        } else {
                            Toast.makeText(getActivity(), "Error building short link" + task.getException(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Crashlytics.log("OkulFragment");
        View view = inflater.inflate(R.layout.okul2fragment, container, false);
        // A failure here is only printed, so the view still loads and locationCodes stays null.
        try {
            locationCodes = new DatabaseHelper(getActivity());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        stateView = view.findViewById(R.id.multiStateView);
        stateView.setStateListener(this);
        View emptyView = stateView.getView(MultiStateView.VIEW_STATE_EMPTY);
        // The empty-state add button does the same thing as the floating button. Signed-out users
        // get the login prompt, and signed-in users toggle the comment panel and hide the button.
        // mainActivity is set in onActivityCreated, which runs before any click can happen.
        emptyView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    showLoginDialog("Okullara yorum yapabilmek için önce oturum açmalısınız.");
                } else {
                    commentLayout.setVisibility(commentLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    mainActivity.fab.hide();
                }

            }
        });
        View errorView = stateView.getView(MultiStateView.VIEW_STATE_ERROR);
        errorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The list is looked up inside the MultiStateView's content view, not in the root view.
        commentList = stateView.findViewById(R.id.messages_list);
        commentLayout = view.findViewById(R.id.commentlayout);
        userNameText = view.findViewById(R.id.txtUserName);
        sendButton = view.findViewById(R.id.btnSend);
        closeButton = view.findViewById(R.id.btnClose);
        commentInput = view.findViewById(R.id.edtComment);
        userImage = view.findViewById(R.id.imgUser);
        // The panel starts hidden and opens only through the floating button or the empty-state
        // button.
        commentLayout.setVisibility(View.GONE);
        commentList.setHasFixedSize(true);
        commentList.setNestedScrollingEnabled(false);

        if (school != null)
            bindSchoolView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reverseLayout places adapter position 0 at the bottom of the vertical list, and
        // stackFromEnd is combined with it.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // The cast assumes the host is MainActivity and throws ClassCastException otherwise. The
        // fab field and the action bar below depend on it.
        mainActivity = ((MainActivity) getActivity());
        commentList.setLayoutManager(layoutManager);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //read the inputs and update to the firebase
                if (commentInput.getText().toString().length() < 1) {
                    commentInput.setError("Yorum yazmadınız.");
                } else if (FirebaseAuth.getInstance().getCurrentUser() != null && school != null) {
                    userNameText.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

                    // Builds the comment from the signed-in user's profile and the school record.
                    // photoUrl stays null when the account has no photo.
                    Comment chat = new Comment();
                    chat.comment = commentInput.getText().toString();

                    chat.photoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null ? FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString() : null;
                    chat.username = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
                    chat.useruid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    chat.okulid = school.getId() + "";
                    chat.okuladi = school.getSifresiz() + "";
                    // Province and district names are turned into codes through locationCodes, so
                    // that helper must have loaded.
                    chat.ilkodu = locationCodes.getProvinceCode(school.getIl());
                    chat.ilcekodu = locationCodes.getDistrictCode(school.getIl(), school.getIlce()) + "";
                    FirebaseHelper helper = new FirebaseHelper();
                    // Hands the comment to FirebaseHelper under the school id, then closes the
                    // panel, clears the input and brings back the floating button.
                    helper.addComment(school.getId() + "", chat);

                    commentLayout.setVisibility(View.GONE);
                    commentInput.setText("");
                    mainActivity.fab.show();
                }
            }
        });
        // Closing just hides the panel and shows the button; whatever text was typed stays in the
        // input.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentLayout.setVisibility(View.GONE);
                mainActivity.fab.show();
            }
        });

        mainActivity.fab.show();
        // onResume runs after this and sets its own listener on the same button, which replaces
        // this one.
        mainActivity.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crashlytics.log(Log.VERBOSE, "FirebaseAuth.getInstance().getCurrentUser()", FirebaseAuth.getInstance().getCurrentUser() + "");
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    showLoginDialog("Okullara yorum yapabilmek için önce oturum açmalısınız.");
                } else {
                    commentLayout.setVisibility(commentLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    mainActivity.fab.hide();
                }
            }
        });
        Crashlytics.log("OkulFragment");
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Without a school there is no query to run, so no adapter is attached and the state view
        // keeps its initial state.
        if (school == null) return;
        DatabaseReference postQuery = databaseReference.child("comments-school/" + school.getId());
        Crashlytics.log(1, "postQuery", postQuery.toString());
        // Passing this fragment as lifecycle owner lets FirebaseUI start listening on start and
        // stop on stop, so the adapter needs no manual start or stop calls.
        FirebaseRecyclerOptions<Comment> options = new FirebaseRecyclerOptions.Builder<Comment>()
                .setQuery(postQuery, Comment.class)
                .setLifecycleOwner(this)
                .build();
        // The current user id is read once, at the moment the adapter is created.
        final CommentAdapter adapter = new CommentAdapter(getActivity(), options, getCurrentUserId(), false) {

            @Override
            public void onDataChanged() {
                // Show/hide content if the query returns empty.
                if (getItemCount() == 0) {
                    stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                }
            }
        };
        commentList.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bindSchoolView adds both listeners again when the view is made anew.
        if (school != null) {
            followersReference.removeEventListener(followersListener);
            FirebaseDatabase.getInstance().getReference().child("photoStamp-school").child(school.getId() + "").removeEventListener(stampListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        mainActivity.fab.show();
        mainActivity.fab.setImageDrawable(getResources().getDrawable(R.drawable.v_edit));
        mainActivity.getSupportActionBar().setTitle(getString(R.string.app_name));
        mainActivity.getSupportActionBar().setSubtitle(null);
        mainActivity.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crashlytics.log(Log.VERBOSE, "FirebaseAuth.getInstance().getCurrentUser()", FirebaseAuth.getInstance().getCurrentUser() + "");
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    showLoginDialog("Okullara yorum yapabilmek için önce oturum açmalısınız.");
                } else {
                    // Opening the panel also fills in the user's display name and loads the photo
                    // with Glide. Glide shows placeholder and error drawables when the URL is null
                    // or fails to load.
                    if (commentLayout.getVisibility() == View.GONE) {
                        commentLayout.setVisibility(View.VISIBLE);
                        userNameText.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                        Glide.with(getActivity()).load(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()).placeholder(R.drawable.v_vesika).error(R.drawable.v_vesikahata).into(userImage);
                        mainActivity.fab.hide();
                    } else {
                        commentLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onStateChanged(int viewState) {

    }

    // Resolves the filled or empty like icon by drawable name
    public int getLikeIconId(boolean liked) {
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(liked ? "v_begen" : "v_begenme", "drawable", getActivity().getPackageName());
    }

    /**
     * Requires school to be non-null. It fills every text field from the record, registers the
     * photo-stamp and followers listeners in fields for later removal, and wires the follow
     * switch, like icon and share icon.
     */
    public void bindSchoolView(View view) {
        final TextView followText = view.findViewById(R.id.txtTakip);
        final TextView likeText = view.findViewById(R.id.txtBegen);
        final Switch followSwitch = view.findViewById(R.id.switchTakip);
        final ImageView likeIcon = view.findViewById(R.id.imgBegen);
        final ImageView shareIcon = view.findViewById(R.id.imgShare);
        TextView okulno = view.findViewById(R.id.txtokulno);
        TextView ad = view.findViewById(R.id.txtad);
        TextView txtsube = view.findViewById(R.id.txtsube);
        TextView txttarih = view.findViewById(R.id.txttarih);
        TextView txtyuzde = view.findViewById(R.id.txtyuzde);
        TextView txtkon = view.findViewById(R.id.txtkon);
        TextView txtsure = view.findViewById(R.id.txtsure);
        TextView txtpans = view.findViewById(R.id.txtpans);
        TextView txtcins = view.findViewById(R.id.txtcins);
        TextView txtbos = view.findViewById(R.id.txtbos);
        TextView txtpuan = view.findViewById(R.id.txtpuan);
        TextView txtpuan1 = view.findViewById(R.id.txtpuan1);
        TextView txtbos1 = view.findViewById(R.id.txtbos1);
        TextView txtpuan2 = view.findViewById(R.id.txtpuan2);
        TextView txtbos2 = view.findViewById(R.id.txtbos2);
        ImageView durum = view.findViewById(R.id.durum);

        final ImageView schoolImage = view.findViewById(R.id.image);

        final SchoolRecord record = school;
        final String ilname = record.getIl();
        final String ilcename = record.getIlce();
        // The score is shown with a trailing asterisk; for example, a score of 450 appears as
        // 450*.
        final String scoreLabel = record.getPuan() + "*";
        final String sifresiz = record.getSifresiz();
        okulno.setText(scoreLabel);
        txtyuzde.setText(record.getDilim());

        String place = "";
        // place ends with a slash, so the field or table name is appended straight after it, as in
        // il/ilce/field.
        place += ilname + "/" + ilcename + "/";

        ad.setText(sifresiz);
        // getAlan is used only when it has at least two characters. A one-character value such as
        // "A", or an empty one, falls back to getTabloadi.
        txtsube.setText(place + (!TextUtils.isEmpty(record.getAlan()) && record.getAlan().length() > 1 ? record.getAlan() : record.getTabloadi()));
        txttarih.setText(record.getDil());
        txtkon.setText("Kontenjan: " + record.getKontenjan());
        txtcins.setText(record.getCins());
        txtsure.setText(record.getSure());
        txtpans.setText(record.getPansiyon());
        txtbos.setText("Boş: " + record.getBos());

        txtbos1.setText("Boş: " + record.getBos1());
        txtpuan.setText(record.getPuan());
        txtpuan1.setText(record.getPuan1());

        txtbos2.setText("Boş: " + record.getBos2());
        txtpuan2.setText(record.getPuan2());
        durum.setImageResource(record.getDurumResId());


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack up to and including the entry named "OkulFragment".
                getActivity().getSupportFragmentManager().popBackStack("OkulFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
        FirebaseHelper helper = new FirebaseHelper();
        // The listener is assigned to stampListener inside the call, so onDestroyView can remove
        // the same object.
        helper.addPhotoStampListener(record.getId() + "", stampListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Snapshots can arrive after the fragment is detached, and getString and
                // getActivity need it attached.
                if (!isAdded()) return;
                // The stamp becomes part of Glide's cache key. When the stored value changes, for
                // example from 5 to 7, the key changes and the image is fetched again instead of
                // being served from disk. A missing stamp is treated as 0.
                Long stamp = (Long) snapshot.getValue();
                StorageReference reference = FirebaseStorage.getInstance().getReferenceFromUrl(getString(R.string.gslink)).child("okullar").child("okul_" + record.getId() + ".jpg");
                GlideUtils.withActivity(getActivity())
                        .load(reference)
                        .error(R.drawable.okul)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .signature(new com.bumptech.glide.signature.ObjectKey(stamp == null ? 0 : stamp))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                        .into(schoolImage);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Path followers-school/<id>. It is kept in a field because onDestroyView removes the
        // listener from this same reference.
        followersReference = FirebaseDatabase.getInstance().getReference().child("followers-school")
                .child(school.getId() + "");
        // addValueEventListener returns the listener it was given, which is how followersListener
        // gets its value.
        followersListener = followersReference
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!isAdded())
                            return;
                        // A missing node becomes an empty UserActivity, so the switch is off, the
                        // icon shows not liked and the count text is blank.
                        socialStats = dataSnapshot.getValue(UserActivity.class);
                        if (socialStats == null) {
                            socialStats = new UserActivity();
                        }
                        // The user follows when the follows map has an entry for their id, and
                        // likes when the likes map has one.
                        followSwitch.setChecked(socialStats.follows != null && socialStats.follows.get(getCurrentUserId()) != null);
                        likeIcon.setImageResource(getLikeIconId(socialStats.likes != null && socialStats.likes.get(getCurrentUserId()) != null));
                        // Shows the number of entries in the likes map, so three likers show "3".
                        // A missing map shows nothing.
                        likeText.setText(socialStats.likes != null ? socialStats.likes.size() + "" : "");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        followSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Following needs a signed-in user. A signed-out attempt to switch on shows the
                // prompt and turns the switch back off.
                if (TextUtils.isEmpty(getCurrentUserId()) && isChecked) {
                    showLoginDialog("Okullara yorum yapılan yorumları takip edebilmek için önce oturum açmalısınız.");
                    compoundButton.setChecked(false);
                    return;
                }

                if (isChecked) {
                    new FirebaseHelper().followSchool(school.getId() + "", getCurrentUserId());
                } else {
                    new FirebaseHelper().unfollowSchool(school.getId() + "", getCurrentUserId());
                }
            }
        });
        // Tapping the label flips the switch, which goes through the same change listener as a
        // direct toggle.
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followSwitch.setChecked(!followSwitch.isChecked());
            }
        });
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking is refused with a prompt when nobody is signed in.
                if (TextUtils.isEmpty(getCurrentUserId())) {
                    showLoginDialog("Okulları beğenebilmek için önce oturum açmalısınız.");
                    return;
                }

                // Decides from the last snapshot. Before any snapshot arrives, or when the user's
                // id is not in likes, it likes; otherwise it unlikes.
                if (socialStats == null || socialStats.likes == null || socialStats.likes.get(getCurrentUserId()) == null) {
                    new FirebaseHelper().likeSchool(school.getId() + "", getCurrentUserId());
                } else {
                    new FirebaseHelper().unlikeSchool(school.getId() + "", getCurrentUserId());
                }
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a deep link with the school id as the okulid parameter and shares it
                // through createShortLink, using sifresiz as the title.
                Uri deepLink = Uri.parse("https://share.example/?okulid=" + record.getId());
                createShortLink(deepLink, school.getId() + "", sifresiz);
            }
        });

    }
}
