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

public class AuthSession {

    private static long keySeed, sessionKeyA, messageKeyB, payloadKeyA, subscribeKeyA, opDelayKeyA, indexKeyA,
            indexKeyB, keyMaskB, errorKey, opDelayKeyB;
    private static int encodedCount, subscribeIndex, payloadIndex, nameMaskA, sessionFlagValue, opDelayB,
            errorMaskB, sessionIndex, listSizeLimit, indexFlag, flagIndex;
    private static String[] decodedStrings;
    private static int maxListSize = (2 - (int)2L & ~0);
    private static int errorMaskA, nameMaskB;
    public static final int sessionFlag;
    private static int firstIndex, sendIndexA, sendIndexB, flagMaskA, flagMaskB;
    private static long flagKeyC, subscribeKeyB, sessionKeyB, opDelayKeyD, messageKeyA, flagKeyA, nameKey, sendKey;
    private static long keyMaskA = Long.reverse(1966079915170831740L);
    public static final String sessionTag;
    private static long opDelayKeyC;
    private static int opDelayA;
    private static String[] encodedStrings;
    private static long flagKeyD, flagKeyB, payloadKeyB;
    private static int stringCount;


    static {
        keyMaskB = Long.reverse(-7638104968020361216L);
        opDelayA = (2048 >>> 139 | 2048 << -139);
        opDelayKeyA = Long.reverse(1966079915170831740L);
        opDelayKeyB = Long.reverse(-7638104968020361216L);
        opDelayB = (4096 >>> 139 | 4096 << -139) & ~0;
        opDelayKeyC = Long.reverse(1966079915170831740L);
        opDelayKeyD = Long.reverse(-7638104968020361216L);
        flagMaskA = Integer.reverse(0xc0000000);
        messageKeyA = Long.reverse(1966079915170831740L);
        messageKeyB = Long.reverse(-7638104968020361216L);
        errorMaskA = (2048 >>> 137 | 2048 << -137) & ~0;
        errorMaskB = (-1 >>> 91 | -1 << -91) & ~0;
        errorKey = Long.reverse(-8266098438214935172L);
        nameMaskA = (5120 >>> 74 | 5120 << -74) & ~0;
        nameMaskB = Integer.reverse(0xffffffff);
        nameKey = Long.reverse(-8266098438214935172L);
        flagIndex = (6291456 >>> 212 | 6291456 << -212) & ~0;
        flagKeyA = Long.reverse(1966079915170831740L);
        flagKeyB = Long.reverse(-7638104968020361216L);
        flagMaskB = Integer.reverse(0xe0000000);
        flagKeyC = Long.reverse(1966079915170831740L);
        flagKeyD = Long.reverse(-7638104968020361216L);
        listSizeLimit = (8192 >>> 45 | 8192 << -45);
        firstIndex = (0 - (int)0L & ~0);
        subscribeIndex = (32768 >>> 172 | 32768 << -172) & ~0;
        subscribeKeyA = Long.reverse(1966079915170831740L);
        subscribeKeyB = Long.reverse(-7638104968020361216L);
        indexFlag = Integer.reverse(0x90000000);
        indexKeyA = Long.reverse(1966079915170831740L);
        indexKeyB = Long.reverse(-7638104968020361216L);
        payloadIndex = (-1610612736 >>> 92 | -1610612736 << -92) & ~0;
        payloadKeyA = Long.reverse(1966079915170831740L);
        payloadKeyB = Long.reverse(-7638104968020361216L);
        sendIndexA = (88 >>> 3 | 88 << -3);
        sendIndexB = Integer.reverse(0xffffffff);
        sendKey = Long.reverse(-8266098438214935172L);
        stringCount = Integer.reverse(0xb0000000);
        encodedCount = Integer.reverse(0xb0000000);
        sessionIndex = Integer.reverse(0x30000000);
        sessionKeyA = Long.reverse(1966079915170831740L);
        sessionKeyB = Long.reverse(-7638104968020361216L);
        sessionFlagValue = (2 - (int)2L);
        decodedStrings = new String [stringCount];
        encodedStrings = new String [encodedCount];
        initDecodedStrings();
        sessionTag = decodeSite0(sessionIndex, sessionKeyA ^ sessionKeyB);
        sessionFlag = sessionFlagValue;
    }

