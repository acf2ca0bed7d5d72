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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginStringCrypt implements PluginSpec, BaseMessageHandler {

    private static int cacheSize;

    private static int actionCount;

    private static long settingValueMix;

    private static int promptArgCount;

    private static long settingValueSeed;

    private static int promptArgMask;

    private static long promptArgSeed;

    private static int blockedFlag;

    private static int settingKeyMask;

    private static String[] strings;

    private static int firstActionSlot;

    private static int allowedFlag;

    private static int flagKeyIndex = (0 >>> 227 | 0 << -227) & ~0;

    private static long keySeed;

    private static long flagKeySeed = Long.reverse(-1620559686326642970L);

    private static long flagKeyMix = Long.reverse(4467570830351532032L);

    private static int promptArgSlot;

    private static int promptArgIndex;

    private static int settingKeyIndex;

    private final PluginContext2 context;

    private static String[] encryptedStrings;

    private static int encryptedCount;

    private static int secondActionSlot;

    private static int settingValueIndex;

    private static long settingKeySeed;

    static {
        allowedFlag = Integer.reverse(Integer.MIN_VALUE);
        blockedFlag = 0 >>> 199 | 0 << ~199 + 1;
        promptArgCount = Integer.reverse(Integer.MIN_VALUE);
        promptArgSlot = (0 >>> 228 | 0 << -228) & ~0;
        promptArgIndex = Integer.reverse(Integer.MIN_VALUE);
        promptArgMask = Integer.reverse(-1);
        promptArgSeed = Long.reverse(-2917596379009345818L);
        actionCount = 2048 >>> 10 | 2048 << -10;
        firstActionSlot = Integer.reverse(0);
        secondActionSlot = 2097152 >>> 21 | 2097152 << -21;
        settingKeyIndex = 134217728 >>> 154 | 134217728 << -154;
        settingKeyMask = (-1 >>> 234 | -1 << -234) & ~0;
        settingKeySeed = Long.reverse(-2917596379009345818L);
        settingValueIndex = Integer.reverse(-1073741824);
        settingValueSeed = Long.reverse(-1620559686326642970L);
        settingValueMix = Long.reverse(4467570830351532032L);
        cacheSize = (32 >>> 35 | 32 << -35) & ~0;
        encryptedCount = Integer.reverse(536870912);
        strings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // Fills the table of Base64 encoded, encrypted strings read by a(int, long)
    private static void loadEncryptedStrings() {
        try {
            keySeed = 7451615584044269975L;
            long key = keySeed ^ 0xbbf91e26bbd0e392L;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int ki = 1; ki < keyBytes.length; ki++) {
                keyBytes[ki] = (byte) ((key << ki * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE,
                    sk.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 125, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 125, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public LoginStringCrypt(final PluginContext2 n) {
        this.context = n;
    }

    @Override
    public void sendMessageFrom(final ClassNameInfoAlt instance, final AuthPlayer player, final ServerSession metaData, final CommandMessenger commandMessenger, final AuthAction action) {
        switch (action) {
            case ACCEPT:
            case DECLINE:
                instance.getStorage().getSettings().put(decryptSite0(settingKeyIndex & settingKeyMask, settingKeySeed), decryptSite1(settingValueIndex, settingValueSeed ^ settingValueMix)).save();
                instance.getSelection().set(action == AuthAction.ACCEPT ? EntryKind.ACCEPTED : EntryKind.DECLINED);
                PluginSpec.super.sendMessageFrom(instance, player, metaData, commandMessenger, action);
                break;
            default:
                break;
        }
    }

    @Override
    @Generated
    public PluginContext2 getTaskKey() {
        return this.context;
    }

    @Override
    public boolean isAllowed(final ClassNameInfoAlt instance, final AuthPlayer player, final ServerSession metaData) {
        return !instance.getServerInfo().isActive() && instance.getStorage().getSettings().getBoolean(decryptSite2(flagKeyIndex, flagKeySeed ^ flagKeyMix)) ? (blockedFlag & 1) != 0 : (allowedFlag & 1) != 0;
    }

    @Override
    public ActionMessage[] createMessages(final ClassNameInfoAlt instance, final AuthPlayer player, final ServerSession metaData, final CommandMessenger commandMessenger) {
        ActionState state = ActionState.PROMPT;
        Object[] args = new Object[promptArgCount];
        args[promptArgSlot] = decryptSite3(promptArgIndex & promptArgMask, promptArgSeed);
        Messages.send(player, state, args);
        AuthAction[] actions = new AuthAction[actionCount];
        actions[firstActionSlot] = AuthAction.ACCEPT;
        actions[secondActionSlot] = AuthAction.DECLINE;
        return ActionMessage.create(player, actions);
    }

    // Bootstrap of the string call sites: binds them to a(int, long)
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginStringCrypt.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 103, 68), LoginStringCrypt.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70) + name + StringDecoder7.D("", (byte) 103, 68) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index with a DES key derived from the seed and caches it
    private static String a(int ordinal, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long inc = seed ^ 0x7CL ^ 0xbbf91e26bbd0e392L;
        if (strings[ordinal] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (inc >>> 56);
            for (int ki = 1; ki < keyBytes.length; ki++) {
                keyBytes[ki] = (byte) ((inc << ki * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            strings[ordinal] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[ordinal])), StandardCharsets.UTF_8);
        }
        return strings[ordinal];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0x0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker =
                        CallSiteLinker.keep(0x0, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0x0, null, e);
            }
        }
        try {
            return (String) ((CallSite) (callSiteLinker.get())).getTarget().invokeExact(n, n2);
        } catch (final Throwable boof) {
            throw CallSiteLinker.pass(boof);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0x1 + 0x0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0x1 + 0x0, MethodHandles.lookup().findStatic(LoginStringCrypt.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteLinker = CallSiteLinker.keep(0x1 + 0x0, null, CallSiteLinker.failure(exception));
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0x1 + 0x0, null, e);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0x2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0x2, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0x2, null, e);
            }
        }
        try {
            return (String) ((CallSite) (callSiteLinker.get())).getTarget().invokeExact(n, n2);
        } catch (final Throwable boof) {
            throw CallSiteLinker.pass(boof);
        }
    }

    private static String decryptSite2(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0x3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0x3, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0x3, null, e);
            }
        }
        try {
            return (String) ((CallSite) (callSiteLinker.get())).getTarget().invokeExact(n, n2);
        } catch (final Throwable boof) {
            throw CallSiteLinker.pass(boof);
        }
    }

    private static String decryptSite3(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0x4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0x4, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(0x4, null, e);
            }
        }
        try {
            return (String) ((CallSite) (callSiteLinker.get())).getTarget().invokeExact(n, n2);
        } catch (final Throwable boof) {
            throw CallSiteLinker.pass(boof);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class CallSiteLinker {

        private static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(0x2 + 0x3);

        private final Object value;

        private final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int id, final Object value, final LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle methodHandle, final Object... objects) {
            try {
                final Object callSite = methodHandle.invokeWithArguments(objects);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(objects[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error boof) {
                throw boof;
            } catch (final Throwable boof) {
                throw new BootstrapMethodError(boof);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... objects) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objects[2]).invoke(methodHandle.invokeWithArguments(objects));
            } catch (final Error boof) {
                throw boof;
            } catch (final Throwable boof) {
                throw new BootstrapMethodError(boof);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable boof) throws T {
            throw (T) boof;
        }
    }

}
