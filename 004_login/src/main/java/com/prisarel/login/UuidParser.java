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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidParser {
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int separatorIndex = (0 >>> 103 | 0 << ~103 + 1) & ~0;
    private static int dashReplacement;
    private static long dashKey;
    private static int stringMaskA;
    private static int hexLength;
    private static long stringMaskB;
    private static int groupMask;
    private static long dashPatternKey = Long.reverse(-2716629923125127432L);
    private static long patternMaskA;
    private static long patternMaskB;
    private static long nameSeedA;
    private static long nameSeedB;
    private static long keyMaskA;
    private static long keyMaskB;
    private static int poolSize;
    private static int cacheSize;
    private static long cipherKeySeed;
    private static int stringMaskC;
    private static int stringMaskD;
    private static final Pattern uuidPattern;

    static {
        patternMaskB = Long.reverse(8646911284551352320L);
        dashReplacement = 16384 >>> 78 | 16384 << -78;
        stringMaskB = Long.reverse(-2716629923125127432L);
        patternMaskA = Long.reverse(8646911284551352320L);
        stringMaskA = Integer.reverse(1073741824);
        dashKey = Long.reverse(-6751855189249091848L);
        hexLength = 1610612736 >>> 253 | 1610612736 << -253;
        keyMaskB = Long.reverse(-2716629923125127432L);
        keyMaskA = Long.reverse(8646911284551352320L);
        stringMaskC = Integer.reverse(536870912);
        nameSeedA = Long.reverse(-6751855189249091848L);
        poolSize = (6144 >>> 10 | 6144 << ~10 + 1) & ~0;
        cacheSize = Integer.reverse(1610612736);
        groupMask = Integer.reverse(-1610612736);
        stringMaskD = Integer.reverse(-1);
        nameSeedB = Long.reverse(-6751855189249091848L);
        decodedStrings = new String[poolSize];
        encodedStrings = new String[cacheSize];
        initEncodedStrings();
        uuidPattern = Pattern.compile(patternSource(groupMask & stringMaskD, nameSeedB));
    }

    public static UUID parseUuid(@Nullable String input) {
        if (input != null && !input.isEmpty()) {
            String normalized = input;
            if (!input.contains(dashSeparator(separatorIndex, dashPatternKey ^ patternMaskB))) {
                normalized = uuidPattern.matcher(input).replaceAll(dashText(dashReplacement, stringMaskB ^ patternMaskA));
            }
            return UUID.fromString(normalized);
        }
        return null;
    }

    public static UUID offlineUuid(String playerName) {
        return UUID.nameUUIDFromBytes((offlinePrefix(stringMaskC, nameSeedA) + playerName).getBytes(StandardCharsets.UTF_8));
    }

    // Named "a" because createCallSite looks this method up by that name.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveSeed = keySeed ^ 0x1EL ^ 0xCDBA2D227407EA64L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
                String factoryName = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherName);
                factory = SecretKeyFactory.getInstance(factoryName);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (effectiveSeed >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (effectiveSeed << i * 8 >>> 56));
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] encryptedBytes = Base64.getDecoder().decode(encodedStrings[index]);
            decodedStrings[index] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static String formatUuid(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(dashLiteral(stringMaskA, dashKey), replacementLiteral(hexLength, keyMaskB ^ keyMaskA)) : null;
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandles.Lookup lookup = caller;
            MethodHandle handle = lookup.findStatic(UuidParser.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 2, 70), UuidParser.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67) + name + StringDecoder7.A("", (byte) 2, 65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKeySeed = 2263190437913768539L;
            long seed = cipherKeySeed ^ 0xCDBA2D227407EA64L;
            String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
            String factoryName = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherName);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(factoryName);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (seed >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (seed << i * 8 >>> 56));
            }
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Only the first table layout is ever loaded.
            int chunkCount = 1;
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 6, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 6, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 6, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 6, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 6, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 6, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 6, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 6, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 6, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static UUID resolveUuid(String playerName, UUID fallbackUuid) {
        return AuthState.getStorageMode().resolveUuid(playerName, fallbackUuid);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String patternSource(int producer, long attempts) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(UuidParser.bootstrapHandle(), MethodHandles.lookup(), "", UuidParser.stringSiteType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(0, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(producer, attempts);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UuidParser.class, "", UuidParser.bootstrapType()), null);
            }
            catch (ReflectiveOperationException cause) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(1, null, cause);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType stringSiteType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static String dashSeparator(int producer, long attempts) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(UuidParser.bootstrapHandle(), MethodHandles.lookup(), "", UuidParser.stringSiteType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(2, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(producer, attempts);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dashText(int producer, long attempts) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(UuidParser.bootstrapHandle(), MethodHandles.lookup(), "", UuidParser.stringSiteType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(3, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(producer, attempts);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String offlinePrefix(int producer, long attempts) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(UuidParser.bootstrapHandle(), MethodHandles.lookup(), "", UuidParser.stringSiteType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(4, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(producer, attempts);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String dashLiteral(int producer, long attempts) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(UuidParser.bootstrapHandle(), MethodHandles.lookup(), "", UuidParser.stringSiteType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(5, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(producer, attempts);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String replacementLiteral(int producer, long attempts) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(UuidParser.bootstrapHandle(), MethodHandles.lookup(), "", UuidParser.stringSiteType()), null);
            }
            catch (LinkageError cause) {
                cell = CallSiteLinkage.keep(6, null, cause);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(producer, attempts);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... objectArray) {
            try {
                Object object = bootstrap.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                Object object2 = object;
                return object2;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... objectArray) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = MethodHandles.identity((Class<?>) objectArray[2]).invoke(bootstrap.invokeWithArguments(objectArray));
                Object object2 = object;
                return object2;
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
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
