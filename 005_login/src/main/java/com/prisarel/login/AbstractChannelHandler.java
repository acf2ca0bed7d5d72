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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractChannelHandler<V extends PluginHost<?>> implements PacketCodec {

    private static long nullDataKey;
    private static int nullCodeIndex = Integer.reverse(0);
    private static long nullDataMask;
    private static int delegatedResult;
    private static String[] encryptedStrings;
    private static int defaultResult;
    private static long desKeySeed;
    protected final V owner;
    private static int listenerResult;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int nullDataIndex;
    private static long nullCodeKey = Long.reverse(-7287281565842693736L);
    private static long emptyCodeMask;
    private static int emptyCodeIndex;
    private static int encryptedCount;
    private static long emptyCodeKey;
    private static long nullCodeMask = Long.reverse(-720575940379279360L);

    static {
        emptyCodeIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyCodeKey = Long.reverse(-7287281565842693736L);
        emptyCodeMask = Long.reverse(-720575940379279360L);
        nullDataIndex = 67108864 >>> 185 | 67108864 << -185;
        nullDataKey = Long.reverse(-7287281565842693736L);
        nullDataMask = Long.reverse(-720575940379279360L);
        delegatedResult = 1 >>> 0 | 1 << -0;
        listenerResult = Integer.reverse(Integer.MIN_VALUE);
        defaultResult = 0 >>> 25 | 0 << -25;
        cacheSize = 50331648 >>> 184 | 50331648 << -184;
        encryptedCount = (1536 >>> 137 | 1536 << -137) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    @Override
    public boolean dispatch(Player2 player, PluginMessageChannel request, Object code, byte[] data) {
        if (code == null) throw new IllegalArgumentException(stringSite0(nullCodeIndex, nullCodeKey ^ nullCodeMask));
        if ((code instanceof String) && ((String)code).isEmpty()) throw new IllegalArgumentException(stringSite1(emptyCodeIndex, emptyCodeKey ^ emptyCodeMask));
        if (data == null) throw new IllegalArgumentException(stringSite2(nullDataIndex, nullDataKey ^ nullDataMask));
        if (player != null) {
            player.sendPacket(this.owner, request, code, data);
            return delegatedResult != 0;
        }
        for (Player2 hookEntry : this.owner.getSettings().getHooks()) {
            if (!hookEntry.isAuthenticated()) continue;
            hookEntry.sendPacket(owner, request, code, data);
            return listenerResult != 0;
        }
        return defaultResult != 0;
    }

    // Bootstrap that links the string call sites to the decrypting method "a"
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractChannelHandler.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 108, 68), AbstractChannelHandler.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 108, 70) + name + StringDecoder7.D("", (byte) 108, 68) + methodType.toString(), exception);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l3 = l ^ 0x6fL ^ 0xC24E911FF8B31258L;
        if (decryptedCache[n] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l3 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            AbstractChannelHandler.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 1839031678371527513L;
            long l = desKeySeed ^ 0xC24E911FF8B31258L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 49, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(AbstractChannelHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractChannelHandler.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractChannelHandler.class, "", AbstractChannelHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String stringSite1(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(AbstractChannelHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractChannelHandler.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String stringSite2(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(AbstractChannelHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractChannelHandler.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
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

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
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
