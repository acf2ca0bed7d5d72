/*
 * Every store key and folder name that migrateLegacyFiles uses comes from one of eleven
 * linkDecrypt methods, each called with an (int, long) pair read from static fields. Each
 * linkDecrypt method builds its call site lazily through the shared bootstrap handle, then caches
 * the site or its LinkageError in its own slot of CallLinkage.encLinks, so linking happens at most
 * once per slot. The static initializer must finish before any of this: it fills the keys table,
 * derives the argument fields from it, and allocates the two string tables that decryptString
 * reads and caches into.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Moves data left by older releases: copies two stored values to their newer keys (dropping the old
 * ones) and renames an old data folder. Split from the piece {@code LoginConstants.2.java}, another
 * class that shared that name; it names itself {@code LegacyConfigMigrator} in its own code.
 */
public class LegacyConfigMigrator {

    // Caches one resolved call site (or its linkage failure) per slot.
    private static final class CallLinkage {
        /**
         * Twelve slots: slot 1 holds the bootstrap handle from bootstrapHandle, and slots 0 and 2
         * to 11 hold the call sites of linkDecrypt0 to linkDecrypt10 in order.
         */
        static final AtomicReferenceArray<CallLinkage> encLinks =
                new AtomicReferenceArray<>(12);

        /**
         * Each keep call in this class passes either a value with a null err or a null value with
         * an error, never both.
         */
        final Object value;

        final LinkageError err;

        CallLinkage(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        /**
         * compareAndSet from null lets only the first writer fill a slot, and the slot is then
         * read back. Threads that race on the same slot therefore all get the stored linkage, and
         * a loser's own result, success or failure, is dropped.
         */
        static CallLinkage keep(int id, Object value, LinkageError err) {
            encLinks.compareAndSet(id, null, new CallLinkage(value, err));
            return encLinks.get(id);
        }

        /**
         * A stored error is rethrown on every call, so a slot that failed to link keeps failing
         * the same way instead of retrying.
         */
        Object get() {
            if (err != null)
                throw err;
            return value;
        }

        /**
         * args are expected as (lookup, name, type), the same shape as bootstrapType. The
         * bootstrap result must be a CallSite whose target type equals args[2]. Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                // The callers in this class pass decryptType() as args[2], so the target must be
                // exactly (int, long) to String for the later invokeExact calls to succeed.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only bootstrap handles with at least two parameters whose first parameter is a
         * Lookup, and rejects others before invoking them.
         */
        static Object constant(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                if (boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the bootstrap result through an identity handle for the class in args[2]
                // converts it to that type. A mismatch raises ClassCastException, which the catch
                // below wraps in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the checks below each replace the default
         * IncompatibleClassChangeError; for example, a NoSuchMethodException becomes a
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                failure = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                failure = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                failure = new NoSuchFieldError(e.getMessage());
            // The new error was built from a message only, so initCause is still free to set. It
            // records the original cause when there is one and the exception itself otherwise.
            failure.initCause((e.getCause() == null) ? e : e.getCause());
            return failure;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, including checked ones, leaves
         * unwrapped. The RuntimeException return type lets callers write throw pass(e) to satisfy
         * the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape of bootstrapType. It builds a
     * MutableCallSite on a static method of this class and uses asType to adapt the handle to the
     * requested type. Any lookup failure becomes a RuntimeException whose message includes the
     * requested name and type.
     */
    private static Object bootstrapLinkage(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(LegacyConfigMigrator.class, StringDecoder7.F("", (byte) 41, 70),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 41, 65),
                                    LegacyConfigMigrator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69)
                    + name + StringDecoder7.E("", (byte) 41, 69) + type
                    .toString(), e);
        }
    }

