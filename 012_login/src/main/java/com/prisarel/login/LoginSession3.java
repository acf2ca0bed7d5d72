package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginSession3 {

    @Nullable
    private final Account2 authContext;
    @Nullable
    private final byte[] payload;
    private static long keySeed;
    @Nullable private final SignedTokenVerifier sessionKey;
    private final WrapperLoginClientLoginStart loginStartPacket;
    private final String username;

    private static int stringCacheSize;
    private static long cipherSeed;
    private final Object sender;
    public static final AttributeKey<LoginSession3> sessionAttributeKey;
    private StringPair2 listener;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private final String clientToken;
    private static int stringTableSize;
    private static int siteSeed;

    public LoginSession3 withPayload(byte[] payload) {
        return new LoginSession3(authContext, username, clientToken, sender, loginStartPacket, sessionKey, payload);
    }

    // Looked up by name ("a") from bootstrapCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long key = 0x84a007425e984c6L ^ seed ^ 87;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));




            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) ((key << (i2 * 8)) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 34, 70), LoginSession3.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 34, 66) + str + StringDecoder7.E("", (byte) 34, 69) + methodType.toString(), e);
        }
    }

    @Nullable
    @Generated
    public Account2 getAuthContext() {
        return authContext;
    }

    @Nullable
    @Generated
    public byte[] getPayload() {
        return payload;
    }

    @Nullable
    @Generated
    public SignedTokenVerifier getSessionKey() {
        return sessionKey;
    }

    @lombok.Generated
    public WrapperLoginClientLoginStart getLoginStartPacket() {
        return this.loginStartPacket;
    }

    @lombok.Generated
    public String getUsername() {
        return this.username;
    }

    @lombok.Generated
    public Object getSender() {
        return this.sender;
    }

    @lombok.Generated
    public StringPair2 getListener() {
        return this.listener;
    }

    @lombok.Generated
    public void setListener(StringPair2 listener) {
        this.listener = listener;
    }

    @lombok.Generated
    public String getClientToken() {
        return this.clientToken;
    }

    @lombok.Generated
    public LoginSession3(@Nullable Account2 authContext, String username, String clientToken, Object sender, WrapperLoginClientLoginStart loginStartPacket, @Nullable SignedTokenVerifier sessionKey, @Nullable byte[] payload) {
        this.authContext = authContext;
        this.username = username;
        this.clientToken = clientToken;
        this.sender = sender;
        this.loginStartPacket = loginStartPacket;
        this.sessionKey = sessionKey;
        this.payload = payload;
    }

    static {
        stringTableSize = Integer.reverse(-2147483648);
        stringCacheSize = Integer.reverse(-2147483648);
        siteSeed = Integer.reverse(0);
        cipherSeed = Long.reverse(-5080198679175388381L);
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringCacheSize];
        initStrings();
        sessionAttributeKey = AttributeKeys.attributeKey(bootstrapSiteCall(siteSeed, cipherSeed));
    }

    private static void initStrings() {
        try {
            keySeed = -4267746936070471990L;
            long key = keySeed ^ 0x84a007425e984c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    private static String bootstrapSiteCall(int i, long j) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(LoginSession3.class, "", bootstrapType());
                callSiteCache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e2) {
                callSiteCache = CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8 - 6);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteCache keep(int i, Object value, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteCache(value, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) made;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> cls = (Class) arguments[2];
                MethodHandle identity = MethodHandles.identity(cls);
                Object result = methodHandle.invokeWithArguments(arguments);
                return identity.invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
