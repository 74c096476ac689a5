/*
 * Shows schools in a RecyclerView in one of three modes: mode 0 runs a filtered search from
 * province, districts, types, score and the centralized flag; mode 1 lists favourites; mode 2
 * lists the preferred schools for the "tc" value held in shared preferences. Tapping a row opens a
 * detail fragment, while a long press starts a contextual action mode whose callback runs bulk
 * actions on the selected rows through the adapter and DatabaseHelper. FilterFragment calls back
 * into the filter methods here, and each one that sees a change queries again, installs a new
 * adapter and saves the value. onCreateView must run before anything else, because it creates the
 * database helper, preferences and editor that every other method uses, and onResume reloads the
 * list for the current mode each time the fragment is shown.
 */
package com.sysalio.teog.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.model.SchoolRecord;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.SchoolAdapter;

import java.io.IOException;
import java.util.Arrays;

/**
 * <p>Display lists of {@link com.sysalio.teog.model.SchoolRecord} based on given
 * mode.</p>
 */
public class SchoolListFragment extends Fragment implements
        SchoolAdapter.SchoolViewHolder.SchoolClickListener, FilterFragment.FilterListener {
    private static final String TAG = SchoolListFragment.class.getSimpleName();
    /**
     * Picks the data source: 0 is the filtered search, 1 favourites, 2 the preferred list; every
     * branch below tests it against these three values.
     */
    int mode;
    // state of arguments
    String selectedProvince;
    /**
     * Districts of selectedProvince; saved and restored under a key built from the province, so
     * they are only meaningful together with it.
     */
    String selectedDistricts[];
    boolean centralized = true;
    boolean showPictures = true;
    String[] selectedTypes;
    /**
     * Threshold passed to searchSchoolsByFilters as a decimal string; onCreateView does not set
     * it, so it stays 0 until onResume reads "puan" with default 500.
     */
    int score;
    /**
     * Key for getPreferredSchools in mode 2, read from preference "tc" with "0" as the default
     * whenever the list is rebuilt.
     */
    String selectedTc;
    //ui
    RecyclerView recyclerView;
    MainActivity mainActivity;
    SchoolAdapter adapter;
    // rw database and shared preferences
    DatabaseHelper database;
    SharedPreferences preferences;
    /**
     * Created once in onCreateView from the preferences of that moment; the filter callbacks write
     * through it with apply().
     */
    SharedPreferences.Editor editor;
    /**
     * Row source that setupRecyclerView uses for modes 0 and 2; only the two-argument constructor
     * sets it.
     */
    Cursor cursor;
    /**
     * Non-null exactly while a selection session is open; onItemClick and onItemLongClick use this
     * to tell selecting apart from opening a row.
     */
    public ActionMode actionMode;

    public SchoolListFragment() {
    }

    /**
     * Takes an already opened cursor for the first list and the mode that decides how later
     * reloads query.
     */
    public SchoolListFragment(Cursor cursor, int mode) {
        this.cursor = cursor;
        this.mode = mode;
    }

    /**
     * Runs the bulk actions on the adapter's current selection; every handled item finishes the
     * mode, which clears the selection through onDestroyActionMode.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.okullar_menu, menu);
            // Items are hidden by their position in the inflated menu rather than by id, so
            // reordering the menu resource changes which action each mode loses.
            if (SchoolListFragment.this.mode == 0) menu.getItem(0).setVisible(false);
            if (SchoolListFragment.this.mode == 1) menu.getItem(1).setVisible(false);
            if (SchoolListFragment.this.mode == 2) menu.getItem(3).setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so the visibility set
            // in onCreateActionMode stays as it is.
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            String[] sonOkulVerileri;
            StringBuffer sb;
            switch (item.getItemId()) {
                case R.id.incele:
                    // The search URL is passed on in every case; a school record goes with it only
                    // when the signed-in user's uid equals the R.string.admin resource, otherwise
                    // EOkulFragment gets null.
                    String url = adapter.getSearchUrl();
                    Crashlytics.log("R.id.incele");
                    SchoolRecord record = null;
                    if (FirebaseAuth.getInstance().getCurrentUser() != null
                            && FirebaseAuth.getInstance().getCurrentUser().getUid().equals(getString(R.string.admin))) {
                        record = adapter.getFirstItem();
                    }
                    EOkulFragment dokulFragment = new EOkulFragment(record, url);
                    // The mode is finished before the transaction, so the selection is cleared
                    // while this fragment is still the one shown.
                    mode.finish();
                    FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction2.replace(R.id.My_Container_1_ID, dokulFragment);
                    transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction2.addToBackStack(null);
                    transaction2.commit();
                    return true;

                case R.id.begen:
                    Crashlytics.log("R.id.begen");
                    // The database is written first and the adapter's rows are then marked with
                    // the same positions, so the rows on screen match the stored favourites
                    // without a new query.
                    database.markFavorites(adapter.getIds(adapter.getSelectedItems()));
                    adapter.markFavorites(adapter.getSelectedItems());
                    adapter.notifyDataSetChanged();
                    mode.finish();
                    activity.getSupportActionBar().show();
                    return true;

                case R.id.kaldir:
                    Crashlytics.log("R.id.kaldir");
                    System.out.println("idler:" + adapter.getIds(adapter.getSelectedItems())[0]);
                    //from favorite?
                    if (SchoolListFragment.this.mode == 1) {
                        database.unmarkFavorites(adapter.getIds(adapter.getSelectedItems()));
                    }
                    //from preferred school list?
                    if (SchoolListFragment.this.mode == 2) {
                        database.deleteListings(selectedTc, adapter.getIds(adapter.getSelectedItems()));
                    }
                    // Passing 0 as the score makes updateList fall back to the score field in mode
                    // 0, e.g. score 450 runs the search with "450"; modes 1 and 2 ignore the score
                    // and query again.
                    updateList(0, selectedProvince, centralized, database);
                    mode.finish();
                    activity.getSupportActionBar().show();
                    return true;

                case R.id.paylas:
                    Crashlytics.log("R.id.paylas");
                    sonOkulVerileri = adapter.getItemStrings(adapter.getSelectedItems());
                    // Joins the selected rows one per line, each followed by a newline: rows "A"
                    // and "B" give "A\nB\n" as the shared text.
                    sb = new StringBuffer("");
                    for (String sonOkulVeri : sonOkulVerileri) {
                        sb.append(sonOkulVeri);
                        sb.append("\n");
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "TEOG 2018");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    sendIntent.setType("text/plain");
                    // The mode is ended and the action bar restored before the chooser starts, so
                    // on return the list shows no selection.
                    mode.finish();
                    activity.getSupportActionBar().show();
                    startActivity(Intent.createChooser(sendIntent, "Paylaş"));
                    return true;
                case R.id.ekle:
                    Crashlytics.log("R.id.ekle");
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setTitle("Tercih Listesine ekle");
                    builder1.setMessage("Bir öğrenci seçiniz");


                    LinearLayout alertDialogLayout = new LinearLayout(getActivity());
                    alertDialogLayout.setOrientation(LinearLayout.VERTICAL);

                    final Spinner spinner = new Spinner(getActivity());

                    // Each student's "adi" value is added in cursor order, which makes spinner
                    // position n the same as cursor row n; the positive button relies on that
                    // match.
                    final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // This cursor stays open while the dialog is shown and is closed when it goes;
                    // the positive button reads the chosen row's "tc" from it.
                    final Cursor cursor = database.getAllStudents();
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // one spinner entry per student name
                        do {
                            String isim = cursor.getString(cursor.getColumnIndex("adi"));
                            spinnerAdapter.add(isim);
                        } while (cursor.moveToNext());
                    }

                    spinner.setAdapter(spinnerAdapter);

                    alertDialogLayout.addView(spinner);
                    builder1.setView(alertDialogLayout);

                    builder1.setPositiveButton(
                            "Ekle",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // ArrayAdapter uses positions as item ids, so the selected id
                                    // is the cursor row to move to; if no row exists at that
                                    // position nothing is added.
                                    if (cursor == null || !cursor.moveToPosition((int) spinner.getSelectedItemId())) return;
                                    String tc = cursor.getString(cursor.getColumnIndex("tc"));
                                    System.out.println("tc:" + tc);
                                    System.out.println("idler:" + adapter.getIds(adapter.getSelectedItems())[0]);
                                    // Adds every selected school id under the chosen student's
                                    // "tc"; the selection survives while the dialog is open
                                    // because this case does not finish the action mode.
                                    database.addListings(tc, adapter.getIds(adapter.getSelectedItems()));
                                }
                            });

                    builder1.setNeutralButton(
                            "İptal",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // cancel() also dismisses the dialog, so the dismiss listener
                                    // below closes the student cursor on this path as well.
                                    dialog.cancel();
                                }
                            });

                    builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            if (cursor != null) cursor.close();
                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                    return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs for every way the mode ends, including the count reaching zero in
            // toggleItemSelection; clearing actionMode lets the next long press start a new
            // session.
            adapter.clearSelection();
            actionMode = null;
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    private ActionModeCallback actionModeCallback = new ActionModeCallback();

    /**
     * The favourites cursor is opened in every mode and closed straight away unless mode is 1; in
     * modes 0 and 2 the cursor from the constructor is shown.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        Cursor favSchoolsCursor = database.getFavoriteSchools();
        if (mode == 1) {
            adapter = new SchoolAdapter(getActivity(), this, favSchoolsCursor, showPictures);
        }
        else {
            favSchoolsCursor.close();
            adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Requires actionMode to be non-null; both callers make sure of this. Deselecting the last row
     * ends the mode, otherwise the title shows the count, e.g. "3".
     */
    private void toggleItemSelection(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        } else {
            actionMode.setTitle(String.valueOf(count));
            // Asks the framework to prepare the action menu again after the selection count
            // changed.
            actionMode.invalidate();
        }
    }


    @Override
    public void onItemClick(int position) {
        Crashlytics.log("ListFragment.onItemClicked(): " + position);
        // While selecting, a tap toggles the row instead of opening it.
        if (actionMode != null) {
            toggleItemSelection(position);
        } else {
            OkulFragment dokulFragment = new OkulFragment(adapter.getItem(position));
            FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
            transaction2.replace(R.id.My_Container_1_ID, dokulFragment);
            transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction2.addToBackStack("OkulFragment");
            // Allows committing after the activity has saved its state, in which case the
            // transaction may be lost instead of raising an exception.
            transaction2.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        if (actionMode == null) {
            // Starts the mode only once; later long presses only toggle rows in the open session.
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        toggleItemSelection(position);
        return true;
    }

    @Override
    public void onPhotoToggled(final boolean isActivated) {
        Log.w(TAG, "onResultResim: " + isActivated);
        // Returns when the photo setting did not change, so the list is not queried again without
        // need; the same early return guards the other filter callbacks.
        if (isActivated == showPictures) return;
        showPictures = isActivated;
        // The filtered search runs here whatever the mode, with the stored filters and the score
        // as a string.
        Cursor cursor = database.searchSchoolsByFilters(selectedProvince, selectedDistricts, selectedTypes, "" + score, centralized);
        adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        recyclerView.setAdapter(adapter);
        editor.putBoolean("resimGoster", showPictures);
        editor.apply();
    }

    @Override
    public void onLocationChanged(final String province, final String[] districts) {
        Log.w(TAG, "onResultIlce: " + province + " " + districts.length + " puan:" + score + "Arrays.equals(ilce, ilceler):" + Arrays.equals(districts, selectedDistricts));
        // selectedProvince is non-null once onCreateView has run, defaulting to "0".
        if (this.selectedProvince.equals(province) && Arrays.equals(districts, this.selectedDistricts))
            return;
        this.selectedProvince = province;
        this.selectedDistricts = districts;
        // Queries with the new province and districts but the current types, score and centralized
        // flag.
        Cursor cursor = database.searchSchoolsByFilters(province, districts, selectedTypes, "" + score, centralized);
        adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        recyclerView.setAdapter(adapter);
        editor.putString("ensonil", selectedProvince);
        editor.apply();
        // District lists are stored per province, e.g. province "X" under "ilcelerX"; onResume
        // reads the same key, so both must keep this form.
        database.setStringArrayPref("ilceler" + selectedProvince, selectedDistricts);
    }

    @Override
    public void onSchoolTypesChanged(final String[] sonturler) {
        // The log labels are fixed text; only the length and the array comparison come from the
        // new types.
        Log.w(TAG, "onResultTur:  " + sonturler.length + " puan:" + score + "Arrays.equals(ilce, ilceler):" + Arrays.equals(sonturler, selectedTypes));
        if (Arrays.equals(sonturler, selectedTypes)) return;
        selectedTypes = sonturler;
        Cursor cursor = database.searchSchoolsByFilters(selectedProvince, selectedDistricts, sonturler, "" + score, centralized);
        adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        recyclerView.setAdapter(adapter);
        // Saved through DatabaseHelper, not the editor; onResume reads the types back from the
        // same "sonturler" key.
        database.setStringArrayPref("sonturler", selectedTypes);
    }

    @Override
    public void onThresholdChanged(int puan) {
        Log.w(TAG, "onResultPuan: " + puan);
        // Same score means no new query; a new score is used here and saved as "puan" for
        // onResume.
        if (puan == score) return;
        score = puan;
        Cursor cursor = database.searchSchoolsByFilters(selectedProvince, selectedDistricts, selectedTypes, "" + score, centralized);
        adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        recyclerView.setAdapter(adapter);
        editor.putInt("puan", score);
        editor.apply();
    }

    /**
     * Rebuilds the adapter for the current mode. The province and centralized parameters are used
     * only in mode 0, where a score of 0 means the stored score. Mode 2 reads "tc" again, so a
     * student chosen elsewhere is picked up.
     */
    public void updateList(int puan, String ensonil, boolean merkezi, DatabaseHelper database) {
        Crashlytics.log("ListFragment.updateList()");
        Crashlytics.log("puan:" + puan);
        Crashlytics.log("ensonil:" + ensonil);
        if (mode == 0) {
            if (puan == 0) puan = score;
            Cursor cursor = database.searchSchoolsByFilters(ensonil, selectedDistricts, selectedTypes, "" + puan, merkezi);
            adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        }
        if (mode == 1) {
            Cursor cursor = database.getFavoriteSchools();
            adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        }
        if (mode == 2) {
            selectedTc = preferences.getString("tc", "0");
            Cursor cursor = database.getPreferredSchools(selectedTc);
            adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
        }
        // When no view exists yet the new adapter is only kept in the field, and an open action
        // mode is finished so no selection survives for an absent list.
        if (recyclerView != null) recyclerView.setAdapter(adapter);
        else {
            if (actionMode != null) {
                actionMode.finish();
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Crashlytics.log("ListFragment");

        final View view = inflater.inflate(R.layout.fragment_school_list, container, false);
        // If the helper cannot be created the exception is only printed and database stays null,
        // which every later query depends on.
        try {
            database = new DatabaseHelper(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        this.preferences = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        // Province, centralized flag and photo setting are read here so that setupRecyclerView and
        // the filter dialog have values before onResume.
        selectedProvince = preferences.getString("ensonil", "0");
        centralized = preferences.getBoolean("merkezi", true);
        showPictures = preferences.getBoolean("resimGoster", true);

        mainActivity = (MainActivity) getActivity();
        // The activity's shared floating button opens the filter dialog, handing it the current
        // filter values and this fragment as the listener.
        mainActivity.fab.show();
        mainActivity.fab.setImageDrawable(getResources().getDrawable(R.drawable.v_filtrele));
        mainActivity.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterFragment filterFragment = FilterFragment.newInstance();
                filterFragment.setFilterData(SchoolListFragment.this,
                        selectedProvince, selectedDistricts, selectedTypes, score, showPictures);
                filterFragment.setParentFab(mainActivity.fab);
                filterFragment.show(getActivity().getSupportFragmentManager(), filterFragment.getTag());
            }
        });

        // Runs after database, preferences and showPictures are set, because it queries favourites
        // and builds the adapter from them.
        setupRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mainActivity.fab.show();
        mainActivity.fab.setImageDrawable(getResources().getDrawable(R.drawable.v_filtrele));
        // The shared button's listener is assigned again on every resume, replacing whatever
        // listener it held, so it opens this fragment's filter.
        mainActivity.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterFragment filterFragment = FilterFragment.newInstance();
                filterFragment.setFilterData(SchoolListFragment.this, selectedProvince, selectedDistricts, selectedTypes, score, showPictures);
                filterFragment.setParentFab(mainActivity.fab);
                filterFragment.show(getActivity().getSupportFragmentManager(), filterFragment.getTag());
            }
        });

        mainActivity.selectBottomNavigationItem(0);
        mainActivity.getSupportActionBar().setTitle(getString(R.string.app_name));
        mainActivity.getSupportActionBar().setSubtitle(null);
        System.out.println("onResume->ListFragment.updateList():" + score);
        // Preferences are fetched again, but editor still belongs to the object from onCreateView.
        preferences = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Mode 0 reloads every filter from storage, so values saved by the callbacks take effect
        // after the fragment comes back to the front.
        if (mode == 0) {
            selectedProvince = preferences.getString("ensonil", "0");
            centralized = preferences.getBoolean("merkezi", true);
            showPictures = preferences.getBoolean("resimGoster", true);
            // Default 500 when no score was ever saved; this is where score first gets a non-zero
            // value.
            score = preferences.getInt("puan", 500);
            selectedTypes = database.getStringArrayPref("sonturler");
            // This must follow the province read above, because the key is built from that
            // province.
            selectedDistricts = database.getStringArrayPref("ilceler" + selectedProvince);
            Cursor cursor = database.searchSchoolsByFilters(selectedProvince, selectedDistricts, selectedTypes, "" + score, centralized);
            adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
            recyclerView.setAdapter(adapter);
        }

        // Favourites are queried again on each resume, so changes made through the action mode
        // while the fragment was away show up.
        if (mode == 1) {
            Cursor favSchoolsCursor = database.getFavoriteSchools();
            adapter = new SchoolAdapter(getActivity(), this, favSchoolsCursor, showPictures);
            recyclerView.setAdapter(adapter);
        }
        if (mode == 2) {
            // Like updateList, mode 2 reads "tc" again each time, so the listing follows the
            // student stored last.
            selectedTc = preferences.getString("tc", "0");
            Cursor cursor = database.getPreferredSchools(selectedTc);
            adapter = new SchoolAdapter(getActivity(), this, cursor, showPictures);
            recyclerView.setAdapter(adapter);
        }
    }
}