    /**
     * Resolves slot 1 once. A reflective failure is converted by CallLinkage.failure and cached,
     * so every later call returns the same handle or rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.encLinks.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(LegacyConfigMigrator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The signature CallLinkage.site invokes the bootstrap handle with, as (lookup, name, type).
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                String.class, MethodType.class);
    }

    /**
     * The exact (int, long) to String type that every linkDecrypt method uses in invokeExact.
     * site() rejects call sites whose target type differs.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    public static void migrateLegacyFiles(nLogin plugin) {
        // All reads and writes below go through this single store instance.
        AccountStore store = plugin.runtimeHelper().getStore();
        // keyWordA is Integer.reverse(keys[0]), and keys[0] is 0, so this int argument always
        // works out to 0.
        String oldPassword = store.getString(linkDecrypt0(LegacyConfigMigrator.keyWordA &
                LegacyConfigMigrator.keyWordF, LegacyConfigMigrator.keyLongK));
        // The value moves only when the old key holds one. It is put under the new key, the old
        // key is removed, and the store is saved once for both changes.
        if (oldPassword != null) {
            store.put(linkDecrypt2(LegacyConfigMigrator.maskValueA & LegacyConfigMigrator.shiftValueA,
                    LegacyConfigMigrator.keyLongH), oldPassword)
                    .remove(linkDecrypt1(LegacyConfigMigrator.keyWordH & LegacyConfigMigrator.shiftValueB,
                            LegacyConfigMigrator.keyLongF))
                    .save();
        }
        // keyLongG ^ keyLongJ is recomputed on each call from two fields set once in the static
        // initializer.
        String oldHash = store.getString(linkDecrypt3(LegacyConfigMigrator.maskFlagA, LegacyConfigMigrator.keyLongG ^ LegacyConfigMigrator.keyLongJ));
        if (oldHash != null) {
            // The value is copied only when neither checked key exists yet, so values already
            // present there are never overwritten and a second run changes nothing.
            if (!store.containsKey(linkDecrypt4(LegacyConfigMigrator.keyWordE &
                    LegacyConfigMigrator.keyWordD, LegacyConfigMigrator.keyLongB)) &&
                    !store.containsKey(linkDecrypt5(LegacyConfigMigrator.keyWordB,
                            LegacyConfigMigrator.keyLongL))) {
                // The same value is written under two keys before the old key is removed, and all
                // three changes are saved in one save call.
                store.put(linkDecrypt8(LegacyConfigMigrator.keyWordC, LegacyConfigMigrator.keyLongM), oldHash)
                        .put(linkDecrypt7(LegacyConfigMigrator.shiftValueC & LegacyConfigMigrator.maskValueC,
                                LegacyConfigMigrator.keyLongE), oldHash)
                        .remove(linkDecrypt6(LegacyConfigMigrator.keyWordI, LegacyConfigMigrator.keyLongA))
                        .save();
            }
        }
        // Both folders resolve inside the plugin's data folder.
        File oldCaptchaFolder = new File(plugin.getDataFolder(), linkDecrypt10(LegacyConfigMigrator.keyWordG,
                LegacyConfigMigrator.keyLongC ^ LegacyConfigMigrator.keyLongD));
        File newCaptchaFolder = new File(plugin.getDataFolder(), linkDecrypt9(LegacyConfigMigrator.shiftValueD,
                LegacyConfigMigrator.keyLongI));
        // renameTo's boolean result is ignored. If the old folder is absent or the rename fails,
        // nothing changes and no error is reported.
        oldCaptchaFolder.renameTo(newCaptchaFolder);
        "".length();
    }

    // Decrypts and caches the encoded string at index i with DES, keyed by the given long.
    private static String decryptString(int i, long mappings) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is mixed with two fixed constants to form the 64-bit key material.
        // Results are cached per index i, so only the first call for an index does any crypto
        // work.
        long key = mappings ^ 0x1cL ^ 0x997f69bffd32ed2L;
        if ((LegacyConfigMigrator.decryptedStrings[i] == null)) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(StringDecoder7.A("", (byte) 7, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 7, 68));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70));
            }
            "".length();
            // When this comparison is false, decryptedStrings[i] stays null and the method returns
            // null.
            if (StringDecoder7.C("", (byte) 7, 67).length() >= StringDecoder7.E("", (byte) 7, 69).length()) {
                // keys[22] is 0xa1 ^ 0x99 = 56, so shifting right by it keeps only the top byte of
                // the key, which becomes keyBytes[keys[0]], index 0.
                long base = key >>> LegacyConfigMigrator.keys[22];
                // keys[21] is 8, which is the byte length that DESKeySpec and the DES block both
                // need.
                byte[] keyBytes = new byte[LegacyConfigMigrator.keys[21]];
                keyBytes[LegacyConfigMigrator.keys[0]] = (byte) base;
                for (int x = LegacyConfigMigrator.keys[3]; x < LegacyConfigMigrator.keys[21]; ++x) {
                    // Shifting left by x * 8 first brings byte x of the key to the top, and the
                    // right shift by 56 then isolates it. For x = 2, bits 47 to 40 become the
                    // third key byte.
                    keyBytes[x] = (byte) (key << x * LegacyConfigMigrator.keys[21] >>> LegacyConfigMigrator.keys[22]);
                    "".length();
                    if ((0x8c ^ 0x89) <= 0) {
                        return null;
                    }
                }
                // The IV is a new array of keys[21] = 8 bytes, one DES block long.
                desCipher.init(LegacyConfigMigrator.keys[23],
                        keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[LegacyConfigMigrator.keys[21]])
                );
                // encodedStrings[i] is Base64-decoded, run through the cipher, and decoded as
                // UTF-8. The result is cached so later calls with the same i skip the cipher.
                LegacyConfigMigrator.decryptedStrings[i] = new String(desCipher.doFinal(Base64.getDecoder().decode(
                        LegacyConfigMigrator.encodedStrings[i]
                )), StandardCharsets.UTF_8);
            }
        }
        return LegacyConfigMigrator.decryptedStrings[i];
    }

    /**
     * All eleven linkDecrypt methods follow the same pattern. On first use they link a call site
     * through bootstrapHandle and CallLinkage.site and cache the site or its LinkageError in their
     * own slot. They then invoke the site's current target with invokeExact, which needs the
     * static types (int, long) to String exactly as written here.
     */
    private static String linkDecrypt0(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            // pass rethrows the target's throwable unwrapped, so callers see whatever the target
            // threw, even a checked exception.
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 2.
     */
    private static String linkDecrypt1(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 3.
     */
    private static String linkDecrypt2(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 4.
     */
    private static String linkDecrypt3(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 5.
     */
    private static String linkDecrypt4(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 6.
     */
    private static String linkDecrypt5(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 7.
     */
    private static String linkDecrypt6(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 8.
     */
    private static String linkDecrypt7(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 9.
     */
    private static String linkDecrypt8(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in slot 10.
     */
    private static String linkDecrypt9(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Same as linkDecrypt0, but cached in the last slot, 11.
     */
    private static String linkDecrypt10(int enc, long id) {
        CallLinkage linkage = CallLinkage.encLinks.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(enc, id);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }
    }

    /**
     * Only the static initializer writes the int and long fields below. migrateLegacyFiles reads
     * most of them as linkDecrypt arguments, while decodedTableSize and maskValueB size the two
     * string tables.
     */
    private static int shiftValueB;

    private static int shiftValueC;

    private static int maskValueB;

    private static int maskValueC;

    private static int keyWordG;

    private static int keyWordB;

    private static long keyLongH;

    private static long keyLongJ;

    private static long keyLongL;

    private static long keyLongB;
    private static int keyWordF;
    private static int decodedTableSize;

    private static long keyLongC;

    /**
     * Thirty-one derived ints that the static initializer and decryptString read by index.
     * initConstants must fill it before either one runs.
     */
    private static int[] keys;

    private static long keyLongI;

    /**
     * Holds Base64 input for decryptString and is sized by maskValueB.
     */
    private static String[] encodedStrings;

    private static int maskValueA;

    private static long keyLongE;

    private static long keyLongF;

    private static int shiftValueD;

    private static int keyWordD;

    private static int keyWordE;

    private static long keyLongA;

    private static long keyLongM;

    private static int maskFlagA;

    private static int keyWordI;

    private static long keyLongD;

    private static int keyWordA;

    /**
     * Per-index cache of decrypted results, sized by decodedTableSize. A null entry means the
     * index has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static long keyLongK;

    private static int keyWordH;

    private static int shiftValueA;

    private static long keyLongG;

    private static int keyWordC;

    static {
        // Must run first, because every assignment below reads the keys table.
        LegacyConfigMigrator.initConstants();
        LegacyConfigMigrator.keyWordA = Integer.reverse(LegacyConfigMigrator.keys[0]);
        LegacyConfigMigrator.keyWordF = Integer.reverse(LegacyConfigMigrator.keys[1]);
        LegacyConfigMigrator.keyLongK = Long.reverse(-8517972592952648459L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, so maskValueA is 1.
        LegacyConfigMigrator.maskValueA = Integer.reverse(Integer.MIN_VALUE);
        LegacyConfigMigrator.shiftValueA = (LegacyConfigMigrator.keys[1] >>> LegacyConfigMigrator.keys[2]) | (LegacyConfigMigrator.keys[1] << (LegacyConfigMigrator.keys[2] ^ LegacyConfigMigrator.keys[1]) + LegacyConfigMigrator.keys[3]);
        LegacyConfigMigrator.keyLongH = Long.reverse(-8517972592952648459L);
        // keys[4] is ~0x271c & 0x4000271c = 0x40000000, and reversing bit 30 gives bit 1, so
        // keyWordH is 2.
        LegacyConfigMigrator.keyWordH = Integer.reverse(LegacyConfigMigrator.keys[4]);
        LegacyConfigMigrator.shiftValueB = (LegacyConfigMigrator.keys[1] >>> LegacyConfigMigrator.keys[5]) | (LegacyConfigMigrator.keys[1] << (LegacyConfigMigrator.keys[5] ^ LegacyConfigMigrator.keys[1]) + LegacyConfigMigrator.keys[3]);
        LegacyConfigMigrator.keyLongF = Long.reverse(-8517972592952648459L);
        // keys[6] is 12 and keys[7] is 34, and a shift count only uses its low five bits, so this
        // rotates 12 right by 2 and gives 3 before the mask with keys[1].
        LegacyConfigMigrator.maskFlagA = ((LegacyConfigMigrator.keys[6] >>> LegacyConfigMigrator.keys[7]) | (LegacyConfigMigrator.keys[6] << -LegacyConfigMigrator.keys[7])) & LegacyConfigMigrator.keys[1];
        LegacyConfigMigrator.keyLongG = Long.reverse(-5635668831435531019L);
        LegacyConfigMigrator.keyLongJ = Long.reverse(4035225266123964416L);
        LegacyConfigMigrator.keyWordE = Integer.reverse(LegacyConfigMigrator.keys[8]);
        LegacyConfigMigrator.keyWordD = Integer.reverse(LegacyConfigMigrator.keys[1]);
        LegacyConfigMigrator.keyLongB = Long.reverse(-8517972592952648459L);
        LegacyConfigMigrator.keyWordB = Integer.reverse(LegacyConfigMigrator.keys[9]);
        LegacyConfigMigrator.keyLongL = Long.reverse(-8517972592952648459L);
        LegacyConfigMigrator.keyWordC = Integer.reverse(LegacyConfigMigrator.keys[10]);
        LegacyConfigMigrator.keyLongM = Long.reverse(-8517972592952648459L);
        LegacyConfigMigrator.shiftValueC = LegacyConfigMigrator.keys[11] >>> LegacyConfigMigrator.keys[12] | LegacyConfigMigrator.keys[11] << -LegacyConfigMigrator.keys[12];
        LegacyConfigMigrator.maskValueC = Integer.reverse(LegacyConfigMigrator.keys[1]);
        LegacyConfigMigrator.keyLongE = Long.reverse(-8517972592952648459L);
        LegacyConfigMigrator.keyWordI = Integer.reverse(LegacyConfigMigrator.keys[13]);
        LegacyConfigMigrator.keyLongA = Long.reverse(-8517972592952648459L);
        // keys[14] is -0x70000000 = 0x90000000, with bits 31 and 28 set. Reversing moves them to
        // bits 0 and 3, so keyWordG is 9.
        LegacyConfigMigrator.keyWordG = Integer.reverse(LegacyConfigMigrator.keys[14]);
        LegacyConfigMigrator.keyLongC = Long.reverse(-5635668831435531019L);
        LegacyConfigMigrator.keyLongD = Long.reverse(4035225266123964416L);
        LegacyConfigMigrator.shiftValueD = (LegacyConfigMigrator.keys[15] >>> LegacyConfigMigrator.keys[16]) | (LegacyConfigMigrator.keys[15] << (LegacyConfigMigrator.keys[16] ^ LegacyConfigMigrator.keys[1]) + LegacyConfigMigrator.keys[3]);
        LegacyConfigMigrator.keyLongI = Long.reverse(-8517972592952648459L);
        LegacyConfigMigrator.decodedTableSize = (LegacyConfigMigrator.keys[17] >>> LegacyConfigMigrator.keys[18]) | (LegacyConfigMigrator.keys[17] << (LegacyConfigMigrator.keys[18] ^ LegacyConfigMigrator.keys[1]) + LegacyConfigMigrator.keys[3]);
        LegacyConfigMigrator.maskValueB = ((LegacyConfigMigrator.keys[19] >>> LegacyConfigMigrator.keys[20]) | (LegacyConfigMigrator.keys[19] << (LegacyConfigMigrator.keys[20] ^ LegacyConfigMigrator.keys[1]) + LegacyConfigMigrator.keys[3])) & LegacyConfigMigrator.keys[1];
        // Both tables are allocated before initEncodedStrings runs and before any decryptString
        // call indexes into them.
        LegacyConfigMigrator.decryptedStrings = new String[LegacyConfigMigrator.decodedTableSize];
        LegacyConfigMigrator.encodedStrings = new String[LegacyConfigMigrator.maskValueB];
        LegacyConfigMigrator.initEncodedStrings();
    }

    /**
     * Several entries are lengths of StringDecoder7 results, so their values depend on that
     * decoder. The rest are fixed arithmetic where + binds tighter than ^; for example, keys[21] =
     * 0xd3 ^ 0xa4 ^ 127 = 8.
     */
    private static void initConstants() {
        LegacyConfigMigrator.keys = new int[31];
        // 0x53 ^ 0x14 and 3 ^ 0x44 are both 0x47, and x & ~x is 0, so keys[0] is always 0.
        LegacyConfigMigrator.keys[0] = (0x53 ^ 0x14) & ~(3 ^ 0x44);
        LegacyConfigMigrator.keys[1] = -StringDecoder7.C("", (byte) 94, 67).length();
        LegacyConfigMigrator.keys[2] = (14 + 105 - 23 + 45) ^ (36 + 168 - 126 + 106);
        LegacyConfigMigrator.keys[3] = StringDecoder7.B("", (byte) 94, 66).length();
        LegacyConfigMigrator.keys[4] = ~0x271c & 0x4000271c;
        LegacyConfigMigrator.keys[5] = (123 + 228 - 317 + 200);
        LegacyConfigMigrator.keys[6] = 0xa3 ^ 0xba ^ (0x7f ^ 0x6a);
        LegacyConfigMigrator.keys[7] = 0xb6 ^ 0x94;
        LegacyConfigMigrator.keys[8] = -(~0x4436 & 0x7db7) & (~0x403f & 0x200079bf);
        LegacyConfigMigrator.keys[9] = -(-(~0x40 & 0x2ad3) & (~0x1464 & 0x60003ef6));
        LegacyConfigMigrator.keys[10] = -(~0x44 & 0x29fe) & (~0x606 & 0x60002fbf);
        LegacyConfigMigrator.keys[11] = (135 + 34 - 40 + 8) + (0x1a ^ 0x5b) - (115 + 44 - 122 + 159) + (73 + 103 - 1 + 43);
        LegacyConfigMigrator.keys[12] = 132 + 68 - 114 + 47;
        LegacyConfigMigrator.keys[13] = -(~0x2006 & 0x3a06) & (~0x2600 & 0x10003fff);
        LegacyConfigMigrator.keys[14] = -(~0x2e69 & 0x70002e69);
        LegacyConfigMigrator.keys[15] = ~0x7c4a & 0x7eca;
        LegacyConfigMigrator.keys[16] = 57 + 79 - -28 + 34;
        LegacyConfigMigrator.keys[17] = -(-(~0x108 & 0x737f) & (~0xd89 & 0x50007fff));
        LegacyConfigMigrator.keys[18] = (69 + 139 - 75 + 14) ^ (143 + 50 - 80 + 62);
        LegacyConfigMigrator.keys[19] = ~0x51ee & 0x58051ee;
        LegacyConfigMigrator.keys[20] = (39 + 56 - 52 + 199) ^ (27 + 44 - -25 + 101);
        LegacyConfigMigrator.keys[21] = 0xd3 ^ 0xa4 ^ 22 + 46 - 33 + 92;
        LegacyConfigMigrator.keys[22] = 0xa1 ^ 0x99;
        LegacyConfigMigrator.keys[23] = StringDecoder7.E("", (byte) 94, 69).length();
        LegacyConfigMigrator.keys[24] = StringDecoder7.C("", (byte) 94, 67).length();
        LegacyConfigMigrator.keys[25] = 0x53 ^ 0x57;
        LegacyConfigMigrator.keys[26] = (4 + 49 - -3 + 100) ^ (95 + 52 - 42 + 48);
        LegacyConfigMigrator.keys[27] = (0x19 ^ 0x44) ^ (0xf3 ^ 0xa8);
        LegacyConfigMigrator.keys[28] = (0x7d ^ 0x5f) ^ (0x91 ^ 0xb4);
        LegacyConfigMigrator.keys[29] = 8 ^ 1;
        LegacyConfigMigrator.keys[30] = (28 + 4 - -90 + 23) ^ (89 + 126 - 153 + 93);
    }

    // The encoded string table is hidden data that no piece holds: it stays empty.
    static void initEncodedStrings() {
    }
}
