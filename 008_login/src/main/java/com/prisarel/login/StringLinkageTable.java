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

public class StringLinkageTable implements LoginListener3 {
    private static long site2KeyPart;
    private static long site14KeyPart;
    private static int site11Index;
    private static int site1IndexMask;
    private static long site1Key;
    private static long site9KeyPart;
    private static int decodedCount;
    private static String[] decodedStrings;
    private static long site16Key;
    private static long site12KeyPart;
    private static long site0Key;
    private static String[] encodedStrings;
    private static long site12KeyMask;
    private static int stateIndex;
    private static int excludedId = Integer.reverse(-1879048192);
    private static final int defaultFlag;
    private static int chanceThreshold;
    private static int stateCount;
    private static int site1IndexBits;
    private static long site13KeyPart;
    private static int site4IndexBits;
    private static long site3KeyPart;
    private static int site6IndexMask;
    private static long site2KeyMask;
    private static long site9KeyMask;
    private static long site7Key;
    private static int site14Index;
    private static int site16Index;
    private static int site6IndexBits;
    private static long site10Key;
    private final AuthState2 owner;
    private static int site4IndexMask;
    private static int encodedCount;
    private static long site13KeyMask;
    private static long site6Key;
    private static int site15Index;
    private static long site3KeyMask;
    private static int site0IndexBits;
    private static long site5Key;
    private static long tableKeySeed;
    private static int site8IndexBits;
    private static int chanceBound = (6400 >>> 38 | 6400 << -38) & ~0;
    private static int defaultFlagValue;
    private static long site8Key;
    private static int site0IndexMask;
    private static int site2Index;
    private static int site9Index;
    private static long site11Key;
    private static int matchFlag;
    private static long site14KeyMask;
    private static long site15Key;
    private static int site8IndexMask;
    private static int site10Index;
    private static int fallbackFlag;
    private static int site3Index;
    private static int site12Index;
    private static int site7Index;
    private static int site5Index;
    private static int site13Index;
    private static long site4Key;

    static {
        chanceThreshold = (8 >>> 162 | 8 << -162) & ~0;
        matchFlag = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
        fallbackFlag = 0 >>> 182 | 0 << -182;
        site0IndexMask = Integer.reverse(0);
        site0IndexBits = -1 >>> 225 | -1 << ~225 + 1;
        site0Key = Long.reverse(2773736805269417794L);
        site1IndexMask = (32 >>> 229 | 32 << -229) & ~0;
        site1IndexBits = -1 >>> 20 | -1 << -20;
        site1Key = Long.reverse(2773736805269417794L);
        site2Index = Integer.reverse(1073741824);
        site2KeyPart = Long.reverse(-3711446658144096446L);
        site2KeyMask = Long.reverse(-1585267068834414592L);
        site3Index = (6144 >>> 235 | 6144 << -235) & ~0;
        site3KeyPart = Long.reverse(-3711446658144096446L);
        site3KeyMask = Long.reverse(-1585267068834414592L);
        site4IndexMask = Integer.reverse(536870912);
        site4IndexBits = -1 >>> 69 | -1 << -69;
        site4Key = Long.reverse(2773736805269417794L);
        site5Index = 1280 >>> 72 | 1280 << -72;
        site5Key = Long.reverse(2773736805269417794L);
        site6IndexMask = Integer.reverse(1610612736);
        site6IndexBits = Integer.reverse(-1);
        site6Key = Long.reverse(2773736805269417794L);
        site7Index = Integer.reverse(-536870912);
        site7Key = Long.reverse(2773736805269417794L);
        site8IndexMask = Integer.reverse(268435456);
        site8IndexBits = Integer.reverse(-1);
        site8Key = Long.reverse(2773736805269417794L);
        site9Index = Integer.reverse(-1879048192);
        site9KeyPart = Long.reverse(-3711446658144096446L);
        site9KeyMask = Long.reverse(-1585267068834414592L);
        site10Index = (10485760 >>> 84 | 10485760 << -84) & ~0;
        site10Key = Long.reverse(2773736805269417794L);
        site11Index = Integer.reverse(-805306368);
        site11Key = Long.reverse(2773736805269417794L);
        site12Index = (6144 >>> 169 | 6144 << ~169 + 1) & ~0;
        site12KeyPart = Long.reverse(-3711446658144096446L);
        site12KeyMask = Long.reverse(-1585267068834414592L);
        site13Index = Integer.reverse(-1342177280);
        site13KeyPart = Long.reverse(-3711446658144096446L);
        site13KeyMask = Long.reverse(-1585267068834414592L);
        site14Index = -2147483645 >>> 222 | -2147483645 << -222;
        site14KeyPart = Long.reverse(-3711446658144096446L);
        site14KeyMask = Long.reverse(-1585267068834414592L);
        site15Index = Integer.reverse(-268435456);
        site15Key = Long.reverse(2773736805269417794L);
        site16Index = (33554432 >>> 181 | 33554432 << -181) & ~0;
        site16Key = Long.reverse(2773736805269417794L);
        stateCount = (32768 >>> 207 | 32768 << -207) & ~0;
        stateIndex = 0 >>> 100 | 0 << ~100 + 1;
        decodedCount = Integer.reverse(-2013265920);
        encodedCount = (1088 >>> 70 | 1088 << ~70 + 1) & ~0;
        defaultFlagValue = 8 >>> 226 | 8 << ~226 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStringTable();
        defaultFlag = defaultFlagValue;
    }

