package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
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

public abstract class FileScanTask extends BaseDataLoader {

    private final String folderName;

    protected abstract void processFile(File file);

    public FileScanTask(CallSiteStrings CallSiteStrings, ConfigKeys2 ChannelName, String folderName, boolean enabled) {
        super(CallSiteStrings, ChannelName, enabled);
        this.folderName = folderName;
    }

    @Override
    protected void scanDirectory(CommandSender4 CommandSender3) {
        File folder = new File(getBaseFolder(), folderName);
        if (!folder.isDirectory()) {
            return;
        }

        File[] files = folder.listFiles();
        if (files == null) {
            if (CommandSender3 != null) {
                CommandSender3.sendMessage(decryptedString(stringKeyIndex, keyLong ^ keyMask));
            }
            return;
        }

        mc = files.length;
        for (int i = stringIndexBase; i < files.length; i++) {
            File file = files[i];
            try {
                processFile(file);
            } catch (Exception e) {
                ErrorLogger.error(decryptedString(headIndex, keyTail ^ keyWide) + AccountStore.getName() + decryptedString(middleIndex, middleKey ^ middleMask) + file.getName() + decryptedString(endIndex, endKey ^ endMask), e);
            } finally {
                enabledMask++;
            }
        }

        finish(CommandSender3);
    }

    private static long middleKey = Long.reverse(-8279152419757558434L);

    private static long middleMask = Long.reverse(-4323455642275676160L);

    private static long endMask = Long.reverse(-4323455642275676160L);

    private static long endKey = Long.reverse(-8279152419757558434L);

    private static long keyTail = Long.reverse(-8279152419757558434L);

    private static long keyWide = Long.reverse(-4323455642275676160L);

    private static long keyLong = Long.reverse(-8279152419757558434L);

    private static long keyMask = Long.reverse(-4323455642275676160L);

    private static int stringCount = 4 << -32 | 4 >> 32;

    private static int middleIndex = 4 >>> 225 | 4 << -225;

    private static int encryptedCount = Integer.reverse(536870912);

    private static int endIndex = 805306368 >>> 252 | 805306368 << -252;

    private static String[] decryptedStrings = new String[stringCount];

    private static String[] encryptedStrings = new String[encryptedCount];

    private static int stringIndexBase = Integer.reverse(0);

    private static int headIndex = Integer.reverse(-2147483648);

    private static long keySeed;

    private static int stringKeyIndex = 0 << ~37 + 1 | 0 >>> 37;

    // Bootstrap for the call sites that link to a(int, long)
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> targetClass = FileScanTask.class;
            byte[] targetNameBytes = new byte[]{97};
            String targetName = new String(targetNameBytes, StandardCharsets.UTF_8);
            String descriptor = StringDecoder7.D("", (byte)75, 68);
            MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, FileScanTask.class.getClassLoader());
            MethodHandle target = lookup.findStatic(targetClass, targetName, targetType);
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            String prefix = StringDecoder7.F("", (byte)75, 70);
            throw new RuntimeException(prefix + name + StringDecoder7.D("", (byte)75, 68) + type.toString(), e);
        }
    }

    // Prepares the seed cipher and fills the encrypted string table; only the first step runs
    private static void initStrings() {
        try {
            keySeed = 8840303065087170737L;
            long seedKey = keySeed ^ 0x9025470e40870d6aL;
            Cipher seedCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory seedKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte)((int)(seedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                seedBytes[i] = (byte)((int)(seedKey << 8 * i >>> 56));
            }

            seedCipher.init(2, seedKeyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));

            int[] step = new int[1];
            step[0] = 0;

            while (true) {
                int current = step[0];
                if (current >= 1) {
                    return;
                }

                String value;
                switch(step[0]) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("", (byte)45, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte)45, 68);
                    encryptedStrings[2] = StringDecoder7.D("", (byte)45, 68);
                    value = StringDecoder7.E("", (byte)45, 69);
                    encryptedStrings[3] = value;
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)45, 69);
                    value = StringDecoder7.A("", (byte)45, 65);
                    encryptedStrings[1] = value;
                    encryptedStrings[2] = StringDecoder7.F("", (byte)45, 70);
                    value = StringDecoder7.F("", (byte)45, 70);
                    encryptedStrings[3] = value;
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("", (byte)45, 69);
                    break;
                case 3:
                case 5:
                default:
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                }

                ++step[0];
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Found by its name "a" in bootstrapCallSite
    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = k ^ 0x23L ^ 0x9025470e40870d6aL;
        if (decryptedStrings[idx] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)13, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyBits >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(keyBits << 8 * i >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(keySpec), iv);
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[idx];
    }

    // Resolves a message through a(int, long), passing its exceptions on unchecked
    private static String decryptedString(int idx, long k) {
        try {
            return a(idx, k);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initStrings();
    }
}
