package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/*
 * Lazily linked call sites, each resolved once through the static bootstrap method "c"
 * and cached in a CallSiteCell slot.
 */
public class CallSiteLinker {

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links a (int, long) -> String call site through the bootstrap method on first use, then
     * invokes its current target on every call.
     */
    private static String decryptSite0(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // No lock guards this empty-slot check. Concurrent first calls may each link the site and
        // each call keep for slot 0.
        if (cell == null) {
            // Arguments are evaluated left to right, so bootstrapHandle() fills slot 1 before this
            // site's lookup is taken. A LinkageError coming out of it is caught below and kept in
            // this site's slot.
            try {
                // Slot 0 belongs to this site alone. Slot 1 holds the bootstrap handle, and
                // decryptSiteN uses slot N+1, so a new site needs an index no other accessor uses.
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError reaches keep. Any other throwable from linking propagates
                // without a keep call, so the next call tries to link again.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's types to match exactly. The String cast and the int and
            // long arguments must agree with decryptType(), or the call throws
            // WrongMethodTypeException. A boxed argument or an Object result would not match.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            // invokeExact declares Throwable, so this catch is required to compile. Whatever pass
            // returns is thrown, which also lets the compiler see that the method cannot fall
            // through.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Finds the static bootstrap method c once and keeps its handle in slot 1, which every
     * decryptSite method shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // lookup() taken inside CallSiteLinker has full access to this class, so c is
                // found even if private. Its declared type must be exactly bootstrapType(), or
                // findStatic throws NoSuchMethodException.
                cell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(CallSiteLinker.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is checked, so failure converts it before it is
                // kept. In every keep call either the value or the error is null, never both set.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError error) {
                // A LinkageError from resolving c is kept in slot 1 in place of the handle.
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * This is the standard bootstrap argument shape (Lookup, name, MethodType), but the declared
     * return type is Object, not CallSite. c must be declared with this exact return type as well
     * as these parameters.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every decryptSite method invokes with exactly these types. A change here must be matched by
     * every invokeExact call and its String cast.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Slot 2. The name passed here is also used by decryptSite4 and decryptSite5, yet each links
     * and keeps its own site.
     */
    private static String decryptSite1(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // getTarget() is read on every call rather than once, so a site whose target changes
            // later is followed.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 3. Same name as decryptSite0, decryptSite3 and decryptSite6, with its own separately
     * linked site.
     */
    private static String decryptSite2(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 4, same name as decryptSite0. Sharing a name never shares a slot.
     */
    private static String decryptSite3(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 5, same name as decryptSite1.
     */
    private static String decryptSite4(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 6, same name as decryptSite1.
     */
    private static String decryptSite5(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 7, same name as decryptSite0.
     */
    private static String decryptSite6(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * From here through decryptSite27, each method links under its own distinct name and keeps the
     * site in slot N+1 (slots 8 to 28).
     */
    private static String decryptSite7(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 9. A LinkageError at link time is stored here and not retried by this method.
     */
    private static String decryptSite8(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite9(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite10(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 12.
     */
    private static String decryptSite11(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite12(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite13(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite14(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 16.
     */
    private static String decryptSite15(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite16(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite17(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite18(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite19(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 21.
     */
    private static String decryptSite20(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite21(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite22(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite23(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite24(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite25(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite26(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 28, the highest index used, so a new site would take slot 29.
     */
    private static String decryptSite27(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
