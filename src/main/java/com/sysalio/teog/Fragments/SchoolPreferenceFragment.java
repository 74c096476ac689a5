/*
 * Builds a RecyclerView of schools from the local DatabaseHelper through SchoolAdapter, choosing
 * the rows by listType. Type 0 runs a score search using criteria saved in "myPrefs", type 1 shows
 * favourites, and type 2 shows the preferred schools of the student whose tc is saved. A plain
 * click opens OkulFragment for the row. A long click starts a support action mode, and while
 * actionMode is set, clicks toggle selection instead. The mode's menu can add the selection to a
 * student's list, mark or remove schools, open EOkulFragment, or share the rows as text.
 * onCreateView opens the database and builds the first list. onResume then rebuilds it from fresh
 * queries, which depends on schoolDatabase and recyclerView from onCreateView.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.SchoolAdapter;

import java.io.IOException;

/**
 * Lists schools (search results, favourites or a student's preferences, depending
 * on the list type) and offers actions on the selected ones.
 */
public class SchoolPreferenceFragment extends Fragment implements SchoolAdapter.SchoolViewHolder.SchoolClickListener {

    /**
     * Non-null only while a selection session is open. onItemLongClick sets it and the callback's
     * onDestroyActionMode() nulls it, so onItemClick uses it to choose between toggling a row and opening a school.
     */
    public androidx.appcompat.view.ActionMode actionMode;
    /**
     * One callback instance is reused for every action mode this fragment starts.
     */
    private SchoolPreferenceFragment.ActionModeCallback actionModeCallback = new SchoolPreferenceFragment.ActionModeCallback();
    DatabaseHelper schoolDatabase;
    int defaultPoints;
    /**
     * The last search criteria read from "myPrefs". updateList receives them back from the kaldir
     * action.
     */
    String lastCity,lastTown,lastType;
    RecyclerView recyclerView;
    SharedPreferences prefs ;
    boolean centralOnly;
    SchoolAdapter adapter;
    MainActivity  mainActivity;
    /**
     * Set only when listType is 2. The kaldir action uses it to delete listings for that student.
     */
    String tcCode;
    int listType;
    /**
     * Given by the two-argument constructor. setupList hands it to the adapter for every listType
     * other than 1.
     */
    Cursor cursor;

    /**
     * The framework recreates fragments through this constructor, so after recreation listType is
     * 0 and cursor is null.
     */
    public SchoolPreferenceFragment() {
    }

    public SchoolPreferenceFragment(Cursor cursor, int listType) {
        this.cursor=cursor;
        this.listType=listType;
    }

