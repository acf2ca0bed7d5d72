package com.prisarel.login;

import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

// Finds, by reflection, the field of an object that holds a GameProfile and swaps that profile.
public class GameProfileInjector {
    private static int messageSiteIndex;
    private static int siteSeedA;
    private static int decodedCount;
    private static int scannedAbsentFlag;
    private static int siteMask;
    private static int messageSiteMask;
    private static int foundBit;
    private static int cachedFlagBits = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;
    private static Field ownerField;
    private static long siteLongSeed;
    private static int elseBit;
    private static long keySeed;
    private static int accessibleFlag;
    private static int scannedPresentFlag;
    private static int foundScanFlag;
    private static int ownerStartIndex;
    private static Field profileField;
    private static int accessibleFlagB;
    private static int missScanFlag;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int profileStartIndex;
    private static boolean scanned;
    private static int errorSiteMask;
    private static int encodedCount;
    private static int fallbackFlag = Integer.reverse(0);
    private static long messageSiteKey;

    static {
        scannedPresentFlag = Integer.reverse(Integer.MIN_VALUE);
        scannedAbsentFlag = Integer.reverse(0);
        ownerStartIndex = Integer.reverse(0);
        siteSeedA = Integer.reverse(0);
        siteMask = Integer.reverse(-1);
        siteLongSeed = Long.reverse(2644826079259601519L);
        accessibleFlagB = Integer.reverse(Integer.MIN_VALUE);
        profileStartIndex = (0 >>> 11 | 0 << -11) & ~0;
        accessibleFlag = 2 >>> 65 | 2 << ~65 + 1;
        foundBit = (8192 >>> 141 | 8192 << -141) & ~0;
        foundScanFlag = (8 >>> 227 | 8 << -227) & ~0;
        elseBit = Integer.reverse(0);
        missScanFlag = Integer.reverse(Integer.MIN_VALUE);
        errorSiteMask = Integer.reverse(Integer.MIN_VALUE);
        messageSiteIndex = Integer.reverse(Integer.MIN_VALUE);
        messageSiteMask = Integer.reverse(-1);
        messageSiteKey = Long.reverse(2644826079259601519L);
        decodedCount = (67108864 >>> 25 | 67108864 << -25) & ~0;
        encodedCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            keySeed = -696739325224538824L;
            long key = keySeed ^ 0xc8953cce0f076a43L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 94, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 94, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 94, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 94, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void injectGameProfile(Object entity, WrappedGameProfile profile) {
        try {
            Object otherEntity = ownerField.get(entity);
            profileField.set(otherEntity, profile.getHandle());
            return;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(invokeMessageSite(messageSiteIndex & messageSiteMask, messageSiteKey), e);
        }
    }

    // Decrypts (DES) and caches the encoded string at the given index; looked up by name from c.
    private static String a(int cacheIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1cL ^ 0xc8953cce0f076a43L;
        if (decodedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 22, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[cacheIndex];
    }

    static boolean hasProfileField() {
        return scanned && ownerField != null && profileField != null ? (cachedFlagBits & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType callerType) {
        try {
            return new MutableCallSite(lookup.findStatic(GameProfileInjector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 54, 65), GameProfileInjector.class.getClassLoader()))
                    .asType(callerType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 54, 69) + name + StringDecoder7.E("", (byte) 54, 69)
                    + callerType.toString(), e);
        }
    }

    static boolean findProfileField(Object player) {
        try {
            if (scanned) {
                return ownerField != null && profileField != null ? (scannedPresentFlag & 1) != 0 : (scannedAbsentFlag & 1) != 0;
            }
            int found;
            search: {
                int missing;
                try {
                    Field[] ownerCandidates = player.getClass().getDeclaredFields();
                    int ownerCount = ownerCandidates.length;
                    for (int ownerIndex = ownerStartIndex; ownerIndex < ownerCount; ownerIndex++) {
                        Field ownerCandidate = ownerCandidates[ownerIndex];
                        Class<?> type = ownerCandidate.getType();
                        if (!type.isPrimitive() && !type.getPackage().getName().startsWith(invokePrefixSite(siteSeedA & siteMask, siteLongSeed))) {
                            try {
                                ownerCandidate.setAccessible(accessibleFlagB != 0);
                            } catch (Throwable ignored) {
                                continue;
                            }
                            Object owner = ownerCandidate.get(player);
                            if (owner != null) {
                                Field[] profileCandidates = owner.getClass().getDeclaredFields();
                                int profileCount = profileCandidates.length;
                                for (int profileIndex = profileStartIndex; profileIndex < profileCount; profileIndex++) {
                                    Field profileCandidate = profileCandidates[profileIndex];
                                    if (profileCandidate.getType() == MinecraftReflection.getGameProfileClass()) {
                                        profileCandidate.setAccessible(accessibleFlag != 0);
                                        ownerField = ownerCandidate;
                                        profileField = profileCandidate;
                                        found = foundBit;
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                    missing = elseBit;
                } catch (Throwable e) {
                    scanned = errorSiteMask != 0;
                    throw e;
                }
                scanned = missScanFlag != 0;
                return (missing & 1) != 0;
            }
            scanned = foundScanFlag != 0;
            return (found & 1) != 0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeMessageSite(int siteIndex, long siteKey) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, siteKey);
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
                        .findStatic(GameProfileInjector.class, "", bootstrapType()), null);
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

    private static String invokePrefixSite(int siteIndex, long siteKey) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndex, siteKey);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches linked call sites and handles, or the error that linking them raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
