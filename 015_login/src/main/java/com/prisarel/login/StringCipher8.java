/*
 * Encrypts and decrypts text with a key derived from a secret, and keeps a table of Base64
 * ciphertexts that are decrypted with DES on first use. The static initializer fills a shared
 * constants array, derives the cipher modes, transformation selectors and table sizes from it, and
 * then fills the encoded table. encryptString and decryptString get their Cipher transformation
 * name from a static method resolved once through a bootstrap method, with the result memoized in
 * Linkage cells. The fallback methods try CipherUtil4 first and switch to the local methods only
 * when it throws a GeneralSecurityException.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * String encryption helpers backed by the shared {@link CipherUtil} state and a
 * DES-encoded string table.
 */
public final class StringCipher8 {
    private static int decryptMode;
    private static long tableSeed;
    private static int encryptTransformIndex;
    /**
     * Per-index cache of plaintexts; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int decryptTransformIndex;
    private static int encodedStringCount;
    private static int reservedMask;
    /**
     * Base64 DES ciphertexts, filled once by initStrings and read by stringAt at the same index.
     */
    private static String[] encodedStrings;
    private static int encryptMode;
    private static long reservedKey;
    private static int secondReservedMask;
    private static long thirdReservedKey;
    private static long encryptTransformKey;
    private static int secondReservedIndex;
    /**
     * Nineteen-entry table of derived ints that the initializer and the DES key code use as shift
     * distances, lengths, indexes and masks.
     */
    private static int[] constants;
    private static int encryptTransformMask;

