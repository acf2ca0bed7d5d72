package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class DynamicCallSites {

    private static String site1(int intArgument, long longArgument) {
        CallSiteCell linked;
        // Linking is lazy and unlocked. Two threads can both bootstrap the same slot, but keep
        // stores only the first result and hands that one to both. A cached LinkageError means
        // later calls rethrow it without bootstrapping again.
        if ((linked = CallSiteCell.cells.get(2)) == null) {
            try {
                // callSiteType() must stay the third bootstrap argument, because site compares the
                // new target's type against arguments[2].
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1888572882", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            // invokeExact needs the target type to match (int, long)String exactly, including the
            // String cast. Changing a parameter or the cast makes it throw
            // WrongMethodTypeException. The target is read on every call, so a retargeted call
            // site takes effect at once.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions, reaches the caller
            // unchanged instead of being wrapped.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site2(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(3)) == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1017726065", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site3(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(4)) == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-592965102", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site4(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(5)) == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-986335378", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site5(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(6)) == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-964760015", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site6(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(7)) == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1049411372", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site7(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(8)) == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-970729723", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site8(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(9)) == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1240617820", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site9(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(10)) == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1147794779", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site10(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(11)) == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-582275955", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site11(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(12)) == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-298562255", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site12(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(13)) == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1244047320", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site13(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(14)) == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1890486067", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site14(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(15)) == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "48524963", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site15(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(16)) == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1028348596", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site16(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(17)) == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "773343144", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site17(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(18)) == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1745876473", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site18(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(19)) == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1806358041", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String site19(int intArgument, long longArgument) {
        CallSiteCell linked;
        if ((linked = CallSiteCell.cells.get(20)) == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "287160678", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Holds each lazily bootstrapped call site, or the linkage error it failed with, in its own slot.
    private static final class CallSiteCell {
        /**
         * Slots 2 through 20 are the ones the site methods here use, so the length must stay at
         * least 21 or get and compareAndSet throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a slot wins; later ones are discarded.
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // This succeeds only while the slot is still null, so a slot is written at most once
            // and never cleared.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            // This returns the stored winner, which may be another thread's cell rather than the
            // one just built.
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The same error instance is thrown on every call for a slot that failed to link.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                // A non-CallSite result ends up as a BootstrapMethodError, because the
                // ClassCastException is a Throwable that is not an Error.
                if (!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with a Lookup first. Its result goes
         * through identity(arguments[2]) with invoke rather than invokeExact, so boxing and
         * casting conversions apply. A result that cannot convert to that type fails and is
         * wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError the JVM would raise for the same linkage
         * problem.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError that is already the cause is returned as is, not wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback for any other subtype, for example
                // ClassNotFoundException. The three checks below test unrelated classes, so at
                // most one of them replaces it.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The chained cause is the underlying one when present, otherwise the reflective
                // exception itself. This runs once on a freshly built error, so initCause cannot
                // hit an already set cause.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased and never checked at runtime, so the original throwable
            // object is thrown unchanged.
            throw (T) thrown;
        }
    }
}
