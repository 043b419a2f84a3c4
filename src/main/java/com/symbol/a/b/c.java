package com.symbol.a.b;

/**
 * Builds the error answers of a characteristic's handler.
 */
public class c {

    /**
     * Records an error of the given type in err and returns err.
     */
    public static b b(b err, String tlc, String type) {
        err.types.add(type);
        return err;
    }

    /**
     * Returns the text the handler keeps as its last error: the description of the error.
     */
    public static String a(b err, String tlc, String name, String value, String desc) {
        return desc;
    }
}
