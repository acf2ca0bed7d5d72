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

class EncryptedMessageConsumer implements Consumer {
    private static long cacheKey;
    private static long jsonKeyAlt;
    private static String[] encryptedStrings;
    private static long keyMaskHigh;
    private static long jsonIntAlt;
    private static int startIndex;
    private static int suffixLength;
    private static long jsonIntKey;
    private static long keyMaskLow;
    private static int startChar;
    private static int objectKeyIndex;
    private static String[] decryptedStrings;
    private static long logSuffixMask;
    private static long messageKeyMask;
    private static int stringTableSize;
    private static long objectKeyMask;
    private final PluginContext handler;
    private static long keySeed;
    private static int logPrefixIndex;
    private static int jsonKeyIndex;
    private static int stringKeyMask;
    private static int messageKeyIndex;
    private static int stringCacheSize;
    private static int endChar;
    private static int jsonKeyMask;
    private static int logPrefixMask;
    private static int jsonIntMask;

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = 1634452139983325322L;
            long key = keySeed ^ 0xa59c0e31cafbfc66L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sectionCount = 1;
            for (int section = 0; section < sectionCount; section++) {
                switch (section) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that links each string call site to a(int, long).
    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodType decoderDesc = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 75, 66), EncryptedMessageConsumer.class.getClassLoader());
            MethodHandle decoder = caller.findStatic(EncryptedMessageConsumer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), decoderDesc);
            return new MutableCallSite(decoder.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 75, 66) + name + StringDecoder7.C("", (byte) 75, 67) + type.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches it; looked up by the name "a".
    private static String a(int id, long serialId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = serialId ^ 0x19L ^ 0xa59c0e31cafbfc66L;
        Cipher cipher;
        SecretKeyFactory skf;
        if (decryptedStrings[id] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << (8 * j) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[id];
    }

    EncryptedMessageConsumer(PluginContext handler) {
        this.handler = handler;
    }

    public void processMessage(String encryptedJson) {
        try {
            if (encryptedJson.charAt(startIndex) == startChar && encryptedJson.charAt(encryptedJson.length() - suffixLength) == endChar) {
                JSONObject json = new JSONObject(encryptedJson);
                int id = json.getInt(linkedString2(jsonIntMask & stringKeyMask, messageKeyMask));
                JSONObject data = json.getJSONObject(linkedString3(objectKeyIndex, keyMaskHigh ^ jsonIntKey));
                handleMessage(id, data);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ErrorLogger.log(linkedString4(logPrefixIndex, cacheKey) + encryptedJson + linkedString5(logPrefixMask, keyMaskLow ^ logSuffixMask));
    }

    private void handleMessage(int id, JSONObject data) {
        switch (id) {
            case 0:
                String user = data.getString(linkedString0(jsonKeyIndex & jsonKeyMask, objectKeyMask));
                int attempts = data.getInt(linkedString1(messageKeyIndex, jsonKeyAlt ^ jsonIntAlt));
                LoginAttemptCache.storeAttempts(handler, user, attempts);
                break;
            default:
                break;
        }
    }

    static {
        startIndex = 0x00000000;
        startChar = 0x0000007b;
        suffixLength = 0x00000001;
        endChar = 0x0000007d;
        jsonIntMask = 0x00000000;
        stringKeyMask = 0xffffffff;
        messageKeyMask = Long.reverse(-3957915975294290584L);
        objectKeyIndex = 0x00000001;
        keyMaskHigh = Long.reverse(5841916813863908712L);
        jsonIntKey = Long.reverse(-7493989779944505344L);
        logPrefixIndex = 0x00000002;
        cacheKey = Long.reverse(-3957915975294290584L);
        logPrefixMask = 0x00000003;
        keyMaskLow = Long.reverse(5841916813863908712L);
        logSuffixMask = Long.reverse(-7493989779944505344L);
        jsonKeyIndex = 0x00000004;
        jsonKeyMask = 0xffffffff;
        objectKeyMask = Long.reverse(-3957915975294290584L);
        messageKeyIndex = 0x00000005;
        jsonKeyAlt = Long.reverse(5841916813863908712L);
        jsonIntAlt = Long.reverse(-7493989779944505344L);
        stringCacheSize = 0x00000006;
        stringTableSize = 0x00000006;
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringTableSize];
        initStrings();
    }

    // A lazily resolved call site or method handle, or the error raised while resolving it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle invoke, Object... invokeObjects) {
            try {
                Object invokeWithArguments = invoke.invokeWithArguments(invokeObjects);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) invokeWithArguments).getTarget().type().equals(invokeObjects[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return invokeWithArguments;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle invoke, Object... invokeObjects) {
            try {
                if (invoke.type().parameterCount() < 2 || invoke.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) invokeObjects[2]).invoke(invoke.invokeWithArguments(invokeObjects));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object obj = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    obj = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    obj = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    obj = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) obj).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) obj;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    @Override
    public void accept(Object t) {
        processMessage((String) t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedMessageConsumer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
