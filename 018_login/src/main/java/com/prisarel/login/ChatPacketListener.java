package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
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

public class ChatPacketListener extends PacketAdapter {

    private static int cancelIfUnregistered = (0x8 >>> 195) | (0x8 << -195);
    private static int readIndex = (0x0 >>> 120) | (0x0 << -120);
    private static int prefixIndex = Integer.reverse(0x00);
    private static int commandPrefix = Integer.reverse(0xF4000000);
    private static int cancelIfNoResult = (0x100 >>> 72) | (0x100 << -72);
    private static int promptIndex = Integer.reverse(0x00);
    private static long promptKeyA = Long.reverse(-3029542368657016627L);
    private static long promptKeyB = Long.reverse(8502796096475496448L);
    private static int outputIndex = (0x0 >>> 33) | (0x0 << -33);
    private static int cancelIfMatch = Integer.reverse(0x80000000);
    private static int writeIndex = Integer.reverse(0x00);
    private static int messageIndexA = (0x40000000 >>> 62) | (0x40000000 << -62);
    private static int messageIndexB = (0xFFFFFFFF >>> 20) | (0xFFFFFFFF << -20);
    private static long messageKey = Long.reverse(-6632422070553413427L);
    private static int cacheSize = Integer.reverse(0x40000000);
    private static int encryptedSize = Integer.reverse(0x40000000);
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[encryptedSize];
    private static long keySeed;

    static {
        // Fills the encrypted string table used by a(int, long)
        try {
            keySeed = -5539484535296151637L;
            long key2 = keySeed ^ 0x3A550F4FA88A50CBL;
            Cipher cipher2 = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] shifted2 = new byte[8];
            shifted2[0] = (byte) (key2 >>> 56);
            for(int i2 = 1; i2 < 8; ++i2) {
                shifted2[i2] = (byte) (key2 << i2*8 >>> 56);
            }
            cipher2.init(Cipher.DECRYPT_MODE, skf2.generateSecret(new DESKeySpec(shifted2)), new IvParameterSpec(new byte[8]));
            for(int id2 = 0; id2 < 1; id2++) {
                switch (id2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 125, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    }
                }
            }
        }
        catch(Throwable t2) {
            throw sneakyThrow(t2);
        }
    }

    // Bootstrap for the call sites that resolve to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatPacketListener.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 60, 67),
                            ChatPacketListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69) + name
                    + StringDecoder7.A("", (byte) 60, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at index i once and caches it
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x6EL;
        key ^= 0x3A550F4FA88A50CBL;
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch(Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }
            byte[] shifted = new byte[8];
            shifted[0] = (byte) (key >>> 56);
            for(int j = 1; j < 8; ++j) {
                shifted[j] = (byte) (key << j*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(shifted)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    private final nLoginBukkit plugin;

    public ChatPacketListener(nLoginBukkit plugin) {
        super(params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.LOWEST)
                .types(PacketType.Play.Client.CHAT));
        this.plugin = plugin;
    }

    public void onPacketReceiving(PacketEvent e) {
        if (e.isCancelled()) {
            return;
        }

        Player player = e.getPlayer();
        if (player == null) {
            return;
        }

        RemoteSession session = plugin.getSessionManager().getSession(player);
        PlayerHandler handler = plugin.getPlayerHandler().getHandler();
        AccountData account = handler.getAccount(session);
        if (account == null) {
            e.setCancelled(cancelIfUnregistered != 0);
            return;
        }

        PacketContainer packet = e.getPacket();
        String msg = packet.getStrings().read(readIndex);
        if (msg == null || (msg = msg.trim()).isEmpty()) {
            return;
        }

        if (msg.charAt(prefixIndex) == commandPrefix) {
            String newMessage = LoginProtocolManager.getPlayerMessage(plugin, player, msg);
            if (newMessage == null) {
                e.setCancelled(cancelIfNoResult != 0);
                newMessage = decryptCallA(promptIndex, promptKeyA ^ promptKeyB);
            }

            packet.getStrings().write(outputIndex, newMessage);
        } else {
            Authenticator authenticator = plugin.getPlayerHandler().getAuthenticator();
            if (authenticator.shouldBlock(session, msg)) {
                e.setCancelled(cancelIfMatch != 0);
                packet.getStrings().write(writeIndex, decryptCallB(messageIndexA & messageIndexB, messageKey));
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptCallA(int arg0, long arg1) {
        CallSiteCache cs2 = CallSiteCache.cells.get(0);
        if (cs2 == null) {
            try {
                cs2 = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs2 = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs2.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cs2 = CallSiteCache.cells.get(1);
        if (cs2 == null) {
            try {
                cs2 = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs2 = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cs2 = CallSiteCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cs2.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptCallB(int arg0, long arg1) {
        CallSiteCache cs2 = CallSiteCache.cells.get(2);
        if (cs2 == null) {
            try {
                cs2 = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs2 = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs2.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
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
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
