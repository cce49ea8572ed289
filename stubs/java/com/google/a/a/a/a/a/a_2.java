// Stand-in for the desugaring helper ThrowableExtension (shrunk name com.google.a.a.a.a.a.a_2, not served):
// a(Throwable) prints the stack trace.
package com.google.a.a.a.a.a;

public final class a_2 {
    private a_2() {
    }

    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
