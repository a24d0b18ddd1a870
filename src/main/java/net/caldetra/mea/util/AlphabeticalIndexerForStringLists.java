/*
 * Implements Android's SectionIndexer for a list of names whose order the caller fixes. The
 * constructor makes one pass: it maps each name to a section label, opens a new section whenever
 * the label differs from the previous one, and records both where every section starts and which
 * section each position belongs to. The two lookup methods then just read these tables, clamping
 * out-of-range arguments.
 */
package net.caldetra.mea.util;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Section index over an alphabetically sorted list of names: one section per first letter, in
 * list order. Names starting with something other than a letter share the section "#".
 */
public class AlphabeticalIndexerForStringLists implements SectionIndexer {

    private final List<String> mSections = new ArrayList<>();
    /** The list position where each section starts. */
    private final List<Integer> mSectionStarts = new ArrayList<>();
    /** The section of each list position. */
    private final int[] mSectionOfPosition;

    public AlphabeticalIndexerForStringLists(List<String> names) {
        mSectionOfPosition = new int[names.size()];
        for (int position = 0; position < names.size(); position++) {
            String letter = sectionOf(names.get(position));
            // Only adjacent names are compared. An unsorted list such as A, B, A therefore gives
            // three sections, with A twice.
            if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(letter)) {
                mSections.add(letter);
                mSectionStarts.add(position);
            }
            mSectionOfPosition[position] = mSections.size() - 1;
        }
    }

    private static String sectionOf(String name) {
        if (name != null) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty() && Character.isLetter(trimmed.charAt(0))) {
                // Upper-casing with Locale.ROOT lets names starting with a and A share one
                // section, whatever the device language is.
                return Utils.replaceNameForSorting(trimmed.substring(0, 1)).toUpperCase(Locale.ROOT);
            }
        }
        return "#";
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionStarts.isEmpty()) {
            return 0;
        }
        // Out-of-range sections are clamped: -1 gives the first section's start, and 50 with 3
        // sections gives the third section's start.
        int index = Math.max(0, Math.min(section, mSectionStarts.size() - 1));
        return mSectionStarts.get(index);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionOfPosition.length == 0) {
            return 0;
        }
        // Clamped the same way, so a position past the end reports the last name's section. An
        // empty list answers 0.
        return mSectionOfPosition[Math.max(0, Math.min(position, mSectionOfPosition.length - 1))];
    }
}
