/*
 * Owns the plugin's packet listeners and a Base64, DES-encrypted table of log messages. The
 * constructor calls startHandlers, which builds the listeners from settings, proxy authentication
 * and server version; initialize later reconciles the login listener pair and the inventory hider
 * with current settings; shutdown stops them. sendPayload builds and sends a custom payload packet
 * through ProtocolLib. Log messages come from stringSite methods, which link and cache call sites
 * in CallSiteLinkage cells. The static block must run initConstants before the seeds are derived
 * and before initStringTable fills the encrypted table.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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

public class LoginManager implements LoginInitializer {
    ChatCommandFilter coreHandler;
    LoginStartUuidListener fallbackHandler;
    /**
     * Base64 ciphertext entries written by initStringTable and read by decryptString at the same
     * index; the static block sizes this array from seedInt8.
     */
    static String[] encodedStrings;
    /**
     * Like the other seed fields, set only in the static block; these feed string-site indices and
     * keys, ProtocolLib write indices and boolean results.
     */
    static long seedLong1;
    static int seedInt1;
    static long seedLong2;
    static long seedLong3;
    static int seedInt2;
    PremiumLoginPacketListener primaryHandler;
    static int seedInt16;
    static int seedInt4;
    static long seedLong5;
    static int seedInt5;
    static int seedInt6;
    static long seedLong4;
    static int seedInt7;
    static int seedInt8;
    /**
     * Handed to every listener constructor in startHandlers.
     */
    final nLogin plugin;
    /**
     * Filled by initConstants and read by the static block, initStringTable and decryptString, so
     * it must be filled before any of those run.
     */
    static int[] constants;
    static int seedInt9;
    static int seedInt10;
    static int seedInt11;
    /**
     * Set inside initStringTable and XORed with a fixed mask there to form the cipher key.
     */
    static long cipherKeyLong;
    static int seedInt12;
    /**
     * Plaintext cache for decryptString; a null entry means that index has not been decrypted yet.
     */
    static String[] decodedStrings;
    static int seedInt13;
    static int seedInt14;
    InventoryHider flagHandler;
    static int seedInt15;
    TabCompleteGuard statsHandler;
    // The packet listeners that 008's start makes beside these.
    ChatCommandListener commandHandler;
    ClientSettingsListener settingsHandler;
    HandshakeHostFilter handshakeHandler;
    CustomPayloadListener payloadHandler;

    // Fills the encrypted string table; entries are decrypted on demand by decryptString.
    static void initStringTable() {
        cipherKeyLong = 5996044964689575622L;
        // The key bytes are derived from this long the same way decryptString derives them, so
        // both methods build their keys identically.
        long key = cipherKeyLong ^ 0x7beda663a6fff45L;
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;

        byte[] keyBytes;
        try {
            cipher = Cipher.getInstance(StringDecoder7.C("", (byte)60, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte)60, 67));
            keyBytes = new byte[constants[12]];
            // The first key byte is the key shifted right by constants[13]; the loop below fills
            // the remaining bytes.
            keyBytes[constants[0]] = (byte)((int)(key >>> constants[13]));
        } catch (Exception e) {
            // Rethrows the checked exception unchanged; because this runs during class
            // initialization, class loading fails.
            throw rethrowUnchecked(e);
        }

        for(int index = constants[3]; index < constants[12]; ++index) {
            // Each later byte shifts the key left by index times constants[12] before the same
            // right shift, so each byte takes a different slice of the long.
            keyBytes[index] = (byte)((int)(key << index * constants[12] >>> constants[13]));
        }

        try {
            // Initialized with an all-zero IV the same length as the key, matching the IV
            // decryptString uses.
            cipher.init(constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[12]]));
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }

        int step = constants[0];

        // The cases write the same slots, so a later step overwrites an earlier one, and case 4
        // runs only if the bound passes four.
        for(int stepCount = constants[3]; step < stepCount; ++step) {
            switch(step) {
                case 0:
                    encodedStrings[constants[0]] = StringDecoder7.A("", (byte)60, 65);
                    encodedStrings[constants[3]] = StringDecoder7.A("", (byte)60, 65);
                    encodedStrings[constants[14]] = StringDecoder7.D("", (byte)60, 68);
                    encodedStrings[constants[15]] = StringDecoder7.A("", (byte)60, 65);
                    break;
                case 1:
                    encodedStrings[constants[0]] = StringDecoder7.C("", (byte)60, 67);
                    encodedStrings[constants[3]] = StringDecoder7.E("", (byte)60, 69);
                    encodedStrings[constants[14]] = StringDecoder7.E("", (byte)60, 69);
                    encodedStrings[constants[15]] = StringDecoder7.A("", (byte)60, 65);
                    break;
                case 2:
                    encodedStrings[constants[0]] = StringDecoder7.E("", (byte)60, 69);
                    break;
                default:
                    break;
                case 4:
                    encodedStrings[constants[0]] = StringDecoder7.D("", (byte)60, 68);
            }
        }

    }

    @Override
    public void initialize(nLogin login) {
        // The primary and fallback listeners are exclusive: the unselected one is stopped and
        // nulled first, and the selected one is created only when absent, so repeated calls never
        // start it twice.
        if (ConfigSetting.USE_PRIMARY_LISTENER.asBoolean()) {
            if (this.fallbackHandler != null) {
                this.fallbackHandler.onStop();
                this.fallbackHandler = null;
            }

            if (this.primaryHandler == null) {
                this.primaryHandler = new PremiumLoginPacketListener(login);
                this.primaryHandler.onStart();
            }
        } else {
            if (this.primaryHandler != null) {
                this.primaryHandler.onStop();
                this.primaryHandler = null;
            }

            if (this.fallbackHandler == null) {
                this.fallbackHandler = new LoginStartUuidListener(login);
                this.fallbackHandler.onStart();
            }
        }

        // When both settings hold, this picks seedInt2, which is
        // Integer.reverse(Integer.MIN_VALUE), that is 1, so the hider branch is taken.
        int hiderEnabled = ConfigSetting.INVENTORY_HIDER_ENABLED.asBoolean() && ConfigSetting.INVENTORY_HIDER_ALLOWED.asBoolean() ? seedInt2 : seedInt4;
        if (hiderEnabled != 0) {
            if (this.flagHandler == null) {
                this.flagHandler = new InventoryHider(login);
                this.flagHandler.onStart();
            }
        } else if (this.flagHandler != null) {
            this.flagHandler.onStop();
            this.flagHandler = null;
        }

    }

    /**
     * Does nothing while the inventory hider is not running.
     */
    public void updatePlayer(Player player) {
        if (this.flagHandler != null) {
            this.flagHandler.sendHiddenInventory(player);
        }

    }

    public boolean sendPayload(Player player, String channel, byte[] data) {
        try {
            PacketContainer container = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
            // Handles only packet layouts with no MinecraftKey field but with a string field and a
            // ByteBuf field; any other layout returns seedInt6 != 0 without sending.
            if (container.getMinecraftKeys().size() <= 0 && container.getStrings().size() != 0 && container.getModifier().withType(ByteBuf.class).size() != 0) {
                container.getStrings().write(seedInt11, channel);
                // Unpooled.wrappedBuffer shares the caller's array rather than copying it, so data
                // should not change until the packet has been written.
                ByteBuf buffer = Unpooled.wrappedBuffer(data);
                // A buffer that already has the server's serializer class is stored directly;
                // otherwise it is wrapped in a serializer first.
                if (MinecraftReflection.is(MinecraftReflection.getPacketDataSerializerClass(), buffer)) {
                    container.getModifier().withType(ByteBuf.class).write(seedInt13, buffer);
                } else {
                    Object serializer = MinecraftReflection.getPacketDataSerializer(buffer);
                    container.getModifier().withType(ByteBuf.class).write(seedInt9, serializer);
                }

                try {
                    ProtocolLibrary.getProtocolManager().sendServerPacket(player, container);
                    // seedInt5 is the bit reverse of Integer.MIN_VALUE, which is 1, so a send that
                    // does not throw returns true.
                    return seedInt5 != 0;
                } catch (Exception e) {
                    // A send failure is printed and control falls through to the final return.
                    e.printStackTrace();
                }
            } else {
                return seedInt6 != 0;
            }
        } catch (NoSuchMethodError e) {
            if (LoginLogger.isDebugMode()) {
                e.printStackTrace();
            }

            String message;
            if (MessageService.isEnabled()) {
                message = stringSite0(seedInt10, seedLong3);
            } else {
                message = stringSite1(seedInt12, seedLong1);
            }

            LoginLogger.logSevere(message);
            return seedInt7 != 0;
        }

        return seedInt7 != 0;
    }

    /**
     * Casting to the type parameter lets a checked exception leave without being declared; the
     * RuntimeException return type lets callers write throw rethrowUnchecked(e). It never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from a decoded name and descriptor, adapts it
            // to the requested type with asType, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginManager.class, StringDecoder7.C("", (byte)50, 67), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)50, 69), LoginManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte)50, 65) + name + StringDecoder7.B("", (byte)50, 66) + type.toString(), e);
        }
    }

    // DES-decrypts one entry of the string table and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x2d and the same mask initStringTable uses, so each caller's
        // seed selects the key for its entry.
        long key = seed ^ 0x2dL ^ 0x7beda663a6fff45L;
        // Only the first request for an index decrypts; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            byte[] keyBytes;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)102, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)102, 65));
                keyBytes = new byte[constants[12]];
                keyBytes[constants[0]] = (byte)((int)(key >>> constants[13]));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)102, 68));
            }

            for(int i = constants[3]; i < constants[12]; ++i) {
                keyBytes[i] = (byte)((int)(key << i * constants[12] >>> constants[13]));
            }

            cipher.init(constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[12]]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8 before
            // it is cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    // Integer constants used by the static initializer and the string decryption.
    static void initConstants() {
        // Each entry comes from literal arithmetic or from the length of a StringDecoder7 result;
        // the values serve as array sizes, shift counts, the cipher mode and indices, so changing
        // one changes every key and seed derived from it.
        constants = new int[16];
        constants[0] = (51 + 78 - -61 + 2 ^ 83 + 125 - 194 + 142) & (0x8b ^ 0xa1 ^ (0x61 ^ 0x17) ^ -StringDecoder7.B("", (byte)16, 66).length());
        constants[1] = (0x70 ^ 0x33) + (0x24 ^ 0x78) - (0x3b ^ 0x1b) + (0x9b ^ 0x82);
        constants[2] = -StringDecoder7.E("", (byte)16, 69).length();
        constants[3] = StringDecoder7.D("", (byte)16, 68).length();
        constants[4] = 0x4f ^ 0x5f ^ (0x81 ^ 0xc4);
        constants[5] = ~0x55c0 & 0x10055c0;
        constants[6] = 5 + 85 - 37 + 74 ^ (0x1a ^ 0x72);
        constants[7] = -(~0x3af0 & 0x40003af0);
        constants[8] = 8 + 57 - -24 + 65;
        constants[9] = -(~0x809 & 0x7afb) & (~0x100 & 0x200073f1);
        constants[10] = -(~0x1080 & 0x3ce7) & (~0x1110 & 0x4003d76);
        constants[11] = 0x22 ^ 0x3a;
        constants[12] = 0x26 ^ 0x2e;
        constants[13] = 86 + 126 - 181 + 123 ^ 2 + 44 - -102 + 14;
        constants[14] = StringDecoder7.F("", (byte)16, 70).length();
        constants[15] = StringDecoder7.D("", (byte)16, 68).length();
    }

    public LoginManager(nLogin plugin) {
        this.plugin = plugin;
        // Constructing the manager registers its listeners at once, so no separate start call is
        // needed.
        this.startHandlers();
    }

    public void shutdown() {
        // A single try covers every stop, so the first exception ends the sequence and is logged.
        try {
            if (this.coreHandler != null) {
                this.coreHandler.onStop();
            }

            if (this.statsHandler != null) {
                this.statsHandler.onStop();
            }

            if (this.flagHandler != null) {
                this.flagHandler.onStop();
            }

            if (this.primaryHandler != null) {
                this.primaryHandler.onStop();
            }

            if (this.commandHandler != null) {
                // This listener was added directly to ProtocolLib in startHandlers, so it is
                // removed the same way rather than through onStop.
                ProtocolLibrary.getProtocolManager().removePacketListener(this.commandHandler);
            }

            if (this.settingsHandler != null) {
                this.settingsHandler.onStop();
            }

            if (this.handshakeHandler != null) {
                this.handshakeHandler.onStop();
            }

            if (this.payloadHandler != null) {
                this.payloadHandler.onStop();
            }
        } catch (Exception e) {
            // seedInt1 is 1; the message seed is the XOR of two reversed literals.
            LoginLogger.logException(stringSite2(seedInt1, seedLong4 ^ seedLong5), e);
        }

    }

    final void startHandlers() {
        try {
            this.coreHandler = new ChatCommandFilter(this.plugin);
            this.coreHandler.onStart();
            this.statsHandler = new TabCompleteGuard(this.plugin);
            this.statsHandler.onStart();
            // Same condition initialize checks, so startup and reconciliation agree on whether the
            // hider runs.
            if (ConfigSetting.INVENTORY_HIDER_ENABLED.asBoolean() && ConfigSetting.INVENTORY_HIDER_ALLOWED.asBoolean()) {
                this.flagHandler = new InventoryHider(this.plugin);
                this.flagHandler.onStart();
            }

            if (ConfigSetting.USE_PRIMARY_LISTENER.asBoolean()) {
                this.primaryHandler = new PremiumLoginPacketListener(this.plugin);
                this.primaryHandler.onStart();
            } else {
                this.fallbackHandler = new LoginStartUuidListener(this.plugin);
                this.fallbackHandler.onStart();
            }

            // As 008's start: behind a proxy, the plugin channel's messages; else the commands of
            // 1.19+ clients, the client settings from 1.20.2 and the handshake's host.
            if (CallSiteTable.isAuthenticated()) {
                this.payloadHandler = new CustomPayloadListener(this.plugin);
                this.payloadHandler.onStart();
            } else {
                if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_19)) {
                    this.commandHandler = new ChatCommandListener(this.plugin);
                    // Registered directly with ProtocolLib, which is why shutdown calls
                    // removePacketListener for it.
                    ProtocolLibrary.getProtocolManager().addPacketListener(this.commandHandler);
                }
                if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_20_2)) {
                    this.settingsHandler = new ClientSettingsListener(this.plugin);
                    this.settingsHandler.onStart();
                }
                this.handshakeHandler = new HandshakeHostFilter(this.plugin);
                this.handshakeHandler.onStart();
            }
        } catch (Exception e) {
            // Any failure while building the listeners is logged, and the listeners started before
            // it stay running.
            LoginLogger.logException(stringSite3(seedInt15 & seedInt14, seedLong2), e);
        }

    }

    static {
        // Must come first, because every seed below and the table sizes read constants.
        initConstants();
        // The pattern x >>> n | x << -n rotates x right by n, since Java masks int shift counts to
        // five bits, so -n acts as 32 - n.
        seedInt15 = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        seedInt14 = Integer.reverse(constants[2]);
        // seedLong1, seedLong2 and seedLong3 all reverse the same literal and so are equal.
        seedLong2 = Long.reverse(-2918638768147895094L);
        seedInt1 = Integer.reverse(Integer.MIN_VALUE);
        seedLong4 = Long.reverse(7169424397162015946L);
        seedLong5 = Long.reverse(-5476377146882523136L);
        seedInt6 = Integer.reverse(constants[0]);
        seedInt11 = constants[0] >>> constants[4] | constants[0] << -constants[4];
        seedInt13 = Integer.reverse(constants[0]);
        seedInt9 = constants[0] >>> constants[3] | constants[0] << (constants[3] ^ constants[2]) + constants[3];
        seedInt5 = Integer.reverse(Integer.MIN_VALUE);
        seedInt10 = (constants[5] >>> constants[6] | constants[5] << -constants[6]) & constants[2];
        seedLong3 = Long.reverse(-2918638768147895094L);
        seedInt12 = Integer.reverse(constants[7]);
        seedLong1 = Long.reverse(-2918638768147895094L);
        seedInt7 = Integer.reverse(constants[0]);
        seedInt2 = Integer.reverse(Integer.MIN_VALUE);
        seedInt4 = (constants[0] >>> constants[8] | constants[0] << -constants[8]) & constants[2];
        seedInt16 = Integer.reverse(constants[9]);
        seedInt8 = (constants[10] >>> constants[11] | constants[10] << -constants[11]) & constants[2];
        // Both tables are allocated before initStringTable writes into encodedStrings.
        decodedStrings = new String[seedInt16];
        encodedStrings = new String[seedInt8];
        initStringTable();
    }

    // Resolves an encrypted message through a lazily linked call site.
    private static String stringSite0(int index, long seed) {
        // Cell 0 caches the linked site; a LinkageError from linking is cached too, so later calls
        // rethrow it rather than linking again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are lookup, name and type; CallSiteLinkage.site checks the target
                // against the type, which invokeExact below requires to be exactly (int, long)
                // returning String.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unchanged and unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all four string sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Finds a static method of this class whose signature matches bootstrap's, as
                // given by bootstrapType.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginManager.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like other linkage failures.
                linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long seed) {
        // Same linking pattern as stringSite0, using cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long seed) {
        // Same linking pattern, using cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long seed) {
        // Same linking pattern, using cell 4, the last of the five cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Stores, for each cell, either a linked value or the error that linking raised, so linking is
     * attempted successfully at most once per cell.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads link at once the first
            // stored entry wins and every caller returns that same entry.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    // arguments[2] is the requested MethodType; a site whose target has any other
                    // type is rejected before invokeExact could fail on it.
                    if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }
            } catch (Error error) {
                // Errors pass through as they are; any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only bootstrap handles that take at least two parameters with a Lookup
                // first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The result passes through an identity handle for the class in arguments[2],
                    // which converts it to that type.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception maps to a
            // matching error, for example NoSuchMethodException to NoSuchMethodError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                // The new error's cause is the exception's own cause when it has one, else the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same cast-based rethrow as rethrowUnchecked, letting checked throwables from invokeExact
         * leave the string sites unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
