/*
 * Handles one intercepted Minecraft login packet on a worker thread, using a ProtocolLib
 * PacketEvent. It either disconnects the player, starts an encryption handshake, or rewrites the
 * player's UUID and resends the login start. run reads the player's cached session and account,
 * then picks a branch from the server's online mode, a settings flag, the account's validity and a
 * cached challenge byte. Its finally block always signals ProtocolLib to release the held packet.
 * Message text comes from a static table of Base64 strings, decrypted with DES on first use
 * through MutableCallSite handles linked lazily and stored in CallLinkage cells. The static
 * initializer must run initConstants first, because most derived fields and both table sizes read
 * the constants array.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Each instance captures the plugin, the packet event and the connection's name and UUID when the
 * packet is intercepted, and then does its whole decision inside run.
 */
public class LoginPacketTask implements Runnable {
    final nLogin plugin;
    final PacketEvent packetEvent;
    /**
     * Source of the verify-token bytes that requestEncryption generates through
     * CryptoKeys.randomBytes.
     */
    final Random random;
    /**
     * Server key placed in the encryption request, either as a PublicKey field or as its encoded
     * bytes, depending on the packet layout.
     */
    final PublicKey publicKey;
    final String username;
    /**
     * Compared with the account's UUID in completeLogin; it may be null, which is treated as a
     * mismatch.
     */
    final UUID playerUuid;

    public LoginPacketTask(
            nLogin plugin, PacketEvent packetEvent, Random random, PublicKey publicKey, String username, UUID playerUuid) {
        this.plugin = plugin;
        this.packetEvent = packetEvent;
        this.random = random;
        this.publicKey = publicKey;
        this.username = username;
        this.playerUuid = playerUuid;
    }

