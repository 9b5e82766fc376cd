package com.vellato.pastcalendarplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows a date picker set to the arguments "y", "m" and "d"; the picked date goes to the callback.
 */
public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener onDateSet;

    public void setCallBack(DatePickerDialog.OnDateSetListener listener) {
        onDateSet = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        return new DatePickerDialog(getActivity(), onDateSet, b.getInt("y"), b.getInt("m"), b.getInt("d"));
    }
}
