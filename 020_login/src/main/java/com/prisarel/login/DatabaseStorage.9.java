/*
 * Links call sites on first use and invokes them to turn an int code and a long key into a String.
 * Each resolveText method owns one slot in LinkCell.cells. On first use it calls the handle from
 * bootstrapHandle() with this class's lookup, a one-character name and the type from siteType().
 * LinkCell.site checks the result, and the slot then stores either the call site or the
 * LinkageError that linking raised. Later calls skip linking and invoke the stored target exactly,
 * while a stored error is thrown again on every call. Any throwable from linking or from the
 * target reaches the caller unwrapped through LinkCell.pass.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class DatabaseStorage {

    /**
     * Uses slot 76, one above the number in its name, and every method below keeps that offset:
     * resolveText88 uses slot 89, and resolveText100 uses slot 101.
     */
    private static String resolveText75(int code, long key) {
        // A null slot means nothing has been stored yet. Two threads can both see null here and
        // both link, but keep stores only the first result and hands that same cell back to both.
        LinkCell c = LinkCell.cells.get(76);
        if (c == null) {
            try {
                // The third argument must be exactly the type (int, long) returning String. site
                // rejects a target of any other type, and invokeExact below would also fail
                // against it.
                c = LinkCell.keep(76, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                // Storing the failure makes later calls rethrow this same error from get() instead
                // of bootstrapping again. site turns non-Error failures into BootstrapMethodError,
                // a LinkageError, so they are stored too. Other Errors escape uncaught and leave
                // the slot empty, so the next call tries to link again.
                c = LinkCell.keep(76, null, linkageError);
            }
        }
        try {
            // get() throws a stored error before anything is invoked. The String cast and the
            // (int, long) arguments make up the exact call type that invokeExact requires of the
            // target.
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            // pass rethrows the throwable as it is, checked or not, and never returns. The throw
            // keyword only satisfies the compiler.
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText76(int code, long key) {
        LinkCell c = LinkCell.cells.get(77);
        if (c == null) {
            try {
                c = LinkCell.keep(77, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(77, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText77(int code, long key) {
        LinkCell c = LinkCell.cells.get(78);
        if (c == null) {
            try {
                c = LinkCell.keep(78, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(78, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText78(int code, long key) {
        LinkCell c = LinkCell.cells.get(79);
        if (c == null) {
            try {
                c = LinkCell.keep(79, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(79, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText79(int code, long key) {
        LinkCell c = LinkCell.cells.get(80);
        if (c == null) {
            try {
                c = LinkCell.keep(80, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(80, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText80(int code, long key) {
        LinkCell c = LinkCell.cells.get(81);
        if (c == null) {
            try {
                c = LinkCell.keep(81, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(81, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Passes the same name string as resolveText75 but keeps its own slot 82, so the two link and
     * cache separately and never share a call site.
     */
    private static String resolveText81(int code, long key) {
        LinkCell c = LinkCell.cells.get(82);
        if (c == null) {
            try {
                c = LinkCell.keep(82, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(82, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText82(int code, long key) {
        LinkCell c = LinkCell.cells.get(83);
        if (c == null) {
            try {
                c = LinkCell.keep(83, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(83, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText83(int code, long key) {
        LinkCell c = LinkCell.cells.get(84);
        if (c == null) {
            try {
                // This name string appears again in resolveText96, which still bootstraps its own
                // site in slot 97.
                c = LinkCell.keep(84, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(84, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText84(int code, long key) {
        LinkCell c = LinkCell.cells.get(85);
        if (c == null) {
            try {
                c = LinkCell.keep(85, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(85, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText85(int code, long key) {
        LinkCell c = LinkCell.cells.get(86);
        if (c == null) {
            try {
                // Several methods from here on pass this one name string (slots 86, 87, 88, 90, 91
                // and 98). Each still runs its own bootstrap the first time it is called.
                c = LinkCell.keep(86, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(86, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText86(int code, long key) {
        LinkCell c = LinkCell.cells.get(87);
        if (c == null) {
            try {
                c = LinkCell.keep(87, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(87, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText87(int code, long key) {
        LinkCell c = LinkCell.cells.get(88);
        if (c == null) {
            try {
                c = LinkCell.keep(88, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(88, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText88(int code, long key) {
        LinkCell c = LinkCell.cells.get(89);
        if (c == null) {
            try {
                c = LinkCell.keep(89, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(89, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText89(int code, long key) {
        LinkCell c = LinkCell.cells.get(90);
        if (c == null) {
            try {
                c = LinkCell.keep(90, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(90, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText90(int code, long key) {
        LinkCell c = LinkCell.cells.get(91);
        if (c == null) {
            try {
                c = LinkCell.keep(91, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(91, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText91(int code, long key) {
        LinkCell c = LinkCell.cells.get(92);
        if (c == null) {
            try {
                c = LinkCell.keep(92, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(92, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText92(int code, long key) {
        LinkCell c = LinkCell.cells.get(93);
        if (c == null) {
            try {
                c = LinkCell.keep(93, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(93, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText93(int code, long key) {
        LinkCell c = LinkCell.cells.get(94);
        if (c == null) {
            try {
                c = LinkCell.keep(94, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(94, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText94(int code, long key) {
        LinkCell c = LinkCell.cells.get(95);
        if (c == null) {
            try {
                c = LinkCell.keep(95, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(95, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText95(int code, long key) {
        LinkCell c = LinkCell.cells.get(96);
        if (c == null) {
            try {
                c = LinkCell.keep(96, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(96, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText96(int code, long key) {
        LinkCell c = LinkCell.cells.get(97);
        if (c == null) {
            try {
                c = LinkCell.keep(97, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(97, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText97(int code, long key) {
        LinkCell c = LinkCell.cells.get(98);
        if (c == null) {
            try {
                c = LinkCell.keep(98, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(98, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText98(int code, long key) {
        LinkCell c = LinkCell.cells.get(99);
        if (c == null) {
            try {
                c = LinkCell.keep(99, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(99, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText99(int code, long key) {
        LinkCell c = LinkCell.cells.get(100);
        if (c == null) {
            try {
                c = LinkCell.keep(100, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(100, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String resolveText100(int code, long key) {
        LinkCell c = LinkCell.cells.get(101);
        if (c == null) {
            try {
                c = LinkCell.keep(101, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError linkageError) {
                c = LinkCell.keep(101, null, linkageError);
            }
        }
        try {
            // Slot 101 is the highest index the 102-long array holds, so a slot number one higher
            // would make cells.get throw IndexOutOfBoundsException.
            return (String)((CallSite)c.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    // Caches each lazily linked call site, or the linkage error it failed with.
    private static final class LinkCell {
        /**
         * Holds one cell per call site, indexed by slot number. Here only keep writes to it, and
         * only into an empty slot, so a stored cell never changes afterwards.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(102);
        /**
         * Holds the checked call site. The resolveText methods leave it null whenever error is
         * set.
         */
        final Object value;
        /**
         * Set only when linking failed. get() checks it before returning value.
         */
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps whichever cell reached this index first. A caller that
         * loses the race has its own cell dropped and gets the winner's instead, so all threads
         * see a single outcome per slot, success or failure alike.
         */
        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error, the same instance on each call, or else returns the stored
         * value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the arguments in the order given, expected as lookup, name and
         * type, since arguments[2] is compared with the target's type. The checks confirm the
         * result is a CallSite and that its target type matches.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result, or a target whose type differs from arguments[2], raises
                // a RuntimeException here. The last catch wraps it in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Produces a value instead of a call site. The bootstrap must take at least two parameters
         * with a Lookup first, and its result goes through an identity handle for the class in
         * arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    // Thrown inside the try, so the catch for Error rethrows it unchanged.
                    throw new BootstrapMethodError();
                }
                // invoke adapts the bootstrap's result to that class by casting or unboxing it.
                // With int.class, a returned Integer 5 comes back boxed as 5, while a null fails
                // with NullPointerException. Any conversion failure comes out as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError subclass and keeps the
         * original message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError that is already the cause is returned itself, and no new error is
            // built.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // Stays the result for any reflective failure not matched below, such as
            // ClassNotFoundException or InstantiationException.
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            // The three checked types do not overlap, so at most one of these branches replaces
            // the default.
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause becomes the original cause when there is one, else the exception itself.
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with
            // the same message whose cause is that exception.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so nothing is checked at runtime and even a
            // checked exception escapes without being declared. The RuntimeException return type
            // lets callers write throw pass(...).
            throw (T) thrown;
        }
    }
}
