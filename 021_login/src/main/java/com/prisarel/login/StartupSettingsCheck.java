/*
 * Checks three plugin settings against static bounds at startup, then probes whether the session's
 * connection supports two write modes and may switch the static authMode to BASIC. verifyFrame
 * does all of this work and reads its bounds, slot indexes, message indexes, keys, salts and
 * argument counts from static fields. It writes only authMode and failedFlag. Each warning or
 * error text is joined from pieces returned by site$ methods. Each site$ method links a CallSite
 * through Linkage$ on first use, using the method handle from handle$0, and keeps the result in a
 * numbered cell for later calls.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class StartupSettingsCheck {
    /**
     * Head and tail fields pair up per message: each piece is fetched with an index and a key, and
     * where a salt exists the key passed is key ^ salt.
     */
    private static long limitAboveHeadSalt;
    /**
     * Lower bound for the limitAb setting; a value strictly below it goes through the below-range
     * branch.
     */
    private static int lowLimit;
    private static int limitAboveHeadIndex;
    /**
     * Divisor for the seedAc alignment check; a zero here makes j % modulus throw
     * ArithmeticException, which escapes verifyFrame because that check sits outside the try.
     */
    private static int modulus;
    private static String[] decodedStrings;
    /**
     * primarySlot and secondarySlot index an array of length requiredTypeCount; an index outside
     * that length throws inside the try and takes the failure path.
     */
    private static int primarySlot;
    private static long misalignedTailSalt;
    private static int failureNoticeMask;
    private static int failureLogIndex;
    private static long unsupportedTailSalt;
    private static int failureLogArgCount;
    private static int countAboveTailIndex;
    private static int limitAboveTailIndex;
    private static int supportedValue;
    private static int limitBelowHeadMask;
    private static long countAboveHeadKey;
    /**
     * countLimit and countHighLimit bound seedAc only after the alignment check has passed.
     */
    private static int countLimit;
    private static long depthBelowHeadKey;
    private static int countBelowArgCount;
    private static long spareKey;
    private static int misalignedHeadIndex;
    private static int depthLowLimit;
    private static int fallbackValue;
    private static int countAboveArgCount;
    private static long misalignedHeadKey;
    private static long spareSalt;
    private static long misalignedHeadSalt;
    private static long limitAboveTailKey;
    private static long unsupportedHeadKey;
    private static int spareIndex;
    private static long countAboveTailKey;
    private static int keptNoteIndex;
    private static int limitBelowTailIndex;
    private static int unsupportedMiddleIndex;
    private static int misalignedTailIndex;
    private static long limitBelowTailKey;
    private static int failureNoticeArgCount;
    private static long limitBelowHeadKey;
    private static long failureNoticeKey;
    private static long depthAboveHeadKey;
    private static int depthHighLimit;
    private static int depthAboveHeadIndex;
    private static long switchedNoteKey;
    private static int failureLogMask;
    private static long misalignedTailKey;
    private static long limitAboveHeadKey;
    private static int failureNoticeIndex;
    private static int unsupportedHeadIndex;
    private static int spareFlag;
    private static int limitAboveArgCount;
    /**
     * noFallbackOnFailure and fallbackOnFailure play the same role for the exception path as
     * noFallbackValue and fallbackValue do for the unsupported path: nonzero means switch to
     * BASIC.
     */
    private static int noFallbackOnFailure;
    private static int limitAboveTailMask;
    private static int highLimit;
    private static long failureLogKey;
    private static int noFallbackValue;
    private static int unsupportedArgCount;
    private static long unsupportedMiddleKey;
    private static int unsupportedTailIndex;
    private static int limitBelowHeadIndex;
    private static int depthBelowTailIndex;
    private static long depthAboveHeadSalt;
    private static long keptNoteKey;
    private static int countBelowHeadIndex;
    private static int depthBelowArgCount;
    private static long depthBelowHeadSalt;
    private static int misalignedArgCount;
    private static long unsupportedMiddleSalt;
    private static long countAboveTailSalt;
    private static long countBelowTailKey;
    private static long countBelowTailSalt;
    private static int countAboveHeadIndex;
    private static long limitBelowTailSalt;
    private static int depthAboveTailIndex;
    private static int secondarySlot;
    private static int countHighLimit;
    private static long switchedNoteSalt;
    private static long depthAboveTailKey;
    /**
     * Length of the HandleType array passed to supports; slots not filled by primarySlot or
     * secondarySlot stay null.
     */
    private static int requiredTypeCount;
    private static int depthAboveArgCount;
    private static int limitBelowArgCount;
    private static long countBelowHeadSalt;
    private static int switchedNoteIndex;
    private static int countBelowTailIndex;
    private static long unsupportedTailKey;
    /**
     * Current authentication policy; verifyFrame reads it to choose between the fallback values
     * and may overwrite it with Policy.BASIC.
     */
    private static Policy authMode;
    private static long depthBelowTailKey;
    private static long countBelowHeadKey;
    private static long unsupportedHeadSalt;
    private static int fallbackOnFailure;
    private static int depthBelowHeadIndex;
    /**
     * Written only when the connection supports both write modes; the unsupported and exception
     * paths leave its earlier value in place.
     */
    private static boolean failedFlag;

    // Resets out-of-range settings and falls back to the basic mode when the required types are unsupported.
    private static void verifyFrame(Session paramSession) {
        // The first setting must lie in the inclusive range lowLimit to highLimit; for example,
        // with bounds 1 and 10, a value of 0 takes the first branch, 11 the second and 5 neither.
        PluginSettings messagesc = PluginSettings.limitAb;
        int i = messagesc.limitT();
        // The below test runs first, so if lowLimit were greater than highLimit a value failing
        // both tests would only be reported as too low.
        if (i < lowLimit) {
            // The setting and its extra value are handed to applyConfig before the warning is
            // logged, so the warning follows the change.
            applyConfig(messagesc, messagesc.extra);
            // The message is head text, then the offending value, then tail text; the Object array
            // has limitBelowArgCount elements, all null.
            PlatformLogger.warn(site$87(limitBelowHeadIndex & limitBelowHeadMask, limitBelowHeadKey) + i
                    + site$88(limitBelowTailIndex, limitBelowTailKey ^ limitBelowTailSalt),
                    new Object[limitBelowArgCount]);
        } else if (i > highLimit) {
            applyConfig(messagesc, messagesc.extra);
            PlatformLogger.warn(site$89(limitAboveHeadIndex, limitAboveHeadKey ^ limitAboveHeadSalt) + i
                    + site$90(limitAboveTailIndex & limitAboveTailMask, limitAboveTailKey),
                    new Object[limitAboveArgCount]);
        }
        // The second setting is checked for alignment first, then range, and at most one warning
        // is logged per setting.
        PluginSettings seedAj = PluginSettings.seedAc;
        int j = seedAj.limitT();
        // Java's remainder keeps the sign of j, so with modulus 4 the value 6 gives 2 and is
        // misaligned, while -8 gives 0 and goes on to the range tests.
        if (j % modulus != 0) {
            applyConfig(seedAj, seedAj.extra);
            PlatformLogger.warn(site$91(misalignedHeadIndex, misalignedHeadKey ^ misalignedHeadSalt) + j
                    + site$92(misalignedTailIndex, misalignedTailKey ^ misalignedTailSalt),
                    new Object[misalignedArgCount]);
        } else if (j < countLimit) {
            // Reached only for aligned values, so a value that is both misaligned and too small is
            // reported just as misaligned.
            applyConfig(seedAj, seedAj.extra);
            PlatformLogger.warn(site$93(countBelowHeadIndex, countBelowHeadKey ^ countBelowHeadSalt) + j
                    + site$94(countBelowTailIndex, countBelowTailKey ^ countBelowTailSalt),
                    new Object[countBelowArgCount]);
        } else if (j > countHighLimit) {
            applyConfig(seedAj, seedAj.extra);
            PlatformLogger.warn(site$95(countAboveHeadIndex, countAboveHeadKey) + j
                    + site$96(countAboveTailIndex, countAboveTailKey ^ countAboveTailSalt),
                    new Object[countAboveArgCount]);
        }
        // The third setting follows the same pattern as the first, with the inclusive range
        // depthLowLimit to depthHighLimit.
        PluginSettings seedAk = PluginSettings.seedAd;
        int k = seedAk.limitT();
        if (k < depthLowLimit) {
            applyConfig(seedAk, seedAk.extra);
            PlatformLogger.warn(site$97(depthBelowHeadIndex, depthBelowHeadKey ^ depthBelowHeadSalt) + k
                    + site$98(depthBelowTailIndex, depthBelowTailKey),
                    new Object[depthBelowArgCount]);
        } else if (k > depthHighLimit) {
            applyConfig(seedAk, seedAk.extra);
            PlatformLogger.warn(site$99(depthAboveHeadIndex, depthAboveHeadKey ^ depthAboveHeadSalt) + k
                    + site$100(depthAboveTailIndex, depthAboveTailKey),
                    new Object[depthAboveArgCount]);
        }
        // Only the connection probe is guarded; an exception from the settings checks above
        // propagates to the caller unchanged.
        try {
            // A null paramSession or a failing mode() call throws here and is handled by the catch
            // below.
            ConnectionChecker connectionHandle = paramSession.mode();
            // If primarySlot equals secondarySlot, SECONDARY overwrites PRIMARY and the array
            // names only one mode.
            HandleType[] arrayOfHandleType = new HandleType[requiredTypeCount];
            arrayOfHandleType[primarySlot] = WriteMode.PRIMARY;
            arrayOfHandleType[secondarySlot] = WriteMode.SECONDARY;
            // The fallback decision is made only when support is missing; a supported connection
            // never changes authMode here.
            if (!connectionHandle.supports(arrayOfHandleType)) {
                // fallbackValue applies only when authMode is FULL, EXTENDED or ADVANCED; any
                // other policy, including null, yields noFallbackValue, and a nonzero result means
                // switch.
                int fallback = authMode != Policy.FULL
                        && authMode != Policy.EXTENDED
                        && authMode != Policy.ADVANCED ? noFallbackValue : fallbackValue;
                // The error names both write modes by displayName and ends with one of two notes,
                // chosen by the same fallback value that decides the switch below.
                PlatformLogger.error(site$101(unsupportedHeadIndex, unsupportedHeadKey ^ unsupportedHeadSalt)
                        + WriteMode.PRIMARY.displayName()
                        + site$102(unsupportedMiddleIndex, unsupportedMiddleKey ^ unsupportedMiddleSalt)
                        + WriteMode.SECONDARY.displayName()
                        + site$103(unsupportedTailIndex, unsupportedTailKey ^ unsupportedTailSalt)
                        + (fallback != 0
                                ? site$104(switchedNoteIndex, switchedNoteKey ^ switchedNoteSalt)
                                : site$105(keptNoteIndex, keptNoteKey)),
                        new Object[unsupportedArgCount]);
                if (fallback != 0) {
                    // Overwriting the static authMode affects every later reader of this field,
                    // including a second call of verifyFrame, which would then select
                    // noFallbackValue.
                    authMode = Policy.BASIC;
                }
            } else {
                // failedFlag becomes true exactly when supportedValue is nonzero, since the flag
                // is derived from that int.
                failedFlag = supportedValue != 0;
            }
        } catch (Throwable throwable) {
            // The debug state is read once, so the two logging choices below agree: with debug on
            // the throwable is logged as a warning, and with debug off an error is logged only
            // when switching.
            boolean bool = PlatformLogger.isDebugEnabled();
            if (bool) {
                PlatformLogger.warn(site$106(failureLogIndex & failureLogMask, failureLogKey), throwable,
                        new Object[failureLogArgCount]);
            }
            // The same three policies as in the unsupported path select fallbackOnFailure, and all
            // others select noFallbackOnFailure; with debug off and no switch, the failure leaves
            // no log entry.
            if ((authMode != Policy.FULL && authMode != Policy.EXTENDED
                    && authMode != Policy.ADVANCED ? noFallbackOnFailure : fallbackOnFailure) != 0) {
                if (!bool) {
                    PlatformLogger.error(site$107(failureNoticeIndex & failureNoticeMask, failureNoticeKey),
                            new Object[failureNoticeArgCount]);
                }
                // The failure path switches to BASIC just like the unsupported path, without
                // touching failedFlag.
                authMode = Policy.BASIC;
            }
        }
    }

    /**
     * An unchecked cast to the type variable T lets any Throwable, checked or not, leave the
     * method without a throws clause at the call site. The RuntimeException return type lets a
     * caller write throw rethrow$(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first call cell 0 is empty, so a CallSite is linked from the bootstrap handle, this
     * class's lookup, a name and the type (int, long)String, then stored via keep. Later calls
     * reuse the stored cell.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is passed to keep in place of a site; what get later
                // returns for that cell is decided by Linkage$.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly: an int and a
            // long in and a String out, which is what type$1 gives and what the String cast and
            // parameter types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Every Throwable from the target, checked ones included, goes through Linkage$.pass,
            // and the value it returns is thrown.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to the static method c of this class, with the bootstrap shape from
     * type$0; each site$ method asks for it only while its own cell is still empty.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StartupSettingsCheck.class, "c", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures from findStatic, such as a missing or inaccessible method,
                // are turned into a LinkageError-like value by Linkage$.failure before being kept.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // The cell holds an Object, so it is cast back to MethodHandle for Linkage$.site.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: a lookup, a name and a method type in, Object out, the shape findStatic
     * must find for c.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call type shared by every site$ method; a change here must be matched by their parameter
     * lists and String casts, or invokeExact fails with WrongMethodTypeException.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell numbers run one ahead of the site number from here on because cell 1 belongs to
     * handle$0; site$1 uses cell 2.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9b", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9e", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea1", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea4", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The same name argument as site$0 is used here, but the site is linked and cached separately
     * in cell 14, so the two never share a CallSite.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Following the offset rule, site$15 keeps its link in cell 16, and its name argument repeats
     * the one used by site$0 and site$13.
     */
    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The last shown site uses cell 21, which fits the rule that cell number equals site number
     * plus one for every site$ method after site$0.
     */
    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
