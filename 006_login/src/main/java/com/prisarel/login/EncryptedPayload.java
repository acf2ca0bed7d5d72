package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedPayload {
    private static int longFieldIndex;
    private static long missingByteArrayFieldMessageMask;
    private static int classLookupArgCount;
    private static int byteShiftBits;
    private static String[] encryptedStrings;
    private static int lastByteIndex;
    private static final Field byteArrayField;
    private static long missingLongFieldMessageKey;
    private static int missingClassMessageIndex;
    private static long missingClassMessageMask;
    private static int missingByteArrayFieldMessageIndex;
    private static int byteArrayFieldIndex;
    private final byte[] data;
    private static int stringDecryptionIndex4;
    private static long byteMask;
    private static long missingClassMessageKey;
    private static int blockLength = (536870912 >>> 218 | 536870912 << ~218 + 1) & ~0;
    private static int declaredClassIndex;
    private final long packedValue;
    private static long cipherKey;
    private static final Field longField;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    private static long missingByteArrayFieldMessageKey;
    private static String[] decryptedCache;
    private static int missingLongFieldMessageIndex;
    private static long encryptedClassName3;
    private static int stringDecryptionIndex3;

    static {
        lastByteIndex = 28672 >>> 44 | 28672 << ~44 + 1;
        byteMask = Long.reverse(-72057594037927936L);
        byteShiftBits = Integer.reverse(268435456);
        stringCacheSize = Integer.reverse(536870912);
        encryptedStringCount = Integer.reverse(536870912);
        stringDecryptionIndex3 = Integer.reverse(0);
        stringDecryptionIndex4 = (-1 >>> 42 | -1 << ~42 + 1) & ~0;
        encryptedClassName3 = Long.reverse(6161643566006522601L);
        classLookupArgCount = Integer.reverse(0);
        missingClassMessageIndex = (256 >>> 40 | 256 << ~40 + 1) & ~0;
        missingClassMessageKey = Long.reverse(1838187923730846441L);
        missingClassMessageMask = Long.reverse(5476377146882523136L);
        declaredClassIndex = (2048 >>> 107 | 2048 << -107) & ~0;
        longFieldIndex = (0 >>> 92 | 0 << ~92 + 1) & ~0;
        byteArrayFieldIndex = (0 >>> 239 | 0 << ~239 + 1) & ~0;
        missingLongFieldMessageIndex = 4096 >>> 107 | 4096 << -107;
        missingLongFieldMessageKey = Long.reverse(6161643566006522601L);
        missingByteArrayFieldMessageIndex = Integer.reverse(-1073741824);
        missingByteArrayFieldMessageKey = Long.reverse(1838187923730846441L);
        missingByteArrayFieldMessageMask = Long.reverse(5476377146882523136L);
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        /*
         * Resolve the holder class and the long and byte[] fields of its nested class
         */
        Class holderClass = ReflectionChecks.findClass(lookupString(stringDecryptionIndex3 & stringDecryptionIndex4,
                encryptedClassName3), new String[classLookupArgCount]);
        if (holderClass == null) {
            throw new IllegalArgumentException(messageOne(missingClassMessageIndex,
                    missingClassMessageKey ^ missingClassMessageMask));
        }
        Class nestedClass = holderClass.getDeclaredClasses()[declaredClassIndex];
        longField = ReflectionHelper.findFieldByType(nestedClass, long.class, longFieldIndex);
        byteArrayField = ReflectionHelper.findFieldByType(nestedClass, byte[].class, byteArrayFieldIndex);
        if (longField == null) {
            throw new IllegalArgumentException(messageTwo(missingLongFieldMessageIndex, missingLongFieldMessageKey));
        }
        if (byteArrayField == null) {
            throw new IllegalArgumentException(messageThree(missingByteArrayFieldMessageIndex,
                    missingByteArrayFieldMessageKey ^ missingByteArrayFieldMessageMask));
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -7544718984269971048L;
            long key = cipherKey ^ 0x1bd7aea129b22990L;
            /*
             * Create Cipher instances
             */
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            /*
             * Initialize the Cipher to decrypt
             */
            Key secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int stringSize = 1;
            for (int stage = 0; stage < stringSize; stage++) {
                switch (stage) {
                    case 0:
                        /*
                         * Load the encrypted strings
                         */
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public EncryptedPayload(long packedValue, byte[] data) {
        this.packedValue = packedValue;
        this.data = data;
    }

    public byte[] toBytes() {
        byte[] arr = new byte[blockLength];
        long value = packedValue;
        for (int i = lastByteIndex; i >= 0; i--) {
            arr[i] = (byte) (value & byteMask);
            value >>= byteShiftBits;
        }
        return arr;
    }

    /**
     * Links a call site to the static string decryption method looked up by name.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedPayload.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 64, 66), EncryptedPayload.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 64, 66) + invokedName + StringDecoder7.D("", (byte) 64, 68)
                    + invokedType.toString(), e);
        }
    }

    public static EncryptedPayload fromObject(Object obj) throws IllegalAccessException {
        long packed = longField.getLong(obj);
        byte[] data = (byte[]) byteArrayField.get(obj);
        return new EncryptedPayload(packed, data);
    }

    /**
     * Decrypts the Base64 encoded string at the given index and caches the result.
     *
     * @param cacheIndex              Used to check if the data has been decrypted before or to save a new one
     * @param obfuscatedEncryptionKey Obfuscated decryption key
     * @return The decrypted string
     */
    private static String a(int cacheIndex, long obfuscatedEncryptionKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        /*
         * Deobfuscate the decryption key
         */
        final long decryptionKey = obfuscatedEncryptionKey ^ 0x32L ^ 0x1bd7aea129b22990L;
        /*
         * Check if the value is cached
         */
        if (decryptedCache[cacheIndex] == null) {
            /*
             * If it is not cached, then prepare to decrypt
             */
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70));
            }
            /*
             * Get the 8 bytes of the decryption key
             */
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
            }
            /*
             * Generate the key and initialize the Cipher to decrypt
             */
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            /*
             * Decrypt
             */
            byte[] dec = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex]));
            decryptedCache[cacheIndex] = new String(dec, StandardCharsets.UTF_8);
        }
        /*
         * Finally, return the plain string
         */
        return decryptedCache[cacheIndex];
    }

    public byte[] getData() {
        return data;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedPayload.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lookupStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageOne(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupStringType()), null);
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

    private static String messageTwo(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageThree(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the result or failure of linking each call site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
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
            throw (T) thrown;
        }
    }
}
