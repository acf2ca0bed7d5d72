package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class LoginSession {

    private static String decryptString74(int index, long key) {
        // The slot number is one more than the method's suffix: decryptString74 uses slot 75, and
        // decryptString94 uses slot 95, the last of the 96 slots.
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(75);
        // On first use the slot is null and the call site is built. Later calls reuse the cell,
        // which holds either the call site or the error from that first attempt.
        if (cell == null) {
            try {
                // MethodHandles.lookup() is taken here so that the lookup carries this class's
                // access rights.
                cell = LoginSession.CallSiteCell.keep(75, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                // The failure is stored like a success, so every later call rethrows this same
                // error.
                cell = LoginSession.CallSiteCell.keep(75, null, error);
            }
        }
        try {
            // invokeExact needs the call's types to match the target exactly: (int, long)
            // returning String. Changing the cast or the argument types fails at runtime with
            // WrongMethodTypeException, not at compile time. The cast to CallSite holds because
            // site only returns CallSite instances.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass throws the original throwable unchanged, checked ones included. The throw
            // keyword tells the compiler this path does not return.
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString75(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(76, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString76(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(77, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString77(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(78, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString78(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(79, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString79(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(80, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString80(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(81, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString81(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(82);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(82, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString82(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(83);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(83, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString83(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(84);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(84, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString84(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(85);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(85, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString85(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(86);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(86, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString86(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(87);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(87, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString87(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(88);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(88, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString88(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(89);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(89, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString89(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(90);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(90, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString90(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(91);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(91, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString91(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(92);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(92, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString92(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(93);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(93, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString93(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(94);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(94, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    private static String decryptString94(int index, long key) {
        LoginSession.CallSiteCell cell = LoginSession.CallSiteCell.cells.get(95);
        if (cell == null) {
            try {
                cell = LoginSession.CallSiteCell.keep(95, LoginSession.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = LoginSession.CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginSession.CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds the outcome of linking one slot: either a call site or the LinkageError that stopped
     * it.
     */
    private static final class CallSiteCell {
        /**
         * Fixed size of 96. An index outside 0..95 throws IndexOutOfBoundsException from the array
         * rather than linking.
         */
        static final AtomicReferenceArray<LoginSession.CallSiteCell> cells = new AtomicReferenceArray<>(96);
        final Object value;
        final LinkageError error;

        /**
         * At the call sites exactly one of value and error is non-null.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first result for a cell; later callers get the one already stored.
        static LoginSession.CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is still null. When threads race, only
            // the first cell is stored and the others are discarded.
            cells.compareAndSet(cell, null, new LoginSession.CallSiteCell(value, error));
            // Reading the slot back, rather than returning the new cell, makes every racing caller
            // use the stored winner. A cached error wins the same way, so a failed link is never
            // retried for that slot.
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call, so a caller cannot tell a first
            // failure from a cached one.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments adapts the argument array to the bootstrap's own type, so
                // arity or type mismatches surface here and are wrapped below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected method type; at the call sites it is
                // bootstrapType(). Checking it here turns a mismatch into one cached linkage
                // failure instead of a WrongMethodTypeException on every later invokeExact.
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
         * Checks only that the bootstrap takes at least two parameters and that the first is a
         * Lookup. The result is then passed through identity for the class in arguments[2]. A
         * result of another class fails with ClassCastException, which is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, not invokeExact, is used here, so boxing and reference conversions to
                // the class in arguments[2] are allowed.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the linkage error it corresponds to. For example,
         * NoSuchMethodException("m") becomes NoSuchMethodError("m").
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned itself, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default when none of the checks below match. The
            // three exception types are disjoint, so at most one check replaces it.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when there is one; otherwise it is the reflective
            // exception itself, so the original stack trace is always reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it; never actually returns.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
