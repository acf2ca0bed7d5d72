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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public final class CommandMessageFilter implements ActionHandlers {

    private static int indexOfKeyInt = (0x426b4f32 ^ 0x426b4f32) ^ (0x9d7a ^ 0x9d7a) ^ (0x1234d56d ^ 0x1234d56d);
    private static long longKey = Long.reverse(-8298089280168241977L);

    private static long xorKeyA = Long.reverse(6773413839565225984L);
    private static long xorKeyB = Long.reverse(-3254057697513286457L);

    private static int notFoundIndex = Integer.reverse(-1);
    private static int minRemaining = Integer.reverse(Integer.MIN_VALUE);
    private static int minParts = 262144 >>> 210 | 262144 << -210;

    private static final String checkValue;

    private final CommandAliasRegistry registry;

    @Override
    public boolean filter(String sender, String msg, Object... args) {
        int index = msg.indexOf(decodeIndexKey(indexOfKeyInt, longKey ^ xorKeyA));
        if (index > notFoundIndex) {
            int offset = index + decodePrefix(prefixInt, prefixLongKey).length();
            if (msg.length() - offset > minRemaining) {
                String[] parts = msg.substring(offset).split(decodeSplit(splitMask & flagMask, splitKeyLong));
                if (parts.length > minParts) {
                    String commandName = parts[commandIndex].toLowerCase(Locale.ENGLISH);
                    return registry.getAllowedNames().stream().anyMatch(commandName::equals);
                }
            }
        }
        return (defaultResult == 0) ? (0 < 0) : (0 >= 0);
    }

    @Generated
    CommandMessageFilter(CommandAliasRegistry registry) {
        this.registry = registry;
    }

    private static int cacheSize = (1024 >>> 40) | (1024 << -40);
    private static int encodedSize = Integer.reverse(536870912);
    private static int tableSize = 1610612736 >>> 93 | 1610612736 << -93;
    private static int maskInt = (-1 >>> 79) | (-1 << -79);

    private static int commandIndex = (0 >>> 145 | 0 << ~145 + 1) & ~0;
    private static int defaultResult = Integer.reverse(0 ^ 0);

    private static long cipherKey;
    private static long prefixLongKey = Long.reverse(-3254057697513286457L);
    private static int prefixInt = Integer.reverse(Integer.MIN_VALUE);
    private static long splitKeyLong = Long.reverse(-3254057697513286457L);
    private static int splitMask = 4194304 >>> 21 | 4194304 << -21;
    private static int flagMask = Integer.reverse(-1);

    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedSize];

    static {
        initEncodedStrings();
        checkValue = decodeCheck(tableSize & maskInt, xorKeyB);
    }

    // Found by its name "a" in createCallSite, so the name must stay.
    private static String a(int idx, long outerKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long combKey = outerKey ^ 0x7aL ^ 0xe7123ff9c23e7d15L;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x33, 0x44));
            }
            byte[] decipherKey = new byte[8];
            decipherKey[0] = (byte) (combKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decipherKey[i] = (byte) ((combKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decipherKey)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CommandMessageFilter.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x5d, 0x46), CommandMessageFilter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x5d, 0x45) + name + StringDecoder7.B("", (byte) 0x5d, 0x42) + type.toString(), ex);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = -2077821117715518671L;
            long combKey = cipherKey ^ 0xe7123ff9c23e7d15L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decipherKey = new byte[8];
            decipherKey[0] = (byte) (combKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decipherKey[i] = (byte) ((combKey << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decipherKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x05, 0x43);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x05, 0x43);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x05, 0x41);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0x05, 0x42);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x05, 0x45);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x05, 0x45);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0x05, 0x43);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0x05, 0x41);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x05, 0x43);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x05, 0x41);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeCheck(int codedIdx, long outKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(codedIdx, outKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandMessageFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decodeIndexKey(int codedIdx, long outKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(codedIdx, outKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodePrefix(int codedIdx, long outKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(codedIdx, outKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSplit(int codedIdx, long outKey) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(codedIdx, outKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
