package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class FileDownloader {

    boolean flagT;

    /**
     * Each of these methods owns one fixed cache slot, and it must never be shared with another
     * site.
     */
    private static String textSite70(int selector, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(71);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-465198802", bootstrapType()), null);
            } catch (LinkageError failure) {
                // The failure is cached, so every later call on this slot rethrows the same error
                // and the bootstrap is not retried.
                cache = CallSiteCache.keep(71, null, failure);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) to String. Changing
            // the cast or the argument types throws WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textSite71(int selector, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(72);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "9650157", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(72, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textSite72(int selector, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(73);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "100598334", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(73, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textSite73(int selector, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(74);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2086913975", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(74, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textSite74(int selector, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(75);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1869871619", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(75, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textSite75(int selector, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(76);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1445008702", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(76, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    // Holds a linked call site, or the linkage error it failed with, per slot.
    private static final class CallSiteCache {
        /**
         * Slots 71 to 76 are the ones used here, so the array length must stay above the highest
         * slot index or get and compareAndSet will throw.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(77);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a slot wins; later ones are discarded.
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // A thread that loses the race gets the winner's entry, so every caller of a slot sees
            // the same call site or the same error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested method type. A target of any other type would make the
                // later invokeExact fail, so the mismatch is reported at link time instead.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle casts the bootstrap result to the requested type in args[2].
                // A mismatch fails there and is wrapped.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise the error type follows the
         * exception type, and IncompatibleClassChangeError is the fallback.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Because of erasure the cast does nothing at run time, so checked exceptions are
            // thrown without being declared.
            throw (T) failure;
        }
    }
}
