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

import lombok.Generated;

public class ConnectionSettings {

    private static int firstLabelIndex = (0 >>> 150 | 0 << ~150 + 1) & ~0;
    private static long firstLabelKey = Long.reverse(-970999718401559072L);
    private static long firstLabelMask = Long.reverse(-2161727821137838080L);
    private static int secondLabelIndex = 8192 >>> 13 | 8192 << ~13 + 1;
    private static int secondLabelIndexMask;
    private static long secondLabelKey;
    private static int thirdLabelIndex;
    private static int thirdLabelIndexMask;
    private static long thirdLabelKey;
    private static int extraLabelIndex;
    private static long extraLabelKey;
    private static long extraLabelMask;
    private static int enabledLabelIndex;
    private static long enabledLabelKey;
    private static int closingLabelIndex;
    private static int closingLabelIndexMask;
    private static long closingLabelKey;
    private static String[] decryptedStrings;
    private static int cacheSize, stringCount;
    private static String[] encryptedStrings;

    private static long masterKey;

    static {
        secondLabelIndexMask = Integer.reverse(-1);
        secondLabelKey = Long.reverse(1190728102736279008L);
        thirdLabelIndex = Integer.reverse(1073741824);
        thirdLabelIndexMask = Integer.reverse(-1);
        thirdLabelKey = Long.reverse(1190728102736279008L);
        extraLabelIndex = Integer.reverse(-1073741824);
        extraLabelKey = Long.reverse(-970999718401559072L);
        extraLabelMask = Long.reverse(-2161727821137838080L);
        enabledLabelIndex = 16 >>> 226 | 16 << -226;
        enabledLabelKey = Long.reverse(1190728102736279008L);
        closingLabelIndex = (5120 >>> 138 | 5120 << -138) & ~0;
        closingLabelIndexMask = -1 >>> 219 | -1 << -219;
        closingLabelKey = Long.reverse(1190728102736279008L);
        cacheSize = 1610612736 >>> 28 | 1610612736 << -28;
        stringCount = (384 >>> 230 | 384 << -230) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
    }

    private final String firstPart;
    private final String secondPart;
    private final String thirdPart;
    private final AuthState2 extra;
    private final boolean enabled;

    @Generated
    public ConnectionSettings(String firstPart, String secondPart, String thirdPart, AuthState2 extra, boolean enabled) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.thirdPart = thirdPart;
        this.extra = extra;
        this.enabled = enabled;
    }

    @Generated
    public AuthState2 getExtra() {
        return extra;
    }

    @Generated
    public String getSecondPart() {
        return secondPart;
    }

    @Generated
    public String getThirdPart() {
        return thirdPart;
    }

    @Generated
    public String getFirstPart() {
        return firstPart;
    }

    @Generated
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    @Generated
    public String toString() {
        return firstPartLabel(firstLabelIndex, firstLabelKey ^ firstLabelMask) + getFirstPart()
                + secondPartLabel(secondLabelIndex & secondLabelIndexMask, secondLabelKey) + getSecondPart()
                + thirdPartLabel(thirdLabelIndex & thirdLabelIndexMask, thirdLabelKey) + getThirdPart()
                + extraLabel(extraLabelIndex, extraLabelKey ^ extraLabelMask) + getExtra()
                + enabledLabel(enabledLabelIndex, enabledLabelKey) + isEnabled()
                + closingLabel(closingLabelIndex & closingLabelIndexMask, closingLabelKey);
    }

    private static void initEncryptedStrings() {
        try {
            masterKey = 553333390230315343L;
            long decodedPassword = masterKey ^ 0x6fd8a7b0f2e2ea4dL;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (decodedPassword >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) (decodedPassword << (i * 8) >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decodedPassword = key ^ 0x47L ^ 0x6fd8a7b0f2e2ea4dL;
        if (decryptedStrings[index] == null) {
            Cipher decipher;
            SecretKeyFactory factory;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 118, 69));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (decodedPassword >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) (decodedPassword << (i * 8) >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 84, 69), ConnectionSettings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 84, 65) + name
                    + StringDecoder7.B("", (byte) 84, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String firstPartLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(ConnectionSettings.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondPartLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String thirdPartLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String extraLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String enabledLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String closingLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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
