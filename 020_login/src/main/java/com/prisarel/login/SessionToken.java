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

import lombok.Generated;

public class SessionToken {

    private static String[] decryptedCache;
    private static String[] encryptedTable;
    private static int cacheSize;
    private static int tableSize;

    static {
        cacheSize = Integer.reverse(1073741824);
        tableSize = 536870912 >>> 252 | 536870912 << -252;
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initCipher();
    }

    // Bootstrap for the dynamic string call sites of this class; links them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionToken.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ff\u0521\u0523\u0503\u0527\u0546\u053e\u0554\u0540\u050f\u054d\u0543\u0551\u054b\u0514\u0539\u055b\u055a\u0552\u0558\u0552\u0527",
                    (byte) 27, 70), SessionToken.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u0469\u0476\u0475\u0438\u0478\u0474\u046f\u0478\u0483\u0472\u043f\u047d\u0481\u047a\u047d\u0483\u0445\u07c9\u07cc\u07ad\u07e0\u07d7\u07dc\u07d5\u07d6\u07d2\u045a",
                    (byte) 27, 67) + name
                    + StringDecoder7.D("\u0440", (byte) 27, 68)
                    + type.toString(), exception);
        }
    }

    @Nullable
    private final UUID uuid;

    public boolean matches(PluginContext2<?> context) {
        if (this.uuid == null || !UuidMatcher.isPremiumUuid(context, this.uuid)) {
            return (DENY_MASK & 1) != 0;
        }
        return (ALLOW_MASK & 1) != 0;
    }

    private static long KEY_0 = Long.reverse(-1679315218064358431L);

    private static int KEY_1 = 0x400 >>> 170 | 0x400 << -170;

    private static long KEY_2 = Long.reverse(-1679315218064358431L);

    private static long cipherKey;

    private static final long PRIME = 0xB473CD0B602015CFL;

    private static int ALLOW_MASK = (0x8000 >>> 79 | 0x8000 << -79) & ~0;

    private static int KEY_3 = 0xFFFFFFFF >>> 29 | 0xFFFFFFFF << 3;

    private static int DENY_MASK = Integer.reverse(0);

    private static int KEY_4 = Integer.reverse(0);

    private static final long ENCRYPTED_CFG = 0x3EL;

    private static String a(int n, long rnd) 
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        rnd ^= ENCRYPTED_CFG;
        rnd ^= PRIME;
        if (decryptedCache[n] == null) {
            SecretKeyFactory key;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (24 + 45),
                        (byte) (48 + 35), (byte) (24 + 23), (byte) (31 + 36), (byte) (57 + 9), 67, (byte) (9 + 38),
                        (byte) (70 + 10), (byte) (29 + 46), (byte) (53 + 14), (byte) (72 + 11), (byte) (46 + 7),
                        (byte) (22 + 58), (byte) (32 + 65), (byte) (6 + 94), (byte) (17 + 83), (byte) (4 + 101),
                        (byte) (49 + 61), 103}, StandardCharsets.UTF_8));
                key = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (21 + 48), 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04a8\u04ab\u048c\u04bf\u04b6\u04bb\u04b4\u04b5\u04b1",
                        (byte) 51, 66));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(rnd >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(rnd << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, key.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            SessionToken.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[n])), StandardCharsets.UTF_8);
        }
        return SessionToken.decryptedCache[n];
    }

    @Override
    @Generated
    public String toString() {
        return site$0(KEY_4 & KEY_3, KEY_0) + this.getUuid() + site$1(KEY_1, KEY_2);
    }

    private static void initCipher() {
        try {
            SecretKeyFactory key;
            Cipher cipher;
            cipherKey = -8663876168375890647L;
            long rndk = cipherKey ^ PRIME;
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), 69, (byte) (56 + 27),
                    (byte) (20 + 27), (byte) (3 + 64), (byte) (57 + 9), (byte) (61 + 6), (byte) (14 + 33),
                    (byte) (42 + 38), (byte) (12 + 63), 67, (byte) (54 + 29), (byte) (3 + 50), (byte) (20 + 60),
                    (byte) (78 + 19), (byte) (22 + 78), (byte) (8 + 92), (byte) (98 + 7), (byte) (43 + 67),
                    (byte) (63 + 40)}, StandardCharsets.UTF_8));
            key = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), 69, 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(rndk >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(rndk << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, key.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n2 = 1;
            n = 0;
            while (n < n2) {
                switch (n) {
                    case 0: {
                        SessionToken.encryptedTable[0] = StringDecoder7.E("\u055e\u055e\u0546\u0551\u0538\u055b\u0544\u0559\u056b\u055b\u054d\u0541\u054d\u053a\u0569\u0564\u054f\u0535\u0569\u0572\u054c\u0576\u0548\u0543\u0551\u0533\u0576\u055a\u057c\u057b\u053f\u0580\u057d\u0570\u0560\u0555\u0586\u0574\u0556\u0565\u0577\u056c\u0584\u0553",
                                (byte) 47, 69);
                        SessionToken.encryptedTable[1] = StringDecoder7.F("\u0520\u051e\u0518\u055e\u0556\u054a\u0524\u0560\u0565\u0569\u052d\u0533",
                                (byte) 47, 70);
                        break;
                    }
                    case 1: {
                        SessionToken.encryptedTable[0] = StringDecoder7.F("\u055e\u055e\u0546\u0551\u0538\u055b\u0544\u0559\u056b\u055b\u054d\u0541\u054d\u053a\u0569\u0564\u054f\u0535\u0569\u0572\u054c\u0576\u0548\u0543\u0551\u0533\u0576\u055a\u057c\u057b\u053f\u0580\u0572\u057b\u0555\u0545\u0551\u0587\u056b\u0558\u0557\u0580\u0588\u0553",
                                (byte) 47, 70);
                        SessionToken.encryptedTable[1] = StringDecoder7.E("\u051a\u053c\u0567\u0537\u051f\u0540\u0527\u0565\u053e\u0540\u053e\u0533",
                                (byte) 47, 69);
                        break;
                    }
                    case 2: {
                        SessionToken.encryptedTable[0] = StringDecoder7.B("\u010c\u0149\u0148\u0145\u0138\u012a\u012f\u012a\u012b\u011e\u0140\u0117\u013c\u013a\u0121\u0117\u0137\u0140\u015f\u014a\u014a\u0169\u0130\u0131",
                                (byte) 47, 66);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        SessionToken.encryptedTable[0] = StringDecoder7.A("\u0154\u0133\u0148\u0111\u0156\u0143\u012d\u0136\u013e\u0152\u014e\u012f\u012f\u014d\u0131\u013a\u0160\u015b\u0161\u011f\u0143\u0143\u0130\u0131",
                                (byte) 47, 65);
                    }
                }
                ++n;
            }
        }
        catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Generated
    public SessionToken(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    @Nullable
    @Generated
    public UUID getUuid() {
        return this.uuid;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String site$0(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(SessionToken.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SessionToken.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SessionToken.class, "c", SessionToken.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String site$1(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(SessionToken.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SessionToken.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                Object object = bootstrapHandle.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite)object;
                    if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                    return object;
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrapHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
