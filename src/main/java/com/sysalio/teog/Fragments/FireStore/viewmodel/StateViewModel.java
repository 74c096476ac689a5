/*
 * Holds the current SearchFilter and a busy flag in an Android ViewModel, so both outlive
 * configuration changes; the filter starts at SearchFilter.getDefault() and changes only through
 * the setters.
 */
package com.sysalio.teog.Fragments.FireStore.viewmodel;

import androidx.lifecycle.ViewModel;

import com.sysalio.teog.Fragments.FireStore.SearchFilter;

public class StateViewModel extends ViewModel
{
    private SearchFilter current = SearchFilter.getDefault();
    private boolean busy = false;

    public SearchFilter getCurrent()
    {
        return current;
    }

    public boolean isBusy()
    {
        return busy;
    }

    public void setCurrent(SearchFilter current)
    {
        this.current = current;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }
}
