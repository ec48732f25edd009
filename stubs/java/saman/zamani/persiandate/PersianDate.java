// Stand-in for PersianDate of the saman.zamani persiandate library: Jalali/Gregorian conversion (via ICU4J).
package saman.zamani.persiandate;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.PersianCalendar;

public class PersianDate {

    /** Jalali year, month (1-12), day to Gregorian {year, month (1-12), day}. */
    public int[] toGregorian(int year, int month, int day) {
        GregorianCalendar g = new GregorianCalendar();
        g.setTime(new PersianCalendar(year, month - 1, day, 12, 0, 0).getTime());
        return new int[]{g.get(Calendar.YEAR), g.get(Calendar.MONTH) + 1, g.get(Calendar.DAY_OF_MONTH)};
    }

    /** Gregorian year, month (1-12), day to Jalali {year, month (1-12), day}. */
    public int[] toJalali(int year, int month, int day) {
        PersianCalendar p = new PersianCalendar();
        p.setTime(new GregorianCalendar(year, month - 1, day, 12, 0, 0).getTime());
        return new int[]{p.get(Calendar.YEAR), p.get(Calendar.MONTH) + 1, p.get(Calendar.DAY_OF_MONTH)};
    }
}
