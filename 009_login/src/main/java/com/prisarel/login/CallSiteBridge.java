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

public class CallSiteBridge
extends AbstractLoginCommand {
    private static int site27Index = Integer.reverse(0);
    private static int site27IndexMask;
    private static long site27Key;
    private static int site28Index;
    private static long site28Key;
    private static int primaryFlag;
    private static int secondaryFlag;
    private static int extraNameCount;
    private static int site0Index;
    private static long site0Key;
    private static long site0KeyMask;
    private static int site1Index;
    private static long site1Key;
    private static int site2Index;
    private static long site2Key;
    private static long site2KeyMask;
    private static int site3Index;
    private static int site3IndexMask;
    private static long site3Key;
    private static int site4Index;
    private static long site4Key;
    private static long site4KeyMask;
    private static int site5Index;
    private static long site5Key;
    private static long site5KeyMask;
    private static int site6Index;
    private static int site6IndexMask;
    private static long site6Key;
    private static int site7Index;
    private static int site7IndexMask;
    private static long site7Key;
    private static int site8Index;
    private static long site8Key;
    private static int site9Index;
    private static int site9IndexMask;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static int site11Index;
    private static long site11Key;
    private static long site11KeyMask;
    private static int site12Index;
    private static long site12Key;
    private static long site12KeyMask;
    private static int site13Index;
    private static int site13IndexMask;
    private static long site13Key;
    private static int site14Index;
    private static long site14Key;
    private static long site14KeyMask;
    private static int site15Index;
    private static int site15IndexMask;
    private static long site15Key;
    private static int site16Index;
    private static long site16Key;
    private static long site16KeyMask;
    private static int site16ArgCount;
    private static int site17Index;
    private static int site17IndexMask;
    private static long site17Key;
    private static int site17ArgCount;
    private static int site18Index;
    private static long site18Key;
    private static long site18KeyMask;
    private static int site18ArgCount;
    private static int site19Index;
    private static long site19Key;
    private static long site19KeyMask;
    private static int site19ArgCount;
    private static int site20Index;
    private static int site20IndexMask;
    private static long site20Key;
    private static int site20ArgCount;
    private static int site21Index;
    private static int site21IndexMask;
    private static long site21Key;
    private static int site21ArgCount;
    private static int site22Index;
    private static long site22Key;
    private static long site22KeyMask;
    private static int site22ArgCount;
    private static int site23Index;
    private static int site23IndexMask;
    private static long site23Key;
    private static int site23ArgCount;
    private static int site24Index;
    private static long site24Key;
    private static int site24ArgCount;
    private static int site25Index;
    private static long site25Key;
    private static long site25KeyMask;
    private static int site25ArgCount;
    private static int site26Index;
    private static int site26IndexMask;
    private static long site26Key;
    private static int site26ArgCount;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long cipherSeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    static {
        site27IndexMask = (-1 >>> 50 | -1 << -50) & ~0;
        site27Key = Long.reverse(-1686169341096711239L);
        site28Index = Integer.reverse(Integer.MIN_VALUE);
        site28Key = Long.reverse(-1686169341096711239L);
        primaryFlag = Integer.reverse(0);
        secondaryFlag = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        extraNameCount = Integer.reverse(0);
        site0Index = 8388608 >>> 182 | 8388608 << ~182 + 1;
        site0Key = Long.reverse(1484364796572117945L);
        site0KeyMask = Long.reverse(-288230376151711744L);
        site1Index = (6291456 >>> 85 | 6291456 << -85) & ~0;
        site1Key = Long.reverse(-1686169341096711239L);
        site2Index = Integer.reverse(536870912);
        site2Key = Long.reverse(1484364796572117945L);
        site2KeyMask = Long.reverse(-288230376151711744L);
        site3Index = (41943040 >>> 247 | 41943040 << -247) & ~0;
        site3IndexMask = Integer.reverse(-1);
        site3Key = Long.reverse(-1686169341096711239L);
        site4Index = 100663296 >>> 120 | 100663296 << -120;
        site4Key = Long.reverse(1484364796572117945L);
        site4KeyMask = Long.reverse(-288230376151711744L);
        site5Index = (57344 >>> 45 | 57344 << ~45 + 1) & ~0;
        site5Key = Long.reverse(1484364796572117945L);
        site5KeyMask = Long.reverse(-288230376151711744L);
        site6Index = 64 >>> 67 | 64 << ~67 + 1;
        site6IndexMask = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
        site6Key = Long.reverse(-1686169341096711239L);
        site7Index = Integer.reverse(-1879048192);
        site7IndexMask = -1 >>> 108 | -1 << ~108 + 1;
        site7Key = Long.reverse(-1686169341096711239L);
        site8Index = 40960 >>> 108 | 40960 << ~108 + 1;
        site8Key = Long.reverse(-1686169341096711239L);
        site9Index = 360448 >>> 239 | 360448 << ~239 + 1;
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(-1686169341096711239L);
        site10Index = 1572864 >>> 17 | 1572864 << -17;
        site10Key = Long.reverse(-1686169341096711239L);
        site11Index = Integer.reverse(-1342177280);
        site11Key = Long.reverse(1484364796572117945L);
        site11KeyMask = Long.reverse(-288230376151711744L);
        site12Index = 229376 >>> 238 | 229376 << ~238 + 1;
        site12Key = Long.reverse(1484364796572117945L);
        site12KeyMask = Long.reverse(-288230376151711744L);
        site13Index = 120 >>> 131 | 120 << ~131 + 1;
        site13IndexMask = (-1 >>> 92 | -1 << -92) & ~0;
        site13Key = Long.reverse(-1686169341096711239L);
        site14Index = 16 >>> 32 | 16 << -32;
        site14Key = Long.reverse(1484364796572117945L);
        site14KeyMask = Long.reverse(-288230376151711744L);
        site15Index = Integer.reverse(-2013265920);
        site15IndexMask = Integer.reverse(-1);
        site15Key = Long.reverse(-1686169341096711239L);
        site16Index = (288 >>> 68 | 288 << ~68 + 1) & ~0;
        site16Key = Long.reverse(1484364796572117945L);
        site16KeyMask = Long.reverse(-288230376151711744L);
        site16ArgCount = 0 >>> 239 | 0 << -239;
        site17Index = Integer.reverse(-939524096);
        site17IndexMask = Integer.reverse(-1);
        site17Key = Long.reverse(-1686169341096711239L);
        site17ArgCount = 0 >>> 177 | 0 << ~177 + 1;
        site18Index = Integer.reverse(671088640);
        site18Key = Long.reverse(1484364796572117945L);
        site18KeyMask = Long.reverse(-288230376151711744L);
        site18ArgCount = Integer.reverse(0);
        site19Index = 704643072 >>> 153 | 704643072 << -153;
        site19Key = Long.reverse(1484364796572117945L);
        site19KeyMask = Long.reverse(-288230376151711744L);
        site19ArgCount = Integer.reverse(0);
        site20Index = Integer.reverse(1744830464);
        site20IndexMask = -1 >>> 120 | -1 << -120;
        site20Key = Long.reverse(-1686169341096711239L);
        site20ArgCount = Integer.reverse(0);
        site21Index = 94208 >>> 204 | 94208 << -204;
        site21IndexMask = -1 >>> 57 | -1 << -57;
        site21Key = Long.reverse(-1686169341096711239L);
        site21ArgCount = Integer.reverse(0);
        site22Index = Integer.reverse(402653184);
        site22Key = Long.reverse(1484364796572117945L);
        site22KeyMask = Long.reverse(-288230376151711744L);
        site22ArgCount = 0 >>> 31 | 0 << ~31 + 1;
        site23Index = (400 >>> 4 | 400 << -4) & ~0;
        site23IndexMask = Integer.reverse(-1);
        site23Key = Long.reverse(-1686169341096711239L);
        site23ArgCount = Integer.reverse(0);
        site24Index = (212992 >>> 173 | 212992 << -173) & ~0;
        site24Key = Long.reverse(-1686169341096711239L);
        site24ArgCount = (0 >>> 63 | 0 << -63) & ~0;
        site25Index = Integer.reverse(-671088640);
        site25Key = Long.reverse(1484364796572117945L);
        site25KeyMask = Long.reverse(-288230376151711744L);
        site25ArgCount = (0 >>> 101 | 0 << -101) & ~0;
        site26Index = Integer.reverse(939524096);
        site26IndexMask = Integer.reverse(-1);
        site26Key = Long.reverse(-1686169341096711239L);
        site26ArgCount = Integer.reverse(0);
        decryptedStringCount = 475136 >>> 142 | 475136 << -142;
        encryptedStringCount = Integer.reverse(-1207959552);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -7073638784446654168L;
            long decryptionKey = cipherSeed ^ 0x2628e3ea2e7320c2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte)37, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)37, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)37, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)37, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)37, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte)37, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)37, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte)37, 68);
                        encryptedStrings[27] = StringDecoder7.B("", (byte)37, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)37, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)37, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)37, 70);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable problem) {
            throw rethrowUnchecked(problem);
        }
    }

    /**
     * Executes the command.
     *
     * @param sender the command sender
     * @param args   the command arguments
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        if (sender instanceof PlayerSession6) {
            MessageChannel channel = this.context.channels().forSession((PlayerSession6)sender).build();
            channel.sendNotice(CallSiteBridge.decryptSite0(site0Index, site0Key ^ site0KeyMask));
            channel.sendNotice(CallSiteBridge.decryptSite1(site1Index, site1Key));
            channel.sendPacket(CallSiteBridge.decryptSite2(site2Index, site2Key ^ site2KeyMask), CallSiteBridge.decryptSite3(site3Index & site3IndexMask, site3Key));
            channel.sendPacket(CallSiteBridge.decryptSite4(site4Index, site4Key ^ site4KeyMask), CallSiteBridge.decryptSite5(site5Index, site5Key ^ site5KeyMask));
            channel.sendNotice(CallSiteBridge.decryptSite6(site6Index & site6IndexMask, site6Key));
            channel.sendNotice(CallSiteBridge.decryptSite7(site7Index & site7IndexMask, site7Key));
            channel.sendPacket(CallSiteBridge.decryptSite8(site8Index, site8Key), CallSiteBridge.decryptSite9(site9Index & site9IndexMask, site9Key));
            channel.sendPacket(CallSiteBridge.decryptSite10(site10Index, site10Key), CallSiteBridge.decryptSite11(site11Index, site11Key ^ site11KeyMask));
            channel.sendNotice(CallSiteBridge.decryptSite12(site12Index, site12Key ^ site12KeyMask));
            if (this.state == FeatureFlags.keyLongG) {
                channel.sendPacket(CallSiteBridge.decryptSite13(site13Index & site13IndexMask, site13Key), CallSiteBridge.decryptSite14(site14Index, site14Key ^ site14KeyMask));
            }
            channel.sendNotice(CallSiteBridge.decryptSite15(site15Index & site15IndexMask, site15Key));
        } else {
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite16(site16Index, site16Key ^ site16KeyMask), new Object[site16ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite17(site17Index & site17IndexMask, site17Key), new Object[site17ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite18(site18Index, site18Key ^ site18KeyMask), new Object[site18ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite19(site19Index, site19Key ^ site19KeyMask), new Object[site19ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite20(site20Index & site20IndexMask, site20Key), new Object[site20ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite21(site21Index & site21IndexMask, site21Key), new Object[site21ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite22(site22Index, site22Key ^ site22KeyMask), new Object[site22ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite23(site23Index & site23IndexMask, site23Key), new Object[site23ArgCount]);
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite24(site24Index, site24Key), new Object[site24ArgCount]);
            if (this.state == FeatureFlags.keyLongG) {
                LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite25(site25Index, site25Key ^ site25KeyMask), new Object[site25ArgCount]);
            }
            LocalizedMessages.sendFormatted(sender, CallSiteBridge.decryptSite26(site26Index & site26IndexMask, site26Key), new Object[site26ArgCount]);
        }
    }

    public CallSiteBridge(PlayerContext context) {
        super(context, CallSiteBridge.decryptSite27(site27Index & site27IndexMask, site27Key), CallSiteBridge.decryptSite28(site28Index, site28Key), primaryFlag != 0, secondaryFlag != 0, new String[extraNameCount]);
    }

    // Looked up by its name "a" from createCallSite.
    private static String a(int value, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 0x3fL ^ 0x2628e3ea2e7320c2L;
        if (decryptedStrings[value] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.A("", (byte)65, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            CallSiteBridge.decryptedStrings[value] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[value])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[value];
    }

    private static Object createCallSite(MethodHandles.Lookup callerClass, String dynamicMethodName, MethodType dynamicMethodSignature) {
        try {
            MutableCallSite callSite = new MutableCallSite(callerClass.findStatic(CallSiteBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)12, 68), CallSiteBridge.class.getClassLoader())).asType(dynamicMethodSignature));
            return callSite;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)12, 67) + dynamicMethodName + StringDecoder7.E("", (byte)12, 69) + dynamicMethodSignature.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable problem) throws T {
        throw (T) problem;
    }

    private static String decryptSite0(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "", CallSiteBridge.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite14(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite15(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite16(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite17(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite18(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite19(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite20(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite21(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite22(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite23(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite24(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite25(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite26(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite27(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite28(int p0, long p1) {
        CallSiteCell linked = (CallSiteCell)CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(CallSiteBridge.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle target, Object ... args) {
            try {
                Object callSite = target.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle target, Object ... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable problem) throws T {
            throw (T) problem;
        }
    }
}
