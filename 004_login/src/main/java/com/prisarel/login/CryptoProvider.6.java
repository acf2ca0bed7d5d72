package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Holds thirty-five private static methods, decrypt00 to decrypt34, all of type (int, long) to
 * String. They differ only in their cell number and in the name passed to the bootstrap, so a
 * change to one pattern must be made in every method.
 */
public class CryptoProvider {

    // Each method links its call site on first use (remembering a linkage failure), then invokes the linked target.
    private static String decrypt00(int index, long checksum) {
        // Cell numbers run from 43 for decrypt00 to 77 for decrypt34, one per method, so cell = 43
        // + method number; for example, decrypt10 uses 53. Each method must keep its own number,
        // because two methods sharing a cell would share one linked site.
        Linkage callSite = Linkage.cells.get(43);
        if (callSite == null) {
            try {
                // The cell takes whatever Linkage.keep returns, not the freshly built site, so the
                // stored entry is what this call and every later call use. The null check above
                // holds no lock, so two threads arriving together may both link before one result
                // is kept.
                callSite = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError e) {
                // Recording the failure means later calls reuse the stored result instead of
                // running the bootstrap again.
                callSite = Linkage.keep(43, null, e);
            }
        }

        // On the first call the site is linked before use. From the second call on, only the
        // lookup in cells runs before the invocation.
        try {
            // invokeExact demands an exact type match. The (String) cast and the (int, long)
            // arguments must equal siteType() exactly, or the call throws WrongMethodTypeException
            // instead of converting. Keep the cast and parameter types in step with siteType().
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            // invokeExact declares Throwable, which is why the catch is this broad. Writing throw
            // in front of Linkage.pass lets the compiler see that this branch never completes
            // normally, so no return value is needed after it.
            throw Linkage.pass(t);
        }
    }

    private static String decrypt01(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(44);
        if (callSite == null) {
            try {
                // MethodHandles.lookup() is evaluated inside this class, so the lookup carries
                // this class's access rights. Building it elsewhere would change what the
                // bootstrap can reach.
                callSite = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(44, null, e);
            }
        }

        try {
            // The index and checksum are handed through unchanged; this method adds nothing to
            // them and checks neither.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt02(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(45);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(45, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt03(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(46);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(46, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt04(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(47);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(47, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt05(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(48);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(48, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt06(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(49);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(49, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt07(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(50);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(50, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt08(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(51);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(51, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt09(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(52);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(52, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt10(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(53);
        if (callSite == null) {
            try {
                // This name also appears in decrypt12, decrypt14, decrypt24 and decrypt28. Each of
                // those still uses its own cell (55, 57, 67, 71), so each links and caches its own
                // site independently.
                callSite = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(53, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt11(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(54);
        if (callSite == null) {
            try {
                // This name is shared with decrypt13, decrypt15, decrypt25 and decrypt29, which
                // use cells 56, 58, 68 and 72. A failure recorded in one of these cells does not
                // affect the others.
                callSite = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(54, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt12(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(55);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(55, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt13(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(56);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(56, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt14(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(57);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(57, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt15(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(58);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(58, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt16(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(59);
        if (callSite == null) {
            try {
                // This name is shared with decrypt26 and decrypt30 (cells 69 and 73); each method
                // links separately on its own first call.
                callSite = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(59, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt17(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(60);
        if (callSite == null) {
            try {
                // This name is shared with decrypt27 and decrypt31 (cells 70 and 74); each method
                // links separately on its own first call.
                callSite = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(60, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt18(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(61);
        if (callSite == null) {
            try {
                // This name is shared with decrypt32 (cell 75), which links separately.
                callSite = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(61, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt19(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(62);
        if (callSite == null) {
            try {
                // This name is shared with decrypt33 (cell 76), which links separately.
                callSite = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(62, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt20(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(63);
        if (callSite == null) {
            try {
                // This name is shared with decrypt34 (cell 77), which links separately.
                callSite = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(63, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt21(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(64);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(64, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt22(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(65);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(65, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(65, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt23(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(66);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(66, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(66, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt24(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(67);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(67, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(67, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt25(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(68);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(68, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(68, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt26(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(69);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(69, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(69, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt27(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(70);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(70, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(70, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt28(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(71);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(71, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(71, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt29(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(72);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(72, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(72, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt30(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(73);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(73, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(73, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt31(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(74);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(74, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(74, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt32(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(75);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(75, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(75, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt33(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(76);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(76, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(76, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decrypt34(int index, long checksum) {
        Linkage callSite = Linkage.cells.get(77);
        if (callSite == null) {
            try {
                callSite = Linkage.keep(77, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                callSite = Linkage.keep(77, null, e);
            }
        }

        try {
            // decrypt34 uses cell 77, the last of the range 43 to 77. Adding a method means
            // picking an unused cell number.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, checksum);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}
