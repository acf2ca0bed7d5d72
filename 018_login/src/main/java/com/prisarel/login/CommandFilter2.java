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

public final class CommandFilter2 implements ArgumentFilter {
    private static long seedKey;
    private static long encryptionKey;
    private static int pageOffset;
    private static long cipherSeed;
    private static int defaultResult;
    private static long markerSeed;
    private static int markerMask;
    private static int minRemainingLength;
    private static int decryptedCacheSize;
    private static long splitSeed;
    private static String[] encryptedStrings;
    private static int encryptedCacheSize;
    private static String[] decryptedStrings;
    private final LoginCommandFilter allowedCommands;
    private static int markerOffset = Integer.reverse(0);
    private static int noMatchIndex;
    private static int encryptedCacheCapacity;
    private static final String bootstrapLabel;
    private static int commandIndex;
    private static int splitChar;
    private static long markerSeedLong = Long.reverse(-135293597855619459L);

    static {
        noMatchIndex = -1 >>> 70 | -1 << -70;
        pageOffset = Integer.reverse(Integer.MIN_VALUE);
        seedKey = Long.reverse(8367502498619876989L);
        markerSeed = Long.reverse(-8502796096475496448L);
        minRemainingLength = Integer.reverse(Integer.MIN_VALUE);
        markerMask = (67108864 >>> 57 | 67108864 << -57) & ~0;
        splitChar = Integer.reverse(-1);
        splitSeed = Long.reverse(-135293597855619459L);
        commandIndex = 0 >>> 248 | 0 << ~248 + 1;
        defaultResult = (0 >>> 23 | 0 << -23) & ~0;
        decryptedCacheSize = 16384 >>> 236 | 16384 << -236;
        encryptedCacheCapacity = Integer.reverse(536870912);
        encryptedCacheSize = 6291456 >>> 245 | 6291456 << -245;
        cipherSeed = Long.reverse(-135293597855619459L);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheCapacity];
        CommandFilter2.initEncryptedStrings();
        bootstrapLabel = decodeBootstrapLabel(CommandFilter2.encryptedCacheSize, CommandFilter2.cipherSeed);
    }

    CommandFilter2(LoginCommandFilter allowedCommands) {
        this.allowedCommands = allowedCommands;
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 81L ^ 0x43c5eace3d04396fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(keySpec), ivParameterSpec);
            decryptedStrings[index] =
                     new String(
                             cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
                     );
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                             caller.findStatic(
                                     CommandFilter2.class,
                                     new String(new byte[] {97}, StandardCharsets.UTF_8),
                                     MethodType.fromMethodDescriptorString(
                                             StringDecoder7.C("", (byte) 108, 67),
                                             CommandFilter2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
            StringDecoder7.E("", (byte) 108, 69) + name + StringDecoder7.C("", (byte) 108, 67) + type.toString(), e);
        }
    }

    @Override
    public boolean filter(String username, String message, Object... payload) {
        int commandIndex = message.indexOf(CommandFilter2.decodeMarker(CommandFilter2.markerOffset, CommandFilter2.markerSeedLong));
        if (commandIndex > CommandFilter2.noMatchIndex) {
            int beginIndex = commandIndex + CommandFilter2.decodeMarkerSuffix(CommandFilter2.pageOffset, seedKey ^ markerSeed).length();
            if (message.length() - beginIndex > CommandFilter2.minRemainingLength) {
                String[] parts = message.substring(beginIndex).split(CommandFilter2.decodeSplit(markerMask & splitChar, splitSeed));
                String name = parts[CommandFilter2.commandIndex].toLowerCase(Locale.ENGLISH);
                return allowedCommands
                        .getPendingNames()
                        .stream()
                        .anyMatch(name::equals);
            }
        }
        return defaultResult != 0;
    }

    private static void initEncryptedStrings() {
        try {
            encryptionKey = -4726960049922312146L;
            long key = encryptionKey ^ 0x43c5eace3d04396fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; ++stage) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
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

    private static String decodeBootstrapLabel(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                0,
                                Linkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                                null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(CommandFilter2.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decodeMarker(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                2,
                                Linkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                                null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeMarkerSuffix(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                3,
                                Linkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                                null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSplit(int arg0, long arg1) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                4,
                                Linkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                                null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            CommandFilter2.Linkage.cells.compareAndSet(index, null, new CommandFilter2.Linkage(value, error));
            return CommandFilter2.Linkage.cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(CallSite.class.isInstance(result))) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                out = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(failure.getMessage());
            }
            out.initCause(failure.getCause() == null ? failure : failure.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
