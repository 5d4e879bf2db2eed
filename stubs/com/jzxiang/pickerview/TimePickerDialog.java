// Stand-in for jzxiang's TimePickerDialog (the library is not served): a DialogFragment showing the
// platform's DatePickerDialog from the earliest date set, with the builder's title and button texts;
// confirming hands the chosen day (midnight, local time) to the OnDateSetListener.
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar start = Calendar.getInstance();
        if (settings.minMillseconds > start.getTimeInMillis()) {
            start.setTimeInMillis(settings.minMillseconds);
        }
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(), null,
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (settings.minMillseconds > 0) {
            dialog.getDatePicker().setMinDate(settings.minMillseconds);
        }
        dialog.setTitle(settings.title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, settings.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                DatePicker picker = dialog.getDatePicker();
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                if (settings.callBack != null) {
                    settings.callBack.onDateSet(TimePickerDialog.this, chosen.getTimeInMillis());
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, settings.cancel, (DialogInterface.OnClickListener) null);
        return dialog;
    }

    public static class Builder {
        String cancel = "Cancel", sure = "OK", title = "";
        long minMillseconds;
        OnDateSetListener callBack;

        public Builder setCancelStringId(String text) { cancel = text; return this; }
        public Builder setSureStringId(String text) { sure = text; return this; }
        public Builder setTitleStringId(String text) { title = text; return this; }
        /** The platform picker labels its own fields; these three change nothing. */
        public Builder setYearText(String text) { return this; }
        public Builder setMonthText(String text) { return this; }
        public Builder setDayText(String text) { return this; }
        public Builder setMinMillseconds(long millseconds) { minMillseconds = millseconds; return this; }
        /** The platform picker takes its colours from the theme. */
        public Builder setThemeColor(int color) { return this; }
        /** Only year, month and day exist here. */
        public Builder setType(Type type) { return this; }
        public Builder setCallBack(OnDateSetListener listener) { callBack = listener; return this; }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.settings = this;
            return dialog;
        }
    }
}
