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

public class StringTables {
    private static int keyIntA = Integer.reverse(0);
    private static long keyLongB;
    private static long keyLongC;
    private static int keyIntC2;
    private static int keyIntD;
    private static long keyLongE;
    private static int keyIntF;
    private static long keyLongG;
    private static long keyLongH;
    private static int keyIntI;
    private static long keyLongJ;
    private static long keyLongK;
    private static int keyIntL;
    private static int keyIntM;
    private static long keyLongN;
    private static int keyIntO;
    private static long keyLongP;
    private static int keyIntQ;
    private static long keyLongR;
    private static long keyLongS;
    private static int keyIntT;
    private static int keyIntU;
    private static long keyLongV;
    private static int keyIntW;
    private static int keyIntX;
    private static long keyLongY;
    private static int keyIntZ;
    private static long keyLongAa;
    private static long keyLongAb;
    private static int keyIntAc;
    private static long keyLongAd;
    private static long keyLongAe;
    private static int keyIntAf;
    private static long keyLongAg;
    private static long keyLongAh;
    private static int keyIntAi;
    private static long keyLongAj;
    private static long keyLongAk;
    private static int keyIntAl;
    private static int keyIntAm;
    private static long keyLongAn;
    private static int keyIntAo;
    private static long keyLongAp;
    private static int keyIntAq;
    private static long keyLongAr;
    private static long keyLongAs;
    private static int cacheSizeAt;
    private static int keyIntAu;
    private static int keyIntAv;
    private static long keyLongAw;
    private static long keyLongAx;
    private static int keyIntAy;
    private static long keyLongAz;
    private static long keyLongBa;
    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static final Locale fallbackLocale;

    static {
        StringTables.keyLongB = Long.reverse(7967618293541116425L);
        StringTables.keyIntC2 = 512 >>> 201 | 512 << -201;
        StringTables.keyIntD = Integer.reverse(-1);
        StringTables.keyLongE = Long.reverse(7967618293541116425L);
        StringTables.keyIntF = (128 >>> 198 | 128 << ~198 + 1) & ~0;
        StringTables.keyLongG = Long.reverse(5085314532023998985L);
        StringTables.keyLongH = Long.reverse(2882303761517117440L);
        StringTables.keyIntI = (25165824 >>> 247 | 25165824 << ~247 + 1) & ~0;
        StringTables.keyLongJ = Long.reverse(5085314532023998985L);
        StringTables.keyLongK = Long.reverse(2882303761517117440L);
        StringTables.keyIntL = Integer.reverse(536870912);
        StringTables.keyIntM = (-1 >>> 48 | -1 << -48) & ~0;
        StringTables.keyLongN = Long.reverse(7967618293541116425L);
        StringTables.keyIntO = Integer.reverse(-1610612736);
        StringTables.keyLongP = Long.reverse(7967618293541116425L);
        StringTables.keyIntQ = (-1073741824 >>> 93 | -1073741824 << -93) & ~0;
        StringTables.keyLongR = Long.reverse(5085314532023998985L);
        StringTables.keyLongS = Long.reverse(2882303761517117440L);
        StringTables.keyIntT = (939524096 >>> 91 | 939524096 << ~91 + 1) & ~0;
        StringTables.keyIntU = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        StringTables.keyLongV = Long.reverse(7967618293541116425L);
        StringTables.keyIntW = Integer.reverse(268435456);
        StringTables.keyIntX = (-1 >>> 38 | -1 << ~38 + 1) & ~0;
        StringTables.keyLongY = Long.reverse(7967618293541116425L);
        StringTables.keyIntZ = Integer.reverse(-1879048192);
        StringTables.keyLongAa = Long.reverse(5085314532023998985L);
        StringTables.keyLongAb = Long.reverse(2882303761517117440L);
        StringTables.keyIntAc = Integer.reverse(1342177280);
        StringTables.keyLongAd = Long.reverse(5085314532023998985L);
        StringTables.keyLongAe = Long.reverse(2882303761517117440L);
        StringTables.keyIntAf = Integer.reverse(-805306368);
        StringTables.keyLongAg = Long.reverse(5085314532023998985L);
        StringTables.keyLongAh = Long.reverse(2882303761517117440L);
        StringTables.keyIntAi = Integer.reverse(805306368);
        StringTables.keyLongAj = Long.reverse(5085314532023998985L);
        StringTables.keyLongAk = Long.reverse(2882303761517117440L);
        StringTables.keyIntAl = Integer.reverse(-1342177280);
        StringTables.keyIntAm = (-1 >>> 222 | -1 << ~222 + 1) & ~0;
        StringTables.keyLongAn = Long.reverse(7967618293541116425L);
        StringTables.keyIntAo = Integer.reverse(1879048192);
        StringTables.keyLongAp = Long.reverse(7967618293541116425L);
        StringTables.keyIntAq = (7864320 >>> 211 | 7864320 << ~211 + 1) & ~0;
        StringTables.keyLongAr = Long.reverse(5085314532023998985L);
        StringTables.keyLongAs = Long.reverse(2882303761517117440L);
        StringTables.cacheSizeAt = Integer.reverse(1207959552);
        StringTables.keyIntAu = (1207959552 >>> 26 | 1207959552 << -26) & ~0;
        StringTables.keyIntAv = 67108864 >>> 54 | 67108864 << -54;
        StringTables.keyLongAw = Long.reverse(5085314532023998985L);
        StringTables.keyLongAx = Long.reverse(2882303761517117440L);
        StringTables.keyIntAy = Integer.reverse(-2013265920);
        StringTables.keyLongAz = Long.reverse(5085314532023998985L);
        StringTables.keyLongBa = Long.reverse(2882303761517117440L);
        decryptedStrings = new String[cacheSizeAt];
        encodedStrings = new String[keyIntAu];
        initStringTables();
        fallbackLocale = new Locale(decryptSite0(keyIntAv, keyLongAw ^ keyLongAx), decryptSite1(keyIntAy, keyLongAz ^ keyLongBa));
    }

