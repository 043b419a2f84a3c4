package com.symbol.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The error record of one characteristic: the type of each error its handler reported, in order.
 */
public class b {
    final List<String> types = new ArrayList<String>();

    /**
     * True once an error has been recorded.
     */
    public boolean hasErrors() {
        return !types.isEmpty();
    }

    /**
     * The recorded types, comma-separated.
     */
    @Override
    public String toString() {
        return String.join(",", types);
    }
}
