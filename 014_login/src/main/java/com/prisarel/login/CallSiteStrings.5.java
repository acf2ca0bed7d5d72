package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/*
 * Each accessor links its call site on first use and caches the result, or the
 * linkage error, in its own slot; later calls go straight to the linked target.
 */
public class CallSiteStrings {

    /**
     * Linking is tried for slot 32, one above the number in this method's name. The same number
     * has to appear in the get and in both keep calls. Otherwise this method would read one slot
     * and fill another, and it would link again on every call.
     */
    private static String stringAt31(int index, long key) {
        CallSite callSite;
        // Linking is attempted only when the slot holds nothing. Any entry stops it, even one that
        // records an error, and control goes straight to the invoke.
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                // MethodHandles.lookup() is caller sensitive, so this lookup carries the access
                // rights of CallSiteStrings. Obtaining it inside another class would hand site()
                // different rights.
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Only LinkageError is caught here. Any other exception from bootstrapHandle(),
                // siteType() or site() leaves the method before keep runs. The slot then stays
                // empty and the next call tries again.
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3eda", siteType());
                // The invoke below uses the value keep returns, not the local callSite. The slot
                // entry therefore decides which target is called.
                linked = CallSiteStrings.CallSiteLinkage.keep(32, callSite, null);
            } catch (LinkageError e) {
                // A linkage failure is stored, not thrown, so this path also falls through to the
                // invoke block. Whatever get() does with the stored error surfaces through pass.
                linked = CallSiteStrings.CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            // invokeExact is signature polymorphic. The int and long arguments and the String cast
            // together form the exact call type. That type has to match the target's type or the
            // call fails with WrongMethodTypeException, so passing index as a long or dropping the
            // cast breaks it.
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            // invokeExact declares Throwable, so everything is caught and handed to pass. Putting
            // throw in front of the call tells the compiler the method cannot end without
            // returning.
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 33.
     */
    private static String stringAt32(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3edd", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(33, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 34.
     */
    private static String stringAt33(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee0", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(34, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 35.
     */
    private static String stringAt34(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee3", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(35, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 36.
     */
    private static String stringAt35(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee6", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(36, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 37.
     */
    private static String stringAt36(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee9", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(37, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 38.
     */
    private static String stringAt37(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3eec", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(38, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 39.
     */
    private static String stringAt38(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3eef", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(39, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 40.
     */
    private static String stringAt39(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ef2", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(40, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 41.
     */
    private static String stringAt40(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ef5", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(41, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 42.
     */
    private static String stringAt41(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ef8", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(42, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 43.
     */
    private static String stringAt42(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3efb", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(43, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 44.
     */
    private static String stringAt43(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3efe", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(44, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 45.
     */
    private static String stringAt44(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f01", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(45, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 46.
     */
    private static String stringAt45(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f04", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(46, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 47.
     */
    private static String stringAt46(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f07", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(47, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 48.
     */
    private static String stringAt47(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f0a", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(48, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(48, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 49.
     */
    private static String stringAt48(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f0d", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(49, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(49, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 50.
     */
    private static String stringAt49(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f10", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(50, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(50, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 51.
     */
    private static String stringAt50(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f13", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(51, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(51, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 52.
     */
    private static String stringAt51(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f16", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(52, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(52, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 53.
     */
    private static String stringAt52(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f19", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(53, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(53, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 54.
     */
    private static String stringAt53(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f1c", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(54, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(54, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 55.
     */
    private static String stringAt54(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f1f", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(55, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(55, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 56.
     */
    private static String stringAt55(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f22", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(56, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(56, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 57.
     */
    private static String stringAt56(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f25", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(57, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(57, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 58.
     */
    private static String stringAt57(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f28", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(58, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(58, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 59.
     */
    private static String stringAt58(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f2b", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(59, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(59, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 60.
     */
    private static String stringAt59(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f2e", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(60, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(60, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 61.
     */
    private static String stringAt60(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // stringAt60 through stringAt63 pass the same name to site(). Only their slot
                // numbers, 61 to 64, keep their cached results apart, so each of the four still
                // links and stores on its own.
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(61, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(61, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 62.
     */
    private static String stringAt61(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(62, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(62, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 63.
     */
    private static String stringAt62(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(63, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(63, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 64.
     */
    private static String stringAt63(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(64, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(64, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 65.
     */
    private static String stringAt64(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e83", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(65, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(65, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 66.
     */
    private static String stringAt65(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e86", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(66, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(66, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps as stringAt31, keyed by slot 67.
     */
    private static String stringAt66(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e89", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(67, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(67, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }
}
