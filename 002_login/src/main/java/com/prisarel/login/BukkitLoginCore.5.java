package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class BukkitLoginCore
implements AuthToken,
CallSiteProvider,
ConfigurableStringSource {
    /**
     * Links the call site for slot 30 on first use, then calls it with (int, long). Each
     * decryptSiteN uses slot N + 1. A slot must belong to one method only, because the cell keeps
     * the site for whichever name was linked there first.
     */
    private static String decryptSite29(int stringIndex, long hash) {
        // A null cell means no thread has finished linking this slot yet. Several threads may link
        // at once, and keep() decides which result wins.
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                // MethodHandles.lookup() is caller-sensitive, so the bootstrap gets a lookup with
                // this class's private access. The arguments go in the order lookup, name, type
                // because site() reads the type back as argument 2.
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ed7", type);
                cell = CallSiteCell.keep(30, result, null);
            }
            catch (LinkageError e) {
                // Only LinkageError is cached. site() turns every non-Error failure, including its
                // own result checks, into a BootstrapMethodError, which is a LinkageError. A
                // failed link is therefore stored and rethrown on every later call rather than
                // bootstrapped again. Any other Error leaves the slot empty, so the next call
                // tries again.
                cell = CallSiteCell.keep(30, null, e);
            }
        }
        try {
            // Throws the stored LinkageError instead of returning if linking failed.
            CallSite callSite = (CallSite)cell.get();
            // invokeExact requires the call's symbolic type, (int, long)String, to match the
            // target exactly; that is why the result is cast to String. site() has already matched
            // the target against callSiteType(), so a mismatch here can only come from
            // callSiteType() returning some other type. The target is read on each call, so a
            // retargeted site takes effect.
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            // pass() rethrows the original Throwable unchanged, checked or not. The throw keyword
            // only lets the compiler see that this path ends.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern as decryptSite29, on slot 31.
     */
    private static String decryptSite30(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3eda", type);
                cell = CallSiteCell.keep(31, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(31, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 32.
     */
    private static String decryptSite31(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3edd", type);
                cell = CallSiteCell.keep(32, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(32, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 33.
     */
    private static String decryptSite32(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee0", type);
                cell = CallSiteCell.keep(33, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(33, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 34.
     */
    private static String decryptSite33(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee3", type);
                cell = CallSiteCell.keep(34, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(34, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 35.
     */
    private static String decryptSite34(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee6", type);
                cell = CallSiteCell.keep(35, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(35, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 36.
     */
    private static String decryptSite35(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ee9", type);
                cell = CallSiteCell.keep(36, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(36, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 37.
     */
    private static String decryptSite36(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3eec", type);
                cell = CallSiteCell.keep(37, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(37, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 38.
     */
    private static String decryptSite37(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3eef", type);
                cell = CallSiteCell.keep(38, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(38, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 39.
     */
    private static String decryptSite38(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ef2", type);
                cell = CallSiteCell.keep(39, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(39, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 40.
     */
    private static String decryptSite39(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ef5", type);
                cell = CallSiteCell.keep(40, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(40, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 41.
     */
    private static String decryptSite40(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3ef8", type);
                cell = CallSiteCell.keep(41, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 42.
     */
    private static String decryptSite41(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3efb", type);
                cell = CallSiteCell.keep(42, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 43.
     */
    private static String decryptSite42(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3efe", type);
                cell = CallSiteCell.keep(43, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 44.
     */
    private static String decryptSite43(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f01", type);
                cell = CallSiteCell.keep(44, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(44, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 45.
     */
    private static String decryptSite44(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f04", type);
                cell = CallSiteCell.keep(45, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(45, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 46.
     */
    private static String decryptSite45(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f07", type);
                cell = CallSiteCell.keep(46, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(46, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 47.
     */
    private static String decryptSite46(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f0a", type);
                cell = CallSiteCell.keep(47, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(47, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 48.
     */
    private static String decryptSite47(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f0d", type);
                cell = CallSiteCell.keep(48, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(48, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 49.
     */
    private static String decryptSite48(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f10", type);
                cell = CallSiteCell.keep(49, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(49, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 50.
     */
    private static String decryptSite49(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f13", type);
                cell = CallSiteCell.keep(50, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(50, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 51.
     */
    private static String decryptSite50(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f16", type);
                cell = CallSiteCell.keep(51, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(51, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 52.
     */
    private static String decryptSite51(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f19", type);
                cell = CallSiteCell.keep(52, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(52, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 53.
     */
    private static String decryptSite52(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f1c", type);
                cell = CallSiteCell.keep(53, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(53, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 54.
     */
    private static String decryptSite53(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f1f", type);
                cell = CallSiteCell.keep(54, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(54, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 55.
     */
    private static String decryptSite54(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f22", type);
                cell = CallSiteCell.keep(55, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(55, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 56.
     */
    private static String decryptSite55(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f25", type);
                cell = CallSiteCell.keep(56, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(56, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 57.
     */
    private static String decryptSite56(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f28", type);
                cell = CallSiteCell.keep(57, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(57, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 58.
     */
    private static String decryptSite57(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f2b", type);
                cell = CallSiteCell.keep(58, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(58, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 59.
     */
    private static String decryptSite58(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3f2e", type);
                cell = CallSiteCell.keep(59, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(59, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same linking pattern, on slot 60, the last index the array holds.
     */
    private static String decryptSite59(int stringIndex, long hash) {
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                MethodHandle handle = BukkitLoginCore.bootstrapHandle();
                MethodType type = BukkitLoginCore.callSiteType();
                Object result = CallSiteCell.site(handle, MethodHandles.lookup(), "\u3e80", type);
                cell = CallSiteCell.keep(60, result, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(60, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(stringIndex, hash);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // One lazily linked call site per slot; a linkage failure is stored and rethrown on each use.
    private static final class CallSiteCell {
        /**
         * The array has length 61, so valid slots run from 0 to 60. The methods here use 30 to 60,
         * and any slot of 61 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(61);
        /**
         * Every cell built by the methods here sets exactly one of value and error. The value is
         * the CallSite returned by site().
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the new cell only if the slot is still empty, then returns whatever the slot
         * holds. Racing threads therefore all get the first cell stored. A later success never
         * replaces a cached failure, and a later failure never replaces a cached success.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows the same stored error instance on every call; it does not build a new one.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments must be (Lookup, name, MethodType), since index 2 is compared with the
         * returned target's type. The bootstrap must return a CallSite whose target type equals
         * that MethodType exactly. Otherwise a ClassCastException or WrongMethodTypeException is
         * raised, and the catch below wraps it.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors pass through unwrapped, so a LinkageError from the bootstrap is cached as
                // it is. Other Errors are not cached by the callers.
                throw error;
            }
            catch (Throwable error) {
                // Every other Throwable becomes a BootstrapMethodError, so callers only need to
                // catch LinkageError to cache a failure.
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError result;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The cast to T is erased, so the original Throwable is thrown as it is, neither wrapped
         * nor declared. The method never returns. The RuntimeException return type lets callers
         * write "throw pass(...)" so the compiler treats that path as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
