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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class JsonActionDispatcher implements Consumer {

    private final AuthContext service;

    private void handleAction(int action, JSONObject data) {
        switch (action) {
            case 0: {
                SessionCacheManager.handleAuthAction(data.getString(authActionFirstKey(authActionFirstIndex, authActionFirstSeed ^ authActionFirstMask)),
                        data.getString(authActionSecondKey(authActionSecondIndex & authActionSecondIndexMask, authActionSecondSeed)),
                        data.getEnum(AuthAction2.class, authActionTypeKey(authActionTypeIndex & authActionTypeIndexMask, authActionTypeSeed)));
                break;
            }
            case 1: {
                SessionCacheManager.handleEventResult(data.getString(eventResultFirstKey(eventResultFirstIndex & eventResultFirstIndexMask, eventResultFirstSeed)),
                        data.getString(eventResultSecondKey(eventResultSecondIndex & eventResultSecondIndexMask, eventResultSecondSeed)),
                        data.getEnum(EventResult.class, eventResultTypeKey(eventResultTypeIndex, eventResultTypeSeed ^ eventResultTypeMask)));
                break;
            }
            case 2: {
                if (!service.isEnabled()) {
                    return;
                }

                String platform = data.getString(storeFirstKey(storeFirstIndex, storeFirstSeed));
                String hash = data.getString(storeSecondKey(storeSecondIndex, storeSecondSeed ^ storeSecondMask));
                byte[] token;
                if (!data.isNull(storeNullCheckKey(storeNullCheckIndex, storeNullCheckSeed ^ storeNullCheckMask))) {
                    token = Base64.getDecoder().decode(data.getString(storeDataKey(storeDataIndex, storeDataSeed ^ storeDataMask)));
                } else {
                    token = null;
                }
                service.getDataManager().getStore().put(platform + hash, token);
                break;
            }
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -2249527257357974363L;
            long key = cipherKey ^ 0x859e21fd8adba349L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int site = 0, len = 1; site < len; site++) switch (site) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 31, 66);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 31, 69);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 31, 66);
                    encryptedStrings[8] = StringDecoder7.E("", (byte) 31, 69);
                    encryptedStrings[9] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 31, 68);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[12] = StringDecoder7.B("", (byte) 31, 66);
                    encryptedStrings[13] = StringDecoder7.B("", (byte) 31, 66);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 31, 65);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 31, 65);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 31, 70);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 31, 65);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 31, 70);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 31, 68);
                    encryptedStrings[10] = StringDecoder7.E("", (byte) 31, 69);
                    encryptedStrings[11] = StringDecoder7.E("", (byte) 31, 69);
                    encryptedStrings[12] = StringDecoder7.C("", (byte) 31, 67);
                    encryptedStrings[13] = StringDecoder7.D("", (byte) 31, 68);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                    break;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int id, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = magic ^ 0x6aL ^ 0x859e21fd8adba349L;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }
    private static Object bootstrap(MethodHandles.Lookup $l, String n, MethodType t) {
        try {
            return new MutableCallSite($l.findStatic(JsonActionDispatcher.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 56, 70), JsonActionDispatcher.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 56, 69)+n+StringDecoder7.E("", (byte) 56, 69)+t.toString(),e);
        }
    }
    public void handleMessage(String raw) {
        try {
            if (raw.charAt(startIndex) == openBrace && raw.charAt(raw.length() - lastCharOffset) == closeBrace) {
                JSONObject object = new JSONObject(raw);
                int msgId = object.getInt(actionIdKey(actionIdIndex & actionIdIndexMask, actionIdSeed));
                JSONObject data = object.getJSONObject(actionDataKey(actionDataIndex, actionDataSeed));
                handleAction(msgId, data);
            } else {
                String message = malformedMessageText(malformedIndex, malformedSeed ^ malformedMask);
                Object[] args = new Object[malformedArgCount];
                args[malformedArgIndex] = raw;
                ErrorLogger.log(message, args);
            }
        } catch (JSONException exception) {
            String message = parseErrorText(parseErrorIndex & parseErrorIndexMask, parseErrorSeed);
            Object[] args = new Object[parseErrorArgCount];
            args[parseErrorArgIndex] = raw;
            ErrorLogger.logException(message, exception, args);
        }
    }

    @Override
    public void accept(Object t) {
        handleMessage((String) t);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String authActionFirstKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String authActionSecondKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String authActionTypeKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String eventResultFirstKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String eventResultSecondKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String eventResultTypeKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String storeFirstKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String storeSecondKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String storeNullCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String storeDataKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String actionIdKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String actionDataKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String malformedMessageText(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String parseErrorText(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();

                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

            LinkageError failed = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) failed = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) failed = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) failed = new NoSuchFieldError(e.getMessage());
            failed.initCause(e.getCause() == null ? e : e.getCause());

            return failed;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(JsonActionDispatcher.class, "", _bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType _bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    // Operands from which the string indexes and decryption seeds are computed.
    private static int malformedIndex;
    private static int storeNullCheckIndex;
    private static int eventResultTypeIndex;
    private static long authActionSecondSeed;
    private static int actionIdIndexMask;
    private static long storeSecondMask;
    private static int parseErrorIndex;
    private static long storeNullCheckSeed;
    private static int eventResultSecondIndexMask;
    private static int closeBrace;
    private static long actionDataSeed;
    private static int authActionFirstIndex;
    private static int eventResultSecondIndex;
    private static long authActionFirstSeed;
    private static int lastCharOffset;
    private static long storeFirstSeed;
    private static long malformedSeed;
    private static String[] encryptedStrings;
    private static long eventResultFirstSeed;
    private static int authActionSecondIndexMask;
    private static int startIndex;
    private static int storeDataIndex;
    private static int encryptedCount;
    private static long authActionFirstMask;
    private static int malformedArgIndex;
    private static long malformedMask;
    private static int authActionTypeIndex;
    private static int decryptedCount;
    private static long eventResultSecondSeed;
    private static long storeNullCheckMask;
    private static long storeDataSeed;
    private static int malformedArgCount;
    private static long storeSecondSeed;
    private static int eventResultFirstIndexMask;
    private static int actionDataIndex;
    private static int storeSecondIndex;
    private static long eventResultTypeMask;
    private static int parseErrorIndexMask;
    private static int actionIdIndex;
    private static int authActionSecondIndex;
    private static long parseErrorSeed;
    private static int authActionTypeIndexMask;
    private static int openBrace;
    private static long actionIdSeed;
    private static long storeDataMask;
    private static long cipherKey;
    private static long eventResultTypeSeed;
    private static long authActionTypeSeed;
    private static int storeFirstIndex;
    private static int parseErrorArgCount;
    private static String[] decryptedCache;
    private static int eventResultFirstIndex;
    private static int parseErrorArgIndex;

    static {
        startIndex = (0 >>> 17 | 0 << ~17 + 1) & ~0;
        openBrace = Integer.reverse(-570425344);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        closeBrace = (32000 >>> 168 | 32000 << ~168 + 1) & ~0;
        actionIdIndex = 0 >>> 161 | 0 << ~161 + 1;
        actionIdIndexMask = (-1 >>> 197 | -1 << -197) & ~0;
        actionIdSeed = Long.reverse(-927326994347584761L);
        actionDataIndex = 4 >>> 66 | 4 << ~66 + 1;
        actionDataSeed = Long.reverse(-927326994347584761L);
        malformedIndex = Integer.reverse(1073741824);
        malformedSeed = Long.reverse(-6547819329305963769L);
        malformedMask = Long.reverse(6196953087261802496L);
        malformedArgCount = (64 >>> 198 | 64 << -198) & ~0;
        malformedArgIndex = (0 >>> 241 | 0 << ~241 + 1) & ~0;
        parseErrorIndex = Integer.reverse(-1073741824);
        parseErrorIndexMask = Integer.reverse(-1);
        parseErrorSeed = Long.reverse(-927326994347584761L);
        parseErrorArgCount = 536870912 >>> 125 | 536870912 << ~125 + 1;
        parseErrorArgIndex = Integer.reverse(0);
        authActionFirstIndex = Integer.reverse(536870912);
        authActionFirstSeed = Long.reverse(-6547819329305963769L);
        authActionFirstMask = Long.reverse(6196953087261802496L);
        authActionSecondIndex = 335544320 >>> 186 | 335544320 << ~186 + 1;
        authActionSecondIndexMask = -1 >>> 128 | -1 << ~128 + 1;
        authActionSecondSeed = Long.reverse(-927326994347584761L);
        authActionTypeIndex = (6 >>> 224 | 6 << ~224 + 1) & ~0;
        authActionTypeIndexMask = Integer.reverse(-1);
        authActionTypeSeed = Long.reverse(-927326994347584761L);
        eventResultFirstIndex = Integer.reverse(-536870912);
        eventResultFirstIndexMask = Integer.reverse(-1);
        eventResultFirstSeed = Long.reverse(-927326994347584761L);
        eventResultSecondIndex = (8388608 >>> 52 | 8388608 << ~52 + 1) & ~0;
        eventResultSecondIndexMask = Integer.reverse(-1);
        eventResultSecondSeed = Long.reverse(-927326994347584761L);
        eventResultTypeIndex = -1879048192 >>> 92 | -1879048192 << ~92 + 1;
        eventResultTypeSeed = Long.reverse(-6547819329305963769L);
        eventResultTypeMask = Long.reverse(6196953087261802496L);
        storeFirstIndex = Integer.reverse(1342177280);
        storeFirstSeed = Long.reverse(-927326994347584761L);
        storeSecondIndex = (22528 >>> 171 | 22528 << ~171 + 1) & ~0;
        storeSecondSeed = Long.reverse(-6547819329305963769L);
        storeSecondMask = Long.reverse(6196953087261802496L);
        storeNullCheckIndex = (1610612736 >>> 155 | 1610612736 << ~155 + 1) & ~0;
        storeNullCheckSeed = Long.reverse(-6547819329305963769L);
        storeNullCheckMask = Long.reverse(6196953087261802496L);
        storeDataIndex = 26 >>> 65 | 26 << ~65 + 1;
        storeDataSeed = Long.reverse(-6547819329305963769L);
        storeDataMask = Long.reverse(6196953087261802496L);
        decryptedCount = 28 >>> 65 | 28 << -65;
        encryptedCount = Integer.reverse(1879048192);
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

}
