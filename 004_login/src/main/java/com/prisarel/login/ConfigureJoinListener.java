/*
 * Handles Paper's asynchronous connection-configure event for a login gate. It first resolves the
 * connection's Netty channel and the ClientSession stored on it. If either is missing, it
 * disconnects the player with a multi-line message, and the missing-session case also logs an
 * error. Otherwise it enqueues the session's user on the login service's configuration queue and
 * blocks the event thread until the queue's callback completes a future. The message text is built
 * from a table that the static initializer and loadStrings fill with Base64 ciphertext, which
 * method a decrypts and caches on demand. Each text helper reaches a through a MutableCallSite
 * from bootstrap, and CallSiteCache keeps the resolved site, or the linkage error, in one slot per
 * helper.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;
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
 * Lombok generates a constructor for the final instance fields only, so instances are built with
 * just the AuthGate; every other field is static and set by the static initializer.
 */
@RequiredArgsConstructor
public class ConfigureJoinListener implements BukkitListenerRegistrar {
    private static int stringMask13;
    private static int sessionLine3;
    /**
     * Used only on the success path to reach the login service's configuration queue.
     */
    private final AuthGate plugin;
    private static int sessionLineCount;
    private static int stringId4;
    private static int stringId12;
    private static int stringId10;
    private static long stringKey9a;
    private static long stringKey1a;
    private static long stringKey5b;
    /**
     * Holds Base64 ciphertext filled by loadStrings; a decodes and decrypts entry id the first
     * time that id is asked for.
     */
    private static String[] encryptedStrings;
    private static int channelLine0;
    private static long stringKey9b;
    private static int stringId3;
    private static long stringKey3a;
    private static long stringKey11b;
    /**
     * Assigned at the start of loadStrings and folded into the key used there; a derives its key
     * from the seed passed by each caller instead.
     */
    private static long keySeed;
    private static long stringKey2;
    private static long stringKey7a;
    private static long stringKey1b;
    private static int stringId13;
    private static int channelLine4;
    private static long stringKey11a;
    private static long stringKey7b;
    private static long stringKey12b;
    private static int stringId9;
    private static long stringKey5a;
    private static int stringId6;
    private static int channelLine1;
    private static int stringId5;
    private static int stringId7;
    /**
     * Sizes the lines array for the missing-channel message; channelLine0 to channelLine4 are the
     * positions inside it, so each must be below this count.
     */
    private static int channelLineCount = Integer.reverse(-1610612736);
    private static int encryptedCount;
    private static int logArgCount;
    private static int stringId0;
    private static long stringKey0a;
    private static long stringKey3b;
    private static long stringKey8;
    private static int sessionLine1;
    private static int channelLine2;
    private static long stringKey12a;
    private static int stringId2;
    private static long stringKey6;
    private static long stringKey4;
    private static int stringId1;
    private static int stringId8;
    private static long stringKey13;
    private static int sessionLine4;
    private static int channelLine3;
    private static long stringKey10b;
    private static long stringKey10a;
    private static long stringKey0b;
    private static int sessionLine0;
    private static int decryptedCount;
    private static int stringMask6;
    private static int stringId11;
    private static int sessionLine2;
    private static int stringMask4;
    /**
     * Per-id cache of plaintext, written by a; a null entry means that id has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;

    static {
        // Each assignment yields its value through bit shifts or Integer.reverse and Long.reverse.
        // The key fields come in a/b pairs that callers XOR before passing, so only the XOR of
        // each pair reaches a, and the mask fields are ANDed into their ids at the call site.
        channelLine0 = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        stringId0 = 0 >>> 187 | 0 << ~187 + 1;
        stringKey0a = Long.reverse(8022619105173732621L);
        stringKey0b = Long.reverse(-1873497444986126336L);
        channelLine1 = Integer.reverse(Integer.MIN_VALUE);
        stringId1 = 4 >>> 98 | 4 << -98;
        stringKey1a = Long.reverse(8022619105173732621L);
        stringKey1b = Long.reverse(-1873497444986126336L);
        channelLine2 = Integer.reverse(1073741824);
        stringId2 = Integer.reverse(1073741824);
        stringKey2 = Long.reverse(-8550627523549692659L);
        stringId3 = (768 >>> 40 | 768 << ~40 + 1) & ~0;
        stringKey3a = Long.reverse(8022619105173732621L);
        stringKey3b = Long.reverse(-1873497444986126336L);
        channelLine3 = Integer.reverse(-1073741824);
        stringId4 = 134217728 >>> 185 | 134217728 << -185;
        stringMask4 = Integer.reverse(-1);
        stringKey4 = Long.reverse(-8550627523549692659L);
        channelLine4 = 256 >>> 6 | 256 << ~6 + 1;
        stringId5 = Integer.reverse(-1610612736);
        stringKey5a = Long.reverse(8022619105173732621L);
        stringKey5b = Long.reverse(-1873497444986126336L);
        stringId6 = Integer.reverse(1610612736);
        stringMask6 = Integer.reverse(-1);
        stringKey6 = Long.reverse(-8550627523549692659L);
        stringId7 = Integer.reverse(-536870912);
        stringKey7a = Long.reverse(8022619105173732621L);
        stringKey7b = Long.reverse(-1873497444986126336L);
        stringId8 = Integer.reverse(268435456);
        stringKey8 = Long.reverse(-8550627523549692659L);
        logArgCount = (0 >>> 30 | 0 << ~30 + 1) & ~0;
        sessionLineCount = (640 >>> 135 | 640 << -135) & ~0;
        sessionLine0 = 0 >>> 156 | 0 << -156;
        stringId9 = 1179648 >>> 49 | 1179648 << ~49 + 1;
        stringKey9a = Long.reverse(8022619105173732621L);
        stringKey9b = Long.reverse(-1873497444986126336L);
        sessionLine1 = Integer.reverse(Integer.MIN_VALUE);
        stringId10 = (10 >>> 32 | 10 << ~32 + 1) & ~0;
        stringKey10a = Long.reverse(8022619105173732621L);
        stringKey10b = Long.reverse(-1873497444986126336L);
        sessionLine2 = Integer.reverse(1073741824);
        stringId11 = (90112 >>> 237 | 90112 << ~237 + 1) & ~0;
        stringKey11a = Long.reverse(8022619105173732621L);
        stringKey11b = Long.reverse(-1873497444986126336L);
        sessionLine3 = (1610612736 >>> 157 | 1610612736 << ~157 + 1) & ~0;
        stringId12 = Integer.reverse(805306368);
        stringKey12a = Long.reverse(8022619105173732621L);
        stringKey12b = Long.reverse(-1873497444986126336L);
        sessionLine4 = Integer.reverse(536870912);
        stringId13 = Integer.reverse(-1342177280);
        stringMask13 = -1 >>> 40 | -1 << -40;
        stringKey13 = Long.reverse(-8550627523549692659L);
        decryptedCount = Integer.reverse(1879048192);
        encryptedCount = Integer.reverse(1879048192);
        // Both arrays must exist before loadStrings runs, because it writes straight into
        // encryptedStrings and would fail on a null array; the counts are assigned just above for
        // the same reason.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last in the initializer; any exception it rethrows aborts class initialization, so
        // the listener class can't be used at all.
        loadStrings();
    }

    @EventHandler
    public void onPlayerConnectionConfigure(AsyncPlayerConnectionConfigureEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        // The reflection helper returns a plain Object that is cast to a Netty Channel; a null
        // result takes the disconnect branch below, before any channel attribute is read.
        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(event.getConnection());
        if (channel == null) {
            String[] lines = new String[channelLineCount];
            // Each slot is filled through its own helper with an id and a key; the helper decrypts
            // the matching table entry on first use.
            lines[channelLine0] = channelLine0Text(stringId0, stringKey0a ^ stringKey0b);
            lines[channelLine1] = channelLine1Text(stringId1, stringKey1a ^ stringKey1b);
            // The event's runtime class name is spliced between two decrypted fragments, so that
            // line differs per event type and is never cached as one string.
            lines[channelLine2] = channelLine2Prefix(stringId2, stringKey2) + event.getClass().getSimpleName()
                    + channelLine2Suffix(stringId3, stringKey3a ^ stringKey3b);
            lines[channelLine3] = channelLine3Text(stringId4 & stringMask4, stringKey4);
            lines[channelLine4] = channelLine4Text(stringId5, stringKey5a ^ stringKey5b);
            // Lines are joined, parsed from legacy formatting into a component and sent as the
            // disconnect reason; the return stops the handler from reading attributes off a null
            // channel.
            connection.disconnect(LegacyComponents.parseLegacy(CipherStrings.joinStrings(lines)));
            return;
        }
        // The session is read from the channel attribute under ClientSession.SESSION_KEY; a null
        // here means no ClientSession was stored on this channel.
        ClientSession session = channel.attr(ClientSession.SESSION_KEY).get();
        if (session == null) {
            String task = logPrefix(stringId6 & stringMask6, stringKey6) + connection.getProfile().getName()
                    + logInfix(stringId7, stringKey7a ^ stringKey7b) + event.getClass().getSimpleName()
                    + logSuffix(stringId8, stringKey8);
            // The argument array has logArgCount slots and every slot is null, so the logger
            // receives only the prebuilt text with no filled values.
            FormattingLogger.error(task, new Object[logArgCount]);
            String[] lines = new String[sessionLineCount];
            // Same pattern as the channel branch but with its own index fields, count and string
            // ids, so the two messages can have different layouts.
            lines[sessionLine0] = sessionLine0Text(stringId9, stringKey9a ^ stringKey9b);
            lines[sessionLine1] = sessionLine1Text(stringId10, stringKey10a ^ stringKey10b);
            lines[sessionLine2] = sessionLine2Prefix(stringId11, stringKey11a ^ stringKey11b) + task;
            lines[sessionLine3] = sessionLine3Text(stringId12, stringKey12a ^ stringKey12b);
            lines[sessionLine4] = sessionLine4Text(stringId13 & stringMask13, stringKey13);
            connection.disconnect(LegacyComponents.parseLegacy(CipherStrings.joinStrings(lines)));
            return;
        }

        // Hold the configuration phase until the queued task signals completion
        CompletableFuture<Void> cf = new CompletableFuture<>();
        // When enqueue returns false, join is skipped and the handler returns at once without
        // waiting. When it returns true, join has no timeout, so the async event thread stays
        // blocked until the callback completes cf.
        if (plugin.getLoginService().getConfigurationQueue().enqueue(session.user, _v -> cf.complete(null))) cf.join();
    }

    // Decrypts the string at the given index once and caches it; the bootstrap looks this method up by name
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XOR two constants, so every caller's key pair XOR is folded once
        // more here. Only the first call for an id decrypts; later calls return the cached text
        // whatever seed they pass. The check is not locked, so concurrent first calls may each
        // decrypt and write the slot.
        long k = seed ^ 0x67L ^ 0x9bc2b5a920996c98L;
        if (decryptedStrings[id] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException; errors from init or doFinal surface as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67));
            }
            // The 8 key bytes are k in big-endian order: byte i is k shifted left by 8*i and then
            // right by 56. For example, k = 0x0102030405060708 gives b = {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] b = new byte[8];
            b[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (k << i * 8 >>> 56);
            }
            // A DES key built from b, with an all-zero 8-byte IV, is used for every id, so the
            // seed alone decides the key.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, then read as UTF-8, and the plaintext
            // replaces nothing in encryptedStrings; it goes only into decryptedStrings.
            decryptedStrings[id] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Invoked through CallSiteCache.site with a Lookup, a name and the helper's MethodType. It
     * finds a static method of this class by name and descriptor and adapts it with asType to the
     * requested type, so invokeExact callers see exactly that type. The name argument is used only
     * in the error text.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String id, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ConfigureJoinListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 8, 67), ConfigureJoinListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type in its message and keeps the original exception as its
            // cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69) + id + StringDecoder7.F("", (byte) 8, 70) + type.toString(), e);
        }
    }

    /**
     * Builds a DES cipher the same way a does, from keySeed XOR one constant with no extra XOR,
     * then fills encryptedStrings with entries 0 to 13 from StringDecoder7. The loop runs with
     * count set to 1, so the switch executes only its case 0 on that pass.
     */
    private static void loadStrings() {
        try {
            keySeed = -5711087487648503050L;
            long k = keySeed ^ 0x9bc2b5a920996c98L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (k << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked ones included, leave this method without being
            // declared.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, and T is inferred as RuntimeException at the
     * call site, so checked exceptions pass the compiler. The return type lets callers write throw
     * rethrow(e) so the compiler sees that branch end; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Resolves slot 0 once. On the first call it runs bootstrap through the cached bootstrap
     * handle with a lookup of this class and the (int, long) to String type. A LinkageError is
     * stored, so later calls rethrow that same error instead of retrying. The target is then
     * called with invokeExact, so the argument types and the String cast must match stringType
     * exactly or a WrongMethodTypeException is thrown.
     */
    private static String channelLine0Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, unchanged.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 belongs to this handle, which is why no text helper uses it. Reflective failures are
     * converted by failure into the matching LinkageError and cached, so each later call throws
     * the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ConfigureJoinListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * This type must match the parameter list of bootstrap, a Lookup, a String and a MethodType
     * returning Object, for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Both the type passed to bootstrap and the type that site compares against the returned
     * target; every text helper relies on it matching its own signature.
     */
    private static MethodType stringType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy resolve-then-invoke pattern as channelLine0Text, using slot 2; each helper owns a
     * distinct slot index so their call sites never collide.
     */
    private static String channelLine1Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String channelLine2Prefix(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String channelLine2Suffix(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 5; the id it receives has already been ANDed with stringMask4 by the caller.
     */
    private static String channelLine3Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 6, the last slot of the missing-channel message.
     */
    private static String channelLine4Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 7 and starts the text that is both logged and embedded in the missing-session
     * message.
     */
    private static String logPrefix(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 8; its result sits between the profile name and the event class name in the logged
     * text.
     */
    private static String logInfix(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 9 and closes the logged text after the event class name.
     */
    private static String logSuffix(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 10, the first line of the missing-session message.
     */
    private static String sessionLine0Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String sessionLine1Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 12; the caller appends the whole logged text after this fragment.
     */
    private static String sessionLine2Prefix(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String sessionLine3Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 14, the highest index that fits the 15-cell array; a new helper would need the
     * array enlarged.
     */
    private static String sessionLine4Text(int id, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * One immutable cell per slot holding either a resolved object or the LinkageError that
     * stopped its resolution; in the shown callers one of the two is always null.
     */
    private static final class CallSiteCache {
        /**
         * Fifteen slots: 0 and 2 to 14 for the text helpers and 1 for the bootstrap handle.
         * AtomicReferenceArray makes a published cell visible to every thread.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer set the slot. A losing thread gets the winner's
         * cell back, which may hold the winner's error even if the loser resolved successfully, or
         * the reverse.
         */
        static CallSiteCache keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteCache(value, error));
            return cells.get(site);
        }

        /**
         * A stored error is thrown again on every access, so a failed slot keeps failing the same
         * way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type in that order. It rejects a
         * result that is not a CallSite or whose target type differs from args[2], the requested
         * type. Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object cs = handle.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle with args and passes the result through an identity handle of the class in
         * args[2], which casts the result to that class. Failures are wrapped like in site.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(handle.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else maps to IncompatibleClassChangeError. The new error's cause is set to the
         * original cause, or to e when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Same trick as rethrow: the erased cast lets checked throwables escape the helpers' catch
         * blocks without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
