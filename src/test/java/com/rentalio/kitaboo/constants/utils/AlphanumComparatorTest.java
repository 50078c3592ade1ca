/*
 * Fixes the order AlphanumComparator gives to names. Runs of digits compare by their numeric
 * value, a name that is a prefix of another sorts first, digits sort before letters, and leading
 * zeros do not count. sortLikeTheShelf wraps the comparator in a subclass that upper-cases both
 * names before delegating to it, so letter case never decides the order.
 */
package com.rentalio.kitaboo.constants.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bookshelf sorts category and collection names with AlphanumComparator, comparing the
 * upper-cased names (BookShelfTabFragment): numbers inside the names sort by value.
 */
public class AlphanumComparatorTest {

    /** The way the bookshelf uses it: a subclass handing the upper-cased names to compare. */
    private static List<String> sortLikeTheShelf(String... names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        Collections.sort(list, new AlphanumComparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Once both sides are upper-cased, "grade 2" and "Grade 10" share the text chunk
                // "GRADE ", so only the numbers 2 and 10 decide between them.
                return super.compare(((String) o1).toUpperCase(), ((String) o2).toUpperCase());
            }
        });
        return list;
    }

    @Test
    public void numbersInNamesSortByValue() {
        // Worked order: 1 < 2 < 10 by value, and "11b" before "11c" because the tie on 11 passes
        // to the letters that follow.
        assertEquals(Arrays.asList("Grade 1", "grade 2", "Grade 10", "Grade 11b", "Grade 11c"),
                sortLikeTheShelf("Grade 10", "Grade 11c", "grade 2", "Grade 1", "Grade 11b"));
    }

    @Test
    public void textBeforeLongerTextAndLettersAfterDigits() {
        assertEquals(Arrays.asList("9 Lives", "Math", "Math 2", "Mathematics"),
                sortLikeTheShelf("Mathematics", "Math 2", "9 Lives", "Math"));
    }

    @Test
    public void leadingZerosCompareByValue() {
        AlphanumComparator comparator = new AlphanumComparator();
        // "007" is read as 7, which is less than 8, so the longer digit run still sorts first.
        assertEquals(true, comparator.compare("Unit 007", "Unit 8") < 0);
        assertEquals(0, comparator.compare("Unit 2", "Unit 2"));
    }
}