    /**
     * A favourites cursor is always opened. For listType 1 the adapter takes it. Otherwise it is
     * closed at once and the constructor's cursor is used, which is null after a recreation
     * through the no-argument constructor. onResume replaces this adapter in either case.
     */
    private void setupList(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        Cursor cursor = schoolDatabase.getFavoriteSchools();
        if(listType==1)
            adapter = new SchoolAdapter(getActivity(), this,cursor,false);
        else {
            cursor.close();
            adapter = new SchoolAdapter(getActivity(), this,this.cursor,false);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Precondition: actionMode is non-null, which both callers ensure. Unselecting the last row
     * finishes the mode, which runs onDestroyActionMode and nulls actionMode. Otherwise the title
     * shows the count, so a third selected row shows "3". invalidate calls onPrepareActionMode,
     * which returns false, so the menu stays as built.
     */
    private void updateSelection(int position) {
        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        if (count == 0) {
            actionMode.finish();
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    @Override
    public void onItemClick(int p) {
        if (actionMode != null) {
            updateSelection(p);
        }
        else{
            // The school is taken from the adapter at the clicked position. The back-stack entry
            // lets Back return to this list.
            OkulFragment nextFrag= new OkulFragment(adapter.getItem(p) );
            FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.My_Container_1_ID, nextFrag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack("OkulFragment");
            ft.commit();
        }
    }

    /**
     * The first long click starts the mode. This and each later long click toggle that row, and
     * returning true consumes the event.
     */
    @Override
    public boolean onItemLongClick(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
        }
        updateSelection(position);
        return true;
    }

    /**
     * Rebuilds the adapter with a fresh query for the current listType; any other listType leaves
     * the adapter unchanged. A defaultPoints of 0 falls back to the field, so updateList(0, ...)
     * with the field at 450 searches "450". If recyclerView is null, the new adapter is not shown
     * and any open action mode is finished instead.
     */
    public void updateList(int defaultPoints, String lastCity, String lastTown, String lastType, final boolean centralOnly, DatabaseHelper myDb) {
        System.out.println("ListFragment.updateList():" + defaultPoints);
        if(listType == 0) {
            Cursor cursor = myDb.searchSchoolsByScore(lastCity, lastTown, lastType, "" + (defaultPoints == 0 ? (this.defaultPoints) : defaultPoints), centralOnly);
            adapter = new SchoolAdapter(getActivity(), this, cursor, false);
        }
        if(listType==1) {
            Cursor cursor = myDb.getFavoriteSchools();
            adapter = new SchoolAdapter(getActivity(), this, cursor, false);
        }
        if(listType==2) {
            // "0" is used when no tc has been saved.
            tcCode = prefs.getString("tc","0");
            Cursor cursor = myDb.getPreferredSchools(tcCode);
            adapter = new SchoolAdapter(getActivity(), this, cursor, false);
        }
        if (recyclerView != null)
            recyclerView.setAdapter(adapter);
        else
        {
            if(actionMode!=null) {
                actionMode.finish();
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Logs a Crashlytics breadcrumb for this screen.
        com.crashlytics.android.Crashlytics.log("TercihlerFragment");
        View view = inflater.inflate(R.layout.fragment_school_list, container, false);
        try {
            // If the constructor throws IOException, the trace is only printed and schoolDatabase
            // keeps its previous value.
            schoolDatabase = new DatabaseHelper(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        // These keys hold the last search criteria, each defaulting to "0", with central-only
        // schools on by default.
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        lastCity = prefs.getString("ensonil","0" );
        lastTown =prefs.getString("ensonilce", "0" );
        lastType = prefs.getString("ensontur","0" );
        centralOnly = prefs.getBoolean( "merkezi", true);
        // The host must be MainActivity, or this cast throws ClassCastException; its fab is hidden
        // on this screen.
        mainActivity=(MainActivity) getActivity();
        mainActivity.fab.hide();
        setupList(recyclerView);

        return view;
    }

    /**
     * Resets the host's chrome for this screen: hides the fab and clears its listener, selects
     * bottom item 3, and sets the title. It then re-reads "myPrefs" and requeries, so changes made
     * on other screens show up each time the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).fab.hide();
        ((MainActivity)getActivity()).fab.setOnClickListener(null);
        ((MainActivity)getActivity()).selectBottomNavigationItem(3);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Tercihler");
        ((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
        System.out.println("onResume->ListFragment.updateList():" + defaultPoints);
        prefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        if(listType == 0) {

            lastCity = prefs.getString("ensonil", "0");
            lastTown = prefs.getString("ensonilce", "0");
            lastType = prefs.getString("ensontur", "0");
            centralOnly = prefs.getBoolean("merkezi", true);
            // The score defaults to 500. It is kept in the defaultPoints field, which updateList
            // falls back to when it is passed 0.
            defaultPoints = prefs.getInt("puan", 500);
            // The score goes to the query as a string, for example 500 becomes "500".
            Cursor cursor = schoolDatabase.searchSchoolsByScore(lastCity, lastTown, lastType, "" + defaultPoints, centralOnly);
            adapter = new SchoolAdapter(getActivity(), this, cursor, false);
            recyclerView.setAdapter(adapter);

        }

        if(listType==1) {
            Cursor cursor = schoolDatabase.getFavoriteSchools();
            adapter = new SchoolAdapter(getActivity(), this, cursor, false);
            recyclerView.setAdapter(adapter);
        }
        if(listType==2) {
            tcCode = prefs.getString("tc","0");
            Cursor cursor = schoolDatabase.getPreferredSchools(tcCode);
            adapter = new SchoolAdapter(getActivity(), this, cursor, false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Callback for the contextual selection mode. It builds the action menu, runs the chosen
     * action on the selected rows and resets selection in onDestroyActionMode().
     */
    private class ActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {

        /**
         * Hides one item for each listType by its menu position (0, 1 or 3), so these indexes
         * depend on the item order in okullar_menu. Returning true lets the mode start.
         */
        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.okullar_menu, menu);
            if(listType==0)menu.getItem(0).setVisible(false);
            if(listType==1)menu.getItem(1).setVisible(false);
            if(listType==2)menu.getItem(3).setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // Returning false reports no menu change, so invalidate() from updateSelection leaves
            // the items as created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
            AppCompatActivity activity=(AppCompatActivity) getActivity();
            switch (item.getItemId()) {
                // Shows a dialog whose spinner lists every student's adi from getAllStudents.
                case R.id.ekle:
                    com.crashlytics.android.Crashlytics.log("R.id.ekle");
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setTitle("Tercih Listesine ekle");
                    builder.setMessage("Bir öğrenci seçiniz");
                    LinearLayout layout=new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    final Spinner spinner=new Spinner(getActivity());
                    final ArrayAdapter adapterList=new ArrayAdapter( getActivity(), android.R.layout.simple_spinner_dropdown_item);
                    // Drop down layout style - list view with radio button
                    adapterList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Cursor c stays open for the dialog's lifetime and is closed when it goes. The
                    // positive button reads the chosen student's tc from it, so spinner order must
                    // match cursor order.
                    final Cursor c=schoolDatabase.getAllStudents();
                    // The check is needed because the do-while reads the current row before
                    // testing moveToNext, which would fail on an empty cursor.
                    if(c.getCount()>0) {
                        c.moveToFirst();
                        do{
                            adapterList.add(c.getString(c.getColumnIndex("adi")));
                        }while(c.moveToNext());
                    }
                    // attaching data adapter to spinner
                    spinner.setAdapter(adapterList);
                    layout.addView(spinner);
                    builder.setView(layout);
                    builder.setPositiveButton("Ekle", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // An ArrayAdapter's item id is its position, so the spinner selection
                            // indexes straight back into the same cursor.
                            // With no students nothing is selected, moveToPosition fails and
                            // nothing is added.
                            if (!c.moveToPosition((int) spinner.getSelectedItemId())) return;
                            String tc=c.getString(c.getColumnIndex("tc"));
                            System.out.println("tc:"+tc);
                            // Reads index 0 of the ids, which exists because the mode ends as soon
                            // as no row is selected.
                            System.out.println("idler:"+adapter.getIds(adapter.getSelectedItems())[0]);
                            // Adds every selected school id for the chosen student. The mode stays
                            // open afterwards, so the selection remains.
                            schoolDatabase.addListings(tc,adapter.getIds(adapter.getSelectedItems()));
                        }
                    });
                    builder.setNeutralButton("İptal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    // Closes the cursor on any dismissal, whether by Ekle, İptal or a touch
                    // outside, after the positive handler has read from it.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            c.close();
                        }
                    });
                    builder.create().show();
                    return true;
                case R.id.begen:
                    com.crashlytics.android.Crashlytics.log("R.id.begen");
                    // The database is updated first. Then the adapter's own rows are marked, so
                    // the list redraws after notifyDataSetChanged without a new query.
                    schoolDatabase.markFavorites(adapter.getIds(adapter.getSelectedItems()));
                    adapter.markFavorites(adapter.getSelectedItems());
                    adapter.notifyDataSetChanged();
                    // Finish the contextual action bar mode
                    mode.finish();
                    activity.getSupportActionBar().show();
                    return true;
                // Deletes only for listType 1 (favourites) or 2 (tcCode's listings); for type 0
                // nothing is deleted. The list is then requeried through updateList(0, ...), which
                // uses the defaultPoints field.
                case R.id.kaldir:
                    com.crashlytics.android.Crashlytics.log("R.id.kaldir");
                    System.out.println("idler:"+adapter.getIds(adapter.getSelectedItems())[0]);
                    if(listType==1)schoolDatabase.unmarkFavorites(adapter.getIds(adapter.getSelectedItems()));
                    if(listType==2)schoolDatabase.deleteListings(tcCode,adapter.getIds(adapter.getSelectedItems()));
                    updateList(0,lastCity, lastTown, lastType, centralOnly, schoolDatabase);
                    mode.finish();
                    activity.getSupportActionBar().show();

                    return true;
                case R.id.incele:
                    com.crashlytics.android.Crashlytics.log("R.id.incele");
                    // The URL and the first item both come from the adapter and are handed to
                    // EOkulFragment. The mode is finished before the fragment replaces this one.
                    String searchURL=adapter.getSearchUrl();
                    System.out.println(searchURL);
                    System.out.println("nav_begenilenler");
                    EOkulFragment eokulFragment = new EOkulFragment(adapter.getFirstItem(),searchURL);
                    mode.finish();
                    FragmentTransaction f = getActivity().getSupportFragmentManager().beginTransaction();
                    f.replace(R.id.My_Container_1_ID, eokulFragment);
                    f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    f.addToBackStack(null);
                    f.commit();
                    return true;

                case R.id.paylas:
                    com.crashlytics.android.Crashlytics.log("R.id.paylas");
                    String[] splitItems=adapter.getItemStrings(adapter.getSelectedItems());
                    // Each selected row's string is followed by a newline, so two rows A and B
                    // give "A\nB\n".
                    StringBuffer sb=new StringBuffer("");
                    for (String value:splitItems)
                    {
                        sb.append(value);
                        sb.append("\n");
                    }

                    // Sends the text as text/plain through a chooser. The mode is finished first,
                    // so the selection is cleared.
                    Intent I = new Intent();
                    I.setAction(Intent.ACTION_SEND);
                    I.putExtra(Intent.EXTRA_SUBJECT, "TEOG 2018");
                    I.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    I.setType("text/plain");
                    mode.finish();
                    activity.getSupportActionBar().show();
                    startActivity(Intent.createChooser(I, "Paylaş"));
                    return true;
                default:
                    break;

            }
            // Returns false for menu items not handled above.
            return false;
        }

        /**
         * Runs for every finish() and when the user closes the mode. It clears the adapter's
         * selection and nulls actionMode, so the next click opens a school again.
         */
        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            adapter.clearSelection();
            actionMode = null;
            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        }

    }
}
