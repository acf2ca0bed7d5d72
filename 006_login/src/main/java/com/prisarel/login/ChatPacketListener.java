/*
 * Intercepts chat packets sent by clients and acts on them before other listeners run. A player
 * with no session has the message cancelled outright. A slash-prefixed message is replaced by
 * ProtocolPacketHandler's localized form, or by a stored reply when that is null. Ordinary chat
 * that the chat filter rejects is cancelled and replaced by a second stored reply. The stored
 * replies are Base64 text decrypted with a DES key on first use and cached. They are reached
 * through lazily linked call sites whose bootstrap method c targets the decryptor.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

public class ChatPacketListener extends PacketAdapter {

    /**
     * Size of the packet-type array and the slot filled with the client chat type.
     */
    private static final int clientTypeCount = 1;
    private static final int clientTypeIndex = 0;
    /**
     * Flag ints like this one are compared with != 0, so a value of 1 means cancel.
     */
    private static final int cancelUnauthenticated = 1;
    private static final int messageIndex = 0;
    private static final int prefixIndex = 0;
    private static final int prefixChar = '/';
    private static final int cancelOnNullResponse = 1;
    /**
     * seedMask & seedBits is 0 & -1 = 0, so the command reply reads cache slot 0.
     */
    private static final int seedMask = 0;
    private static final int seedBits = -1;
    /**
     * Seed for the command reply; a() folds it with further constants into the DES key.
     */
    private static final long responseKey = Long.reverse(-5738444979704065137L);
    private static final int responseIndex = 0;
    private static final int cancelOnFilteredChat = 1;
    private static final int filteredIndex = 0;
    /**
     * The filtered-chat reply reads cache slot 1.
     */
    private static final int filteredBits = 1;
    private static final long filteredSeed = Long.reverse(-5738444979704065137L);
    /**
     * Both arrays are indexed by the first argument of a(), so valid indices are 0 and 1.
     */
    private static final int decodedCacheSize = 2;
    private static final int encodedCacheSize = 2;
    /**
     * Written only by initCaches.
     */
    private static long keyBits;
    private static final String[] decodedCache = new String[decodedCacheSize];
    private static final String[] encodedCache = new String[encodedCacheSize];

    static {
        // Must run before any a() call, because a() decrypts whatever initCaches stored in
        // encodedCache.
        initCaches();
    }

    private final nLoginBukkit plugin;

    public ChatPacketListener(nLoginBukkit plugin) {
        // LOWEST priority makes this listener see the packet before listeners with higher
        // priority.
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.LOWEST).types(chatTypes()));
        this.plugin = plugin;
    }

    private static PacketType[] chatTypes() {
        PacketType[] types = new PacketType[clientTypeCount];
        types[clientTypeIndex] = PacketType.Play.Client.CHAT;
        return types;
    }

    // Bootstrap for the call sites below; links them to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The located method is wrapped in a MutableCallSite, and asType adapts it to the type
            // the caller requested.
            return new MutableCallSite(lookup.findStatic(ChatPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03e0\u0402\u0404\u03e4\u0408\u0427\u041f\u0435\u0421\u03f0\u042e\u0424\u0432\u042c\u03f5\u041a\u043c\u043b\u0433\u0439\u0433\u0408",
                    (byte) 1, 68), ChatPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup failure is rethrown with the requested name and type attached, so linkage
            // errors identify the call site.
            throw new RuntimeException(StringDecoder7.A("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0448\u0447\u043d\u0457\u0439\u042a\u044e\u045d\u0461\u00d5",
                    (byte) 1, 65) + name + StringDecoder7.D("\u03f2", (byte) 1, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public void onPacketReceiving(PacketEvent ev) {
        // Leaves packets that an earlier listener already cancelled untouched.
        if (ev.isCancelled()) return;
        Player player = ev.getPlayer();
        if (player == null) return;

        Player2 nlp = plugin.getPlayerManager().getPlayer(player);
        // Without a session the chat is dropped and never reaches the filter or command handling.
        if (plugin.getCore().getSessionManager().getSession(nlp) == null) {
            ev.setCancelled(cancelUnauthenticated != 0);
            return;
        }
        PacketContainer pc = ev.getPacket();
        String msg = pc.getStrings().read(messageIndex);
        String trimmed;
        // Null or whitespace-only messages pass through unchanged.
        if (msg != null && !(trimmed = msg.trim()).isEmpty()) {
            if (trimmed.charAt(prefixIndex) == prefixChar) {
                // Any command, not only login commands, goes through localizeFor.
                String local = ProtocolPacketHandler.localizeFor(plugin, player, trimmed);
                if (local == null) {
                    ev.setCancelled(cancelOnNullResponse != 0);
                    // The packet is cancelled, but its text is still overwritten below with the
                    // decrypted reply.
                    local = invokeDecrypt0(seedMask & seedBits, responseKey);
                }
                // Either the localized text or the stored reply replaces the original message in
                // slot 0.
                pc.getStrings().write(responseIndex, local);
            } else if (plugin.getCore().getChatFilter().shouldBlock(nlp, trimmed)) {
                ev.setCancelled(cancelOnFilteredChat != 0);
                // The message is replaced even though the packet is already cancelled.
                pc.getStrings().write(filteredIndex, invokeDecrypt1(filteredBits, filteredSeed));
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every call derives the key from its seed. Once a slot is filled, though, later calls
        // return the cached string without checking the seed.
        final long k56 = seed ^ 0x63L ^ 0x5fa047135f38fd2fL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (34 + 35),
                        (byte) (54 + 29), (byte) (36 + 11), (byte) (49 + 18), (byte) (22 + 44), (byte) (4 + 63),
                        (byte) (14 + 33), 80, (byte) (53 + 22), (byte) (12 + 55), (byte) (39 + 44), (byte) (4 + 49),
                        (byte) (48 + 32), (byte) (65 + 32), (byte) (88 + 12), 100, (byte) (76 + 29), (byte) (105 + 5),
                        (byte) (46 + 57)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (64 + 5), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u050e\u050d\u0503\u051d\u04ff\u04f0\u0514\u0523\u0527", (byte) 100, 66));
            }
            // Splits k56 into eight big-endian bytes: k56 = 0x0102030405060708 gives key
            // {01,02,03,04,05,06,07,08}.
            byte[] key = new byte[8];
            key[0] = (byte) (k56 >>> 56);
            // Shifting left by 8*i and then unsigned-right by 56 isolates the i-th byte counted
            // from the top.
            for (int i = 1; i < 8; ++i) key[i] = (byte) (k56 << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh eight-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Ciphertext comes from the Base64 string that initCaches placed at the same index,
            // and the plaintext is decoded as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initCaches() {
        try {
            keyBits = -1024083259429012882L;
            // Built the same way as the key in a(), but here the input is keyBits directly,
            // without the extra 0x63 term.
            final long k56 = keyBits ^ 0x5fa047135f38fd2fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), 69, (byte) (21 + 62),
                    (byte) (27 + 20), 67, (byte) (49 + 17), (byte) (59 + 8), (byte) (34 + 13), (byte) (44 + 36),
                    (byte) (57 + 18), (byte) (58 + 9), (byte) (14 + 69), (byte) (8 + 45), (byte) (7 + 73),
                    (byte) (60 + 37), (byte) (22 + 78), (byte) (16 + 84), (byte) (78 + 27), (byte) (13 + 97),
                    (byte) (31 + 72)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (40 + 29), 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (k56 >>> 56);
            for (int i = 1; i < 8; ++i) key[i] = (byte) (k56 << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The loop runs only with i = 0, so case 0 is the one that fills both slots a() reads.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encodedCache[0] = StringDecoder7.F("\u058f\u054e\u0587\u057e\u0566\u0567\u0594\u0574\u0568\u0553\u0595\u0560", (byte) 92, 70);
                        encodedCache[1] = StringDecoder7.F("\u055e\u0591\u057c\u0590\u054d\u055e\u0578\u0581\u0565\u0593\u0589\u056f\u058d\u0575\u058d\u056a\u0558\u05a2\u05a1\u057b\u0596\u057b\u055f\u05a7\u0574\u0592\u05a2\u05ad\u0580\u056e\u05a5\u0579", (byte) 92, 70);
                        break;
                    }
                    case 1: {
                        encodedCache[0] = StringDecoder7.C("\u050e\u052c\u0542\u052f\u0538\u051c\u0525\u051f\u0508\u0515\u0536\u0511", (byte) 92, 67);
                        encodedCache[1] = StringDecoder7.E("\u055e\u0591\u057c\u0590\u054d\u055e\u0578\u0581\u0565\u0593\u0589\u056f\u058d\u0575\u058d\u056a\u0558\u05a2\u05a1\u057b\u0596\u057d\u0592\u0579\u0593\u0577\u0566\u0567\u057b\u05ab\u05b0\u059a", (byte) 92, 69);
                        break;
                    }
                    case 2: {
                        encodedCache[0] = StringDecoder7.F("\u058f\u0571\u056b\u058d\u0576\u056e\u0570\u054a\u0583\u0585\u0559\u057a\u056a\u0596\u055e\u0552\u0574\u058c\u0597\u055a\u05a6\u0561\u055d\u05a8\u0560\u0566\u05ab\u0595\u0585\u05aa\u057f\u057c", (byte) 92, 70);
                        break;
                    }
                    case 4: {
                        encodedCache[0] = StringDecoder7.E("\u0570\u057d\u055f\u0594\u0554\u0576\u0552\u0570\u0556\u0557\u0591\u0586\u0554\u0572\u059f\u0568\u059d\u0591\u0593\u059b\u0593\u056e\u056b\u056c", (byte) 92, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the static initializer without being declared
            // or wrapped here.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T compiles because of erasure, so any Throwable escapes as-is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Lazily links call-site slot 0 and invokes its target, which c bound to the decryptor.
     */
    private static String invokeDecrypt0(int bits, long seed) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                // The call passes the bootstrap handle from slot 1, a lookup, a name and
                // decryptType, matching c's parameters.
                c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached, so every later call rethrows the same error from
                // get() rather than linking again.
                c = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; site() has already checked that
            // the target's type equals decryptType.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(bits, seed);
        } catch (Throwable t) {
            // Any throwable from the target propagates unchanged.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 caches the MethodHandle for c. Both call-site slots reuse it, and it is looked up
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatPacketListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before caching.
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                c = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same as invokeDecrypt0 but uses slot 2, so the two replies each have their own call site.
     */
    private static String invokeDecrypt1(int bits, long seed) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                c = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(bits, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Lazily linked call sites and handles, holding either the value or the linkage failure.
    private static final class CallSiteCache {
        /**
         * Slot 0 holds the command-reply call site, slot 1 the bootstrap handle and slot 2 the
         * filtered-chat call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot. Re-reading the slot makes
            // racing threads all use that winner, even if their own attempt differed.
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }
        Object get() {
            if (this.error != null) {
                // A cached linkage failure is rethrown on every access.
                throw this.error;
            }
            return this.value;
        }
        /**
         * Mimics invokedynamic linking: args[2] must be the expected MethodType.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // Errors pass through, but the ClassCastException and WrongMethodTypeException
                // raised here are caught below and wrapped in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Requires the bootstrap to take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                // Passing the result through identity for the class in args[2] casts or unboxes it
                // to that type, or fails.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as-is, without wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below swap in a more
            // specific error for access, method or field failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Chains the original cause where there is one, otherwise the reflective exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Sneaky throw like rethrow: the declared return type exists only for throw syntax.
            throw (T) t;
        }
    }
}
