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

public class EncryptedStrings4 extends AbstractCommand3 {
    private static long flagF = Long.reverse(3656272670540216505L);
    private static int indexG = (0 >>> 213 | 0 << ~213 + 1) & ~0;
    private static int sizeH = (0 >>> 187 | 0 << -187) & ~0;
    private static int limitI = 0 >>> 186 | 0 << ~186 + 1;
    private static int sizeJ = Integer.reverse(1073741824);
    private static long keyK = Long.reverse(-4702408237859424071L);
    private static long keyL = Long.reverse(-8358680908399640576L);
    private static int keyM = 24576 >>> 13 | 24576 << -13;
    private static long keyN = Long.reverse(-4702408237859424071L);
    private static long limitO = Long.reverse(-8358680908399640576L);
    private static int keyP = Integer.reverse(536870912);
    private static int keyQ = Integer.reverse(-1);
    private static long limitR = Long.reverse(3656272670540216505L);
    private static int indexS = (1073741825 >>> 222 | 1073741825 << -222) & ~0;
    private static int limitT = Integer.reverse(-1);
    private static long keyU = Long.reverse(3656272670540216505L);
    private static int keyV = Integer.reverse(1610612736);
    private static long seedW = Long.reverse(3656272670540216505L);
    private static int limitX = (112 >>> 36 | 112 << -36) & ~0;
    private static long keyY = Long.reverse(-4702408237859424071L);
    private static long limitZ = Long.reverse(-8358680908399640576L);
    private static int seedAa = Integer.reverse(268435456);
    private static long limitAb = Long.reverse(3656272670540216505L);
    private static int seedAc = 9 >>> 192 | 9 << ~192 + 1;
    private static int seedAd = Integer.reverse(-1);
    private static long seedAe = Long.reverse(3656272670540216505L);
    private static int seedAf = Integer.reverse(1342177280);
    private static long seedAg = Long.reverse(-4702408237859424071L);
    private static long seedAh = Long.reverse(-8358680908399640576L);
    private static int limitAi = 369098752 >>> 249 | 369098752 << -249;
    private static long indexAj = Long.reverse(-4702408237859424071L);
    private static long limitAk = Long.reverse(-8358680908399640576L);
    private static int seedAl = Integer.reverse(805306368);
    private static long seedAm = Long.reverse(-4702408237859424071L);
    private static long seedAn = Long.reverse(-8358680908399640576L);
    private static int seedAo = 872415232 >>> 122 | 872415232 << ~122 + 1;
    private static long seedAp = Long.reverse(-4702408237859424071L);
    private static long limitAq = Long.reverse(-8358680908399640576L);
    private static int seedAr = Integer.reverse(1879048192);
    private static long seedAs = Long.reverse(-4702408237859424071L);
    private static long limitAt = Long.reverse(-8358680908399640576L);
    private static int seedAu = Integer.reverse(-268435456);
    private static long limitAv = Long.reverse(3656272670540216505L);
    private static int seedAw = 131072 >>> 173 | 131072 << -173;
    private static long seedAx = Long.reverse(3656272670540216505L);
    private static int seedAy = Integer.reverse(-2013265920);
    private static long keyAz = Long.reverse(-4702408237859424071L);
    private static long keyBa = Long.reverse(-8358680908399640576L);
    private static int limitBb = 576 >>> 101 | 576 << ~101 + 1;
    private static long keyBc = Long.reverse(-4702408237859424071L);
    private static long keyBd = Long.reverse(-8358680908399640576L);
    private static int sizeBe = 0 >>> 83 | 0 << ~83 + 1;
    private static int seedBf = (-1744830464 >>> 219 | -1744830464 << -219) & ~0;
    private static long keyBg = Long.reverse(3656272670540216505L);
    private static int seedBn = 0 >>> 122 | 0 << -122;
    private static int sizeBi = Integer.reverse(671088640);
    private static long valueBj = Long.reverse(3656272670540216505L);
    private static int sizeBk = 0 >>> 89 | 0 << ~89 + 1;
    private static int limitBl = Integer.reverse(-1476395008);
    private static long keyBm = Long.reverse(3656272670540216505L);
    private static int sizeBh = Integer.reverse(0);
    private static int sizeBo = 11 >>> 127 | 11 << ~127 + 1;
    private static long keyBp = Long.reverse(-4702408237859424071L);
    private static long keyBq = Long.reverse(-8358680908399640576L);
    private static int sizeBr = (0 >>> 233 | 0 << -233) & ~0;
    private static int sizeBs = 368 >>> 68 | 368 << ~68 + 1;
    private static long keyBt = Long.reverse(-4702408237859424071L);
    private static long keyBu = Long.reverse(-8358680908399640576L);
    private static int sizeBv = 0 >>> 41 | 0 << ~41 + 1;
    private static int limitBw = 1536 >>> 70 | 1536 << ~70 + 1;
    private static long keyBx = Long.reverse(-4702408237859424071L);
    private static long keyBy = Long.reverse(-8358680908399640576L);
    private static int sizeBz = Integer.reverse(0);
    private static int seedCa = Integer.reverse(-1744830464);
    private static int limitCb = (-1 >>> 23 | -1 << -23) & ~0;
    private static long keyCc = Long.reverse(3656272670540216505L);
    private static int sizeCd = Integer.reverse(0);
    private static int sizeCe = Integer.reverse(1476395008);
    private static long keyCf = Long.reverse(-4702408237859424071L);
    private static long keyCg = Long.reverse(-8358680908399640576L);
    private static int limitCh = 0 >>> 235 | 0 << -235;
    private static int flagCi = (55296 >>> 75 | 55296 << ~75 + 1) & ~0;
    private static int sizeCj = Integer.reverse(-1);
    private static long keyCk = Long.reverse(3656272670540216505L);
    private static int sizeCl = (0 >>> 252 | 0 << ~252 + 1) & ~0;
    private static int sizeCm = 112 >>> 194 | 112 << ~194 + 1;
    private static long keyCn = Long.reverse(3656272670540216505L);
    private static int sizeCo = 0 >>> 192 | 0 << ~192 + 1;
    private static int sizeCp = Integer.reverse(-1207959552);
    private static int sizeCq = Integer.reverse(-1207959552);
    private static String[] decryptedStrings = new String[sizeCp];
    private static String[] encryptedStrings = new String[sizeCq];

