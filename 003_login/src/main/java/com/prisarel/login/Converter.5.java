package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Converter {

    // Each of these resolves a string through a lazily bootstrapped call site cached in CallLinkage.cells.
    private static String linkedString72(int intArgument, long longArgument) {
        // Each method reads the cell one above the number in its name, so cell 0 is never touched
        // by these methods. The lookup is repeated on every call, and linking only happens while
        // the cell is still empty.
        CallLinkage linked = Converter.CallLinkage.cells.get(73);
        if (linked == null) {
            try {
                // The argument order is lookup, name, type; site() compares the new target's type
                // against the third element, so the type must stay at index 2.
                linked = CallLinkage.keep(73, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3eec", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                // A failed link is cached like a success, so every later call rethrows this same
                // LinkageError and linking is never retried. Errors that are not LinkageErrors are
                // not cached and propagate directly.
                linked = CallLinkage.keep(73, null, error);
            }
        }

        try {
            // invokeExact needs the call shape to match the target type exactly: an int and a long
            // in, a String out. Changing the cast or an argument type makes the call throw
            // WrongMethodTypeException instead of converting.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            // This also catches the cached LinkageError thrown by get() and rethrows it unchanged,
            // without wrapping.
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString73(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(74, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3eef", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(74, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString74(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(75, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3ef2", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(75, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString75(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(76, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3ef5", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(76, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString76(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(77, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3ef8", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(77, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString77(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(78, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3efb", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(78, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString78(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(79, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3efe", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(79, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString79(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(80, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f01", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(80, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString80(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f04", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(81, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString81(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f07", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(82, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString82(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f0a", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(83, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString83(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f0d", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(84, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString84(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f10", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(85, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString85(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f13", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(86, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString86(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f16", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(87, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString87(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f19", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(88, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString88(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f1c", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(89, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString89(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f1f", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(90, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString90(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f22", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(91, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString91(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f25", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(92, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString92(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f28", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(93, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString93(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f2b", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(94, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString94(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f2e", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(95, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString95(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f31", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(96, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString96(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f34", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(97, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString97(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(98, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f37", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(98, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString98(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(99, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f3a", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(99, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    private static String linkedString99(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(100, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f3d", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(100, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    /**
     * This uses cell 101, the last index of the 102-slot array; a method using a higher cell would
     * go out of bounds.
     */
    private static String linkedString100(int intArgument, long longArgument) {
        CallLinkage linked = Converter.CallLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(101, CallLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "\u3f40", Converter.callSiteType()}), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(101, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(intArgument, longArgument);
        } catch (Throwable thrown) {
            throw Converter.CallLinkage.pass(thrown);
        }
    }

    /**
     * One immutable outcome of linking a single cell: either the produced value or the
     * LinkageError, never replaced once stored.
     */
    private static final class CallLinkage {
        /**
         * There are 102 slots, indexed 0 to 101. A slot holds null until its first link attempt
         * finishes.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(102);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first outcome stored for a cell survives. If two threads link the same cell at
         * once, both may run the bootstrap, but the loser's result is discarded. Each caller then
         * gets back the stored winner, not necessarily the one it built.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The error field takes priority over the value, so a failed cell can never hand out a
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2]. Anything else fails here, so a mistyped target is never cached
         * for invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // This and the WrongMethodTypeException below are not Errors, so the catch-all
                    // further down wraps them in BootstrapMethodError. The caller's LinkageError
                    // handler therefore caches them as failures.
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
         * Produces a constant value rather than a call site, with arguments[2] treated as the
         * Class of the expected value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup. Any
                // other shape is rejected before it is invoked.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through an identity handle for the expected class forces
                    // a conversion to that class. For example, a result that does not fit the
                    // class throws ClassCastException, which is then wrapped in
                    // BootstrapMethodError. The conversion uses invoke, not invokeExact, so boxing
                    // and unboxing are allowed.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Maps a reflective exception to the LinkageError of matching kind, keeping its message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, so no second wrapper is added
            // around it.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback for any reflective exception not
                // matched below. The three checks test unrelated exception classes, so at most one
                // of them replaces it.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause chain points to the underlying cause when there is one, otherwise to
                // the reflective exception itself, so the original stack trace is not lost.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        // Rethrows any throwable without declaring it as checked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Generic erasure makes this cast unchecked, so the original throwable leaves as is,
            // even a checked one. The method never returns normally; the RuntimeException return
            // type only lets callers write throw pass(...) so the compiler treats the branch as
            // ending.
            throw (T)thrown;
        }
    }
}
