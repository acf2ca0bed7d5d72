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

public class MainConfig extends AbstractMessageDispatcher<AbstractBungeeLoginPlugin> {
    private static String[] cancelNoResultFlag;
    private static int maskJ = 0 >>> 227 | 0 << -227;
    private static long cancelNonCommandFlag;
    private static long keyLongR;
    private static int cacheSize;
    private static int encryptedStrings = Integer.reverse(0);
    private static int encryptedCount = Integer.reverse(1073741824);
    private static int commandOffset = Integer.reverse(-2147483648);
    private static long flagF = Long.reverse(583307022159935419L);
    private static String[] cipherKey;
    private static long indexThreshold;
    private static int cancelOutgoingFlag;
    private static long seedLongA = Long.reverse(727422210235791291L);
    private static long siteIndexI = Long.reverse(144115188075855872L);

    static {
        cancelNonCommandFlag = Long.reverse(727422210235791291L);
        keyLongR = Long.reverse(144115188075855872L);
        cancelOutgoingFlag = (98304 >>> 47 | 98304 << ~47 + 1) & ~0;
        cacheSize = 12 >>> 2 | 12 << ~2 + 1;
        cipherKey = new String[cancelOutgoingFlag];
        cancelNoResultFlag = new String[cacheSize];
        MainConfig.initStrings();
    }

    @Override
    public void register(Object channel) {
        this.registerChannel(channel, null);
    }

    @Override
    public void registerChannel(Object channel, Object listener) {
        if (listener != null) {
            if (!(listener instanceof BaseListener)) {
                Object object = listener.getClass().getCanonicalName();
                throw new IllegalArgumentException(decryptCallbackError(encryptedStrings, flagF) + object);
            }
        }
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(MainConfig.decryptChannelError(commandOffset, seedLongA ^ siteIndexI));
        }
        this.host.getPlugin().getProxy().registerChannel((String)channel);
        if (listener != null) {
            this.host.registerListeners((ChannelPayload) listener, new ChannelPayload[maskJ]);
        }
    }

    @Override
    public void unregister(Object channel) {
        if (!(channel instanceof String)) {
            Object object = encryptedCount;
            long l2 = keyLongR;
            long l3 = cancelNonCommandFlag;
            long l4 = l2 ^ l3;
            throw new IllegalArgumentException(MainConfig.decryptArgError((int)object, l4));
        }
        this.host.getPlugin().getProxy().unregisterChannel((String)channel);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MainConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)95, 66), MainConfig.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)95, 67) + string + StringDecoder7.F("", (byte)95, 70) + methodType.toString(), exception);
        }
    }

    public MainConfig(AbstractBungeeLoginPlugin abstractBungeeLoginPlugin) {
        super(abstractBungeeLoginPlugin);
    }

    private static void initStrings() {
        try {
            indexThreshold = -2454836358241707952L;
            long l3 = indexThreshold ^ 0x51c56a7515b6ff7eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES key bytes are the seed's bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l3 >>> 56);
            for (int n3 = 1; n3 < 8; ++n3) {
                keyBytes[n3] = (byte)(l3 << n3 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int n4 = 0; n4 < count; ++n4) {
                switch (n4) {
                    case 0: {
                        cancelNoResultFlag[0] = StringDecoder7.E("", (byte)51, 69);
                        cancelNoResultFlag[1] = StringDecoder7.F("", (byte)51, 70);
                        cancelNoResultFlag[2] = StringDecoder7.A("", (byte)51, 65);
                        break;
                    }
                    case 1: {
                        cancelNoResultFlag[0] = StringDecoder7.A("", (byte)51, 65);
                        cancelNoResultFlag[1] = StringDecoder7.F("", (byte)51, 70);
                        cancelNoResultFlag[2] = StringDecoder7.D("", (byte)51, 68);
                        break;
                    }
                    case 2: {
                        cancelNoResultFlag[0] = StringDecoder7.C("", (byte)51, 67);
                        break;
                    }
                    case 4: {
                        cancelNoResultFlag[0] = StringDecoder7.A("", (byte)51, 65);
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

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // resolved by name from the call-site bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        long l2 = seed ^ 0x40L ^ 0x51c56a7515b6ff7eL;
        if (cipherKey[index] == null) {
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)108, 70));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                int n2 = i2;
                byArray[n2] = (byte)(l2 << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            String string = new String(cipher.doFinal(Base64.getDecoder().decode((String)cancelNoResultFlag[index])), StandardCharsets.UTF_8);
            cipherKey[index] = string;
        }
        return cipherKey[index];
    }

    private static MethodType decryptType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptCallbackError(int i2, long l2) {
        Linkage linkage = (Linkage)Linkage.cells.get(2);
        if (linkage == null) {
            try {
                Object object = Linkage.site(MainConfig.bootstrapHandle(), MethodHandles.lookup(), "", MainConfig.decryptType());
                linkage = Linkage.keep(2, object, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        MethodHandle result1;
        Linkage linkage = (Linkage)Linkage.cells.get(1);
        if (linkage == null) {
            try {
                Object object = MethodHandles.lookup().findStatic(MainConfig.class, "", MainConfig.bootstrapType());
                linkage = Linkage.keep(1, object, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        try {
            result1 = (MethodHandle)linkage.get();
            return result1;
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static String decryptChannelError(int i2, long l2) {
        Linkage linkage = (Linkage)Linkage.cells.get(3);
        if (linkage == null) {
            try {
                Object object = Linkage.site(MainConfig.bootstrapHandle(), MethodHandles.lookup(), "", MainConfig.decryptType());
                linkage = Linkage.keep(3, object, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptArgError(int i2, long l2) {
        Linkage linkage = (Linkage)Linkage.cells.get(0);
        if (linkage == null) {
            try {
                Object object = Linkage.site(MainConfig.bootstrapHandle(), MethodHandles.lookup(), "", MainConfig.decryptType());
                linkage = Linkage.keep(0, object, null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(i2, l2);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final LinkageError error;
        final Object value;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n2, Object object, LinkageError linkageError) {
            cells.compareAndSet(n2, null, new Linkage(object, linkageError));
            return cells.get(n2);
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
                if (object instanceof CallSite) {
                    if (((CallSite)object).getTarget().type().equals(objectArray[2])) {
                        return object;
                    }
                    throw new WrongMethodTypeException();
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

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object object = objectArray[2];
                    return MethodHandles.identity((Class)object).invoke(methodHandle.invokeWithArguments(objectArray));
                }
                throw new BootstrapMethodError();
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
            LinkageError linkageError2 = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError2 = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError2 = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError2 = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            Throwable throwable = reflectiveOperationException.getCause();
            linkageError2.initCause(throwable == null ? reflectiveOperationException : throwable);
            return linkageError2;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
