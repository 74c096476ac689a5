package com.sysalio.teog.Fragments.FireStore;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.sysalio.teog.R;
import com.sysalio.teog.utils.DatabaseHelper;

import java.io.IOException;

/** Chooses FSActivity's province and sort order; the activity is told on Ara. */
public class FilterDialog extends DialogFragment implements View.OnClickListener {

    public interface FilterListener {
        void onFilterChanged(SearchFilter filter);
    }

    private FilterListener listener;
    private Spinner provinceSpinner;
    private Spinner sortSpinner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (FilterListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filters, container, false);
        provinceSpinner = view.findViewById(R.id.spinner_province);
        sortSpinner = view.findViewById(R.id.spinner_sort);
        ArrayAdapter<String> provinces = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        provinces.add(getString(R.string.all_provinces));
        try {
            Cursor cursor = new DatabaseHelper(getActivity()).getProvinces();
            while (cursor.moveToNext()) {
                provinces.add(cursor.getString(cursor.getColumnIndex("iladi")));
            }
            cursor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        provinceSpinner.setAdapter(provinces);
        view.findViewById(R.id.button_search).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_search) {
            SearchFilter filter = SearchFilter.getDefault();
            if (provinceSpinner.getSelectedItemPosition() > 0) {
                filter.province = (String) provinceSpinner.getSelectedItem();
            }
            if (sortSpinner.getSelectedItemPosition() == 1) {
                filter.sortBy = "adi";
            }
            listener.onFilterChanged(filter);
        }
        dismiss();
    }

    public void resetFilters() {
        if (provinceSpinner != null) {
            provinceSpinner.setSelection(0);
            sortSpinner.setSelection(0);
        }
    }
}
