package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CredentialStore {
    private static int fieldFq;
    private static long fieldCi;
    private static long fieldEy;
    private static int fieldAc;
    private static int fieldGj;
    private static int fieldBp;
    private static long fieldE;
    private static int fieldBs;
    private static long fieldDv;
    private static long fieldDk;
    private static int fieldFc;
    private static int fieldBm;
    private static long fieldDw;
    private static int fieldAn;
    private static int fieldFx;
    private static int fieldEc;
    private static long fieldD;
    private static int fieldEd;
    private static int fieldEq;
    private static int fieldEt;
    private static long fieldGs;
    private static int fieldEh;
    private static String[] encryptedStrings;
    private final ManagedFile file;
    private static long fieldCu;
    private static int fieldBt;
    private static int fieldGp;
    private static long fieldGo;
    private static long fieldFv;
    private static int fieldAg;
    private final RecordArray settingFiles;
    private static long fieldAw;
    private static int fieldEx;
    private static long fieldCr;
    private static int fieldEg;
    private static int fieldDz;
    private static long fieldBe;
    private final RecordArray resourceFiles;
    private static int fieldC;
    private static int fieldBh;
    private static long fieldGr;
    private static int fieldCx;
    private static long fieldEj;
    private static int fieldEl;
    private static int fieldBn;
    private static int fieldAl;
    private static int fieldBo;
    private static long fieldFb;
    private static int fieldFh;
    private static long fieldS;
    private static long fieldEi;
    private static long fieldDh;
    private static long fieldBc;
    private static int fieldBb;
    private static int fieldDb;
    private static int fieldAa;
    private static long fieldGi;
    private static int fieldFf;
    private static int fieldAb;
    private static long fieldGh;
    private static long fieldGe;
    private static long fieldDd;
    private static int fieldH;
    private static int fieldDg;
    private static int fieldGm;
    private static int fieldAi;
    private static long fieldCl;
    private static int fieldAy;
    private static long fieldCa;
    private static int fieldEz;
    private static long fieldCv;
    private static int fieldBi;
    private static int fieldGk;
    private static int fieldEb;
    private static long fieldEn;
    private static long fieldDo;
    private static long fieldFd;
    private static int fieldL;
    private static int fieldW;
    private static int fieldFj;
    private static int fieldFz;
    private static int fieldFm;
    private static long fieldAq;
    private static int fieldBx;
    private static long fieldY;
    private static long fieldBv;
    private static int fieldDe;
    private static int fieldBq;
    private static long cipherSeed;
    private static int fieldEe;
    private static int fieldDy;
    private static int fieldBg;
    private static int fieldDr;
    private static int fieldAd;
    private static long fieldCh;
    private static int fieldK;
    private static int fieldAm;
    private static long fieldI;
    private static int fieldAr;
    private static int fieldCk;
    private static int fieldA = Integer.reverse(0);
    private static long fieldAp;
    private static int fieldEp;
    private static int fieldDj;
    private static int fieldBj;
    private static long fieldAh;
    private static int fieldBf;
    private static long fieldZ;
    private static int fieldCn;
    private static long fieldDn;
    private static int fieldAv;
    private static int fieldDl;
    private static int fieldCj;
    private static int fieldGd;
    private static long fieldDt;
    private static long fieldCo;
    private static int fieldEk;
    private static int fieldEa;
    private final RecordArray sourceFiles;
    private static int fieldBw;
    private static int fieldCf;
    private static int fieldAx;
    private static int fieldGf;
    private static int fieldDq;
    private static long fieldCs;
    private static int fieldDs;
    private static long fieldAz;
    private static long fieldFk;
    private static long fieldDc;
    private static long fieldFy;
    private static int fieldGt;
    private static int fieldAo;
    private static long fieldBk;
    private static int fieldFt;
    private static int fieldFw;
    private static int fieldBr;
    private static int fieldFl;
    private static int fieldT;
    private static long fieldBu;
    private static int fieldFi;
    private static int fieldCc;
    private static int fieldGq;
    private static long fieldFa;
    private static int fieldX;
    private static long fieldEr;
    private static int fieldGl;
    private static int fieldCt;
    private static long fieldEs;
    private static long fieldBl;
    private static int fieldDi;
    private static int fieldDm;
    private static int fieldDx;
    private static long fieldCe;
    private static int fieldFp;
    private static int fieldGu;
    private static int fieldDa;
    private static int fieldGc;
    private static int fieldCg;
    private static int fieldM;
    private static int fieldFg;
    private static long fieldN;
    private static int fieldFs;
    private final RecordArray configFiles;
    private static long fieldCp;
    private static long fieldAf;
    private static int fieldF2;
    private static long fieldCb;
    private static int fieldR;
    private static int fieldDp;
    private static long fieldCm;
    private final ServerType owner;
    private static int fieldGb;
    private static long fieldBy;
    private static int fieldGa;
    private static long fieldJ;
    private static int fieldFe;
    private static int fieldGg;
    private static long fieldAe;
    private static long fieldAt;
    private static long fieldCz;
    private static String[] decryptedCache;
    private static int fieldGv;
    private static int fieldP;
    private static long fieldAk;
    private static int fieldDu;
    private static int fieldEu;
    private static int fieldBa;
    private static int fieldFu;
    private static int fieldG2;
    private static long fieldAs;
    private static int fieldCd;
    private static int fieldBz;
    private static int fieldCq;
    private static long fieldEf;
    private static int fieldDf;
    private static int fieldEm;
    private static int fieldCy;
    private static int fieldO;
    private static long fieldFn;
    private static int fieldU;
    private static int fieldEv;
    private static long fieldGn;
    private static int fieldAu;
    private static long cipherMask = Long.reverse(7694955310887572930L);
    private static int fieldEw;
    private static int fieldQ;
    private static int fieldAj;
    private static int fieldCw;
    private static int fieldFr;
    private static int fieldV;
    private static long fieldFo;
    private static int fieldBd;
    private static int fieldEo;

    static {
        CredentialStore.fieldC = (16384 >>> '\u008e' | 16384 << -'\u008e') & ~0;
        CredentialStore.fieldD = Long.reverse(4668536361294599618L);
        CredentialStore.fieldE = Long.reverse(3026418949592973312L);
        CredentialStore.fieldF2 = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldG2 = (0 >>> '\u0086' | 0 << -'\u0086') & ~0;
        CredentialStore.fieldH = (268435456 >>> 251 | 268435456 << -251) & ~0;
        CredentialStore.fieldI = Long.reverse(4668536361294599618L);
        CredentialStore.fieldJ = Long.reverse(3026418949592973312L);
        CredentialStore.fieldK = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldL = 0 >>> 126 | 0 << -126;
        CredentialStore.fieldM = Integer.reverse(-1073741824);
        CredentialStore.fieldN = Long.reverse(7694955310887572930L);
        CredentialStore.fieldO = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldP = 0 >>> '\u00ea' | 0 << ~'\u00ea' + 1;
        CredentialStore.fieldQ = Integer.reverse(536870912);
        CredentialStore.fieldR = (-1 >>> '>' | -1 << ~'>' + 1) & ~0;
        CredentialStore.fieldS = Long.reverse(7694955310887572930L);
        CredentialStore.fieldT = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldU = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        CredentialStore.fieldV = Integer.reverse(0);
        CredentialStore.fieldW = 16384 >>> '®' | 16384 << ~'®' + 1;
        CredentialStore.fieldX = Integer.reverse(-1610612736);
        CredentialStore.fieldY = Long.reverse(4668536361294599618L);
        CredentialStore.fieldZ = Long.reverse(3026418949592973312L);
        CredentialStore.fieldAa = Integer.reverse(1073741824);
        CredentialStore.fieldAb = Integer.reverse(0);
        CredentialStore.fieldAc = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldAd = (12582912 >>> 'U' | 12582912 << ~'U' + 1) & ~0;
        CredentialStore.fieldAe = Long.reverse(4668536361294599618L);
        CredentialStore.fieldAf = Long.reverse(3026418949592973312L);
        CredentialStore.fieldAg = (28 >>> '\"' | 28 << -'\"') & ~0;
        CredentialStore.fieldAh = Long.reverse(7694955310887572930L);
        CredentialStore.fieldAi = Integer.reverse(268435456);
        CredentialStore.fieldAj = Integer.reverse(-1);
        CredentialStore.fieldAk = Long.reverse(7694955310887572930L);
        CredentialStore.fieldAl = Integer.reverse(1073741824);
        CredentialStore.fieldAm = Integer.reverse(0);
        CredentialStore.fieldAn = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldAo = Integer.reverse(-1879048192);
        CredentialStore.fieldAp = Long.reverse(4668536361294599618L);
        CredentialStore.fieldAq = Long.reverse(3026418949592973312L);
        CredentialStore.fieldAr = 10240 >>> 202 | 10240 << -202;
        CredentialStore.fieldAs = Long.reverse(4668536361294599618L);
        CredentialStore.fieldAt = Long.reverse(3026418949592973312L);
        CredentialStore.fieldAu = Integer.reverse(-805306368);
        CredentialStore.fieldAv = -1 >>> '|' | -1 << -'|';
        CredentialStore.fieldAw = Long.reverse(7694955310887572930L);
        CredentialStore.fieldAx = (201326592 >>> 248 | 201326592 << ~248 + 1) & ~0;
        CredentialStore.fieldAy = Integer.reverse(-1);
        CredentialStore.fieldAz = Long.reverse(7694955310887572930L);
        CredentialStore.fieldBa = 13 >>> '`' | 13 << ~'`' + 1;
        CredentialStore.fieldBb = Integer.reverse(-1);
        CredentialStore.fieldBc = Long.reverse(7694955310887572930L);
        CredentialStore.fieldBd = Integer.reverse(1879048192);
        CredentialStore.fieldBe = Long.reverse(7694955310887572930L);
        CredentialStore.fieldBf = Integer.reverse(0);
        CredentialStore.fieldBg = (0 >>> '\u008c' | 0 << -'\u008c') & ~0;
        CredentialStore.fieldBh = 2 >>> 225 | 2 << ~225 + 1;
        CredentialStore.fieldBi = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        CredentialStore.fieldBj = (7680 >>> '©' | 7680 << ~'©' + 1) & ~0;
        CredentialStore.fieldBk = Long.reverse(4668536361294599618L);
        CredentialStore.fieldBl = Long.reverse(3026418949592973312L);
        CredentialStore.fieldBm = (0 >>> '\u0089' | 0 << -'\u0089') & ~0;
        CredentialStore.fieldBn = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;
        CredentialStore.fieldBo = Integer.reverse(0);
        CredentialStore.fieldBp = (131072 >>> 'Q' | 131072 << -'Q') & ~0;
        CredentialStore.fieldBq = (0 >>> 21 | 0 << -21) & ~0;
        CredentialStore.fieldBr = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldBs = Integer.reverse(0);
        CredentialStore.fieldBt = (1073741824 >>> 26 | 1073741824 << -26) & ~0;
        CredentialStore.fieldBu = Long.reverse(4668536361294599618L);
        CredentialStore.fieldBv = Long.reverse(3026418949592973312L);
        CredentialStore.fieldBw = Integer.reverse(-2013265920);
        CredentialStore.fieldBx = -1 >>> 'A' | -1 << -'A';
        CredentialStore.fieldBy = Long.reverse(7694955310887572930L);
        CredentialStore.fieldBz = 1207959552 >>> ':' | 1207959552 << -':';
        CredentialStore.fieldCa = Long.reverse(4668536361294599618L);
        CredentialStore.fieldCb = Long.reverse(3026418949592973312L);
        CredentialStore.fieldCc = Integer.reverse(-939524096);
        CredentialStore.fieldCd = Integer.reverse(-1);
        CredentialStore.fieldCe = Long.reverse(7694955310887572930L);
        CredentialStore.fieldCf = 0 >>> '\u00e9' | 0 << ~'\u00e9' + 1;
        CredentialStore.fieldCg = (83886080 >>> 'V' | 83886080 << ~'V' + 1) & ~0;
        CredentialStore.fieldCh = Long.reverse(4668536361294599618L);
        CredentialStore.fieldCi = Long.reverse(3026418949592973312L);
        CredentialStore.fieldCj = Integer.reverse(0);
        CredentialStore.fieldCk = (352321536 >>> '8' | 352321536 << ~'8' + 1) & ~0;
        CredentialStore.fieldCl = Long.reverse(4668536361294599618L);
        CredentialStore.fieldCm = Long.reverse(3026418949592973312L);
        CredentialStore.fieldCn = (90112 >>> ',' | 90112 << ~',' + 1) & ~0;
        CredentialStore.fieldCo = Long.reverse(4668536361294599618L);
        CredentialStore.fieldCp = Long.reverse(3026418949592973312L);
        CredentialStore.fieldCq = (23 >>> 192 | 23 << -192) & ~0;
        CredentialStore.fieldCr = Long.reverse(4668536361294599618L);
        CredentialStore.fieldCs = Long.reverse(3026418949592973312L);
        CredentialStore.fieldCt = Integer.reverse(402653184);
        CredentialStore.fieldCu = Long.reverse(4668536361294599618L);
        CredentialStore.fieldCv = Long.reverse(3026418949592973312L);
        CredentialStore.fieldCw = 0 >>> 18 | 0 << -18;
        CredentialStore.fieldCx = Integer.reverse(-1744830464);
        CredentialStore.fieldCy = (-1 >>> 18 | -1 << -18) & ~0;
        CredentialStore.fieldCz = Long.reverse(7694955310887572930L);
        CredentialStore.fieldDa = 0 >>> ',' | 0 << -',';
        CredentialStore.fieldDb = Integer.reverse(1476395008);
        CredentialStore.fieldDc = Long.reverse(4668536361294599618L);
        CredentialStore.fieldDd = Long.reverse(3026418949592973312L);
        CredentialStore.fieldDe = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldDf = (0 >>> '\u00aa' | 0 << ~'\u00aa' + 1) & ~0;
        CredentialStore.fieldDg = 28311552 >>> '\u00f4' | 28311552 << ~'\u00f4' + 1;
        CredentialStore.fieldDh = Long.reverse(7694955310887572930L);
        CredentialStore.fieldDi = (448 >>> 4 | 448 << ~4 + 1) & ~0;
        CredentialStore.fieldDj = Integer.reverse(-1);
        CredentialStore.fieldDk = Long.reverse(7694955310887572930L);
        CredentialStore.fieldDl = 268435456 >>> '\u00fc' | 268435456 << ~'\u00fc' + 1;
        CredentialStore.fieldDm = 29696 >>> 'J' | 29696 << ~'J' + 1;
        CredentialStore.fieldDn = Long.reverse(4668536361294599618L);
        CredentialStore.fieldDo = Long.reverse(3026418949592973312L);
        CredentialStore.fieldDp = (512 >>> 8 | 512 << -8) & ~0;
        CredentialStore.fieldDq = 0 >>> 0 | 0 << -0;
        CredentialStore.fieldDr = Integer.reverse(2013265920);
        CredentialStore.fieldDs = Integer.reverse(-1);
        CredentialStore.fieldDt = Long.reverse(7694955310887572930L);
        CredentialStore.fieldDu = Integer.reverse(-134217728);
        CredentialStore.fieldDv = Long.reverse(4668536361294599618L);
        CredentialStore.fieldDw = Long.reverse(3026418949592973312L);
        CredentialStore.fieldDx = (0 >>> '\u0087' | 0 << ~'\u0087' + 1) & ~0;
        CredentialStore.fieldDy = Integer.reverse(1073741824);
        CredentialStore.fieldDz = (0 >>> 121 | 0 << -121) & ~0;
        CredentialStore.fieldEa = 268435456 >>> '\u009c' | 268435456 << ~'\u009c' + 1;
        CredentialStore.fieldEb = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        CredentialStore.fieldEc = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldEd = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        CredentialStore.fieldEe = Integer.reverse(67108864);
        CredentialStore.fieldEf = Long.reverse(7694955310887572930L);
        CredentialStore.fieldEg = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldEh = 8650752 >>> '²' | 8650752 << -'²';
        CredentialStore.fieldEi = Long.reverse(4668536361294599618L);
        CredentialStore.fieldEj = Long.reverse(3026418949592973312L);
        CredentialStore.fieldEk = Integer.reverse(0);
        CredentialStore.fieldEl = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldEm = (69632 >>> 11 | 69632 << ~11 + 1) & ~0;
        CredentialStore.fieldEn = Long.reverse(7694955310887572930L);
        CredentialStore.fieldEo = Integer.reverse(Integer.MIN_VALUE);
        CredentialStore.fieldEp = Integer.reverse(0);
        CredentialStore.fieldEq = Integer.reverse(-1006632960);
        CredentialStore.fieldEr = Long.reverse(4668536361294599618L);
        CredentialStore.fieldEs = Long.reverse(3026418949592973312L);
        CredentialStore.fieldEt = 0 >>> 217 | 0 << ~217 + 1;
        CredentialStore.fieldEu = 0 >>> 35 | 0 << ~35 + 1;
        CredentialStore.fieldEv = (0 >>> '\u00d1' | 0 << -'\u00d1') & ~0;
        CredentialStore.fieldEw = Integer.reverse(0);
        CredentialStore.fieldEx = Integer.reverse(603979776);
        CredentialStore.fieldEy = Long.reverse(7694955310887572930L);
        CredentialStore.fieldEz = 77594624 >>> 'U' | 77594624 << -'U';
        CredentialStore.fieldFa = Long.reverse(4668536361294599618L);
        CredentialStore.fieldFb = Long.reverse(3026418949592973312L);
        CredentialStore.fieldFc = Integer.reverse(1677721600);
        CredentialStore.fieldFd = Long.reverse(7694955310887572930L);
        CredentialStore.fieldFe = Integer.reverse(0);
        CredentialStore.fieldFf = 32 >>> '\u00e5' | 32 << ~'\u00e5' + 1;
        CredentialStore.fieldFg = (0 >>> '[' | 0 << -'[') & ~0;
        CredentialStore.fieldFh = (0 >>> 85 | 0 << ~85 + 1) & ~0;
        CredentialStore.fieldFi = 4194304 >>> '\u0096' | 4194304 << -'\u0096';
        CredentialStore.fieldFj = (624 >>> '¤' | 624 << ~'¤' + 1) & ~0;
        CredentialStore.fieldFk = Long.reverse(7694955310887572930L);
        CredentialStore.fieldFl = Integer.reverse(0);
        CredentialStore.fieldFm = Integer.reverse(335544320);
        CredentialStore.fieldFn = Long.reverse(4668536361294599618L);
        CredentialStore.fieldFo = Long.reverse(3026418949592973312L);
        CredentialStore.fieldFp = Integer.reverse(0);
        CredentialStore.fieldFq = 0 >>> 196 | 0 << ~196 + 1;
        CredentialStore.fieldFr = Integer.reverse(0);
        CredentialStore.fieldFs = 16 >>> 4 | 16 << ~4 + 1;
        CredentialStore.fieldFt = Integer.reverse(-1811939328);
        CredentialStore.fieldFu = Integer.reverse(-1);
        CredentialStore.fieldFv = Long.reverse(7694955310887572930L);
        CredentialStore.fieldFw = Integer.reverse(0);
        CredentialStore.fieldFx = Integer.reverse(1409286144);
        CredentialStore.fieldFy = Long.reverse(7694955310887572930L);
        CredentialStore.fieldFz = Integer.reverse(0);
        CredentialStore.fieldGa = (0 >>> 'o' | 0 << -'o') & ~0;
        CredentialStore.fieldGb = Integer.reverse(0);
        CredentialStore.fieldGc = Integer.reverse(-738197504);
        CredentialStore.fieldGd = (-1 >>> 8 | -1 << -8) & ~0;
        CredentialStore.fieldGe = Long.reverse(7694955310887572930L);
        CredentialStore.fieldGf = Integer.reverse(0);
        CredentialStore.fieldGg = Integer.reverse(872415232);
        CredentialStore.fieldGh = Long.reverse(4668536361294599618L);
        CredentialStore.fieldGi = Long.reverse(3026418949592973312L);
        CredentialStore.fieldGj = Integer.reverse(0);
        CredentialStore.fieldGk = Integer.reverse(0);
        CredentialStore.fieldGl = 0 >>> ']' | 0 << ~']' + 1;
        CredentialStore.fieldGm = Integer.reverse(-1275068416);
        CredentialStore.fieldGn = Long.reverse(4668536361294599618L);
        CredentialStore.fieldGo = Long.reverse(3026418949592973312L);
        CredentialStore.fieldGp = 0 >>> 99 | 0 << ~99 + 1;
        CredentialStore.fieldGq = (92 >>> -63 | 92 << ~193 + 1) & ~0;
        CredentialStore.fieldGr = Long.reverse(4668536361294599618L);
        CredentialStore.fieldGs = Long.reverse(3026418949592973312L);
        CredentialStore.fieldGt = (0 >>> '^' | 0 << ~'^' + 1) & ~0;
        CredentialStore.fieldGu = 394264576 >>> '×' | 394264576 << -'×';
        CredentialStore.fieldGv = Integer.reverse(-201326592);
        CredentialStore.decryptedCache = new String[CredentialStore.fieldGu];
        CredentialStore.encryptedStrings = new String[CredentialStore.fieldGv];
        linkInitStrings();
    }

    public List<String> listEntries(final ActionState action, final Object... params) {
        if (!action.isList) {
            throw new IllegalStateException(action + linkSite0(fieldBd, fieldBe));
        }
        return action.formatListWith(this.resourceFiles, params);
    }

    private void loadMessage(final ManagedFile jar, final MessageKey key) {
        if (key.isList) {
            List<String> entries = null;
            for (final String path : key.path.getPaths()) {
                if ((entries = this.file.read(path, null)) != null) {
                    break;
                }
            }
            if (entries == null) {
                for (final String path : key.path.getPaths()) {
                    if ((entries = jar.read(path, null)) != null) {
                        break;
                    }
                }
            }
            if (entries == null || entries.isEmpty()) {
                entries = (List<String>)key.defaultValue;
            }
            RecordWriter.store(key, this.sourceFiles, entries, CredentialStore.fieldBh != 0);
        } else {
            String text = null;
            for (final String path : key.path.getPaths()) {
                if ((text = this.file.readString(path)) != null) {
                    break;
                }
            }
            if (text == null && linkSite1(fieldBj, fieldBk ^ fieldBl).equals(text = this.resolveText(key))) {
                return;
            }
            if (text == null) {
                for (final String path : key.path.getPaths()) {
                    if ((text = jar.readString(path)) != null) {
                        break;
                    }
                }
            }
            if (text == null) {
                text = (String)key.defaultValue;
            }
            RecordWriter.store(key, this.sourceFiles, text, CredentialStore.fieldBn != 0);
        }
    }

    private void loadFormat(final ManagedFile jar, final ManagedFile fallback, final Format format) {
        final String path = format.path.getPaths()[CredentialStore.fieldEv];
        Document document = Format.read(path, format.useDefaults ? fallback : this.file);
        if (!format.useDefaults && document == null) {
            document = Format.read(path, jar);
        }
        if (document == null) {
            document = (Document)format.getDefault();
        }
        RecordWriter.store(format, this.settingFiles, document, CredentialStore.fieldEw != 0);
    }

    private boolean loadFrom(final ManagedFile jar, final ManagedFile fallback) {
        this.file.setHeader(linkSite2(fieldEx, fieldEy) + this.owner.code);
        return this.loadAll(jar, fallback);
    }

    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(CredentialStore.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)7, 67), CredentialStore.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)7, 66) + name + StringDecoder7.A("", (byte)7, 65) + type.toString(), exception);
        }
    }

    public List<String> listSourceEntries(final MessageKey key, final Object... params) {
        if (!key.isList) {
            throw new IllegalStateException(key + linkSite3(CredentialStore.fieldAu & CredentialStore.fieldAv, CredentialStore.fieldAw));
        }
        return key.formatListWith(this.sourceFiles, params);
    }

    private void loadAction(final ManagedFile jar, final ActionState action) {
        if (action.isList) {
            List<String> list = null;
            for (final String path : action.path.getPaths()) {
                if ((list = jar.read(path, null)) != null) {
                    break;
                }
            }
            if (list == null || list.isEmpty()) {
                list = (List<String>)action.getDefault();
            }
            RecordWriter.store(action, this.resourceFiles, list, CredentialStore.fieldBp != 0);
        } else {
            String text = null;
            for (final String path : action.path.getPaths()) {
                if ((text = jar.readString(path)) != null) {
                    break;
                }
            }
            if (text == null) {
                text = (String)action.getDefault();
            }
            RecordWriter.store(action, this.resourceFiles, text, CredentialStore.fieldBr != 0);
        }
    }

    public List<String> listSource(final MessageKey key, final Object... params) {
        if (!key.isList) {
            throw new IllegalStateException(key + linkSite4(CredentialStore.fieldAr, CredentialStore.fieldAs ^ CredentialStore.fieldAt));
        }
        return key.listWith(this.sourceFiles, params);
    }

    // Looked up by its name "a" from the bootstrap method.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long kcode = (key ^ 0x54L ^ 0x569316E6503BB44L);
        if (CredentialStore.decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)25, 69));
            }
            final byte[] keyData = new byte[8];
            keyData[0] = (byte)(kcode >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(kcode << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            CredentialStore.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CredentialStore.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return CredentialStore.decryptedCache[index];
    }

    public String getText(final MessageKey key, final Object... params) {
        if (key.isList) {
            throw new IllegalStateException(key + linkSite5(CredentialStore.fieldAo, CredentialStore.fieldAp ^ CredentialStore.fieldAq));
        }
        return key.formatWith(this.sourceFiles, params);
    }

    public String getActionText(final ActionState action, final Object... params) {
        if (action.isList) {
            throw new IllegalStateException(action + linkSite6(CredentialStore.fieldAx & CredentialStore.fieldAy, CredentialStore.fieldAz));
        }
        return action.formatWith(this.resourceFiles, params);
    }

    public ConfigFile getConfig(final FileKind kind) {
        return (ConfigFile)kind.getFrom(this.configFiles);
    }

    public List<String> listSourceFiles(final ActionState action, final Object... params) {
        if (!action.isList) {
            throw new IllegalStateException(action + linkSite7(CredentialStore.fieldBa & CredentialStore.fieldBb, CredentialStore.fieldBc));
        }
        return action.listWith(this.resourceFiles, params);
    }

    public Document getDocument(final Format format) {
        return (Document)format.getFrom(this.settingFiles);
    }

    @Nullable
    private String resolveText(final MessageKey key) {
        switch (key) {
            case DERIVED_TEXT:
            case ALTERNATE_TEXT: {
                final MessageKey other = (key == MessageKey.DERIVED_TEXT) ? MessageKey.BASE_TEXT : MessageKey.ALTERNATE_TEXT;
                if (!this.file.contains(other.path.getPaths()[CredentialStore.fieldBs])) {
                    if (this.owner != ServerType.PRIMARY_VARIANT && this.owner != ServerType.SECONDARY_VARIANT) {
                        RecordWriter.store(other, this.sourceFiles, linkSite8(CredentialStore.fieldCk, CredentialStore.fieldCl ^ CredentialStore.fieldCm) + ((key == MessageKey.DERIVED_TEXT) ? linkSite9(CredentialStore.fieldCn, CredentialStore.fieldCo ^ CredentialStore.fieldCp) : linkSite10(CredentialStore.fieldCq, CredentialStore.fieldCr ^ CredentialStore.fieldCs)) + linkSite11(CredentialStore.fieldCt, CredentialStore.fieldCu ^ CredentialStore.fieldCv), CredentialStore.fieldCw != 0);
                        RecordWriter.store(key, this.sourceFiles, linkSite12(CredentialStore.fieldCx & CredentialStore.fieldCy, CredentialStore.fieldCz), CredentialStore.fieldDa != 0);
                    }
                    else {
                        RecordWriter.store(other, this.sourceFiles, linkSite13(CredentialStore.fieldBt, CredentialStore.fieldBu ^ CredentialStore.fieldBv) + ((key == MessageKey.DERIVED_TEXT) ? linkSite14(CredentialStore.fieldBw & CredentialStore.fieldBx, CredentialStore.fieldBy) : linkSite15(CredentialStore.fieldBz, CredentialStore.fieldCa ^ CredentialStore.fieldCb)) + linkSite16(CredentialStore.fieldCc & CredentialStore.fieldCd, CredentialStore.fieldCe), CredentialStore.fieldCf != 0);
                        RecordWriter.store(key, this.sourceFiles, linkSite17(CredentialStore.fieldCg, CredentialStore.fieldCh ^ CredentialStore.fieldCi), CredentialStore.fieldCj != 0);
                    }
                    return linkSite18(CredentialStore.fieldDb, CredentialStore.fieldDc ^ CredentialStore.fieldDd);
                }
                final Object[] placeholderValues = new Object[CredentialStore.fieldDe];
                placeholderValues[CredentialStore.fieldDf] = linkSite19(CredentialStore.fieldDg, CredentialStore.fieldDh);
                final String text = this.getText(other, placeholderValues);
                String[] split = text.split(linkSite20(CredentialStore.fieldDi & CredentialStore.fieldDj, CredentialStore.fieldDk));
                if (split.length == CredentialStore.fieldDl) {
                    split = text.split(linkSite21(CredentialStore.fieldDm, CredentialStore.fieldDn ^ CredentialStore.fieldDo));
                    if (split.length == CredentialStore.fieldDp) {
                        RecordWriter.store(other, this.sourceFiles, other.formatWith(this.sourceFiles, new Object[CredentialStore.fieldDq]).replace(linkSite22(CredentialStore.fieldDr & CredentialStore.fieldDs, CredentialStore.fieldDt), linkSite23(CredentialStore.fieldDu, CredentialStore.fieldDv ^ CredentialStore.fieldDw)), CredentialStore.fieldDx != 0);
                    }
                }
                if (split.length == CredentialStore.fieldDy && split[CredentialStore.fieldDz].length() > CredentialStore.fieldEa && split[CredentialStore.fieldEb].length() > CredentialStore.fieldEc) {
                    final int lastIndex = split[CredentialStore.fieldEd].lastIndexOf(linkSite24(CredentialStore.fieldEe, CredentialStore.fieldEf));
                    final int firstIndex = split[CredentialStore.fieldEg].indexOf(linkSite25(CredentialStore.fieldEh, CredentialStore.fieldEi ^ CredentialStore.fieldEj));
                    if (lastIndex >= 0 && firstIndex > 0) {
                        return split[CredentialStore.fieldEk].substring(lastIndex + CredentialStore.fieldEl) + linkSite26(CredentialStore.fieldEm, CredentialStore.fieldEn) + split[CredentialStore.fieldEo].substring(CredentialStore.fieldEp, firstIndex);
                    }
                }
                return linkSite27(CredentialStore.fieldEq, CredentialStore.fieldEr ^ CredentialStore.fieldEs);
            }
            default: {
                return null;
            }
        }
    }

    private void loadConfig(final ManagedFile jar, final ManagedFile fallback, final FileKind kind) {
        final String path = kind.path.getPaths()[CredentialStore.fieldEt];
        ConfigFile config = ConfigFile.read(path, kind.useDefaults ? fallback : this.file);
        if (!kind.useDefaults && !config.isVisible()) {
            config = ConfigFile.read(path, jar);
        }
        if (config == null) {
            config = (ConfigFile)kind.getDefault();
        }
        RecordWriter.store(kind, this.configFiles, config, CredentialStore.fieldEu != 0);
    }

    private static void linkInitStrings() {
        try {
            CredentialStore.cipherSeed = 4875621412387132162L;
            final long kcode = (CredentialStore.cipherSeed ^ 0x569316E6503BB44L);
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyData = new byte[8];
            keyData[0] = (byte)(kcode >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte)(kcode << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            for (int j = 1, i3 = 0; i3 < j; ++i3) {
                switch (i3) {
                    case 0: {
                        CredentialStore.encryptedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[1] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[2] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[3] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[4] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[5] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[6] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[7] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[8] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[9] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[10] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[11] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[12] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[13] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[14] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[15] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[16] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[17] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[18] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[19] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[20] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[21] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[22] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[23] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[24] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[25] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[26] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[27] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[28] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[29] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[30] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[31] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[32] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[33] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[34] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[35] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[36] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[37] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[38] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[39] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[40] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[41] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[42] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[43] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[44] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[45] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[46] = StringDecoder7.D("", (byte)114, 68);
                        break;
                    }
                    case 1: {
                        CredentialStore.encryptedStrings[0] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[1] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[2] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[3] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[4] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[5] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[6] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[7] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[8] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[9] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[10] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[11] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[12] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[13] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[14] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[15] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[16] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[17] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[18] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[19] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[20] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[21] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[22] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[23] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[24] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[25] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[26] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[27] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[28] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[29] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[30] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[31] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[32] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[33] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[34] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[35] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[36] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[37] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[38] = StringDecoder7.E("", (byte)114, 69);
                        CredentialStore.encryptedStrings[39] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[40] = StringDecoder7.C("", (byte)114, 67);
                        CredentialStore.encryptedStrings[41] = StringDecoder7.F("", (byte)114, 70);
                        CredentialStore.encryptedStrings[42] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[43] = StringDecoder7.B("", (byte)114, 66);
                        CredentialStore.encryptedStrings[44] = StringDecoder7.D("", (byte)114, 68);
                        CredentialStore.encryptedStrings[45] = StringDecoder7.A("", (byte)114, 65);
                        CredentialStore.encryptedStrings[46] = StringDecoder7.C("", (byte)114, 67);
                        break;
                    }
                    case 2: {
                        CredentialStore.encryptedStrings[0] = StringDecoder7.C("", (byte)114, 67);
                        break;
                    }
                    case 4: {
                        CredentialStore.encryptedStrings[0] = StringDecoder7.C("", (byte)114, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) { throw rethrow(throwable); }
    }

    private boolean loadAll(final ManagedFile jar, final ManagedFile fallback) {
        final File file = this.file.getFile();
        ErrorLogger.info(linkSite28(fieldEz, fieldFa ^ fieldFb) + file.getName() + linkSite29(fieldFc, fieldFd), new Object[CredentialStore.fieldFe]);
        // Low bit stays set only while every entry loads without an exception.
        int startFlags = CredentialStore.fieldFf;
        final MessageKey[] keys;
        for (int length = (keys = MessageKey.values()).length, j = CredentialStore.fieldFg; j < length; ++j) {
            final MessageKey key = keys[j];
            try {
                this.loadMessage(jar, key);
            }
            catch (Exception exception) {
                startFlags = CredentialStore.fieldFh;
                RecordWriter.store(key, this.sourceFiles, key.defaultValue, CredentialStore.fieldFi != 0);
                ErrorLogger.error(linkSite30(fieldFj, fieldFk) + key.path.getPaths()[CredentialStore.fieldFl] + linkSite31(fieldFm, fieldFn ^ fieldFo) + file.getName(), exception, new Object[CredentialStore.fieldFp]);
            }
        }
        final ActionState[] actions;
        for (int length = (actions = ActionState.values()).length, j = CredentialStore.fieldFq; j < length; ++j) {
            final ActionState action = actions[j];
            try {
                this.loadAction(fallback, action);
            }
            catch (Exception exception) {
                startFlags = CredentialStore.fieldFr;
                RecordWriter.store(action, this.resourceFiles, action.getDefault(), CredentialStore.fieldFs != 0);
                ErrorLogger.error(linkSite32(fieldFt & fieldFu, fieldFv) + action.path.getPaths()[CredentialStore.fieldFw] + linkSite33(fieldFx, fieldFy) + file.getName(), exception, new Object[CredentialStore.fieldFz]);
            }
        }
        for (final FileKind kind : FileKind.values()) {
            try {
                this.loadConfig(jar, fallback, kind);
            }
            catch (Exception exception) {
                startFlags = CredentialStore.fieldGb;
                ErrorLogger.error(linkSite34(fieldGc & fieldGd, fieldGe) + kind.path.getPaths()[CredentialStore.fieldGf] + linkSite35(fieldGg, fieldGh ^ fieldGi) + file.getName(), exception, new Object[CredentialStore.fieldGj]);
            }
        }
        for (final Format format : Format.values()) {
            try {
                this.loadFormat(jar, fallback, format);
            }
            catch (Exception exception) {
                startFlags = CredentialStore.fieldGl;
                ErrorLogger.error(linkSite36(fieldGm, fieldGn ^ fieldGo) + format.path.getPaths()[CredentialStore.fieldGp] + linkSite37(fieldGq, fieldGr ^ fieldGs) + file.getName(), exception, new Object[CredentialStore.fieldGt]);
            }
        }
        return (startFlags & 0x1) != 0;
    }

    CredentialStore(final ConfigReader config, final ServerType remoteConfigType, final String fileName) {
        this.owner = remoteConfigType;
        this.file = new ManagedFile(new File(config.cipherKey() + File.separator + linkSite38(CredentialStore.fieldA, CredentialStore.cipherMask), fileName));
        final String sourceFormat = linkSite39(CredentialStore.fieldC, CredentialStore.fieldD ^ CredentialStore.fieldE);
        final Object[] sourceArgs = new Object[CredentialStore.fieldF2];
        sourceArgs[CredentialStore.fieldG2] = remoteConfigType.label;
        this.sourceFiles = new RecordArray(String.format(sourceFormat, sourceArgs), MessageKey.values().length);
        final String resourceFormat = linkSite40(CredentialStore.fieldH, CredentialStore.fieldI ^ CredentialStore.fieldJ);
        final Object[] resourceArgs = new Object[CredentialStore.fieldK];
        resourceArgs[CredentialStore.fieldL] = remoteConfigType.label;
        this.resourceFiles = new RecordArray(String.format(resourceFormat, resourceArgs), ActionState.values().length);
        final String configFormat = linkSite41(CredentialStore.fieldM, CredentialStore.fieldN);
        final Object[] configArgs = new Object[CredentialStore.fieldO];
        configArgs[CredentialStore.fieldP] = remoteConfigType.label;
        this.configFiles = new RecordArray(String.format(configFormat, configArgs), FileKind.values().length);
        final String settingFormat = linkSite42(CredentialStore.fieldQ & CredentialStore.fieldR, CredentialStore.fieldS);
        final Object[] settingArgs = new Object[CredentialStore.fieldT];
        settingArgs[CredentialStore.fieldU] = remoteConfigType.label;
        this.settingFiles = new RecordArray(String.format(settingFormat, settingArgs), Format.values().length);
        final ManagedFile remoteJar = ResourceLoader.open(remoteConfigType.code, CredentialStore.fieldV != 0);
        final ManagedFile localJar = ResourceLoader.open(remoteConfigType.code, CredentialStore.fieldW != 0);
        if (!this.file.isNew()) {
            if (!this.loadFrom(remoteJar, localJar)) {
                final String message = linkSite43(CredentialStore.fieldX, CredentialStore.fieldY ^ CredentialStore.fieldZ);
                final Object[] warnArgs = new Object[CredentialStore.fieldAa];
                warnArgs[CredentialStore.fieldAb] = remoteConfigType.code;
                warnArgs[CredentialStore.fieldAc] = remoteConfigType;
                ErrorLogger.warn(message, warnArgs);
            }
        }
        else if (!this.loadAll(remoteJar, localJar)) {
            final File renamed = FileUtils2.nextFreeFile(new File(this.file.getFile().getParentFile(), fileName + linkSite44(CredentialStore.fieldAd, CredentialStore.fieldAe ^ CredentialStore.fieldAf)), FileUtils2.getBaseName(this.file.getFile()) + linkSite45(CredentialStore.fieldAg, CredentialStore.fieldAh));
            if (!this.file.getFile().renameTo(renamed)) {
                return;
            }
            if (!this.loadFrom(remoteJar, localJar)) {
                final String message = linkSite46(CredentialStore.fieldAi & CredentialStore.fieldAj, CredentialStore.fieldAk);
                final Object[] warnArgs = new Object[CredentialStore.fieldAl];
                warnArgs[CredentialStore.fieldAm] = remoteConfigType.code;
                warnArgs[CredentialStore.fieldAn] = remoteConfigType;
                ErrorLogger.warn(message, warnArgs);
            }
        }
        remoteJar.close();
        localJar.close();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkSite0(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CredentialStore.class, "", linkType0()), null);
            }
            catch (ReflectiveOperationException e) {
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e2) {
                c = CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType linkType0() {
        final Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType linkType1() {
        final Class<?>[] a = {int.class, long.class};
        return MethodType.methodType(String.class, a);
    }

    private static String linkSite1(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite2(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite3(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite4(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite5(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite6(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite7(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite8(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite9(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite10(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite11(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite12(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite13(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(14);
        if (c == null) {
            try {
                c = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite14(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(15);
        if (c == null) {
            try {
                c = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite15(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(16);
        if (c == null) {
            try {
                c = CallSiteCache.keep(16, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite16(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(17);
        if (c == null) {
            try {
                c = CallSiteCache.keep(17, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite17(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(18);
        if (c == null) {
            try {
                c = CallSiteCache.keep(18, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite18(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(19);
        if (c == null) {
            try {
                c = CallSiteCache.keep(19, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite19(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(20);
        if (c == null) {
            try {
                c = CallSiteCache.keep(20, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite20(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(21);
        if (c == null) {
            try {
                c = CallSiteCache.keep(21, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite21(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(22);
        if (c == null) {
            try {
                c = CallSiteCache.keep(22, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite22(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(23);
        if (c == null) {
            try {
                c = CallSiteCache.keep(23, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite23(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(24);
        if (c == null) {
            try {
                c = CallSiteCache.keep(24, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite24(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(25);
        if (c == null) {
            try {
                c = CallSiteCache.keep(25, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite25(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(26);
        if (c == null) {
            try {
                c = CallSiteCache.keep(26, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite26(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(27);
        if (c == null) {
            try {
                c = CallSiteCache.keep(27, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite27(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(28);
        if (c == null) {
            try {
                c = CallSiteCache.keep(28, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite28(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(29);
        if (c == null) {
            try {
                c = CallSiteCache.keep(29, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite29(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(30);
        if (c == null) {
            try {
                c = CallSiteCache.keep(30, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite30(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(31);
        if (c == null) {
            try {
                c = CallSiteCache.keep(31, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite31(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(32);
        if (c == null) {
            try {
                c = CallSiteCache.keep(32, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite32(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(33);
        if (c == null) {
            try {
                c = CallSiteCache.keep(33, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite33(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(34);
        if (c == null) {
            try {
                c = CallSiteCache.keep(34, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite34(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(35);
        if (c == null) {
            try {
                c = CallSiteCache.keep(35, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite35(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(36);
        if (c == null) {
            try {
                c = CallSiteCache.keep(36, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite36(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(37);
        if (c == null) {
            try {
                c = CallSiteCache.keep(37, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite37(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(38);
        if (c == null) {
            try {
                c = CallSiteCache.keep(38, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite38(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(39);
        if (c == null) {
            try {
                c = CallSiteCache.keep(39, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite39(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(40);
        if (c == null) {
            try {
                c = CallSiteCache.keep(40, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite40(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(41);
        if (c == null) {
            try {
                c = CallSiteCache.keep(41, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite41(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(42);
        if (c == null) {
            try {
                c = CallSiteCache.keep(42, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite42(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(43);
        if (c == null) {
            try {
                c = CallSiteCache.keep(43, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite43(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(44);
        if (c == null) {
            try {
                c = CallSiteCache.keep(44, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite44(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(45);
        if (c == null) {
            try {
                c = CallSiteCache.keep(45, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite45(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(46);
        if (c == null) {
            try {
                c = CallSiteCache.keep(46, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkSite46(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(47);
        if (c == null) {
            try {
                c = CallSiteCache.keep(47, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError e) {
                c = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(48);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object raw = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(raw);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
