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

public class EventPayload {
    private static long channelMask;
    private static long serverFieldMask;
    private static long firstToggleMask;
    private static long serverFieldSeed;
    public static final int pendingPackets;
    private static long emptyHostsErrorSeed;
    private static long hostsKeySeed;
    private static int decryptedCount;
    private static int seedPSource;
    private static int emptyHostsErrorIndex;
    private static long firstToggleSeed;
    private static long channelSeed;
    private static long clusterKeySeed;
    private static int subscribeChannelIndexBits;
    private static long hostsKeyMask;
    private static long dataFieldMask;
    private static int encryptedCount;
    private static long labelSeed;
    private static int passwordKeyIndex;
    public static final String label;
    private static int channelIndex;
    private static long hostsTypeErrorMask;
    private static int checkKeyIndex;
    private static String[] decryptedStrings;
    private static long dataFieldSeed;
    private static int firstHostIndex;
    public static final int seedP;
    private static long secondToggleSeed;
    private static int clusterKeyIndex;
    private static long checkKeySeed;
    private static int firstToggleIndex = (0 >>> 9 | 0 << -9) & ~0;
    private final RedisClient client;
    private static int subscribeChannelIndexMask;
    private static int hostsKeyIndex;
    private static int clusterThreshold;
    private static int serverFieldIndex;
    private static int pendingPacketsSource;
    private static long passwordKeySeed;
    private static int secondToggleIndexBits;
    private static long passwordKeyMask;
    private static long packetConfig;
    private static long clusterKeyMask;
    private static int dataFieldIndex;
    private static long hostsTypeErrorSeed;
    private static long checkKeyMask;
    private static String[] encryptedStrings;
    private static int secondToggleIndexMask;
    private static int hostsTypeErrorIndex;
    private static int labelIndexBits;
    private static int labelIndexMask;
    private static long subscribeChannelSeed;

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x73L ^ 0x2df28306b611b306L;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }
            byte[] format = new byte[8];
            format[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                format[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE,
                    sf.generateSecret(new DESKeySpec(format)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void dispatch(int server, Consumer<JSONObject> payload) {
        JSONObject packet = new JSONObject();
        packet.put(linkString1(serverFieldIndex, serverFieldSeed ^ serverFieldMask), server);

        JSONObject data = new JSONObject();
        payload.accept(data);

        packet.put(linkString2(dataFieldIndex, dataFieldSeed ^ dataFieldMask), data);
        client.publish(linkString3(channelIndex, channelSeed ^ channelMask), packet.toString());
    }

    static {
        firstToggleSeed = Long.reverse(8818298231171980920L);
        firstToggleMask = Long.reverse(-3602879701896396800L);
        secondToggleIndexBits = Integer.reverse(Integer.MIN_VALUE);
        secondToggleIndexMask = -1 >>> 92 | -1 << ~92 + 1;
        secondToggleSeed = Long.reverse(-5449105388337750408L);
        hostsKeyIndex = (128 >>> 134 | 128 << -134) & ~0;
        hostsKeySeed = Long.reverse(8818298231171980920L);
        hostsKeyMask = Long.reverse(-3602879701896396800L);
        hostsTypeErrorIndex = 768 >>> 232 | 768 << ~232 + 1;
        hostsTypeErrorSeed = Long.reverse(8818298231171980920L);
        hostsTypeErrorMask = Long.reverse(-3602879701896396800L);
        emptyHostsErrorIndex = Integer.reverse(536870912);
        emptyHostsErrorSeed = Long.reverse(-5449105388337750408L);
        clusterKeyIndex = Integer.reverse(-1610612736);
        clusterKeySeed = Long.reverse(8818298231171980920L);
        clusterKeyMask = Long.reverse(-3602879701896396800L);
        passwordKeyIndex = (1610612736 >>> 156 | 1610612736 << -156) & ~0;
        passwordKeySeed = Long.reverse(8818298231171980920L);
        passwordKeyMask = Long.reverse(-3602879701896396800L);
        checkKeyIndex = Integer.reverse(-536870912);
        checkKeySeed = Long.reverse(8818298231171980920L);
        checkKeyMask = Long.reverse(-3602879701896396800L);
        clusterThreshold = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
        firstHostIndex = Integer.reverse(0);
        subscribeChannelIndexBits = 131072 >>> 46 | 131072 << ~46 + 1;
        subscribeChannelIndexMask = Integer.reverse(-1);
        subscribeChannelSeed = Long.reverse(-5449105388337750408L);
        serverFieldIndex = (150994944 >>> 248 | 150994944 << -248) & ~0;
        serverFieldSeed = Long.reverse(8818298231171980920L);
        serverFieldMask = Long.reverse(-3602879701896396800L);
        dataFieldIndex = 83886080 >>> 55 | 83886080 << -55;
        dataFieldSeed = Long.reverse(8818298231171980920L);
        dataFieldMask = Long.reverse(-3602879701896396800L);
        channelIndex = Integer.reverse(-805306368);
        channelSeed = Long.reverse(8818298231171980920L);
        channelMask = Long.reverse(-3602879701896396800L);
        decryptedCount = (54525952 >>> 150 | 54525952 << ~150 + 1) & ~0;
        encryptedCount = (106496 >>> 45 | 106496 << ~45 + 1) & ~0;
        pendingPacketsSource = Integer.reverse(Integer.MIN_VALUE);
        labelIndexBits = Integer.reverse(805306368);
        labelIndexMask = -1 >>> 144 | -1 << ~144 + 1;
        labelSeed = Long.reverse(-5449105388337750408L);
        seedPSource = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        pendingPackets = pendingPacketsSource;
        label = linkString0(labelIndexBits & labelIndexMask, labelSeed);
        seedP = seedPSource;
    }

    private static void initEncryptedStrings() {
        try {
            packetConfig = 2195625870415562334L;
            long key = packetConfig ^ 0x2df28306b611b306L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] format = new byte[8];
            format[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                format[i] = (byte) (key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE,
                    sf.generateSecret(new DESKeySpec(format)),
                    new IvParameterSpec(new byte[8]));
            int branch = 1;
            for (int i = 0; i < branch; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 24, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 24, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 24, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 24, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 24, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 24, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 24, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 24, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    public static EventPayload open(PluginContext context) {
        CommandIndex commandIndex = context.getCommandIndex();

        boolean enabled = commandIndex.getBoolean(linkString4(firstToggleIndex, firstToggleSeed ^ firstToggleMask))
                || commandIndex.getBoolean(linkString5(secondToggleIndexBits & secondToggleIndexMask, secondToggleSeed));

        if (!enabled) {
            return null;
        }

        Object hosts = commandIndex.get(linkString6(hostsKeyIndex, hostsKeySeed ^ hostsKeyMask));
        if (hosts == null) {
            return null;
        } else if (hosts instanceof String) {
            hosts = Collections.singletonList(hosts.toString());
        } else if (hosts instanceof List) {
            hosts = ((List<?>) hosts).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException(linkString7(hostsTypeErrorIndex, hostsTypeErrorSeed ^ hostsTypeErrorMask) + hosts);
        }

        List<String> hostnames = (List<String>) hosts;
        if (hostnames.isEmpty()) {
            throw new IllegalArgumentException(linkString8(emptyHostsErrorIndex, EventPayload.emptyHostsErrorSeed));
        }

        String cluster = commandIndex.getString(linkString9(clusterKeyIndex, clusterKeySeed ^ clusterKeyMask));
        String password = commandIndex.getString(linkString10(EventPayload.passwordKeyIndex, passwordKeySeed ^ passwordKeyMask));
        boolean check = commandIndex.getBoolean(linkString11(checkKeyIndex, checkKeySeed ^ checkKeyMask));

        if (cluster != null && cluster.isEmpty()) {
            cluster = null;
        }

        if (password != null && password.isEmpty()) {
            password = null;
        }

        RedisClient client;
        if (hostnames.size() > clusterThreshold) {
            client = RedisClient.createCluster(context, hostnames, cluster, password, check);
        } else {
            client = RedisClient.createPooled(context, hostnames.get(firstHostIndex), cluster, password, check);
        }
        return new EventPayload(context, client);
    }

    private EventPayload(PluginContext context, RedisClient client) {
        this.client = client;
        client.subscribe(linkString12(subscribeChannelIndexBits & subscribeChannelIndexMask, subscribeChannelSeed), new LoginMessageHandler(context));
    }

    public void close() {
        client.close();
    }

    private static String linkString0(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(0, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EventPayload.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = EventPayload.CallSiteLinker.keep(1, (Object)null, EventPayload.CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(2, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(3, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(4, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(5, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(6, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(7, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(8, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(9, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(10, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString10(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(11, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(12, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        EventPayload.CallSiteLinker linked = (EventPayload.CallSiteLinker)EventPayload.CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = EventPayload.CallSiteLinker.keep(13, EventPayload.CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", linkType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = EventPayload.CallSiteLinker.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw EventPayload.CallSiteLinker.passThrough(thrown);
        }
    }

    // Bootstrap for the string call sites, looked up by name; binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EventPayload.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 2, 70), EventPayload.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 2, 67) + name + StringDecoder7.B("", (byte) 2, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<EventPayload.CallSiteLinker> cells = new AtomicReferenceArray(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static EventPayload.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new EventPayload.CallSiteLinker(value, error));
            return (EventPayload.CallSiteLinker)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
