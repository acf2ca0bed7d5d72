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
import java.security.spec.KeySpec;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder4 {

    private static long compactKey7;
    private static long detailedKey0;
    private static long compactKeyMask6;
    private static int compactIndex9;
    private static int compactIndex1;
    private static int compactIndex0 = (0 >>> 56 | 0 << ~56 + 1) & ~0;
    private static long detailedKeyMask5;
    private static String[] textCache;
    private static int detailedIndex1;
    private static int compactIndex2;
    private static long sqlKey1;
    private static long detailedKey4;
    private static int textCacheSize;
    private static int exitStatus;
    private static int compactIndex6;
    private static int compactIndex10;
    private static long detailedKey8;
    private static long compactKey10;
    private static long sqlKeyMask3;
    private static long detailedKey9;
    private static int compactIndexMask9;
    private static int detailedIndex7;
    private static long baseSeed;
    private static String[] encodedTexts;
    private static long exitDelay;
    private static long sqlKeyMask4;
    private static long compactKey1;
    private static long compactKey4;
    private static long detailedKeyMask1;
    private static long sqlKey0;
    private static long compactKey5;
    private static long detailedKeyMask9;
    private static long compactKey6;
    private static long compactKey3;
    private static int firstDialectParamCount;
    private static int detailedIndex5;
    private static int detailedIndex8;
    private static long detailedKey6;
    private static int detailedIndex3;
    private static long sqlKey4;
    private static int sqlIndexMask1;
    private static int sqlIndex4;
    private static long detailedKeyMask3;
    private static long compactKeyMask3;
    private static int detailedIndex0;
    private static int detailedIndex6;
    private static int detailedIndex10;
    private static int detailedIndex9;
    private static int compactIndexMask8;
    private static long detailedKey2;
    private static long sqlKeyMask2;
    private static int sqlIndex2;
    private static int sqlIndex0;
    private static int detailedIndex2;
    private static int detailedIndexMask0;
    private static long detailedKey10;
    private static int secondDialectParamCount;
    private static int encodedTextCount;
    private static int compactIndex3;
    private static long compactKeyMask2;
    private static int compactIndex4;
    private static int sqlIndex3;
    private static int compactIndex8;
    private static long compactKey2;
    private static int detailedIndex4;
    private static int compactIndex5;
    private static long detailedKey7;
    private static int sqlIndex1;
    private static long compactKey9;
    private static long detailedKey5;
    private static long sqlKey3;
    private static long compactKeyMask1;
    private static int detailedIndexMask4;
    private static long compactKey8;
    private static int compactIndex7;
    private static long detailedKey1;
    private static long compactKey0 = Long.reverse(7598500156254794608L);
    private static int detailedIndexMask7;
    private static long sqlKey2;
    private static long detailedKeyMask2;
    private static long detailedKey3;
    private static long detailedKeyMask10;

    static {
        compactIndex1 = (4194304 >>> 246 | 4194304 << -246) & ~0;
        compactKey1 = Long.reverse(4139735642434253680L);
        compactKeyMask1 = Long.reverse(5764607523034234880L);
        compactIndex2 = Integer.reverse(1073741824);
        compactKey2 = Long.reverse(4139735642434253680L);
        compactKeyMask2 = Long.reverse(5764607523034234880L);
        compactIndex3 = Integer.reverse(-1073741824);
        compactKey3 = Long.reverse(4139735642434253680L);
        compactKeyMask3 = Long.reverse(5764607523034234880L);
        compactIndex4 = (8388608 >>> 213 | 8388608 << ~213 + 1) & ~0;
        compactKey4 = Long.reverse(7598500156254794608L);
        compactIndex5 = Integer.reverse(-1610612736);
        compactKey5 = Long.reverse(7598500156254794608L);
        compactIndex6 = Integer.reverse(1610612736);
        compactKey6 = Long.reverse(4139735642434253680L);
        compactKeyMask6 = Long.reverse(5764607523034234880L);
        compactIndex7 = (224 >>> 229 | 224 << ~229 + 1) & ~0;
        compactKey7 = Long.reverse(7598500156254794608L);
        compactIndex8 = (2 >>> 62 | 2 << ~62 + 1) & ~0;
        compactIndexMask8 = (-1 >>> 148 | -1 << ~148 + 1) & ~0;
        compactKey8 = Long.reverse(7598500156254794608L);
        compactIndex9 = Integer.reverse(-1879048192);
        compactIndexMask9 = Integer.reverse(-1);
        compactKey9 = Long.reverse(7598500156254794608L);
        compactIndex10 = Integer.reverse(1342177280);
        compactKey10 = Long.reverse(7598500156254794608L);
        detailedIndex0 = Integer.reverse(-805306368);
        detailedIndexMask0 = -1 >>> 105 | -1 << ~105 + 1;
        detailedKey0 = Long.reverse(7598500156254794608L);
        detailedIndex1 = 49152 >>> 108 | 49152 << -108;
        detailedKey1 = Long.reverse(4139735642434253680L);
        detailedKeyMask1 = Long.reverse(5764607523034234880L);
        detailedIndex2 = Integer.reverse(-1342177280);
        detailedKey2 = Long.reverse(4139735642434253680L);
        detailedKeyMask2 = Long.reverse(5764607523034234880L);
        detailedIndex3 = 29360128 >>> 53 | 29360128 << ~53 + 1;
        detailedKey3 = Long.reverse(4139735642434253680L);
        detailedKeyMask3 = Long.reverse(5764607523034234880L);
        detailedIndex4 = (7864320 >>> 211 | 7864320 << ~211 + 1) & ~0;
        detailedIndexMask4 = Integer.reverse(-1);
        detailedKey4 = Long.reverse(7598500156254794608L);
        detailedIndex5 = 33554432 >>> 21 | 33554432 << ~21 + 1;
        detailedKey5 = Long.reverse(4139735642434253680L);
        detailedKeyMask5 = Long.reverse(5764607523034234880L);
        detailedIndex6 = Integer.reverse(-2013265920);
        detailedKey6 = Long.reverse(7598500156254794608L);
        detailedIndex7 = (9216 >>> 73 | 9216 << ~73 + 1) & ~0;
        detailedIndexMask7 = (-1 >>> 203 | -1 << ~203 + 1) & ~0;
        detailedKey7 = Long.reverse(7598500156254794608L);
        detailedIndex8 = Integer.reverse(-939524096);
        detailedKey8 = Long.reverse(7598500156254794608L);
        detailedIndex9 = (-2147483646 >>> 221 | -2147483646 << ~221 + 1) & ~0;
        detailedKey9 = Long.reverse(4139735642434253680L);
        detailedKeyMask9 = Long.reverse(5764607523034234880L);
        detailedIndex10 = (5505024 >>> 210 | 5505024 << ~210 + 1) & ~0;
        detailedKey10 = Long.reverse(4139735642434253680L);
        detailedKeyMask10 = Long.reverse(5764607523034234880L);
        exitDelay = Long.reverse(456833887201394688L);
        exitStatus = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        sqlIndex0 = 1441792 >>> 16 | 1441792 << -16;
        sqlKey0 = Long.reverse(7598500156254794608L);
        sqlIndex1 = (47104 >>> 235 | 47104 << -235) & ~0;
        sqlIndexMask1 = Integer.reverse(-1);
        sqlKey1 = Long.reverse(7598500156254794608L);
        firstDialectParamCount = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        sqlIndex2 = Integer.reverse(402653184);
        sqlKey2 = Long.reverse(4139735642434253680L);
        sqlKeyMask2 = Long.reverse(5764607523034234880L);
        sqlIndex3 = (800 >>> 37 | 800 << -37) & ~0;
        sqlKey3 = Long.reverse(4139735642434253680L);
        sqlKeyMask3 = Long.reverse(5764607523034234880L);
        secondDialectParamCount = 0 >>> 1 | 0 << -1;
        sqlIndex4 = Integer.reverse(1476395008);
        sqlKey4 = Long.reverse(4139735642434253680L);
        sqlKeyMask4 = Long.reverse(5764607523034234880L);
        textCacheSize = 221184 >>> 45 | 221184 << -45;
        encodedTextCount = (1811939328 >>> 90 | 1811939328 << -90) & ~0;
        textCache = new String[textCacheSize];
        encodedTexts = new String[encodedTextCount];
        initEncodedStrings();
    }

    // Prints the failure, logs an explanatory message block, waits and then terminates the process.
    static void reportAndExit(String s, Throwable cause) {
        cause.printStackTrace();
        if (PluginFlags.isCompact()) {
            AuthLogger.log(stringSite0(compactIndex0, compactKey0));
            AuthLogger.log(stringSite1(compactIndex1, compactKey1 ^ compactKeyMask1) + s + stringSite2(compactIndex2, compactKey2 ^ compactKeyMask2));
            AuthLogger.log(stringSite3(compactIndex3, compactKey3 ^ compactKeyMask3));
            AuthLogger.log(stringSite4(compactIndex4, compactKey4));
            AuthLogger.log(stringSite5(compactIndex5, compactKey5));
            AuthLogger.log(stringSite6(compactIndex6, compactKey6 ^ compactKeyMask6));
            if (PluginFlags.isDebugEnabled()) {
                AuthLogger.log(stringSite7(compactIndex7, compactKey7));
            }
            AuthLogger.log(stringSite8(compactIndex8 & compactIndexMask8, compactKey8));
            AuthLogger.log(stringSite9(compactIndex9 & compactIndexMask9, compactKey9));
            AuthLogger.log(stringSite10(compactIndex10, compactKey10));
        } else {
            AuthLogger.log(stringSite11(detailedIndex0 & detailedIndexMask0, detailedKey0));
            AuthLogger.log(stringSite12(detailedIndex1, detailedKey1 ^ detailedKeyMask1) + s + stringSite13(detailedIndex2, detailedKey2 ^ detailedKeyMask2));
            AuthLogger.log(stringSite14(detailedIndex3, detailedKey3 ^ detailedKeyMask3));
            AuthLogger.log(stringSite15(detailedIndex4 & detailedIndexMask4, detailedKey4));
            AuthLogger.log(stringSite16(detailedIndex5, detailedKey5 ^ detailedKeyMask5));
            AuthLogger.log(stringSite17(detailedIndex6, detailedKey6));
            if (PluginFlags.isDebugEnabled()) {
                AuthLogger.log(stringSite18(detailedIndex7 & detailedIndexMask7, detailedKey7));
            }
            AuthLogger.log(stringSite19(detailedIndex8, detailedKey8));
            AuthLogger.log(stringSite20(detailedIndex9, detailedKey9 ^ detailedKeyMask9));
            AuthLogger.log(stringSite21(detailedIndex10, detailedKey10 ^ detailedKeyMask10));
        }
        try {
            Thread.sleep(exitDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(exitStatus);
    }

    public static void registerAll(Messenger2 messenger2, AuthContext context) {
        PrimaryRegistrar.register(messenger2, context);
        SecondaryRegistrar.register(messenger2, context);
        TertiaryRegistrar.register(messenger2, context);
    }

    private static void initEncodedStrings() {
        try {
            baseSeed = 1066379993528061596L;
            long seed = baseSeed ^ 0x4cc91e66abd3d74L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBuf = buf(seed);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBuf)), new IvParameterSpec(new byte[8]));

            // Only the first pass runs; the later cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedTexts[0] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[1] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[2] = StringDecoder7.E("", (byte) 42, 69);
                        encodedTexts[3] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[4] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[5] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[6] = StringDecoder7.E("", (byte) 42, 69);
                        encodedTexts[7] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[8] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[9] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[10] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[11] = StringDecoder7.E("", (byte) 42, 69);
                        encodedTexts[12] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[13] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[14] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[15] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[16] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[17] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[18] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[19] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[20] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[21] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[22] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[23] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[24] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[25] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[26] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.E("", (byte) 42, 69);
                        encodedTexts[1] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[2] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[3] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[4] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[5] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[6] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[7] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[8] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[9] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[10] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[11] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[12] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[13] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[14] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[15] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[16] = StringDecoder7.C("", (byte) 42, 67);
                        encodedTexts[17] = StringDecoder7.E("", (byte) 42, 69);
                        encodedTexts[18] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[19] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[20] = StringDecoder7.A("", (byte) 42, 65);
                        encodedTexts[21] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[22] = StringDecoder7.E("", (byte) 42, 69);
                        encodedTexts[23] = StringDecoder7.F("", (byte) 42, 70);
                        encodedTexts[24] = StringDecoder7.D("", (byte) 42, 68);
                        encodedTexts[25] = StringDecoder7.B("", (byte) 42, 66);
                        encodedTexts[26] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the encoded text at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int textId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0xaL ^ 0x4cc91e66abd3d74L;
        if (textCache[textId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory  = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)12, 66));
            }

            byte[] keyBuf = buf(seed);
            KeySpec ks = new DESKeySpec(keyBuf);
            SecretKey secretKey = secretKeyFactory.generateSecret(ks);

            byte[] iv = new byte[8];
            IvParameterSpec ivps = new IvParameterSpec(iv);
            cipher.init(2, secretKey, ivps);
            textCache[textId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[textId])), StandardCharsets.UTF_8);
        }
        return textCache[textId];
    }

    private static byte[] buf(long v) {
        byte[] buf = new byte[8];
        buf[0] = (byte) (v >>> 56);
        for (int i = 1; i < 8; i++) {
            buf[i] = (byte) (v << (i * 8) >>> 56);
        }
        return buf;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(StringDecoder4.class,
                    new String(new byte[]{(byte)'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte)123, 70), StringDecoder4.class.getClassLoader()
                    )).asType(type);

            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte)123, 65) + name + StringDecoder7.F("", (byte)123, 70) + type.toString(), e
            );
        }
    }

    static void executeStatement(SqlQueryRunner sqlQueryRunner, String tableName, String init) throws SQLException {
        switch(sqlQueryRunner.getDataSource()) {
            case SQLITE:
            case H2:
                sqlQueryRunner.execute(stringSite22(sqlIndex0, sqlKey0) + tableName + stringSite23(sqlIndex1 & sqlIndexMask1, sqlKey1) + init, new Object[firstDialectParamCount]);
                break;
            case MYSQL:
                sqlQueryRunner.execute(stringSite24(sqlIndex2, sqlKey2 ^ sqlKeyMask2) + tableName + stringSite25(sqlIndex3, sqlKey3 ^ sqlKeyMask3) + init, new Object[secondDialectParamCount]);
                break;
            default:
                throw new IllegalArgumentException(stringSite26(sqlIndex4, sqlKey4 ^ sqlKeyMask4) + sqlQueryRunner.getDataSource());
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError failure;

        CallSiteLinker(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError failure) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, failure));
            return cells.get(index);
        }

        Object get() {
            if (failure != null) {
                throw failure;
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
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                failure = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(cause.getMessage());
            }
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }


    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder4.class, "", StringDecoder4.bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite0(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite1(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite2(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite3(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite4(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite5(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite6(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite7(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite8(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite9(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite10(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite11(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite12(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite13(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite14(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite15(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite16(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite17(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite18(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite19(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite20(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite21(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite22(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite23(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite24(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite25(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static String stringSite26(int index, long offset) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder4.stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinker.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

}
