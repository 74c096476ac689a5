/*
 * Spinner that opens a multi-choice dialog instead of a dropdown and shows the chosen labels,
 * comma-joined, as its single row. configure must run before the other methods, because it stores
 * the labels, their parallel values and the title, and sizes checked to items. Dialog clicks write
 * into checked. Closing the dialog leads to onCancel, which rebuilds the one-row adapter and
 * passes the whole array to the listener.
 */
package com.sysalio.teog.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.sysalio.teog.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends androidx.appcompat.widget.AppCompatSpinner implements
		DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

	private List<String> items;
	/**
	 * Parallel to items: subItems.get(i) is the value for label i, so it needs at least as many
	 * entries as items.
	 */
	private List<String> subItems;

	/**
	 * checked[i] is true when items.get(i) is chosen; onClick writes each toggle into it.
	 */
	private boolean[] checked;
	private String title;
	private OnSelectionChangedListener listener;

	public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private boolean useTextLayout=true;

	public void configure(List<String> items, List<String> subItems, String title, int secilen, OnSelectionChangedListener listener) {

		this.items = items;
		this.subItems=subItems;
		this.title = title;
		this.listener = listener;

		checked = new boolean[items.size()];
		for (int i = 0; i < checked.length; i++) {
			checked[i] = false;

		}

		// Until a selection is made, the adapter's one row is the title.
		int spinerLayout = (useTextLayout) ? R.layout.textview_for_spinner : R.layout.support_simple_spinner_dropdown_item;
		String[] baslik = {title};
		ArrayAdapter<String> summaryAdapter = new ArrayAdapter<String>(getContext(),spinerLayout, baslik);
		this.setAdapter(summaryAdapter);

		// secilen is an index into items, or -1 for no preselection; an index out of range throws.
		// A valid index calls the listener directly and again through onCancel, so the listener
		// hears it twice.
		if (secilen!=-1) {
			checked[secilen]=true;
			listener.onSelectionChanged(checked);
			onCancel(null);
		}


	}

	public String[] getItems(){
		String[] itemArr = new String[items.size()];
		for (int i=0;i<items.size();i++){
			itemArr[i] = items.get(i);
		}
		return itemArr;
	}

	/**
	 * Returns the labels of checked positions in list order; before configure it returns an empty
	 * array because of the null check.
	 */
	public String[] getSelectedAdlar(){
	List<String> selectedSubEList = new ArrayList<String>();
	if (items != null){
		for (int i = 0; i < items.size(); ++i) {
			if (checked[i]) {
				selectedSubEList.add(items.get(i));
			}
		}
	}
		String[] stringArray = new String[selectedSubEList.size()];
		for (int i = 0 ; i < selectedSubEList.size(); i++){
			stringArray[i] = selectedSubEList.get(i);
		}
		return stringArray;
	}


	/**
	 * Returns the subItems values at checked positions, or an empty list when nothing is checked.
	 */
	public List<String> getSelectedSubeList(){
		List<String> selectedSubEList = new ArrayList<String>();
		for (int i = 0; i < items.size(); ++i) {
			if (checked[i]) {

				selectedSubEList.add(subItems.get(i));
			}
		}
		return selectedSubEList;
	}

	/**
	 * With nothing checked it falls back to getItems(), the full list of labels; otherwise it
	 * returns the subItems values of the checked positions.
	 */
	public String[] getSelectedSubeler(){

		List<String> selectedSubEList = new ArrayList<String>();
		for (int i = 0; i < items.size(); ++i) {
			if (checked[i]) {

				selectedSubEList.add(subItems.get(i));
			}
		}

		if (selectedSubEList.size()==0){
			return getItems();
		}else{
			String[] stringArray = new String[selectedSubEList.size()];
			for (int i = 0 ; i < selectedSubEList.size(); i++){
				stringArray[i] = selectedSubEList.get(i);
			}
			return stringArray;
		}

	}

	public void onCancel(DialogInterface dialog) {
		// refresh text on spinner
		StringBuffer spinnerBuffer = new StringBuffer();
		for (int i = 0; i < items.size(); ++i) {
			if (checked[i]) {
				spinnerBuffer.append(items.get(i));
				spinnerBuffer.append(", ");
			}
		}
		String spinnerText = spinnerBuffer.toString();
		// Example: checked {true,false,true} for items A, B, C builds "A, C, " and dropping the
		// final two characters gives "A, C". With nothing checked the buffer is empty, so the
		// title is shown instead.
		if (spinnerText.length() > 2)
			spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
		else {
			spinnerText = title;
		}

		int spinerLayout = (useTextLayout) ? R.layout.textview_for_spinner : R.layout.support_simple_spinner_dropdown_item;
		ArrayAdapter<String> summaryAdapter = new ArrayAdapter<String>(getContext(),spinerLayout,new String[] { spinnerText });
		setAdapter(summaryAdapter);

		// The listener runs even when nothing is checked, as long as there is at least one item.
		if (checked.length>0) {
			listener.onSelectionChanged(checked);
		}

	}


	/**
	 * which is the row position, matching an index into items.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked)
			checked[which] = true;
		else
			checked[which] = false;
	}

	/**
	 * Returns true to mark the click handled and shows the dialog instead of the spinner's own
	 * dropdown. OK calls cancel, so OK, back and an outside tap all end in onCancel. Checks made
	 * in the dialog are already in checked by then, so cancelling does not undo them.
	 */
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		System.out.println("1");
		builder.setTitle(title);
		System.out.println("2");
		builder.setMultiChoiceItems(
				items.toArray(new CharSequence[items.size()]), checked, this);
		System.out.println("3");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		System.out.println("4");
		builder.setOnCancelListener(this);
		System.out.println("5");
		builder.show();
		System.out.println("6");
		return true;
	}

	public interface OnSelectionChangedListener {
		void onSelectionChanged(boolean[] selected);
	}

	/**
	 * Adds index to the selection without clearing other choices; as in configure, the listener is
	 * called twice.
	 */
	public void setSelected(int index) {
		checked[index]=true;
		listener.onSelectionChanged(checked);
		onCancel(null);
	}
}
