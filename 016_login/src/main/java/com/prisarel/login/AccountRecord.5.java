/*
 * Eighteen private static methods each turn an int and a long into a String by calling the target
 * of a call site that is linked on first use and cached in a shared slot array. On a miss, each
 * method builds its site through LinkedCallSite.site, passing bootstrapHandle(), this class's
 * lookup, a one-character name and siteType(). It then stores either the site or the LinkageError
 * through keep. Several threads may link the same slot at once, but only the first stored entry is
 * kept and every later call reuses it. Exceptions from the target escape unchanged through pass.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class AccountRecord {

    /**
     * Reads slot 74, one above the number in the method name, and every method here is offset the
     * same way, so a new method needs its own unused slot below 92, the array's length.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite73(int ordinal, long seed) {
        // A null entry means no thread has finished linking this slot yet; a non-null one holds
        // either a call site or a cached failure.
        LinkedCallSite s = LinkedCallSite.cells.get(74);
        if (s == null) {
            try {
                // The bootstrap receives its arguments in the order lookup, name, type, and site
                // checks the linked target against the third of them, siteType(); this name
                // literal differs from the one most of the other methods pass.
                s = LinkedCallSite.keep(74, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f46", siteType()), null);
            } catch (LinkageError e) {
                // BootstrapMethodError from site is a LinkageError, so wrapped bootstrap failures
                // land here and are cached for good; other Errors are not caught and leave the
                // slot empty, so the next call tries to link again.
                s = LinkedCallSite.keep(74, null, e);
            }
        }
        try {
            // get throws the cached error if linking failed, and otherwise the CallSite cast holds
            // because site returns nothing else; invokeExact is typed here as (int, long)
            // returning String, so the target must have exactly that type or
            // WrongMethodTypeException is thrown.
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            // pass rethrows the original throwable itself, checked or not, so callers see the
            // target's own exception rather than a wrapper; the throw keyword only tells the
            // compiler the method ends here.
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Same lookup, link and invoke sequence on slot 75; its name literal is the one shared by the
     * methods on slots 76 to 84 and by several later ones.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite74(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(75);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(75, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(75, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 76; each method keeps its own slot, so two methods passing the same name still link and
     * cache separate call sites.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite75(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(76);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(76, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(76, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 77; a failure cached here affects only this method, not the others that pass the same
     * name literal.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite76(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(77);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(77, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(77, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 78, same sequence and name literal as the method above.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite77(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(78);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(78, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(78, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 79, same sequence and name literal as the method above.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite78(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(79);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(79, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(79, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 80, same sequence and name literal as the method above.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite79(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(80);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(80, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(80, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 81, same sequence and name literal as the method above.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite80(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(81);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(81, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(81, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 82, same sequence and name literal as the method above.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite81(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(82);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(82, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(82, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 83, same sequence and name literal as the method above.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite82(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(83);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(83, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(83, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 84, the last of the consecutive run sharing one name literal.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite83(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(84);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(84, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(84, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 85; passes a different name literal, the same one used by the method on slot 88.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite84(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(85);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(85, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(85, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 86; its name literal matches the one used by the method on slot 89.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite85(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(86);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(86, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(86, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 87; returns to the literal that most methods here share.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite86(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(87);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(87, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(87, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 88; shares its name literal with the method on slot 85.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite87(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(88);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(88, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(88, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 89; shares its name literal with the method on slot 86.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite88(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(89);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(89, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(89, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 90, using the common name literal.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite89(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(90);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(90, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(90, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }
    /**
     * Slot 91, the last index the 92-cell array allows; a higher slot would make cells.get throw
     * IndexOutOfBoundsException.
     */
    @SuppressWarnings("DuplicatedCode")
    private static String stringSite90(int ordinal, long seed) {
        LinkedCallSite s = LinkedCallSite.cells.get(91);
        if (s == null) {
            try {
                s = LinkedCallSite.keep(91, LinkedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                s = LinkedCallSite.keep(91, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable t) {
            throw LinkedCallSite.pass(t);
        }
    }

    // Lazily linked call sites, cached per slot together with any linkage failure.
    private static final class LinkedCallSite {
        /**
         * One cell per slot, all starting null; once set, a cell is never replaced, because keep
         * only writes over null.
         */
        static final AtomicReferenceArray<LinkedCallSite> cells = new AtomicReferenceArray<>(92);
        /**
         * The linked CallSite, or null when error is set.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get throws this same instance on every call.
         */
        final LinkageError error;

        LinkedCallSite(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the slot is still null, so in a race the first entry
         * wins: if thread A stores a site and thread B then tries to store a failure, B's entry is
         * dropped and B also gets A's site.
         */
        static LinkedCallSite keep(int ordinal, Object value, LinkageError error) {
            cells.compareAndSet(ordinal, null, new LinkedCallSite(value, error));
            return cells.get(ordinal);
        }

        /**
         * Turns a cached failure back into a thrown error at each use, so a slot that failed to
         * link keeps failing without re-running the bootstrap.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Spreads args over the bootstrap's parameters and accepts only a CallSite whose target
         * type equals args[2]; the ClassCastException or WrongMethodTypeException raised otherwise
         * is a runtime exception, so the last catch wraps it in BootstrapMethodError, while Errors
         * from the bootstrap pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) made;
                // args[2] is the type argument because callers pass lookup, name and type in that
                // order; MethodType equality requires the same return and parameter types.
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that takes at least two parameters, the first being a Lookup, and
         * converts its result to the Class given as args[2] through an identity handle; invoke
         * applies the usual handle conversions, so a reference is cast and a boxed value is
         * unboxed for a primitive class, and a failed conversion is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The shape check runs before the bootstrap is invoked, so a bootstrap of the
                // wrong shape is never run; the causeless BootstrapMethodError it raises passes
                // through the Error catch unchanged.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a failed link would raise, returning a
         * LinkageError cause as is and otherwise defaulting to IncompatibleClassChangeError.
         * Example: a NoSuchMethodException with message "m" and no cause becomes a
         * NoSuchMethodError with message "m" whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            // These three exception types are unrelated subclasses, so at most one of the checks
            // replaces the default error.
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new errors are built without a cause, so initCause succeeds; it links the
            // underlying cause when there is one, else the reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // T is inferred as RuntimeException at each call, so callers need no throws clause;
            // the erased cast throws t as it is, so the declared return value is never produced
            // and only lets callers write throw pass(t).
            throw (T) t;
        }
    }
}