    // Fills the encoded string table that a(int, long) decrypts lazily.
    private static void initStringTable() {
        try {
            tableKeySeed = 4824834377841278515L;
            long key = tableKeySeed ^ 0x8616eb578d5b113fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int availableSlots = 1;
            for (int index = 0; index < availableSlots; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 9, 68);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 9, 70);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 9, 66);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the call sites below; binds them to a(int, long).
    private static Object createMutableCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringLinkageTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 106, 66),
                            StringLinkageTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 106, 69) + name
                    + StringDecoder7.E("", (byte) 106, 69) + type.toString(), e);
        }
    }

    // Looked up by name from createMutableCallSite; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBytes;

        key ^= 0x57L;
        key ^= 0x8616eb578d5b113fL;

        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68));
            }

            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    public StringLinkageTable(AuthState2 owner) {
        this.owner = owner;
    }

    @Override
    public AuthState2 getOwner() {
        return owner;
    }

    @Override
    public StringCrypt[] buildProxyCallSite(BitMaskConstants2 bitMaskConstants, AccountRecord2 record,
            ConnectionContext context) {
        resolveSite0(site0IndexMask & site0IndexBits, site0Key);
        MessageSender sender = MessageSender.create(bitMaskConstants, record);
        if (context.isEnabled()) {
            record.sendMessage(resolveSite1(site1IndexMask & site1IndexBits, site1Key));
            record.sendMessage(resolveSite2(site2Index, site2KeyPart ^ site2KeyMask));
            record.sendMessage(resolveSite3(site3Index, site3KeyPart ^ site3KeyMask));
            record.sendMessage(resolveSite4(site4IndexMask & site4IndexBits, site4Key));
            record.sendMessage(resolveSite5(site5Index, site5Key));
            sender.sendRaw(resolveSite6(site6IndexMask & site6IndexBits, site6Key), resolveSite7(site7Index, site7Key));
            record.sendMessage(resolveSite8(site8IndexMask & site8IndexBits, site8Key));
        } else {
            record.sendMessage(resolveSite9(site9Index, site9KeyPart ^ site9KeyMask));
            record.sendMessage(resolveSite10(site10Index, site10Key));
            record.sendMessage(resolveSite11(site11Index, site11Key));
            record.sendMessage(resolveSite12(site12Index, site12KeyPart ^ site12KeyMask));
            record.sendMessage(resolveSite13(site13Index, site13KeyPart ^ site13KeyMask));
            sender.sendRaw(resolveSite14(site14Index, site14KeyPart ^ site14KeyMask), resolveSite15(site15Index, site15Key));
            record.sendMessage(resolveSite16(site16Index, site16Key));
        }
        LoginState[] states = new LoginState[stateCount];
        states[stateIndex] = LoginState.DEFAULT;
        return StringCrypt.resolveAll(record, states);
    }

    @Override
    public boolean shouldSkipCheck(BitMaskConstants2 bitMaskConstants, AccountRecord2 record,
            ConnectionContext context) {
        if (!bitMaskConstants.getState().isActive()
                && bitMaskConstants.playerListener().getId() != excludedId) {
            if (RandomUtil.getRandom().nextInt(chanceBound) <= chanceThreshold) {
                return (matchFlag & 1) != 0;
            }
        }
        return (fallbackFlag & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable input) throws T {
        throw (T) input;
    }

    private static String resolveSite0(int index, long key) {
        CallSiteLinkage k1 = CallSiteLinkage.cells.get(0);
        if (k1 == null) {
            try {
                k1 = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k1 = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) k1.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage k2 = CallSiteLinkage.cells.get(1);
        if (k2 == null) {
            try {
                k2 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringLinkageTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                k2 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
            } catch (LinkageError error) {
                k2 = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) k2.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String resolveSite1(int index, long key) {
        CallSiteLinkage k3 = CallSiteLinkage.cells.get(2);
        if (k3 == null) {
            try {
                k3 = CallSiteLinkage.keep(2, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k3 = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) k3.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite2(int index, long key) {
        CallSiteLinkage k4 = CallSiteLinkage.cells.get(3);
        if (k4 == null) {
            try {
                k4 = CallSiteLinkage.keep(3, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k4 = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) k4.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite3(int index, long key) {
        CallSiteLinkage k5 = CallSiteLinkage.cells.get(4);
        if (k5 == null) {
            try {
                k5 = CallSiteLinkage.keep(4, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k5 = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) k5.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite4(int index, long key) {
        CallSiteLinkage k = CallSiteLinkage.cells.get(5);
        if (k == null) {
            try {
                k = CallSiteLinkage.keep(5, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) k.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite5(int index, long key) {
        CallSiteLinkage k6 = CallSiteLinkage.cells.get(6);
        if (k6 == null) {
            try {
                k6 = CallSiteLinkage.keep(6, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k6 = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) k6.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite6(int index, long key) {
        CallSiteLinkage k7 = CallSiteLinkage.cells.get(7);
        if (k7 == null) {
            try {
                k7 = CallSiteLinkage.keep(7, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k7 = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) k7.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite7(int index, long key) {
        CallSiteLinkage k8 = CallSiteLinkage.cells.get(8);
        if (k8 == null) {
            try {
                k8 = CallSiteLinkage.keep(8, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k8 = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) k8.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite8(int index, long key) {
        CallSiteLinkage k9 = CallSiteLinkage.cells.get(9);
        if (k9 == null) {
            try {
                k9 = CallSiteLinkage.keep(9, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k9 = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) k9.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite9(int index, long key) {
        CallSiteLinkage x10 = CallSiteLinkage.cells.get(10);
        if (x10 == null) {
            try {
                x10 = CallSiteLinkage.keep(10, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x10 = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) x10.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite10(int index, long key) {
        CallSiteLinkage k = CallSiteLinkage.cells.get(11);
        if (k == null) {
            try {
                k = CallSiteLinkage.keep(11, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                k = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) k.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite11(int index, long key) {
        CallSiteLinkage x12 = CallSiteLinkage.cells.get(12);
        if (x12 == null) {
            try {
                x12 = CallSiteLinkage.keep(12, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x12 = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) x12.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite12(int index, long key) {
        CallSiteLinkage x13 = CallSiteLinkage.cells.get(13);
        if (x13 == null) {
            try {
                x13 = CallSiteLinkage.keep(13, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x13 = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) x13.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite13(int index, long key) {
        CallSiteLinkage x14 = CallSiteLinkage.cells.get(14);
        if (x14 == null) {
            try {
                x14 = CallSiteLinkage.keep(14, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x14 = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) x14.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite14(int index, long key) {
        CallSiteLinkage x15 = CallSiteLinkage.cells.get(15);
        if (x15 == null) {
            try {
                x15 = CallSiteLinkage.keep(15, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x15 = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) x15.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite15(int index, long key) {
        CallSiteLinkage x16 = CallSiteLinkage.cells.get(16);
        if (x16 == null) {
            try {
                x16 = CallSiteLinkage.keep(16, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x16 = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) x16.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveSite16(int index, long key) {
        CallSiteLinkage x17 = CallSiteLinkage.cells.get(17);
        if (x17 == null) {
            try {
                x17 = CallSiteLinkage.keep(17, CallSiteLinkage.site(StringLinkageTable.bootstrapHandle(), MethodHandles.lookup(), "", StringLinkageTable.siteType()), null);
            } catch (LinkageError error) {
                x17 = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) x17.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle ctor, Object... args) {
            try {
                Object x = ctor.invokeWithArguments(args);
                if (!(x instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) x).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return x;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle ctor, Object... args) {
            try {
                if (ctor.type().parameterCount() < 2 || ctor.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(ctor.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError x = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                x = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                x = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                x = new NoSuchFieldError(thrown.getMessage());
            x.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return x;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
