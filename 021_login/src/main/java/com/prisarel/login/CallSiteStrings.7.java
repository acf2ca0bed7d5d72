package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteStrings {

    private static String decryptSite86(int n, long l) {
        // Each method owns its own cell, one above the number in its name. Two methods sharing a
        // cell would reuse each other's linked site.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(87);
        if (callSiteCache == null) {
            try {
                // Linking runs only while the cell is empty. If two threads race here, both may
                // link, but keep stores only the first result.
                callSiteCache = CallSiteCache.keep(87, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                // A failed link is cached too, so later calls rethrow the same error rather than
                // retrying the bootstrap.
                callSiteCache = CallSiteCache.keep(87, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call-site type to match (int, long) returning String exactly.
            // Dropping the String cast would change that type and fail at run time.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // Checked exceptions from the target are rethrown unchanged, not wrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite87(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(88);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(88, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(88, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite88(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(89);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(89, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(89, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite89(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(90);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(90, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(90, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite90(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(91);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(91, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(91, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite91(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(92);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(92, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(92, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite92(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(93);
        if (callSiteCache == null) {
            try {
                // Same name as decryptSite86, but a separate cell, so this site is linked and
                // cached on its own.
                callSiteCache = CallSiteCache.keep(93, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(93, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite93(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(94);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(94, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(94, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite94(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(95);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(95, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(95, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite95(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(96);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(96, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(96, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite96(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(97);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(97, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(97, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite97(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(98);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(98, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(98, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite98(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(99);
        if (callSiteCache == null) {
            try {
                // Same name as decryptSite86, but a separate cell, so this site is linked and
                // cached on its own.
                callSiteCache = CallSiteCache.keep(99, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(99, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite99(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(100);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(100, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(100, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite100(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(101);
        if (callSiteCache == null) {
            try {
                // Same name as decryptSite86, but a separate cell, so this site is linked and
                // cached on its own.
                callSiteCache = CallSiteCache.keep(101, CallSiteCache.site(CallSiteStrings.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteStrings.bootstrapType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(101, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds each linked call site, or the error its linking raised, once per cell.
    private static final class CallSiteCache {

        /**
         * Sized 102 so the highest cell used, 101, is in range. A new site needs a free index
         * below this length.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(102);

        /**
         * Either value holds the linked site or error holds the failure, depending on which keep
         * was given.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // Only the first stored entry is kept. A loser's entry is dropped, and every caller
            // gets whatever is in the cell, so all threads share one site or one error.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // The error is checked first. A cell built from a failure always throws and never
            // hands out a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type in that order. The type at index 2 is checked
         * against the returned site's target.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    Object cast = object;
                    // A site whose target type differs from the requested type is rejected.
                    // Otherwise invokeExact would fail later with a less direct error.
                    if (((CallSite)cast).getTarget().type().equals(objectArray[2])) {
                        return cast;
                    }
                    throw new WrongMethodTypeException();
                }
                // A bootstrap result that is not a CallSite is refused. This lands in the
                // Throwable branch and becomes a BootstrapMethodError.
                throw new ClassCastException();
            } catch (Error error) {
                // Errors, including the ones thrown just above when they are Errors, pass through
                // unwrapped. Everything else becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least the lookup and one more argument, with the lookup
                // first. Otherwise it is refused before it is invoked.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Index 2 is taken as a Class. The identity handle checks the produced constant
                // against that class.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for the
            // three reflective kinds they match.
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            // The cause points at the underlying error when there is one. Otherwise it points at
            // the reflective exception itself.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping. It never returns; the
         * RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
