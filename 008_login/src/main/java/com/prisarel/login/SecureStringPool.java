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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureStringPool {

    private static int step = 33554432 >>> 121 | 33554432 << ~121 + 1;
    private static int offset = (268435456 >>> 220 | 268435456 << -220) & ~0;

    private int position = startIndex;

    private static int startIndex;
    private static int zeroValue;
    private static int altIndex;
    private static int invalidIndex;

    private static int siteIndex;
    private static long siteSeed;
    private static long siteKey;

    private static long keySeed;

    private final boolean requireLogin;
    private final boolean strict;
    private final boolean skipCheck;

    // Advances to the next entry that passes every filter; returns null once the entries run out.
    @Nullable
    public synchronized AuthResult resolve(AccountManager3 accountManager3, PlatformPlayer player, PluginContext context) {
        if (position + offset >= PlayerAccount2.size()) {
            return null;
        }

        position += step;
        AuthResult result = PlayerAccount2.get(position).getResult();

        if (result instanceof RetryResult && !skipCheck) {
            return resolve(accountManager3, player, context);
        }

        if (requireLogin && !(result instanceof LoginRequirement)) {
            return resolve(accountManager3, player, context);
        }

        int index = zeroValue;

        if (result instanceof AuthListener) {
            index = ((AuthListener) result).isStrict() ? altIndex : zeroValue;
        }

        if (strict && index == 0 || !strict && index != 0) {
            return resolve(accountManager3, player, context);
        }

        if (!result.isApplicable(accountManager3, player, context)) {
            return resolve(accountManager3, player, context);
        }

        return result;
    }

    public SecureStringPool(boolean requireLogin, boolean strict, boolean skipCheck) {
        this.requireLogin = requireLogin;
        this.strict = strict;
        this.skipCheck = skipCheck;
    }

    public synchronized PlayerAccount2 getAccount() {
        return getCurrent().getAccount();
    }

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int decryptedCount;
    private static int encryptedCount;

    // Resolved by name through bootstrap, so it keeps the name "a".
    private static String a(int x, long y) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory skf;
        long z = 58L;
        z = z ^ y;
        z = z ^ 0xf32ecb9476f46162L;
        if (decryptedStrings[x] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 9, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (z >>> 56);
            int index = 1;
            while (index < keyBytes.length) {
                keyBytes[index] = (byte) (z << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[x] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[x])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[x];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureStringPool.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 25, 68), SecureStringPool.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 25, 69) + string + StringDecoder7.A("", (byte) 25, 65) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -3964636125738233618L;
            long z = keySeed ^ 0xf32ecb9476f46162L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (z >>> 56);
            int index = 1;
            while (index < keyBytes.length) {
                keyBytes[index] = (byte) (z << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 0;
            int length = 1;
            while (n < length) {
                switch (n) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++n;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public synchronized AuthResult getCurrent() {
        if (position == invalidIndex) {
            throw new IllegalStateException(invokeSite(siteIndex, siteSeed ^ siteKey));
        }
        return PlayerAccount2.get(position).getResult();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeSite(int x, long y) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }

        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SecureStringPool.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        zeroValue = (0 >>> 180 | 0 << -180) & ~0;
        altIndex = Integer.reverse(Integer.MIN_VALUE);
        invalidIndex = Integer.reverse(-1);
        siteIndex = (0 >>> 33 | 0 << ~33 + 1) & ~0;
        siteSeed = Long.reverse(8577261343115271955L);
        siteKey = Long.reverse(6629298651489370112L);
        startIndex = (-1 >>> 93 | -1 << -93) & ~0;
        decryptedCount = (536870912 >>> 29 | 536870912 << -29) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError e) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, e));
            return (CallSiteLinkage) cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
