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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class SettingsPacketListener extends PacketAdapter implements Lifecycle2 {

    private static int decryptSeedA;
    private static String[] decodedStrings;
    private final SessionCache sessionStore;
    private static int siteKeyA;
    private static int packetTypeCount;
    private static long cipherKeyB;
    private static int structureIndex;
    private static String[] encodedStrings;
    private static int settingsTypeIndex;
    private final nLoginBukkit plugin;
    private static int stringIndex;
    private static int encodedStringCount;
    private static long cipherKeyA;
    private static int siteKeyB;
    private static int nestedStringIndex;
    private static long cipherKeyC;
    private static int decodedStringCount;
    private static int clientInfoTypeIndex;
    private static long siteKeyC;

    public SettingsPacketListener(nLoginBukkit plugin) {
        super(params()
                .plugin(plugin.getPlugin())
                .types(PacketType.Play.Client.SETTINGS, PacketType.Configuration.Client.CLIENT_INFORMATION));
        this.plugin = plugin;
        this.sessionStore = plugin.getComponents().getSessionCache();
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        PlayerSession playerSession = plugin.getPlayerAdapter().adapt(player);
        DataStore dataStore = sessionStore.getSession(playerSession);
        if (dataStore != null) {
            PacketContainer packet = event.getPacket();
            String locale;
            if (packet.getStrings().size() > 0) {
                locale = packet.getStrings().read(stringIndex);
            } else if (packet.getStructures().size() > 0) {
                // Newer protocol versions wrap the client information in a nested structure
                InternalStructure internalStructure = packet.getStructures().read(structureIndex);
                locale = internalStructure.getStrings().read(nestedStringIndex);
            } else {
                ErrorLogger.warn(invokeDecrypt0(siteKeyA & siteKeyB, siteKeyC) + packet.getType() + invokeDecrypt1(decryptSeedA, cipherKeyA ^ cipherKeyB));
                return;
            }

            AccountRecord accountRecord = AccountHolder.parse(locale);
            if (accountRecord != null) {
                dataStore.putValue(DataKey.LOCALE, accountRecord);
            }
        }
    }

    @Override
    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 110L ^ 0x8f871bfd506a8644L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 61, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56L);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56L);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            decodedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SettingsPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 99, 67), SettingsPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 99, 67) + name + StringDecoder7.B("", (byte) 99, 66) + type.toString(), e);
        }
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static void initDecryptTables() {
        try {
            cipherKeyC = 3200436344077587314L;
            long key = cipherKeyC ^ 0x8f871bfd506a8644L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56L);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int state = 1, i = 0; i < state; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 90, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 90, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 90, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                }
            }

        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeDecrypt0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SettingsPacketListener.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String invokeDecrypt1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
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
                Class<?> type = (Class<?>) args[2];
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        siteKeyA = 0 >>> 210 | 0 << -210;
        siteKeyB = -1 >>> 132 | -1 << ~132 + 1;
        siteKeyC = Long.reverse(4091941853977138740L);
        decryptSeedA = Integer.reverse(Integer.MIN_VALUE);
        cipherKeyA = Long.reverse(5677208922811553332L);
        cipherKeyB = Long.reverse(8502796096475496448L);
        decodedStringCount = 4096 >>> 235 | 4096 << ~235 + 1;
        encodedStringCount = Integer.reverse(1073741824);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initDecryptTables();

        clientInfoTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        settingsTypeIndex = 0 >>> 55 | 0 << ~55 + 1;
        packetTypeCount = Integer.reverse(1073741824);
        stringIndex = 0 >>> 112 | 0 << -112;
        structureIndex = Integer.reverse(0);
        nestedStringIndex = 0 >>> 101 | 0 << ~101 + 1;
    }
}
