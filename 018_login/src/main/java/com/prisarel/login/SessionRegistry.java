package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class SessionRegistry implements Player2 {

    private static boolean chatColorsEnabled = true, actionBarColorsEnabled = true, titleColorsEnabled = true;

    static final Map<ProxiedPlayer, SessionRegistry> sessions;

    final ProxiedPlayer player;
    private final ProxyServer proxy;

    private final UUID uniqueId = UUID.randomUUID();
    private PacketSender2 session;

    static {
        sessions = new ConcurrentHashMap<>();
    }

    static SessionRegistry create(ProxyServer proxy, ProxiedPlayer player) {
        return new SessionRegistry(player, proxy);
    }

    public static SessionRegistry find(ProxyServer proxy, Object playerOrName) {
        if (playerOrName instanceof String) {
            ProxiedPlayer player = proxy.getPlayer(((String) playerOrName).toLowerCase(Locale.ENGLISH));
            if (player == null) {
                return null;
            }
            return get(proxy, player);
        } else if (playerOrName instanceof ProxiedPlayer) {
            return get(proxy, (ProxiedPlayer) playerOrName);
        } else {
            throw new IllegalArgumentException(linkSite4(siteId4, siteKey4 ^ siteMask4) + playerOrName + linkSite5(siteId5, siteKey5) + (playerOrName != null ? playerOrName.getClass().getCanonicalName() : linkSite6(siteId6 & siteIdMask6, siteKey6)));
        }
    }

    private static synchronized SessionRegistry get(ProxyServer proxy, ProxiedPlayer player) {
        SessionRegistry existing = sessions.get(player);
        return existing != null ? existing : SessionRegistry.create(proxy, player);
    }

    @Override
    public PacketSender2 getSession() {
        if (session == null) {
            session = new BungeePacketSender(this);
        }
        return session;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public String getLocale() {
        return this.player.getLocale() == null ? null : this.player.getLocale().toLanguageTag();
    }

    @Override
    public void setDisplayName(String name) {
        this.player.setDisplayName(name);
    }

    @Override
    public int getPort() {
        return player.getPing();
    }

    @Override
    public InetSocketAddress getAddress2() {
        try {
            return (InetSocketAddress) player.getSocketAddress();
        } catch (NoSuchMethodError ex) {
            return player.getAddress();
        }
    }

    @Override
    public String getDisplayName() {
        return this.player.getDisplayName();
    }

    @Override
    public boolean isConnected() {
        return player.isConnected();
    }

    @Override
    public void sendMessage(Object message) {
        if (message instanceof String) {
            player.sendMessage(TextComponent.fromLegacyText(StringCodec.replaceColorCodes((String) message, chatColorsEnabled)));
        } else if (message instanceof TextComponent) {
            player.sendMessage((TextComponent) message);
        } else {
            throw new IllegalArgumentException(linkSite0(siteId0, siteKey0) + message + linkSite1(siteId1, siteKey1 ^ siteMask1) + message.getClass().getCanonicalName());
        }
    }

    @Override
    public void sendActionBar(String message) {
        player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringCodec.replaceColorCodes(message, actionBarColorsEnabled)));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int showingTime, int fadeOut) {
        player.sendTitle(this.proxy.createTitle().title(TextComponent.fromLegacyText(StringCodec.replaceColorCodes(title, titleColorsEnabled))).subTitle(TextComponent.fromLegacyText(StringCodec.replaceColorCodes(subtitle, titleColorsEnabled))).fadeIn(fadeIn).fadeOut(fadeOut).stay(showingTime));
    }

    @Override
    public void sendTitleReset() {
        this.player.sendTitle(this.proxy.createTitle().reset());
    }

    @Override
    public void sendData(ConnectionSettings<?> conn, ChannelNames target, Object channel, byte[] data) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(linkSite2(siteId2, siteKey2));
        } else if (!this.player.isConnected()) {
            return;
        }

        switch (target) {
            case PLAYER:
                this.player.sendData((String) channel, data);
                break;
            case SERVER:
                Server server = this.player.getServer();
                if (server != null) {
                    server.sendData((String) channel, data);
                }
                break;
            default:
                throw new IllegalArgumentException(linkSite3(siteId3, siteKey3 ^ siteMask3) + target);
        }
    }

    @Override
    public <T> T unwrap() {
        return (T) this.player;
    }

    @Override
    public void chat(String message) {
        this.player.chat(message);
    }

    @Override
    public void dispatchCommand2(String command) {
        // strips a leading slash before handing the command to the plugin manager
        command = command.length() >= 2 && command.charAt(0) == '/' ? command.substring(1) : command;
        this.proxy.getPluginManager().dispatchCommand(this.player, command);
    }

    @Override
    public CompletableFuture<Void> disconnect(String reason) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.player.disconnect(TextComponent.fromLegacyText(StringCodec.replaceColorCodes(reason, disconnectColorsEnabled)));
        future.complete(null);
        return future;
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, player);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && this.getClass() == obj.getClass() && Objects.equals(this.uniqueId, ((SessionRegistry) obj).uniqueId) && Objects.equals(this.player, ((SessionRegistry) obj).player);
    }

    @Override
    public String toString() {
        return linkSite7(siteId7, siteKey7 ^ siteMask7) + uniqueId + linkSite8(siteId8, siteKey8 ^ siteMask8) + player + '}';
    }

    private static final int siteId0 = 0, siteId1 = 1;
    private static final long siteKey0, siteKey1, siteMask1;

    static {
        siteKey0 = Long.reverse(9204919691062671389L);
        siteKey1 = Long.reverse(6034385553393842205L);
        siteMask1 = Long.reverse(3170534137668829184L);
    }

    private static final int siteId2 = 2, siteId3 = 3;
    private static final long siteKey2, siteKey3, siteMask3;

    static {
        siteKey2 = Long.reverse(9204919691062671389L);
        siteKey3 = Long.reverse(6034385553393842205L);
        siteMask3 = Long.reverse(3170534137668829184L);
    }

    private static final int siteId4 = 6;
    private static final long siteKey4, siteMask4;

    static {
        siteKey4 = Long.reverse(6034385553393842205L);
        siteMask4 = Long.reverse(3170534137668829184L);
    }

    private static final int siteId7 = 4, siteId8 = 5;
    private static final long siteKey7, siteMask7, siteKey8, siteMask8;

    static {
        siteKey7 = Long.reverse(6034385553393842205L);
        siteMask7 = Long.reverse(3170534137668829184L);
        siteKey8 = Long.reverse(6034385553393842205L);
        siteMask8 = Long.reverse(3170534137668829184L);
    }

    private static final int siteId5 = 7;
    private static final long siteKey5;

    static {
        siteKey5 = Long.reverse(9204919691062671389L);
    }

    private static final int siteId6 = 8, siteIdMask6 = -1;
    private static final long siteKey6;

    static {
        siteKey6 = Long.reverse(9204919691062671389L);
    }

    private static final int decodedCount, encodedCount;
    private static String[] decodedStrings, encodedStrings;
    static {
        decodedCount = Integer.reverse(-1879048192);
        encodedCount = Integer.reverse(-1879048192);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static long initKey;

    // Fills the table of encrypted, Base64-encoded strings.
    private static void initStrings() {
        try {
            initKey = -5179258533252792886L;
            long initKeyDecoded = initKey ^ 0x2eab5220e9b22e8eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (initKeyDecoded >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (initKeyDecoded << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 119, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 119, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 119, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 119, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 119, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 119, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 119, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 119, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 119, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 119, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 119, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Decrypts and caches a table entry; resolved by its name "a" from the bootstrap method.
    private static String a(int index, long customKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decodedKey = customKey ^ 0x34L ^ 0x2eab5220e9b22e8eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (decodedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionRegistry.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 5, 65), SessionRegistry.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67) + name + StringDecoder7.E("", (byte) 5, 69) + type.toString(), ex);
        }
    }

    private static final boolean disconnectColorsEnabled = true;

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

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
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                out = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(ex.getMessage());
            }
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SessionRegistry.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static final String linkSite0(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite1(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite2(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite3(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite4(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite5(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite6(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite7(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final String linkSite8(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
