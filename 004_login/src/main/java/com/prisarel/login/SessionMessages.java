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
import java.security.Key;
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

import lombok.Generated;

public class SessionMessages {

    private static int flags = (4194304 >>> 150 | 4194304 << ~150 + 1) & ~0;
    private static int defaultFlags = (0 >>> 168 | 0 << -168) & ~0;
    private static int tagBase = (0 >>> 116 | 0 << -116) & ~0;
    private static long keyHigh = Long.reverse(-119889386299376696L);
    private static long keyMask = Long.reverse(5908722711110090752L);
    private static int suffixBase = 268435456 >>> 156 | 268435456 << -156;
    private static long suffixKey = Long.reverse(-6028612097409467448L);
    private static long cipherKey;
    private static int cacheCount = Integer.reverse(1073741824);

    private static String[] decryptedCache = new String[cacheCount];
    private static int encryptedCount = Integer.reverse(1073741824);

    private static String[] encryptedStrings = new String[encryptedCount];

    @Nullable
    @Generated
    public UUID getUuid() {
        return this.uuid;
    }

    private static void initStrings() {
        try {
            cipherKey = 1431180000652454527L;
            long key = cipherKey;
            key ^= 0xf89f10dea130c43L;
            String transformation = new String(new byte[]{}, StandardCharsets.UTF_8);
            String algorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            // DES key bytes are the long's bytes, most significant first
            byte[] keyBytes = new byte[8];
            int index = 0;
            int length = 8;
            keyBytes[index] = (byte) ((int) (key >>> 56));

            int position;
            int shift;
            for (position = 1; position < length; ++position) {
                shift = position * 8;
                keyBytes[position] = (byte) ((int) (key << shift >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            Key secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            index = 0;

            for (length = 1; index < length; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    private final UUID uuid;

    public boolean isAllowed(DataFolderProvider<?> plugin) {
        return this.uuid != null && ProfileLookup.matches(plugin, this.uuid) ? (flags & 1) != 0 : (defaultFlags & 1) != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String stringField, MethodType methodType) {
        try {
            Class<SessionMessages> clazz = SessionMessages.class;
            MethodType target = methodType;
            return new MutableCallSite(
                    lookup.findStatic(clazz, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 63, 66), clazz.getClassLoader())).asType(target));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 63, 66) + stringField + StringDecoder7.D("", (byte) 63, 68) + methodType.toString(), e);
        }
    }

    static {
        initStrings();
    }

    @Generated
    public SessionMessages(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 74L;
        key ^= 0xf89f10dea130c43L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }

            byte[] keyBytes = new byte[8];
            int shift = 0;
            int length = 8;
            keyBytes[shift] = (byte) ((int) (key >>> 56));

            for (int position = 1; position < length; ++position) {
                shift = position * 8;
                keyBytes[position] = (byte) ((int) (key << shift >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            Key secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    @Generated
    public String toString() {
        int tag = tagBase;
        long key = keyHigh;
        long mask = keyMask;
        key ^= mask;
        String prefix = tagString(tag, key);
        return prefix + this.getUuid() + suffixString(suffixBase, suffixKey);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String tagString(int base, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(base, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle method = MethodHandles
                        .lookup()
                        .findStatic(SessionMessages.class, "", bootstrapType());
                linked = CallSiteCache.keep(1, method, null);
            } catch (ReflectiveOperationException error) {
                LinkageError error2 = CallSiteCache.failure(error);
                linked = CallSiteCache.keep(1, null, error2);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[3];
        int index = 0;
        types[index++] = MethodHandles.Lookup.class;
        types[index++] = String.class;
        types[index++] = MethodType.class;
        return (MethodType.methodType(Object.class, types));
    }

    private static MethodType stringType() {
        Class<?>[] types = new Class<?>[2];
        int index = 0;
        types[index++] = int.class;
        types[index++] = long.class;
        return (MethodType.methodType(String.class, types));
    }

    private static String suffixString(int base, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                linked = CallSiteCache.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(base, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error == null) {
                return value;
            }
            throw error;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (java.lang.invoke.CallSite) value;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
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
            LinkageError linkage = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(thrown.getMessage());
            }
            linkage.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
