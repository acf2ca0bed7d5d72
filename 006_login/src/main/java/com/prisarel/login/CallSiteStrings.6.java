package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

@SuppressWarnings("unused")
public class CallSiteStrings {

    /**
     * Holds the outcome of one linking attempt: either the linked object or the LinkageError it
     * failed with. Exactly one of the two is meant to be set.
     */
    private static final class CallSiteCell {
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * A stored error is thrown again on every call, so a slot that failed once keeps failing
         * the same way and never retries the bootstrap.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Turns a reflective exception into the matching linkage error. A LinkageError cause is
         * returned as it is. Otherwise the checks run in order and the last match wins, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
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
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself, so the original stack trace is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Publishes a cell only if slot n is still empty, then returns whatever the slot holds.
         * When threads race, every caller gets the first cell stored and the losers' results are
         * dropped. A first stored error therefore wins even if another thread linked successfully
         * a moment later.
         */
        static CallSiteCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteCell(value, error));
            return cells.get(n);
        }

        /**
         * One slot per index 0..112. Index 112 is the highest one used here, and any index of 113
         * or more throws IndexOutOfBoundsException. Slots start null, meaning "not yet linked".
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(113);

        /**
         * Runs a call-site bootstrap with (lookup, name, type). arguments[2] must be the requested
         * MethodType, because it is compared against the linked target's type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type. Otherwise the invokeExact in
                // the callers would fail later with a less clear error.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Resolves a constant through a bootstrap. arguments[2] must be the Class the result is
         * converted to.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. This
                // BootstrapMethodError is an Error, so the catch below rethrows it unwrapped.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke converts the bootstrap result to the requested class. A
                // mismatched result fails inside the try and ends up wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
    }

    /**
     * Links slot 89 on first use and then calls its target with (int, long), expecting a String
     * back. Every callSiteCellN method follows this same pattern with its own slot index. Methods
     * that pass the same name string still link and cache separately.
     */
    private static String callSiteCell89(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(89);
        // Two threads may both see null here and both run the bootstrap. keep makes sure they
        // still end up using the same cell.
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls throw the same error without
                // running the bootstrap again.
                callSiteCell = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. The String cast
            // and the int and long arguments fix that type, and site has already checked the
            // target against the type it was given. Changing a parameter type or dropping the cast
            // breaks every call with WrongMethodTypeException.
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping it. The throw
            // keyword only satisfies the compiler, because pass never returns.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell90(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(90);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                // Caching the error makes every later call to this method fail the same way until
                // the class is reloaded.
                callSiteCell = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell91(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(91);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell92(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(92);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell93(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(93);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell94(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(94);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell95(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(95);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell96(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(96);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell97(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(97);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell98(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(98);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell99(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(99);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell100(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(100);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell101(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(101);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell102(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(102);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell103(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(103);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell104(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(104);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell105(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(105);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell106(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(106);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell107(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(107);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell108(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(108);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell109(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(109);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(109, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell110(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(110);
        if (callSiteCell == null) {
            try {
                // This slot and the next two use name strings that no other slot shares.
                callSiteCell = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(110, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell111(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(111);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(111, null, error);
            }
        }
        try {
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String callSiteCell112(int param1, long param2) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(112);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(112, null, error);
            }
        }
        try {
            // The highest slot index used here. It has to stay below the cells array length of
            // 113.
            return (String) ((CallSite)callSiteCell.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

}
