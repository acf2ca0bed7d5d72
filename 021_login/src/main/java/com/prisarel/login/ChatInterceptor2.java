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
public class ChatInterceptor2 implements AuthHook {

    @Getter
    private final AuthConfig delegate;

    @Override
    public DatabaseCredentialsCipher[] createCallSites(PluginHost2 host, CommandTarget input, PlayerSession2 output, MessageSender2 brain) {
        Messenger2.register(input, AuthEvents.chat, chat -> {
            // Messages wrapped in the prefix and suffix characters are sent raw
            if (chat.trim().length() > minLength && chat.charAt(prefixIndex) == prefixChar && chat.charAt(chat.length() - suffixOffset) == suffixChar) {
                brain.sendRaw(chat, callSite(siteIndex, seed));
            } else {
                brain.sendPlain(chat);
            }
        });
        return DatabaseCredentialsCipher.toSqlContexts(input, LoginMode2.DEFAULT);
    }

    @Override
    public boolean shouldSkip(PluginHost2 host, CommandTarget input, PlayerSession2 output) {
        return !host.getStatus().isLocked() && host.getSession().getId() != excludedValue
                && SecureStrings.getRandom().nextInt(randomBound) <= sampleThreshold ? (primaryFlags & 1) != 0 : (secondaryFlags & 1) != 0;
    }

    // Bootstrap that links the string decryption call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String callerMethod, MethodType descriptor) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatInterceptor2.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 80, 66), ChatInterceptor2.class.getClassLoader()))
                    .asType(descriptor));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 80, 67) + callerMethod + StringDecoder7.E("", (byte) 80, 69) + descriptor.toString(), e);
        }
    }

    private static String a(
            int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x25L ^ 0xea4efd50dee6eff5L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            cipherSeed = 2392953149677661977L;
            long key = cipherSeed ^ 0xea4efd50dee6eff5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int k = 0; k < stringCount; ++k) {
                switch (k) {
                    case 0 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                    case 1 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 78, 67);
                    case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                    case 4 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String callSite(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static long cipherSeed;
    private static int secondaryFlags;
    private static int noArgCount;
    private static int primaryFlags;
    private static final int bufferLimit;
    private static int minLength;
    private static int sampleThreshold;
    private static int suffixOffset;
    private static int prefixChar;
    private static int zeroIndex;
    private static int siteIndex;
    private static String[] encryptedStrings;
    private static int randomBound;
    private static String[] decryptedCache;
    private static int bufferSize;
    private static int suffixChar;
    private static long seed;
    private static int encryptedSize;
    private static int prefixIndex;
    private static int handlerCount;
    private static int cacheLength;
    private static int excludedValue;

    static {
        excludedValue = Integer.reverse(-1879048192);
        randomBound = 102400 >>> 10 | 102400 << ~10 + 1;
        sampleThreshold = (8 >>> 2 | 8 << -2) & ~0;
        primaryFlags = (67108864 >>> 218 | 67108864 << -218) & ~0;
        secondaryFlags = (0 >>> 242 | 0 << -242) & ~0;
        noArgCount = Integer.reverse(0);
        handlerCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        minLength = Integer.reverse(1073741824);
        prefixIndex = (0 >>> 2 | 0 << -2) & ~0;
        prefixChar = Integer.reverse(-637534208);
        suffixOffset = Integer.reverse(Integer.MIN_VALUE);
        suffixChar = Integer.reverse(-1174405120);
        siteIndex = 0 >>> 134 | 0 << ~134 + 1;
        seed = Long.reverse(4392713091253447812L);
        cacheLength = Integer.reverse(Integer.MIN_VALUE);
        encryptedSize = 8 >>> 99 | 8 << -99;
        bufferSize = 4096 >>> 11 | 4096 << -11;
        decryptedCache = new String[(cacheLength)];
        encryptedStrings = new String[(encryptedSize)];
        initStrings();
        bufferLimit = bufferSize;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatInterceptor2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static CallSiteCache keep(int s, Object v, LinkageError e) {
            return cells.compareAndSet(s, null, new CallSiteCache(v, e)) ? cells.get(s) : cells.get(s);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap,
                Object... arguments) {
            try {
                final var result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof final CallSite cs)) {
                    throw new ClassCastException();
                }
                if (cs.getTarget().type().equals(arguments[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object...
                arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(
                ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

}
