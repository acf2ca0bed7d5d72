/*
 * Builds the settings for a Hikari connection pool: a JDBC URL from host, port and database, a
 * driver class name, data-source properties, and two property keys removed after keepalive setup.
 * Every fixed text in those settings comes from a resolve method that links a call site once,
 * typed (int, long) to String, the same shape as method a, which decrypts entries of a twelve-slot
 * Base64 table and caches them. Each linked site, or the LinkageError from linking it, is memoized
 * in a shared atomic array so later calls skip linking. The second static block computes the int
 * index and long key that each resolve call passes.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariDatabaseSettings extends AbstractDatabaseConnector {

    /**
     * Cache of decrypted text, one slot per table index; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per index, filled once by initStrings and read by a on first use of each
     * index.
     */
    private static String[] encryptedStrings;
    private static int stringCount;
    private static int encryptedCount;

    static {
        // Both arrays get 12 slots, so indices 0 to 11 are valid; the masks computed later yield
        // exactly those twelve indices, one per resolve method.
        stringCount = 12;
        encryptedCount = 12;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, or the stores in initStrings would hit a null
        // array.
        initStrings();
    }

    // Fills the encrypted string table; only the first case runs.
    private static void initStrings() {
        try {

            long cipherSeed = -8687251961511938233L;

            // The XOR constant here is the same one a folds into its key, so both derive keys the
            // same way.
            long key = cipherSeed ^ 0xed962a61ac73a8f4L;
            // Cipher and key-factory names are built from byte arrays; any lookup or init failure
            // lands in the catch below and leaves unchecked.
            Cipher dc = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            // Packs the long big-endian into eight bytes: for key 0x0102030405060708, i = 1 shifts
            // left 8 so 0x02 sits in the top byte, and >>> 56 brings it down, giving b = {1, 2, 3,
            // 4, 5, 6, 7, 8}.
            b[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the
            // ciphertext.
            dc.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

            for (int idx = 0; idx < 1; idx++) {
                switch (idx) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 30, 66);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 30, 67);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 30, 70);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 30, 69);
                    encryptedStrings[6] = StringDecoder7.B("", (byte) 30, 66);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 30, 69);
                    encryptedStrings[9] = StringDecoder7.A("", (byte) 30, 65);
                    encryptedStrings[10] = StringDecoder7.F("", (byte) 30, 70);
                    encryptedStrings[11] = StringDecoder7.E("", (byte) 30, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 30, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 30, 67);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 30, 70);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 30, 66);
                    encryptedStrings[8] = StringDecoder7.B("", (byte) 30, 66);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 30, 69);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 30, 68);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 30, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                    break;

                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                    break;

                }
            }
        } catch (Throwable t) {
            // Written as a throw so the compiler sees the block end; rethrow itself never returns.
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as an unchecked type at the call, so a checked Throwable passes through
     * unchanged without a throws clause or wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Bootstrap that binds a string call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the type the caller asked for; the MutableCallSite
            // holds that adapted handle as its target.
            return new MutableCallSite(lookup.findStatic(HikariDatabaseSettings.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 85, 65),
                            HikariDatabaseSettings.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup or adaptation failure is wrapped with the requested name and type
            // appended, keeping the original as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 85, 66) + name
                    + StringDecoder7.E("", (byte) 85, 69) + type.toString(), exception);
        }
    }

    // Decrypts and caches one table entry; looked up by its name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The key is adjusted before the cache check, so a cached hit ignores the key; it only
        // matters on the first call for each index.
        key ^= 0x7aL ^ 0xed962a61ac73a8f4L;
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }

        Cipher dc;
        SecretKeyFactory sk;
        try {
            dc = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            sk = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception exc) {
            // Failure to get either instance becomes an unchecked exception with no cause
            // attached.
            throw new RuntimeException(StringDecoder7.E("", (byte) 36, 69));
        }
        byte[] b = new byte[8];
        // Same big-endian packing as in initStrings: byte i holds bits 63 - 8i down to 56 - 8i of
        // the adjusted key.
        b[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            b[i] = (byte) (key << i * 8 >>> 56);
        }

        // Key, padding and block-size errors from init or doFinal leave through the declared
        // checked exceptions.
        dc.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

        // Base64 decode, decrypt, then UTF-8 decode; storing the result lets every later call for
        // this index return early.
        decryptedStrings[index] = new String(dc.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    private static long keyBlockF;
    private static long keyBlockH;
    private static int maskI;
    private static int maskL;
    private static long keyMaskM;
    private static int maskN;
    private static long keyBlockP;
    private static int maskR;
    private static int maskT;
    private static long keyBlockV;
    private static int maskX;
    private static long keyBlockZ;
    private static long keyBlockAa;
    private static int maskAc;
    private static long keyBlockAd;
    private static long keyBlockAe;
    private static int maskAf;
    private static long keyBlockAg;
    private static int maskAi;
    private static long keyBlockAj;
    private static long keyBlockAk;
    private static int maskAl;
    private static int maskAo;
    private static long keyBlockAp;
    private static int maskAr;
    private static long keyBlockAs;
    private static int maskAv;
    private static long keyBlockAw;
    private static int maskAx;
    private static long keyBlockAy;
    private static long keyBlockB;
    private static int zeroMask;

    static {
        // The x >>> n | x << -n form rotates right by n mod 32: 0x80 >>> 4 is 8 and 0x80 << 28
        // overflows to 0, so maskAl is 8; the & ~0 changes nothing.
        maskAl = (0x80 >>> 4 | 0x80 << -4) & ~0;
        // 73 mod 32 is 9: 0xc00 >>> 9 is 6 and 0xc00 << 23 overflows to 0, so maskAf is 6.
        maskAf = (0xc00 >>> 73 | 0xc00 << -73) & ~0;
        // 103 mod 32 is 7: 0x200 >>> 7 is 4 and the left shift by 25 overflows, so maskX is 4.
        maskX = (0x200 >>> 103 | 0x200 << -103) & ~0;
        // Rotating -1 by any distance gives -1, so maskT is all ones and maskR & maskT equals
        // maskR.
        maskT = -1 >>> 232 | -1 << ~232 + 1;
        // 210 mod 32 is 18: 0xc0000 >>> 18 is 3 and the left shift by 14 overflows, so maskR is 3.
        maskR = 0xc0000 >>> 210 | 0xc0000 << ~210 + 1;
        // Reversing the bits of 1 << 30 gives 1 << 1, so maskN is 2.
        maskN = Integer.reverse(1073741824);
        // Like maskT, a rotation of -1, so maskI & maskL equals maskI.
        maskL = -1 >>> 146 | -1 << -146;
        // keyMaskM, keyBlockP, V, Ag, Ap, As and Aw all reverse the same constant and share one
        // value; every XOR pair below combines the same two constants, so the resolvers receive
        // only two distinct keys.
        keyMaskM = Long.reverse(-4832428454711062815L);
        // 44 mod 32 is 12: 0x1000 >>> 12 is 1 and the left shift by 20 overflows, so maskI is 1.
        maskI = (0x1000 >>> 44 | 0x1000 << ~44 + 1) & ~0;
        // Reversing 0 gives 0, so driverClassName passes index 0.
        zeroMask = Integer.reverse(0);

        keyBlockB = Long.reverse(6773413839565225984L);

        keyBlockAy = Long.reverse(-2094239881269801247L);

        // 214 mod 32 is 22: 0x2c00000 >>> 22 is 11 and the left shift by 10 overflows, so maskAx
        // is 11.
        maskAx = (0x2c00000 >>> 214 | 0x2c00000 << ~214 + 1) & ~0;

        keyBlockAw = Long.reverse(-4832428454711062815L);

        // 1342177280 has bits 30 and 28 set; reversed they become bits 1 and 3, so maskAv is 10.
        maskAv = Integer.reverse(1342177280);

        keyBlockAs = Long.reverse(-4832428454711062815L);

        // -1879048192 has bits 31 and 28 set; reversed they become bits 0 and 3, so maskAr is 9.
        maskAr = Integer.reverse(-1879048192);

        keyBlockAp = Long.reverse(-4832428454711062815L);

        // Reversing -1 gives -1, so maskAl & maskAo stays 8.
        maskAo = Integer.reverse(-1);

        keyBlockAk = Long.reverse(6773413839565225984L);

        keyBlockAj = Long.reverse(-2094239881269801247L);

        // -536870912 has bits 31, 30 and 29 set; reversed they become bits 0 to 2, so maskAi is 7.
        maskAi = Integer.reverse(-536870912);

        keyBlockAg = Long.reverse(-4832428454711062815L);

        keyBlockAe = Long.reverse(6773413839565225984L);

        keyBlockAd = Long.reverse(-2094239881269801247L);

        // 108 mod 32 is 12: 0x5000 >>> 12 is 5 and the left shift by 20 overflows, so maskAc is 5.
        maskAc = 0x5000 >>> 108 | 0x5000 << -108;

        keyBlockAa = Long.reverse(6773413839565225984L);

        keyBlockZ = Long.reverse(-2094239881269801247L);

        keyBlockV = Long.reverse(-4832428454711062815L);

        keyBlockP = Long.reverse(-4832428454711062815L);

        keyBlockH = Long.reverse(6773413839565225984L);

        keyBlockF = Long.reverse(-2094239881269801247L);
    }

    /**
     * Links call-site cell 0 on first use, then calls its target with the given index and key;
     * getJdbcUrl puts the result before the host.
     */
    private static String resolveUrlPrefix(int casterMask, long callerKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(0);
        // Two threads may both see null and both link; keep stores only the first result and both
        // go on with it.
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(0, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                // The error is stored so every later call rethrows the same LinkageError from get
                // instead of linking again.
                cellValue = CallSiteLinkage.keep(0, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            // invokeExact needs the target typed exactly (int, long) to String; site already
            // checked that it equals decryptType.
            return (String) profiledTarget.invokeExact(casterMask, callerKeyBlock);
        } catch (Throwable escaped) {
            // pass rethrows anything, checked or not, unchanged.
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1, which every resolve method shares; a failure
     * is cached, so each later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage memoized = CallSiteLinkage.cells.get(1);
        if (memoized == null) {
            try {
                memoized = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HikariDatabaseSettings.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException resolutionError) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // cached and rethrown like linkage failures.
                memoized = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(resolutionError));
            } catch (LinkageError resolutionError) {
                memoized = CallSiteLinkage.keep(1, null, resolutionError);
            }
        }
        return (MethodHandle) memoized.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's own parameters (Lookup, String, MethodType) and its Object return.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        // The (int, long) to String shape matches method a and every resolver's invokeExact.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same pattern as resolveUrlPrefix with cell 2; its text goes between host and port in the
     * URL.
     */
    private static String resolveUrlAfterHost(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(2);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(2, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(2, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 3; its text goes between port and database in the URL.
     */
    private static String resolveUrlAfterPort(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(3);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(3, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(3, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 4; called with index 10, and its text is the first key removed in applyKeepalive.
     */
    private static String resolveFirstRemovedProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(4);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(4, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(4, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 5; called with index 11, and its text is the second key removed in applyKeepalive.
     */
    private static String resolveSecondRemovedProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(5);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(5, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(5, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 6; called with index 4, and its text becomes the Hikari data-source class name.
     */
    private static String resolveDataSourceClassName(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(6);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(6, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(6, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 7; called with index 5, and its text is the property key paired with the host.
     */
    private static String resolveHostProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(7);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(7, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(7, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 8; called with index 6, and its text is the property key paired with the port.
     */
    private static String resolvePortProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(8);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(8, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(8, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 9; called with index 7, and its text is the property key paired with the database.
     */
    private static String resolveDatabaseProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(9);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(9, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(9, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 10; called with index 8, and its text is the property key paired with the user.
     */
    private static String resolveUserProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(10);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(10, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(10, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 11; called with index 9, and its text is the property key paired with the password.
     */
    private static String resolvePasswordProperty(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(11);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(11, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(11, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Cell 12; called with index 0, and its text is the driver class name.
     */
    private static String resolveDriverClassName(int casterMask, long calleeKeyBlock) {
        CallSiteLinkage cellValue = CallSiteLinkage.cells.get(12);
        if (cellValue == null) {
            try {
                MethodHandle boot = bootstrapHandle();
                cellValue = CallSiteLinkage.keep(12, CallSiteLinkage.site(boot, MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError boundaryError) {
                cellValue = CallSiteLinkage.keep(12, null, boundaryError);
            }
        }
        try {
            CallSite profiledSite = (CallSite) cellValue.get();
            MethodHandle profiledTarget = profiledSite.getTarget();
            return (String) profiledTarget.invokeExact(casterMask, calleeKeyBlock);
        } catch (Throwable escaped) {
            throw CallSiteLinkage.pass(escaped);
        }
    }

    /**
     * Private so instances come only from the factories, which fix the connection mode and
     * customizer.
     */
    private HikariDatabaseSettings(Host<?> host, RecordQuery settings, Consumer<HikariConfig> hikariConfigCustomizer, ConnectionMode mode) {
        super(DatabaseType2.DATA_SOURCE, host, settings, hikariConfigCustomizer, mode);
    }

    public static HikariDatabaseSettings create(Host<?> host, RecordQuery settings) {
        // Delegates with a null customizer, so STANDARD mode without any extra Hikari config.
        return create(host, settings, null);
    }

    public static HikariDatabaseSettings create(Host<?> host, RecordQuery settings, Consumer<HikariConfig> hikariConfigCustomizer) {
        return new HikariDatabaseSettings(host, settings, hikariConfigCustomizer, ConnectionMode.STANDARD);
    }

    public static HikariDatabaseSettings createPlain(Host<?> host, RecordQuery settings) {
        // PLAIN mode never takes a customizer; it is always null here.
        return new HikariDatabaseSettings(host, settings, null, ConnectionMode.PLAIN);
    }

    @Override
    protected String getJdbcUrl(RecordQuery settings) {
        // Indices 1, 2 and 3 give the fixed pieces: for host h, port p and database d the URL is
        // piece1 + h + piece2 + p + piece3 + d.
        return resolveUrlPrefix(maskI & maskL, keyMaskM) + settings.getHost() + resolveUrlAfterHost(maskN, keyBlockP) + settings.getPort() + resolveUrlAfterPort(maskR & maskT, keyBlockV) + settings.getDatabase();
    }

    @Override
    protected String driverClassName() {
        // Index 0 with the XOR key block.
        return resolveDriverClassName(zeroMask, keyBlockF ^ keyBlockH);
    }

    @Override
    protected void applyKeepalive(Properties properties, boolean reuseSockets) {
        // The superclass runs first, so the two removals drop those keys even if it just added
        // them; removing an absent key does nothing.
        super.applyKeepalive(properties, reuseSockets);
        properties.remove(resolveFirstRemovedProperty(maskAv, keyBlockAw));
        properties.remove(resolveSecondRemovedProperty(maskAx, keyBlockAy ^ keyBlockB));
    }

    @Override
    protected void applyHikariSettings(HikariConfig hikariConfig, RecordQuery settings) {
        // Uses indices 4 to 9 in turn; the port is turned into decimal text, since the other
        // values are passed as strings.
        hikariConfig.setDataSourceClassName(resolveDataSourceClassName(maskX, keyBlockZ ^ keyBlockAa));
        hikariConfig.addDataSourceProperty(resolveHostProperty(maskAc, keyBlockAd ^ keyBlockAe), settings.getHost());
        hikariConfig.addDataSourceProperty(resolvePortProperty(maskAf, keyBlockAg), Integer.toString(settings.getPort()));
        hikariConfig.addDataSourceProperty(resolveDatabaseProperty(maskAi, keyBlockAj ^ keyBlockAk), settings.getDatabase());
        hikariConfig.addDataSourceProperty(resolveUserProperty(maskAl & maskAo, keyBlockAp), settings.getUser());
        hikariConfig.addDataSourceProperty(resolvePasswordProperty(maskAr, keyBlockAs), settings.getPassword());
    }

    // Memoized linkage results, one cell per call site or handle.
    private static final class CallSiteLinkage {
        /**
         * Thirteen cells: 0 and 2 to 12 hold call sites, 1 holds the bootstrap handle; a null cell
         * means not yet resolved.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result; a losing caller reads back and
            // returns the winner's.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cell that stored a linkage failure throws it on every read, so the failure
                // persists for the life of the class.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap's result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType; otherwise the mismatch is reported.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first; its
                // result is passed through an identity handle for the class in arguments[2], which
                // casts it to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the error type follows the
            // exception type and keeps the original as cause.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer rethrow: the caller writes throw pass(t) so the
            // compiler sees the path end.
            throw (T) thrown;
        }
    }

}
