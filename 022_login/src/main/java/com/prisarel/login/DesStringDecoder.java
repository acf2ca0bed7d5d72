/*
 * Supplies a CipherTextResolver with four strings that are decrypted at run time rather than
 * stored as plain text. The static initializer fills a table of Base64 cipher text. The
 * constructor then calls four site methods, and each one links a MutableCallSite once, through the
 * bootstrap method c(), to the decryption method a(). a() derives an eight-byte DES key from the
 * seed it is given, decrypts one table entry and caches the result by index. LinkCell keeps each
 * linked handle, call site or linkage error in one shared five-slot array.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field is static, so the tables and linked call sites are shared by all instances and built
 * at most once per class load.
 */
public class DesStringDecoder extends CipherTextResolver {

    private static int zeroValue;
    /**
     * Read only by the static initializer, which XORs it with the same mask that a() applies to
     * its own seed argument.
     */
    private static long desKeySeed = (8106007889761021449L);
    /**
     * Passed unchanged as the first site's key, while the other sites get part and mask values
     * that the constructor XORs together before the call.
     */
    private static long firstSiteKey;
    /**
     * The second, third and fourth sites each have an index, a key part and a mask, and each index
     * must fall inside both tables or a() throws ArrayIndexOutOfBoundsException.
     */
    private static int secondSiteIndex;
    private static long secondSiteKeyPart;
    private static long secondSiteKeyMask;
    private static int thirdSiteIndex;
    private static long thirdSiteKeyPart;
    private static long thirdSiteKeyMask;
    private static int fourthSiteIndex;
    private static long fourthSiteKeyPart;
    private static long fourthSiteKeyMask;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache of decrypted text by index, where null means not yet decrypted; a() fills each slot on
     * its first request.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher text by index, written once during class initialization and read only by a().
     */
    private static String[] encryptedStrings;

