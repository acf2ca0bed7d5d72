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

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CipherStrings implements AuthHook, SenderFilter {

    private final AuthConfig delegate;

    @Override
    public boolean canLogin(PluginHost2 host, ClientSession player, LoginSessionCache cache) {
        if (!host.getStatus().isActive()
                && host.getSettings().getConfig().getBoolean(decryptSite0(canLoginIndex, canLoginKey ^ deferPosition))) {
            return (flagF & 1) != 0;
        }
        return (flagE & 1) != 0;
    }

    @Override
    public void handleStage(PluginHost2 host, ClientSession player,
                            LoginSessionCache cache, MessageSender2 sender, LoginMode2 mode) {
        switch (mode) {
            case indexG:
            case sizeH:
                host.getSettings().getConfig().set(decryptSite1(entryIndex, entryKey ^ deferNearby),
                        decryptSite2(valueIndex, locale_pl)).save();
                DataTags tags = mode == LoginMode2.indexG ? DataTags.keyB : DataTags.limitC;
                host.getAuthState().update(tags);
                AuthHook.super.handleStage(host, player, cache, sender, mode);
                break;
            default:
                break;
        }
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, ClientSession player, LoginSessionCache cache, MessageSender2 sender) {
        Event2 event = Event2.completeCancelled;
        Object[] args = new Object[argCount];
        args[argIndex] = decryptSite3(localeMessage, messageKey ^ messageMask);
        Messenger2.send(player, event, args);
        LoginMode2[] modes = new LoginMode2[limitM];
        modes[limitK] = LoginMode2.indexG;
        modes[secondModeIndex] = LoginMode2.sizeH;
        return DatabaseCredentialsCipher.toSqlContexts(player, modes);
    }

    private static long canLoginKey;
    private static int argCount;
    private static int argIndex;
    private static long seedKey;
    private static int flagE;
    private static long deferNearby;
    private static long deferPosition;
    private static int flagF;
    private static String[] stringCache;
    private static int limitM;
    private static long entryKey;
    private static int localeMessage;
    private static int entryIndex;
    private static int valueIndex;
    private static long messageKey;
    private static long messageMask;
    private static int secondModeIndex;
    private static int dispatchSound;
    private static String[] wildcard;
    private static int playNearby;
    private static int limitK;
    private static long locale_pl;
    private static int canLoginIndex = 0 >>> 92 | 0 << ~92 + 1;

    static {
        canLoginKey = Long.reverse(6289627131247329322L);
        deferPosition = Long.reverse(-7782220156096217088L);
        flagE = (8388608 >>> 247 | 8388608 << -247) & ~0;
        flagF = 0 >>> 49 | 0 << ~49 + 1;
        argCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = 0 >>> 198 | 0 << -198;
        localeMessage = Integer.reverse(Integer.MIN_VALUE);
        messageKey = Long.reverse(6289627131247329322L);
        messageMask = Long.reverse(-7782220156096217088L);
        limitM = Integer.reverse(1073741824);
        limitK = (0 >>> 194 | 0 << -194) & ~0;
        secondModeIndex = Integer.reverse(Integer.MIN_VALUE);
        entryIndex = Integer.reverse(1073741824);
        entryKey = Long.reverse(6289627131247329322L);
        deferNearby = Long.reverse(-7782220156096217088L);
        valueIndex = Integer.reverse(-1073741824);
        locale_pl = Long.reverse(-4374896786366005206L);
        dispatchSound = 1073741824 >>> 92 | 1073741824 << ~92 + 1;
        playNearby = Integer.reverse(536870912);
        wildcard = new String[dispatchSound];
        stringCache = new String[playNearby];
        initStrings();
    }

    // Looked up by its name "a" from the call-site bootstrap.
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x29L ^ 0x73FDBAC22A625EBDL;
        if (wildcard[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x65, 0x44));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            wildcard[index] = new String(c.doFinal(Base64.getDecoder().decode(stringCache[index])), StandardCharsets.UTF_8);
        }
        return wildcard[index];
    }

    private static void initStrings() {
        try {
            seedKey = 6052862031289946858L;
            long key = seedKey ^ 0x73FDBAC22A625EBDL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int f = 0; f < 1; f++) {
                switch (f) {
                    case 0: {
                        stringCache[0] = StringDecoder7.F("", (byte) 0x6E, 0x46);
                        stringCache[1] = StringDecoder7.D("", (byte) 0x6E, 0x44);
                        stringCache[2] = StringDecoder7.F("", (byte) 0x6E, 0x46);
                        stringCache[3] = StringDecoder7.D("", (byte) 0x6E, 0x44);
                        break;
                    }
                    case 1: {
                        stringCache[0] = StringDecoder7.B("", (byte) 0x6E, 0x42);
                        stringCache[1] = StringDecoder7.D("", (byte) 0x6E, 0x44);
                        stringCache[2] = StringDecoder7.A("", (byte) 0x6E, 0x41);
                        stringCache[3] = StringDecoder7.F("", (byte) 0x6E, 0x46);
                        break;
                    }
                    case 2: {
                        stringCache[0] = StringDecoder7.B("", (byte) 0x6E, 0x42);
                        break;
                    }
                    case 4: {
                        stringCache[0] = StringDecoder7.F("", (byte) 0x6E, 0x46);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle decryptHandle = lookup.findStatic(CipherStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x7A, 0x42), CipherStrings.class.getClassLoader()));
            return new MutableCallSite(decryptHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x7A, 0x41) + name + StringDecoder7.A("", (byte) 0x7A, 0x41) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite1(int index, long keyPart) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot,
                    null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... argv) {
            try {
                Object site = handle.invokeWithArguments(argv);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) site).getTarget().type().equals(argv[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... argv) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) argv[2]).invoke(handle.invokeWithArguments(argv));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                handle = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite2(int index, long keyPart) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int index, long keyPart) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite0(int index, long keyPart) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
