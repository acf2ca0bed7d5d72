/*
 * Turns a (variant, seed) pair into a String by sending each of seven private methods through its
 * own lazily bootstrapped CallSite. On first use, a method runs the bootstrap handle with its
 * lookup, a name and the expected method type. It stores the checked CallSite, or the LinkageError
 * raised while linking, in a shared atomic slot array. Later calls from any thread read that slot
 * and either invoke the stored target or rethrow the stored error.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteStrings3 {

    /**
     * Uses slot 102, one above the number in its own name; each following method does the same, so
     * the seven methods fill slots 102 through 108.
     */
    private static String site101(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(102);
        // A null slot means no thread has linked this site yet; two threads can both reach this
        // point, and keep lets only the first stored result stand.
        if (cached == null) {
            try {
                cached = CallLinkage.keep(102, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError failure) {
                // A failed link is cached too, so every later call rethrows this same LinkageError
                // instead of running the bootstrap again.
                cached = CallLinkage.keep(102, null, failure);
            }
        }
        try {
            // invokeExact needs the call shape (int, long)String to match the target type exactly;
            // site has already compared that type with bootstrapType(), and the String cast fixes
            // the return part. If linking failed, get() throws the cached error here.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            // Catching Throwable covers both the cached LinkageError from get() and anything the
            // target throws; pass rethrows it without wrapping.
            throw CallLinkage.pass(throwable);
        }
    }

    private static String site102(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(103);
        if (cached == null) {
            try {
                cached = CallLinkage.keep(103, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType()), null);
            } catch (LinkageError failure) {
                cached = CallLinkage.keep(103, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String site103(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(104);
        if (cached == null) {
            try {
                cached = CallLinkage.keep(104, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType()), null);
            } catch (LinkageError failure) {
                cached = CallLinkage.keep(104, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String site104(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(105);
        if (cached == null) {
            try {
                cached = CallLinkage.keep(105, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType()), null);
            } catch (LinkageError failure) {
                cached = CallLinkage.keep(105, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String site105(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(106);
        if (cached == null) {
            try {
                cached = CallLinkage.keep(106, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType()), null);
            } catch (LinkageError failure) {
                cached = CallLinkage.keep(106, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String site106(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(107);
        if (cached == null) {
            try {
                cached = CallLinkage.keep(107, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType()), null);
            } catch (LinkageError failure) {
                cached = CallLinkage.keep(107, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String site107(int variant, long seed) {
        CallLinkage cached = CallLinkage.cells.get(108);
        if (cached == null) {
            try {
                cached = CallLinkage.keep(108, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType()), null);
            } catch (LinkageError failure) {
                cached = CallLinkage.keep(108, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(variant, seed);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // Caches each bootstrapped call site (or its linkage failure) by slot index.
    private static final class CallLinkage {
        /**
         * Holds 109 entries, indices 0 to 108; slot 108 is the highest one used, so the array has
         * no spare room above it.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(109);
        /**
         * Holds the linked CallSite as an Object; it is null whenever error is set, because every
         * keep call passes only one of the two.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet fills only an empty slot, and the re-read returns
         * whichever entry won, so racing callers all share one CallSite or one error.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            CallLinkage.cells.compareAndSet(index, null, new CallLinkage(value, error));
            return CallLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Expects args in the order (lookup, name, type), as the site methods pass them, so
         * args[2] is the expected method type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                // The ClassCastException here and the WrongMethodTypeException below are not
                // Errors, so the last catch wraps them in BootstrapMethodError.
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap that yields a single value rather than a CallSite; the handle must take
         * at least two parameters with Lookup first, or BootstrapMethodError is thrown before it
         * runs.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke converts the bootstrap result to the class in args[2], so
                // a value that cannot be converted fails and is wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and any other kind becomes IncompatibleClassChangeError, each keeping
         * the message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself; for example, a NoSuchMethodException with no cause yields a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so the original throwable is thrown as it is; nothing is
            // ever returned, and the RuntimeException return type only lets callers write throw
            // pass(t).
            throw (T) throwable;
        }
    }
}
