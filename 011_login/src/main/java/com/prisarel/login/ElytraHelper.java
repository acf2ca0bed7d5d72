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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ElytraHelper {

    public static final boolean glidingSupported;
    private static String[] encryptedStrings;
    private static long keyMaterial;
    private static long cipherSeed;
    private static int decodeIndex;
    private static String[] decodedCache;
    private static int encryptedCount;
    private static int truthFlag;
    private static int normalFlags;
    private static int emptyArgCount;
    private static int decodedCount;
    private static int fallbackFlag;
    private static int glidingFlags = Integer.reverse(Integer.MIN_VALUE);

    static {
        normalFlags = Integer.reverse(0);
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = ((32 >>> 69) | (32 << -69)) & ~0;
        decodeIndex = (0 >>> 93) | (Integer.MIN_VALUE << -93) & ~0;
        keyMaterial = Long.reverse(-8812406980827947313L);
        emptyArgCount = 0 >>> 103 | (0 << ~103+1);
        truthFlag = (Integer.MIN_VALUE >>> 159) | (Integer.MIN_VALUE << -159) & ~0;
        fallbackFlag = 0 >>> 56 | (0 << -56);
        decodedCache = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        glidingSupported = ReflectionHelper.findMethod(Player.class, decryptCall(decodeIndex, keyMaterial), new Class[emptyArgCount]) != null ? (truthFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = -901905468227572317L;
            long seed = cipherSeed ^ 0x4143978262E6A7E7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stringCount = 1;
            for (int index = 0; index < stringCount; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)21, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)21, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)21, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)21, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle directTarget = lookup.findStatic(ElytraHelper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)86, 69), ElytraHelper.class.getClassLoader()));
            return new MutableCallSite(directTarget.asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)86, 67) + string + StringDecoder7.D("", (byte)86, 68) + methodType.toString(), exception);
        }
    }

    public static boolean resolveGlidingFlag(Player player) {
        return ElytraHelper.glidingSupported && player.isGliding() ? (glidingFlags & 1) != 0 : (normalFlags & 1) != 0;
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 2L ^ 0x4143978262E6A7E7L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)30, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            keyBytes = new byte[8];
            cipher.init(2, secretKey, new IvParameterSpec(keyBytes));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public static void setPlayerGliding(Player player, boolean gliding) {
        if (ElytraHelper.glidingSupported) {
            player.setGliding(gliding);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptCall(int index, long key) {
        CallSiteLinker specialized = CallSiteLinker.cells.get(0);
        if (specialized == null) {
            try {
                specialized = CallSiteLinker.keep(0, CallSiteLinker.site(ElytraHelper.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), ElytraHelper.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                specialized = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)specialized.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker specialized = CallSiteLinker.cells.get(1);
        if (specialized == null) {
            try {
                specialized = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ElytraHelper.class, new String(new byte[0], StandardCharsets.UTF_8), ElytraHelper.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                specialized = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                specialized = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)specialized.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType decryptType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) throw new ClassCastException();
                if (((CallSite)obj).getTarget().type().equals(objectArray[2])) return obj;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object obj = methodHandle.invokeWithArguments(objectArray);
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(obj);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
