/* Stand-in for the xUtils library's entry point: the app only initialises it. */
package org.xutils;

public final class x {
    public static class Ext {
        public static void init(android.app.Application app) {
        }
    }
}
