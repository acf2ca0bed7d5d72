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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerIdentity2 extends PlayerIdentity {
    private final String name;
    @Nullable
    private final UUID mojangId, bedrockId;

    public String getName() {
        return name;
    }

    public PlayerIdentity2(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    @Override
    public String toString() {
        return linkedString0(partIndex0, partKey0) + getName() + linkedString1(partIndex1, partKey1) + getMojangId()
                + linkedString2(partIndex2, partKey2) + getBedrockId() + linkedString3(partIndex3, partKey3 ^ partKeyMask);
    }
    @Nullable
    public UUID getBedrockId() {
        return bedrockId;
    }

    @Nullable
    public UUID getMojangId() {
        return mojangId;
    }

    // Links each call site to the static method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String mname, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerIdentity2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 59, 65),
                            PlayerIdentity2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 59, 67) + mname
                    + StringDecoder7.A("", (byte) 59, 65) + type.toString(), e);
        }
    }

    // Indices and keys of the encrypted parts of toString()
    private static int partIndex0 = 0 >>> 54 | 0 << -54;
    private static int partIndex1;
    private static int partIndex2;
    private static int partIndex3;
    private static long partKey0;
    private static long partKey1;
    private static long partKey2;
    private static long partKey3;
    private static long partKeyMask;
    private static int cacheSize;
    private static int encryptedCount;
    private static int zeroValue;
    public static final int zeroIndex;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static long keyMaterial;

    private static void initEncryptedStrings() {
        try {
            keyMaterial = -6201467956397801399L;
            long key = keyMaterial ^ 0xd50b0648239f2977L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++)
                keyBytes[b] = (byte) (key << (b * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            {
                final int PART1 = 1;
                for (int partIndex = 0; partIndex < PART1; partIndex++) {
                    switch (partIndex) {
                        case 0:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                            encryptedStrings[1] = StringDecoder7.B("", (byte) 16, 66);
                            encryptedStrings[2] = StringDecoder7.E("", (byte) 16, 69);
                            encryptedStrings[3] = StringDecoder7.A("", (byte) 16, 65);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                            encryptedStrings[1] = StringDecoder7.D("", (byte) 16, 68);
                            encryptedStrings[2] = StringDecoder7.D("", (byte) 16, 68);
                            encryptedStrings[3] = StringDecoder7.B("", (byte) 16, 66);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                            break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int flags, long mask) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) try {
            // Provide method lookup context to the bootstrap
            callSite = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                    linkerServices(), MethodHandles.lookup(), "", methodType0()), null);
        } catch (LinkageError le) {
            callSite = CallSiteLinkage.keep(0, null, le);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(flags, mask);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError linkageError;

        CallSiteLinkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }

        static CallSiteLinkage keep(final int idx, final Object value, final LinkageError le) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, le));
            return cells.get(idx);
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }

        Object get() {
            if (this.linkageError != null) throw this.linkageError;
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                final CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(final MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }
    }

    // Resolves the bootstrap method used by the linked call sites
    private static final MethodHandle linkerServices() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        PlayerIdentity2.class, "",
                        MethodType.methodType(
                                Object.class,
                                MethodHandles.Lookup.class,
                                String.class,
                                MethodType.class)), null);
            } catch (final ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (final LinkageError le) {
                linked = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final MethodType methodType0() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkedString1(int flags, long mask) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) try {
            callSite = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                    linkerServices(), MethodHandles.lookup(), "", methodType0()), null);
        } catch (LinkageError le) {
            callSite = CallSiteLinkage.keep(2, null, le);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(flags, mask);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkedString2(int flags, long mask) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) try {
            callSite = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                    linkerServices(), MethodHandles.lookup(), "", methodType0()), null);
        } catch (LinkageError le) {
            callSite = CallSiteLinkage.keep(3, null, le);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(flags, mask);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    private static String linkedString3(int flags, long mask) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) try {
            callSite = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                    linkerServices(), MethodHandles.lookup(), "", methodType0()), null);
        } catch (LinkageError le) {
            callSite = CallSiteLinkage.keep(4, null, le);
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(flags, mask);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    // Decrypts and caches a string; found by name from the bootstrap method
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x57L ^ 0xd50b0648239f2977L;
        if (decryptedCache[index] == null) {
            Cipher cipher = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }
            SecretKeyFactory keyFactory = null;
            try {
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++)
                keyBytes[b] = (byte) (key << (b * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        partKey0 = Long.reverse(8647068755294156693L);
        partIndex1 = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
        partKey1 = Long.reverse(8647068755294156693L);
        partIndex2 = 4194304 >>> 117 | 4194304 << ~117 + 1;
        partKey2 = Long.reverse(8647068755294156693L);
        partIndex3 = Integer.reverse(-1073741824);
        partKey3 = Long.reverse(-7926177873429268587L);
        partKeyMask = Long.reverse(-1585267068834414592L);
        cacheSize = Integer.reverse(536870912);
        encryptedCount = 64 >>> 196 | 64 << -196;
        zeroValue = 0 >>> 80 | 0 << ~80 + 1;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        zeroIndex = zeroValue;
    }
}
