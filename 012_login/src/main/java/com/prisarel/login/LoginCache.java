/*
 * Stores integer values per key for a player, sending each key and value through the player's
 * channel and mirroring them in a Caffeine cache whose entries expire a fixed number of seconds
 * after being written. setValue sends the pair and then updates the cache, and getValue sends a
 * query and then reads the cache. The two request field names come from a small string table that
 * initTables fills from the static initializer. Those names are decrypted on first use through
 * method handles: decryptSiteA and decryptSiteB link a MutableCallSite via the bootstrap c, and
 * its target a decrypts and memoizes one table entry.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCache {
    /**
     * The shifts and rotations reduce to plain constants: queryKey, defaultValue and channel all
     * evaluate to 0, because every rotation of 0 is 0.
     */
    private static int queryKey = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    private static int defaultValue = (0 >>> 107 | 0 << ~107 + 1) & ~0;
    private static int channel = (0 >>> 61 | 0 << ~61 + 1) & ~0;
    /**
     * keyMaskA is 0 and keyMask is -1, so keyMaskA & keyMask is 0 and decryptSiteA always reads
     * table entry 0.
     */
    private static int keyMaskA = Integer.reverse(0);
    private static int keyMask = Integer.reverse(-1);
    private static long keyLong = Long.reverse(1237441537631077540L);
    /**
     * Rotating 2097152 (2^21) right by 245 mod 32 = 21 gives 1, and the left part shifts by 11 and
     * overflows to 0, so seedA is 1 and decryptSiteB reads table entry 1.
     */
    private static int seedA = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
    private static long longSeed = Long.reverse(4263860487224050852L);
    private static long longSeedB = Long.reverse(3026418949592973312L);
    /**
     * Integer.reverse(2^30) moves bit 30 to bit 1, so each of these counts is 2, which is the size
     * of both string tables.
     */
    private static int decryptedCount = Integer.reverse(1073741824);
    private static int encryptedCount = Integer.reverse(1073741824);
    private static int limitF = Integer.reverse(1073741824);
    private static int limitA = 16384 >>> 108 | 16384 << -108;
    private static int limitD = (5242880 >>> 116 | 5242880 << ~116 + 1) & ~0;
    /**
     * By the same bit arithmetic, hashBits is 6, minValue is 1 and bitMask is 3, and these feed
     * the public constants below.
     */
    private static int hashBits = Integer.reverse(1610612736);
    private static int zeroFlag = Integer.reverse(0);
    private static int minValue = Integer.reverse(Integer.MIN_VALUE);
    private static int bitMask = -2147483647 >>> 95 | -2147483647 << -95;
    private static long expireSeconds = Long.reverse(-5476377146882523136L);
    public static final int sizeFlag = hashBits;
    public static final int zeroFlagB = zeroFlag;
    public static final int maxValue = minValue;
    public static final int limitE = bitMask;
    public static final int limitB;
    public static final int keyLimit;
    public static final int limitC;
    /**
     * Both tables are indexed by the same entry number, and a null slot in decryptedValues means
     * that entry has not been decrypted yet.
     */
    private static String[] decryptedValues = new String[decryptedCount];
    private static String[] encryptedValues = new String[encryptedCount];

    private static long seed;
    /**
     * Holds the last value written for each key, and any key with no entry reads as defaultValue.
     */
    private static final Cache<String, Integer> cache;

    static {
        // initTables must run before anything decrypts, because a reads encryptedValues, which
        // only initTables fills.
        initTables();
        keyLimit = limitF;
        limitB = limitA;
        limitC = limitD;
        // Entries expire expireSeconds after their last put, and getValue then falls back to
        // defaultValue.
        cache = Caffeine.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).build();
    }

    /**
     * Does nothing when the player has no channel, so in that case only the local cache changes.
     */
    private static void writeEntry(Player2 player, String key, int value) {
        LoginChannel channel2 = player.getChannel();
        if (channel2 == null) {
            return;
        }
        // The consumer fills the outgoing JSON with two fields whose names are decrypted from
        // table entries 0 and 1.
        channel2.sendRequest(channel, json -> {
            json.put(decryptSiteA(keyMaskA & keyMask, keyLong), key);
            json.put(decryptSiteB(seedA, longSeed ^ longSeedB), value);
        });
    }

    // Bootstrap for the string call sites; looked up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            // Resolves the static method a and adapts it with asType to the requested call-site
            // type, so CallSiteCell.site can check it against decryptType. The call-site name is
            // used only in the error message.
            return new MutableCallSite(lookup.findStatic(LoginCache.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00cb\u00ed\u00ef\u00cf\u00f3\u0112\u010a\u0120\u010c\u00db\u0119\u010f\u011d\u0117\u00e0\u0105\u0127\u0126\u011e\u0124\u011e\u00f3", (byte) 18, 66), LoginCache.class.getClassLoader())).asType(callSiteType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u0471\u0450\u046a\u0476\u0475\u047c\u0478\u0478\u0485\u0478\u046f\u0479\u047f\u00fb", (byte) 18, 66) + callSiteName + StringDecoder7.C("\u0425", (byte) 18, 67) + callSiteType.toString(), ex);
        }
    }

    public static void cacheValue(String key, int value) {
        // A value of 0 removes the key instead of storing it, so storing 0 and never storing read
        // back the same way, as defaultValue (0).
        if (value == 0) {
            cache.invalidate(key);
        } else {
            cache.put(key, value);
        }
    }

    // Decrypts and memoizes an entry of the string table; looked up by the name "a"
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the key from the second argument, so a wrong long yields a wrong key and
        // decryption fails with a padding or block-size exception.
        long cipher = l ^ 0x54L ^ 0xDF367A391FC23D38L;
        // Decrypts only on the first request for an entry, and later calls return the stored
        // string.
        if (decryptedValues[n] == null) {
            Cipher cipher2;
            SecretKeyFactory factory;
            try {
                cipher2 = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (60 + 9), (byte) (51 + 32), (byte) (35 + 12), (byte) (39 + 28), (byte) (11 + 55), (byte) (62 + 5), (byte) (22 + 25), (byte) (29 + 51), 75, (byte) (47 + 20), (byte) (64 + 19), 53, (byte) (8 + 72), (byte) (94 + 3), (byte) (34 + 66), (byte) (41 + 59), (byte) (86 + 19), (byte) (63 + 47), (byte) (83 + 20)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (37 + 46)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0451\u0430\u044a\u0456\u0455\u045c\u0458\u0458\u0465\u0458\u044f\u0459\u045f", (byte) 2, 65));
            }
            // Splits the 64-bit key into 8 big-endian bytes, so byte i is bits (63 - 8i) down to
            // (56 - 8i). Shifting left by i*8 and then right by 56 isolates that byte.
            byte[] array = new byte[8];
            array[0] = (byte) (cipher >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (cipher << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, the key is built from a DESKeySpec, and the IV is
            // eight zero bytes.
            cipher2.init(2, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text, so it is decoded to bytes, decrypted, and read back
            // as UTF-8.
            decryptedValues[n] = new String(cipher2.doFinal(Base64.getDecoder().decode(encryptedValues[n])), StandardCharsets.UTF_8);
        }
        return decryptedValues[n];
    }

    private static void initTables() {
        try {
            seed = 2675713281781544156L;
            long l = seed ^ 0xDF367A391FC23D38L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (50 + 19), (byte) (6 + 77), (byte) (24 + 23), (byte) (20 + 47), (byte) (55 + 11), (byte) (41 + 26), (byte) (11 + 36), (byte) (53 + 27), (byte) (45 + 30), (byte) (59 + 8), 83, (byte) (31 + 22), (byte) (36 + 44), (byte) (49 + 48), 100, (byte) (89 + 11), (byte) (30 + 75), (byte) (8 + 102), (byte) (24 + 79)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47), 69, (byte) (33 + 50)}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With n set to 1, the loop runs once with i = 0, so case 0 is the branch that fills
            // both table entries.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encryptedValues[0] = StringDecoder7.B("\u0170\u017b\u013c\u0140\u013c\u0185\u0166\u0165\u0173\u0183\u0176\u0169\u0149\u016e\u0163\u0169\u0182\u0163\u0180\u015f\u015f\u0193\u015a\u015b", (byte) 68, 66);
                        encryptedValues[1] = StringDecoder7.C("\u04d5\u04f8\u04f1\u04fb\u04eb\u04fb\u04ef\u04fe\u04bb\u04c2\u04d8\u04c9", (byte) 68, 67);
                        break;
                    }
                    case 1: {
                        encryptedValues[0] = StringDecoder7.E("\u0569\u0574\u0535\u0539\u0535\u057e\u055f\u055e\u056c\u057c\u0570\u054e\u0557\u0580\u0550\u0544\u0554\u0562\u0583\u053e\u0563\u057c\u0553\u0554", (byte) 68, 69);
                        encryptedValues[1] = StringDecoder7.F("\u0543\u0571\u0531\u056f\u0565\u057c\u0579\u0537\u0573\u0540\u055b\u0548", (byte) 68, 70);
                        break;
                    }
                    case 2: {
                        encryptedValues[0] = StringDecoder7.F("\u0577\u055a\u0574\u0546\u0568\u0534\u055a\u0571\u0576\u0576\u0560\u0542\u0572\u0538\u0547\u0564\u0565\u0560\u0567\u054b\u0579\u058c\u0553\u0554", (byte) 68, 70);
                        break;
                    }
                    case 4: {
                        encryptedValues[0] = StringDecoder7.D("\u04b3\u04f3\u04ed\u04d7\u04d3\u04f6\u04eb\u04f2\u04fc\u04bd\u04ef\u04f1\u04e5\u04fb\u0502\u04ff\u04db\u0508\u04de\u04e0\u050f\u04d8\u04ca\u0512\u0513\u0504\u04f2\u04e4\u04e2\u0502\u04f5\u04d9", (byte) 68, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows whatever failed, checked exceptions included, without wrapping, so the
            // class initializer fails with the original error.
            throw LoginCache.rethrow(throwable);
        }
    }

    public static void setValue(Player2 player, String key, int value) {
        // Sends before caching, so the channel request goes out even though the cache change
        // follows it.
        LoginCache.writeEntry(player, key, value);
        LoginCache.cacheValue(key, value);
    }

    public static int getValue(Player2 player, String key) {
        // Sends the key with queryKey (0) as the value and then answers from the local cache,
        // returning whatever it holds at that moment.
        LoginCache.writeEntry(player, key, queryKey);
        Integer cached = cache.getIfPresent(key);
        return cached != null ? cached : defaultValue;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String decryptSiteA(int a, long b) {
        // Slot 0 caches the linked call site for this method. A linkage failure is cached too, so
        // every later call rethrows the same error.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                Object object = CallSiteCell.site(LoginCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginCache.decryptType());
                cell = CallSiteCell.keep(0, object, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }

        // Reading the target on each call means that a retarget of the MutableCallSite would take
        // effect on the next call.
        MethodHandle method = ((CallSite) cell.get()).getTarget();

        try {
            // invokeExact needs the call to match String(int, long) exactly, which is why the
            // result is cast and the arguments keep their primitive types.
            return (String) method.invokeExact(a, b);
        } catch (Throwable ex) {
            throw CallSiteCell.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 shares the bootstrap handle between both decrypt sites, so it is looked up at
        // most once unless two threads race on the first call.
        CallSiteCell callSite = CallSiteCell.cells.get(1);
        if (callSite == null) {
            try {
                Object methodHandle = MethodHandles.lookup().findStatic(LoginCache.class, "c", LoginCache.bootstrapType());
                callSite = CallSiteCell.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException e) {
                // Turns the reflective exception into the matching LinkageError so the failure can
                // be stored and rethrown like any other link error.
                LinkageError linkageError = CallSiteCell.failure(e);
                callSite = CallSiteCell.keep(1, null, linkageError);
            }
            catch (LinkageError e) {
                callSite = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decryptSiteB(int a, long b) {
        // Slot 2 plays the same part for this site as slot 0 does for decryptSiteA.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                Object object = CallSiteCell.site(LoginCache.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginCache.decryptType());
                cell = CallSiteCell.keep(2, object, null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }

        MethodHandle method = ((CallSite) cell.get()).getTarget();

        try {
            return (String) method.invokeExact(a, b);
        } catch (Throwable ex) {
            throw CallSiteCell.pass(ex);
        }
    }

    // Lazily linked call site or handle, remembering a linkage failure
    private static final class CallSiteCell {
        /**
         * Three slots: 0 and 2 hold the call sites for decryptSiteA and decryptSiteB, and 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        final LinkageError error;
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps whichever cell was stored first, so when threads race, all of
            // them use that one cell, including its error.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }
        Object get() {
            // A stored error is thrown on every access rather than retrying the link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * arguments[2] is the expected MethodType. A result that is not a CallSite, or a CallSite
         * whose target type differs, is rejected before it is used.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                // Errors pass through unchanged, and any other throwable is wrapped in a
                // BootstrapMethodError.
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or without Lookup as its
                // first parameter. After the call, the result goes through MethodHandles.identity
                // for the Class in arguments[2], which casts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the error starts as
            // IncompatibleClassChangeError and is narrowed by the exception's type, so
            // NoSuchMethodException becomes NoSuchMethodError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when present, or else the original
            // exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
