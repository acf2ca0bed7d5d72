package com.prisarel.login.api.impl;
import com.prisarel.login.api.internal.nLoginInternal;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Every helper in this class follows one pattern. It reads a fixed cell of CallSiteLinker.cells,
 * links that cell on first use, then calls the target with an int and a long and returns a String.
 * The cells run from 2 to 39, one per helper.
 */
public class nLoginInternalImpl implements nLoginInternal {

    /**
     * This is the type every site is linked with. invokeExact in the helpers must match it
     * exactly. The (String) cast and the int and long arguments must change together with this
     * line, or every call fails with WrongMethodTypeException.
     */
    private static MethodType methodType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Each site is linked on first use, cached in its cell, and any link failure is kept and rethrown on every call.
    private static String resolveSite1(int index, long key) {
        // Cell 2 belongs to this helper alone. The same number appears in this read and in both
        // keep calls below, and all three must agree, or one cell would serve two sites.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        // The null test and the store done by keep are separate steps, so two threads can both
        // link this cell at once. What gets invoked is whatever keep returns, not the site built
        // on this thread.
        if (linked == null) {
            try {
                // MethodHandles.lookup() has to be called here, in this class, so the lookup
                // carries this class's access. Calling it inside CallSiteLinker would hand over a
                // lookup for that class instead.
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "686967909", methodType()), null);
            } catch (LinkageError ex) {
                // Only LinkageError is stored. Any other exception from site or bootstrapHandle
                // escapes and leaves the cell empty, so the next call tries to link again.
                linked = CallSiteLinker.keep(2, null, ex);
            }
        }
        // linked.get() sits inside this try. A kept link failure therefore goes through pass in
        // the same way as exceptions thrown by the target itself.
        try {
            // invokeExact takes its call type from the static types at this line, so the (String)
            // cast is part of the call type, not a plain conversion. Without it the call type
            // would return Object and the call would fail.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            // invokeExact declares Throwable, and this method declares nothing. pass returns an
            // unchecked throwable, and the throw here lets the compiler see that the method ends.
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 3. The number must match in the read and in both keep
     * calls.
     */
    private static String resolveSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1812203660", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 4. The number must match in all three places.
     */
    private static String resolveSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1219585263", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 5. The number must match in all three places.
     */
    private static String resolveSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2077196471", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 6. The number must match in all three places.
     */
    private static String resolveSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1793570004", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 7. The number must match in all three places.
     */
    private static String resolveSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1812527893", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 8. The number must match in all three places.
     */
    private static String resolveSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-364304518", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 9. The number must match in all three places.
     */
    private static String resolveSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-287732927", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 10. The number must match in all three places.
     */
    private static String resolveSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1699969886", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 11. The number must match in all three places.
     */
    private static String resolveSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1290203884", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 12. The number must match in all three places.
     */
    private static String resolveSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1990762975", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 13. The number must match in all three places.
     */
    private static String resolveSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "923197890", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 14. The number must match in all three places.
     */
    private static String resolveSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-668858860", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 15. The number must match in all three places.
     */
    private static String resolveSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "287144549", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 16. The number must match in all three places.
     */
    private static String resolveSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1323122364", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 17. The number must match in all three places.
     */
    private static String resolveSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "572201694", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 18. The number must match in all three places.
     */
    private static String resolveSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-453936199", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 19. The number must match in all three places.
     */
    private static String resolveSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1871476303", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 20. The number must match in all three places.
     */
    private static String resolveSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "186059876", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 21. The number must match in all three places.
     */
    private static String resolveSite20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-961087269", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 22. The number must match in all three places.
     */
    private static String resolveSite21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "119831319", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 23. The number must match in all three places.
     */
    private static String resolveSite22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "421804710", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 24. The number must match in all three places.
     */
    private static String resolveSite23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-664254033", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 25. The number must match in all three places.
     */
    private static String resolveSite24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "114002589", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 26. The number must match in all three places.
     */
    private static String resolveSite25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2019995585", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(26, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 27. The number must match in all three places.
     */
    private static String resolveSite26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "916763222", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(27, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 28. The number must match in all three places.
     */
    private static String resolveSite27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "610298340", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(28, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 29. The number must match in all three places.
     */
    private static String resolveSite28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-110725378", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(29, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 30. The number must match in all three places.
     */
    private static String resolveSite29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2087803012", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 31. The number must match in all three places.
     */
    private static String resolveSite30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "599554620", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(31, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 32. The number must match in all three places.
     */
    private static String resolveSite31(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "426150829", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(32, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 33. The number must match in all three places.
     */
    private static String resolveSite32(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1081450174", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 34. The number must match in all three places.
     */
    private static String resolveSite33(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1330128194", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(34, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 35. The number must match in all three places.
     */
    private static String resolveSite34(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1442891535", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(35, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 36. The number must match in all three places.
     */
    private static String resolveSite35(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-316356461", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 37. The number must match in all three places.
     */
    private static String resolveSite36(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-942569063", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(37, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 38. The number must match in all three places.
     */
    private static String resolveSite37(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "133005853", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(38, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as resolveSite1, on cell 39, the highest cell used here. The number must match in
     * all three places.
     */
    private static String resolveSite38(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1698882492", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(39, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }
}