    @Override
    public void run() {
        // The try covers the whole decision, so any exception, including a failed cast or a null
        // dereference, is logged with the username instead of escaping the task.
        try {
            // Only names that pass this length-or-character test get processed; any other name
            // skips every branch and goes straight to the finally block.
            if (username.length() <= rotInt13 || username.charAt(rotInt32) != rotInt02) {
                Player player = packetEvent.getPlayer();
                // The result is dereferenced below without a null check, so a session must already
                // be registered for this name before the task runs.
                PlayerCache playerCache = AccountManager.getSession(username);
                // On an online-mode server the task never authenticates. It disconnects with one
                // of two messages, chosen by whether the cached session is active.
                if (plugin.getBukkitServer().getOnlineMode()) {
                    // The arguments to each decryptSite call are a table index and a key made from
                    // the static fields; decryptString turns them into message text.
                    PlayerAuthHandler.disconnectPlayer(player,
                            playerCache.isActive()
                                    ? decryptSite0(rotInt03, rotLong15)
                                    : decryptSite1(rotInt10, rotLong02 ^ rotLong05));
                    return;
                }
                AccountRecord loginSession = playerCache.getAccount();
                // Without an account record there is nothing to log in, so the player is
                // disconnected with the formatted MESSAGE text for this name.
                if (loginSession == null) {
                    PlayerAuthHandler.disconnectPlayer(player,
                            MessageService.format(MessageKey.MESSAGE, username, new Object[rotInt30]));
                    return;
                }
                // Starts from the account's own validity; the challenge check below may still
                // change it.
                boolean isPremium = loginSession.isValid();
                // The encryption-or-complete path runs when the settings flag is on or the account
                // is not valid. Otherwise control falls through to the disconnect that carries a
                // numeric code.
                if (ConfigSetting.SETTINGS.asBoolean() || !isPremium) {
                    if (!isPremium) {
                        String usernameLowercase = username.toLowerCase();
                        // Challenges are keyed by the lowercased name, so a stored challenge is
                        // found whatever case the client sends.
                        Byte response = PremiumCache.challenges.getIfPresent(usernameLowercase);
                        // The Byte is unboxed for the comparison with an int field. A present
                        // challenge that differs from that reference value sets isPremium from the
                        // field test and replaces the stored challenge, so a later attempt sees
                        // the new byte.
                        if (response != null && response != rotInt14) {
                            isPremium = rotInt09 != 0;
                            PremiumCache.putChallenge(plugin, username, (byte) rotInt34);
                        }
                    }
                    // isPremium sends an encryption request and leaves the pending state in
                    // PremiumCache. Otherwise the login finishes here with a possible UUID
                    // rewrite.
                    if (isPremium) {
                        requestEncryption(loginSession, username);
                    } else {
                        completeLogin(loginSession, username);
                    }
                    return;
                }
                // Picks the numeric code in a fixed order. A command registry mode equal to the
                // reference value wins first; if not, an enabled sender provider wins; otherwise
                // the third value is used. Casting plugin to PlatformPlugin needs the instance to
                // be one; if it is not, the ClassCastException is caught and logged below.
                int iParsePremium = ((PlatformPlugin) plugin).getPluginSettings().getCommandRegistry().getMode() == rotInt22
                        ? rotInt24
                        : ((PlatformPlugin) plugin).getPluginSettings().getSenderProvider().isEnabled()
                                ? rotInt12
                                : rotInt04;
                // The disconnect text is two decrypted pieces with the code between them. Which
                // pair is used depends on whether the cached session is active.
                PlayerAuthHandler.disconnectPlayer(
                        player,
                        playerCache.isActive()
                                ? String.valueOf(new StringBuilder()
                                        .append(decryptSite3(rotInt08 & rotInt23, rotLong09))
                                        .append(iParsePremium)
                                        .append(decryptSite2(rotInt06, rotLong01)))
                                : String.valueOf(new StringBuilder()
                                        .append(decryptSite5(rotInt21, rotLong13))
                                        .append(iParsePremium)
                                        .append(decryptSite4(rotInt28, rotLong10))));
                return;
            }
            // Reached only when the name test above fails. Nothing is sent, and the packet is just
            // released in finally.
            return;
        } catch (Exception ex) {
            // The log message puts the username between two decrypted fragments, so a failure can
            // be traced to one connection.
            LoginLogger.logException(
                    String.valueOf(new StringBuilder()
                            .append(decryptSite7(rotInt01, rotLong08 ^ rotLong03))
                            .append(username)
                            .append(decryptSite6(rotInt07, rotLong14))),
                    ex);
        } finally {
            // ProtocolLib holds an asynchronously processed packet until this signal arrives.
            // Running it in finally releases the packet after a normal return, an early return or
            // a logged exception alike.
            ProtocolLibrary.getProtocolManager()
                    .getAsynchronousManager()
                    .signalPacketTransmission(packetEvent);
        }
    }

