package com.symbol.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The error record of one characteristic: the type of each error its handler reported, in order.
 */
public class b {
    final List<String> a = new ArrayList<String>();

    /**
     * True once an error has been recorded.
     */
    public boolean a() {
        return !a.isEmpty();
    }

    /**
     * The recorded types, comma-separated.
     */
    @Override
    public String toString() {
        return String.join(",", a);
    }
}
