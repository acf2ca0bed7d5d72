/*
 * Intercepts the two client login packets, login start and encryption response, through
 * ProtocolLib's asynchronous listener and hands each one to a scheduled task. handleLoginPacket
 * works out which packet arrived and takes the per-connection state stored as a Netty channel
 * attribute. It then holds the packet with incrementProcessingDelay and queues a StartLoginTask or
 * a LoginEncryptionHandler. Kick messages, log text and class-name suffixes come from a table of
 * Base64 DES ciphertexts that method a decrypts on demand, reached through call sites built once
 * and cached in LinkageCache. onStart registers the handler, onStop unregisters the plugin's async
 * handlers, and static initialization must fill the ciphertext table before any lookup runs.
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
import java.security.Key;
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

@SuppressWarnings({"ConstantConditions", "deprecation", "rawtypes", "unchecked"})
public class LoginPacketHandler extends PacketAdapter implements ModuleLifecycle {

    // startIndex and encryptionIndex are the slots createParameters fills in the packet type
    // array; keySize is the size handed to KeyCrypto.generateKeyPair.
    private static int startIndex = 0 >>> 239 | 0 << ~239 + 1;
    private static int encryptionIndex = (1048576 >>> 244 | 1048576 << -244) & ~0;
    private static int keySize = 16777216 >>> 206 | 16777216 << -206;

    // Each index and key pair below selects one entry of the string table for a. The index is the
    // cache slot, and the key, XORed from two halves where two are given, is the seed that a folds
    // into the DES key.
    private static int suffixIndexA = 0 >>> 62 | 0 << -62;
    private static long suffixKeyA = Long.reverse(-5736375296678857341L);
    private static int suffixIndexB = 1024 >>> 138 | 1024 << ~138 + 1;
    private static long suffixKeyB1 = Long.reverse(-9051024622423542397L), suffixKeyB2 = Long.reverse(3602879701896396800L);

    // noArgs sizes the empty argument array passed to Messages.format for the missing-state kick
    // message.
    private static int noArgs = Integer.reverse(0);
    private static int pipelineIndex = Integer.reverse(1073741824);
    private static long pipelineKeyA = Long.reverse(-9051024622423542397L), pipelineKeyB = Long.reverse(3602879701896396800L);
    private static int messageIndexA = (6291456 >>> 21 | 6291456 << ~21 + 1) & ~0;
    private static long messageKeyA = Long.reverse(-9051024622423542397L), messageKeyB = Long.reverse(3602879701896396800L);
    // forceAsync and forceAsyncEncryption become the boolean given to the scheduler by comparing
    // with zero. cancelOnError becomes the cancel flag set when handling throws.
    private static int forceAsync = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
    private static int beginIndex = Integer.reverse(536870912);
    private static long beginKeyA = Long.reverse(-9051024622423542397L), beginKeyB = Long.reverse(3602879701896396800L);
    private static int forceAsyncEncryption = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelOnError = 4194304 >>> 150 | 4194304 << -150;
    private static int kickIndex = Integer.reverse(-1610612736);
    private static long kickKeyA = Long.reverse(-9051024622423542397L), kickKeyB = Long.reverse(3602879701896396800L);
    private static int logIndex = Integer.reverse(1610612736);
    private static long logKeyA = Long.reverse(-9051024622423542397L), logKeyB = Long.reverse(3602879701896396800L);

    // decryptedCount sizes the plaintext cache and encryptedCount the ciphertext table; a indexes
    // both with the same index, so every index used must be below both lengths.
    private static int decryptedCount = (28672 >>> 44 | 28672 << ~44 + 1) & ~0;
    private static int encryptedCount = 14 >>> 129 | 14 << ~129 + 1;
    private static String[] decryptedCache = new String[decryptedCount], encryptedStrings = new String[encryptedCount];

    // Set inside initEncryptedStrings and XORed with a constant there to build the table's DES
    // key.
    private static long cipherKey;

    static {
        // Runs during class initialization, so the ciphertext table is filled before any instance
        // or lookup can call a.
        initEncryptedStrings();
    }

    private final LoginPlatformMarker loginService;
    private final nLoginBukkit plugin;
    // Generated once per handler instance and passed to every task it creates, so all connections
    // served by one instance share this key pair.
    private final KeyPair serverKeyPair = KeyCrypto.generateKeyPair(keySize);

    // Routes a login packet to the task for its stage; an event with no player is ignored, and any
    // exception thrown here is handled by onPacketReceiving.
    private void handleLoginPacket(PacketEvent event) {
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        // The Netty channel carries the per-connection attributes read below.
        Channel channel = LoginPacketUtil.getChannel(LoginPacketUtil.getPlayerConnection(player));

        PacketType packetType = event.getPacketType();
        // A packet whose type matches neither constant is matched by the suffix of its class name
        // instead. One that matches no suffix keeps its type and falls through both branches below
        // without action.
        if (packetType != PacketType.Login.Client.START && packetType != PacketType.Login.Client.ENCRYPTION_BEGIN) {
            String className = packetType.getPacketClass().getName();
            if (className.endsWith(decryptStartSuffix(suffixIndexA, suffixKeyA))) {
                packetType = PacketType.Login.Client.START;
            } else if (className.endsWith(decryptEncryptionSuffix(suffixIndexB, suffixKeyB1 ^ suffixKeyB2))) {
                packetType = PacketType.Login.Client.ENCRYPTION_BEGIN;
            }
        }

        if (packetType == PacketType.Login.Client.START) {
            // getAndSet(null) consumes the handshake state, so a repeated START on the same
            // channel finds null and the player is kicked.
            HandshakeData cipherStrings = channel.attr(HandshakeData.attributeKey).getAndSet(null);
            if (cipherStrings == null) {
                LoginPacketUtil.kickWithMessage(player, Messages.format(EventTypes.MISSING_LOGIN_STATE, new Object[noArgs]));
                return;
            }

            FloodgatePlayerHolder floodgateUser = null;
            AuthStatus playerListener = loginService.getLogger().getPlayerListener();

            // The Floodgate check only applies when the login service's listener can look up
            // Floodgate players by channel attribute.
            if (playerListener instanceof FloodgatePlayerLookup) {
                FloodgatePlayer floodgatePlayer = (FloodgatePlayer) channel.attr(((FloodgatePlayerLookup) playerListener).getPlayerAttributeKey()).get();

                // With no Floodgate player attached but the named pipeline handler present, the
                // connection is refused with a kick.
                if (floodgatePlayer == null && channel.pipeline().get(decryptPipelineName(pipelineIndex, pipelineKeyA ^ pipelineKeyB)) != null) {
                    LoginPacketUtil.kickWithMessage(player, decryptMessageA(messageIndexA, messageKeyA ^ messageKeyB));
                    return;
                }

                if (floodgatePlayer != null) {
                    floodgateUser = new FloodgatePlayerHolder(floodgatePlayer);
                }
            }

            // Raising the processing delay makes ProtocolLib hold the packet after this method
            // returns; the task receives the event so it can deal with that held packet.
            event.getAsyncMarker().incrementProcessingDelay();
            StartLoginTask task = new StartLoginTask(loginService, event, channel, serverKeyPair, cipherStrings, floodgateUser);
            this.plugin.getScheduler().execute(forceAsync != 0, task);

        } else if (packetType == PacketType.Login.Client.ENCRYPTION_BEGIN) {
            // The encryption stage consumes its PacketData the same way, so the attribute is read
            // once per connection and an absent value ends in a kick.
            PacketData data = channel.attr(PacketData.ATTRIBUTE_KEY).getAndSet(null);
            if (data == null) {
                LoginPacketUtil.kickWithMessage(player, decryptMessageB(beginIndex, beginKeyA ^ beginKeyB));
                return;
            }

            event.getAsyncMarker().incrementProcessingDelay();
            LoginEncryptionHandler handler = new LoginEncryptionHandler(loginService, event, channel, serverKeyPair, data);
            this.plugin.getScheduler().execute(forceAsyncEncryption != 0, handler);
        }
    }

    // The adapter parameters must be built statically because super must run before any field is
    // assigned.
    public LoginPacketHandler(nLoginBukkit plugin) {
        super(createParameters(plugin));
        this.loginService = plugin.getLoginHandler();
        this.plugin = plugin;
    }

    @Override
    public void onStart() {
        // Registering with the asynchronous manager and starting it is what sends packets to
        // onPacketReceiving off the main server thread.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().registerAsyncHandler(this).start();
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Packets already cancelled by another listener are skipped.
        if (event.isCancelled()) {
            return;
        }
        try {
            this.handleLoginPacket(event);
        } catch (Throwable e) {
            // Read-only events cannot be cancelled, so the flag is only set on writable ones; the
            // player is kicked and the error is reported in either case.
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnError != 0);
            }
            Player player = event.getPlayer();
            player.kickPlayer(decryptKickMessage(kickIndex, kickKeyA ^ kickKeyB));
            ErrorReporter.report(decryptLogMessage(logIndex, logKeyA ^ logKeyB), e);
        }
    }

    @Override
    public void onStop() {
        // Removes every async handler ProtocolLib holds for this plugin, which includes the one
        // registered in onStart.
        ProtocolLibrary.getProtocolManager().getAsynchronousManager().unregisterAsyncHandlers(this.plugin.getPlugin());
    }

    // Listens at HIGH priority for the two login packet types, placed at startIndex and
    // encryptionIndex, and marks the listener asynchronous with optionAsync.
    private static PacketAdapter.AdapterParameteters createParameters(nLoginBukkit plugin) {
        PacketAdapter.AdapterParameteters params = params()
                .plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.HIGH);
        PacketType[] typeArray = new PacketType[typeCount];
        typeArray[startIndex] = PacketType.Login.Client.START;
        typeArray[encryptionIndex] = PacketType.Login.Client.ENCRYPTION_BEGIN;
        return params.types(typeArray).optionAsync();
    }

    // Although declared after createParameters, this static field is set during class
    // initialization, which finishes before the constructor can call createParameters.
    private static int typeCount = (536870912 >>> 28 | 536870912 << -28) & ~0;

    // Finds a static method of this class by name and by the descriptor from StringDecoder7,
    // adapts it to the requested type with asType and wraps it in a MutableCallSite. Any failure
    // is rethrown with the site name and type in the message.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String descriptor = StringDecoder7.A("", (byte) 47, 65);
            Class<?> callerClass = LoginPacketHandler.class;
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, callerClass.getClassLoader());
            MethodHandle handle = lookup.findStatic(LoginPacketHandler.class, methodName, methodType);
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name + StringDecoder7.C("", (byte) 47, 67) + type.toString(), e);
        }
    }

    // Builds a DES decrypt cipher from cipherKey, then fills the first seven ciphertext slots; any
    // failure is rethrown unchecked.
    private static void initEncryptedStrings() {
        try {
            cipherKey = -4490505582306777535L;
            long v0 = cipherKey ^ 0xd524db5d23857beeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Bytes are taken most significant first: the shift left by i*8 followed by >>> 56
            // leaves byte i of v0, so for i = 1 the second-highest byte lands in bytes[1].
            bytes[0] = (byte)((int) (v0 >>> 56));
            for (int i = 1; i < bytes.length; ++i) bytes[i] = (byte)((int)(v0 << i * 8 >>> 56));
            Key key = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // With x equal to 1 the loop body runs once, for i equal to 0, so the switch takes
            // case 0.
            for (int i = 0, x = 1; i < x; ++i) switch(i) {
                case 4: encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69); break;
                case 2: encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66); break;
                case 1: {
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 12, 70);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 12, 67);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 12, 70);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 12, 69);
                    encryptedStrings[5] = StringDecoder7.E("", (byte) 12, 69);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 12, 68);
                } break;
                case 0: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 12, 67);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 12, 66);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 12, 65);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 12, 66);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 12, 65);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 12, 68);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 12, 69);
                } break;
                default: break;
            }
        } catch(Throwable v8) {
            // rethrow lets a checked exception escape the static initializer, where the JVM wraps
            // it in ExceptionInInitializerError.
            throw rethrow(v8);
        }
    }

    // Resolved by name from the bootstrap method.
    private static String a(int cacheIndex, long decryptionSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two constants to give the 64-bit value that becomes the
        // eight DES key bytes.
        long finalKey = decryptionSeed ^ 0x4cL ^ 0xd524db5d23857beeL;

        // Each slot is decrypted on first request and then served from decryptedCache. Two threads
        // racing on a new slot both decrypt the same ciphertext and store equal strings.
        if (decryptedCache[cacheIndex] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory algorithm is turned into an unchecked failure
                // here.
                throw new RuntimeException(StringDecoder7.C("", (byte) 90, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (finalKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++)
                keyBytes[i] = (byte) (finalKey << (8 * i) >>> 56);
            Key key = factory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, DES-decrypted and read as UTF-8, and the result is
            // cached under the same index.
            decryptedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cacheIndex];
    }

    // The unchecked cast to T is erased at runtime, so any throwable is rethrown as is without
    // being declared. The RuntimeException return type lets callers write throw rethrow(x).
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Cell 0 caches the call site. The first call bootstraps it and stores either the site or the
    // linkage error, so later calls reuse the site or rethrow that same error. invokeExact needs
    // the target type to be exactly (int, long) to String, which createCallSite has already
    // checked.
    private static String decryptStartSuffix(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.store(0, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Cell 1 caches the handle to bootstrap; reflective failures are converted to LinkageError and
    // cached so every caller sees the same error.
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.store(1,
                        MethodHandles.lookup().findStatic(LoginPacketHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.store(1, null, LinkageCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = LinkageCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Matches the bootstrap signature: Lookup, String and MethodType in, Object out.
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    // The target type every string call site must have, checked in createCallSite and relied on by
    // invokeExact.
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Same lazy call-site pattern as decryptStartSuffix, kept in cell 2.
    private static String decryptEncryptionSuffix(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.store(2, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Same pattern in cell 3; gives the pipeline handler name tested for Floodgate connections.
    private static String decryptPipelineName(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.store(3, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Same pattern in cell 4; gives the kick message for a missing Floodgate player.
    private static String decryptMessageA(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.store(4, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Same pattern in cell 5; gives the kick message for missing encryption-stage data.
    private static String decryptMessageB(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.store(5, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Same pattern in cell 6; gives the kick message used when handling throws.
    private static String decryptKickMessage(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.store(6, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Same pattern in cell 7; gives the text reported with the caught error.
    private static String decryptLogMessage(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.store(7, LinkageCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.passThrough(thrown);
        }
    }

    // Holds lazily linked call sites and method handles, or the error raised while linking them.
    private static final class LinkageCache {
        /**
         * Eight cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold one call
         * site each.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache store(int cacheIndex, Object value, LinkageError error) {
            // compareAndSet from null lets the first store win a race. Reading the cell back
            // returns the winning entry, so every thread shares one value or error.
            cells.compareAndSet(cacheIndex, null, new LinkageCache(value, error));
            return cells.get(cacheIndex);
        }

        /**
         * A cached linkage error is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with lookup, name and type. The result must be a CallSite whose target
         * type equals args[2], or WrongMethodTypeException or ClassCastException results.
         * Non-Error throwables are wrapped in BootstrapMethodError, while Errors pass through
         * unchanged.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite) callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters that takes a Lookup first. Its
         * result is passed through an identity handle for the class in args[2], so a value that
         * cannot convert fails and is wrapped in BootstrapMethodError.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle converter = MethodHandles.identity((Class<?>) args[2]);
                    Object value = bootstrap.invokeWithArguments(args);
                    return converter.invoke(value);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned directly. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions map to their matching Errors and anything else
         * to IncompatibleClassChangeError, with the cause set to the original cause or the
         * exception itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so a call site's checked exceptions
         * propagate unchanged.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
