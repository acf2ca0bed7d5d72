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

public class StringCipherTable implements BaseEventHandler {

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long keySeed;

    private final PluginContext context;

    private static int idx23 = 0 >>> 102 | 0 << ~102 + 1;
    private static long key23A = Long.reverse(-6227423519029084445L);
    private static long key23B = Long.reverse(8358680908399640576L);
    private static int expectedValue = (288 >>> 37 | 288 << ~37 + 1) & ~0;
    private static int trueFlags = 262144 >>> 178 | 262144 << ~178 + 1;
    private static int falseFlags = (0 >>> 187 | 0 << ~187 + 1) & ~0;
    private static int idx1 = 2 >>> 65 | 2 << ~65 + 1;
    private static long keyMaterial = Long.reverse(-6227423519029084445L);
    private static long keyMaterialB = Long.reverse(8358680908399640576L);
    private static int idx2 = Integer.reverse(1073741824);
    private static long keyIndex = Long.reverse(-2480428629056831773L);
    private static int idx3A = Integer.reverse(-1073741824);
    private static int idx3B = Integer.reverse(-1);
    private static long key3 = Long.reverse(-2480428629056831773L);
    private static int idx4 = (536870912 >>> 187 | 536870912 << ~187 + 1) & ~0;
    private static long key4A = Long.reverse(-6227423519029084445L);
    private static long key4B = Long.reverse(8358680908399640576L);
    private static int idx5 = Integer.reverse(-1610612736);
    private static long key5 = Long.reverse(-2480428629056831773L);
    private static int idx6 = Integer.reverse(1610612736);
    private static long key6 = Long.reverse(-2480428629056831773L);
    private static int idx7 = 448 >>> 166 | 448 << -166;
    private static long key7A = Long.reverse(-6227423519029084445L);
    private static long key7B = Long.reverse(8358680908399640576L);
    private static int idx8 = Integer.reverse(268435456);
    private static long key8A = Long.reverse(-6227423519029084445L);
    private static long key8B = Long.reverse(8358680908399640576L);
    private static int idx9 = Integer.reverse(-1879048192);
    private static long key9A = Long.reverse(-6227423519029084445L);
    private static long key9B = Long.reverse(8358680908399640576L);
    private static int idx10A = Integer.reverse(1342177280);
    private static int idx10B = Integer.reverse(-1);
    private static long key10 = Long.reverse(-2480428629056831773L);
    private static int idx11 = 352 >>> 5 | 352 << -5;
    private static long key11 = Long.reverse(-2480428629056831773L);
    private static int idx12 = Integer.reverse(805306368);
    private static long key12A = Long.reverse(-6227423519029084445L);
    private static long key12B = Long.reverse(8358680908399640576L);
    private static int idx13A = -2147483642 >>> 223 | -2147483642 << ~223 + 1;
    private static int idx13B = (-1 >>> 189 | -1 << -189) & ~0;
    private static long key13 = Long.reverse(-2480428629056831773L);
    private static int idx14 = 1879048192 >>> 59 | 1879048192 << ~59 + 1;
    private static long key14A = Long.reverse(-6227423519029084445L);
    private static long key14B = Long.reverse(8358680908399640576L);
    private static int idx15 = Integer.reverse(-268435456);
    private static long key15 = Long.reverse(-2480428629056831773L);
    private static int idx16 = Integer.reverse(134217728);
    private static long key16 = Long.reverse(-2480428629056831773L);
    private static int idx17 = Integer.reverse(-2013265920);
    private static long key17A = Long.reverse(-6227423519029084445L);
    private static long key17B = Long.reverse(8358680908399640576L);
    private static int idx18A = (36 >>> 1 | 36 << -1) & ~0;
    private static int idx18B = (-1 >>> 143 | -1 << ~143 + 1) & ~0;
    private static long key18 = Long.reverse(-2480428629056831773L);
    private static int idx19 = 9728 >>> 169 | 9728 << ~169 + 1;
    private static long key19A = Long.reverse(-6227423519029084445L);
    private static long key19B = Long.reverse(8358680908399640576L);
    private static int idx20 = (20 >>> 0 | 20 << -0) & ~0;
    private static long key20A = Long.reverse(-6227423519029084445L);
    private static long key20B = Long.reverse(8358680908399640576L);
    private static int idx21 = Integer.reverse(-1476395008);
    private static long key21 = Long.reverse(-2480428629056831773L);
    private static int idx22 = Integer.reverse(1744830464);
    private static long key22 = Long.reverse(-2480428629056831773L);
    private static int hostCount = Integer.reverse(Integer.MIN_VALUE);
    private static int hostIndex = (0 >>> 160 | 0 << -160) & ~0;
    private static int idx0 = Integer.reverse(-402653184);
    private static long key0A = Long.reverse(-6227423519029084445L);
    private static long key0B = Long.reverse(8358680908399640576L);
    private static int flag0 = Integer.reverse(0);
    private static int decryptedCount = 49152 >>> 107 | 49152 << ~107 + 1;
    private static int encryptedCount = (50331648 >>> 213 | 50331648 << ~213 + 1) & ~0;

