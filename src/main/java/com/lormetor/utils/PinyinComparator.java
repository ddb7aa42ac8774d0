/*
 * Sorts the city list: entries whose letter is "#" go after all others, and the rest compare as
 * plain strings.
 */
package com.lormetor.utils;

import java.util.Comparator;

/** Orders SortModels by letter A–Z, "#" last. */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean h1 = "#".equals(o1.getSortLetters());
        boolean h2 = "#".equals(o2.getSortLetters());
        if (h1 || h2) {
            // Both "#" gives 0; only o1 being "#" gives 1, which puts it after o2.
            return h1 == h2 ? 0 : (h1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
