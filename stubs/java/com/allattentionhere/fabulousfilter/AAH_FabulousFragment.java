// Stand-in for com.allattentionhere.fabulousfilter.AAH_FabulousFragment (not served): a bottom
// sheet that shows the main content view set on it. The parent FAB hides while it is open; the
// stand-in does not animate.
package com.allattentionhere.fabulousfilter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The animation duration and main view given here are ignored, unlike the library, which uses them
 * to animate the FAB into the sheet.
 */
public class AAH_FabulousFragment extends BottomSheetDialogFragment {

    private View mainContentView;
    private FloatingActionButton parentFab;
    private int peekHeight;

    public void setAnimationDuration(int duration) {
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setViewMain(View viewMain) {
    }

    public void setMainContentView(View contentView) {
        mainContentView = contentView;
    }

    public void setParentFab(FloatingActionButton parentFab) {
        this.parentFab = parentFab;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setContentView(mainContentView);
        if (dialog instanceof BottomSheetDialog && peekHeight > 0) {
            ((BottomSheetDialog) dialog).getBehavior().setPeekHeight(peekHeight);
        }
        if (parentFab != null) {
            parentFab.hide();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (parentFab != null) {
            parentFab.show();
        }
    }
}
