/*
 * Lists the three kinds of pin input and maps an ordinal, as stored in XML, back to its constant.
 * An ordinal outside 0 to 2 yields null.
 */
package net.caldetra.mea.view.customViews.pinview;

import java.util.HashMap;
import java.util.Map;

public enum PinViewInputType {
    textOnly, numberOnly, textAndNumbers;

    private static Map<Integer, PinViewInputType> map = new HashMap<Integer, PinViewInputType>();

    static {
        for (PinViewInputType inputType : PinViewInputType.values()) {
            map.put(inputType.ordinal(), inputType);
        }
    }

    public static PinViewInputType getInputTypeByOrdinal(int i) {
        return map.get(i);
    }
}
