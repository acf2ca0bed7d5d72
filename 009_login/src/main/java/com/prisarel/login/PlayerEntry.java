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
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PlayerEntry {

    private static int firstIndex;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int encryptedCount;

    @Getter
    private final ModeEnum mode;
    @Getter
    private final EntryMessage message;

    private static int emptyMessageIndex = 0 >>> 161 | 0 << ~161 + 1;
    private static long emptyMessageKey = Long.reverse(-4382071575194558578L);
    private static int cacheSize;
    private static long keySeed;

    static {
        firstIndex = Integer.reverse(0);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = (8192 >>> 205 | 8192 << -205) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x3eL ^ 0xfa3c037e5b1142f9L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 25, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static PlayerEntry[] wrapAll(AccountData2 accountData, ModeEnum... contexts) {
        if (contexts.length == 0) {
            throw new IllegalArgumentException(siteCall(emptyMessageIndex, emptyMessageKey));
        }
        PlayerEntry[] playerEntries = new PlayerEntry[contexts.length];
        for (int i = PlayerEntry.firstIndex; i < playerEntries.length; i++) {
            playerEntries[i] = contexts[i]
                    .createEntry(accountData);
        }
        return playerEntries;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerEntry.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 111, 66), PlayerEntry.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 111, 70) + name + StringDecoder7.F("", (byte) 111, 70)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table and prepares the cipher
    private static void initStrings() {
        try {
            keySeed = 8212468098973037821L;
            long key = keySeed ^ 0xfa3c037e5b1142f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 46, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 46, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 46, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 46, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String siteCall(int key, long k2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle2(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, k2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle handle2() {
        Linkage linked2 = Linkage.cells.get(1);
        if (linked2 == null) {
            try {
                linked2 = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerEntry.class, "", bootstrapType2()),
                        null);
            } catch (ReflectiveOperationException e2) {
                linked2 = Linkage.keep(1, null, Linkage.failure(e2));
            } catch (LinkageError linkageError) {
                linked2 = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked2.get();
    }

    private static MethodType bootstrapType2() {
        Class<?>[] classes2 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes2);
    }

    private static MethodType siteType() {
        Class<?>[] classes = {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static Linkage keep(int slot, Object value, LinkageError linkageError) {
            cells.compareAndSet(slot, null, new Linkage(value, linkageError));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... values) {
            try {
                Object site = bootstrap.invokeWithArguments(values);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... values2) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) values2[2]).invoke(bootstrap.invokeWithArguments(values2));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause((e.getCause() == null) ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
