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

import lombok.Getter;
import lombok.Setter;

public class SessionCredentials {

    private static int credentialsPresentBits = Integer.reverse(Integer.MIN_VALUE);
    private static int credentialsAbsentBits = (0 >>> 231 | 0 << ~231 + 1) & ~0;
    private static int activeKeyIndexBase = (0 >>> 104 | 0 << ~104 + 1) & ~0;
    private static int activeKeyIndexMask = -1 >>> 115 | -1 << ~115 + 1;
    private static long activeKeySeed = Long.reverse(-698140994728965286L);
    private static int activeDefault = Integer.reverse(0);
    private static int rememberedKeyIndex = (1073741824 >>> 94 | 1073741824 << ~94 + 1) & ~0;
    private static long rememberedKeySeed = Long.reverse(-698140994728965286L);
    private static int rememberedDefault = (0 >>> 197 | 0 << -197) & ~0;
    private static int activeFlagKeyIndex = Integer.reverse(1073741824);
    private static long activeFlagKeySeed = Long.reverse(8957576606353378138L);
    private static long activeFlagKeySalt = Long.reverse(-8502796096475496448L);
    private static int rememberFlagKeyIndex = Integer.reverse(-1073741824);
    private static long rememberFlagKeySeed = Long.reverse(-698140994728965286L);
    private static int firstClearKeyIndex = (536870912 >>> 155 | 536870912 << ~155 + 1) & ~0;
    private static int firstClearKeyMask = (-1 >>> 169 | -1 << ~169 + 1) & ~0;
    private static long firstClearKeySeed = Long.reverse(-698140994728965286L);
    private static int secondClearKeyIndex = Integer.reverse(-1610612736);
    private static long secondClearKeySeed = Long.reverse(8957576606353378138L);
    private static long secondClearKeySalt = Long.reverse(-8502796096475496448L);
    private static int cacheSize = (12582912 >>> 21 | 12582912 << -21) & ~0;
    private static int encryptedSize = (768 >>> 7 | 768 << -7) & ~0;
    private static long initKeySeed = 6544663105839690302L;

    private static String[] decryptedStrings = new String[cacheSize];

    private static String[] encryptedStrings = new String[encryptedSize];

    static {
        initEncryptedCache();
    }

    final Account account;

    @Getter
    @Setter
    String playerName;
    @Getter
    @Setter
    String password;

    public SessionCredentials(Account account) {
        this.account = account;
    }

    public boolean isRememberedSession() {
        return account.storage
                .getFlag(decryptSite0(rememberedKeyIndex, rememberedKeySeed), Boolean.valueOf(rememberedDefault != 0))
                .booleanValue();
    }

    public boolean isUnset() {
        if (playerName == null && password == null) {
            return (credentialsAbsentBits & 1) != 0;
        }
        return (credentialsPresentBits & 1) != 0;
    }

    public void setRememberFlag(boolean toggle) {
        account.storage.setFlag(decryptSite1(rememberFlagKeyIndex, rememberFlagKeySeed), toggle);
    }

    public void setActiveFlag(boolean toggle) {
        account.storage.setFlag(decryptSite2(activeFlagKeyIndex, activeFlagKeySeed ^ activeFlagKeySalt), toggle);
    }

    public boolean isActive() {
        return account.storage
                .getFlag(decryptSite3(activeKeyIndexBase & activeKeyIndexMask, activeKeySeed),
                        Boolean.valueOf(activeDefault != 0))
                .booleanValue();
    }

    // Target of the dynamic call sites, found by its name "a": decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x51L ^ 0x6db1c908ab4c7a77L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 115, 70));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedCache() {
        try {
            long key = initKeySeed ^ 0x6db1c908ab4c7a77L;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
                ++i;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyData));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            for (int current = 0,
                    bound = 1;
                    current < bound; ++current) {
                switch (current) {
                case 2: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 18, 66);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 18, 65);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 18, 70);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 18, 68);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 18, 69);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 18, 67);
                    break;
                }
                case 0: {
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 18, 66);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 18, 69);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 18, 69);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 18, 65);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 18, 67);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clearCredentials() {
        this.password = null;
        this.playerName = null;
        account.storage.remove(decryptSite4(firstClearKeyIndex & firstClearKeyMask, firstClearKeySeed));
        account.storage.remove(decryptSite5(secondClearKeyIndex, secondClearKeySeed ^ secondClearKeySalt));
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            SessionCredentials.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType
                                    .fromMethodDescriptorString(
                                            StringDecoder7.C("", (byte) 75, 67),
                                            SessionCredentials.class
                                                    .getClassLoader()))
                    .asType(type));
        } catch (Exception ne) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 75, 67)
                    + name + StringDecoder7.C("", (byte) 75, 67) + type.toString(),
                    ne);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SessionCredentials.class,
                                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType siteType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static String decryptSite1(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                                "", siteType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily links the dynamic call sites and keeps either the linked value or the linkage error.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(
                7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2])
                        .invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Object object;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(
                    reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable linkageError2 = linkageError;
            if (reflectiveOperationException.getCause() == null) {
                object = reflectiveOperationException;
            } else {
                object = reflectiveOperationException.getCause();
            }
            linkageError2.initCause((Throwable) object);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
