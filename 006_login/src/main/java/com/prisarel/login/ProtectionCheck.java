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

import org.bukkit.Bukkit;

public class ProtectionCheck {
    private static long openingKey;
    private static int versionPMajor;
    private static int versionCPatch;
    private static int defaultPatchValue;
    private static int versionGMinor;
    private static int equalsSelfResult;
    private static int versionOPatch;
    public static final ProtectionCheck VERSION_E;
    public static final ProtectionCheck VERSION_K;
    private static long partsCountLabelKeyMask;
    private static int compareFlagNotNewer;
    private static int versionEPatch;
    private static int majorBelowResult;
    private static int methodRoundsA;
    public static final ProtectionCheck VERSION_Q;
    private static int minorBelowFlag;
    private static long openingKeyMask;
    public static final ProtectionCheck VERSION_N;
    private static long missingMarkerKey;
    public static final ProtectionCheck VERSION_A;
    private static int versionCMajor;
    private static int majorPartIndex;
    private static int equalsNotInstanceResult;
    private static String[] decryptCache;
    private static int versionEMajor;
    private static int equalsPatchResult;
    private final int minor;
    public static final ProtectionCheck VERSION_P;
    private static int versionFMinor;
    public static final ProtectionCheck VERSION_D;
    private static int versionGPatch;
    private static int versionOMinor;
    private static int versionHPatch;
    private static int versionDPatch;
    private static int versionQMajor;
    private static long versionMarkerKey;
    private static int versionMarkerSlotMask;
    private static int versionKPatch;
    private static int closingSlot;
    private static int partsWithPatch;
    private static long missingMarkerKeyMask;
    private static long patchSeparatorKey;
    private final int patch;
    private static int minorAboveResult;
    private static int majorBelowCompare;
    private static int patchNotAboveFlag;
    private static int hashMulA;
    private static int versionFMajor;
    private static int versionAMajor;
    private static long tooFewPartsKeyMask;
    private static long terminatorKey;
    private static int patchSeparatorSlot;
    private static int splitPatternSlotMask;
    private static int tooFewPartsSlot;
    private static int versionLMinor;
    private static int versionPPatch;
    private static int minorSeparatorSlot;
    private static int terminatorSlot;
    private static int versionJMinor;
    private static int versionAMinor;
    private static int patchNotAboveFlagD;
    private static int majorAboveCompare;
    private static int versionIPatch;
    private static int notEqualsFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long keyLongC;
    private static int versionKMajor;
    private static long parseErrorKeyMask;
    private static int equalsFlag = Integer.reverse(0);
    private static int versionBMinor;
    private static long terminatorKeyMask;
    private static int parseErrorSlot;
    private static int splitPatternSlot;
    private static String[] encryptedStrings;
    private static int versionHMinor;
    private static int minorBelowCompare;
    private static int versionDMajor;
    private static int versionLPatch;
    private static int hashMulC;
    private static int majorAboveResult = 536870912 >>> 189 | 536870912 << ~189 + 1;
    private static int versionQMinor;
    private static int versionQPatch;
    private final int major;
    private static int versionFPatch;
    private static int patchAboveFlag;
    private static int versionMPatch;
    private static int versionBMajor;
    public static final ProtectionCheck VERSION_O;
    private static int versionEMinor;
    private static int versionGMajor;
    public static final ProtectionCheck VERSION_J;
    private static int compareFlagSame;
    private static int hashMulB;
    private static int patchPartIndex;
    private static int stringCount;
    private static int partsCountLabelSlot;
    private static int equalsGenericResult;
    private static int noTerminatorIndex;
    private static int minorSeparatorSlotMask;
    private static int versionJPatch;
    private static int versionPMinor;
    private static int equalsPatchResult2;
    private static int minorBelowResult;
    private static int versionMMajor;
    public static final ProtectionCheck VERSION_L;
    private static int versionJMajor;
    private static long closingKey;
    private static int versionPartsMin;
    private static int openingSlot;
    private static int notFoundIndex;
    private static int versionNMajor;
    private static int versionKMinor;
    private static int versionOMajor;
    public static final ProtectionCheck VERSION_H;
    public static final ProtectionCheck VERSION_I;
    private static long minorSeparatorKey;
    private static int equalsMinorResult;
    private static int versionMMinor;
    private static int versionBPatch;
    private static int equalsFalseResult;
    private static int hashSeedB;
    public static final ProtectionCheck VERSION_C;
    private static int missingMarkerSlot;
    private static int minorPartIndex;
    public static final ProtectionCheck VERSION_M;
    private static long partsCountLabelKey;
    private static int compareFlagA;
    private static int versionNPatch;
    private static int versionMarkerSlot;
    private static long splitPatternKey;
    public static final ProtectionCheck VERSION_G;
    private static int versionIMinor;
    private static int versionAPatch;
    private static int stringArraySizeA;
    private static int versionLMajor;
    private static int versionHMajor;
    public static final ProtectionCheck VERSION_B;
    private static long parseErrorKey;
    private static long tooFewPartsKey;
    public static final ProtectionCheck VERSION_F;
    private static int versionNMinor;
    private static int versionCMinor;
    private static final ProtectionCheck CURRENT_VERSION;
    private static int versionDMinor;
    private static int versionIMajor;
    
