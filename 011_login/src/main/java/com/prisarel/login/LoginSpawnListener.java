/*
 * Decides where a joining player spawns during Paper's asynchronous spawn-location event. A
 * returning player whose stored account carries the bypass permission keeps the default spawn. For
 * everyone else, the handler finds the player's Netty channel and the PlayerSession attached to
 * it, then replaces the spawn with the location from the limbo handler's resolver. If the channel
 * or the session is missing, the connection is closed with a legacy-text kick message. The message
 * lines are Base64 cipher texts: a decrypts each one once per index and caches it, and the
 * wrappers reach a through call sites that are linked lazily and stored in an atomic slot table.
 * The static initializer must finish first, because it computes every index and key field and
 * fills the cipher-text array.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.prisarel.login.bukkit.PlayerSession;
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
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

/**
 * Lombok generates a constructor taking plugin and rawPayload in declaration order, so both final
 * fields are set once per listener and never reassigned.
 */
@RequiredArgsConstructor
public class LoginSpawnListener implements EventListener {

    /**
     * Used only for its player manager, which looks up a returning player's account by name,
     * profile id and address.
     */
    private final AuthPlugin plugin;
    /**
     * Source of the location resolver queried for every player who passes both the channel and the
     * session checks.
     */
    private final PlayerLimboHandler rawPayload;

    /**
     * Length of decryptedStrings; each decrypted text is cached at the same index its cipher text
     * has in encryptedStrings.
     */
    private static int decryptedCount;
    private static int noSessionText1Id;
    private static int noSessionText6Id;
    /**
     * The handler XORs this key with noChannelText0Mask before passing the result to the decrypt
     * wrapper, so neither field alone is the seed that a receives.
     */
    private static long noChannelText0Key;
    private static long noChannelText2Key;
    private static long noSessionText3Key;
    private static long noSessionText1Key;
    /**
     * Length of the argument array handed to AuditLogger.log together with the composed no-session
     * message.
     */
    private static int logArgCount;
    private static long noSessionText4Key;
    private static long noChannelText3Mask;
    /**
     * ANDed with noSessionText4Id to form the index passed to decryptString10.
     */
    private static int noSessionText4IdMask;
    /**
     * Index in the no-channel parts array; the noChannelLine fields together decide the order in
     * which TextComponentFactory.joinAll receives the lines.
     */
    private static int noChannelLine4;
    private static long noSessionText3Mask;
    private static int noChannelText2Id;
    private static int noChannelLine0;
    private static int noSessionText5Id;
    private static int noSessionLine4;
    /**
     * Base64 cipher texts, indexed by the same offsets that a decrypts; initStrings fills them,
     * and no shown code writes them afterwards.
     */
    private static String[] encryptedStrings;
    private static int noChannelText5Id;
    private static int noChannelLine2;
    private static int noSessionText7Id;
    private static int noSessionLine3;
    private static int noSessionLine1;
    private static long noSessionText5Key;
    private static int noChannelText3Id;
    private static long noChannelText5Key;
    private static int noChannelLine1;
    private static long noSessionText7Key;
    /**
     * Compared with zero to produce the boolean second argument of the location resolver.
     */
    private static int resolveFlag;
    private static int noChannelText0Id;
    private static int noChannelLine3;
    private static long noSessionText0Key;
    /**
     * Length of encryptedStrings; initStrings writes indexes 0 through 13, so a value below 14
     * makes class initialization throw.
     */
    private static int encryptedCount;
    private static int noChannelText4Id;
    private static long noChannelText3Key;
    private static long noSessionText2Key;
    private static long noSessionText1Mask;
    private static long noSessionText6Key;
    /**
     * Size of the no-session parts array; it must exceed every noSessionLine index, or the
     * assignments in the handler throw ArrayIndexOutOfBoundsException.
     */
    private static int noSessionLineCount;
    private static int noChannelText1Id;
    private static long noChannelText4Key;
    private static int noSessionText2Id;
    private static long noChannelText0Mask;
    private static int noChannelText2IdMask;
    private static int noSessionLine0;
    private static long noSessionText5Mask;
    private static int noSessionLine2;
    private static long noChannelText1Key;
    /**
     * Computed in its declaration, which still runs before the static block because static
     * initializers execute in source order. The expression is a 32-bit right rotation: shift
     * counts are taken mod 32, so >>> 254 shifts by 30 and << ~254 + 1 (that is, -254) shifts left
     * by 2.
     */
    private static int noChannelLineCount = 1073741825 >>> 254 | 1073741825 << ~254 + 1;
    private static long noSessionText0Mask;
    private static int noSessionText0Id;
    /**
     * Set inside initStrings, where it is XORed with a fixed constant to form the eight key bytes
     * for that method's cipher setup.
     */
    private static long keySeed;
    private static int noSessionText3Id;
    /**
     * Cache of plain texts; a null entry means the index has not been requested yet.
     */
    private static String[] decryptedStrings;
    private static int noSessionText4Id;

