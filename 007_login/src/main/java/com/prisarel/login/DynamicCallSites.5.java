/*
 * Resolves String values through call sites that are linked lazily from method handles. Each
 * readText method owns one slot of a shared 50-entry atomic array. On first use it links a call
 * site by calling a bootstrap handle with a lookup, a name string and a method type, then invokes
 * that site's target with its int and long arguments. CallSiteLink holds the shared array and
 * records either the linked site or the LinkageError that linking raised. A compare-and-set keeps
 * only the first stored result, so threads that race to link agree on one outcome, and a failed
 * link fails every later call with the same error.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class DynamicCallSites {

    /**
     * Returns the String produced by the call site in cell 14. The slot is always one above the
     * number in the method name. Every readText method in this class follows the same steps, each
     * with its own slot and name string.
     */
    private static String readText13(int index, long key) {
        String text;
        // A null cell means no link has been stored for this slot yet. A non-null cell holds
        // either the site or a remembered failure, so the linking block is skipped.
        CallSiteLink linked = CallSiteLink.cells.get(14);
        if (linked == null) {
            try {
                // Links through site with this class's lookup, the name string and the type. keep
                // stores only the first result, so two threads that both saw null still end up
                // invoking the same stored link.
                linked = CallSiteLink.keep(14, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e9e",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                // A LinkageError is stored here rather than thrown, including the
                // BootstrapMethodError that site wraps other failures in. It resurfaces from get
                // below on this call and each later one. Errors of other kinds are not caught, so
                // the cell stays null and a later call tries again.
                linked = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            // get throws the stored LinkageError if linking failed. Otherwise invokeExact needs
            // the target's type to be exactly (int, long) returning String, as the cast and the
            // argument types spell out, or it throws WrongMethodTypeException.
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // pass throws the caught Throwable unchanged, checked or not, without wrapping it. The
            // throw keyword here only tells the compiler that this path ends.
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Works like readText13 but owns cell 15 and passes its own name string. An entry that keep
     * stores here is never replaced, so the first link outcome stays for as long as the class is
     * loaded.
     */
    private static String readText14(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(15, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ea1",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                // Caching the error means a broken link costs one bootstrap attempt. Later calls
                // to readText14 fail at get without running the bootstrap again.
                linked = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 16 with its own name string. The int and long arguments go straight to the linked
     * target, so what they select is decided by that target.
     */
    private static String readText15(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(16, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ea4",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Same lazy link-then-invoke sequence on cell 17. The returned String is whatever the target
     * yields, null included, since no check is made on it.
     */
    private static String readText16(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(17, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ea7",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Uses cell 18. On a second call the cell is non-null, so the whole linking try block is
     * skipped and only get and invokeExact run.
     */
    private static String readText17(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(18, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3eaa",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Linked in cell 19. A throwable from the target, checked or not, reaches the caller unchanged
     * through pass.
     */
    private static String readText18(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(19, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ead",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 20 with its own name string. The slot number is the method's number plus one, so 19
     * maps to 20.
     */
    private static String readText19(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(20, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3eb0",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(20, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Same pattern on cell 21. getTarget is read on every call, so if the stored site's target is
     * later changed, as a MutableCallSite allows, later calls follow the new target.
     */
    private static String readText20(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(21, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3eb3",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(21, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 22. A LinkageError raised while linking is kept in the cell and thrown from get on this
     * call and every later one.
     */
    private static String readText21(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(22, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3eb6",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(22, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Works like readText13 on cell 23 with its own name string. The lookup passed is created
     * inside this class, so the bootstrap resolves with this class's access.
     */
    private static String readText22(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(23, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3eb9",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(23, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 24. The cast to CallSite after get is backed by site, which refuses any bootstrap
     * result that is not a CallSite.
     */
    private static String readText23(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(24, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ebc",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(24, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 25 with its own name string. Threads racing through the null check may each run the
     * bootstrap, but keep leaves only one stored result.
     */
    private static String readText24(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(25, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ebf",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(25, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 26. invokeExact depends on the declared types: changing the key parameter from long to
     * int would make the call's type (int, int)String and throw WrongMethodTypeException.
     */
    private static String readText25(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(26, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ec2",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(26, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 27. The String cast on the result is part of the exact call type; taking the result as
     * Object would change the call's return type and the exact match would fail.
     */
    private static String readText26(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(27, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ec5",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(27, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 28 with its own name string. The bootstrap receives three arguments in this order:
     * lookup, name, type.
     */
    private static String readText27(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(28, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ec8",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(28, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 29. A bootstrap that throws an Error other than a LinkageError is not caught here, so
     * the cell stays empty and the next call tries to link again.
     */
    private static String readText28(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(29, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ecb",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(29, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 30. Once linked, a call costs one array read, one get and the exact invocation.
     */
    private static String readText29(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(30, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ece",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(30, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 31 and its own name string; otherwise identical to readText13.
     */
    private static String readText30(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(31, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ed1",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(31, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 32. If the target's type differs from the type passed in, site has already rejected it,
     * so the mismatch shows up as a cached BootstrapMethodError rather than at invokeExact.
     */
    private static String readText31(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(32, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ed4",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(32, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 33 with its own name string. A link for this cell is stored at most once per class
     * load.
     */
    private static String readText32(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(33, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ed7",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(33, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 34, with the same link, cache and exact-invoke steps as readText13.
     */
    private static String readText33(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(34, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3eda",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(34, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 35. Both arguments are passed through unchanged; no range check is made on index or key
     * here.
     */
    private static String readText34(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(35, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3edd",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(35, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 36 with its own name string, following the readText13 steps.
     */
    private static String readText35(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(36, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ee0",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(36, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 37. A failure stored in another cell does not affect this one, since each method reads
     * and writes only its own slot.
     */
    private static String readText36(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(37, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ee3",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(37, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 38 with its own name string. Like the others, it never writes a cell other than its
     * own.
     */
    private static String readText37(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(38, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3ee6",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(38, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 39. readText38, readText39, readText40, readText44, readText46 and readText47 pass the
     * same name string. Each still links in its own cell, so each runs the bootstrap separately
     * and keeps a separate result.
     */
    private static String readText38(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(39, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(39, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 40, sharing its name string with readText38. The two cells still link and cache
     * independently.
     */
    private static String readText39(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(40, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(40, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 41, with the same name string as readText38 and readText39. A failure in either of
     * those cells is not copied here.
     */
    private static String readText40(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(41, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(41, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 42. readText45 and readText48 pass this same name string but link in cells 46 and 49.
     */
    private static String readText41(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(42, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e83",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(42, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 43 with its own name string. pass is reached both for a cached LinkageError from get
     * and for any throwable from the target, since both calls sit in the same try block.
     */
    private static String readText42(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(43, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e86",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(43, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 44, working like readText13.
     */
    private static String readText43(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(44, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e89",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(44, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 45, again with the name string of readText38, linked separately.
     */
    private static String readText44(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(45, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(45, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 46, with the same name string as readText41, linked on its own.
     */
    private static String readText45(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(46, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e83",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(46, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 47, with a name string shared with readText38 and its own cached link.
     */
    private static String readText46(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(47, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(47, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 48, with a name string shared with readText38 and its own cached link.
     */
    private static String readText47(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(48, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(48, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    /**
     * Cell 49. Array indexes run from 0 to 49, so this is the highest cell that cells.get accepts;
     * index 50 would throw IndexOutOfBoundsException before any linking.
     */
    private static String readText48(int index, long key) {
        String text;
        CallSiteLink linked = CallSiteLink.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(49, CallSiteLink.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e83",
                bootstrapType()
                ), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLink.keep(49, null, error);
            }
        }
        try {
            text = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
        return text;
    }

    // Caches one linked call site (or the linkage error) per slot, linked lazily on first use.
    private static final class CallSiteLink {
        /**
         * Fifty slots, indexed 0 to 49 and shared by all readText methods. A slot stays null until
         * keep stores an entry. Since keep only replaces null, a slot never changes after that.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(50);
        /**
         * The object the bootstrap returned, a CallSite when site succeeded. It is null when
         * linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed. get rethrows this same instance on every call.
         */
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only for the first caller on an empty slot. Later or losing
         * callers discard their new entry and receive the winner's, which is why the slot is read
         * back instead of returning the new object. Example: if two threads link cell 14 at once,
         * one storing a site and the other an error, whichever compare-and-set lands first is what
         * both return.
         */
        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return cells.get(cell);
        }

        /**
         * Turns a recorded failure back into a thrown error, so callers can use the value without
         * checking the error field themselves.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments spread out. It then checks that
         * the result is a CallSite and that its current target's type equals the third argument,
         * which the readText methods fill with the expected method type. Errors pass through
         * unchanged. Any other throwable, including the ClassCastException or
         * WrongMethodTypeException from these checks, is wrapped in BootstrapMethodError, which
         * readText then stores as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the type object. equals compares return and parameter types, so
                // a target of the wrong shape is refused at link time.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Builds a value rather than a call site. The bootstrap must take at least two parameters
         * with a Lookup first. Its result is passed through an identity handle on the class in the
         * third argument, so invoke casts or unboxes it to that class, and a failed conversion
         * ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A handle of the wrong shape fails with a bare BootstrapMethodError, which the
                // Error clause below lets through unwrapped.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException, NoSuchMethodException
         * and NoSuchFieldException become IllegalAccessError, NoSuchMethodError and
         * NoSuchFieldError, anything else becomes IncompatibleClassChangeError, and the message is
         * kept.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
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
            // The cause is set to the original cause when there is one, else to the exception
            // itself. initCause is allowed here because each error was built with a message-only
            // constructor and has no cause set yet.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable without wrapping or declaring it. The cast to T is erased at run
         * time and the compiler does not require T to be declared by callers, so the original
         * object is thrown as is. The RuntimeException return type lets callers write throw
         * pass(x) so the compiler sees the path end; no value is ever returned.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
