/*
 * Handles Paper's asynchronous connection-configure event for a login flow: it finds the player's
 * Netty channel, reads the ConnectionSession stored on it, and holds the configuration phase until
 * the handler reached through services runs a callback for that session's user. When the channel
 * or the session is missing, it disconnects the player with a five-line message, and for a missing
 * session it logs first. The message text comes from decryptSite methods, which build a call site
 * once per slot from a bootstrap handle and cache it, or the linkage error, in the shared Linkage
 * array. Method a decrypts entries of a 14-entry Base64 table with a key built from a long and
 * caches each result.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ConnectionSession;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;

/**
 * Lombok generates a constructor taking the one final field, services, so the instance must be
 * built with a PluginHost.
 */
@RequiredArgsConstructor
public class ConnectionListener implements EventRegistrar6 {

    /**
     * Base64 ciphertext, one entry per message piece, filled once by the static initializer and
     * read by index in method a.
     */
    private static String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings: an entry stays null until method a first decrypts the
     * same index, then holds the plain text.
     */
    private static String[] decryptedStrings;

    // Fills the table of encrypted strings that are decrypted on demand.
    static {
        // Both tables have 14 slots, indices 0 through 13, which matches the first arguments 0 to
        // 13 passed by the decryptSite calls in onConnectionConfigure.
        decryptedStrings = new String[14];
        encryptedStrings = new String[14];
        try {
            long seed = -2950148603754745958L;
            // The key long is the seed XORed with the same mask that method a applies, so both
            // places derive keys the same way.
            long xorkey = seed ^ 0xe3524b75f8948145L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] des = new byte[8];
            // The eight key bytes are the long split big-endian: for 0x0102030405060708 the bytes
            // come out as 01, 02, up to 08.
            des[0] = (byte) (xorkey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates byte i counted from
                // the most significant end, so i = 3 yields the fourth-highest byte.
                des[i] = (byte) (xorkey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(des)), new IvParameterSpec(new byte[8]));
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, escapes the initializer unchanged through rethrow, so
            // the class fails to initialize instead of running with empty tables.
            throw rethrow(t);
        }
    }

    /**
     * Source of the context whose handler queues the user and later runs the callback that
     * releases the configure event.
     */
    private final PluginHost services;

    // Bootstrap that links a call site to the static string decryption method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller asked for, so a call site
            // built here reports exactly that target type.
            return new MutableCallSite(caller.findStatic(ConnectionListener.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C(
                            "", (byte) 121, 67), ConnectionListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 121, 65) + name + StringDecoder7.D("", (byte) 121, 68) + type.toString(), e);
        }
    }

    // Decrypts one entry of the string table and caches it; looked up by name.
    private static String a(int n, long n2)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Derives the key long from n2 with one extra XOR on top of the static initializer's mask,
        // so the caller's second argument decides the key.
        long xorkey = n2 ^ 0x5cL ^ 0xe3524b75f8948145L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // text, and an index outside 0..13 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is not attached, so the cause of a failed cipher or
                // key-factory lookup is lost here.
                throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69));
            }
            // Same big-endian split of the key long into eight bytes as in the static initializer.
            byte[] des = new byte[8];
            des[0] = (byte) (xorkey >>> 56);
            for (int i = 1; i < 8; i++) {
                des[i] = (byte) (xorkey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(des)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with a zero IV, and reads the result as
            // UTF-8 before caching it.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Paper fires this event off the main thread and keeps the connection in the configuration
     * phase until handlers return, which is what lets the blocking join below hold the player.
     */
    @EventHandler
    public void onConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        // The channel comes from a reflective lookup on the Paper connection; a null result means
        // no Netty channel could be reached.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());

        // Without a channel there is no session to read, so the player is disconnected at once
        // with a five-line message.
        if (channel == null) {
            String[] string2d = new String[5];
            // Each decryptSite call passes its own index as the first argument, 0 through 13 in
            // order across this method.
            string2d[0] = decryptSite0(0, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L));
            string2d[1] = decryptSite1(1, Long.reverse(7203130942308708587L));
            // The third line embeds the event's simple class name between two decrypted pieces.
            string2d[2] =
                    decryptSite2(2, Long.reverse(7203130942308708587L)) +
                            event.getClass().getSimpleName() +
                            decryptSite3(3, Long.reverse(7203130942308708587L));
            string2d[3] = decryptSite4(4, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L));
            string2d[4] = decryptSite5(5, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L));
            // The five lines are joined and turned into a component by unshown helpers before
            // disconnect is called.
            connection.disconnect(MessageDeserializer.deserialize(TextLines.joinWith(string2d)));
            return;
        }
        // The session is read from a channel attribute, so it exists only if earlier code on this
        // channel stored it under ConnectionSession.sessionKey.
        ConnectionSession session = channel.attr(ConnectionSession.sessionKey).get();

        // A missing session builds a message from the player's profile name and the event class
        // name, logs it, then reuses it in the disconnect text.
        if (session == null) {
            String message =
                    decryptSite6(
                                    6,
                                    Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L))
                            + connection.getProfile().getName()
                            + decryptSite7(7, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L))
                            + event.getClass().getSimpleName()
                            + decryptSite8(8, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L));
            // The empty argument array passes no format parameters to the logger.
            PluginLogger.log(message, new Object[] {});
            String[] string2d = new String[5];
            string2d[0] = decryptSite9(9, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L));
            string2d[1] = decryptSite10(10, Long.reverse(7203130942308708587L));
            // The third disconnect line appends the logged message after a decrypted prefix, so
            // the player sees the same text as the log.
            string2d[2] = decryptSite11(11, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L)) + message;
            string2d[3] = decryptSite12(12, Long.reverse(6482555001929429227L) ^ Long.reverse(4179340454199820288L));
            string2d[4] = decryptSite13(13, Long.reverse(7203130942308708587L));
            connection.disconnect(MessageDeserializer.deserialize(TextLines.joinWith(string2d)));
            return;
        }
        // Completed only by the handler's callback; the callback's argument is ignored.
        CompletableFuture<Void> future = new CompletableFuture<>();
        // Holds the configuration phase until the callback for this user has run.
        if (services.getContext().getHandler().enqueue(session.user, ignored -> future.complete(null))) future.join();
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass without a
     * throws clause; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 caches either the call site or the linkage error, so the bootstrap runs at most once
     * per slot once a Linkage is stored, and later calls rethrow a stored error.
     */
    private static String decryptSite0(int id, long rand) {
        Linkage lk = Linkage.cells.get(0);
        if (lk == null) {
            try {
                // Linkage.site receives the lookup, an empty name and siteType(), and rejects any
                // result whose target type is not (int, long) String.
                lk = Linkage.keep(
                        0,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                // A failed link is cached too, so every later call fails with the same error
                // instead of retrying.
                lk = Linkage.keep(0, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            // invokeExact needs the exact (int, long) String type, which Linkage.site has already
            // checked on the target.
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            // Any Throwable from the target, checked or not, is rethrown unchanged.
            throw Linkage.pass(ex);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle that every decryptSite method shares, so the lookup runs
     * at most once once a Linkage is stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage lk = Linkage.cells.get(1);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        ConnectionListener.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures become LinkageError subclasses so they can be cached and
                // rethrown like native linkage errors.
                lk = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError err) {
                lk = Linkage.keep(1, null, err);
            }
        }
        // Rethrows a cached error, or returns the handle.
        return (MethodHandle) lk.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape is (Lookup, String, MethodType) returning Object.
        Class<?>[] ph = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ph);
    }

    private static MethodType siteType() {
        // Every site has type (int, long) returning String, matching the invokeExact calls.
        Class<?>[] ph = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, ph);
    }

    /**
     * Same scheme as decryptSite0, cached in slot 2; site k uses slot k+1 because slot 1 holds the
     * bootstrap handle.
     */
    private static String decryptSite1(int id, long rand) {
        Linkage lk = Linkage.cells.get(2);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        2,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(2, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 3.
     */
    private static String decryptSite2(int id, long rand) {
        Linkage lk = Linkage.cells.get(3);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        3,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(3, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 4.
     */
    private static String decryptSite3(int id, long rand) {
        Linkage lk = Linkage.cells.get(4);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        4,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(4, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 5.
     */
    private static String decryptSite4(int id, long rand) {
        Linkage lk = Linkage.cells.get(5);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        5,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(5, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 6.
     */
    private static String decryptSite5(int id, long rand) {
        Linkage lk = Linkage.cells.get(6);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        6,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(6, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 7.
     */
    private static String decryptSite6(int id, long rand) {
        Linkage lk = Linkage.cells.get(7);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        7,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(7, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 8.
     */
    private static String decryptSite7(int id, long rand) {
        Linkage lk = Linkage.cells.get(8);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        8,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(8, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 9.
     */
    private static String decryptSite8(int id, long rand) {
        Linkage lk = Linkage.cells.get(9);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        9,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(9, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 10.
     */
    private static String decryptSite9(int id, long rand) {
        Linkage lk = Linkage.cells.get(10);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        10,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(10, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 11.
     */
    private static String decryptSite10(int id, long rand) {
        Linkage lk = Linkage.cells.get(11);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        11,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(11, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 12.
     */
    private static String decryptSite11(int id, long rand) {
        Linkage lk = Linkage.cells.get(12);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        12,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(12, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 13.
     */
    private static String decryptSite12(int id, long rand) {
        Linkage lk = Linkage.cells.get(13);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        13,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(13, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Same scheme, slot 14, the last of the 15 cells.
     */
    private static String decryptSite13(int id, long rand) {
        Linkage lk = Linkage.cells.get(14);
        if (lk == null) {
            try {
                lk = Linkage.keep(
                        14,
                        Linkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError err) {
                lk = Linkage.keep(14, null, err);
            }
        }
        try {
            CallSite cs = (CallSite) lk.get();
            return (String) cs.getTarget().invokeExact(id, rand);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped it, and get returns one or
     * throws the other.
     */
    private static final class Linkage {
        /**
         * Fifteen slots: 0 and 2 through 14 for the fourteen sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);

        private final Object value;

        private final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; racing threads then read back
            // that same instance, and a losing thread's value is dropped.
            Linkage.cells.compareAndSet(slot, null, new Linkage(value, error));
            return (Linkage.cells.get(slot));
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, name and type in that order, so args[2] is the site type the
         * produced target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    // Thrown inside the try, so it is caught below and reaches the caller wrapped
                    // in BootstrapMethodError.
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and any other
         * kind becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is, with no new wrapper.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                le = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the wrapped exception's own cause when present, else the exception
            // itself.
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as rethrow above; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
