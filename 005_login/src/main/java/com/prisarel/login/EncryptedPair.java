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

import lombok.Getter;

public class EncryptedPair implements AccountStore2 {

    private static String[] encryptedStrings;
    private static long keySeed;
    @Getter private final Object payload;

    private static String[] decryptedCache;

    private static int prefixMask;
    private static int segmentSizeB;
    private static long suffixKeyLow;
    private static int segmentSizeA;
    private static int prefixShift;
    private static int cacheCapacity;
    private static int suffixShiftBits;
    private static int tableCapacity;
    private static long prefixKey;
    @Getter
    private final String suffix;
    private static int suffixMaskBits;
    private static long suffixKeyHigh;
    @Getter
    private final String prefix;
    private static long keyFolded;
    private static long middleKey;

    // Looked up by the name "a" from the bootstrap method, so the name must stay.
    private static String a(int idx, long nonterminal) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = nonterminal;
        mask = mask ^ 21 ^ 0x8be99de98693ce11L;
        String cached = decryptedCache[idx];
        if (cached != null) return cached;
        Cipher cipher;
        SecretKeyFactory skf;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(CipherFailureText.decrypt("", (byte) 126, (int) 69));
        }
        byte[] k = new byte[8];
        k[0] = (byte) (mask >>> 56);
        for (int i = 1; i < 8; i++) k[i] = (byte) (mask << (i * 8) >>> 56);
        cipher.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
        decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        return decryptedCache[idx];
    }

    private static void initStrings() {
        try {
            keySeed = -4690566352002112287L;
            long nonterminal = keySeed ^ 0x8be99de98693ce11L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (nonterminal >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (nonterminal << (i * 8) >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int tag1 = 1;
            for (int i = 0; i < tag1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = EncodedDescriptors.decrypt("", (byte) 63, (int) 69);
                        encryptedStrings[1] = EncodedLabels.decode("", (byte) 63, (int) 67);
                        encryptedStrings[2] = EncodedNames.unscramble("", (byte) 63, (int) 70);
                        encryptedStrings[3] = EncodedValues.decode("", (byte) 63, (int) 67);
                        break;
                    case 1:
                        encryptedStrings[0] = EncodedValues.decrypt("", (byte) 63, (int) 69);
                        encryptedStrings[1] = EncodedFields.unscramble("", (byte) 63, (int) 70);
                        encryptedStrings[2] = EncodedParts.unmask("", (byte) 63, (int) 66);
                        encryptedStrings[3] = EncodedParts.decrypt("", (byte) 63, (int) 69);
                        break;
                    case 2:
                        encryptedStrings[0] = EncodedLabels.decrypt("", (byte) 63, (int) 69);
                        break;
                    case 4:
                        encryptedStrings[0] = EncodedNames.reveal("", (byte) 63, (int) 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        prefixMask = ((0 >>> 116|0<<(-116)) & ~0);
        prefixShift = ((Integer.reverse(-1)));
        prefixKey = ((Long.reverse(3397334337522493309L)));
        segmentSizeA = ((8192 >>> 13|8192<<(-13) ) & ~0);
        middleKey = ((Long.reverse(3397334337522493309L) ));
        segmentSizeB = ((268435456 >>> 251|268435456<<(-251) ) & ~0);
        suffixKeyHigh = ((Long.reverse(-8708341460849399939L) ));
        suffixKeyLow = ((Long.reverse(-6341068275337658368L) ));
        suffixMaskBits = ((Integer.reverse(-1073741824)));
        suffixShiftBits = ((Integer.reverse(-1)));
        keyFolded = ((Long.reverse(3397334337522493309L) ));
        cacheCapacity = ((4194304 >>> 52|4194304<<(-52) ));
        tableCapacity = ((512 >>> 199|512<<(-199) ));
        decryptedCache = new String[cacheCapacity];
        encryptedStrings = new String[tableCapacity];
        initStrings();
    }

    public EncryptedPair(String prefix, String suffix, Object account) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.payload = account;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        return (T) payload;
    }

    // Bootstrap that binds a call site to the string decryptor above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedPair.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 21, 70), EncryptedPair.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 21, 67) + s + StringDecoder7.A("", (byte) 21, 65) + type.toString(),
                    e);
        }
    }

    @Override
    public String toString() {
        return leadingText(prefixMask & prefixShift, prefixKey) + getPrefix() + textAfterPrefix(segmentSizeA, middleKey)
                + getSuffix() + textAfterSuffix(segmentSizeB, suffixKeyHigh ^ suffixKeyLow) + getPayload()
                + trailingText(suffixMaskBits & suffixShiftBits, keyFolded);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String leadingText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup().findStatic(EncryptedPair.class, "", bootstrapType()),
                        null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textAfterPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String textAfterSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String trailingText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and handles; a linkage failure is cached and rethrown on each use.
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
