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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormatter2 {

    private static String[] decodedTexts;
    private static String[] encodedTexts;
    private final Edition eaEmbedded;
    private final NamedValue targetValues;
    private final NamedValue sinkValues;
    private final NamedValue keyValues;
    private final ConfigFile2 configFile;

    private List<String> getStringListAlt(MessageKey key, Object... params) {
        if (!key.listBacked) {
            throw new IllegalStateException(key + textSite35(10, 0x249E47DE968DC26EL));
        }
        return key.formatListAlt(this.keyValues, params);
    }

    private void loadTarget(Target target) {
        String string = target.names.paths()[0];
        SoundHandle soundHandle = Target.fromConfig(string, this.configFile);
        if (soundHandle == null) {
            ConfigFile2 defaults = this.eaEmbedded == Edition.SPECIAL || this.eaEmbedded == Edition.SPECIAL_VARIANT ? MessageSender.specialDefaults : MessageSender.commonDefaults;
            if (defaults != null) {
                soundHandle = Target.fromConfig(string, defaults);
            }
        }
        if (soundHandle == null) {
            soundHandle = (SoundHandle)target.defaultValue();
        }
        SettingsStore.put(target, this.targetValues, soundHandle, false);
    }

    private boolean loadAll() {
        File file = this.configFile.getFile();
        LoginLogger.logMessage(textSite1(28, 0x249E47DE968DC26EL) + file.getName() + textSite2(29, 0x249E47DE968DC26EL));
        boolean success = true;
        for (MessageKey messageKey : MessageKey.values()) {
            try {
                this.loadMessage(messageKey);
            }
            catch (Exception e) {
                success = false;
                SettingsStore.put((ValueKey)messageKey, this.keyValues, (Object)messageKey.fallback, true);
                LoginLogger.logException(textSite3(30, 0x249E47DE968DC26EL) + messageKey.names.paths()[0] + textSite4(31, 0x249E47DE968DC26EL) + file.getName(), e);
            }
        }
        for (Sink sink : Sink.values()) {
            try {
                this.loadSink(sink);
            }
            catch (Exception e) {
                success = false;
                LoginLogger.logException(textSite5(32, 0x249E47DE968DC26EL) + sink.names.paths()[0] + textSite6(33, 0x249E47DE968DC26EL) + file.getName(), e);
            }
        }
        for (Target target : Target.values()) {
            try {
                this.loadTarget(target);
            }
            catch (Exception e) {
                success = false;
                LoginLogger.logException(textSite7(34, 0x249E47DE968DC26EL) + target.names.paths()[0] + textSite8(35, 0x249E47DE968DC26EL) + file.getName(), e);
            }
        }
        return success;
    }

    private void loadSink(Sink sink) {
        String string = sink.names.paths()[0];
        TitleConfig tc2 = TitleConfig.load(string, this.configFile);
        if (!tc2.isEnabled()) {
            ConfigFile2 defaults = this.eaEmbedded == Edition.SPECIAL || this.eaEmbedded == Edition.SPECIAL_VARIANT ? MessageSender.specialDefaults : MessageSender.commonDefaults;
            if (defaults != null) {
                tc2 = TitleConfig.load(string, defaults);
            }
        }
        SettingsStore.put(sink, this.sinkValues, tc2, false);
    }

    private void loadMessage(MessageKey key) {
        if (key.listBacked) {
            List list = null;
            String[] paths = key.names.paths();
            int length = paths.length;
            int i = 0;
            while (i < length) {
                String path = paths[i];
                if ((list = this.configFile.getStringList(path, null)) != null) break;
                ++i;
            }
            if (list == null) {
                ConfigFile2 defaults = this.eaEmbedded == Edition.SPECIAL || this.eaEmbedded == Edition.SPECIAL_VARIANT ? MessageSender.specialDefaults : MessageSender.commonDefaults;
                if (defaults != null) {
                    String[] defaultPaths = key.names.paths();
                    int defaultLength = defaultPaths.length;
                    int j = 0;
                    while (j < defaultLength && (list = defaults.getStringList(defaultPaths[j], null)) == null) {
                        ++j;
                    }
                }
            }
            if (list == null || list.isEmpty()) {
                list = (List)key.fallback;
            }
            SettingsStore.put(key, this.keyValues, list, true);
            return;
        }
        String value = null;
        String[] paths = key.names.paths();
        int length = paths.length;
        int i = 0;
        while (i < length) {
            String path = paths[i];
            if ((value = this.configFile.getString(path)) != null) break;
            ++i;
        }
        if (value == null) {
            // a missing derived message is rebuilt from the message it is derived from
            derive: switch (key) {
                case PRIMARY_DERIVED:
                case SECONDARY_DERIVED: {
                    MessageKey source = key == MessageKey.PRIMARY_DERIVED ? MessageKey.PRIMARY_SOURCE : MessageKey.SECONDARY_SOURCE;
                    if (!this.configFile.contains(source.names.paths()[0])) {
                        if (this.eaEmbedded == Edition.SPECIAL || this.eaEmbedded == Edition.SPECIAL_VARIANT) {
                            SettingsStore.put(source, this.keyValues, textSite15(11, 0x249E47DE968DC26EL) + (key == MessageKey.PRIMARY_DERIVED ? textSite16(12, 0x249E47DE968DC26EL) : textSite17(13, 0x249E47DE968DC26EL)) + textSite18(14, 0x249E47DE968DC26EL), false);
                            SettingsStore.put(key, this.keyValues, textSite19(15, 0x249E47DE968DC26EL), false);
                        } else {
                            SettingsStore.put(source, this.keyValues, textSite10(16, 0x249E47DE968DC26EL) + (key == MessageKey.PRIMARY_DERIVED ? textSite11(17, 0x249E47DE968DC26EL) : textSite12(18, 0x249E47DE968DC26EL)) + textSite13(19, 0x249E47DE968DC26EL), false);
                            SettingsStore.put(key, this.keyValues, textSite14(20, 0x249E47DE968DC26EL), false);
                        }
                        return;
                    }
                    String formatted = this.formatMessage(source, new Object[]{textSite20(21, 0x249E47DE968DC26EL)});
                    if (formatted.contains(textSite21(22, 0x249E47DE968DC26EL))) {
                        for (String line : formatted.split(textSite22(23, 0x249E47DE968DC26EL))) {
                            if (line.contains(textSite23(24, 0x249E47DE968DC26EL))) {
                                String[] parts = line.split(textSite24(25, 0x249E47DE968DC26EL));
                                if (parts.length > 0) {
                                    String candidate = parts[0];
                                    if (candidate.split(textSite25(26, 0x249E47DE968DC26EL)).length == 2) {
                                        value = candidate;
                                        break derive;
                                    }
                                }
                            }
                        }
                    }
                    value = textSite26(27, 0x249E47DE968DC26EL);
                    break;
                }
                default:
                    break;
            }
        }
        if (value == null) {
            ConfigFile2 defaults = this.eaEmbedded == Edition.SPECIAL || this.eaEmbedded == Edition.SPECIAL_VARIANT ? MessageSender.specialDefaults : MessageSender.commonDefaults;
            if (defaults != null) {
                String[] defaultPaths = key.names.paths();
                int defaultLength = defaultPaths.length;
                int j = 0;
                while (j < defaultLength && (value = defaults.getString(defaultPaths[j])) == null) {
                    ++j;
                }
            }
        }
        if (value == null) {
            value = (String)key.fallback;
        }
        SettingsStore.put(key, this.keyValues, value, true);
    }

    private static void initTables() {
        try {
            long key = 2638625453019873798L ^ 0xB4A951328C194AF8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                byArray[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            int n = 1;
            int n2 = 0;
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        TextFormatter2.encodedTexts[0] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[1] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[2] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[3] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[4] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[5] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[6] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[7] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[8] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[9] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[10] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[11] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[12] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[13] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[14] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[15] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[16] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[17] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[18] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[19] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[20] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[21] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[22] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[23] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[24] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[25] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[26] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[27] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[28] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[29] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[30] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[31] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[32] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[33] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[34] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[35] = StringDecoder7.E("", (byte)122, 69);
                        break;
                    }
                    case 1: {
                        TextFormatter2.encodedTexts[0] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[1] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[2] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[3] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[4] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[5] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[6] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[7] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[8] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[9] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[10] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[11] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[12] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[13] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[14] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[15] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[16] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[17] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[18] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[19] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[20] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[21] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[22] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[23] = StringDecoder7.D("", (byte)122, 68);
                        TextFormatter2.encodedTexts[24] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[25] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[26] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[27] = StringDecoder7.A("", (byte)122, 65);
                        TextFormatter2.encodedTexts[28] = StringDecoder7.B("", (byte)122, 66);
                        TextFormatter2.encodedTexts[29] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[30] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[31] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[32] = StringDecoder7.C("", (byte)122, 67);
                        TextFormatter2.encodedTexts[33] = StringDecoder7.F("", (byte)122, 70);
                        TextFormatter2.encodedTexts[34] = StringDecoder7.E("", (byte)122, 69);
                        TextFormatter2.encodedTexts[35] = StringDecoder7.F("", (byte)122, 70);
                        break;
                    }
                    case 2: {
                        TextFormatter2.encodedTexts[0] = StringDecoder7.C("", (byte)122, 67);
                        break;
                    }
                    case 4: {
                        TextFormatter2.encodedTexts[0] = StringDecoder7.A("", (byte)122, 65);
                        break;
                    }
                }
                ++n2;
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // found by name from the bootstrap method; decrypts and caches the text at index
    private static String a(int index, long key) throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x68L ^ 0xB4A951328C194AF8L;
        if (TextFormatter2.decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)102, 69));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(cipherKey >>> 56);
            int i = 1;
            while (i < 8) {
                byArray[i] = (byte)(cipherKey << i * 8 >>> 56);
                ++i;
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            TextFormatter2.decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(TextFormatter2.encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return TextFormatter2.decodedTexts[index];
    }

    public List<String> getStringList(MessageKey key, Object ... objectArray) {
        if (!key.listBacked) {
            throw new IllegalStateException(key + textSite0(9, 0x249E47DE968DC26EL));
        }
        return key.formatList(this.keyValues, objectArray);
    }

    public SoundHandle getSoundHandle(Target target) {
        return (SoundHandle)target.getValue(this.targetValues);
    }

    final TitleConfig getTitleConfig(Sink sink) {
        return (TitleConfig)sink.getValue(this.sinkValues);
    }

    private String formatMessage(MessageKey key, Object ... objectArray) {
        if (key.listBacked) {
            throw new IllegalStateException(key + textSite9(8, 0x249E47DE968DC26EL));
        }
        return key.format(this.keyValues, objectArray);
    }

    TextFormatter2(LoginContext loginContext, Edition edition, String string) {
        this.eaEmbedded = edition;
        this.keyValues = new NamedValue(textSite27(0, 0x249E47DE968DC26EL) + edition.code, MessageKey.values().length);
        this.sinkValues = new NamedValue(textSite28(1, 0x249E47DE968DC26EL) + edition.code, Sink.values().length);
        this.targetValues = new NamedValue(textSite29(2, 0x249E47DE968DC26EL) + edition.code, Target.values().length);
        this.configFile = new ConfigFile2(new File(loginContext.getDataFolder() + File.separator + textSite30(3, 0x249E47DE968DC26EL), string));
        String configResourcePath = edition.resourcePath;
        if (!this.configFile.exists()) {
            this.configFile.copyDefaults(textSite31(4, 0x249E47DE968DC26EL) + configResourcePath);
            this.loadAll();
        } else if (!this.loadAll()) {
            File file = new File(loginContext.getDataFolder() + textSite32(5, 0x249E47DE968DC26EL), string + textSite33(6, 0x249E47DE968DC26EL));
            if (!file.exists() && this.configFile.getFile().renameTo(file)) {
                this.configFile.copyDefaults(textSite34(7, 0x249E47DE968DC26EL) + configResourcePath);
                this.loadAll();
            }
        }
    }

    private static String textSite35(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite34(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite33(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite32(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite31(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite30(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite29(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite28(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite27(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite26(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite25(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite24(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite23(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite22(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite21(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite20(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite19(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite18(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite17(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite16(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite15(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite14(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite13(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite12(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite11(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite10(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite9(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite8(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite7(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite6(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite5(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite4(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite3(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite2(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite1(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String textSite0(int n, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(TextFormatter2.bootstrapHandle(), MethodHandles.lookup(), "", TextFormatter2.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TextFormatter2.class, "", TextFormatter2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectionException) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TextFormatter2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)61, 65), TextFormatter2.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)61, 67) + name + StringDecoder7.B("", (byte)61, 66) + type.toString(), exception);
        }
    }

    static {
        decodedTexts = new String[36];
        encodedTexts = new String[36];
        TextFormatter2.initTables();
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveException) {
            if (reflectiveException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveException.getMessage());
            if (reflectiveException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveException.getMessage());
            }
            linkageError.initCause(reflectiveException.getCause() == null ? reflectiveException : reflectiveException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