    static {
        // Every index, key and mask is produced by a bit reversal or a rotation. A key must stay
        // paired with the cipher text at its offset, so changing one constant alone can make that
        // line fail to decrypt or decrypt to the wrong text.
        noChannelLine0 = Integer.reverse(0);
        // x >>> n | x << -n rotates x right by n mod 32; with x equal to 0, the result is 0 for
        // any count.
        noChannelText0Id = 0 >>> 210 | 0 << -210;
        noChannelText0Key = Long.reverse(-4954010331577008633L);
        noChannelText0Mask = Long.reverse(-8791026472627208192L);
        noChannelLine1 = Integer.reverse(Integer.MIN_VALUE);
        // & ~0 ANDs with all ones, so it leaves the rotated value unchanged.
        noChannelText1Id = (1 >>> 96 | 1 << -96) & ~0;
        noChannelText1Key = Long.reverse(4413476893353623047L);
        noChannelLine2 = (268435456 >>> 187 | 268435456 << -187) & ~0;
        noChannelText2Id = (2097152 >>> 52 | 2097152 << ~52 + 1) & ~0;
        noChannelText2IdMask = -1 >>> 157 | -1 << ~157 + 1;
        noChannelText2Key = Long.reverse(4413476893353623047L);
        noChannelText3Id = (24576 >>> 173 | 24576 << ~173 + 1) & ~0;
        noChannelText3Key = Long.reverse(-4954010331577008633L);
        noChannelText3Mask = Long.reverse(-8791026472627208192L);
        noChannelLine3 = Integer.reverse(-1073741824);
        noChannelText4Id = 524288 >>> 145 | 524288 << -145;
        noChannelText4Key = Long.reverse(4413476893353623047L);
        noChannelLine4 = Integer.reverse(536870912);
        noChannelText5Id = Integer.reverse(-1610612736);
        noChannelText5Key = Long.reverse(4413476893353623047L);
        noSessionText0Id = Integer.reverse(1610612736);
        noSessionText0Key = Long.reverse(-4954010331577008633L);
        noSessionText0Mask = Long.reverse(-8791026472627208192L);
        noSessionText1Id = Integer.reverse(-536870912);
        noSessionText1Key = Long.reverse(-4954010331577008633L);
        noSessionText1Mask = Long.reverse(-8791026472627208192L);
        noSessionText2Id = Integer.reverse(268435456);
        noSessionText2Key = Long.reverse(4413476893353623047L);
        logArgCount = 0 >>> 200 | 0 << ~200 + 1;
        noSessionLineCount = Integer.reverse(-1610612736);
        noSessionLine0 = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        noSessionText3Id = (294912 >>> 79 | 294912 << -79) & ~0;
        noSessionText3Key = Long.reverse(-4954010331577008633L);
        noSessionText3Mask = Long.reverse(-8791026472627208192L);
        noSessionLine1 = Integer.reverse(Integer.MIN_VALUE);
        noSessionText4Id = 2560 >>> 136 | 2560 << -136;
        noSessionText4IdMask = Integer.reverse(-1);
        noSessionText4Key = Long.reverse(4413476893353623047L);
        noSessionLine2 = Integer.reverse(1073741824);
        noSessionText5Id = Integer.reverse(-805306368);
        noSessionText5Key = Long.reverse(-4954010331577008633L);
        noSessionText5Mask = Long.reverse(-8791026472627208192L);
        noSessionLine3 = Integer.reverse(-1073741824);
        noSessionText6Id = (384 >>> 69 | 384 << ~69 + 1) & ~0;
        noSessionText6Key = Long.reverse(4413476893353623047L);
        noSessionLine4 = (32768 >>> 205 | 32768 << ~205 + 1) & ~0;
        noSessionText7Id = Integer.reverse(-1342177280);
        noSessionText7Key = Long.reverse(4413476893353623047L);
        // Rotating 0 by any count stays 0, so the resolver receives false while this line stays as
        // it is.
        resolveFlag = 0 >>> 72 | 0 << -72;
        decryptedCount = 458752 >>> 47 | 458752 << ~47 + 1;
        encryptedCount = 57344 >>> 76 | 57344 << ~76 + 1;
        // Both arrays must exist before initStrings runs, because it writes straight into
        // encryptedStrings and a later reads from both.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Called last, so that the count fields used to size both arrays are already set.
        initStrings();
    }

