/*
 * Orders page JSON objects ascending by the integer parsed from their page_element_position
 * string.
 */
package net.caldetra.mea.util.comparators;

import java.util.Comparator;

import org.json.JSONObject;

public class CustomPageComparator implements Comparator<JSONObject> {
    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        try {
            int page_position1 = Integer.parseInt(o1.getString("page_element_position"));
            int page_position2 = Integer.parseInt(o2.getString("page_element_position"));

            if (page_position1 < page_position2)
                return -1;
            else if (page_position1 > page_position2)
                return 1;
        } catch (Exception e) {

        }

        // Equal positions, a missing key and a non-numeric value all end here, so each such pair
        // counts as equal.
        return 0;
    }
}
