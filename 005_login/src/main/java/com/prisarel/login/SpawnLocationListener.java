/*
 * Chooses where a joining player spawns, from Paper's asynchronous spawn-location event. A
 * returning player whose session owner holds the required permission keeps the spawn as given. Any
 * other player has the Netty channel behind the configuration connection looked up, and then the
 * PlayerConnection stored on it. If either is missing, the player is disconnected with a five-line
 * message; otherwise the restorer may supply a replacement spawn, and the original one is kept on
 * the PlayerConnection. Message texts come from a static table that class initialisation fills,
 * and are read through per-slot, lazily linked method handles that decrypt each entry once and
 * cache it.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * Lombok generates a constructor taking authManager and then locationResolver, the final fields in
 * declaration order.
 */
@RequiredArgsConstructor
public class SpawnLocationListener implements PluginEventRegistrar {

    /**
     * Supplies the session lookup used to let returning, permitted players skip the spawn
     * handling.
     */
    private final LoginPlugin2 authManager;
    /**
     * Supplies the restorer that proposes a replacement spawn from the event's current one.
     */
    private final LimboRestoreHandler locationResolver;

    /**
     * At HIGH priority this runs after LOWEST, LOW and NORMAL handlers, so the spawn it reads may
     * already be changed by them; HIGHEST and MONITOR handlers run later and still see or override
     * what it sets.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();

        // New players never reach the session lookup, so they always go through the channel checks
        // below.
        if (!event.isNewPlayer()) {
            // The session is matched on name, UUID and client IP together; a null result, or an
            // owner without ChatPermissions.requiredFlag, falls through to the checks below.
            AuthenticatedSession session = authManager.getSessionLookup().findSession(
                    profile.getName(), profile.getId(), connection.getClientAddress().getAddress());
            // Returning here leaves the event's spawn location exactly as it arrived.
            if (session != null && session.getSessionOwner().hasPermission(ChatPermissions.requiredFlag)) {
                return;
            }
        }

        // A null channel means the Paper connection could not be mapped to its Netty channel, and
        // the player is refused instead of spawning without a PlayerConnection.
        Object channelObj = SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channelObj == null) {
            String[] lines = new String[5];
            lines[SI_0] = linkedString0(SI_0, COMBINED_STRING_KEY);
            lines[SI_1] = linkedString1(SI_1, COMBINED_STRING_KEY);
            lines[SI_2] = linkedString2(SI_2, COMBINED_STRING_KEY) + event.getClass().getSimpleName()
                    + linkedString3(3, COMBINED_STRING_KEY);
            lines[3] = linkedString4(SI_4, STRING_KEY);
            lines[SI_4] = linkedString5(5, STRING_KEY);
            // The lines are merged by formatTemplate and turned into a component for the
            // disconnect; returning skips the spawn change.
            connection.disconnect(LegacyTextUtil.toComponent(TextFormatter.formatTemplate(lines)));
            return;
        }

        // The attribute is null when nothing has been stored under CONNECTION_KEY on this channel,
        // which the next branch treats as an error.
        PlayerConnection playerConnection = ((Channel) channelObj)
                .attr(PlayerConnection.CONNECTION_KEY)
                .get();
        if (playerConnection == null) {
            String errMessage = linkedString6(6, STRING_KEY) + connection.getProfile().getName()
                    + linkedString7(7, COMBINED_STRING_KEY) + event.getClass().getSimpleName()
                    + linkedString8(SI_8, STRING_KEY);
            // An empty argument array passes no format arguments to the logger.
            Logger2.log(errMessage, new Object[0]);
            String[] lines = new String[5];
            lines[SI_0] = linkedString9(9, STRING_KEY);
            lines[SI_1] = linkedString10(10, STRING_KEY);
            lines[SI_2] = linkedString11(11, COMBINED_STRING_KEY) + errMessage;
            lines[3] = linkedString12(12, STRING_KEY);
            lines[SI_4] = linkedString13(13, STRING_KEY);
            connection.disconnect(LegacyTextUtil.toComponent(TextFormatter.formatTemplate(lines)));
            return;
        }

        // resolveSpawn is asked with the flag false; a null result means no replacement, so the
        // default spawn stays and playerConnection.location is left unchanged.
        Location defaultSpawnLocation = event.getSpawnLocation();
        Location restoredSpawnLocation = locationResolver.getRestorer().resolveSpawn(defaultSpawnLocation, false);
        if (restoredSpawnLocation != null) {
            // The original spawn is saved before it is overwritten, because afterwards the event
            // only reports the replacement.
            playerConnection.location = defaultSpawnLocation;
            event.setSpawnLocation(restoredSpawnLocation);
        }
    }

    /**
     * Index constants for slots 0, 1, 2, 4 and 8; other slots are written as plain literals, so
     * both forms address the same array and cell positions.
     */
    private static final int SI_0 = 0;
    private static final int SI_1 = 1;
    private static final int SI_2 = 2;
    private static final int SI_4 = 4;
    private static final int SI_8 = 8;
    /**
     * XORed into the key bits both during class initialisation and in a(), so a() must apply it
     * too to get the same key layout.
     */
    private static final long KEY_MASK = 0x791F63CA12D2CB89L;
    /**
     * The two seeds are passed as keyBits to a() through the linkedString methods; which slot uses
     * which seed is fixed at each call site.
     */
    private static final long COMBINED_STRING_KEY = Long.reverse(4942660937982229105L) ^ Long.reverse(-5908722711110090752L);
    private static final long STRING_KEY = Long.reverse(-1542522525431285135L);

