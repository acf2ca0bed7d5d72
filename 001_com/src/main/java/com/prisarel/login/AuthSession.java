package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AuthSession {
    private static long keyLongDu;
    private static int argDestStart;
    private static int siteIndexFv;
    private static int siteIndexHd;
    private static long keyLongBx;
    private static long keyLongBr;
    private static long keyLongEv;
    private static long keyLongDk;
    private static int siteIndexEu;
    private static int siteIndexBi;
    private static long keyLongHi;
    private static int siteIndexI;
    private static long keyLongFp;
    private static int siteIndexCg;
    private static int siteIndexFt;
    private static int siteIndexBw;
    private static long keyLongDl;
    private static int siteIndexCx;
    private static int siteIndexCy;
    private static int siteIndexDv;
    private static long cancelNonCommandFlag;
    private static int siteIndexAm;
    private static int siteIndexGd;
    private static int siteIndexBm;
    private static int siteIndexBu;
    private static long startFlag;
    private static long keyLongCc;
    private static int siteIndexBk;
    private static long keyLongGl;
    private static int siteIndexGc;
    private static int siteIndexGk;
    private static long siteIndexAc;
    private static long keyLongDe;
    private static int siteIndexBp;
    private static int siteIndexEf;
    private static long keyLongEe;
    private static long keyLongHk;
    private static int siteIndexCj;
    private static long keyLongEm;
    private static long keyLongEk;
    private static long keyLongAe;
    private static long keyLongEt;
    private static int radix;
    private static long keyLongFd;
    private static long keyLongEw;
    private static int siteIndexGh;
    private static int siteIndexBl;
    private static int siteIndexDj;
    private static int siteIndexCf;
    private static long keyLongCm;
    private static int siteIndexGt;
    private static long keyLongBy;
    private static int siteIndexDo;
    private static long keyLongDc;
    private static long cancelNoResultFlag;
    private static int siteIndexCu;
    private static long maskJ;
    private static long keyLongCl;
    private static int siteIndexHa;
    private static int siteIndexFi;
    private static long encryptedCount;
    private static long cipherKey;
    private static int siteIndexGg;
    private static int siteIndexHm;
    private static long siteIndexAf;
    private static int siteIndexFo;
    private static long keyLongM;
    private static int siteIndexDs;
    private static int siteIndexCa;
    private static int siteIndexCk;
    private static int siteIndexDg;
    private static long keyLongHf;
    private static long keyLongCw;
    private static int siteIndexBh;
    private static int siteIndexCo;
    private static int siteIndexFl;
    private static int siteIndexCn;
    private static int siteIndexFf;
    private static long keyLongCz;
    private static int siteIndexGa;
    private static int siteIndexGm;
    private static long keyLongEs;
    private static int siteIndexFn;
    private static int siteIndexDa;
    private static long keyLongEg;
    private static long keyLongHh;
    private static int siteIndexFm;
    private static int keyLongAk;
    private final PluginAccessor<?> session;
    private static long argStart;
    private static long keyLongDb;
    private static int indexThreshold;
    private static int keyLongAd;
    private static int siteIndexAb;
    private static int siteIndexEz;
    private static long keyLongDy;
    private byte encryptedStrings;
    private static long keyLongAo;
    private static int siteIndexDq;
    private static long keyLongFs;
    private static long keyLongEh;
    private static long keyLongFy;
    private static int siteIndexDd;
    private static long keyLongBe;
    private static long keyLongAy;
    private static long keyLongBb;
    private static long keyLongAt;
    private static long keyLongDx;
    private static int commandNameIndex;
    private static long keyLongAa;
    private static int siteIndexBc;
    private static int siteIndexFj;
    private static long keyLongGy;
    private static long keyLongK;
    private static int siteIndexHn;
    private static int siteIndexEj;
    private static long keyLongBa;
    private static long decodedCount;
    private static int siteIndexBo;
    private static long keyLongEa;
    private static int siteIndexFk;
    private byte cancelNoSessionFlag;
    private static long keyLongDt;
    private static long keyLongEb;
    private static int siteIndexFq;
    private static long keyLongEq;
    private static String[] stringTable;
    private static int siteIndexGn;
    private static long keyLongGw;
    private static int siteIndexBj;
    private static int siteIndexFc;
    private static int siteIndexCq;
    private static long keyLongW;
    private static int siteIndexEl;
    private static int siteIndexEi;
    private final HashMap<String, Object> values = new HashMap<>();
    private static int siteIndexHj;
    private static long keyLongEn;
    private static int siteIndexFu;
    private static int siteIndexAu;
    private static int siteIndexCp;
    private static int siteIndexAg;
    private static long loopStart;
    private static int base;
    private static long keyLongCd;
    private static long keyLongDp;
    private static int siteIndexHb;
    private static int encryptedCount2;
    private static int siteIndexDm;
    private static long siteIndexAi;
    private static int siteIndexBt;
    private static long keyLongFe;
    private static int siteIndexCv;
    private static int siteIndexCs;
    private static int siteIndexFg;
    private static int siteIndexBf;
    private static long keyLongDr;
    private static long keyLongCr;
    private static long keyLongEy;
    private static int siteIndexAj;
    private static long keyLongAh;
    private static long keyLongHl;
    private static long keyLongDf;
    private static int siteIndexEc;
    private static long keyLongAv;
    private static long keyLongGv;
    private static long keyLongHc;
    private static long keyLongBn;
    private static long keyLongGp;
    private static long keyLongCi;
    private static int scale;
    private static long keyLongAl;
    private static long keyLongGo;
    private static int siteIndexGx;
    private static int siteIndexCt;
    private static int siteIndexDw;
    private static int siteIndexBg;
    private static long keyLongAw;
    private static int siteIndexDz;
    private static int cancelOutgoingFlag;
    private static long keyLongGr;
    private static long keyLongGz;
    private static int siteIndexAz;
    private static long commandOffset;
    private static int siteIndexCe;
    private static long keyLongBd;
    private static int siteIndexV;
    private static int siteIndexAs;
    private static long keyLongGf;
    private static long keyLongDi;
    private static long siteIndexAn;
    private static long flagF;
    private static long keyLongFr;
    private static int siteIndexY;
    private final AuthService host;
    private static long keyLongEp;
    private static long keyLongBs;
    private static long keyLongGe;
    private static long keyLongGi;
    private static int siteIndexDh;
    private static long resetFlag;
    private static long keyLongGb;
    private static int siteIndexEx;
    private static int keyLongR;
    private static long keyLongFa;
    private static long keyLongDn;
    private static int siteIndexEo;
    private static int siteIndexGq;
    private static long keyLongCh;
    private static int siteIndexGu;
    private static int siteIndexFh;
    private static long keyLongEd;
    private static int siteIndexB4;
    private static int siteIndexHg;
    private static long keyLongFb;
    private static int siteIndexBq;
    private static int siteIndexGj;
    private static String[] decryptedCache;
    private static int siteIndexFw;
    private static int siteIndexAx;
    private static int maskZ;
    private static int siteIndexHe;
    private static int siteIndexBv;
    private static long cacheSize;
    private static int siteIndexCb;
    private static int siteIndexEr;
    private static int unitScales = Integer.reverse(0);
    private boolean offline;
    private static int siteIndexBz;
    private static int siteIndexFz;

    static {
        siteIndexB4 = Integer.reverse(-1);
        cancelNoResultFlag = Long.reverse(8911109537174996939L);
        indexThreshold = (32 >>> 5 | 32 << -5) & ~0;
        flagF = Long.reverse(3867077954520041419L);
        commandOffset = Long.reverse(5620492334958379008L);
        scale = 131072 >>> 113 | 131072 << -113;
        siteIndexI = Integer.reverse(1073741824);
        maskJ = Long.reverse(3867077954520041419L);
        keyLongK = Long.reverse(5620492334958379008L);
        commandNameIndex = Integer.reverse(-1073741824);
        keyLongM = Long.reverse(3867077954520041419L);
        argStart = Long.reverse(5620492334958379008L);
        argDestStart = Integer.reverse(536870912);
        encryptedCount = Long.reverse(3867077954520041419L);
        cancelNonCommandFlag = Long.reverse(5620492334958379008L);
        keyLongR = Integer.reverse(-1610612736);
        cancelOutgoingFlag = Integer.reverse(-1);
        cacheSize = Long.reverse(8911109537174996939L);
        encryptedCount2 = Integer.reverse(0);
        siteIndexV = Integer.reverse(1610612736);
        keyLongW = Long.reverse(3867077954520041419L);
        decodedCount = Long.reverse(5620492334958379008L);
        siteIndexY = (896 >>> 7 | 896 << -7) & ~0;
        maskZ = (-1 >>> 160 | -1 << ~160 + 1) & ~0;
        keyLongAa = Long.reverse(8911109537174996939L);
        siteIndexAb = Integer.reverse(268435456);
        siteIndexAc = Long.reverse(8911109537174996939L);
        keyLongAd = Integer.reverse(-1879048192);
        keyLongAe = Long.reverse(3867077954520041419L);
        siteIndexAf = Long.reverse(5620492334958379008L);
        siteIndexAg = Integer.reverse(1342177280);
        keyLongAh = Long.reverse(3867077954520041419L);
        siteIndexAi = Long.reverse(5620492334958379008L);
        siteIndexAj = Integer.reverse(-805306368);
        keyLongAk = Integer.reverse(-1);
        keyLongAl = Long.reverse(8911109537174996939L);
        siteIndexAm = Integer.reverse(805306368);
        siteIndexAn = Long.reverse(3867077954520041419L);
        keyLongAo = Long.reverse(5620492334958379008L);
        base = (3407872 >>> 114 | 3407872 << ~114 + 1) & ~0;
        loopStart = Long.reverse(8911109537174996939L);
        radix = Integer.reverse(1879048192);
        siteIndexAs = Integer.reverse(-1);
        keyLongAt = Long.reverse(8911109537174996939L);
        siteIndexAu = Integer.reverse(-268435456);
        keyLongAv = Long.reverse(3867077954520041419L);
        keyLongAw = Long.reverse(5620492334958379008L);
        siteIndexAx = (64 >>> 2 | 64 << -2) & ~0;
        keyLongAy = Long.reverse(8911109537174996939L);
        siteIndexAz = Integer.reverse(-2013265920);
        keyLongBa = Long.reverse(3867077954520041419L);
        keyLongBb = Long.reverse(5620492334958379008L);
        siteIndexBc = Integer.reverse(1207959552);
        keyLongBd = Long.reverse(3867077954520041419L);
        keyLongBe = Long.reverse(5620492334958379008L);
        siteIndexBf = (512 >>> 9 | 512 << ~9 + 1) & ~0;
        siteIndexBg = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        siteIndexBh = Integer.reverse(0);
        siteIndexBi = (384 >>> 39 | 384 << -39) & ~0;
        siteIndexBj = Integer.reverse(Integer.MIN_VALUE);
        siteIndexBk = Integer.reverse(0);
        siteIndexBl = Integer.reverse(-939524096);
        siteIndexBm = Integer.reverse(-1);
        keyLongBn = Long.reverse(8911109537174996939L);
        siteIndexBo = 4096 >>> 236 | 4096 << -236;
        siteIndexBp = (134217728 >>> 27 | 134217728 << -27) & ~0;
        siteIndexBq = Integer.reverse(671088640);
        keyLongBr = Long.reverse(3867077954520041419L);
        keyLongBs = Long.reverse(5620492334958379008L);
        siteIndexBt = Integer.reverse(503316480);
        siteIndexBu = (3932160 >>> 204 | 3932160 << -204) & ~0;
        siteIndexBv = Integer.reverse(536870912);
        siteIndexBw = (44040192 >>> 213 | 44040192 << -213) & ~0;
        keyLongBx = Long.reverse(3867077954520041419L);
        keyLongBy = Long.reverse(5620492334958379008L);
        siteIndexBz = Integer.reverse(Integer.MIN_VALUE);
        siteIndexCa = Integer.reverse(0);
        siteIndexCb = Integer.reverse(1744830464);
        keyLongCc = Long.reverse(3867077954520041419L);
        keyLongCd = Long.reverse(5620492334958379008L);
        siteIndexCe = 8 >>> 99 | 8 << ~99 + 1;
        siteIndexCf = Integer.reverse(Integer.MIN_VALUE);
        siteIndexCg = (-2147483637 >>> 255 | -2147483637 << ~255 + 1) & ~0;
        keyLongCh = Long.reverse(3867077954520041419L);
        keyLongCi = Long.reverse(5620492334958379008L);
        siteIndexCj = Integer.reverse(0);
        siteIndexCk = 6 >>> 254 | 6 << -254;
        keyLongCl = Long.reverse(3867077954520041419L);
        keyLongCm = Long.reverse(5620492334958379008L);
        siteIndexCn = 0 >>> 225 | 0 << -225;
        siteIndexCo = Integer.reverse(Integer.MIN_VALUE);
        siteIndexCp = Integer.reverse(Integer.MIN_VALUE);
        siteIndexCq = (409600 >>> 14 | 409600 << -14) & ~0;
        keyLongCr = Long.reverse(8911109537174996939L);
        siteIndexCs = Integer.reverse(0);
        siteIndexCt = 0 >>> 128 | 0 << ~128 + 1;
        siteIndexCu = Integer.reverse(1476395008);
        siteIndexCv = Integer.reverse(-1);
        keyLongCw = Long.reverse(8911109537174996939L);
        siteIndexCx = 432 >>> 36 | 432 << -36;
        siteIndexCy = Integer.reverse(-1);
        keyLongCz = Long.reverse(8911109537174996939L);
        siteIndexDa = Integer.reverse(939524096);
        keyLongDb = Long.reverse(3867077954520041419L);
        keyLongDc = Long.reverse(5620492334958379008L);
        siteIndexDd = 1900544 >>> 112 | 1900544 << -112;
        keyLongDe = Long.reverse(3867077954520041419L);
        keyLongDf = Long.reverse(5620492334958379008L);
        siteIndexDg = -268435456 >>> 251 | -268435456 << ~251 + 1;
        siteIndexDh = -1 >>> 87 | -1 << ~87 + 1;
        keyLongDi = Long.reverse(8911109537174996939L);
        siteIndexDj = Integer.reverse(-134217728);
        keyLongDk = Long.reverse(3867077954520041419L);
        keyLongDl = Long.reverse(5620492334958379008L);
        siteIndexDm = 256 >>> 163 | 256 << -163;
        keyLongDn = Long.reverse(8911109537174996939L);
        siteIndexDo = 4224 >>> 199 | 4224 << -199;
        keyLongDp = Long.reverse(8911109537174996939L);
        siteIndexDq = 570425344 >>> 152 | 570425344 << ~152 + 1;
        keyLongDr = Long.reverse(8911109537174996939L);
        siteIndexDs = Integer.reverse(-1006632960);
        keyLongDt = Long.reverse(3867077954520041419L);
        keyLongDu = Long.reverse(5620492334958379008L);
        siteIndexDv = Integer.reverse(0);
        siteIndexDw = 150994944 >>> 54 | 150994944 << ~54 + 1;
        keyLongDx = Long.reverse(3867077954520041419L);
        keyLongDy = Long.reverse(5620492334958379008L);
        siteIndexDz = Integer.reverse(-1543503872);
        keyLongEa = Long.reverse(3867077954520041419L);
        keyLongEb = Long.reverse(5620492334958379008L);
        siteIndexEc = Integer.reverse(1677721600);
        keyLongEd = Long.reverse(3867077954520041419L);
        keyLongEe = Long.reverse(5620492334958379008L);
        siteIndexEf = Integer.reverse(-469762048);
        keyLongEg = Long.reverse(3867077954520041419L);
        keyLongEh = Long.reverse(5620492334958379008L);
        siteIndexEi = Integer.reverse(335544320);
        siteIndexEj = -1 >>> 10 | -1 << -10;
        keyLongEk = Long.reverse(8911109537174996939L);
        siteIndexEl = Integer.reverse(-1811939328);
        keyLongEm = Long.reverse(3867077954520041419L);
        keyLongEn = Long.reverse(5620492334958379008L);
        siteIndexEo = (176160768 >>> 22 | 176160768 << ~22 + 1) & ~0;
        keyLongEp = Long.reverse(3867077954520041419L);
        keyLongEq = Long.reverse(5620492334958379008L);
        siteIndexEr = Integer.reverse(-738197504);
        keyLongEs = Long.reverse(3867077954520041419L);
        keyLongEt = Long.reverse(5620492334958379008L);
        siteIndexEu = Integer.reverse(872415232);
        keyLongEv = Long.reverse(3867077954520041419L);
        keyLongEw = Long.reverse(5620492334958379008L);
        siteIndexEx = (11520 >>> 104 | 11520 << -104) & ~0;
        keyLongEy = Long.reverse(8911109537174996939L);
        siteIndexEz = -1073741819 >>> 221 | -1073741819 << ~221 + 1;
        keyLongFa = Long.reverse(3867077954520041419L);
        keyLongFb = Long.reverse(5620492334958379008L);
        siteIndexFc = Integer.reverse(-201326592);
        keyLongFd = Long.reverse(3867077954520041419L);
        keyLongFe = Long.reverse(5620492334958379008L);
        siteIndexFf = (0 >>> 230 | 0 << -230) & ~0;
        siteIndexFg = (0 >>> 252 | 0 << -252) & ~0;
        siteIndexFh = 0 >>> 129 | 0 << -129;
        siteIndexFi = (268435456 >>> 252 | 268435456 << ~252 + 1) & ~0;
        siteIndexFj = (4096 >>> 108 | 4096 << -108) & ~0;
        siteIndexFk = 4194304 >>> 182 | 4194304 << ~182 + 1;
        siteIndexFl = (4194304 >>> 150 | 4194304 << -150) & ~0;
        siteIndexFm = Integer.reverse(Integer.MIN_VALUE);
        siteIndexFn = Integer.reverse(201326592);
        siteIndexFo = Integer.reverse(-1);
        keyLongFp = Long.reverse(8911109537174996939L);
        siteIndexFq = Integer.reverse(-1946157056);
        keyLongFr = Long.reverse(3867077954520041419L);
        keyLongFs = Long.reverse(5620492334958379008L);
        siteIndexFt = 0 >>> 133 | 0 << -133;
        siteIndexFu = Integer.reverse(Integer.MIN_VALUE);
        siteIndexFv = Integer.reverse(Integer.MIN_VALUE);
        siteIndexFw = Integer.reverse(1275068416);
        startFlag = Long.reverse(3867077954520041419L);
        keyLongFy = Long.reverse(5620492334958379008L);
        siteIndexFz = (805306371 >>> 60 | 805306371 << -60) & ~0;
        siteIndexGa = -1 >>> 80 | -1 << -80;
        keyLongGb = Long.reverse(8911109537174996939L);
        siteIndexGc = Integer.reverse(0);
        siteIndexGd = Integer.reverse(738197504);
        keyLongGe = Long.reverse(3867077954520041419L);
        keyLongGf = Long.reverse(5620492334958379008L);
        siteIndexGg = Integer.reverse(-1409286144);
        siteIndexGh = (-1 >>> 35 | -1 << ~35 + 1) & ~0;
        keyLongGi = Long.reverse(8911109537174996939L);
        siteIndexGj = 27648 >>> 233 | 27648 << ~233 + 1;
        siteIndexGk = Integer.reverse(-1);
        keyLongGl = Long.reverse(8911109537174996939L);
        siteIndexGm = Integer.reverse(0);
        siteIndexGn = 461373440 >>> 87 | 461373440 << -87;
        keyLongGo = Long.reverse(3867077954520041419L);
        keyLongGp = Long.reverse(5620492334958379008L);
        siteIndexGq = 939524096 >>> 248 | 939524096 << ~248 + 1;
        keyLongGr = Long.reverse(3867077954520041419L);
        resetFlag = Long.reverse(5620492334958379008L);
        siteIndexGt = 0 >>> 214 | 0 << ~214 + 1;
        siteIndexGu = (1912602624 >>> 249 | 1912602624 << -249) & ~0;
        keyLongGv = Long.reverse(3867077954520041419L);
        keyLongGw = Long.reverse(5620492334958379008L);
        siteIndexGx = (232 >>> 194 | 232 << -194) & ~0;
        keyLongGy = Long.reverse(3867077954520041419L);
        keyLongGz = Long.reverse(5620492334958379008L);
        siteIndexHa = Integer.reverse(-603979776);
        siteIndexHb = (-1 >>> 149 | -1 << -149) & ~0;
        keyLongHc = Long.reverse(8911109537174996939L);
        siteIndexHd = Integer.reverse(1006632960);
        siteIndexHe = Integer.reverse(-1);
        keyLongHf = Long.reverse(8911109537174996939L);
        siteIndexHg = Integer.reverse(-1140850688);
        keyLongHh = Long.reverse(3867077954520041419L);
        keyLongHi = Long.reverse(5620492334958379008L);
        siteIndexHj = Integer.reverse(2080374784);
        keyLongHk = Long.reverse(3867077954520041419L);
        keyLongHl = Long.reverse(5620492334958379008L);
        siteIndexHm = (1008 >>> 164 | 1008 << ~164 + 1) & ~0;
        siteIndexHn = -268435453 >>> 252 | -268435453 << -252;
        decryptedCache = new String[siteIndexHm];
        stringTable = new String[siteIndexHn];
        loadStrings();
    }

    public <T> T getValue(String key, T defaultT) {
        Object o = values.get(site$0(unitScales & siteIndexB4, cancelNoResultFlag) + key);
        if (o != null) return (T) o;
        return defaultT;
    }

    @Generated
    public boolean isOffline() {
        return offline;
    }

    // Decrypts and caches a pooled string; resolved by name through boot.
    private static String a(int itemNb, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyV = key ^ 0x72L ^ 0x1b14a68a9f5e1de7L;
        if (decryptedCache[itemNb] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68));
            }
            byte[] key_buffer = new byte[8];
            key_buffer[0] = (byte) (keyV >>> 56);
            for (int i = 1; i < 8; i++) {
                key_buffer[i] = (byte) (keyV << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key_buffer)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[itemNb] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[itemNb])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[itemNb];
    }

    @Nullable
    public <T> T getOrNull(String key) {
        return getValue(key, null);
    }

    public List<String> getList(List<String> def) {
        return (List<String>) values.getOrDefault(site$1(indexThreshold, flagF ^ commandOffset), def);
    }

    public String getLabel() {
        return values.getOrDefault(site$2(siteIndexI, maskJ ^ keyLongK), site$3(commandNameIndex, keyLongM ^ argStart))
                + site$4(argDestStart, encryptedCount ^ cancelNonCommandFlag) + getCode();
    }

    public boolean isEnabled() {
        return (boolean) values.getOrDefault(site$5(keyLongR & cancelOutgoingFlag, cacheSize), encryptedCount2 != 0);
    }

    @Generated
    public AuthSession(final PluginAccessor<?> session, final AuthService host) {
        this.session = session;
        this.host = host;
    }

    public String getTitle() {
        String str = (String) this.values.getOrDefault(site$6(siteIndexAu, keyLongAv ^ keyLongAw),
                site$7(siteIndexAx, keyLongAy));
        if (str != null && !str.isEmpty())
            return str;
        AuthState state = getType();
        return site$8(siteIndexAz, keyLongBa ^ keyLongBb) + this.session.getName()
                + site$9(siteIndexBc, keyLongBd ^ keyLongBe) + state.getName();
    }

    public AuthState getType() {
        return AuthState.fromOrdinal(((Integer) this.values.getOrDefault(site$10(siteIndexAb, siteIndexAc),
                Integer.valueOf(AuthState.DEFAULT.ordinal()))).intValue());
    }

    public String getHost() {
        return (String) this.values.getOrDefault(site$11(keyLongAd, keyLongAe ^ siteIndexAf),
                site$12(siteIndexAg, keyLongAh ^ siteIndexAi));
    }

    private static void loadStrings() {
        try {
            cipherKey = -3178811619438668372L;
            long keyV = cipherKey ^ 0x1b14a68a9f5e1de7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key_buffer = new byte[8];
            key_buffer[0] = (byte) (keyV >>> 56);
            for (int i = 1; i < 8; i++) {
                key_buffer[i] = (byte) (keyV << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key_buffer)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int step = 0; step < passes; step++) {
                switch (step) {
                    case 0:
                        stringTable[0] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[1] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[2] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[3] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[4] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[5] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[6] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[7] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[8] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[9] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[10] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[11] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[12] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[13] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[14] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[15] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[16] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[17] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[18] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[19] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[20] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[21] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[22] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[23] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[24] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[25] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[26] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[27] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[28] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[29] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[30] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[31] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[32] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[33] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[34] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[35] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[36] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[37] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[38] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[39] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[40] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[41] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[42] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[43] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[44] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[45] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[46] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[47] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[48] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[49] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[50] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[51] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[52] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[53] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[54] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[55] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[56] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[57] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[58] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[59] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[60] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[61] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[62] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[1] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[2] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[3] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[4] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[5] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[6] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[7] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[8] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[9] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[10] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[11] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[12] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[13] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[14] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[15] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[16] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[17] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[18] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[19] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[20] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[21] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[22] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[23] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[24] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[25] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[26] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[27] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[28] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[29] = StringDecoder7.E("", (byte) 63, 69);
                        stringTable[30] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[31] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[32] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[33] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[34] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[35] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[36] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[37] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[38] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[39] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[40] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[41] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[42] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[43] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[44] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[45] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[46] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[47] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[48] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[49] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[50] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[51] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[52] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[53] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[54] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[55] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[56] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[57] = StringDecoder7.C("", (byte) 63, 67);
                        stringTable[58] = StringDecoder7.A("", (byte) 63, 65);
                        stringTable[59] = StringDecoder7.D("", (byte) 63, 68);
                        stringTable[60] = StringDecoder7.B("", (byte) 63, 66);
                        stringTable[61] = StringDecoder7.F("", (byte) 63, 70);
                        stringTable[62] = StringDecoder7.A("", (byte) 63, 65);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.D("", (byte) 63, 68);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.F("", (byte) 63, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public boolean needsRefresh() {
        if (isEnabled()) {
            return siteIndexBf != 0;
        }
        String prevToken = getToken();
        if (prevToken != null) {
            String newToken = session.getVersion();
            if (!newToken.equals(prevToken)) {
                return (siteIndexBg & 1) != 0;
            } else {
                return (siteIndexBh & 1) != 0;
            }
        } else if (this.cancelNoSessionFlag >= siteIndexBi) {
            return (siteIndexBj & 1) != 0;
        } else {
            return (siteIndexBk & 1) != 0;
        }
    }

    int getAttempts() {
        return this.offline
                ? (Integer) this.values.getOrDefault(site$13(siteIndexBl & siteIndexBm, keyLongBn), siteIndexBo)
                : siteIndexBp;
    }

    public int getCode() {
        return (Integer) this.session.get(scale);
    }

    private void updateCounter() {
        int totalAttempts = this.host.getCache().getValue(site$14(siteIndexBq, keyLongBr ^ keyLongBs),
                Integer.valueOf(siteIndexBt)).intValue();
        int baseCooldown = siteIndexBu / totalAttempts;
        int maxAllowed = baseCooldown * siteIndexBv;
        int allowedAttempts = this.getValue(site$15(siteIndexBw, keyLongBx ^ keyLongBy),
                Integer.valueOf(baseCooldown)).intValue();
        if (allowedAttempts < 0 || allowedAttempts > maxAllowed)
            allowedAttempts = baseCooldown;
        if (this.encryptedStrings <= allowedAttempts) {
            this.encryptedStrings = (byte) (this.encryptedStrings + siteIndexBz);
            if (this.encryptedStrings >= allowedAttempts)
                this.offline = (siteIndexCa != 0);
        }
    }

    @Override
    @Generated
    public String toString() {
        return site$16(siteIndexGu, keyLongGv ^ keyLongGw) + this.values + site$17(siteIndexGx, keyLongGy ^ keyLongGz)
                + this.host + site$18(siteIndexHa & siteIndexHb, keyLongHc) + isOffline()
                + site$19(siteIndexHd & siteIndexHe, keyLongHf) + this.cancelNoSessionFlag
                + site$20(siteIndexHg, keyLongHh ^ keyLongHi) + this.encryptedStrings
                + site$21(siteIndexHj, keyLongHk ^ keyLongHl);
    }

    public void handleResponse(HttpResponse response) {
        if (response == null || !response.isSuccessful() || response.getBody() == null) {
            try {
                if (FileOperationFactory.getInstance().get(site$53(siteIndexCb, keyLongCc ^ keyLongCd)).isSuccessful()) {
                    if (!ConfigStore.isEnabled()) {
                        byte previous = this.cancelNoSessionFlag;
                        this.cancelNoSessionFlag = (byte) (previous + siteIndexCe);
                        if (previous != siteIndexCf)
                            return;
                    }
                    PluginLogger.warn(site$54(siteIndexCg, keyLongCh ^ keyLongCi)
                            + (response != null ? response.getStatusCode() : siteIndexCj)
                            + site$55(siteIndexCk, keyLongCl ^ keyLongCm), new Object[siteIndexCn]);
                } else {
                    if (!ConfigStore.isEnabled()) {
                        byte previous = this.cancelNoSessionFlag;
                        this.cancelNoSessionFlag = (byte) (previous + siteIndexCo);
                        if (previous != siteIndexCp)
                            return;
                    }
                    PluginLogger.warn(site$56(siteIndexCq, keyLongCr), new Object[siteIndexCs]);
                }
            } finally {
                this.updateCounter();
            }
            return;
        }
        int status = siteIndexCt;
        int responseCode = response.getStatusCode();
        try {
            switch (responseCode) {
                case 200: {
                    String res = response.getBody();
                    JSONObject json = new JSONObject(res);
                    this.values.clear();
                    this.values.put(site$22(siteIndexCu & siteIndexCv, keyLongCw),
                            json.getString(site$23(siteIndexCx & siteIndexCy, keyLongCz)));
                    SignatureVerifier verifier = this.host.authenticate();
                    if (verifier == null)
                        throw new IllegalStateException();
                    byte[] expected = this.host.getToken();
                    if (!verifier.verify(json, res, expected))
                        return;
                    PluginMapAccessor pluginMap = this.session.getEvents().getDelegate();
                    byte[] persisted = pluginMap.getBytes(site$24(siteIndexDa, keyLongDb ^ keyLongDc));
                    if (persisted == null || !Arrays.equals(expected, persisted)) {
                        pluginMap
                                .putBytes(site$26(siteIndexDd, keyLongDe ^ keyLongDf), expected)
                                .update(site$25(siteIndexDg & siteIndexDh, keyLongDi),
                                        ResourceUtil.serialize(stream -> stream.writeLong(System.currentTimeMillis())))
                                .save();
                    }
                    if (json.has(site$27(siteIndexDj, keyLongDk ^ keyLongDl))) {
                        JSONObject args = json.getJSONObject(site$28(siteIndexDm, keyLongDn));
                        for (String key : (Set<String>) (Set) args.keySet()) {
                            this.values.put(site$29(siteIndexDo, keyLongDp) + key, args.get(key));
                        }
                        if (this.getAttempts() == 0) {
                            this.host.reset();
                        }
                    }
                    if (json.has(site$30(siteIndexDq, keyLongDr))) {
                        JSONArray scoreboardJson = json.getJSONArray(site$31(siteIndexDs, keyLongDt ^ keyLongDu));
                        String[] scoreboard = new String[scoreboardJson.length()];
                        for (int i = siteIndexDv; i < scoreboardJson.length(); ++i) {
                            scoreboard[i] = site$32(siteIndexDw, keyLongDx ^ keyLongDy) + scoreboardJson.getString(i);
                        }
                        this.values.put(site$33(siteIndexDz, keyLongEa ^ keyLongEb), ArrayUtil.toList(scoreboard));
                    }
                    JSONObject access = json.getJSONObject(site$34(siteIndexEc, keyLongEd ^ keyLongEe));
                    if (access.has(site$35(siteIndexEf, keyLongEg ^ keyLongEh))) {
                        this.values.put(site$36(siteIndexEi & siteIndexEj, keyLongEk),
                                access.getBoolean(site$37(siteIndexEl, keyLongEm ^ keyLongEn)));
                    }
                    JSONObject resources = access.getJSONObject(site$38(siteIndexEo, keyLongEp ^ keyLongEq));
                    for (String key : (Set<String>) (Set) resources.keySet()) {
                        this.values.put(site$39(siteIndexEr, keyLongEs ^ keyLongEt) + key, resources.get(key));
                    }
                    if (access.has(site$40(siteIndexEu, keyLongEv ^ keyLongEw))) {
                        JSONObject config = access.getJSONObject(site$41(siteIndexEx, keyLongEy));
                        for (String key : (Set<String>) (Set) config.keySet()) {
                            this.values.put(site$42(siteIndexEz, keyLongFa ^ keyLongFb) + key, config.get(key));
                        }
                    }
                    if (this.encryptedStrings > 0) {
                        PluginLogger.info(site$43(siteIndexFc, keyLongFd ^ keyLongFe), new Object[siteIndexFf]);
                    }
                    this.encryptedStrings = (byte) siteIndexFg;
                    this.cancelNoSessionFlag = (byte) siteIndexFh;
                    this.offline = (siteIndexFi != 0);
                    status = siteIndexFj;
                    return;
                }
                case 401:
                    this.host.flushSession();
                    break;
                case 403:
                    break;
                case 503:
                    if (!ConfigStore.isEnabled()) {
                        byte previous = this.cancelNoSessionFlag;
                        this.cancelNoSessionFlag = (byte) (previous + siteIndexFl);
                        if (previous != siteIndexFm)
                            return;
                    }
                    PluginLogger.error(site$44(siteIndexFn & siteIndexFo, keyLongFp) + responseCode
                            + site$45(siteIndexFq, keyLongFr ^ keyLongFs), new Object[siteIndexFt]);
                    return;
                default:
                    if (!ConfigStore.isEnabled()) {
                        byte previous = this.cancelNoSessionFlag;
                        this.cancelNoSessionFlag = (byte) (previous + siteIndexFu);
                        if (previous != siteIndexFv)
                            return;
                    }
                    PluginLogger.warn(site$46(siteIndexFw, startFlag ^ keyLongFy) + responseCode
                            + site$47(siteIndexFz & siteIndexGa, keyLongGb), new Object[siteIndexGc]);
                    return;
            }
            if (this.host.isLoggedIn()) {
                this.host.logout();
                status = siteIndexFk;
            }
        } catch (JSONException e) {
            PluginLogger.warn(site$48(siteIndexGd, keyLongGe ^ keyLongGf) + responseCode
                    + site$49(siteIndexGg & siteIndexGh, keyLongGi) + e.getLocalizedMessage()
                    + site$50(siteIndexGj & siteIndexGk, keyLongGl), new Object[siteIndexGm]);
        } catch (Exception e) {
            if (e instanceof IllegalStateException && site$51(siteIndexGn, keyLongGo ^ keyLongGp).equals(e.getMessage()))
                return;
            PluginLogger.exception(site$52(siteIndexGq, keyLongGr ^ resetFlag), e, new Object[siteIndexGt]);
        } finally {
            if (status == 0)
                this.updateCounter();
        }
    }

    private static Object boot(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            CallSite site = new MutableCallSite(lookup.findStatic(
                    AuthSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 29, 70),
                            AuthSession.class.getClassLoader())
            ).asType(mt));
            return site;
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + name
                    + StringDecoder7.A("", (byte) 29, 65) + mt.toString(), ex);
        }
    }

    @Nullable
    public String getToken() {
        return (String) this.values.get(site$57(siteIndexV, keyLongW ^ decodedCount));
    }

    public String getDisplayName() {
        String str = (String) this.values.getOrDefault(site$58(siteIndexAj & keyLongAk, keyLongAl),
                site$59(siteIndexAm, siteIndexAn ^ keyLongAo));
        if (str != null && !str.isEmpty())
            return str;
        AuthState state = getType();
        return site$60(base, loopStart) + this.session.getName() + site$61(radix & siteIndexAs, keyLongAt)
                + state.getName();
    }

    @Nullable
    public String getHash() {
        return (String) this.values.get(site$62(siteIndexY & maskZ, keyLongAa));
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(AuthSession.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$27(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$28(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$29(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$30(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$31(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$32(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage$.keep(33, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$33(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage$.keep(34, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$34(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage$.keep(35, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$35(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage$.keep(36, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$36(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage$.keep(37, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$37(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage$.keep(38, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$38(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage$.keep(39, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$39(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage$.keep(40, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$40(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage$.keep(41, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$41(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage$.keep(42, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$42(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage$.keep(43, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$43(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage$.keep(44, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$44(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage$.keep(45, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$45(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage$.keep(46, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$46(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage$.keep(47, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$47(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage$.keep(48, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$48(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage$.keep(49, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$49(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage$.keep(50, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$50(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage$.keep(51, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$51(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage$.keep(52, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$52(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage$.keep(53, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$53(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage$.keep(54, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$54(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage$.keep(55, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$55(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage$.keep(56, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$56(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage$.keep(57, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$57(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage$.keep(58, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$58(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage$.keep(59, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$59(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage$.keep(60, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$60(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage$.keep(61, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$61(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage$.keep(62, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$62(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage$.keep(63, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Lazily bootstraps and caches the dynamic call sites used for string lookup.
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(64);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
