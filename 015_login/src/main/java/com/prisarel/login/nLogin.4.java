package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class nLogin extends LoginCore {
    static long seedKey1;
    static int indexKey1;
    static int indexKey2;
    static long seedKey2;
    static long seedKey3;
    static int indexKey3;
    static long seedKey4;
    static long seedKey5;
    static int indexKey4;
    static long seedKey6;
    static int indexKey5;
    static int indexKey6;
    static int indexKey7;
    static long seedKey7;
    static long seedKey8;
    static long seedKey9;
    static long seedKey10;
    static int indexKey8;
    static int indexKey9;
    static int indexKey10;
    static long seedKey11;
    static int indexKey11;
    static int indexKey12;
    static long seedKey12;
    static int indexKey13;
    static long seedKey13;
    static long seedKey14;
    static String[] pageLabels;
    static long seedKey15;
    static long seedKey16;
    static int indexKey14;
    static long seedKey17;
    private static long startupNoticeDelay;
    static int indexKey15;
    static String[] encryptedStrings;
    static long seedKey18;
    private static int startupTaskFlag;
    static long seedKey19;
    static long seedKey20;
    static long seedKey21;
    static long seedKey22;
    static long seedKey23;
    static int indexKey16;
    static int indexKey17;
    static long seedKey24;
    static int indexKey18;
    static int indexKey19;
    static long seedKey25;
    static long seedKey26;
    static long seedKey27;
    static int indexKey20;
    static long seedKey28;
    static long seedKey29;
    public static final PluginState INSTANCE;
    static int indexKey21;
    static int indexKey22;
    static long seedKey30;
    static int indexKey23;
    static int indexKey24;
    static long seedKey31;
    static int indexKey25;
    static long seedKey32;
    static int indexKey26;
    static long seedKey33;
    static int indexKey27;
    static int indexKey28;
    static int[] intConstants;
    static int indexKey29;
    static long seedKey34;
    static int indexKey30;
    static int indexKey31;
    static long seedKey35;
    static long seedKey36;
    static int indexKey32;
    static int indexKey33;
    static long seedKey37;
    static int logFileCopyStart;
    static long seedKey38;
    static int indexKey34;
    static long seedKey39;
    static long seedKey40;
    static long seedKey41;
    static long seedKey42;
    static long seedKey43;
    static long seedKey44;
    static int indexKey35;
    static long seedKey45;
    static int indexKey36;
    static long seedKey46;
    static int indexKey37;
    static int indexKey38;
    static long seedKey47;
    static long seedKey48;
    static long seedKey49;
    static long seedKey50;
    static long seedKey51;
    static long seedKey52;
    static int indexKey39;
    static long seedKey53;
    static long seedKey54;
    static long seedKey55;
    static int indexKey40;
    static int indexKey41;
    static long seedKey56;
    static long seedKey57;
    static int indexKey42;
    static long seedKey58;
    static long seedKey59;
    static int indexKey43;
    static long seedKey60;
    static int indexKey44;
    static long seedKey61;
    static long seedKey62;
    private static int startupNoticeFlag;
    static long seedKey63;
    static long seedKey64;
    static long seedKey65;
    static long seedKey66;
    static long seedKey67;
    static int indexKey45;
    static int indexKey46;
    static int indexKey47;
    static int indexKey48;
    static long seedKey68;
    PluginHooks runtimeHelper;
    static long seedKey69;
    static long seedKey70;
    static int indexKey49;
    static int indexKey50;

    /**
     * Posts the startup notice only while INSTANCE.isLocked() is true, then always schedules the
     * service start, whether locked or not.
     */
    final void startServices() {
        if (INSTANCE.isLocked()) {
            // Which notice set gets logged is decided when the task runs, after startupNoticeDelay
            // seconds. A DebugFlags change made before then still takes effect.
            getConfigStore().scheduleDelayed(startupNoticeFlag != 0, () -> {
                if (DebugFlags.isEnabled()) {
                    LoginLogger.info(callSiteString60(indexKey11, seedKey5 ^ seedKey53));
                    LoginLogger.info(callSiteString61(indexKey35, seedKey6 ^ seedKey64));
                    LoginLogger.info(callSiteString62(indexKey42, seedKey54));
                    LoginLogger.info(callSiteString63(indexKey33, seedKey7 ^ seedKey69));
                    LoginLogger.info(callSiteString64(indexKey41, seedKey45 ^ seedKey38));
                    LoginLogger.info(callSiteString65(indexKey20, seedKey44 ^ seedKey67));
                    LoginLogger.info(callSiteString66(indexKey47, seedKey61 ^ seedKey43));
                    LoginLogger.info(callSiteString67(indexKey7 & indexKey29, seedKey29));
                    LoginLogger.info(callSiteString68(indexKey22, seedKey10 ^ seedKey30));
                    LoginLogger.info(callSiteString69(indexKey50, seedKey2 ^ seedKey35));
                    LoginLogger.info(callSiteString70(indexKey34, seedKey26));
                    LoginLogger.info(callSiteString71(indexKey19, seedKey19 ^ seedKey46));
                    LoginLogger.info(callSiteString72(indexKey12, seedKey56));
                    LoginLogger.info(callSiteString73(indexKey6, seedKey24));
                    LoginLogger.info(callSiteString74(indexKey48, seedKey21 ^ seedKey47));
                    LoginLogger.info(callSiteString75(indexKey3 & indexKey13, seedKey49));
                    LoginLogger.info(callSiteString76(indexKey8, seedKey48));
                    LoginLogger.info(callSiteString77(indexKey9, seedKey4 ^ seedKey1));
                    // Returning here means exactly one of the two notice sets is logged, never
                    // both.
                    return;
                }
                LoginLogger.info(callSiteString78(indexKey25, seedKey42 ^ seedKey23));
                LoginLogger.info(callSiteString79(indexKey49, seedKey14 ^ seedKey28));
                LoginLogger.info(callSiteString80(indexKey10, seedKey36));
                LoginLogger.info(callSiteString81(indexKey44, seedKey70));
                LoginLogger.info(callSiteString82(indexKey2, seedKey34 ^ seedKey16));
                LoginLogger.info(callSiteString83(indexKey43, seedKey58));
                LoginLogger.info(callSiteString84(indexKey16, seedKey32 ^ seedKey27));
                LoginLogger.info(callSiteString85(indexKey14, seedKey55));
                LoginLogger.info(callSiteString86(indexKey24, seedKey62 ^ seedKey60));
                LoginLogger.info(callSiteString87(indexKey23, seedKey25 ^ seedKey20));
                LoginLogger.info(callSiteString88(indexKey15, seedKey11 ^ seedKey33));
                LoginLogger.info(callSiteString89(indexKey18, seedKey65));
                LoginLogger.info(callSiteString90(indexKey26 & indexKey37, seedKey3));
                LoginLogger.info(callSiteString91(indexKey30, seedKey41 ^ seedKey18));
                LoginLogger.info(callSiteString92(indexKey4, seedKey39 ^ seedKey68));
                LoginLogger.info(callSiteString93(indexKey38, seedKey17 ^ seedKey31));
                LoginLogger.info(callSiteString94(indexKey5 & indexKey21, seedKey15));
                LoginLogger.info(callSiteString95(indexKey36, seedKey22 ^ seedKey12));
            }, startupNoticeDelay, TimeUnit.SECONDS);
        }
        // A nonzero startupTaskFlag is passed on as true. The task runs whether or not the lock
        // notice was posted.
        getConfigStore().schedule(startupTaskFlag != 0, () -> {
            try {
                CryptoUtil.load();
            } catch (Throwable e) {
                LoginLogger.error(callSiteString96(indexKey40, seedKey52 ^ seedKey50), e);
                Bukkit.shutdown();
                // This return stops the login manager from being initialized after the shutdown
                // has been requested.
                return;
            }
            LoginManager manager = this.runtimeHelper.getLoginManager();
            // If there is no login manager, initialization is skipped without any log entry.
            if (manager != null) {
                manager.initialize(this);
            }
        });
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed constants before use. The cache is filled only on
        // the first call for an index, so later calls with a different k still return the first
        // result.
        long k2 = k ^ 9L ^ 0x285F8CDD7DDCCCD6L;
        // This check is not synchronized. Two threads making the first call for the same index may
        // both decrypt it, and the second write replaces the first.
        if (pageLabels[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(TextDecoder.decode("\u00ed\u00ef\u00fe\u00db\u00f0\u00f0\u00f2\u00df\u0101\u00fd\u00f6\u0107\u00ea\u0106\u0118\u011c\u011d\u0123\u0129\u0123", (byte) 21, 65));
                keyFactory = SecretKeyFactory.getInstance(LabelDecoder.decode("\u00ed\u00ef\u00fe", (byte) 21, 66));
            } catch (Exception e) {
                // A lookup failure is wrapped unchecked. Errors from key creation and decryption
                // still surface through the declared checked exceptions.
                throw new RuntimeException(MessageDecoder.decode("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u0473\u0452\u0476\u046f\u0472\u0478", (byte) 21, 67));
            }
            // Key bytes are taken from the mixed seed, highest byte first.
            byte[] key = new byte[intConstants[178]];
            key[intConstants[0]] = (byte) (k2 >>> intConstants[179]);
            for (int i = intConstants[3]; i < intConstants[178]; ++i) {
                key[i] = (byte) (k2 << i * intConstants[178] >>> intConstants[179]);
            }
            cipher.init(intConstants[180], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[intConstants[178]]));
            // encryptedStrings and pageLabels must both have an entry at index. A failed
            // decryption leaves the slot null, so the next call tries again.
            pageLabels[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return pageLabels[index];
    }

    final void setupLogFile() {
        RelativeTimeFormatter placeholder = new RelativeTimeFormatter();
        // The result of mkdirs is ignored. If the folder cannot be made, the failure shows up
        // later as an extract or log file error.
        File dir = new File(this.getDataFolder(), callSiteString53(indexKey32 & indexKey17, seedKey8));
        dir.mkdirs();
        try {
            ResourceExtractor.extract(this, dir);
        } catch (IOException e) {
            // A failed extraction is only logged. Log file setup continues regardless.
            LoginLogger.error(callSiteString54(indexKey39, seedKey13 ^ seedKey63), e);
        }
        // The base name is built from the formatter's three parts with fixed separators between
        // them. It is shared by the plain name and every numbered name.
        String path = String.valueOf(new StringBuilder().append(placeholder.leadingPart()).append(callSiteString56(indexKey28, seedKey9 ^ seedKey59)).append(placeholder.middlePart()).append(callSiteString55(indexKey1, seedKey57 ^ seedKey37)).append(placeholder.trailingPart()));
        File todayLogFile = new File(dir, String.valueOf(new StringBuilder().append(path).append(callSiteString57(indexKey46, seedKey66))));
        // copy is incremented before use, so the first numbered candidate is logFileCopyStart + 1.
        // For example, a start of 0 gives copy 1, then 2, and so on.
        int copy = logFileCopyStart;
        // Pick the first numbered name that is not taken yet.
        while (todayLogFile.exists()) {
            todayLogFile = new File(dir, String.valueOf(new StringBuilder().append(path).append(callSiteString59(indexKey45, seedKey51)).append(++copy).append(callSiteString58(indexKey27 & indexKey31, seedKey40))));
        }
        // Output goes to the first free name found, so an earlier log file is never overwritten.
        LoginLogger.setOutputFile(todayLogFile);
    }

}
