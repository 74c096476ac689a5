/*
 * Builds a bottom-sheet filter dialog on AAH_FabulousFragment where the user picks a province,
 * districts, school types, a score threshold and a photo toggle, and each change goes straight to
 * a FilterListener. setFilterData must run before setupDialog, which inflates the layout, binds
 * the widgets, opens a DatabaseHelper and calls populateSpinners. populateSpinners rebuilds the
 * three spinners from database cursors, sorted with Turkish collation and led by an "all" header
 * entry, then re-selects choices stored in preferences. The province and district handlers notify
 * the listener and then call populateSpinners again, so the district and school-type lists follow
 * the current province.
 */
package com.sysalio.teog.Fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.sysalio.teog.R;
import com.sysalio.teog.utils.DatabaseHelper;
import com.sysalio.teog.utils.MultiSpinner;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FilterFragment extends AAH_FabulousFragment
{
    private static final String TAG = FilterFragment.class.getSimpleName();
    /**
     * Bounds for threshold. The plus and minus buttons keep it between both, but the seek bar's
     * release handler only raises values below MIN_THRESH.
     */
    private static final int MIN_THRESH = 100;
    private static final int MAX_THRESH = 500;
    FilterListener listener;
    /**
     * Name of the chosen province, or "0" after the header entry is picked. It is compared with
     * equals in several places, so it must not be null.
     */
    private String selectedProvince;
    private String[] selectedDistricts;
    private String[] provinceNames;
    private String[] districtNames;
    private String[] schoolTypeNames;
    int threshold;
    private boolean photoEnabled;
    ImageButton increaseButton;
    ImageButton decreaseButton;
    Button confirmButton;
    DiscreteSeekBar thresholdBar;
    /**
     * These widget fields are static, so every instance shares them, and each call to setupDialog
     * overwrites them with the newest dialog's views.
     */
    public static Spinner provinceSpinner;
    public static MultiSpinner districtSpinner;
    public static MultiSpinner schoolTypeSpinner;
    public static Switch photoSwitch;
    DatabaseHelper dbHelper;
    TextView placementText;
    TextView percentText;

    public static FilterFragment newInstance()
    {
        FilterFragment filterFragment = new FilterFragment();

        return filterFragment;
    }

    /**
     * Reads provinces, then districts when a real province is selected, then school types. Each
     * comes from its own cursor, is sorted, and is placed behind a header entry at adapter
     * position 0. Choices saved through dbHelper.getStringArrayPref are marked selected again. It
     * needs provinceSpinner, districtSpinner, schoolTypeSpinner and dbHelper to be set first,
     * which setupDialog does.
     */
    public void populateSpinners()
    {
        List<String> provinceHeader = new ArrayList<>();
        List<String> provinces = new ArrayList<>();
        List<String> districtHeader = new ArrayList<>();
        List<String> districts = new ArrayList<>();
        List<String> schooltypeHeader = new ArrayList<>();
        List<String> schooltypes = new ArrayList<>();

        String val;

        // Because each header sits at index 0 of its adapter array, a data item's spinner position
        // is always its sorted list index plus one.
        provinceHeader.add("Tüm İller");
        districtHeader.add("Tüm İlçeler");
        schooltypeHeader.add("Tüm Okul Türleri");

        // Gelen il listesini bir List<String>'e dönüştür
        Cursor cursor = dbHelper.getProvinces();

        try {
            // Atanan düzenleyiciyi (cursor) kontrol et
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    provinces.add(cursor.getString(cursor.getColumnIndex("iladi")));
                }
            }

        } finally {
            // Cursor'u kapat
            cursor.close();
            // DB'ı kapat
            dbHelper.close();
        }

        // A tr-TR Collator orders letters such as Ç, Ğ, İ, Ö, Ş and Ü in Turkish alphabetical
        // order rather than by raw character code. A new Collator is fetched for every comparison.
        Collections.sort(provinces, new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                Collator collator = Collator.getInstance(new Locale("tr", "TR"));

                return collator.compare(lhs, rhs);
            }
        });

        int i = 0;
        int selPos = 0;

        // Seçili ilin konumunu bul; "Tüm İller" başlığı nedeniyle bir fazlası alınır
        while( i < provinces.size())
        {
            // Example: sorted provinces [A, B, C] with selectedProvince "B" stops at i = 1, giving
            // selPos = 2 and provinceNames[2] = "B". With "0" or an unknown name, selPos stays 0,
            // which is the header.
            if (provinces.get(i).toString().equals(selectedProvince.toString()) )
            {
                selPos = i + 1;
                break;
            }

            i++;
        }

        // iller spinner'ini ayarlayın
        List<String> provinceList = new ArrayList<>(provinceHeader);
        provinceList.addAll(provinces);
        provinceNames = new String[provinceList.size()];
        provinceNames = provinceList.toArray(provinceNames);

        ArrayAdapter<String> illerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, provinceNames);
        provinceSpinner.setAdapter(illerAdapter);
        // Setting the selection can fire the province listener. Its equality check returns early
        // when the province has not changed, so it does not rebuild the spinners again.
        provinceSpinner.setSelection(selPos);

        // Districts are loaded only for a real province. At position 0 no district query runs.
        if(selPos != 0)
        {
            List<String> ilcelistesi = new ArrayList<>();
            final List<String> ilcelerid = new ArrayList<>();
            // provinceNames[selPos] is the same name as selectedProvince, because of the +1 offset
            // applied above.
            Cursor cursor2 = dbHelper.getDistricts(provinceNames[selPos]);

            try
            {
                // Atanan düzenleyiciyi (cursor2) kontrol ediyoruz
                if(cursor2.getCount() != 0)
                {
                    while(cursor2.moveToNext())
                    {
                        // ilcelistesi and ilcelerid stay in cursor order as parallel name and code
                        // lists for the MultiSpinner. districts is a separate copy that is sorted
                        // only to build districtNames.
                        val = cursor2.getString(cursor2.getColumnIndex("ilceadi"));
                        String districtCode = cursor2.getString(cursor2.getColumnIndex("ilcekodu"));
                        ilcelistesi.add(val);
                        ilcelerid.add(districtCode);
                        districts.add(val);
                    }
                }
            }
            finally
            {
                // Cursor2'yi kapat
                cursor2.close();
                // Db'ı kapat
                dbHelper.close();
            }

            Collections.sort(districts, new Comparator<String>()
            {
                public int compare(String lhs, String rhs)
                {
                    Collator collator = Collator.getInstance(new Locale("tr", "TR"));
                    return collator.compare(lhs, rhs);
                }
            });

            List<String> districtList = new ArrayList<>(districtHeader);
            districtList.addAll(districts);
            districtNames = new String[districtList.size()];
            districtNames = districtList.toArray(districtNames);

            // The MultiSpinner is configured with the unsorted cursor-order lists, so the indices
            // passed to setSelected below refer to that order, not to districtNames.
            districtSpinner.configure(ilcelistesi, ilcelerid, "Tüm İlçeler", -1, new MultiSpinner.OnSelectionChangedListener()
            {
                @Override
                public void onSelectionChanged(boolean[] selected)
                {
                }
            });

            //Onceki secimi goster
            String[] ilceler = dbHelper.getStringArrayPref("ilceler" + selectedProvince);

            // Every saved name found in the current district list is marked selected at its index
            // in ilcelistesi. Saved names that are no longer in the list are ignored.
            if(ilceler.length > 0)
            {
                // Kayıtlı ilçe listede varsa, onu otomatik olarak seç
                for(String i2 : ilcelistesi)
                {
                    for (String i3 : ilceler)
                    {
                        if(ilcelistesi.contains(i3))
                        {
                            districtSpinner.setSelected(ilcelistesi.indexOf(i3));
                        }
                    }
                }
            }
        }
        else {
            // When all provinces are selected, the district spinner is only hidden. Its earlier
            // configuration and selection are not cleared here.
            districtSpinner.setVisibility(View.INVISIBLE);
        }

        // The school-type query receives the province and the district spinner's current
        // selection, so the types listed depend on the location filter.
        Cursor cursor3 = dbHelper.getSchoolTypes(selectedProvince,districtSpinner != null ? districtSpinner.getSelectedAdlar() : null,true );

        List<String> okulturleri = new ArrayList<>();
        final List<String> turidler = new ArrayList<>();

        try
        {
            // Atanan düzenleyiciyi (cursor) kontrol et
            if(cursor3.getCount() != 0)
            {
                while(cursor3.moveToNext())
                {
                    // okulturleri and turidler receive the same value, so the MultiSpinner's
                    // labels and ids are identical strings.
                    val = cursor3.getString(cursor3.getColumnIndex("okulturu"));
                    okulturleri.add(val);
                    // Seçilen ilde mevcut olan okul türlerinin listesine ekle
                    turidler.add(val);

                    // Tüm okul türlerinin listesine ekle
                    schooltypes.add(val);
                }
            }
        }
        finally {
            // Cursor'u kapat
            cursor3.close();
            // DB'ı kapat
            dbHelper.close();
        }

        Collections.sort(schooltypes, new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                Collator collator = Collator.getInstance(new Locale("tr", "TR"));
                return collator.compare(lhs, rhs);
            }
        });

        // okul türleri spinner'ini yapılandır
        List<String> schooltypeList = new ArrayList<>(schooltypeHeader);
        schooltypeList.addAll(schooltypes);
        schoolTypeNames = new String[schooltypeList.size()];
        schoolTypeNames = schooltypeList.toArray(schoolTypeNames);

        ArrayAdapter<String> schooltypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, schoolTypeNames);

        // The spinner first gets an ArrayAdapter over the sorted schoolTypeNames. configure is
        // then called with the cursor-order lists, and setSelected indices below use that order.
        schoolTypeSpinner.setAdapter(schooltypeAdapter);

        schoolTypeSpinner.configure(okulturleri, turidler, "Tüm Okul Türleri", -1, new MultiSpinner.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(boolean[] selected)
            {
            }
        });

        //Onceki secimi goster
        String[] sonturler = dbHelper.getStringArrayPref("sonturler");

        if(sonturler.length > 0)
        {
            // Kayıtlı okul türü listede varsa, onu otomatik olarak seç
            for(String i2 : okulturleri)
            {
                for(String i3 : sonturler)
                {
                    if(okulturleri.contains(i3))
                    {
                        schoolTypeSpinner.setSelected(okulturleri.indexOf(i3));
                    }
                }
            }
        }
    }

    /**
     * Must be called before the dialog view is built. setupDialog() reads threshold and photoEnabled, and
     * populateSpinners needs a non-null province. The handlers call listener without a null check,
     * so listener must be set too.
     */
    public void setFilterData(FilterListener listener, String initialProvince, String[] initialDistricts, String[] initialSchoolTypes,
                              int initialThreshold, boolean initialPhotoEnabled)
    {
        this.listener = listener;
        selectedProvince = initialProvince;
        selectedDistricts = initialDistricts;
        threshold = initialThreshold;
        photoEnabled = initialPhotoEnabled;
    }

    /**
     * Wires the whole sheet. It binds the views, shows the starting threshold and its percent
     * lookup, fills the spinners, attaches the handlers, then passes the configured views to the
     * base class. Its input is the state stored by setFilterData.
     */
    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        View contentView = View.inflate(getContext(), R.layout.filter_sample_view, null);
        LinearLayout content = contentView.findViewById(R.id.rl_content);
        provinceSpinner = contentView.findViewById(R.id.icsil);
        districtSpinner = contentView.findViewById(R.id.icsilce);
        schoolTypeSpinner = contentView.findViewById(R.id.icstur);
        increaseButton = contentView.findViewById(R.id.artibir);
        photoSwitch = contentView.findViewById(R.id.switchResim);
        decreaseButton = contentView.findViewById(R.id.eksibir);
        confirmButton = contentView.findViewById(R.id.btnTamam);
        thresholdBar = contentView.findViewById(R.id.discrete1);
        placementText = contentView.findViewById(R.id.yerlestirme);
        percentText = contentView.findViewById(R.id.txtDilim);

        // Veritabanına erişme sınıfı
        try {
            // On IOException the stack trace is printed and dbHelper stays null, so the
            // getDilimForScore call below then throws a NullPointerException.
            dbHelper = new DatabaseHelper(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }

        thresholdBar.setProgress(threshold);

        placementText.setText(threshold + "");

        // The lookup key is the score with ",0" appended. For example, threshold 350 becomes
        // "350,0", and the returned value is shown after "%". The plus, minus and seek-bar
        // handlers repeat this same step.
        String dilimPuan = threshold + ",0";

        System.out.println("dilimPuan: " + dilimPuan);
        String dilim = dbHelper.getDilimForScore(dilimPuan);

        percentText.setText("%" + dilim);

        photoSwitch.setChecked(photoEnabled);

        // populateSpinners runs before any of the selection listeners below are attached.
        populateSpinners();

        photoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                listener.onPhotoToggled(b);
            }
        });

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the "Tüm İller" header, which means all provinces.
                if (position > 0)
                {
                    // This return stops the loop that populateSpinners would start: it calls
                    // setSelection on the same province, which fires this handler again.
                    if (provinceNames[position].toString().equals(selectedProvince.toString()))
                    {
                        // Aynı il tekrar seçildi; populateSpinners() seçimi yeniden ayarladığı için döngüye girmemek adına çık
                        return;
                    }

                    selectedProvince = provinceNames[position];

                    districtSpinner.setVisibility(View.VISIBLE);
                    listener.onLocationChanged(selectedProvince, districtSpinner.getSelectedAdlar());
                }
                else
                {
                    // "0" marks that all provinces are already chosen, so picking the header again
                    // changes nothing.
                    if (selectedProvince.toString().equals("0"))
                    {
                        // Zaten selectedProvince 0 olarak atanmış, bu yüzden hiçbir şey yapma
                        return;
                    }

                    districtSpinner.setVisibility(View.INVISIBLE);
                    selectedProvince = "0";

                    // For all provinces the listener gets an empty district array instead of the
                    // hidden spinner's leftover selection.
                    listener.onLocationChanged(selectedProvince, new String[]{});
                }

                // Rebuilding here makes the district and school-type lists match the new province.
                populateSpinners();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Arrays.equals also treats two null arrays as equal. When the selection is
                // unchanged, for example after populateSpinners reapplies it, the handler returns
                // so it does not rebuild again.
                if (Arrays.equals(selectedDistricts, districtSpinner.getSelectedAdlar()))
                {
                    // Zaten selectedDistricts ile eşleşen districtSpinner.getSelectedAdlar() atanmış, bu yüzden hiçbir şey yapma
                    return;
                }

                Log.w(TAG, "spinilce: " + position);
                selectedDistricts = districtSpinner.getSelectedAdlar();
                Log.w(TAG, "ilcelerlistesi[position].toString(): " + districtNames[position].toString());

                listener.onLocationChanged(selectedProvince, districtSpinner.getSelectedAdlar());
                populateSpinners();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        schoolTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                listener.onSchoolTypesChanged(schoolTypeSpinner.getSelectedAdlar());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: at 500, x = 501 exceeds MAX_THRESH, so threshold stays 500 and the bar
                // is reset to 500. The text, the lookup and the listener still run with 500.
                int x = threshold + 1;

                if(x <= MAX_THRESH)
                {
                    threshold = x;
                    thresholdBar.setProgress(x);
                }

                else
                {
                    thresholdBar.setProgress(MAX_THRESH);
                }

                placementText.setText(threshold+ "");

                String dilimPuan = threshold + ",0";

                System.out.println("dilimPuan: " + dilimPuan);

                String dilim = dbHelper.getDilimForScore(dilimPuan);
                percentText.setText("%" + dilim);

                listener.onThresholdChanged(threshold);
            }
        });

        // The choices are applied as they are made; Tamam only closes the sheet.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: at 100, x = 99 is below MIN_THRESH, so threshold stays 100 and the bar
                // is reset to 100. The listener still receives 100.
                int x = threshold - 1;

                if(x >= MIN_THRESH)
                {
                    threshold = x;
                    thresholdBar.setProgress(x);
                }

                else
                {
                    thresholdBar.setProgress(MIN_THRESH);
                }

                placementText.setText(threshold + "");

                String dilimPuan = threshold + ",0";

                System.out.println("dilimPuan: " + dilimPuan);

                String dilim = dbHelper.getDilimForScore(dilimPuan);
                percentText.setText("%" + dilim);

                listener.onThresholdChanged(threshold);
            }
        });

        thresholdBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
        {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
            {
                // threshold follows every progress change. The text, the percent lookup and the
                // listener are only updated in onStopTrackingTouch().
                threshold = value;
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar)
            {
                // Example: releasing the bar at 80 raises threshold to 100 and moves the bar there
                // before the text and listener update. No upper clamp is applied here.
                if(threshold < MIN_THRESH )
                {
                    threshold = MIN_THRESH;
                    seekBar.setProgress(threshold);
                }

                placementText.setText(threshold + "");

                String dilimPuan = threshold + ",0";

                System.out.println("dilimPuan: " + dilimPuan);

                String dilim = dbHelper.getDilimForScore(dilimPuan);
                percentText.setText("%" + dilim);

                listener.onThresholdChanged(threshold);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // The sheet uses no animation and a peek height of 500. The root and content views are set
        // before super.setupDialog receives the dialog.
        setAnimationDuration(0);
        setPeekHeight(500);
        setViewMain(content);
        setMainContentView(contentView);
        super.setupDialog(dialog, style);
    }

    /**
     * Each callback fires as soon as its widget changes. onLocationChanged receives "0" with an
     * empty array when all provinces are chosen.
     */
    public interface FilterListener
    {
        void onLocationChanged(String province, String[] districts);
        void onSchoolTypesChanged(String[] types);
        void onThresholdChanged(int threshold);
        void onPhotoToggled(boolean photoEnabled);
    }
}
