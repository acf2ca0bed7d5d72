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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class MessageFilter2 implements ClassTransformer {
    private static int flagMask = Integer.reverse(-1879048192);
    private static long desSeed;
    private static int prefixChar;
    private static int encodedCount;
    private static int chanceThreshold;
    private static int lastCharOffset;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int trueFlag;
    private static int registryCount;
    private static int decodedCount;
    private static int firstCharIndex;
    private static int minLength;
    private static final int spareConstant;
    private static int suffixChar;
    private static int argCount;
    private static int spareValue;
    private static int registryIndex;
    @Getter
    private final PluginContext2 config;
    private static long stringKey;
    private static int falseFlag;
    private static int stringIndexMask;
    private static int stringIndex;
    private static int randomBound = (52428800 >>> 211 | 52428800 << -211) & ~0;

    @Override
    public boolean shouldSuppress(CommandSender2 p, ServerConnection2 s, PlayerData d) {
        if (p.getState().isActive() || p.getPermissions().getLevel() == flagMask) {
            return (falseFlag & 1) != 0;
        }
        if (KeyDecoder.getRandom().nextInt(randomBound) <= chanceThreshold) {
            return (trueFlag & 1) != 0;
        }
        return (falseFlag & 1) != 0;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String methodDescriptor = StringDecoder7.F("", (byte) 43, 70);
            Class<?> clazz = MessageFilter2.class;
            MethodHandle targetMethodHandler = lookup.findStatic(clazz, methodName, MethodType.fromMethodDescriptorString(methodDescriptor, clazz.getClassLoader()));
            MethodType actualMethodType = type;
            MutableCallSite callSite = new MutableCallSite(targetMethodHandler.asType(actualMethodType));
            return callSite;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69) + name + StringDecoder7.F("", (byte) 43, 70) + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            desSeed = 4952387850965820955L;
            long seed = desSeed ^ 0xC54A81E56F2B5315L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(seed << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int strCount = 1;
            for (int i = 0; i < strCount; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 123, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw MessageFilter2.sneakyThrow(throwable);
        }
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int n, long p1) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = p1 ^ (long)117 ^ 0xC54A81E56F2B5315L;
        if (decodedStrings[n] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[n]);
            decodedStrings[n] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    @Override
    public StringDecrypter2[] filterMessages(CommandSender2 p, ServerConnection2 s, PlayerData d, EventContext e) {
        MessageSender2.dispatch(s, ReplacementRules.defaultRule, rm -> {
            // Messages wrapped in brackets are sent as a title
            if (rm.trim().length() > minLength && rm.charAt(firstCharIndex) == prefixChar
                    && rm.charAt(rm.length() - lastCharOffset) == suffixChar) {
                e.sendTitle(rm, MessageFilter2.decryptViaCallSite(stringIndex & stringIndexMask, stringKey));
            } else {
                e.sendPlain(rm);
            }
        }, new Object[argCount]);
        PluginRegistry[] registries = new PluginRegistry[registryCount];
        registries[registryIndex] = PluginRegistry.DEFAULT;
        return StringDecrypter2.resolveAll(s, registries);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptViaCallSite(int n, long n2) {
        CallSiteLinkage call = CallSiteLinkage.cells.get(0);
        if (call == null) {
            try {
                call = CallSiteLinkage.keep(0, CallSiteLinkage.site(MessageFilter2.bootstrapHandle(), MethodHandles.lookup(), "", MessageFilter2.decryptType()), null);
            }
            catch (LinkageError error) {
                call = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite) call.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageFilter2.class, "", MessageFilter2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    static {
        chanceThreshold = 536870912 >>> 28 | 536870912 << ~28 + 1;
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = Integer.reverse(0);
        argCount = Integer.reverse(0);
        registryCount = 33554432 >>> 25 | 33554432 << -25;
        registryIndex = (0 >>> 184 | 0 << -184) & ~0;
        minLength = 4 >>> 33 | 4 << ~33 + 1;
        firstCharIndex = 0 >>> 101 | 0 << ~101 + 1;
        prefixChar = (11648 >>> 135 | 11648 << ~135 + 1) & ~0;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        suffixChar = (23808 >>> 168 | 23808 << ~168 + 1) & ~0;
        stringIndex = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        stringIndexMask = (-1 >>> 160 | -1 << ~160 + 1) & ~0;
        stringKey = Long.reverse(8531193661123616034L);
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = (16777216 >>> 88 | 16777216 << -88) & ~0;
        spareValue = 2048 >>> 10 | 2048 << -10;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        MessageFilter2.loadStrings();
        spareConstant = spareValue;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object result = methodHandle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType methodType = ((CallSite)result).getTarget().type();
                Object expectedType = arguments[2];
                if (!methodType.equals(expectedType)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> clazz = (Class<?>)arguments[2];
                MethodHandle identity = MethodHandles.identity(clazz);
                return identity.invoke(methodHandle.invokeWithArguments(arguments));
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
