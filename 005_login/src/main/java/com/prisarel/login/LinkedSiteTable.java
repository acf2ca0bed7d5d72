package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
public class LinkedSiteTable {

    private static String[] encryptedStrings;
    private static int counter;
    private static int bufferSize;
    private static long keySeed;
    private static int loopIndex;

    private static void initStrings() {
        try {
            keySeed = -5835399451107585428L;
            long keyMaterial = keySeed ^ 0x171402C26436F1C2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Split the key material into eight bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (keyMaterial << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int roundCount = 1;
            for (int round = 0; round < roundCount; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[43] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[44] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[46] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[47] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[48] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[49] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[50] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[41] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[43] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[46] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[47] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[48] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[49] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[50] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }



    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links a (int, long) -> String call site through the bootstrap method on first use, then
     * invokes its current target on every call.
     */
    private static String decryptSite0(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // No lock guards this empty-slot check. Concurrent first calls may each link the site and
        // each call keep for slot 0.
        if (cell == null) {
            // Arguments are evaluated left to right, so bootstrapHandle() fills slot 1 before this
            // site's lookup is taken. A LinkageError coming out of it is caught below and kept in
            // this site's slot.
            try {
                // Slot 0 belongs to this site alone. Slot 1 holds the bootstrap handle, and
                // decryptSiteN uses slot N+1, so a new site needs an index no other accessor uses.
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError reaches keep. Any other throwable from linking propagates
                // without a keep call, so the next call tries to link again.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's types to match exactly. The String cast and the int and
            // long arguments must agree with decryptType(), or the call throws
            // WrongMethodTypeException. A boxed argument or an Object result would not match.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            // invokeExact declares Throwable, so this catch is required to compile. Whatever pass
            // returns is thrown, which also lets the compiler see that the method cannot fall
            // through.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Finds the static bootstrap method c once and keeps its handle in slot 1, which every
     * decryptSite method shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // lookup() taken inside LinkedSiteTable has full access to this class, so c is
                // found even if private. Its declared type must be exactly bootstrapType(), or
                // findStatic throws NoSuchMethodException.
                cell = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(LinkedSiteTable.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is checked, so failure converts it before it is
                // kept. In every keep call either the value or the error is null, never both set.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError error) {
                // A LinkageError from resolving c is kept in slot 1 in place of the handle.
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * This is the standard bootstrap argument shape (Lookup, name, MethodType), but the declared
     * return type is Object, not CallSite. c must be declared with this exact return type as well
     * as these parameters.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every decryptSite method invokes with exactly these types. A change here must be matched by
     * every invokeExact call and its String cast.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Slot 2. The name passed here is also used by decryptSite4 and decryptSite5, yet each links
     * and keeps its own site.
     */
    private static String decryptSite1(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // getTarget() is read on every call rather than once, so a site whose target changes
            // later is followed.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 3. Same name as decryptSite0, decryptSite3 and decryptSite6, with its own separately
     * linked site.
     */
    private static String decryptSite2(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 4, same name as decryptSite0. Sharing a name never shares a slot.
     */
    private static String decryptSite3(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 5, same name as decryptSite1.
     */
    private static String decryptSite4(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 6, same name as decryptSite1.
     */
    private static String decryptSite5(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 7, same name as decryptSite0.
     */
    private static String decryptSite6(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * From here through decryptSite27, each method links under its own distinct name and keeps the
     * site in slot N+1 (slots 8 to 28).
     */
    private static String decryptSite7(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 9. A LinkageError at link time is stored here and not retried by this method.
     */
    private static String decryptSite8(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite9(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite10(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 12.
     */
    private static String decryptSite11(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite12(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite13(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite14(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 16.
     */
    private static String decryptSite15(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite16(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite17(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite18(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite19(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 21.
     */
    private static String decryptSite20(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite21(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite22(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite23(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite24(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite25(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String decryptSite26(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 28, the highest index used, so a new site would take slot 29.
     */
    private static String decryptSite27(int idx, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }



    /**
     * Links slot 29 on first use, then calls its target with (int, long). The methods for slots 30
     * to 51 below repeat these steps with their own index and name argument. Each index must stay
     * below 52, the length of cells.
     */
    private static String siteOfCell29(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        // Two threads can both see null here and both run the bootstrap. keep stores only the
        // first result, and both threads go on with that stored cell, so the bootstrap must
        // tolerate running more than once.
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so later calls rethrow the same error instead
                // of bootstrapping again.
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            // invokeExact needs exactly the type (int,long)String at this call. The String cast
            // and the primitive parameter types are part of that type, and changing any of them
            // makes every call fail with WrongMethodTypeException. getTarget is read on each call,
            // so a later retarget of a mutable call site takes effect here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // This also catches the stored LinkageError thrown by get(). pass rethrows it, and any
            // exception from the target, as the same object without wrapping.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell30(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell31(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell32(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell33(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell34(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell35(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell36(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell37(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell38(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell39(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell40(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell41(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell42(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slots 43, 44, 46, 47 and 48 pass the same name string, but they are separate cells, each
     * bootstrapped and cached on its own.
     */
    private static String siteOfCell43(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell44(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell45(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell46(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell47(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell48(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell49(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell50(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteOfCell51(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Caches one bootstrapped call site (or the linkage error it failed with) per slot.
    private static final class CallSiteCell {
        /**
         * Holds slots 0 to 51, and a null slot is not linked yet. Once set, a slot never changes,
         * because keep only writes over null.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(52);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whichever cell won the slot. This can be a different cell from the one built
         * here if another thread stored first.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * For a slot whose link failed, this throws the same error instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type) as handed to the bootstrap, so arguments[2] is the
         * expected call site type. An Error passes through unchanged. Anything else becomes
         * BootstrapMethodError, which is a LinkageError, so callers cache it as a failed link.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // These two exceptions are thrown inside the try. They reach callers wrapped in
                // BootstrapMethodError, not as themselves.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the type once here is what lets callers use invokeExact on every later
                // call without checking again.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant that produces a constant. Here arguments[2] is a Class, and the bootstrap's
         * result is converted to it through an identity handle using invoke's boxing, unboxing or
         * cast rules. A result that cannot convert fails inside the try and comes out as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first. This
                // BootstrapMethodError is an Error, so the first catch rethrows it unwrapped.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflection exception to the matching LinkageError. If its cause is already a
         * LinkageError, that cause is returned as is, with no new wrapper.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks override earlier ones. An exception matching none of them stays
            // IncompatibleClassChangeError.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is set to the inner cause when there is one, which skips the reflection
            // wrapper. Otherwise it is the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so nothing is checked at runtime, and checked exceptions
            // leave without being declared.
            throw (T) thrown;
        }
    }
}
