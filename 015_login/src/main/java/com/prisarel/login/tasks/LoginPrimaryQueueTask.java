/*
 * Keeps a lock-free queue of lowercased player names and, on each run(), walks that queue to show
 * login or register titles and prompts, drop players who no longer need them, end players whose
 * attempt count has reached zero, and show the remaining count on the action bar. Other code adds
 * and removes names through the static queue helpers, and schedule() hands one task to the plugin
 * scheduler. Some text fragments used in run() come from encrypted entries. initCiphers() fills
 * raw when the class loads, and the *Text helpers link a call site once per helper through the
 * bootstrap method. Each linked result is then cached in Linkage cells.
 */
package com.prisarel.login.tasks;


import com.prisarel.login.StringDecoder7;
import com.prisarel.login.nLogin;
import com.prisarel.login.AsyncTaskHandler;
import com.prisarel.login.AccountManager;
import com.prisarel.login.SessionFactory;
import com.prisarel.login.MessageKey;
import com.prisarel.login.TitleKey;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.ConfigSetting;
import com.prisarel.login.MessageService;
import com.prisarel.login.AuthFlag;
import com.prisarel.login.MessageType;
import com.prisarel.login.CallSiteTable;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.PlayerCache;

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
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Runnable whose per-tick work is run(); everything else is static state and helpers it shares
 * with the rest of the plugin.
 */
public class LoginPrimaryQueueTask implements Runnable {

    /**
     * Long.reverse flips the bit order at class load; each seed becomes the key argument that
     * run() or the send helpers pass to one text helper.
     */
    public static long delimiterSeed1 = Long.reverse(1441151880758558720L);
    public static long delimiterSeed2 = Long.reverse(477260693454490622L);
    public static long prefixSeed = Long.reverse(1341951821909625854L);
    public static long suffixSeed = Long.reverse(1341951821909625854L);
    public static long noticeSeed = Long.reverse(1341951821909625854L);
    public static long messageSeed = Long.reverse(1341951821909625854L);
    public static long cipherSeed = 9210205721332414816L;

    /**
     * Base64 ciphertexts filled by initCiphers; slot i pairs with dict slot i.
     */
    public static String[] raw = new String[5];
    /**
     * Decrypted cache: a null slot means the matching raw entry has not been decrypted yet.
     */
    public static String[] dict = new String[5];

    static {
        // Static initializers run in textual order, so raw and dict are already allocated here;
        // moving this block above them would make initCiphers write into a null array.
        initCiphers();
    }

    /**
     * ConcurrentLinkedQueue lets enqueue and dequeue run while run() iterates, without locking or
     * ConcurrentModificationException.
     */
    public static final Queue<String> queue = new ConcurrentLinkedQueue<>();
    public static AsyncTaskHandler scheduledTask;

    public final nLogin plugin;

    public LoginPrimaryQueueTask(nLogin plugin) {
        this.plugin = plugin;
    }

    /**
     * Names are lowercased so "Steve" and "steve" share one entry; an already present name is not
     * added twice.
     */
    public static void enqueue(String nick) {
        String lowerCaseNick = nick.toLowerCase();
        if (!queue.contains(lowerCaseNick)) {
            queue.add(lowerCaseNick);
        }
    }

