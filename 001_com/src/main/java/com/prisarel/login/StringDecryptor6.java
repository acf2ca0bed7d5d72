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

public class StringDecryptor6 implements ConfigSource, LoginHandler2 {
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] cache;
    private static String[] encryptedStrings;
    private static long key;
    private static long seed = Long.reverse(-3526157195609220866L);
    private static int arrayLength = Integer.reverse(Integer.MIN_VALUE);
    private static int firstIndex = (0 >>> 77 | 0 << -77) & ~0;
    private static int cacheSize = (1 >>> 224 | 1 << -224) & ~0;
    private static int stringCount = 262144 >>> 114 | 262144 << -114;
    private static int zeroIndex = 0 >>> 63 | 0 << ~63 + 1;
    private static int flags = Integer.reverse(0);
    private static int mask = -1 >>> 231 | -1 << -231;
    private final Context context;

    static {
        cache = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    @Generated
    public StringDecryptor6(Context context) {
        this.context = context;
    }

    @Override
    public Dispatcher[] resolveSites(AuthContext context, LoginUser user, AuthSession entry, MessageSender selector) {
        ScopeKind scope = ScopeKind.siteIndexV;
        Object[] args = new Object[argCount];
        args[zeroIndex] = invokeSite(flags & mask, seed);
        Messenger2.send(user, scope, args);
        Owner[] ids = new Owner[arrayLength];
        ids[firstIndex] = Owner.DEFAULT;
        return Dispatcher.resolveAll(user, ids);
    }

    @Override
    @Generated
    public Context getContext() {
        return context;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method
    private static String a(int index, long encodedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = encodedKey ^ 0x2aL ^ 0xc39a0ad94dacd623L;
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keySpec;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keySpec = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 63, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            int j = 1;
            while (j < 8) {
                keyBytes[j] = (byte) (decryptionKey << j * 8 >>> 56);
                ++j;
            }
            cipher.init(2, keySpec.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    @Override
    public boolean isEnabled(AuthContext context, LoginUser user, AuthSession entry) {
        return context.getEventSource().isActive();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(StringDecryptor6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 56, 66), StringDecryptor6.class.getClassLoader()));
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70) + name + StringDecoder7.D("", (byte) 56, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Links the call site on first use and calls the string decryption through it
    private static String invokeSite(int siteIndex, long siteKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String)((java.lang.invoke.CallSite)linkage.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor6.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException err) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        java.lang.Class[] params = new java.lang.Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static void initStrings() {
        try {
            key = 9158740138162456793L;
            long decryptionKey = key ^ 0xc39a0ad94dacd623L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            int j = 1;
            while (j < 8) {
                keyBytes[j] = (byte) (decryptionKey << j * 8 >>> 56);
                ++j;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            int i = 0;
            while (i < n) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)58, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)58, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)58, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)58, 70);
                        break;
                    }
                    default:
                        break;
                }
                ++i;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Holds a linked call site or method handle, or the error raised while linking it
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError err;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
