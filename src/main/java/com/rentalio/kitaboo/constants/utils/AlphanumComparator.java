package com.rentalio.kitaboo.constants.utils;

import java.util.Comparator;

/**
 * Orders texts the way people read them: runs of digits are compared by their number value and
 * everything else character by character, so "Book 2" comes before "Book 10". Subclasses
 * compare their objects by handing a text of each to compare.
 */
public class AlphanumComparator implements Comparator<Object> {

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** The run of digits or of non-digits that starts at the index. */
    private static String chunk(String s, int start) {
        int end = start;
        boolean digits = isDigit(s.charAt(start));
        while (end < s.length() && isDigit(s.charAt(end)) == digits) {
            end++;
        }
        return s.substring(start, end);
    }

    private static int compareNumbers(String a, String b) {
        String x = a.replaceFirst("^0+(?=.)", "");
        String y = b.replaceFirst("^0+(?=.)", "");
        if (x.length() != y.length()) {
            return x.length() - y.length();
        }
        int result = x.compareTo(y);
        // equal values: fewer leading zeros first ("2" before "02")
        return result != 0 ? result : a.length() - b.length();
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof String) || !(o2 instanceof String)) {
            return 0;
        }
        String s1 = (String) o1;
        String s2 = (String) o2;
        int i = 0;
        int j = 0;
        while (i < s1.length() && j < s2.length()) {
            String c1 = chunk(s1, i);
            String c2 = chunk(s2, j);
            i += c1.length();
            j += c2.length();
            int result;
            if (isDigit(c1.charAt(0)) && isDigit(c2.charAt(0))) {
                result = compareNumbers(c1, c2);
            } else {
                result = c1.compareTo(c2);
            }
            if (result != 0) {
                return result;
            }
        }
        return (s1.length() - i) - (s2.length() - j);
    }
}
