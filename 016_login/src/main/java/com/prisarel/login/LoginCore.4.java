/*
 * Provides private static helpers that each turn an int and a long into a String by calling
 * through a lazily linked java.lang.invoke call site. Each helper owns one fixed index into the
 * shared CallSiteLinkage.cells table, from 7 for decryptSite6 up to 45 for decryptSite44. On its
 * first call, a helper links a site through LoginCore.bootstrapHandle(), this class's own lookup,
 * a short name literal and LoginCore.callSiteType(). It records the outcome with
 * CallSiteLinkage.keep, and later calls reuse the recorded holder. The linked target is then
 * invoked exactly with the two arguments, and any Throwable is routed through
 * CallSiteLinkage.pass.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Holds only static helpers and no instance state. All cached linkage lives in
 * CallSiteLinkage.cells, keyed by the literal index each helper passes. No two helpers here share
 * an index, so mistyping one index would make two helpers read and overwrite each other's cached
 * site.
 */
public class LoginCore {

    // Each site links its call site once, caches it (or the linkage error) by index, then invokes it.
    private static String decryptSite6(int id, long l) {
        // A non-null holder means this index was already recorded, so linking, bootstrapHandle()
        // and callSiteType() are skipped and only the invoke below runs. decryptSite6 uses index
        // 7, one above the number in its name, and every helper in this class keeps that same
        // offset.
        CallSiteLinkage slot7 = CallSiteLinkage.cells.get(7);
        if (slot7 == null) {
            CallSite site;
            try {
                // MethodHandles.lookup() is caller-sensitive, so calling it here gives a lookup
                // with LoginCore's own access. Moving this call into another class would change
                // what the bootstrap can reach. The name literal is handed to site() unchanged,
                // and nothing in this class reads it.
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", LoginCore.callSiteType());
                // The holder that keep returns is assigned back to the local, so the invoke below
                // uses it without reading cells a second time.
                slot7 = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                // A failed link is recorded with a null site plus the error, instead of being
                // thrown from the linking step. The invoke below still runs, and how get() reacts
                // to a holder without a site is decided by CallSiteLinkage.
                slot7 = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            // invokeExact matches on the symbolic type at this call: (int, long)String, taken from
            // the int and long arguments and the String cast. The linked target must have exactly
            // that type or a WrongMethodTypeException is thrown. Changing the cast to Object, for
            // example, would break the match.
            return (String)((CallSite)slot7.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            // invokeExact is declared to throw Throwable, so it is caught wholesale. Writing throw
            // in front of pass(...) tells the compiler this branch cannot complete normally, which
            // lets the method compile without a trailing return or a throws clause.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Reads and fills index 8, and links with the same name literal as decryptSite16. The two
     * still get separate CallSite objects because each one bootstraps under its own index.
     */
    private static String decryptSite7(int id, long l) {
        CallSiteLinkage slot8 = CallSiteLinkage.cells.get(8);
        if (slot8 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", LoginCore.callSiteType());
                slot8 = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError error) {
                slot8 = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)slot8.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 9. Its name literal is shared with decryptSite9, decryptSite27 and decryptSite38,
     * so the same bootstrap inputs are linked four times, once per index.
     */
    private static String decryptSite8(int id, long l) {
        CallSiteLinkage slot9 = CallSiteLinkage.cells.get(9);
        if (slot9 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginCore.callSiteType());
                slot9 = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError error) {
                slot9 = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)slot9.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 10 and is otherwise identical to decryptSite8. A failure recorded at index 9
     * therefore does not affect this helper, and a failure here does not affect that one.
     */
    private static String decryptSite9(int id, long l) {
        CallSiteLinkage slot10 = CallSiteLinkage.cells.get(10);
        if (slot10 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginCore.callSiteType());
                slot10 = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError error) {
                slot10 = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)slot10.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 11 and links with the name literal also used by decryptSite28 and decryptSite39.
     * The arguments id and l reach the target unchanged and in this order.
     */
    private static String decryptSite10(int id, long l) {
        CallSiteLinkage slot11 = CallSiteLinkage.cells.get(11);
        if (slot11 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginCore.callSiteType());
                slot11 = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError error) {
                slot11 = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)slot11.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 12. Once its holder exists, each call costs one cells lookup, one get(), one
     * getTarget() and the exact invoke; no linking work is repeated.
     */
    private static String decryptSite11(int id, long l) {
        CallSiteLinkage slot12 = CallSiteLinkage.cells.get(12);
        if (slot12 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", LoginCore.callSiteType());
                slot12 = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError error) {
                slot12 = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)slot12.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 13. The result is whatever String the target returns, including null, because
     * this helper adds no check of its own.
     */
    private static String decryptSite12(int id, long l) {
        CallSiteLinkage slot13 = CallSiteLinkage.cells.get(13);
        if (slot13 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", LoginCore.callSiteType());
                slot13 = CallSiteLinkage.keep(13, site, null);
            } catch (LinkageError error) {
                slot13 = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)slot13.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 14 and shares its name literal only with decryptSite42. getTarget() is read on
     * every call, so if the site's target is later changed, this helper picks up the new target.
     */
    private static String decryptSite13(int id, long l) {
        CallSiteLinkage slot14 = CallSiteLinkage.cells.get(14);
        if (slot14 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", LoginCore.callSiteType());
                slot14 = CallSiteLinkage.keep(14, site, null);
            } catch (LinkageError error) {
                slot14 = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)slot14.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 15, with the same name literal as decryptSite43. A RuntimeException thrown by the
     * target itself also lands in the Throwable handler and goes through pass.
     */
    private static String decryptSite14(int id, long l) {
        CallSiteLinkage slot15 = CallSiteLinkage.cells.get(15);
        if (slot15 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", LoginCore.callSiteType());
                slot15 = CallSiteLinkage.keep(15, site, null);
            } catch (LinkageError error) {
                slot15 = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)slot15.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 16 and links with the name literal first used by decryptSite6. It never reads
     * index 7, so each of the two keeps its own cached result.
     */
    private static String decryptSite15(int id, long l) {
        CallSiteLinkage slot16 = CallSiteLinkage.cells.get(16);
        if (slot16 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", LoginCore.callSiteType());
                slot16 = CallSiteLinkage.keep(16, site, null);
            } catch (LinkageError error) {
                slot16 = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)slot16.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 17 and pairs with decryptSite7 by name literal. To add a helper, copy one of
     * these bodies and give it an unused index in all three places: the get call and both keep
     * calls.
     */
    private static String decryptSite16(int id, long l) {
        CallSiteLinkage slot17 = CallSiteLinkage.cells.get(17);
        if (slot17 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", LoginCore.callSiteType());
                slot17 = CallSiteLinkage.keep(17, site, null);
            } catch (LinkageError error) {
                slot17 = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)slot17.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 18. Its name literal appears nowhere else in this class, so it is the only site
     * linked here with those bootstrap inputs.
     */
    private static String decryptSite17(int id, long l) {
        CallSiteLinkage slot18 = CallSiteLinkage.cells.get(18);
        if (slot18 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", LoginCore.callSiteType());
                slot18 = CallSiteLinkage.keep(18, site, null);
            } catch (LinkageError error) {
                slot18 = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)slot18.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 19, with a name literal unique in this class. The int and long reach the target
     * as primitives, and invokeExact boxes nothing because the types must match exactly.
     */
    private static String decryptSite18(int id, long l) {
        CallSiteLinkage slot19 = CallSiteLinkage.cells.get(19);
        if (slot19 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", LoginCore.callSiteType());
                slot19 = CallSiteLinkage.keep(19, site, null);
            } catch (LinkageError error) {
                slot19 = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)slot19.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 20. The cast of slot20.get() to CallSite is checked at runtime inside the try, so
     * a ClassCastException there is also routed through pass.
     */
    private static String decryptSite19(int id, long l) {
        CallSiteLinkage slot20 = CallSiteLinkage.cells.get(20);
        if (slot20 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", LoginCore.callSiteType());
                slot20 = CallSiteLinkage.keep(20, site, null);
            } catch (LinkageError error) {
                slot20 = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)slot20.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 21, with a name literal unique in this class. Linking happens on the calling
     * thread during its first call, so that first call also pays for the bootstrap.
     */
    private static String decryptSite20(int id, long l) {
        CallSiteLinkage slot21 = CallSiteLinkage.cells.get(21);
        if (slot21 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", LoginCore.callSiteType());
                slot21 = CallSiteLinkage.keep(21, site, null);
            } catch (LinkageError error) {
                slot21 = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)slot21.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 22. The invoke dereferences whatever keep returned, so keep must hand back a
     * holder; if it returned null, the NullPointerException would be routed through pass.
     */
    private static String decryptSite21(int id, long l) {
        CallSiteLinkage slot22 = CallSiteLinkage.cells.get(22);
        if (slot22 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", LoginCore.callSiteType());
                slot22 = CallSiteLinkage.keep(22, site, null);
            } catch (LinkageError error) {
                slot22 = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)slot22.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 23 and links with the name literal that decryptSite44 reuses at index 45.
     */
    private static String decryptSite22(int id, long l) {
        CallSiteLinkage slot23 = CallSiteLinkage.cells.get(23);
        if (slot23 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", LoginCore.callSiteType());
                slot23 = CallSiteLinkage.keep(23, site, null);
            } catch (LinkageError error) {
                slot23 = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)slot23.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 24. The returned String comes straight from the target, with no further
     * processing in this helper.
     */
    private static String decryptSite23(int id, long l) {
        CallSiteLinkage slot24 = CallSiteLinkage.cells.get(24);
        if (slot24 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", LoginCore.callSiteType());
                slot24 = CallSiteLinkage.keep(24, site, null);
            } catch (LinkageError error) {
                slot24 = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)slot24.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 25. A LinkageError raised while invoking, rather than while linking, is not
     * recorded with keep; it goes to the Throwable handler like any other failure.
     */
    private static String decryptSite24(int id, long l) {
        CallSiteLinkage slot25 = CallSiteLinkage.cells.get(25);
        if (slot25 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ead", LoginCore.callSiteType());
                slot25 = CallSiteLinkage.keep(25, site, null);
            } catch (LinkageError error) {
                slot25 = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)slot25.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 26. callSiteType() is evaluated only on the linking path, so it affects only the
     * first link for this index, whether that link succeeds or fails.
     */
    private static String decryptSite25(int id, long l) {
        CallSiteLinkage slot26 = CallSiteLinkage.cells.get(26);
        if (slot26 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", LoginCore.callSiteType());
                slot26 = CallSiteLinkage.keep(26, site, null);
            } catch (LinkageError error) {
                slot26 = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String)((CallSite)slot26.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 27. Because the handler catches Throwable, even an Error thrown by the target,
     * such as StackOverflowError, is handed to pass rather than propagating directly.
     */
    private static String decryptSite26(int id, long l) {
        CallSiteLinkage slot27 = CallSiteLinkage.cells.get(27);
        if (slot27 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", LoginCore.callSiteType());
                slot27 = CallSiteLinkage.keep(27, site, null);
            } catch (LinkageError error) {
                slot27 = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String)((CallSite)slot27.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 28 and is the third user of the name literal shared with decryptSite8,
     * decryptSite9 and decryptSite38.
     */
    private static String decryptSite27(int id, long l) {
        CallSiteLinkage slot28 = CallSiteLinkage.cells.get(28);
        if (slot28 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginCore.callSiteType());
                slot28 = CallSiteLinkage.keep(28, site, null);
            } catch (LinkageError error) {
                slot28 = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String)((CallSite)slot28.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 29, with the same name literal as decryptSite10 and decryptSite39.
     */
    private static String decryptSite28(int id, long l) {
        CallSiteLinkage slot29 = CallSiteLinkage.cells.get(29);
        if (slot29 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginCore.callSiteType());
                slot29 = CallSiteLinkage.keep(29, site, null);
            } catch (LinkageError error) {
                slot29 = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)slot29.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 30, with the same name literal as decryptSite11 and decryptSite40. A fresh lookup
     * is created on each link attempt, and this helper does not store it.
     */
    private static String decryptSite29(int id, long l) {
        CallSiteLinkage slot30 = CallSiteLinkage.cells.get(30);
        if (slot30 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", LoginCore.callSiteType());
                slot30 = CallSiteLinkage.keep(30, site, null);
            } catch (LinkageError error) {
                slot30 = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String)((CallSite)slot30.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 31 and shares its name literal with decryptSite12 and decryptSite41.
     */
    private static String decryptSite30(int id, long l) {
        CallSiteLinkage slot31 = CallSiteLinkage.cells.get(31);
        if (slot31 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", LoginCore.callSiteType());
                slot31 = CallSiteLinkage.keep(31, site, null);
            } catch (LinkageError error) {
                slot31 = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String)((CallSite)slot31.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 32. It is the third helper, after decryptSite6 and decryptSite15, to link with
     * this name literal.
     */
    private static String decryptSite31(int id, long l) {
        CallSiteLinkage slot32 = CallSiteLinkage.cells.get(32);
        if (slot32 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", LoginCore.callSiteType());
                slot32 = CallSiteLinkage.keep(32, site, null);
            } catch (LinkageError error) {
                slot32 = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String)((CallSite)slot32.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 33. Its name literal is unique in this class, as are those of the next five
     * helpers.
     */
    private static String decryptSite32(int id, long l) {
        CallSiteLinkage slot33 = CallSiteLinkage.cells.get(33);
        if (slot33 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", LoginCore.callSiteType());
                slot33 = CallSiteLinkage.keep(33, site, null);
            } catch (LinkageError error) {
                slot33 = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String)((CallSite)slot33.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 34. Like the rest, it is private and static, so only code in LoginCore and its
     * nested classes can reach it.
     */
    private static String decryptSite33(int id, long l) {
        CallSiteLinkage slot34 = CallSiteLinkage.cells.get(34);
        if (slot34 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", LoginCore.callSiteType());
                slot34 = CallSiteLinkage.keep(34, site, null);
            } catch (LinkageError error) {
                slot34 = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String)((CallSite)slot34.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 35, with a unique name literal. As with every helper here, a first call that
     * fails to link still goes on to the invoke in that same call.
     */
    private static String decryptSite34(int id, long l) {
        CallSiteLinkage slot35 = CallSiteLinkage.cells.get(35);
        if (slot35 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", LoginCore.callSiteType());
                slot35 = CallSiteLinkage.keep(35, site, null);
            } catch (LinkageError error) {
                slot35 = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String)((CallSite)slot35.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 36. Nothing in this class reads the cached holder for this index except this
     * helper.
     */
    private static String decryptSite35(int id, long l) {
        CallSiteLinkage slot36 = CallSiteLinkage.cells.get(36);
        if (slot36 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", LoginCore.callSiteType());
                slot36 = CallSiteLinkage.keep(36, site, null);
            } catch (LinkageError error) {
                // Keeping the error here means the LinkageError does not leave the method from the
                // linking step.
                slot36 = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String)((CallSite)slot36.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 37. Only the linkage is cached, never the returned value, so the target runs
     * again on every call.
     */
    private static String decryptSite36(int id, long l) {
        CallSiteLinkage slot37 = CallSiteLinkage.cells.get(37);
        if (slot37 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", LoginCore.callSiteType());
                slot37 = CallSiteLinkage.keep(37, site, null);
            } catch (LinkageError error) {
                slot37 = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String)((CallSite)slot37.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 38. It is the last helper in sequence whose name literal is used nowhere else in
     * this class.
     */
    private static String decryptSite37(int id, long l) {
        CallSiteLinkage slot38 = CallSiteLinkage.cells.get(38);
        if (slot38 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", LoginCore.callSiteType());
                slot38 = CallSiteLinkage.keep(38, site, null);
            } catch (LinkageError error) {
                slot38 = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String)((CallSite)slot38.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 39 and is the fourth helper to link with the name literal of decryptSite8.
     */
    private static String decryptSite38(int id, long l) {
        CallSiteLinkage slot39 = CallSiteLinkage.cells.get(39);
        if (slot39 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginCore.callSiteType());
                slot39 = CallSiteLinkage.keep(39, site, null);
            } catch (LinkageError error) {
                slot39 = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String)((CallSite)slot39.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 40. Its name literal matches decryptSite10 and decryptSite28.
     */
    private static String decryptSite39(int id, long l) {
        CallSiteLinkage slot40 = CallSiteLinkage.cells.get(40);
        if (slot40 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginCore.callSiteType());
                slot40 = CallSiteLinkage.keep(40, site, null);
            } catch (LinkageError error) {
                slot40 = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String)((CallSite)slot40.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 41 and matches decryptSite11 and decryptSite29 by name literal.
     */
    private static String decryptSite40(int id, long l) {
        CallSiteLinkage slot41 = CallSiteLinkage.cells.get(41);
        if (slot41 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", LoginCore.callSiteType());
                slot41 = CallSiteLinkage.keep(41, site, null);
            } catch (LinkageError error) {
                slot41 = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String)((CallSite)slot41.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 42 and matches decryptSite12 and decryptSite30 by name literal.
     */
    private static String decryptSite41(int id, long l) {
        CallSiteLinkage slot42 = CallSiteLinkage.cells.get(42);
        if (slot42 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", LoginCore.callSiteType());
                slot42 = CallSiteLinkage.keep(42, site, null);
            } catch (LinkageError error) {
                slot42 = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String)((CallSite)slot42.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 43 and matches decryptSite13 by name literal.
     */
    private static String decryptSite42(int id, long l) {
        CallSiteLinkage slot43 = CallSiteLinkage.cells.get(43);
        if (slot43 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", LoginCore.callSiteType());
                slot43 = CallSiteLinkage.keep(43, site, null);
            } catch (LinkageError error) {
                slot43 = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String)((CallSite)slot43.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 44 and matches decryptSite14 by name literal.
     */
    private static String decryptSite43(int id, long l) {
        CallSiteLinkage slot44 = CallSiteLinkage.cells.get(44);
        if (slot44 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", LoginCore.callSiteType());
                slot44 = CallSiteLinkage.keep(44, site, null);
            } catch (LinkageError error) {
                slot44 = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String)((CallSite)slot44.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses index 45, the highest index in this class, with the name literal of decryptSite22.
     */
    private static String decryptSite44(int id, long l) {
        CallSiteLinkage slot45 = CallSiteLinkage.cells.get(45);
        if (slot45 == null) {
            CallSite site;
            try {
                site = CallSiteLinkage.site(LoginCore.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", LoginCore.callSiteType());
                slot45 = CallSiteLinkage.keep(45, site, null);
            } catch (LinkageError error) {
                slot45 = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String)((CallSite)slot45.get()).getTarget().invokeExact(id, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
