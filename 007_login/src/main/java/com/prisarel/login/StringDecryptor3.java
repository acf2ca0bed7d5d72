package com.prisarel.login;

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

public class StringDecryptor3 {

    private static final Locale fixedLocale;

    private static int flagTwo = (0 >>> 146 | 0 << ~146 + 1) & ~0;
    private static int desKeySeedInt;
    private static int sizeOne;
    private static int cacheSize;
    private static int cacheFlagO;
    private static int siteKeyA;
    private static int siteKeyB;
    private static long siteMaskA;
    private static int siteMaskB;
    private static int siteMaskD;
    private static int siteMaskE;
    private static int siteIndexC;
    private static int siteIndexD;
    private static long siteSeedA;
    private static long siteSeedB;
    private static long siteSeedC;
    private static long siteSeedD;
    private static long siteSeedE;
    private static long siteSeedF;
    private static long siteSeedG;
    private static long siteSeedH;

    private static int partIndexA;
    private static int partIndexB;
    private static long partSeedA;
    private static long partSeedB;
    private static long partSeedC;
    private static long partSeedD;
    private static long partSeedE;
    private static long partSeedF;
    private static int partMaskA;
    private static int partMaskB;
    private static int partMaskC;
    private static int partMaskZ;

    private static int localeIndexA;
    private static long localeSeedA;
    private static long localeSeedB;
    private static int localeMaskA;
    private static int localeMaskB;
    private static long localeSeedC;

    private static int joinIndexA;
    private static long joinSeedA;
    private static long joinSeedB;
    private static int joinMaskA;
    private static int joinMaskB;
    private static long joinSeedC;
    private static long zeroInt;
    private static long indexZero;
    private static long stringCount;
    private static long decodedStrings;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long desKeySeed;
    private static int encryptedCount;
    private static int decryptCacheSize;

