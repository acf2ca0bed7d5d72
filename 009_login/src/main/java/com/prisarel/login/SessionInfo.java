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

public class SessionInfo extends OptionsFactory {
    private final SessionContext context;
    private final String displayName;
    private final String uniqueId;
    private final AuthMode provider;
    private final boolean registered;
    private final boolean enabled;

    @Generated
    SessionInfo(SessionContext context, String displayName, String uniqueId, AuthMode provider, boolean registered, boolean enabled) {
        this.context = context;
        this.displayName = displayName;
        this.uniqueId = uniqueId;
        this.provider = provider;
        this.registered = registered;
        this.enabled = enabled;
    }

    private static void initStrings() {
        try {
            cipherSeed = -7548608623664477552L;
            long key = cipherSeed ^ 0xd4ae2a5178a0a6d1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int first = 0, count = 1;
            for (int batch = first; batch < count; ++batch) {
                switch(batch) {
                    case 0:
                        encryptedStrings[0] = OutputFactory.B("", (byte) 117, 66);
                        encryptedStrings[1] = NameStrings.E("", (byte) 117, 69);
                        encryptedStrings[2] = ErrorCodes.B("", (byte) 117, 66);
                        encryptedStrings[3] = ClassLookupHelper.E("", (byte) 117, 69);
                        encryptedStrings[4] = ScriptFactory.F("", (byte) 117, 70);
                        encryptedStrings[5] = StringPool.F("", (byte) 117, 70);
                        encryptedStrings[6] = TextPool.F("", (byte) 117, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = LiteralPool.B("", (byte) 117, 66);
                        encryptedStrings[1] = LiteralStore.B("", (byte) 117, 66);
                        encryptedStrings[2] = TextStore.B("", (byte) 117, 66);
                        encryptedStrings[3] = StringStore.B("", (byte) 117, 66);
                        encryptedStrings[4] = StringStore.F("", (byte) 117, 70);
                        encryptedStrings[5] = ValueStore.C("", (byte) 117, 67);
                        encryptedStrings[6] = MessageHandler.F("", (byte) 117, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = KeyManager.D("", (byte) 117, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = ConstantStore.D("", (byte) 117, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by the name "a" in bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x18L ^ 0xd4ae2a5178a0a6d1L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(DescriptorStrings3.F("", (byte) 37, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Generated
    public String getDisplayName() {
        return displayName;
    }

    @Generated
    public String getUniqueId() {
        return uniqueId;
    }

    @Generated
    public AuthMode getProvider() {
        return provider;
    }

    @Generated
    public boolean isRegistered() {
        return registered;
    }

    @Generated
    public boolean isEnabled() {
        return enabled;
    }

    @Generated
    public SessionContext getContext() {
        return context;
    }

    @Override
    @Generated
    public String toString() {
        return concat0(maskZero, seedHighZero ^ seedLowZero) + getContext() + concat1(maskOne, keyHighOne ^ keyLowOne) + getDisplayName() + concat2(maskTwo & maskTwoShift, seedTwo) + getUniqueId() + concat3(maskThree, seedThree) + getProvider() + concat4(maskFour, seedHighFour ^ seedLowFour) + isRegistered() + concat5(maskFive & maskFiveShift, seedFive) + isEnabled() + concat6(maskSix, seedHighSix ^ seedLowSix);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorStrings2.B("", (byte) 126, 66), SessionInfo.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(NameStrings.C("", (byte) 126, 67) + methodName + ClassLookupHelper.C("", (byte) 126, 67) + methodType.toString(), e);
        }
    }

    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long seedHighZero = Long.reverse(671846060941884649L), seedLowZero = Long.reverse(1729382256910270464L),
            keyHighOne = Long.reverse(671846060941884649L), keyLowOne = Long.reverse(1729382256910270464L),
            seedTwo = Long.reverse(1248306813245308137L),
            seedThree = Long.reverse(1248306813245308137L),
            seedHighFour = Long.reverse(671846060941884649L), seedLowFour = Long.reverse(1729382256910270464L),
            seedFive = Long.reverse(1248306813245308137L),
            seedHighSix = Long.reverse(671846060941884649L), seedLowSix = Long.reverse(1729382256910270464L);
    private static int maskZero = 0 >>> 252 | 0 << -252,
            maskOne = Integer.reverse(Integer.MIN_VALUE), maskTwo = Integer.reverse(1073741824), maskTwoShift = -1 >>> 45 | -1 << -45,
            maskThree = Integer.reverse(-1073741824),
            maskFour = 524288 >>> 81 | 524288 << -81, maskFive = 640 >>> 167 | 640 << -167, maskFiveShift = -1 >>> 124 | -1 << -124,
            maskSix = 805306368 >>> 91 | 805306368 << -91;
    private static long cipherSeed = 0;
    static {
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String concat0(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(0);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(0, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle handle0() {
        MethodHandle methodHandle;
        Linkage linkStatic = Linkage.cells.get(1);
        if (linkStatic == null) {
            try {
                methodHandle = MethodHandles.lookup().findStatic(SessionInfo.class, "", SessionInfo.type0());
                linkStatic = Linkage.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                methodHandle = null;
                linkStatic = Linkage.keep(1, methodHandle, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                methodHandle = null;
                linkStatic = Linkage.keep(1, methodHandle, linkageError);
            }
        }
        return (MethodHandle)linkStatic.get();
    }

    private static MethodType type0() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType type1() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String concat1(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(2);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(2, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String concat2(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(3);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(3, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String concat3(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(4);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(4, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String concat4(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(5);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(5, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String concat5(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(6);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(6, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String concat6(int maskVal, long seed) {
        Linkage linkCallSite = Linkage.cells.get(7);
        if (linkCallSite == null) {
            try {
                linkCallSite = Linkage.keep(7, Linkage.site(SessionInfo.handle0(), MethodHandles.lookup(), "", SessionInfo.type1()), null);
            } catch (LinkageError linkageError) {
                linkCallSite = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkCallSite.get()).getTarget().invokeExact(maskVal, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Lazily resolved, once-only link cells for the dynamic call sites above.
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(8);

        static Linkage keep(int slot, Object resolved, LinkageError failure) {
            cells.compareAndSet(slot, null, new Linkage(resolved, failure));
            return cells.get(slot);
        }

        Linkage(Object resolved, LinkageError failure) {
            value = resolved;
            error = failure;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError = mapped;
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static Object site(MethodHandle factory, Object ... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable reason) {
                throw new BootstrapMethodError(reason);
            }
        }

        static Object constant(MethodHandle factory, Object ... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable reason) {
                throw new BootstrapMethodError(reason);
            }
        }
    }
}
