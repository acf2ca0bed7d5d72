package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class nLogin extends BukkitLoginBootstrap {

    /**
     * Resolves its call site on first use and invokes it with (id, key). The slot is one more than
     * the method's number: callSite66 uses slot 67.
     */
    private static String callSite66(int id, long key) {
        // A null slot means no earlier call finished resolving. Every later call reuses what is
        // stored there, whether a site or an error.
        LinkageCell linked = LinkageCell.cells.get(67);

        if (linked == null)
        {
            try
            {
                // The arguments are the lookup, the name and the type. LinkageCell.site reads them
                // as argument[0], [1] and [2], so their order must not change.
                linked = LinkageCell.keep(67, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "522789118", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                // When two threads fail at once, keep returns whichever error was stored first,
                // not necessarily this one.
                linked = LinkageCell.keep(67, null, ex);
            }
        }

        try
        {
            // invokeExact needs the call-site type to match exactly, (int, long) returning String,
            // so the String cast and the primitive argument types must stay. LinkageCell.site has
            // already checked that the target has callSiteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            // pass rethrows the throwable unchanged, checked or not. The throw keyword only tells
            // the compiler that this path ends here.
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * This and each later callSiteNN follow callSite66, with slot NN + 1 and their own name
     * argument.
     */
    private static String callSite67(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(68);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(68, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-575921028", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(68, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite68(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(69);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(69, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1641484578", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(69, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite69(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(70);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(70, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-320134279", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(70, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite70(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(71);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(71, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-617943139", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(71, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite71(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(72);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(72, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2123718406", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(72, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite72(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(73);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(73, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1413752122", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(73, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite73(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(74);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(74, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1108797399", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(74, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite74(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(75);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(75, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1822673141", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(75, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite75(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(76);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(76, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "296419868", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(76, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite76(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(77);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(77, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-606261249", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(77, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite77(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(78);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(78, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-290957192", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(78, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite78(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(79);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(79, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1406782864", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(79, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite79(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(80);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(80, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-197774074", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(80, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite80(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(81);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(81, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1541226843", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(81, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite81(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(82);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(82, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1074626143", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(82, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite82(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(83);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(83, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "558251189", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(83, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite83(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(84);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(84, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "200132523", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(84, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite84(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(85);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(85, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1138504614", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(85, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite85(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(86);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(86, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1611997945", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(86, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite86(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(87);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(87, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1629620538", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(87, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite87(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(88);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(88, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1440679107", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(88, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite88(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(89);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(89, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-289500995", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(89, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite89(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(90);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(90, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "2098771076", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(90, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite90(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(91);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(91, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-847643449", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(91, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite91(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(92);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(92, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-200584026", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(92, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite92(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(93);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(93, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-791091529", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(93, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite93(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(94);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(94, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1416300628", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(94, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite94(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(95);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(95, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "596411993", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(95, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite95(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(96);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(96, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "947541730", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(96, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String callSite96(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(97);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(97, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1965218239", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(97, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    // Holds a resolved call site, or the linkage error raised while resolving it.
    private static final class LinkageCell {

        /**
         * The array has 98 slots because callSite96 uses slot 97. A smaller size would make
         * cells.get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(98);

        final Object value;
        final LinkageError error;

        /**
         * value and error are never both set by keep's callers. A cell holds either a call site or
         * the error from resolving it.
         */
        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a slot wins; later ones are discarded.
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            // This reads the slot again instead of returning the new cell, so the loser of a race
            // gets the winner's cell.
            return cells.get(slot);
        }

        /**
         * This throws the stored error on every call, the same instance each time, so a failed
         * link is never retried.
         */
        Object get() {
            if (error != null) throw error;

            return value;
        }

        /**
         * factory must accept (lookup, name, type) and return a CallSite. argument[2] must be the
         * MethodType that the caller's invokeExact uses.
         */
        static Object site(MethodHandle factory, Object... argument) {
            try {
                Object value = factory.invokeWithArguments(argument);
                // A factory returning anything other than a CallSite, including null, becomes a
                // BootstrapMethodError through the catch below.
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // The comparison uses exact MethodType equality. A target that only differs in
                // boxing or in a subtype still fails here, so a mismatch is caught at link time
                // rather than at invokeExact.
                if (!((CallSite) value).getTarget().type().equals(argument[2]))
                    throw new WrongMethodTypeException();

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * The constant counterpart to site. The factory's result is converted to the class given
         * in argument[2].
         */
        static Object constant(MethodHandle factory, Object... argument) {
            try {
                // This rejects factories that take fewer than two parameters or whose first
                // parameter is not a Lookup. The check runs before the factory is invoked.
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                // identity(T) gives a handle of type (T)T. Calling it with invoke adapts the
                // Object result to T, which means a cast, or unboxing when T is primitive.
                MethodHandle identity = MethodHandles.identity((Class<?>) argument[2]);
                // A result that does not fit argument[2] fails in this conversion and surfaces as
                // a BootstrapMethodError.
                return identity.invoke(factory.invokeWithArguments(argument));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure onto the LinkageError that the same failure would raise at
         * link time.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned itself, not wrapped.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();

            // IncompatibleClassChangeError is the default. Each matching check below replaces it,
            // and the three exception types are unrelated, so at most one applies.
            LinkageError replacement = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) replacement = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) replacement = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) replacement = new NoSuchFieldError(error.getMessage());
            // The chain points at the underlying cause when there is one, and otherwise at the
            // reflective exception itself.
            replacement.initCause(error.getCause() == null ? error : error.getCause());
            return replacement;
        }

        // Rethrows any throwable without the caller having to declare it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
