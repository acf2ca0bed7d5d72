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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;

public class LoginHandler implements TaskBase, HandleProvider {

    private final PluginContext plugin;

    public LoginHandler(PluginContext plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean isLoginEnabled() {
        return false;
    }

    @Override
    public boolean isRegisterEnabled() {
        return false;
    }

    @Override
    public PluginContext getPlugin() {
        return plugin;
    }

    @Override
    public boolean canHandle(CommandSender2 sender, Player3 player, LoginSession session) {
        ConfigFileStore store = sender.getTable().getStore();
        return !store.contains(decodeSite0(settingIndex, settingSeed ^ settingMask));
    }

    @Override
    public EncryptedStrings4[] createCommands(CommandSender2 sender, Player3 player, LoginSession session) {
        player.log(decodeSite1(headerIndex, headerSeed ^ headerMask));

        String command1;
        String prompt1;
        String command2;
        String prompt2;
        if (session.isReady()) {
            command1 = decodeSite2(readyCommand1Index & readyCommand1IndexMask, readyCommand1Seed);
            prompt1 = decodeSite3(readyPrompt1Index, readyPrompt1Seed);
            command2 = decodeSite4(readyCommand2Index, readyCommand2Seed ^ readyCommand2Mask);
            prompt2 = decodeSite5(readyPrompt2Index & readyPrompt2IndexMask, readyPrompt2Seed);
            player.log(decodeSite6(readyLine1Index, readyLine1Seed ^ readyLine1Mask));
            player.log(decodeSite7(readyLine2Index, readyLine2Seed ^ readyLine2Mask));
        } else {
            command1 = decodeSite8(otherCommand1Index, otherCommand1Seed ^ otherCommand1Mask);
            prompt1 = decodeSite9(otherPrompt1Index & otherPrompt1IndexMask, otherPrompt1Seed);
            command2 = decodeSite10(otherCommand2Index, otherCommand2Seed);
            prompt2 = decodeSite11(otherPrompt2Index, otherPrompt2Seed ^ otherPrompt2Mask);
            player.log(decodeSite12(otherLine1Index, otherLine1Seed ^ otherLine1Mask));
            player.log(decodeSite13(otherLine2Index, otherLine2Seed));
        }

        player.log(decodeSite14(footerIndex, footerSeed ^ footerMask));

        EncryptedStrings4[] handlers = new EncryptedStrings4[2];
        handlers[0] = new EncryptedStrings4(HandlerPhaseKind.PRIMARY, new SecureTextPair(command1, prompt1));
        handlers[1] = new EncryptedStrings4(HandlerPhaseKind.SECONDARY, new SecureTextPair(command2, prompt2));
        return handlers;
    }

    @Override
    public void handle(CommandSender2 sender, Player3 player, LoginSession session, HandlerPhaseKind phase) {
        switch (phase) {
            case PRIMARY:
                player.log(session.isReady() ? decodeSite15(enabledReadyIndex, enabledReadySeed ^ enabledReadyMask) : decodeSite16(enabledOtherIndex & enabledOtherIndexMask, enabledOtherSeed));

                ConfigFileStore store = sender.getTable().getStore();
                store.putBoolean(decodeSite17(enableSettingIndex, enableSettingSeed ^ enableSettingMask), true);
                store.save();
                TaskBase.super.handle(sender, player, session, phase);
                break;
            case SECONDARY:
                player.log(session.isReady() ? decodeSite18(disabledReadyIndex, disabledReadySeed) : decodeSite19(disabledOtherIndex, disabledOtherSeed ^ disabledOtherMask));

                store = sender.getTable().getStore();
                store.putBoolean(decodeSite20(disableSettingIndex, disableSettingSeed), false);
                store.save();
                TaskBase.super.handle(sender, player, session, phase);
                break;
            default:
                break;
        }
    }

    private static long cipherKey;

    // Index and key parts handed to the string decryption call sites
    private static int settingIndex = 0 >>> 82 | 0 << -82;
    private static long settingSeed = Long.reverse(7684312414586800465L);
    private static long settingMask = Long.reverse(5620492334958379008L);
    private static int headerIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long headerSeed = Long.reverse(7684312414586800465L);
    private static long headerMask = Long.reverse(5620492334958379008L);
    private static int readyCommand1Index = Integer.reverse(1073741824);
    private static int readyCommand1IndexMask = (-1 >>> 210 | -1 << -210) & ~0;
    private static long readyCommand1Seed = Long.reverse(2640280831931844945L);
    private static int readyPrompt1Index = Integer.reverse(-1073741824);
    private static long readyPrompt1Seed = Long.reverse(2640280831931844945L);
    private static int readyCommand2Index = (1073741824 >>> 28 | 1073741824 << ~28 + 1) & ~0;
    private static long readyCommand2Seed = Long.reverse(7684312414586800465L);
    private static long readyCommand2Mask = Long.reverse(5620492334958379008L);
    private static int readyPrompt2Index = 655360 >>> 241 | 655360 << ~241 + 1;
    private static int readyPrompt2IndexMask = Integer.reverse(-1);
    private static long readyPrompt2Seed = Long.reverse(2640280831931844945L);
    private static int readyLine1Index = -2147483647 >>> 190 | -2147483647 << -190;
    private static long readyLine1Seed = Long.reverse(7684312414586800465L);
    private static long readyLine1Mask = Long.reverse(5620492334958379008L);
    private static int readyLine2Index = Integer.reverse(-536870912);
    private static long readyLine2Seed = Long.reverse(7684312414586800465L);
    private static long readyLine2Mask = Long.reverse(5620492334958379008L);
    private static int otherCommand1Index = Integer.reverse(268435456);
    private static long otherCommand1Seed = Long.reverse(7684312414586800465L);
    private static long otherCommand1Mask = Long.reverse(5620492334958379008L);
    private static int otherPrompt1Index = Integer.reverse(-1879048192);
    private static int otherPrompt1IndexMask = (-1 >>> 65 | -1 << -65) & ~0;
    private static long otherPrompt1Seed = Long.reverse(2640280831931844945L);
    private static int otherCommand2Index = Integer.reverse(1342177280);
    private static long otherCommand2Seed = Long.reverse(2640280831931844945L);
    private static int otherPrompt2Index = Integer.reverse(-805306368);
    private static long otherPrompt2Seed = Long.reverse(7684312414586800465L);
    private static long otherPrompt2Mask = Long.reverse(5620492334958379008L);
    private static int otherLine1Index = (402653184 >>> 89 | 402653184 << -89) & ~0;
    private static long otherLine1Seed = Long.reverse(7684312414586800465L);
    private static long otherLine1Mask = Long.reverse(5620492334958379008L);
    private static int otherLine2Index = Integer.reverse(-1342177280);
    private static long otherLine2Seed = Long.reverse(2640280831931844945L);
    private static int footerIndex = 14336 >>> 234 | 14336 << ~234 + 1;
    private static long footerSeed = Long.reverse(7684312414586800465L);
    private static long footerMask = Long.reverse(5620492334958379008L);
    private static int enabledReadyIndex = Integer.reverse(-268435456);
    private static long enabledReadySeed = Long.reverse(7684312414586800465L);
    private static long enabledReadyMask = Long.reverse(5620492334958379008L);
    private static int enabledOtherIndex = Integer.reverse(134217728);
    private static int enabledOtherIndexMask = Integer.reverse(-1);
    private static long enabledOtherSeed = Long.reverse(2640280831931844945L);
    private static int enableSettingIndex = Integer.reverse(-2013265920);
    private static long enableSettingSeed = Long.reverse(7684312414586800465L);
    private static long enableSettingMask = Long.reverse(5620492334958379008L);
    private static int disabledReadyIndex = (589824 >>> 111 | 589824 << ~111 + 1) & ~0;
    private static long disabledReadySeed = Long.reverse(2640280831931844945L);
    private static int disabledOtherIndex = Integer.reverse(-939524096);
    private static long disabledOtherSeed = Long.reverse(7684312414586800465L);
    private static long disabledOtherMask = Long.reverse(5620492334958379008L);
    private static int disableSettingIndex = Integer.reverse(671088640);
    private static long disableSettingSeed = Long.reverse(2640280831931844945L);
    private static String[] stringCache;
    private static String[] encryptedStrings;
    private static int cacheSize = Integer.reverse(-1476395008);
    private static int encodedCount = Integer.reverse(-1476395008);

    static {
        stringCache = new String[cacheSize];
        encryptedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object site;
        try {
            site = new MutableCallSite(
                lookup.findStatic(
                    LoginHandler.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.B("", (byte)49, 66),
                        LoginHandler.class.getClassLoader()
                    )
                ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.B("", (byte)49, 66) + name + StringDecoder7.D("", (byte)49, 68) + type.toString(),
                e
            );
        }
        return site;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -8462183015805344426L;
            long decryptionKey = cipherKey ^ 0xdbbce92afef0066dL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                long shift = i * 8;
                long shifted = decryptionKey << (int)shift;
                keyBytes[i] = (byte)(shifted >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            javax.crypto.SecretKey key = keyFactory.generateSecret(keySpec);
            javax.crypto.spec.IvParameterSpec init = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, init);
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)98, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)98, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)98, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)98, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)98, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)98, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)98, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)98, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)98, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)98, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)98, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)98, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)98, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)98, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)98, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)98, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)98, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)98, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)98, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)98, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)98, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)98, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts the string at the index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {
        long decryptionKey = key ^ 0x72L ^ 0xdbbce92afef0066dL;
        if (stringCache[index] == null) {
            Cipher cipher = null;
            Cipher decryptCipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)43, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                long shift = i * 8;
                long shifted = decryptionKey << (int)shift;
                keyBytes[i] = (byte)(shifted >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            javax.crypto.SecretKey key2 = keyFactory.generateSecret(keySpec);
            javax.crypto.spec.IvParameterSpec init = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            decryptCipher.init(Cipher.DECRYPT_MODE, key2, init);
            cipher = decryptCipher;
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            stringCache[index] = decrypted;
        }
        return stringCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(22);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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
