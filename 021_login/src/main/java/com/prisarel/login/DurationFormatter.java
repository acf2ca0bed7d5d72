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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DurationFormatter {

    private static final Locale formatLocale;
    private static final String[] decodedStrings;
    private static final String[] encodedStrings;
    private static int site5Index;
    private static int encodedCount;
    private static long site2KeyMask;
    private static long site0Key;
    private static long site9Key;
    private static long site11KeyMask;
    private static long site7Key;
    private static int site11Index;
    private static int site13Index;
    private static long site5Key;
    private static long site10Key;
    private static int site6Index = Integer.reverse(0);
    private static int decodedCount;
    private static long site8Key;
    private static int site8IndexMask;
    private static int site7IndexMask;
    private static long site1KeyMask;
    private static long site17Key;
    private static int site12Index;
    private static long stringKeySeed;
    private static int site2Index;
    private static int site4Index;
    private static int site16Index;
    private static int site17Index;
    private static long site5KeyMask;
    private static int site15IndexMask;
    private static int site17IndexMask;
    private static int site0Index;
    private static int site3Index;
    private static int site15Index;
    private static long site4Key;
    private static long site16Key;
    private static long site0KeyMask;
    private static int site10Index;
    private static int site9Index;
    private static long site11Key;
    private static int site6IndexMask = Integer.reverse(-1);
    private static long site1Key;
    private static long site6Key = Long.reverse(4979631354763831575L);
    private static int site13IndexMask;
    private static long site10KeyMask;
    private static int site1Index;
    private static int site14Index;
    private static int site12IndexMask;
    private static long site14Key;
    private static int site8Index;
    private static long site3Key;
    private static long site13Key;
    private static long site12Key;
    private static long site15Key;
    private static long site2Key;
    private static int site7Index = Integer.reverse(Integer.MIN_VALUE);

    static {
        site7IndexMask = (-1 >>> 105 | -1 << ~105 + 1) & ~0;
        site7Key = Long.reverse(4979631354763831575L);
        site8Index = 33554432 >>> 56 | 33554432 << -56;
        site8IndexMask = Integer.reverse(-1);
        site8Key = Long.reverse(4979631354763831575L);
        site9Index = Integer.reverse(-1073741824);
        site9Key = Long.reverse(4979631354763831575L);
        site10Index = Integer.reverse(536870912);
        site10Key = Long.reverse(7573704740129237271L);
        site10KeyMask = Long.reverse(3170534137668829184L);
        site11Index = Integer.reverse(-1610612736);
        site11Key = Long.reverse(7573704740129237271L);
        site11KeyMask = Long.reverse(3170534137668829184L);
        site12Index = Integer.reverse(1610612736);
        site12IndexMask = (-1 >>> 197 | -1 << -197) & ~0;
        site12Key = Long.reverse(4979631354763831575L);
        site13Index = Integer.reverse(-536870912);
        site13IndexMask = Integer.reverse(-1);
        site13Key = Long.reverse(4979631354763831575L);
        site14Index = 32768 >>> 44 | 32768 << -44;
        site14Key = Long.reverse(4979631354763831575L);
        site15Index = 36864 >>> 44 | 36864 << -44;
        site15IndexMask = Integer.reverse(-1);
        site15Key = Long.reverse(4979631354763831575L);
        site2Index = (320 >>> 197 | 320 << ~197 + 1) & ~0;
        site2Key = Long.reverse(7573704740129237271L);
        site2KeyMask = Long.reverse(3170534137668829184L);
        site3Index = Integer.reverse(-805306368);
        site3Key = Long.reverse(4979631354763831575L);
        site4Index = Integer.reverse(805306368);
        site4Key = Long.reverse(4979631354763831575L);
        site5Index = (218103808 >>> 24 | 218103808 << -24) & ~0;
        site5Key = Long.reverse(7573704740129237271L);
        site5KeyMask = Long.reverse(3170534137668829184L);
        site16Index = Integer.reverse(1879048192);
        site16Key = Long.reverse(4979631354763831575L);
        site17Index = Integer.reverse(-268435456);
        site17IndexMask = Integer.reverse(-1);
        site17Key = Long.reverse(4979631354763831575L);
        decodedCount = Integer.reverse(1207959552);
        encodedCount = -2147483644 >>> 94 | -2147483644 << -94;
        site0Index = (524288 >>> 143 | 524288 << ~143 + 1) & ~0;
        site0Key = Long.reverse(7573704740129237271L);
        site0KeyMask = Long.reverse(3170534137668829184L);
        site1Index = 17408 >>> 234 | 17408 << -234;
        site1Key = Long.reverse(7573704740129237271L);
        site1KeyMask = Long.reverse(3170534137668829184L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
        formatLocale = new Locale(decodeSite0(site0Index, site0Key ^ site0KeyMask), decodeSite1(site1Index, site1Key ^ site1KeyMask));
    }

    public static RelativeTimeFormatter toLocalized(long seconds, boolean upper) {
        return new RelativeTimeFormatter(seconds, !upper ? Locale.getDefault() : formatLocale);
    }

    public static String formatDuration(long seconds, boolean bold) {
        RelativeTimeFormatter fmt = toLocalized(seconds, bold);
        return formatFull(fmt, bold);
    }

    public static String formatCompact(RelativeTimeFormatter fmt) {
        return fmt.getHourFormat() + decodeSite16(site16Index, site16Key) + fmt.getDayFormat() + decodeSite17(site17Index & site17IndexMask, site17Key) + fmt.getMinuteFormat();
    }

    public static String formatAlt(RelativeTimeFormatter fmt, boolean bold) {
        return
                !bold ?
                        fmt.getMonthFormat() + decodeSite4(site4Index, site4Key) + fmt.getSecondFormat() + decodeSite5(site5Index, site5Key ^ site5KeyMask) + fmt.getYearFormat() :
                        fmt.getSecondFormat() + decodeSite2(site2Index, site2Key ^ site2KeyMask) + fmt.getMonthFormat() + decodeSite3(site3Index, site3Key) + fmt.getYearFormat();
    }

    public static String formatFull(RelativeTimeFormatter fmt, boolean bold) {
        return
                !bold ?
                        fmt.getMonthFormat() + decodeSite11(site11Index, site11Key ^ site11KeyMask) + fmt.getSecondFormat() + decodeSite12(site12Index & site12IndexMask, site12Key) + fmt.getYearFormat() + decodeSite13(site13Index & site13IndexMask, site13Key) + fmt.getHourFormat() + decodeSite14(site14Index, site14Key) + fmt.getDayFormat() + decodeSite15(site15Index & site15IndexMask, site15Key) + fmt.getMinuteFormat() :
                        fmt.getSecondFormat() + decodeSite6(site6Index & site6IndexMask, site6Key) + fmt.getMonthFormat() + decodeSite7(site7Index & site7IndexMask, site7Key) + fmt.getYearFormat() + decodeSite8(site8Index & site8IndexMask, site8Key) + fmt.getHourFormat() + decodeSite9(site9Index, site9Key) + fmt.getDayFormat() + decodeSite10(site10Index, site10Key ^ site10KeyMask) + fmt.getMinuteFormat();
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x34L ^ 0x26ad40ec94e52ab7L;

        if (decodedStrings[index] == null) {
            Cipher decrypt;
            SecretKeyFactory kf;

            try {
                decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70));
            }

            // The DES key is the big-endian byte form of the derived key.
            byte[] tmp = new byte[8];

            tmp[0] = (byte) (int) (keyBits >>> 56);

            for (int i = 1; i < 8; i++) {
                tmp[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }

            decrypt.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(tmp)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(decrypt.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -1687133803225753450L;
            long key = stringKeySeed ^ 0x26ad40ec94e52ab7L;
            Cipher decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] tmp = new byte[8];

            tmp[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                tmp[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            decrypt.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(tmp)), new IvParameterSpec(new byte[8]));

            // Only the first part is ever filled in; the loop runs a single pass.
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 77, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 77, 65);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 77, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 77, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 77, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 77, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 77, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 77, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 77, 70);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 77, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw throwX0(thrown);
        }
    }

    /**
     * Bootstrap for the decode sites: binds each one to the string decoder {@code a}.
     */
    private static Object $INDY_BOOTSTRAP(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DurationFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 19, 66),
                            DurationFormatter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 19, 68) + name
                    + StringDecoder7.E("", (byte) 19, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException throwX0(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decode site links once through the bootstrap and then calls the decoder.
    private static String decodeSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle $INDY_BOOTSTRAP$MH() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DurationFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site($INDY_BOOTSTRAP$MH(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Lazily links and caches the call sites and method handles used by the decode sites.
     */
    private static final class CallSiteCache {

        /**
         * One cell per linked call site or method handle, filled on first access.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(
                19);

        /**
         * The linked value, returned by {@link #get()} when linkage succeeded.
         */
        final Object value;

        /**
         * The linkage error, rethrown by {@link #get()} when linkage failed.
         */
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Converts a reflective lookup failure into the matching linkage error.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {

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

        /**
         * Invokes a bootstrap method and checks the call site it returns against the requested type.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {

            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if(made instanceof CallSite) {
                    if(((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error er) {
                throw er;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Invokes a bootstrap method for a constant and converts the result to the requested type.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(((Class<?>) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error er) {
                throw er;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Stores the first result for a cell and returns whatever the cell holds.
         */
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        /**
         * Returns the linked value or rethrows the linkage error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