    static {
        majorBelowResult = Integer.reverse(0);
        minorAboveResult = 4 >>> 66 | 4 << -66;
        minorBelowResult = Integer.reverse(0);
        patchAboveFlag = 64 >>> 134 | 64 << ~134 + 1;
        patchNotAboveFlag = Integer.reverse(0);
        compareFlagNotNewer = Integer.reverse(Integer.MIN_VALUE);
        compareFlagSame = 0 >>> 162 | 0 << -162;
        majorBelowCompare = Integer.reverse(Integer.MIN_VALUE);
        majorAboveCompare = Integer.reverse(0);
        minorBelowFlag = Integer.reverse(Integer.MIN_VALUE);
        minorBelowCompare = (0 >>> 237 | 0 << ~237 + 1) & ~0;
        compareFlagA = Integer.reverse(Integer.MIN_VALUE);
        patchNotAboveFlagD = (0 >>> 25 | 0 << ~25 + 1) & ~0;
        openingSlot = Integer.reverse(0);
        openingKey = Long.reverse(942812822590739964L);
        openingKeyMask = Long.reverse(-5764607523034234880L);
        minorSeparatorSlot = 1048576 >>> 84 | 1048576 << ~84 + 1;
        minorSeparatorSlotMask = Integer.reverse(-1);
        minorSeparatorKey = Long.reverse(-4821794700443494916L);
        patchSeparatorSlot = (1048576 >>> 243 | 1048576 << -243) & ~0;
        patchSeparatorKey = Long.reverse(-4821794700443494916L);
        closingSlot = (1572864 >>> 51 | 1572864 << -51) & ~0;
        closingKey = Long.reverse(-4821794700443494916L);
        equalsSelfResult = Integer.reverse(Integer.MIN_VALUE);
        equalsNotInstanceResult = 0 >>> 153 | 0 << ~153 + 1;
        equalsGenericResult = 0 >>> 155 | 0 << -155;
        equalsPatchResult = Integer.reverse(0);
        equalsMinorResult = (0 >>> 255 | 0 << ~255 + 1) & ~0;
        equalsPatchResult2 = Integer.reverse(0);
        equalsFalseResult = Integer.reverse(Integer.MIN_VALUE);
        hashSeedB = 61865984 >>> 84 | 61865984 << ~84 + 1;
        hashMulC = (131072 >>> 49 | 131072 << -49) & ~0;
        methodRoundsA = Integer.reverse(-603979776);
        hashMulA = Integer.reverse(-603979776);
        hashMulB = Integer.reverse(-603979776);
        stringArraySizeA = Integer.reverse(-805306368);
        stringCount = Integer.reverse(-805306368);
        versionAMajor = Integer.reverse(Integer.MIN_VALUE);
        versionAMinor = 2621440 >>> 241 | 2621440 << -241;
        versionAPatch = Integer.reverse(1610612736);
        versionBMajor = Integer.reverse(Integer.MIN_VALUE);
        versionBMinor = (2560 >>> 135 | 2560 << ~135 + 1) & ~0;
        versionBPatch = Integer.reverse(1073741824);
        versionCMajor = Integer.reverse(Integer.MIN_VALUE);
        versionCMinor = (2560 >>> 7 | 2560 << -7) & ~0;
        versionCPatch = Integer.reverse(0);
        versionDMajor = Integer.reverse(Integer.MIN_VALUE);
        versionDMinor = (9728 >>> 73 | 9728 << -73) & ~0;
        versionDPatch = (268435456 >>> 122 | 268435456 << ~122 + 1) & ~0;
        versionEMajor = Integer.reverse(Integer.MIN_VALUE);
        versionEMinor = Integer.reverse(-939524096);
        versionEPatch = 12288 >>> 12 | 12288 << ~12 + 1;
        versionFMajor = 524288 >>> 243 | 524288 << -243;
        versionFMinor = 152 >>> 3 | 152 << ~3 + 1;
        versionFPatch = Integer.reverse(0);
        versionGMajor = Integer.reverse(Integer.MIN_VALUE);
        versionGMinor = Integer.reverse(1207959552);
        versionGPatch = Integer.reverse(0);
        versionHMajor = Integer.reverse(Integer.MIN_VALUE);
        versionHMinor = Integer.reverse(-2013265920);
        versionHPatch = 0 >>> 96 | 0 << -96;
        versionIMajor = 131072 >>> 241 | 131072 << ~241 + 1;
        versionIMinor = 134217728 >>> 215 | 134217728 << -215;
        versionIPatch = 0 >>> 42 | 0 << -42;
        versionJMajor = 2 >>> 129 | 2 << -129;
        versionJMinor = Integer.reverse(-268435456);
        versionJPatch = Integer.reverse(0);
        versionKMajor = Integer.reverse(Integer.MIN_VALUE);
        versionKMinor = 7168 >>> 201 | 7168 << ~201 + 1;
        versionKPatch = 0 >>> 246 | 0 << ~246 + 1;
        versionLMajor = Integer.reverse(Integer.MIN_VALUE);
        versionLMinor = Integer.reverse(-1342177280);
        versionLPatch = Integer.reverse(0);
        versionMMajor = Integer.reverse(Integer.MIN_VALUE);
        versionMMinor = Integer.reverse(805306368);
        versionMPatch = (0 >>> 87 | 0 << -87) & ~0;
        versionNMajor = Integer.reverse(Integer.MIN_VALUE);
        versionNMinor = Integer.reverse(-805306368);
        versionNPatch = Integer.reverse(0);
        versionOMajor = Integer.reverse(Integer.MIN_VALUE);
        versionOMinor = (5120 >>> 105 | 5120 << -105) & ~0;
        versionOPatch = Integer.reverse(0);
        versionPMajor = 16777216 >>> 120 | 16777216 << ~120 + 1;
        versionPMinor = (1073741826 >>> 222 | 1073741826 << ~222 + 1) & ~0;
        versionPPatch = (0 >>> 50 | 0 << -50) & ~0;
        versionQMajor = Integer.reverse(Integer.MIN_VALUE);
        versionQMinor = 8 >>> 192 | 8 << ~192 + 1;
        versionQPatch = 0 >>> 151 | 0 << -151;
        versionMarkerSlot = 2 >>> 127 | 2 << -127;
        versionMarkerSlotMask = Integer.reverse(-1);
        versionMarkerKey = Long.reverse(-4821794700443494916L);
        notFoundIndex = Integer.reverse(-1);
        missingMarkerSlot = -1610612736 >>> 125 | -1610612736 << ~125 + 1;
        missingMarkerKey = Long.reverse(942812822590739964L);
        missingMarkerKeyMask = Long.reverse(-5764607523034234880L);
        terminatorSlot = (50331648 >>> 247 | 50331648 << ~247 + 1) & ~0;
        terminatorKey = Long.reverse(942812822590739964L);
        terminatorKeyMask = Long.reverse(-5764607523034234880L);
        noTerminatorIndex = Integer.reverse(-1);
        splitPatternSlot = Integer.reverse(-536870912);
        splitPatternSlotMask = Integer.reverse(-1);
        splitPatternKey = Long.reverse(-4821794700443494916L);
        versionPartsMin = Integer.reverse(1073741824);
        tooFewPartsSlot = 4096 >>> 169 | 4096 << ~169 + 1;
        tooFewPartsKey = Long.reverse(942812822590739964L);
        tooFewPartsKeyMask = Long.reverse(-5764607523034234880L);
        partsCountLabelSlot = 18 >>> 129 | 18 << -129;
        partsCountLabelKey = Long.reverse(942812822590739964L);
        partsCountLabelKeyMask = Long.reverse(-5764607523034234880L);
        majorPartIndex = (0 >>> 106 | 0 << -106) & ~0;
        minorPartIndex = Integer.reverse(Integer.MIN_VALUE);
        partsWithPatch = Integer.reverse(-1073741824);
        patchPartIndex = 67108864 >>> 185 | 67108864 << -185;
        defaultPatchValue = Integer.reverse(0);
        parseErrorSlot = Integer.reverse(1342177280);
        parseErrorKey = Long.reverse(942812822590739964L);
        parseErrorKeyMask = Long.reverse(-5764607523034234880L);
        decryptCache = new String[stringArraySizeA];
        encryptedStrings = new String[stringCount];
        loadStrings();
        // Known versions, newest first.
        VERSION_A = of(versionAMajor, versionAMinor, versionAPatch);
        VERSION_B = of(versionBMajor, versionBMinor, versionBPatch);
        VERSION_C = of(versionCMajor, versionCMinor, versionCPatch);
        VERSION_D = of(versionDMajor, versionDMinor, versionDPatch);
        VERSION_E = of(versionEMajor, versionEMinor, versionEPatch);
        VERSION_F = of(versionFMajor, versionFMinor, versionFPatch);
        VERSION_G = of(versionGMajor, versionGMinor, versionGPatch);
        VERSION_H = of(versionHMajor, versionHMinor, versionHPatch);
        VERSION_I = of(versionIMajor, versionIMinor, versionIPatch);
        VERSION_J = of(versionJMajor, versionJMinor, versionJPatch);
        VERSION_K = of(versionKMajor, versionKMinor, versionKPatch);
        VERSION_L = of(versionLMajor, versionLMinor, versionLPatch);
        VERSION_M = of(versionMMajor, versionMMinor, versionMPatch);
        VERSION_N = of(versionNMajor, versionNMinor, versionNPatch);
        VERSION_O = of(versionOMajor, versionOMinor, versionOPatch);
        VERSION_P = of(versionPMajor, versionPMinor, versionPPatch);
        VERSION_Q = of(versionQMajor, versionQMinor, versionQPatch);
        // Parses the running server version out of Bukkit.getVersion().
        String version = Bukkit.getVersion();
        String marker = linkedString0(versionMarkerSlot & versionMarkerSlotMask, versionMarkerKey);
        int markerIndex = version.indexOf(marker);
        if (markerIndex == notFoundIndex) {
            throw new IllegalArgumentException(linkedString1(missingMarkerSlot, missingMarkerKey ^ missingMarkerKeyMask) + version);
        }
        String versionPart = version.substring(markerIndex);
        int endIndex = versionPart.indexOf(linkedString2(terminatorSlot, terminatorKey ^ terminatorKeyMask));
        if (endIndex != noTerminatorIndex) {
            versionPart = versionPart.substring(marker.length(), endIndex);
        }
        String[] parts = versionPart.split(linkedString3(splitPatternSlot & splitPatternSlotMask, splitPatternKey));
        if (parts.length < versionPartsMin) {
            throw new IllegalArgumentException(linkedString4(tooFewPartsSlot, tooFewPartsKey ^ tooFewPartsKeyMask) + version + linkedString5(partsCountLabelSlot, partsCountLabelKey ^ partsCountLabelKeyMask) + parts.length);
        }
        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(parts[majorPartIndex]);
            minor = Integer.parseInt(parts[minorPartIndex]);
            patch = parts.length >= partsWithPatch ? Integer.parseInt(parts[patchPartIndex]) : defaultPatchValue;
        } catch (NumberFormatException ex) {
            throw new RuntimeException(linkedString6(parseErrorSlot, parseErrorKey ^ parseErrorKeyMask) + version);
        }
        CURRENT_VERSION = new ProtectionCheck(major, minor, patch);
    }
    
    private ProtectionCheck(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
    
    public boolean isNewerThan(ProtectionCheck that) {
        return major > that.major ? majorAboveResult != 0 : major < that.major ? majorBelowResult != 0 : minor > that.minor ? minorAboveResult != 0 : minor < that.minor ? minorBelowResult != 0 : patch > that.patch ? (patchAboveFlag & 1) != 0 : (patchNotAboveFlag & 1) != 0;
    }
    
    
    public static ProtectionCheck getCurrent() {
        return CURRENT_VERSION;
    }
    
    
    @Override
    public int hashCode() {
        int PRIME = hashSeedB;
        int result = hashMulC * methodRoundsA + getMajor();
        result = result * hashMulA + getMinor();
        result = result * hashMulB + getPatch();
        return result;
    }
    
    public int getMinor() {
        return minor;
    }
    
    
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            ProtectionCheck.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 9, 69),
                                    ProtectionCheck.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65) + name + StringDecoder7.D("", (byte) 9, 68) + type.toString(), ex);
        }
    }
    
    
    public boolean isOlderThan(ProtectionCheck that) {
        return major < that.major ? majorBelowCompare != 0 : major > that.major ? majorAboveCompare != 0 : minor < that.minor ? minorBelowFlag != 0 : minor > that.minor ? minorBelowCompare != 0 : patch < that.patch ? (compareFlagA & 1) != 0 : (patchNotAboveFlagD & 1) != 0;
    }
    
    
    public boolean isNotNewerThan(ProtectionCheck that) {
        return !isNewerThan(that) ? (compareFlagNotNewer & 1) != 0 : (compareFlagSame & 1) != 0;
    }
    
    private static ProtectionCheck of(int major, int minor, int patch) {
        return new ProtectionCheck(major, minor, patch);
    }
    
    
    protected boolean canEqual(Object other) {
        return other instanceof ProtectionCheck;
    }
    
    public boolean isNotOlderThan(ProtectionCheck that) {
        return !isOlderThan(that) ? (notEqualsFlag & 1) != 0 : (equalsFlag & 1) != 0;
    }
    
    // Looked up by name from the call-site bootstrap; decrypts and caches one string.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long KEY = mask ^ 0xdL ^ 0x7abf4b03f9915a7dL;
        if (decryptCache[index] == null) {
            final Cipher DES;
            final SecretKeyFactory DES_FACTORY;
            try {
                DES = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                DES_FACTORY = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 18, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (KEY >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (KEY << i * 8 >>> 56);
            }
            DES.init(Cipher.DECRYPT_MODE, DES_FACTORY.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(DES.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }
    
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return equalsSelfResult != 0;
        }
        if (!(o instanceof ProtectionCheck)) {
            return equalsNotInstanceResult != 0;
        }
        ProtectionCheck that = (ProtectionCheck) o;
        if (!that.canEqual(this)) {
            return equalsGenericResult != 0;
        }
        if (getMajor() != that.getMajor()) {
            return equalsPatchResult != 0;
        }
        if (getMinor() != that.getMinor()) {
            return equalsMinorResult != 0;
        }
        if (getPatch() != that.getPatch()) {
            return equalsPatchResult2 != 0;
        }
        return equalsFalseResult != 0;
    }
    
    public int getPatch() {
        return patch;
    }
    
    private static void loadStrings() {
        try {
            keyLongC = 4587527729914685616L;
            final long KEY = keyLongC ^ 0x7abf4b03f9915a7dL;
            
            final Cipher DES = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory DES_FACTORY = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (KEY >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (KEY << i * 8 >>> 56);
            }
            DES.init(Cipher.DECRYPT_MODE, DES_FACTORY.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first step runs; the later cases are never reached.
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 43, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 43, 66);
                        break;
                    
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 43, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 43, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                    
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                    
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                    
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    public int getMajor() {
        return major;
    }
    
    @Override
    public String toString() {
        return linkedString7(openingSlot, openingKey ^ openingKeyMask) + getMajor() + linkedString8(minorSeparatorSlot & minorSeparatorSlotMask, minorSeparatorKey) + getMinor() + linkedString9(patchSeparatorSlot, patchSeparatorKey) + getPatch() + linkedString10(closingSlot, closingKey);
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    
    private static String linkedString0(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ProtectionCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }
    
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    
    
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    
    
    private static String linkedString1(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString2(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString3(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString4(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString5(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString6(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString7(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString8(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString9(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static String linkedString10(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if ((e.getCause() instanceof LinkageError)) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if ((e instanceof IllegalAccessException)) {
                error = new IllegalAccessError(e.getMessage());
            }
            if ((e instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if ((e instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
