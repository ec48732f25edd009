// Stand-in for DatePickerDialog of the persianmaterialdatetimepicker library: Jalali year/month/day pickers (via ICU4J).
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ibm.icu.util.Calendar;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, month, day;
    private PersianCalendar minDate;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    /** monthOfYear is zero-based. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog d = new DatePickerDialog();
        d.listener = listener;
        d.year = year;
        d.month = monthOfYear;
        d.day = dayOfMonth;
        return d;
    }

    public void setMinDate(PersianCalendar minDate) {
        this.minDate = minDate;
    }

    private static int monthLength(int year, int month) {
        return new com.ibm.icu.util.PersianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        final NumberPicker y = new NumberPicker(getActivity());
        final NumberPicker m = new NumberPicker(getActivity());
        final NumberPicker d = new NumberPicker(getActivity());
        int minYear = minDate != null ? minDate.getPersianYear() : year - 100;
        y.setMinValue(Math.min(minYear, year));
        y.setMaxValue(Math.max(minYear, year) + 10);
        y.setValue(year);
        m.setMinValue(1);
        m.setMaxValue(12);
        m.setValue(month + 1);
        d.setMinValue(1);
        d.setMaxValue(monthLength(year, month));
        d.setValue(day);
        NumberPicker.OnValueChangeListener lengths = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                d.setMaxValue(monthLength(y.getValue(), m.getValue() - 1));
            }
        };
        y.setOnValueChangedListener(lengths);
        m.setOnValueChangedListener(lengths);
        row.addView(d);
        row.addView(m);
        row.addView(y);
        return new AlertDialog.Builder(getActivity())
                .setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int sy = y.getValue(), sm = m.getValue() - 1, sd = d.getValue();
                        // Earlier dates are not greyed out as in the library's calendar; a pick
                        // before minDate is instead replaced by minDate when OK is pressed.
                        if (minDate != null && sy * 500 + sm * 40 + sd
                                < minDate.getPersianYear() * 500 + minDate.getPersianMonth() * 40 + minDate.getPersianDay()) {
                            sy = minDate.getPersianYear();
                            sm = minDate.getPersianMonth();
                            sd = minDate.getPersianDay();
                        }
                        if (listener != null) listener.onDateSet(DatePickerDialog.this, sy, sm, sd);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
