package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each siteStringN method links its own CallSite once into its own cell of CallSiteLinkage.cells
 * and then calls its target. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 8 hold one
 * site each, so a new site needs a new index and a larger array.
 */
public class CallSiteStringSites {

    /**
     * The caller's inference sets T to RuntimeException, so a checked Throwable can leave without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException
    rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteString0(int idx, long key) {
        // Cell 0 belongs to this method only. The same name string in siteString2 still gets a
        // separate site in cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Two threads may both run the bootstrap here. keep stores only the first result,
                // and both threads then use that one.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                // A failed link is cached as well, so every later call rethrows this same error
                // without trying again.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the call's own type, (int, long) to String, to equal siteType()
            // exactly. A different cast or argument type throws WrongMethodTypeException.
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            // The return type lets callers write "throw pass(t)". This ends the branch for the
            // compiler while the original Throwable passes through unwrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    /** Looks up the static bootstrap method "c" of this class once and caches it. */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic succeeds only if "c" is declared with exactly the type from
                // bootstrapType().
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                CallSiteStringSites.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }

        return ((MethodHandle) linked.get());
    }

    /** Holds the linked value or linkage error of one cell; the first stored result wins. */
    private static final class CallSiteLinkage {
        /**
         * The array has 9 cells, one per index from 0 to 8.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            // If the cell is already set, the new value is dropped. Callers must use the returned
            // cell, never the one they built.
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                // The stored error instance is thrown on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... arguments) {
            try {
                // The arguments must be a Lookup, a name and a MethodType, in that order, to fit
                // bootstrapType().
                Object result = boot.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType. The check makes sure the later invokeExact with
                // that type cannot fail on a mismatch.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the Class at arguments[2] converts the result to that class. A
                // failed cast is wrapped as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(boot.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned unchanged rather than wrapped.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with the
            // matching error for each reflective exception type.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying cause when one exists, otherwise the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType siteType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String siteString1(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString2(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString3(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString4(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString5(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString6(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String siteString7(int idx, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
