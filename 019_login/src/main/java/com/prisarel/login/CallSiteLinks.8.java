/*
 * Runs calls through lazily linked call sites. Each linkedString method takes an int and a long,
 * looks up its own slot in a shared array of link results, links a call site through
 * bootstrapHandle() on first use, and invokes the site's target to get a String. Linking goes
 * through CallSiteLink.site, which calls the bootstrap with a lookup, a name and callSiteType().
 * It insists on a CallSite whose target type equals that type and turns other failures into
 * BootstrapMethodError. CallSiteLink.keep stores a success or a LinkageError once per slot with
 * compare-and-set, and errors from the target leave through CallSiteLink.pass unchanged.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Holds one private static method per slot plus the nested CallSiteLink helper. The methods share
 * no state besides CallSiteLink.cells, and each writes a different index of it.
 */
public class CallSiteLinks {

    // Each method links its call site once, caches it in its cell and then invokes its target.
    private static String linkedString67(int index, long key) {
        // The cell index is the method's suffix plus one, so linkedString67 uses cell 68. Every
        // index must stay below 102, the length of cells.
        CallSiteLink linked = CallSiteLink.cells.get(68);
        // A cell leaves null only through keep and is never cleared afterwards. Once any thread
        // has stored a result, every later call skips linking.
        if (linked == null) {
            try {
                // The varargs order matters: site compares the target type against arguments[2],
                // so callSiteType() must come third, after the lookup and the name. Two threads
                // can both reach this line and both run the bootstrap, but keep hands each of them
                // whichever result was stored first.
                linked = CallSiteLink.keep(68, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", callSiteType()), null);
            }
            catch (LinkageError error) {
                // BootstrapMethodError extends LinkageError, and site wraps every non-Error
                // throwable in it, so bootstrap failures are cached here as well. Other Errors,
                // such as OutOfMemoryError, escape without being stored, and the next call tries
                // to link again.
                linked = CallSiteLink.keep(68, null, error);
            }
        }

        try {
            // get() rethrows a cached LinkageError, so a failed link fails with the same error
            // instance on every call. invokeExact needs the target type to be exactly (int,
            // long)String, which is what the int and long arguments and the String cast spell out.
            // site already checked the type at link time, and setTarget cannot change a CallSite's
            // type.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Catches both failures raised by the target and the cached linkage error. pass
            // rethrows them unchanged, checked ones included, and the throw keyword lets the
            // compiler treat this branch as ending the method.
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString68(int index, long key) {
        // Same steps as linkedString67 with cell 69. The method suffix and cell number must stay
        // one apart.
        CallSiteLink linked = CallSiteLink.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(69, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(69, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString69(int index, long key) {
        // Cell 70. A result stored here is never shared with the neighbouring methods, even when
        // their bootstraps behave alike.
        CallSiteLink linked = CallSiteLink.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(70, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(70, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString70(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(71, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(71, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString71(int index, long key) {
        // Cell 72. A cached LinkageError here affects only linkedString71.
        CallSiteLink linked = CallSiteLink.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(72, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(72, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString72(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(73);
        if (linked == null) {
            try {
                // Cell 73. If linking raised an Error that is not a LinkageError, this cell stays
                // null and the bootstrap runs again on the next call.
                linked = CallSiteLink.keep(73, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(73, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString73(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(74, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(74, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString74(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(75);
        if (linked == null) {
            try {
                // Cell 75. Concurrent first calls both bootstrap, but keep makes them invoke the
                // same stored CallSite.
                linked = CallSiteLink.keep(75, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(75, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString75(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(76, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(76, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString76(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(77);
        if (linked == null) {
            try {
                // Cell 77. The target's own exceptions are never cached; only linking outcomes
                // are.
                linked = CallSiteLink.keep(77, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(77, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString77(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(78, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(78, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString78(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(79, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(79, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString79(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(80);
        if (linked == null) {
            try {
                // Cell 80. The result of linked.get() is cast to CallSite, which holds because
                // site returns nothing else.
                linked = CallSiteLink.keep(80, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(80, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString80(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(81, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(81, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString81(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(82, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(82, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString82(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(83);
        if (linked == null) {
            try {
                // Cell 83. The name argument is the only thing, besides the cell number, that
                // differs from the methods around it.
                linked = CallSiteLink.keep(83, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(83, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString83(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(84, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(84, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString84(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(85, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(85, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString85(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(86);
        if (linked == null) {
            try {
                // Cell 86. As elsewhere, callSiteType() is the third argument, so site checks the
                // target against it.
                linked = CallSiteLink.keep(86, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(86, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString86(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(87, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(87, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString87(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(88, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(88, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString88(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(89);
        if (linked == null) {
            try {
                // Cell 89. This method passes the same name string as linkedString89,
                // linkedString90, linkedString97, linkedString98 and linkedString100, yet each of
                // those links and caches in its own cell, so the bootstrap runs once per method
                // rather than once per name.
                linked = CallSiteLink.keep(89, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(89, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString89(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(90);
        if (linked == null) {
            try {
                // Cell 90. Shares its name argument with linkedString88, but nothing cached in
                // cell 89 is reused here.
                linked = CallSiteLink.keep(90, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(90, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString90(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(91);
        if (linked == null) {
            try {
                // Cell 91. A failure cached in cells 89 or 90 does not make this method fail; it
                // links independently.
                linked = CallSiteLink.keep(91, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(91, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString91(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(92);
        if (linked == null) {
            try {
                // Cell 92. linkedString99 passes the same name and still links separately in cell
                // 100.
                linked = CallSiteLink.keep(92, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(92, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString92(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(93, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(93, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString93(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(94, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(94, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString94(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(95);
        if (linked == null) {
            try {
                // Cell 95. The winning result of compareAndSet is what every caller of this method
                // sees from then on.
                linked = CallSiteLink.keep(95, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(95, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString95(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(96, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(96, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString96(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(97, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(97, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString97(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(98);
        if (linked == null) {
            try {
                // Cell 98. Same name as linkedString88 but its own cell and its own bootstrap
                // call.
                linked = CallSiteLink.keep(98, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(98, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString98(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(99, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(99, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString99(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(100);
        if (linked == null) {
            try {
                // Cell 100. Same name as linkedString91, but linked and cached separately from
                // cell 92.
                linked = CallSiteLink.keep(100, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(100, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkedString100(int index, long key) {
        // Cell 101 is the last index that the array of length 102 allows. One more method
        // following this pattern would need a larger array.
        CallSiteLink linked = CallSiteLink.cells.get(101);
        if (linked == null) {
            try {
                // Uses the same name string as cell 89, but the link is made anew for this cell.
                linked = CallSiteLink.keep(101, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(101, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Like every method here, rethrows without wrapping, so callers see exactly what the
            // target or linking raised.
            throw CallSiteLink.pass(thrown);
        }
    }

    // Result of linking one call site: either the linked value or the error that linking raised.
    private static final class CallSiteLink {

        /**
         * Created once when CallSiteLink is initialised. AtomicReferenceArray makes a stored
         * CallSiteLink, with its final fields, visible to every thread that later reads the cell.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(102);
        /**
         * Holds the CallSite from site when linking succeeded. Every keep call in this file passes
         * null here when an error is given.
         */
        final Object value;
        /**
         * Non-null only for a failed link. get() checks it before value.
         */
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a cell wins; later ones are discarded.
        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            // Only the first caller finds null and installs its object. Objects built by later or
            // concurrent callers are dropped.
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            // Reads the cell back instead of returning the new object, so a caller whose
            // compareAndSet lost still gets the stored winner.
            return cells.get(cell);
        }

        Object get() {
            // Checking the error first means a stored failure is rethrown on every call and is
            // never mistaken for a null value.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * invokeWithArguments spreads the array over the bootstrap's parameters, so the bootstrap
         * handle must accept them in lookup, name, type order.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite, including null, gets a
                // ClassCastException here. The catch below turns it into a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite)made;
                    // MethodType equality is exact. A target of type (int, long)Object does not
                    // match (int, long)String and fails here instead of at invokeExact.
                    if (!callSite.getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return callSite;
                    }
                }
            } catch (Error error) {
                // Errors, LinkageError included, pass through unwrapped, so the callers'
                // LinkageError catch sees them directly.
                throw error;
            } catch (Throwable thrown) {
                // Wraps checked exceptions and runtime exceptions, including the two thrown above,
                // so callers only need to catch LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Gets a value from a bootstrap instead of a call site and checks it against the class in
         * arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only bootstraps with at least two parameters whose first is a Lookup.
                // Any other shape gets a BootstrapMethodError without a cause.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Calling identity(arguments[2]) with invoke rather than invokeExact converts
                    // the bootstrap's result to that class and back to Object. For example, if
                    // arguments[2] is String.class and the bootstrap returns an Integer, a
                    // ClassCastException is raised and then wrapped below.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                // Keeps Errors, including the BootstrapMethodError from the shape check,
                // unwrapped.
                throw error;
            } catch (Throwable thrown) {
                // Every other throwable, such as a ClassCastException from the conversion above,
                // becomes the cause of a BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        // Maps a reflective failure to the matching linkage error.
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is, without an extra layer.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The default for any other reflective failure, for example a
                // ClassNotFoundException, is an IncompatibleClassChangeError carrying the same
                // message.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                // IllegalAccessException, NoSuchMethodException and NoSuchFieldException are
                // unrelated classes, so at most one of these three replacements applies.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the original's cause if it has one, otherwise the
                // exception itself. For example, a NoSuchMethodException without a cause becomes a
                // NoSuchMethodError whose cause is that exception. The fresh error has no cause
                // set yet, so initCause does not throw.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * At a call site written as throw pass(x), T is inferred as RuntimeException, so no
         * checked exception needs declaring. Erasure turns the cast below into a cast to
         * Throwable, so any throwable is thrown as it is.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Always throws, so the RuntimeException return type exists only so that callers can
            // write throw in front of the call.
            throw (T) thrown;
        }
    }
}
