package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCache {
    public static final int pageSize;
    private static long lookupSeed;
    private static long storeSeedLeft;
    private static long attemptSeedRight;
    private static int lookupIndexRight;
    private static long usernameSeed;
    private static int lookupIndexLeft = 0 >>> 165 | 0 << -165;
    private static int recordResult;
    private static int pageSizeValue;
    private static int bufferSizeValue;
    private static int resyncThreshold;
    private static int encodedStringCount;
    public static final int batchSize;
    private static int resyncAttempts;
    private static final Cache<String, Integer> loginCache;
    private static long expirySeconds;
    private static int batchSizeValue;
    public static final int chunkSize;
    public static final int bufferSize;
    private static int attemptIndex;
    private static long storeSeedRight;
    private static int usernameIndexRight;
    private static int decodedStringCount;
    private static int failedLoginRequestId;
    private static int storeIndex;
    private static long attemptSeedLeft;
    private static long stringKeySeed;
    private static int noAttempts;
    private static int usernameIndexLeft;
    private static String[] decodedStrings;
    private static int chunkSizeValue;
    private static String[] encodedStrings;

    static {
        lookupIndexRight = (-1 >>> 111 | -1 << ~111 + 1) & ~0;
        lookupSeed = Long.reverse(-1110281847564343872L);
        noAttempts = 0 >>> 248 | 0 << -248;
        resyncThreshold = (3145728 >>> 52 | 3145728 << -52) & ~0;
        resyncAttempts = 2 >>> 225 | 2 << -225;
        failedLoginRequestId = Integer.reverse(0);
        storeIndex = Integer.reverse(Integer.MIN_VALUE);
        storeSeedLeft = Long.reverse(-7307234934826146368L);
        storeSeedRight = Long.reverse(7638104968020361216L);
        recordResult = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
        usernameIndexLeft = 128 >>> 102 | 128 << -102;
        usernameIndexRight = Integer.reverse(-1);
        usernameSeed = Long.reverse(-1110281847564343872L);
        attemptIndex = Integer.reverse(-1073741824);
        attemptSeedLeft = Long.reverse(-7307234934826146368L);
        attemptSeedRight = Long.reverse(7638104968020361216L);
        decodedStringCount = (262144 >>> 176 | 262144 << ~176 + 1) & ~0;
        encodedStringCount = 536870912 >>> 59 | 536870912 << ~59 + 1;
        chunkSizeValue = 262144 >>> 146 | 262144 << ~146 + 1;
        batchSizeValue = 100663296 >>> 153 | 100663296 << -153;
        pageSizeValue = Integer.reverse(0);
        bufferSizeValue = 16777216 >>> 119 | 16777216 << ~119 + 1;
        expirySeconds = Long.reverse(-5476377146882523136L);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        chunkSize = chunkSizeValue;
        batchSize = batchSizeValue;
        pageSize = pageSizeValue;
        bufferSize = bufferSizeValue;
        loginCache = Caffeine.newBuilder().expireAfterWrite(expirySeconds, TimeUnit.SECONDS).build();
    }

    public static boolean recordAttempt(AccountManager3 ctx, String username, int attempt) {
        AuthClient authc = ctx.getTaskB();
        if (authc != null) {
            authc.sendRequest(failedLoginRequestId, (payload) -> {
                payload.put(usernameJsonKey(usernameIndexLeft & usernameIndexRight, usernameSeed), username);
                payload.put(attemptJsonKey(attemptIndex, attemptSeedLeft ^ attemptSeedRight), attempt);
            });
        }
        loginCache.put(storeKeyPrefix(storeIndex, storeSeedLeft ^ storeSeedRight) + username, attempt);
        return recordResult != 0;
    }

    public static @Nullable Integer getAttempts(AccountManager3 ctx, String username) {
        Integer attempts = loginCache.getIfPresent(lookupKeyPrefix(lookupIndexLeft & lookupIndexRight, lookupSeed) + username);
        if (attempts == null) {
            return noAttempts;
        }
        if (attempts == resyncThreshold) {
            if (!recordAttempt(ctx, username, resyncAttempts)) {
                return null;
            }
        }
        return attempts;
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x56L ^ 0x1141cdf147b0afa5L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) ((key << (j * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            stringKeySeed = 263243782500051289L;
            long key = stringKeySeed ^ 0x1141cdf147b0afa5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) ((key << (j * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            int arrayLength = 1;

            for (int index = 0; index < arrayLength; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Call-site bootstrap: links to the static method "a" with the decoded descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 105, 70), AuthCache.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 105, 66) + name + StringDecoder7.A("", (byte) 105, 65) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String usernameJsonKey(int index, long seed) {
        AuthCache.CallSiteCell linked = AuthCache.CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = AuthCache.CallSiteCell.keep(0, AuthCache.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = AuthCache.CallSiteCell.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw AuthCache.CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        AuthCache.CallSiteCell linked = AuthCache.CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = AuthCache.CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AuthCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = AuthCache.CallSiteCell.keep(1, null, AuthCache.CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = AuthCache.CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String attemptJsonKey(int index, long seed) {
        AuthCache.CallSiteCell linked = AuthCache.CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = AuthCache.CallSiteCell.keep(2, AuthCache.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = AuthCache.CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw AuthCache.CallSiteCell.pass(thrown);
        }
    }

    private static String storeKeyPrefix(int index, long seed) {
        AuthCache.CallSiteCell linked = AuthCache.CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = AuthCache.CallSiteCell.keep(3, AuthCache.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = AuthCache.CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw AuthCache.CallSiteCell.pass(thrown);
        }
    }

    private static String lookupKeyPrefix(int index, long seed) {
        AuthCache.CallSiteCell linked = AuthCache.CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = AuthCache.CallSiteCell.keep(4, AuthCache.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = AuthCache.CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw AuthCache.CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<AuthCache.CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static AuthCache.CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new AuthCache.CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
