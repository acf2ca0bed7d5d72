package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.InternalStructure;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PacketInterceptor extends PacketAdapter implements Lifecycle {

    private final nLoginBukkit plugin;
    private final SessionCache sessions;

    private static int decryptedCacheSize = 2;
    private static int encryptedCount = 2;
    private static String[] decryptedStrings = new String[decryptedCacheSize];
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long cipherKeyA = Long.reverse(-2154125028543123245L), cipherKeyC = Long.reverse(-5332261958806667264L),
        cipherKeyB = Long.reverse(-2154125028543123245L), cipherKeyD = Long.reverse(-5332261958806667264L);
    private static long cipherKey = -3815367020669511609L;
    private static int stringIndex = 0, structureIndex = 0;
    private static int nestedStringIndex = 0;
    private static int stringSeedA = 0, stringSeedB = 1;

    static {
        initStrings0();
    }

    // Fills the table of encrypted strings; entries are decrypted lazily by a(int, long).
    @SuppressWarnings("unused")
    private static void initStrings0() {
        try {
            long encoded = cipherKey ^ 0x69cfe6b76d6fca4eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encoded >>> 56);
            for (int j = 1; j < 8; ++j) {
                int k = (int) (encoded << j * (1 * 1 << 7 - 4) >>> 56);
                keyBytes[j] = (byte) k;
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[1 << 3]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            {
                for (int i = 0, n = 1; i < n; ++i) {
                    switch (i) {
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 105, 68);
                            encryptedStrings[1] = StringDecoder7.E("", (byte) 105, 69);
                            break;
                        }
                        case 2: encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70); break;
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                            encryptedStrings[1] = StringDecoder7.E("", (byte) 105, 69);
                            break;
                        }

                        case 4: encryptedStrings[0] = StringDecoder7.C("", (byte) 105, 67); break;
                        default: break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public PacketInterceptor(nLoginBukkit plugin) {
        super(params().plugin(plugin.getJavaPlugin()).types(new PacketType[] {PacketType.Play.Client.SETTINGS,
                PacketType.Configuration.Client.CLIENT_INFORMATION
        }));
        this.plugin = plugin;
        this.sessions = plugin.getServices().getSessionCache();
    }

    @Override
    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        LoginPlayer loginPlayer = plugin.getPlayerManager().get(player);
        LoginPlayerState state = sessions.getSession(loginPlayer);
        if (state == null) {
            return;
        }

        PacketContainer packet = event.getPacket();
        String rawEdition;
        if (packet.getStrings().size() > 0) {
            rawEdition = packet.getStrings().read(stringIndex);
        } else if (packet.getStructures().size() > 0) {
            // Newer protocol versions wrap the client information in a nested structure.
            rawEdition = ((InternalStructure) packet.getStructures().read(structureIndex)).getStrings().read(nestedStringIndex);
        } else {
            ErrorLogger.ensureDefault(decryptFirst(stringSeedA, cipherKeyA ^ cipherKeyC) + packet.getType() + decryptSecond(stringSeedB, cipherKeyB ^ cipherKeyD));
            return;
        }

        Edition entry = Edition.parse(rawEdition);
        if (entry == null) {
            return;
        }

        state.set(StateKey.EDITION, entry);
    }

    // Decrypts and caches the string table entry at the given index.
    @SuppressWarnings("unused")
    private static String a(int index, long mix) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long encoded = mix ^ 109 ^ 0x69cfe6b76d6fca4eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (encoded >>> 56);
            for (int j = 1; j < 8; ++j) {
                int k = (int) (encoded << j * (1 * 1 << 7 - 4) >>> 56);
                keyBytes[j] = (byte) k;
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the dynamic call sites that route to the string decryption method.
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String type, MethodType modifier) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketInterceptor.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 92, 67), PacketInterceptor.class.getClassLoader())).asType(modifier));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 92, 65) + type + StringDecoder7.E("", (byte) 92, 69) + modifier.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptFirst(int seed, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PacketInterceptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String decryptSecond(int seed, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the error raised while linking it) once per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
