package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * The members shown are private static helpers. Each takes an int and a long and returns the
 * String its own call site produces. The int is passed on to the target; it is not the cell index.
 */
public class BukkitLoginComponents implements Lifecycle, Reloadable, SessionManager {

    private static String decodeString27(int cell, long salt) {
        // Each of these methods owns one cell, its own number plus one (27 uses 28, 59 uses 60),
        // and its own name argument. Two methods sharing a cell would let one of them run the
        // other's linked site.
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try {
                // Linking happens only on first use. If two threads both see null, both may run
                // the bootstrap, and keep decides which result stays.
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                // The LinkageError is stored rather than thrown here, so the failure becomes
                // permanent for this cell. Later calls rethrow the same error from get() and never
                // run the bootstrap again.
                link = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            // invokeExact demands the exact type (int, long)String at this call. The String cast
            // and the int and long argument types must stay as written, or the call fails with
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            // pass never returns; the throw keyword only satisfies the compiler. Whatever the
            // target throws, checked or not, leaves this method as the same object, unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString28(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString29(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString30(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString31(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString32(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString33(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString34(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString35(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString36(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString37(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString38(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString39(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString40(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(41);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString41(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(42);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString42(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(43);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString43(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(44);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString44(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(45);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString45(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(46);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString46(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(47);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString47(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(48);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString48(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(49);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString49(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(50);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString50(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(51);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString51(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(52);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString52(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(53);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString53(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(54);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString54(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(55);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString55(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(56);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString56(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(57);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString57(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(58);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString58(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(59);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString59(int cell, long salt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(60);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(cell, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class CallSiteLinkage {

        /**
         * The 61 cells are indexed 0 to 60. A cell number above 60 makes get and compareAndSet
         * throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(61);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first entry stored for a cell stay. A thread that loses
            // the race gets the winner's entry back from the read below, so every caller of a cell
            // sees one CallSite or one error, even if the bootstrap ran more than once.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The error takes precedence over the value. For a failed link the value is null and
            // is never handed out.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the lookup, name and type as the bootstrap's leading
                // arguments. A bootstrap whose arity or parameter types do not fit fails here and
                // is wrapped below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the third value passed in, after the lookup and the name. The
                // target must have exactly that type. A CallSite of any other type is refused here
                // instead of failing later at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unwrapped. A LinkageError among them reaches the caller's
                // catch and is cached. Any other Error, such as running out of memory, is not
                // stored, so the next call tries linking again.
                throw error;
            } catch (Throwable thrown) {
                // Every non-Error becomes a BootstrapMethodError, which is a LinkageError, so the
                // caller's catch caches it. This includes the ClassCastException and
                // WrongMethodTypeException thrown above.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more parameter.
                // Otherwise it fails with BootstrapMethodError before it is ever invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on arguments[2] converts the bootstrap's result to that class through
                // invoke. A result that cannot be converted throws here and is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned as it is, so the caller sees the original error
            // rather than a new wrapper.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for a
            // denied access, a missing method or a missing field. The three exception types are
            // unrelated classes, so at most one of these checks applies.
            LinkageError created = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                created = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                created = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                created = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the reflective exception's own cause when it has one. With
            // no cause, the reflective exception itself becomes the cause, so its message and
            // stack trace stay reachable.
            created.initCause(failure.getCause() == null ? failure : failure.getCause());
            return created;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
