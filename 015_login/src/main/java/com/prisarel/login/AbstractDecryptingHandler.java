package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

public abstract class AbstractDecryptingHandler<V, T>
implements PayloadSender<T> {
    static int eventTypeMessageIndex;
    static String[] encryptedStrings;
    static int noProviderResult;
    static int jsonPartsLength;
    static long payloadMessageKey;
    protected final V wrapped;
    static int[] constants;
    static int directSendResult;
    static long nameCheckMessageKeyMask;
    static int decryptedCount;
    static int jsonPartIndex;
    static int payloadMessageIndexMask;
    static long eventTypeMessageKey;
    static int payloadMessageIndex;
    static long nameCheckMessageKey;
    static String[] decryptedStrings;
    static int encryptedCount;
    static long stringKeySeed;
    static long nameMessageKey;
    static int nameMessageIndex;
    static int nameCheckMessageIndex;
    static int nameMessageIndexMask;
    static int providerSendResult;

    static {
        AbstractDecryptingHandler.initConstants();
        AbstractDecryptingHandler.jsonPartsLength = (Integer.MIN_VALUE >>> AbstractDecryptingHandler.constants[0] | Integer.MIN_VALUE << -AbstractDecryptingHandler.constants[0]) & AbstractDecryptingHandler.constants[1];
        AbstractDecryptingHandler.jsonPartIndex = AbstractDecryptingHandler.constants[2] >>> AbstractDecryptingHandler.constants[3] | AbstractDecryptingHandler.constants[2] << -AbstractDecryptingHandler.constants[3];
        AbstractDecryptingHandler.eventTypeMessageIndex = (AbstractDecryptingHandler.constants[2] >>> AbstractDecryptingHandler.constants[4] | AbstractDecryptingHandler.constants[2] << -AbstractDecryptingHandler.constants[4]) & AbstractDecryptingHandler.constants[1];
        AbstractDecryptingHandler.eventTypeMessageKey = Long.reverse(589717063261024026L);
        AbstractDecryptingHandler.nameMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        AbstractDecryptingHandler.nameMessageIndexMask = Integer.reverse(AbstractDecryptingHandler.constants[1]);
        AbstractDecryptingHandler.nameMessageKey = Long.reverse(589717063261024026L);
        AbstractDecryptingHandler.nameCheckMessageIndex = (AbstractDecryptingHandler.constants[5] >>> AbstractDecryptingHandler.constants[6] | AbstractDecryptingHandler.constants[5] << (AbstractDecryptingHandler.constants[6] ^ AbstractDecryptingHandler.constants[1]) + AbstractDecryptingHandler.constants[7]) & AbstractDecryptingHandler.constants[1];
        AbstractDecryptingHandler.nameCheckMessageKey = Long.reverse(-995550005573390566L);
        AbstractDecryptingHandler.nameCheckMessageKeyMask = Long.reverse(-432345564227567616L);
        AbstractDecryptingHandler.payloadMessageIndex = Integer.reverse(AbstractDecryptingHandler.constants[8]);
        AbstractDecryptingHandler.payloadMessageIndexMask = (AbstractDecryptingHandler.constants[1] >>> AbstractDecryptingHandler.constants[9] | AbstractDecryptingHandler.constants[1] << -AbstractDecryptingHandler.constants[9]) & AbstractDecryptingHandler.constants[1];
        AbstractDecryptingHandler.payloadMessageKey = Long.reverse(589717063261024026L);
        AbstractDecryptingHandler.directSendResult = Integer.reverse(Integer.MIN_VALUE);
        AbstractDecryptingHandler.providerSendResult = Integer.reverse(Integer.MIN_VALUE);
        AbstractDecryptingHandler.noProviderResult = Integer.reverse(AbstractDecryptingHandler.constants[2]);
        AbstractDecryptingHandler.decryptedCount = AbstractDecryptingHandler.constants[10] >>> AbstractDecryptingHandler.constants[11] | AbstractDecryptingHandler.constants[10] << -AbstractDecryptingHandler.constants[11];
        AbstractDecryptingHandler.encryptedCount = AbstractDecryptingHandler.constants[12] >>> AbstractDecryptingHandler.constants[13] | AbstractDecryptingHandler.constants[12] << -AbstractDecryptingHandler.constants[13];
        AbstractDecryptingHandler.decryptedStrings = new String[AbstractDecryptingHandler.decryptedCount];
        AbstractDecryptingHandler.encryptedStrings = new String[AbstractDecryptingHandler.encryptedCount];
        AbstractDecryptingHandler.initEncryptedStrings();
    }

    public AbstractDecryptingHandler(V v) {
        this.wrapped = v;
    }

    @Override
    public boolean sendJson(AuthPlayer accountView, DataChannel eventType, String name, JSONObject json) {
        String[] parts = new String[AbstractDecryptingHandler.jsonPartsLength];
        parts[AbstractDecryptingHandler.jsonPartIndex] = json.toString();
        return this.sendBytes(accountView, eventType, name, PacketReader.encodeStrings(parts));
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws BadPaddingException, IllegalBlockSizeException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException {
        long mixedKey = key ^ (long) 95 ^ 0x6CA38E8EF811C7D6L;
        if (AbstractDecryptingHandler.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 19, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 19, 67));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 19, 69));
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 19, 67).length() >= 0) {
                return null;
            }
            byte[] keyBytes = new byte[AbstractDecryptingHandler.constants[14]];
            keyBytes[AbstractDecryptingHandler.constants[2]] = (byte) (mixedKey >>> AbstractDecryptingHandler.constants[15]);
            int i = AbstractDecryptingHandler.constants[7];
            while (i < AbstractDecryptingHandler.constants[14]) {
                keyBytes[i] = (byte) (mixedKey << i * AbstractDecryptingHandler.constants[14] >>> AbstractDecryptingHandler.constants[15]);
                i++;
                "".length();
                if ((0x8c ^ 0x88) == ((0xf8 ^ 0xc6) & ~(0x2d ^ 0x13))) {
                    return null;
                }
            }
            cipher.init(AbstractDecryptingHandler.constants[16], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[AbstractDecryptingHandler.constants[14]]));
            AbstractDecryptingHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AbstractDecryptingHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return AbstractDecryptingHandler.decryptedStrings[index];
    }

    static void initConstants() {
        AbstractDecryptingHandler.constants = new int[18];
        AbstractDecryptingHandler.constants[0] = (0x12 ^ 0x3b) + (0x7d ^ 0x48) - StringDecoder7.F("", (byte) 87, 70).length() + (0x4e ^ 0x6c);
        AbstractDecryptingHandler.constants[1] = -StringDecoder7.D("", (byte) 87, 68).length();
        AbstractDecryptingHandler.constants[2] = (0xc1 ^ 0xbf ^ (0xd8 ^ 0x8c)) & (0xe5 ^ 0x98 ^ (4 ^ 0x53) ^ -StringDecoder7.F("", (byte) 87, 70).length());
        AbstractDecryptingHandler.constants[3] = 74 + 25 - -54 + 59 + (0x97 ^ 0xa2) - (28 + 192 - 172 + 201) + (194 + 94 - 188 + 101);
        AbstractDecryptingHandler.constants[4] = 8 + 85 - 9 + 75 + (0x48 ^ 0x56) - (55 + 81 - 109 + 129) + (16 + 109 - 103 + 106);
        AbstractDecryptingHandler.constants[5] = ~0x77b7 & 0x80077b7;
        AbstractDecryptingHandler.constants[6] = 0xd6 ^ 0xac;
        AbstractDecryptingHandler.constants[7] = StringDecoder7.A("", (byte) 87, 65).length();
        AbstractDecryptingHandler.constants[8] = -(-(~0x6a24 & 0x6b7f) & (~0x1825 & 0x4000197f));
        AbstractDecryptingHandler.constants[9] = 0xea ^ 0x91;
        AbstractDecryptingHandler.constants[10] = ~0x5d2a & 0x4005d2a;
        AbstractDecryptingHandler.constants[11] = 69 + 63 - 103 + 173 ^ 42 + 126 - 105 + 115;
        AbstractDecryptingHandler.constants[12] = ~0x40d6 & 0x60d6;
        AbstractDecryptingHandler.constants[13] = 0xbc ^ 0xa7 ^ (0xbc ^ 0xac);
        AbstractDecryptingHandler.constants[14] = 0x63 ^ 0x15 ^ (0x21 ^ 0x5f);
        AbstractDecryptingHandler.constants[15] = 0x22 ^ 0x2e ^ (0x2e ^ 0x1a);
        AbstractDecryptingHandler.constants[16] = StringDecoder7.A("", (byte) 87, 65).length();
        AbstractDecryptingHandler.constants[17] = StringDecoder7.E("", (byte) 87, 69).length();
    }

    @Override
    public boolean sendBytes(AuthPlayer accountView, DataChannel eventType, String name, byte[] payload) {
        ArgumentChecker.checkNotNull(AbstractDecryptingHandler.eventTypeMessage(AbstractDecryptingHandler.eventTypeMessageIndex, AbstractDecryptingHandler.eventTypeMessageKey), eventType);
        ArgumentChecker.checkNotNull(AbstractDecryptingHandler.nameMessage(AbstractDecryptingHandler.nameMessageIndex & AbstractDecryptingHandler.nameMessageIndexMask, AbstractDecryptingHandler.nameMessageKey), name);
        ArgumentChecker.checkNotEmpty(AbstractDecryptingHandler.nameCheckMessage(AbstractDecryptingHandler.nameCheckMessageIndex, AbstractDecryptingHandler.nameCheckMessageKey ^ AbstractDecryptingHandler.nameCheckMessageKeyMask), name);
        ArgumentChecker.checkNotNull(AbstractDecryptingHandler.payloadMessage(AbstractDecryptingHandler.payloadMessageIndex & AbstractDecryptingHandler.payloadMessageIndexMask, AbstractDecryptingHandler.payloadMessageKey), payload);
        if (accountView != null) {
            accountView.dispatch((PlatformPlugin) this.wrapped, eventType, name, payload);
            return AbstractDecryptingHandler.directSendResult != 0;
        }
        PlatformPlugin bridge = (PlatformPlugin) this.wrapped;
        for (AuthPlayer provider : bridge.getServerApi().getAllPlayers()) {
            if (provider.isRegistered()) {
                provider.dispatch(bridge, eventType, name, payload);
                return AbstractDecryptingHandler.providerSendResult != 0;
            }
            "".length();
            if (null != null) {
                return ((0x11 ^ 0x3d ^ (0x44 ^ 0x33)) & (54 + 155 - -34 + 3 ^ 134 + 104 - 185 + 120
                        ^ -StringDecoder7.B("", (byte) 101, 66).length())) != 0;
            }
        }
        return AbstractDecryptingHandler.noProviderResult != 0;
    }

    // Bootstrap that links a call site to the string decryption method.
    static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDecryptingHandler.class, StringDecoder7.D("", (byte) 54, 68), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 54, 70), AbstractDecryptingHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70) + methodName + StringDecoder7.B("", (byte) 54, 66) + methodType.toString(), exception);
        }
    }

    private static String eventTypeMessage(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(0, CallSiteCell.site(AbstractDecryptingHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractDecryptingHandler.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String nameMessage(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(2, CallSiteCell.site(AbstractDecryptingHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractDecryptingHandler.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String nameCheckMessage(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(3);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(3, CallSiteCell.site(AbstractDecryptingHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractDecryptingHandler.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String payloadMessage(int index, long key) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(4);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(4, CallSiteCell.site(AbstractDecryptingHandler.bootstrapHandle(), MethodHandles.lookup(), "", AbstractDecryptingHandler.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap method handle is resolved once and kept in cell 1.
        CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AbstractDecryptingHandler.class, "", AbstractDecryptingHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <E extends Throwable> RuntimeException pass(Throwable throwable) throws E {
            throw (E) throwable;
        }
    }

    // Fills the table of encrypted, Base64-encoded strings.
    static void initEncryptedStrings() {
        try {
            AbstractDecryptingHandler.stringKeySeed = 6410616332082541647L;
            long key = AbstractDecryptingHandler.stringKeySeed ^ 0x6CA38E8EF811C7D6L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 9, 65));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 9, 66));
            byte[] keyBytes = new byte[AbstractDecryptingHandler.constants[14]];
            keyBytes[AbstractDecryptingHandler.constants[2]] = (byte) (key >>> AbstractDecryptingHandler.constants[15]);
            int i = AbstractDecryptingHandler.constants[7];
            while (i < AbstractDecryptingHandler.constants[14]) {
                keyBytes[i] = (byte) (key << i * AbstractDecryptingHandler.constants[14] >>> AbstractDecryptingHandler.constants[15]);
                i++;
                "".length();
                if (StringDecoder7.C("", (byte) 9, 67).length() == 0) {
                    return;
                }
            }
            cipher.init(AbstractDecryptingHandler.constants[16], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[AbstractDecryptingHandler.constants[14]]));
            int count = AbstractDecryptingHandler.constants[7];
            int index = AbstractDecryptingHandler.constants[2];
            while (index < count) {
                switch (index) {
                    case 0: {
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[2]] = StringDecoder7.C("", (byte) 9, 67);
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[7]] = StringDecoder7.A("", (byte) 9, 65);
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[16]] = StringDecoder7.D("", (byte) 9, 68);
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[17]] = StringDecoder7.B("", (byte) 9, 66);
                        "".length();
                        if (((0x6c ^ 0x35 ^ (0xde ^ 0x89)) & (0xe4 ^ 0x96 ^ (0x7b ^ 7)
                                ^ -StringDecoder7.E("", (byte) 9, 69).length())) > 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[2]] = StringDecoder7.E("", (byte) 9, 69);
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[7]] = StringDecoder7.A("", (byte) 9, 65);
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[16]] = StringDecoder7.F("", (byte) 9, 70);
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[17]] = StringDecoder7.C("", (byte) 9, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[2]] = StringDecoder7.F("", (byte) 9, 70);
                        "".length();
                        if ((0x80 ^ 0x84) == 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        AbstractDecryptingHandler.encryptedStrings[AbstractDecryptingHandler.constants[2]] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (((0x75 ^ 0x67 ^ (0x7e ^ 0x41)) & (1 + 106 - 19 + 72 ^ 90 + 113 - 118 + 56
                        ^ -StringDecoder7.F("", (byte) 9, 70).length())) != 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.B("", (byte) 9, 66).length() <= StringDecoder7.D("", (byte) 9, 68).length()) {
                return;
            }
        }
        catch (Throwable throwable) {
            throw AbstractDecryptingHandler.rethrow(throwable);
        }
    }
}
