package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings3 {

    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int cacheSize = (4194304 >>> 214 | 4194304 << -214) & ~0;
    private static int stringCount = Integer.reverse(-2147483648);

    private static long keyPartA = Long.reverse(3789657261560301653L);
    private static long keyPartB = Long.reverse(-1297036692682702848L);
    private static int resourceIndex = (0 >>> 85 | 0 << -85) & ~0;
    private static int isResourceLookup = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
    private static int readerIndex = (0 >>> 11 | 0 << ~11 + 1) & ~0;
    private static int streamIndex = Integer.reverse(0);
    private static int readerCloseIndex = (0 >>> 9 | 0 << ~9 + 1) & ~0;
    private static int streamCloseIndex = (0 >>> 83 | 0 << ~83 + 1) & ~0;
    private static int streamErrorIndex = (0 >>> 96 | 0 << ~96 + 1) & ~0;
    private static long cipherKey;

    static {
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
    }

    // Links the dynamic call site to the static method named "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String callSiteName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings3.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 89, 65), EncryptedStrings3.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 89, 67) + callSiteName + StringDecoder7.E("", (byte) 89, 69) + methodType.toString(), exception);
        }
    }

    @Nullable
    public static ConfigEntry readConfigLine() {
        try {
            InputStream streamed = EmbeddedResources.openResource(invokeDecrypt(resourceIndex, keyPartA ^ keyPartB), isResourceLookup != 0);
            if (streamed == null) {
                if (Collections.singletonList(streamed).get(streamCloseIndex) != null) {
                    streamed.close();
                }
                return null;
            }
            ConfigEntry entry;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(streamed, StandardCharsets.UTF_8));
                try {
                    entry = ConfigEntry.parse(reader.readLine());
                } catch (Throwable thrown) {
                    if (Collections.singletonList(reader).get(readerCloseIndex) != null) {
                        reader.close();
                    }
                    throw thrown;
                }
                if (Collections.singletonList(reader).get(readerIndex) != null) {
                    reader.close();
                }
            } catch (Throwable thrown) {
                if (Collections.singletonList(streamed).get(streamErrorIndex) != null) {
                    streamed.close();
                }
                throw thrown;
            }
            if (Collections.singletonList(streamed).get(streamIndex) != null) {
                streamed.close();
            }
            return entry;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -6192427536919959252L;
            long keyVariant = cipherKey ^ 0xaf8baa3021e692f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (keyVariant >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (keyVariant << i * 8 >>> 56);
            }
            SecretKey secret = keyFactory.generateSecret(new DESKeySpec(keyMaterial));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secret, iv);
            for (int index : new int[]{0}) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyBase ^ 119L ^ 0xaf8baa3021e692f9L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 55, 65));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secret = keyFactory.generateSecret(new DESKeySpec(keyMaterial));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secret, iv);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable inputThrowable) throws T {
        throw (T) inputThrowable;
    }

    private static String invokeDecrypt(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                cached = CallSiteCache.keep(0, site, null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(
                EncryptedStrings3.class, "", bootstrapType());
                Object value = handle;
                cached = CallSiteCache.keep(1, value, null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(cell);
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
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
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class)arguments[2]).invoke(made);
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
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return (LinkageError)error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
