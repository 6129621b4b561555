// QuickBlox replacement: a list that also reads as one comma-separated string.
package com.quickblox.core.helper;

import java.util.ArrayList;
import java.util.Collections;

public class StringifyArrayList<T> extends ArrayList<T> {

    @SafeVarargs
    public final void add(T... items) {
        Collections.addAll(this, items);
    }

    public String getItemsAsString() {
        StringBuilder sb = new StringBuilder();
        for (T item : this) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