    public static String formatTime(long elapsedTime, boolean useFallback) {
        RelativeTimeFormatter formatter = createFormatter(elapsedTime, useFallback);
        return formatWithOptions(formatter, useFallback);
    }

    public static String formatCompact(RelativeTimeFormatter formatter, boolean reverse) {
        if (reverse) {
            return formatter.getMonthFormat() + decryptSite14(keyIntAc, keyLongAd ^ keyLongAe)
                    + formatter.getYearFormat() + decryptSite15(keyIntAf, keyLongAg ^ keyLongAh)
                    + formatter.getWeekFormat();
        } else {
            return formatter.getYearFormat() + decryptSite16(keyIntAi, keyLongAj ^ keyLongAk)
                    + formatter.getMonthFormat() + decryptSite17(keyIntAl & keyIntAm, keyLongAn)
                    + formatter.getWeekFormat();
        }
    }

    public static String formatFull(RelativeTimeFormatter formatter) {
        return formatter.getDateTimeFormat() + decryptSite2(keyIntAo, keyLongAp)
                + formatter.getDateFormat() + decryptSite3(keyIntAq, keyLongAr ^ keyLongAs)
                + formatter.getTimeFormat();
    }

    public static String formatWithOptions(RelativeTimeFormatter formatter, boolean reverse) {
        if (reverse) {
            return formatter.getMonthFormat() + decryptSite4(keyIntA, keyLongB)
                    + formatter.getYearFormat() + decryptSite5(keyIntC2 & keyIntD, keyLongE)
                    + formatter.getWeekFormat() + decryptSite6(keyIntF, keyLongG ^ keyLongH)
                    + formatter.getDateTimeFormat() + decryptSite7(keyIntI, keyLongJ ^ keyLongK)
                    + formatter.getDateFormat() + decryptSite8(keyIntL & keyIntM, keyLongN)
                    + formatter.getTimeFormat();
        } else {
            return formatter.getYearFormat() + decryptSite9(keyIntO, keyLongP)
                    + formatter.getMonthFormat() + decryptSite10(keyIntQ, keyLongR ^ keyLongS)
                    + formatter.getWeekFormat() + decryptSite11(keyIntT & keyIntU, keyLongV)
                    + formatter.getDateTimeFormat() + decryptSite12(keyIntW & keyIntX, keyLongY)
                    + formatter.getDateFormat() + decryptSite13(keyIntZ, keyLongAa ^ keyLongAb)
                    + formatter.getTimeFormat();
        }
    }

    public static RelativeTimeFormatter createFormatter(long elapsedTime, boolean useFallback) {
        Locale locale = useFallback ? fallbackLocale : Locale.getDefault();
        return new RelativeTimeFormatter(elapsedTime, locale);
    }

    // Decrypts the table entry at the given index once and caches it; looked up by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed0 = seed ^ 0x14L ^ 0x8409c23805fda3beL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)95, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed0 >>> 56));
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(seed0 << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }

        return decryptedStrings[index];
    }

    private static void initStringTables() {
        try {
            keyLongC = -8045621128853108382L;
            long seed = keyLongC ^ 0x8409c23805fda3beL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;

            for(int pass = 0; pass < passCount; ++pass) {
                switch(pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte)123, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte)123, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte)123, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte)123, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte)123, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte)123, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte)123, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte)123, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte)123, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte)123, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte)123, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte)123, 67);
                        encodedStrings[15] = StringDecoder7.D("", (byte)123, 68);
                        encodedStrings[16] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[17] = StringDecoder7.C("", (byte)123, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte)123, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte)123, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte)123, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte)123, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte)123, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte)123, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte)123, 67);
                        encodedStrings[11] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte)123, 70);
                        encodedStrings[13] = StringDecoder7.B("", (byte)123, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte)123, 69);
                        encodedStrings[15] = StringDecoder7.D("", (byte)123, 68);
                        encodedStrings[16] = StringDecoder7.F("", (byte)123, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte)123, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte)123, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte)123, 67);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapMethod(MethodHandles.Lookup caller, String dynamicName, MethodType dynamicType) {
        try {
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)29, 66), StringTables.class.getClassLoader());
            MethodHandle target = caller.findStatic(StringTables.class, new String(new byte[] {97}, StandardCharsets.UTF_8), targetType);
            return new MutableCallSite(target.asType(dynamicType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)29, 65) + dynamicName + StringDecoder7.F("", (byte)29, 70) + dynamicType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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
                        .findStatic(StringTables.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and bootstrap handles, each cell set once
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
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
