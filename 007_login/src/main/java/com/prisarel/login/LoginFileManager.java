/*
 * Runs one login session's change callback. It clears anything an earlier call started, then
 * checks the session id and builds one File under the data folder. From that File it creates two
 * ConfigReader objects and registers both through LoginBootstrap3. Based on SettingsHolder flags
 * and CipherProvider.verify results, it then starts a DiscordManager and an EmailSender. Every
 * text it needs (folder and file names, reader names, paths, log messages) comes from
 * resolveString0..11. These link, once each, a call site whose target is method a, which decrypts
 * an entry of encodedStrings and caches it in decryptedStrings. The static initializer sizes both
 * arrays and fills encodedStrings through initStrings before any instance can call onChange.
 */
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Each instance holds only the two started services and the two readers. Every other field is
 * static and shared by all instances, including both string tables and the Linkage cells.
 */
public class LoginFileManager implements BaseSession {

    /**
     * Assigned in onChange before start() is called, so it stays non-null if start() throws. It is
     * null before the first change, after release, when flagTwo is off, or when verification
     * fails.
     */
    @Getter
    private DiscordManager discordManager;
    /**
     * Follows the same rule as discordManager: assigned before start(), and left null by any skip
     * or return on the way to it.
     */
    @Getter
    private EmailSender emailSender;

    /**
     * Null until onChange passes the session id check. It is reset to null on every release.
     */
    @Getter
    private @Nullable ConfigReader primaryFile;

    /**
     * Made from the same File as primaryFile, and cleared together with it in release.
     */
    @Getter
    private @Nullable ConfigReader secondaryFile;

    /**
     * A full reload. It tears down the previous state, rebuilds the readers and settings, then
     * tries each optional service in its own try block, so a failure in the Discord step still
     * lets the mail step run.
     */
    @Override
    public void onChange(AuthContext authContext, boolean loaded) {
        // Runs before the id check, so a call for a session with a different id still stops both
        // services and drops both readers.
        release(authContext);

        ClientSession clientSession = authContext.getSession();
        // Compares against the static expectedId. On a mismatch every instance field stays null
        // after the release above.
        if (clientSession.getId() != expectedId) {
            return;
        }

        // The data folder path plus the separator plus one resolved folder name forms the parent,
        // and a second resolved name is the child. Each key argument is XORed here and again
        // inside method a.
        File file = new File(authContext.getDataFolder() + File.separator + resolveString2(folderNameIndex, folderNameKey ^ folderNameKeyMask), resolveString3(fileNameIndex, fileNameKey ^ fileNameKeyMask));

        // Both readers receive this same File object and differ only in the resolved name passed
        // first.
        primaryFile = new ConfigReader(resolveString4(primaryNameIndex, primaryNameKey), file);
        // The primary reader is registered before the secondary one is even created. Both
        // registrations pass the same loaded flag given to onChange.
        LoginBootstrap3.register(authContext, primaryFile, resolveString5(primaryPathIndex, primaryPathKey ^ primaryPathKeyMask), loaded);
        secondaryFile = new ConfigReader(resolveString6(secondaryNameIndex, secondaryNameKey ^ secondaryNameKeyMask), file);
        LoginBootstrap3.register(authContext, secondaryFile, resolveString7(secondaryPathIndex & secondaryPathIndexMask, secondaryPathKey), loaded);

        // configure
        SettingsHolder.configure(authContext);

        // Read once and used for all three verify calls below.
        CipherProvider cipher = authContext.getCipherProvider();
        // Read once so both catch blocks pick their log message from the same answer, even if the
        // setting changes meanwhile.
        boolean lmeIntegrated = MessageSender2.isEnabled();
        // Catches Throwable, not just Exception, so even an Error from verification or start() is
        // logged and control goes on to the mail block.
        try {
            if (SettingsHolder.flagTwo.asBoolean()) {
                // The array length and the single filled slot come from static fields. Any other
                // slots stay null when passed to verify.
                PluginDescriptor2[] components = new PluginDescriptor2[discordLibraryCount];
                components[discordLibrarySlot] = KeyParams.DISCORD_CLIENT;
                // The manager is created and started only if verify returns true. Otherwise
                // discordManager stays null from the release.
                if (cipher.verify(components)) {
                    discordManager = new DiscordManager(authContext, this);
                    discordManager.start();
                }
            }
        } catch (Throwable throwable) {
            // The message index is resolved from an index ANDed with its mask. The trailing
            // argument is a fresh array of nulls whose length is discordErrorArgCount.
            Logger2.error(lmeIntegrated ? resolveString8(discordErrorIndex & discordErrorIndexMask, discordErrorKey) : resolveString9(discordErrorAltIndex & discordErrorAltIndexMask, discordErrorAltKey), throwable, new Object[discordErrorArgCount]);
        }

        try {
            if (SettingsHolder.secondaryFlag.asBoolean()) {
                // On Java at or above mailJavaVersionThreshold, three extra components must verify
                // first. Below it, this check is skipped and only the mail components are checked.
                if (SystemInfo.getJavaMajorVersion() >= mailJavaVersionThreshold) {
                    PluginDescriptor2[] components = new PluginDescriptor2[extensionLibraryCount];
                    components[extensionCoreSlot] = KeyParams.EXTENSION_CORE;
                    components[extensionApiSlot] = KeyParams.EXTENSION_API;
                    components[extensionRuntimeSlot] = KeyParams.EXTENSION_RUNTIME;

                    if (!cipher.verify(components)) {
                        // Returns from onChange itself, not just from this block, so the mail
                        // components are never checked and emailSender stays null.
                        return;
                    }
                }

                // A second local named components, in a new scope after the inner block closes. It
                // has three filled slots at indices taken from static fields.
                PluginDescriptor2[] components = new PluginDescriptor2[mailLibraryCount];
                components[mailApiSlot] = KeyParams.MAIL_API;
                components[mailImplementationSlot] = KeyParams.MAIL_IMPLEMENTATION;
                components[mailSupportSlot] = KeyParams.MAIL_SUPPORT;

                // As with the Discord step, the sender exists only when verify returns true. It is
                // assigned before start(), so a start failure leaves it set and then logged.
                if (cipher.verify(components)) {
                    emailSender = new EmailSender(authContext, this);
                    emailSender.start();
                }
            }
        } catch (Throwable throwable) {
            // Here the primary message index is passed unmasked, while the alternative one is
            // ANDed with mailErrorAltIndexMask.
            Logger2.error(lmeIntegrated ? resolveString10(mailErrorIndex, mailErrorKey) : resolveString11(mailErrorAltIndex & mailErrorAltIndexMask, mailErrorAltKey), throwable, new Object[mailErrorArgCount]);
        }
    }

