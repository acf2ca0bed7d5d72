package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginFileUpdater {

    private static long indexE;
    private static long divisorB;
    private static long longCs;
    private static int intGj;
    private static int intDm;
    private static long longAr;
    private static int intEr;
    private static long longDp;
    private static int intGb;
    private static int keyIndexA;
    private static int intAp;
    private static long longBu;
    private static long longGl;
    private static int intFf;
    private static long longGf;
    private static int charOffsetA;
    private static int seedR;
    private static int intCb;
    private static long longAy;
    private static long pendingPackets;
    private static int intGu;
    private static long replaceSeedB;
    private static long expectedIndexA;
    private static int objIndexA;
    private static String[] encryptedStrings;
    private static int intGs;
    private static long longEz;
    private static int intCe;
    private static long longBg;
    private static long longDa;
    private static int intDw;
    private static int intEf;
    private static int intEs;
    private static long errorSeedA;
    private static long seedK;
    private static int intFc;
    private static int intCx;
    private static int intCu;
    private static int expectedChar2;
    private static long longDs;
    private static long longCn;
    private static int packetConfig;
    private static long longAx;
    private static int intCz;
    private static long longBn;
    private static int maskE;
    private static long longBo;
    private static int intBj;
    private static int intCm;
    private static int intEm;
    private static int seedL;
    private static int intFa;
    private static long maskD;
    private static int expectedByte;
    private static long longCd;
    private static long divisorC;
    private static long errorArgCount;
    private static int intFz;
    private static int intCv;
    private static long longBf;
    private static long longEb;
    private static long syncFlagB;
    private static int intEx;
    private static long longAn;
    private static int seedM;
    private static int intCp;
    private static long maskH;
    private static long longAu;
    private static int intEv;
    private static long seedD;
    private static long longCo;
    private static int intBw;
    private static long longCk;
    private static long longDf;
    private static long longGa;
    private static int seedG;
    private static long longGc;
    private static long longBi;
    private static long longGo;
    private static int firstExtraIndex;
    private static long maskF;
    private static long longEq;
    private static long maskC;
    private static int maskB;
    private static long longFg;
    private static long replaceSeedA;
    private static int intFe;
    private static int intDg;
    private static long longEy;
    private static int intAz;
    private static int intAo;
    private static int intEj;
    private static int divisorA;
    private static int checkIndexA;
    private static int arrayLenB;
    private static long longDx;
    private static int expectedChar;
    private static int intCh;
    private boolean x;
    private static int intBp;
    private static int maskG;
    private static int intEi;
    private static long longAv;
    private static int rawPayload = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
    private static long seedP;
    private static int jsonCodeA;
    private static int intDe;
    private static long longCw;
    private static int intDu;
    private static String[] decryptedStrings;
    private static int intDk;
    private static long longGe;
    private static int intGq;
    private static long longDi;

    private final PluginWrapper<?> host;
    private final AtomicBoolean running = new AtomicBoolean();
    private static long keySeed;
    private static int intCj;
    private static int intCq;
    private static int intCy;
    private static long longCl;
    private static int intBz;
    private static int intGg;
    private static int seedT;
    private static long longBv;
    private static int intEg;
    private static int intBk;
    private static int intAw;
    private static int intBe;
    private static long longEd;
    private static long longDn;
    private static long codeC;
    private static long arrayLenA;
    private static int intDt;
    private static long longBd;
    private static int intBh;
    private static int intGd;
    private static int intDc;
    private static int intEu;
    private static long longEa;
    private static long longBb;
    private static int intEh;
    private static long longFb;
    private static int intBr;
    private static int intDr;
    private static long longDq;
    private static int intEt;
    private static int intAs;
    private static long codeB;
    private static long longBl;
    private static int errorSeedB;
    private static long longEw;
    private static int intCf;
    private static int intDl;
    private static int intFd;
    private static int intCi;
    private static int intGv;
    private static int keyIndexB;
    private static int intBt;
    private static int intBq;
    private static int intGi;
    private static int intBc;
    private static int intEp;
    private static long indexD;
    private static int intDv;
    private static int syncFlagA;
    private static long longCa;
    private static int intGh;
    private static long seedJ;
    private static long longFh;
    private static int intCr;
    private static int intDz;
    private static long longCg;
    private static int codeA;
    private static long longDb;
    private static long longAq;
    private static int intGn;
    private static int intCt;
    private static long longDy;
    private static int intGr;
    private static int intDj;
    private static long seedC;
    private static int intDh;
    private static long seedH;
    private static long longBa;
    private static int intDo;
    private static int intGt;
    private static int intDd;
    private static long seedN;
    private static int intBm;
    private static long indexC;

    private static int intB2 = (4194304 >>> 118 | 4194304 << -118) & ~0;

    private static long arrayLenC;
    private static long seedF;
    private static int intAt;
    private static int intFy;
    private static long seedE;
    private static int argIndexB;
    private static long longCc;
    private static int intGm;
    private static long longBy;
    private static int intEo;
    private static long longBx;
    private static int seedI;
    private static long seedQ;
    private static long longGp;
    private static long longEe;
    private static long longEn;
    private static int intGk;
    private static int intEc;

    // Obfuscated constants that feed the encrypted string call sites.
    static {
        packetConfig = Integer.reverse(Integer.MIN_VALUE);
        seedR = Integer.reverse(0);
        seedK = Long.reverse(-47036406676633528L);
        expectedIndexA = Long.reverse(8358680908399640576L);
        expectedChar = Integer.reverse(0);
        expectedChar2 = Integer.reverse(Integer.MIN_VALUE);
        indexD = Long.reverse(-47036406676633528L);
        divisorB = Long.reverse(8358680908399640576L);
        maskB = 16384 >>> 77 | 16384 << ~77 + 1;
        seedT = Integer.reverse(-1);
        arrayLenA = Long.reverse(-8405717315076274104L);
        objIndexA = Integer.reverse(-1073741824);
        indexE = Long.reverse(-47036406676633528L);
        replaceSeedB = Long.reverse(8358680908399640576L);
        charOffsetA = Integer.reverse(536870912);
        maskF = Long.reverse(-47036406676633528L);
        replaceSeedA = Long.reverse(8358680908399640576L);
        jsonCodeA = (-2147483646 >>> 95 | -2147483646 << ~95 + 1) & ~0;
        seedP = Long.reverse(-47036406676633528L);
        pendingPackets = Long.reverse(8358680908399640576L);
        arrayLenB = Integer.reverse(0);
        argIndexB = 25165824 >>> 246 | 25165824 << -246;
        indexC = Long.reverse(-47036406676633528L);
        maskC = Long.reverse(8358680908399640576L);
        seedL = Integer.reverse(0);
        codeA = 28672 >>> 140 | 28672 << ~140 + 1;
        seedI = -1 >>> 31 | -1 << ~31 + 1;
        seedC = Long.reverse(-8405717315076274104L);
        checkIndexA = Integer.reverse(0);
        expectedByte = (16 >>> 193 | 16 << ~193 + 1) & ~0;
        codeB = Long.reverse(-47036406676633528L);
        seedN = Long.reverse(8358680908399640576L);
        errorSeedB = 9 >>> 192 | 9 << -192;
        arrayLenC = Long.reverse(-47036406676633528L);
        codeC = Long.reverse(8358680908399640576L);
        seedG = Integer.reverse(1342177280);
        errorArgCount = Long.reverse(-47036406676633528L);
        longAn = Long.reverse(8358680908399640576L);
        intAo = (0 >>> 217 | 0 << -217) & ~0;
        intAp = Integer.reverse(-805306368);
        longAq = Long.reverse(-47036406676633528L);
        longAr = Long.reverse(8358680908399640576L);
        intAs = Integer.reverse(0);
        intAt = 3072 >>> 200 | 3072 << ~200 + 1;
        longAu = Long.reverse(-47036406676633528L);
        longAv = Long.reverse(8358680908399640576L);
        intAw = Integer.reverse(-1342177280);
        longAx = Long.reverse(-47036406676633528L);
        longAy = Long.reverse(8358680908399640576L);
        intAz = Integer.reverse(1879048192);
        longBa = Long.reverse(-47036406676633528L);
        longBb = Long.reverse(8358680908399640576L);
        intBc = (125829120 >>> 247 | 125829120 << -247) & ~0;
        longBd = Long.reverse(-8405717315076274104L);
        intBe = (32 >>> 97 | 32 << ~97 + 1) & ~0;
        longBf = Long.reverse(-47036406676633528L);
        longBg = Long.reverse(8358680908399640576L);
        intBh = Integer.reverse(-2013265920);
        longBi = Long.reverse(-8405717315076274104L);
        intBj = 1207959552 >>> 186 | 1207959552 << -186;
        intBk = -1 >>> 147 | -1 << -147;
        longBl = Long.reverse(-8405717315076274104L);
        intBm = 622592 >>> 15 | 622592 << ~15 + 1;
        longBn = Long.reverse(-47036406676633528L);
        longBo = Long.reverse(8358680908399640576L);
        intBp = Integer.reverse(Integer.MIN_VALUE);
        intBq = -2147483646 >>> 93 | -2147483646 << ~93 + 1;
        intBr = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        seedQ = Long.reverse(-8405717315076274104L);
        intBt = Integer.reverse(-1476395008);
        longBu = Long.reverse(-47036406676633528L);
        longBv = Long.reverse(8358680908399640576L);
        intBw = Integer.reverse(1744830464);
        longBx = Long.reverse(-47036406676633528L);
        longBy = Long.reverse(8358680908399640576L);
        intBz = 92 >>> 130 | 92 << -130;
        longCa = Long.reverse(-8405717315076274104L);
        intCb = Integer.reverse(402653184);
        longCc = Long.reverse(-47036406676633528L);
        longCd = Long.reverse(8358680908399640576L);
        intCe = Integer.reverse(-1744830464);
        intCf = (-1 >>> 38 | -1 << -38) & ~0;
        longCg = Long.reverse(-8405717315076274104L);
        intCh = (0 >>> 213 | 0 << ~213 + 1) & ~0;
        intCi = 1073741824 >>> 190 | 1073741824 << -190;
        intCj = (851968 >>> 207 | 851968 << -207) & ~0;
        longCk = Long.reverse(-47036406676633528L);
        longCl = Long.reverse(8358680908399640576L);
        intCm = Integer.reverse(-671088640);
        longCn = Long.reverse(-47036406676633528L);
        longCo = Long.reverse(8358680908399640576L);
        intCp = Integer.reverse(1073741824);
        intCq = 0 >>> 251 | 0 << ~251 + 1;
        intCr = Integer.reverse(939524096);
        longCs = Long.reverse(-8405717315076274104L);
        intCt = Integer.reverse(Integer.MIN_VALUE);
        intCu = (464 >>> 228 | 464 << -228) & ~0;
        intCv = -1 >>> 91 | -1 << -91;
        longCw = Long.reverse(-8405717315076274104L);
        intCx = 536870912 >>> 252 | 536870912 << ~252 + 1;
        intCy = 0 >>> 234 | 0 << ~234 + 1;
        intCz = 2013265920 >>> 186 | 2013265920 << ~186 + 1;
        longDa = Long.reverse(-47036406676633528L);
        longDb = Long.reverse(8358680908399640576L);
        intDc = Integer.reverse(Integer.MIN_VALUE);
        intDd = (-536870909 >>> 157 | -536870909 << ~157 + 1) & ~0;
        intDe = Integer.reverse(-1);
        longDf = Long.reverse(-8405717315076274104L);
        intDg = Integer.reverse(67108864);
        intDh = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
        longDi = Long.reverse(-8405717315076274104L);
        intDj = 3840000 >>> 233 | 3840000 << -233;
        intDk = Integer.reverse(212729856);
        intDl = 1081344 >>> 111 | 1081344 << ~111 + 1;
        intDm = Integer.reverse(-1);
        longDn = Long.reverse(-8405717315076274104L);
        intDo = Integer.reverse(1140850688);
        longDp = Long.reverse(-47036406676633528L);
        longDq = Long.reverse(8358680908399640576L);
        intDr = Integer.reverse(-1006632960);
        longDs = Long.reverse(-8405717315076274104L);
        intDt = Integer.reverse(0);
        intDu = Integer.reverse(0);
        intDv = 0 >>> 229 | 0 << -229;
        intDw = (4608 >>> 103 | 4608 << ~103 + 1) & ~0;
        longDx = Long.reverse(-47036406676633528L);
        longDy = Long.reverse(8358680908399640576L);
        intDz = Integer.reverse(-1543503872);
        longEa = Long.reverse(-47036406676633528L);
        longEb = Long.reverse(8358680908399640576L);
        intEc = (318767104 >>> 23 | 318767104 << -23) & ~0;
        longEd = Long.reverse(-47036406676633528L);
        longEe = Long.reverse(8358680908399640576L);
        intEf = Integer.reverse(0);
        intEg = Integer.reverse(0);
        intEh = Integer.reverse(0);
        intEi = (131072 >>> 230 | 131072 << -230) & ~0;
        intEj = (9984 >>> 72 | 9984 << -72) & ~0;
        syncFlagA = -1 >>> 121 | -1 << -121;
        syncFlagB = Long.reverse(-8405717315076274104L);
        intEm = (83886080 >>> 181 | 83886080 << ~181 + 1) & ~0;
        longEn = Long.reverse(-8405717315076274104L);
        intEo = Integer.reverse(-1811939328);
        intEp = -1 >>> 190 | -1 << -190;
        longEq = Long.reverse(-8405717315076274104L);
        intEr = Integer.reverse(0);
        intEs = 0 >>> 224 | 0 << ~224 + 1;
        intEt = 0 >>> 153 | 0 << -153;
        intEu = (5 >>> 63 | 5 << ~63 + 1) & ~0;
        intEv = Integer.reverse(1409286144);
        longEw = Long.reverse(-8405717315076274104L);
        intEx = 721420288 >>> 24 | 721420288 << -24;
        longEy = Long.reverse(-47036406676633528L);
        longEz = Long.reverse(8358680908399640576L);
        intFa = (1408 >>> 101 | 1408 << -101) & ~0;
        longFb = Long.reverse(-8405717315076274104L);
        intFc = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        intFd = 0 >>> 30 | 0 << -30;
        intFe = Integer.reverse(0);
        intFf = -805306366 >>> 28 | -805306366 << -28;
        longFg = Long.reverse(-47036406676633528L);
        longFh = Long.reverse(8358680908399640576L);
        divisorA = Integer.reverse(1946157056);
        divisorC = Long.reverse(-47036406676633528L);
        errorSeedA = Long.reverse(8358680908399640576L);
        keyIndexB = -536870907 >>> 189 | -536870907 << -189;
        seedE = Long.reverse(-47036406676633528L);
        seedF = Long.reverse(8358680908399640576L);
        maskE = (24576 >>> 233 | 24576 << -233) & ~0;
        maskD = Long.reverse(-47036406676633528L);
        seedJ = Long.reverse(8358680908399640576L);
        keyIndexA = Integer.reverse(-1946157056);
        seedH = Long.reverse(-47036406676633528L);
        seedD = Long.reverse(8358680908399640576L);
        firstExtraIndex = 13107200 >>> 146 | 13107200 << ~146 + 1;
        maskG = (-1 >>> 147 | -1 << -147) & ~0;
        maskH = Long.reverse(-8405717315076274104L);
        seedM = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        intFy = 13056 >>> 136 | 13056 << ~136 + 1;
        intFz = (-1 >>> 229 | -1 << -229) & ~0;
        longGa = Long.reverse(-8405717315076274104L);
        intGb = Integer.reverse(738197504);
        longGc = Long.reverse(-8405717315076274104L);
        intGd = 1342177283 >>> 124 | 1342177283 << -124;
        longGe = Long.reverse(-47036406676633528L);
        longGf = Long.reverse(8358680908399640576L);
        intGg = Integer.reverse(0);
        intGh = Integer.reverse(Integer.MIN_VALUE);
        intGi = Integer.reverse(0);
        intGj = 905969664 >>> 248 | 905969664 << ~248 + 1;
        intGk = Integer.reverse(-1);
        longGl = Long.reverse(-8405717315076274104L);
        intGm = 0 >>> 226 | 0 << ~226 + 1;
        intGn = 57671680 >>> 212 | 57671680 << ~212 + 1;
        longGo = Long.reverse(-47036406676633528L);
        longGp = Long.reverse(8358680908399640576L);
        intGq = Integer.reverse(0);
        intGr = Integer.reverse(0);
        intGs = Integer.reverse(0);
        intGt = Integer.reverse(0);
        intGu = (29360128 >>> 243 | 29360128 << -243) & ~0;
        intGv = Integer.reverse(469762048);
        decryptedStrings = new String[intGu];
        encryptedStrings = new String[intGv];
        initStrings();
    }

    @Generated
    public boolean isX() {
        return this.x;
    }
    // Bootstrap for the string call sites; looked up by name.
    private static Object c(final java.lang.invoke.MethodHandles.Lookup caller, final String invokedName,
                                    final java.lang.invoke.MethodType invokedType) {
        try {
            return new java.lang.invoke.MutableCallSite(caller.findStatic(LoginFileUpdater.class, new String(new byte[] {97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050f\u0531\u0533\u0513\u0537\u0556\u054e\u0564\u0550\u051f\u055d\u0553\u0561\u055b\u0524\u0549\u056b\u056a\u0562\u0568\u0562\u0537", (byte) 43, 70), LoginFileUpdater.class.getClassLoader()))
                    .asType(invokedType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04aa\u0498\u04a0\u047d\u047d\u049e\u0495\u048d\u0128", (byte) 43, 65) + invokedName + StringDecoder7.A("\u010f", (byte) 43, 65) + invokedType.toString(), e);
        }
    }
    @Generated
    public void setX(final boolean x) {
        this.x = x;
    }
    public void verifyAndRestore() {
        if (this.running.get()) {
            AuditLogger.e(siteString0(seedR, seedK ^ expectedIndexA), new Object[expectedChar]);
            return;
        }

        String name = this.host.q();
        File loginFile = new File(this.host.e() + File.separator + siteString1(expectedChar2, indexD ^ divisorB), name + siteString2((maskB) & (seedT), arrayLenA));
        if (!loginFile.exists()) {
            return;
        }
        File sigFile = new File(this.host.e() + File.separator + siteString3(objIndexA,(indexE^replaceSeedB)), name + siteString4(charOffsetA,(maskF^replaceSeedA)));
        if (!sigFile.exists()) {
            AuditLogger.e(siteString5(jsonCodeA,(seedP^pendingPackets)), new Object[arrayLenB]);
            return;
        }

        PluginContext3 pluginContext = this.host.a_7();
        AuthSession session = pluginContext.a_2();
        String databaseHash = session.N();
        if (databaseHash == null) {
            return;
        }
        if (!this.x && !session.ac()) {
            AuditLogger.e(siteString6(argIndexB,(indexC^maskC)), new Object[seedL]);
            return;
        }

        String fileHash;
        try {
            fileHash = FileIO.d.a(loginFile);
        } catch (final Exception e) {
            AuditLogger.c(siteString7((codeA) & (seedI),seedC), e, new Object[checkIndexA]);
            return;
        }
        if (!fileHash.equals(databaseHash)) {
            AuditLogger.e(siteString8((expectedByte),(codeB^seedN))
                    + fileHash + siteString9((errorSeedB),(arrayLenC^codeC))
                    + databaseHash + siteString10((seedG),(errorArgCount^longAn)),
                    new Object[intAo]);
            return;
        }
        if (!PgpSignatureVerifier.b(loginFile, sigFile)) {
            AuditLogger.d(siteString11((intAp),(longAq^longAr)), new Object[intAs]);
            return;
        }

        File pluginFolder = this.host.c_2().getParentFile();
        File updaterFile = this.host.a().f();
        if (siteString12((intAt),(longAu^longAv)).equals(updaterFile.getParentFile().getName())) {
            File preFile = new File(pluginFolder, updaterFile.getName());
            if (preFile.exists()) {
                updaterFile = preFile;
            }
        }

        OldJarCleaner.c(this.host, pluginFolder);
        String uhc = session.M();
        String nameJar = name + siteString13((intAw),(longAx^longAy)) + uhc + siteString14((intAz),(longBa^longBb));
        if (updaterFile.getName().equals(nameJar)) {
            nameJar = name + siteString15((intBc),longBd) + uhc + siteString16((intBe),(longBf^longBg));
        }
        File finalUpdaterFile = updaterFile;
        File destFile = new File(pluginFolder, nameJar);

        boolean windows = System.getProperty(siteString18((intBh),longBi)).toLowerCase(Locale.ENGLISH).contains(siteString17((intBj)&(intBk),longBl));
        Thread thread = new Thread(() -> {
            if (!loginFile.exists()) {
                return;
            }

            if (sigFile.exists()) {
                sigFile.delete();
            }

            if (destFile.exists()) {
                destFile.delete();
            }

            if (!loginFile.renameTo(destFile)) {
                throw new RuntimeException(siteString19((intCj),(longCk^longCl)) + loginFile + siteString20((intCm),(longCn^longCo)) + destFile);
            }

            finalUpdaterFile.delete();
            if (windows) {
                String finalUpdaterJarPath = finalUpdaterFile.getAbsolutePath();
                try {
                    Runtime.getRuntime().exec(new String[]{(siteString21((intCr),longCs)),(siteString22((intCu)&(intCv),longCw)) + finalUpdaterJarPath});
                    Runtime.getRuntime().exec(new String[]{(siteString23((intCz),(longDa^longDb))),(siteString24((intDd)&(intDe),longDf)) + finalUpdaterJarPath});
                } catch (final IOException e) {
                    throw new RuntimeException(siteString25((intDg)&(intDh),longDi) + finalUpdaterJarPath, e);
                }
            }
        }, name + siteString26((intBm),(longBn^longBo)));
        thread.setDaemon((intBp) != (0));
        try {
            Runtime.getRuntime().addShutdownHook(thread);
        } catch (final IllegalStateException e) {
            if (siteString27((intBq)&(intBr),seedQ).equals(e.getMessage())) {
                return;
            }
            throw e;
        }

        String port = pluginContext.G();
        AuditLogger.e(siteString28((intBt),(longBu^longBv)) + this.host.s() + siteString29((intBw),(longBx^longBy)) + port + siteString30((intBz),longCa) + uhc + siteString31((intCb),(longCc^longCd)) + session.O() + siteString32((intCe)&(intCf),longCg), new Object[intCh]);
    }
    @Generated
    public LoginFileUpdater(final PluginWrapper<?> host) {
        this.x = (intCi) != (0);
        this.host = host;
    }
    // Decrypts and caches a string; looked up by name from the bootstrap.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long actualSeed = seed
                ^ (0x2eL)
                ^ (0xca0dcd186acb7d4eL);
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance((new String(new byte[] {(byte) ((0x44 )), (byte) ((0x3f)+(0x06 )), (byte) ((0x2c)+(0x27 )), (byte) ((0x07)+(0x28 )), (byte) ((0x35)+(0x0e )), (byte) ((0x21)+(0x21 )), (byte) ((0x24)+(0x1f )), (byte) ((0x02)+(0x2d )), (byte) ((0x45)+(0x0b )), (byte) ((0x2b)+(0x20 )), (byte) ((0x04)+(0x3f )), (byte) ((0x30)+(0x23 )), (byte) ((0x35+0)), (byte) ((0x0d)+(0x43 )), (byte) ((0x5a)+(0x07 )), (byte) ((0x1c)+(0x48 )), (byte) ((0x33)+(0x31 )), (byte) ((0x0b)+(0x5e )), (byte) ((0x03)+(0x6b )), (byte) ((0x14)+(0x53 )),}, java.nio.charset.StandardCharsets.UTF_8)));
                keyFactory = SecretKeyFactory.getInstance((new String(new byte[] {(byte) ((0x44 )), (byte) ((0x04)+(0x41 )), (byte) ((0x53 )),}, java.nio.charset.StandardCharsets.UTF_8)));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u047a\u0468\u0470\u044d\u044d\u046e\u0465\u045d", (byte) 19, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualSeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }
    public void rebuildAsync(@Nullable final Consumer<Boolean> callback) {
        if (this.running.getAndSet((rawPayload) != (0))) {
            if (callback != null) {
                callback.accept(false);
            }
            return;
        }

        this.host.b((packetConfig) != (0)).a(() -> {
            try {
                Stopwatch stopwatch = new Stopwatch();
                DigestFactory digestFactory = DigestFactory.a();
                digestFactory.a(intDj);
                digestFactory.b(intDk);

                File serverVerFile = new File(this.host.e() + File.separator + siteString33((intDl) & (intDm),(longDn)), this.host.q() + siteString34((intDo),(longDp^longDq)));
                if (serverVerFile.exists() && !serverVerFile.delete()) {
                    AuditLogger.c(siteString35((intDr),longDs), new Object[intDt]);
                    if (callback != null) {
                        callback.accept((intDu) != (0));
                    }
                    return;
                }

                File clientVerFile = new File(this.host.e() + File.separator + siteString36((intDw),(longDx^longDy)), this.host.q() + siteString37((intDz),(longEa^longEb)));
                if (clientVerFile.exists() && !clientVerFile.delete()) {
                    AuditLogger.c(siteString38((intEc),(longEd^longEe)), new Object[intEf]);
                    if (callback != null) {
                        callback.accept((intEg) != (0));
                    }
                    return;
                }

                DigestGenerator generator = digestFactory.a(this.host.a_7().a_2().P(), serverVerFile, (intEi));
                if (!generator.af()) {
                    AuditLogger.d(siteString39((intEj)&(syncFlagA),syncFlagB) + generator.p() + siteString40((intEm),longEn) + generator.f() + siteString41((intEo)&(intEp),longEq), new Object[intEr]);
                    if (callback != null) {
                        callback.accept((intEs) != (0));
                    }
                    return;
                }

                DigestGenerator clientGenerator = digestFactory.a(this.host.a_7().a_2().Q(), clientVerFile, (intEu));
                if (!clientGenerator.af()) {
                    AuditLogger.d(siteString42((intEv),longEw) + clientGenerator.p() + siteString43((intEx),(longEy^longEz)) + clientGenerator.f() + siteString44((intFa),longFb), new Object[intFc]);
                    if (callback != null) {
                        callback.accept((intFd) != (0));
                    }
                    return;
                }

                String diffResult = PgpSignatureVerifier.b(serverVerFile, clientVerFile)
                        ? siteString45((intFf),(longFg^longFh))
                        : siteString46(divisorA,(divisorC^errorSeedA));
                long elapsed = stopwatch.h();
                try {
                    AuditLogger.e(siteString47(keyIndexB,(seedE^seedF)) + diffResult + siteString48((maskE),(maskD^seedJ)) + FileIO.d.a(serverVerFile) + siteString49(keyIndexA,(seedH^seedD)) + elapsed + siteString50((firstExtraIndex)&(maskG),maskH),
                                            new Object[(seedM)]);
                } catch (final Exception e) {
                    AuditLogger.e(siteString51((intFy)&(intFz),longGa) + diffResult + siteString52((intGb),longGc) + elapsed + siteString53((intGd),(longGe^longGf)),
                                            new Object[intGg]);
                }
                if (callback != null) {
                    callback.accept((intGh) != (0));
                }
            } catch (final Exception e) {
                AuditLogger.d(siteString54((intGj)&(intGk),longGl), new Object[intGm]);
                AuditLogger.d(siteString55((intGn),(longGo^longGp)) + this.host.q(), new Object[intGq]);
                if (callback != null) {
                    callback.accept((intGr) != (0));
                }
            } finally {
                this.running.set((intGi) != (0));
            }
        });
    }
    private static void initStrings() {
        try {
            keySeed = 1302350721586764543L;
            final long seed =
                    keySeed
                            ^ (0xca0dcd186acb7d4eL);
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) ((0x37)+(0x0d )), (byte) ((0x0d)+(0x38 )), (byte) ((0x31)+(0x22 )), (byte) (((0x2f+0))), (byte) ((0x1c)+(0x27 )), (byte) ((0x3b)+(0x07 )), (byte) ((0x3e)+(0x05 )), (byte) ((0x19)+(0x16 )), (byte) ((0x04)+(0x4c )), (byte) ((0x03)+(0x48 )), (byte) ((0x32)+(0x11 )), (byte) ((0x53 )), (byte) ((0x33)+(0x02 )), (byte) ((0x25)+(0x2b )), (byte) ((0x49)+(0x18 )), (byte) ((0x15)+(0x4f )), (byte) ((0x50)+(0x14 )), (byte) ((0x17)+(0x52 )), (byte) ((0x45)+(0x29 )), (byte) ((0x18)+(0x4f )),}, java.nio.charset.StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((new String(new byte[] {(byte) ((0x44 )), (byte) ((0x45 )), (byte) ((0x30)+(0x23 )),}, java.nio.charset.StandardCharsets.UTF_8)));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            for (int index = 0, offset = 1; index < offset; index++) {
                switch (index) {
                    case 0 :
                        encryptedStrings[0] = StringDecoder7.C("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f2\u0538\u0513\u0517\u052c\u053c\u053a\u052d\u052c\u0518\u050e\u0531\u053b\u053e\u050e\u051e\u0505\u053b\u053b\u0521\u0544\u0526\u0525\u0507\u052a\u051a\u0519\u052f\u052d\u053c\u0524\u0510\u052f\u0527\u0532\u0549\u0512\u0547\u054b\u051e\u0533\u0531\u054d\u051d\u055c\u0531\u0563\u0546\u0533\u055e\u0563\u0565\u0568\u055e", (byte) 85, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u016d\u0190\u018c\u019a\u019e\u01a0\u019d\u019b\u019f\u019b\u017c\u0171", (byte) 85, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u056a\u0559\u0556\u0569\u058c\u0587\u0586\u0566\u054e\u056c\u058e\u0559", (byte) 85, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u0555\u0578\u0574\u0582\u0586\u0588\u0585\u0583\u0587\u0583\u0564\u0559", (byte) 85, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0586\u0569\u0575\u0575\u0578\u0561\u0569\u057d\u055e\u054b\u0552\u0552\u0586\u0565\u058e\u0593\u0553\u0573\u0567\u058c\u058d\u0567\u0564\u0565", (byte) 85, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f3\u0505\u0518\u0530\u04f8\u050d\u051e\u052e\u04ff\u0517\u050a\u053f\u04fa\u0538\u0519\u053d\u0523\u0517\u0502\u0529\u053c\u053b\u0545\u052a\u0527\u054d\u0527\u053b\u051c\u0544\u0526\u054d\u050f\u0540\u0521\u0518\u0516\u0554\u0530\u051b\u0559\u053a\u0530\u053f\u051c\u0541\u0542\u0533\u0559\u0545\u0551\u0546\u0564\u0547", (byte) 85, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u0168\u017a\u018d\u01a5\u016d\u0182\u0193\u01a3\u0174\u018c\u017f\u01a9\u018f\u018b\u01ad\u01bc\u01ab\u018b\u01a9\u019b\u017c\u01a0\u018b\u0194\u019b\u0181\u017d\u01b7\u019c\u01a4\u01c1\u0187\u01c8\u0185\u018b\u01b7\u01c2\u01ca\u01a8\u01a5\u01b1\u0194\u018e\u0197\u01c0\u01aa\u01ba\u01ac\u01bd\u01bd\u0194\u0199\u019f\u01b0\u01bc\u01c2\u01cf\u01ae\u01af\u01db\u01d6\u01a0\u01b5\u01bd\u01ab\u01b1", (byte) 85, 65);
                        encryptedStrings[7] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u0168\u017a\u018d\u01a5\u016d\u0182\u0193\u01a3\u0174\u018c\u017f\u01aa\u01ab\u0188\u0185\u0171\u0194\u019c\u0187\u017c\u0192\u01a2\u01c3\u01c0\u017d\u0197\u01c6\u01b7\u01b2\u01a0\u0186\u0196\u01b7\u0187\u019a\u01a8\u01a6\u019e\u01cc\u01bb\u01be\u01cf\u01c4\u01d1\u01cf\u01cb\u01d4\u0193\u0198\u0193\u01b7\u01c9\u01de\u01d6\u019c\u01d5\u01d0\u01c3\u01e2\u01a6\u01e4\u01b7\u01e1\u01d7\u01c9\u01ac\u01ec\u01e5\u01cd\u01f0\u01e6\u01cb\u01ef\u01de\u01cf\u01f4\u01f5\u01c5\u01e9\u01c6\u01d6\u01de\u01b4\u01d4\u01f6\u01fb\u01ca\u01e3\u01ec\u01ce\u01d4\u01e7\u01f7\u01e7\u01fe\u01c5\u01c7\u01d1", (byte) 85, 66);
                        encryptedStrings[8] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u0168\u017a\u018d\u01a5\u016d\u0182\u0193\u01a3\u0174\u018c\u017f\u01b3\u01b4\u0174\u0188\u0187\u0197\u01a8\u0199\u0189\u01b7\u018a\u0193\u0199\u01c5\u019d\u01a5\u01be\u01c0\u019a\u0187\u017d\u01b9\u01ca\u01cb\u018b\u01c6\u01d0\u018e\u018a\u01c5\u01cc\u01d7\u01b5\u01a9\u01ad\u01d6\u01c3\u01d2\u01d2\u01b1\u01d9\u01a9\u01b8\u01bf\u01af\u01c2\u019b\u01b5\u01bc\u01db\u019b\u01a8\u01a1\u01c0\u01a8\u01df\u01cf\u01dc\u01dd\u01e7\u01c8\u01f0\u01cc\u01c0\u01c8\u01c0\u01f5\u01b0\u01cd\u01db\u01f3\u01de\u01bb\u01e8\u01b3", (byte) 85, 66);
                        encryptedStrings[9] = StringDecoder7.D("\u04f8\u050a\u0503\u04ea\u04ec\u04f1\u04fc\u04ee\u0502\u04ef\u04ff\u0521\u0530\u04f0\u0529\u0525\u04f6\u04fe\u0537\u051f\u0511\u050a\u0507\u0508", (byte) 85, 68);
                        encryptedStrings[10] = StringDecoder7.A("\u018c\u018b\u01a4\u019f\u017d\u0165\u01a8\u0189\u015c\u0181\u016b\u0171", (byte) 85, 65);
                        encryptedStrings[11] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u0168\u017a\u018d\u01a5\u016d\u0182\u0193\u01a3\u0174\u018c\u017f\u01a7\u0192\u01b3\u01a7\u018c\u018c\u017d\u01bf\u01bb\u0188\u0198\u017d\u01a2\u0191\u0199\u01ba\u01c2\u01b9\u019c\u01a6\u01a4\u01c9\u01ca\u019d\u0187\u018e\u01bb\u01a9\u01a7\u01cc\u01ca\u01ad\u01a9\u01cc\u01cc\u01d4\u01a8\u0199\u01b9\u01b4\u01b5\u01b4\u01c0", (byte) 85, 66);
                        encryptedStrings[12] = StringDecoder7.C("\u04fc\u051b\u0521\u0507\u0532\u0524\u050f\u04ea\u04f3\u0533\u052b\u0529\u0530\u0526\u052e\u051d\u0513\u04fb\u04fc\u052e\u0516\u051a\u0507\u0508", (byte) 85, 67);
                        encryptedStrings[13] = StringDecoder7.B("\u015a\u019b\u017e\u016e\u0170\u0179\u0192\u0188\u0180\u0194\u01a6\u0171", (byte) 85, 66);
                        encryptedStrings[14] = StringDecoder7.C("\u04df\u050f\u04e1\u050a\u052f\u0521\u0503\u04ef\u0516\u04e8\u052d\u04fc", (byte) 85, 67);
                        encryptedStrings[15] = StringDecoder7.C("\u0517\u04ea\u050b\u04ec\u0530\u050d\u052e\u0524\u0510\u0512\u0529\u04fc", (byte) 85, 67);
                        encryptedStrings[16] = StringDecoder7.E("\u053c\u056c\u053e\u0567\u058c\u057e\u0560\u054c\u0573\u0545\u058a\u0559", (byte) 85, 69);
                        encryptedStrings[17] = StringDecoder7.B("\u018c\u0177\u019b\u015c\u0165\u017d\u0185\u019f\u01aa\u0184\u017c\u0171", (byte) 85, 66);
                        encryptedStrings[18] = StringDecoder7.E("\u0588\u0562\u0579\u0567\u054d\u055e\u0578\u0590\u0581\u058f\u0586\u0559", (byte) 85, 69);
                        encryptedStrings[19] = StringDecoder7.B("\u0198\u0183\u015e\u0183\u01a7\u0175\u0163\u0196\u019a\u0184\u0198\u0187\u0196\u01af\u019c\u0192\u017b\u019e\u01a2\u01b4\u0172\u0180\u01a3\u0197\u018e\u01b5\u017a\u0185\u018f\u01b9\u01af\u0193", (byte) 85, 66);
                        encryptedStrings[20] = StringDecoder7.B("\u015f\u016d\u0184\u0198\u0183\u0188\u0193\u0196\u0174\u019d\u01a9\u015f\u0168\u0167\u0198\u0171\u0191\u018e\u01b0\u01b2\u0189\u0183\u01b0\u0178\u016c\u0196\u01a7\u01b5\u0191\u01bd\u01b4\u0193", (byte) 85, 66);
                        encryptedStrings[21] = StringDecoder7.B("\u019b\u01a3\u0162\u015b\u01a0\u0175\u0195\u017c\u019d\u0161\u017e\u0187\u01a8\u0168\u01a4\u016d\u0172\u0184\u0174\u016c\u01ac\u01b0\u01b6\u0182\u017a\u017a\u01b1\u0185\u01ae\u017a\u01a1\u0173\u01b4\u01a2\u0191\u0193\u0184\u019d\u01b5\u01a6\u019c\u0188\u01b6\u019e\u018e\u01cc\u01c4\u01d0\u01be\u01a6\u01cc\u019f\u0190\u01b5\u0196\u0191\u01d1\u01a5\u01c7\u01ba\u01d0\u01d0\u01b8\u01c2\u019c\u019d\u01c4\u01d4\u019d\u01de\u01bf\u01b5\u01bc\u01ab\u01e9\u01de\u01d9\u01ce\u01e0\u01c8\u01ab\u01bc\u01af\u01d2\u01ed\u01c9\u01f6\u01f3\u01da\u01d3\u01c9\u01da\u01c7\u0200\u01ca\u01e2", (byte) 85, 66);
                        encryptedStrings[22] = StringDecoder7.C("\u052d\u051a\u04e1\u0520\u0511\u0500\u050d\u051e\u052d\u04ef\u0513\u04fc", (byte) 85, 67);
                        encryptedStrings[23] = StringDecoder7.F("\u0582\u0589\u0580\u0589\u056f\u0548\u0567\u057e\u0568\u058c\u054f\u0559", (byte) 85, 70);
                        encryptedStrings[24] = StringDecoder7.C("\u052d\u051a\u04e1\u0520\u0511\u0500\u050d\u051e\u052d\u04ef\u0513\u04fc", (byte) 85, 67);
                        encryptedStrings[25] = StringDecoder7.E("\u0574\u0573\u058c\u0587\u0565\u054d\u0590\u0571\u0544\u0569\u0553\u0559", (byte) 85, 69);
                        encryptedStrings[26] = StringDecoder7.C("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f4\u0502\u04f5\u0516\u050b\u0507\u04fb\u0511\u050b\u051c\u0534\u0530\u0507\u0508", (byte) 85, 67);
                        encryptedStrings[27] = StringDecoder7.F("\u055d\u055a\u0583\u0575\u0587\u054a\u0546\u0561\u055b\u0588\u0582\u0559", (byte) 85, 70);
                        encryptedStrings[28] = StringDecoder7.E("\u0565\u057c\u058b\u057a\u0588\u0570\u0565\u055b\u058d\u0566\u0592\u0559", (byte) 85, 69);
                        encryptedStrings[29] = StringDecoder7.B("\u0159\u017b\u0170\u015d\u015f\u017e\u0174\u019f\u0193\u0174\u0185\u0167\u01a9\u0161\u018c\u016e\u01ac\u0185\u0173\u01af\u01af\u0190\u0175\u019a\u01b3\u01ab\u01bd\u01b3\u017e\u0198\u01aa\u01b2\u0196\u01c4\u01c1\u01b6\u01c0\u019f\u01b3\u01b5\u0187\u01b8\u01c3\u017f\u019f\u01a3\u01c3\u019a\u01ab\u01c2\u018f\u01c0\u01ce\u01d5\u019c\u019d", (byte) 85, 66);
                        encryptedStrings[30] = StringDecoder7.D("\u0508\u051f\u052e\u051d\u052b\u0513\u0508\u04fe\u0530\u0509\u0535\u04fc", (byte) 85, 68);
                        encryptedStrings[31] = StringDecoder7.B("\u0190\u019a\u0196\u0171\u0181\u0164\u019f\u0172\u01a8\u01a2\u017a\u017c\u016e\u01a3\u0191\u01a2\u016b\u01b4\u0191\u0175\u01b5\u019f\u01b7\u0191\u0199\u0177\u01a4\u01a6\u01ab\u01b5\u017a\u017e\u0198\u01ba\u01bc\u0195\u019f\u0184\u0182\u01bd\u0199\u019b\u019c\u01b5\u01ac\u01c5\u01bf\u01af\u01af\u01d2\u01a9\u018e\u0191\u01a3\u01ac\u01da\u01d4\u0197\u01a4\u01cc\u01ba\u01dd\u01e1\u01aa\u01cf\u01d5\u01bd\u01c4\u01ae\u01bb\u019e\u01b2\u01c2\u01a1\u01e6\u01b1", (byte) 85, 66);
                        encryptedStrings[32] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u016a\u017f\u0183\u0165\u017c\u018c\u019b\u0170\u019c\u0174\u01b6\u018c\u0187\u0184\u0172\u0174\u01aa\u0185\u01b8\u0193\u01b6\u017b", (byte) 85, 66);
                        encryptedStrings[33] = StringDecoder7.C("\u04f8\u051b\u0517\u0525\u0529\u052b\u0528\u0526\u052a\u0526\u0507\u04fc", (byte) 85, 67);
                        encryptedStrings[34] = StringDecoder7.E("\u056a\u0559\u0556\u0569\u058c\u0587\u0586\u0566\u054e\u056c\u058e\u0559", (byte) 85, 69);
                        encryptedStrings[35] = StringDecoder7.A("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u016a\u017f\u0183\u0165\u017c\u018c\u019b\u0170\u019c\u0174\u01b6\u018b\u016e\u0170\u01b6\u01a6\u01bc\u0179\u0190\u01b4\u01b8\u0195\u01b1\u0192\u0194\u017f\u01bd\u01c2\u017e\u01b2\u01be\u01a6\u01a5\u01ac\u01b7\u01d0\u019c\u01bd\u01bd\u01a2\u01d4\u01ae\u01a6\u0193\u01c9\u01c8\u01af\u01c5\u01dc\u01b8\u019b\u01db\u01c0\u01a0", (byte) 85, 65);
                        encryptedStrings[36] = StringDecoder7.C("\u04f8\u051b\u0517\u0525\u0529\u052b\u0528\u0526\u052a\u0526\u0507\u04fc", (byte) 85, 67);
                        encryptedStrings[37] = StringDecoder7.C("\u0529\u050c\u0518\u0518\u051b\u0504\u050c\u0520\u0501\u04ee\u04f5\u04f5\u0529\u0508\u0531\u0536\u04f6\u0516\u050a\u052f\u0530\u050a\u0507\u0508", (byte) 85, 67);
                        encryptedStrings[38] = StringDecoder7.D("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f5\u050a\u050e\u04f0\u0507\u0517\u0526\u04fb\u0527\u04ff\u0541\u0516\u04f9\u04fb\u0541\u0531\u0547\u0504\u051b\u053f\u0543\u0520\u053c\u051d\u051f\u050a\u0548\u054d\u0509\u053d\u0549\u0531\u0530\u0537\u0542\u055b\u0527\u0548\u0548\u052d\u055f\u0539\u0531\u051e\u0554\u0553\u053a\u0550\u0567\u0543\u0526\u0566\u054b\u052b", (byte) 85, 68);
                        encryptedStrings[39] = StringDecoder7.F("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0551\u058b\u0595\u0590\u0578\u0555\u059b\u0572\u0576\u058f\u0595\u056c\u0598\u056b\u0592\u05a0\u05a5\u0572\u0592\u0559\u055a\u0596\u0593\u0589\u055e\u0567\u056e\u0567\u056b\u058a\u0591\u056f\u0573\u0567\u05a8\u0595\u0598\u05ba\u0572\u0579\u0572\u05b5\u059e\u0587\u0584\u0585", (byte) 85, 70);
                        encryptedStrings[40] = StringDecoder7.D("\u0500\u04fc\u0529\u0508\u051c\u04e9\u052c\u052f\u0509\u04f6\u0538\u0505\u04f9\u0534\u0528\u04fa\u050d\u0515\u0517\u0521\u053a\u052e\u0522\u0535\u0522\u0525\u052f\u0539\u051f\u0517\u0545\u0544", (byte) 85, 68);
                        encryptedStrings[41] = StringDecoder7.A("\u018c\u018b\u01a4\u019f\u017d\u0165\u01a8\u0189\u015c\u0181\u016b\u0171", (byte) 85, 65);
                        encryptedStrings[42] = StringDecoder7.C("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f4\u052e\u0538\u0533\u051b\u04f8\u053e\u0515\u0519\u0532\u0538\u050f\u053b\u050e\u0535\u0543\u0548\u0515\u0535\u04fc\u04fd\u0539\u0505\u0519\u052c\u0546\u050f\u052b\u0547\u0510\u0554\u0511\u052c\u052b\u0556\u0513\u0518\u054f\u0525\u053d\u055e\u0549\u0520\u053a\u051e\u0559\u055f\u0545\u0523\u0524\u0522\u0562\u055b\u0548\u052d\u0539\u0548\u052c\u052e\u0545\u0566\u052b\u0551\u052c\u0553\u053c", (byte) 85, 67);
                        encryptedStrings[43] = StringDecoder7.C("\u0500\u04fc\u0529\u0508\u051c\u04e9\u052c\u052f\u0509\u04f6\u0538\u0505\u04f9\u0534\u0528\u04fa\u050d\u0515\u0517\u0521\u053a\u052e\u0522\u0535\u0522\u0525\u052f\u0539\u051f\u0517\u0545\u0544", (byte) 85, 67);
                        encryptedStrings[44] = StringDecoder7.B("\u018c\u018b\u01a4\u019f\u017d\u0165\u01a8\u0189\u015c\u0181\u016b\u0171", (byte) 85, 66);
                        encryptedStrings[45] = StringDecoder7.B("\u017b\u0197\u0184\u0194\u0184\u017d\u015f\u0182\u019c\u016a\u01a2\u0171", (byte) 85, 66);
                        encryptedStrings[46] = StringDecoder7.F("\u057b\u0575\u055d\u054d\u0548\u0545\u0559\u0570\u055d\u054c\u058a\u0559", (byte) 85, 70);
                        encryptedStrings[47] = StringDecoder7.B("\u017f\u015d\u0182\u015c\u0199\u0191\u01a1\u017f\u01a3\u01a1\u0188\u0184\u0189\u0180\u01a6\u018a\u016d\u0173\u0186\u01a2\u01b5\u0186\u0188\u01a3\u0184\u01bb\u0175\u019a\u018f\u018a\u01b2\u0177\u01bb\u0192\u01b4\u019d\u01af\u01c4\u01c9\u01c6\u017c\u0183\u01ba\u0191", (byte) 85, 66);
                        encryptedStrings[48] = StringDecoder7.D("\u0527\u050a\u0519\u0526\u04f0\u0523\u0508\u0513\u04ff\u052e\u04f1\u0501\u0539\u0539\u04fa\u04f8\u053b\u0515\u050e\u0511\u04f3\u051a\u0507\u0508", (byte) 85, 68);
                        encryptedStrings[49] = StringDecoder7.E("\u0578\u0558\u0580\u054a\u058a\u056c\u0560\u057c\u0590\u0587\u0582\u0559", (byte) 85, 69);
                        encryptedStrings[50] = StringDecoder7.A("\u017e\u0161\u017e\u018d\u0175\u0186\u0192\u01a0\u0197\u01a9\u0196\u0171", (byte) 85, 65);
                        encryptedStrings[51] = StringDecoder7.F("\u0567\u0545\u056a\u0544\u0581\u0579\u0589\u0567\u058b\u0589\u0570\u056c\u0571\u0568\u058e\u0572\u0555\u055b\u056e\u058a\u059d\u056e\u0570\u058b\u056c\u05a3\u055d\u0582\u0577\u0572\u059a\u055f\u05a3\u057a\u059c\u0585\u0597\u05ac\u05b1\u05ae\u0564\u056b\u05a2\u0579", (byte) 85, 70);
                        encryptedStrings[52] = StringDecoder7.F("\u0584\u0567\u0576\u0583\u054d\u0580\u0565\u0570\u055c\u058b\u054d\u0561\u0591\u0574\u0584\u0564\u0590\u0588\u0595\u056e\u0576\u056b\u057b\u057f\u0558\u0574\u0591\u0575\u057e\u0599\u05a3\u05a9", (byte) 85, 70);
                        encryptedStrings[53] = StringDecoder7.B("\u017e\u0161\u017e\u018d\u0175\u0186\u0192\u01a0\u0197\u01a9\u0196\u0171", (byte) 85, 66);
                        encryptedStrings[54] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u0169\u01a3\u01ad\u01a8\u0190\u016d\u01b3\u018a\u018e\u01a7\u01ad\u017f\u0190\u01ad\u01b9\u0194\u01ba\u019e\u01a6\u01ae\u0176\u01bb\u018e\u019c\u01c3\u019c\u0198\u01c6\u01b3\u0192\u01ca\u019e\u01c9\u017f\u01c7\u01ae\u0190\u01d0\u01ce\u01a5\u01d1\u01c1\u01c1\u01c5\u019c\u019d", (byte) 85, 66);
                        encryptedStrings[55] = StringDecoder7.E("\u057f\u0568\u0544\u0545\u0569\u054e\u055c\u054d\u055a\u0573\u0582\u054e\u0589\u0588\u058b\u0584\u0598\u058d\u0588\u0586\u0587\u0575\u0559\u057c\u0597\u058b\u05a5\u057a\u0564\u0580\u0561\u0591\u0584\u0568\u0586\u05a6\u0597\u056b\u057b\u059d\u0564\u05b4\u056f\u0571\u05aa\u0573\u05a5\u05b4\u0572\u058c\u0591\u0594\u057a\u057c\u0580\u059d\u057d\u058e\u05c1\u05b3\u0584\u0581\u0599\u05a2\u0583\u05a9\u05b5\u05a3\u05c5\u05a1\u05cd\u05c5\u05ae\u05a5\u05c3\u05ab\u05a1\u05c4\u05cf\u05cf\u0597\u05d4\u05d8\u05a9\u0596\u05d9\u05dd\u05c1\u05c2\u05b2\u05db\u05b7\u05bb\u05d8\u05e5\u05c5", (byte) 85, 69);
                        break;
                    case 1 :
                        encryptedStrings[0] = StringDecoder7.F("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u054f\u0595\u0570\u0574\u0589\u0599\u0597\u058a\u0589\u0575\u056b\u058e\u0598\u059b\u056b\u057b\u0562\u0598\u0598\u057e\u05a1\u0583\u0582\u0564\u0587\u0577\u0576\u058c\u058a\u0599\u0581\u056d\u058c\u0584\u058f\u05a6\u056f\u05a4\u05a8\u057b\u0590\u058e\u05aa\u057c\u05b7\u059b\u058d\u058c\u05be\u05b8\u05c0\u05b5\u05b9\u05c7", (byte) 85, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u0180\u0176\u0193\u01a3\u0182\u019f\u01a9\u0180\u019f\u017a\u01a2\u0166\u0178\u01b0\u01a3\u01a6\u016b\u017b\u01b2\u0190\u01b3\u01a5\u017c\u017d", (byte) 85, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0562\u0569\u0547\u0569\u0548\u0560\u0549\u0585\u054d\u0549\u0582\u0559", (byte) 85, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u017c\u0191\u0183\u015e\u0160\u0178\u0163\u01a6\u018a\u0168\u018b\u019e\u01a1\u0169\u017f\u0191\u01a6\u018e\u01ab\u0173\u01b6\u01a5\u017c\u017d", (byte) 85, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u0529\u050c\u0518\u0518\u051b\u0504\u050c\u0520\u0501\u04ee\u04f4\u0500\u0507\u0510\u0532\u052d\u0506\u0532\u0537\u053d\u052f\u051a\u0507\u0508", (byte) 85, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0550\u0562\u0575\u058d\u0555\u056a\u057b\u058b\u055c\u0574\u0567\u059c\u0557\u0595\u0576\u059a\u0580\u0574\u055f\u0586\u0599\u0598\u05a2\u0587\u0584\u05aa\u0584\u0598\u0579\u05a1\u0583\u05aa\u056c\u059d\u057e\u0575\u0573\u05b1\u058d\u0578\u05b6\u0597\u058d\u059a\u05b4\u05c0\u0582\u0591\u05ac\u059f\u05b3\u059f\u059d\u05c2", (byte) 85, 69);
                        encryptedStrings[6] = StringDecoder7.F("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0550\u0562\u0575\u058d\u0555\u056a\u057b\u058b\u055c\u0574\u0567\u0591\u0577\u0573\u0595\u05a4\u0593\u0573\u0591\u0583\u0564\u0588\u0573\u057c\u0583\u0569\u0565\u059f\u0584\u058c\u05a9\u056f\u05b0\u056d\u0573\u059f\u05aa\u05b2\u0590\u058d\u0599\u057c\u0576\u057f\u05a8\u0592\u05a2\u0594\u05a5\u05a5\u057c\u0581\u0587\u0598\u0595\u059b\u058b\u05ac\u0584\u05ad\u05a3\u05cd\u05a5\u058c\u05b4\u05c7\u05cd\u05c2\u05c0\u05cc\u05d0\u05b3\u05bd\u05a7\u05a7\u05cd\u05a4\u05a5", (byte) 85, 70);
                        encryptedStrings[7] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u0168\u017a\u018d\u01a5\u016d\u0182\u0193\u01a3\u0174\u018c\u017f\u01aa\u01ab\u0188\u0185\u0171\u0194\u019c\u0187\u017c\u0192\u01a2\u01c3\u01c0\u017d\u0197\u01c6\u01b7\u01b2\u01a0\u0186\u0196\u01b7\u0187\u019a\u01a8\u01a6\u019e\u01cc\u01bb\u01be\u01cf\u01c4\u01d1\u01cf\u01cb\u01d4\u0193\u0198\u0193\u01b7\u01c9\u01de\u01d6\u019c\u01d5\u01d0\u01c3\u01e2\u01a6\u01e4\u01b7\u01e1\u01d7\u01c9\u01ac\u01ec\u01e5\u01cd\u01f0\u01e6\u01cb\u01ef\u01de\u01cf\u01f4\u01f5\u01c5\u01e9\u01c6\u01d6\u01de\u01b4\u01d4\u01f6\u01fb\u01fb\u01df\u0204\u01d0\u01f5\u0200\u0202\u0204\u01d9\u01db\u01c7\u01d1", (byte) 85, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0550\u0562\u0575\u058d\u0555\u056a\u057b\u058b\u055c\u0574\u0567\u059b\u059c\u055c\u0570\u056f\u057f\u0590\u0581\u0571\u059f\u0572\u057b\u0581\u05ad\u0585\u058d\u05a6\u05a8\u0582\u056f\u0565\u05a1\u05b2\u05b3\u0573\u05ae\u05b8\u0576\u0572\u05ad\u05b4\u05bf\u059d\u0591\u0595\u05be\u05ab\u05ba\u05ba\u0599\u05c1\u0591\u05a0\u05a7\u0597\u05aa\u0583\u059d\u05a4\u05c3\u0583\u0590\u0589\u05a8\u0590\u05c7\u05b7\u05c4\u05c5\u05cf\u05b0\u05d8\u05b4\u05a8\u05ab\u05ca\u05cd\u05ae\u05bb\u05db\u05d4\u059c\u05c6\u05e6\u05d6", (byte) 85, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u0555\u0567\u0560\u0547\u0549\u054e\u0559\u054b\u055f\u054c\u055d\u0563\u058a\u058e\u0561\u0557\u057b\u0588\u059c\u057d\u0556\u0569\u0556\u0575\u057d\u0590\u05a1\u057d\u0590\u0578\u0593\u0571", (byte) 85, 70);
                        encryptedStrings[10] = StringDecoder7.C("\u04fc\u04fa\u0527\u04e2\u0528\u0510\u0500\u0514\u0532\u0501\u050b\u04fc", (byte) 85, 67);
                        encryptedStrings[11] = StringDecoder7.F("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0550\u0562\u0575\u058d\u0555\u056a\u057b\u058b\u055c\u0574\u0567\u058f\u057a\u059b\u058f\u0574\u0574\u0565\u05a7\u05a3\u0570\u0580\u0565\u058a\u0579\u0581\u05a2\u05aa\u05a1\u0584\u058e\u058c\u05b1\u05b2\u0585\u056f\u0576\u05a3\u0591\u058f\u05b4\u05b2\u0595\u058b\u05a1\u05bc\u0599\u05b6\u0598\u05ae\u05bd\u0590\u05a9\u05a5", (byte) 85, 70);
                        encryptedStrings[12] = StringDecoder7.D("\u04fc\u051b\u0521\u0507\u0532\u0524\u050f\u04ea\u04f3\u0533\u052c\u04f7\u050b\u04f8\u0529\u0519\u052a\u0531\u053c\u050b\u0515\u050d\u0532\u053a\u051a\u0504\u0521\u051e\u0513\u0540\u0534\u0516", (byte) 85, 68);
                        encryptedStrings[13] = StringDecoder7.E("\u0557\u0547\u0582\u0565\u058e\u054b\u054e\u0570\u0591\u0550\u058e\u0559", (byte) 85, 69);
                        encryptedStrings[14] = StringDecoder7.B("\u019b\u017d\u0180\u0163\u0192\u0183\u0195\u0197\u0167\u0161\u0196\u019a\u018a\u019c\u019e\u01b1\u01b2\u01a8\u01ae\u0186\u018e\u018f\u017c\u017d", (byte) 85, 66);
                        encryptedStrings[15] = StringDecoder7.B("\u018d\u0194\u015e\u0179\u0193\u01a0\u01a6\u01a9\u0169\u017b\u019a\u0171", (byte) 85, 66);
                        encryptedStrings[16] = StringDecoder7.F("\u0588\u056a\u0569\u0585\u058c\u055c\u0564\u058c\u055e\u0560\u0592\u0559", (byte) 85, 70);
                        encryptedStrings[17] = StringDecoder7.A("\u01a1\u0190\u01a1\u0172\u0174\u017b\u0186\u0195\u017a\u0194\u018d\u016a\u0183\u0185\u01b0\u0185\u01a3\u0181\u018e\u0174\u01a2\u01a5\u017c\u017d", (byte) 85, 65);
                        encryptedStrings[18] = StringDecoder7.A("\u017a\u016e\u0178\u017b\u0181\u01a3\u01a3\u0195\u017a\u016b\u0188\u0171", (byte) 85, 65);
                        encryptedStrings[19] = StringDecoder7.A("\u0198\u0183\u015e\u0183\u01a7\u0175\u0163\u0196\u019a\u0184\u0198\u0187\u0196\u01af\u019c\u0192\u017b\u019e\u01a2\u01b4\u0172\u018c\u01a6\u0188\u0172\u01b0\u0172\u019a\u0186\u01b3\u018b\u01c0", (byte) 85, 65);
                        encryptedStrings[20] = StringDecoder7.D("\u04ea\u04f8\u050f\u0523\u050e\u0513\u051e\u0521\u04ff\u0528\u0534\u04ea\u04f3\u04f2\u0523\u04fc\u051c\u0519\u053b\u053d\u0514\u0512\u051b\u0525\u04fe\u051f\u0546\u04ff\u0526\u0549\u0521\u0529\u0548\u0525\u051b\u0525\u0543\u0541\u054f\u050d\u053f\u0529\u054d\u051c", (byte) 85, 68);
                        encryptedStrings[21] = StringDecoder7.E("\u0583\u058b\u054a\u0543\u0588\u055d\u057d\u0564\u0585\u0549\u0566\u056f\u0590\u0550\u058c\u0555\u055a\u056c\u055c\u0554\u0594\u0598\u059e\u056a\u0562\u0562\u0599\u056d\u0596\u0562\u0589\u055b\u059c\u058a\u0579\u057b\u056c\u0585\u059d\u058e\u0584\u0570\u059e\u0586\u0576\u05b4\u05ac\u05b8\u05a6\u058e\u05b4\u0587\u0578\u059d\u057e\u0579\u05b9\u058d\u05af\u05a2\u05b8\u05b8\u05a0\u05aa\u0584\u0585\u05ac\u05bc\u0585\u05c6\u05a7\u059d\u05a4\u0593\u05d1\u05c6\u05c1\u05b6\u05c8\u05b0\u0593\u05a4\u0597\u05ba\u05d5\u05ab\u05b4\u05df\u05c3\u05a1\u05dc\u05a5\u05e6\u05b0\u05e8\u05a5", (byte) 85, 69);
                        encryptedStrings[22] = StringDecoder7.F("\u0553\u0566\u0559\u0557\u0589\u055a\u056f\u057b\u0544\u055c\u055c\u0559", (byte) 85, 70);
                        encryptedStrings[23] = StringDecoder7.E("\u0546\u0587\u058c\u055f\u0561\u0564\u056e\u0563\u056e\u056d\u0570\u0559", (byte) 85, 69);
                        encryptedStrings[24] = StringDecoder7.C("\u051d\u0500\u052e\u04fe\u051a\u0529\u0507\u04f4\u0503\u0507\u0525\u04fc", (byte) 85, 67);
                        encryptedStrings[25] = StringDecoder7.A("\u0170\u018b\u015b\u016e\u0180\u0172\u01a1\u01a3\u017f\u01ab\u0180\u0171", (byte) 85, 65);
                        encryptedStrings[26] = StringDecoder7.B("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u016a\u018e\u016a\u01a4\u01af\u018c\u018a\u018e\u01aa\u01b4\u01a7\u0189\u01b1\u0191\u0194\u0187\u0194\u0199\u01b0\u0171\u0191\u019f", (byte) 85, 66);
                        encryptedStrings[27] = StringDecoder7.C("\u04eb\u04eb\u04e7\u0529\u050a\u04f0\u052e\u0510\u04f5\u0513\u04f6\u04fc", (byte) 85, 67);
                        encryptedStrings[28] = StringDecoder7.F("\u055e\u055e\u0564\u0557\u058a\u0585\u0546\u054a\u0566\u0582\u056c\u0572\u0575\u0596\u0560\u058b\u0591\u0591\u0555\u0578\u056b\u0567\u0564\u0565", (byte) 85, 70);
                        encryptedStrings[29] = StringDecoder7.F("\u0541\u0563\u0558\u0545\u0547\u0566\u055c\u0587\u057b\u055c\u056d\u054f\u0591\u0549\u0574\u0556\u0594\u056d\u055b\u0597\u0597\u0578\u055d\u0582\u059b\u0593\u05a5\u059b\u0566\u0580\u0592\u059a\u057e\u05ac\u05a9\u059e\u05a8\u0587\u059b\u059d\u056f\u05a0\u05ac\u0586\u05ab\u0577\u05a1\u05ab\u058f\u058c\u05a6\u057b\u0575\u0587\u0584\u0585", (byte) 85, 70);
                        encryptedStrings[30] = StringDecoder7.C("\u051f\u052c\u04e8\u052f\u0523\u0506\u0500\u051e\u0532\u0510\u0513\u0514\u0522\u0509\u04f1\u0532\u04ef\u0533\u051b\u0539\u0512\u0530\u0507\u0508", (byte) 85, 67);
                        encryptedStrings[31] = StringDecoder7.B("\u0190\u019a\u0196\u0171\u0181\u0164\u019f\u0172\u01a8\u01a2\u017a\u017c\u016e\u01a3\u0191\u01a2\u016b\u01b4\u0191\u0175\u01b5\u019f\u01b7\u0191\u0199\u0177\u01a4\u01a6\u01ab\u01b5\u017a\u017e\u0198\u01ba\u01bc\u0195\u019f\u0184\u0182\u01bd\u0199\u019b\u019c\u01b5\u01ac\u01c5\u01bf\u01af\u01af\u01d2\u01a9\u018e\u0191\u01a3\u01ac\u01da\u01d4\u0197\u01a4\u01cc\u01ba\u01dd\u01e1\u01aa\u01ac\u01db\u01e0\u01c2\u01a1\u01b8\u01bd\u01de\u01be\u01c0\u01e6\u01b1", (byte) 85, 66);
                        encryptedStrings[32] = StringDecoder7.A("\u01a1\u017f\u0182\u0195\u017c\u018f\u0178\u0185\u0193\u018a\u016a\u017f\u0183\u0165\u017c\u018c\u019b\u0170\u019c\u0174\u01b6\u018d\u01a5\u016f\u018c\u01a6\u01ba\u01a7\u0197\u0189\u01b7\u01ab", (byte) 85, 65);
                        encryptedStrings[33] = StringDecoder7.F("\u0564\u0584\u0575\u0560\u0540\u0580\u056e\u056e\u0561\u057d\u0546\u0574\u054f\u0584\u0584\u0574\u0578\u0569\u0599\u056c\u0569\u0577\u0564\u0565", (byte) 85, 70);
                        encryptedStrings[34] = StringDecoder7.F("\u0548\u058b\u0543\u057b\u057b\u0565\u0566\u0592\u058d\u0583\u0570\u0559", (byte) 85, 70);
                        encryptedStrings[35] = StringDecoder7.D("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f5\u050a\u050e\u04f0\u0507\u0517\u0526\u04fb\u0527\u04ff\u0541\u0516\u04f9\u04fb\u0541\u0531\u0547\u0504\u051b\u053f\u0543\u0520\u053c\u051d\u051f\u050a\u0548\u054d\u0509\u053d\u0549\u0531\u0530\u0537\u0542\u055b\u0527\u0548\u0548\u052d\u055f\u0539\u0531\u0520\u051a\u0552\u0537\u0534\u055e\u0569\u053c\u0567\u0539\u0539\u0557\u053a\u0567\u0548\u056e\u053b\u056b\u052a\u054d\u052c\u0532\u053c", (byte) 85, 68);
                        encryptedStrings[36] = StringDecoder7.C("\u051d\u051d\u0527\u04fd\u04ec\u04ee\u04f2\u0529\u0523\u0505\u0536\u04f2\u0514\u0508\u04f3\u0533\u0517\u04f5\u051f\u053d\u0513\u0540\u0507\u0508", (byte) 85, 67);
                        encryptedStrings[37] = StringDecoder7.D("\u0529\u050c\u0518\u0518\u051b\u0504\u050c\u0520\u0501\u04ee\u04f3\u04f8\u0532\u0522\u04f7\u04f5\u0526\u0507\u04f9\u051b\u050f\u051a\u0507\u0508", (byte) 85, 68);
                        encryptedStrings[38] = StringDecoder7.F("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0552\u0567\u056b\u054d\u0564\u0574\u0583\u0558\u0584\u055c\u059e\u0573\u0556\u0558\u059e\u058e\u05a4\u0561\u0578\u059c\u05a0\u057d\u0599\u057a\u057c\u0567\u05a5\u05aa\u0566\u059a\u05a6\u058e\u058d\u0594\u059f\u05b8\u0584\u05a5\u05a5\u058a\u05bc\u0596\u058e\u057c\u0589\u0579\u05b9\u057f\u0591\u05b5\u05c0\u0595\u0585\u057b\u059d\u0588\u05a2\u05a6\u058e\u05cf\u05be\u05d2\u0584\u05a1\u05c2\u0599", (byte) 85, 70);
                        encryptedStrings[39] = StringDecoder7.E("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0551\u058b\u0595\u0590\u0578\u0555\u059b\u0572\u0576\u058f\u0595\u056c\u0598\u056b\u0592\u05a0\u05a5\u0572\u0592\u0559\u055a\u0596\u0593\u0589\u055e\u0567\u056e\u0567\u056b\u058a\u0591\u056f\u056a\u0585\u05b7\u0576\u058e\u0581\u05ad\u05ae\u05bc\u056f\u059d\u057e\u057e\u057d\u057b\u0583\u057a\u057b\u0581\u0581\u05bf\u05a5", (byte) 85, 69);
                        encryptedStrings[40] = StringDecoder7.E("\u055d\u0559\u0586\u0565\u0579\u0546\u0589\u058c\u0566\u0553\u0595\u0562\u0556\u0591\u0585\u0557\u056a\u0572\u0574\u057e\u0597\u0579\u0597\u0569\u055d\u0598\u059d\u0575\u05a6\u059d\u05a7\u059f", (byte) 85, 69);
                        encryptedStrings[41] = StringDecoder7.A("\u0173\u017a\u0191\u0175\u01a5\u0183\u017a\u019c\u0184\u0162\u0167\u0171", (byte) 85, 65);
                        encryptedStrings[42] = StringDecoder7.E("\u0589\u0567\u056a\u057d\u0564\u0577\u0560\u056d\u057b\u0572\u0551\u058b\u0595\u0590\u0578\u0555\u059b\u0572\u0576\u058f\u0595\u056c\u0598\u056b\u0592\u05a0\u05a5\u0572\u0592\u0559\u055a\u0596\u0562\u0576\u0589\u05a3\u056c\u0588\u05a4\u056d\u05b1\u056e\u0589\u0588\u05b3\u0570\u0575\u05ac\u0582\u059a\u05bb\u05a6\u057d\u0597\u057b\u05b6\u05bc\u05a2\u0580\u0581\u057f\u05bf\u05b8\u05a5\u0593\u05b3\u058c\u0597\u0587\u05c8\u0590\u05a0\u05a1\u05cb\u05b0\u0599", (byte) 85, 69);
                        encryptedStrings[43] = StringDecoder7.E("\u055d\u0559\u0586\u0565\u0579\u0546\u0589\u058c\u0566\u0553\u0595\u0562\u0556\u0591\u0585\u0557\u056a\u0572\u0574\u057e\u0597\u057a\u056a\u059e\u056e\u0598\u0563\u057b\u0565\u05a4\u0586\u0574", (byte) 85, 69);
                        encryptedStrings[44] = StringDecoder7.D("\u0525\u052d\u04ff\u0527\u04e3\u051c\u04fb\u04ec\u0533\u050e\u0531\u04fc", (byte) 85, 68);
                        encryptedStrings[45] = StringDecoder7.F("\u0544\u0549\u058a\u0543\u0561\u055e\u058d\u0549\u0589\u0566\u0574\u0559", (byte) 85, 70);
                        encryptedStrings[46] = StringDecoder7.A("\u017c\u019e\u0175\u019b\u0160\u0180\u0161\u017d\u0183\u01ac\u019b\u01ae\u0160\u01ac\u018e\u0167\u018d\u0189\u0166\u018d\u018f\u01a5\u017c\u017d", (byte) 85, 65);
                        encryptedStrings[47] = StringDecoder7.E("\u0567\u0545\u056a\u0544\u0581\u0579\u0589\u0567\u058b\u0589\u0570\u056c\u0571\u0568\u058e\u0572\u0555\u055b\u056e\u058a\u059d\u056e\u0570\u058b\u056c\u05a3\u055d\u0582\u0577\u0572\u059a\u055f\u0585\u0580\u0582\u0598\u0568\u0583\u05a7\u05ad\u058f\u056e\u05b1\u05b0\u057f\u05a7\u0571\u05ae\u05a7\u05bc\u0592\u0589\u0578\u05ad\u0584\u0585", (byte) 85, 69);
                        encryptedStrings[48] = StringDecoder7.C("\u0527\u050a\u0519\u0526\u04f0\u0523\u0508\u0513\u04ff\u052e\u04ee\u0509\u04f6\u052a\u052d\u0537\u052b\u0511\u050c\u052c\u04fe\u050a\u0507\u0508", (byte) 85, 67);
                        encryptedStrings[49] = StringDecoder7.E("\u0540\u054b\u055e\u055b\u0564\u055e\u0578\u0590\u055c\u0591\u055d\u0566\u0581\u0594\u0588\u0554\u0569\u059c\u059d\u0592\u059d\u0577\u0564\u0565", (byte) 85, 69);
                        encryptedStrings[50] = StringDecoder7.B("\u0177\u01a1\u0199\u0198\u0193\u0163\u017d\u017d\u0165\u0176\u01a6\u0171", (byte) 85, 66);
                        encryptedStrings[51] = StringDecoder7.A("\u017f\u015d\u0182\u015c\u0199\u0191\u01a1\u017f\u01a3\u01a1\u0188\u0184\u0189\u0180\u01a6\u018a\u016d\u0173\u0186\u01a2\u01b5\u0186\u0188\u01a3\u0184\u01bb\u0175\u019a\u018f\u018a\u01b2\u0177\u01c3\u01ad\u017f\u0195\u0178\u01b4\u0188\u01bb\u01b5\u01a4\u01c9\u0187\u01a7\u018d\u019d\u019d\u0184\u01a7\u01ad\u01a8\u01a7\u019f\u019c\u019d", (byte) 85, 65);
                        encryptedStrings[52] = StringDecoder7.F("\u0584\u0567\u0576\u0583\u054d\u0580\u0565\u0570\u055c\u058b\u054d\u0561\u0591\u0574\u0584\u0564\u0590\u0588\u0595\u056e\u0576\u056f\u0560\u05a0\u0599\u0595\u0594\u058d\u05a4\u055e\u0591\u05a0", (byte) 85, 70);
                        encryptedStrings[53] = StringDecoder7.D("\u0524\u050a\u04f8\u0529\u04ec\u0532\u04e5\u0525\u050d\u0520\u0529\u04fc", (byte) 85, 68);
                        encryptedStrings[54] = StringDecoder7.C("\u052c\u050a\u050d\u0520\u0507\u051a\u0503\u0510\u051e\u0515\u04f4\u052e\u0538\u0533\u051b\u04f8\u053e\u0515\u0519\u0532\u0538\u050a\u051b\u0538\u0544\u051f\u0545\u0529\u0531\u0539\u0501\u0546\u0519\u0527\u054e\u0527\u0523\u0551\u053e\u051d\u0555\u0529\u0551\u0523\u054a\u0524\u055c\u051c\u054c\u051c\u0517\u055d\u055c\u053a\u0527\u0528", (byte) 85, 67);
                        encryptedStrings[55] = StringDecoder7.B("\u0197\u0180\u015c\u015d\u0181\u0166\u0174\u0165\u0172\u018b\u019a\u0166\u01a1\u01a0\u01a3\u019c\u01b0\u01a5\u01a0\u019e\u019f\u018d\u0171\u0194\u01af\u01a3\u01bd\u0192\u017c\u0198\u0179\u01a9\u019c\u0180\u019e\u01be\u01af\u0183\u0193\u01b5\u017c\u01cc\u0187\u0189\u01c2\u018b\u01bd\u01cc\u018a\u01a4\u01a9\u01ac\u0192\u0194\u0198\u01b5\u0195\u01a6\u01d9\u01cb\u019c\u0199\u01b1\u01ba\u019b\u01c1\u01cd\u01bb\u01dd\u01b9\u01e5\u01dd\u01c6\u01bd\u01db\u01c3\u01b9\u01dc\u01e7\u01e7\u01af\u01ec\u01f0\u01c1\u01ae\u01f2\u01e3\u01b0\u01c4\u01f5\u01d9\u01b6\u01d6\u01f1\u01cb\u01ff\u01cd\u01c1\u01fd\u01f3\u01df\u01d9\u01e2\u01f1\u01e1\u01f4\u01c3\u01d1", (byte) 85, 66);
                        break;
                    case 2 :
                        encryptedStrings[0] = StringDecoder7.C("\u04eb\u051e\u051e\u052d\u04e3\u050e\u051d\u0531\u0508\u0506\u052e\u0507\u0533\u0535\u0533\u04f4\u04f3\u0527\u050b\u051b\u051c\u050a\u0507\u0508", (byte) 85, 67);
                        break;
                    case 4 :
                        encryptedStrings[0] = StringDecoder7.B("\u0193\u01a3\u0179\u017d\u0193\u016f\u0165\u017a\u019c\u0185\u01aa\u0171", (byte) 85, 66);
                        break;
                }
            }
        } catch (final Throwable throwable$) {
            throw rethrowUnchecked(throwable$);
        }
    }
    public void rebuild() {
        rebuildAsync(null);
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
        throw (T) throwable;
    }
    private static String siteString0(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginFileUpdater.class, "c",
                                bootstrapMethodType()),
                        null);
            } catch (final java.lang.ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return ((java.lang.invoke.MethodHandle) cache.get());
    }
    private static java.lang.invoke.MethodType bootstrapMethodType() {
        java.lang.Class<?>[] args = new java.lang.Class<?>[] {
                java.lang.invoke.MethodHandles.Lookup.class,
                java.lang.String.class,
                java.lang.invoke.MethodType.class,
        };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, args);
    }

    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] args = new java.lang.Class<?>[] {
                int.class,
                long.class,
        };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, args);
    }

    private static String siteString1(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString2(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString3(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString4(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString5(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString6(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString7(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString8(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString9(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString10(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString11(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString12(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString13(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString14(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString15(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString16(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString17(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString18(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString19(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString20(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString21(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString22(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString23(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString24(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString25(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString26(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString27(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString28(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString29(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString30(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString31(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString32(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString33(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString34(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString35(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString36(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString37(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString38(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString39(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString40(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString41(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString42(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString43(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString44(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString45(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString46(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(47);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(47,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString47(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(48);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(48,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(48, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString48(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(49);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(49,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(49, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString49(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(50);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(50,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(50, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString50(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(51);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(51,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(51, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString51(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(52);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(52,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(52, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString52(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(53);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(53,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(53, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString53(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(54);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(54,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(54, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString54(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(55);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(55,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(55, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String siteString55(final int siteIdx, final long siteSeed) {
        CallSiteCache cache = CallSiteCache.cells.get(56);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(56,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2",
                                stringSiteType()),
                        null);
            } catch (final LinkageError e) {
                cache = CallSiteCache.keep(56, null, e);
            }
        }
        try {
            return ((String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(siteIdx, siteSeed));
        } catch (final Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(57);

        final Object value;

        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int siteIdx, final Object value, final LinkageError error) {
            cells.compareAndSet(siteIdx, null, new CallSiteCache(value, error));
            return cells.get(siteIdx);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final java.lang.invoke.MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (result instanceof java.lang.invoke.CallSite) {
                    if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return result;
                }
                throw new java.lang.ClassCastException();
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() >= 2 && bootstrapHandle.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static java.lang.LinkageError failure(final java.lang.ReflectiveOperationException roe) {
            if (roe.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) roe.getCause();
            }
            java.lang.LinkageError linkageError = new java.lang.IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof java.lang.IllegalAccessException) {
                linkageError = new java.lang.IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof java.lang.NoSuchMethodException) {
                linkageError = new java.lang.NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof java.lang.NoSuchFieldException) {
                linkageError = new java.lang.NoSuchFieldError(roe.getMessage());
            }
            linkageError.initCause(roe.getCause() == null ? roe : roe.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T)t;
        }
    }
}
