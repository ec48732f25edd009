// Stand-in for PersianCalendar of the persianmaterialdatetimepicker library: today's Jalali date (via ICU4J).
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import com.ibm.icu.util.Calendar;

public class PersianCalendar {
    private final com.ibm.icu.util.PersianCalendar cal = new com.ibm.icu.util.PersianCalendar();

    public int getPersianYear() {
        return cal.get(Calendar.YEAR);
    }

    /** Zero-based month. */
    public int getPersianMonth() {
        return cal.get(Calendar.MONTH);
    }

    public int getPersianDay() {
        return cal.get(Calendar.DAY_OF_MONTH);
    }
}