    static {
        StringDecryptor3.decodedStrings = Long.reverse(-6288067029429471954L);
        StringDecryptor3.desKeySeedInt = (1024 >>> 138 | 1024 << -138) & ~0;
        StringDecryptor3.zeroInt = Long.reverse(-6288067029429471954L);
        StringDecryptor3.sizeOne = 4096 >>> 139 | 4096 << ~139 + 1;
        StringDecryptor3.indexZero = Long.reverse(-1964611387153795794L);
        StringDecryptor3.siteSeedA = Long.reverse(5476377146882523136L);
        StringDecryptor3.siteKeyA = Integer.reverse(-1073741824);
        StringDecryptor3.siteKeyB = Integer.reverse(-1);
        StringDecryptor3.siteSeedB = Long.reverse(-6288067029429471954L);
        StringDecryptor3.siteMaskB = 1024 >>> 232 | 1024 << ~232 + 1;
        StringDecryptor3.siteMaskA = Long.reverse(-6288067029429471954L);
        StringDecryptor3.cacheSize = (10 >>> 65 | 10 << ~65 + 1) & ~0;
        StringDecryptor3.stringCount = Long.reverse(-6288067029429471954L);
        StringDecryptor3.cacheFlagO = 98304 >>> 14 | 98304 << -14;
        StringDecryptor3.siteSeedC = Long.reverse(-1964611387153795794L);
        StringDecryptor3.siteSeedD = Long.reverse(5476377146882523136L);
        StringDecryptor3.siteIndexC = Integer.reverse(-536870912);
        StringDecryptor3.siteSeedE = Long.reverse(-1964611387153795794L);
        StringDecryptor3.siteSeedF = Long.reverse(5476377146882523136L);
        StringDecryptor3.siteMaskD = Integer.reverse(268435456);
        StringDecryptor3.siteMaskE = Integer.reverse(-1);
        StringDecryptor3.siteSeedG = Long.reverse(-6288067029429471954L);
        StringDecryptor3.siteIndexD = Integer.reverse(-1879048192);
        StringDecryptor3.siteSeedH = Long.reverse(-6288067029429471954L);
        StringDecryptor3.partMaskZ = (335544320 >>> 89 | 335544320 << -89) & ~0;
        StringDecryptor3.partMaskA = Integer.reverse(-1);
        StringDecryptor3.partSeedA = Long.reverse(-6288067029429471954L);
        StringDecryptor3.partIndexA = Integer.reverse(-805306368);
        StringDecryptor3.partSeedB = Long.reverse(-1964611387153795794L);
        StringDecryptor3.partSeedC = Long.reverse(5476377146882523136L);
        StringDecryptor3.partIndexB = (98304 >>> 13 | 98304 << ~13 + 1) & ~0;
        StringDecryptor3.partSeedD = Long.reverse(-1964611387153795794L);
        StringDecryptor3.partSeedE = Long.reverse(5476377146882523136L);
        StringDecryptor3.partMaskB = (-1610612735 >>> 253 | -1610612735 << ~253 + 1) & ~0;
        StringDecryptor3.partMaskC = Integer.reverse(-1);
        StringDecryptor3.partSeedF = Long.reverse(-6288067029429471954L);
        StringDecryptor3.joinIndexA = 3670016 >>> 18 | 3670016 << ~18 + 1;
        StringDecryptor3.joinSeedA = Long.reverse(-1964611387153795794L);
        StringDecryptor3.joinSeedB = Long.reverse(5476377146882523136L);
        StringDecryptor3.joinMaskA = Integer.reverse(-268435456);
        StringDecryptor3.joinMaskB = -1 >>> 46 | -1 << ~46 + 1;
        StringDecryptor3.joinSeedC = Long.reverse(-6288067029429471954L);
        StringDecryptor3.decryptCacheSize = Integer.reverse(1207959552);
        StringDecryptor3.encryptedCount = Integer.reverse(1207959552);
        StringDecryptor3.localeIndexA = Integer.reverse(134217728);
        StringDecryptor3.localeSeedA = Long.reverse(-1964611387153795794L);
        StringDecryptor3.localeSeedB = Long.reverse(5476377146882523136L);
        StringDecryptor3.localeMaskA = Integer.reverse(-2013265920);
        StringDecryptor3.localeMaskB = Integer.reverse(-1);
        StringDecryptor3.localeSeedC = Long.reverse(-6288067029429471954L);
        StringDecryptor3.decryptedStrings = new String[StringDecryptor3.decryptCacheSize];
        StringDecryptor3.encryptedStrings = new String[StringDecryptor3.encryptedCount];

        initEncryptedStrings();

        fixedLocale = new Locale(linkedString0(
            StringDecryptor3.localeIndexA,
            StringDecryptor3.localeSeedA ^ StringDecryptor3.localeSeedB), linkedString1(StringDecryptor3.localeMaskA & StringDecryptor3.localeMaskB, StringDecryptor3.localeSeedC));
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException,
        InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long fixedKey = seed ^ 0x32L ^ 0x500b29827d400d40L;
        if (StringDecryptor3.decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secret;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
                secret = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 99, 69));
            }
            final byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (fixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) (fixedKey << i * 8 >>> 56);
            }
            cipher.init(2, secret.generateSecret(
                new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            StringDecryptor3.decryptedStrings[index] = new String(cipher.doFinal(
                Base64.getDecoder().decode(StringDecryptor3.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return StringDecryptor3.decryptedStrings[index];
    }

    public static String formatDuration(final long duration, final boolean useFixedLocale) {
        final DurationFormatter formatter = newDurationFormat(duration, useFixedLocale);
        return formatPartsShort(formatter, useFixedLocale);
    }

    public static String joinParts(final DurationFormatter formatter) {
        return formatter.getMinutePattern() + linkedString2(
            StringDecryptor3.joinIndexA, StringDecryptor3.joinSeedA ^ StringDecryptor3.joinSeedB) + formatter.getHourPattern() + linkedString3(
            StringDecryptor3.joinMaskA & StringDecryptor3.joinMaskB, StringDecryptor3.joinSeedC) + formatter.getDayPattern();
    }

    public static String formatParts(final DurationFormatter formatter, final boolean fixedLocale) {
        if (fixedLocale) {
            return formatter.getSecondPattern() + linkedString4(StringDecryptor3.partMaskZ & StringDecryptor3.partMaskA,
                StringDecryptor3.partSeedA) + formatter.getWeekPattern() + linkedString5(
                StringDecryptor3.partIndexA, StringDecryptor3.partSeedB ^ StringDecryptor3.partSeedC) + formatter.getMonthPattern();
        } else {
            return formatter.getWeekPattern() + linkedString6(StringDecryptor3.partIndexB,
                StringDecryptor3.partSeedD ^ StringDecryptor3.partSeedE) + formatter.getSecondPattern() + linkedString7(
                StringDecryptor3.partMaskB & StringDecryptor3.partMaskC, StringDecryptor3.partSeedF) + formatter.getMonthPattern();
        }
    }

    public static DurationFormatter newDurationFormat(final long duration, final boolean useFixedLocale) {
        final Locale locale = useFixedLocale ? fixedLocale : Locale.getDefault();
        return new DurationFormatter(duration, locale);
    }

    private static void initEncryptedStrings() {
        try {
            StringDecryptor3.desKeySeed = 8407447325801332007L;
            final long fixedKey = StringDecryptor3.desKeySeed ^ 0x500b29827d400d40L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
            final SecretKeyFactory secret = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (fixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) (fixedKey << i * 8 >>> 56);
            }
            cipher.init(2, secret.generateSecret(
                new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            for (int rounds = 1, round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        StringDecryptor3.encryptedStrings[0] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[1] = StringDecoder7.B("", (byte) 85, 66);
                        StringDecryptor3.encryptedStrings[2] = StringDecoder7.E("", (byte) 85, 69);
                        StringDecryptor3.encryptedStrings[3] = StringDecoder7.B("", (byte) 85, 66);
                        StringDecryptor3.encryptedStrings[4] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[6] = StringDecoder7.B("", (byte) 85, 66);
                        StringDecryptor3.encryptedStrings[7] = StringDecoder7.B("", (byte) 85, 66);
                        StringDecryptor3.encryptedStrings[8] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[9] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[10] = StringDecoder7.E("", (byte) 85, 69);
                        StringDecryptor3.encryptedStrings[11] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[12] = StringDecoder7.A("", (byte) 85, 65);
                        StringDecryptor3.encryptedStrings[13] = StringDecoder7.A("", (byte) 85, 65);
                        StringDecryptor3.encryptedStrings[14] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[15] = StringDecoder7.E("", (byte) 85, 69);
                        StringDecryptor3.encryptedStrings[16] = StringDecoder7.D("", (byte) 85, 68);
                        StringDecryptor3.encryptedStrings[17] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    }
                    case 1: {
                        StringDecryptor3.encryptedStrings[0] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[1] = StringDecoder7.E("", (byte) 85, 69);
                        StringDecryptor3.encryptedStrings[2] = StringDecoder7.E("", (byte) 85, 69);
                        StringDecryptor3.encryptedStrings[3] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[4] = StringDecoder7.A("", (byte) 85, 65);
                        StringDecryptor3.encryptedStrings[5] = StringDecoder7.E("", (byte) 85, 69);
                        StringDecryptor3.encryptedStrings[6] = StringDecoder7.A("", (byte) 85, 65);
                        StringDecryptor3.encryptedStrings[7] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[8] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[9] = StringDecoder7.A("", (byte) 85, 65);
                        StringDecryptor3.encryptedStrings[10] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[11] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[12] = StringDecoder7.B("", (byte) 85, 66);
                        StringDecryptor3.encryptedStrings[13] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[14] = StringDecoder7.F("", (byte) 85, 70);
                        StringDecryptor3.encryptedStrings[15] = StringDecoder7.D("", (byte) 85, 68);
                        StringDecryptor3.encryptedStrings[16] = StringDecoder7.C("", (byte) 85, 67);
                        StringDecryptor3.encryptedStrings[17] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    }
                    case 2: {
                        StringDecryptor3.encryptedStrings[0] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    }
                    case 4: {
                        StringDecryptor3.encryptedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String formatPartsShort(final DurationFormatter formatter, final boolean shortFormat) {
        if (shortFormat) {
            return formatter.getSecondPattern() + linkedString8(StringDecryptor3.flagTwo,
                StringDecryptor3.decodedStrings) + formatter.getWeekPattern() + linkedString9(StringDecryptor3.desKeySeedInt,
                StringDecryptor3.zeroInt) + formatter.getMonthPattern() + linkedString10(StringDecryptor3.sizeOne,
                StringDecryptor3.indexZero ^ StringDecryptor3.siteSeedA) + formatter.getMinutePattern() + linkedString11(
                StringDecryptor3.siteKeyA & StringDecryptor3.siteKeyB, StringDecryptor3.siteSeedB) + formatter.getHourPattern() + linkedString12(
                StringDecryptor3.siteMaskB, StringDecryptor3.siteMaskA) + formatter.getDayPattern();
        } else {
            return formatter.getWeekPattern() + linkedString13(StringDecryptor3.cacheSize,
                StringDecryptor3.stringCount) + formatter.getSecondPattern() + linkedString14(StringDecryptor3.cacheFlagO,
                StringDecryptor3.siteSeedC ^ StringDecryptor3.siteSeedD) + formatter.getMonthPattern() + linkedString15(
                StringDecryptor3.siteIndexC, StringDecryptor3.siteSeedE ^ StringDecryptor3.siteSeedF) + formatter.getMinutePattern() + linkedString16(
                StringDecryptor3.siteMaskD & StringDecryptor3.siteMaskE, StringDecryptor3.siteSeedG) + formatter.getHourPattern() + linkedString17(
                StringDecryptor3.siteIndexD, StringDecryptor3.siteSeedH) + formatter.getDayPattern();
        }
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor3.class,
                (new String(new byte[]{
                    (byte) 97
                }, StandardCharsets.UTF_8)),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 36, 68),
                    StringDecryptor3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 36, 66) + name + StringDecoder7.A(
                "", (byte) 36, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(0, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(StringDecryptor3.class,
                    "", bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
            MethodHandles.Lookup.class, String.class, MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{
            int.class, long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(2, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString2(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(3, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString3(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(4, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString4(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(5, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString5(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(6, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString6(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(7, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString7(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(8, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString8(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(9, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString9(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(10, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString10(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(11, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString11(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(12, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString12(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(13, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString13(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(14, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString14(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(15, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString15(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(16, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString16(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(17, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkedString17(final int index, final long seed) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                Object callSite = Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                    "", stringSiteType());
                linkage = Linkage.keep(18, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(19);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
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
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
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
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
