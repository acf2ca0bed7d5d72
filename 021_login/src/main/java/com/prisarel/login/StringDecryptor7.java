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

public class StringDecryptor7 extends AbstractCommand3 {

    private static int keyC2;
    private static long seedD = Long.reverse(3481285050206575945L);
    private static int keyE;
    private static int flagF;
    private static long indexG;
    private static int sizeH;
    private static int limitI;
    private static int sizeJ;
    private static int indexK;
    private static int keyL;
    private static int keyM;
    private static long indexN;
    private static int limitO;
    private static long keyP;
    private static long keyQ;
    private static int limitR;
    private static int indexS;
    private static long limitT;
    private static long keyU;
    private static int keyV;
    private static long seedW;
    private static long limitX;
    private static int keyY;
    private static long limitZ;
    private static long seedAa;
    private static int limitAb;
    private static long seedAc;
    private static int seedAd;
    private static long seedAe;
    private static int seedAf;
    private static int seedAg;
    private static int seedAh;
    private static long limitAi;
    private static long indexAj;
    private static int limitAk;
    private static int seedAl;
    private static long seedAm;
    private static long seedAn;
    private static int seedAo;
    private static int seedAp;
    private static long limitAq;
    private static long seedAr;
    private static int seedAs;
    private static int limitAt;
    private static long seedAu;
    private static long limitAv;
    private static int seedAw;
    private static long seedAx;
    private static long limitAy;
    private static int sizeAz;
    private static long seedBa;
    private static long seedBb;
    private static int flagBc;
    private static int flagBd;
    private static long seedBe;
    private static long keyBf;
    private static int flagBg;
    private static long seedBh;
    private static int indexBi;
    private static long seedBj;
    private static long keyBk;
    private static int flagBl;
    private static int sizeBm;
    private static long seedBn;
    private static int indexBo;
    private static long keyBp;
    private static long keyBq;
    private static int sizeBr;
    private static int indexBs;
    private static long keyBt;
    private static int indexBu;
    private static int indexBv;
    private static long keyBw;
    private static long limitBx;
    private static int flagBy;
    private static int sizeBz;
    private static int sizeCa;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        keyC2 = 0 >>> 109 | 0 << ~109 + 1;
        keyE = (262144 >>> 50 | 262144 << -50) & ~0;
        flagF = Integer.reverse(-1);
        indexG = Long.reverse(3481285050206575945L);
        sizeH = 0 >>> 11 | 0 << ~11 + 1;
        limitI = Integer.reverse(Integer.MIN_VALUE);
        sizeJ = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
        indexK = Integer.reverse(0);
        keyL = Integer.reverse(1073741824);
        keyM = -1 >>> 118 | -1 << -118;
        indexN = Long.reverse(3481285050206575945L);
        limitO = Integer.reverse(-1073741824);
        keyP = Long.reverse(6940049564027116873L);
        keyQ = Long.reverse(5764607523034234880L);
        limitR = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        indexS = (64 >>> 132 | 64 << -132) & ~0;
        limitT = Long.reverse(6940049564027116873L);
        keyU = Long.reverse(5764607523034234880L);
        keyV = Integer.reverse(-1610612736);
        seedW = Long.reverse(6940049564027116873L);
        limitX = Long.reverse(5764607523034234880L);
        keyY = Integer.reverse(1610612736);
        limitZ = Long.reverse(6940049564027116873L);
        seedAa = Long.reverse(5764607523034234880L);
        limitAb = (917504 >>> 177 | 917504 << ~177 + 1) & ~0;
        seedAc = Long.reverse(3481285050206575945L);
        seedAd = (16384 >>> 11 | 16384 << ~11 + 1) & ~0;
        seedAe = Long.reverse(3481285050206575945L);
        seedAf = 0 >>> 152 | 0 << -152;
        seedAg = (18874368 >>> 85 | 18874368 << -85) & ~0;
        seedAh = Integer.reverse(-1879048192);
        limitAi = Long.reverse(6940049564027116873L);
        indexAj = Long.reverse(5764607523034234880L);
        limitAk = 0 >>> 10 | 0 << -10;
        seedAl = 335544320 >>> 153 | 335544320 << ~153 + 1;
        seedAm = Long.reverse(6940049564027116873L);
        seedAn = Long.reverse(5764607523034234880L);
        seedAo = Integer.reverse(0);
        seedAp = Integer.reverse(-805306368);
        limitAq = Long.reverse(6940049564027116873L);
        seedAr = Long.reverse(5764607523034234880L);
        seedAs = 0 >>> 88 | 0 << ~88 + 1;
        limitAt = (98304 >>> 237 | 98304 << -237) & ~0;
        seedAu = Long.reverse(6940049564027116873L);
        limitAv = Long.reverse(5764607523034234880L);
        seedAw = Integer.reverse(-1342177280);
        seedAx = Long.reverse(6940049564027116873L);
        limitAy = Long.reverse(5764607523034234880L);
        sizeAz = (3584 >>> 72 | 3584 << ~72 + 1) & ~0;
        seedBa = Long.reverse(6940049564027116873L);
        seedBb = Long.reverse(5764607523034234880L);
        flagBc = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        flagBd = (-268435456 >>> 124 | -268435456 << ~124 + 1) & ~0;
        seedBe = Long.reverse(6940049564027116873L);
        keyBf = Long.reverse(5764607523034234880L);
        flagBg = Integer.reverse(134217728);
        seedBh = Long.reverse(3481285050206575945L);
        indexBi = Integer.reverse(-2013265920);
        seedBj = Long.reverse(6940049564027116873L);
        keyBk = Long.reverse(5764607523034234880L);
        flagBl = (0 >>> 162 | 0 << -162) & ~0;
        sizeBm = Integer.reverse(1207959552);
        seedBn = Long.reverse(3481285050206575945L);
        indexBo = (9961472 >>> 147 | 9961472 << -147) & ~0;
        keyBp = Long.reverse(6940049564027116873L);
        keyBq = Long.reverse(5764607523034234880L);
        sizeBr = 0 >>> 101 | 0 << ~101 + 1;
        indexBs = 10 >>> 31 | 10 << -31;
        keyBt = Long.reverse(3481285050206575945L);
        indexBu = Integer.reverse(0);
        indexBv = 344064 >>> 78 | 344064 << -78;
        keyBw = Long.reverse(6940049564027116873L);
        limitBx = Long.reverse(5764607523034234880L);
        flagBy = (0 >>> 37 | 0 << -37) & ~0;
        sizeBz = Integer.reverse(1744830464);
        sizeCa = Integer.reverse(1744830464);
        decryptedStrings = new String[sizeBz];
        encryptedStrings = new String[sizeCa];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -7873683170669884922L;
            long key = (desKeySeed ^ 0xa7424e77a92831b7L);
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8*i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Only the first branch runs; the others are never reached
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 67, 67);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds each site to the static decryption method
    private static Object bootstrap(MethodHandles.Lookup caller, String dummy, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(StringDecryptor7.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66), StringDecryptor7.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 120, 67) + dummy + StringDecoder7.A("", (byte) 120, 65) + type.toString(), e);
        }
    }

    public StringDecryptor7(LoaderContext context) {
        super(context, stringSite0(keyC2, seedD), stringSite1(keyE & flagF, indexG), sizeH != 0, limitI != 0, createSlots());
    }

    private static String[] createSlots() {
        String[] slots = new String[sizeJ];
        slots[indexK] = stringSite2(keyL & keyM, indexN);
        return slots;
    }

    @Override
    public void run(CommandSender3 sender, String[] args) {
        final int seed = plugin.getContext().getSeed();
        final ReportProvider provider = plugin.getHostSelector();
        final ReportAccess access = provider.getAccess();
        final ServerInfo2 serverInfo = provider.getSessionToken();
        final EncryptedConfig config = plugin.getConfig();
        MessageSender.send(sender, stringSite3(limitO, keyP ^ keyQ), new Object[limitR]);
        MessageSender.send(sender, stringSite4(indexS, limitT ^ keyU) + plugin.getName() + stringSite5(keyV, seedW ^ limitX) + plugin.getPermission() + stringSite6(keyY, limitZ ^ seedAa) + provider.currentText() + (plugin.getCredentials().isEnabled() ? stringSite7(limitAb, seedAc) : stringSite8(seedAd, seedAe)), new Object[seedAf]);
        if (plugin.getHostSelector().getStatus() == seedAg) {
            MessageSender.send(sender, stringSite9(seedAh, limitAi ^ indexAj), new Object[limitAk]);
        }
        MessageSender.send(sender, stringSite10(seedAl, seedAm ^ seedAn), new Object[seedAo]);
        MessageSender.send(sender, stringSite11(seedAp, limitAq ^ seedAr), new Object[seedAs]);
        MessageSender.send(sender, stringSite12(limitAt, seedAu ^ limitAv) + (access != null ? stringSite13(seedAw, seedAx ^ limitAy) + access.getPrefix() : stringSite14(sizeAz, seedBa ^ seedBb)), new Object[flagBc]);
        MessageSender.send(sender, stringSite15(flagBd, seedBe ^ keyBf) + (serverInfo != null ? stringSite16(flagBg, seedBh) + MessageFormat.formatLong(serverInfo.getExpiresAt()) : stringSite17(indexBi, seedBj ^ keyBk)), new Object[flagBl]);
        MessageSender.send(sender, stringSite18(sizeBm, seedBn) + config.getSettings().getName() + stringSite19(indexBo, keyBp ^ keyBq) + config.getPassword(), new Object[sizeBr]);
        MessageSender.send(sender, stringSite20(indexBs, keyBt) + MessageFormat.formatLong(seed), new Object[indexBu]);
        MessageSender.send(sender, stringSite21(indexBv, keyBw ^ limitBx), new Object[flagBy]);
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 10L;
        key ^= 0xa7424e77a92831b7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 34, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8*i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static long desKeySeed;

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String stringSite0(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        final Class<?>[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite2(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite3(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite4(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite5(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite6(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite7(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite8(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite9(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite10(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite11(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite12(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite13(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite14(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite15(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite16(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite17(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite18(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite19(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite20(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite21(final int leftInt, final long rightLong) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(leftInt, rightLong);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int slot, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(slot);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw pass(new BootstrapMethodError(thrown));
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw pass(new BootstrapMethodError());
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw pass(new BootstrapMethodError(thrown));
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
        
        static {
            cells = new AtomicReferenceArray(23);
        }
    }
}
