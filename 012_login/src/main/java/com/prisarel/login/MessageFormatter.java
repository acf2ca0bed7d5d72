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

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageFormatter {

    private static int formatLoopStart;
    private static int xorKeyInt7;
    private static long seedW;
    private static int separatorCode;
    private static int valueIndexStart;
    private static long separatorKeyA;
    private static int zeroLength;
    private static int arrayDivisor;
    private static long xorKeyLong10;
    private static String[] keyHigh;
    private static long seedAC;
    private static long closeKey;
    private static long xorKeyInt6;
    private static long shiftCount;
    private static int closeMask;
    private static long seedL;
    private static long filterName;
    private static int flagMask;
    private static long hashKey;
    private static int tailLoopStart;
    private static int Plugin2 = (2048 >>> 170 | 2048 << -170) & ~0;
    private static int argOffsetStart;
    private static int seedG;
    private static long hashMask;
    private static long separatorKeyB;
    private static long checkFlag;
    private static long itemKeyA;
    private static int zeroConst;
    private static long pageLimit;
    private static long cacheSize2;
    private static long errorKeyLong;
    private static String[] cachedStrings;
    private static long stackKeyA;
    private static long indexKeyA;
    private static long xorKeyInt9;
    private static int encodedSize;
    private static long enabled;
    private static int arrayDivisor2;
    private static long lockFlag;
    private static int xorKeyLong3;
    private static long seedC;
    private static int registerFlag;
    private static int seedT;
    private static long keyLow;
    private static long xorKeyLong7;
    private static int innerMaskB;
    private static int decryptKeyLong;
    private static int verboseFlag;
    private static int timeoutHigh;
    private static long seedE;
    private static long innerKeyA;
    private static int sizeCode;
    private static int label;
    private static int zeroStart;
    private static int tailCodeA;
    private static int lengthErrorCode = Integer.reverse(0);
    private static int saltSize;
    private static long seedU;
    private static int cachedSize;
    private static int loopDivisor;
    private static int startIndex;
    private static long decryptSize;
    private static int errorCode;
    private static int tailMaskA;
    private static int closeCode;
    private static int itemCode;
    private static long xorKeyLong1;
    private static long stringCount;
    private static int timeoutLow;
    private static int xorKeyInt5;
    private static int mask;
    private static int innerMaskA;
    private static int levelMask;
    private static long cacheSize;
    private static long itemKeyB;
    private static int seedH;
    private static int tailLoopBegin;
    private static int tailBase;
    private static int innerCodeB;
    private static int innerCodeA;
    private static int widthCode;

    // Looked up by name from the call-site bootstrap
    private static String a(int code, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x4cL ^ 0xac0812d934097566L;
        if (cachedStrings[code] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch(Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70));
            }

            // DES key bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (keyBits << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cachedStrings[code] = new String(cipher.doFinal(Base64.getDecoder().decode(keyHigh[code])), StandardCharsets.UTF_8);
        }

        return cachedStrings[code];
    }

    @CheckReturnValue
    public static GeneratedKeyInsert format(String literal, Object... args) {
        if (args.length % argOffsetStart != 0) {
            throw new IllegalArgumentException(fragment0(errorCode, xorKeyLong10 ^ errorKeyLong));
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(fragment2(xorKeyInt7, xorKeyLong1)).append(literal).append(fragment1(xorKeyInt5, xorKeyLong7 ^ xorKeyInt6));

            for (int nameIndex = zeroStart; nameIndex < args.length; nameIndex += 2) {
                if (nameIndex != 0) {
                    builder.append(fragment3(innerCodeA, innerKeyA));
                }

                builder.append(fragment5(xorKeyLong3 & innerMaskA, xorKeyInt9)).append(args[nameIndex]).append(fragment4(innerCodeB & innerMaskB, cacheSize2));
            }

            builder.append(fragment6(tailCodeA & tailMaskA, decryptSize));

            int index;
            for (index = formatLoopStart; index < args.length / loopDivisor; ++index) {
                if (index != 0) {
                    builder.append(fragment7(separatorCode, separatorKeyA ^ separatorKeyB));
                }

                builder.append(fragment8(itemCode, itemKeyA ^ itemKeyB));
            }

            builder.append(fragment9(closeCode & closeMask, closeKey));
            Object[] values = new Object[args.length / arrayDivisor];
            index = tailBase;

            for (int argIndex = tailLoopBegin; argIndex < args.length; argIndex += 2) {
                values[index++] = args[argIndex];
            }

            return new GeneratedKeyInsert(builder.toString(), values);
        }
    }

    static {
        enabled = Long.reverse(-2656887066027864800L);
        seedE = Long.reverse(3602879701896396800L);
        decryptKeyLong = Integer.reverse(1073741824);
        seedG = Integer.reverse(-2147483648);
        seedH = -1 >>> 81 | -1 << -81;
        indexKeyA = Long.reverse(-1648080749496873696L);
        startIndex = 2097152 >>> 244 | 2097152 << ~244 + 1 & ~0;
        hashMask = Long.reverse(-2656887066027864800L);
        seedL = Long.reverse(3602879701896396800L);
        zeroConst = 0 >>> 4 | 0 << ~4 + 1;
        saltSize = Integer.reverse(-1073741824);
        mask = Integer.reverse(-1);
        shiftCount = Long.reverse(-1648080749496873696L);
        flagMask = Integer.reverse(536870912);
        keyLow = Long.reverse(-2656887066027864800L);
        stackKeyA = Long.reverse(3602879701896396800L);
        seedT = 10485760 >>> 149 | 10485760 << ~149 + 1;
        seedU = Long.reverse(-1648080749496873696L);
        sizeCode = 3 >>> 31 | 3 << ~31 + 1;
        seedW = Long.reverse(-2656887066027864800L);
        hashKey = Long.reverse(3602879701896396800L);
        levelMask = Integer.reverse(-536870912);
        label = Integer.reverse(-1);
        filterName = Long.reverse(-1648080749496873696L);
        widthCode = Integer.reverse(268435456);
        seedAC = Long.reverse(-1648080749496873696L);
        timeoutLow = 9437184 >>> 52 | 9437184 << ~52 + 1;
        pageLimit = Long.reverse(-1648080749496873696L);
        timeoutHigh = Integer.reverse(1342177280);
        registerFlag = -1 >>> 247 | -1 << ~247 + 1 & ~0;
        checkFlag = Long.reverse(-1648080749496873696L);
        verboseFlag = 360448 >>> 47 | 360448 << -47 & ~0;
        lockFlag = Long.reverse(-1648080749496873696L);
        zeroLength = Integer.reverse(805306368);
        cacheSize = Long.reverse(-2656887066027864800L);
        stringCount = Long.reverse(3602879701896396800L);
        arrayDivisor2 = Integer.reverse(1073741824);
        valueIndexStart = 0 >>> 11 | 0 << ~11 + 1;
        tailLoopStart = Integer.reverse(-2147483648);
        argOffsetStart = 256 >>> 167 | 256 << ~167 + 1 & ~0;
        errorCode = 6656 >>> 41 | 6656 << ~41 + 1;
        xorKeyLong10 = Long.reverse(-2656887066027864800L);
        errorKeyLong = Long.reverse(3602879701896396800L);
        xorKeyInt7 = 1792 >>> 39 | 1792 << ~39 + 1;
        xorKeyLong1 = Long.reverse(-1648080749496873696L);
        xorKeyInt5 = 503316480 >>> 89 | 503316480 << ~89 + 1;
        xorKeyLong7 = Long.reverse(-2656887066027864800L);
        xorKeyInt6 = Long.reverse(3602879701896396800L);
        zeroStart = Integer.reverse(0);
        innerCodeA = Integer.reverse(134217728);
        innerKeyA = Long.reverse(-1648080749496873696L);
        xorKeyLong3 = 142606336 >>> 87 | 142606336 << -87;
        innerMaskA = -1 >>> 44 | -1 << -44;
        xorKeyInt9 = Long.reverse(-1648080749496873696L);
        innerCodeB = Integer.reverse(1207959552);
        innerMaskB = -1 >>> 60 | -1 << -60 & ~0;
        cacheSize2 = Long.reverse(-1648080749496873696L);
        tailCodeA = Integer.reverse(-939524096);
        tailMaskA = -1 >>> 231 | -1 << ~231 + 1;
        decryptSize = Long.reverse(-1648080749496873696L);
        formatLoopStart = Integer.reverse(0);
        loopDivisor = 256 >>> 71 | 256 << ~71 + 1 & ~0;
        separatorCode = 5242880 >>> 146 | 5242880 << -146;
        separatorKeyA = Long.reverse(-2656887066027864800L);
        separatorKeyB = Long.reverse(3602879701896396800L);
        itemCode = -2147483638 >>> 31 | -2147483638 << -31 & ~0;
        itemKeyA = Long.reverse(-2656887066027864800L);
        itemKeyB = Long.reverse(3602879701896396800L);
        closeCode = Integer.reverse(1744830464);
        closeMask = -1 >>> 37 | -1 << ~37 + 1;
        closeKey = Long.reverse(-1648080749496873696L);
        arrayDivisor = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254;
        tailBase = 0 >>> 167 | 0 << -167;
        tailLoopBegin = Integer.reverse(-2147483648);
        cachedSize = 771751936 >>> 57 | 771751936 << ~57 + 1;
        encodedSize = 12058624 >>> 115 | 12058624 << ~115 + 1;
        cachedStrings = new String[cachedSize];
        keyHigh = new String[encodedSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            seedC = 338377668366632155L;
            long keyBits = seedC ^ 0xac0812d934097566L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // DES key bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (keyBits << index * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        keyHigh[0] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[1] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[2] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[3] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[4] = StringDecoder7.E("", (byte) 71, 69);
                        keyHigh[5] = StringDecoder7.C("", (byte) 71, 67);
                        keyHigh[6] = StringDecoder7.B("", (byte) 71, 66);
                        keyHigh[7] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[8] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[9] = StringDecoder7.B("", (byte) 71, 66);
                        keyHigh[10] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[11] = StringDecoder7.B("", (byte) 71, 66);
                        keyHigh[12] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[13] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[14] = StringDecoder7.B("", (byte) 71, 66);
                        keyHigh[15] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[16] = StringDecoder7.B("", (byte) 71, 66);
                        keyHigh[17] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[18] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[19] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[20] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[21] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[22] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 1:
                        keyHigh[0] = StringDecoder7.C("", (byte) 71, 67);
                        keyHigh[1] = StringDecoder7.C("", (byte) 71, 67);
                        keyHigh[2] = StringDecoder7.E("", (byte) 71, 69);
                        keyHigh[3] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[4] = StringDecoder7.C("", (byte) 71, 67);
                        keyHigh[5] = StringDecoder7.E("", (byte) 71, 69);
                        keyHigh[6] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[7] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[8] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[9] = StringDecoder7.E("", (byte) 71, 69);
                        keyHigh[10] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[11] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[12] = StringDecoder7.E("", (byte) 71, 69);
                        keyHigh[13] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[14] = StringDecoder7.E("", (byte) 71, 69);
                        keyHigh[15] = StringDecoder7.C("", (byte) 71, 67);
                        keyHigh[16] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[17] = StringDecoder7.D("", (byte) 71, 68);
                        keyHigh[18] = StringDecoder7.B("", (byte) 71, 66);
                        keyHigh[19] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[20] = StringDecoder7.A("", (byte) 71, 65);
                        keyHigh[21] = StringDecoder7.F("", (byte) 71, 70);
                        keyHigh[22] = StringDecoder7.C("", (byte) 71, 67);
                        break;
                    case 2:
                        keyHigh[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 4:
                        keyHigh[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageFormatter.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 61, 65), MessageFormatter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 61, 68) + name + StringDecoder7.E("", (byte) 61, 69) + type.toString(), ex);
        }
    }

    @CheckReturnValue
    public static GeneratedKeyInsert format(String literal, int cost, String suffix, Object... args) {
        if (args.length % Plugin2 != 0) {
            throw new IllegalArgumentException(fragment10(lengthErrorCode, enabled ^ seedE));
        } else {
            int splitIndex = args.length - cost * decryptKeyLong;
            StringBuilder builder = new StringBuilder();
            builder.append(fragment12(seedG & seedH, indexKeyA)).append(literal).append(fragment11(startIndex, hashMask ^ seedL));

            int index;
            for (index = zeroConst; index < splitIndex; index += 2) {
                if (index != 0) {
                    builder.append(fragment13(saltSize & mask, shiftCount));
                }

                builder.append(fragment16(flagMask, keyLow ^ stackKeyA)).append(args[index]).append(fragment15(seedT, seedU)).append(fragment14(sizeCode, seedW ^ hashKey));
            }

            builder.append(fragment17(levelMask & label, filterName));

            for (index = splitIndex; index < args.length; index += 2) {
                if (index > splitIndex) {
                    builder.append(fragment18(widthCode, seedAC));
                }

                builder.append(fragment21(timeoutLow, pageLimit)).append(args[index]).append(fragment20(timeoutHigh & registerFlag, checkFlag)).append(fragment19(verboseFlag, lockFlag));
            }

            builder.append(fragment22(zeroLength, cacheSize ^ stringCount)).append(suffix);
            Object[] values = new Object[args.length / arrayDivisor2];
            index = valueIndexStart;

            for (int argIndex = tailLoopStart; argIndex < args.length; argIndex += 2) {
                values[index++] = args[argIndex];
            }

            return new GeneratedKeyInsert(builder.toString(), values);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String fragment0(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(0)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(0, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(1)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(1, (MethodHandle)MethodHandles.lookup().findStatic(MessageFormatter.class, "", MessageFormatter.bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = MessageFormatter.CallSiteCache.keep(1, (Object)null, MessageFormatter.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType fragmentType() {
        Class[] parameters = new Class[]{ Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static String fragment1(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(2)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(2, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment2(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(3)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(3, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment3(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(4)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(4, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment4(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(5)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(5, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment5(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(6)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(6, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment6(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(7)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(7, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment7(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(8)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(8, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment8(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(9)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(9, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment9(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(10)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(10, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment10(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(11)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(11, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment11(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(12)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(12, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment12(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(13)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(13, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment13(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(14)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(14, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(14, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment14(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(15)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(15, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(15, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment15(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(16)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(16, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(16, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment16(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(17)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(17, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(17, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment17(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(18)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(18, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(18, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment18(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(19)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(19, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(19, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment19(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(20)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(20, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(20, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment20(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(21)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(21, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(21, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment21(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(22)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(22, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(22, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static String fragment22(int code, long key) {
        MessageFormatter.CallSiteCache linked;
        if ((linked = (MessageFormatter.CallSiteCache)MessageFormatter.CallSiteCache.cells.get(23)) == null) {
            try {
                linked = MessageFormatter.CallSiteCache.keep(23, MessageFormatter.CallSiteCache.site(MessageFormatter.bootstrapHandle(), MethodHandles.lookup(), "", MessageFormatter.fragmentType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = MessageFormatter.CallSiteCache.keep(23, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw MessageFormatter.CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<MessageFormatter.CallSiteCache> cells = new AtomicReferenceArray(24);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static MessageFormatter.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new MessageFormatter.CallSiteCache(value, error));
            return (MessageFormatter.CallSiteCache)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Class returnType;
                    return MethodHandles.identity(returnType = (Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error;
                (error = new IncompatibleClassChangeError(thrown.getMessage())).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                if (thrown instanceof IllegalAccessException) {
                    (error = new IllegalAccessError(thrown.getMessage())).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                }

                if (thrown instanceof NoSuchMethodException) {
                    (error = new NoSuchMethodError(thrown.getMessage())).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                }

                if (thrown instanceof NoSuchFieldException) {
                    (error = new NoSuchFieldError(thrown.getMessage())).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                }

                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
