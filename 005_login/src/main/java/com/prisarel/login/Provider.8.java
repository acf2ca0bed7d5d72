package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Provider {

    /**
     * Each lookupString method owns exactly one cell, and its index is the method's suffix plus
     * one (74 uses 75, up to 100 using 101). The array holds 102 cells, so 101 is the highest
     * index that stays in bounds.
     */
    private static String lookupString74(int index, long key) {
        // A non-null cell is final. It holds either the call site or the error, so a failed link
        // is never retried and every later call rethrows the same error.
        BootstrapLinkage linked = BootstrapLinkage.cells.get(75);
        if (linked == null) {
            try {
                // arguments[0] is the lookup, arguments[1] the name and arguments[2] the type.
                // bootstrapType() must equal (int,long)String, because invokeExact below is typed
                // by the cast and the int and long arguments. A mismatch there throws
                // WrongMethodTypeException on every call.
                linked = BootstrapLinkage.keep(75, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached. BootstrapMethodError is one, so failures wrapped by
                // site are stored too, while other Errors propagate and the next call tries the
                // bootstrap again.
                linked = BootstrapLinkage.keep(75, null, error);
            }
        }
        try {
            // A cached LinkageError is thrown by get() inside this try, so it also passes through
            // the catch below unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass never returns. The throw only satisfies the compiler, and checked throwables
            // from invokeExact leave undeclared and unwrapped.
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString75(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(76, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString76(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(77, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString77(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(78, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString78(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(79, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString79(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(80, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString80(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(81, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString81(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(82, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString82(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(83, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString83(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(84, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString84(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(85, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString85(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(86, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString86(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(87, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString87(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(88, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString88(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(89, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString89(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(90, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString90(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(91, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString91(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(92, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString92(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(93, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString93(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(94);
        if (linked == null) {
            try {
                // This name repeats in slots 97 and 101 (and the one at 335 in 98, the one at 351
                // in 99). Each slot still runs its own bootstrap and caches its own site.
                linked = BootstrapLinkage.keep(94, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString94(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(95, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString95(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(96, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString96(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(97, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString97(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(98, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString98(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(99, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString99(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(100, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    private static String lookupString100(int index, long key) {
        BootstrapLinkage linked = BootstrapLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = BootstrapLinkage.keep(101, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinkage.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinkage.pass(thrown);
        }
    }

    // Caches, per slot, either a resolved call site or the linkage error that resolving it raised.
    private static final class BootstrapLinkage {
        /**
         * Size must stay above the highest cell index in use. A cell index past it throws
         * IndexOutOfBoundsException before any linking happens.
         */
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(102);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first stored result wins; later callers get that one.
        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The error and the value are never both set by the callers above. A cell with an
            // error yields nothing but that error.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Mirrors the checks the JVM applies to an invokedynamic bootstrap result. It must be a
         * CallSite whose target type equals the requested type (arguments[2]).
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // These runtime exceptions are thrown inside the try. They reach the Throwable
                    // catch and arrive wrapped in BootstrapMethodError, not bare.
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, checked or not, becomes a BootstrapMethodError with it as
                // the cause. This keeps the result cacheable as a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Same contract for a constant bootstrap. arguments[2] is the declared Class of the
         * constant, not a MethodType.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap needs at least a Lookup and a name, with the Lookup first. Anything
                // else fails without being invoked.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through an identity handle of the declared class applies
                    // invoke's conversions. For example, a returned Integer for a declared
                    // int.class is unboxed. A result of the wrong class fails here and is wrapped
                    // below.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the LinkageError the JVM would raise for the same failed
         * resolution.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // If the cause is already a LinkageError it is returned as is, with no new wrapper and
            // no added cause.
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                // This is the fallback for reflective exceptions without a more specific match.
                // The three checks below cover disjoint exception types, so at most one replaces
                // it.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the underlying cause when there is one, otherwise the
                // reflective exception itself. Either way the chain is not lost.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        // Rethrows any throwable without declaring it as checked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
