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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSessionManager2 {

    private LoginProcessor bindSession(Sender sender, AccountStore recordStore, boolean isPremium) {
        boolean singleFacClaims = sender.hasPermission(decodeString(callSiteId, keyPartA ^ keyPartB));
        recordStore.remove(SessionKey.HANDLER);
        boolean serverAuth = recordStore.getBoolean(SessionKey.SERVER_AUTH);
        AuthRequestFactory authRequestFactory = new AuthRequestFactory(host, serverAuth, isPremium, singleFacClaims);
        LoginProcessor result = authRequestFactory.create(sender, recordStore);
        if (result == null) {
            return null;
        }

        recordStore.set(SessionKey.HANDLER, authRequestFactory);
        boolean instant = isPremium || result instanceof AuthResult;
        if (!instant) {
            recordStore.set(SessionKey.PROCESSOR, result);
            return result;
        }
        result.apply(host, sender, recordStore, enabledFlag != 0);

        if (result instanceof AuthResult) {
            if (!isPremium) {
                recordStore.set(SessionKey.VERBOSE, verboseFlag != 0);
            }
            AuthResult requestResult = (AuthResult) result;
            if (requestResult.hasStatusCode()) {
                recordStore.set(SessionKey.STATUS_CODE, statusCode);
            }
            if (requestResult.hasReminder()) {
                host.scheduler(autoSaveFlag != 0).repeat(task -> {
                    boolean canAuthenticate = sender.isOnline() && requestResult.isPending(recordStore);
                    if (canAuthenticate) {
                        MessageSender.send(sender, ConsoleSender.REMINDER, new Object[noArgCount]);
                    } else {
                        task.cancel();
                    }
                }, delay, period, TimeUnit.SECONDS);
            }
        }
        return result;
    }

    private final AuthPlugin host;

    public LoginSessionManager2(AuthPlugin host) {
        this.host = host;
    }

    public LoginProcessor createSession(Sender sender, AccountStore recordStore) {
        return bindSession(sender, recordStore, altFlag != 0);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        MutableCallSite result;
        try {
            MethodHandle target = caller.findStatic(
                LoginSessionManager2.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 62, 65), LoginSessionManager2.class.getClassLoader())
            );
            result = new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 62, 68) + name + StringDecoder7.D("", (byte) 62, 68) + type.toString(), exception);
        }
        return result;
    }

    private static long cipherKey;
    private static long keyPartA = Long.reverse(-1014876162536834607L);
    private static long keyPartB = Long.reverse(7493989779944505344L);
    private static int callSiteId = Integer.reverse(0);
    private static int authenticateFlag = 4096 >>> 172 | 4096 << ~172 + 1;
    private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int verboseFlag = 134217728 >>> 155 | 134217728 << -155;
    private static int autoSaveFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long delay = Long.reverse(2882303761517117440L);
    private static long period = Long.reverse(2882303761517117440L);
    private static int resultBits = Integer.reverse(Integer.MIN_VALUE);
    private static int altFlag = Integer.reverse(0);
    private static int statusCode = (0 >>> 69 | 0 << ~69 + 1) & ~0;
    private static int decodedCacheSize = 64 >>> 6 | 64 << ~6 + 1;
    private static String[] decodedStrings = new String[decodedCacheSize];
    private static int encodedCacheSize = 4096 >>> 172 | 4096 << ~172 + 1;
    private static int noArgCount = Integer.reverse(0);
    private static int fallbackFlags = Integer.reverse(0);
    private static String[] encodedStrings = new String[encodedCacheSize];

    static {
        initStrings();
    }

    // Links the call site on first use and invokes the string lookup through it.
    private static String decodeString(int index, long key) {
        CallSiteCache.Linkage linkage;
        if ((linkage = CallSiteCache.cells.get(0)) == null) {
            try {
                linkage = CallSiteCache.store(0, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteCache.store(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static void initStrings() {
        try {
            cipherKey = (long) -8385879409391413361L;
            long key = cipherKey ^ (long) 0xB16836488E81233CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (key >>> 56);
            for (int bi = 1; bi < 8; ++bi) {
                keyMaterial[bi] = (byte) (key << bi * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyMaterial));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int decodedLength = 1;
            for (int i = 0; i < decodedLength * 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 116, 70);

                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 116, 65);

                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 116, 67);

                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw LoginSessionManager2.rethrow(throwable);
        }
    }

    // Decrypts and caches the encoded string at the given index; resolved by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x16L ^ 0xB16836488E81233CL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte) (mixedKey >>> 56);
            for (int bi = 1; bi < 8; ++bi) {
                keyMaterial[bi] = (byte) (mixedKey << bi * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache.Linkage linkage;
        if ((linkage = CallSiteCache.cells.get(1)) == null) {
            try {
                linkage = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginSessionManager2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteCache.store(1, null, CallSiteCache.toError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteCache.store(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    public boolean authenticate(Sender sender, AccountStore recordStore2) {
        LoginProcessor loginProcessor = bindSession(sender, recordStore2, authenticateFlag != 0);
        return loginProcessor != null ? (resultBits & 1) != 0 : (fallbackFlags & 1) != 0;
    }

    private static final class CallSiteCache {
        final static AtomicReferenceArray<Linkage> cells;

        CallSiteCache() {
        }

        static Linkage store(int n2, Object object, LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n2, null, new Linkage(object, linkageError));
            return CallSiteCache.cells.get(n2);
        }

        static Object linkSite(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(objectArray[3 - 1])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 4 + 0 - 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<Object>) objectArray[3 - 1]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static LinkageError toError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        static final class Linkage {
            final Object value;
            final LinkageError error;

            Linkage(Object object, LinkageError linkageError) {
                this.value = object;
                this.error = linkageError;
            }

            Object get() {
                if (this.error != null) {
                    throw this.error;
                }
                return this.value;
            }
        }
    }
}
