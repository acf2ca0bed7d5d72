/*
 * Intercepts the client's login-start and encryption-response packets through ProtocolLib and
 * hands each one to a scheduled task, holding the packet back until that task is done.
 * Per-connection state is read and consumed from attributes on the netty channel. Message texts,
 * log texts, class-name suffixes and pipeline handler names are looked up by index and key in a
 * DES-encrypted string table. That table is filled when the class initializes and is decrypted
 * lazily into a cache. Each lookup goes through a method handle that is linked on first use and
 * kept in a shared atomic array of write-once cells. Any failure while handling a packet may
 * cancel it, depending on a static flag, and kicks the player with a logged error.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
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
import org.geysermc.floodgate.api.player.FloodgatePlayer;

/**
 * Listens only for the login START and ENCRYPTION_BEGIN client packets. Every task started by one
 * instance shares the same key pair.
 */
public class LoginPacketListener extends PacketAdapter implements EventListener {

    private final nLoginBukkit plugin;
    private final EventDispatcher loginContext;
    /**
     * Generated once per listener instance with a size of 1024 and passed by reference to every
     * JoinLoginTask and EncryptionResponseHandler this listener creates.
     */
    private final KeyPair keyPair = CryptoUtil.generateKeyPair(1024);

    public LoginPacketListener(nLoginBukkit plugin) {
        // The builder sets the owning plugin, HIGH priority and the two packet types, and marks
        // the adapter for asynchronous processing so handlers can delay packets.
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.HIGH).types(
                PacketType.Login.Client.START,
                PacketType.Login.Client.ENCRYPTION_BEGIN
        ).optionAsync());
        // Read again on every START packet, so changes to the auth state object are seen by later
        // logins.
        this.loginContext = plugin.getLoginConfig();
        this.plugin = plugin;
    }

    @Override
    public void reload() {
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(plugin.getPlugin());
    }

    @Override
    public void unload() {
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet that an earlier listener has already cancelled is left alone and starts no
        // task.
        if (event.isCancelled()) return;
        // Any Throwable thrown while handling lands below, including failures to decrypt a table
        // string.
        try {
            handleLogin(event);
        } catch (Throwable throwable) {
            // A read-only event cannot be cancelled, so a cancel is only attempted on writable
            // events, and only when cancelOnError is non-zero.
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnError != 0);
            }
            // The kick reason and log text come from the same table lookups. If one of those
            // lookups throws, that throwable leaves this method instead of being logged. The index
            // is ANDed with its mask before the lookup.
            event.getPlayer().kickPlayer(kickReason(kickIndex & kickMask, kickKey));
            PluginLogger.error(errorLogMessage(logIndex & logMask, logKey), throwable);
        }
    }

    /**
     * Resolves the channel, works out the real packet type, then consumes the matching channel
     * attribute and schedules the task for that type.
     */
    private void handleLogin(PacketEvent event) {
        Player player = event.getPlayer();
        // Without a player there is no channel to read state from, so the packet passes through
        // untouched.
        if (player == null) return;

        // State from earlier in the login is kept as attributes on this netty channel.
        Channel channel = ChannelUtil.getChannel(ChannelUtil.getPlayerHandle(player));
        PacketType type = event.getPacketType();
        // Other packet classes are renamed to one of the two login types by suffix. If neither
        // suffix matches, both branches below are skipped and the packet is not touched.
        if (type != PacketType.Login.Client.START && type != PacketType.Login.Client.ENCRYPTION_BEGIN) {
            String name = type.getPacketClass().getName();
            // packets of other classes are mapped to the login packet types by their class name suffix
            if (name.endsWith(startPacketSuffix(startSuffixIndex, startSuffixKeyA ^ startSuffixKeyB))) {
                type = PacketType.Login.Client.START;
            } else if (name.endsWith(encryptionPacketSuffix(encryptionSuffixIndex, encryptionSuffixKey))) {
                type = PacketType.Login.Client.ENCRYPTION_BEGIN;
            }
        }

        if (type == PacketType.Login.Client.START) {
            // getAndSet(null) consumes the data, so a second START on the same channel finds null
            // and gets the missing-data message.
            ChannelData data = channel.attr(ChannelData.XAUTH_DATA).getAndSet(null);
            if (data == null) {
                // noArgCount only sizes the empty-or-not argument array handed to the message
                // formatter.
                String message = Messages.get(
                        MessageKey.MISSING_LOGIN_DATA, new Object[noArgCount]
                );
                // Only a chat message is sent here. The packet is neither cancelled nor delayed.
                ChannelUtil.sendChatMessage(player,message);
                return;
            }

            ChannelSpec spec = null;
            // A FloodgatePlayer is looked up only when the configured auth state is a
            // ConnectionAuthenticator; for any other provider, spec stays null.
            AuthState2 provider = loginContext.getSettings2().getAuthState();
            if (provider instanceof ConnectionAuthenticator) {
                ConnectionAuthenticator floodgateProvider = ((ConnectionAuthenticator) provider);
                FloodgatePlayer fplayer = channel.attr(floodgateProvider.getPlayerKey()).get();
                // No FloodgatePlayer on the channel while the named handler is still in the
                // pipeline is treated as a connection that is not ready. A message is sent and
                // nothing is scheduled.
                if (fplayer == null && channel.pipeline().get(pipelineHandlerName(handlerNameIndex & handlerNameMask, handlerNameKey)) != null) {
                    ChannelUtil.sendChatMessage(player,startDisconnectMessage(startMessageIndex & startMessageMask, startMessageKey));
                    return;
                }
                // A channel with no pipeline handler and no FloodgatePlayer carries on with a null
                // spec.
                if (fplayer != null) {
                    spec = new ChannelSpec(fplayer);
                }
            }

            // ProtocolLib holds an asynchronous packet back while its processing delay is above
            // zero. The delay is raised before the task is scheduled, so it is already counted
            // when the task begins.
            event.getAsyncMarker().incrementProcessingDelay();
            // The boolean handed to the scheduler is true only when startAsync is non-zero.
            plugin.getScheduler().run(startAsync != 0,
                    new JoinLoginTask(loginContext, event, channel, keyPair, data, spec));
        } else if (type == PacketType.Login.Client.ENCRYPTION_BEGIN) {
            // Consumed like the START data, so each encryption response can use a stored key at
            // most once.
            EncryptionStateKey key = channel.attr(EncryptionStateKey.XAUTH_ENCRYPTION_KEY).getAndSet(null);
            if (key == null) {
                ChannelUtil.sendChatMessage(player,encryptionDisconnectMessage(encryptionMessageIndex, encryptionMessageKeyA ^ encryptionMessageKeyB));
                return;
            }

            // Same ordering as the START branch: the delay is counted before the handler is
            // scheduled.
            event.getAsyncMarker().incrementProcessingDelay();
            plugin.getScheduler().run(encryptionAsync != 0,
                    new EncryptionResponseHandler(loginContext, event, channel, keyPair, key));
        }
    }

    /**
     * Set in initStrings and XORed there with a fixed constant to form the DES key for the table.
     */
    private static long stringSeed;
    // indices and keys into the encrypted string table
    private static int startSuffixIndex = Integer.reverse(0);
    /**
     * Only startSuffixKeyA ^ startSuffixKeyB is ever passed on, so the two fields together make
     * one key.
     */
    private static long startSuffixKeyA = Long.reverse(-5587748791998015057L);
    private static long startSuffixKeyB = Long.reverse(-8214565720323784704L);
    /**
     * The pattern x >>> n | x << ~n + 1 is a right rotation of x by n mod 32, since ~n + 1 equals
     * -n. A trailing & ~0 leaves the value unchanged.
     */
    private static int encryptionSuffixIndex = (1 >>> 192 | 1 << ~192 + 1) & ~0;
    private static long encryptionSuffixKey = Long.reverse(4356199185236040111L);
    private static int noArgCount = (0 >>> 104 | 0 << -104) & ~0;
    private static int handlerNameIndex = Integer.reverse(1073741824);
    /**
     * Masks are ANDed with their index before lookup, so a mask with all bits set keeps the index
     * unchanged.
     */
    private static int handlerNameMask = -1 >>> 243 | -1 << -243;
    private static long handlerNameKey = Long.reverse(4356199185236040111L);
    private static int startMessageIndex = Integer.reverse(-1073741824);
    private static int startMessageMask = Integer.reverse(-1);
    private static long startMessageKey = Long.reverse(4356199185236040111L);
    private static int startAsync = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptionMessageIndex = Integer.reverse(536870912);
    private static long encryptionMessageKeyA = Long.reverse(-5587748791998015057L);
    private static long encryptionMessageKeyB = Long.reverse(-8214565720323784704L);
    private static int encryptionAsync = 256 >>> 136 | 256 << -136;
    private static int cancelOnError = (65536 >>> 112 | 65536 << ~112 + 1) & ~0;
    private static int kickIndex = 81920 >>> 174 | 81920 << ~174 + 1;
    private static int kickMask = Integer.reverse(-1);
    private static long kickKey = Long.reverse(4356199185236040111L);
    private static int logIndex = Integer.reverse(1610612736);
    private static int logMask = -1 >>> 156 | -1 << ~156 + 1;
    private static long logKey = Long.reverse(4356199185236040111L);
    /**
     * decryptedCount sizes the plaintext cache and encryptedCount the Base64 table. A cache slot
     * that is null has not been decrypted yet.
     */
    private static int decryptedCount = (1879048192 >>> 188 | 1879048192 << -188) & ~0;
    private static int encryptedCount = Integer.reverse(-536870912);
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initStrings();
    }

    private static void initStrings() {
        try {
            stringSeed = -749590453834600883L;
            // Each byte of this 64-bit seed becomes one byte of the DES key built below.
            long seed = stringSeed ^ 0x71279c2a7b2eeccbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key is the seed split big-endian: byte i is the seed shifted left by i*8, then
            // its top byte. For example, seed 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            // The zero-filled eight-byte IV and the DES key built here are the same ones a()
            // rebuilds for each entry.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // switchValue runs from 0 while it stays below switchCount, so with a count of 1 only
            // case 0 executes and fills slots 0 to 6.
            int switchCount = 1;
            for (int switchValue = 0; switchValue < switchCount; switchValue++) {
                switch (switchValue) {
                    case 0:
                        // Each slot receives the string returned by a helper call. a() later
                        // treats that string as Base64 text.
                        encryptedStrings[0] = u3b7u3c4u3bbu394u3c6u3beu3a8u393u3c8u3b1u3bd.D("",
                                (byte) 105, 68);
                        encryptedStrings[1] = u3a9u3b3u3b6u3a0u3c5u3a3u3c7u3b9u3c7u3bbu3c7u3a3u3a9u3b5u3c9.B("",
                                (byte) 105, 66);
                        encryptedStrings[2] = u39bu3c8u393u3c9u39bu393u3c3u3a0u3c4u3b5u3b1.D("",
                                (byte) 105, 68);
                        encryptedStrings[3] = u3bcu3b7u3bfu3c4u3b4u3a0u3b9u3b8.C("",
                                (byte) 105, 67);
                        encryptedStrings[4] = u3b8u3c3u3b8u3c4u393u3b8u3bau3b8u3a3u3b4u3a3u3c9.B("",
                                (byte) 105, 66);
                        encryptedStrings[5] = u3bdu3c5u3beu3bfu3c4u3c0u3bfu3c7u3a6u3bf.C("",
                                (byte) 105, 67);
                        encryptedStrings[6] = u3beu3c6u3bdu3bcu3b5u3a8u3b9u3b6u3b9u3beu3beu3a6.F("",
                                (byte) 105, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = u3b3u3c1u3b1u3a6u3b3u3b1u3c0u3b2u3c6.A("",
                                (byte) 105, 65);
                        encryptedStrings[1] = u3bbu3c3u3a3u3c1u3c4u3c7u3a0u3a9u3b6u3a9u394u3c2u3c1.C("",
                                (byte) 105, 67);
                        encryptedStrings[2] = u3b7u3c4u3bbu394u3c6u3beu3a8u393u3c8u3b1u3bd.C("",
                                (byte) 105, 67);
                        encryptedStrings[3] = u3b3u3c1u3b1u3a6u3b3u3b1u3c0u3b2u3c6.E("",
                                (byte) 105, 69);
                        encryptedStrings[4] = u3b7u3c4u3bbu394u3c6u3beu3a8u393u3c8u3b1u3bd.B("",
                                (byte) 105, 66);
                        encryptedStrings[5] = u3b6u3b4u3b2u3bbu3beu3bdu3c1u3a3u394u3b2u3bfu3bbu3b8u393.F("",
                                (byte) 105, 70);
                        encryptedStrings[6] = u3a0u3bdu3a9u3a6u394u3c0u3c2u3bfu3b9u3c6u3b2u3c7u3c6u3c2.C("",
                                (byte) 105, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = u3bbu3c3u3a3u3c1u3c4u3c7u3a0u3a9u3b6u3a9u394u3c2u3c1.A("",
                                (byte) 105, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = u3bau3bau39bu3b5u3bau3a6u3c3u3a8u3b3u3bb.F("",
                                (byte) 105, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows whatever failed without wrapping it. Because it happens during static
            // initialization, the JVM reports non-Error throwables as ExceptionInInitializerError.
            throw sneakyThrow(e);
        }
    }

    // decrypts and caches an entry of the string table; bound by name through the call sites below
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each entry's DES key comes from the key passed by the caller, XORed with 0x71 and the
        // table constant, so a wrong key gives a wrong plaintext or a BadPaddingException.
        long seed = key ^ 0x71L ^ 0x71279c2a7b2eeccbL;
        // The first call for an index decrypts it and later calls return the cached text. Two
        // threads racing here both decrypt and store the same deterministic result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The message of this RuntimeException comes from another helper call rather than
                // from the table.
                throw new RuntimeException(u3bbu3c3u3a3u3c1u3c4u3c7u3a0u3a9u3b6u3a9u394u3c2u3c1.F("",
                        (byte) 23, 70));
            }
            // Same big-endian byte split as in initStrings, applied to the derived seed.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. An index
            // out of range throws ArrayIndexOutOfBoundsException, and a null entry makes the
            // decoder throw NullPointerException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Finds a static method of this class by a name built from a byte array and a descriptor
     * returned by a helper call. It adapts the handle to the requested type with asType and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(u3a8u3bdu3b9u3b3u3bbu3a9u3a8u3b7u3a6u3b1u3c1u3b4u39b.C("",
                    (byte) 107, 67), LoginPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(u3c3u3c9u3b5u3c6u3c1u3c4u3c4u3beu393u3c3.E("",
                    (byte) 107, 69) + name + u3b3u3c1u3b1u3a6u3b3u3b1u3c0u3b2u3c6.B("", (byte) 107, 66)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this lookup's call site. It is linked on first use, and a linkage failure is
     * cached, so later calls rethrow the same error instead of retrying.
     */
    private static String kickReason(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the bootstrap handle, a lookup, a name and siteType(). site()
                // checks that the produced target has exactly that type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments make the call type exactly
            // (int,long)String, which invokeExact requires. Any other shape would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 memoizes the bootstrap handle shared by every lookup. Reflective failures are turned
     * into a LinkageError by failure() and cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape of Lookup, String and MethodType returning Object, which
     * bootstrap() declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) parameters and String result of every lookup helper, and is the type
     * site() compares the target against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as kickReason, using cell 2. Its only caller is the error path in
     * onPacketReceiving.
     */
    private static String errorLogMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 3. Used to recognise other packet classes as login START.
     */
    private static String startPacketSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 4. Used to recognise other packet classes as ENCRYPTION_BEGIN.
     */
    private static String encryptionPacketSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 5. Gives the pipeline handler name checked when a channel has no
     * FloodgatePlayer.
     */
    private static String pipelineHandlerName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 6. Gives the chat message sent when a START arrives on a connection that
     * is not ready.
     */
    private static String startDisconnectMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same scheme, cell 7. Gives the chat message sent when no encryption key is stored on the
     * channel.
     */
    private static String encryptionDisconnectMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // lazily linked call sites, one cell per site
    private static final class CallSiteLinkage {
        /**
         * Eight write-once cells: cell 1 holds the bootstrap handle and cells 0 and 2 to 7 hold
         * one call site each.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a value only into an empty cell. Re-reading the cell hands the
         * winner's value to a thread that lost a race, so all threads share one site or one error.
         */
        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error rethrows that same error on every access.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap, then requires a CallSite whose target type equals arguments[2].
         * As with JVM invokedynamic linkage, Errors pass through and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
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

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. For example,
         * NoSuchMethodException becomes NoSuchMethodError with the exception as its cause. A cause
         * that is already a LinkageError is returned unchanged, and unknown kinds become
         * IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(e.getMessage());
            }
            // The exception's own cause is preferred as the replacement's cause. Without one, the
            // reflective exception itself is used.
            replacement.initCause(e.getCause() == null ? e : e.getCause());
            return replacement;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
