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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginBootstrap {
    private static long site15Key;
    private static int selectedOnlyOff;
    private static int warningArgCount;
    private static int summaryArgCount;
    private static int infoArgCount;
    private static long keySeed;
    private static int site2Index;
    private static int site0Index;
    private static int resolveFirstOption = Integer.reverse(0);
    private static long site17Key;
    private static int includeNoneBits;
    private static int site15Index;
    private static int site16Index;
    private static int firstChannelIndex;
    private static int site12Index;
    private static long site0Key;
    private static int site8Index;
    private static long site5Key;
    private static int elapsedArgIndex;
    private static int site5Index;
    private static long site3Key;
    private static int site21Mask;
    private static long site16KeyMask;
    private static long site13Key;
    private static int site18Index;
    private static int formatArgIndex;
    private static long site12KeyMask;
    private static long site2Key;
    private static int site4Index;
    private static int site19Index;
    private static int formatArgCount;
    private static long site20Key;
    private static int site15Mask;
    private static long site8Key;
    private static long site18Key;
    private static long site5KeyMask;
    private static int site3Index;
    private static long site11KeyMask;
    private static long site11Key;
    private static long site9KeyMask;
    private static int selectedOnlyLength;
    private static long site9Key;
    private static int site18Value;
    private static int site6Index;
    private static int site13Index;
    private static long site4Key;
    private static long site19Key;
    private static int selectedOnlyOn;
    private static int site17Index;
    private static int selectedOnlyIndex;
    private static long site10KeyMask;
    private static long site16Key;
    private static long site13KeyMask;
    private static String[] encryptedStrings;
    private static int site20Index;
    private static long site1Key;
    private static long site6Key;
    private static int site8Mask;
    private static long site7Key;
    private static int decryptedStringCount;
    private static int site9Index;
    private static int site1Index;
    private static int site11Index;
    private static int modeArgIndex;
    private static int resolveSecondOption = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
    private static long site10Key;
    private static int includeOthersBits;
    private static int site19Mask;
    private static int site0Mask;
    private static long site12Key;
    private static int site14Index;
    private static long site14KeyMask;
    private static int site21Index;
    private static long site21Key;
    private static int site2Mask;
    private static String[] decryptedStrings;
    private static int site4Mask;
    private static int site10Index;
    private static int site7Index;
    private static int encryptedStringCount;
    private static long site14Key;

    static {
        site0Index = 0 >>> 69 | 0 << ~69 + 1;
        site0Mask = Integer.reverse(-1);
        site0Key = Long.reverse(6320737864485176545L);
        site1Index = (16777216 >>> 120 | 16777216 << -120) & ~0;
        site1Key = Long.reverse(6320737864485176545L);
        site2Index = Integer.reverse(1073741824);
        site2Mask = -1 >>> 201 | -1 << -201;
        site2Key = Long.reverse(6320737864485176545L);
        site3Index = (1536 >>> 73 | 1536 << ~73 + 1) & ~0;
        site3Key = Long.reverse(6320737864485176545L);
        site4Index = (256 >>> 70 | 256 << -70) & ~0;
        site4Mask = Integer.reverse(-1);
        site4Key = Long.reverse(6320737864485176545L);
        site5Index = (81920 >>> 14 | 81920 << ~14 + 1) & ~0;
        site5Key = Long.reverse(4735470795650761953L);
        site5KeyMask = Long.reverse(1585267068834414592L);
        site6Index = Integer.reverse(1610612736);
        site6Key = Long.reverse(6320737864485176545L);
        site7Index = 448 >>> 134 | 448 << -134;
        site7Key = Long.reverse(6320737864485176545L);
        site8Index = 268435456 >>> 121 | 268435456 << -121;
        site8Mask = (-1 >>> 169 | -1 << -169) & ~0;
        site8Key = Long.reverse(6320737864485176545L);
        site9Index = Integer.reverse(-1879048192);
        site9Key = Long.reverse(4735470795650761953L);
        site9KeyMask = Long.reverse(1585267068834414592L);
        site10Index = Integer.reverse(1342177280);
        site10Key = Long.reverse(4735470795650761953L);
        site10KeyMask = Long.reverse(1585267068834414592L);
        site11Index = 369098752 >>> 25 | 369098752 << ~25 + 1;
        site11Key = Long.reverse(4735470795650761953L);
        site11KeyMask = Long.reverse(1585267068834414592L);
        site12Index = Integer.reverse(805306368);
        site12Key = Long.reverse(4735470795650761953L);
        site12KeyMask = Long.reverse(1585267068834414592L);
        warningArgCount = 0 >>> 161 | 0 << -161;
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(4735470795650761953L);
        site13KeyMask = Long.reverse(1585267068834414592L);
        formatArgCount = 2048 >>> 43 | 2048 << -43;
        formatArgIndex = 0 >>> 117 | 0 << ~117 + 1;
        site14Index = (224 >>> 36 | 224 << -36) & ~0;
        site14Key = Long.reverse(4735470795650761953L);
        site14KeyMask = Long.reverse(1585267068834414592L);
        site15Index = Integer.reverse(-268435456);
        site15Mask = Integer.reverse(-1);
        site15Key = Long.reverse(6320737864485176545L);
        infoArgCount = Integer.reverse(0);
        site16Index = 67108864 >>> 246 | 67108864 << -246;
        site16Key = Long.reverse(4735470795650761953L);
        site16KeyMask = Long.reverse(1585267068834414592L);
        site17Index = 17 >>> 0 | 17 << ~0 + 1;
        site17Key = Long.reverse(6320737864485176545L);
        site18Index = 75497472 >>> 182 | 75497472 << -182;
        site18Key = Long.reverse(6320737864485176545L);
        site18Value = Integer.reverse(Integer.MIN_VALUE);
        selectedOnlyOn = Integer.reverse(Integer.MIN_VALUE);
        selectedOnlyOff = (0 >>> 189 | 0 << ~189 + 1) & ~0;
        selectedOnlyLength = Integer.reverse(Integer.MIN_VALUE);
        selectedOnlyIndex = 0 >>> 216 | 0 << ~216 + 1;
        firstChannelIndex = Integer.reverse(0);
        site19Index = (152 >>> 227 | 152 << ~227 + 1) & ~0;
        site19Mask = (-1 >>> 127 | -1 << -127) & ~0;
        site19Key = Long.reverse(6320737864485176545L);
        summaryArgCount = (32768 >>> 46 | 32768 << ~46 + 1) & ~0;
        elapsedArgIndex = Integer.reverse(0);
        modeArgIndex = Integer.reverse(Integer.MIN_VALUE);
        site20Index = -1610612736 >>> 219 | -1610612736 << -219;
        site20Key = Long.reverse(6320737864485176545L);
        site21Index = (43008 >>> 171 | 43008 << -171) & ~0;
        site21Mask = -1 >>> 99 | -1 << -99;
        site21Key = Long.reverse(6320737864485176545L);
        includeOthersBits = Integer.reverse(Integer.MIN_VALUE);
        includeNoneBits = (0 >>> 233 | 0 << -233) & ~0;
        decryptedStringCount = 2816 >>> 167 | 2816 << -167;
        encryptedStringCount = 92274688 >>> 214 | 92274688 << ~214 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x68L ^ 0xef05048379e0dec7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginBootstrap.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 16, 69),
                            PluginBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 16, 67) + name
                    + StringDecoder7.E("", (byte) 16, 69) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -8709960740454011518L;
            long key = keySeed ^ 0xef05048379e0dec7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 100, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public static LoadResult loadPlugin(PluginBridge<?> plugin, CommandRegistry commandRegistry, String messageFormat, boolean enableMessage) {
        return loadPluginWithSource(plugin, commandRegistry, messageFormat, null, enableMessage);
    }

    public static LoadResult loadPluginWithSource(PluginBridge<?> plugin, CommandRegistry commandRegistry, String messageFormat, @Nullable AuthSession pluginSource, boolean enableMessage) {
        if (commandRegistry.exists() && !enableMessage) {
            return LoadResult.SUCCESS;
        }

        if (pluginSource == null) {
            LoginStage stage = StringCipher.readFirstLine();
            if (stage != null) {
                switch (stage) {
                    case AUTH_C:
                        pluginSource = AuthSession.AUTH_C;
                        break;

                    case AUTH_A:
                        pluginSource = AuthSession.AUTH_A;
                        break;

                    case AUTH_B:
                        pluginSource = AuthSession.AUTH_B;
                        break;

                    case AUTH_AC:
                        pluginSource = AuthSession.AUTH_AC;
                        break;

                    case AUTH_BC:
                        pluginSource = AuthSession.AUTH_BC;
                        break;

                    default:
                        break;
                }
            }
        }

        if (pluginSource == null) {
            File settings = new File(plugin.getDataFolder().getParentFile(), siteString0(site0Index & site0Mask, site0Key));
            if (settings.exists() && settings.isDirectory()) {
                CommandRegistry reader = new CommandRegistry(siteString1(site1Index, site1Key), settings);
                if (reader.contains(siteString2(site2Index & site2Mask, site2Key))) {
                    String use = reader.getString(siteString3(site3Index, site3Key));
                    if (use != null) {
                        if (!use.endsWith(siteString4(site4Index & site4Mask, site4Key))) {
                            use = use + siteString5(site5Index, site5Key ^ site5KeyMask);
                        }
                        pluginSource = AuthSession.parse(use);
                    }
                }
            }
        }

        if (pluginSource == null) {
            String detectedSource = plugin.getProperties().get(siteString6(site6Index, site6Key), plugin.getProperties().get(siteString7(site7Index, site7Key), siteString8(site8Index & site8Mask, site8Key)));
            pluginSource = AuthSession.parse(detectedSource);
        }

        if (enableMessage) {
            String configured = commandRegistry.readValue(siteString9(site9Index, site9Key ^ site9KeyMask));
            if (AuthSession.parse(configured) == pluginSource) {
                return LoadResult.SUCCESS;
            }
            File legacyFile = commandRegistry.getFile();
            File target = FileUtils.nextAvailableFile(legacyFile, FileUtils.baseName(legacyFile) + siteString10(site10Index, site10Key ^ site10KeyMask));
            if (!legacyFile.renameTo(target)) {
                Logger2.warning(siteString11(site11Index, site11Key ^ site11KeyMask) + legacyFile.getAbsolutePath() + siteString12(site12Index, site12Key ^ site12KeyMask) + target.getAbsolutePath(), new Object[warningArgCount]);
                return LoadResult.FAILURE;
            }
        }

        Object[] formatArgs = new Object[formatArgCount];
        formatArgs[formatArgIndex] = pluginSource.code;
        if (commandRegistry.saveDefault(siteString13(site13Index, site13Key ^ site13KeyMask) + String.format(messageFormat, formatArgs))) {
            Logger2.info(siteString14(site14Index, site14Key ^ site14KeyMask) + commandRegistry.getFile().getName() + siteString15(site15Index & site15Mask, site15Key), new Object[infoArgCount]);
            if (siteString16(site16Index, site16Key ^ site16KeyMask).equals(messageFormat) || siteString17(site17Index, site17Key).equals(messageFormat)) {
                plugin.getConfigManager().getConfig().set(siteString18(site18Index, site18Key), site18Value != 0).save();
            }
        }

        return LoadResult.SUCCESS;
    }

    static void loadMessages(PluginHost2 plugin, boolean fallback) {
        Stopwatch stopwatch = new Stopwatch();
        Messenger2.mode = AuthSession.parse(Messenger2.getPrefix());

        // Non-zero when only the current mode is loaded instead of every entry.
        int selectedOnly = !fallback && PluginSettings.LOAD_ALL.asBoolean() ? selectedOnlyOff : selectedOnlyOn;
        AuthSession[] channels;
        if (selectedOnly != 0) {
            channels = new AuthSession[selectedOnlyLength];
            channels[selectedOnlyIndex] = Messenger2.mode;
        } else {
            channels = Arrays.stream(AuthSession.values())
                    .filter(session -> session != AuthSession.NONE ? (includeOthersBits & 1) != 0 : (includeNoneBits & 1) != 0)
                    .toArray(AuthSession[]::new);
        }

        for (int index = firstChannelIndex; index < channels.length; index++) {
            Messenger2.load(plugin, channels[index]);
        }

        String message = siteString19(site19Index & site19Mask, site19Key);
        Object[] summaryArgs = new Object[summaryArgCount];
        summaryArgs[elapsedArgIndex] = stopwatch.elapsedMillis();
        summaryArgs[modeArgIndex] = selectedOnly != 0 ? siteString20(site20Index, site20Key) : siteString21(site21Index & site21Mask, site21Key);
        Logger2.info(message, summaryArgs);
    }

    public static boolean isKeyLoaded(PluginHost2 plugin) {
        return CallSiteStrings3.resolveAuth(plugin, resolveFirstOption != 0, resolveSecondOption != 0).keyLoaded();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String siteString1(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString2(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString3(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString4(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString5(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString6(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString7(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString8(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString9(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString10(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString11(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString12(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString13(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString14(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString15(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString16(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString17(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString18(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString19(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString20(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString21(int siteId, long token) {
        CallSiteCache callSite = CallSiteCache.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(siteId, token);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int siteId, Object value, LinkageError error) {
            cells.compareAndSet(siteId, null, new CallSiteCache(value, error));
            return cells.get(siteId);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
