package com.rentalio.commons.utils;

import java.util.Comparator;

/**
 * Orders strings the way people read them: runs of digits compare by their number ("page2" before
 * "page10"), the rest compares as text. Callers subclass it to compare a field of their items.
 */
@SuppressWarnings("rawtypes")
public class AlphanumComparator implements Comparator {

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /** The run of digits or of non-digits that starts at marker. */
    private static String getChunk(String s, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        boolean digits = isDigit(c);
        while (marker < s.length() && isDigit(s.charAt(marker)) == digits) {
            chunk.append(s.charAt(marker));
            marker++;
        }
        return chunk.toString();
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (!(o1 instanceof String) || !(o2 instanceof String)) {
            return 0;
        }
        String s1 = (String) o1;
        String s2 = (String) o2;
        int marker1 = 0;
        int marker2 = 0;
        while (marker1 < s1.length() && marker2 < s2.length()) {
            String chunk1 = getChunk(s1, marker1);
            marker1 += chunk1.length();
            String chunk2 = getChunk(s2, marker2);
            marker2 += chunk2.length();
            int result;
            if (isDigit(chunk1.charAt(0)) && isDigit(chunk2.charAt(0))) {
                String n1 = chunk1.replaceFirst("^0+(?=.)", "");
                String n2 = chunk2.replaceFirst("^0+(?=.)", "");
                result = n1.length() - n2.length();
                if (result == 0) {
                    result = n1.compareTo(n2);
                }
            } else {
                result = chunk1.compareTo(chunk2);
            }
            if (result != 0) {
                return result;
            }
        }
        return (s1.length() - marker1) - (s2.length() - marker2);
    }
}
