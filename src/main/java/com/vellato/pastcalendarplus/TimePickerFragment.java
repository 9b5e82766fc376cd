package com.vellato.pastcalendarplus;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

/**
 * Shows a time picker set to the arguments "hour" and "minute"; the picked time goes to the
 * callback.
 */
public class TimePickerFragment extends DialogFragment {
    private TimePickerDialog.OnTimeSetListener onTimeSet;

    public void setCallBack(TimePickerDialog.OnTimeSetListener listener) {
        onTimeSet = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        return new TimePickerDialog(getActivity(), onTimeSet, b.getInt("hour"), b.getInt("minute"),
                DateFormat.is24HourFormat(getActivity()));
    }
}
