/*
 * Lists students from dbHelper.getAllStudents in a RecyclerView through StudentAdapter, and routes
 * taps by userType. With userType 0 a tap, and with any userType a long press, toggles selection
 * under a contextual ActionMode whose menu edits, deletes, or opens school preferences for the
 * first selected student. With userType 2 or 3 a tap stores the student's values in the "myPrefs"
 * SharedPreferences and replaces R.id.My_Container_1_ID with SchoolPreferenceFragment or
 * EOkulFragment. The list is rebuilt on every resume, after the add/edit dialog saves, and on an
 * OK result for request codes 123 or 124. onResume also sets the toolbar titles and makes
 * MainActivity's FAB open the new-student dialog.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sysalio.teog.MainActivity;
import com.sysalio.teog.R;
import com.sysalio.teog.model.Student;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.StudentAdapter;

import java.io.IOException;

public class StudentListFragment extends Fragment implements StudentAdapter.StudentViewHolder.StudentClickListener
{
    /**
     * Null when no selection mode is running. The click handlers start a mode only when this is
     * null, and onDestroyActionMode resets it, so at most one mode is active.
     */
    public ActionMode actionMode;
    RecyclerView recyclerView;
    StudentAdapter adapter;
    DatabaseHelper dbHelper;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * onItemClick acts on 0, 2 and 3. In onResume, 2 sets menu mode 3 and every other value sets
     * menu mode 1.
     */
    int userType;

    /**
     * The framework recreates fragments through this constructor, so after recreation userType
     * is 0.
     */
    public StudentListFragment()
    {
    }

    public StudentListFragment(int userType)
    {
        this.userType = userType;
    }

    /**
     * dbHelper must already exist, so onCreateView creates it before calling this.
     */
    private void setupRecyclerView(RecyclerView recyclerView)
    {
        Cursor students = dbHelper.getAllStudents(); // Tüm öğrencileri alın

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new StudentAdapter(getActivity(), StudentListFragment.this, students); // Öğrenci listesi için yeni bir StudentAdapter
        students.close(); // the adapter has copied the rows
        recyclerView.setAdapter(adapter);
    }

    /**
     * actionMode must be non-null; both callers start it first. Example: with one item selected,
     * toggling it again gives a count of 0, so the mode finishes and onDestroyActionMode clears
     * the selection and nulls actionMode.
     */
    private void selectItem(int pos)
    {
        adapter.toggleSelection(pos); // SeçilmişÖğeyi aç veya kapat

        int totalitems = adapter.getSelectedCount(); // Şu anki seçilmiş öğe sayısı

        if(totalitems == 0) // Seçili öğe kalmadıysa
        {
            actionMode.finish(); // ActionMode'u kapat
        }

        else
        {
            actionMode.setTitle(String.valueOf(totalitems)); // Seçili öğe sayısını göster
            // invalidate calls onPrepareActionMode, which returns false, so the menu itself is
            // left unchanged.
            actionMode.invalidate();
        }
    }

    // StudentClickListener arayüz metodunu override et
    @Override
    public void onItemClick(int position)
    {
        // The editor is created for every tap, but only the userType 2 and 3 branches write and
        // commit it.
        SharedPreferences settings = this.getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // These are separate ifs rather than else-ifs, but only one can match a given userType.
        if(userType == 0)
        {
            if(actionMode == null)
            {
                actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback); // Başlatma ActionMode
            }

            selectItem(position);
        }

        if(userType == 2)
        {
            editor.putString("tc", adapter.getTcNo(position));
            // commit() writes synchronously, so "tc" is stored before the fragment transaction
            // starts.
            editor.commit();

            //Yeni bir fragment örneği oluştur
            SchoolPreferenceFragment preferredfragment = new SchoolPreferenceFragment(dbHelper.getPreferredSchools(adapter.getTcNo(position)), userType);

            //Yeni fragmanı gösterin
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.My_Container_1_ID, preferredfragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // With addToBackStack, Back returns to this list, and the list then refreshes in
            // onResume.
            transaction.addToBackStack(null);
            transaction.commit();
        }

        if(userType == 3)
        {
            editor.putString("tc", adapter.getTcNo(position));
            editor.putString("okulno", adapter.getSchoolNo(position));
            editor.commit();

            //Yeni bir fragment örneği oluştur
            EOkulFragment eokulFragment = new EOkulFragment(null, "0");

            //Yeni fragmanı gösterin
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.My_Container_1_ID, eokulFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Returning true consumes the long press. Unlike a tap, a long press enters selection mode for
     * every userType.
     */
    @Override
    public boolean onItemLongClick(int position)
    {
        if(actionMode == null)
        {
            actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(actionModeCallback); // Start the Support Action Mode
        }

        selectItem(position);
        return true;
    }

    /**
     * A null student adds a new record. A non-null student pre-fills both fields and updates the
     * record by its id. The title is "Yeni Öğrenci" in both cases.
     */
    void showStudentDialog(final Student student)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Yeni Öğrenci");

        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText name = new EditText(getActivity());
        final EditText no = new EditText(getActivity());

        name.setHint("Öğrenci Adı");
        no.setHint("No");

        if(student != null)
        {
            name.setText(student.getAdi());
            no.setText(student.getOkulno());
        }

        name.requestFocus(0);

        layout.addView(name);
        layout.addView(no);
        builder.setView(layout);

        builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Crashlytics.log("Dialog.Tamam.click");

                // A blank or whitespace-only name closes the dialog without saving anything. The
                // number field may be empty.
                if(!(name.getText().toString().trim().length() > 0))
                {
                    return;
                }

                String studentName = name.getText().toString();
                String okulno = no.getText().toString();

                SharedPreferences settings = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // "okulno" is stored on both add and edit, together with the four boolean flags
                // below.
                editor.putString("okulno", okulno); // value to store

                if(student == null)
                {
                    dbHelper.addStudent(studentName, okulno);
                }

                else
                {
                    dbHelper.updateStudentDetails(""+student.getId(), studentName, okulno);
                }

                editor.putBoolean("tercihler", false);
                editor.putBoolean("favoriler", false);
                editor.putBoolean("ogrenciler", true);
                editor.putBoolean("eokul", true); // value to store

                // The list is rebuilt before commit() runs, so the preference changes are written
                // only after the refresh.
                refreshList();
                editor.commit();
            }
        });

        builder.setNeutralButton("İptal", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Crashlytics.log("Dialog.İptal.click");
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        // This asks for the soft keyboard to be visible as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * A new adapter replaces the old one, so any selection state is discarded. recyclerView must
     * already be set by onCreateView.
     */
    public void refreshList()
    {
        Cursor cursor = dbHelper.getAllStudents();
        adapter = new StudentAdapter(getActivity(), this, cursor);
        cursor.close(); // the adapter has copied the rows
        recyclerView.setAdapter(adapter);
    }

    // ActionMode Başlatma
    private class ActionModeCallback implements ActionMode.Callback
    {
        // ActionMode oluşturulurken çağrılır
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.ogrenciler_action_menu, menu); // Menüyü şişir

            return true;
        }

        // ActionModeu görüntütlemeden önce çağrılacak metodu uygulayın (modu güncellemek için önceki modu kaldırılmalı olabilir)
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            // Returning false reports that the menu was not changed.
            return false;
        }

        // Tıklanıyorsa ActionMode yapılabilecek öğeleri işleyin
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // Seçilen öğenin id'ini sorgula
            String selectedID = adapter.getTcNo(adapter.getSelectedItems().get(0));
            // Both values come from the first selected position. selectItem finishes the mode when
            // the count reaches zero, so a running mode has at least one selected item.
            String schoolNo =  adapter.getSchoolNo(adapter.getSelectedItems().get(0));

            SharedPreferences settings = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // getActivity() is cast to MainActivity, and its FAB anchors the confirmation
            // snackbar.
            FloatingActionButton faButton = ((MainActivity) getActivity()).fab;

            switch (item.getItemId())
            {
                case R.id.duzenle: // Öğrenciyi düzenlemek için
                    // Only the first selected student is edited, even when several are selected.
                    showStudentDialog(adapter.getItem(adapter.getSelectedItems().get(0)));

                    mode.finish(); // ActionMode'u kapat
                    return true;

                case R.id.sil: // Seçilen öğrencileri silmek için

                    // Deletion waits for the "Evet" action. If the snackbar times out, nothing is
                    // deleted and the action mode stays open.
                    Snackbar snackbar = Snackbar.make(faButton,"Silmek istediğinize emin misiniz?",Snackbar.LENGTH_LONG);

                    snackbar.setAction("Evet", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            System.out.println("Evet eminim");

                            // The database rows are deleted first, then the same selected
                            // positions are removed from the adapter before it is notified.
                            dbHelper.deleteStudents(adapter.getIds(adapter.getSelectedItems())); // Seçilen öğe silinir
                            adapter.removeItems(adapter.getSelectedItems()); // Seçim içinde tutulan öğe kaldırılır
                            adapter.notifyDataSetChanged();

                            mode.finish(); // ActionMode'u kapat
                        }
                    });

                    snackbar.show();

                    return true;

                // The preferences fragment is always given userType 2 here, whatever this
                // fragment's own userType is.
                case R.id.tercihler: // Öğrenci için tercihleri göstermek için

                    editor.putString("tc", selectedID);
                    editor.commit();
                    // Finishing the mode clears the selection, so selectedID must be read before
                    // this line, as it is.
                    mode.finish(); // ActionMode'u kapat

                    //Yeni bir fragment örneği oluştur
                    SchoolPreferenceFragment preferredfragment = new SchoolPreferenceFragment(dbHelper.getPreferredSchools(selectedID), 2);

                    //Yeni fragmanı gösterin
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.My_Container_1_ID, preferredfragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    return true;
            }

            // Menu ids not handled above are not consumed.
            return false;
        }

        // ActionMode kapatıldığında çağrılır
        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            // Clearing the selection and nulling actionMode let the next tap or long press start a
            // fresh mode.
            adapter.clearSelection();
            actionMode = null;
            ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 123 and 124 are handled the same way: an OK result refreshes the list.
        if(requestCode == 123)
        {
            Activity targetActivity = getActivity();

            // Sonuç başarılıysa listeyi yenile
            if(resultCode == targetActivity.RESULT_OK)
            {
                refreshList();
            }
        }

        if(requestCode == 124)
        {
            Activity targetActivity = getActivity();

            // Sonuç başarılıysa listeyi yenile
            if (resultCode == targetActivity.RESULT_OK) {
                refreshList();
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Crashlytics.log("OgrenciListFragment");
        final View fragmentView = inflater.inflate(R.layout.fragment_school_list, container, false);

        try
        {
            // On IOException dbHelper stays null, and setupRecyclerView below then fails when it
            // calls getAllStudents.
            dbHelper = new DatabaseHelper(getActivity());
        }

        catch (IOException e)
        {
            e.printStackTrace();
        }

        recyclerView = fragmentView.findViewById(R.id.recyclerview);
        setupRecyclerView(recyclerView);
        setHasOptionsMenu(true);

        return fragmentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // This also runs on the first resume, so it replaces the adapter built in onCreateView.
        refreshList();

        // toolbar başlığını burada ayarla
        MainActivity mainActivity =  (MainActivity) getActivity();

        // userType 2 gets menu mode 3 and the subtitle "Öğrenci Seçiniz". Every other value gets
        // menu mode 1 and no subtitle.
        if(userType == 2)
        {
            mainActivity.setMenuMode(3);
            mainActivity.getSupportActionBar().setSubtitle("Öğrenci Seçiniz");
        }

        else
        {
            mainActivity.setMenuMode(1);
            mainActivity.getSupportActionBar().setSubtitle(null);
        }

        mainActivity.getSupportActionBar().setTitle("Öğrenciler");

        mainActivity.fab.show();
        mainActivity.fab.setImageDrawable(getResources().getDrawable(R.drawable.v_arti));
        // The shared FAB's listener is replaced on each resume, so the FAB acts for whichever
        // fragment resumed last.
        mainActivity.fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Crashlytics.log("activity.btnYaz.click");
                showStudentDialog(null);
            }
        });
    }
}
