package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteText {

    /**
     * Each getTextN owns cell index N + 1. Two methods sharing an index would share one call site.
     */
    private static String getText55(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        // A cell is built only while its slot is still empty. Concurrent first calls may each run
        // the bootstrap, but keep() makes them agree on one result.
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-885779492", bootstrapType()), null);
            } catch (LinkageError error) {
                // A failed link is cached like a successful one. Every later call at this index
                // rethrows this same LinkageError from get() and never retries the bootstrap.
                // BootstrapMethodError from site() is a LinkageError, so it lands here too.
                cell = CallSiteCell.keep(56, null, error);
            }

        }
        try {
            // invokeExact needs the call type to match the target type exactly: (int, long)
            // returning String. Changing the cast or the static argument types throws
            // WrongMethodTypeException at the call.
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            // pass() never returns. Writing "throw" here tells the compiler the method ends, and
            // checked exceptions from the target reach the caller unwrapped.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText56(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1185326389", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText57(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1376065422", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText58(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-519952911", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText59(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1277252241", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText60(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1883410301", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText61(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1723117601", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText62(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2065777365", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText63(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1229277668", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText64(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1628993486", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(65, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText65(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-877265718", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(66, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText66(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-658631213", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(67, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText67(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(68);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-938895512", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(68, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText68(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(69);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "547508916", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(69, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String getText69(int pid, long name) {
        CallSiteCell cell = CallSiteCell.cells.get(70);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1010103714", bootstrapType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(70, null, error);
            }

        }
        try {
            return (String) ((CallSite) cell.get())
                    .getTarget().invokeExact(pid, name);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static final class CallSiteCell {

        /**
         * One slot per linked call site, filled lazily. Indices used here run from 56 to 70, so
         * any new index must stay below the length of 71.
         */
        static final AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<>(71);
        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int number, Object callSite, LinkageError error) {
            // compareAndSet lets only the first cell stored at an index stay there. A thread that
            // loses the race gets back the winner's cell, so every caller sees the same call site,
            // or the same error. A site built by the losing thread is dropped, and if it failed
            // while the winner succeeded, it still gets the working site.
            cells.compareAndSet(number, null, new CallSiteCell(callSite, error));
            return cells.get(number);
        }

        /**
         * Throws the stored link error instead of returning a value, so a failed site fails the
         * same way on each use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors pass through as they are. Any other throwable, including the ClassCastException
         * and WrongMethodTypeException thrown below, is wrapped in BootstrapMethodError, so
         * callers only need to catch LinkageError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                Object value = bootstrapMethod.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    // A bootstrap result that is null or not a CallSite is rejected here, before
                    // its target is read.
                    throw new ClassCastException();
                }
                // the third bootstrap argument is the expected method type
                if (!(((CallSite) value).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only handles that take at least two parameters with a Lookup first. Anything
         * else fails as BootstrapMethodError before the bootstrap runs.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
            try {
                if (!(bootstrapMethod.type().parameterCount() >= 2
                        && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through identity on the class in arguments[2], so it
                // is converted to that type as invoke would. A value that cannot be converted
                // makes this call throw, and the result is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrapMethod.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError throwable;
            // A cause that is already a LinkageError is returned as is, with no new wrapper.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            throwable = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                throwable = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                throwable = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                throwable = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when it has one, otherwise the
            // reflective exception itself, so the stack trace keeps the root failure.
            throwable.initCause(error.getCause() == null ? error : error.getCause());
            return throwable;
        }

        /**
         * Rethrows any Throwable, checked or not, without wrapping, because T is inferred as an
         * unchecked type at the call. The RuntimeException return type exists only so callers can
         * write "throw pass(...)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
