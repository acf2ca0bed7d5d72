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

public class DesStringDecoder
extends BaseLoginHandler {
    private static final String[] encodedStrings;
    private static final String[] decodedCache;
    private static long seedLong;
    private static int cacheSize;
    private static int encodedCount;
    private static long maskLongA = Long.reverse(2594073385365405696L);
    private static long maskLongL;
    private static long keyXorLong = Long.reverse(2594073385365405696L);
    private static int shiftCount;
    private static long keyLongF;
    private static long keyLongD;
    private static int lengthSeed = (16777216 >>> 216 | 16777216 << -216) & ~0;
    private static long maskLongZ = Long.reverse(3816140253616970518L);
    private static int decodeMaskInt;
    private static long keyHighLong = Long.reverse(3816140253616970518L);
    private static int decodeSeedInt = (0 >>> 167 | 0 << ~167 + 1) & ~0;
    private static long decodeKeyLongB;

    public DesStringDecoder(LoginPlugin loginPlugin) {
        super(loginPlugin, ConfigKeys.HANDLER_KEY, DesStringDecoder.stringSite0(decodeSeedInt, keyHighLong ^ keyXorLong), DesStringDecoder.stringSite1(lengthSeed, maskLongZ ^ maskLongA), DesStringDecoder.stringSite2(shiftCount, keyLongD ^ keyLongF), DesStringDecoder.stringSite3(decodeMaskInt, decodeKeyLongB ^ maskLongL));
    }

    /*
     * Decrypts the encoded string at the given index and caches the result.
     * Linked by name from bootstrapDecoder.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int n;
        long l = key ^ 0x24L ^ 0xE249E6E79C33CB96L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            DESKeySpec desKeySpec;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)(l << n * 8 >>> 56);
            }
            desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decodedCache[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    static {
        shiftCount = 65536 >>> 79 | 65536 << ~79 + 1;
        keyLongD = Long.reverse(3816140253616970518L);
        keyLongF = Long.reverse(2594073385365405696L);
        decodeMaskInt = Integer.reverse(-1073741824);
        decodeKeyLongB = Long.reverse(3816140253616970518L);
        maskLongL = Long.reverse(2594073385365405696L);
        cacheSize = 134217728 >>> 153 | 134217728 << ~153 + 1;
        encodedCount = (4 >>> 224 | 4 << -224) & ~0;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Bootstrap that links a call site to the static decoder method a.
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 18, 67),
                            DesStringDecoder.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 18, 69) + name
                    + StringDecoder7.F("", (byte) 18, 70) + type.toString(), exception);
        }
    }

    // Fills the table of encoded strings that a() decrypts.
    private static void loadEncodedStrings() {
        try {
            seedLong = 7555095834088812332L;
            long l = seedLong ^ 0xE249E6E79C33CB96L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)(l << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int seed, long key) {
        DecodeSiteCell linked = DecodeSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = DecodeSiteCell.store(0, DecodeSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = DecodeSiteCell.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw DecodeSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        DecodeSiteCell linked = DecodeSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = DecodeSiteCell.store(1,
                        MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) {
                linked = DecodeSiteCell.store(1, null, DecodeSiteCell.failure(error));
            }
            catch (LinkageError error) {
                linked = DecodeSiteCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.value();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int seed, long key) {
        DecodeSiteCell linked = DecodeSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = DecodeSiteCell.store(2, DecodeSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = DecodeSiteCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw DecodeSiteCell.pass(thrown);
        }
    }

    private static String stringSite2(int seed, long key) {
        DecodeSiteCell linked = DecodeSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = DecodeSiteCell.store(3, DecodeSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = DecodeSiteCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw DecodeSiteCell.pass(thrown);
        }
    }

    private static String stringSite3(int seed, long key) {
        DecodeSiteCell linked = DecodeSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = DecodeSiteCell.store(4, DecodeSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = DecodeSiteCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.value()).getTarget().invokeExact(seed, key);
        }
        catch (Throwable thrown) {
            throw DecodeSiteCell.pass(thrown);
        }
    }

    private static final class DecodeSiteCell {
        final Object value;
        final LinkageError failure;
        static final AtomicReferenceArray<DecodeSiteCell> cells = new AtomicReferenceArray<>(5);

        DecodeSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.failure = linkageError;
        }

        Object value() {
            if (this.failure != null) {
                throw this.failure;
            }
            return this.value;
        }

        static Object link(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
        }

        static DecodeSiteCell store(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new DecodeSiteCell(object, linkageError));
            return cells.get(n);
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                object = MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return object;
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
