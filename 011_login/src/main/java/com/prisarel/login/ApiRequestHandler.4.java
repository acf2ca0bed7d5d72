package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ApiRequestHandler {

    /**
     * Links slot 33 on first call and reuses it afterwards. Each resolveSiteN uses slot N+1, and
     * its resolveSiteN must have its own slot, since sharing one would return the other method's
     * site.
     */
    private static String resolveSite32(int intValue, long longValue) {
        CallSiteLinkage site32 = CallSiteLinkage.cells.get(33);
        if (site32 == null) {
            try {
                // The lookup is taken here, so the bootstrap gets the access rights of
                // ApiRequestHandler.
                site32 = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site32 = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target type exactly: int and
            // long in, String out. Removing the (String) cast or widening an argument type makes
            // every call throw WrongMethodTypeException. Failures from the target escape unchecked
            // through pass.
            return (String) ((CallSite) site32.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            // Since pass never returns, this throw is never reached. It only tells the compiler
            // that the method ends here.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite33(int intValue, long longValue) {
        CallSiteLinkage site33 = CallSiteLinkage.cells.get(34);
        if (site33 == null) {
            try {
                site33 = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                site33 = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) site33.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite34(int intValue, long longValue) {
        CallSiteLinkage site34 = CallSiteLinkage.cells.get(35);
        if (site34 == null) {
            try {
                site34 = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                site34 = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) site34.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite35(int intValue, long longValue) {
        CallSiteLinkage site35 = CallSiteLinkage.cells.get(36);
        if (site35 == null) {
            try {
                site35 = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                site35 = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) site35.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite36(int intValue, long longValue) {
        CallSiteLinkage site36 = CallSiteLinkage.cells.get(37);
        if (site36 == null) {
            try {
                site36 = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                site36 = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) site36.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite37(int intValue, long longValue) {
        CallSiteLinkage site37 = CallSiteLinkage.cells.get(38);
        if (site37 == null) {
            try {
                site37 = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site37 = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) site37.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite38(int intValue, long longValue) {
        CallSiteLinkage site38 = CallSiteLinkage.cells.get(39);
        if (site38 == null) {
            try {
                site38 = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                site38 = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) site38.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite39(int intValue, long longValue) {
        CallSiteLinkage site39 = CallSiteLinkage.cells.get(40);
        if (site39 == null) {
            try {
                site39 = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                site39 = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) site39.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite40(int intValue, long longValue) {
        CallSiteLinkage site40 = CallSiteLinkage.cells.get(41);
        if (site40 == null) {
            try {
                site40 = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                site40 = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) site40.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses the same name as resolveSite32, but slot 42 is linked on its own, so the bootstrap runs
     * once for each slot.
     */
    private static String resolveSite41(int intValue, long longValue) {
        CallSiteLinkage site41 = CallSiteLinkage.cells.get(42);
        if (site41 == null) {
            try {
                site41 = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site41 = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) site41.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same name as resolveSite33, linked on its own in slot 43.
     */
    private static String resolveSite42(int intValue, long longValue) {
        CallSiteLinkage site42 = CallSiteLinkage.cells.get(43);
        if (site42 == null) {
            try {
                site42 = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                site42 = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) site42.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same name as resolveSite34, linked on its own in slot 44.
     */
    private static String resolveSite43(int intValue, long longValue) {
        CallSiteLinkage site43 = CallSiteLinkage.cells.get(44);
        if (site43 == null) {
            try {
                site43 = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                site43 = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) site43.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same name as resolveSite37, linked on its own in slot 45.
     */
    private static String resolveSite44(int intValue, long longValue) {
        CallSiteLinkage site44 = CallSiteLinkage.cells.get(45);
        if (site44 == null) {
            try {
                site44 = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site44 = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) site44.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same name as resolveSite44; the two methods still get separate call sites, in slots 45 and
     * 46.
     */
    private static String resolveSite45(int intValue, long longValue) {
        CallSiteLinkage site45 = CallSiteLinkage.cells.get(46);
        if (site45 == null) {
            try {
                site45 = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site45 = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) site45.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite46(int intValue, long longValue) {
        CallSiteLinkage site46 = CallSiteLinkage.cells.get(47);
        if (site46 == null) {
            try {
                site46 = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                site46 = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) site46.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite47(int intValue, long longValue) {
        CallSiteLinkage site47 = CallSiteLinkage.cells.get(48);
        if (site47 == null) {
            try {
                site47 = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                site47 = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) site47.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite48(int intValue, long longValue) {
        CallSiteLinkage site48 = CallSiteLinkage.cells.get(49);
        if (site48 == null) {
            try {
                site48 = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                site48 = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) site48.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same name as resolveSite32 and resolveSite41, linked on its own in slot 50.
     */
    private static String resolveSite49(int intValue, long longValue) {
        CallSiteLinkage site49 = CallSiteLinkage.cells.get(50);
        if (site49 == null) {
            try {
                site49 = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site49 = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) site49.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite50(int intValue, long longValue) {
        CallSiteLinkage site50 = CallSiteLinkage.cells.get(51);
        if (site50 == null) {
            try {
                site50 = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                site50 = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) site50.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite51(int intValue, long longValue) {
        CallSiteLinkage site51 = CallSiteLinkage.cells.get(52);
        if (site51 == null) {
            try {
                site51 = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                site51 = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) site51.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite52(int intValue, long longValue) {
        CallSiteLinkage site52 = CallSiteLinkage.cells.get(53);
        if (site52 == null) {
            try {
                site52 = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                site52 = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) site52.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite53(int intValue, long longValue) {
        CallSiteLinkage site53 = CallSiteLinkage.cells.get(54);
        if (site53 == null) {
            try {
                site53 = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                site53 = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) site53.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite54(int intValue, long longValue) {
        CallSiteLinkage site54 = CallSiteLinkage.cells.get(55);
        if (site54 == null) {
            try {
                site54 = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                site54 = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) site54.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite55(int intValue, long longValue) {
        CallSiteLinkage site55 = CallSiteLinkage.cells.get(56);
        if (site55 == null) {
            try {
                site55 = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                site55 = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) site55.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveSite56(int intValue, long longValue) {
        CallSiteLinkage site56 = CallSiteLinkage.cells.get(57);
        if (site56 == null) {
            try {
                site56 = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                site56 = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) site56.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses the highest slot, 58, the last index the 59-cell array allows.
     */
    private static String resolveSite57(int intValue, long longValue) {
        CallSiteLinkage site57 = CallSiteLinkage.cells.get(58);
        if (site57 == null) {
            try {
                site57 = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                site57 = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) site57.get()).getTarget().invokeExact(intValue, longValue);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Caches each bootstrapped call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage {
        /**
         * One cell per slot, indexes 0 to 58; the methods below use 33 to 58. An index of 59 or
         * more throws IndexOutOfBoundsException from get. Cells start null, which means "not
         * linked yet".
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(59);
        /**
         * Holds the linked CallSite when error is null. Exactly one of value and error is meant to
         * be set, and get checks error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first value stored in a slot wins and is never replaced. If two threads link the
         * same slot at once, both bootstrap, but only one result is kept, and both go on with
         * whatever the cell holds after the compareAndSet. A stored failure is kept the same way,
         * so the slot is never linked again.
         */
        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * A slot that failed to link rethrows the same LinkageError instance on every later call
         * instead of bootstrapping again.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Rethrows any Throwable, checked ones included, without declaring it. T is inferred as
         * RuntimeException at each call site, so callers need no throws clause. The
         * RuntimeException return type only lets callers write "throw pass(...)" so the compiler
         * sees the branch end; this method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }

        /**
         * args holds the lookup, the name and the expected type, in that order, so args[2] is the
         * type the caller will invoke with. A bootstrap that returns something other than a
         * CallSite, or a site whose target type differs from args[2], fails here rather than on
         * first use. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError, which is itself a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // This compares the target's type with the type that was asked for, not with the
                // (int, long)String shape the callers use. A mismatch between that requested type
                // and the callers would only show up later, at invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
    }
}
