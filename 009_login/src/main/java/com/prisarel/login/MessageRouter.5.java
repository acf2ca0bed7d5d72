/*
 * Resolves strings through lazily linked method-handle call sites, with one cached slot per
 * resolver. Each resolveStringN method reads slot N+1 of the shared CallSiteLinkage.cells array.
 * On the first call it runs the bootstrap handle with a lookup, a one-character name and the
 * expected call-site type, then stores either the resulting CallSite or the LinkageError that
 * linking threw. Later calls read that slot, either rethrowing a stored error or invoking the call
 * site's target with the caller's index and key and returning its String. The cells array is the
 * only shared state, and the first value written to a slot is the one every call reads from then
 * on.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Holds only static resolvers and the nested cache, so no instance state exists to keep
 * consistent.
 */
public class MessageRouter {

    /**
     * Links slot 23 on first use and afterwards only reads it. The index and key go unchanged to
     * the call site's target, and the String that target returns is the result.
     */
    private static String resolveString22(int index, long key) {
        // A null slot means no link attempt has finished yet. Any non-null entry holds either a
        // call site or an error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        // Two threads can both find the slot empty and both run the bootstrap. store keeps
        // whichever result lands first and returns it to both, so all callers of this method share
        // one call site.
        if (linked == null) {
            try {
                // The three trailing arguments reach the bootstrap handle as its lookup, name and
                // type, in that order. createCallSite checks the returned target's type against
                // the third of them.
                linked = CallSiteLinkage.store(23, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", callSiteType()), null);
            } catch (LinkageError error) {
                // Caching the error means a failed link is never retried, because every later call
                // rethrows this same LinkageError from get(). Errors that are not LinkageErrors
                // are not caught here and leave the slot empty, so the next call tries to link
                // again.
                linked = CallSiteLinkage.store(23, null, error);
            }
        }
        // If linking failed, get() throws the cached error inside this try, and it then passes
        // through rethrow unchanged.
        try {
            // invokeExact needs the target type to be exactly (int,long)String, matching the
            // argument types and the String cast. createCallSite only proves that the target
            // equals callSiteType(), so that type must describe this signature or the call fails
            // with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or unchecked, leaves without being wrapped.
            // rethrow never returns; the throw keyword only satisfies the compiler.
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Each resolver pairs a fixed slot with a fixed name argument, here slot 24. Pointing two
     * resolvers at one slot would make the second silently reuse the first one's cached call site.
     */
    private static String resolveString23(int index, long key) {
        // The slot is always one above the number in the method name: for resolveString23, 23 + 1
        // = 24.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(24, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * A failure cached in slot 25 affects only this resolver, since every other resolver links and
     * caches through its own slot.
     */
    private static String resolveString24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(25, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Slot 26 follows the same rule: 25 + 1 = 26.
     */
    private static String resolveString25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(26, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(27, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * A successful link in slot 28 makes later calls cost one array read plus one invokeExact,
     * with no further bootstrap work.
     */
    private static String resolveString27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(28, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(29, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(30, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * The name argument differs from resolver to resolver even when the slot logic is identical,
     * so the bootstrap can tell the call sites apart.
     */
    private static String resolveString30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(31, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(32, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(33, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(34, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(35, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString35(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(36, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString36(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(37, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * resolveString37, 38, 39, 41, 45, 46, 47, 49 and 50 all pass the same name argument. Each
     * still has its own slot, so each bootstraps and caches its own call site independently.
     */
    private static String resolveString37(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(38, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString38(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(39, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString39(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(40, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * The name argument here is shared with resolveString42, 48 and 51, and slot 41 keeps this
     * call site separate from theirs.
     */
    private static String resolveString40(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(41, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Slot 42 receives the same name as slot 38, yet the bootstrap runs separately for each slot
     * the first time its resolver is called.
     */
    private static String resolveString41(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(42, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString42(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(43, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString43(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(44, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString44(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(45, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString45(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(46, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString46(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(47, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString47(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(48, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString48(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(49, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString49(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(50, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Slot 51 links independently of slot 50, even though both resolvers pass the same name
     * argument.
     */
    private static String resolveString50(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(51, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    /**
     * Slot 52 is the highest index the 53-cell array allows. Any slot of 53 or more would make
     * cells.get throw IndexOutOfBoundsException before linking starts.
     */
    private static String resolveString51(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(52, CallSiteLinkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    // Caches each lazily bootstrapped call site, or the linkage error it failed with, per slot.
    private static final class CallSiteLinkage {

        /**
         * 53 cells give indices 0 to 52. AtomicReferenceArray provides the volatile reads and the
         * compareAndSet that store relies on, so an entry stored by one thread is seen by all of
         * them.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(53);

        /**
         * Holds the CallSite on success and null when linking failed.
         */
        final Object value;
        /**
         * Non-null exactly when linking failed, and get() checks it before returning value.
         */
        final LinkageError error;

        /**
         * The resolvers pass either a call site with a null error or a null value with an error,
         * so exactly one of the two fields is set.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored for a slot wins; later ones are discarded.
        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is null, so a losing thread's freshly
            // built entry is dropped. Reading the slot afterwards returns the winner in either
            // case.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the same cached error object on every call, so its stack trace shows where
         * linking first failed, not where the current caller is.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with bootstrapArgs spread as its arguments and accepts only a
         * CallSite whose target type equals bootstrapArgs[2]. The resolvers pass lookup, name and
         * type, so index 2 is the expected type.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object value = bootstrap.invokeWithArguments(bootstrapArgs);
                // This also rejects null, since instanceof is false for null. The
                // ClassCastException is then wrapped below.
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // MethodType equality is exact, so a target of (int,long)Object does not equal
                // (int,long)String. Such a target is rejected here rather than failing later at
                // invokeExact.
                if (!((CallSite) value).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Produces a constant rather than a call site. The bootstrap must take at least two
         * parameters with a Lookup first, and its result is converted to the class in
         * bootstrapArgs[2].
         */
        static Object createConstant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                // The shape is checked before invoking, so a handle with the wrong parameters
                // fails as a plain BootstrapMethodError without ever running.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke adapts the identity handle to (Object)Object, so the bootstrap's result
                // is cast to that class, or unboxed and reboxed for a primitive class. A mismatch
                // throws ClassCastException, and a null for a primitive class throws
                // NullPointerException; both are wrapped below.
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. If the exception already
         * carries a LinkageError as its cause, that error is returned as it is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback for any other
            // ReflectiveOperationException, for example ClassNotFoundException.
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            // These three exception classes are separate subclasses, so at most one of the checks
            // replaces the fallback.
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The new error carries the underlying cause when there is one, and otherwise the
            // reflective exception itself. For example, a NoSuchFieldException with no cause
            // yields a NoSuchFieldError whose cause is that exception.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        // Throws any throwable unchecked; the return type only lets callers write "throw rethrow(t)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            // The cast to T is erased and never checked, so it cannot throw ClassCastException.
            // Callers infer T as RuntimeException, which lets checked exceptions escape without
            // being declared.
            throw (T) t;
        }
    }
}
