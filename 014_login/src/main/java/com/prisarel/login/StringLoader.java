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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringLoader {

    private static final String[] encodedStrings;  // Base64 encoded, encrypted strings
    private static final String[] decodedStrings;  // decrypted strings, filled on first use
    static private int constantInt1;
    static private int constantInt2;
    static private long constantLong3;
    static private long constantLong4;
    static private int constantInt5 = Integer.reverse(0);
    static private long constantLong6;
    static private int constantInt7;
    static private long constantLong8;
    static private int constantInt9;
    static private long constantLong10;
    static private int constantInt11;
    static private long constantLong12;
    static private long constantLong13;
    static private long constantLong14;
    static private long constantLong15;
    static private long constantLong16;
    static private int constantInt17;
    static private long constantLong18;
    static private long constantLong19;
    static private long constantLong20;
    static private int constantInt21;
    static private long constantLong22;
    static private long constantLong23;
    static private long constantLong24;
    static private long sleepMillis;
    static private int constantInt26;
    static private int constantInt27;
    static private long constantLong28;
    static private int constantInt29;
    static private long constantLong30;
    static private int constantInt31;
    static private long constantLong32;
    static private long constantLong33;
    static private long constantLong34;
    static private int constantInt35;
    static private int constantInt36;
    static private int constantInt37;
    static private long constantLong38;
    static private int constantInt40;
    static private int constantInt41;
    static private long constantLong42;
    static private long constantLong43 = Long.reverse(3884047302972656047L);
    static private int constantInt44 = (16384 >>> 14 | 16384 << ~14 + 1) & ~0;
    static private long constantLong45;
    static private long constantLong46;
    static private long constantLong47;
    static private int constantInt48;
    static private int constantInt49;
    static private long constantLong50;
    static private int exitCode;
    static private int constantInt52;
    static private long desKeySeed;
    static private long constantLong54;
    static private int constantInt55;
    static private long constantLong56;
    static private int constantInt57;
    static private int constantInt58;
    static private int constantInt59;
    static private long constantLong60;
    static private long constantLong62;
    static private int constantInt63;
    static private long constantLong64;
    static private long constantLong65;
    static private long constantLong66;
    static private int constantInt67;
    static private long constantLong68;
    static private int constantInt69;
    static private int constantInt70;
    static private int encodedCapacity;
    static private int constantInt72;
    static private int constantInt73;
    static private long constantLong74;
    static private int decodedCapacity;
    static private int constantInt76;
    static private long constantLong77;
    static private int constantInt78;
    static private long constantLong79;

    static void reportFatal(String message, Throwable throwable) {
        throwable.printStackTrace();
        if (MessageSender.isEnabled()) {
            ErrorLogger.log(decodeSite0(constantInt5, constantLong43));
            ErrorLogger.log(decodeSite1(constantInt44, constantLong13 ^ constantLong22) + message + decodeSite2(constantInt21 & constantInt11, constantLong15));
            ErrorLogger.log(decodeSite3(constantInt29, constantLong45 ^ constantLong12));
            ErrorLogger.log(decodeSite4(constantInt41 & constantInt36, constantLong10));
            ErrorLogger.log(decodeSite5(constantInt35, constantLong24 ^ constantLong18));
            ErrorLogger.log(decodeSite6(constantInt55, constantLong54));
            if (MessageSender.isFlagSet()) {
                ErrorLogger.log(decodeSite7(constantInt27 & constantInt73, constantLong47));
            }
            ErrorLogger.log(decodeSite8(constantInt31, constantLong65 ^ constantLong6));
            ErrorLogger.log(decodeSite9(constantInt72, constantLong33));
            ErrorLogger.log(decodeSite10(constantInt9, constantLong42));
        } else {
            ErrorLogger.log(decodeSite11(constantInt52, constantLong68));
            ErrorLogger.log(decodeSite12(constantInt58, constantLong62) + message + decodeSite13(constantInt2, constantLong23));
            ErrorLogger.log(decodeSite14(constantInt67, constantLong8));
            ErrorLogger.log(decodeSite15(constantInt78, constantLong14));
            ErrorLogger.log(decodeSite16(constantInt7, constantLong66 ^ constantLong3));
            ErrorLogger.log(decodeSite17(constantInt76 & constantInt37, constantLong16));
            if (MessageSender.isFlagSet()) {
                ErrorLogger.log(decodeSite18(constantInt59, constantLong79));
            }
            ErrorLogger.log(decodeSite19(constantInt48, constantLong77 ^ constantLong38));
            ErrorLogger.log(decodeSite20(constantInt69, constantLong28 ^ constantLong34));
            ErrorLogger.log(decodeSite21(constantInt70, constantLong19 ^ constantLong32));
        }
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException interrupted) {
            interrupted.printStackTrace();
        }
        System.exit(exitCode);
    }

    private static void loadEncodedStrings() {
        try {
            long key = desKeySeed ^ 0xca1f50bbfe8f94c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] tk = new byte[8];
            tk[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                tk[i] = (byte) (key << (i*8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(tk)), new IvParameterSpec(new byte[8]));

            int counter = 1;
            for (int i = 0; i < counter; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 21, 68);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 21, 68);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 21, 68);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 21, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 21, 68);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 21, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 21, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 21, 70);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 21, 65);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 21, 66);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void logByLevel(Database1 util, String action, String error) throws SQLException {
        switch (util.getLevel()) {
            case FLAT:
            case SQLITE:
                util.log(decodeSite22(constantInt40, constantLong46) + action + decodeSite23(constantInt1, constantLong74 ^ constantLong30) + error, new Object[constantInt49]);
                return;
            case REMOTE:
                util.log(decodeSite24(constantInt17, constantLong64 ^ constantLong4) + action + decodeSite25(constantInt63, constantLong20 ^ constantLong56) + error, new Object[constantInt57]);
                return;
            default: {
                throw new IllegalArgumentException(decodeSite26(constantInt26, constantLong60 ^ constantLong50) + util.getLevel());
            }
        }
    }

    // Looked up by its name "a" from bootstrapCallSite, so the name must stay.
    private static String a(int id, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x47L ^ 0xca1f50bbfe8f94c6L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67));
            }

            byte[] tk = new byte[8];
            tk[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                tk[i] = (byte) (key << (i*8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(tk)), new IvParameterSpec(new byte[8]));

            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);

        }
        return decodedStrings[id];
    }

    public static void startModules(PluginContext context, CallSiteStrings strings) {
        PluginModuleOne.start(context, strings);
        PluginModuleTwo.start(context, strings);
        PluginModuleThree.start(context, strings);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType typeInfo) {
        try {
            MutableCallSite cs = new MutableCallSite(caller.findStatic(StringLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 82, 67), StringLoader.class.getClassLoader())).asType(typeInfo));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69) + name + StringDecoder7.C("", (byte) 82, 67) + typeInfo.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decodeSite method links its call site once through the bootstrap method and caches it.
    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringLoader.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String decodeSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        constantLong13 = Long.reverse(-2889366536592569937L);
        constantLong22 = Long.reverse(-2161727821137838080L);
        constantInt21 = Integer.reverse(1073741824);
        constantInt11 = Integer.reverse(-1);
        constantLong15 = Long.reverse(3884047302972656047L);
        constantInt29 = 100663296 >>> 249 | 100663296 << -249;
        constantLong45 = Long.reverse(-2889366536592569937L);
        constantLong12 = Long.reverse(-2161727821137838080L);
        constantInt41 = 4 >>> 96 | 4 << ~96 + 1;
        constantInt36 = -1 >>> 231 | -1 << -231;
        constantLong10 = Long.reverse(3884047302972656047L);
        constantInt35 = 1280 >>> 136 | 1280 << -136;
        constantLong24 = Long.reverse(-2889366536592569937L);
        constantLong18 = Long.reverse(-2161727821137838080L);
        constantInt55 = 6144 >>> 106 | 6144 << ~106 + 1;
        constantLong54 = Long.reverse(3884047302972656047L);
        constantInt27 = 7168 >>> 106 | 7168 << -106;
        constantInt73 = -1 >>> 176 | -1 << -176;
        constantLong47 = Long.reverse(3884047302972656047L);
        constantInt31 = 512 >>> 38 | 512 << -38;
        constantLong65 = Long.reverse(-2889366536592569937L);
        constantLong6 = Long.reverse(-2161727821137838080L);
        constantInt72 = Integer.reverse(-1879048192);
        constantLong33 = Long.reverse(3884047302972656047L);
        constantInt9 = (163840 >>> 110 | 163840 << -110) & ~0;
        constantLong42 = Long.reverse(3884047302972656047L);
        constantInt52 = (-1073741822 >>> 62 | -1073741822 << ~62 + 1) & ~0;
        constantLong68 = Long.reverse(3884047302972656047L);
        constantInt58 = 98304 >>> 205 | 98304 << -205;
        constantLong62 = Long.reverse(3884047302972656047L);
        constantInt2 = 212992 >>> 206 | 212992 << ~206 + 1;
        constantLong23 = Long.reverse(3884047302972656047L);
        constantInt67 = Integer.reverse(1879048192);
        constantLong8 = Long.reverse(3884047302972656047L);
        constantInt78 = 480 >>> 37 | 480 << ~37 + 1;
        constantLong14 = Long.reverse(3884047302972656047L);
        constantInt7 = 524288 >>> 79 | 524288 << -79;
        constantLong66 = Long.reverse(-2889366536592569937L);
        constantLong3 = Long.reverse(-2161727821137838080L);
        constantInt76 = 2228224 >>> 17 | 2228224 << -17;
        constantInt37 = (-1 >>> 175 | -1 << -175) & ~0;
        constantLong16 = Long.reverse(3884047302972656047L);
        constantInt59 = Integer.reverse(1207959552);
        constantLong79 = Long.reverse(3884047302972656047L);
        constantInt48 = Integer.reverse(-939524096);
        constantLong77 = Long.reverse(-2889366536592569937L);
        constantLong38 = Long.reverse(-2161727821137838080L);
        constantInt69 = Integer.reverse(671088640);
        constantLong28 = Long.reverse(-2889366536592569937L);
        constantLong34 = Long.reverse(-2161727821137838080L);
        constantInt70 = Integer.reverse(-1476395008);
        constantLong19 = Long.reverse(-2889366536592569937L);
        constantLong32 = Long.reverse(-2161727821137838080L);
        sleepMillis = Long.reverse(456833887201394688L);
        exitCode = Integer.reverse(Integer.MIN_VALUE);
        constantInt40 = Integer.reverse(1744830464);
        constantLong46 = Long.reverse(3884047302972656047L);
        constantInt1 = Integer.reverse(-402653184);
        constantLong74 = Long.reverse(-2889366536592569937L);
        constantLong30 = Long.reverse(-2161727821137838080L);
        constantInt49 = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        constantInt17 = (6291456 >>> 18 | 6291456 << -18) & ~0;
        constantLong64 = Long.reverse(-2889366536592569937L);
        constantLong4 = Long.reverse(-2161727821137838080L);
        constantInt63 = Integer.reverse(-1744830464);
        constantLong20 = Long.reverse(-2889366536592569937L);
        constantLong56 = Long.reverse(-2161727821137838080L);
        constantInt57 = (0 >>> 26 | 0 << -26) & ~0;
        constantInt26 = Integer.reverse(1476395008);
        constantLong60 = Long.reverse(-2889366536592569937L);
        constantLong50 = Long.reverse(-2161727821137838080L);
        decodedCapacity = Integer.reverse(-671088640);
        encodedCapacity = Integer.reverse(-671088640);
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        desKeySeed = -750977361488943125L;
        loadEncodedStrings();
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                MethodType type = handle.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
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
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

    }

}
