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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LocalizedText {

    private static int textMask3;
    private static int localeMaskB;

    public static String formatDuration(long millis, boolean singleLine) {
        DurationFormatter tf = newTimeSpan(millis, singleLine);
        return formatAll(tf, singleLine);
    }

    // Bootstrap for the text call sites: binds them to the static method "a" below.
    private static Object createCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(LocalizedText.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 44, 69), LocalizedText.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 44, 69) + s + StringDecoder7.D("", (byte) 44, 68) + type.toString(), e);
        }
    }

    private static int textSiteSeed = 0;

    public static DurationFormatter newTimeSpan(long millis, boolean singleLine) {
        return new DurationFormatter(millis, singleLine ? DEFAULT_LOCALE : Locale.getDefault());
    }

    public static String formatHms(DurationFormatter tf) {
        return tf.getHoursPattern() + decodeSite2(textMask2, textSeed2) + tf.getMinutesPattern() + decodeSite3(textMask3, textSeed3) + tf.getSecondsPattern();
    }

    private static int textMask12;

    private static int localeMaskA;

    private static long textSeed9 = 0;

    private static long textSeed13B = 0;

    private static long textSeed3 = 0;

    private static long localeSeedA = 0;

    // Looked up by name from createCallSite; decrypts entry idx once and caches it.
    private static String a(int idx, long seedlm) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long dk = seedlm ^ 0x69L ^ 0x86b02aa6e7882b01L;
        if (decryptedTextCache[idx] == null) {
            final Cipher desCipher;
            final SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dk >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (dk << i * 8 >>> 56);
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            decryptedTextCache[idx] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedTexts[idx])), StandardCharsets.UTF_8);
        }
        return decryptedTextCache[idx];
    }

    private static long textSeed10A = 0;

    public static String formatDays(DurationFormatter tf, boolean singleLine) {
        if (singleLine) return tf.getDaysPattern() + decodeSite4(textMask4, textSeed4A ^ textSeed4B) + tf.getWeeksPattern() + decodeSite5(textMask5, textSeed5) + tf.getMonthsPattern();
        return tf.getWeeksPattern() + decodeSite6(textMask6 & textMask6B, textSeed6) + tf.getDaysPattern() + decodeSite7(textMask7, textSeed7A ^ textSeed7B) + tf.getMonthsPattern();
    }

    private static void initTexts() {
        try {
            cipherKeySeed = TEXT_KEY_LM;
            long key = cipherKeySeed ^ 0x86b02aa6e7882b01L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedTexts[0] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[1] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedTexts[2] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedTexts[3] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedTexts[4] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTexts[5] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTexts[6] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[7] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTexts[8] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTexts[9] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTexts[10] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTexts[11] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[12] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTexts[13] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[14] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[15] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[16] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedTexts[17] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTexts[1] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[2] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedTexts[3] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTexts[4] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTexts[5] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedTexts[6] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedTexts[7] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[8] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[9] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[10] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTexts[11] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[12] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[13] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[14] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedTexts[15] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedTexts[16] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedTexts[17] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String formatAll(DurationFormatter tf, boolean singleLine) {
        if (singleLine) return tf.getDaysPattern() + decodeSite8(textSiteSeed, textSiteSeedA) + tf.getWeeksPattern() + decodeSite9(textMask9 & textMask9B, textSeed9) + tf.getMonthsPattern() + decodeSite10(textMask10, textSeed10A ^ textSeed10B) + tf.getHoursPattern() + decodeSite11(textMask11, timeUnitSeedA ^ timeUnitSeedB) + tf.getMinutesPattern() + decodeSite12(textMask12, textSeed12A ^ textSeed12B) + tf.getSecondsPattern();
        return tf.getWeeksPattern() + decodeSite13(textMask13, textSeed13A ^ textSeed13B) + tf.getDaysPattern() + decodeSite14(textMask14A & textMaskB, textSeed14) + tf.getMonthsPattern() + decodeSite15(textMaskA, textSeed15) + tf.getHoursPattern() + decodeSite16(shiftMaskA, textSeed16A ^ textSeed16B) + tf.getMinutesPattern() + decodeSite17(textMask17, textSeed17A ^ textSeed17B) + tf.getSecondsPattern();
    }

    private static long textSeed6 = 0;

    private static long textSeed14 = 0;

    private static long textSiteSeedA;

    private static long textSeed12A = 0;

    private static int textMask6;

    private static int textMask13;

    private static long textSeed4B = 0;

    private static long textSeed17B = 0;

    private static int textMask5;

    private static long textSeed12B = 0;

    private static int textMask10;

    private static long textSeed4A = 0;

    private static int textMask7;

    private static long textSeed16A = 0;

    private static long textSeed16B = 0;

    private static int textMask17;

    private static long textSeed17A = 0;

    private static long textSeed5 = 0;

    private static int textMask11;

    private static int textMask9;

    private static int textMask9B;

    private static String[] decryptedTextCache;

    private static int encryptedCount;

    private static int textCount;

    private static int localeMaskC;

    private static String[] encryptedTexts;

    private static int textMask14A;

    private static final long TEXT_KEY_LM = 8525052562834731971L;

    private static long localeSeedB = 0;

    private static long timeUnitSeedB = 0;

    private static long cipherKeySeed = 0;

    private static int textMaskB;

    private static long textSeed13A = 0;

    private static int textMask6B;

    private static long textSeed2 = 0;

    private static long textSeed10B = 0;

    private static int textMaskA;

    private static final Locale DEFAULT_LOCALE;

    private static int shiftMaskB;

    private static long timeUnitSeedA = 0;

    private static long textSeed7A = 0;

    private static int textMask2;

    private static long textSeed7B = 0;

    private static int shiftMaskA;

    private static long textSeed15 = 0;

    private static int textMask4;

    static {
        textSiteSeedA = Long.reverse(6182372217750876782L);
        textMask9 = Integer.reverse(Integer.MIN_VALUE);
        textMask9B = Integer.reverse(-1);
        textSeed9 = Long.reverse(6182372217750876782L);
        textMask10 = Integer.reverse(1073741824);
        textSeed10A = Long.reverse(-4338036511786601874L);
        textSeed10B = Long.reverse(-7638104968020361216L);
        textMask11 = Integer.reverse(-1073741824);
        timeUnitSeedA = Long.reverse(-4338036511786601874L);
        timeUnitSeedB = Long.reverse(-7638104968020361216L);
        textMask12 = Integer.reverse(536870912);
        textSeed12A = Long.reverse(-4338036511786601874L);
        textSeed12B = Long.reverse(-7638104968020361216L);
        textMask13 = (1280 >>> 8 | 1280 << -8) & ~0;
        textSeed13A = Long.reverse(-4338036511786601874L);
        textSeed13B = Long.reverse(-7638104968020361216L);
        textMask14A = (3072 >>> 41 | 3072 << -41) & ~0;
        textMaskB = Integer.reverse(-1);
        textSeed14 = Long.reverse(6182372217750876782L);
        textMaskA = Integer.reverse(-536870912);
        textSeed15 = Long.reverse(6182372217750876782L);
        shiftMaskA = 33554432 >>> 118 | 33554432 << -118;
        textSeed16A = Long.reverse(-4338036511786601874L);
        textSeed16B = Long.reverse(-7638104968020361216L);
        textMask17 = 72 >>> 163 | 72 << ~163 + 1;
        textSeed17A = Long.reverse(-4338036511786601874L);
        textSeed17B = Long.reverse(-7638104968020361216L);
        textMask4 = 2621440 >>> 18 | 2621440 << ~18 + 1;
        textSeed4A = Long.reverse(-4338036511786601874L);
        textSeed4B = Long.reverse(-7638104968020361216L);
        textMask5 = (90112 >>> 45 | 90112 << -45) & ~0;
        textSeed5 = Long.reverse(6182372217750876782L);
        textMask6 = (49152 >>> 76 | 49152 << -76) & ~0;
        textMask6B = Integer.reverse(-1);
        textSeed6 = Long.reverse(6182372217750876782L);
        textMask7 = 1073741827 >>> 30 | 1073741827 << ~30 + 1;
        textSeed7A = Long.reverse(-4338036511786601874L);
        textSeed7B = Long.reverse(-7638104968020361216L);
        textMask2 = (917504 >>> 144 | 917504 << -144) & ~0;
        textSeed2 = Long.reverse(6182372217750876782L);
        textMask3 = Integer.reverse(-268435456);
        textSeed3 = Long.reverse(6182372217750876782L);
        textCount = 37748736 >>> 149 | 37748736 << -149;
        encryptedCount = Integer.reverse(1207959552);
        localeMaskA = Integer.reverse(134217728);
        shiftMaskB = Integer.reverse(-1);
        localeSeedA = Long.reverse(6182372217750876782L);
        localeMaskB = Integer.reverse(-2013265920);
        localeMaskC = -1 >>> 72 | -1 << ~72 + 1;
        localeSeedB = Long.reverse(6182372217750876782L);
        decryptedTextCache = new String[textCount];
        encryptedTexts = new String[encryptedCount];
        initTexts();
        DEFAULT_LOCALE = new Locale(decodeSite0(localeMaskA & shiftMaskB, localeSeedA), decodeSite1(localeMaskB & localeMaskC, localeSeedB));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each text site links lazily through createCallSite and caches the result in its own cell.
    private static String decodeSite0(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LocalizedText.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite2(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite3(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite4(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite5(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite6(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite7(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite8(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite9(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite10(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite11(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite12(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite13(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite14(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite15(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite16(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decodeSite17(int mask, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(19);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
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
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) failure = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) failure = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) failure = new NoSuchFieldError(cause.getMessage());
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
