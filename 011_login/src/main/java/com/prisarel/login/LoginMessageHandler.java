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

import lombok.Generated;

class LoginMessageHandler implements Consumer {

    private static int authFirstIndex;
    private static long authFirstKeyMask;
    private static long sessionFirstKey;
    private static long errorKey;
    private static long sessionSecondKey;
    private static int lastCharOffset;
    private static int dataIndex;
    private static String[] decoded;
    private static long typeKey;
    private static long dataKey;
    private static int invalidIndex;
    private static long seed;
    private static int invalidArgSlot;
    private static int firstCharIndex = Integer.reverse(0);
    private static long invalidKey;
    private static int errorArgSlot;
    private static long sessionEntryKey;
    private static long sessionSecondKeyMask;
    private static int invalidArgCount;
    private static int encodedCount;
    private static int authActionIndex;
    private static int sessionFirstIndexMask;
    private static long authActionKey;
    private static long authSecondKey;
    private static long authFirstKey;
    private static long sessionEntryKeyMask;
    private static int authSecondIndexMask;
    private final AuthPlugin plugin;
    private static int authSecondIndex;
    private static int sessionEntryIndex;
    private static long authActionKeyMask;
    private static int openBrace = (1610612751 >>> 157 | 1610612751 << -157) & ~0;
    private static int typeIndexMask;
    private static int closeBrace;
    private static int invalidIndexMask;
    private static int errorIndex;
    private static long dataKeyMask;
    private static int typeIndex;
    private static String[] encoded;
    private static int errorArgCount;
    private static int decodedCount;
    private static int sessionSecondIndex;
    private static int sessionFirstIndex;
    private static long errorKeyMask;