    static {
        // Must run first, because every assignment below reads constants; an unfilled array would
        // fail with NullPointerException during class initialization.
        CipherUtil.initConstants();
        CipherUtil.decryptTransformIndex = Integer.reverse(CipherUtil.constants[0]);
        CipherUtil.decryptTransformMask = (CipherUtil.constants[1]
                >>> CipherUtil.constants[2]
                | CipherUtil.constants[1]
                << (CipherUtil.constants[2]
                ^ CipherUtil.constants[1])
                + CipherUtil.constants[3])
                & CipherUtil.constants[1];
        CipherUtil.decryptTransformKey = Long.reverse(-1326662958264146905L);
        // The form x >>> n | x << -n is a right rotation of x by n, since Java uses only the low
        // five bits of an int shift distance; constants[5] is 200, so this rotates by 200 & 31 = 8
        // before masking.
        CipherUtil.decryptMode = (CipherUtil.constants[4]
                >>> CipherUtil.constants[5]
                | CipherUtil.constants[4]
                << -CipherUtil.constants[5])
                & CipherUtil.constants[1];
        // Same right rotation without a mask; constants[7] is 157, so the rotation distance is 157
        // & 31 = 29.
        CipherUtil.encryptTransformIndex = CipherUtil.constants[6]
                >>> CipherUtil.constants[7]
                | CipherUtil.constants[6]
                << -CipherUtil.constants[7];
        CipherUtil.encryptTransformMask = Integer.reverse(CipherUtil.constants[1]);
        // Reversing the same literal as decryptTransformKey and reservedKey, so all three keys
        // hold the same long value.
        CipherUtil.encryptTransformKey = Long.reverse(-1326662958264146905L);
        // Integer.reverse(0x80000000) moves the single top bit to bit 0, giving 1, which is
        // Cipher.ENCRYPT_MODE.
        CipherUtil.encryptMode = Integer.reverse(Integer.MIN_VALUE);
        CipherUtil.reservedIndex = CipherUtil.constants[8]
                >>> CipherUtil.constants[9]
                | CipherUtil.constants[8]
                << (CipherUtil.constants[9]
                ^ CipherUtil.constants[1])
                + CipherUtil.constants[3];
        CipherUtil.reservedMask = (CipherUtil.constants[1]
                >>> CipherUtil.constants[10]
                | CipherUtil.constants[1]
                << -CipherUtil.constants[10])
                & CipherUtil.constants[1];
        CipherUtil.reservedKey = Long.reverse(-1326662958264146905L);
        CipherUtil.secondReservedIndex = Integer.reverse(CipherUtil.constants[11]);
        CipherUtil.secondReservedMask = (CipherUtil.constants[12]
                >>> CipherUtil.constants[13]
                | CipherUtil.constants[12]
                << (CipherUtil.constants[13]
                ^ CipherUtil.constants[1])
                + CipherUtil.constants[3])
                & CipherUtil.constants[1];
        CipherUtil.secondReservedKey = Long.reverse(-8820652738208652249L);
        CipherUtil.thirdReservedKey = Long.reverse(7493989779944505344L);
        CipherUtil.decryptedStringCount = Integer.reverse(CipherUtil.constants[6]);
        CipherUtil.encodedStringCount = (CipherUtil.constants[14]
                >>> CipherUtil.constants[15]
                | CipherUtil.constants[14]
                << -CipherUtil.constants[15])
                & CipherUtil.constants[1];
        // Both tables are sized from derived counts; a negative count would throw
        // NegativeArraySizeException and abort class initialization.
        CipherUtil.decryptedStrings = new String[CipherUtil.decryptedStringCount];
        CipherUtil.encodedStrings = new String[CipherUtil.encodedStringCount];
        // Filling the encoded table comes last because it writes into the arrays created just
        // above.
        try {
            CipherUtil.initStrings();
        } catch (GeneralSecurityException exception) {
            // Checked cipher errors become an initializer error, so the class fails to load and
            // later uses raise NoClassDefFoundError.
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Fills constants from bit arithmetic on literals and from the lengths of StringDecoder7
     * results, so several entries depend on that class.
     */
    private static void initConstants() {
        CipherUtil.constants = new int[19];
        CipherUtil.constants[0] = (0x97 ^ 0x9c ^ (0x1c ^ 0x2f)) & (0x62 ^ 0x46
                ^ (0x30 ^ 0x2c)
                ^ -StringDecoder7.E("", (byte) 32, 69).length());
        CipherUtil.constants[1] = -StringDecoder7.F("",
                (byte) 32, 70).length();
        CipherUtil.constants[2] = 0x87 ^ 0x9c;
        CipherUtil.constants[3] = StringDecoder7.A("",
                (byte) 32, 65).length();
        CipherUtil.constants[4] = -(~0x268a & 0x2f9e) & (~0x4080 & 0x4b93);
        CipherUtil.constants[5] = 38 + 174 - 58 + 46;
        CipherUtil.constants[6] = ~0x3e8d & 0x20003e8d;
        CipherUtil.constants[7] = 35 + 137 - 93 + 78;
        // 0xc ^ 4 is 8, the DES key and IV length in bytes and the bit width of one key byte in
        // the shifts below.
        CipherUtil.constants[8] = 0xc ^ 4;
        CipherUtil.constants[9] = (0xc3 ^ 0x91) + (99 + 136 - 146 + 54)
                - (103 + 21 - 48 + 144) + (111 + 30 - 7 + 23);
        CipherUtil.constants[10] = 0x45 ^ 0x60;
        CipherUtil.constants[11] = ~0x2df9 & 0x8002df9;
        CipherUtil.constants[12] = -(~0x497b & 0x6dfb) & (~0x1b00 & 0x3003f7f);
        CipherUtil.constants[13] = 24 + 38 - -43 + 79;
        CipherUtil.constants[14] = -(~0x6200 & 0x777d) & (~0x2000 & 0x3d7c);
        CipherUtil.constants[15] = 0x3e ^ 0x76 ^ (0x64 ^ 0x25);
        // 0xdd ^ 0x84 is 0x59 and 0xc6 ^ 0xa7 is 0x61; their xor is 0x38, or 56, which shifts a
        // long down to its top byte.
        CipherUtil.constants[16] = 0xdd ^ 0x84 ^ (0xc6 ^ 0xa7);
        CipherUtil.constants[17] = StringDecoder7.D("",
                (byte) 32, 68).length();
        CipherUtil.constants[18] = StringDecoder7.E("",
                (byte) 32, 69).length();
    }

    /**
     * Fills the encoded string table. The DES cipher built here is not kept.
     */
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherUtil.tableSeed = -2007198327208318559L;
        // The key material is the fixed seed mixed with a constant, so the derived DES key is the
        // same on every run.
        long keySeed = CipherUtil.tableSeed ^ 0xca9497a023f65447L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("",
                (byte) 52, 67));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("",
                (byte) 52, 68));
        // Eight key bytes taken from the seed, high byte first.
        byte[] keyBytes = new byte[CipherUtil.constants[8]];
        // Shifting right by 56 keeps only the highest byte of the seed, which becomes key byte 0.
        keyBytes[CipherUtil.constants[0]] = (byte) (int) (keySeed
                >>> CipherUtil.constants[16]);
        int index = CipherUtil.constants[3];
        while (index < CipherUtil.constants[8]) {
            // Shifting left by index * 8 first moves byte number index, counted from the top, into
            // the high position; for index 1 the second-highest byte ends up as key byte 1.
            keyBytes[index] = (byte) (int) (keySeed << index * CipherUtil.constants[8]
                    >>> CipherUtil.constants[16]);
            index++;
            "".length();
            if ((StringDecoder7.A("", (byte) 52, 65).length()
                    & (StringDecoder7.B("", (byte) 52, 66).length()
                    ^ -StringDecoder7.D("", (byte) 52, 68).length())) < 0) {
                return;
            }
        }
        // The IV is eight zero bytes, and the mode and key come from the same derived values that
        // stringAt uses.
        cipher.init(CipherUtil.constants[17],
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[CipherUtil.constants[8]]));
        int slotCount = CipherUtil.constants[3];
        int slot = CipherUtil.constants[0];
        // Walks the slots in order; a slot without a case changes nothing, and a slot that writes
        // an index already filled replaces the earlier value.
        while (slot < slotCount) {
            switch (slot) {
                case 0:
                    {
                        CipherUtil.encodedStrings[CipherUtil.constants[0]] = StringDecoder7.C("",
                                (byte) 52, 67);
                        CipherUtil.encodedStrings[CipherUtil.constants[3]] = StringDecoder7.E("",
                                (byte) 52, 69);
                        CipherUtil.encodedStrings[CipherUtil.constants[17]] = StringDecoder7.F("",
                                (byte) 52, 70);
                        CipherUtil.encodedStrings[CipherUtil.constants[18]] = StringDecoder7.F("",
                                (byte) 52, 70);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 52, 68)
                                .length() > 0) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        CipherUtil.encodedStrings[CipherUtil.constants[0]] = StringDecoder7.C("",
                                (byte) 52, 67);
                        CipherUtil.encodedStrings[CipherUtil.constants[3]] = StringDecoder7.E("",
                                (byte) 52, 69);
                        CipherUtil.encodedStrings[CipherUtil.constants[17]] = StringDecoder7.A("",
                                (byte) 52, 65);
                        CipherUtil.encodedStrings[CipherUtil.constants[18]] = StringDecoder7.B("",
                                (byte) 52, 66);
                        "".length();
                        if (StringDecoder7.A("", (byte) 52, 65).length()
                                > StringDecoder7.A("", (byte) 52, 65).length()) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        // Slot 2 rewrites only the entry at constants[0], leaving the other
                        // entries as the previous slot left them.
                        CipherUtil.encodedStrings[CipherUtil.constants[0]] = StringDecoder7.F("",
                                (byte) 52, 70);
                        "".length();
                        if ((0x73 ^ 0xa ^ (0xcd ^ 0xb0)) <= ((47 + 136 - 97 + 60 ^ 148 + 83 - 159 + 104) & (0x5e ^ 0xd
                                ^ (0xd6 ^ 0xa7)
                                ^ -StringDecoder7.D("", (byte) 52, 68).length()))) {
                            return;
                        }
                        break;
                    }
                case 4:
                    CipherUtil.encodedStrings[CipherUtil.constants[0]] = StringDecoder7.C("",
                            (byte) 52, 67);
                    break;
                default:
                    break;
            }
            // The slot counter advances after every pass, including passes that fall through to
            // default.
            slot++;
            "".length();
            if (-StringDecoder7.F("", (byte) 52, 70).length()
                    != -StringDecoder7.C("", (byte) 52, 67).length()) {
                return;
            }
        }
        "".length();
        if ((0x68 ^ 0x6c) <= StringDecoder7.B("", (byte) 52, 66).length()) {
            return;
        }
    }

    /**
     * Decrypts one entry of the encoded string table once and caches it.
     */
    private static String stringAt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 0x16 and the same constant as initStrings, so each caller
        // key yields its own DES key.
        long keySeed = key ^ 0x16L ^ 0xca9497a023f65447L;
        // Decryption and key setup run only while the slot is empty; afterwards the cached string
        // is returned without touching the cipher.
        if (CipherUtil.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("",
                        (byte) 54, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("",
                        (byte) 54, 65));
            } catch (Exception e) {
                // Any failure creating the cipher or key factory becomes an unchecked exception
                // whose message comes from StringDecoder7; the cause is not attached.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 54, 69));
            }
            "".length();
            if (((54 + 96 - 139 + 149 ^ 20 + 132 - 48 + 68) & (0x25 ^ 0x62 ^ (0x19 ^ 0x52)
                    ^ -StringDecoder7.E("", (byte) 54, 69).length())) != 0) {
                return null;
            }
            // Key bytes are built high byte first, in the same way as in initStrings.
            byte[] keyBytes = new byte[CipherUtil.constants[8]];
            keyBytes[CipherUtil.constants[0]] = (byte) (int) (keySeed
                    >>> CipherUtil.constants[16]);
            int byteIndex = CipherUtil.constants[3];
            while (byteIndex < CipherUtil.constants[8]) {
                keyBytes[byteIndex] = (byte) (int) (keySeed << byteIndex * CipherUtil.constants[8]
                        >>> CipherUtil.constants[16]);
                byteIndex++;
                "".length();
                if (-StringDecoder7.F("", (byte) 54, 70).length() >= 0) {
                    return null;
                }
            }
            cipher.init(CipherUtil.constants[17],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[CipherUtil.constants[8]]));
            // The table entry is Base64-decoded before decryption and read back as UTF-8; if
            // doFinal throws, nothing is cached and the next call tries again.
            CipherUtil.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(CipherUtil.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return CipherUtil.decryptedStrings[index];
    }

    /**
     * Encrypts the text with a key derived from the secret and returns Base64.
     */
    public static String encryptString(String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key comes from CipherUtil.deriveKey, so this method and decryptString must derive
        // matching keys from the same secret.
        Key key = CipherUtil.deriveKey(secret);
        // The transformation name is computed at run time by masking the stored index and passing
        // the stored long key to the resolved method.
        Cipher cipher = Cipher.getInstance(encryptTransformName(CipherUtil.encryptTransformIndex
                & CipherUtil.encryptTransformMask,
                CipherUtil.encryptTransformKey));
        // encryptMode is 1, which is Cipher.ENCRYPT_MODE.
        cipher.init(CipherUtil.encryptMode, key);
        // Text is encoded as UTF-8 before encryption, and the result is returned as standard
        // Base64 without line breaks.
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Resolves a static CipherUtil method whose name and descriptor come from StringDecoder7,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite; lookup
     * failures become a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherUtil.class,
                    StringDecoder7.F("",
                    (byte) 83, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 83, 67), CipherUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("",
                    (byte) 83, 66)).append(name)
                    .append(StringDecoder7.D("", (byte) 83, 68))
                    .append(type.toString())), e);
        }
    }

    /**
     * Encrypts with the primary cipher, falling back to {@link CipherUtil#encryptString(String, String)}.
     */
    public static String encryptWithFallback(String text, String secret) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            // Only GeneralSecurityException triggers the retry; runtime exceptions from
            // CipherUtil4 propagate unchanged.
            return CipherUtil4.encrypt(text, secret);
        } catch (GeneralSecurityException e) {
            return CipherUtil.encryptString(text, secret);
        }
    }

    /**
     * Decrypts with the primary cipher, falling back to {@link CipherUtil#decryptString(String, String)}.
     */
    public static String decryptWithFallback(String text, String secret) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            return CipherUtil4.decrypt(text, secret);
        } catch (GeneralSecurityException e) {
            // If the local decryption also fails, its exception reaches the caller and the first
            // failure is dropped.
            return CipherUtil.decryptString(text, secret);
        }
    }

    /**
     * Decrypts Base64 text with a key derived from the secret.
     */
    public static String decryptString(String text, String secret) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = CipherUtil.deriveKey(secret);
        // Mirrors encryptString, with the decrypt-side index, mask and key selecting the
        // transformation name.
        Cipher cipher = Cipher.getInstance(decryptTransformName(CipherUtil.decryptTransformIndex
                & CipherUtil.decryptTransformMask,
                CipherUtil.decryptTransformKey));
        cipher.init(CipherUtil.decryptMode, key);
        // Input must be valid Base64, or Base64.Decoder throws IllegalArgumentException before
        // decryption starts.
        byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(text));
        // The plaintext bytes are decoded with the platform default charset.
        return new String(decrypted);
    }

    private static String encryptTransformName(int index, long key) {
        // Cell 0 holds this method's call site once it has been linked, so linking happens at most
        // once per successful attempt.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The entry type (int, long) returning String matches the invokeExact call below;
                // Linkage.site rejects a target of any other type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entryType()),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so later calls rethrow the same error
                // without trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact argument types int and long and a String result cast,
            // which is why the arguments are passed unboxed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass always throws, so the throw keyword here is never reached; it only satisfies
            // the compiler.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that both transformation-name methods share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CipherUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted into the matching LinkageError before
                // being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This signature matches bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType entryType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptTransformName(int index, long key) {
        // Same scheme as encryptTransformName, but uses cell 2 so the decrypt call site is linked
        // separately.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entryType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches resolved call sites and the bootstrap handle, or the error raised while linking them.
     */
    private static final class Linkage {
        /**
         * Three slots: 0 for the encrypt call site, 1 for the bootstrap handle and 2 for the
         * decrypt call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a value only into an empty cell; when two threads race, both get
         * back whichever Linkage won.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Enforces the call-site rules that the JVM applies at linking: the bootstrap result must
         * be a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then casts
         * its result to the class given in arguments[2] through an identity handle.
         */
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
            // A LinkageError already found as the cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError and swaps in a more specific error for
            // access, method and field lookups.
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
            // The original cause is kept when present; otherwise the reflective exception itself
            // becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * At each call site T is inferred as RuntimeException, and because of erasure the cast is
         * never checked, so checked throwables escape without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
