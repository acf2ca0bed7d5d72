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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class MessageTemplate2 {

    private String chatTemplate;
    private String consoleTemplate;
    private int priority = MessageTemplate2.defaultPriority;
    private int interval;
    private int limit;

    public MessageTemplate2() {
        interval = defaultInterval;
        limit = defaultLimit;
    }

    public boolean isEnabled() {
        return this.chatTemplate != null && this.consoleTemplate != null ? (presentFlag & 1) != 0 : (absentFlag & 1) != 0;
    }

    public void dispatch(Player2 player, Object... args) {
        if (this.chatTemplate == null || this.consoleTemplate == null || this.interval <= 0) {
            return;
        }
        if (player == null || !PluginContext.instance.isActive()) {
            return;
        }
        String playerName = player.getName();
        player.connect(
            MessageFormat.formatPlaceholders(chatTemplate.replace(linkDecrypt6(siteIndex6, siteKey6 ^ siteKeyMask6), playerName), args), 
            MessageFormat.formatPlaceholders(consoleTemplate.replace(linkDecrypt7(siteIndex7, siteKey7 ^ siteKeyMask7), playerName), args), 
            priority, 
            interval, 
            limit
        );
    }

    public static MessageTemplate2 fromTemplate(String path, ConfigSource config) {
        if (!config.hasKey(path + linkDecrypt8(siteIndex8, siteKey8)) || !config.hasKey(path + linkDecrypt9(siteIndex9 & siteIndexMask9, siteKey9))) {
            return Feedback.NONE;
        }
        MessageTemplate2 template = new MessageTemplate2();
        template.chatTemplate = StringDecryptor.decode(
            config.getString(path + linkDecrypt10(siteIndex10, siteKey10 ^ MessageTemplate2.siteKeyMask10), linkDecrypt11(siteIndex11, siteKey11 ^ siteKeyMask11))
        );
        template.consoleTemplate = StringDecryptor.decode(
            config.getString(path + linkDecrypt12(siteIndex12 & siteIndexMask12, siteKey12), linkDecrypt13(siteIndex13, siteKey13))
        );
        if (config.hasKey(path + linkDecrypt14(siteIndex14, siteKey14))) {
            template.priority = config.getInt(path + linkDecrypt15(siteIndex15 & siteIndexMask15, siteKey15));
        }
        if (config.hasKey(path + linkDecrypt16(siteIndex16, siteKey16 ^ siteKeyMask16))) {
            template.interval = config.getInt(path + linkDecrypt17(siteIndex17, siteKey17 ^ siteKeyMask17));
        }
        if (config.hasKey(path + linkDecrypt18(siteIndex18, siteKey18 ^ siteKeyMask18))) {
            template.limit = config.getInt(path + linkDecrypt19(siteIndex19, siteKey19 ^ siteKeyMask19));
        }
        return template;
    }

    // Fills the table of encrypted strings.
    private static void fillEncryptedStrings() {
        try {
            keySeed = -6195503559006264598L;
            long key = keySeed ^ 0x2b65dfab67a6df09L;
            Cipher desDecCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory inst = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] des_key = new byte[8];
            des_key[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                des_key[i] = (byte) (key << (i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(des_key);
            SecretKey desKey = inst.generateSecret(keySpec);
            desDecCipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 3, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 3, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int recordIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x24L ^ 0x2b65dfab67a6df09L;
        if (decryptedStrings[recordIndex] == null) {
            Cipher desCipher;
            SecretKeyFactory inst;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                inst = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69));
            }
            byte[] des_key = new byte[8];
            des_key[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                des_key[i] = (byte) (key << (i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(des_key);
            SecretKey desKey = inst.generateSecret(keySpec);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[recordIndex] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[recordIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[recordIndex];
    }

    /**
     * Force throw exceptions
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    @Generated
    public String toString() {
        return linkDecrypt0(siteIndex0, siteKey0) + chatTemplate + linkDecrypt1(siteIndex1 & siteIndexMask1, siteKey1) + consoleTemplate + linkDecrypt2(siteIndex2, siteKey2) + priority + linkDecrypt3(siteIndex3, siteKey3 ^ siteKeyMask3) + interval + linkDecrypt4(siteIndex4, siteKey4 ^ siteKeyMask4) + limit + linkDecrypt5(siteIndex5 & siteIndexMask5, siteKey5);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageTemplate2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 103, 68), MessageTemplate2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 103, 66) + methodName + StringDecoder7.F("", (byte) 103, 70) + methodType.toString(), e);
        }
    }

    private static String linkDecrypt1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageTemplate2.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String linkDecrypt3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt19(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt18(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt17(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt16(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt15(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt14(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkDecrypt5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static int defaultPriority = 0 >>> 100 | 0 << -100;
    private static int defaultInterval;
    private static int defaultLimit;
    private static int presentFlag;
    private static int absentFlag;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;

    private static int siteIndex0;
    private static long siteKey0;
    private static int siteIndex1;
    private static int siteIndexMask1;
    private static long siteKey1;
    private static int siteIndex2;
    private static long siteKey2;
    private static int siteIndex3;
    private static long siteKey3;
    private static long siteKeyMask3;
    private static int siteIndex4;
    private static long siteKey4;
    private static long siteKeyMask4;
    private static int siteIndex5;
    private static int siteIndexMask5;
    private static long siteKey5;
    private static int siteIndex6;
    private static long siteKey6;
    private static long siteKeyMask6;
    private static int siteIndex7;
    private static long siteKey7;
    private static long siteKeyMask7;
    private static int siteIndex8;
    private static long siteKey8;
    private static int siteIndex9;
    private static int siteIndexMask9;
    private static long siteKey9;
    private static int siteIndex10;
    private static long siteKey10;
    private static long siteKeyMask10;
    private static int siteIndex11;
    private static long siteKey11;
    private static long siteKeyMask11;
    private static int siteIndex12;
    private static int siteIndexMask12;
    private static long siteKey12;
    private static int siteIndex13;
    private static long siteKey13;
    private static int siteIndex14;
    private static long siteKey14;
    private static int siteIndex15;
    private static int siteIndexMask15;
    private static long siteKey15;
    private static int siteIndex16;
    private static long siteKey16;
    private static long siteKeyMask16;
    private static int siteIndex17;
    private static long siteKey17;
    private static long siteKeyMask17;
    private static int siteIndex18;
    private static long siteKey18;
    private static long siteKeyMask18;
    private static int siteIndex19;
    private static long siteKey19;
    private static long siteKeyMask19;

    static {
        defaultInterval = 125829120 >>> 214 | 125829120 << ~214 + 1;
        defaultLimit = 402653184 >>> 90 | 402653184 << ~90 + 1;
        siteIndex6 = Integer.reverse(0);
        siteKey6 = Long.reverse(6288928443596054613L);
        siteKeyMask6 = Long.reverse(2594073385365405696L);
        siteIndex7 = Integer.reverse(Integer.MIN_VALUE);
        siteKey7 = Long.reverse(6288928443596054613L);
        siteKeyMask7 = Long.reverse(2594073385365405696L);
        presentFlag = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        absentFlag = Integer.reverse(0);
        siteIndex8 = Integer.reverse(1073741824);
        siteKey8 = Long.reverse(8306541076658036821L);
        siteIndex9 = (-1073741824 >>> 126 | -1073741824 << -126) & ~0;
        siteIndexMask9 = (-1 >>> 5 | -1 << ~5 + 1) & ~0;
        siteKey9 = Long.reverse(8306541076658036821L);
        siteIndex10 = (256 >>> 6 | 256 << -6) & ~0;
        siteKey10 = Long.reverse(6288928443596054613L);
        siteKeyMask10 = Long.reverse(2594073385365405696L);
        siteIndex11 = 5 >>> 192 | 5 << ~192 + 1;
        siteKey11 = Long.reverse(6288928443596054613L);
        siteKeyMask11 = Long.reverse(2594073385365405696L);
        siteIndex12 = 12582912 >>> 85 | 12582912 << -85;
        siteIndexMask12 = (-1 >>> 27 | -1 << ~27 + 1) & ~0;
        siteKey12 = Long.reverse(8306541076658036821L);
        siteIndex13 = (57344 >>> 13 | 57344 << ~13 + 1) & ~0;
        siteKey13 = Long.reverse(8306541076658036821L);
        siteIndex14 = Integer.reverse(268435456);
        siteKey14 = Long.reverse(8306541076658036821L);
        siteIndex15 = 36 >>> 98 | 36 << ~98 + 1;
        siteIndexMask15 = Integer.reverse(-1);
        siteKey15 = Long.reverse(8306541076658036821L);
        siteIndex16 = Integer.reverse(1342177280);
        siteKey16 = Long.reverse(6288928443596054613L);
        siteKeyMask16 = Long.reverse(2594073385365405696L);
        siteIndex17 = Integer.reverse(-805306368);
        siteKey17 = Long.reverse(6288928443596054613L);
        siteKeyMask17 = Long.reverse(2594073385365405696L);
        siteIndex18 = 12582912 >>> 244 | 12582912 << -244;
        siteKey18 = Long.reverse(6288928443596054613L);
        siteKeyMask18 = Long.reverse(2594073385365405696L);
        siteIndex19 = 6656 >>> 233 | 6656 << ~233 + 1;
        siteKey19 = Long.reverse(6288928443596054613L);
        siteKeyMask19 = Long.reverse(2594073385365405696L);
        siteIndex0 = Integer.reverse(1879048192);
        siteKey0 = Long.reverse(8306541076658036821L);
        siteIndex1 = -1073741821 >>> 62 | -1073741821 << ~62 + 1;
        siteIndexMask1 = Integer.reverse(-1);
        siteKey1 = Long.reverse(8306541076658036821L);
        siteIndex2 = Integer.reverse(134217728);
        siteKey2 = Long.reverse(8306541076658036821L);
        siteIndex3 = (-2013265920 >>> 251 | -2013265920 << ~251 + 1) & ~0;
        siteKey3 = Long.reverse(6288928443596054613L);
        siteKeyMask3 = Long.reverse(2594073385365405696L);
        siteIndex4 = Integer.reverse(1207959552);
        siteKey4 = Long.reverse(6288928443596054613L);
        siteKeyMask4 = Long.reverse(2594073385365405696L);
        siteIndex5 = (-1073741820 >>> 30 | -1073741820 << ~30 + 1) & ~0;
        siteIndexMask5 = -1 >>> 152 | -1 << -152;
        siteKey5 = Long.reverse(8306541076658036821L);
        decryptedCount = 5120 >>> 104 | 5120 << -104;
        encryptedCount = Integer.reverse(671088640);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        fillEncryptedStrings();
    }

}