    @Override
    public void run() {
        // Cheap exit when nobody is waiting.
        if (queue.isEmpty()) return;

        // The queue's weakly consistent iterator tolerates the queue.remove calls made inside this
        // loop.
        for (String rawNick : queue) {
            String nick = rawNick.toLowerCase();
            AuthPlayer authPlayer = plugin.getServerApi().getPlayer(nick);
            PlayerCache playerCache = AccountManager.getSession(nick);

            // All three conditions must hold for the player to stay queued; if authPlayer is null,
            // the check short-circuits before playerCache is read, and the fall-through at the end
            // of the loop dequeues the name.
            if (authPlayer != null && authPlayer.isRegistered() && !playerCache.isSet(AuthFlag.AUTHENTICATED)) {
                String realName = authPlayer.getName();
                playerCache.increment();

                AccountRecord session = playerCache.getAccount();
                // Without an account record, the player gets the not-logged-in text through setIp
                // and leaves the queue.
                if (session == null) {
                    authPlayer.setIp(MessageService.format(MessageKey.NOT_LOGGED_IN, realName));
                    queue.remove(nick);
                    continue;
                }

                // Trace: registered, valid and blocked gives !(true && (false || false)) = true,
                // so login texts are used; registered, valid and not blocked gives !(true && true)
                // = false, so register texts are used; an unregistered record always gives true.
                boolean loginMode = !(session.isRegistered() && (!session.isValid() || !playerCache.has(AuthFlag.BLOCKED)));

                // Show the title or the prompt depending on the state
                int currentState = playerCache.getInt(AuthFlag.STATE);
                // State 0 only shows a title, and only when CallSiteTable reports availability;
                // state 1 sends the chat prompt, unless the PREMIUM or SESSION_VALID flag is
                // present; other states skip both.
                if (currentState == 0) {
                    if (CallSiteTable.isAvailable()) {
                        Player player = (Player) authPlayer.getValue();
                        TitleKey result = loginMode ? TitleKey.LOGIN : TitleKey.REGISTER;
                        MessageService.sendTitle(player, result);
                    }
                } else if (currentState == 1 && !playerCache.has(AuthFlag.PREMIUM) && !playerCache.has(AuthFlag.SESSION_VALID)) {
                    Player player = (Player) authPlayer.getValue();
                    SessionFactory sender = SessionFactory.of(player);
                    if (loginMode) {
                        String loginMessage = MessageService.format(MessageKey.LOGIN_MESSAGE, realName);
                        // The lambda captures sender and the preformatted message, so the callback
                        // needs only the prompt answer.
                        MessageService.sendMapped(player, MessageKey.LOGIN_PROMPT, promptAnswer -> sendLoginTitle(sender, loginMessage, promptAnswer));
                    } else {
                        String registerMessage = MessageService.format(MessageKey.REGISTER_MESSAGE, realName);
                        Consumer<String> consumer = promptAnswer -> sendRegisterTitle(sender, registerMessage, promptAnswer);
                        MessageService.sendMapped(player, MessageKey.REGISTER_PROMPT, consumer, registerMessage);
                    }
                }

                // Timeout Check
                int count = playerCache.getAttemptCount();
                // Zero or a negative count ends the wait: the mode-specific timeout text goes to
                // setIp and the name is dequeued before any count message is built.
                if (count <= 0) {
                    MessageKey messageKey = loginMode ? MessageKey.LOGIN_TIMEOUT : MessageKey.REGISTER_TIMEOUT;
                    authPlayer.setIp(MessageService.format(messageKey, realName));
                    queue.remove(nick);
                    continue;
                }

                // Remaining count message
                if (ConfigSetting.TITLES.asBoolean() && ConfigSetting.PROMPTS.asBoolean()) {
                    // Example: count 3 gives ATTEMPTS_PLURAL and ATTEMPTS_TITLE_PLURAL; count 1
                    // gives the singular keys.
                    boolean alternative = count != 1;
                    MessageKey carrierMessage = alternative ? MessageKey.ATTEMPTS_PLURAL : MessageKey.ATTEMPTS_SINGULAR;
                    String attemptsMessage = MessageService.format(carrierMessage, realName, count);
                    MessageKey carrierTitle = alternative ? MessageKey.ATTEMPTS_TITLE_PLURAL : MessageKey.ATTEMPTS_TITLE_SINGULAR;
                    String attemptsTitle = MessageService.formatMessage(carrierTitle);
                    // The title text is split on a decoded delimiter; login mode reads split[1],
                    // so in that mode the title must contain the delimiter at least once.
                    String[] split = attemptsTitle.split(delimiterText(0, delimiterSeed1 ^ delimiterSeed2));
                    int header = loginMode ? 1 : 0;
                    String titlePart = split[header];

                    // The decoded prefix, the whole title and the decoded suffix form a
                    // placeholder; it is replaced in the count message by the chosen title part.
                    authPlayer.send(MessageType.ACTION_BAR, attemptsMessage.replace(prefixText(1, prefixSeed) + attemptsTitle + suffixText(2, suffixSeed), titlePart));
                }
                // The player stays queued for the next run.
                continue;
            }
            // No auth player, not registered, or already authenticated
            queue.remove(nick);
            continue;
        }
    }

    /**
     * Lowercases the lookup to match how enqueue stores names.
     */
    public static boolean isQueued(String playerName) {
        return queue.contains(playerName.toLowerCase());
    }

    public static int queueSize() {
        return queue.size();
    }

    /**
     * Lowercasing matters because queue.remove compares with equals against the stored lowercase
     * name.
     */
    public static void dequeue(String nick) {
        queue.remove(nick.toLowerCase());
    }

