package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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

public class LoginCommand36 extends AbstractCommand {

    public LoginCommand36(AccountRegistry LoginContext) {
        super(LoginContext, linkString1(primaryTextIndex, primaryTextKey ^ primaryTextMask),
                linkString2(secondaryTextIndex, secondaryTextKey ^ secondaryTextMask),
                firstFlag != 0, secondFlag != 0, buildAliases());
    }

    private static String[] buildAliases() {
        String[] aliases = new String[aliasCount];
        aliases[firstAliasSlot] = linkString3(firstAliasIndex, firstAliasKey ^ firstAliasMask);
        aliases[secondAliasSlot] = linkString4(secondAliasIndex, secondAliasKey ^ secondAliasMask);
        return aliases;
    }

    private static int failureIndex = makeIntMask(19, 2097152);
    private static long failureKey = Long.reverse(-8597433959330640994L);
    private static long failureMask = Long.reverse(-4323455642275676160L);
    private static int messageArgumentCount = Integer.reverse(0);
    private static long keySeed;

    @Override
    public void doExecute(CommandSource2 source, String[] args) {
        if (!AuthPlatform.isAvailable(plugin)) {
            source.sendMessage(linkString0(failureIndex, failureKey ^ failureMask));
            MessageSender.playSound(source, BukkitSounds.NOTE_BASS);
        } else {
            MessageSender.sendMessage(source, MessageKey.COMMAND_SUCCESS, new Object[messageArgumentCount]);
            MessageSender.playSound(source, BukkitSounds.LEVEL_UP);
        }
    }

    // Holds the lazily linked call sites and handles, or the error raised while linking them
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static int primaryTextIndex = Integer.reverse(0);
    private static long primaryTextKey = Long.reverse(-8597433959330640994L);
    private static long primaryTextMask = Long.reverse(-4323455642275676160L);
    private static int secondaryTextIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long secondaryTextKey = Long.reverse(-8597433959330640994L);
    private static long secondaryTextMask = Long.reverse(-4323455642275676160L);
    private static int firstFlag = Integer.reverse(0);
    private static int secondFlag = Integer.reverse(0);
    private static int aliasCount = makeIntMask(73, 1024);
    private static int firstAliasSlot = Integer.reverse(0);
    private static int firstAliasIndex = Integer.reverse(1073741824);
    private static long firstAliasKey = Long.reverse(-8597433959330640994L);
    private static long firstAliasMask = Long.reverse(-4323455642275676160L);
    private static int secondAliasSlot = makeIntMask(20, 1048576);
    private static int secondAliasIndex = Integer.reverse(-1073741824);
    private static long secondAliasKey = Long.reverse(-8597433959330640994L);
    private static long secondAliasMask = Long.reverse(-4323455642275676160L);
    private static int cacheSize = makeIntMask(106, 5120);
    private static String[] context;
    private static int encryptedCount = Integer.reverse(-1610612736);
    private static String[] encryptedStrings;

    static {
        context = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x23L ^ 0xa93c990cc21f8944L;
        if (context[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 73, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int step = 1; step < 8; step++) {
                keyBytes[step] = (byte) (key << step * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            context[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return context[index];
    }

    private static void initStrings() {
        try {
            byte[] keyBytes;
            keySeed = 8778057040328389905L;
            long key = keySeed ^ 0xa93c990cc21f8944L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int step = 1;
            while (step < 8) {
                keyBytes[step] = (byte) (key << step * 8 >>> 56);
                ++step;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int i = 0;
            int n = 1;
            while (i < n) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                }
                ++i;
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypt method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand36.class, new String(Base64.getDecoder().decode("YQ=="), StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 106, 69), LoginCommand36.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 106, 65) + name +
                    StringDecoder7.F("", (byte) 106, 70) + type.toString(), e);
        }
    }

    private static int makeIntMask(int bits, int value) {
        return ((value >>> bits) | (value << -bits)) & ~0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand36.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
