package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Each resolveSite method links its call site on first use, keeping either the
 * linked site or the linkage error in its slot, and then invokes the site.
 */
public class ActionRunner {

    private static MethodType objectSiteType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The call type every resolveSite method links and invokes: two arguments, an int and then a
     * long, returning String. The site_id and secret parameters must keep exactly these primitive
     * types in this order. invokeExact checks the call against this type with no conversion.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Links call site slot 2 on first use, then calls it with site_id and secret. Each
     * resolveSiteN below follows the same pattern with slot N + 1, so slots 0 and 1 are not used
     * in this class.
     */
    private static String resolveSite1(int site_id, long secret) {
        // A null cell means this slot has not been linked yet. Any stored state, whether a linked
        // site or a kept error, skips the linking branch on later calls.
        CallSiteLinkage state = CallSiteLinkage.cells.get(2);
        // There is no lock between this check and keep. Two threads can both see null and both run
        // the linking step. Which stored state later calls read is decided inside keep, not here.
        if (state == null) {
            try {
                // The lookup passed to site() is taken here, so it belongs to ActionRunner. The
                // name string and stringSiteType() must stay in step with the invokeExact call
                // below, or the call fails with a type mismatch.
                state = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                // Only LinkageError is kept in the slot. Any other exception thrown while linking
                // leaves this method before keep runs. That slot then stays unfilled here and the
                // next call tries to link again.
                state = CallSiteLinkage.keep(2, null, e);
            }
        }
        // state.get() is cast to CallSite before getTarget(). Whatever keep stored for a
        // successful link must therefore be a CallSite, or this line throws ClassCastException.
        try {
            // The (String) cast is part of the exact call type, not a plain conversion. Removing
            // it, or passing an Integer or int in place of the long, makes invokeExact throw
            // WrongMethodTypeException.
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            // invokeExact is declared to throw Throwable, so it must be caught here. The throw
            // keyword in front of pass(t) tells the compiler this path never returns normally, so
            // no return value is needed after the catch.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern as resolveSite1, using slot 3. Each method's slot number must be unique. Two
     * methods sharing a cell would receive each other's site or kept error.
     */
    private static String resolveSite2(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(3);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                // A failed link is stored with a null site so this slot does not run linking again
                // on later calls.
                state = CallSiteLinkage.keep(3, null, e);
            }
        }
        // Each call goes through getTarget(), so a site whose target has been replaced is invoked
        // with its current target.
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite3(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(4);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite4(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(5);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite5(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(6);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite6(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(7);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite7(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(8);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite8(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(9);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite9(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(10);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite10(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(11);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite11(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(12);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite12(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(13);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite13(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(14);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite14(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(15);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite15(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(16);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite16(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(17);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite17(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(18);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite18(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(19);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite19(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(20);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite20(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(21);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite21(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(22);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite22(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(23);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite23(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(24);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite24(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(25);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite25(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(26);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite26(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(27);
        if (state == null) {
            try {
                // This name string is the same as the one in resolveSite29. The two are still
                // linked separately, because each keeps its own slot (27 and 30).
                state = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite27(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(28);
        if (state == null) {
            try {
                // This name string matches resolveSite30, but it is kept in its own slot (28
                // versus 31), so each method links its own site.
                state = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite28(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(29);
        if (state == null) {
            try {
                // Slot 29 is linked on its own first call. Nothing here depends on the order in
                // which the resolveSite methods are first called, because each checks only its own
                // cell.
                state = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                // Once this error is kept, later calls to resolveSite28 reach the invoke step
                // without retrying the link. What they see there depends on what state.get() does
                // with the kept error.
                state = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite29(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(30);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite30(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(31);
        if (state == null) {
            try {
                state = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveSite31(int site_id, long secret) {
        CallSiteLinkage state = CallSiteLinkage.cells.get(32);
        if (state == null) {
            try {
                // This name string matches resolveSite1, but this method uses slot 32 rather than
                // 2. The two sites are linked and cached separately, and a link error in one does
                // not affect the other.
                state = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                state = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            // The arguments are passed through unchanged. The returned String comes from the
            // linked target, with no null check or post-processing in this method.
            return (String) ((CallSite) state.get()).getTarget().invokeExact(site_id, secret);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
