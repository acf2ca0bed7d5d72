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

public class CredentialChecker {
    private static int markerIndex = 0 >>> 49 | 0 << -49;
    private static int schemeIndex;
    private static int markerSplitIndex;
    private static int markerMask = Integer.reverse(-1);
    private static int separatorIndex;
    private static long separatorKeyLeft;
    private static int keptPartIndex;
    private static int schemeMismatchResult;
    private static int hashPartIndex;
    private static long separatorKeyRight;
    private static int encodedCacheSize;
    private static String[] decodedStrings;
    private static long markerKey = Long.reverse(5946206490618918455L);
    private static long schemeKeyLeft;
    private static int expectedPartCount;
    private static String[] encodedStrings;
    private static long seed;
    private static int saltPartIndex;
    private static int badLengthResult;
    private static long schemeKeyRight;
    private static int schemePartIndex;
    private static long markerSplitKey;
    private static int decodedCacheSize;

    static {
        markerSplitIndex = 16 >>> 36 | 16 << -36;
        markerSplitKey = Long.reverse(5946206490618918455L);
        keptPartIndex = Integer.reverse(0);
        separatorIndex = (1048576 >>> 243 | 1048576 << ~243 + 1) & ~0;
        separatorKeyLeft = Long.reverse(-7312390812359821769L);
        separatorKeyRight = Long.reverse(-4035225266123964416L);
        expectedPartCount = Integer.reverse(536870912);
        badLengthResult = (0 >>> 152 | 0 << -152) & ~0;
        schemePartIndex = 67108864 >>> 90 | 67108864 << -90;
        schemeIndex = Integer.reverse(-1073741824);
        schemeKeyLeft = Long.reverse(-7312390812359821769L);
        schemeKeyRight = Long.reverse(-4035225266123964416L);
        schemeMismatchResult = 0 >>> 120 | 0 << ~120 + 1;
        saltPartIndex = Integer.reverse(1073741824);
        hashPartIndex = 6144 >>> 11 | 6144 << -11;
        decodedCacheSize = (8192 >>> 203 | 8192 << -203) & ~0;
        encodedCacheSize = (268435456 >>> 218 | 268435456 << -218) & ~0;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            seed = -1410068407015661223L;
            long key = seed ^ 0xcff852cfff00e67bL;
            Cipher descipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] buildKey = new byte[8];
            buildKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                buildKey[i] = (byte) (key << i * 8 >>> 56);
            }
            descipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buildKey)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 18, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 18, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String n, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    CredentialChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.A("", (byte) 75, 65),
                        CredentialChecker.class.getClassLoader()
                    )
                ).asType(type)
            );
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 75, 68) + n
                    + StringDecoder7.D("", (byte) 75, 68) + type.toString(), exception);
        }
    }

    public static boolean checkCredentials(String password, String storedHash) {
        if (storedHash.contains(markerString(markerIndex & markerMask, markerKey))) {
            storedHash = storedHash.split(markerSplitString(markerSplitIndex, markerSplitKey))[keptPartIndex];
        }
        String[] split = storedHash.split(separatorString(separatorIndex, separatorKeyLeft ^ separatorKeyRight));
        if (split.length != expectedPartCount) {
            return badLengthResult != 0;
        }
        if (!split[schemePartIndex].equalsIgnoreCase(schemeString(schemeIndex, schemeKeyLeft ^ schemeKeyRight))) {
            return schemeMismatchResult != 0;
        }
        String salt = split[saltPartIndex];
        return split[hashPartIndex].equals(PasswordHasher.hash(PasswordHasher.hash(password) + salt));
    }

    // Decrypts the string at the given table index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x13L ^ 0xcff852cfff00e67bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 86, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String markerString(int index, long key) {

        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    0,
                    CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", sign()),
                    null
                );
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCell.keep(0, null, bootstrapError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {

        CallSiteCell cell = CallSiteCell.cells.get(1);

        if (cell == null) {
            try {
                cell = CallSiteCell
                    .keep(1,
                        MethodHandles.lookup()
                            .findStatic(CredentialChecker.class, "", bootstrapType()),
                        null);

            } catch (ReflectiveOperationException bootstrapError) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(bootstrapError));

            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
            Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, types);
        }

    private static MethodType sign() {
            Class<?>[] argumentTypes = new Class<?>[]{int.class, long.class};
            return MethodType.methodType(String.class, argumentTypes);
        }

    private static String markerSplitString(int index, long key) {

        CallSiteCell cell = CallSiteCell.cells.get(2);

        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    2,
                    CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", sign()),
                    null
                );
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCell.keep(2, null, bootstrapError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    private static String separatorString(int index, long key) {

        CallSiteCell cell = CallSiteCell.cells.get(3);

        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    3,
                    CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", sign()),
                    null
                );
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCell.keep(3, null, bootstrapError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    private static String schemeString(int index, long key) {

        CallSiteCell cell = CallSiteCell.cells.get(4);

        if (cell == null) {
            try {
                cell = CallSiteCell.keep(
                    4,
                    CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", sign()),
                    null
                );
            } catch (LinkageError bootstrapError) {
                cell = CallSiteCell.keep(4, null, bootstrapError);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.passThrough(throwable);
        }
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(MethodHandle bootstrapMethod, Object... objects) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(objects);
                if (result instanceof CallSite) {
                    if (!((CallSite) result).getTarget().type().equals(objects[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return result;
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... objects) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objects[2]).invoke(bootstrapMethod.invokeWithArguments(objects));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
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

        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
