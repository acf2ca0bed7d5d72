package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteLinker {

    /**
     * Links slot 29 on first use, then calls its target with (int, long). The methods for slots 30
     * to 51 below repeat these steps with their own index and name argument. Each index must stay
     * below 52, the length of cells.
     */
    private static String siteOfCell29(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        // Two threads can both see null here and both run the bootstrap. keep stores only the
        // first result, and both threads go on with that stored cell, so the bootstrap must
        // tolerate running more than once.
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so later calls rethrow the same error instead
                // of bootstrapping again.
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            // invokeExact needs exactly the type (int,long)String at this call. The String cast
            // and the primitive parameter types are part of that type, and changing any of them
            // makes every call fail with WrongMethodTypeException. getTarget is read on each call,
            // so a later retarget of a mutable call site takes effect here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // This also catches the stored LinkageError thrown by get(). pass rethrows it, and any
            // exception from the target, as the same object without wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell30(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell31(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell32(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell33(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell34(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell35(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell36(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell37(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell38(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell39(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell40(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell41(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell42(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slots 43, 44, 46, 47 and 48 pass the same name string, but they are separate cells, each
     * bootstrapped and cached on its own.
     */
    private static String siteOfCell43(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell44(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell45(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell46(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell47(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell48(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell49(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell50(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell51(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Caches one bootstrapped call site (or the linkage error it failed with) per slot.
    private static final class CallSiteCell {
        /**
         * Holds slots 0 to 51, and a null slot is not linked yet. Once set, a slot never changes,
         * because keep only writes over null.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(52);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whichever cell won the slot. This can be a different cell from the one built
         * here if another thread stored first.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * For a slot whose link failed, this throws the same error instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type) as handed to the bootstrap, so arguments[2] is the
         * expected call site type. An Error passes through unchanged. Anything else becomes
         * BootstrapMethodError, which is a LinkageError, so callers cache it as a failed link.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // These two exceptions are thrown inside the try. They reach callers wrapped in
                // BootstrapMethodError, not as themselves.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the type once here is what lets callers use invokeExact on every later
                // call without checking again.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant that produces a constant. Here arguments[2] is a Class, and the bootstrap's
         * result is converted to it through an identity handle using invoke's boxing, unboxing or
         * cast rules. A result that cannot convert fails inside the try and comes out as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first. This
                // BootstrapMethodError is an Error, so the first catch rethrows it unwrapped.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflection exception to the matching LinkageError. If its cause is already a
         * LinkageError, that cause is returned as is, with no new wrapper.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks override earlier ones. An exception matching none of them stays
            // IncompatibleClassChangeError.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the inner cause when there is one, which skips the reflection
            // wrapper. Otherwise it is the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so nothing is checked at runtime, and checked exceptions
            // leave without being declared.
            throw (T) thrown;
        }
    }
}
