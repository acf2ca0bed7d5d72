package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ProtocolPacketHandler implements Lifecycle2 {
    private static int closeHintSize;
    private static int splitHintSize;
    private static long fieldNameKey;
    private static long hintKeyLeft;
    private static int hintIndex;
    private static int firstNameSlot;
    private static int nameCount = Integer.reverse(Integer.MIN_VALUE);
    private static long hintKeyRight;
    private final nLoginBukkit plugin;
    private static String[] closeHint;
    private static String[] splitHint;
    private static final String defaultHint;
    private static long defaultStateValue;
    private ChatCommandListener chatListener;
    private static int fieldNameIndex;
    private final ChatPacketListener joinListener;

    static {
        firstNameSlot = 0 >>> 105 | 0 << ~105 + 1;
        fieldNameIndex = (0 >>> 210 | 0 << -210) & ~0;
        fieldNameKey = Long.reverse(-6726481650820847382L);
        closeHintSize = 2048 >>> 202 | 2048 << -202;
        splitHintSize = Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62;
        hintIndex = (4194304 >>> 150 | 4194304 << -150) & ~0;
        hintKeyLeft = Long.reverse(335162564896090346L);
        hintKeyRight = Long.reverse(-6485183463413514240L);
        closeHint = new String[closeHintSize];
        splitHint = new String[splitHintSize];
        init();
        defaultHint = linkDecrypt(hintIndex, hintKeyLeft ^ hintKeyRight);
    }

    // Decrypts the encoded string in the given slot once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed;
        key     ^= 0x65L;
        key     ^= 0x524F9E5C53B1A37DL;
        if (closeHint[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            byte[] keyBytes;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 42, 68));
            }

            keyBytes    = new byte[8];
            keyBytes[0] = (byte) (key >>>  56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((key << 8 * position) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            closeHint[index] = new String(cipher.doFinal(Base64.getDecoder().decode(splitHint[index])), StandardCharsets.UTF_8);
        }

        return closeHint[index];
    }

    // Fills the table of encoded strings.
    private static void init() {
        try {
      defaultStateValue = 6275701681082426656L;

            long key = defaultStateValue;

            key     ^= 0x524F9E5C53B1A37DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) ((key << 8 * position) >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            int round = 0;

            while (round < rounds) {
                switch (round) {
                    case 0:
                        splitHint[0] = StringDecoder7.B("", (byte) 106, 66);
                        splitHint[1] = StringDecoder7.E("", (byte) 106, 69);
                        break;

                    case 1:
                        splitHint[0] = StringDecoder7.A("", (byte) 106, 65);
                        splitHint[1] = StringDecoder7.B("", (byte) 106, 66);
                        break;

                    case 2:
                        splitHint[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;

                    case 4:
                        splitHint[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                }

                ++round;
            }
        } catch  (final Throwable error) {
            throw rethrow(error);
        }
        }

    // Bootstrap that links the call sites to the decrypting method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProtocolPacketHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 16, 66),
                                ProtocolPacketHandler.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69) + name
                    + StringDecoder7.F("", (byte) 16, 70) + type.toString(), e);
        }
    }

    @Nullable
    static String localizeFor(nLoginBukkit plugin, Player player, String id) {
            return plugin.getCore().getMessages().getMessage(plugin.getLocaleProvider().getLocale(player), id);
        }

    @Override
    public void stop() {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        manager.removePacketListener(this.joinListener);
        if (this.chatListener != null) {
            manager.removePacketListener(this.chatListener);
        }

    }

    public ProtocolPacketHandler(nLoginBukkit plugin) {
        this.plugin = plugin;
        this.joinListener = new ChatPacketListener(plugin);
    }

    @Override
    public void start2() {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        manager.addPacketListener(this.joinListener);
        if (ProtectionCheck.getCurrent().isNotOlderThan(ProtectionCheck.VERSION_F)) {
            Class<?> packetClass = PacketType.Play.Client.class;
            String[] fieldNames = new String[nameCount];
            fieldNames[firstNameSlot] = linkDecrypt1(fieldNameIndex, fieldNameKey);
            if (ReflectionMethodFinder.findField(packetClass, fieldNames) != null) {
                if (this.chatListener == null) {
                    this.chatListener = new ChatCommandListener(this.plugin);
                }

                manager.addPacketListener(this.chatListener);
            }
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecrypt(int index, long seed) {
        int siteIndex = 0;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(siteIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int siteIndex = 1;

        CallSiteLinkage linkage = CallSiteLinkage.cells.get(siteIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(siteIndex,
                        MethodHandles.lookup().findStatic(ProtocolPacketHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(siteIndex, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkDecrypt1(int index, long seed) {
        int siteIndex = 2;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(siteIndex);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(siteIndex, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(siteIndex, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Call sites linked once on first use and shared by all threads.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int siteIndex, Object value, LinkageError error) {
            cells.compareAndSet(siteIndex, null, new CallSiteLinkage(value, error));
            return cells.get(siteIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }


        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }  catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }


        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }

                ((LinkageError)linkageError).initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                return (LinkageError)linkageError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