    static {
        lastCharOffset = 536870912 >>> 157 | 536870912 << ~157 + 1;
        closeBrace = Integer.reverse(-1107296256);
        typeIndex = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        typeIndexMask = Integer.reverse(-1);
        typeKey = Long.reverse(-2545626851041715233L);
        dataIndex = Integer.reverse(Integer.MIN_VALUE);
        dataKey = Long.reverse(2786635107764952031L);
        dataKeyMask = Long.reverse(-432345564227567616L);
        invalidIndex = (268435456 >>> 59 | 268435456 << -59) & ~0;
        invalidIndexMask = (-1 >>> 150 | -1 << -150) & ~0;
        invalidKey = Long.reverse(-2545626851041715233L);
        invalidArgCount = (1024 >>> 202 | 1024 << -202) & ~0;
        invalidArgSlot = (0 >>> 63 | 0 << ~63 + 1) & ~0;
        errorIndex = (100663296 >>> 249 | 100663296 << ~249 + 1) & ~0;
        errorKey = Long.reverse(2786635107764952031L);
        errorKeyMask = Long.reverse(-432345564227567616L);
        errorArgCount = Integer.reverse(Integer.MIN_VALUE);
        errorArgSlot = 0 >>> 6 | 0 << -6;
        authFirstIndex = Integer.reverse(536870912);
        authFirstKey = Long.reverse(2786635107764952031L);
        authFirstKeyMask = Long.reverse(-432345564227567616L);
        authSecondIndex = Integer.reverse(-1610612736);
        authSecondIndexMask = Integer.reverse(-1);
        authSecondKey = Long.reverse(-2545626851041715233L);
        authActionIndex = (24576 >>> 108 | 24576 << ~108 + 1) & ~0;
        authActionKey = Long.reverse(2786635107764952031L);
        authActionKeyMask = Long.reverse(-432345564227567616L);
        sessionFirstIndex = Integer.reverse(-536870912);
        sessionFirstIndexMask = (-1 >>> 38 | -1 << -38) & ~0;
        sessionFirstKey = Long.reverse(-2545626851041715233L);
        sessionSecondIndex = Integer.reverse(268435456);
        sessionSecondKey = Long.reverse(2786635107764952031L);
        sessionSecondKeyMask = Long.reverse(-432345564227567616L);
        sessionEntryIndex = 36864 >>> 140 | 36864 << ~140 + 1;
        sessionEntryKey = Long.reverse(2786635107764952031L);
        sessionEntryKeyMask = Long.reverse(-432345564227567616L);
        decodedCount = Integer.reverse(1342177280);
        encodedCount = 81920 >>> 173 | 81920 << -173;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        help();
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
            } catch (Error rethrown) {
                throw rethrown;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error rethrown) {
                throw rethrown;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(cause.getMessage());
            }
            linkage.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable rethrown) throws T {
            //noinspection unchecked
            throw (T) rethrown;
        }
    }

    @Generated
    LoginMessageHandler(AuthPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void accept(Object message) {
        handleMessage((String) message);
    }

    public void handleMessage(String message) {
        try {
            // Only messages wrapped in braces are parsed as JSON
            if (message.charAt(firstCharIndex) == openBrace && message.charAt(message.length() - lastCharOffset) == closeBrace) {
                JSONObject json = new JSONObject(message);
                dispatchReply(json.getInt(resolveString0(typeIndex & typeIndexMask, typeKey)),
                        json.getJSONObject(resolveString1(dataIndex, dataKey ^ dataKeyMask)));
                return;
            }
            String logText = resolveString2(invalidIndex & invalidIndexMask, invalidKey);
            Object[] logArgs = new Object[invalidArgCount];
            logArgs[invalidArgSlot] = message;
            AuditLogger.log(logText, logArgs);
        } catch (JSONException e) {
            String logText = resolveString3(errorIndex, errorKey ^ errorKeyMask);
            Object[] logArgs = new Object[errorArgCount];
            logArgs[errorArgSlot] = message;
            AuditLogger.logException(logText, e, logArgs);
        }
    }

    private void dispatchReply(int k, JSONObject data) {
        switch (k) {
            case 0:
                HostCacheUtil.applyEvent(data.getString(resolveString4(authFirstIndex, authFirstKey ^ authFirstKeyMask)),
                        data.getString(resolveString5(authSecondIndex & authSecondIndexMask, authSecondKey)),
                        (AuthAction) data.getEnum(AuthAction.class,
                        resolveString6(authActionIndex, authActionKey ^ authActionKeyMask)));
                break;
            case 1:
                HostCacheUtil.applyEvent(data.getString(resolveString7(sessionFirstIndex & sessionFirstIndexMask, sessionFirstKey)),
                        data.getString(resolveString8(sessionSecondIndex, sessionSecondKey ^ sessionSecondKeyMask)),
                        (SessionEntry) data.getEnum(SessionEntry.class,
                        resolveString9(sessionEntryIndex, sessionEntryKey ^ sessionEntryKeyMask)));
                break;
            default:
                break;
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand
    private static void help() {
        try {
            seed = -298804226002766492L;
            long key = seed ^ 0x40df1b9de1ddf7deL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encoded[0] = StringDecoder7.E("", (byte) 35, 69);
                        encoded[1] = StringDecoder7.F("", (byte) 35, 70);
                        encoded[2] = StringDecoder7.C("", (byte) 35, 67);
                        encoded[3] = StringDecoder7.E("", (byte) 35, 69);
                        encoded[4] = StringDecoder7.F("", (byte) 35, 70);
                        encoded[5] = StringDecoder7.C("", (byte) 35, 67);
                        encoded[6] = StringDecoder7.A("", (byte) 35, 65);
                        encoded[7] = StringDecoder7.C("", (byte) 35, 67);
                        encoded[8] = StringDecoder7.E("", (byte) 35, 69);
                        encoded[9] = StringDecoder7.B("", (byte) 35, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("", (byte) 35, 68);
                        encoded[1] = StringDecoder7.E("", (byte) 35, 69);
                        encoded[2] = StringDecoder7.C("", (byte) 35, 67);
                        encoded[3] = StringDecoder7.B("", (byte) 35, 66);
                        encoded[4] = StringDecoder7.B("", (byte) 35, 66);
                        encoded[5] = StringDecoder7.A("", (byte) 35, 65);
                        encoded[6] = StringDecoder7.A("", (byte) 35, 65);
                        encoded[7] = StringDecoder7.B("", (byte) 35, 66);
                        encoded[8] = StringDecoder7.E("", (byte) 35, 69);
                        encoded[9] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("", (byte) 35, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable fatalError) {
            throw rethrow(fatalError);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x5fL ^ 0x40df1b9de1ddf7deL;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 76, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (desKey << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 16, 67), LoginMessageHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 16, 69) + name + StringDecoder7.E("", (byte) 16, 69)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        //noinspection unchecked
        throw (T) thrown;
    }

    private static String resolveString0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginMessageHandler.class, "", bootstrapType()),
                        null);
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

    private static MethodType resolverType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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

    private static String resolveString9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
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
}
