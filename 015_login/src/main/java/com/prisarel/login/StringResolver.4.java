package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class StringResolver {

    // One lazily linked call site per slot; a linkage failure is kept and thrown again on every use.
    private static final class CallSiteCell {
        /**
         * 73 slots, indices 0 to 72; resolve37 to resolve71 use 38 to 72. Every slot starts null,
         * which means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(73);
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first cell stored for a slot wins; later callers get that one.
        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            // The compare-and-set only fills an empty slot, so a cell built by a losing thread is
            // discarded.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            // Returns whichever cell won the race, which may not be the one built by this call.
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same error instance is rethrown each time, so its stack trace shows the
                // first failed link, not the current caller.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it produced a CallSite whose target type equals
         * arguments[2]; Errors pass through unchanged, and every other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                // ClassCastException and WrongMethodTypeException are not Errors, so the catch
                // below wraps them in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] must be the expected MethodType; the comparison uses equals, not
                // identity.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that yields a plain value and converts that value to the class in
         * arguments[2].
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first; the BootstrapMethodError
                // thrown here is an Error, so the catch below rethrows it as is.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke converts the result to arguments[2]'s class: a value of
                // another reference type fails with ClassCastException, a primitive class unboxes,
                // and unboxing null throws NullPointerException, each wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, with no new wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Default when none of the checks below match.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The three exception types are unrelated, so at most one of these checks replaces the
            // default.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the exception's own cause when present, else the exception itself;
            // initCause works because the new error was built without a cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call sites, so checked throwables leave
            // without a throws clause; the RuntimeException return type is never produced and only
            // lets callers write throw pass(...).
            throw (T) thrown;
        }
    }

    private static String resolve37(final int key, final long nonce) {
        // Slot 38, one above the method's number; each method here uses its own slot.
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                // The null check and keep are not one atomic step, so two threads can both run the
                // bootstrap; only the cell stored first is used and the other call site is
                // dropped. callSiteType() is arguments[2], which site compares with the target's
                // type.
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1731748480", callSiteType()), null);
            } catch (final LinkageError error) {
                // Only a LinkageError is cached, and a filled slot is never cleared, so a failed
                // link fails every later call the same way. Anything else thrown while building
                // the arguments leaves the slot null, and the next call tries again.
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            // invokeExact needs the call type (int, long)String exactly; the String cast and the
            // int and long arguments form that type, so changing the cast or a parameter type
            // throws WrongMethodTypeException even when the target could adapt.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            // pass rethrows the throwable unchanged, checked ones included; this throw never runs
            // but tells the compiler the method ends here.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve38(final int key, final long nonce) {
        // Slot 39, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "78890794", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve39(final int key, final long nonce) {
        // Slot 40, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1499263272", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve40(final int key, final long nonce) {
        // Slot 41, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-56743308", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve41(final int key, final long nonce) {
        // Slot 42, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-616114118", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve42(final int key, final long nonce) {
        // Slot 43, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1769807051", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve43(final int key, final long nonce) {
        // Slot 44, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "572916960", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve44(final int key, final long nonce) {
        // Slot 45, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "769631760", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve45(final int key, final long nonce) {
        // Slot 46, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1813606250", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve46(final int key, final long nonce) {
        // Slot 47, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-298228637", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve47(final int key, final long nonce) {
        // Slot 48, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1572426135", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve48(final int key, final long nonce) {
        // Slot 49, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "814403743", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve49(final int key, final long nonce) {
        // Slot 50, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "461422597", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve50(final int key, final long nonce) {
        // Slot 51, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-233409764", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve51(final int key, final long nonce) {
        // Slot 52, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-375346437", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve52(final int key, final long nonce) {
        // Slot 53, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "2085706815", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve53(final int key, final long nonce) {
        // Slot 54, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1542939608", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve54(final int key, final long nonce) {
        // Slot 55, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "847798998", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve55(final int key, final long nonce) {
        // Slot 56, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-180296688", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve56(final int key, final long nonce) {
        // Slot 57, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1031087352", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve57(final int key, final long nonce) {
        // Slot 58, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1529652332", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve58(final int key, final long nonce) {
        // Slot 59, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-179774350", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve59(final int key, final long nonce) {
        // Slot 60, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-795914017", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve60(final int key, final long nonce) {
        // Slot 61, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1915052412", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve61(final int key, final long nonce) {
        // Slot 62, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1304605952", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve62(final int key, final long nonce) {
        // Slot 63, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1720928437", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve63(final int key, final long nonce) {
        // Slot 64, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1482434162", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve64(final int key, final long nonce) {
        // Slot 65, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "867819072", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve65(final int key, final long nonce) {
        // Slot 66, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "83290543", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve66(final int key, final long nonce) {
        // Slot 67, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-569099528", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve67(final int key, final long nonce) {
        // Slot 68, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1764198572", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve68(final int key, final long nonce) {
        // Slot 69, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "140542627", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve69(final int key, final long nonce) {
        // Slot 70, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-884309775", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve70(final int key, final long nonce) {
        // Slot 71, one above the method's number.
        CallSiteCell linked = CallSiteCell.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "959301164", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolve71(final int key, final long nonce) {
        // Slot 72, the last index the array holds; a further method would need a larger array.
        CallSiteCell linked = CallSiteCell.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1911132428", callSiteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }
}
