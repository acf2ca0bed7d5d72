package com.prisarel.login;

import java.util.stream.Stream;

/** Test helper: which class's static initialiser a failure came from, whichever test first used the class. */
final class ClassInitialisers {

    private ClassInitialisers() {
    }

    /** The class whose static initialiser the failure came from (now, or when another test first used it). */
    static String failedInitialiser(Throwable thrown) {
        String earlier = "Could not initialize class ";
        if (thrown instanceof NoClassDefFoundError && thrown.getMessage().startsWith(earlier)) {
            return thrown.getMessage().substring(earlier.length());
        }
        Throwable cause = thrown instanceof ExceptionInInitializerError ? thrown.getCause() : thrown;
        return Stream.of(cause.getStackTrace()).filter(frame -> frame.getMethodName().equals("<clinit>"))
                .map(StackTraceElement::getClassName).findFirst().orElse("");
    }
}
