package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class AuthModeCommand extends BaseCommand {

    /**
     * Resolves the string for slot 25, linking its call site on first use. Each method's number is
     * one below its slot.
     */
    private static String resolveSite24(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(25);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "954553169", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String, so the String cast and the
            // argument types must stay as written.
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 26.
     */
    private static String resolveSite25(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(26);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1192005306", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 27.
     */
    private static String resolveSite26(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(27);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1619635305", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 28.
     */
    private static String resolveSite27(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(28);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1222626560", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 29.
     */
    private static String resolveSite28(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(29);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-299873814", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 30.
     */
    private static String resolveSite29(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(30);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-507826150", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 31.
     */
    private static String resolveSite30(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(31);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-616732347", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 32.
     */
    private static String resolveSite31(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(32);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1029140196", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 33.
     */
    private static String resolveSite32(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(33);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1674119413", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 34.
     */
    private static String resolveSite33(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(34);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1091497709", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 35.
     */
    private static String resolveSite34(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(35);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "831368302", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 36.
     */
    private static String resolveSite35(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(36);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1694410648", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 37.
     */
    private static String resolveSite36(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(37);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "721444250", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 38.
     */
    private static String resolveSite37(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(38);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-302264294", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same as resolveSite24, for slot 39.
     */
    private static String resolveSite38(int id, long index) {
        CallSiteCache constant = CallSiteCache.cells.get(39);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1763323762", bootstrapType()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(id, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites, cached per slot together with any linkage failure.
    private static final class CallSiteCache {
        /**
         * There are forty slots, and this class uses 25 through 39. A slot of 40 or more throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(40);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A failure is cached like a site, so a slot that failed to link rethrows that same error
         * on every later call instead of bootstrapping again.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            CallSiteCache cached = new CallSiteCache(value, error);
            // Only the first entry stored for a slot survives. A thread that loses the race drops
            // its own entry and returns the winner's, so every caller of a slot sees one call site
            // or one failure.
            cells.compareAndSet(id, null, cached);
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected method type. Checking it here turns a mismatch into
                // a cached linkage failure instead of a WrongMethodTypeException at every
                // invokeExact.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument. Anything
                // else is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                // Passing the value through identity of the requested class casts it, so a value
                // of the wrong type fails here and is wrapped like any other bootstrap failure.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Each of the three reflective exception types maps to its matching LinkageError, and any
         * other kind becomes IncompatibleClassChangeError. A cause that is already a LinkageError
         * is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                error = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(problem.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(problem.getCause() == null ? problem : problem.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