    /**
     * Base64 text of each message, filled by initEncodedStrings and decoded in a(); index i pairs
     * with decryptedCache[i].
     */
    private static final String[] encodedStrings;
    /**
     * Holds decrypted text per index, null until a() first decrypts that entry.
     */
    private static final String[] decryptedCache;
    private static long cipherKeyBits;

    static {
        // Integer.reverse(0x70000000) moves bits 28 to 30 down to bits 3 to 1, giving 14, so both
        // arrays have slots 0 to 13 matching the indices the event handler reads.
        decryptedCache = new String[Integer.reverse(1879048192)];
        encodedStrings = new String[Integer.reverse(1879048192)];
        // Must run after both arrays exist, since it writes into encodedStrings.
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKeyBits = -8188523023052314334L;
            // The fixed key bits are XORed with KEY_MASK to give the 64 bits split into key bytes
            // below.
            long keyMaterial = cipherKeyBits ^ KEY_MASK;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Bytes are taken most significant first: byte i is (keyMaterial << 8i) >>> 56, so
            // 0x0102030405060708 gives 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[SI_0] = (byte) (keyMaterial >>> 56);
            for (int i = SI_1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(SI_2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // 16 / 16 is 1, so the loop runs once with stage 0, and that case fills all fourteen
            // slots.
            int stageCount = 16 / 16;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case SI_0 -> {
                        encodedStrings[SI_0] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[SI_1] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[SI_2] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 23, 65);
                        encodedStrings[SI_4] = StringDecoder7.A("", (byte) 23, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 23, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[SI_8] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 23, 66);
                    }
                    case SI_1 -> {
                        encodedStrings[SI_0] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[SI_1] = StringDecoder7.B("", (byte) 23, 66);
                        encodedStrings[SI_2] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[SI_4] = StringDecoder7.B("", (byte) 23, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[SI_8] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 23, 69);
                    }
                    case SI_2 -> encodedStrings[SI_0] = StringDecoder7.A("", (byte) 23, 65);
                    case SI_4 -> encodedStrings[SI_0] = StringDecoder7.E("", (byte) 23, 69);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the initializer unchanged in type; the JVM
            // then wraps non-Error throwables in ExceptionInInitializerError, and later uses of
            // the class fail.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches an entry of the string table; looked up by name in bootstrapMethod.
    @SuppressWarnings("unused")
    private static String a(int idx, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is order-independent, so this equals keyBits ^ KEY_MASK ^ 0x75; two callers get the
        // same key only if they pass the same keyBits.
        long derivedKey = keyBits ^ 0x75L ^ KEY_MASK;
        // The cache is keyed by index alone, so whichever keyBits first decrypts an index fixes
        // the cached text; later calls with other keyBits return that text. Two threads may both
        // decrypt an index before either stores it.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is dropped; only a message built by StringDecoder7 is
                // kept.
                throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[SI_0] = (byte) (derivedKey >>> 56);
            for (int i = SI_1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(SI_2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decoding goes Base64 to bytes, then decryption, then UTF-8; a wrong key surfaces as
            // BadPaddingException or a similar declared exception, and nothing is cached.
            String decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), java.nio.charset.StandardCharsets.UTF_8);
            decryptedCache[idx] = decrypted;
        }
        return decryptedCache[idx];
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by the name
     * built from the byte array and the descriptor StringDecoder7.C returns, then adapted with
     * asType to the requested type. A failed lookup or adaptation becomes a RuntimeException
     * carrying the requested name and type.
     */
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite cs = new MutableCallSite(
                    lookup.findStatic(SpawnLocationListener.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 58, 67), SpawnLocationListener.class.getClassLoader())).asType(type));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 58, 68) + name + StringDecoder7.D("", (byte) 58, 68) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so t is thrown as-is; the RuntimeException return type only lets
     * callers write throw rethrow(t) so the compiler sees the path end.
     */
    @SuppressWarnings({"unchecked", "RedundantSuppression"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0. The first call links a call site through the bootstrap handle and stores it by
     * compare-and-set; later calls reuse it. A LinkageError is stored as well, so every later call
     * rethrows it rather than relinking. invokeExact needs the exact (int, long)String type, which
     * the String cast and argument types supply.
     */
    private static String linkedString0(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(SI_0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(SI_0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(SI_0, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1, shared by every linkedString method. Reflective failures are turned into the
     * matching LinkageError by failure() and cached, so a missing method fails the same way on
     * every call.
     */
    private static MethodHandle bootstrapHandle() {
        Object site = CallSiteLinkage.cells.get(SI_1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(SI_1, MethodHandles.lookup().findStatic(SpawnLocationListener.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                site = CallSiteLinkage.keep(SI_1, null, CallSiteLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(SI_1, null, error);
            }
        }
        return (MethodHandle) ((CallSiteLinkage) site).get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape that the bootstrap method is looked up with and
     * then invoked as by CallSiteLinkage.site.
     */
    private static MethodType bootstrapType() {
        java.lang.Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The (int, long)String shape; site() checks the linked target against it, and each
     * invokeExact call must match it exactly.
     */
    private static MethodType linkedStringType() {
        java.lang.Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }


    /**
     * Same scheme as linkedString0, using cell 2; callers pass the table index as id and a seed as
     * the key bits.
     */
    private static String linkedString1(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(SI_2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(SI_2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(SI_2, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 3; it supplies the text placed before the event class name in the
     * missing-channel message.
     */
    private static String linkedString2(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 4; it supplies the text after the event class name in the
     * missing-channel message.
     */
    private static String linkedString3(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(SI_4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(SI_4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(SI_4, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 5.
     */
    private static String linkedString4(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 6; it ends the missing-channel message.
     */
    private static String linkedString5(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 7; it begins the logged text that precedes the player name.
     */
    private static String linkedString6(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 8; its text sits between the player name and the event class name.
     */
    private static String linkedString7(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(SI_8);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(SI_8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(SI_8, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 9; it ends the logged text.
     */
    private static String linkedString8(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 10; it supplies the first line of the missing-connection message.
     */
    private static String linkedString9(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 11.
     */
    private static String linkedString10(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 12; the logged text is appended to its result.
     */
    private static String linkedString11(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 13.
     */
    private static String linkedString12(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Same scheme, using cell 14, the last of the fifteen cells.
     */
    private static String linkedString13(int id, long seed) {
        Object site = CallSiteLinkage.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (java.lang.LinkageError error) {
                site = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinkage) site).get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds a lazily linked call site or handle, or the linkage error it failed with.
    private static final class CallSiteLinkage {

        /**
         * Fifteen cells: cell 0 for linkedString0, cell 1 for the bootstrap handle, and cells 2 to
         * 14 for linkedString1 to linkedString13.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        /**
         * Either a CallSite or a MethodHandle, depending on the cell; null when error is set.
         */
        final Object value;

        final java.lang.LinkageError error;

        CallSiteLinkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Compare-and-set keeps the first stored entry, and reading the cell back returns that
         * winner, so racing threads all use the same linkage or error.
         */
        static CallSiteLinkage keep(int id, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the cached error on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2], the requested type. Errors pass through unchanged, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle target, Object... args) {
            try {
                Object site = target.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (java.lang.Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then casts its
         * result to the class in args[2] through an identity handle.
         */
        static Object constant(java.lang.invoke.MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (java.lang.Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause if present; otherwise, for example, NoSuchMethodException
         * becomes NoSuchMethodError with the same message. Other reflective exceptions become
         * IncompatibleClassChangeError, with the cause set to the original's cause or the original
         * itself.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException error) {
            if (error.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) error.getCause();
            }
            java.lang.LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Like rethrow: the erased cast throws the throwable unchanged, and the return type only
         * lets callers write throw pass(thrown).
         */
        @SuppressWarnings({"unchecked", "RedundantSuppression"})
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
