package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each private static method below links one call site the first time it is used, caches it in a
 * shared cell, and then invokes its target with the caller's int and long. Every method has its
 * own cell, at the index one above the number in its name, so no two methods share a slot.
 */
public class CallSiteBridge {

    /**
     * Every sibling repeats this pattern: look up cell 73, link and store it on first use, then
     * invoke. A linking failure is stored instead of thrown, so later calls see the same error
     * without running the bootstrap again.
     */
    private static String decryptString72(final int n, final long n2) {
        // A null cell means no thread has finished linking this site yet. Once an entry is stored
        // it is never replaced.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(73);
        if (callSiteLinker == null) {
            try {
                // Two threads can both reach this call and both run the bootstrap. keep() lets
                // only the first result land, and each thread continues with whichever entry won.
                callSiteLinker = CallSiteLinker.keep(73, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                // site() turns any failure that is not an Error into BootstrapMethodError, which
                // is a LinkageError. It is caught here and cached in place of a call site.
                callSiteLinker = CallSiteLinker.keep(73, null, linkageError);
            }
        }
        try {
            // get() rethrows a cached linkage error before anything is invoked. invokeExact needs
            // the target's type to be exactly (int, long)String, as the cast and argument types
            // spell out. Any other type throws WrongMethodTypeException.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            // Rethrows the target's exception unchanged, checked ones included, without wrapping
            // it. The throw keyword only satisfies the compiler, since pass() never returns.
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString73(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(74);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(74, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(74, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString74(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(75);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(75, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(75, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString75(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(76);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(76, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(76, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString76(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(77);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(77, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(77, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString77(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(78);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(78, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(78, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString78(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(79);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(79, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(79, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString79(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(80);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(80, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(80, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString80(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(81);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(81, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(81, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString81(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(82);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(82, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(82, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString82(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(83);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(83, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(83, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString83(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(84);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(84, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(84, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString84(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(85);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(85, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(85, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString85(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(86);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(86, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(86, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString86(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(87);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(87, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(87, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString87(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(88);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(88, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(88, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString88(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(89);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(89, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(89, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString89(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(90);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(90, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(90, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString90(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(91);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(91, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(91, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString91(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(92);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(92, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(92, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString92(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(93);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(93, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(93, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString93(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(94);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(94, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(94, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString94(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(95);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(95, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(95, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString95(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(96);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(96, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(96, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString96(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(97);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(97, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(97, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString97(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(98);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(98, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(98, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString98(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(99);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(99, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(99, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString99(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(100);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(100, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(100, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decryptString100(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(101);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(101, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(101, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds the outcome of linking one site: either the linked value or the error that linking
     * raised.
     */
    private static final class CallSiteLinker {
        /**
         * Length 102 covers indices 0 to 101. The highest index used above is 101, by
         * decryptString100. A method whose index reached 102 would throw IndexOutOfBoundsException
         * on its first lookup.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(102);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the entry only if the cell is still empty, then rereads the cell. Every caller
         * therefore gets the first entry stored, which is not necessarily the one it built. A
         * failure stored first stays there and is never retried.
         */
        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        /**
         * A cached error is thrown again on every call, as the same instance.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The array holds the bootstrap arguments in order: lookup, name, type. The result is
         * accepted only if it is a CallSite whose target type equals array[2].
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (invokeWithArguments instanceof CallSite) {
                    // Checking the type here means a mismatch fails once, at link time, and is
                    // cached. Without this check, every invokeExact would fail separately.
                    if (((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                        return invokeWithArguments;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap whose result is a plain value instead of a CallSite. The value passes
         * through identity for the class in array[2], so it is cast, boxed or unboxed to that type
         * as invoke allows.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle must take at least two parameters, with Lookup first, or it is
                // refused before being called. The BootstrapMethodError thrown here is an Error,
                // so the catch below rethrows it unwrapped.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // A value that can't convert to array[2] makes invoke throw
                    // ClassCastException, which the catch below wraps in BootstrapMethodError.
                    return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a matching LinkageError. A LinkageError already set as
         * the cause is returned as is, so it is never wrapped twice.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback, and each check below may replace
                // it. At most one check can match, because these three exception types don't
                // extend each other.
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }
                // The underlying cause is attached when there is one, so a wrapping exception
                // stays out of the chain. With no cause, the reflective exception itself is
                // attached. initCause is allowed here because the message-only constructor leaves
                // the cause unset.
                error.initCause((ex.getCause() == null) ? ex : ex.getCause());
                return error;
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

}
