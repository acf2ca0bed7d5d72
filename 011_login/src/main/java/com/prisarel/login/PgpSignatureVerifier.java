package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PgpSignatureVerifier {

    private static int countH;
    private static int countO;
    private static int emptyResult = (0 >>> 54 | 0 << -54) & ~0;
    private static long keyAc = Long.reverse(-8746225699152791071L);
    private static long keyAe = Long.reverse(-8457995323001079327L);
    private static long keyAf = Long.reverse(864691128455135232L);
    private static long keyD = Long.reverse(-8746225699152791071L);
    private static long keyF = Long.reverse(-8457995323001079327L);
    private static long keyG = Long.reverse(864691128455135232L);
    private static long keyK = Long.reverse(-8457995323001079327L);
    private static long keyL = Long.reverse(864691128455135232L);
    private static long keyN = Long.reverse(-8746225699152791071L);
    private static long keyT = Long.reverse(-8746225699152791071L);
    private static long keyW = Long.reverse(-8746225699152791071L);
    private static long seedC;
    private static int flagJ = Integer.reverse(1073741824);
    private static int flagP = Integer.reverse(0);
    private static int flagU = Integer.reverse(-1610612736);
    private static int flagE = 16777216 >>> 56 | 16777216 << ~56 + 1;
    private static int lengthM = 24 >>> 131 | 24 << ~131 + 1;
    private static int lengthMask = (-1 >>> 189 | -1 << -189) & ~0;
    private static int maskAb = Integer.reverse(-1);
    private static int maskAd = Integer.reverse(-536870912);
    private static int maskHigh = Integer.reverse(1610612736);
    private static int nameOffset = (1048576 >>> 178 | 1048576 << -178) & ~0;
    private static int offsetR;
    private static int offsetX = Integer.reverse(0);
    private static int resultI = Integer.reverse(0);
    private static int baseIndex = (0 >>> 151 | 0 << ~151 + 1) & ~0;
    private static int cacheSizeZ = Integer.reverse(268435456);
    private static int decodedTableSize = 67108864 >>> 87 | 67108864 << -87;
    private static int negativeMask = Integer.reverse(-1);
    private static int noOptions = 0 >>> 94 | 0 << -94;
    private static String[] decodedCache;
    private static String[] encodedCache;
    private static final byte[] keyBytes;
    private static final byte[] encryptedKeyBytes;

    // Links a dynamic call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            PgpSignatureVerifier.class,
                            new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 0x35, 0x45),
                                    PgpSignatureVerifier.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 0x35, 0x42) + methodName + StringDecoder7.A("", (byte) 0x35, 0x41) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index, using a DES key derived from the seed.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = seed ^ 0x30L ^ 0x4259dd51c524d21dL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x6d, 0x44));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyData[k] = (byte) (int) (keyValue << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public static boolean verifyFile(File file, File source) {
        try {
            return verify(file, Files.newInputStream(source.toPath(), new OpenOption[noOptions]));
        } catch (Throwable e) {
            AuditLogger.log(messagePrefixA(baseIndex & negativeMask, keyD) + file.getAbsolutePath() + messagePrefixB(PgpSignatureVerifier.flagE, keyF ^ keyG), e, new Object[countH]);
            return resultI != 0;
        }
    }

    public static boolean verifyStream(File file, InputStream stream) {
        try {
            return verify(file, stream);
        } catch (Throwable e) {
            AuditLogger.log(messagePrefixC(flagJ, keyK ^ keyL) + file.getAbsolutePath() + messageSuffixA(lengthM, keyN), e, new Object[countO]);
            return flagP != 0;
        }
    }

    static {
        decodedCache = new String[decodedTableSize];
        encodedCache = new String[cacheSizeZ];
        initTables();
        keyBytes = Base64.getDecoder().decode(keyMaterialA(maskHigh & maskAb, keyAc));
        encryptedKeyBytes = Base64.getDecoder().decode(keyMaterialB(maskAd, keyAe ^ keyAf));
    }
}
