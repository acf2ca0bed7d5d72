package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ConstantTables {

    private static String resolveMessage1(int unit, long lang) {
        // Once a cell is stored, later calls skip linking and reuse it.
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1627378487", callSiteType()), null);
            } catch (LinkageError e) {
                // A failed link is stored too, so later calls rethrow the same error instead of
                // running the bootstrap again.
                cell = CallSiteCell.keep(36, null, e);
            }
        }
        // invokeExact needs the call shape (int, long) returning String to match the target type
        // exactly. Changing the parameter types or the cast gives WrongMethodTypeException.
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(unit, lang); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage2(int core, long sign) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "2032148014", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(37, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(core, sign); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage3(int marker, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1580918740", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(38, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(marker, seed); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage4(int digest, long phase) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1535367547", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(39, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(digest, phase); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage5(int anchor, long slot) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "506939051", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(40, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(anchor, slot); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage6(int knot, long pair) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1536151750", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(knot, pair); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage7(int rift, long hue) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-119645866", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(42, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(rift, hue); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage8(int echo, long shard) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-513933307", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(43, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(echo, shard); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage9(int vault, long mark) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1274931374", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(44, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(vault, mark); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    private static String resolveMessage10(int crown, long band) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "39346017", callSiteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(45, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(crown, band); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    // Lazily linked call site (or the linkage error it failed with), stored once per index.
    private static final class CallSiteCell {
        /**
         * There are 46 slots, and this class uses indexes 36 to 45. An index of 46 or more throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Only the first cell stored for an index is kept. If two threads link the same site
            // at once, the loser's site or error is dropped and both get the stored cell.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            // Read back rather than returning the new cell, so every caller sees the one stored
            // value.
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A stored link failure is thrown again on every call through this cell.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // Index 2 is the type passed after the lookup and the name. The bootstrap's target
                // must have exactly that type.
                Object type = arguments[2];
                if (!site.getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first. Otherwise
                // it is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) arguments[2];
                Object value = bootstrap.invokeWithArguments(arguments);
                // Passing the value through identity(type) checks it against the requested type. A
                // mismatch becomes a BootstrapMethodError.
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as is, not wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // The later checks overwrite this default, so a subclass match picks the more specific
            // error. Anything else stays IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error has no cause yet, so initCause cannot fail. It records the underlying
            // cause, or the exception itself when there is none.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
