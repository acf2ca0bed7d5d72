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

public final class CommandFilter3 implements MessageFilter {
    private static long seedA;
    private static final String prefix;
    private static int zeroMask;
    private static int encodedSize;

    // Takes the first word after the marker and checks it against the registry
    @Override
    public boolean filter(String sender, String message, Object... args) {
        int hashIndex = message.indexOf(callSite1(zeroValue & zeroMask, seedA));
        if (hashIndex > minIndex) {
            int startAfterHash = 0;
            startAfterHash = hashIndex + (callSite2(markerOffset, markerSeed ^ markerKey)).length();
            if (message.length() - startAfterHash > minTailLength) {
                String[] split = message.substring(startAfterHash).split(callSite3(splitMaskA & splitMaskB, seedB));
                if (split.length > minPartCount) {
                    String first = split[nameIndex].toLowerCase(Locale.ENGLISH);
                    return whitelist.getAliases().stream().anyMatch(first::equals);
                }
            }
            return defaultResult != 0;
        }
        return defaultResult != 0;
    }

    private static long markerKey;
    private static long seedB;

    private static String[] decodedStrings;
    private final CommandAliasRegistry whitelist;

    private static int minIndex;

    private static int markerOffset;

    private static int minTailLength;

    private static int splitMaskA;

    private static int splitMaskB;

    private static int minPartCount;
    private static int nameIndex;
    private static int defaultResult;
    private static int decodedSize;
    private static String[] encodedStrings;
    private static int prefixSeed;

    private static int zeroValue = Integer.reverse(0);

    private static long cipherKey;
    private static long prefixKey;

    private static long markerSeed;

    static {
        zeroMask = Integer.reverse(-1);
        seedA = Long.reverse(6436099589993678884L);
        minIndex = (-1 >>> 181 | -1 << -181) & ~0;
        markerOffset = Integer.reverse(Integer.MIN_VALUE);
        markerSeed = Long.reverse(239146502731876388L);
        markerKey = Long.reverse(6485183463413514240L);
        minTailLength = 536870912 >>> 189 | 536870912 << ~189 + 1;
        splitMaskA = 67108864 >>> 121 | 67108864 << -121;
        splitMaskB = -1 >>> 89 | -1 << -89;
        seedB = Long.reverse(6436099589993678884L);
        minPartCount = Integer.reverse(Integer.MIN_VALUE);
        nameIndex = Integer.reverse(0);
        defaultResult = Integer.reverse(0);
        decodedSize = (262144 >>> 48 | 262144 << -48) & ~0;
        encodedSize = (1048576 >>> 18 | 1048576 << -18) & ~0;
        prefixSeed = (3072 >>> 106 | 3072 << ~106 + 1) & ~0;
        prefixKey = Long.reverse(6436099589993678884L);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
        prefix = callSite0(prefixSeed, prefixKey);
    }

    // Fills the encoded string table; only case 0 is reached
    private static void initEncodedStrings() {
        try {
            cipherKey = 2599202694593350336L;
            long key = cipherKey ^ 0x1b5f56a96466644aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int offset = 1; offset < bytes.length; ++offset) {
                int value = (int) (key << offset * 8 >>> 56);
                bytes[offset] = (byte)value;
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, sizeOfList = 1; i < sizeOfList; ++i) {
                switch (i) {
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)18, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)18, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)18, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte)18, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte)18, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte)18, 70);
                        break;
                    }
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)18, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte)18, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte)18, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte)18, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            CallSite callsite = null;
            callsite = new MutableCallSite(lookup.findStatic(CommandFilter3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)81, 66), CommandFilter3.class.getClassLoader())).asType(methodType));
            return callsite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte)81, 65) + string + StringDecoder7.A("", (byte)81, 65) + methodType.toString(), exception);
        }
    }

    @Generated
    CommandFilter3(CommandAliasRegistry whitelist) {
        this.whitelist = whitelist;
    }

    // Decrypts and caches a string table entry; bound by the name "a" in bootstrapStatic
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 90L ^ 0x1b5f56a96466644aL;
        String string;
        if (decodedStrings[index] == null) {
            int n = 8;
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)8, 70));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < byArray.length; ++i) {
                int n2 = (int) (key << i * 8 >>> 56);
                byArray[i] = (byte)n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[n]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        string = decodedStrings[index];
        return string;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String callSite0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(CommandFilter3.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String callSite3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if ((bootstrapMethod.type().parameterCount() < 2) || (bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
