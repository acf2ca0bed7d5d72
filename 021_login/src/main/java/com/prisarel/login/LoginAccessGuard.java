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

public abstract class LoginAccessGuard
       implements AuthHandler2, AccessChecker {

    private final Config plugin;
    private final AccountManager2 player;
    private final MessageKey callback;

    @Override
    public boolean isHiddenFrom(PluginHost2 viewer,
                                CommandTarget ping,
                                PlayerSession2 profile) {
        Account activeSession = profile.getFactory();
        if (!player.isOnline(viewer)
                || !player.isTracked()
                || (activeSession.isRestricted()
                    || activeSession.isSuspended())
                    && !player.isVerified()
                || ping.isBlocked(site(seedA, seedB) + player.getName())) {
            return (denyFlag & 1) != 0;
        }
        return player.getOwner(activeSession) == null ? (enabledFlag & 1) != 0 : (denyFlag & 1) != 0;
    }

    @Override
    public boolean isAllowed(PluginHost2 viewer) {
        return allowFlag != 0;
    }

    @Override
    public boolean isAuthenticated() {
        return visibleFlag != 0;
    }

    @Override
    public void handleEvent(PluginHost2 origin,
                            CommandTarget petitioner,
                            PlayerSession2 pack) {
        if (player.getOwner(pack.getFactory()) == null) {
            return;
        }
        AccessChecker.super.handleEvent(
                origin,
                petitioner,
                pack
        );
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 viewer,
                                CommandTarget target,
                                PlayerSession2 subject,
                                MessageSender2 request) {
        Messenger2.send(target, callback, new Object[argCount]);
        return new DatabaseCredentialsCipher[spawnCount];
    }

    private static int seedA = 0;
    private static long seedB = Long.reverse(-8111691420882295787L);
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int argCount = 0;
    private static String[] decodedStrings;
    private static int allowFlag = 0;
    private static int spawnCount = 0;
    private static int denyFlag = 0;
    private static int encodedCount;
    private static int enabledFlag = 1;
    private static int visibleFlag = 1;
    private static long keyBits;

    static {
        decodedCount = Integer.reverse(-2147483648);
        encodedCount = 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Resolved by name through the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = salt ^ 0x32L ^ 0xb4a113125df2d808L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.F("", (byte) 30, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((effectiveKey >>> 56L) & 0xFF);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((effectiveKey << (8 * i) >>> 56L) & 0xFF);
            }
            DESKeySpec desKeySpec = new DESKeySpec(
                    keyBytes);
            javax.crypto.SecretKey key = factory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(
                    new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            keyBits = -6330832532801669437L;
            long key = keyBits ^ 0xb4a113125df2d808L;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56L) & 0xFF);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (8 * i) >>> 56L) & 0xFF);
            }
            DESKeySpec desKeySpec = new DESKeySpec(
                    keyBytes);
            javax.crypto.SecretKey generatedKey = factory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(
                    new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, generatedKey, iv);
            int entryCount = 1;
            // Only the first entry is reached
            for (int entry = 0; entry < entryCount; entry++) {
                switch (entry) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 38, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 38, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 38, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 38, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Generated
    LoginAccessGuard(Config plugin,
                     AccountManager2 player,
                     MessageKey callback) {
        this.plugin = plugin;
        this.player = player;
        this.callback = callback;
    }

    @Override
    @Generated
    public Config getRouter() {
        return this.plugin;
    }

    @Generated
    public AccountManager2 getPlayer() {
        return this.player;
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage fresh = new CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, fresh);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable source) throws T {
            throw (T) source;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup,
                                   String line,
                                   MethodType signature) {
        try {
            MethodHandle resolver = lookup.findStatic(
                    LoginAccessGuard.class,
                    new String(new byte[] {97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                                    (byte) 101,
                                    66),
                            LoginAccessGuard.class.getClassLoader()));
            return new MutableCallSite(resolver.asType(signature));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.C("",
                            (byte) 101,
                            67) + line + StringDecoder7.E("",
                            (byte) 101,
                            69) + signature.toString(),
                    error);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the call site on first use and invokes it to obtain the decrypted string.
    private static String site(int index, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        LoginAccessGuard.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
}