    /**
     * HIGH priority means handlers at HIGHEST and MONITOR run later and see whatever spawn
     * location this handler sets.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();
        // Only returning players are checked for bypass; a new player always goes on to the
        // channel and session checks.
        if (!event.isNewPlayer()) {
            InetAddress address = connection.getClientAddress().getAddress();
            // A null account, or one without the bypass value, falls through to the same checks a
            // new player gets.
            AccountStore account = plugin.getPlayerManager().findAccount(profile.getName(), profile.getId(), address);
            // A found account is expected to carry a bound session, whose PermissionKey.bypass
            // value alone decides the early return.
            if (account != null && account.getBoundSession().getValue(PermissionKey.bypass)) {
                // allow to spawn at default location
                return;
            }
        }

        // Reaches the Netty channel behind the Paper connection through the packetevents
        // reflection helper bundled under the plugin's package; a null result ends in a kick.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            // Five decrypted lines are placed by the noChannelLine indexes, and the event's simple
            // class name is spliced into the line at noChannelLine2.
            String[] parts = new String[noChannelLineCount];
            // Each seed is either a single key field or a key XORed with its mask; a then folds in
            // two more fixed constants before building the key.
            parts[noChannelLine0] = decryptString0(noChannelText0Id, noChannelText0Key ^ noChannelText0Mask);
            parts[noChannelLine1] = decryptString1(noChannelText1Id, noChannelText1Key);
            parts[noChannelLine2] = decryptString2(noChannelText2Id & noChannelText2IdMask, noChannelText2Key) + event.getClass().getSimpleName() + decryptString3(noChannelText3Id, noChannelText3Key ^ noChannelText3Mask);
            parts[noChannelLine3] = decryptString4(noChannelText4Id, noChannelText4Key);
            parts[noChannelLine4] = decryptString5(noChannelText5Id, noChannelText5Key);
            // The joined legacy text becomes the kick message; returning here skips the spawn
            // override entirely.
            connection.disconnect(KickPacketFactory.fromLegacy(TextComponentFactory.joinAll(parts)));
            return;
        }

        // The attribute under PlayerSession.SESSION_KEY has to be set earlier in the connection's
        // life, otherwise this player is kicked below.
        PlayerSession playerSession = (PlayerSession) channel.attr(PlayerSession.SESSION_KEY).get();
        if (playerSession == null) {
            // The message includes the player's name and the event class. It goes to the audit log
            // and is also appended to the kick line at noSessionLine2.
            String logMessage = decryptString6(noSessionText0Id, noSessionText0Key ^ noSessionText0Mask) + connection.getProfile().getName() + decryptString7(noSessionText1Id, noSessionText1Key ^ noSessionText1Mask) + event.getClass().getSimpleName() + decryptString8(noSessionText2Id, noSessionText2Key);
            // A fresh array of length logArgCount fills the varargs parameter.
            AuditLogger.log(logMessage, new Object[logArgCount]);
            // Built the same way as the no-channel kick, from its own set of index, key and mask
            // fields.
            String[] parts = new String[noSessionLineCount];
            parts[noSessionLine0] = decryptString9(noSessionText3Id, noSessionText3Key ^ noSessionText3Mask);
            parts[noSessionLine1] = decryptString10(noSessionText4Id & noSessionText4IdMask, noSessionText4Key);
            parts[noSessionLine2] = decryptString11(noSessionText5Id, noSessionText5Key ^ noSessionText5Mask) + logMessage;
            parts[noSessionLine3] = decryptString12(noSessionText6Id, noSessionText6Key);
            parts[noSessionLine4] = decryptString13(noSessionText7Id, noSessionText7Key);
            connection.disconnect(KickPacketFactory.fromLegacy(TextComponentFactory.joinAll(parts)));
            return;
        }

        // override the spawn location, keeping the original one on the session
        Location defaultSpawn = event.getSpawnLocation();
        // A null result leaves both the event and the session's location as they were.
        Location spawn = rawPayload.getLocationResolver().resolve(defaultSpawn, resolveFlag != 0);
        if (spawn != null) {
            // The default spawn has to be read before setSpawnLocation, because afterwards the
            // event reports the override instead.
            playerSession.location = defaultSpawn;
            event.setSpawnLocation(spawn);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long). Resolved by name in smsHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the target by name, parses its type from a descriptor, and adapts it with asType
        // to the requested type. The returned MutableCallSite therefore has exactly the type the
        // caller asked for, which chainHandle then checks.
        try {
            return new MutableCallSite(lookup.findStatic(LoginSpawnListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 54, 67),
                            LoginSpawnListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup, parse or adaptation failure becomes a RuntimeException whose message
            // includes the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69) + name
                    + StringDecoder7.F("", (byte) 54, 70) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // keySeed is XORed with a fixed constant on the next line, so the key bytes come from
            // both values.
            keySeed = -2270591379622331171L;
            long key = keySeed ^ 0x13aad7f74ba79dc3L;
            Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key bytes are the long in big-endian order; byte 0 is the top eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // For i = 2, key << 16 pushes out the two highest bytes, and >>> 56 leaves the
                // third-highest byte in the low eight bits.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, the same IV that a uses, so both methods initialize
            // their ciphers identically.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int batches = 1;
            // Runs batch values 0 up to batches - 1, and each value selects the case that fills
            // encryptedStrings from StringDecoder7.
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        // The index written here is the offset that a later decrypts with the seed
                        // supplied by the matching wrapper call.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 18, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 18, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 18, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The failure is rethrown unchanged through rethrow. A non-Error that escapes the
            // static initializer becomes an ExceptionInInitializerError, and later uses of the
            // class fail.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name in c.
    private static String a(int offset, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two fixed constants, so the handler's key XOR mask is
        // transformed once more before any key bytes are taken.
        long fk = seed ^ 0x61L ^ 0x13aad7f74ba79dc3L;
        // Decrypts only on the first request for an offset. Later calls return the cached text and
        // ignore the seed, whatever value it has.
        if (decryptedStrings[offset] == null) {
            Cipher cipherInstance;
            SecretKeyFactory keyFactory;
            try {
                // New Cipher and key-factory instances are created for each decryption, so no
                // cipher state is shared with initStrings or with other calls.
                cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either instance becomes an unchecked RuntimeException that
                // does not carry the original exception as its cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 2, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (fk >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same big-endian extraction as in initStrings: iteration i keeps byte i of fk,
                // counting from the most significant byte.
                keyBytes[i] = (byte) (fk << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The text is Base64-decoded, decrypted in a single doFinal call and read as UTF-8; a
            // wrong key or damaged input can surface as one of the declared cipher exceptions.
            decryptedStrings[offset] = new String(cipherInstance.doFinal(Base64.getDecoder().decode(encryptedStrings[offset])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[offset];
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through unchanged, and the RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Owns slot 0 of byteStringLink.slots. On first use it links a call site through smsHandle and
     * chainHandle and stores it; if linking fails, it stores the LinkageError instead, so every
     * later call rethrows that same error rather than retrying.
     */
    private static String decryptString0(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(0);
        if (storage == null) {
            try {
                // chainHandle invokes the handle from smsHandle with the lookup, a name and
                // stringSiteSignature, then verifies the type of the call site that comes back.
                storage = byteStringLink.keep(0, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                // keep may lose a race with another thread; in that case the stored winner is
                // used, whether it holds a call site or an error.
                storage = byteStringLink.keep(0, null, firstError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which chainHandle
            // confirmed when the call site was linked.
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            // Anything the target throws, including the checked cipher exceptions a declares, is
            // rethrown unchanged.
            throw byteStringLink.bubbleUp(t);
        }
    }

    /**
     * Slot 1 caches the call-site factory handle shared by all decrypt wrappers. A reflective
     * failure is converted to the matching LinkageError so that it can be stored and replayed like
     * any other link failure.
     */
    private static MethodHandle smsHandle() {
        byteStringLink storage = byteStringLink.slots.get(1);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(1, MethodHandles.lookup()
                        .findStatic(LoginSpawnListener.class, "", chainSignature()), null);
            } catch (ReflectiveOperationException error) {
                storage = byteStringLink.keep(1, null, byteStringLink.reflectionFailure(error));
            } catch (LinkageError error) {
                // method handle resolution failure (e.g. class loading, verification)
                storage = byteStringLink.keep(1, null, error);
            }
        }
        // After a failed lookup, call() throws the stored error on every call.
        return (MethodHandle) storage.call();
    }

    /**
     * The factory's type, (Lookup, String, MethodType)Object, has the same parameters as c.
     */
    private static MethodType chainSignature() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        });
    }

    /**
     * Every string call site must have this type, or chainHandle rejects it.
     */
    private static MethodType stringSiteSignature() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class,
                long.class
        });
    }

    /**
     * Same scheme as decryptString0, using slot 2. Slot 0 and slots 2 to 14 belong to the fourteen
     * wrappers and slot 1 to smsHandle, so no two share a cache entry.
     */
    private static String decryptString1(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(2);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(2, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(2, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString2(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(3);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(3, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(3, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString3(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(4);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(4, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(4, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString4(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(5);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(5, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(5, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString5(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(6);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(6, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(6, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString6(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(7);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(7, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(7, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString7(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(8);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(8, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(8, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString8(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(9);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(9, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(9, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString9(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(10);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(10, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(10, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString10(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(11);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(11, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(11, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString11(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(12);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(12, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(12, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    private static String decryptString12(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(13);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(13, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(13, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    /**
     * Uses slot 14, the last index of the 15-entry table, so a further wrapper would need the
     * table enlarged.
     */
    private static String decryptString13(int offset, long seed) {
        byteStringLink storage = byteStringLink.slots.get(14);
        if (storage == null) {
            try {
                storage = byteStringLink.keep(14, byteStringLink.chainHandle(smsHandle(), MethodHandles.lookup(), "", stringSiteSignature()), null);
            } catch (LinkageError firstError) {
                storage = byteStringLink.keep(14, null, firstError);
            }
        }
        try {
            return (String) ((CallSite) storage.call()).getTarget().invokeExact(offset, seed);
        } catch (Throwable t) {
            throw byteStringLink.bubbleUp(t);
        }
    }

    /**
     * Holds either a linked object or the LinkageError raised while linking it, so each slot is
     * resolved at most once and that outcome is replayed afterwards.
     */
    private static final class byteStringLink {
        /**
         * One entry per cached link. The atomic array lets the async event thread and any other
         * caller publish entries without locking.
         */
        static final AtomicReferenceArray<byteStringLink> slots = new AtomicReferenceArray<>(15);
        final Object payload;
        final LinkageError error;

        byteStringLink(Object payload, LinkageError error) {
            this.payload = payload;
            this.error = error;
        }

        // stores the first result for a slot and returns whichever one won
        static byteStringLink keep(int slot, Object payload, LinkageError error) {
            // If thread A stores a call site and thread B then tries to store an error, B's
            // compareAndSet fails and B gets A's call site back.
            slots.compareAndSet(slot, null, new byteStringLink(payload, error));
            return slots.get(slot);
        }

        /**
         * Returns the linked object, or throws the stored LinkageError on every call.
         */
        Object call() {
            if (error != null) {
                throw error;
            }
            return payload;
        }

        static LinkageError reflectionFailure(ReflectiveOperationException e) {
            LinkageError linkageError;
            // A cause that is already a LinkageError is returned as is.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // Unmatched kinds fall back to IncompatibleClassChangeError; the later checks replace
            // it for IllegalAccessException, NoSuchMethodException and NoSuchFieldException.
            linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the underlying cause when one exists, otherwise e itself.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Errors pass through unchanged. Any other throwable becomes a BootstrapMethodError,
         * including the ClassCastException and WrongMethodTypeException raised here.
         */
        static Object chainHandle(MethodHandle target, Object... args) {
            Object callSite;
            try {
                callSite = target.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] has to be the MethodType, matching the wrappers' argument order of
                // lookup, name, type.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                // The factory is only accepted with at least two parameters and a Lookup first;
                // its result goes through an identity handle for the class in args[2], which
                // converts it to that class.
                if (target.type().parameterCount() >= 2 && target.type().parameterType(0)==MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
                }
                // Any other handle shape is rejected with a BootstrapMethodError.
                throw new BootstrapMethodError();
            } catch (Error failure) {
                throw failure;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class, letting the wrappers throw
         * checked exceptions from a that they do not declare.
         */
        static <T extends Throwable> RuntimeException bubbleUp(Throwable t) throws T {
            throw (T) t;
        }
    }
}
