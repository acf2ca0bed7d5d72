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

public class DumpInfoCommand extends AbstractCommand {

    private static int site0Index = (0 >>> 218 | 0 << -218) & ~0;
    private static long site0Seed = Long.reverse(5044657868662384047L);
    private static int site1IndexA = Integer.reverse(Integer.MIN_VALUE);
    private static int site1IndexB = -1 >>> 114 | -1 << ~114 + 1;
    private static long site1Seed = Long.reverse(5044657868662384047L);
    private static int playerOnlyFlag = (0 >>> 202 | 0 << -202) & ~0;
    private static int opOnlyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int argumentArrayLength = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
    private static int argumentArrayIndex = (0 >>> 172 | 0 << ~172 + 1) & ~0;
    private static int site2Index = (67108864 >>> 25 | 67108864 << -25) & ~0;
    private static long site2Value = Long.reverse(2738814859448690095L);
    private static long site2Mask = Long.reverse(6917529027641081856L);
    private static int noArgsCountA = Integer.reverse(0);
    private static int site3Index = Integer.reverse(-1073741824);
    private static long site3Value = Long.reverse(2738814859448690095L);
    private static long site3Mask = Long.reverse(6917529027641081856L);
    private static int site4Index = (512 >>> 7 | 512 << -7) & ~0;
    private static long site4Value = Long.reverse(2738814859448690095L);
    private static long site4Mask = Long.reverse(6917529027641081856L);
    private static int site5Index = Integer.reverse(-1610612736);
    private static long site5Value = Long.reverse(2738814859448690095L);
    private static long site5Mask = Long.reverse(6917529027641081856L);
    private static int site6Index = Integer.reverse(1610612736);
    private static long site6Value = Long.reverse(2738814859448690095L);
    private static long site6Mask = Long.reverse(6917529027641081856L);
    private static int site7Index = Integer.reverse(-536870912);
    private static long site7Value = Long.reverse(2738814859448690095L);
    private static long site7Mask = Long.reverse(6917529027641081856L);
    private static int site8IndexA = Integer.reverse(268435456);
    private static int site8IndexB = Integer.reverse(-1);
    private static long site8Seed = Long.reverse(5044657868662384047L);
    private static int noArgsCountJ = (0 >>> 68 | 0 << ~68 + 1) & ~0;
    private static int expectedSlotValue = 144 >>> 228 | 144 << ~228 + 1;
    private static int site9Index = Integer.reverse(-1879048192);
    private static long site9Value = Long.reverse(2738814859448690095L);
    private static long site9Mask = Long.reverse(6917529027641081856L);
    private static int noArgsCountB = Integer.reverse(0);
    private static int site10Index = 320 >>> 101 | 320 << ~101 + 1;
    private static long site10Value = Long.reverse(2738814859448690095L);
    private static long site10Mask = Long.reverse(6917529027641081856L);
    private static int noArgsCountC = Integer.reverse(0);
    private static int site11Index = (1408 >>> 135 | 1408 << ~135 + 1) & ~0;
    private static long site11Seed = Long.reverse(5044657868662384047L);
    private static int noArgsCountD = (0 >>> 133 | 0 << -133) & ~0;
    private static int site12Index = (3145728 >>> 18 | 3145728 << ~18 + 1) & ~0;
    private static long site12Seed = Long.reverse(5044657868662384047L);
    private static int site13Index = (416 >>> 133 | 416 << -133) & ~0;
    private static long site13Value = Long.reverse(2738814859448690095L);
    private static long site13Mask = Long.reverse(6917529027641081856L);
    private static int site14IndexA = Integer.reverse(1879048192);
    private static int site14IndexB = (-1 >>> 29 | -1 << ~29 + 1) & ~0;
    private static long site14Seed = Long.reverse(5044657868662384047L);
    private static int noArgsCountE = 0 >>> 20 | 0 << ~20 + 1;
    private static int site15Index = Integer.reverse(-268435456);
    private static long site15Value = Long.reverse(2738814859448690095L);
    private static long site15Mask = Long.reverse(6917529027641081856L);
    private static int site16Index = 64 >>> 98 | 64 << -98;
    private static long site16Seed = Long.reverse(5044657868662384047L);
    private static int site17Index = Integer.reverse(-2013265920);
    private static long site17Value = Long.reverse(2738814859448690095L);
    private static long site17Mask = Long.reverse(6917529027641081856L);
    private static int noArgsCountF = Integer.reverse(0);
    private static int site18Index = Integer.reverse(1207959552);
    private static long site18Value = Long.reverse(2738814859448690095L);
    private static long site18Mask = Long.reverse(6917529027641081856L);
    private static int site19Index = (79691776 >>> 22 | 79691776 << ~22 + 1) & ~0;
    private static long site19Value = Long.reverse(2738814859448690095L);
    private static long site19Mask = Long.reverse(6917529027641081856L);
    private static int noArgsCountG = Integer.reverse(0);
    private static int site20Index = (327680 >>> 238 | 327680 << -238) & ~0;
    private static long site20Value = Long.reverse(2738814859448690095L);
    private static long site20Mask = Long.reverse(6917529027641081856L);
    private static int noArgsCountH = Integer.reverse(0);
    private static int site21IndexA = (-2147483638 >>> 255 | -2147483638 << ~255 + 1) & ~0;
    private static int site21IndexB = Integer.reverse(-1);
    private static long site21Seed = Long.reverse(5044657868662384047L);
    private static int noArgsCountI = Integer.reverse(0);
    private static long cipherKeyText;
    private static int decryptedStringCount = Integer.reverse(1744830464);
    private static String[] decryptedStrings = new String[decryptedStringCount];
    private static int encryptedStringCount = Integer.reverse(1744830464);
    private static String[] encryptedStrings = new String[encryptedStringCount];

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DumpInfoCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 118, 66), DumpInfoCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66) + string + StringDecoder7.E("", (byte) 118, 69) + methodType.toString(), exception);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int encryptedIndex, long cryptoKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long salt = 6;
        int saltIndex = 0;
        cryptoKey ^= salt ^ 0xBCC915EEDD5C6CA9L;
        if (decryptedStrings[encryptedIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) (118 ^ 114), 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(cryptoKey >>> 56);
            while (++saltIndex < 8) {
                bytes[saltIndex] = (byte)(cryptoKey << saltIndex * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[encryptedIndex];
    }

    public DumpInfoCommand(AuthPluginHost authPluginHost) {
        super(authPluginHost, decryptSite0(site0Index, site0Seed), decryptSite1(site1IndexA & site1IndexB, site1Seed), playerOnlyFlag != 0, opOnlyFlag != 0, DumpInfoCommand.createArguments());
    }

    private static String[] createArguments() {
        String[] arguments = new String[argumentArrayLength];
        arguments[argumentArrayIndex] = decryptSite2(site2Index, site2Value ^ site2Mask);
        return arguments;
    }

    static {
        DumpInfoCommand.initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyText = -746470773444820892L;
            long cryptoKey = cipherKeyText ^ 0xBCC915EEDD5C6CA9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(cryptoKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(cryptoKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int encryptedStringArrayLength = 1;
            for (int encryptedStringArrayIndex = 0; encryptedStringArrayIndex < encryptedStringArrayLength; encryptedStringArrayIndex++) {
                switch (encryptedStringArrayIndex) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) (119 ^ 103), 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) (119 ^ 103), 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) (119 ^ 103), 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) (119 ^ 103), 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) (119 ^ 103), 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) (119 ^ 103), 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) (119 ^ 103), 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) (119 ^ 103), 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) (119 ^ 103), 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) (119 ^ 103), 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) (119 ^ 103), 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) (119 ^ 103), 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) (119 ^ 103), 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) (119 ^ 103), 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) (119 ^ 103), 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) (119 ^ 103), 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) (119 ^ 103), 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) (119 ^ 103), 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) (119 ^ 103), 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) (119 ^ 103), 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) (119 ^ 103), 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) (119 ^ 103), 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void run(CommandSource2 commandSource2, String[] strings) {
        long now = this.provider.getClock().getTime();
        PluginContext3 pluginContext3 = this.provider.getCacheStore();
        SignedResponseVerifier SignedResponseVerifier = pluginContext3.getProfile();
        SessionToken timedName = pluginContext3.getTimedName();
        ServerPlatformInfo ServerPlatformInfo = this.provider.getSessionInfo();
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite3(site3Index, site3Value ^ site3Mask), new Object[noArgsCountA]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite4(site4Index, site4Value ^ site4Mask) + this.provider.getUsername() + DumpInfoCommand.decryptSite5(site5Index, site5Value ^ site5Mask) + this.provider.getPassword() + DumpInfoCommand.decryptSite6(site6Index, site6Value ^ site6Mask) + pluginContext3.getTag() + ((this.provider.getSessionData().isEnabled() ? DumpInfoCommand.decryptSite7(site7Index, site7Value ^ site7Mask) : DumpInfoCommand.decryptSite8(site8IndexA & site8IndexB, site8Seed))), new Object[noArgsCountJ]);
        if (this.provider.getCacheStore().getState() == expectedSlotValue) {
            MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite9(site9Index, site9Value ^ site9Mask), new Object[noArgsCountB]);
        }
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite10(site10Index, site10Value ^ site10Mask), new Object[noArgsCountC]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite11(site11Index, site11Seed), new Object[noArgsCountD]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite12(site12Index, site12Seed) + ((SignedResponseVerifier != null ? DumpInfoCommand.decryptSite13(site13Index, site13Value ^ site13Mask) + SignedResponseVerifier.getPrefix() : DumpInfoCommand.decryptSite14(site14IndexA & site14IndexB, site14Seed))), new Object[noArgsCountE]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite15(site15Index, site15Value ^ site15Mask) + (timedName != null ? DumpInfoCommand.decryptSite16(site16Index, site16Seed) + TextFormatter.formatLong(timedName.getTimestamp()) : DumpInfoCommand.decryptSite17(site17Index, site17Value ^ site17Mask)), new Object[noArgsCountF]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite18(site18Index, site18Value ^ site18Mask) + ServerPlatformInfo.getSettings().getName() + DumpInfoCommand.decryptSite19(site19Index, site19Value ^ site19Mask) + ServerPlatformInfo.getPassword(), new Object[noArgsCountG]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite20(site20Index, site20Value ^ site20Mask) + TextFormatter.formatLong(now), new Object[noArgsCountH]);
        MessageBundle.send(commandSource2, DumpInfoCommand.decryptSite21(site21IndexA & site21IndexB, site21Seed), new Object[noArgsCountI]);
    }

    // Links the call site on first use, then invokes its target.
    private static String decryptSite0(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DumpInfoCommand.class, "", DumpInfoCommand.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameters);
    }

    private static MethodType siteType() {
        Class<?>[] siteParameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, siteParameters);
    }

    private static String decryptSite1(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite11(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite15(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite16(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite17(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite18(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite19(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite20(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite21(int encryptedIndex, long cryptoKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", DumpInfoCommand.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(encryptedIndex, cryptoKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Holds, per cell, either the linked value or the error raised while linking it.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        static CallSiteLinker keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteLinker(value, error));
            return cells.get(site);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite)result).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                Object object = result;
                return object;
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
