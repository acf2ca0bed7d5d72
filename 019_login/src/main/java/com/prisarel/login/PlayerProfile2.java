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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

public class PlayerProfile2 {
    private static long keyA;

    static {
        keyA = Long.reverse(-4762186044784973353L);
    }

    private static long keyB;

    static {
        keyB = Long.reverse(-4762186044784973353L);
    }

    private final UUID uuid;

    private static int seedOne;

    static {
        seedOne = (262144 >>> 81 | 262144 << ~81 + 1) & ~0;
    }

    private static int decodedCacheSize;

    static {
        decodedCacheSize = Integer.reverse(536870912);
    }

    private static int keyE;

    static {
        keyE = Integer.reverse(-1073741824);
    }

    private static long keyF;

    static {
        keyF = Long.reverse(-4762186044784973353L);
    }

    private static long keyC;

    static {
        keyC = Long.reverse(-5338646797088396841L);
    }

    private static long keyD;

    static {
        keyD = Long.reverse(576460752303423488L);
    }

    private static int encryptedCacheSize;

    static {
        encryptedCacheSize = Integer.reverse(536870912);
    }

    private static String[] encryptedStrings;

    static {
        encryptedStrings = new String[encryptedCacheSize];
    }

    private static long secretCipherKey;

    private static int itemCount;

    static {
        itemCount = 0 >>> 42 | 0 << -42;
    }

    private static String[] decodedStrings;

    static {
        decodedStrings = new String[decodedCacheSize];
        initEncryptedStrings();
    }

    private static int seedFour;

    static {
        seedFour = Integer.reverse(Integer.MIN_VALUE);
    }

    private static int seedTwo = 0 >>> 43 | 0 << -43;

    private static int seedThree;

    static {
        seedThree = Integer.reverse(-1);
    }

    @Getter
    private final String name;

    @Getter
    private final TextPair[] items;

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x10L ^ 0x49cf8882d481510dL;
        if(decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(cipherKey >>> 56);

            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Derives the DES key and fills the table of encrypted strings.
    private static void initEncryptedStrings() {
        try {
            secretCipherKey = -1470668821763549267L;
            long cipherKey = secretCipherKey ^ 0x49cf8882d481510dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(cipherKey >>> 56);

            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int groupCount = 1;
            for(int i = 0; i < groupCount; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 81, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 81, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 81, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 81, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 81, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 81, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite0(seedTwo & seedThree, keyA) + this.getUuid() + decryptSite1(seedFour, keyB) + this.getName() + decryptSite2(seedOne, keyC ^ keyD) + Arrays.deepToString(this.getItems()) + decryptSite3(keyE, keyF);
    }

    @Generated
    public PlayerProfile2(UUID uuid, String name, TextPair[] items) {
        this.uuid = uuid;
        this.name = name;
        this.items = items;
    }

    @Generated
    public UUID getUuid() {
        return this.uuid;
    }

    private static final TextPair[] emptyItems;

    static {
        emptyItems = new TextPair[itemCount];
    }

    public PlayerProfile2(UUID uuid, String name) {
        this(uuid, name, emptyItems);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerProfile2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 29, 70), PlayerProfile2.class.getClassLoader())).asType(methodType));
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + s + StringDecoder7.A("", (byte) 29, 65) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int siteId, long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteKey);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerProfile2.class, "", bootstrapType()), null);
            } catch(ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptSite1(int siteId, long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteKey);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int siteId, long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteKey);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int siteId, long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteKey);
        } catch(Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites and method handles, one cell per use.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(5);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if(!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if(error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if(error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }

            if(error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }

            if(error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }

            failure.initCause(error.getCause() == null?error:error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
