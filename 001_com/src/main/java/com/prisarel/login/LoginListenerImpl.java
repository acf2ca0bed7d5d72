package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class LoginListenerImpl {

    final LoginConnection connection;
    @Getter private final SessionHelper helper;
    public static final String prefixString;
    public static final String defaultKey;
    public static final int visibleFlag;
    public static final int actionCode;
    public static final String labelString;
    public static final int payloadFlag;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static int splitDivisor = 1073741824 >>> 29 | 1073741824 << -29;

    public LoginListenerImpl(LoginConnection connection) {
        this.connection = connection;
        helper = new SessionHelper(this);
    }

    public void sendPacket(LoginUser player, byte[] data, boolean value, boolean hasState) {
        if (data.length > 8) {
            PluginLogger.log(siteString3(6, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)) + player.getName() + siteString4(7, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)) + data.length + siteString5(8, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)) + 8 + siteString6(9, Long.reverse(-4679135322754795143L)), new Object[0]);
            sendEvent(player, ActionType.OVERSIZE);
            return;
        }
        KeyPair keyPair = AuthConfig.getKeyPair();
        try {
            if (data.length > 0) {
                data = RsaCipherUtil.encryptRaw(data, keyPair.getPrivate());
            }
        } catch (GeneralSecurityException e) {
            PluginLogger.log(siteString7(10, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)) + player.getName(), e, new Object[0]);
            return;
        }
        JSONObject info = new JSONObject();
        info.put(siteString8(11, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), hasState);
        if (hasState) {
            info.put(siteString9(12, Long.reverse(-4679135322754795143L)), value);
        }
        JSONObject payload = new JSONObject();
        payload.put(siteString10(13, Long.reverse(-4679135322754795143L)), StringCipher.base64Encode(keyPair.getPublic().getEncoded()));
        payload.put(siteString11(14, Long.reverse(-4679135322754795143L)), StringCipher.base64Encode(data));
        sendRequest(player, 0, siteString12(15, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), player.getUniqueId(), siteString13(16, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), 2048, siteString14(17, Long.reverse(-4679135322754795143L)), payload, siteString15(18, Long.reverse(-4679135322754795143L)), info);
    }
    public void sendEvent(LoginUser player, ActionType action) {
        sendRequest(player, 2, siteString16(21, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), action.ordinal());
    }
    public void sendNotice(LoginUser player, String title, String message) {
        sendRequest(player, 1, siteString17(19, Long.reverse(-4679135322754795143L)), title, siteString18(20, Long.reverse(-4679135322754795143L)), message);
    }

    // args are alternating key/value pairs; keys must be strings
    public void sendRequest(LoginUser player, int serverCommand, Object... args) {
        if (args.length % splitDivisor != 0) {
            throw new IllegalArgumentException(siteString19(0, Long.reverse(-4679135322754795143L)));
        }
        JSONObject info = new JSONObject();
        info.put(siteString20(1, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), serverCommand);
        JSONObject payload = new JSONObject();
        for (int i = 0; i < args.length; i++) {
            Object key = args[i++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(siteString21(2, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)) + key);
            }
            payload.put((String) key, args[i]);
        }
        info.put(siteString22(3, Long.reverse(-4679135322754795143L)), payload);
        byte[] packet = ResourceUtil.serialize(o -> o.write(info.toString().getBytes(StandardCharsets.UTF_8)));
        if (connection.isClosed() || !connection.getSender().send(player, siteString23(4, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), packet)) {
            player.sendPacket(connection, PacketType.STANDARD, siteString24(5, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L)), packet);
        }
    }

    // Fills the table of encrypted strings read by a(int, long)
    private static void initStrings() {
        try {
            cipherKey = -7017192124861249344L;
            long key = cipherKey ^ 0x7bcc059a70567a79L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 101, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask ^ 0x3dL ^ 0x7bcc059a70567a79L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginListenerImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 111, 66), LoginListenerImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66) + name + StringDecoder7.E("", (byte) 111, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0 >>> 7 | 0 << -7) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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
            result.initCause((error.getCause() == null ? error : error.getCause()));
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String siteString0(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginListenerImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String siteString1(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString2(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString3(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString4(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString5(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString6(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString7(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString8(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString9(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString10(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString11(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString12(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString13(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString14(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString15(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString16(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString17(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString18(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString19(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString20(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString21(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString22(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString23(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String siteString24(int index, long mask) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        decryptedStrings = new String[25];
        encryptedStrings = new String[25];
        initStrings();
        payloadFlag = 2048;
        prefixString = siteString0(22, Long.reverse(-4679135322754795143L));
        actionCode = 8;
        visibleFlag = 128;
        labelString = siteString1(23, Long.reverse(-4679135322754795143L));
        defaultKey = siteString2(24, Long.reverse(220781071824304505L) ^ Long.reverse(-4899916394579099648L));
    }
}
