/*
 * Holds each joining player's connection in the configuration phase until the player's login
 * session has been synchronised over the plugin's message bridge, and kicks players whose
 * connection cannot be matched to a session. onConfigure finds the Netty channel behind the Paper
 * connection and reads the PlayerSession stored on it. If either is missing, the player is
 * disconnected with a multi-line message. Message texts come from a static table of Base64
 * ciphertexts that the static initializer fills and a() decrypts lazily into a cache. The
 * decryptLinked methods reach a() through call sites built once per slot and kept in
 * CallSiteLinker's shared array.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.connection.configuration.AsyncPlayerConnectionConfigureEvent;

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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.event.EventHandler;

/**
 * Lombok generates a constructor taking the single instance field, services, so whoever registers
 * this listener must hand it the AuthPlugin.
 */
@AllArgsConstructor
public class PlayerConfigurationListener implements EventListener {
    /**
     * Each textN group holds a table index, a key and sometimes a mask. onConfigure ANDs an int
     * mask into the index and XORs a long mask into the key before passing both to decryptLinkedN.
     */
    private static long text13Mask;
    private static int text11Index;
    private static int encryptedCount;
    private static long text3Key;
    private static int sessionLine2;
    private static long text0Mask;
    private static long text14Key;
    /**
     * Sets the length of the Object array passed as format arguments to AuditLogger.log for the
     * missing-session message.
     */
    private static int logArgCount;
    /**
     * Base64 ciphertexts written by loadEncryptedStrings and read by a() at the index it is given.
     */
    private static String[] encryptedStrings;
    private static long text7Key;
    /**
     * Per-index cache written by a(); a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long text12Mask;
    private static int text12Index;
    private static int text5Index;
    private static long text4Key;
    private static int text7Mask;
    private static int text1Mask;
    private static long text8Mask;
    private static int channelLine4;
    private static long text13Key;
    private static int channelLine3;
    private static int text8Index;
    private static long text5Key;
    private static int text11Mask;
    private static long text14Mask;
    private static int text6Index;
    /**
     * Length of the lines array for the missing-channel kick; channelLine0 to channelLine4 are the
     * slots each text is written into.
     */
    private static int channelLineCount = Integer.reverse(-1610612736);
    private static long text6Key;
    private static int channelLine2;
    private static long text2Mask;
    private static long text15Key;
    private static long text5Mask;
    /**
     * Length of the lines array for the missing-session kick; sessionLine0 to sessionLine4 are its
     * slots.
     */
    private static int sessionLineCount;
    private static int text1Index;
    private static int sessionLine4;
    private static int text3Index;
    private static long text9Mask;
    private static long text8Key;
    private static int text4Index;
    private static long text2Key;
    private static int sessionLine1;
    private static int sessionLine3;
    private static long text10Mask;
    /**
     * Plugin instance whose bridge message handler performs the session sync request.
     */
    private final AuthPlugin services;
    private static int timeoutLogArgCount;
    private static int channelLine1;
    private static long text9Key;
    private static int text0Index;
    private static int text14Index;
    private static int sessionLine0;
    private static long text15Mask;
    private static int text13Index;
    private static long text10Key;
    /**
     * Seconds added to PasswordLimits.SYNC_TIMEOUT when waiting for the sync callback.
     */
    private static int timeoutExtraSeconds;
    private static int decryptedCount;
    private static int text9Index;
    private static int text15Index;
    private static int text10Index;
    /**
     * Seed set in loadEncryptedStrings and XORed with a fixed constant to form the table's cipher
     * key.
     */
    private static long desKeySeed;
    private static int text7Index;
    private static int channelLine0 = (0 >>> 42 | 0 << ~42 + 1) & ~0;
    private static long text0Key;
    private static long text1Key;
    private static long text11Key;
    private static long text12Key;
    private static int text2Index;

