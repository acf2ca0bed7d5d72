package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class StringResolver {

    // Each siteCall method binds its call site through bootstrapHandle() on first use,
    // keeps it (or the linkage failure) in its cell and then invokes its target.
    private static String siteCall0(int id, long tick) {
        // Cell 0 belongs to siteCall0, and every other siteCallN uses cell N + 1, which skips cell
        // 1. If two methods shared an index, one would get the other's call site.
        CallSiteCell slot = CallSiteCell.cells.get(0);
        // The null check and keep() are not under a lock here. Two threads arriving first may both
        // run the bootstrap for this site.
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // Each siteCall passes its own name literal here, while the type from siteType()
                // is the same for all of them.
                CallSite site = CallSiteCell.site(bootstrap, lookup, "50216752", siteType());
                slot = CallSiteCell.keep(0, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(0, null, cached);
            }
        }
        try {
            // This runs on every call, whether the cell was filled just now or by an earlier call.
            CallSite cached = (CallSite) slot.get();
            // The target is read on each call rather than kept, so a later change to the call
            // site's target is followed.
            MethodHandle target = cached.getTarget();
            // invokeExact matches the exact symbolic type written at this call, here (int, long)
            // returning String. The String cast and the primitive int and long arguments must stay
            // as they are. A different cast or boxed arguments make the call fail with
            // WrongMethodTypeException, even where the target could accept them.
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            // invokeExact declares Throwable, hence the broad catch. pass() returns what gets
            // thrown, and the throw keyword tells the compiler this path needs no return value.
            throw CallSiteCell.pass(cached);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle, which is why siteCall1 starts at cell 2.
        // The handle is resolved once and shared by every call site.
        CallSiteCell slot = CallSiteCell.cells.get(1);
        if (slot == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType bootstrapType = bootstrapType();
                // The lookup belongs to StringResolver, so the method in BootstrapHost must be
                // accessible from this class. Otherwise findStatic fails with
                // IllegalAccessException.
                MethodHandle resolved = lookup.findStatic(BootstrapHost.class, "_1943438067", bootstrapType);
                slot = CallSiteCell.keep(1, resolved, null);
            } catch (ReflectiveOperationException cached) {
                // findStatic reports a missing or inaccessible method as a
                // ReflectiveOperationException. failure() converts it before keep() stores it, so
                // both catch branches put their failure into cell 1 the same way.
                slot = CallSiteCell.keep(1, null, CallSiteCell.failure(cached));
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(1, null, cached);
            }
        }
        // The cast relies on a successful resolve having stored a MethodHandle in cell 1 through
        // keep(1, resolved, null).
        return (MethodHandle) slot.get();
    }

    /**
     * This is the usual bootstrap shape: a Lookup, a name and a MethodType, returning Object.
     * findStatic needs the method in BootstrapHost to match it exactly, including the Object
     * return type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * Every call site shares this (int, long) String type. It must agree with the invokeExact
     * calls in the siteCall methods, or every invocation fails.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class, long.class
        });
    }

    /**
     * This follows the same steps as siteCall0, using cell 2.
     */
    private static String siteCall1(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(2);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1456986545", siteType());
                slot = CallSiteCell.keep(2, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(2, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 3.
     */
    private static String siteCall2(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(3);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1416217791", siteType());
                slot = CallSiteCell.keep(3, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(3, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 4.
     */
    private static String siteCall3(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(4);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "284821250", siteType());
                slot = CallSiteCell.keep(4, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(4, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 5.
     */
    private static String siteCall4(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(5);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1748809158", siteType());
                slot = CallSiteCell.keep(5, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(5, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 6.
     */
    private static String siteCall5(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(6);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1451799504", siteType());
                slot = CallSiteCell.keep(6, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(6, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 7.
     */
    private static String siteCall6(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(7);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1018688170", siteType());
                slot = CallSiteCell.keep(7, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(7, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 8.
     */
    private static String siteCall7(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(8);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "2073925343", siteType());
                slot = CallSiteCell.keep(8, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(8, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 9.
     */
    private static String siteCall8(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(9);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-54486153", siteType());
                slot = CallSiteCell.keep(9, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(9, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 10.
     */
    private static String siteCall9(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(10);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1215661532", siteType());
                slot = CallSiteCell.keep(10, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(10, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 11.
     */
    private static String siteCall10(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(11);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "200253622", siteType());
                slot = CallSiteCell.keep(11, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(11, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 12.
     */
    private static String siteCall11(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(12);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-908052633", siteType());
                slot = CallSiteCell.keep(12, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(12, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 13.
     */
    private static String siteCall12(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(13);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "342844902", siteType());
                slot = CallSiteCell.keep(13, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(13, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 14.
     */
    private static String siteCall13(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(14);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1973161669", siteType());
                slot = CallSiteCell.keep(14, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(14, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 15.
     */
    private static String siteCall14(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(15);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-518443870", siteType());
                slot = CallSiteCell.keep(15, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(15, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 16.
     */
    private static String siteCall15(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(16);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1365053019", siteType());
                slot = CallSiteCell.keep(16, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(16, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 17.
     */
    private static String siteCall16(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(17);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1344567507", siteType());
                slot = CallSiteCell.keep(17, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(17, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 18.
     */
    private static String siteCall17(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(18);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-103296574", siteType());
                slot = CallSiteCell.keep(18, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(18, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 19.
     */
    private static String siteCall18(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(19);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-851650731", siteType());
                slot = CallSiteCell.keep(19, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(19, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 20.
     */
    private static String siteCall19(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(20);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1628222706", siteType());
                slot = CallSiteCell.keep(20, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(20, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 21.
     */
    private static String siteCall20(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(21);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-976503731", siteType());
                slot = CallSiteCell.keep(21, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(21, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 22.
     */
    private static String siteCall21(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(22);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "75845999", siteType());
                slot = CallSiteCell.keep(22, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(22, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 23.
     */
    private static String siteCall22(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(23);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1803664900", siteType());
                slot = CallSiteCell.keep(23, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(23, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 24.
     */
    private static String siteCall23(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(24);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "407992720", siteType());
                slot = CallSiteCell.keep(24, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(24, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 25.
     */
    private static String siteCall24(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(25);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1814572190", siteType());
                slot = CallSiteCell.keep(25, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(25, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 26.
     */
    private static String siteCall25(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(26);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-675173621", siteType());
                slot = CallSiteCell.keep(26, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(26, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 27.
     */
    private static String siteCall26(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(27);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1742185428", siteType());
                slot = CallSiteCell.keep(27, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(27, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 28.
     */
    private static String siteCall27(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(28);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "230679583", siteType());
                slot = CallSiteCell.keep(28, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(28, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 29.
     */
    private static String siteCall28(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(29);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-839683775", siteType());
                slot = CallSiteCell.keep(29, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(29, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 30.
     */
    private static String siteCall29(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(30);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1274933480", siteType());
                slot = CallSiteCell.keep(30, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(30, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 31.
     */
    private static String siteCall30(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(31);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "892457348", siteType());
                slot = CallSiteCell.keep(31, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(31, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 32.
     */
    private static String siteCall31(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(32);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1288726773", siteType());
                slot = CallSiteCell.keep(32, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(32, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 33.
     */
    private static String siteCall32(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(33);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "314535590", siteType());
                slot = CallSiteCell.keep(33, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(33, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 34.
     */
    private static String siteCall33(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(34);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1583515233", siteType());
                slot = CallSiteCell.keep(34, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(34, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 35.
     */
    private static String siteCall34(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(35);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1706249588", siteType());
                slot = CallSiteCell.keep(35, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(35, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 36.
     */
    private static String siteCall35(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(36);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "94464938", siteType());
                slot = CallSiteCell.keep(36, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(36, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * This follows the same steps as siteCall0, using cell 37, the highest index used here.
     */
    private static String siteCall36(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(37);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-2000073942", siteType());
                slot = CallSiteCell.keep(37, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(37, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

}