    /**
     * Generates a fresh verify token, sends the encryption request, stores a pending entry, and
     * cancels the incoming packet. The order matters: the entry and the cancel happen only after
     * the send succeeds.
     */
    final void requestEncryption(AccountRecord loginSession, String username) {
        byte[] randomBytes = CryptoKeys.randomBytes(random);
        try {
            // If the send throws, the method logs and returns before storing anything or
            // cancelling. The original packet then continues as if no handshake had started.
            sendEncryptionBegin(randomBytes);
        } catch (Exception ex) {
            LoginLogger.logException(
                    String.valueOf(new StringBuilder()
                            .append(decryptSite10(rotInt20, rotLong04 ^ rotLong07))
                            .append(loginSession.getName())
                            .append(decryptSite9(rotInt26, rotLong11 ^ rotLong12))),
                    ex);
            return;
        }
        // The pending entry is keyed by the remote address's toString, which includes host and
        // port. It holds the account, the name and the exact token bytes that were sent.
        PremiumCache.getPending()
                .put(
                        packetEvent.getPlayer().getAddress().toString(),
                        new ResourceEntry(loginSession, username, randomBytes));
        // The event is being handled on a worker thread, so its cancel flag is changed while
        // holding the async marker's processing lock, the lock ProtocolLib uses for that event.
        synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
            packetEvent.setCancelled(rotInt05 != 0);
        }
    }

    /**
     * Builds and sends an ENCRYPTION_BEGIN packet with a decrypted server string, the public key
     * and the given token bytes.
     */
    final void sendEncryptionBegin(byte[] encryptedVerifyToken) {
        PacketContainer packetContainer =
                new PacketContainer(PacketType.Login.Server.ENCRYPTION_BEGIN);
        // Writes the decrypted server identifier into the packet's string field.
        packetContainer.getStrings().write(rotInt17, decryptSite8(rotInt33, rotLong16 ^ rotLong06));
        StructureModifier<PublicKey> structureModifier =
                packetContainer.getSpecificModifier(PublicKey.class);
        int i = rotInt27;
        // Some packet layouts have no PublicKey-typed field. In that case the key's encoded bytes
        // take the first byte-array slot and i moves up one, so the token goes into the next slot
        // and does not overwrite the key.
        if (structureModifier.getFields().isEmpty()) {
            packetContainer.getByteArrays().write(rotInt16, publicKey.getEncoded());
            i++;
        } else {
            structureModifier.write(rotInt29, publicKey);
        }
        // i is the start index when the key was written as a PublicKey, or one past it when the
        // key took a byte-array slot.
        packetContainer.getByteArrays().write(i, encryptedVerifyToken);
        ProtocolLibrary.getProtocolManager()
                .sendServerPacket(packetEvent.getPlayer(), packetContainer);
    }

    /**
     * Acts only when the account has a UUID that differs from the connection's UUID, or when the
     * connection has none. It then cancels the packet, assigns the account UUID and resends login
     * start under the same name. A null account UUID or a match leaves the packet to go on
     * unchanged.
     */
    final void completeLogin(AccountRecord loginSession, String username) {
        Player player = packetEvent.getPlayer();
        UUID loginSessionUuid = loginSession.getUuid();
        if (loginSessionUuid != null) {
            if (playerUuid == null || !playerUuid.equals(loginSessionUuid)) {
                // The cancel must come before the resend, so the original login start does not
                // also reach the server.
                synchronized (packetEvent.getAsyncMarker().getProcessingLock()) {
                    packetEvent.setCancelled(rotInt11 != 0);
                }
                PlayerAuthHandler.setPlayerUuid(player, loginSessionUuid);
                PlayerAuthHandler.sendLoginStart(player, username);
            }
        }
    }

    /**
     * Each decryptSite method owns one CallLinkage cell; this one uses cell 11. The first call
     * links a call site through bootstrapHandle, and later calls reuse the stored site, or rethrow
     * the stored error.
     */
    private static String decryptSite10(int idx, long key) {
        MethodHandle mh;
        CallLinkage cl = CallLinkage.cells.get(11);
        if (cl == null) {
            try {
                // The link arguments are a lookup, an empty name and the (int,long)String type.
                // CallLinkage.link checks the returned site's target against that type, so the
                // invokeExact below cannot fail on the type.
                cl = CallLinkage.keep(
                        11,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                // A linking failure is stored as well, so every later call rethrows the same error
                // instead of retrying the bootstrap.
                cl = CallLinkage.keep(11, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            // invokeExact needs the static types at the call to match exactly, which is why the
            // result is cast to String and the arguments stay int and long.
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            // pass rethrows the original throwable unchanged, including checked cipher exceptions
            // from decryptString, without wrapping it.
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite9(int idx, long key) {
        MethodHandle mh;
        // Same steps as decryptSite10, using cell 10.
        CallLinkage cl = CallLinkage.cells.get(10);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        10,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(10, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite8(int idx, long key) {
        MethodHandle mh;
        // Same steps, using cell 9. Its result becomes the server string in the encryption
        // request.
        CallLinkage cl = CallLinkage.cells.get(9);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        9,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(9, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite7(int idx, long key) {
        MethodHandle mh;
        // Cell 8; it gives the text placed before the username in run's error log.
        CallLinkage cl = CallLinkage.cells.get(8);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        8,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(8, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite6(int idx, long key) {
        MethodHandle mh;
        // Cell 7; it gives the text placed after the username in run's error log.
        CallLinkage cl = CallLinkage.cells.get(7);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        7,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(7, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite5(int idx, long key) {
        MethodHandle mh;
        // Cell 6; the inactive-session prefix of the coded disconnect text.
        CallLinkage cl = CallLinkage.cells.get(6);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        6,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(6, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite4(int idx, long key) {
        MethodHandle mh;
        // Cell 5; the inactive-session suffix of the coded disconnect text.
        CallLinkage cl = CallLinkage.cells.get(5);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        5,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(5, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite3(int idx, long key) {
        MethodHandle mh;
        // Cell 4; the active-session prefix of the coded disconnect text.
        CallLinkage cl = CallLinkage.cells.get(4);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        4,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(4, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite2(int idx, long key) {
        MethodHandle mh;
        // Cell 3; the active-session suffix of the coded disconnect text.
        CallLinkage cl = CallLinkage.cells.get(3);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        3,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(3, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite1(int idx, long key) {
        MethodHandle mh;
        // Cell 2; the inactive-session message for online-mode servers.
        CallLinkage cl = CallLinkage.cells.get(2);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        2,
                        CallLinkage.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(2, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite0(int idx, long key) {
        MethodHandle mh;
        // Cell 0. Cell 1 belongs to bootstrapHandle, which is why the decrypt sites use indexes 0
        // and 2 through 11.
        CallLinkage cl = CallLinkage.cells.get(0);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        0,
                        CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError err) {
                cl = CallLinkage.keep(0, null, err);
            }
        }
        try {
            mh = ((CallSite) cl.get()).getTarget();
            return (String) mh.invokeExact(idx, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // Links the string call sites to the static decryption method.
    static Object bootstrap(Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a decoded name and descriptor, adapts it to
        // the requested type with asType, and wraps it in a MutableCallSite. Any failure becomes a
        // RuntimeException naming the requested site and type, and CallLinkage.link then wraps it
        // in a BootstrapMethodError.
        try {
            return new MutableCallSite(lookup
                    .findStatic(
                            LoginPacketTask.class,
                            StringDecoder7.E("", (byte) 80, 69),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 80, 67),
                                    LoginPacketTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(
                    String.valueOf(new StringBuilder()
                            .append(StringDecoder7.F("", (byte) 80, 70))
                            .append(name)
                            .append(StringDecoder7.E("", (byte) 80, 69))
                            .append(type.toString())),
                    ex);
        }
    }

    // Decrypts an entry of the encrypted string table with DES and caches the result.
    private static String decryptString(int idx, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is mixed with two fixed values before use, so the key passed in is
        // never used as the DES key directly.
        long key0 = (key ^ 7L) ^ 0x596b124fd8735c92L;
        // Each table index is decrypted at most once per cached result. Two threads that miss
        // together may both decrypt and write the slot.
        String str = decryptedCache[idx];
        if (str == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher is created on each miss because Cipher objects hold state and
                // cannot be shared between threads without locking.
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 87, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 87, 70));
            } catch (Exception ex) {
                // A missing algorithm is turned into an unchecked exception with a decrypted
                // message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65));
            }
            // DESKeySpec reads the first eight bytes of this array, so the length taken from the
            // constants must be at least eight.
            byte[] bytes = new byte[constants[29]];
            // The first byte comes from the top bits of key0. Each later byte shifts key0 left by
            // its index times the array length and then takes the top bits again, spreading the
            // long across the array.
            bytes[constants[0]] = (byte) (key0 >>> constants[30]);
            int i = constants[4];
            while (i < constants[29]) {
                bytes[i] = (byte) (key0 << i * constants[29] >>> constants[30]);
                i++;
            }
            // The IV is an all-zero array of the same length, and the cipher mode comes from the
            // constants table.
            cipher.init(
                    constants[31],
                    secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[constants[29]]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. The text is cached
            // before it is returned, so the next call with this index skips the cipher.
            decryptedCache[idx] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedTable[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Resolves the static bootstrap method by an empty name and the
     * (Lookup,String,MethodType)Object type, and stores it in cell 1. A reflective failure is
     * first converted to a LinkageError by failure, so every failure is stored the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage cl = CallLinkage.cells.get(1);
        if (cl == null) {
            try {
                cl = CallLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(LoginPacketTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException err) {
                cl = CallLinkage.keep(1, null, CallLinkage.failure(err));
            } catch (LinkageError err) {
                cl = CallLinkage.keep(1, null, err);
            }
        }
        // get rethrows a stored failure each time, so every decryptSite linking through here fails
        // the same way.
        return (MethodHandle) cl.get();
    }

    private static MethodType bootstrapType() {
        // Describes a bootstrap signature: a lookup, a site name and a site type, returning the
        // call site as an Object.
        Class<?>[] params = new Class[3];
        params[0] = Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(
                Object.class,
                params);
    }

    private static MethodType decryptType() {
        // Type of every decrypt call site: a table index and a key, giving the decrypted String.
        Class<?>[] params = new Class[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(
                String.class,
                params);
    }

    /**
     * Holds the one-time result of a linking step, either a value or the error it raised, so the
     * result is computed once and shared.
     */
    private static final class CallLinkage {
        /**
         * Twelve slots: index 1 for the bootstrap handle, and indexes 0 and 2 through 11 for the
         * eleven decrypt sites.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int idx, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill an empty slot. Reading the slot back
            // gives a losing thread the winner's entry, so all threads end up using the same
            // linkage.
            cells.compareAndSet(idx, null, new CallLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown again on every access rather than only on the first.
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. A wrong result type or a wrong target type raises an exception,
         * which is wrapped below.
         */
        static Object link(MethodHandle mh, Object... args) {
            try {
                Object r = mh.invokeWithArguments(args);
                if (r instanceof CallSite s) {
                    if (s.getTarget().type().equals(args[2])) {
                        return r;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                // Requires a handle whose first parameter is a Lookup and that takes at least two
                // parameters. It invokes the handle and passes the result through an identity for
                // the class in args[2], which casts the value to that type.
                if (mh.type().parameterCount() < 2
                        || mh.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: illegal access, a missing
         * method or a missing field each get their own Error type, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError e) {
                return e;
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
            // The new error's cause is the original exception's cause when there is one, and
            // otherwise the original exception itself.
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast to T is erased, so a checked throwable leaves unchanged without a
            // throws clause. The RuntimeException return type lets callers write throw pass(t) so
            // the compiler's flow checks pass.
            throw (T) t;
        }
    }

    /**
     * Set inside initEncryptedTable and used there as the base of its DES key.
     */
    private static long keySeed;
    /**
     * Base64 ciphertexts indexed by the first argument of decryptString, filled by
     * initEncryptedTable.
     */
    static String[] encryptedTable;
    /**
     * Decrypted text per index; it must be at least as long as any index passed to decryptString.
     */
    static String[] decryptedCache;
    static final byte[] defaultToken;
    /**
     * Filled by initConstants and read as indexes, shift counts, lengths and the cipher mode by
     * the static initializer, decryptString and initEncryptedTable.
     */
    static int[] constants;

    /**
     * These ints are set once in the static initializer and read in run, requestEncryption,
     * completeLogin and sendEncryptionBegin as table indexes, flags, packet field indexes and
     * comparison values.
     */
    static int rotInt01;
    static int rotInt02;
    static int rotInt03;
    static int rotInt04;
    static int rotInt05;
    static int rotInt06;
    static int rotInt07;
    static int rotInt08;
    static int rotInt09;
    static int rotInt10;
    static int rotInt11;
    static int rotInt12;
    static int rotInt13;
    static int rotInt14;
    static int rotInt15;
    static int rotInt16;
    static int rotInt17;
    static int rotInt18;
    static int rotInt19;
    static int rotInt20;
    static int rotInt21;
    static int rotInt22;
    static int rotInt23;
    static int rotInt24;
    static int rotInt25;
    static int rotInt26;
    static int rotInt27;
    static int rotInt28;
    static int rotInt29;
    static int rotInt30;
    static int rotInt31;
    static int rotInt32;
    static int rotInt33;
    static int rotInt34;

    /**
     * These longs are each built with Long.reverse from a literal. Some are XORed in pairs at the
     * call sites to form the key given to a decryptSite method.
     */
    static long rotLong01;
    static long rotLong02;
    static long rotLong03;
    static long rotLong04;
    static long rotLong05;
    static long rotLong06;
    static long rotLong07;
    static long rotLong08;
    static long rotLong09;
    static long rotLong10;
    static long rotLong11;
    static long rotLong12;
    static long rotLong13;
    static long rotLong14;
    static long rotLong15;
    static long rotLong16;

    static {
        // Must run first, because most of the assignments below read the constants array.
        initConstants();
        rotInt13 = Integer.reverse(Integer.MIN_VALUE);
        rotInt32 = Integer.reverse(constants[0]);
        // x >>> n | x << -n is a right rotation, since Java uses only the low five bits of an int
        // shift count. The result is then masked with constants[3].
        rotInt02 = (constants[1] >>> constants[2]
                | constants[1] << -constants[2])
                & constants[3];
        rotInt03 = Integer.reverse(constants[0]);
        rotLong15 = Long.reverse(1916706632469794444L);
        rotInt10 = Integer.reverse(Integer.MIN_VALUE);
        rotLong02 = Long.reverse(-389136376743899508L);
        rotLong05 = Long.reverse(-2305843009213693952L);
        rotInt30 = Integer.reverse(constants[0]);
        rotInt22 = Integer.reverse(Integer.MIN_VALUE);
        rotInt24 = Integer.reverse(constants[0]);
        // Rotation variant whose left-shift count is computed from other entries, (n ^
        // constants[3]) + constants[4], rather than by negation.
        rotInt12 = (constants[4] >>> constants[5]
                | constants[4] << (constants[5] ^ constants[3]) + constants[4])
                & constants[3];
        rotInt04 = constants[6] >>> constants[7]
                | constants[6] << (constants[7] ^ constants[3]) + constants[4];
        rotInt08 = Integer.reverse(constants[8]);
        rotInt23 = (constants[3] >>> constants[9]
                | constants[3] << -constants[9])
                & constants[3];
        rotLong09 = Long.reverse(1916706632469794444L);
        rotInt06 = (constants[10] >>> constants[11]
                | constants[10] << (constants[11] ^ constants[3]) + constants[4])
                & constants[3];
        rotLong01 = Long.reverse(1916706632469794444L);
        rotInt21 = Integer.reverse(constants[12]);
        rotLong13 = Long.reverse(1916706632469794444L);
        rotInt28 = (constants[13] >>> constants[14]
                | constants[13] << -constants[14])
                & constants[3];
        rotLong10 = Long.reverse(1916706632469794444L);
        rotInt14 = Integer.reverse(Integer.MIN_VALUE);
        rotInt09 = Integer.reverse(Integer.MIN_VALUE);
        rotInt34 = Integer.reverse(Integer.MIN_VALUE);
        rotInt01 = constants[15] >>> constants[16]
                | constants[15] << -constants[16];
        rotLong08 = Long.reverse(-389136376743899508L);
        rotLong03 = Long.reverse(-2305843009213693952L);
        rotInt07 = constants[17] >>> constants[18]
                | constants[17] << (constants[18] ^ constants[3]) + constants[4];
        rotLong14 = Long.reverse(1916706632469794444L);
        rotInt20 = Integer.reverse(constants[19]);
        rotLong04 = Long.reverse(-389136376743899508L);
        rotLong07 = Long.reverse(-2305843009213693952L);
        rotInt26 = Integer.reverse(constants[20]);
        rotLong11 = Long.reverse(-389136376743899508L);
        rotLong12 = Long.reverse(-2305843009213693952L);
        rotInt05 = Integer.reverse(Integer.MIN_VALUE);
        rotInt11 = Integer.reverse(Integer.MIN_VALUE);
        rotInt17 = constants[0] >>> constants[21]
                | constants[0] << (constants[21] ^ constants[3]) + constants[4];
        rotInt33 = Integer.reverse(constants[22]);
        rotLong16 = Long.reverse(-389136376743899508L);
        rotLong06 = Long.reverse(-2305843009213693952L);
        rotInt27 = Integer.reverse(constants[0]);
        rotInt16 = constants[0] >>> constants[23]
                | constants[0] << (constants[23] ^ constants[3]) + constants[4];
        rotInt29 = constants[0] >>> constants[24]
                | constants[0] << -constants[24];
        rotInt18 = (constants[25] >>> constants[26]
                | constants[25] << (constants[26] ^ constants[3]) + constants[4])
                & constants[3];
        rotInt19 = Integer.reverse(constants[27]);
        rotInt15 = Integer.reverse(Integer.MIN_VALUE);
        rotInt31 = (constants[0] >>> constants[28]
                | constants[0] << -constants[28])
                & constants[3];
        rotInt25 = Integer.reverse(constants[0]);
        // Both tables are sized from derived fields, so these lines must follow the assignments
        // above and come before initEncryptedTable writes into encryptedTable.
        decryptedCache = new String[rotInt18];
        encryptedTable = new String[rotInt19];
        // Fills encryptedTable in place, so the array allocated on the line above must exist
        // first.
        initEncryptedTable();
        // The token is an array of the derived length with one byte set at a derived index, left
        // all-zero otherwise.
        byte[] bytes = new byte[rotInt15];
        bytes[rotInt31] = (byte) rotInt25;
        defaultToken = bytes;
    }

    static void initConstants() {
        // Thirty-nine entries. Most are pure integer arithmetic, while those built from
        // StringDecoder7 string lengths depend on that decoder's output.
        constants = new int[39];
        constants[0] = (0x28 ^ 0x3d) & ~(0x68 ^ 0x7d);
        constants[1] = 0xde ^ 0xb2 ^ (0xe1 ^ 0x98);
        constants[2] = 111 + 23 - -54 + 67;
        // Negated length of a decoded string; the result is used both as a mask and inside
        // shift-count expressions.
        constants[3] = -StringDecoder7.D("", (byte) 54, 68).length();
        constants[4] = StringDecoder7.E("", (byte) 54, 69).length();
        constants[5] = (0x7b ^ 0x60) + (0x16 ^ 0x66) - -(0x23 ^ 0x25) + (0x3a ^ 0x35);
        constants[6] = -(~0x1428 & 0x37bd) & (~0x4c62 & 0x7ff6);
        constants[7] = 0x51 ^ 0x7a;
        constants[8] = ~0xb60 & 0x40000b60;
        constants[9] = 0xde ^ 0xbf ^ (0xce ^ 0x85);
        constants[10] = -(~0x2ac0 & 0x6ed2) & (~0x2b8e & 0x1806f9f);
        constants[11] = 176 + 15 - 19 + 41 + (0x72 ^ 0x3d) - (125 + 128 - 237 + 140) + (0x67 ^ 0x28);
        constants[12] = -(~0x2000 & 0x7958) & (~0x22a0 & 0x20007bf7);
        constants[13] = -(~0x1618 & 0x3ffe) & (~0x5000 & 0x579e5);
        constants[14] = (0x72 ^ 0x38) + (0x88 ^ 0xab) - (0x77 ^ 0x57) + (0xa2 ^ 0xc1);
        constants[15] = ~0x6bb3 & 0x6006bb3;
        constants[16] = (0xc0 ^ 0xb5) + (0x46 ^ 0x4f) - -(0xac ^ 0xab) + (0x53 ^ 0x40);
        constants[17] = -(~0x2000 & 0x33b7) & (~1 & 0xf3b7);
        constants[18] = 0x95 ^ 0xb8;
        constants[19] = ~0x6d5a & 0x10006d5a;
        constants[20] = -(~0x5f18 & 0x70005f18);
        constants[21] = 0x39 ^ 0x4a;
        constants[22] = ~0x7310 & 0x50007310;
        constants[23] = 51 + 30 - -126 + 5;
        constants[24] = 100 + 134 - 216 + 118;
        constants[25] = -(~4 & 0x7fffffff);
        constants[26] = 0x80 ^ 0x96 ^ (0x32 ^ 0x1b);
        constants[27] = -(-(~0x5161 & 0x5fff) & (~0x3162 & 0x30003fff));
        constants[28] = 189 + 231 - 383 + 204;
        constants[29] = 0x23 ^ 0x50 ^ (0x7c ^ 7);
        constants[30] = 5 + 109 - 72 + 133 ^ 56 + 77 - 71 + 89;
        // Passed as the opmode to Cipher.init in both decryptString and initEncryptedTable.
        constants[31] = StringDecoder7.C("", (byte) 54, 67).length();
        constants[32] = StringDecoder7.D("", (byte) 54, 68).length();
        constants[33] = 0x1f ^ 0x1b;
        constants[34] = 0xbd ^ 0xb8;
        constants[35] = 107 + 48 - 123 + 96 ^ 111 + 122 - 154 + 55;
        constants[36] = 0x51 ^ 0x56;
        constants[37] = 0x3f ^ 0x36;
        constants[38] = 0x21 ^ 0x2b;
    }

    /**
     * Same unchecked rethrow as CallLinkage.pass, used at the end of initEncryptedTable.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Fills the table of encrypted strings read by decryptString.
    static void initEncryptedTable() {
        // Builds a DES cipher from keySeed in the same way decryptString builds one from its key,
        // then fills encryptedTable slots step by step.
        try {
            keySeed = 3563191143401363807L;
            // The key is keySeed mixed with the same constant that decryptString applies to its
            // own key.
            long key = keySeed ^ 0x596b124fd8735c92L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 95, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 95, 67));
            byte[] bytes = new byte[constants[29]];
            bytes[constants[0]] = (byte) (key >>> constants[30]);
            int i = constants[4];
            while (i < constants[29]) {
                bytes[i] = (byte) (key << i * constants[29] >>> constants[30]);
                i++;
            }
            cipher.init(constants[31], secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[constants[29]]));
            int count = constants[4];
            int step = constants[0];
            // Steps run from constants[0] up to, but not including, constants[4]. A slot written
            // in a later step replaces an earlier value, so only the last write to each slot
            // remains.
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedTable[constants[0]] = StringDecoder7.F("", (byte) 95, 70);
                        encryptedTable[constants[4]] = StringDecoder7.D("", (byte) 95, 68);
                        encryptedTable[constants[31]] = StringDecoder7.F("", (byte) 95, 70);
                        encryptedTable[constants[32]] = StringDecoder7.D("", (byte) 95, 68);
                        encryptedTable[constants[33]] = StringDecoder7.E("", (byte) 95, 69);
                        encryptedTable[constants[34]] = StringDecoder7.A("", (byte) 95, 65);
                        encryptedTable[constants[35]] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedTable[constants[36]] = StringDecoder7.B("", (byte) 95, 66);
                        encryptedTable[constants[29]] = StringDecoder7.E("", (byte) 95, 69);
                        encryptedTable[constants[37]] = StringDecoder7.F("", (byte) 95, 70);
                        encryptedTable[constants[38]] = StringDecoder7.B("", (byte) 95, 66);
                        break;
                    }
                    case 1: {
                        encryptedTable[constants[0]] = StringDecoder7.E("", (byte) 95, 69);
                        encryptedTable[constants[4]] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedTable[constants[31]] = StringDecoder7.F("", (byte) 95, 70);
                        encryptedTable[constants[32]] = StringDecoder7.D("", (byte) 95, 68);
                        encryptedTable[constants[33]] = StringDecoder7.A("", (byte) 95, 65);
                        encryptedTable[constants[34]] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedTable[constants[35]] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedTable[constants[36]] = StringDecoder7.A("", (byte) 95, 65);
                        encryptedTable[constants[29]] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedTable[constants[37]] = StringDecoder7.E("", (byte) 95, 69);
                        encryptedTable[constants[38]] = StringDecoder7.F("", (byte) 95, 70);
                        break;
                    }
                    // Later steps rewrite only the slot at constants[0].
                    case 2: {
                        encryptedTable[constants[0]] = StringDecoder7.C("", (byte) 95, 67);
                        break;
                    }
                    case 4:
                        encryptedTable[constants[0]] = StringDecoder7.A("", (byte) 95, 65);
                        break;
                    default:
                        break;
                }
                step++;
            }
        } catch (Throwable t) {
            // Any failure, including the checked cipher and key-spec exceptions, is rethrown
            // unchanged from inside the static initializer, so class initialization fails.
            throw rethrow(t);
        }
    }
}