    static {
        initStrings();
    }

    public EncryptedStrings4(final Session session) {
        super(session, decrypt0(0 >>> 197 | 0 << ~197 + 1, Long.reverse(3656272670540216505L)),
                decrypt1(262144 >>> 50 | 262144 << ~50 + 1, flagF), indexG != 0, sizeH != 0,
                new String[limitI]);
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long stringKey = seed ^ 49L ^ 0xb08e556c3e7e64e3L;
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 32, 68));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (stringKey << k * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String className,
            final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings4.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.D("", (byte) 113, 68), EncryptedStrings4.class.getClassLoader()))
                    .asType(methodType));
        } catch (final Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 113, 69) + className + StringDecoder7.B("", (byte) 113, 66) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        long stringKey = -7125502189022364291L;
        stringKey = stringKey ^ 0xb08e556c3e7e64e3L;

        try {
            final Cipher cipher =
                    Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (stringKey << k * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            final int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[1] =
                                StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[2] =
                                StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[3] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[4] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[5] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[6] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[7] =
                                StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[10] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[11] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[13] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[15] =
                                StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[18] =
                                StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[20] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[21] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[22] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[24] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[25] =
                                StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[27] =
                                StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[28] =
                                StringDecoder7.F("", (byte) 2, 70);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[1] =
                                StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[2] =
                                StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[4] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[5] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[6] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[8] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[10] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[11] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[12] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[13] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[14] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[15] =
                                StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[16] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[17] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[20] =
                                StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[24] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[25] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[26] =
                                StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[27] =
                                StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                }
            }
        } catch (final Throwable t) {
            throw rethrow$(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(final Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public void run(final CommandSender2 sender, final String[] args) {
        if (sender instanceof Player2) {
            Arguments builder = plugin.getMessenger().
                    forPlayer((Player2) sender).
                    createArguments();
            builder.sendPlain(decrypt2(sizeJ, keyK ^ keyL));
            builder.sendPlain(decrypt3(keyM, keyN ^ limitO));
            builder.sendRaw(decrypt4(keyP & keyQ, limitR), decrypt5(indexS & limitT, keyU));
            builder.sendRaw(decrypt6(keyV, seedW), decrypt7(limitX, keyY ^ limitZ));
            builder.sendPlain(decrypt8(seedAa, limitAb));
            builder.sendPlain(decrypt9(seedAc & seedAd, seedAe));
            builder.sendRaw(decrypt10(seedAf, seedAg ^ seedAh), decrypt11(limitAi, indexAj ^ limitAk));
            builder.sendRaw(decrypt12(seedAl, seedAm ^ seedAn), decrypt13(seedAo, seedAp ^ limitAq));
            builder.sendPlain(decrypt14(seedAr, seedAs ^ limitAt));
            if (mode == AuthSession.EXTENDED) {
                builder.sendRaw(decrypt15(seedAu, limitAv), decrypt16(seedAw, seedAx));
            }
            builder.sendPlain(decrypt17(seedAy, keyAz ^ keyBa));
        } else {
            MessageSender.send(sender, decrypt18(limitBb, keyBc ^ keyBd), new Object[sizeBe]);
            MessageSender.send(sender, decrypt19(seedBf, keyBg), new Object[sizeBh]);
            MessageSender.send(sender, decrypt20(sizeBi, valueBj), new Object[sizeBk]);
            MessageSender.send(sender, decrypt21(limitBl, keyBm), new Object[seedBn]);
            MessageSender.send(sender, decrypt22(sizeBo, keyBp ^ keyBq), new Object[sizeBr]);
            MessageSender.send(sender, decrypt23(sizeBs, keyBt ^ keyBu), new Object[sizeBv]);
            MessageSender.send(sender, decrypt24(limitBw, keyBx ^ keyBy), new Object[sizeBz]);
            MessageSender.send(sender, decrypt25(seedCa & limitCb, keyCc), new Object[sizeCd]);
            MessageSender.send(sender, decrypt26(sizeCe, keyCf ^ keyCg), new Object[limitCh]);
            if (mode == AuthSession.EXTENDED) {
                MessageSender.send(sender, decrypt27(flagCi & sizeCj, keyCk), new Object[sizeCl]);
            }
            MessageSender.send(sender, decrypt28(sizeCm, keyCn), new Object[sizeCo]);
        }
    }

    private static String decrypt0(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((0), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((0), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((1), (java.lang.invoke.MethodHandles.lookup().findStatic(EncryptedStrings4.class, "", (bootstrapType()))), null);
            } catch (final ReflectiveOperationException ex) {
                callSite = CallSiteLinkage.keep((1), (null), CallSiteLinkage.failure(ex));
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((1), (null), t);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decrypt1(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((2), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((2), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt2(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((3), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((3), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt3(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((4), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((4), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt4(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((5), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((5), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt5(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((6), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((6), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt6(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((7), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((7), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt7(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((8), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((8), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt8(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((9), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((9), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt9(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((10), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((10), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt10(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((11), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((11), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt11(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((12), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((12), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt12(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((13), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((13), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt13(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((14), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((14), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt14(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((15), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((15), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt15(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((16), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((16), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt16(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((17), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((17), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt17(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((18), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((18), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt18(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((19), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((19), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt19(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((20), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((20), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt20(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((21), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((21), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt21(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((22), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((22), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt22(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((23), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((23), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt23(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((24), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((24), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt24(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((25), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((25), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt25(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((26), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((26), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt26(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(27);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((27), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((27), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt27(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(28);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((28), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((28), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static String decrypt28(final int n, final long n2) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(29);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep((29), CallSiteLinkage.site((bootstrapHandle()), (java.lang.invoke.MethodHandles.lookup()), (""), (decryptType())), null);
            } catch (LinkageError t) {
                callSite = CallSiteLinkage.keep((29), null, t);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t2) {
            throw CallSiteLinkage.pass(t2);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object value, final LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinkage(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (final Error ex) {
                throw ex;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (final Error ex) {
                throw ex;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError ex2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                ex2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                ex2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                ex2 = new NoSuchFieldError(ex.getMessage());
            }
            ex2.initCause(ex.getCause() == null ? ex : ex.getCause());
            return ex2;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
