package com.a.a.a.a.a.a;

/**
 * Stand-in for the outside library's exception reporter: prints the stack trace.
 */
public class a {
    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
