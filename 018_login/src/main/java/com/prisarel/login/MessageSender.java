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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageSender {

    public static final String ENCODING_TAG;
    public static final int FLAG_NONE;

    private final RecordSink channel;

    public static @Nullable MessageSender lookupAccount(AuthPlugin plugin) {
        ConfigSection config = plugin.getConfig();

        boolean enabled = config.getBoolean(resolveString(toggleIndex, toggleKey ^ toggleMask))
                || config.getBoolean(resolveString(fallbackToggleIndex & fallbackToggleBits, fallbackToggleKey));
        if (!enabled) {
            return null;
        }

        Object remoteConfig = config.getValue(resolveString(addressesIndex, addressesKey ^ addressesMask));
        if (remoteConfig == null) {
            return null;
        }

        List<String> addresses;
        if (remoteConfig instanceof String) {
            addresses = Collections.singletonList(remoteConfig.toString());
        } else if (remoteConfig instanceof List) {
            addresses = ((List<?>) remoteConfig).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException(resolveString(invalidTypeIndex, invalidTypeKey ^ invalidTypeMask) + remoteConfig);
        }

        if (addresses.isEmpty()) {
            throw new IllegalArgumentException(resolveString(emptyAddressesIndex, emptyAddressesKey));
        }

        String authChannel = config.getKeys(resolveString(authChannelIndex, authChannelKey));
        String registerChannel = config.getKeys(resolveString(registerChannelIndex, registerChannelKey ^ registerChannelMask));
        boolean handshake = config.getBoolean(resolveString(handshakeIndex, handshakeKey ^ handshakeMask));

        if (authChannel != null && authChannel.isEmpty()) {
            authChannel = null;
        }

        if (registerChannel != null && registerChannel.isEmpty()) {
            registerChannel = null;
        }

        RecordSink channel = (addresses.size() > singleAddressCount) ? RecordSink.create(plugin, addresses, authChannel, registerChannel, handshake)
                : RecordSink.create(plugin, addresses.get(firstAddressIndex), authChannel, registerChannel, handshake);

        return new MessageSender(plugin, channel);
    }

    private MessageSender(AuthPlugin plugin, RecordSink channel) {
        this.channel = channel;
        this.channel.attach(resolveString(attachIndex, attachKey ^ attachMask), new JsonMessageHandler(plugin));
    }

    public void send(int opcode, Consumer<JSONObject> writer) {
        JSONObject encoded = new JSONObject();
        encoded.put(resolveString(opcodeIndex, opcodeKey ^ opcodeMask), opcode);
        JSONObject data = new JSONObject();
        writer.accept(data);
        encoded.put(resolveString(dataIndex, dataKey ^ dataMask), data);
        channel.write(resolveString(writeIndex & writeIndexBits, writeKey), encoded.toString());
    }

    public void close() {
        channel.close();
    }

    // ==================== Encrypted String System ====================

    private static long desKeyBits;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name
    private static String a(int index, long indexKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = indexKey ^ 0x30L ^ 0x5b780cabeed66484L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int x = 1; x < 8; x++) {
                keyBytes[x] = (byte) (seed << (8 * x) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static int toggleIndex = (0 >>> 32 | 0 << ~32 + 1) & ~0;
    private static long toggleKey;
    private static long toggleMask;
    private static int fallbackToggleIndex;
    private static int fallbackToggleBits;
    private static long fallbackToggleKey;
    private static int addressesIndex;
    private static long addressesKey;
    private static long addressesMask;
    private static int invalidTypeIndex;
    private static long invalidTypeKey;
    private static long invalidTypeMask;
    private static int emptyAddressesIndex;
    private static long emptyAddressesKey;
    private static int authChannelIndex;
    private static long authChannelKey;
    private static int registerChannelIndex;
    private static long registerChannelKey;
    private static long registerChannelMask;
    private static int handshakeIndex;
    private static long handshakeKey;
    private static long handshakeMask;
    private static int singleAddressCount;
    private static int firstAddressIndex;
    private static int attachIndex;
    private static long attachKey;
    private static long attachMask;
    private static int opcodeIndex;
    private static long opcodeKey;
    private static long opcodeMask;
    private static int dataIndex;
    private static long dataKey;
    private static long dataMask;
    private static int writeIndex;
    private static int writeIndexBits;
    private static long writeKey;
    private static int cacheSize;
    private static int encryptedCount;
    private static int tagIndex;
    private static long tagKey;
    private static long tagMask;
    private static int noFlags;

    static {
        toggleKey = Long.reverse(2811243658183199362L);
        toggleMask = Long.reverse(864691128455135232L);
        fallbackToggleIndex = Integer.reverse(Integer.MIN_VALUE);
        fallbackToggleBits = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
        fallbackToggleKey = Long.reverse(3099474034334911106L);
        addressesIndex = Integer.reverse(1073741824);
        addressesKey = Long.reverse(2811243658183199362L);
        addressesMask = Long.reverse(864691128455135232L);
        invalidTypeIndex = Integer.reverse(-1073741824);
        invalidTypeKey = Long.reverse(2811243658183199362L);
        invalidTypeMask = Long.reverse(864691128455135232L);
        emptyAddressesIndex = 65536 >>> 142 | 65536 << -142;
        emptyAddressesKey = Long.reverse(3099474034334911106L);
        authChannelIndex = Integer.reverse(-1610612736);
        authChannelKey = Long.reverse(3099474034334911106L);
        registerChannelIndex = 25165824 >>> 246 | 25165824 << -246;
        registerChannelKey = Long.reverse(2811243658183199362L);
        registerChannelMask = Long.reverse(864691128455135232L);
        handshakeIndex = -2147483645 >>> 191 | -2147483645 << -191;
        handshakeKey = Long.reverse(2811243658183199362L);
        handshakeMask = Long.reverse(864691128455135232L);
        singleAddressCount = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        firstAddressIndex = 0 >>> 80 | 0 << -80;
        attachIndex = 1024 >>> 135 | 1024 << ~135 + 1;
        attachKey = Long.reverse(2811243658183199362L);
        attachMask = Long.reverse(864691128455135232L);
        opcodeIndex = Integer.reverse(-1879048192);
        opcodeKey = Long.reverse(2811243658183199362L);
        opcodeMask = Long.reverse(864691128455135232L);
        dataIndex = Integer.reverse(1342177280);
        dataKey = Long.reverse(2811243658183199362L);
        dataMask = Long.reverse(864691128455135232L);
        writeIndex = 184549376 >>> 216 | 184549376 << ~216 + 1;
        writeIndexBits = -1 >>> 216 | -1 << ~216 + 1;
        writeKey = Long.reverse(3099474034334911106L);
        cacheSize = -2147483642 >>> 223 | -2147483642 << -223;
        encryptedCount = Integer.reverse(-1342177280);
        tagIndex = Integer.reverse(805306368);
        tagKey = Long.reverse(2811243658183199362L);
        tagMask = Long.reverse(864691128455135232L);
        noFlags = 0 >>> 13 | 0 << ~13 + 1;
        decryptedCache = new String[cacheSize];
    }

    private static void initStrings() {
        try {
            desKeyBits = 4706869530688864484L;
            long keySeed = desKeyBits ^ 0x5b780cabeed66484L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int x = 1; x < 8; x++) {
                keyBytes[x] = (byte) (keySeed << (8 * x) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int batchSize = 1;

            for (int batchIndex = 0; batchIndex < batchSize; batchIndex++) {
                switch (batchIndex) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 124, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 124, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 124, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 124, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 124, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 124, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 124, 65);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 124, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 124, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 124, 70);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 124, 69);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 124, 70);
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        encryptedStrings = new String[encryptedCount];
        initStrings();
        ENCODING_TAG = resolveString(tagIndex, tagKey ^ tagMask);
        FLAG_NONE = noFlags;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 111, 69), MessageSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66) + name + StringDecoder7.F("", (byte) 111, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinkage(value, error));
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage cell = BootstrapLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(MessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(exception));
            } catch (LinkageError error) {
                cell = BootstrapLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType resolveStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Resolves an encrypted string through a lazily linked call site
    private static String resolveString(int encodedId, long pairKey) {
        BootstrapLinkage linkage = BootstrapLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveStringType()), null);
            } catch (LinkageError error) {
                linkage = BootstrapLinkage.keep(0, null, error);
            }
        }
        CallSite site = (CallSite) linkage.get();
        MethodHandle target = site.getTarget();
        try {
            return (String) target.invokeExact(encodedId, pairKey);
        } catch (Throwable t) {
            throw BootstrapLinkage.pass(t);
        }
    }

}
