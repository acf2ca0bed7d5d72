/*
 * Gives this BaseCommand subclass twenty-five private static helpers, callSite14 through
 * callSite38, that each turn an int and a long into a String by invoking a method handle resolved
 * on first use. Each helper owns one slot of the shared CallSiteLinkage.cells array. On its first
 * call it runs the bootstrap handle with a Lookup, a name constant and a method type, then stores
 * either the resulting CallSite or the LinkageError raised. Later calls reuse that stored entry.
 * Concurrent first calls may each run the bootstrap, but only the first entry stored is kept and
 * handed to all of them, and errors thrown by the target are rethrown unchanged through
 * CallSiteLinkage.pass.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Adds nothing but static members, all keyed by slot index into CallSiteLinkage.cells.
 */
public class HelpCommand extends BaseCommand {

    /**
     * Uses slot 15; every helper uses the slot one above its own suffix. The name constant is
     * passed to the bootstrap as a literal and is not interpreted in this class.
     */
    private static String callSite14(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(15);
        // A null slot means no earlier call has stored a site or an error. Another thread may fill
        // the slot between this check and keep, so keep returns whatever the slot holds afterwards
        // rather than the entry built here.
        if (rt == null) {
            try {
                // Arguments reach the bootstrap as lookup, name, type in that order; site compares
                // the target's type with arguments[2], so moving bootstrapType() out of third
                // place would break that check.
                rt = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-638353411", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached here. site wraps every non-Error throwable in
                // BootstrapMethodError, itself a LinkageError, so a failed bootstrap is stored and
                // rethrown by each later call without another attempt. Any other Error propagates
                // and leaves the slot empty.
                rt = CallSiteLinkage.keep(15, null, error);
            }
        }
        // get throws a cached error before the cast, so a failed slot never reaches getTarget.
        // invokeExact needs the target type to be exactly (int, long) returning String, otherwise
        // WrongMethodTypeException is raised and rethrown through pass.
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Same lookup-then-link sequence as callSite14, bound to slot 16 with its own name constant.
     */
    private static String callSite15(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(16);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1381008970", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(16, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 17; a stored failure there affects only this helper.
     */
    private static String callSite16(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(17);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1190337382", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(17, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 18.
     */
    private static String callSite17(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(18);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-657817756", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(18, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 19 with its own name constant.
     */
    private static String callSite18(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(19);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1623203119", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(19, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 20; the first entry stored there is never replaced.
     */
    private static String callSite19(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(20);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1619576573", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(20, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 21.
     */
    private static String callSite20(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(21);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2114220191", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(21, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 22 with its own name constant.
     */
    private static String callSite21(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(22);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "23684435", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(22, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 23.
     */
    private static String callSite22(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(23);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1558972120", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(23, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 24; shares only the cells array with the other helpers.
     */
    private static String callSite23(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(24);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1221873512", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(24, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 25.
     */
    private static String callSite24(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(25);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-623904750", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(25, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 26 with its own name constant.
     */
    private static String callSite25(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(26);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1765488835", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(26, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 27.
     */
    private static String callSite26(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(27);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "590664490", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(27, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 28.
     */
    private static String callSite27(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(28);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1800466998", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(28, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 29 with its own name constant.
     */
    private static String callSite28(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(29);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "794309599", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(29, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 30.
     */
    private static String callSite29(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(30);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1083117890", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(30, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 31.
     */
    private static String callSite30(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(31);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "940951975", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(31, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 32 with its own name constant.
     */
    private static String callSite31(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(32);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-172097770", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(32, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 33.
     */
    private static String callSite32(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(33);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1070873346", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(33, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 34.
     */
    private static String callSite33(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(34);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1215759141", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(34, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 35 with its own name constant.
     */
    private static String callSite34(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(35);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-907848969", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(35, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 36.
     */
    private static String callSite35(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(36);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "708946387", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(36, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 37.
     */
    private static String callSite36(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(37);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "166204207", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(37, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 38 with its own name constant.
     */
    private static String callSite37(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(38);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-960694990", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(38, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    /**
     * Bound to slot 39, the last index the forty-slot array allows.
     */
    private static String callSite38(int event, long id) {
        CallSiteLinkage rt = CallSiteLinkage.cells.get(39);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1621911356", bootstrapType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(39, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(event, id); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    // Holds each lazily bootstrapped call site, or the linkage error its bootstrap raised.
    private static final class CallSiteLinkage {

        /**
         * Forty slots, indexes 0 to 39. The helpers above use 15 through 39, and any index of 40
         * or more would throw IndexOutOfBoundsException from the array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(40);
        /**
         * Holds the CallSite when the bootstrap succeeded, and null whenever error is set.
         */
        final Object value;
        /**
         * Non-null only for a failed bootstrap; get checks it before returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object constant, LinkageError throwable) {
            this.value = constant;
            this.error = throwable;
        }

        /**
         * Builds a candidate entry and returns the slot's settled entry, which may belong to
         * another thread.
         */
        static CallSiteLinkage keep(int index, Object constant, LinkageError throwable) {
            // compareAndSet installs only into an empty slot, so the first entry stored wins and
            // is never replaced; a losing thread's candidate is discarded.
            cells.compareAndSet(index, (CallSiteLinkage) null, new CallSiteLinkage(constant, throwable));
            // Reading the slot back, rather than returning the candidate, gives every racing
            // caller the same entry.
            return cells.get(index);
        }

        /**
         * Replays a cached failure by throwing the same LinkageError instance each time, so
         * repeated calls see identical errors.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and accepts its result only if it is a CallSite whose target type
         * equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array as separate arguments and adapts them to
                // the bootstrap's parameter types.
                Object object = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises ClassCastException inside the try; the
                // Throwable catch below wraps it in BootstrapMethodError.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return object;
                }
            } catch (Error error) {
                // Errors, LinkageErrors included, leave as they are; everything else is wrapped,
                // so callers only ever see Errors from this method.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Resolves a value rather than a call site from a bootstrap that must take a Lookup first
         * and at least two parameters.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap with fewer than two parameters, or without Lookup first, fails with
                // a BootstrapMethodError that has no cause.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The identity handle for the class in arguments[2] makes invoke cast or unbox
                    // the bootstrap result to that class. A mismatched result fails with
                    // ClassCastException, and a null result for a primitive class fails as well;
                    // both are wrapped below.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, keeping the original
         * message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as is, with no new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            } else {
                // IncompatibleClassChangeError is the default when none of the checks below match.
                LinkageError linkageerror = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());

                // These three exception classes do not extend one another, so at most one of the
                // following replacements applies.
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageerror = new IllegalAccessError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageerror = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageerror = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }

                // initCause succeeds because the error was just created without a cause. For
                // example, a NoSuchMethodException with no cause yields a NoSuchMethodError with
                // the same message whose cause is that exception.
                linkageerror.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                return linkageerror;
            }
        }

        /**
         * T is inferred as RuntimeException at each call, so a checked Throwable from invokeExact
         * escapes without a throws clause. The cast is erased and does nothing, so the original
         * throwable is thrown unchanged. The method never returns; its return type only lets
         * callers write throw pass(...) so the compiler treats that branch as ended.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
