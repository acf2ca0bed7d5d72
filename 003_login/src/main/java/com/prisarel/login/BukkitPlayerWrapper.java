package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitPlayerWrapper implements AuthPlayer {

    private static long cipherSeed;
    private static String[] messages;
    private static String[] decodedStrings;

    private static final Class<?> spigotClass;
    private static Method spigotPlayerMethod;
    private static Method sendComponentMethod;
    private static final Field displayNameField;
    private static final Field localeField;
    static final Map<Player, BukkitPlayerWrapper> instances;
    private static Method sendMessageMethod;

    private static final Class<?> adventureClass;

    protected final UUID uniqueId = UUID.randomUUID();
    protected final AbstractLoginPlugin authPlugin;
    protected final Server server;
    protected final Player player;
    protected PacketSender actionRunner;

    // Resolves the optional Spigot and Adventure messaging APIs reflectively.
    static {
        Class<?> neededClass;

        decodedStrings = new String[26];
        messages = new String[26];
        initCipherKeys();
        displayNameField = ClassResolver.handleClass != null ? ReflectionHelper.findFirstField(ClassResolver.handleClass, new String[]{BukkitPlayerWrapper.siteString0(17, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L))}) : null;
        localeField = ClassResolver.handleClass != null ? ReflectionHelper.findFirstField(ClassResolver.handleClass, new String[]{BukkitPlayerWrapper.siteString1(18, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L))}) : null;
        spigotClass = ReflectionChecks.findClass(BukkitPlayerWrapper.siteString2(19, Long.reverse(-8427225841420341163L)), new String[0]);
        if (spigotClass != null) {
            spigotPlayerMethod = ReflectionHelper.findMethodSafely(Player.class, BukkitPlayerWrapper.siteString3(20, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)), new Class[0]);
            neededClass = ReflectionChecks.findClass(BukkitPlayerWrapper.siteString4(21, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)), new String[0]);
            if (neededClass != null) {
                sendComponentMethod = ReflectionHelper.findMethodSafely(spigotClass, BukkitPlayerWrapper.siteString5(22, Long.reverse(-8427225841420341163L)), new Class[]{neededClass});
            }
        }
        adventureClass = ReflectionChecks.findClass(BukkitPlayerWrapper.siteString6(23, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)), new String[0]);
        neededClass = ReflectionChecks.findClass(BukkitPlayerWrapper.siteString7(24, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)), new String[0]);
        if (adventureClass != null && neededClass != null && neededClass.isAssignableFrom(Player.class)) {
            sendMessageMethod = ReflectionHelper.findMethodSafely(neededClass, BukkitPlayerWrapper.siteString8(25, Long.reverse(-8427225841420341163L)), new Class[]{adventureClass});
        }
        instances = new ConcurrentHashMap<>();
    }

    // Looked up by the name "a" from the call site bootstrap c(...).
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k1 = seed ^ 0x59L ^ 0x73da89300ba0497eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(k1 >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte)(k1 << i * 8 >>> 56);
                ++i;
            }
            SecretKey sk = factory.generateSecret(new DESKeySpec(key));
            cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));
            byte[] stringInBytes = cipher.doFinal(Base64.getDecoder().decode(messages[index]));
            decodedStrings[index] = new String(stringInBytes, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initCipherKeys() {
        try {
            cipherSeed = -6192550621273509752L;
            long k1 = cipherSeed ^ 0x73da89300ba0497eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(k1 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(k1 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int len = 1;
            // Only the first table is loaded; the other cases are never reached.
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        messages[0] = StringDecoder7.C("", (byte) 108, 67);
                        messages[1] = StringDecoder7.C("", (byte) 108, 67);
                        messages[2] = StringDecoder7.D("", (byte) 108, 68);
                        messages[3] = StringDecoder7.F("", (byte) 108, 70);
                        messages[4] = StringDecoder7.A("", (byte) 108, 65);
                        messages[5] = StringDecoder7.E("", (byte) 108, 69);
                        messages[6] = StringDecoder7.A("", (byte) 108, 65);
                        messages[7] = StringDecoder7.C("", (byte) 108, 67);
                        messages[8] = StringDecoder7.F("", (byte) 108, 70);
                        messages[9] = StringDecoder7.A("", (byte) 108, 65);
                        messages[10] = StringDecoder7.E("", (byte) 108, 69);
                        messages[11] = StringDecoder7.A("", (byte) 108, 65);
                        messages[12] = StringDecoder7.E("", (byte) 108, 69);
                        messages[13] = StringDecoder7.D("", (byte) 108, 68);
                        messages[14] = StringDecoder7.F("", (byte) 108, 70);
                        messages[15] = StringDecoder7.F("", (byte) 108, 70);
                        messages[16] = StringDecoder7.F("", (byte) 108, 70);
                        messages[17] = StringDecoder7.B("", (byte) 108, 66);
                        messages[18] = StringDecoder7.C("", (byte) 108, 67);
                        messages[19] = StringDecoder7.D("", (byte) 108, 68);
                        messages[20] = StringDecoder7.A("", (byte) 108, 65);
                        messages[21] = StringDecoder7.D("", (byte) 108, 68);
                        messages[22] = StringDecoder7.F("", (byte) 108, 70);
                        messages[23] = StringDecoder7.E("", (byte) 108, 69);
                        messages[24] = StringDecoder7.E("", (byte) 108, 69);
                        messages[25] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 1:
                        messages[0] = StringDecoder7.F("", (byte) 108, 70);
                        messages[1] = StringDecoder7.F("", (byte) 108, 70);
                        messages[2] = StringDecoder7.D("", (byte) 108, 68);
                        messages[3] = StringDecoder7.A("", (byte) 108, 65);
                        messages[4] = StringDecoder7.B("", (byte) 108, 66);
                        messages[5] = StringDecoder7.B("", (byte) 108, 66);
                        messages[6] = StringDecoder7.E("", (byte) 108, 69);
                        messages[7] = StringDecoder7.A("", (byte) 108, 65);
                        messages[8] = StringDecoder7.C("", (byte) 108, 67);
                        messages[9] = StringDecoder7.A("", (byte) 108, 65);
                        messages[10] = StringDecoder7.F("", (byte) 108, 70);
                        messages[11] = StringDecoder7.F("", (byte) 108, 70);
                        messages[12] = StringDecoder7.B("", (byte) 108, 66);
                        messages[13] = StringDecoder7.D("", (byte) 108, 68);
                        messages[14] = StringDecoder7.A("", (byte) 108, 65);
                        messages[15] = StringDecoder7.B("", (byte) 108, 66);
                        messages[16] = StringDecoder7.B("", (byte) 108, 66);
                        messages[17] = StringDecoder7.A("", (byte) 108, 65);
                        messages[18] = StringDecoder7.B("", (byte) 108, 66);
                        messages[19] = StringDecoder7.A("", (byte) 108, 65);
                        messages[20] = StringDecoder7.C("", (byte) 108, 67);
                        messages[21] = StringDecoder7.C("", (byte) 108, 67);
                        messages[22] = StringDecoder7.B("", (byte) 108, 66);
                        messages[23] = StringDecoder7.C("", (byte) 108, 67);
                        messages[24] = StringDecoder7.F("", (byte) 108, 70);
                        messages[25] = StringDecoder7.F("", (byte) 108, 70);
                        break;
                    case 2:
                        messages[0] = StringDecoder7.E("", (byte) 108, 69);
                        break;
                    case 4:
                        messages[0] = StringDecoder7.D("", (byte) 108, 68);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static BukkitPlayerWrapper create(AbstractLoginPlugin authPlugin, Server server, Player player) {
        if (BukkitCompat.isPaper()) {
            return new PlayerMessenger2(authPlugin, player, server);
        }
        return new BukkitPlayerWrapper(authPlugin, player, server);
    }

    @Override
    public TaskScheduler getSession() {
        return this.authPlugin.setEnabled(false);
    }

    public static boolean isBedrock() {
        return sendMessageMethod != null;
    }

    @Override
    public boolean isPremium() {
        return this.player.hasMetadata(BukkitPlayerWrapper.siteString17(0, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L))) || this.player.hasMetadata(BukkitPlayerWrapper.siteString18(1, Long.reverse(-8427225841420341163L))) || this.player.hasMetadata(BukkitPlayerWrapper.siteString19(2, Long.reverse(-8427225841420341163L)));
    }

    @Override
    public String getName() {
        return this.player.getName();
    }

    @Override
    public <T> T get() {
        return (T) this.player;
    }

    @Override
    public String getDisplayName() {
        return this.player.getDisplayName();
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Override
    public int getPing() {
        Object entityPlayer;
        if (displayNameField == null) {
            return 0;
        }
        Object object = entityPlayer = ClassResolver.getHandle(this.player);
        if (object == null) {
            return 0;
        }
        try {
            return (Integer)displayNameField.get(entityPlayer);
        }
        catch (Exception ex) {
            ErrorLogger.warn(BukkitPlayerWrapper.siteString10(6, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)) + this + BukkitPlayerWrapper.siteString11(7, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)), ex, new Object[0]);
            return 0;
        }
    }

    @Override
    public Optional<String> getName2() {
        try {
            return Optional.of(this.player.getLocale());
        }
        catch (NoSuchMethodError ex) {
            Object entityPlayer;
            if (localeField == null) {
                return Optional.empty();
            }
            Object object = entityPlayer = ClassResolver.getHandle(this.player);
            if (object == null) {
                return Optional.empty();
            }
            try {
                return Optional.ofNullable((String)localeField.get(entityPlayer));
            }
            catch (Exception e) {
                return Optional.empty();
            }
        }
    }

    @Override
    @Nullable
    public InetSocketAddress getAddress2() {
        try {
            return this.player.getAddress();
        }
        catch (NullPointerException ex) {
            return null;
        }
    }

    @Override
    public void sendMessage4(Object message) {
        if (message instanceof String) {
            if (sendMessageMethod != null) {
                ReflectionHelper.invokeSafely(sendMessageMethod, this.player, new Object[]{TextComponentUtil.deserializeLegacy((String)message, true)});
            } else {
                this.player.sendMessage(TextCodec.recolor((String)message, true));
            }
            return;
        }
        if (sendMessageMethod != null && message instanceof Component) {
            ReflectionHelper.invokeSafely(sendMessageMethod, this.player, new Object[]{message});
            return;
        }
        if (spigotClass != null && spigotPlayerMethod != null && sendComponentMethod != null && message instanceof BaseComponent) {
            try {
                Object spigot = spigotPlayerMethod.invoke(this.player, new Object[0]);
                sendComponentMethod.invoke(spigot, new Object[]{message});
            }
            catch (ReflectiveOperationException e) {
                throw new RuntimeException(BukkitPlayerWrapper.siteString16(3, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)) + this.getName(), e);
            }
            return;
        }
        throw new IllegalArgumentException(BukkitPlayerWrapper.siteString14(4, Long.reverse(-8427225841420341163L)) + message + BukkitPlayerWrapper.siteString15(5, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)) + message.getClass().getCanonicalName());
    }

    @Override
    public void sendActionBar(String message) {
        ActionBarSender.getInstance().send(this.player, TextCodec.recolor(message, true));
    }

    @Override
    public PacketSender getStats() {
        if (this.actionRunner == null) {
            this.actionRunner = (message, extra) -> {
                if (!this.player.isOnline()) {
                    return;
                }
                try {
                    ClassResolver.applyTo(this.player, message);
                    for (Object object : extra) {
                        ClassResolver.applyTo(this.player, object);
                    }
                }
                catch (ReflectiveOperationException e) {
                    throw new RuntimeException(BukkitPlayerWrapper.siteString9(16, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)) + this.getName(), e);
                }
            };
        }
        return this.actionRunner;
    }

    public static BukkitPlayerWrapper of(AbstractLoginPlugin authPlugin, Server server, Object receiver) {
        Player player = null;
        if (receiver instanceof String) {
            player = server.getPlayerExact(((String)receiver).toLowerCase(Locale.ENGLISH));
            if (player == null) {
                return null;
            }
        } else if (receiver instanceof Player) {
            player = (Player)receiver;
        } else {
            throw new IllegalArgumentException(BukkitPlayerWrapper.siteString20(11, Long.reverse(-8427225841420341163L)) + receiver + BukkitPlayerWrapper.siteString21(12, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)) + (receiver != null ? receiver.getClass().getCanonicalName() : BukkitPlayerWrapper.siteString22(13, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L))));
        }
        return BukkitPlayerWrapper.getOrCreate(authPlugin, server, player);
    }

    private synchronized static BukkitPlayerWrapper getOrCreate(AbstractLoginPlugin authPlugin, Server server, Player player) {
        BukkitPlayerWrapper cached = instances.get(player);
        if (cached != null) {
            return cached;
        }
        if (ErrorLogger.isDebug()) {
            StackTraceElement[] stack = new Exception().getStackTrace();
            String place = stack.length > 0 ? stack[Math.min(3, stack.length - 1)].toString() : BukkitPlayerWrapper.siteString24(14, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L));
            ErrorLogger.debug(BukkitPlayerWrapper.siteString25(15, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)), new Object[]{player.getName(), place});
        }
        return BukkitPlayerWrapper.create(authPlugin, server, player);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        BukkitPlayerWrapper other = (BukkitPlayerWrapper)o;
        return Objects.equals(this.uniqueId, other.uniqueId) && Objects.equals(this.player, other.player);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.uniqueId, this.player);
    }

    @Override
    public String toString() {
        return BukkitPlayerWrapper.siteString12(9, Long.reverse(-8427225841420341163L)) + this.uniqueId + BukkitPlayerWrapper.siteString13(10, Long.reverse(-8427225841420341163L)) + this.player + '}';
    }

    @Override
    public boolean isOnline() {
        Player online = this.server.getPlayerExact(this.player.getName());
        return online != null && online.equals(this.player);
    }

    @Override
    public void chat(String message) {
        this.player.chat(message);
    }

    @Override
    public void setDisplayName(String name) {
        this.player.setDisplayName(name);
    }

    @Override
    public CompletableFuture<Void> kickAsync(String reason) {
        return BukkitCompat.kickAsync(this.player, TextCodec.recolor(reason, true));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeInTicks, int stay, int fadeOutTicks) {
        TitleApi.getInstance().showTitle(this.player, TextCodec.recolor(title, true), TextCodec.recolor(subtitle, true), fadeInTicks, stay, fadeOutTicks);
    }

    @Override
    public void kick() {
        TitleApi.getInstance().clearTitle(this.player);
    }

    @Override
    public void sendPluginMessage(HostContext<?> host, AuthMode authMode, Object channelObj, byte[] data) {
        if (channelObj instanceof String) {
            this.player.sendPluginMessage((Plugin)host.getPlugin(), (String)channelObj, data);
        } else {
            throw new IllegalArgumentException(BukkitPlayerWrapper.siteString23(8, Long.reverse(1228491759662002261L) ^ Long.reverse(-7349874591868649472L)));
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public void dispatchCommand(String command) {
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }
        this.server.dispatchCommand(this.player, command);
    }

    @Generated
    BukkitPlayerWrapper(AbstractLoginPlugin abstractLoginPlugin, Player player, Server server) {
        this.authPlugin = abstractLoginPlugin;
        this.player = player;
        this.server = server;
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPlayerWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 74, 65), BukkitPlayerWrapper.class.getClassLoader())).asType(type));
        }
        catch (Exception x) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68) + name + StringDecoder7.D("", (byte) 74, 68) + type.toString(), x);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString0(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(0, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(BukkitPlayerWrapper.class, "", BukkitPlayerWrapper.bootstrapType()), null);
            }
            catch (ReflectiveOperationException x) {
                callSite = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(x));
            }
            catch (LinkageError x) {
                callSite = CallSiteLinkage.store(1, null, x);
            }
        }
        return (MethodHandle)callSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(2, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString2(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(3, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString3(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(4, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString4(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(5, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString5(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(6, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString6(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(7, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString7(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(8, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString8(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(9, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString9(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(10, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString10(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(11, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString11(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(12, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString12(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(13, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString13(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(14, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString14(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(15, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString15(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(16, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString16(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(17, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString17(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(18, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(18, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString18(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(19, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(19, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString19(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(20, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(20, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString20(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(21, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(21, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString21(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(22, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(22, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString22(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(23, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(23, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString23(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(24, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(24, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString24(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(25, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(25, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static String siteString25(int p0, long p1) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.store(26, CallSiteLinkage.link(BukkitPlayerWrapper.bootstrapHandle(), MethodHandles.lookup(), "", BukkitPlayerWrapper.siteType()), null);
            }
            catch (LinkageError error) {
                callSite = CallSiteLinkage.store(26, null, error);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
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

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