    public static void schedule(nLogin plugin) {
        // The null check means repeated calls hand only the first task to the scheduler; it is not
        // synchronized.
        if (scheduledTask == null) {
            scheduledTask = plugin.getScheduler().schedule(true, new LoginPrimaryQueueTask(plugin), 1, 1, TimeUnit.SECONDS);
        }
    }

    public static void sendRegisterTitle(SessionFactory sender, String loginMessage, String promptAnswer) {
        // Adds the decoded fragment at index 3 to the answer and message; sendLoginTitle uses
        // index 4.
        sender.sendWithPrefixChar(promptAnswer, loginMessage, messageText(3, messageSeed));
    }

    public static void sendLoginTitle(SessionFactory sender, String loginMessage, String promptAnswer) {
        sender.sendWithPrefixChar(promptAnswer, loginMessage, noticeText(4, noticeSeed));
    }

    // Fills the table of encrypted strings
    public static void initCiphers() {
        try {
            // The seed is XORed with a fixed mask to form the DES key material.
            long key = cipherSeed ^ 0xa294a8767763b02dL;
            // The transformation and key-factory names are decoded at runtime by StringDecoder7.
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u055e\u0560\u056f\u054c\u0561\u0561\u0563\u0550\u0572\u056e\u0567\u0578\u055b\u0577\u0589\u058d\u058e\u0594\u059a\u0594", (byte) 119, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0577\u0579\u0588", (byte) 119, 70));
            byte[] bytes = new byte[8];
            // The key is split big-endian, most significant byte first; for example,
            // 0x0102030405060708 yields the bytes 01 through 08.
            bytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an 8-byte zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        raw[0] = StringDecoder7.D("\u0573\u0561\u0576\u054d\u054f\u0592\u0590\u057a\u0573\u0564\u0569\u0562", (byte) 119, 68);
                        raw[1] = StringDecoder7.D("\u0571\u0586\u0566\u056d\u054e\u0598\u0598\u0582\u058d\u0565\u0569\u0562", (byte) 119, 68);
                        raw[2] = StringDecoder7.C("\u056c\u0580\u0568\u0576\u0588\u0571\u0570\u0558\u0590\u0565\u0597\u0562", (byte) 119, 67);
                        raw[3] = StringDecoder7.F("\u0583\u0598\u05a4\u05af\u05a1\u056f\u0593\u0590\u058b\u0593\u0596\u057b", (byte) 119, 70);
                        raw[4] = StringDecoder7.D("\u054f\u0564\u056f\u0563\u0582\u0593\u0553\u0555\u058e\u0575\u0566\u0597\u0595\u0570\u0560\u0577\u0559\u0574\u055f\u057f\u0561\u05a6\u056d\u056e", (byte) 119, 68);
                        break;
                    case 1:
                        raw[0] = StringDecoder7.C("\u0587\u0575\u0580\u0588\u0555\u0581\u0576\u0598\u058f\u058f\u055c\u0562", (byte) 119, 67);
                        raw[1] = StringDecoder7.B("\u01c5\u01d7\u01d7\u01be\u01a0\u01e8\u01e7\u01c0\u01a9\u01d0\u01ab\u01b5", (byte) 119, 66);
                        raw[2] = StringDecoder7.A("\u01df\u01a6\u01a7\u01d1\u01c5\u01ea\u01a2\u01ec\u01bb\u01c7\u01e2\u01b5", (byte) 119, 65);
                        raw[3] = StringDecoder7.F("\u057e\u0566\u056b\u0588\u057a\u059a\u058c\u0585\u056d\u05ad\u05b6\u0598\u05af\u0586\u0595\u05ab\u0594\u0585\u059f\u0592\u057c\u0599\u0586\u0587", (byte) 119, 70);
                        raw[4] = StringDecoder7.A("\u01a2\u01b7\u01c2\u01b6\u01d5\u01e6\u01a6\u01a8\u01e1\u01c8\u01bb\u01ba\u01ca\u01f3\u01f4\u01e9\u01ce\u01e6\u01e7\u01b6\u01e6\u01c3\u01c0\u01c1", (byte) 119, 65);
                        break;
                    case 2:
                        raw[0] = StringDecoder7.A("\u01a2\u01a3\u01e3\u01dc\u01b4\u01da\u01e5\u01df\u01e5\u01bf\u01cc\u01d9\u01bd\u01e3\u01f2\u01e2\u01c9\u01e0\u01f2\u01c2\u01b3\u01f0\u01f8\u01fb\u01dd\u01e7\u01bd\u01cd\u01d4\u01d8\u01fd\u01c2", (byte) 119, 65);
                        break;
                    case 4:
                        raw[0] = StringDecoder7.B("\u01a3\u01cf\u01d8\u01a2\u01b5\u01bf\u01de\u01ba\u01de\u01dc\u01e3\u01cd\u01c6\u01f2\u01b4\u01e7\u01e0\u01e2\u01f5\u01d0\u01eb\u01f9\u01c0\u01c1", (byte) 119, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchecked, so a failure here fails class
            // initialization with the real cause.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; linked by name through the bootstrap method
    private static String _355919276(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two constants before being split into key bytes, as in
        // initCiphers.
        long effectiveKey = key ^ 0x28L ^ 0xa294a8767763b02dL;
        // Decrypts only on the first request for an index; later calls return the cached string.
        if (dict[index] == null) {
            Cipher cipher1;
            SecretKeyFactory keyFactory1;
            try {
                cipher1 = Cipher.getInstance(StringDecoder7.B("\u00e9\u00eb\u00fa\u00d7\u00ec\u00ec\u00ee\u00db\u00fd\u00f9\u00f2\u0103\u00e6\u0102\u0114\u0118\u0119\u011f\u0125\u011f", (byte) 19, 66));
                keyFactory1 = SecretKeyFactory.getInstance(StringDecoder7.E("\u0513\u0515\u0524", (byte) 19, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u012a\u0118\u012b\u0124\u012d\u00ea\u0108\u012c\u0125\u0128\u012e\u0111\u0134\u012c\u0131\u0126\u0138\u0140\u0119\u013e\u012f\u0140\u0131\u0121\u012f\u0142\u013b", (byte) 19, 66));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (effectiveKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) ((effectiveKey << (i * 8)) >>> 56);
            }

            cipher1.init(2, keyFactory1.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The raw entry is Base64-decoded, decrypted, and the plaintext bytes are read as
            // UTF-8.
            dict[index] = new String(cipher1.doFinal(Base64.getDecoder().decode(raw[index])), StandardCharsets.UTF_8);
        }

        return dict[index];
    }

    // Bootstrap method for the string call sites; looked up by name
    public static Object _1108342931(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor decoded at runtime,
            // adapts it with asType to the requested type, and wraps it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(LoginPrimaryQueueTask.class, StringDecoder7.D("\u0505\u050c\u050f\u0510\u0515\u050e\u0517\u0511\u0517\u0517", (byte) 97, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0545\u0567\u0569\u0549\u056d\u058c\u0584\u059a\u0586\u0555\u0593\u0589\u0597\u0591\u055a\u057f\u05a1\u05a0\u0598\u059e\u0598\u056d", (byte) 97, 69), LoginPrimaryQueueTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure with the requested name and type for diagnosis.
            throw new RuntimeException(StringDecoder7.A("\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u01c6\u01b4\u01c7\u01c0\u01c9\u0186\u01a4\u01c8\u01c1\u01c4\u01ca\u01ad\u01d0\u01c8\u01cd\u01c2\u01d4\u01dc\u01b5\u01da\u01cb\u01dc\u01cd\u01bd\u01cb\u01de\u01d7\u01a7", (byte) 97, 65) + name + StringDecoder7.F("\u0557", (byte) 97, 70) + type.toString(), e);
        }
    }

    /**
     * Generic erasure lets any Throwable, checked or not, leave without wrapping; the
     * RuntimeException return type only allows `throw rethrow(...)` at call sites.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageText(int index, long key) {
        // Cell 0 belongs to this helper; the first call links the site and later calls reuse it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Arguments go to the bootstrap as lookup, name and type, in that order, matching
                // bootstrapType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1709334461", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is stored, so every later call rethrows the same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which Linkage.site has already
            // checked against the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes the target's exceptions through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method shared by all five text helpers.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginPrimaryQueueTask.class, "_1108342931", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String delimiterText(int index, long key) {
        // Same pattern as messageText, with cell 2 and a different site name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "512784796", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String suffixText(int index, long key) {
        // Same pattern, with cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1451220570", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prefixText(int index, long key) {
        // Same pattern, with cell 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-543900702", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noticeText(int index, long key) {
        // Same pattern, with cell 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1788506715", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Six cells: 0 and 2 to 5 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result if several threads link at once;
            // returning cells.get makes each thread use that winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown here, so callers see it on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2], the
                // type requested.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // is passed through an identity handle for the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly; otherwise the exception type picks the
            // error, IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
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
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow helper, used for call-site invocation
         * failures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
