package com.sysalio.teog.Fragments.FireStore;

import android.content.Context;

import com.sysalio.teog.R;

/** The province FSActivity's schools are from (null: all) and the School field they sort by. */
public class SearchFilter {
    String province;
    String sortBy = "puan";

    public static SearchFilter getDefault() {
        return new SearchFilter();
    }

    /** HTML, e.g. "<b>ANKARA</b> okulları". */
    public String getSearchDescription(Context context) {
        return province == null ? "<b>" + context.getString(R.string.all_schools) + "</b>"
                : context.getString(R.string.schools_in, "<b>" + province + "</b>");
    }

    public String getSortDescription(Context context) {
        return context.getString("adi".equals(sortBy) ? R.string.sorted_by_name : R.string.sorted_by_score);
    }
}
