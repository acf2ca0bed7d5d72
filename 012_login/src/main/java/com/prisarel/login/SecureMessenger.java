package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SecureMessenger {

    private static int cacheIndex;
    private static int markerCs;
    private static long xorLongBo;
    private static int seedT;
    private static long xorLongCa;
    private static int checkFlag;
    private static long verboseFlag;
    private static int offsetBy;
    private static int paddingCp;
    private static long xorLongCb;
    private static int seedU;
    private static int seedI;
    private static int shiftBd;
    private static int shiftBl;
    public static final int MODE_F;
    private static int shiftS;
    private static int codeCd;
    private static int seedG;
    private final Player2 plugin;
    private static int sizeCl;
    private static long label;
    private static long xorKeyInt7;
    private static int xorKeyInt6;
    private static long enabled;
    private static int argCountAj;
    private static long startIndex;
    private static long pageLimit;
    public static final String KEY_STRING;
    private static long filterName;
    private static int offsetCt;
    private static long xorLongBa;
    private static long seedM;
    private static long xorLongCh;
    private static int paddingBb;
    private static int markerBx;
    private static long hashKey;
    public static final String SUFFIX_STRING;
    private static int shiftBi;
    private static long shiftCount;
    private static int timeoutHigh;
    private static int timeoutLow;
    private static int levelMask;
    private static long xorLongBp;
    public static final int MODE_H;
    private static long cacheSize;
    private static long xorKeyInt9;
    private static int seedW;
    private static int offsetBz;
    private static long xorKeyInt8;
    private static int xorKeyInt5;
    private static long xorLongO2;
    private static long xorLongCo;
    private static int sizeBn;
    private static int seedAC;
    private static int shiftBm;
    private static long xorLongBv;
    private static int cacheSize2;
    private static int widthCode;
    private static int xorKeyLong2;
    private static int sizeCm;
    private static int sizeAn2;
    private static long decryptSize;
    private static int seedH;
    private static int zeroLength;
    private static long xorLongBw;
    private static int codeCg;
    public static final String PREFIX_STRING;
    public static final int MODE_G;
    private static long xorLongAt;
    private static long seedL;
    private static int markerCj;
    private static int sizeCe;
    private static long stringCount;
    private static long xorLongCr;
    private static String[] decryptedStrings;
    private static int sizeBq;
    private static int cachedStrings = Integer.reverse(1073741824);
    private static int saltSize;
    private static int xorKeyLong3;
    private static int xorKeyLong10;
    @Getter
    private final MessageListener handler;
    private static long keyLow;
    private static long xorLongCu;
    private static String[] encryptedStrings;
    private static long xorLongBf;
    private static int seedE;
    private static int sizeCn;
    private static int registerFlag;
    private static int maskBg;
    private static int hashMask;
    private static int xorKeyLong7;
    private static int sizeBr;
    private static int keyMaskBs;
    private static long xorLongAp2;
    private static int maskCq;
    private static long xorKeyLong5;
    private static int sizeCk;
    private static long seedC;
    private static int seedQ;
    private static int zeroBt;
    private static long sizeCode;
    private static int offsetCc;
    private static long xorLongCi;
    private static int maskCv;
    private static int xorKeyLong1;
    private static int maskCf;
    private static long xorLongAr;
    private static int keyB2 = Integer.reverse(0);
    private static long decryptKeyLong;
    private static int sizeBu;

    static {
        enabled = Long.reverse(-7003496213457046839L);
        seedE = (2 >>> 161 | 2 << -161) & ~0;
        decryptKeyLong = Long.reverse(-7003496213457046839L);
        seedG = 0 >>> 39 | 0 << ~39 + 1;
        seedH = 32768 >>> 238 | 32768 << ~238 + 1;
        seedI = -1 >>> 198 | -1 << ~198 + 1;
        startIndex = Long.reverse(-7003496213457046839L);
        hashMask = (6291456 >>> 85 | 6291456 << ~85 + 1) & ~0;
        seedL = Long.reverse(7984483346431963849L);
        seedM = Long.reverse(-1152921504606846976L);
        saltSize = Integer.reverse(536870912);
        xorLongO2 = Long.reverse(7984483346431963849L);
        shiftCount = Long.reverse(-1152921504606846976L);
        seedQ = Integer.reverse(-1610612736);
        keyLow = Long.reverse(-7003496213457046839L);
        shiftS = Integer.reverse(268435456);
        seedT = Integer.reverse(1610612736);
        seedU = Integer.reverse(-1);
        sizeCode = Long.reverse(-7003496213457046839L);
        seedW = Integer.reverse(-536870912);
        hashKey = Long.reverse(-7003496213457046839L);
        levelMask = 2 >>> 190 | 2 << ~190 + 1;
        label = Long.reverse(7984483346431963849L);
        filterName = Long.reverse(-1152921504606846976L);
        widthCode = Integer.reverse(268435456);
        seedAC = Integer.reverse(-1879048192);
        timeoutLow = Integer.reverse(-1);
        pageLimit = Long.reverse(-7003496213457046839L);
        timeoutHigh = Integer.reverse(0);
        registerFlag = Integer.reverse(1342177280);
        checkFlag = Integer.reverse(-1);
        verboseFlag = Long.reverse(-7003496213457046839L);
        argCountAj = 0 >>> 18 | 0 << ~18 + 1;
        zeroLength = Integer.reverse(-805306368);
        cacheSize = Long.reverse(7984483346431963849L);
        stringCount = Long.reverse(-1152921504606846976L);
        sizeAn2 = Integer.reverse(805306368);
        xorKeyInt8 = Long.reverse(7984483346431963849L);
        xorLongAp2 = Long.reverse(-1152921504606846976L);
        xorKeyLong2 = Integer.reverse(-1342177280);
        xorLongAr = Long.reverse(-7003496213457046839L);
        xorKeyLong10 = 7 >>> 223 | 7 << -223;
        xorLongAt = Long.reverse(7984483346431963849L);
        xorKeyInt7 = Long.reverse(-1152921504606846976L);
        xorKeyLong1 = (0 >>> 182 | 0 << ~182 + 1) & ~0;
        xorKeyInt5 = Integer.reverse(268435456);
        xorKeyLong7 = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        xorKeyInt6 = Integer.reverse(-268435456);
        xorKeyLong5 = Long.reverse(7984483346431963849L);
        xorLongBa = Long.reverse(-1152921504606846976L);
        paddingBb = (4194304 >>> 54 | 4194304 << ~54 + 1) & ~0;
        xorKeyLong3 = Integer.reverse(1073741824);
        shiftBd = 2048 >>> 199 | 2048 << ~199 + 1;
        xorKeyInt9 = Long.reverse(7984483346431963849L);
        xorLongBf = Long.reverse(-1152921504606846976L);
        maskBg = (50331648 >>> 152 | 50331648 << ~152 + 1) & ~0;
        cacheSize2 = Integer.reverse(1048576);
        shiftBi = Integer.reverse(536870912);
        cacheIndex = Integer.reverse(-2013265920);
        decryptSize = Long.reverse(-7003496213457046839L);
        shiftBl = Integer.reverse(-1610612736);
        shiftBm = Integer.reverse(1610612736);
        sizeBn = (1073741826 >>> 61 | 1073741826 << -61) & ~0;
        xorLongBo = Long.reverse(7984483346431963849L);
        xorLongBp = Long.reverse(-1152921504606846976L);
        sizeBq = Integer.reverse(-536870912);
        sizeBr = 16384 >>> 142 | 16384 << ~142 + 1;
        keyMaskBs = (512 >>> 103 | 512 << -103) & ~0;
        zeroBt = Integer.reverse(0);
        sizeBu = Integer.reverse(-939524096);
        xorLongBv = Long.reverse(7984483346431963849L);
        xorLongBw = Long.reverse(-1152921504606846976L);
        markerBx = Integer.reverse(Integer.MIN_VALUE);
        offsetBy = Integer.reverse(1073741824);
        offsetBz = 655360 >>> 207 | 655360 << -207;
        xorLongCa = Long.reverse(7984483346431963849L);
        xorLongCb = Long.reverse(-1152921504606846976L);
        offsetCc = 1572864 >>> 115 | 1572864 << -115;
        codeCd = Integer.reverse(1073741824);
        sizeCe = 1073741824 >>> 157 | 1073741824 << -157;
        maskCf = (0 >>> 132 | 0 << -132) & ~0;
        codeCg = Integer.reverse(-1476395008);
        xorLongCh = Long.reverse(7984483346431963849L);
        xorLongCi = Long.reverse(-1152921504606846976L);
        markerCj = Integer.reverse(Integer.MIN_VALUE);
        sizeCk = Integer.reverse(-1744830464);
        sizeCl = Integer.reverse(-1744830464);
        sizeCm = Integer.reverse(1048576);
        sizeCn = 22528 >>> 106 | 22528 << -106;
        xorLongCo = Long.reverse(-7003496213457046839L);
        paddingCp = (2944 >>> 71 | 2944 << ~71 + 1) & ~0;
        maskCq = (-1 >>> 188 | -1 << ~188 + 1) & ~0;
        xorLongCr = Long.reverse(-7003496213457046839L);
        markerCs = Integer.reverse(16777216);
        offsetCt = (24576 >>> 106 | 24576 << ~106 + 1) & ~0;
        xorLongCu = Long.reverse(-7003496213457046839L);
        maskCv = (4194304 >>> 51 | 4194304 << ~51 + 1) & ~0;
        decryptedStrings = new String[sizeCk];
        encryptedStrings = new String[sizeCl];
        initStrings();
        MODE_F = sizeCm;
        PREFIX_STRING = linkString0(sizeCn, xorLongCo);
        KEY_STRING = linkString1(paddingCp & maskCq, xorLongCr);
        MODE_G = markerCs;
        SUFFIX_STRING = linkString2(offsetCt, xorLongCu);
        MODE_H = maskCv;
    }

    // Bootstrap for the string call sites: binds them to the static method "a" below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SecureMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 58, 65), SecureMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 58, 69) + name + StringDecoder7.E("", (byte) 58, 69)
                    + type.toString(), e);
        }
    }

    public SecureMessenger(Player2 plugin) {
        this.plugin = plugin;
        this.handler = new MessageListener(this);
    }

    public void sendPacket(AuthChain chain, int mode, Object... containers) {
        if (containers.length % cachedStrings != 0) {
            throw new IllegalArgumentException(linkString3(keyB2, enabled));
        }

        JSONObject wrapper = new JSONObject();
        wrapper.put(linkString4(seedE, decryptKeyLong), mode);
        JSONObject container = new JSONObject();
        for (int i = seedG; i < containers.length; ) {
            Object key = containers[i++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(linkString5(seedH & seedI, startIndex) + key);
            }
            container.put((String) key, containers[i++]);
        }
        wrapper.put(linkString6(hashMask, seedL ^ seedM), container);

        byte[] data = EmbeddedResources.writeBytes(output -> output.encode(wrapper.toString()
                .getBytes(StandardCharsets.UTF_8)));
        if (plugin.isPlayerOffline() ||
                !plugin.getAuthCache().check(chain, linkString7(saltSize, xorLongO2 ^ shiftCount), data)) {
            chain.send(plugin, PacketType2.DIRECT, linkString8(seedQ, keyLow), data);
        }
    }

    // Decrypts and caches one entry of the string table; found by its name "a" from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long tout = key ^ 0xfL ^ 0x9477e2970e30d085L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 111, 68));
            }

            byte[] bb = new byte[8];

            bb[0] = (byte) (tout >>> 64 - Byte.SIZE);

            for (int i = 1; i < 8; i++) {
                bb[i] = (byte) (tout << i * Byte.SIZE >>> 64 - Byte.SIZE);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bb)),
                    new IvParameterSpec(new byte[8]));

            decryptedStrings[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public void sendMessage(AuthChain chain, String source, String text) {
        int mode = sizeBr;
        Object[] containers = new Object[keyMaskBs];
        containers[zeroBt] = linkString9(sizeBu, xorLongBv ^ xorLongBw);
        containers[markerBx] = source;
        containers[offsetBy] = linkString10(offsetBz, xorLongCa ^ xorLongCb);
        containers[offsetCc] = text;
        sendPacket(chain, mode, containers);
    }

    public void sendBytes(AuthChain chain, byte[] bytes, boolean required, boolean forceUpdate) {
        if (bytes.length > shiftS) {
            Logger2.warn(linkString11(seedT & seedU, sizeCode) + chain.getName()
                            + linkString12(seedW, hashKey) + bytes.length
                            + linkString13(levelMask, label ^ filterName)
                            + widthCode + linkString14(seedAC & timeoutLow, pageLimit),
                    new Object[timeoutHigh]);
            sendType(chain, PacketType.PAYLOAD_TOO_LARGE);
            return;
        }

        KeyPair pair = LoginStateManager.createKeyPair();
        try {
            if (bytes.length > 0) {
                bytes = CryptoUtil.encryptPaddedChecked(bytes, pair.getPrivate());
            }
        } catch (GeneralSecurityException ex) {
            Logger2.warn(linkString15(registerFlag & checkFlag, verboseFlag)
                    + chain.getName(), ex, new Object[argCountAj]);
            return;
        }

        JSONObject opts = new JSONObject();
        opts.put(linkString16(zeroLength, cacheSize ^ stringCount), forceUpdate);
        if (forceUpdate) {
            opts.put(linkString17(sizeAn2, xorKeyInt8 ^ xorLongAp2), required);
        }

        JSONObject data = new JSONObject();
        data.put(linkString18(xorKeyLong2, xorLongAr), StringDecryptor.base64Encode(pair.getPublic().getEncoded()));
        data.put(linkString19(xorKeyLong10, xorLongAt ^ xorKeyInt7), StringDecryptor.base64Encode(bytes));

        int mode = xorKeyLong1;
        Object[] containers = new Object[xorKeyInt5];
        containers[xorKeyLong7] = linkString20(xorKeyInt6, xorKeyLong5 ^ xorLongBa);
        containers[paddingBb] = chain.getUniqueId();
        containers[xorKeyLong3] = linkString21(shiftBd, xorKeyInt9 ^ xorLongBf);
        containers[maskBg] = cacheSize2;
        containers[shiftBi] = linkString22(cacheIndex, decryptSize);
        containers[shiftBl] = data;
        containers[shiftBm] = linkString23(sizeBn, xorLongBo ^ xorLongBp);
        containers[sizeBq] = opts;
        sendPacket(chain, mode, containers);
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            seedC = -7832154669095226506L;
            long tout = seedC ^ 0x9477e2970e30d085L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bb = new byte[8];
            bb[0] = (byte) (tout >>> 64 - Byte.SIZE);
            for (int i = 1; i < 8; i++) {
                bb[i] = (byte) (tout << i * Byte.SIZE >>> 64 - Byte.SIZE);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bb)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 39, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[22] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[23] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 39, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 39, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 39, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void sendType(AuthChain chain, PacketType type) {
        int mode = codeCd;
        Object[] containers = new Object[sizeCe];
        containers[maskCf] = linkString24(codeCg, xorLongCh ^ xorLongCi);
        containers[markerCj] = type.ordinal();
        sendPacket(chain, mode, containers);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int key, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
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
                        .findStatic(SecureMessenger.class, "", bootstrapType()),
                        null);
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

    private static String linkString1(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int key, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int key, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int key, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int key, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int key, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int key, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int key, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int key, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int key, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int key, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString13(int key, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString14(int key, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString15(int key, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString16(int key, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString17(int key, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString18(int key, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString19(int key, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString20(int key, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString21(int key, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString22(int key, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString23(int key, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString24(int key, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked call site, or the linkage error it failed with.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);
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
