package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class LoginStateManager {

    private static String stringSite79(int index, long seed) {
        // Each stringSite method owns exactly one cell, and stringSiteN uses cell N + 1, so this
        // one uses 80. Reusing a number would make two methods share whichever site was linked
        // first, even if their name arguments differ.
        CallSiteCell linked = CallSiteCell.cells.get(80);
        if (linked == null) {
            try {
                // Several methods pass the same name string, yet each links its own site and keeps
                // it in its own cell.
                linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                // A failure is stored just like a success. Every later call rethrows this same
                // error instance, and linking is never retried.
                linked = CallSiteCell.keep(80, null, error);
            }
        }
        // A cached error thrown by get() is caught here as well and rethrown unchanged by pass, so
        // callers see the original LinkageError, not a wrapper.
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String.
            // That type must equal callSiteType(), because site() only accepts a target of that
            // type. Changing the cast or the argument types makes every call throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite80(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite81(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite82(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite83(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite84(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite85(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite86(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite87(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite88(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite89(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite90(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite91(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite92(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite93(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite94(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite95(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite96(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite97(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite98(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite99(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite100(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite101(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite102(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite103(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite104(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite105(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite106(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite107(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // One lazily linked call site per cell; a linkage failure is stored and rethrown on each use.
    private static final class CallSiteCell {
        /**
         * Size 109 covers cells 0 to 108, and the highest cell used is 108, by stringSite107. A
         * new site needs a larger array; otherwise get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(109);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first cell stored wins; later callers get that one.
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // Two threads can both find the cell empty and both link. Only the first compareAndSet
            // lands, the other's result is dropped, and both threads return the stored cell. The
            // bootstrap can therefore run more than once for one cell, so it has to tolerate
            // repeated calls.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence. In that case the value is null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the arguments as its full parameter list. The result is accepted
         * only if it is a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the caller's call site type, because the lookup is arguments[0]
                // and the name is arguments[1]. The check runs once, at link time, so a mismatched
                // target becomes a cached failure instead of failing inside every invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // The ClassCastException and WrongMethodTypeException thrown above also end up
                // here. Every non-Error failure therefore reaches the caller as a
                // BootstrapMethodError, which is a LinkageError and so gets cached by the
                // stringSite methods.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that produces a plain value rather than a call site, and returns that
         * value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first plus at least one more parameter.
                // Otherwise the BootstrapMethodError built here, being an Error, leaves through
                // the catch below unwrapped.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the requested type converts the bootstrap result to arguments[2] the
                // way invoke does. A result that cannot be converted fails, and that failure is
                // wrapped as BootstrapMethodError below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError of matching kind.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, keeping its own type and stack.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts as IncompatibleClassChangeError. The three checks below test unrelated
            // exception types, so at most one of them replaces it. For example,
            // NoSuchFieldException("f") becomes NoSuchFieldError("f").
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
            // The error was just built with only a message, so its cause is still unset and
            // initCause cannot fail here. The cause skips the reflective exception when that
            // exception carries a cause of its own.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchanged, checked or not.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as an unchecked type at each call, so checked throwables such as those
            // from invokeExact leave unwrapped and need no throws clause. This never returns
            // normally. The RuntimeException return type only lets callers write throw in front of
            // the call.
            throw (T) thrown;
        }
    }
}
