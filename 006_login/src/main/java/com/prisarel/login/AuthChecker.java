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

public class AuthChecker {
    private static long thirdSiteKey;
    private static long secondSiteKeyPart;
    private static int secondSiteIndex;
    private static int firstPartIndex;
    private static long masterSeed;
    private static int fourthSiteIndex;
    private static int expectedPartCount;
    private static long fourthSiteKey;
    private static int hashPartIndex;
    private static int firstSiteIndex = (0 >>> 7 | 0 << -7) & ~0;
    private static int algorithmPartIndex;
    private static long firstSiteKey;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int fourthSiteIndexMask;
    private static int saltPartIndex;
    private static int thirdSiteIndex;
    private static int encryptedCount;
    private static int cacheSize;
    private static long secondSiteKeyMask;
    private static int indexMask = -1 >>> 202 | -1 << ~202 + 1;
    private static int wrongPartCountResult;
    private static int wrongTypeResult;

    static {
        firstSiteKey = Long.reverse(-4612158032918754033L);
        secondSiteIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSiteKeyPart = Long.reverse(6772941825073859855L);
        secondSiteKeyMask = Long.reverse(-2161727821137838080L);
        firstPartIndex = Integer.reverse(0);
        thirdSiteIndex = Integer.reverse(1073741824);
        thirdSiteKey = Long.reverse(-4612158032918754033L);
        expectedPartCount = Integer.reverse(536870912);
        wrongPartCountResult = 0 >>> 93 | 0 << ~93 + 1;
        algorithmPartIndex = Integer.reverse(Integer.MIN_VALUE);
        fourthSiteIndex = (3 >>> 96 | 3 << -96) & ~0;
        fourthSiteIndexMask = Integer.reverse(-1);
        fourthSiteKey = Long.reverse(-4612158032918754033L);
        wrongTypeResult = 0 >>> 206 | 0 << -206;
        saltPartIndex = (1 >>> 255 | 1 << -255) & ~0;
        hashPartIndex = 402653184 >>> 123 | 402653184 << ~123 + 1;
        cacheSize = (8192 >>> 107 | 8192 << ~107 + 1) & ~0;
        encryptedCount = Integer.reverse(536870912);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        decryptStrings();
    }

    public static boolean verifyHash(String password, String storedHash) {
        if (storedHash.contains(markerString(firstSiteIndex & indexMask, firstSiteKey))) {
            storedHash = storedHash.split(markerSeparatorString(secondSiteIndex, secondSiteKeyPart ^ secondSiteKeyMask))[firstPartIndex];
        }
        String[] passwordlines = storedHash.split(separatorString(thirdSiteIndex, thirdSiteKey));
        if (passwordlines.length != expectedPartCount) {
            return wrongPartCountResult != 0;
        }
        if (!passwordlines[algorithmPartIndex].equalsIgnoreCase(typeString(fourthSiteIndex & fourthSiteIndexMask, fourthSiteKey))) {
            return wrongTypeResult != 0;
        }
        String pwInFic = passwordlines[saltPartIndex];
        // check
        return passwordlines[hashPartIndex]
                .equals(HashUtil.hash(HashUtil.hash(password)
                + pwInFic));
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 98, 66), AuthChecker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 98, 68) + name + StringDecoder7.F("", (byte) 98, 70)
                    + type.toString(), e);
        }
    }

    private static void decryptStrings() {
        try {
            masterSeed = -1102370421672869958L;
            long seed = masterSeed ^ 0x35bf851082b12dcbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 102, 65);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 102, 68);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 102, 65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 102, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 102, 67);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 102, 70);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 102, 65);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 102, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 102, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 102, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedSeed = key ^ 0x47L ^ 0x35bf851082b12dcbL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFac;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFac = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 19, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedSeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (mixedSeed << j * 8 >>> 56);
            }
            cipher.init(2, keyFac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String markerString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthChecker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String markerSeparatorString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String separatorString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String typeString(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
