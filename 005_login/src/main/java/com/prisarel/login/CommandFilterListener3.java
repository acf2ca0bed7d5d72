package com.prisarel.login;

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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

public class CommandFilterListener3 implements PluginEventRegistrar {

    private final nLoginBukkit plugin;

    private static int permissionIndex = Integer.reverse(0);
    private static int permissionMask = -1 >>> 127 | -1 << -127;
    private static long permissionKeyA;
    private static int commandTableIndex;
    private static long permissionKeyB;
    private static long permissionKeyC;
    private static int commandNameIndex;
    private static long senderKeyA;
    private static long senderKeyB;
    private static int commandIndexA;
    private static int commandIndexB;
    private static long commandKeyA;
    private static int stringCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        if (plugin.isOnlineMode()) return;

        Player player = event.getPlayer();
        if (player.hasPermission(permissionNode(CommandFilterListener3.permissionIndex & CommandFilterListener3.permissionMask, CommandFilterListener3.permissionKeyA)) || player.hasPermission(permissionNodeAlt(CommandFilterListener3.commandTableIndex, CommandFilterListener3.permissionKeyB ^ CommandFilterListener3.permissionKeyC))) {
            return;
        }

        Collection<String> commands = event.getCommands();
        String expected = CommandFilterListener3.commandName(CommandFilterListener3.commandNameIndex, CommandFilterListener3.senderKeyA ^ CommandFilterListener3.senderKeyB);
        if (commands.stream().noneMatch(noneMatch -> expected.equalsIgnoreCase(noneMatch))) {
            commands.add(CommandFilterListener3.commandToAdd(CommandFilterListener3.commandIndexA & CommandFilterListener3.commandIndexB, CommandFilterListener3.commandKeyA));
        }
    }

    @Generated
    public CommandFilterListener3(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    static {
        CommandFilterListener3.permissionKeyA = Long.reverse(5571612366836356466L);
        CommandFilterListener3.commandTableIndex = Integer.reverse(Integer.MIN_VALUE);
        CommandFilterListener3.permissionKeyB = Long.reverse(2977538981470950770L);
        CommandFilterListener3.permissionKeyC = Long.reverse(7205759403792793600L);
        CommandFilterListener3.commandNameIndex = (256 >>> 7 | 256 << -7) & ~0;
        CommandFilterListener3.senderKeyA = Long.reverse(2977538981470950770L);
        CommandFilterListener3.senderKeyB = Long.reverse(7205759403792793600L);
        CommandFilterListener3.commandIndexA = (6144 >>> 43 | 6144 << -43) & ~0;
        CommandFilterListener3.commandIndexB = -1 >>> 43 | -1 << ~43 + 1;
        CommandFilterListener3.commandKeyA = Long.reverse(5571612366836356466L);
        CommandFilterListener3.stringCount = 2 >>> 95 | 2 << -95;
        CommandFilterListener3.encryptedCount = 131072 >>> 143 | 131072 << -143;
        decryptedStrings = new String[CommandFilterListener3.stringCount];
        encryptedStrings = new String[CommandFilterListener3.encryptedCount];
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            cipherKeySeed = 5668394696706771604L;
            long keyValue = cipherKeySeed ^ 0x1e3f68a153fdd60bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            for (int iteration = 0; iteration < 1; iteration++) {
                switch (iteration) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 52, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index on first use and caches it; looked up by name from bootstrap
    private static String a(int decryptedIdx, long obfKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = obfKey ^ 38L ^ 0x1e3f68a153fdd60bL;
        if (decryptedStrings[(decryptedIdx)] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[(decryptedIdx)] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[(decryptedIdx)])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[(decryptedIdx)];
    }

    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(CommandFilterListener3.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 3, 66), CommandFilterListener3.class.getClassLoader())).asType(dynMethodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70) + dynMethodName + StringDecoder7.C("", (byte) 3, 67) + dynMethodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site is linked once through the bootstrap method and cached in its own cell
    private static String permissionNode(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CommandFilterListener3.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String permissionNodeAlt(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String commandToAdd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
