package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each invokeSiteN method links a call site on first use and keeps it in a shared cell, so later
 * calls skip linking. Method invokeSiteN uses cell N + 1: for example, invokeSite69 uses cell 70
 * and invokeSite94 uses cell 95.
 */
public class Account {

    /**
     * Returns the String produced by the linked call-site target for code and seed. The first call
     * links the site. A LinkageError raised while linking is stored, and every later call throws
     * that same error again.
     */
    private static String invokeSite69(int code, long seed) {
        String callResult;
        // AtomicReferenceArray reads are volatile, so a cell published by another thread is seen
        // here without a lock.
        CallSiteCache cellValue = CallSiteCache.cells.get(70);
        // Two threads can both see null and both link. keep lets only the first stored cell stand,
        // so every caller ends up using the same CallSite.
        if (cellValue == null) {
            try {
                // The third site argument is the type that CallSiteCache.site compares against the
                // target's type. The name string is passed through as it stands.
                cellValue = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError e) {
                // Only LinkageError is stored. Any other Error escapes without filling the cell,
                // so the next call tries to link again.
                cellValue = CallSiteCache.keep(70, null, e);
            }
        }
        try {
            // invokeExact matches the call's symbolic type, (int, long) String, which comes from
            // the argument types and the String cast. Removing the cast or widening an argument
            // changes that type and throws WrongMethodTypeException.
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            // pass never returns normally. The throw keyword is only there so the compiler sees
            // that this path ends.
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite70(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(71);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(71, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite71(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(72);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(72, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite72(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(73);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(73, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite73(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(74);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(74, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite74(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(75);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(75, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite75(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(76);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(76, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite76(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(77);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(77, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(77, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite77(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(78);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(78, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(78, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite78(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(79);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(79, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(79, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite79(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(80);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(80, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(80, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite80(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(81);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(81, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(81, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite81(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(82);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(82, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(82, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite82(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(83);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(83, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(83, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite83(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(84);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(84, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(84, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite84(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(85);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(85, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(85, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite85(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(86);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(86, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(86, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite86(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(87);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(87, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(87, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite87(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(88);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(88, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f43", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(88, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite88(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(89);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(89, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f46", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(89, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite89(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(90);
        if (cellValue == null) {
            try {
                // Sites 89 to 94 pass the same name string, so they differ only in their cell
                // index and are linked separately.
                cellValue = CallSiteCache.keep(90, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(90, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite90(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(91);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(91, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(91, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite91(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(92);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(92, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(92, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite92(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(93);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(93, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(93, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite93(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(94);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(94, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(94, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static String invokeSite94(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(95);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(95, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(95, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, never replaced once stored.
     */
    private static final class CallSiteCache {
        /**
         * There are 96 slots, so valid indices run from 0 to 95. Cell 95 is the last one, and a
         * higher index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(96);
        final Object value;
        final LinkageError error;

        /**
         * Publishes a cell at most once per index and returns the cell that actually won, which
         * may have come from another thread.
         */
        static CallSiteCache keep(int index, Object cachedValue, LinkageError cellFailure) {
            // If the cell is already set, the compareAndSet fails and the new cell is dropped. The
            // first stored value or error wins, even if it was a failure.
            cells.compareAndSet(index, null, new CallSiteCache(cachedValue, cellFailure));
            // Re-read the slot instead of returning the new object, because the new object may
            // have lost the race.
            return cells.get(index);
        }

        CallSiteCache(Object cachedValue, LinkageError cellFailure) {
            this.value = cachedValue;
            this.error = cellFailure;
        }

        /**
         * A stored error is thrown again as the same instance on every call. Its stack trace
         * therefore points to the first linking attempt.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type) and checks the result the way
         * invokedynamic linkage does. args[2] must be the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // These checks throw inside the try. Since they are not Errors, the caller
                // receives them wrapped in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the expected type, or the later invokeExact would
                // fail. Comparing with equals treats any difference in parameter or return types
                // as a mismatch.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                // Errors, including a LinkageError thrown by the bootstrap itself, pass through
                // unwrapped.
                throw thrown;
            } catch (Throwable thrown2) {
                // Any checked or runtime exception becomes BootstrapMethodError, which is a
                // LinkageError, so the caller stores it in the cell.
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Produces a constant from a bootstrap whose first parameter is Lookup. args[2] must be
         * the Class the value is converted to.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A handle with fewer than two parameters, or without Lookup first, is rejected
                // before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for args[2], called with invoke, casts or unboxes the
                // bootstrap result to that class. A mismatch throws ClassCastException, which is
                // then wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError subtype. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException reflectionFailure) {
            if (reflectionFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionFailure.getCause();
            }
            LinkageError linkageFailure;
            // IncompatibleClassChangeError is the fallback for anything that is not an access,
            // method or field failure. The checks below replace it.
            linkageFailure = new IncompatibleClassChangeError(reflectionFailure.getMessage());
            // These checks are not exclusive in form, but the three exception types do not
            // overlap, so at most one of them applies.
            if (reflectionFailure instanceof IllegalAccessException) {
                linkageFailure = new IllegalAccessError(reflectionFailure.getMessage());
            }
            if (reflectionFailure instanceof NoSuchMethodException) {
                linkageFailure = new NoSuchMethodError(reflectionFailure.getMessage());
            }
            if (reflectionFailure instanceof NoSuchFieldException) {
                linkageFailure = new NoSuchFieldError(reflectionFailure.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself, so the root failure stays in the chain.
            linkageFailure.initCause(reflectionFailure.getCause() == null ? reflectionFailure : reflectionFailure.getCause());
            return linkageFailure;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so a checked throwable leaves this method unchanged and
            // unwrapped, and callers need no throws clause.
            throw (T) throwable;
        }
    }
}
