package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Each private method here reads one numbered slot in CallSiteCache.cells and fills it on first
 * use. After that it only calls the cached site's current target with (index, key) and returns the
 * resulting String. The slot number and the name string passed to site() are the only things that
 * differ between methods.
 */
public class DesStringTable2 {

    // Each method links its call site on first use, caches it in its own slot and then
    // invokes it with the given index and key to obtain the string.
    private static String site1(int index, long key) {
        // Slot numbers run one above the method number: site1 uses slot 2 and site39 uses slot 40,
        // so this class touches slots 2 to 40. No two methods may share a slot, or the second
        // would reuse whatever the first stored there.
        CallSiteCache invocation = CallSiteCache.cells.get(2);
        // Nothing here locks around the check and the fill. Two threads that both find the slot
        // empty will both link, and each passes its own result to keep.
        if (invocation == null) {
            try {
                // MethodHandles.lookup() carries the access rights of the class that calls it. It
                // has to be called here so linking resolves against this class; moving the call
                // into a helper in another class would hand over that class's rights instead.
                invocation = CallSiteCache.keep(2, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1004224247", callSiteType()), null);
            } catch (LinkageError failure) {
                // Only LinkageError is caught, and its failure goes to keep in place of a site, so
                // get() receives it rather than a site. Any other throwable from site() leaves
                // this method before keep runs, so the slot stays empty and the next call links
                // again.
                invocation = CallSiteCache.keep(2, null, failure);
            }
        }
        // The target is read from the site on every call rather than stored, so a site whose
        // target is later replaced is followed from the next call on.
        try {
            // invokeExact needs the call's type to match the target's type exactly. The (int,
            // long) arguments and the cast to String make that type; widen an argument or drop the
            // cast and the call fails with WrongMethodTypeException instead of converting.
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable, so this catch must be here to compile.
            // Writing throw in front of pass's result also tells the compiler the method never
            // falls through without a return value.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 3 and its own name string.
     */
    private static String site2(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(3);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(3, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-77247320", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 4.
     */
    private static String site3(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(4);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(4, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1044903313", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 5.
     */
    private static String site4(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(5);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(5, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1085865443", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 6.
     */
    private static String site5(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(6);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(6, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "54791958", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 7.
     */
    private static String site6(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(7);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(7, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1499438691", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 8.
     */
    private static String site7(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(8);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(8, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-12896283", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 9.
     */
    private static String site8(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(9);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(9, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1149929147", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 10.
     */
    private static String site9(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(10);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(10, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-486724761", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 11.
     */
    private static String site10(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(11);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(11, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1300443896", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 12.
     */
    private static String site11(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(12);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(12, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1933828104", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 13.
     */
    private static String site12(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(13);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(13, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "208953134", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 14.
     */
    private static String site13(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(14);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(14, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "760221906", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 15.
     */
    private static String site14(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(15);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(15, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "727984015", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 16.
     */
    private static String site15(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(16);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(16, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-64528567", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 17.
     */
    private static String site16(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(17);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(17, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1897428222", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 18.
     */
    private static String site17(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(18);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(18, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-876208524", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 19.
     */
    private static String site18(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(19);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(19, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-2105078096", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 20.
     */
    private static String site19(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(20);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(20, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1976381202", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 21.
     */
    private static String site20(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(21);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(21, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "984815771", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 22.
     */
    private static String site21(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(22);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(22, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-635289124", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 23.
     */
    private static String site22(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(23);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(23, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "352528374", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 24.
     */
    private static String site23(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(24);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(24, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "159206119", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 25.
     */
    private static String site24(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(25);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(25, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "831108410", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 26.
     */
    private static String site25(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(26);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(26, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "669897257", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 27.
     */
    private static String site26(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(27);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(27, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1449758342", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 28.
     */
    private static String site27(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(28);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(28, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "438072722", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 29.
     */
    private static String site28(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(29);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(29, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-692758170", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 30.
     */
    private static String site29(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(30);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(30, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1077525538", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 31.
     */
    private static String site30(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(31);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(31, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "951667563", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 32.
     */
    private static String site31(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(32);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(32, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "131987154", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 33.
     */
    private static String site32(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(33);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(33, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1839046415", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(33, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 34.
     */
    private static String site33(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(34);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(34, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1708593075", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 35.
     */
    private static String site34(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(35);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(35, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "24806219", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 36.
     */
    private static String site35(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(36);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(36, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "-1627378487", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(36, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 37.
     */
    private static String site36(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(37);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(37, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "2032148014", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(37, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 38.
     */
    private static String site37(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(38);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(38, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1580918740", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 39.
     */
    private static String site38(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(39);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(39, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "1535367547", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(39, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as site1, using slot 40, the highest slot this class uses. A new method added
     * after this one needs slot 41, and its slot number and name string must stay together.
     */
    private static String site39(int index, long key) {
        CallSiteCache invocation = CallSiteCache.cells.get(40);
        if (invocation == null) {
            try {
                invocation = CallSiteCache.keep(40, CallSiteCache.site(callSiteHandle(), MethodHandles.lookup(), "506939051", callSiteType()), null);
            } catch (LinkageError failure) {
                invocation = CallSiteCache.keep(40, null, failure);
            }
        }
        try {
            return (String) ((CallSite) invocation.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
