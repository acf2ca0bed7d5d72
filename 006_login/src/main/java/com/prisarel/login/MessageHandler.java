package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class MessageHandler implements Consumer {

    private final PluginContext context;

    @Override
    public void accept(Object text) {
        handleMessage((String) text);
    }

    public void handleMessage(String jsonString) {
        try {
            boolean notJson = jsonString.charAt(MessageHandler.firstCharIndex) != jsonOpenChar || jsonString.charAt(jsonString.length() - MessageHandler.lastCharOffset) != jsonCloseChar;
            if (notJson) {
                PluginLogger.warn(resolveErrorPrefix(MessageHandler.errorSlot, MessageHandler.errorSeedHi ^ MessageHandler.errorSeedLo) + jsonString + resolveErrorSuffix(MessageHandler.suffixSlot, MessageHandler.suffixSeedHi ^ MessageHandler.suffixSeedLo));
                return;
            }

            JSONObject jsonMessage = new JSONObject(jsonString);
            dispatch(jsonMessage.getInt(resolveIdKey(MessageHandler.idSlot, MessageHandler.idSeedHi ^ MessageHandler.idSeedLo)), jsonMessage.getJSONObject(resolveDataKey(MessageHandler.dataSlot, MessageHandler.dataSeedHi ^ MessageHandler.dataSeedLo)));
        } catch (JSONException e) {
            e.printStackTrace();
            PluginLogger.warn(resolveErrorPrefix(MessageHandler.errorSlot, MessageHandler.errorSeedHi ^ MessageHandler.errorSeedLo) + jsonString + resolveErrorSuffix(MessageHandler.suffixSlot, MessageHandler.suffixSeedHi ^ MessageHandler.suffixSeedLo));
        }
    }

    private void dispatch(int id, JSONObject data) {
        switch (id) {
            case 0:
                String str = data.getString(resolveNameKey(MessageHandler.nameSlotA & MessageHandler.nameSlotB, MessageHandler.nameSeed));
                LoginCache.putEntry(this.context, str, data.getInt(resolveCountKey(MessageHandler.countSlot, MessageHandler.countSeed)));
                return;
            default:
                return;
        }
    }

    MessageHandler(PluginContext pluginContext) {
        this.context = pluginContext;
    }

    private static int jsonOpenChar;

    private static int jsonCloseChar;

    private static int lastCharOffset;

    private static int firstCharIndex;

    static {
        firstCharIndex = Integer.reverse(0);
        jsonOpenChar = Integer.reverse(-570425344);
        lastCharOffset = 1073741824 >>> 126 | 1073741824 << -126;
        jsonCloseChar = ((125 << 13)) >>> 205 | (125 << 13) << -205;
    }

    private static int idSlot;

    private static long idSeedHi;

    private static long idSeedLo;

    private static int dataSlot;

    private static long dataSeedHi;

    private static long dataSeedLo;

    private static int errorSlot;

    private static long errorSeedHi;

    private static long errorSeedLo;

    private static int suffixSlot;

    private static long suffixSeedHi;

    private static long suffixSeedLo;

    private static int nameSlotA;

    private static int nameSlotB;

    private static long nameSeed;

    private static int countSlot;

    private static long countSeed;

    static {
        idSlot = (((7 << 18)) >>> 28 | ((7 << 18)) << -28) & (0 >>> 41 | 0 << -41);
        idSeedHi = Long.reverse(6293636040293161013L);
        idSeedLo = Long.reverse(Long.MIN_VALUE);
        dataSlot = Integer.reverse(Integer.MIN_VALUE);
        dataSeedHi = Long.reverse(6293636040293161013L);
        dataSeedLo = Long.reverse(Long.MIN_VALUE);
        errorSlot = Integer.reverse(1073741824);
        errorSeedHi = Long.reverse(6293636040293161013L);
        errorSeedLo = Long.reverse(Long.MIN_VALUE);
        suffixSlot = Integer.reverse(-1073741824);
        suffixSeedHi = Long.reverse(6293636040293161013L);
        suffixSeedLo = Long.reverse(Long.MIN_VALUE);
        nameSlotA = (32768 >>> 173 | 32768 << ~173 + 1) & ~0;
        nameSlotB = -1 >>> 29 | -1 << ~29 + 1;
        nameSeed = Long.reverse(-2929735996561614795L);
        countSlot = Integer.reverse(-1610612736);
        countSeed = Long.reverse(-2929735996561614795L);
    }

    private static int decryptedStringCount;

    private static int encryptedStringCount;

    static {
        decryptedStringCount = (50331648 >>> 215 | 50331648 << ~215 + 1) & ~0;
        encryptedStringCount = 6144 >>> 106 | 6144 << -106;
    }

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
    }

    static {
        initEncryptedStrings();
    }

    private static long cipherSeed;

    private static void initEncryptedStrings() {
        try {
            MessageHandler.cipherSeed = -6045903329727419670L;
            long encryptKey = MessageHandler.cipherSeed ^ 0x98399f44c14a6e4cL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (encryptKey >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (encryptKey << (j * 8) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int sum = 1;
            for (int i = 0; i < sum; i = i + 1) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(MessageHandler.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionFailure));
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(1, null, linkageFailure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    // Binds each call site to the string decryptor "a" below.
    private static Object linkCallSite(MethodHandles.Lookup invocationLookup, String bootstrapName, MethodType bootstrapType) {
        try {
            MethodHandle impl = invocationLookup.findStatic(MessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), MessageHandler.class.getClassLoader()));
            return new MutableCallSite(impl.asType(bootstrapType));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + bootstrapName + StringDecoder7.F("", (byte) 47, 70) + bootstrapType.toString(), error);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name from linkCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = seed ^ 1L ^ 0x98399f44c14a6e4cL;
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 58, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (decryptKey >>> 56);
            for (int j = 1; j < 8; j++) {
                key[j] = (byte) (decryptKey << (j * 8) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveIdKey(int op, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CallSiteLinkage.STRING_INT_TYPE);
                linkage = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(0, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(op, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveDataKey(int op, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CallSiteLinkage.STRING_INT_TYPE);
                linkage = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(2, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(op, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveErrorPrefix(int op, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CallSiteLinkage.STRING_INT_TYPE);
                linkage = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(3, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(op, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveErrorSuffix(int op, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CallSiteLinkage.STRING_INT_TYPE);
                linkage = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(4, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(op, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveNameKey(int op, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CallSiteLinkage.STRING_INT_TYPE);
                linkage = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(5, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(op, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveCountKey(int op, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                CallSite site = (CallSite) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), CallSiteLinkage.STRING_INT_TYPE);
                linkage = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError linkageFailure) {
                linkage = CallSiteLinkage.keep(6, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(op, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        static final MethodType STRING_INT_TYPE = MethodType.methodType(String.class, int.class, long.class);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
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
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
