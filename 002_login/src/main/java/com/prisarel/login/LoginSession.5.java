package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;

public class LoginSession {

    // Obfuscation constants used as call-site arguments and flag values.
    private static int seedA;
    private static long codeLongC;
    private static int flagX;
    private static long codeLongE;
    private static int seedB;
    private static long codeLongB;
    private static int codeE;
    private static int codeA;
    private static long maskLong_;
    private static int codeC;
    private static int codeD;
    private static int codeB;
    private static int checkFlagB;
    private static long seedLongB;
    private static long codeLongA;
    private static int flagY;
    private static long codeLongD;
    private static int checkFlagE;
    private static int checkFlagC;
    private static int checkFlagA;
    private static int mask;
    private static long codeLongF;
    private static int checkFlagD;
    private static long seedLongA;
    private static int checkFlagF;
    private static String[] decodedStrings;
    private static long counter2;


    /**
     * Only null or a UUID whose version() is 0 is accepted. Any other version throws before the
     * assignment, so bedrockId keeps its previous value. Passing null clears it.
     */
    public synchronized void setUuid(UUID uuid) {
        if (uuid != null && uuid.version() != 0) {
            // The message joins three decoded fragments with the rejected version, the current
            // username and the UUID itself. The username is read under this method's lock.
            throw new IllegalArgumentException(
                    decryptString89(codeA, codeLongA ^ codeLongB) + uuid.version()
                            + decryptString90(codeB, codeLongC ^ codeLongD) + username
                            + decryptString91(seedA & seedB, seedLongA) + uuid
            );
        }
        // This is reached only after the version check passes or the argument is null.
        this.bedrockId = uuid;
    }

    /**
     * Only bit 0 of the chosen flag counts: a flag of 3 gives true and 2 gives false. With
     * lastSessionId set, the bridge is never consulted.
     */
    public synchronized boolean isLocked() {
        if (this.lastSessionId != null) {
            return (this.checkFlagE & 1) != 0;
        } else if (bridge.get(decryptString92(codeC, codeLongE ^ counter2), checkFlagF != 0)) {
            return (this.checkFlagE & 1) != 0;
        } else {
            return (this.mask & 1) != 0;
        }
    }

    /**
     * This getter reads clientId without taking the lock that setClientId holds.
     */
    public UUID getClientId() {
        return this.clientId;
    }

    /**
     * Null is stored as given. There is no version check, unlike setUuid.
     */
    public synchronized void setClientId(UUID uuid) {
        this.clientId = uuid;
    }

    /**
     * The bridge entry is written before the password changes. If encode throws, the put has
     * already happened and password keeps its old value.
     */
    synchronized void setValue(String value, boolean encrypt) {
        bridge.put(decryptString93(codeD, codeLongF), this.checkFlagA != 0);
        // With encrypt false the value is stored exactly as given, including null. With encrypt
        // true, MessageCodec decides how null or empty input is handled.
        this.password = encrypt ? MessageCodec.getInstance().encode(value) : value;
    }

    /**
     * With no password set the result is bit 0 of checkFlagC, whatever the bridge holds. The
     * bridge is asked only when a password exists.
     */
    public synchronized boolean isEnabled() {
        if (this.isPasswordSet()) {
            // A true answer from the bridge gives the same result as the no-password branch. Only
            // a false answer switches to checkFlagD.
            if (bridge.get(decryptString94(flagX & flagY, maskLong_), this.checkFlagB != 0)) {
                return (this.checkFlagC & 1) != 0;
            } else {
                return (this.checkFlagD & 1) != 0;
            }
        } else {
            return (this.checkFlagC & 1) != 0;
        }
    }

    /**
     * crypto and bridge are final, so they are fixed at construction. The remaining fields are
     * package-private and mutable, and the setters above update them while holding the instance
     * lock.
     */
    final SessionCrypto crypto;
    final CallBridge bridge;
    String username;
    String password;
    UUID clientId;
    UUID bedrockId;
    UUID lastSessionId;

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave through a signature with
     * no throws clause. It never returns normally. The RuntimeException return type only lets a
     * caller write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw (T) t;}

    /**
     * Slot 0 caches the call site for this accessor. Later accessors use slots 2 and up, because
     * slot 1 holds the bootstrap handle they all share.
     */
    private static String decryptString0(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // Two threads can both find the slot empty and both build a call site. Which one remains
        // cached is decided by CallSiteCell.keep.
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to match (int, long) String exactly, as given by
            // stringType(). Changing that type, the argument types or the String cast makes every
            // call fail with WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * The bootstrap handle is cached in slot 1, shared by every accessor. It is looked up at most
     * once per successful cache, however many string slots are filled.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // findStatic matches name and type exactly. The static method named "c" on this
                // class must have the type from bootstrapType(), or this lookup fails.
                MethodHandle h = MethodHandles.lookup().findStatic(
                        LoginSession.class, "c", bootstrapType());
                cell = CallSiteCell.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        // The cast assumes slot 1 holds a MethodHandle. A cached failure comes back through
        // cell.get() instead.
        return (MethodHandle) cell.get();
    }

    /**
     * The parameters (Lookup, String, MethodType) are the leading arguments of a standard
     * bootstrap method. The return type is Object, not CallSite, which matters because findStatic
     * compares the whole type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * This is the single signature all accessors invoke with: an int index and a long key
     * returning a String. It has to match the invokeExact calls in each accessor.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptString1(int idx, long key) {
        // Same pattern as decryptString0 on slot 2. Each accessor owns exactly one slot, so two
        // accessors must never share an index, or one would reuse the other's call site.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // The call-site name string differs per slot, except that slots 0 through 4 pass
                // the same one. Changing a name here changes what the bootstrap receives for this
                // slot only.
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString2(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString3(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString4(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString5(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // From this accessor on, each slot passes its own name to the bootstrap rather
                // than the one shared by slots 0 through 4.
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString6(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString7(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString8(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString9(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString10(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString11(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString12(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString13(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString14(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString15(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ea1", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString16(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ea4", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString17(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ea7", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString18(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eaa", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString19(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ead", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString20(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb0", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString21(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb3", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString22(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb6", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString23(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3eb9", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString24(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ebc", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString25(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ebf", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString26(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ec2", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString27(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ec5", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString28(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ec8", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString29(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ecb", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString30(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ece", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString31(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ed1", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString32(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ed4", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptString33(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "\u3ed7", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

}
