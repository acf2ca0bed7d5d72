package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class GameProfileInjector {

    private static String[] decodedCache;
    private static String[] encodedTable;
    @Nullable
    private static Field profileHolderField;
    @Nullable
    private static Field gameProfileField;
    private static boolean injectedFlag;

    private static final int zeroSeed = Integer.reverse(0);
    private static final int startIndex = Integer.reverse(0);
    private static long cipherKey;
    private static final long keyAlpha = Long.reverse(-5894196777770853856L);
    private static final long keyBeta = Long.reverse(6341068275337658368L);
    private static final int flagAlpha = Integer.reverse(Integer.MIN_VALUE);
    private static final int allBitsSeed = (0 >>> 204 | 0 << -204) & ~0;
    private static final long keyGamma = Long.reverse(-5894196777770853856L);
    private static final long keyDelta = Long.reverse(6341068275337658368L);
    private static final int maskAlpha = (65536 >>> 111 | 65536 << -111) & ~0;
    private static final long keyEpsilon = Long.reverse(-5894196777770853856L);
    private static final long keyZeta = Long.reverse(6341068275337658368L);
    private static final int flagBeta = Integer.reverse(-1073741824);
    private static final long seedMask = Long.reverse(-706050007040042464L);
    private static final int logArgCount = 0 >>> 161 | 0 << ~161 + 1;
    private static final int bitFlag = Integer.reverse(Integer.MIN_VALUE >>> 2);
    private static final long keyEta = Long.reverse(-5894196777770853856L);
    private static final long keyTheta = Long.reverse(6341068275337658368L);
    private static final int accessFlag = (128 >>> 71 | 128 << -71) & ~0;
    private static final int versionIndex = Integer.reverse(0);
    private static final int returnFlagW = Integer.reverse(Integer.MIN_VALUE);
    private static final int returnFlagX = Integer.reverse(Integer.MIN_VALUE);
    private static final int falseFlagY = 0 >>> 186 | 0 << ~186 + 1;
    private static final int successFlag = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
    private static final int failFlag = 4194304 >>> 118 | 4194304 << ~118 + 1;
    private static final int mapKeyBits = (5120 >>> 10 | 5120 << -10) & ~0;
    private static final int maskAll = -1 >>> 135 | -1 << ~135 + 1;
    private static final long keyMu = Long.reverse(-706050007040042464L);
    private static final int propertyNameSeed = (-2147483647 >>> 222 | -2147483647 << -222) & ~0;
    private static final long keyNu = Long.reverse(-5894196777770853856L);
    private static final long keyXi = Long.reverse(6341068275337658368L);
    private static final int errorSeed = 458752 >>> 112 | 458752 << ~112 + 1;
    private static final long keyOmicron = Long.reverse(-5894196777770853856L);
    private static final long keyPi = Long.reverse(6341068275337658368L);
    private static final int stringCount = 33554432 >>> 86 | 33554432 << -86;
    private static final int stringCountB = Integer.MIN_VALUE >>> 28 | Integer.MIN_VALUE << -28;
    private static final int bitMask = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
    private static final int falseFlag = 0 >>> 137 | 0 << ~137 + 1;


    private GameProfileInjector() {

    }

    static {
        decodedCache = new String[stringCount];
        encodedTable = new String[stringCountB];
        initEncodedTable();
    }

    private static void initEncodedTable()
    {
        try {
            cipherKey = 313823803922304117L;
            long key = cipherKey ^ 0x7FBA9D3ADA07BA7FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0, l = ~i + 2; i < l; i++)
            {
                switch (i)
                {
                    case 0:
                        encodedTable[0] = StringDecoder7.B("",
                                (byte) 0x5A, 66);
                        encodedTable[1] = StringDecoder7.D("",
                                (byte) 0x5A, 68);
                        encodedTable[2] = StringDecoder7.A("",
                                (byte) 0x5A, 65);
                        encodedTable[3] = StringDecoder7.D("",
                                (byte) 0x5A, 68);
                        encodedTable[4] = StringDecoder7.D("",
                                (byte) 0x5A, 68);
                        encodedTable[5] = StringDecoder7.F("",
                                (byte) 0x5A, 70);
                        encodedTable[6] = StringDecoder7.F("",
                                (byte) 0x5A, 70);
                        encodedTable[7] = StringDecoder7.E("",
                                (byte) 0x5A, 69);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.F("",
                                (byte) 0x5A, 70);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.E("",
                                (byte) 0x5A, 69);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.C("",
                                (byte) 0x5A, 67);
                        encodedTable[1] = StringDecoder7.A("",
                                (byte) 0x5A, 65);
                        encodedTable[2] = StringDecoder7.B("",
                                (byte) 0x5A, 66);
                        encodedTable[3] = StringDecoder7.C("",
                                (byte) 0x5A, 67);
                        encodedTable[4] = StringDecoder7.E("",
                                (byte) 0x5A, 69);
                        encodedTable[5] = StringDecoder7.B("",
                                (byte) 0x5A, 66);
                        encodedTable[6] = StringDecoder7.F("",
                                (byte) 0x5A, 70);
                        encodedTable[7] = StringDecoder7.A("",
                                (byte) 0x5A, 65);
                        break;
                }
            }
        } catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    @Nullable
    public static Runnable injectProfile(Object loginListener, String nickname, UUID uuid, @Nullable EncryptedEntry en) {
        try {
            // set the uuid field if present
            Field uuidField = ReflectionHelper.findFieldByTypeAndIndex(loginListener.getClass(), UUID.class, zeroSeed);
            if (uuidField != null) {
                uuidField.set(loginListener, uuid);
            }

            if (PreLoginHandler.hasRawAddress) {
                // can't inject profile
                return null;
            }

            // find GameProfile field
            boolean found = findProfileField(loginListener) || uuidField != null;
            if (!found) {
                // neither field could be found
                throw new RuntimeException(decryptSite0(allBitsSeed, keyAlpha ^ keyBeta) + uuid + decryptSite1(flagAlpha, keyGamma ^ keyDelta) + nickname + decryptSite2(maskAlpha, keyEpsilon ^ keyZeta));
            }

            if (!injectedFlag || profileHolderField == null || gameProfileField == null) {
                // can't inject profile :(
                return null;
            }

            return () -> {
                try {
                    Object profileHolder = profileHolderField.get(loginListener);
                    GameProfile newGameProfile = new GameProfile(uuid, nickname);

                    if (en != null) {
                        newGameProfile.getProperties().put(decryptSite3(mapKeyBits & maskAll, keyMu),
                                new Property(decryptSite4(propertyNameSeed, keyNu ^ keyXi), en.value, en.signature));
                    }

                    gameProfileField.set(profileHolder, newGameProfile);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(decryptSite5(errorSeed, keyOmicron ^ keyPi), e);
                }
            };
        } catch (Exception e) {
            Logger2.error(decryptSite6(flagBeta, seedMask) + nickname, e, new Object[logArgCount]);
        }
        return null;
    }

    private static boolean findProfileField(Object obj) throws IllegalAccessException {
        if (injectedFlag) {
            return profileHolderField != null && gameProfileField != null ? (bitMask & 1) != 0 : (falseFlag & 1) != 0;
        }
        boolean result;
        try {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (int index = startIndex; index < fields.length; index++) {
                Field field = fields[index];
                Class<?> type = field.getType();
                if (type.isPrimitive() || type.getPackage() == null) {
                    continue;
                }
                String className = type.getPackage().getName();
                if (className.startsWith(decryptSite7(bitFlag, keyEta ^ keyTheta))) {
                    continue;
                }
                try {
                    field.setAccessible(accessFlag != 0);
                } catch (Throwable ignored) {
                    continue;
                }
                Object fieldValue = field.get(obj);
                if (fieldValue == null) {
                    continue;
                }
                Field profileField = ReflectionHelper.findFieldByTypeAndIndex(fieldValue.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, versionIndex);
                if (profileField != null) {
                    profileHolderField = field;
                    gameProfileField = profileField;
                    injectedFlag = returnFlagX != 0;
                    return (returnFlagW & 1) != 0;
                }
            }
            result = (falseFlagY & 1) != 0;
        } catch (Throwable t) {
            injectedFlag = failFlag != 0;
            throw t;
        }
        injectedFlag = successFlag != 0;
        return result;
    }

    // bootstrap for the string call sites, links them to the method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(GameProfileInjector.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 0x65, 69),
                            GameProfileInjector.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x65, 70) + name + StringDecoder7.F("", (byte) 0x65, 70) + type.toString(), e);
        }
    }

    // decrypts and caches the string table entry at the given index
    private static String a(int seed, long rawKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long eff = rawKey ^ 0x1AL ^ 0x7FBA9D3ADA07BA7FL;
        if (decodedCache[seed] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x4B, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (eff >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((eff << i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedCache[seed] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encodedTable[seed])
            ), StandardCharsets.UTF_8);
        }
        return decodedCache[seed];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

    private static String decryptSite0(int p0, long p1) { return (String) invoke(0, new Object[] { p0, p1 }); }

    private static String decryptSite1(int p0, long p1) { return (String) invoke(2, new Object[] { p0, p1 }); }

    private static String decryptSite2(int p0, long p1) { return (String) invoke(3, new Object[] { p0, p1 }); }

    private static String decryptSite3(int p0, long p1) { return (String) invoke(4, new Object[] { p0, p1 }); }

    private static String decryptSite4(int p0, long p1) { return (String) invoke(5, new Object[] { p0, p1 }); }

    private static String decryptSite5(int p0, long p1) { return (String) invoke(6, new Object[] { p0, p1 }); }

    private static String decryptSite6(int p0, long p1) { return (String) invoke(7, new Object[] { p0, p1 }); }

    private static String decryptSite7(int p0, long p1) { return (String) invoke(8, new Object[] { p0, p1 }); }

    private static Object invoke(int callSiteIndex, Object[] args) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(callSiteIndex);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(callSiteIndex,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                decryptType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(callSiteIndex, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) link.get();
            return (String) callSite.getTarget().invokeExact((int) args[0], (long) args[1]);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                GameProfileInjector.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class[] {
                int.class,
                long.class };
        return MethodType.methodType(String.class, params);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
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
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError cause = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                cause = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(e.getMessage());
            }
            cause.initCause(e.getCause() == null ? e : e.getCause());
            return cause;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
