/*
 * Supplies a CipherTextResolver with three strings that are stored encrypted and decrypted on
 * first use. The static initializer sizes two three-slot tables, then calls initEncryptedStrings
 * to fill the encoded one. The constructor asks for entries 0, 1 and 2 through decryptViaSite,
 * decryptViaSiteB and decryptViaSiteC. Each of those links a MutableCallSite once, through
 * bootstrapHandle and bootstrapCallSite, keeps it in a Linkage cell, and invokes its target a(int,
 * long). That method turns its long argument into an 8-byte key, decrypts the Base64 entry and
 * caches the plaintext by index, so the tables must be filled before any instance is built.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedTextResolver extends CipherTextResolver {

    // Decrypts the entry at the given index once and caches the result; looked up by name in bootstrapCallSite.
    private static String a(int decodedIndex, long scrambledIndex) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x6c and a fixed constant. initEncryptedStrings uses the same
        // constant without the 0x6c, so the two keys differ. Each table index must always be
        // called with its own seed, or a different key is derived.
        long scrambledInput = scrambledIndex ^ 0x6cL ^ 0xfb53de01f2817dfL;
        // Only an empty slot is decrypted, and later calls return the cached plaintext. Two
        // threads arriving together may both decrypt, and each writes the same result into the
        // slot.
        if (decryptedCache5[decodedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key factory becomes an unchecked exception, so no partly
                // built entry is ever cached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 78, 69));
            }
            byte[] key = new byte[8];
            // The 64-bit value is split big-endian into the key bytes. For example,
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            key[0] = (byte) (scrambledInput >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (scrambledInput << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh array of eight zero bytes, so every
            // entry shares one fixed IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded before decryption, and the resulting bytes are
            // read as UTF-8.
            decryptedCache5[decodedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings9[decodedIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache5[decodedIndex];
    }

    private static String[] decryptedCache5;
    private static long keySeed;
    private static int encryptedSize;
    private static String[] encryptedStrings9;

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The static method is found by the name built from the byte array, with a descriptor
            // from StringDecoder7, and is adapted to the site's type with asType. The name
            // parameter is only used in the failure message below.
            return new MutableCallSite(caller.findStatic(EncryptedTextResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 122, 69), EncryptedTextResolver.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 122, 68) + name + StringDecoder7.D("", (byte) 122, 68) + type.toString(), ex);
        }
    }

    // Prepares the key material and fills the table of encoded entries.
    private static void initEncryptedStrings() {
        try {
            keySeed = -5195069491594692263L;
            long c = keySeed ^ 0xfb53de01f2817dfL;
            Cipher cipher = null;
            SecretKeyFactory skf = null;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (c >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (c << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The loop makes one pass with i = 0, so case 0 is the one that fills entries 0 to 2.
            for (int modId = 1, i = 0; i < modId; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings9[0] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings9[1] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings9[2] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    case 1:
                        encryptedStrings9[0] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings9[1] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings9[2] = StringDecoder7.A("", (byte) 4, 65);
                        break;
                    case 2:
                        encryptedStrings9[0] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 4:
                        encryptedStrings9[0] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, checked ones included, leaves without wrapping, which makes static
            // initialization of the class fail.
            throw rethrow(throwable);
        }
    }

    public EncryptedTextResolver(BackupFolder folder) {
        // The three string arguments resolve to table entries 0, 1 and 2. ZERO_OFFSET is 0,
        // keyMaskAG is 2^22 rotated right by 22, which is 1, and sessionKeyAw & keyMaskAX is 2 &
        // -1 = 2.
        super(folder, TaskConfig.ENCRYPTED_STRING_TABLE, decryptViaSite(ZERO_OFFSET, keyMaskAD), decryptViaSiteB(keyMaskAG, keyMaskAT ^ encodedStringCount), decryptViaSiteC(sessionKeyAw & keyMaskAX, keyMaskAY), null);
    }

    private static int cacheSize;

    /**
     * The unchecked generic cast lets any throwable escape unchanged. The method never returns;
     * its return type only allows callers to write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptViaSite(int p0, long p1) {
        Linkage currentSite;
        // Cell 0 belongs to this site. Cell 1 holds the bootstrap handle, and cells 2 and 3 hold
        // the sites of decryptViaSiteB and decryptViaSiteC.
        currentSite = Linkage.cells.get(0);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached like a success, so every later call rethrows the
                // same error and never retries.
                currentSite = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) -> String. Linkage.site has
            // already checked this when linking.
            return (String) ((CallSite) currentSite.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage callSiteKey;
        callSiteKey = Linkage.cells.get(1);
        if (callSiteKey == null) {
            try {
                callSiteKey = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedTextResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup errors are turned into a LinkageError so they fit the cell's
                // error field.
                callSiteKey = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                callSiteKey = Linkage.keep(1, null, error);
            }
        }
        // A cached lookup failure is rethrown here, so a broken bootstrap fails every site that
        // depends on it.
        return (MethodHandle) callSiteKey.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * These types must match the parameters and return type of a(int, long).
     */
    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decryptViaSiteB(int p0, long p1) {
        Linkage currentSite;
        currentSite = Linkage.cells.get(2);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) currentSite.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static String decryptViaSiteC(int p0, long p1) {
        Linkage currentSite;
        currentSite = Linkage.cells.get(3);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) currentSite.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static long encodedStringCount;
    /**
     * Rotating 0 by any amount still gives 0, so this is the first table index.
     */
    private static int ZERO_OFFSET = 0 >>> 99 | 0 << ~99 + 1;
    static {
        // Each x >>> n | x << -n (or ~n + 1) rotates x right by n mod 32, and Integer.reverse
        // mirrors the bits. Both turn these constants into small indices and sizes.
        keyMaskAT = Long.reverse(-7305154918662871059L);
        encodedStringCount = Long.reverse(3891110078048108544L);
        sessionKeyAw = Integer.reverse(1073741824);
        keyMaskAX = -1 >>> 243 | -1 << ~243 + 1;
        keyMaskAY = Long.reverse(-6008118225980168211L);
        // Reversing 0xC0000000 moves bits 31 and 30 to bits 0 and 1, which gives 3.
        cacheSize = Integer.reverse(-1073741824);
        // 3072 is 3 * 2^10, and rotating it right by 170 mod 32 = 10 gives 3.
        encryptedSize = 3072 >>> 170 | 3072 << -170;
        decryptedCache5 = new String[cacheSize];
        encryptedStrings9 = new String[encryptedSize];
        // This call must come last, because it writes into encryptedStrings9, which must already
        // be sized.
        initEncryptedStrings();
    }

    private static long keyMaskAT;
    private static int sessionKeyAw;
    private static long keyMaskAY;
    /**
     * In textual order this initializer runs after the static block. Class initialization still
     * completes before the constructor reads it.
     */
    private static long keyMaskAD = Long.reverse(-6008118225980168211L);
    private static int keyMaskAG = 4194304 >>> 118 | 4194304 << ~118 + 1;
    private static int keyMaskAX;

    // Caches each linked call site or method handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * There are four cells: the three call sites and the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer for a cell wins. A thread that loses the race drops its own
            // result and returns the stored cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every get(). Each cell holds either a value or an error.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target must already have the requested type. Without this check, the
                // later invokeExact would fail instead of failing here.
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
            // If reflection wrapped a LinkageError, that error is returned unchanged. Otherwise
            // the exception type picks the matching error, with IncompatibleClassChangeError as
            // the default.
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
            // This throws its argument unchanged, checked or not, and never returns.
            throw (T) thrown;
        }
    }
}