    /**
     * Each service is stopped in its own try, so an exception from one does not skip the other.
     * Both reader fields are cleared last, whatever happened before.
     */
    public void release(AuthContext authContext) {
        try {
            // The field is nulled only after stop() returns. If stop() throws, the reference is
            // kept and the exception is logged.
            if (discordManager != null) {
                discordManager.stop();
                discordManager = null;
            }
        } catch (Exception e) {
            Logger2.error(resolveString0(discordStopErrorIndex, discordStopErrorKey ^ discordStopErrorKeyMask), e, new Object[discordStopErrorArgCount]);
        }

        // Runs even when the Discord stop above failed, because that failure was caught.
        try {
            if (emailSender != null) {
                emailSender.stop();
                emailSender = null;
            }
        } catch (Exception e) {
            Logger2.error(resolveString1(mailStopErrorIndex & mailStopErrorIndexMask, mailStopErrorKey), e, new Object[mailStopErrorArgCount]);
        }

        // Reached on every call. Both readers are dropped even if a stop call threw.
        primaryFile = null;
        secondaryFile = null;
    }

    // Fills the table of encoded strings; only the first stage runs.
    private static void initStrings() {
        // Any failure here, checked or not, is rethrown unchanged through sneakyThrow, which makes
        // the static initializer and so the class initialization fail.
        try {
            // The seed is XORed with the same constant that method a uses, and the result gives
            // the eight key bytes below.
            desKeySeed = -3721172522957857137L;
            long mask = desKeySeed ^ 0x98cbc781cd5b19ddL;
            Cipher cipher_ = Cipher.getInstance(new String(new byte[]{42 + 26, 57 + 12, 32 + 51, 45 + 2, 34 + 33, 53 + 13, 67, 30 + 17, 73 + 7, 59 + 16, 38 + 29, 52 + 31, 2 + 51, 77 + 3, 5 + 92, 60 + 40, 100, 61 + 44, 52 + 58, 93 + 10}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 21 + 48, 49 + 34}, StandardCharsets.UTF_8));
            // Splits the long into bytes, most significant first. For example, a mask of
            // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (mask << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key goes through DESKeySpec, which takes the
            // first eight bytes of the array.
            cipher_.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            // The loop bound is stageCount, and the switch picks which assignments a stage makes.
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0 -> {
                        // Stage 0 fills indices 0 through 11 of encodedStrings, which is every
                        // index that later decryption in method a reads through the twelve
                        // resolvers.
                        encodedStrings[0] = StringDecoder7.F("\u056c\u057e\u058e\u0585\u0567\u057e\u05b4\u059f\u0570\u056c\u058b\u057c",
                                (byte) 120, 70);
                        encodedStrings[1] = StringDecoder7.B("\u01b1\u01ba\u01a1\u01da\u01a3\u01a4\u01b6\u01ad\u01e7\u01d1\u01ec\u01b7",
                                (byte) 120, 66);
                        encodedStrings[2] = StringDecoder7.D("\u0580\u0550\u0561\u059a\u058b\u056e\u0555\u057e\u059b\u0559\u0580\u058b\u0579\u056c\u058d\u0557\u0586\u0575\u055e\u058a\u0588\u0583\u0570\u0571",
                                (byte) 120, 68);
                        encodedStrings[3] = StringDecoder7.F("\u0595\u0584\u058f\u0598\u05a7\u056c\u0570\u057f\u0573\u056f\u05b7\u05b4\u05a2\u05b1\u0576\u05b6\u057d\u05ad\u0589\u05b6\u05a9\u0594\u058c\u058f\u057c\u05b6\u05c0\u05a3\u0593\u059f\u05be\u05c8\u05b8\u058a\u059f\u05c4\u059c\u059b\u05a8\u05c7\u05b6\u0595\u05c1\u05ab\u05c9\u05b5\u05cd\u05b9\u05c8\u05de\u05d7\u05be\u05a1\u05d0\u05a7\u05a8",
                                (byte) 120, 70);
                        encodedStrings[4] = StringDecoder7.D("\u056b\u0597\u0576\u0583\u0569\u057a\u058e\u0579\u0554\u058c\u059d\u0561\u059e\u05a2\u0591\u0590\u0596\u0598\u0572\u05a4\u059f\u0573\u0570\u0571",
                                (byte) 120, 68);
                        encodedStrings[5] = StringDecoder7.D("\u057e\u056d\u0578\u0581\u0590\u0555\u0559\u0568\u055c\u0558\u059f\u056c\u059d\u059d\u0563\u055c\u0565\u055f\u05a5\u0599\u05aa\u0562\u055e\u0575\u0566\u058e\u058f\u0599\u059b\u0571\u05a0\u0590\u0587\u05b2\u05a5\u0585\u05a8\u058f\u057b\u05a7\u058c\u0594\u05b2\u0585",
                                (byte) 120, 68);
                        encodedStrings[6] = StringDecoder7.E("\u056a\u057a\u05a2\u0569\u057b\u0592\u059d\u0595\u0583\u05b6\u05ae\u0597\u05b6\u0596\u0593\u059d\u0591\u05b7\u0599\u05bb\u0594\u05bd\u058c\u057e\u05a3\u05c0\u05a2\u0598\u05c9\u05be\u0586\u05ba\u0597\u05ca\u05ad\u05b8\u059a\u05be\u05a5\u05b4\u05c3\u05ce\u05c6\u05cb\u05cb\u05d6\u05ad\u05d1\u05dd\u05be\u05d5\u05bd\u05ad\u059f\u05ae\u05c0\u05ad\u05c3\u05a0\u05d1\u05c2\u059c\u05a1\u05d9\u05c4\u05eb\u05bc\u05df\u05be\u05b2\u05b1\u05f1\u05e0\u05c7\u05c3\u05bc",
                                (byte) 120, 69);
                        encodedStrings[7] = StringDecoder7.A("\u01a5\u01b5\u01dd\u01a4\u01b6\u01cd\u01d8\u01d0\u01be\u01f1\u01e9\u01dd\u01ae\u01d6\u01c7\u01f6\u01cd\u01e7\u01ba\u01b4\u01ee\u01ea\u01de\u01ed\u01c0\u01d8\u0202\u01db\u01fc\u01ee\u01f3\u01f0\u0206\u01e3\u01e0\u01c4\u01df\u01dd\u0208\u01fd\u01f0\u01e6\u01dc\u020e\u01e4\u0208\u01f7\u0202\u01e6\u0212\u01f5\u020b\u01ee\u020e\u01f0\u01f5\u01d7\u01dd\u0210\u01db\u01ff\u0201\u01f4\u021b",
                                (byte) 120, 65);
                        encodedStrings[8] = StringDecoder7.E("\u05a5\u0579\u05ac\u059a\u0587\u059b\u0586\u05b4\u05a0\u05a7\u0569\u0578\u05af\u0571\u05b8\u0598\u0590\u0599\u05ab\u05aa\u05ae\u0580\u0599\u0581\u05c5\u057f\u05af\u059b\u0588\u05b2\u0586\u05c5\u05c5\u0586\u05ae\u05cf\u05bb\u05cf\u05c5\u05c5\u05cc\u05b6\u05a5\u05c1\u058b\u05b6\u05c7\u05c6\u05a5\u05bf\u05d2\u05bb\u05d9\u05b7\u05a3\u05b8\u05ae\u05b0\u05a3\u05da\u05e8\u05e0\u05e0\u05da\u05a8\u05cc\u05dc\u05e1\u05ed\u05c2\u05c0\u05c3\u05c5\u05b3\u05cb\u05bc",
                                (byte) 120, 69);
                        encodedStrings[9] = StringDecoder7.C("\u058e\u0562\u0595\u0583\u0570\u0584\u056f\u059d\u0589\u0590\u0552\u057b\u0576\u05a1\u0599\u057e\u05a7\u059e\u055f\u057a\u0579\u0588\u0566\u0563\u05ab\u059e\u0578\u05a9\u059b\u057b\u057e\u05a6\u05a7\u0590\u05ad\u058a\u05a3\u058c\u0589\u0597\u0597\u0596\u059e\u0578\u0592\u05ae\u0583\u05ba\u05a2\u0591\u057e\u05bb\u05a0\u05c9\u0590\u0591",
                                (byte) 120, 67);
                        encodedStrings[10] = StringDecoder7.B("\u01b4\u01e7\u01e7\u01b7\u01ba\u01c1\u01d7\u01bd\u01af\u01e0\u01c4\u01c7\u01ef\u01ab\u01c8\u01ec\u01e1\u01cf\u01e5\u01b4\u01b2\u01c7\u01f7\u01f1\u01d4\u01cb\u01f7\u0201\u01f4\u01d0\u01db\u01dd",
                                (byte) 120, 66);
                        encodedStrings[11] = StringDecoder7.A("\u01b4\u01e7\u01e7\u01b7\u01ba\u01c1\u01d7\u01bd\u01af\u01e0\u01c4\u01c7\u01ef\u01ab\u01c8\u01ec\u01e1\u01cf\u01e5\u01b4\u01b2\u01ce\u01ba\u01f4\u01cd\u01f3\u01cd\u01cc\u01be\u01bd\u01f3\u01dc",
                                (byte) 120, 65);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.F("\u0579\u0560\u0585\u057d\u057e\u058d\u0580\u0584\u0585\u0576\u05b3\u05b7\u0587\u0586\u0584\u0596\u05b3\u05aa\u057b\u05bb\u059e\u05c0\u0587\u0588",
                                (byte) 120, 70);
                        encodedStrings[1] = StringDecoder7.E("\u0582\u05a7\u05a3\u05a7\u056e\u05ad\u05ab\u05aa\u0593\u0584\u05a5\u057c",
                                (byte) 120, 69);
                        encodedStrings[2] = StringDecoder7.D("\u0580\u0550\u0561\u059a\u058b\u056e\u0555\u057e\u059b\u0559\u0581\u0590\u056f\u05a0\u059c\u0576\u0561\u05a7\u0578\u05a2\u059c\u05a9\u0570\u0571",
                                (byte) 120, 68);
                        encodedStrings[3] = StringDecoder7.E("\u0595\u0584\u058f\u0598\u05a7\u056c\u0570\u057f\u0573\u056f\u05b7\u05b4\u05a2\u05b1\u0576\u05b6\u057d\u05ad\u0589\u05b6\u05a9\u0594\u058c\u058f\u057c\u05b6\u05c0\u05a3\u0593\u059f\u05be\u05c8\u05b8\u058a\u059f\u05c4\u059c\u059b\u05a8\u05c7\u05b6\u0595\u05c4\u05d4\u058f\u0591\u05aa\u05ba\u05b9\u05c6\u059c\u05e1\u05cf\u05e0\u05a7\u05a8",
                                (byte) 120, 69);
                        encodedStrings[4] = StringDecoder7.A("\u01bd\u01e9\u01c8\u01d5\u01bb\u01cc\u01e0\u01cb\u01a6\u01de\u01ee\u01cc\u01c3\u01cf\u01ee\u01e0\u01c6\u01ef\u01c9\u01b5\u01da\u01fb\u01c2\u01c3",
                                (byte) 120, 65);
                        encodedStrings[5] = StringDecoder7.D("\u057e\u056d\u0578\u0581\u0590\u0555\u0559\u0568\u055c\u0558\u059f\u056c\u059d\u059d\u0563\u055c\u0565\u055f\u05a5\u0599\u05aa\u0562\u055e\u0575\u0566\u058e\u058f\u0599\u059b\u0571\u05a0\u0590\u0585\u059f\u05b6\u0578\u0571\u05bc\u05b6\u05a5\u05b8\u0578\u057a\u05ad\u05ab\u05c2\u0584\u05c1\u05a2\u0582\u05c7\u05a5\u05be\u0593\u0590\u0591",
                                (byte) 120, 68);
                        encodedStrings[6] = StringDecoder7.D("\u0553\u0563\u058b\u0552\u0564\u057b\u0586\u057e\u056c\u059f\u0597\u0580\u059f\u057f\u057c\u0586\u057a\u05a0\u0582\u05a4\u057d\u05a6\u0575\u0567\u058c\u05a9\u058b\u0581\u05b2\u05a7\u056f\u05a3\u0580\u05b3\u0596\u05a1\u0583\u05a7\u058e\u059d\u05ac\u05b7\u05af\u05b4\u05b4\u05bf\u0596\u05ba\u05c6\u05a7\u05be\u05a6\u0596\u0588\u0597\u05a9\u0596\u05ac\u0589\u05ba\u05ab\u0585\u058a\u05c2\u0593\u05cc\u05c3\u05c6\u05b1\u0593\u05db\u05d4\u05aa\u05ac\u05ce\u05a5",
                                (byte) 120, 68);
                        encodedStrings[7] = StringDecoder7.E("\u056a\u057a\u05a2\u0569\u057b\u0592\u059d\u0595\u0583\u05b6\u05ae\u05a2\u0573\u059b\u058c\u05bb\u0592\u05ac\u057f\u0579\u05b3\u05af\u05a3\u05b2\u0585\u059d\u05c7\u05a0\u05c1\u05b3\u05b8\u05b5\u05cb\u05a8\u05a5\u0589\u05a4\u05a2\u05cd\u05c2\u05b5\u05ab\u05a1\u05d3\u05a9\u05cd\u05bc\u05c7\u05ab\u05d7\u05ba\u05d0\u05b3\u05d7\u05b0\u05a0\u05b9\u05be\u05dd\u05e2\u05c7\u05bd\u05dc\u05bc",
                                (byte) 120, 69);
                        encodedStrings[8] = StringDecoder7.B("\u01e0\u01b4\u01e7\u01d5\u01c2\u01d6\u01c1\u01ef\u01db\u01e2\u01a4\u01b3\u01ea\u01ac\u01f3\u01d3\u01cb\u01d4\u01e6\u01e5\u01e9\u01bb\u01d4\u01bc\u0200\u01ba\u01ea\u01d6\u01c3\u01ed\u01c1\u0200\u0200\u01c1\u01e9\u020a\u01f6\u020a\u0200\u0200\u0207\u01f1\u01e0\u01fc\u01c6\u01f1\u0202\u0201\u01e0\u01fa\u020d\u01f6\u0214\u01f2\u01de\u01f3\u01e9\u01eb\u01de\u0215\u0223\u021b\u021b\u0215\u0207\u01ff\u0217\u01e5\u0203\u0209\u0224\u01e1\u0219\u0206\u01ed\u01f7",
                                (byte) 120, 66);
                        encodedStrings[9] = StringDecoder7.C("\u058e\u0562\u0595\u0583\u0570\u0584\u056f\u059d\u0589\u0590\u0552\u057b\u0576\u05a1\u0599\u057e\u05a7\u059e\u055f\u057a\u0579\u0588\u0566\u0563\u05ab\u059e\u0578\u05a9\u059b\u057b\u057e\u05a6\u05a7\u0590\u05ad\u058a\u05a3\u058c\u0589\u0597\u0597\u0596\u059c\u0577\u05b9\u058e\u05a1\u05b1\u05a2\u059b\u05b3\u05a5\u05b6\u0587\u0594\u05c8\u05cc\u05af\u05b9\u05c1\u058d\u05ad\u058e\u05c3",
                                (byte) 120, 67);
                        encodedStrings[10] = StringDecoder7.E("\u0579\u05ac\u05ac\u057c\u057f\u0586\u059c\u0582\u0574\u05a5\u0589\u058c\u05b4\u0570\u058d\u05b1\u05a6\u0594\u05aa\u0579\u0577\u0594\u05c2\u05b8\u0592\u058e\u059c\u05c0\u05be\u05aa\u05c9\u05b9\u058d\u05af\u059e\u05a8\u05d1\u05cf\u05a8\u05c7\u05a6\u0594\u05d5\u059c",
                                (byte) 120, 69);
                        encodedStrings[11] = StringDecoder7.D("\u0562\u0595\u0595\u0565\u0568\u056f\u0585\u056b\u055d\u058e\u0572\u0575\u059d\u0559\u0576\u059a\u058f\u057d\u0593\u0562\u0560\u057e\u05a6\u05a9\u0577\u059f\u0578\u0587\u05af\u05b0\u057c\u05b5\u056d\u0592\u05b8\u058d\u0584\u058c\u0597\u05ba\u0586\u05be\u058c\u0585",
                                (byte) 120, 68);
                    }
                    case 2 -> {
                        encodedStrings[0] = StringDecoder7.C("\u055f\u0592\u0564\u059a\u0571\u0569\u0554\u059d\u058a\u0587\u057e\u0571\u0592\u05a0\u057f\u055f\u059c\u0571\u05a9\u057d\u0586\u05a0\u0580\u056b\u0587\u056c\u0581\u05a6\u0591\u058e\u056b\u0594",
                                (byte) 120, 67);
                    }
                    case 4 -> {
                        encodedStrings[0] = StringDecoder7.E("\u0589\u057f\u056c\u05aa\u059e\u056f\u057d\u0581\u0588\u05a6\u05a3\u05a3\u05b3\u0599\u0587\u058d\u05b1\u05b8\u0597\u059a\u0592\u059b\u05b7\u059f\u05c5\u0580\u05b3\u05bd\u05c5\u0596\u05c8\u05a0",
                                (byte) 120, 69);
                    }
                }
            }
        } catch (Throwable thrown) {
            // The generic sneakyThrow lets a checked throwable leave a method that declares none.
            // The throw keyword is only there for the compiler's flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    // Call-site bootstrap, looked up by name; binds the site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Only the name of the target method and its descriptor are used for the lookup. The name
        // argument appears only in the failure message, so every resolver gets a site with the
        // same target.
        try {
            // asType adapts the found handle to the site type requested by Linkage.site, which is
            // (int, long) to String. If the types cannot be converted, the exception falls into
            // the catch below.
            return new MutableCallSite(lookup.findStatic(LoginFileManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0117\u0139\u013b\u011b\u013f\u015e\u0156\u016c\u0158\u0127\u0165\u015b\u0169\u0163\u012c\u0151\u0173\u0172\u016a\u0170\u016a\u013f",
                    (byte) 56, 65), LoginFileManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message is built from two decoded fragments plus the requested name and type,
            // and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u04c0\u04bf\u04c1\u04c1\u04c2\u04be\u04bf\u04bf\u04c1\u04ac\u04b3\u0145",
                    (byte) 56, 66) + name
                    + StringDecoder7.B("\u0129", (byte) 56, 66)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts an entry of the table once and caches it.
    private static String a(int i, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x3b and with the constant also used in initStrings. The
        // result is the eight key bytes used below.
        mask = mask ^ 0x3bL ^ 0x98cbc781cd5b19ddL;
        // The array is the cache. Once an index holds a string, later calls skip key setup and
        // decryption entirely. An index outside the array throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[i] == null) {
            Cipher cipher_;
            SecretKeyFactory keyFactory;
            try {
                cipher_ = Cipher.getInstance(new String(new byte[]{60 + 8, 68 + 1, 21 + 62, 47, 53 + 14, 14 + 52, 59 + 8, 15 + 32, 80, 58 + 17, 11 + 56, 68 + 15, 48 + 5, 15 + 65, 94 + 3, 68 + 32, 53 + 47, 6 + 99, 102 + 8, 12 + 91}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{37 + 31, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u085b\u085a\u085c\u085c\u085d\u0859\u085a\u085a\u085c\u0847\u084e",
                        (byte) 71, 67));
            }
            // Same byte split as in initStrings: byte k of the array is bits 63-8k down to 56-8k
            // of mask.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (mask << k * 8 >>> 56);
            }
            // A fresh cipher is set up for each first-time decryption and is not kept afterwards.
            cipher_.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Needs initStrings to have filled this index. A null entry makes the Base64 decoder
            // throw before any decryption happens.
            byte[] encodedBytes = Base64.getDecoder().decode(encodedStrings[i]);
            // The decrypted bytes are read as UTF-8 and stored, so each index is decrypted at most
            // once per successful run.
            decryptedStrings[i] = new String(cipher_.doFinal(encodedBytes), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    /**
     * Same trick as Linkage.pass. It lets initStrings rethrow any throwable without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * All twelve resolvers share one pattern. On first use, the bootstrap is invoked with a
     * lookup, a name and siteType, and the resulting call site (or the LinkageError) is stored in
     * a fixed cell. Every call then invokes that site's target with the two arguments. This one
     * uses cell 0.
     */
    private static String resolveString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at the same time, both may run the bootstrap, but keep
                // stores only the first result, and both go on with that stored one.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is stored permanently. Every later call rethrows the same error
                // from get() instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the site type exactly: int and long in,
            // String out. That is why the result is cast to String right at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked crypto exceptions thrown by method a pass through unwrapped, even though
            // this method declares none.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c and is shared by all twelve resolvers, so the reflective lookup
     * runs at most once for every successful path.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginFileManager.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is turned into the matching LinkageError, so get() can
                // throw it without a checked clause.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The static type of c: a Lookup, a name and a MethodType in, Object out. findStatic needs
     * this exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every resolver site must have. Linkage.site compares the target type against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2; otherwise the same as resolveString0.
     */
    private static String resolveString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3. Its link name matches resolveString0's, but the cell is its own, so each is
     * linked separately.
     */
    private static String resolveString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4.
     */
    private static String resolveString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5.
     */
    private static String resolveString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6.
     */
    private static String resolveString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7.
     */
    private static String resolveString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8.
     */
    private static String resolveString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9.
     */
    private static String resolveString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10.
     */
    private static String resolveString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11.
     */
    private static String resolveString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12, the last slot of Linkage.cells.
     */
    private static String resolveString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lengths for the two string arrays. The static block sets them before allocating the arrays.
     */
    private static int decryptedSize, encodedSize;
    /**
     * encodedStrings is written only by initStrings. decryptedStrings starts all null and fills as
     * method a is called.
     */
    private static String[] decryptedStrings, encodedStrings;
    private static long desKeySeed;
    /**
     * This is a 32-bit rotate right by 10. Java keeps only the low five bits of an int shift
     * distance, so shifting left by -10 shifts by 22. For example, 1024 rotated this way gives 1.
     */
    private static int expectedId = 9216 >>> 10 | 9216 << -10;
    private static int folderNameIndex, fileNameIndex, primaryNameIndex, primaryPathIndex, secondaryNameIndex;
    private static int secondaryPathIndex, secondaryPathIndexMask;
    private static int discordLibraryCount, discordLibrarySlot;
    private static int discordErrorIndex, discordErrorIndexMask, discordErrorAltIndex, discordErrorAltIndexMask, discordErrorArgCount;
    private static int mailJavaVersionThreshold;
    private static int extensionLibraryCount, extensionCoreSlot, extensionApiSlot, extensionRuntimeSlot;
    private static int mailLibraryCount, mailApiSlot, mailImplementationSlot, mailSupportSlot;
    private static int mailErrorIndex, mailErrorAltIndex, mailErrorAltIndexMask, mailErrorArgCount;
    private static int discordStopErrorIndex, discordStopErrorArgCount;
    private static int mailStopErrorIndex, mailStopErrorIndexMask, mailStopErrorArgCount;
    private static long folderNameKey, folderNameKeyMask, fileNameKey, fileNameKeyMask, primaryNameKey, primaryPathKey, primaryPathKeyMask;
    private static long secondaryNameKey, secondaryNameKeyMask, secondaryPathKey;
    private static long discordErrorKey, discordErrorAltKey, mailErrorKey, mailErrorAltKey;
    private static long discordStopErrorKey, discordStopErrorKeyMask, mailStopErrorKey;

    static {
        // The same rotate form is used with large distances, reduced mod 32 (209 acts as 17). The
        // trailing & ~0 changes no bits.
        folderNameIndex = (0 >>> 209 | 0 << -209) & ~0;
        // Long.reverse and Integer.reverse flip the bit order end to end. For example,
        // Integer.reverse(1) is Integer.MIN_VALUE. Several keys are stored as a value and a mask
        // that callers XOR together.
        folderNameKey = Long.reverse(-1046835492643022285L);
        folderNameKeyMask = Long.reverse(-2594073385365405696L);
        fileNameIndex = 2 >>> 225 | 2 << -225;
        fileNameKey = Long.reverse(-1046835492643022285L);
        fileNameKeyMask = Long.reverse(-2594073385365405696L);
        primaryNameIndex = Integer.reverse(1073741824);
        primaryNameKey = Long.reverse(3276620149632653875L);
        primaryPathIndex = (768 >>> 104 | 768 << -104) & ~0;
        primaryPathKey = Long.reverse(-1046835492643022285L);
        primaryPathKeyMask = Long.reverse(-2594073385365405696L);
        secondaryNameIndex = Integer.reverse(536870912);
        secondaryNameKey = Long.reverse(-1046835492643022285L);
        secondaryNameKeyMask = Long.reverse(-2594073385365405696L);
        // ~21 + 1 is two's-complement negation, so this is the same left shift by -21, which acts
        // as 11.
        secondaryPathIndex = 10485760 >>> 21 | 10485760 << ~21 + 1;
        secondaryPathIndexMask = (-1 >>> 36 | -1 << -36) & ~0;
        secondaryPathKey = Long.reverse(3276620149632653875L);
        discordLibraryCount = Integer.reverse(Integer.MIN_VALUE);
        discordLibrarySlot = Integer.reverse(0);
        discordErrorIndex = 1610612736 >>> 92 | 1610612736 << -92;
        discordErrorIndexMask = -1 >>> 153 | -1 << -153;
        discordErrorKey = Long.reverse(3276620149632653875L);
        discordErrorAltIndex = (114688 >>> 46 | 114688 << ~46 + 1) & ~0;
        discordErrorAltIndexMask = Integer.reverse(-1);
        discordErrorAltKey = Long.reverse(3276620149632653875L);
        discordErrorArgCount = Integer.reverse(0);
        mailJavaVersionThreshold = 738197504 >>> 154 | 738197504 << ~154 + 1;
        extensionLibraryCount = Integer.reverse(-1073741824);
        extensionCoreSlot = Integer.reverse(0);
        extensionApiSlot = 64 >>> 198 | 64 << ~198 + 1;
        extensionRuntimeSlot = Integer.reverse(1073741824);
        mailLibraryCount = Integer.reverse(-1073741824);
        mailApiSlot = Integer.reverse(0);
        mailImplementationSlot = Integer.reverse(Integer.MIN_VALUE);
        mailSupportSlot = (8192 >>> 76 | 8192 << ~76 + 1) & ~0;
        mailErrorIndex = Integer.reverse(268435456);
        mailErrorKey = Long.reverse(3276620149632653875L);
        mailErrorAltIndex = -2147483644 >>> 223 | -2147483644 << ~223 + 1;
        mailErrorAltIndexMask = -1 >>> 188 | -1 << -188;
        mailErrorAltKey = Long.reverse(3276620149632653875L);
        mailErrorArgCount = Integer.reverse(0);
        discordStopErrorIndex = Integer.reverse(1342177280);
        discordStopErrorKey = Long.reverse(-1046835492643022285L);
        discordStopErrorKeyMask = Long.reverse(-2594073385365405696L);
        discordStopErrorArgCount = (0 >>> 238 | 0 << ~238 + 1) & ~0;
        mailStopErrorIndex = (22528 >>> 43 | 22528 << -43) & ~0;
        mailStopErrorIndexMask = Integer.reverse(-1);
        mailStopErrorKey = Long.reverse(3276620149632653875L);
        mailStopErrorArgCount = Integer.reverse(0);
        // The arrays are allocated only after both sizes are set. initStrings runs last because it
        // writes into encodedStrings.
        decryptedSize = 786432 >>> 208 | 786432 << ~208 + 1;
        encodedSize = Integer.reverse(805306368);
        decryptedStrings = new String[decryptedSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    // Lazily links and caches the call sites that resolve strings through the bootstrap.
    private static final class Linkage {
        /**
         * Thirteen cells: cell 1 for the bootstrap handle, and 0 plus 2 through 12 for the twelve
         * resolvers. A cell, once set, is never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of the two fields is expected to be meaningful: the linked object, or the
         * error to rethrow.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell. The method returns whatever the cell holds
         * afterwards, which may be another thread's earlier result instead of the one built here.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a failed link fails the same way each time it
         * is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType passed by the resolver. A result that is not a CallSite,
         * or whose target type differs from it, is rejected.
         */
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

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it with a more specific
            // subclass for access, missing method or missing field cases.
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
            // The cause is the inner cause when there is one. Otherwise it is the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Never returns normally. The RuntimeException return type only lets callers write throw
         * pass(...) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