    // string table indexes, keys and masks used by the messages below
    static {
        text0Index = 0 >>> 17 | 0 << -17;
        text0Key = Long.reverse(3263641333544135048L);
        text0Mask = Long.reverse(-864691128455135232L);
        channelLine1 = (16384 >>> 142 | 16384 << -142) & ~0;
        text1Index = (8 >>> 3 | 8 << ~3 + 1) & ~0;
        text1Mask = Integer.reverse(-1);
        text1Key = Long.reverse(-2789196565641811576L);
        channelLine2 = 8192 >>> 172 | 8192 << ~172 + 1;
        text2Index = Integer.reverse(1073741824);
        text2Key = Long.reverse(3263641333544135048L);
        text2Mask = Long.reverse(-864691128455135232L);
        text3Index = (100663296 >>> 57 | 100663296 << ~57 + 1) & ~0;
        text3Key = Long.reverse(-2789196565641811576L);
        channelLine3 = Integer.reverse(-1073741824);
        text4Index = (128 >>> 69 | 128 << -69) & ~0;
        text4Key = Long.reverse(-2789196565641811576L);
        channelLine4 = Integer.reverse(536870912);
        text5Index = Integer.reverse(-1610612736);
        text5Key = Long.reverse(3263641333544135048L);
        text5Mask = Long.reverse(-864691128455135232L);
        text6Index = Integer.reverse(1610612736);
        text6Key = Long.reverse(-2789196565641811576L);
        text7Index = Integer.reverse(-536870912);
        text7Mask = Integer.reverse(-1);
        text7Key = Long.reverse(-2789196565641811576L);
        text8Index = 16 >>> 225 | 16 << -225;
        text8Key = Long.reverse(3263641333544135048L);
        text8Mask = Long.reverse(-864691128455135232L);
        logArgCount = 0 >>> 84 | 0 << ~84 + 1;
        sessionLineCount = (320 >>> 230 | 320 << ~230 + 1) & ~0;
        sessionLine0 = 0 >>> 172 | 0 << ~172 + 1;
        text9Index = (4718592 >>> 243 | 4718592 << -243) & ~0;
        text9Key = Long.reverse(3263641333544135048L);
        text9Mask = Long.reverse(-864691128455135232L);
        sessionLine1 = Integer.reverse(Integer.MIN_VALUE);
        text10Index = Integer.reverse(1342177280);
        text10Key = Long.reverse(3263641333544135048L);
        text10Mask = Long.reverse(-864691128455135232L);
        sessionLine2 = (65536 >>> 175 | 65536 << ~175 + 1) & ~0;
        text11Index = 704 >>> 134 | 704 << -134;
        text11Mask = -1 >>> 139 | -1 << -139;
        text11Key = Long.reverse(-2789196565641811576L);
        sessionLine3 = (1536 >>> 105 | 1536 << ~105 + 1) & ~0;
        text12Index = Integer.reverse(805306368);
        text12Key = Long.reverse(3263641333544135048L);
        text12Mask = Long.reverse(-864691128455135232L);
        sessionLine4 = 2 >>> 159 | 2 << -159;
        text13Index = Integer.reverse(-1342177280);
        text13Key = Long.reverse(3263641333544135048L);
        text13Mask = Long.reverse(-864691128455135232L);
        timeoutExtraSeconds = 503316480 >>> 152 | 503316480 << ~152 + 1;
        text14Index = Integer.reverse(1879048192);
        text14Key = Long.reverse(3263641333544135048L);
        text14Mask = Long.reverse(-864691128455135232L);
        timeoutLogArgCount = Integer.reverse(0);
        text15Index = Integer.reverse(-268435456);
        text15Key = Long.reverse(3263641333544135048L);
        text15Mask = Long.reverse(-864691128455135232L);
        decryptedCount = (131072 >>> 141 | 131072 << -141) & ~0;
        encryptedCount = 134217728 >>> 87 | 134217728 << ~87 + 1;
        // Both arrays must exist before loadEncryptedStrings writes encryptedStrings, and
        // decryptedStrings must be long enough for every index later passed to a().
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last so that every size and array above is already set. A failure inside is
        // rethrown unchanged and fails class initialisation.
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings before any message is decrypted. Every Throwable raised here reaches
     * the static initializer through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            desKeySeed = 1266765050233967284L;
            // The 64-bit key is the seed XORed with the same constant that a() also folds into its
            // keys.
            long key = desKeySeed ^ 0x7e1a4665346f0ed2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first. Byte i comes from shifting
            // left i*8 bits and then unsigned right 56, so i=1 yields bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int partCount = 1;
            for (int idx = 0; idx < partCount; idx++) {
                switch (idx) {
                    case 0:
                        // Each slot gets a StringDecoder7 result for a fixed byte and int pair.
                        // a() later decodes whichever slot a textNIndex points at.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets checked crypto exceptions leave without wrapping and without a throws
            // clause.
            throw rethrow(e);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class. Its type is parsed
     * from a descriptor string with this class's loader, then adapted with asType to the requested
     * type. CallSiteLinker.site later checks that the adapted target type equals the type it asked
     * for.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerConfigurationListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                            (byte) 41, 67), PlayerConfigurationListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A failed lookup or descriptor parse becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 41, 67) + name + StringDecoder7.C("", (byte) 41, 67) + type.toString(),
                    e);
        }
    }

    @EventHandler
    public void onConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        // The reflection helper may return null, so the channel is checked before any attribute is
        // read.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        // Without a channel no session can be read, so the player is disconnected and the method
        // returns before the sync.
        if (channel == null) {
            String[] lines = new String[channelLineCount];
            lines[channelLine0] = decryptLinked0(text0Index, text0Key ^ text0Mask);
            lines[channelLine1] = decryptLinked1(text1Index & text1Mask, text1Key);
            // The event's simple class name sits between two table texts on this line.
            lines[channelLine2] = decryptLinked2(text2Index, text2Key ^ text2Mask) + event.getClass().getSimpleName()
                    + decryptLinked3(text3Index, text3Key);
            lines[channelLine3] = decryptLinked4(text4Index, text4Key);
            lines[channelLine4] = decryptLinked5(text5Index, text5Key ^ text5Mask);
            // The joined lines are turned into a kick component through
            // KickPacketFactory.fromLegacy.
            connection.disconnect(KickPacketFactory.fromLegacy(TextComponentFactory.joinAll(lines)));
            return;
        }
        // Reads whatever PlayerSession is stored under SESSION_KEY on this channel; null means
        // none is attached.
        PlayerSession playerSession = channel.attr(PlayerSession.SESSION_KEY).get();
        if (playerSession == null) {
            // The log text combines table strings, the profile name and the event class name. The
            // same text is reused in the kick message below.
            String logMsg = decryptLinked6(text6Index, text6Key) + connection.getProfile().getName()
                    + decryptLinked7(text7Index & text7Mask, text7Key)
                    + event.getClass().getSimpleName() + decryptLinked8(text8Index, text8Key ^ text8Mask);
            AuditLogger.log(logMsg, new Object[logArgCount]);
            String[] lines = new String[sessionLineCount];
            lines[sessionLine0] = decryptLinked9(text9Index, text9Key ^ text9Mask);
            lines[sessionLine1] = decryptLinked10(text10Index, text10Key ^ text10Mask);
            // The player's kick text embeds the full log message on this line.
            lines[sessionLine2] = decryptLinked11(text11Index & text11Mask, text11Key) + logMsg;
            lines[sessionLine3] = decryptLinked12(text12Index, text12Key ^ text12Mask);
            lines[sessionLine4] = decryptLinked13(text13Index, text13Key ^ text13Mask);
            connection.disconnect(KickPacketFactory.fromLegacy(TextComponentFactory.joinAll(lines)));
            return;
        }

        // Completed with null by the bridge callback; onConfigure blocks on it below.
        CompletableFuture<Void> sync = new CompletableFuture<>();
        // The wait happens only when request returns true. When it returns false the handler
        // returns at once and configuration continues without waiting.
        if (services.getBridge().getMessageHandler().request(playerSession.user, unused -> sync.complete(null))) {
            try {
                // Blocks the calling thread for at most SYNC_TIMEOUT plus timeoutExtraSeconds
                // seconds; for example, with values 5 and 2 it waits at most 7 seconds before a
                // TimeoutException.
                sync.get(PasswordLimits.SYNC_TIMEOUT.getValue() + timeoutExtraSeconds, TimeUnit.SECONDS);
            } catch (TimeoutException | ExecutionException e) {
                AuditLogger.logException(decryptLinked14(text14Index, text14Key ^ text14Mask), e,
                        new Object[timeoutLogArgCount]);

                // kick the player when the wait fails or times out
                connection.disconnect(Component.text(decryptLinked15(text15Index, text15Key ^ text15Mask),
                        NamedTextColor.RED));
            } catch (InterruptedException ignore) {
            }
        }
    }

    // decrypts and caches the string at the given index; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants here, so each textN key and mask only needs
        // to produce the right value after this step.
        long k = key ^ 0x2fL ^ 0x7e1a4665346f0ed2L;
        // Only the first call for an index decrypts; later calls return the cached string. Nothing
        // here synchronises, so concurrent first calls may each decrypt.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so the declared checked exceptions come only from the key
                // setup and decryption below.
                throw new RuntimeException(StringDecoder7.F("", (byte) 37, 70));
            }
            // Same big-endian split as in loadEncryptedStrings: byte 0 is the top 8 bits of k.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes Base64 first, decrypts with an all-zero 8-byte IV, and reads the plaintext
            // as UTF-8 before caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast throws the
     * original Throwable while the caller needs no throws clause. The return type exists so
     * callers can write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On first use, builds a call site through linkHandle and bootstrap with decryptType and
     * stores it in cell 0. A LinkageError is stored instead, so every later call rethrows that
     * same error.
     */
    private static String decryptLinked0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long) arguments and the String cast to match the target
            // type exactly; site has already checked that this type equals decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked ones included, is rethrown unchanged through
            // pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with the bootstrapType signature.
     * Every decryptLinked method calls this when linking its own cell.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PlayerConfigurationListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into a LinkageError so that they are cached
                // and rethrown like JVM link errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) returning Object shape that matches bootstrap's parameters
     * and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String shape of a(), passed as the requested call site type and
     * checked by site.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptLinked0 with cell 2. Cell 1 belongs to linkHandle, so decryptLinkedN uses
     * cell N+1 for N of 1 and above. Used for the second line of the missing-channel kick.
     */
    private static String decryptLinked1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text placed before the event class name in the missing-channel kick.
     */
    private static String decryptLinked2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text placed after the event class name in that line.
     */
    private static String decryptLinked3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; fourth line of the missing-channel kick.
     */
    private static String decryptLinked4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; last line of the missing-channel kick.
     */
    private static String decryptLinked5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; opening text of the missing-session log message, before the profile name.
     */
    private static String decryptLinked6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; text between the profile name and the event class name in the log message.
     */
    private static String decryptLinked7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; closing text of the missing-session log message.
     */
    private static String decryptLinked8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; first line of the missing-session kick.
     */
    private static String decryptLinked9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; second line of the missing-session kick.
     */
    private static String decryptLinked10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; text prefixed to the embedded log message in the missing-session kick.
     */
    private static String decryptLinked11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; fourth line of the missing-session kick.
     */
    private static String decryptLinked12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; last line of the missing-session kick.
     */
    private static String decryptLinked13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; message logged with the exception when the sync wait fails.
     */
    private static String decryptLinked14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16, the last cell; red text shown to a player kicked after a failed sync wait.
     */
    private static String decryptLinked15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Stores one link outcome per cell: either the linked value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteLinker {
        /**
         * 17 cells: 0 for decryptLinked0, 1 for linkHandle, and 2 to 16 for decryptLinked1 to
         * decryptLinked15.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell. Reading the cell back means racing
         * threads all use that first result, even when their own attempt produced a different one.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The result must be a CallSite whose target
         * type equals it exactly. Errors pass through as they are; any other Throwable is wrapped
         * in BootstrapMethodError.
         */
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

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, otherwise it
         * throws BootstrapMethodError before invoking anything.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Running the bootstrap result through identity for the class in arguments[2]
                // casts it to that class, so a mismatched result fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise
         * IncompatibleClassChangeError is the default, replaced by the matching error for access,
         * method or field lookup failures.
         */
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
            // The cause is the wrapped exception's own cause when present, else the exception
            // itself; for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast technique as rethrow: the original Throwable leaves unchanged while
         * the caller declares nothing.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
