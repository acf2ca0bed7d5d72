/*
 * Lazily links a set of dynamic call sites and keeps each outcome in one shared atomic slot array.
 * Each resolveSite method reads its own fixed slot. On first use it runs the bootstrap handle
 * through CallSiteCache.site, stores the resulting CallSite or the LinkageError that came out of
 * linking via keep, and then invokes the site's target with its int and long arguments. Later
 * calls skip the bootstrap and either reuse the stored site or rethrow the stored error.
 * Exceptions from the target itself escape unchanged through pass, even checked ones.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Resolves call sites lazily and caches the result (or the linkage failure) per site index.
public class CallSiteResolver {

    /**
     * Immutable pair of a bootstrap result and the linkage failure that replaced it. The
     * resolveSite methods store either a site with a null error or a null value with an error, and
     * get gives the error precedence.
     */
    private static final class CallSiteCache  {

        /**
         * Process-wide slots shared by every resolveSite method, one per call-site index. A slot
         * goes from null to an entry once and is never cleared here, so the first stored outcome
         * is permanent. The methods shown use indices 24 through 49, the top of this 50-slot
         * range; an index of 50 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(50);

        /**
         * The object returned by the bootstrap, a CallSite for the resolveSite methods; null when
         * the entry records a failure.
         */
        final Object value;
        /**
         * When non-null, get replays this failure on every call, so a site that failed to link
         * keeps failing with this same instance instead of running the bootstrap again.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                // Rethrowing the stored instance keeps the stack trace from the first failed link,
                // not the trace of the current caller.
                throw error;
            }
            return value;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet from null lets only the first entry stored for a slot stick. If two
            // threads bootstrap the same slot at once, the later entry is dropped and its thread
            // reads back the winner's. Callers must use the returned entry, not the one they
            // built, so all threads see one CallSite per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Runs bsm with args, which the callers pass as lookup, name and type, and checks that the
         * result is a CallSite whose target type equals args[2]. The ClassCastException and
         * WrongMethodTypeException raised here are not Errors, so the Throwable handler wraps
         * them, and any exception from the bootstrap, in BootstrapMethodError. That turns each
         * such failure into a LinkageError the callers cache.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The match must be exact because callers later use invokeExact. For example, a
                // target of (int,long)Object checked against a type of (int,long)String is
                // rejected here rather than on its first call.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable reason) {
                throw new BootstrapMethodError(reason);
            }
        }

        /**
         * Resolves a constant-style bootstrap. The handle must take at least two parameters with
         * Lookup first, and its result is adapted through an identity handle for the class in
         * args[2]. A result that cannot be converted to that class fails with ClassCastException,
         * which is wrapped in BootstrapMethodError like any other non-Error throwable.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // This check and the next throw BootstrapMethodError inside the try. Because that
                // is an Error, the first handler rethrows it as is, without a wrapped cause.
                if (bsm.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error fatal) {
                throw fatal;
            } catch (Throwable reason) {
                throw new BootstrapMethodError(reason);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise the exception's class picks the error type,
         * falling back to IncompatibleClassChangeError. For example, a NoSuchMethodException with
         * no cause becomes a NoSuchMethodError with the same message and the exception itself as
         * cause. An IllegalAccessException caused by some RuntimeException becomes an
         * IllegalAccessError caused by that RuntimeException.
         */
        static LinkageError failure(ReflectiveOperationException reason) {
            if (reason.getCause() instanceof LinkageError) {
                return (LinkageError) reason.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reason.getMessage());
            if (reason instanceof IllegalAccessException) {
                error = new IllegalAccessError(reason.getMessage());
            }
            if (reason instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reason.getMessage());
            }
            if (reason instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reason.getMessage());
            }
            // initCause succeeds because each candidate error was built with a message only, which
            // leaves its cause unset; a second initCause call would throw IllegalStateException.
            error.initCause(reason.getCause() == null ? reason : reason.getCause());
            return error;
        }

        // Rethrows any throwable unchanged, bypassing checked-exception rules.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is what gets thrown.
            // The RuntimeException return type lets callers write throw pass(x), which the
            // compiler accepts as ending that path.
            throw (T) thrown;
        }

    }

    /**
     * Reads slot 24, one above the number in its name, and links it on first use from a lookup, a
     * name literal and the type from getSiteType. Only LinkageError is caught: this covers
     * whatever site wraps and any linkage error from getBootstrap. That failure is stored, then
     * rethrown by get now and on every later call. Other Errors escape and leave the slot null, so
     * the next call bootstraps again.
     */
    private static String resolveSite23(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(24);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                // keep may return another thread's entry rather than the one built here, which is
                // why wrapper is reassigned from its result.
                wrapper = CallSiteCache.keep(24, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ec2", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(24, null, link);
            }
        }
        try {
            // invokeExact needs the call's type, (int,long)String from the arguments and the cast,
            // to equal the target's type, so getSiteType must describe exactly that; site has
            // already checked the target against it. Anything the target throws, checked or not,
            // leaves through pass unchanged, and the leading throw only satisfies the compiler.
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same link-then-invoke sequence as resolveSite23, bound to slot 25 and its own name literal;
     * no other method shown uses this slot.
     */
    private static String resolveSite24(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(25);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(25, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ec5", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(25, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 26. A failure stored here does not affect the neighbouring sites, because each
     * slot caches its own outcome.
     */
    private static String resolveSite25(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(26);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(26, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ec8", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(26, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 27, with its own name literal passed to the bootstrap.
     */
    private static String resolveSite26(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(27);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(27, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ecb", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(27, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 28. A thread that loses the keep race invokes the CallSite stored by the winner.
     */
    private static String resolveSite27(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(28);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(28, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ece", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(28, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 29. After the first successful link, the bootstrap never runs again for this slot.
     */
    private static String resolveSite28(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(29);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(29, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ed1", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(29, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 30, with the same exact-type requirement between getSiteType and the invokeExact
     * call.
     */
    private static String resolveSite29(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(30);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(30, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ed4", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(30, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 31. Exceptions thrown by the target are not cached; only linkage outcomes are.
     */
    private static String resolveSite30(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(31);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(31, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ed7", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(31, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 32, with its own name literal.
     */
    private static String resolveSite31(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(32);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(32, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3eda", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(32, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 33. A stored LinkageError is rethrown here on every call.
     */
    private static String resolveSite32(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(33);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(33, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3edd", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(33, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 34, with the same lazy linking as the methods above.
     */
    private static String resolveSite33(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(34);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(34, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ee0", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(34, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 35. An Error that is not a LinkageError leaves it empty for a later retry.
     */
    private static String resolveSite34(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(35);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(35, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ee3", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(35, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 36, with its own name literal.
     */
    private static String resolveSite35(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(36);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(36, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3ee6", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(36, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 37. Its name literal is also passed by several later methods, each with a separate
     * slot.
     */
    private static String resolveSite36(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(37);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(37, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(37, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Passes the same name literal as resolveSite36 but keeps slot 38, so the bootstrap runs
     * separately and may return a distinct CallSite.
     */
    private static String resolveSite37(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(38);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(38, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(38, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 39. Its name literal is shared with resolveSite42, resolveSite45 and
     * resolveSite47, which each link independently.
     */
    private static String resolveSite38(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(39);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(39, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e83", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(39, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 40, with its own name literal.
     */
    private static String resolveSite39(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(40);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(40, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e86", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(40, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 41, with its own name literal.
     */
    private static String resolveSite40(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(41);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(41, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e89", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(41, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite36, cached separately in slot 42.
     */
    private static String resolveSite41(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(42);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(42, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(42, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite38, cached separately in slot 43.
     */
    private static String resolveSite42(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(43);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(43, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e83", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(43, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite36, cached separately in slot 44.
     */
    private static String resolveSite43(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(44);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(44, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(44, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite36, cached separately in slot 45.
     */
    private static String resolveSite44(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(45);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(45, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(45, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite38, cached separately in slot 46.
     */
    private static String resolveSite45(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(46);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(46, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e83", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(46, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite36, cached separately in slot 47.
     */
    private static String resolveSite46(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(47);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(47, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(47, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Same name literal as resolveSite38, cached separately in slot 48.
     */
    private static String resolveSite47(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(48);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(48, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e83", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(48, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

    /**
     * Uses slot 49, the last index of the 50-slot array, with the same name literal as
     * resolveSite36.
     */
    private static String resolveSite48(int index, long key) {
        CallSiteCache wrapper = CallSiteCache.cells.get(49);
        if (wrapper == null) {
            MethodHandle bsm;
            try {
                bsm = getBootstrap();
                wrapper = CallSiteCache.keep(49, CallSiteCache.site(bsm, MethodHandles.lookup(), "\u3e80", getSiteType()), null);
            } catch (LinkageError link) {
                wrapper = CallSiteCache.keep(49, null, link);
            }
        }
        try {
            return (String) ((CallSite) wrapper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable reason) {
            throw CallSiteCache.pass(reason);
        }
    }

}
