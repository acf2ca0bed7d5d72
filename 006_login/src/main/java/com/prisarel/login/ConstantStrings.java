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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unused")
public class ConstantStrings extends BaseCommand {

    private static long constant11Mask;
    private static long constant1Mask;
    private static long constant6Mask;
    private static long constant7Mask;
    private static int constant2Index;
    private static int constant8Index;
    private static long constant4Key;
    private static int constant13Index;
    private static int constant11Index;
    private static long constant0Key;
    private static long constant18Key;
    private static int constant0Index = Integer.reverse(0);
    private static long constant10Key;
    private static int constant10Index;
    private static long constant9Key;
    private static int aliasCount;
    private static long constant18Mask;
    private static int constant14IndexMask;
    private static long constant11Key;
    private static long stringKey;
    private static long constant17Mask;
    private static long constant12Key;
    private static int constant14Index;
    private static long constant15Key;
    private static long constant1Key;
    private static int constant9Index;
    private static long constant3Key;
    private static int constant6Index;
    private static long constant4Mask;
    private static long constant0Mask;
    private static long constant20Key;
    private static long constant9Mask;
    private static int cacheSize;
    private static int constant21IndexMask;
    private static long constant10Mask;
    private static long constant21Key;
    private static long constant16Key;
    private static int constant1Index;
    private static int constant16Index;
    private static long constant5Key;
    private static long constant7Key;
    private static long constant2Mask;
    private static long constant13Key;
    private static long constant17Key;
    private static int constant21Index;
    private static int constant15IndexMask;
    private static int encryptedCount;
    private static String[] decrypted;
    private static long constant8Mask;
    private static long constant8Key;
    private static int constant12Index;
    private static long constant6Key;
    private static int constant7Index;
    private static String[] encrypted;
    private static int constant5Index;
    private static long constant2Key;
    private static long constant19Key;
    private static int constant18Index;
    private static int constant20IndexMask;
    private static long constant3Mask;
    private static int constant19Index;
    private static int constant17Index;
    private static int firstFlag;
    private static int constant4Index;
    private static int constant20Index;
    private static int constant15Index;
    private static long constant14Key;
    private static int secondFlag;
    private static int constant19IndexMask;
    private static long constant12Mask;
    private static int constant3Index;

