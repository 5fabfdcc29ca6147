package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugaring runtime helper that the app's code calls: prints the stack trace.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
