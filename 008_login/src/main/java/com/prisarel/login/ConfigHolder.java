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

import lombok.Generated;

import org.bukkit.Bukkit;

public class ConfigHolder {

    private static int versionOneMajor;
    private static int versionSevenMinor;
    public static final ConfigHolder versionFive;
    private static int notFoundIndex;
    private static int versionSeventeenPatch;
    private static int siteZeroIntA;
    public static final ConfigHolder versionSix;
    private static int versionEighteenPatch;
    private static int versionEighteenMajor;
    private static int versionTwelveMinor;
    private static int versionFourteenPatch;
    private static int versionSeventeenMajor;
    private static int versionEightMajor;
    private static String[] encryptedStrings;
    private static int siteTenInt;
    public static final ConfigHolder versionSeven;
    private static int versionOnePatch;
    private static int versionThirteenMinor;
    private static int versionFourMajor;
    public static final ConfigHolder versionEight;
    private static int versionNinePatch;
    private static int lessPatchBits;
    private static int versionFifteenMinor;
    private static long siteOneLongA;
    private static int versionElevenMinor;
    private static int versionFiveMajor;
    private static int versionElevenPatch;
    private static int majorPartIndex;
    private static int ltMinorLess;
    private static long siteSixLongA;
    private static int equalsMinorResult;
    private static int encryptedCount;
    private static int equalsMatchResult;
    private static long siteFiveLongA;
    private static int gtMinorLess;
    private static int versionFourteenMajor;
    private static int versionSixteenMajor;
    private static int patchDefault;
    public static final ConfigHolder versionTwo;
    private static int versionThreePatch;
    private static int versionFourteenMinor;
    private static int versionThreeMajor;
    public static final ConfigHolder versionNine;
    private static int siteSixInt;
    private static int gtPatchBitsGreater;
    private static long siteNineLongB;
    private static int siteTwoInt;
    public static final ConfigHolder versionThree;
    private static int equalsPatchResult;
    private static int minSplitParts;
    private static int versionSixPatch;
    private static int versionTwoMinor;
    private static int versionTwelvePatch;
    private static long cipherSeed;
    private final int minor;
    private static int siteSevenIntB;
    public static final ConfigHolder versionFourteen;
    private static int siteFiveInt;
    private static int versionSeventeenMinor;
    private static int versionElevenMajor;
    private static int equalsSelfResult;
    private static int versionSevenMajor;
    private static int versionFourPatch;
    private static int versionTwoPatch;
    private static int minorPartIndex;
    private static int ltMajorLess;
    public static final ConfigHolder versionTwelve;
    private static long siteTwoLong;
    private static int hashStart;
    private static int hashFactorA;
    private static int noSecondIndex;
    private static int versionFiveMinor;
    public static final ConfigHolder versionThirteen;
    private static long siteTenLong;
    private static int ltMinorGreater;
    public static final ConfigHolder versionFour;
    private final int patch;
    private static long siteSevenLong;
    public static final ConfigHolder versionEighteen;
    private static int patchPartMinLength;
    private static long siteThreeLongA;
    public static final ConfigHolder versionSeventeen;
    private static long siteThreeLongB;
    private static int hashSeed;
    private static int versionFifteenPatch;
    private static int gtPatchBitsNotGreater;
    private static int versionFourMinor;
    private static int sitePartIndex;
    public static final ConfigHolder versionSixteen;
    private static int equalsCanEqualResult;
    private static final ConfigHolder current;
    private static int versionSixMajor;
    private final int major;
    private static long siteNineLongA;
    private static int hashFactorC;
    private static long siteFiveLongB;
    private static int siteSevenIntA;
    private static int versionFivePatch;
    private static int resultBitsFalse = 134217728 >>> 219 | 134217728 << ~219 + 1;
    private static int versionFifteenMajor;
    private static int siteEightInt;
    private static int gtMajorGreater;
    private static int ltMajorGreater;
    private static int resultBitsTrueLess = (0 >>> 165 | 0 << ~165 + 1) & ~0;
    private static int hashFactorB;
    public static final ConfigHolder versionFifteen;
    private static int ltPatchBitsNotLess;
    private static int siteFourIntB;
    private static int versionOneMinor;
    private static long siteEightLong;
    private static int versionThirteenPatch;
    private static int gtMajorLess;
    private static int patchPartIndex;
    private static long siteOneLongB;
    private static long siteSixLongB;
    private static int versionNineMajor;
    private static int versionThirteenMajor;
    private static int siteFourIntA;
    private static long siteZeroLong;
    private static int versionEightMinor;
    private static int versionSevenPatch;
    private static int versionEightPatch;
    private static int siteThreeInt;
    private static int versionEighteenMinor;
    private static int versionTwoMajor;
    private static int resultBitsTrue;
    private static int siteNineInt;
    private static int siteZeroIntB;
    private static int versionThreeMinor;
    private static int versionSixMinor;
    private static int versionNineMinor;
    public static final ConfigHolder versionEleven;
    public static final ConfigHolder versionOne;
    private static String[] decryptedStrings;
    private static int versionSixteenPatch;
    private static int equalsMajorResult;
    private static int versionTwelveMajor;
    private static int versionSixteenMinor;
    private static int equalsNotInstanceResult;
    private static int siteOneInt;
    private static int gtMinorGreater;
    private static int decryptedCount;
    private static long siteFourLong;

