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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class ProfileInjector {

    private static boolean profileFieldFound = false;
    private static @Nullable Field profileHolderField = null;
    private static @Nullable Field profileField = null;

    @Nullable
    public static Runnable injectProfile(Object timeout, String name, UUID uuid, @Nullable ConnectionListener connectionListener) {
        try {
            Field uuidField = ReflectionHelper.findFieldByType(timeout.getClass(), UUID.class, zeroInt);
            if (uuidField != null) {
                uuidField.set(timeout, uuid);
            }
            if (RuntimeFlags.fallbackFlags) {
                return null;
            }
            boolean hasProfileField = locateProfileField(timeout);
            if (!hasProfileField && uuidField == null) {
                throw new RuntimeException(linkedString0(stringIndexB, longKeyD ^ longKeyE) + uuid + linkedString1(indexF, longKeyG ^ longKeyH) + name + linkedString2(indexI, longKeyJ));
            }
            if (profileFieldFound && profileHolderField != null && profileField != null) {
                return () -> {
                    try {
                        Object playerHandle = profileHolderField.get(timeout);
                        GameProfile gameProfile = new GameProfile(uuid, name);
                        if (connectionListener != null) {
                            gameProfile.getProperties().put(linkedString3(propertyIndexAb, propertyKeyAc ^ longKeyAd), new Property(linkedString4(nameIndexAe, longKeyAf ^ longKeyAg), connectionListener.propertyValue, connectionListener.propertySignature));
                        }
                        profileField.set(playerHandle, gameProfile);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(linkedString5(errorIndexAh, longKeyAi ^ longKeyAj), e);
                    }
                };
            }
        } catch (Exception e) {
            ErrorLogger.logError(linkedString6(maskIntK & maskIntL, longKeyM2) + name, e, new Object[argCountN2]);
        }
        return null;
    }

    private static boolean locateProfileField(Object player) throws IllegalAccessException {
        if (profileFieldFound) {
            return profileHolderField != null && profileField != null ? (flagsO & 1) != 0 : (fallbackFlags & 1) != 0;
        }
        try {
            Field[] declaredFields = player.getClass().getDeclaredFields();
            // Look for a field whose value itself holds a GameProfile field.
            for (int index = startIndexQ; index < declaredFields.length; index++) {
                Field refField = declaredFields[index];
                Class refType = refField.getType();
                if (refType.isPrimitive() || refType.getPackage() == null || refType.getPackage().getName().startsWith(linkedString7(classIndexR, longKeyS ^ longKeyT))) continue;
                try {
                    refField.setAccessible(secureFlagU != 0);
                } catch (Throwable ignored) {
                    continue;
                }
                Object holder = refField.get(player);
                if (holder == null) continue;
                Field field = ReflectionHelper.findFieldByType(holder.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, gameProfileIndexV);
                if (field == null) continue;
                profileHolderField = refField;
                profileField = field;
                profileFieldFound = writeFlagX != 0;
                return (resultFlagW & 1) != 0;
            }
        } catch (Throwable e) {
            profileFieldFound = fallbackFlagAa != 0;
            throw e;
        }
        profileFieldFound = writeFlagZ != 0;
        return (intFlagY & 1) != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup user, String id, MethodType mt) {
        try {
            return new MutableCallSite(user.findStatic(ProfileInjector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)65, 69), ProfileInjector.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)65, 70) + id + StringDecoder7.E("", (byte)65, 69) + mt.toString(), e);
        }
    }

    private ProfileInjector() {
    }

    private static int zeroInt = Integer.reverse(0);
    private static long longKeyD;
    private static long longKeyE;
    private static int stringIndexB;
    private static int indexF;
    private static long longKeyG;
    private static long longKeyH;
    private static int indexI;
    private static long longKeyJ;
    private static int maskIntK;
    private static int maskIntL;
    private static long longKeyM2;
    private static int argCountN2;
    private static int flagsO;
    private static int fallbackFlags;
    private static int startIndexQ;
    private static int classIndexR;
    private static long longKeyS;
    private static long longKeyT;
    private static int secureFlagU;
    private static int gameProfileIndexV;
    private static int resultFlagW;
    private static int writeFlagX;
    private static int intFlagY;
    private static int writeFlagZ;
    private static int fallbackFlagAa;
    private static int propertyIndexAb;
    private static long propertyKeyAc;
    private static long longKeyAd;
    private static int nameIndexAe;
    private static long longKeyAf;
    private static long longKeyAg;
    private static int errorIndexAh;
    private static long longKeyAi;
    private static long longKeyAj;
    private static String[] decryptedStrings;
    private static int tableSizeAk;
    private static String[] encodedStrings;
    private static int tableSizeAl;
    private static long longKeyC;

    // Decrypts the string at the given index once and caches it; linked by name through the call sites.
    private static String a(int index, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = value ^ 0x56L ^ 0xD50D52017829B732L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)14, 68));
            }
            byte[] keyEntropy = new byte[8];
            keyEntropy[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                keyEntropy[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
            }
            SecretKey key = skeyFactory.generateSecret(new DESKeySpec(keyEntropy));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        stringIndexB = Integer.reverse(0);
        longKeyD = Long.reverse(-3453969376362379506L);
        longKeyE = Long.reverse(7638104968020361216L);
        indexF = Integer.reverse(Integer.MIN_VALUE);
        longKeyG = Long.reverse(-3453969376362379506L);
        longKeyH = Long.reverse(7638104968020361216L);
        indexI = Integer.reverse(1073741824);
        longKeyJ = Long.reverse(-5039236445196794098L);
        maskIntK = Integer.reverse(-1073741824);
        maskIntL = Integer.reverse(-1);
        longKeyM2 = Long.reverse(-5039236445196794098L);
        argCountN2 = Integer.reverse(0);
        flagsO = Integer.reverse(Integer.MIN_VALUE);
        fallbackFlags = 0 >>> 134 | 0 << -134;
        startIndexQ = Integer.reverse(0);
        classIndexR = 1 >>> 62 | 1 << -62;
        longKeyS = Long.reverse(-3453969376362379506L);
        longKeyT = Long.reverse(7638104968020361216L);
        secureFlagU = Integer.reverse(Integer.MIN_VALUE);
        gameProfileIndexV = 0 >>> 50 | 0 << -50;
        resultFlagW = (256 >>> 8 | 256 << ~8 + 1) & ~0;
        writeFlagX = (536870912 >>> 125 | 536870912 << ~125 + 1) & ~0;
        intFlagY = Integer.reverse(0);
        writeFlagZ = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        fallbackFlagAa = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
        propertyIndexAb = 1310720 >>> 18 | 1310720 << -18;
        propertyKeyAc = Long.reverse(-3453969376362379506L);
        longKeyAd = Long.reverse(7638104968020361216L);
        nameIndexAe = Integer.reverse(1610612736);
        longKeyAf = Long.reverse(-3453969376362379506L);
        longKeyAg = Long.reverse(7638104968020361216L);
        errorIndexAh = 7 >>> 160 | 7 << ~160 + 1;
        longKeyAi = Long.reverse(-3453969376362379506L);
        longKeyAj = Long.reverse(7638104968020361216L);
        tableSizeAk = 2097152 >>> 18 | 2097152 << ~18 + 1;
        tableSizeAl = Integer.reverse(268435456);
        decryptedStrings = new String[tableSizeAk];
        encodedStrings = new String[tableSizeAl];
        ProfileInjector.initStrings();
    }

    private static void initStrings() {
        try {
                longKeyC = 8134603803305478155L;
                long seed = longKeyC ^ 0xD50D52017829B732L;
                Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                byte[] keyEntropy = new byte[8];
                keyEntropy[0] = (byte)(seed >>> 56);
                int i = 1;
                while (i < 8) {
                    keyEntropy[i] = (byte)(seed << i * 8 >>> 56);
                    ++i;
                }
                SecretKey key = skeyFactory.generateSecret(new DESKeySpec(keyEntropy));
                cipher.init(2, key, new IvParameterSpec(new byte[8]));
                int caseCount = 1;
                for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                    switch (caseIndex) {
                        case 0: {
                            encodedStrings[0] = StringDecoder7.D("", (byte) 77, 68);
                            encodedStrings[1] = StringDecoder7.C("", (byte) 77, 67);
                            encodedStrings[2] = StringDecoder7.D("", (byte) 77, 68);
                            encodedStrings[3] = StringDecoder7.C("", (byte) 77, 67);
                            encodedStrings[4] = StringDecoder7.A("", (byte) 77, 65);
                            encodedStrings[5] = StringDecoder7.A("", (byte) 77, 65);
                            encodedStrings[6] = StringDecoder7.D("", (byte) 77, 68);
                            encodedStrings[7] = StringDecoder7.F("", (byte) 77, 70);
                            break;
                        }
                        case 1: {
                            encodedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                            encodedStrings[1] = StringDecoder7.E("", (byte) 77, 69);
                            encodedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
                            encodedStrings[3] = StringDecoder7.A("", (byte) 77, 65);
                            encodedStrings[4] = StringDecoder7.E("", (byte) 77, 69);
                            encodedStrings[5] = StringDecoder7.B("", (byte) 77, 66);
                            encodedStrings[6] = StringDecoder7.F("", (byte) 77, 70);
                            encodedStrings[7] = StringDecoder7.A("", (byte) 77, 65);
                            break;
                        }
                        case 2: {
                            encodedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                            break;
                        }
                        case 4: {
                            encodedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
        } catch (Throwable thrown) {
            throw ProfileInjector.rethrowUnchecked(thrown);
        }
    }

    private static <T extends Throwable>
    RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String linkedString0(int index, long key) {
        int indexTable = 0;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int indexTable = 1;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ProfileInjector.class, "", ProfileInjector.bootstrapType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (ReflectiveOperationException err) {
                LinkageError wrapped = LinkageCells.failure(err);
                interim = LinkageCells.keep(indexTable, null, wrapped);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        return (MethodHandle) interim.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkedString1(int index, long key) {
        int indexTable = 2;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static String linkedString2(int index, long key) {
        int indexTable = 3;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static String linkedString3(int index, long key) {
        int indexTable = 4;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static String linkedString4(int index, long key) {
        int indexTable = 5;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static String linkedString5(int index, long key) {
        int indexTable = 6;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static String linkedString6(int index, long key) {
        int indexTable = 7;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static String linkedString7(int index, long key) {
        int indexTable = 8;
        LinkageCells interim = LinkageCells.cells.get(indexTable);
        if (interim == null) {
            try {
                Object target = LinkageCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                interim = LinkageCells.keep(indexTable, target, null);
            } catch (LinkageError err) {
                interim = LinkageCells.keep(indexTable, null, err);
            }
        }
        try {
            return (String)((CallSite)interim.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thr) {
            throw LinkageCells.pass(thr);
        }
    }

    private static final class LinkageCells {
        static final AtomicReferenceArray<LinkageCells> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        LinkageCells(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCells keep(int slot, Object target, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCells(target, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError)err.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                out = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(err.getMessage());
            }
            out.initCause(err.getCause() == null ? err : err.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable check) throws T {
            throw (T)check;
        }
    }
}