    private final RedisConnection transport;

    private AuthSession(CallSiteTable callSiteTable, RedisConnection transport) {
        this.transport = transport;
        transport.subscribe(decodeSite1(subscribeIndex, subscribeKeyA ^ subscribeKeyB), new EncryptedMessageConsumer(callSiteTable));
    }

    private static void initDecodedStrings() {
        try {
            keySeed = 4519806394988696280L;
            long seed = keySeed ^ 0x89a02d7d98e8a6e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte bytes[] = new byte[8];
            bytes[0] = (byte)(seed >>> 56);
            for(int x=1;x<8;x++) bytes[x] = (byte)((seed << (8*x)) >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int k;
            for(k=0;k<1;k++) {
                switch(k) {
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 0, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 0, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 0, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                }
            }
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay
    private static String a(int idx, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = nonce ^ 0x69L ^ 0x89a02d7d98e8a6e2L; //seed e chave
        if(decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66));
            }
            byte bytes[] = new byte[8];
            bytes[0] = (byte)(seed >>> 56);
            for(int x=1;x<8;x++) bytes[x] = (byte)((seed << (8*x)) >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    public void close() {
        transport.close();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSession.class, new String(new byte[]{97},StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 8, 67),AuthSession.class.getClassLoader()))
                    .asType(methodType));
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69) + methodName + StringDecoder7.A("", (byte) 8, 65) + methodType.toString(), e);
        }
    }

    public void sendRequest(int packetId, Consumer<JSONObject> callback) {
        JSONObject payload = new JSONObject();
        payload.put(decodeSite2(indexFlag, indexKeyA ^ indexKeyB), packetId);
        JSONObject encrypted = new JSONObject();
        callback.accept(encrypted);
        payload.put(decodeSite3(payloadIndex, payloadKeyA ^ payloadKeyB), encrypted);
        transport.publish(decodeSite4(sendIndexA & sendIndexB, sendKey), payload.toString());
    }

    @Nullable
    public static AuthSession connect(CallSiteTable table) {
        SettingsReader settings = table.getSettings();
        if(!settings.getBoolean(decodeSite5(maxListSize, keyMaskA ^ keyMaskB)) && !settings.getBoolean(decodeSite6(opDelayA, opDelayKeyA ^ opDelayKeyB))) {
            return null;
        }
        Object configured = settings.getObject(decodeSite7(opDelayB, opDelayKeyC ^ opDelayKeyD));
        if(configured == null) {
            return null;
        }

        List<String> seeds;
        if(configured instanceof String) {
            seeds = Collections.singletonList(configured.toString());
        } else if(configured instanceof List<?>) {
            seeds = ((List<?>)configured).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException(decodeSite8(flagMaskA, messageKeyA ^ messageKeyB) + configured);
        }
        if(seeds.isEmpty()) {
            throw new IllegalArgumentException(decodeSite9(errorMaskA & errorMaskB, errorKey));
        }

        RedisConnection connection;
        String username = settings.getString(decodeSite10(nameMaskA & nameMaskB, nameKey));
        String password = settings.getString(decodeSite11(flagIndex, flagKeyA ^ flagKeyB));
        boolean ssl = settings.getBoolean(decodeSite12(flagMaskB, flagKeyC ^ flagKeyD));
        if(username != null && username.isEmpty()) {
            username = null;
        }
        if(password != null && password.isEmpty()) {
            password = null;
        }
        if(seeds.size() > listSizeLimit) {
            connection = RedisConnection.createCluster(table, seeds, username, password, ssl);
        } else {
            connection = RedisConnection.create(table, seeds.get(firstIndex), username, password, ssl);
        }
        return new AuthSession(table, connection);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthSession.class, "", bootstrapType()), null);
            } catch(ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeStringType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if(linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch(LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);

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
            if(error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if(thrown.getCause() instanceof LinkageError) {
                return ((LinkageError)thrown.getCause());
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if(thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if(thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
