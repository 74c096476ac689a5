/*
 * Shows up to 50 documents of the Firestore collection "okullar", ordered by "puan" from highest
 * to lowest, in a RecyclerView whose rows show each School's adi. onCreate binds the views and the
 * StateViewModel, then builds the query and only after that the adapter that reads it. onStart
 * either hands off to the sign-in hook or reapplies the view model's current filter and starts the
 * adapter listening, and onStop stops it. The filter bar and clear button reach the filter dialog
 * through onClick. Filter changes only update the two header texts and the view model; the query
 * itself never changes.
 */
package com.sysalio.teog.Fragments.FireStore;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.sysalio.teog.Fragments.FireStore.adapter.RestaurantListAdapter;
import com.sysalio.teog.Fragments.FireStore.adapter.RestaurantViewHolder;
import com.sysalio.teog.Fragments.FireStore.viewmodel.StateViewModel;
import com.sysalio.teog.R;
import com.sysalio.teog.model.School;

public class FSActivity extends AppCompatActivity implements
        View.OnClickListener,
        FilterDialog.FilterListener {

    private static final String TAG = "FSActivity";

    private FirebaseFirestore firestore;
    private Query query;

    private FilterDialog filterDialog;

    private RestaurantListAdapter adapter;
    private StateViewModel viewModel;
    private Toolbar toolbar;
    private TextView currentSearchText;
    private TextView sortByText;
    private RecyclerView restaurantList;
    private ViewGroup emptyView;

    /**
     * Only builds the query. Nothing is fetched until the adapter starts listening, and it must
     * run before setupRecyclerView, which reads the query field.
     */
    private void setupQuery() {
        // Get firestore instance
        firestore = FirebaseFirestore.getInstance();

        // Top 50 schools by score
        query = firestore.collection("okullar")
                .orderBy("puan", Query.Direction.DESCENDING)
                .limit(50L);
    }

    /**
     * Wraps the query in FirestoreRecyclerOptions that map each snapshot to a School, and builds
     * an anonymous adapter subclass that supplies the row binding, row inflation and error
     * handling.
     */
    private void setupRecyclerView() {
        Log.w(TAG, query == null ?
                "No query, not initializing RecyclerView" : "query: " + query.toString());

        // RecyclerView
        FirestoreRecyclerOptions<School> options = new FirestoreRecyclerOptions.Builder<School>()
                .setQuery(query, School.class).build();
        Log.w(TAG, "options: " + options.toString());
        Log.w(TAG, "options: " + options.getSnapshots().size());
        adapter = new RestaurantListAdapter(
                options) {

            // Only the name view is filled, from model.adi; no other School field reaches the row.
            @Override
            public void onBindViewHolder(RestaurantViewHolder holder,
                                         int position,
                                         School model) {
                Log.w(TAG, "model: " + model.adi);
                holder.nameView.setText(model.adi);
            }

            // Passes false for attachToRoot because RecyclerView attaches the row itself.
            @Override
            public RestaurantViewHolder onCreateViewHolder(ViewGroup group, int i) {
                // Inflate the item layout and wrap it in a view holder
                View view = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.item_restaurant, group, false);

                return new RestaurantViewHolder(view);
            }

            // Listener errors are only logged here; nothing is shown to the user.
            @Override
            public void onError(FirebaseFirestoreException e) {
                Log.e(TAG, e.getMessage());
            }


        };




        Log.w(TAG, "adapter: " + adapter.getItemCount());

        // Gives a vertical, single-column list; the layout manager is set before the adapter.
        restaurantList.setLayoutManager(new LinearLayoutManager(this));
        restaurantList.setAdapter(adapter);
    }

    private boolean isSignInRequired() {
        // Sign-in counts as required only when the view model is not busy and FirebaseAuth's getCurrentUser()
        // returns null.
        return !viewModel.isBusy() && FirebaseAuth.getInstance().getCurrentUser() == null;
    }

    private void showNotImplemented() {
        Toast.makeText(this, "TODO: Implement", Toast.LENGTH_SHORT).show();
    }

    private void onSignInRequired() {
        // Sign-in flow is not handled here
    }

    /**
     * Runs on every filter change and from each onStart, so the toast appears each time. The
     * search description is parsed as HTML, while the sort description is set as plain text.
     * Storing the filter in the view model lets onStart reapply it after the activity is
     * recreated.
     */
    @Override
    public void onFilterChanged(SearchFilter filter) {
        showNotImplemented();

        // Update text appearance
        currentSearchText.setText(Html.fromHtml(filter.getSearchDescription(this)));
        sortByText.setText(filter.getSortDescription(this));

        viewModel.setCurrent(filter);
    }

    /**
     * Resets the dialog's own controls first, so they match the default filter applied next.
     */
    public void onClearFilter() {
        filterDialog.resetFilters();
        onFilterChanged(SearchFilter.getDefault());
    }

    public void showFilterDialog() {
        filterDialog.show(getSupportFragmentManager(), "FilterDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // viewModel.setBusy(false) comes before the check because isSignInRequired returns false
        // while the view model is busy.
        if (requestCode == 9001) {
            viewModel.setBusy(false);
            if (resultCode != RESULT_OK && isSignInRequired()) {
                onSignInRequired();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two ids that onCreate registers can reach this switch; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.button_clear_filter:
                onClearFilter();
                break;
            case R.id.filter_bar:
                showFilterDialog();
                break;
        }
    }

    /**
     * The views must be found before setupRecyclerView uses restaurantList. The view model must
     * exist before onStart calls isSignInRequired. filterDialog is created last but before any
     * click can reach showFilterDialog or onClearFilter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firestore_main);

        // View
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        currentSearchText = findViewById(R.id.text_current_search);
        sortByText = findViewById(R.id.text_current_sort_by);
        restaurantList = findViewById(R.id.recycler_restaurants);
        emptyView = findViewById(R.id.view_empty);

        // Click listeners
        findViewById(R.id.filter_bar).setOnClickListener(this);
        findViewById(R.id.button_clear_filter).setOnClickListener(this);

        // State ViewModel
        viewModel = ViewModelProviders.of(this).get(StateViewModel.class);

        // Turns on the Firestore client's debug logging.
        FirebaseFirestore.setLoggingEnabled(true);

        // Firestore
        setupQuery();

        // RecyclerView
        setupRecyclerView();

        // Filter Dialog
        filterDialog = new FilterDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no signed-in user and no busy flag, neither the filter texts nor the listener are
        // set up here.
        if (isSignInRequired()) {
            onSignInRequired();
        } else {
            onFilterChanged(viewModel.getCurrent());

            // Start listening for Firestore updates
            if (adapter != null) {
                adapter.startListening();
            }
        }
    }



    /**
     * Pairs with startListening in onStart, so snapshot updates stop while the activity is not
     * visible.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (adapter != null) {
            adapter.stopListening();
        }
    }

}