    @Override
    @Generated
    public boolean equals(final Object o) {
        if (o == this) {
            return equalsSelfResult != 0;
        }
        if (!(o instanceof ConfigHolder)) {
            return equalsNotInstanceResult != 0;
        }
        final ConfigHolder other = (ConfigHolder) o;
        if (!other.canEqual(this)) {
            return equalsCanEqualResult != 0;
        }
        if (this.getMajor() != other.getMajor()) {
            return equalsMajorResult != 0;
        }
        if (this.getMinor() != other.getMinor()) {
            return equalsMinorResult != 0;
        }
        if (this.getPatch() != other.getPatch()) {
            return equalsPatchResult != 0;
        }
        return equalsMatchResult != 0;
    }

    public boolean isAtMost(final ConfigHolder other) {
        if (this.isGreaterThan(other)) {
            return (resultBitsTrue & 0x1) != 0x0;
        }
        return (sitePartIndex & 0x1) != 0x0;
    }

    @Generated
    private ConfigHolder(final int major, final int minor, final int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static ConfigHolder getCurrent() {
        return ConfigHolder.current;
    }

    private static void initStrings() {
        try {
            ConfigHolder.cipherSeed = -7796557427621622171L;
            final long key = ConfigHolder.cipherSeed ^ 0xFEBE3D3DB84C1B72L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (5 + 64),
                    (byte) (45 + 38), (byte) (32 + 15), (byte) (7 + 60), (byte) (35 + 31), (byte) (47 + 20),
                    (byte) (31 + 16), (byte) (38 + 42), (byte) (32 + 43), (byte) (62 + 5), (byte) (48 + 35),
                    (byte) (10 + 43), (byte) (47 + 33), 97, (byte) (46 + 54), (byte) (56 + 44), (byte) (78 + 27),
                    (byte) (71 + 39), 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (50 + 19), 83},
                    StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int length = 1;
            for (int j = 0; j < length; ++j) {
                switch (j) {
                    case 0:
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.A("\u01ca\u019d\u01a7\u01d2\u01c3\u01c8\u018c\u0199\u01d3\u019b\u01b4\u01b9\u01b8\u019f\u01b0\u01af\u01d2\u01d8\u019d\u01d6\u01b4\u01da\u01c1\u01c3\u01c1\u01ad\u01cd\u01ad\u01ae\u01cc\u01ca\u01be\u01bf\u01ac\u01c0\u01d7\u01e8\u01fa\u01b5\u01cf\u01ee\u01ba\u01f4\u01c3", (byte) 110, 65);
                        ConfigHolder.encryptedStrings[1] = StringDecoder7.B("\u01a4\u01a8\u01cc\u0194\u01d8\u0195\u0196\u01d4\u019b\u01d2\u01b1\u01aa\u01b1\u01aa\u01cf\u01dd\u01c1\u01d5\u01b5\u01b8\u01e2\u01d7\u01ae\u01af", (byte) 110, 66);
                        ConfigHolder.encryptedStrings[2] = StringDecoder7.D("\u0574\u0563\u054a\u054f\u0568\u057d\u053c\u0559\u0556\u0552\u0538\u053c\u0563\u057b\u055a\u0540\u055c\u055b\u0562\u0555\u0555\u058b\u0552\u0553", (byte) 110, 68);
                        ConfigHolder.encryptedStrings[3] = StringDecoder7.A("\u01b0\u01cb\u01b3\u01ad\u0193\u01a4\u01d8\u01d5\u01cc\u01c9\u01d4\u01a3", (byte) 110, 65);
                        ConfigHolder.encryptedStrings[4] = StringDecoder7.A("\u0190\u019e\u0191\u01c9\u01b2\u01d9\u01ae\u01ca\u01b7\u01ba\u01c8\u01a3", (byte) 110, 65);
                        ConfigHolder.encryptedStrings[5] = StringDecoder7.C("\u0530\u056a\u0558\u0571\u056c\u056f\u0557\u057f\u0539\u055f\u0575\u054f\u053c\u0545\u0575\u0579\u0547\u053b\u055d\u0577\u0584\u057d\u0549\u056b\u055f\u054c\u057c\u0564\u0585\u055e\u0592\u058a\u058f\u056e\u0598\u0585\u0597\u0568\u059f\u0587\u056b\u0599\u0576\u0567", (byte) 110, 67);
                        ConfigHolder.encryptedStrings[6] = StringDecoder7.D("\u0554\u056f\u0557\u0551\u0537\u0548\u057c\u0579\u0570\u056d\u0578\u0547", (byte) 110, 68);
                        ConfigHolder.encryptedStrings[7] = StringDecoder7.F("\u058d\u055b\u059e\u0558\u0561\u0570\u059d\u059e\u0565\u0577\u0575\u0572", (byte) 110, 70);
                        ConfigHolder.encryptedStrings[8] = StringDecoder7.A("\u018c\u01c6\u01b4\u01cd\u01c8\u01cb\u01b3\u01db\u0195\u01bb\u01d1\u01ab\u0198\u01a1\u01d1\u01d5\u01a3\u0197\u01b9\u01d3\u01e0\u01d9\u01a5\u01c7\u01bb\u01a8\u01d8\u01c0\u01e1\u01ba\u01ee\u01e6\u01eb\u01ca\u01f4\u01e1\u01f3\u01c4\u01fb\u01e3\u01c7\u01f5\u01d2\u01c3", (byte) 110, 65);
                        ConfigHolder.encryptedStrings[9] = StringDecoder7.D("\u0559\u056d\u0570\u0572\u0571\u055e\u057c\u0558\u054f\u054e\u0541\u0547", (byte) 110, 68);
                        ConfigHolder.encryptedStrings[10] = StringDecoder7.F("\u055d\u0599\u0572\u0595\u0566\u057e\u0574\u059f\u0574\u0584\u059f\u059e\u05ab\u0569\u05b1\u056c\u0569\u05a8\u0592\u0583\u05b1\u05b9\u05ab\u05b4\u059c\u0577\u059c\u05b7\u05ab\u0572\u0579\u05b4\u05b6\u05bf\u05b4\u05a7\u057f\u05b4\u0589\u0592\u05cc\u05bd\u0589\u0587\u0599\u05ac\u05b9\u0590\u05a1\u05d1\u05ad\u058c\u0590\u05b5\u05a2\u05b1\u05d8\u05a5\u05b1\u0597\u05bc\u05dd\u05ab\u059b\u059a\u059c\u05da\u05d7\u05c3\u05d2\u05bd\u05de\u05e1\u05b8\u05ac\u05e1\u05ec\u05e8\u05c7\u05b0\u05c6\u05b2\u05e8\u05f3\u05f8\u05c0\u05bd\u05be", (byte) 110, 70);
                        break;
                    case 1:
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.A("\u01ca\u019d\u01a7\u01d2\u01c3\u01c8\u018c\u0199\u01d3\u019b\u01b4\u01b9\u01b8\u019f\u01b0\u01af\u01d2\u01d8\u019d\u01d6\u01b4\u01da\u01c1\u01c3\u01c1\u01ad\u01cd\u01ad\u01ae\u01cc\u01ca\u01be\u01ac\u01d3\u01f7\u01d6\u01e7\u01c7\u01c6\u01b7\u01d6\u01eb\u01d2\u01c3", (byte) 110, 65);
                        ConfigHolder.encryptedStrings[1] = StringDecoder7.D("\u0548\u054c\u0570\u0538\u057c\u0539\u053a\u0578\u053f\u0576\u0554\u053e\u057c\u055e\u0554\u0551\u0569\u0540\u0578\u0575\u055a\u057b\u058f\u0586\u057b\u054a\u054c\u055d\u054b\u0574\u054c\u054d", (byte) 110, 68);
                        ConfigHolder.encryptedStrings[2] = StringDecoder7.F("\u059f\u058e\u0575\u057a\u0593\u05a8\u0567\u0584\u0581\u057d\u0563\u059f\u05a7\u05a6\u0579\u059f\u0585\u05a5\u0580\u0588\u05a2\u05a6\u057d\u057e", (byte) 110, 70);
                        ConfigHolder.encryptedStrings[3] = StringDecoder7.F("\u0577\u0582\u0599\u0580\u0576\u0580\u0592\u0562\u0579\u0586\u0568\u0572", (byte) 110, 70);
                        ConfigHolder.encryptedStrings[4] = StringDecoder7.D("\u0577\u0569\u054d\u055b\u0558\u0557\u054d\u0559\u0532\u0581\u053c\u0581\u0577\u0585\u0587\u0573\u055c\u0571\u0569\u0566\u0569\u0565\u0552\u0553", (byte) 110, 68);
                        ConfigHolder.encryptedStrings[5] = StringDecoder7.F("\u055b\u0595\u0583\u059c\u0597\u059a\u0582\u05aa\u0564\u058a\u05a0\u057a\u0567\u0570\u05a0\u05a4\u0572\u0566\u0588\u05a2\u05af\u05a8\u0574\u0596\u058a\u0577\u05a7\u058f\u05b0\u0589\u05bd\u05b5\u058b\u0584\u059d\u059a\u0585\u057f\u0593\u0589\u05c3\u0586\u058a\u059d\u05ae\u05c2\u0587\u05a1\u058a\u059e\u05ae\u05b4\u05c2\u05d6\u059d\u059e", (byte) 110, 70);
                        ConfigHolder.encryptedStrings[6] = StringDecoder7.C("\u0566\u0551\u057a\u055c\u0579\u054b\u0575\u0567\u055c\u057b\u054a\u0547", (byte) 110, 67);
                        ConfigHolder.encryptedStrings[7] = StringDecoder7.C("\u0553\u0574\u0542\u057c\u056d\u0535\u056d\u0539\u057a\u053e\u054e\u0547", (byte) 110, 67);
                        ConfigHolder.encryptedStrings[8] = StringDecoder7.D("\u0530\u056a\u0558\u0571\u056c\u056f\u0557\u057f\u0539\u055f\u0575\u054f\u053c\u0545\u0575\u0579\u0547\u053b\u055d\u0577\u0584\u057d\u0549\u056b\u055f\u054c\u057c\u0564\u0585\u055e\u0592\u058a\u0578\u058f\u0568\u0593\u0595\u054f\u0590\u055e\u0589\u0561\u059a\u058f\u05a3\u0586\u0563\u0587\u0571\u0595\u0568\u0593\u058b\u05ab\u0572\u0573", (byte) 110, 68);
                        ConfigHolder.encryptedStrings[9] = StringDecoder7.F("\u056d\u0556\u0564\u0562\u0581\u055e\u0564\u0576\u05a6\u05ab\u0564\u0572", (byte) 110, 70);
                        ConfigHolder.encryptedStrings[10] = StringDecoder7.A("\u018e\u01ca\u01a3\u01c6\u0197\u01af\u01a5\u01d0\u01a5\u01b5\u01d0\u01cf\u01dc\u019a\u01e2\u019d\u019a\u01d9\u01c3\u01b4\u01e2\u01ea\u01dc\u01e5\u01cd\u01a8\u01cd\u01e8\u01dc\u01a3\u01aa\u01e5\u01e7\u01f0\u01e5\u01d8\u01b0\u01e5\u01ba\u01c3\u01fd\u01ee\u01ba\u01b8\u01ca\u01dd\u01ea\u01c1\u01d2\u0202\u01de\u01bd\u01c1\u01e6\u01d3\u01e2\u0209\u01d6\u01e2\u01c8\u01ed\u020e\u01dc\u01cc\u01cb\u01cd\u020b\u0208\u01f4\u0203\u01ee\u020f\u0212\u01e9\u01de\u01e9\u0217\u0213\u01f4\u0223\u01f9\u01df\u01ee\u021d\u021a\u01f1\u01ee\u01ef", (byte) 110, 65);
                        break;
                    case 2:
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.C("\u0531\u054f\u0578\u0551\u0552\u0534\u0568\u055b\u0561\u057a\u057c\u0547", (byte) 110, 67);
                        break;
                    case 4:
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.C("\u0565\u054b\u0577\u057c\u0536\u053b\u0571\u057d\u0577\u053c\u057c\u0573\u0554\u053e\u0538\u0573\u0545\u0582\u0542\u0554\u054c\u0555\u0552\u0553", (byte) 110, 67);
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the call-site bootstrap
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = offset ^ 0x1EL ^ 0xFEBE3D3DB84C1B72L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), 69, (byte) (19 + 64),
                        (byte) (26 + 21), (byte) (54 + 13), (byte) (25 + 41), (byte) (36 + 31), (byte) (15 + 32),
                        (byte) (62 + 18), (byte) (64 + 11), (byte) (54 + 13), (byte) (25 + 58), (byte) (33 + 20),
                        (byte) (75 + 5), 97, (byte) (39 + 61), (byte) (15 + 85), (byte) (25 + 80), (byte) (12 + 98),
                        (byte) (84 + 19)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0880\u0863\u0881\u0882\u087f\u087a\u087d\u0882\u0887\u0885\u0888\u086d", (byte) 83, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public boolean isAtLeast(final ConfigHolder other) {
        if (this.isLessThan(other)) {
            return (resultBitsTrueLess & 0x1) != 0x0;
        }
        return (resultBitsFalse & 0x1) != 0x0;
    }

    @Generated
    public int getPatch() {
        return this.patch;
    }

    public boolean isLessThan(final ConfigHolder other) {
        if (this.major < other.major) {
            return ConfigHolder.ltMajorLess != 0;
        }
        if (this.major > other.major) {
            return ConfigHolder.ltMajorGreater != 0;
        }
        if (this.minor < other.minor) {
            return ConfigHolder.ltMinorLess != 0;
        }
        if (this.minor > other.minor) {
            return ConfigHolder.ltMinorGreater != 0;
        }
        if (this.patch < other.patch) {
            return (ConfigHolder.lessPatchBits & 0x1) != 0x0;
        }
        return (ConfigHolder.ltPatchBitsNotLess & 0x1) != 0x0;
    }

    // Call-site bootstrap, looked up by name; binds each call site to the static method a
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u054a\u056c\u056e\u054e\u0572\u0591\u0589\u059f\u058b\u055a\u0598\u058e\u059c\u0596\u055f\u0584\u05a6\u05a5\u059d\u05a3\u059d\u0572", (byte) 102, 69), ConfigHolder.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u051d\u0500\u051e\u051f\u051c\u0517\u051a\u051f\u0524\u0522\u0525\u050a\u01a2", (byte) 102, 65) + name + StringDecoder7.D("\u0521", (byte) 102, 68) + type.toString(), e);
        }
    }

    public boolean isGreaterThan(final ConfigHolder other) {
        if (this.major > other.major) {
            return ConfigHolder.gtMajorGreater != 0;
        }
        if (this.major < other.major) {
            return ConfigHolder.gtMajorLess != 0;
        }
        if (this.minor > other.minor) {
            return ConfigHolder.gtMinorGreater != 0;
        }
        if (this.minor < other.minor) {
            return ConfigHolder.gtMinorLess != 0;
        }
        if (this.patch > other.patch) {
            return (ConfigHolder.gtPatchBitsGreater & 0x1) != 0x0;
        }
        return (ConfigHolder.gtPatchBitsNotGreater & 0x1) != 0x0;
    }

    @Override
    @Generated
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(linkedString7(ConfigHolder.siteSevenIntA & ConfigHolder.siteSevenIntB, ConfigHolder.siteSevenLong));
        sb.append(this.getMajor());
        sb.append(linkedString8(ConfigHolder.siteEightInt, ConfigHolder.siteEightLong));
        sb.append(this.getMinor());
        sb.append(linkedString9(ConfigHolder.siteNineInt, ConfigHolder.siteNineLongA ^ ConfigHolder.siteNineLongB));
        sb.append(this.getPatch());
        sb.append(linkedString10(ConfigHolder.siteTenInt, ConfigHolder.siteTenLong));
        return sb.toString();
    }

    private static ConfigHolder create(int major, int minor, int patch) {
        return new ConfigHolder(major, minor, patch);
    }

    @Generated
    public int getMajor() {
        return this.major;
    }

    @Override
    @Generated
    public int hashCode() {
        int hashSeed = ConfigHolder.hashSeed;
        int hashCode = ConfigHolder.hashStart;
        hashCode = hashCode * ConfigHolder.hashFactorA + this.getMajor();
        hashCode = hashCode * ConfigHolder.hashFactorB + this.getMinor();
        hashCode = hashCode * ConfigHolder.hashFactorC + this.getPatch();
        return hashCode;
    }

    @Generated
    protected boolean canEqual(final Object other) {
        return other instanceof ConfigHolder;
    }

    @Generated
    public int getMinor() {
        return this.minor;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedString0(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigHolder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkedString1(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString2(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString3(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString4(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString5(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString6(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString7(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString8(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString9(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString10(int n, long n2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    static {
        ConfigHolder.gtMajorGreater = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.gtMajorLess = 0 >>> 33 | 0 << -33;
        ConfigHolder.gtMinorGreater = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.gtMinorLess = Integer.reverse(0);
        ConfigHolder.gtPatchBitsGreater = 64 >>> 70 | 64 << -70 & 0xFFFFFFFF;
        ConfigHolder.gtPatchBitsNotGreater = (0 >>> 167 | 0 << -167) & 0xFFFFFFFF;
        ConfigHolder.sitePartIndex = 8192 >>> 205 | 8192 << -205;
        ConfigHolder.resultBitsTrue = 0 >>> 170 | 0 << 91;
        ConfigHolder.ltMajorLess = (32 >>> 197 | 32 << -197) & 0xFFFFFFFF;
        ConfigHolder.ltMajorGreater = Integer.reverse(0);
        ConfigHolder.ltMinorLess = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.ltMinorGreater = Integer.reverse(0);
        ConfigHolder.lessPatchBits = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.ltPatchBitsNotLess = Integer.reverse(0);
        ConfigHolder.siteSevenIntA = Integer.reverse(0);
        ConfigHolder.siteSevenIntB = Integer.reverse(-1);
        ConfigHolder.siteSevenLong = Long.reverse(-2418303344330624055L);
        ConfigHolder.siteEightInt = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.siteEightLong = Long.reverse(-2418303344330624055L);
        ConfigHolder.siteNineInt = Integer.reverse(1073741824);
        ConfigHolder.siteNineLongA = Long.reverse(-6453528610454588471L);
        ConfigHolder.siteNineLongB = Long.reverse(8646911284551352320L);
        ConfigHolder.siteTenInt = Integer.reverse(-1073741824);
        ConfigHolder.siteTenLong = Long.reverse(-2418303344330624055L);
        ConfigHolder.equalsSelfResult = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.equalsNotInstanceResult = 0 >>> 15 | 0 << 49;
        ConfigHolder.equalsCanEqualResult = Integer.reverse(0);
        ConfigHolder.equalsMajorResult = Integer.reverse(0);
        ConfigHolder.equalsMinorResult = Integer.reverse(0);
        ConfigHolder.equalsPatchResult = (0 >>> 155 | 0 << 101) & 0xFFFFFFFF;
        ConfigHolder.equalsMatchResult = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.hashSeed = (944 >>> 228 | 944 << -228) & 0xFFFFFFFF;
        ConfigHolder.hashStart = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.hashFactorA = (61865984 >>> 20 | 61865984 << -20) & 0xFFFFFFFF;
        ConfigHolder.hashFactorB = (-335544320 >>> 58 | -335544320 << -58) & 0xFFFFFFFF;
        ConfigHolder.hashFactorC = 30208 >>> 169 | 30208 << 87;
        ConfigHolder.decryptedCount = Integer.reverse(-805306368);
        ConfigHolder.encryptedCount = Integer.reverse(-805306368);
        ConfigHolder.versionOneMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionOneMinor = 320 >>> 4 | 320 << -4;
        ConfigHolder.versionOnePatch = Integer.reverse(1610612736);
        ConfigHolder.versionTwoMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionTwoMinor = (640 >>> 5 | 640 << -5) & 0xFFFFFFFF;
        ConfigHolder.versionTwoPatch = Integer.reverse(1073741824);
        ConfigHolder.versionThreeMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionThreeMinor = Integer.reverse(671088640);
        ConfigHolder.versionThreePatch = Integer.reverse(0);
        ConfigHolder.versionFourMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionFourMinor = 311296 >>> 14 | 311296 << -14;
        ConfigHolder.versionFourPatch = 2048 >>> 105 | 2048 << 23;
        ConfigHolder.versionFiveMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionFiveMinor = Integer.reverse(-939524096);
        ConfigHolder.versionFivePatch = (24576 >>> 77 | 24576 << -77) & 0xFFFFFFFF;
        ConfigHolder.versionSixMajor = 16384 >>> 174 | 16384 << 82;
        ConfigHolder.versionSixMinor = Integer.reverse(-939524096);
        ConfigHolder.versionSixPatch = Integer.reverse(0);
        ConfigHolder.versionSevenMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionSevenMinor = Integer.reverse(1207959552);
        ConfigHolder.versionSevenPatch = (0 >>> 231 | 0 << 25) & 0xFFFFFFFF;
        ConfigHolder.versionEightMajor = 4194304 >>> 118 | 4194304 << 138;
        ConfigHolder.versionEightMinor = 68 >>> 194 | 68 << -194;
        ConfigHolder.versionEightPatch = 0 >>> 196 | 0 << 60;
        ConfigHolder.versionFifteenMajor = 8192 >>> 237 | 8192 << -237;
        ConfigHolder.versionFifteenMinor = (33554432 >>> 245 | 33554432 << -245) & 0xFFFFFFFF;
        ConfigHolder.versionFifteenPatch = 0 >>> 237 | 0 << -237;
        ConfigHolder.versionSixteenMajor = 256 >>> 104 | 256 << -104;
        ConfigHolder.versionSixteenMinor = Integer.reverse(-268435456);
        ConfigHolder.versionSixteenPatch = Integer.reverse(0);
        ConfigHolder.versionSeventeenMajor = 2 >>> 161 | 2 << 95;
        ConfigHolder.versionSeventeenMinor = Integer.reverse(1879048192);
        ConfigHolder.versionSeventeenPatch = Integer.reverse(0);
        ConfigHolder.versionNineMajor = (2048 >>> 107 | 2048 << -107) & 0xFFFFFFFF;
        ConfigHolder.versionNineMinor = (3328 >>> 72 | 3328 << -72) & 0xFFFFFFFF;
        ConfigHolder.versionNinePatch = (0 >>> 223 | 0 << -223) & 0xFFFFFFFF;
        ConfigHolder.versionEighteenMajor = (32768 >>> 15 | 32768 << -15) & 0xFFFFFFFF;
        ConfigHolder.versionEighteenMinor = (12582912 >>> 116 | 12582912 << -116) & 0xFFFFFFFF;
        ConfigHolder.versionEighteenPatch = Integer.reverse(0);
        ConfigHolder.versionElevenMajor = 1 >>> 0 | 1 << 0;
        ConfigHolder.versionElevenMinor = Integer.reverse(-805306368);
        ConfigHolder.versionElevenPatch = 0 >>> 144 | 0 << 112;
        ConfigHolder.versionTwelveMajor = 512 >>> 9 | 512 << -9;
        ConfigHolder.versionTwelveMinor = (20 >>> 1 | 20 << -1) & 0xFFFFFFFF;
        ConfigHolder.versionTwelvePatch = Integer.reverse(0);
        ConfigHolder.versionThirteenMajor = (33554432 >>> 185 | 33554432 << -185) & 0xFFFFFFFF;
        ConfigHolder.versionThirteenMinor = Integer.reverse(-1879048192);
        ConfigHolder.versionThirteenPatch = 0 >>> 2 | 0 << -2;
        ConfigHolder.versionFourteenMajor = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.versionFourteenMinor = Integer.reverse(268435456);
        ConfigHolder.versionFourteenPatch = (0 >>> 157 | 0 << -157) & 0xFFFFFFFF;
        ConfigHolder.siteZeroIntA = Integer.reverse(536870912);
        ConfigHolder.siteZeroIntB = Integer.reverse(-1);
        ConfigHolder.siteZeroLong = Long.reverse(-2418303344330624055L);
        ConfigHolder.notFoundIndex = Integer.reverse(-1);
        ConfigHolder.siteOneInt = Integer.reverse(-1610612736);
        ConfigHolder.siteOneLongA = Long.reverse(-6453528610454588471L);
        ConfigHolder.siteOneLongB = Long.reverse(8646911284551352320L);
        ConfigHolder.siteTwoInt = (6144 >>> 42 | 6144 << -42) & 0xFFFFFFFF;
        ConfigHolder.siteTwoLong = Long.reverse(-2418303344330624055L);
        ConfigHolder.noSecondIndex = -1 >>> 69 | -1 << -69;
        ConfigHolder.siteThreeInt = Integer.reverse(-536870912);
        ConfigHolder.siteThreeLongA = Long.reverse(-6453528610454588471L);
        ConfigHolder.siteThreeLongB = Long.reverse(8646911284551352320L);
        ConfigHolder.minSplitParts = (1024 >>> 105 | 1024 << -105) & 0xFFFFFFFF;
        ConfigHolder.siteFourIntA = 8 >>> 224 | 8 << 32;
        ConfigHolder.siteFourIntB = Integer.reverse(-1);
        ConfigHolder.siteFourLong = Long.reverse(-2418303344330624055L);
        ConfigHolder.siteFiveInt = 18432 >>> 139 | 18432 << -139;
        ConfigHolder.siteFiveLongA = Long.reverse(-6453528610454588471L);
        ConfigHolder.siteFiveLongB = Long.reverse(8646911284551352320L);
        ConfigHolder.majorPartIndex = Integer.reverse(0);
        ConfigHolder.minorPartIndex = (1048576 >>> 20 | 1048576 << -20) & 0xFFFFFFFF;
        ConfigHolder.patchPartMinLength = (50331648 >>> 184 | 50331648 << -184) & 0xFFFFFFFF;
        ConfigHolder.patchPartIndex = Integer.reverse(1073741824);
        ConfigHolder.patchDefault = Integer.reverse(0);
        ConfigHolder.siteSixInt = Integer.reverse(1342177280);
        ConfigHolder.siteSixLongA = Long.reverse(-6453528610454588471L);
        ConfigHolder.siteSixLongB = Long.reverse(8646911284551352320L);
        ConfigHolder.decryptedStrings = new String[ConfigHolder.decryptedCount];
        ConfigHolder.encryptedStrings = new String[ConfigHolder.encryptedCount];
        initStrings();
        versionOne = create(ConfigHolder.versionOneMajor, ConfigHolder.versionOneMinor, ConfigHolder.versionOnePatch);
        versionTwo = create(ConfigHolder.versionTwoMajor, ConfigHolder.versionTwoMinor, ConfigHolder.versionTwoPatch);
        versionThree = create(ConfigHolder.versionThreeMajor, ConfigHolder.versionThreeMinor, ConfigHolder.versionThreePatch);
        versionFour = create(ConfigHolder.versionFourMajor, ConfigHolder.versionFourMinor, ConfigHolder.versionFourPatch);
        versionFive = create(ConfigHolder.versionFiveMajor, ConfigHolder.versionFiveMinor, ConfigHolder.versionFivePatch);
        versionSix = create(ConfigHolder.versionSixMajor, ConfigHolder.versionSixMinor, ConfigHolder.versionSixPatch);
        versionSeven = create(ConfigHolder.versionSevenMajor, ConfigHolder.versionSevenMinor, ConfigHolder.versionSevenPatch);
        versionEight = create(ConfigHolder.versionEightMajor, ConfigHolder.versionEightMinor, ConfigHolder.versionEightPatch);
        versionFifteen = create(ConfigHolder.versionFifteenMajor, ConfigHolder.versionFifteenMinor, ConfigHolder.versionFifteenPatch);
        versionSixteen = create(ConfigHolder.versionSixteenMajor, ConfigHolder.versionSixteenMinor, ConfigHolder.versionSixteenPatch);
        versionSeventeen = create(ConfigHolder.versionSeventeenMajor, ConfigHolder.versionSeventeenMinor, ConfigHolder.versionSeventeenPatch);
        versionNine = create(ConfigHolder.versionNineMajor, ConfigHolder.versionNineMinor, ConfigHolder.versionNinePatch);
        versionEighteen = create(ConfigHolder.versionEighteenMajor, ConfigHolder.versionEighteenMinor, ConfigHolder.versionEighteenPatch);
        versionEleven = create(ConfigHolder.versionElevenMajor, ConfigHolder.versionElevenMinor, ConfigHolder.versionElevenPatch);
        versionTwelve = create(ConfigHolder.versionTwelveMajor, ConfigHolder.versionTwelveMinor, ConfigHolder.versionTwelvePatch);
        versionThirteen = create(ConfigHolder.versionThirteenMajor, ConfigHolder.versionThirteenMinor, ConfigHolder.versionThirteenPatch);
        versionFourteen = create(ConfigHolder.versionFourteenMajor, ConfigHolder.versionFourteenMinor, ConfigHolder.versionFourteenPatch);
        final String version = Bukkit.getVersion();
        final String header = linkedString0(ConfigHolder.siteZeroIntA & ConfigHolder.siteZeroIntB, ConfigHolder.siteZeroLong);
        final int headerStart = version.indexOf(header);
        if (headerStart == ConfigHolder.notFoundIndex) {
            throw new IllegalArgumentException(linkedString1(ConfigHolder.siteOneInt, ConfigHolder.siteOneLongA ^ ConfigHolder.siteOneLongB) + version);
        }
        String sub = version.substring(headerStart);
        final int headerEnd = sub.indexOf(linkedString2(ConfigHolder.siteTwoInt, ConfigHolder.siteTwoLong));
        if (headerEnd != ConfigHolder.noSecondIndex) {
            sub = sub.substring(header.length(), headerEnd);
        }
        final String[] parts = sub.split(linkedString3(ConfigHolder.siteThreeInt, ConfigHolder.siteThreeLongA ^ ConfigHolder.siteThreeLongB));
        if (parts.length < ConfigHolder.minSplitParts) {
            throw new IllegalArgumentException(linkedString4(ConfigHolder.siteFourIntA & ConfigHolder.siteFourIntB, ConfigHolder.siteFourLong) + version + linkedString5(ConfigHolder.siteFiveInt, ConfigHolder.siteFiveLongA ^ ConfigHolder.siteFiveLongB) + parts.length);
        }
        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(parts[ConfigHolder.majorPartIndex]);
            minor = Integer.parseInt(parts[ConfigHolder.minorPartIndex]);
            patch = ((parts.length >= ConfigHolder.patchPartMinLength) ? Integer.parseInt(parts[ConfigHolder.patchPartIndex]) : ConfigHolder.patchDefault);
        } catch (NumberFormatException e) {
            throw new RuntimeException(linkedString6(ConfigHolder.siteSixInt, ConfigHolder.siteSixLongA ^ ConfigHolder.siteSixLongB) + version);
        }
        current = new ConfigHolder(major, minor, patch);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int name, Object value, LinkageError error) {
            cells.compareAndSet(name, null, new CallSiteLinkage(value, error));
            return cells.get(name);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) callSite;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> type = (Class<?>) args[2];
                final MethodHandle identity = MethodHandles.identity(type);
                final Object constant = bootstrap.invokeWithArguments(args);
                return identity.invoke(constant);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            e.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(12);
        }
    }
}
