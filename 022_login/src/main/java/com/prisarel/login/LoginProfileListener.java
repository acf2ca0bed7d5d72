package com.prisarel.login;

import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.MethodAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginProfileListener implements EventRegistrar6 {

    // seeds passed to decryptString for the entries of the string table
    private static final long SEED = Long.reverse(4846206159622702250L);
    private static final long SEED_HIGH = Long.reverse(6575588416532972714L);
    private static final long SEED_LOW = Long.reverse(1729382256910270464L);

    private static long tableSeed;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static final Class<?> gameProfileClass;

    private static final MethodAccessor handleAccessor;

    private static final String profileName;

    private static Method profileGetMethod;
    private static Method propertyPutMethod;

    private static boolean warned;

    static {
        decryptedStrings = new String[21];
        encryptedStrings = new String[21];
        loadEncryptedStrings();
        profileName = lookupString(14, SEED);
        try {
            profileGetMethod = WrappedGameProfile.class.getMethod(lookupString(15, SEED), new Class[0]);
            Class<?> tParcelHolderClass = ClassLookup.findFirstClass(lookupString(16, SEED).replace(lookupString(17, SEED_HIGH ^ SEED_LOW), lookupString(18, SEED)),
                    new String[0]);
            propertyPutMethod = tParcelHolderClass.getMethod(lookupString(19, SEED_HIGH ^ SEED_LOW),
                    new Class[]{Object.class, Object.class});
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        gameProfileClass = MinecraftReflection.getGameProfileClass();
        handleAccessor = Accessors.getMethodAccessor(gameProfileClass, lookupString(20, SEED_HIGH ^ SEED_LOW), new Class[0]);
    }

    private final nLoginBukkit plugin;

    public LoginProfileListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private void sendSignedProperty(Player player, String value, String signature) {
        WrappedGameProfile profile = WrappedGameProfile.fromPlayer(player);
        WrappedSignedProperty property = WrappedSignedProperty.fromValues(lookupString(8, SEED), value, signature);
        try {
            Method put = propertyPutMethod;
            Object propertyMap = profileGetMethod.invoke(profile, new Object[0]);
            put.invoke(propertyMap, new Object[]{lookupString(9, SEED_HIGH ^ SEED_LOW), property});
        } catch (ClassCastException | IllegalArgumentException e) {
            // falls back to the property map of the underlying game profile
            Object pluginAgent = handleAccessor.invoke(profile.getHandle(), new Object[0]);
            try {
                Object handle = property.getHandle();
                Method addMethod = pluginAgent.getClass().getMethod(lookupString(10, SEED), new Class[]{String.class, handle.getClass()});
                addMethod.invoke(pluginAgent, new Object[]{lookupString(11, SEED), handle});
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                if (!warned || ErrorLogger.isDebugEnabled()) {
                    if (ErrorLogger.isDebugEnabled()) {
                        ex.printStackTrace();
                    }
                    ErrorLogger.logError(lookupString(12, SEED) + player);
                    warned = true;
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(lookupString(13, SEED) + player, e);
        }
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        Player player = event.getPlayer();
        InetAddress address = event.getAddress();
        InetAddress realAddress;
        try {
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignored) {
            realAddress = null;
        }

        String playerName = player.getName();
        ChannelConnection channelConnection = (ChannelConnection) ConnectionRegistry.connections.getIfPresent(playerName + address.getHostAddress());
        if (channelConnection == null && realAddress != null) {
            channelConnection = (ChannelConnection) ConnectionRegistry.connections.getIfPresent(playerName + realAddress.getHostAddress());
        }

        Scheduler session = plugin.getCore2().resolveSession();
        if (channelConnection == null) {
            if (!(session instanceof SessionProvider) || ((SessionProvider) session).getSession2() != null) {
                String errorMessage = lookupString(0, SEED) + playerName + lookupString(1, SEED) + event.getClass().getSimpleName() + lookupString(2, SEED_HIGH ^ SEED_LOW);
                ErrorLogger.logError(errorMessage);
                String[] lines = new String[5];
                lines[0] = lookupString(3, SEED_HIGH ^ SEED_LOW);
                lines[1] = lookupString(4, SEED);
                lines[2] = lookupString(5, SEED) + errorMessage;
                lines[3] = lookupString(6, SEED);
                lines[4] = lookupString(7, SEED_HIGH ^ SEED_LOW);
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, CountFormatter.format(lines));
            }
            return;
        }

        StringPair texture = channelConnection.context;
        if (texture != null) {
            sendSignedProperty(player, texture.first, texture.second);
        }
    }

    @EventHandler
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        InetAddress realAddress;
        try {
            realAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            realAddress = null;
        }

        String playerName = event.getName();
        ChannelConnection channelConnection = (ChannelConnection) ConnectionRegistry.connections.getIfPresent(playerName + address.getHostAddress());
        if (channelConnection == null && realAddress != null) {
            channelConnection = (ChannelConnection) ConnectionRegistry.connections.getIfPresent(playerName + realAddress.getHostAddress());
        }

        if (channelConnection == null) {
            return;
        }

        if (channelConnection.onClose != null) {
            channelConnection.onClose.run();
        }
    }

    private static void loadEncryptedStrings() {
        try {
            tableSeed = 6134176706215576282L;
            long key = tableSeed ^ 0x5d9ceedea67faec1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secret_key = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secret_key.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 57, 69);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 57, 67);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                    case 4 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 57, 69);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String decryptString(int index, long state)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = state ^ 0x18L ^ 0x5d9ceedea67faec1L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secret_key;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secret_key = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secret_key.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static String lookupString(final int index, final long seed) {
        try {
            return decryptString(index, seed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
