/*
 * Converts a non-negative integer into Persian number words. convert chooses a range by the size
 * of the value and looks up the word for the leading part in a fixed table. It then joins any
 * nonzero remainder with the spaced "and" connector and recurses on both pieces. stepsString pads
 * each scale word with spaces.
 */
package co.alrarix.amoud.utils;

public class NumberToWordsConverter {


    private static final String AND = " و ";

    private static final String[] units = {"صفر", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه", "ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] dahgan = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] sadghan = {"", "یکصد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] steps = {"هزار", "میلیون", "میلیارد", "تریلیون", "کادریلیون", "کوینتریلیون", "سکستریلیون", "سپتریلیون", "اکتریلیون", "نونیلیون", "دسیلیون"};
    private static String[][] digitWords = new String[][]{
            {"ده", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه", "صفر"},
            {"", "ده", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"},
            {"", "یکصد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"},
            {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"},
            {"", " هزار", " میلیون", " میلیارد"}
    };

    // Spells out a non-negative number in Persian words, recursing per magnitude group
    public static String convert(Integer i) {

        // Values below twenty have their own words, so 0 to 19 index units directly. A negative
        // value would index out of bounds, and a null Integer fails on unboxing.
        if (i < 20) {
            return units[i];
        }
        if (i < 100) {
            // For example, 45 gives dahgan[4], then AND, then convert(5), which is units[5]. Zero
            // remainders are skipped, so the zero word appears only when the input itself is 0.
            return dahgan[i / 10] + ((i % 10 > 0) ? (AND + convert(i % 10)) : "");
        }
        if (i < 1000) {
            return sadghan[i / 100] + ((i % 100 > 0) ? (AND + convert(i % 100)) : "");
        }
        if (i < 1000000) {
            // For example, 1234 gives convert(1), the padded thousand word, AND, and then
            // convert(234).
            return convert(i / 1000) + stepsString(steps[0]) + ((i % 1000 > 0) ? (AND + convert(i % 1000)) : "");
        }
        if (i < 1000000000) {
            return convert(i / 1000000) + stepsString(steps[1]) + ((i % 1000000 > 0) ? (AND + convert(i % 1000000)) : "");
        }
        // An int tops out near 2.1 billion, so this quotient is at most 2 and no larger scale is
        // reached.
        return convert(i / 1000000000) + stepsString(steps[2]) + ((i % 1000000000 > 0) ? (AND + convert(i % 1000000000)) : "");
    }

    private static String stepsString(String s) {
        return " " + s + " ";
    }

}
