/*
 * Lists the comments stored under "comments", ordered by timestamp, and lets the signed-in user
 * post a new one through a panel with an input field. onCreateView inflates the layout, finds the
 * views and opens the DatabaseHelper used for province and district codes. onActivityCreated then
 * wires the buttons and the adapter, so it depends on those views already existing. The FirebaseUI
 * adapter follows the fragment's lifecycle and switches the MultiStateView between its empty and
 * content states. school must be set before a comment is sent, because the send handler reads it.
 */
package com.sysalio.teog.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.kennyc.view.MultiStateView;
import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.adapters.CommentAdapter;
import com.sysalio.teog.model.Comment;
import com.sysalio.teog.model.SchoolRecord;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.FirebaseHelper;

import java.io.IOException;

public class Yorumlar extends Fragment implements MultiStateView.StateListener {
    MainActivity mainActivity;
    private LinearLayoutManager layoutManager;
    private RecyclerView commentList;
    ImageButton sendButton, closeButton;
    EditText commentInput;
    TextView userNameText;
    ImageView userImage;
    FrameLayout commentLayout;
    SchoolRecord school;
    DatabaseHelper cityCodes;
    MultiStateView multiStateView;

    /**
     * Returns an empty string when nobody is signed in; the result is passed to CommentAdapter.
     */
    private String getCurrentUserId() {
        @Nullable FirebaseUser currentUser =
                FirebaseAuth.getInstance().getCurrentUser();
        return (currentUser != null) ? currentUser.getUid() : "";
    }

    @Override
    public void onStateChanged(int viewState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout, items in ascending timestamp order are drawn from the bottom up, so
        // the highest timestamp appears at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        mainActivity = (MainActivity) getActivity();
        commentList.setLayoutManager(layoutManager);

        // The send button starts hidden; the panel that contains it is hidden in onCreateView.
        sendButton.setVisibility(View.GONE);
        sendButton.setOnClickListener(new ImageButton.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty input is rejected; a single space passes this check.
                if (commentInput.getText().toString().length() < 1) {
                    commentInput.setError("Yorum yazmadınız.");
                } else {
                    @Nullable FirebaseUser currentUser =
                            FirebaseAuth.getInstance().getCurrentUser();
                    // Nothing is posted when no user is signed in, and the panel stays open.
                    if (currentUser != null) {
                        userNameText.setText(currentUser.getDisplayName());
                        Comment comment = new Comment();
                        comment.comment = commentInput.getText().toString();
                        comment.photoUrl = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null ? FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString() : null;
                        comment.username = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
                        comment.useruid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // Concatenating with an empty string turns the school values into strings.
                        comment.okulid = ""+school.getId();
                        comment.okuladi = ""+school.getSifresiz();
                        // The province code comes from the province alone; the district code needs
                        // both the province and the district.
                        comment.ilkodu = cityCodes.getProvinceCode(school.getIl());
                        comment.ilcekodu = ""+cityCodes.getDistrictCode(school.getIl(),school.getIlce());
                        FirebaseHelper firebaseHelper = new FirebaseHelper();

                        // The comment is stored under the school id as a string key.
                        firebaseHelper.addComment("" + school.getId(), comment);
                        // After posting, the panel is closed, the input is cleared and the
                        // floating button shown again.
                        commentLayout.setVisibility(View.GONE);
                        commentInput.setText("");
                        mainActivity.fab.show();

                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentLayout.setVisibility(View.GONE);
                mainActivity.fab.show();
            }
        });
        mainActivity.fab.hide();
        Crashlytics.log("OkulFragment");
        // For recovering data
        Query postQuery = FirebaseDatabase.getInstance().getReference().child("comments").orderByChild("timestamp");
        Crashlytics.log(1, "postQuery", postQuery.toString());

        // Setup options for adapters
        FirebaseRecyclerOptions<Comment> options = new FirebaseRecyclerOptions.Builder<Comment>()
                .setQuery(postQuery, Comment.class)
                .setLifecycleOwner(this)
                .build();

        CommentAdapter commentAdapter = new CommentAdapter(getActivity(), options, getCurrentUserId(), true) {
            @Override
            public void onDataChanged() {
                // The empty view (its add button is hidden in onCreateView) when the list is
                // empty, the content otherwise.
                multiStateView.setViewState(getItemCount() == 0 ?
                        MultiStateView.VIEW_STATE_EMPTY : MultiStateView.VIEW_STATE_CONTENT);
            }
        };
        commentList.setAdapter(commentAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Crashlytics.log("OkulFragment");
        final View view = inflater.inflate(R.layout.yorumlar, container, false);
        try {
            cityCodes = new DatabaseHelper(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        multiStateView = view.findViewById(R.id.multiStateView);
        multiStateView.setStateListener(this);
        // Hides the add button of the view used here for an empty list.
        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.add).setVisibility(View.GONE);
        View retry = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        commentList = multiStateView.findViewById(R.id.messages_list);
        commentLayout = view.findViewById(R.id.commentlayout);
        userNameText = view.findViewById(R.id.txtUserName);
        sendButton = view.findViewById(R.id.btnSend);
        closeButton = view.findViewById(R.id.btnClose);

        commentInput = view.findViewById(R.id.edtComment);
        userImage = view.findViewById(R.id.imgUser);
        commentLayout.setVisibility(View.GONE);
        // Tells the RecyclerView that content changes do not change its own size.
        commentList.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.fab.hide();
        mainActivity.getSupportActionBar().setTitle(getString(R.string.app_name));
        mainActivity.getSupportActionBar().setSubtitle(null);

    }
}