    static {
        zeroValue = (((0 >>> (32 - (142 - 96))) | (0 << (142 - 96))) & 0xFFFFFFFF);
        firstSiteKey = (Long.reverse(32684041254370830L));
        secondSiteIndex = (Integer.reverse(-2147483648));
        secondSiteKeyPart = (Long.reverse(-8037766490993558002L));
        secondSiteKeyMask = (Long.reverse(-8070450532247928832L));
        thirdSiteIndex = (Integer.reverse(1073741824));
        thirdSiteKeyPart = (Long.reverse(-8037766490993558002L));
        thirdSiteKeyMask = (Long.reverse(-8070450532247928832L));
        fourthSiteIndex = (((393216 >>> 49) | (393216 << -49)));
        fourthSiteKeyPart = (Long.reverse(-8037766490993558002L));
        fourthSiteKeyMask = (Long.reverse(-8070450532247928832L));
        decryptedCount = (((65536 >>> 142) | (65536 << -142)) & 0xFFFFFFFF);
        encryptedCount = (((262144 >>> 144) | (262144 << -144)) & 0xFFFFFFFF);
        decryptedStrings = (new String[decryptedCount]);
        encryptedStrings = (new String[encryptedCount]);
        // Prepares a DES cipher and fills the table of encrypted strings that a() decrypts on demand
        try {
            // Applies the same XOR mask that a() uses, giving the 64-bit value that is split into
            // key bytes below.
            long key = desKeySeed ^ (0x7CFEF4AEB948C731L);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{52 + 16, 62 + 7, 70 + 13, 47, 63 + 4, 17 + 49, 22 + 45, 41 + 6, 75 + 5, 70 + 5, 21 + 46, 24 + 59, 38 + 15, 16 + 64, 52 + 45, 80 + 20, 49 + 51, 93 + 12, 110, 44 + 59}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{31 + 37, 69, 71 + 12}, StandardCharsets.UTF_8));
            byte[] keyBits = new byte[8];
            // Splits the long into eight bytes, most significant first: for 0x0102030405060708,
            // shifting left by 8*i and then unsigned right by 56 leaves byte i, giving 01 02 03 04
            // 05 06 07 08.
            keyBits[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBits[i] = ((byte) (key << (8 * i) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBits);
            SecretKey skey = skeyFactory.generateSecret(keySpec);
            // The IV is a fresh eight-byte array, one DES block, built the same way in a() so both
            // ciphers are set up with matching parameters.
            IvParameterSpec ips = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skey, ips);
            // Each case stores the strings returned by StringDecoder7 into table slots, and a()
            // later Base64-decodes and decrypts them.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = (StringDecoder7.D("\u052f\u0535\u053e\u053d\u0561\u0523\u0557\u055f\u0554\u0554\u0527\u056a\u052f\u0558\u0552\u055d\u0542\u0532\u056f\u0533\u0537\u0566\u053d\u053e", (byte) 103, 68));
                        encryptedStrings[1] = (StringDecoder7.C("\u0530\u0531\u0560\u055c\u0535\u0566\u0548\u0554\u0554\u0562\u0567\u0532", (byte) 103, 67));
                        encryptedStrings[2] = (StringDecoder7.B("\u01bd\u0179\u01a6\u0196\u019b\u01ca\u0196\u01c1\u01a6\u01a6\u018b\u0195", (byte) 103, 66));
                        encryptedStrings[3] = (StringDecoder7.B("\u017f\u0194\u0184\u019e\u0199\u0188\u01c6\u01b6\u01a6\u01cb\u018f\u0195", (byte) 103, 66));
                        break;
                    case 1:
                        encryptedStrings[0] = (StringDecoder7.F("\u0568\u056e\u0577\u0576\u059a\u055c\u0590\u0598\u058d\u058d\u055e\u0577\u057a\u057c\u05aa\u0564\u0583\u0586\u0599\u0568\u05a3\u0579\u0576\u0577", (byte) 103, 70));
                        encryptedStrings[1] = (StringDecoder7.C("\u054e\u0522\u0546\u0536\u053c\u053b\u0521\u0524\u0539\u055e\u052a\u053c\u056d\u0561\u052d\u0546\u0547\u0573\u0531\u0576\u0552\u0540\u053d\u053e", (byte) 103, 67));
                        encryptedStrings[2] = (StringDecoder7.B("\u01a4\u017f\u019c\u01a3\u01ca\u01a2\u0185\u018c\u01ac\u0186\u01cf\u01c3\u01c0\u01ac\u01d0\u01ac\u0192\u01d2\u01a8\u01cc\u01c7\u01d9\u01a0\u01a1", (byte) 103, 66));
                        encryptedStrings[3] = (StringDecoder7.E("\u058c\u055d\u0591\u0559\u05a0\u055d\u05a3\u0576\u059a\u05a4\u055d\u056b", (byte) 103, 69));
                        break;
                    case 2:
                        encryptedStrings[0] = (StringDecoder7.F("\u0564\u0593\u058d\u0579\u058f\u0596\u059d\u0593\u057e\u0582\u055d\u056b", (byte) 103, 70));
                        break;
                    case 4:
                        encryptedStrings[0] = (StringDecoder7.B("\u019c\u0191\u01c0\u01c8\u01b4\u018a\u01c6\u019f\u01cd\u018b\u0199\u01b1\u01ba\u01c4\u01c3\u01ae\u0192\u01cd\u01a5\u01c6\u01bb\u01a3\u01a0\u01a1", (byte) 103, 66));
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it or declaring it, so a checked
            // crypto exception still ends class initialization.
            throw sneakyThrow(thrown);
        }
    }

    public DesStringDecoder(BackupFolder folder) {
        // Java evaluates the arguments left to right, so the sites link and decrypt in order A to
        // D, and each key pair is XORed before a() receives it as its seed.
        super(folder, TaskConfig.CONFIG, siteDecryptA(zeroValue, firstSiteKey), siteDecryptB(secondSiteIndex, (secondSiteKeyPart ^ secondSiteKeyMask)), siteDecryptC(thirdSiteIndex, (thirdSiteKeyPart ^ thirdSiteKeyMask)), siteDecryptD(fourthSiteIndex, (fourthSiteKeyPart ^ fourthSiteKeyMask)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each site links lazily through the bootstrap method c() and calls a() with the given index and key
    private static String siteDecryptA(int index, long key) {
        // Slot 0 holds this site; the first caller links it, and keep() makes every racing caller
        // use whichever cell was stored first.
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // from get() instead of trying to link again.
                cell = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact static type (int, long) returning String, which is
            // why the arguments are int and long and the result is cast to String.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever a() threw, including its declared checked crypto exceptions,
            // without wrapping.
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteDecryptA but with slot 2 and its own name; slot 1 is reserved for the
     * bootstrap handle.
     */
    private static String siteDecryptB(int index, long key) {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteDecryptA, using slot 3.
     */
    private static String siteDecryptC(int index, long key) {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteDecryptA, using slot 4.
     */
    private static String siteDecryptD(int index, long key) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c(), which all four sites share as their bootstrap method.
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() turns reflective exceptions into a LinkageError so they can be cached
                // and rethrown from get() like any other linkage failure.
                cell = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType decryptType() {
        // Every site's target must have exactly this type, because site() rejects any call site
        // whose target type differs.
        return (MethodType.methodType(String.class, new Class<?>[]{int.class, long.class}));
    }

    private static MethodType bootstrapType() {
        // Must match c()'s declared signature exactly for findStatic to find it, including the
        // Object return type.
        return (MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}));
    }

    // Bootstrap method, found by its name "c"; binds the call site to the decryption method "a"
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a() by name and by a descriptor resolved with this class's loader, adapts
            // it to the requested type with asType, and wraps it in a MutableCallSite.
            return (new MutableCallSite(caller.findStatic(DesStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0512\u0534\u0536\u0516\u053a\u0559\u0551\u0567\u0553\u0522\u0560\u0556\u0564\u055e\u0527\u054c\u056e\u056d\u0565\u056b\u0565\u053a", (byte) 46, 70), DesStringDecoder.class.getClassLoader())).asType(type)));
        } catch (Exception e) {
            // The message includes the requested name and type, and site() then wraps this
            // RuntimeException in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u048c\u04a4\u04b1\u04ab\u04b7\u048c\u04b1\u0493\u04a5\u0488\u0130", (byte) 46, 66)
                    + name + StringDecoder7.E("\u0524", (byte) 46, 69) + type.toString(), e);
        }
    }

    // Decryption method, found by its name "a"; decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The constant 9 and the mask are applied to every seed alike, so equal seeds always give
        // equal keys.
        long decryptionKey = seed ^ 9L ^ (0x7CFEF4AEB948C731L);
        // Decryption and key setup happen only on the first request for an index; later calls skip
        // to the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{56 + 12, 29 + 40, 41 + 42, 42 + 5, 63 + 4, 6 + 60, 4 + 63, 27 + 20, 11 + 69, 24 + 51, 15 + 52, 19 + 64, 33 + 20, 39 + 41, 31 + 66, 51 + 49, 47 + 53, 102 + 3, 37 + 73, 103}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{60 + 8, 40 + 29, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Only the provider lookups are turned into an unchecked exception, while key,
                // padding and block-size failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08b9\u08d1\u08de\u08d8\u08e4\u08b9\u08de\u08c0\u08d2\u08b5", (byte) 76, 69));
            }
            byte[] keyBits = new byte[8];
            keyBits[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBits[i] = ((byte) (decryptionKey << (8 * i) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keyBits);
            SecretKey skey = skeyFactory.generateSecret(keySpec);
            IvParameterSpec ips = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skey, ips);
            // Decodes the Base64 text, decrypts it and reads the bytes as UTF-8; if any step
            // throws, nothing is cached, so the next call for that index tries again.
            decryptedStrings[index] = (new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8));
        }
        return (decryptedStrings[index]);
    }

    // Holds a linked value or the linkage error for one call site, set once
    private static final class LinkCell {
        /**
         * Slots 0, 2, 3 and 4 hold the four call sites and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(5);
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, and reading the slot back hands a
            // thread that lost a race the winner's cell.
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return (cells.get(cell));
        }

        Object get() {
            // A stored error takes precedence, since its value is always null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... ops) {
            try {
                Object callSite = bootstrap.invokeWithArguments(ops);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // ops[2] is the requested MethodType, and checking the target against it lets the
                // site methods call invokeExact without a type mismatch.
                if (!(((CallSite) callSite).getTarget().type().equals(ops[2]))) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... ops) {
            try {
                // The bootstrap must take a Lookup first and have at least two parameters,
                // otherwise a BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the class in ops[2] casts it to
                // that class, and a mismatch surfaces as a BootstrapMethodError.
                MethodHandle box = MethodHandles.identity((Class<?>) ops[2]);
                return (box.invoke(bootstrap.invokeWithArguments(ops)));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException re) {
            // A LinkageError that is already the cause is returned as it is.
            if (re.getCause() instanceof LinkageError) {
                return ((LinkageError) re.getCause());
            }
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
            // matching errors, and any other reflective exception becomes an
            // IncompatibleClassChangeError.
            LinkageError le = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                le = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(re.getMessage());
            }
            // The cause is the underlying cause if there is one, otherwise the reflective
            // exception itself.
            le.initCause(re.getCause() == null ? re : re.getCause());
            return (le);
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