    @Override
    public void handle(CommandSender sender, PlayerSession session, DataStore data, HandlerPhaseKind phase) {
        ConfigFileStore config = sender.getTable().getConfigFile();
        config.putBoolean(stringSite0(idx0, key0A ^ key0B), flag0 != 0);
        config.save();
        BaseEventHandler.super.handle(sender, session, data, phase);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 118, 69), StringCipherTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + name + StringDecoder7.C("", (byte) 118, 67) + type.toString(), e);
        }
    }

    // Resolved by name from bootstrap(), so the name must stay as it is.
    private static String a(int id, long k0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = k0 ^ 0x2eL ^ 0x5c2782483037d97eL;
        if (decryptedCache[id] == null) {
            Cipher decipher;
            SecretKeyFactory factory;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 38, 70));
            }
            byte[] rawBuf = new byte[8];
            rawBuf[0] = (byte) ((int) (key >>> 56));
            for (int b = (int) 1L; b < 8; ++b) {
                rawBuf[b] = (byte) ((int) (key << b * 8 >>> 56));
            }
            decipher.init(2, factory.generateSecret(new DESKeySpec(rawBuf)), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    @Override
    public EncryptedStrings4[] buildCallSites(CommandSender sender, PlayerSession session, DataStore data) {
        if (data.isReady()) {
            session.log(stringSite1(idx1, keyMaterial ^ keyMaterialB));
            session.log(stringSite2(idx2, keyIndex));
            session.log(stringSite3(idx3A & idx3B, key3));
            session.log(stringSite4(idx4, key4A ^ key4B));
            session.log(stringSite5(idx5, key5));
            session.log(stringSite6(idx6, key6));
            session.log(stringSite7(idx7, key7A ^ key7B));
            session.log(stringSite8(idx8, key8A ^ key8B));
            session.log(stringSite9(idx9, key9A ^ key9B));
            session.log(stringSite10(idx10A & idx10B, key10));
            session.log(stringSite11(idx11, key11));
        } else {
            session.log(stringSite12(idx12, key12A ^ key12B));
            session.log(stringSite13(idx13A & idx13B, key13));
            session.log(stringSite14(idx14, key14A ^ key14B));
            session.log(stringSite15(idx15, key15));
            session.log(stringSite16(idx16, key16));
            session.log(stringSite17(idx17, key17A ^ key17B));
            session.log(stringSite18(idx18A & idx18B, key18));
            session.log(stringSite19(idx19, key19A ^ key19B));
            session.log(stringSite20(idx20, key20A ^ key20B));
            session.log(stringSite21(idx21, key21));
            session.log(stringSite22(idx22, key22));
        }
        HandlerPhaseKind[] hosts = new HandlerPhaseKind[hostCount];
        hosts[hostIndex] = HandlerPhaseKind.DEFAULT;
        return EncryptedStrings4.convertAll(session, hosts);
    }

    public StringCipherTable(PluginContext context) {
        this.context = context;
    }

    private static void initStringTable() {
        try {
            keySeed = -4071858503772419691L;
            long _k = keySeed ^ 0x5c2782483037d97eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawBufID0 = new byte[8];
            rawBufID0[0] = (byte) ((int) (_k >>> 56));
            for (int i = (int) 1L; i < 8; ++i) {
                rawBufID0[i] = (byte) ((int) (_k << i * 8 >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawBufID0)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean isEnabled(CommandSender sender, PlayerSession session, DataStore data) {
        if (!sender.getTable().getConfigFile().contains(stringSite23(idx23, key23A ^ key23B)) && sender.getRegistry().getCode() == expectedValue) {
            return (trueFlags & 1) != 0;
        }
        return (falseFlags & 1) != 0;
    }

    @Override
    public PluginContext getContext() {
        return context;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 0L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 0L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 0L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 1L);
        if (linkage == null) {
            try {
                MethodHandle method = MethodHandles.lookup().findStatic(StringCipherTable.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep((int) 1L, method, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep((int) 1L, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 1L, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] a = new Class[3];
        a[0] = MethodHandles.Lookup.class;
        a[(int) 1L] = String.class;
        a[2] = MethodType.class;
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType stringSiteType() {
        Class<?>[] a = new Class[2];
        a[0] = Integer.TYPE;
        a[(int) 1L] = Long.TYPE;
        return MethodType.methodType(String.class, a);
    }

    private static String stringSite1(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 2L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 2L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 2L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite2(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 3L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 3L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 3L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite3(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 4L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 4L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 4L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite4(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 5L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 5L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 5L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite5(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 6L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 6L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 6L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite6(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 7L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 7L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 7L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite7(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 8L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 8L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 8L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite8(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 9L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 9L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 9L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite9(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 10L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 10L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 10L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite10(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 11L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 11L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 11L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite11(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 12L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 12L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 12L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite12(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 13L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 13L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 13L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite13(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 14L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 14L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 14L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite14(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 15L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 15L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 15L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite15(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 16L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 16L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 16L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite16(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 17L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 17L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 17L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite17(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 18L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 18L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 18L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite18(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 19L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 19L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 19L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite19(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 20L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 20L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 20L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite20(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 21L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 21L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 21L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite21(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 22L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 22L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 22L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite22(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 23L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 23L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 23L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite23(int c, long cs) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get((int) 24L);
        if (linkage == null) {
            try {
                Object built = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linkage = CallSiteLinkage.keep((int) 24L, built, null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep((int) 24L, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(c, cs);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>((int) 25L);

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

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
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
            LinkageError value = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                value = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                value = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                value = new NoSuchFieldError(e.getMessage());
            }
            value.initCause(e.getCause() == null ? e : e.getCause());
            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
    }
}
