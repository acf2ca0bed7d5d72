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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtils {

    private static int argStart;
    private static int indexThreshold;
    private static long nameSeed;
    private static int scale;
    private static long keyLongK;
    private static int maskJ;
    private static int argDestStart;
    private static int patternOffset;
    private static int zeroOffset;
    private static long patternKeySeed;
    private static long dashPatternSeed;
    private static long patternSeed;
    private static int prefixOffset;
    private static long dashPatternMask;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int flagF;
    private static long desKey;
    private static long dashSeedC;
    private static final Pattern dashPattern;

    static {
        UuidUtils.zeroOffset = Integer.reverse(0);
        UuidUtils.dashPatternSeed = Long.reverse(4717132159448235400L);
        UuidUtils.dashPatternMask = Long.reverse(3891110078048108544L);
        UuidUtils.indexThreshold = Integer.reverse(-2147483648);
        UuidUtils.flagF = Integer.reverse(-1);
        UuidUtils.patternSeed = Long.reverse(8608242237496343944L);
        UuidUtils.scale = Integer.reverse(1073741824);
        UuidUtils.dashSeedC = Long.reverse(8608242237496343944L);
        UuidUtils.maskJ = Integer.reverse(-1073741824);
        UuidUtils.keyLongK = Long.reverse(8608242237496343944L);
        UuidUtils.prefixOffset = ((32 >>> 99 | 32 << ~99 + 1) & ~0);
        UuidUtils.nameSeed = Long.reverse(8608242237496343944L);
        UuidUtils.argStart = ((-2147483647 >>> 254 | -2147483647 << -254) & ~0);
        UuidUtils.argDestStart = Integer.reverse(1610612736);
        UuidUtils.patternOffset = ((327680 >>> 112 | 327680 << -112) & ~0);
        UuidUtils.patternKeySeed = Long.reverse(8608242237496343944L);
        decryptedStrings = new String[UuidUtils.argStart];
        encryptedStrings = new String[UuidUtils.argDestStart];

        initEncryptedStrings();

        dashPattern = Pattern.compile(dynamicString0(UuidUtils.patternOffset, UuidUtils.patternKeySeed));
    }

    public static UUID parseUuid(@Nullable final String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String input;
        if (text.contains(checkString(UuidUtils.zeroOffset, UuidUtils.dashPatternSeed ^ UuidUtils.dashPatternMask))) {
            input = text;
        }
        else {
            input = UuidUtils.dashPattern.matcher(text).replaceAll(replacementString(UuidUtils.indexThreshold & UuidUtils.flagF, UuidUtils.patternSeed));
        }
        return UUID.fromString(input);
    }

    // Bootstrap for the string call sites: links them to the static decryptor "a"
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UuidUtils.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)8, 70), UuidUtils.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)8, 68) + name + StringDecoder7.F("", (byte)8, 70) + type.toString(), ex);
        }
    }

    private static void initEncryptedStrings() {
        try {
            UuidUtils.desKey = 1278422266530066050L;
            final long key = UuidUtils.desKey ^ 0x75163741c9e02ffbL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int value = 1; value < 8; ++value) {
                keyBytes[value] = (byte)(key << value * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int tableCount = 1;
            for (int table = 0; table < tableCount; ++table) {
                switch (table) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)47, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches a table entry
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = seed ^ 0x6cL ^ 0x75163741c9e02ffbL;
        if (UuidUtils.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)0, 68));
            }
            final byte[] DES = new byte[8];
            DES[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                DES[i] = (byte)(desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(DES)), new IvParameterSpec(new byte[8]));
            UuidUtils.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(UuidUtils.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return UuidUtils.decryptedStrings[index];
    }

    public static String toCompactString(@Nullable final UUID uuid) {
        return (uuid != null) ? uuid.toString().replace(compactTargetString(UuidUtils.scale, UuidUtils.dashSeedC), compactReplacementString(UuidUtils.maskJ, UuidUtils.keyLongK)) : null;
    }

    public static UUID deriveUuid(final String s, final UUID uuid) {
        return UuidResolver.getInstance().resolve(s, uuid);
    }

    public static UUID offlineUuid(final String s) {
        return UUID.nameUUIDFromBytes((prefixString(UuidUtils.prefixOffset, UuidUtils.nameSeed) + s).getBytes(StandardCharsets.UTF_8));
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String dynamicString0(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(UuidUtils.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.toLinkageError(ex));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String checkString(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String replacementString(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String compactTargetString(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String compactReplacementString(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static String prefixString(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<Linkage>(7);
        }

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int i, final Object object, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(i, null, new Linkage(object, linkageError));
            return Linkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