    // Lookup indices and key parts passed to the decodeConstant sites
    static {
        constant0Key = Long.reverse(5257606406517280634L);
        constant0Mask = Long.reverse(-7349874591868649472L);
        constant1Index = Integer.reverse(Integer.MIN_VALUE);
        constant1Key = Long.reverse(5257606406517280634L);
        constant1Mask = Long.reverse(-7349874591868649472L);
        firstFlag = (0 >>> 103 | 0 << ~103 + 1) & ~0;
        secondFlag = Integer.reverse(0);
        aliasCount = 0 >>> 162 | 0 << -162;
        constant2Index = Integer.reverse(1073741824);
        constant2Key = Long.reverse(5257606406517280634L);
        constant2Mask = Long.reverse(-7349874591868649472L);
        constant3Index = 402653184 >>> 123 | 402653184 << ~123 + 1;
        constant3Key = Long.reverse(5257606406517280634L);
        constant3Mask = Long.reverse(-7349874591868649472L);
        constant4Index = (4 >>> 96 | 4 << ~96 + 1) & ~0;
        constant4Key = Long.reverse(5257606406517280634L);
        constant4Mask = Long.reverse(-7349874591868649472L);
        constant5Index = Integer.reverse(-1610612736);
        constant5Key = Long.reverse(-3245189689958215814L);
        constant6Index = (-2147483647 >>> 94 | -2147483647 << -94) & ~0;
        constant6Key = Long.reverse(5257606406517280634L);
        constant6Mask = Long.reverse(-7349874591868649472L);
        constant7Index = (117440512 >>> 216 | 117440512 << -216) & ~0;
        constant7Key = Long.reverse(5257606406517280634L);
        constant7Mask = Long.reverse(-7349874591868649472L);
        constant8Index = 65536 >>> 13 | 65536 << ~13 + 1;
        constant8Key = Long.reverse(5257606406517280634L);
        constant8Mask = Long.reverse(-7349874591868649472L);
        constant9Index = Integer.reverse(-1879048192);
        constant9Key = Long.reverse(5257606406517280634L);
        constant9Mask = Long.reverse(-7349874591868649472L);
        constant10Index = Integer.reverse(1342177280);
        constant10Key = Long.reverse(5257606406517280634L);
        constant10Mask = Long.reverse(-7349874591868649472L);
        constant11Index = 11 >>> 0 | 11 << ~0 + 1;
        constant11Key = Long.reverse(5257606406517280634L);
        constant11Mask = Long.reverse(-7349874591868649472L);
        constant12Index = Integer.reverse(805306368);
        constant12Key = Long.reverse(5257606406517280634L);
        constant12Mask = Long.reverse(-7349874591868649472L);
        constant13Index = (1073741827 >>> 126 | 1073741827 << -126) & ~0;
        constant13Key = Long.reverse(-3245189689958215814L);
        constant14Index = Integer.reverse(1879048192);
        constant14IndexMask = Integer.reverse(-1);
        constant14Key = Long.reverse(-3245189689958215814L);
        constant15Index = Integer.reverse(-268435456);
        constant15IndexMask = Integer.reverse(-1);
        constant15Key = Long.reverse(-3245189689958215814L);
        constant16Index = (2097152 >>> 49 | 2097152 << ~49 + 1) & ~0;
        constant16Key = Long.reverse(-3245189689958215814L);
        constant17Index = Integer.reverse(-2013265920);
        constant17Key = Long.reverse(5257606406517280634L);
        constant17Mask = Long.reverse(-7349874591868649472L);
        constant18Index = (75497472 >>> 86 | 75497472 << -86) & ~0;
        constant18Key = Long.reverse(5257606406517280634L);
        constant18Mask = Long.reverse(-7349874591868649472L);
        constant19Index = 304 >>> 100 | 304 << ~100 + 1;
        constant19IndexMask = (-1 >>> 95 | -1 << ~95 + 1) & ~0;
        constant19Key = Long.reverse(-3245189689958215814L);
        constant20Index = Integer.reverse(671088640);
        constant20IndexMask = -1 >>> 59 | -1 << ~59 + 1;
        constant20Key = Long.reverse(-3245189689958215814L);
        constant21Index = Integer.reverse(-1476395008);
        constant21IndexMask = Integer.reverse(-1);
        constant21Key = Long.reverse(-3245189689958215814L);
        cacheSize = 176 >>> 35 | 176 << -35;
        encryptedCount = 2883584 >>> 17 | 2883584 << ~17 + 1;
        ConstantStrings.decrypted = new String[ConstantStrings.cacheSize];
        ConstantStrings.encrypted = new String[ConstantStrings.encryptedCount];
        initEncryptedStrings();
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ConstantStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 63, 65), ConstantStrings.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 63, 67) + methodName + StringDecoder7.C("", (byte) 63, 67) + methodType.toString(), ex);
        }
    }

    public ConstantStrings(final CommandContext context) {
        super(context, decodeConstant0(ConstantStrings.constant0Index, ConstantStrings.constant0Key ^ ConstantStrings.constant0Mask), decodeConstant1(ConstantStrings.constant1Index, ConstantStrings.constant1Key ^ ConstantStrings.constant1Mask), ConstantStrings.firstFlag != 0, ConstantStrings.secondFlag != 0, new String[ConstantStrings.aliasCount]);
    }

    @Override
    public void execute(final CommandSender2 sender, final String[] args) {
        sender.sendMessage(decodeConstant2(ConstantStrings.constant2Index, ConstantStrings.constant2Key ^ ConstantStrings.constant2Mask));
        if (sender instanceof Player2) {
            final BootstrapBuilder bootstrapBuilder = BootstrapBuilder.create(plugin, (Player2) sender);
            bootstrapBuilder.sendTitle(decodeConstant3(ConstantStrings.constant3Index, ConstantStrings.constant3Key ^ ConstantStrings.constant3Mask), decodeConstant4(ConstantStrings.constant4Index, ConstantStrings.constant4Key ^ ConstantStrings.constant4Mask));
            bootstrapBuilder.sendLine(decodeConstant5(ConstantStrings.constant5Index, ConstantStrings.constant5Key), decodeConstant6(ConstantStrings.constant6Index, ConstantStrings.constant6Key ^ ConstantStrings.constant6Mask));
            bootstrapBuilder.sendTitle(decodeConstant7(ConstantStrings.constant7Index, ConstantStrings.constant7Key ^ ConstantStrings.constant7Mask), decodeConstant8(ConstantStrings.constant8Index, ConstantStrings.constant8Key ^ ConstantStrings.constant8Mask));
            bootstrapBuilder.sendTitle(decodeConstant9(ConstantStrings.constant9Index, ConstantStrings.constant9Key ^ ConstantStrings.constant9Mask), decodeConstant10(ConstantStrings.constant10Index, ConstantStrings.constant10Key ^ ConstantStrings.constant10Mask));
            bootstrapBuilder.sendTitle(decodeConstant11(ConstantStrings.constant11Index, ConstantStrings.constant11Key ^ ConstantStrings.constant11Mask), decodeConstant12(ConstantStrings.constant12Index, ConstantStrings.constant12Key ^ ConstantStrings.constant12Mask));
            if (super.state == AuthState.EXTENDED) {
                bootstrapBuilder.sendTitle(decodeConstant13(ConstantStrings.constant13Index, ConstantStrings.constant13Key), decodeConstant14(ConstantStrings.constant14Index & ConstantStrings.constant14IndexMask, ConstantStrings.constant14Key));
            }
        } else {
            sender.sendMessage(decodeConstant15(ConstantStrings.constant15Index & ConstantStrings.constant15IndexMask, ConstantStrings.constant15Key));
            sender.sendMessage(decodeConstant16(ConstantStrings.constant16Index, ConstantStrings.constant16Key));
            sender.sendMessage(decodeConstant17(ConstantStrings.constant17Index, ConstantStrings.constant17Key ^ ConstantStrings.constant17Mask));
            sender.sendMessage(decodeConstant18(ConstantStrings.constant18Index, ConstantStrings.constant18Key ^ ConstantStrings.constant18Mask));
            sender.sendMessage(decodeConstant19(ConstantStrings.constant19Index & ConstantStrings.constant19IndexMask, ConstantStrings.constant19Key));
            if (super.state == AuthState.EXTENDED) {
                sender.sendMessage(decodeConstant20(ConstantStrings.constant20Index & ConstantStrings.constant20IndexMask, ConstantStrings.constant20Key));
            }
        }
        sender.sendMessage(decodeConstant21(ConstantStrings.constant21Index & ConstantStrings.constant21IndexMask, ConstantStrings.constant21Key));
    }

    // Decrypts and caches the string at the given index (looked up by name from bootstrap)
    private static String a(final int index, final long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = keyPart ^ 0x59L ^ 0xE62E91F40F36B157L;
        if (ConstantStrings.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69));
            }
            final byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int num = 1; num < 8; ++num) {
                keyData[num] = (byte) (key << num * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            ConstantStrings.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConstantStrings.encrypted[index])), StandardCharsets.UTF_8);
        }
        return ConstantStrings.decrypted[index];
    }

    private static void initEncryptedStrings() {
        try {
            ConstantStrings.stringKey = 6842061495130615570L;
            final long key = ConstantStrings.stringKey ^ 0xE62E91F40F36B157L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int num = 1; num < 8; ++num) {
                keyData[num] = (byte) (key << num * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        ConstantStrings.encrypted[0] = StringDecoder7.B("", (byte) 5, 66);
                        ConstantStrings.encrypted[1] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[2] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[3] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[4] = StringDecoder7.E("", (byte) 5, 69);
                        ConstantStrings.encrypted[5] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[6] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[7] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[8] = StringDecoder7.B("", (byte) 5, 66);
                        ConstantStrings.encrypted[9] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[10] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[11] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[12] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[13] = StringDecoder7.E("", (byte) 5, 69);
                        ConstantStrings.encrypted[14] = StringDecoder7.B("", (byte) 5, 66);
                        ConstantStrings.encrypted[15] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[16] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[17] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[18] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[19] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[20] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[21] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    case 1:
                        ConstantStrings.encrypted[0] = StringDecoder7.B("", (byte) 5, 66);
                        ConstantStrings.encrypted[1] = StringDecoder7.E("", (byte) 5, 69);
                        ConstantStrings.encrypted[2] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[3] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[4] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[5] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[6] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[7] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[8] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[9] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[10] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[11] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[12] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[13] = StringDecoder7.B("", (byte) 5, 66);
                        ConstantStrings.encrypted[14] = StringDecoder7.E("", (byte) 5, 69);
                        ConstantStrings.encrypted[15] = StringDecoder7.A("", (byte) 5, 65);
                        ConstantStrings.encrypted[16] = StringDecoder7.E("", (byte) 5, 69);
                        ConstantStrings.encrypted[17] = StringDecoder7.F("", (byte) 5, 70);
                        ConstantStrings.encrypted[18] = StringDecoder7.C("", (byte) 5, 67);
                        ConstantStrings.encrypted[19] = StringDecoder7.B("", (byte) 5, 66);
                        ConstantStrings.encrypted[20] = StringDecoder7.D("", (byte) 5, 68);
                        ConstantStrings.encrypted[21] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    case 2:
                        ConstantStrings.encrypted[0] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    case 4:
                        ConstantStrings.encrypted[0] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    private static String decodeConstant0(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(0);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(0, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(0, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static MethodHandle bootstrapHandle1() {
        var payload = Linkage.cells.get(1);
        if (payload == null) {
            try {
                var casHandle = MethodHandles.lookup().findStatic(
                        ConstantStrings.class,
                        "",
                        bootstrapTy1()
                );
                payload = Linkage.keep(1, casHandle, null);
            } catch (ReflectiveOperationException e) {
                payload = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                payload = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) payload.get();
    }

    private static MethodType bootstrapTy1() {
        final Class<?>[] bootstrapParameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameterTypes);
    }

    private static MethodType decTy1() {
        final Class<?>[] decryptorParameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, decryptorParameterTypes);
    }

    private static String decodeConstant1(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(2);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(2, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(2, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant10(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(11);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(11, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(11, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant11(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(12);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(12, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(12, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant12(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(13);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(13, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(13, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant13(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(14);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(14, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(14, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant14(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(15);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(15, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(15, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant15(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(16);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(16, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(16, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant16(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(17);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(17, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(17, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant17(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(18);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(18, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(18, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant18(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(19);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(19, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(19, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant19(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(20);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(20, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(20, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant2(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(3);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(3, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(3, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant20(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(21);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(21, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(21, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant21(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(22);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(22, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(22, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant3(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(4);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(4, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(4, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant4(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(5);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(5, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(5, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant5(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(6);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(6, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(6, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant6(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(7);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(7, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(7, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant7(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(8);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(8, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(8, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant8(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(9);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(9, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(9, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static String decodeConstant9(int index, long key) {
        final String decryptedResult;
        var currentSite = Linkage.cells.get(10);
        if (currentSite == null) {
            try {
                currentSite = Linkage.keep(10, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decTy1()), null);
            } catch (LinkageError error) {
                currentSite = Linkage.keep(10, null, error);
            }
        }
        try {
            decryptedResult = (String) ((CallSite) currentSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
        return decryptedResult;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage reference = new Linkage(value, error);
            cells.compareAndSet(cell, null, reference);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrapFn, Object... bootstrapArgs) {
            try {
                Object instance = bootstrapFn.invokeWithArguments(bootstrapArgs);
                if (!(instance instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType actualBootstrapType = ((CallSite) instance).getTarget().type();
                if (!actualBootstrapType.equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return instance;
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable bootstrapThrowable) {
                throw new BootstrapMethodError(bootstrapThrowable);
            }
        }

        static Object constant(MethodHandle bootstrapFn, Object... bootstrapArgs) {
            try {
                if (bootstrapFn.type().parameterCount() < 2 || bootstrapFn.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrapFn.invokeWithArguments(bootstrapArgs));
            } catch (Error bootstrapError) {
                throw bootstrapError;
            } catch (Throwable bootstrapThrowable) {
                throw new BootstrapMethodError(bootstrapThrowable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveError) {
            if (reflectiveError.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveError.getCause();
            }
            LinkageError copy = new IncompatibleClassChangeError(reflectiveError.getMessage());
            if (reflectiveError instanceof IllegalAccessException) {
                copy = new IllegalAccessError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchMethodException) {
                copy = new NoSuchMethodError(reflectiveError.getMessage());
            }
            if (reflectiveError instanceof NoSuchFieldException) {
                copy = new NoSuchFieldError(reflectiveError.getMessage());
            }
            copy.initCause(reflectiveError.getCause() == null ? reflectiveError : reflectiveError.getCause());
            return copy;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }
}
