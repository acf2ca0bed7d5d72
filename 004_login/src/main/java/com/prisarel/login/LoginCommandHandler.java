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

public class LoginCommandHandler implements AccessPolicy, Checkable {

    private final LoginPlugin plugin;

    @Generated
    public LoginCommandHandler(LoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    @Generated
    public LoginPlugin getPlugin() {
        return plugin;
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext config, AuthPlayer player, AccountRecord3 record, ChatMessenger sender) {
        AuthSession session = config.getSettings().getSession();
        boolean registered = record.isRegistered();

        String command = NameNormalizer.normalize(Base64Codec.decode(session.getString(invokeSite2(site2Index, site2Key ^ site2Mask) + (registered ? invokeSite3(site3Index, site3Key ^ site3Mask) : invokeSite4(site4Index, site4Key ^ site4Mask)), invokeSite5(site5Index, site5Key ^ site5Mask)))
                .replace(invokeSite0(site0Index, site0Key ^ site0Mask), invokeSite1(site1Index, site1Key ^ site1Mask)));

        String message = (String) session.get(invokeSite6(site6Index & site6IndexMask, site6Key) + (registered ? invokeSite7(site7Index, site7Key) : invokeSite8(site8Index, site8Key)) + invokeSite9(site9Index, site9Key));
        if (message == null || message.isEmpty()) {
            sender.sendPlain(command);
        } else {
            sender.send(command, Base64Codec.decode(message));
        }

        CommandText[] texts = new CommandText[textCount];
        texts[textIndex] = CommandText.DEFAULT;
        return StringDecryptor3.of(
                player,
                texts
        );
    }

    @Override
    public boolean canLogin(AuthContext config, AuthPlayer player, AccountRecord3 record) {
        return isAllowed(config.getSettings().getSession(), record.isRegistered() ? invokeSite10(zeroValue & negativeOne, site10Key) : invokeSite11(site11Index, site11Key ^ site11Mask));
    }

    private boolean isAllowed(AuthSession session, String path) {
        String value = (String) session.get(invokeSite12(site12Index, site12Key ^ site12Mask) + path);
        if (value == null || value.isEmpty()) {
            return noFilterFlag != 0;
        }

        int max = IntegerParser.parse((String) session.get(invokeSite13(site13Index, site13Key ^ site13Mask) + path + invokeSite14(site14Index & site14IndexMask, site14Key)), Integer.valueOf(defaultChance));
        // a random roll at or above the configured chance denies, otherwise it is allowed
        if (max != disabledChance && RandomSource.get().nextInt(LoginCommandHandler.chanceBound) >= max) {
            return (deniedFlag & 1) != 0;
        }
        return (allowedFlag & 1) != 0;
    }

    @Override
    public boolean isMandatory() {
        return mandatoryFlag != 0;
    }

    @Override
    public boolean appliesTo(AuthContext config) {
        return appliesFlag != 0;
    }

    private static int zeroValue = 0 >>> 179 | 0 << -179;

    private static int negativeOne = -1 >>> 67 | -1 << -67;

    private static long site10Key;

    private static int site11Index;

    private static long site11Key;

    private static long site11Mask;

    private static int site12Index;

    private static long site12Key;

    private static long site12Mask;

    private static int site13Index;

    private static long site13Key;

    private static long site13Mask;

    private static int site14Index;

    private static int site14IndexMask;

    private static long site14Key;

    private static int defaultChance;

    private static int disabledChance;

    private static int chanceBound;

    private static int allowedFlag;

    private static int deniedFlag;

    private static int noFilterFlag;

    private static int site2Index;

    private static long site2Key;

    private static long site2Mask;

    private static int site3Index;

    private static long site3Key;

    private static long site3Mask;

    private static int site4Index;

    private static long site4Key;

    private static long site4Mask;

    private static int site5Index;

    private static long site5Key;

    private static long site5Mask;

    private static int site0Index;

    private static long site0Key;

    private static long site0Mask;

    private static int site1Index;

    private static long site1Key;

    private static long site1Mask;

    private static int site6Index;

    private static int site6IndexMask;

    private static long site6Key;

    private static int site7Index;

    private static long site7Key;

    private static int site8Index;

    private static long site8Key;

    private static int site9Index;

    private static long site9Key;

    private static int textCount;

    private static int textIndex;

    private static int appliesFlag;

    private static int mandatoryFlag;

    private static int decodedCount;

    private static int encryptedCount;

    private static String[] decodedStrings;

    private static String[] encryptedStrings;

    private static long cipherKeyLong;

    private static String invokeSite0(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LoginCommandHandler.CallSiteCache.keep(0, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(0, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LoginCommandHandler.CallSiteCache.keep(
                        1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveException) {
                linked = LoginCommandHandler.CallSiteCache.keep(1, null, LoginCommandHandler.CallSiteCache.failure(reflectiveException));
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] array;
        return java.lang.invoke.MethodType.methodType(
                Object.class,
                array = new Class<?>[]{
                        java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class
                });
    }

    private static MethodType stringIntLongType() {
        Class<?>[] array;
        return java.lang.invoke.MethodType.methodType(
                String.class,
                array = new Class<?>[]{
                        Integer.TYPE, Long.TYPE
                });
    }

    private static String invokeSite1(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                2, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite2(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                3, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(3, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite3(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                4, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(4, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite4(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                5, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(5, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite5(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                6, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(6, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite6(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                7, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(7, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite7(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                8, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(8, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite8(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                9, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(9, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite9(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                10, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(10, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite10(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                11, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(11, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite11(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                12, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(12, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite12(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                13, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(13, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite13(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                14, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(14, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite14(int index, long key) {
        LoginCommandHandler.CallSiteCache linked = LoginCommandHandler.CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked =
                        LoginCommandHandler.CallSiteCache.keep(
                                15, LoginCommandHandler.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                linked = LoginCommandHandler.CallSiteCache.keep(15, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginCommandHandler.CallSiteCache.pass(thrown);
        }
    }

    static {
        site10Key = Long.reverse(-658510760566806707L);
        site11Index = 16777216 >>> 120 | 16777216 << -120;
        site11Key = Long.reverse(2512023377102022477L);
        site11Mask = Long.reverse(-3170534137668829184L);
        site12Index = 1073741824 >>> 253 | 1073741824 << -253;
        site12Key = Long.reverse(2512023377102022477L);
        site12Mask = Long.reverse(-3170534137668829184L);
        site13Index = (12 >>> 98 | 12 << ~98 + 1) & ~0;
        site13Key = Long.reverse(2512023377102022477L);
        site13Mask = Long.reverse(-3170534137668829184L);
        site14Index = Integer.reverse(536870912);
        site14IndexMask = (-1 >>> 42 | -1 << ~42 + 1) & ~0;
        site14Key = Long.reverse(-658510760566806707L);
        defaultChance = -1 >>> 228 | -1 << ~228 + 1;
        disabledChance = (-1 >>> 56 | -1 << -56) & ~0;
        chanceBound = (6400 >>> 6 | 6400 << -6) & ~0;
        allowedFlag = Integer.reverse(Integer.MIN_VALUE);
        deniedFlag = Integer.reverse(0);
        noFilterFlag = Integer.reverse(0);
        site2Index = Integer.reverse(-1610612736);
        site2Key = Long.reverse(2512023377102022477L);
        site2Mask = Long.reverse(-3170534137668829184L);
        site3Index = Integer.reverse(1610612736);
        site3Key = Long.reverse(2512023377102022477L);
        site3Mask = Long.reverse(-3170534137668829184L);
        site4Index = Integer.reverse(-536870912);
        site4Key = Long.reverse(2512023377102022477L);
        site4Mask = Long.reverse(-3170534137668829184L);
        site5Index = 16777216 >>> 245 | 16777216 << -245;
        site5Key = Long.reverse(2512023377102022477L);
        site5Mask = Long.reverse(-3170534137668829184L);
        site0Index = Integer.reverse(-1879048192);
        site0Key = Long.reverse(2512023377102022477L);
        site0Mask = Long.reverse(-3170534137668829184L);
        site1Index = Integer.reverse(1342177280);
        site1Key = Long.reverse(2512023377102022477L);
        site1Mask = Long.reverse(-3170534137668829184L);
        site6Index = Integer.reverse(-805306368);
        site6IndexMask = (-1 >>> 159 | -1 << ~159 + 1) & ~0;
        site6Key = Long.reverse(-658510760566806707L);
        site7Index = Integer.reverse(805306368);
        site7Key = Long.reverse(-658510760566806707L);
        site8Index = Integer.reverse(-1342177280);
        site8Key = Long.reverse(-658510760566806707L);
        site9Index = Integer.reverse(1879048192);
        site9Key = Long.reverse(-658510760566806707L);
        textCount = (2097152 >>> 181 | 2097152 << -181) & ~0;
        textIndex = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        appliesFlag = Integer.reverse(0);
        mandatoryFlag = Integer.reverse(0);
        decodedCount = (1920 >>> 135 | 1920 << -135) & ~0;
        encryptedCount = 1920 >>> 103 | 1920 << -103;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    // looked up by the name "a" from bootstrap(), so the name must stay
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x2bL ^ 0x8ab100c5f20cfe6cL;
        if (decodedStrings[index] == null) {
            // DES
            Cipher cipherDES;
            SecretKeyFactory secretKeyFactoryDES;
            try {
                cipherDES = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactoryDES = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }
            // DES key
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((seed << i * 8) >>> 56);
            }
            cipherDES.init(2, secretKeyFactoryDES.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // decrypt the string and cache the result
            decodedStrings[index] = new String(cipherDES.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadStrings() {
        try {
            cipherKeyLong = -5555993042353243324L;
            long seed = cipherKeyLong ^ 0x8ab100c5f20cfe6cL;
            // DES
            Cipher cipherDES = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactoryDES = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES key
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((seed << i * 8) >>> 56);
            }
            cipherDES.init(2, secretKeyFactoryDES.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // fill the encrypted string table
            int chunkCount = 1;
            for (int i = 0; i < chunkCount; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 63, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 63, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 63, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 63, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 63, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 63, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 63, 65);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 63, 68);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                    default -> {
                    }
                }
            }
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // links each call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 19, 65),
                            LoginCommandHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 19, 67) + name
                    + StringDecoder7.F("", (byte) 19, 70)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LoginCommandHandler.CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LoginCommandHandler.CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType type = ((CallSite) result).getTarget().type();
                if (!type.equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                MethodType bootstrapType = handle.type();
                if (bootstrapType.parameterCount() >= 2 && bootstrapType.parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    Object returned = handle.invokeWithArguments(arguments);
                    return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(returned);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }

            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
