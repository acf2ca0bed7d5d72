/*
 * Each private static resolver here links a call site on demand, then calls that site's target
 * with an int and a long to get a String. A resolver first reads its own numbered cell from
 * CallSiteLink.cells. If the cell is null, it builds a site with CallSiteLink.site from
 * bootstrapHandle(), this class's MethodHandles.lookup(), a one-character name constant and
 * bootstrapType(), and passes that site to CallSiteLink.keep. A LinkageError raised while building
 * is given to keep in place of the site, so it is not thrown there. The call then goes through
 * linked.get() and getTarget(), and any Throwable from that step is rethrown as whatever
 * CallSiteLink.pass returns.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Within these methods, shared state lives only in CallSiteLink.cells and the objects keep
 * returns. Slots run from 30 to 67, one per method, so no two of these resolvers read the same
 * cell. None of these methods declares a checked exception, so the compiler holds cells.get, site,
 * keep, bootstrapHandle and bootstrapType to throwing only unchecked ones.
 */
public class CallSiteLinks {

    /**
     * Resolves through slot 30: the suffix 29 plus one gives the slot, a pairing every resolver
     * below keeps. No check is made on index or key; their meaning is left to the linked target.
     */
    private static String resolveString29(int index, long key) {
        // A non-null cell means a link is already held for this slot, so the bootstrap step below
        // is skipped and only the invocation runs.
        CallSiteLink linked = CallSiteLink.cells.get(30);
        if (linked == null) {
            try {
                // MethodHandles.lookup() is evaluated inside CallSiteLinks, so the lookup handed
                // to site has this class as its lookup class, with full private access. Only
                // LinkageError is caught around this expression, so a RuntimeException from site
                // or either helper escapes before keep runs.
                linked = CallSiteLink.keep(30, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                // Keep receives the error in place of a site, so this method does not throw here
                // and goes on to linked.get() below.
                linked = CallSiteLink.keep(30, null, error);
            }
        }

        try {
            // invokeExact matches against the call's own shape, (int, long) returning String,
            // which comes from the argument types and the String cast. A target of any other type
            // throws WrongMethodTypeException. For index 3 and key 10L, the target receives
            // exactly 3 and 10L, and its String is returned as is.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass must return an unchecked Throwable, because this method declares no checked
            // exceptions. Whatever pass returns is what the caller sees for a failure in get, the
            // CallSite cast, getTarget or the target.
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Uses slot 31 and its own name constant. Apart from those two values it follows
     * resolveString29 step for step, so a change to linking or error handling has to be made in
     * every copy.
     */
    private static String resolveString30(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(31, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 32. The slot is read by number on every call, so a later call reuses a kept link only
     * if cells.get(32) returns it.
     */
    private static String resolveString31(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(32, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Works on slot 33. A call such as resolveString32(1, -1L) passes 1 and -1L straight to the
     * target, because invokeExact applies no conversion.
     */
    private static String resolveString32(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(33, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 34. If index were declared long, the invokeExact shape would become (long, long)
     * returning String and would no longer match a target taking (int, long).
     */
    private static String resolveString33(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(34, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 35. Without the (String) cast, invokeExact would be typed to return Object, which this
     * String method could not return.
     */
    private static String resolveString34(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(35, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 36. keep gets exactly two argument shapes here: (36, site, null) after a successful
     * build and (36, null, error) after a LinkageError.
     */
    private static String resolveString35(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(36, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 37, which sits 37 - 30 = 7 places past the first slot in this run.
     */
    private static String resolveString36(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(37, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 38. Its name constant goes to site alongside the same handle and type helpers that
     * every other resolver uses.
     */
    private static String resolveString37(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(38, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 39. There is no separate handling for get or the cast: one catch of Throwable covers
     * get, the cast, getTarget and the target call together.
     */
    private static String resolveString38(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(39, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 40. Because the handler catches Throwable, an Error thrown by the target is routed
     * through pass just like an Exception.
     */
    private static String resolveString39(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(40, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 41. LinkageError is an Error, so a catch of Exception would miss it; naming it directly
     * is what lets a failed link reach keep.
     */
    private static String resolveString40(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(41, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 42. The linking catch is narrower than the call catch, so a LinkageError while linking
     * goes to keep, while the same error during invocation goes to pass.
     */
    private static String resolveString41(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(42, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 43. The target's String is returned unchanged, so a null from the target comes back to
     * the caller as null.
     */
    private static String resolveString42(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(43, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 44. A fresh lookup is created on each linking attempt, not stored, and only when
     * cells.get(44) gives null.
     */
    private static String resolveString43(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(44, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 45. index and key are the only values passed to the target; nothing from the cell or
     * the name constant is added to the call.
     */
    private static String resolveString44(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(45, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 46. The try around the call also covers linked.get(), so an exception from get for this
     * slot reaches pass as well.
     */
    private static String resolveString45(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(46, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 47. resolveString46(2, 8L) reads cell 47, links with its name constant if the cell is
     * null, then returns the target's String for 2 and 8L.
     */
    private static String resolveString46(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(47, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 48. Two calls with the same index and key use the same cell and read the same site;
     * whether they return equal Strings depends on the target alone.
     */
    private static String resolveString47(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(48, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(48, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 49. A key such as Long.MAX_VALUE passes through unchanged, because no arithmetic is
     * done on either argument here.
     */
    private static String resolveString48(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(49, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(49, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 50, twenty places past the first slot in the run (50 - 30 = 20), matching suffix 49.
     */
    private static String resolveString49(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(50, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(50, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 51. Negative index values are not rejected here; any int goes to the target.
     */
    private static String resolveString50(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(51, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 52. The local linked holds keep's result, not the site itself, so the invocation always
     * reads the site back through get().
     */
    private static String resolveString51(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(52);
        if (linked == null) {
            try {
                // If this build throws LinkageError, linked still ends up holding keep's result,
                // so the get() below never runs on a null local.
                linked = CallSiteLink.keep(52, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(52, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 53. A LinkageError caught here is neither logged nor rethrown by this method; it is
     * only passed to keep.
     */
    private static String resolveString52(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(53, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(53, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 54. getTarget is read on every call, so the target invoked is whichever one the site
     * holds at that moment.
     */
    private static String resolveString53(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(54, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(54, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 55. Once a link exists, a call does cells.get(55), get(), getTarget and the target
     * invocation, and nothing more.
     */
    private static String resolveString54(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(55, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 56. The name constant is the only argument to site that differs between resolvers; the
     * handle, lookup and type come from the same calls each time.
     */
    private static String resolveString55(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(56, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(56, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 57, reached through suffix 56. The offset of one between suffix and slot must be kept
     * if methods are added or renumbered.
     */
    private static String resolveString56(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(57, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(57, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 58. Index 0 and key 0L get no special case here; those values reach the target like any
     * others.
     */
    private static String resolveString57(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(58, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(58, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 59. getTarget sits inside the try, so a Throwable it throws also goes through pass.
     */
    private static String resolveString58(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(59, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(59, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 60, thirty places past the first slot (60 - 30 = 30).
     */
    private static String resolveString59(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(60, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(60, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 61. keep on the success path runs inside the LinkageError handler. If that call to keep
     * itself throws LinkageError, the handler calls keep a second time, with that error.
     */
    private static String resolveString60(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(61, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(61, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 62. bootstrapHandle and bootstrapType run inside the same guarded expression, so a
     * LinkageError from either is handed to keep, not thrown.
     */
    private static String resolveString61(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(62, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(62, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 63. Whether linking was already done, just succeeded or just failed, every call reaches
     * the same invocation step.
     */
    private static String resolveString62(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(63, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(63, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 64. The cell check compares only against null, so any non-null object in cell 64 is
     * taken as the link and its get() result is cast to CallSite.
     */
    private static String resolveString63(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(64, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(64, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 65. A failed cast of get()'s result raises ClassCastException inside the try, so it
     * leaves through pass and not directly.
     */
    private static String resolveString64(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(65, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(65, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 66. Index and key reach the target in declared order, index first, and swapping them
     * would change the call shape to (long, int).
     */
    private static String resolveString65(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(66, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(66, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 67, the last in this run, so the cells read here span 30 through 67 inclusive, 38 in
     * all.
     */
    private static String resolveString66(int index, long key) {
        CallSiteLink linked = CallSiteLink.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(67, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLink.keep(67, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

}
