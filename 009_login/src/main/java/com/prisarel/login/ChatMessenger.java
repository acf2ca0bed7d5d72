/*
 * Builds chat messages as Adventure components and sends them to the account in sender through
 * router. sendFull wraps one text with an optional hover and at most one click action. sendEntries
 * builds one line of up to two clickable entries, each running a command made of a fixed prefix,
 * the cpm value, a fixed suffix and the entry's context id. The fixed texts are held as Base64
 * ciphertext filled at class load, then decrypted on first use by a and cached. Each site method
 * links lazily through a shared CallSiteLinkage cell, so later calls reuse the linked call site or
 * rethrow the stored linkage error.
 */
package com.prisarel.login;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatMessenger implements MessageBundle {
   
    /**
     * Highest number of entries sendEntries accepts; a longer array makes it throw.
     */
    private static int MAX_ARGS = 2;
    /**
     * Character code compared with the first character of a run command, and prepended when it
     * differs; as a char, 47 is '/'.
     */
    private static int PREFIX_CHAR = 47;
    private static long prefixKey = Long.reverse(5697834785880120317L);
    private static int runFlag = 0;
    private static long headerKeyA = Long.reverse(-3669652439050511363L);
    private static long headerKeyB = Long.reverse(-9079256848778919936L);
    /**
     * Per-index cache of decrypted texts, filled lazily by a; a null slot means that index has not
     * been decrypted yet. Must be allocated before any site method runs.
     */
    private static String[] decryptedCache;
    /**
     * Account that every message from this messenger is sent to, and the value getSessionTracker
     * returns.
     */
    private final AccountData2 sender;
    private static int flagOff = 0;
    private static long suffixKey = Long.reverse(5697834785880120317L);
    /**
     * ANDed with warningIndex before the lookup; with all bits set it leaves the index unchanged.
     */
    private static int warningMask = -1;
    private static long messageKey = Long.reverse(5697834785880120317L);
    private static int zeroIndex = 0;
    private static int loopStart = 0;
    private static long bracketKeyA = Long.reverse(-3669652439050511363L);
    private static int hoverFlag = 0;
    /**
     * Component placed between entries in sendEntries; built during class initialization from the
     * text at headerIndex.
     */
    private static final TextComponent SEPARATOR;
    private static int headerIndex = 4;
    private final ChatFormatter formatter;
    /**
     * Delivers each finished component to sender; both send methods end with one call to it.
     */
    private final MessageRouter router;
    private static long bracketKeyB = Long.reverse(-9079256848778919936L);
    private static int bracketIndex = 1;
    private static int suffixIndex = 3;
    private static int warningIndex = 0;
    private static int prefixIndex = 2;
    private static int encryptedSize = 5;
    private static long keySeed;
    private static int flagOn = 1;
    /**
     * Base64 text of the ciphertexts, indexed by the *Index fields (0 to 4); a decodes and
     * decrypts the slot it is asked for.
     */
    private static String[] encryptedStrings;
    private static int cacheSize = 5;

    static {
        // Both arrays must exist before initStrings fills them and before siteHeader reads them;
        // reordering these lines would throw NullPointerException during class initialization.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
        // Runs last because the lookup reads encryptedStrings[headerIndex], which initStrings has
        // only just filled.
        SEPARATOR = Component.text(siteHeader(headerIndex, headerKeyA ^ headerKeyB));
    }

    /**
     * Fills encryptedStrings. Any Throwable is rethrown unchanged through rethrow, so a failure
     * here makes class initialization fail and the class unusable.
     */
    private static void initStrings() {
        try {
			keySeed = -4622385893529663309L;
			long key = keySeed ^ 0x4D0A78AB3EB8A226L;
			Cipher cipher = Cipher.getInstance(
					new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
					new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			int n = 1;
			while (n < 8) {
				// Takes byte n of key counting from the most significant end: shifting left by n*8
				// moves that byte to the top, and >>> 56 brings it down. For a key of
				// 0x0102030405060708 the array becomes 1, 2, 3, 4, 5, 6, 7, 8.
				keyBytes[n] = (byte) (key << n * 8 >>> 56);
				++n;
			}
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0; step < 1; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable catchedEx) {
            throw rethrow(catchedEx);
        }
    }

    @Override
    public void sendFull(String text, @Nullable String hover, @Nullable String suggest, @Nullable String command, @Nullable String link) {
        // Main text is created with the colored flag true (flagOn is 1); the hover text below uses
        // false (flagOff is 0).
        Component component = createComponent(text, flagOn != 0);
        if (hover != null) {
            Component hoverComponent = createComponent(hover, flagOff != 0);
            component = component.hoverEvent(HoverEvent.showText(hoverComponent));
        }
        // Click actions are exclusive and chosen in order: suggest wins over command, and command
        // over link, so at most one click event is attached.
        if (suggest != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(CommandSanitizer.sanitize(suggest)));
        } else if (command != null) {
            String cleanCommand = CommandSanitizer.sanitize(command);
            // An empty command after sanitizing gets no click event at all, and the message still
            // goes out without one.
            if (!cleanCommand.isEmpty()) {
                // For example, a command "help" becomes "/help", while "/help" is kept as it is.
                if (cleanCommand.charAt(zeroIndex) != PREFIX_CHAR) {
                    cleanCommand = (char)PREFIX_CHAR + cleanCommand;
                }
                component = component.clickEvent(ClickEvent.runCommand(cleanCommand));
            }
        } else if (link != null) {
            component = component.clickEvent(ClickEvent.openUrl(CommandSanitizer.sanitize(link)));
        }
        this.router.sendMessage(this.sender, component);
    }

    /**
     * Thin wrapper so every text in this class goes through TextFactory with an explicit colored
     * flag.
     */
    private TextComponent createComponent(String content, boolean colored) {
        return TextFactory.createText(content, colored);
    }

    @Override
    public void sendPacket(String sid, String code) {
        // A packet is sent through sendData with a null middle argument.
        this.sendData(sid, null, code);
    }

    @Override
    public void sendEntries(int cpm, PlayerEntry[] packets) {
        // No entries means nothing is sent at all.
        if (packets.length == 0) {
            return;
        }
        // With MAX_ARGS at 2, an array of three entries throws, and the message ends with the
        // count 3.
        if (packets.length > MAX_ARGS) {
            throw new IllegalArgumentException(siteWarning(warningIndex & warningMask, messageKey)
                    + packets.length);
        }
        TextComponent message = Component.text(siteBracket(bracketIndex, bracketKeyA ^ bracketKeyB));
        // Built once per call and shared by every entry; each entry only appends its own context
        // id to it.
        String commandText = sitePrefix(prefixIndex, prefixKey) + cpm + siteSuffix(suffixIndex, suffixKey);
        for (int i = loopStart; i < packets.length; ++i) {
            // Entries after the first are preceded by three copies of SEPARATOR.
            if (i > 0) {
                message = (TextComponent)message.append(SEPARATOR);
                message = (TextComponent)message.append(SEPARATOR);
                message = (TextComponent)message.append(SEPARATOR);
            }
            PlayerEntry entry = packets[i];
            EntryMessage settings = entry.getSettings();
            // Each entry shows its settings name uncolored (runFlag is 0) and, when clicked, runs
            // commandText followed by the entry's context id.
            Component keyword = createComponent(settings.getName(), runFlag != 0)
                    .clickEvent(ClickEvent.runCommand(commandText + entry.getContext().getId()));
            String hover = settings.getExtra();
            if (hover != null) {
                Component hoverComponent = createComponent(hover, hoverFlag != 0);
                keyword = keyword.hoverEvent(HoverEvent.showText(hoverComponent));
            }
            message = (TextComponent)message.append(keyword);
        }
        // appendNewline may be missing from the Adventure API on the classpath; the
        // NoSuchMethodError fallback appends Component.newline(), which gives the same result.
        try {
            message = (TextComponent)message.appendNewline();
        } catch (NoSuchMethodError e) {
            message = (TextComponent)message.append(Component.newline());
        }
        this.router.sendMessage(this.sender, message);
    }

    // Resolved by name through bootstrap(...), so it keeps the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException,
    		InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The slot's decryption key comes from the caller's key XOR 65 XOR a fixed constant, so
        // every caller must pass the key paired with its index.
        long l = key ^ 65L ^ 0x4D0A78AB3EB8A226L;
        // Decrypts at most once per index; later calls return the cached string. The check is not
        // synchronized, so two threads may both decrypt a slot, each storing the same value.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A cipher or key factory that cannot be created is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte)117, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the caller asked for, and
            // wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ChatMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 28, 65),
                            ChatMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type; the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 28, 67) + name
                    + StringDecoder7.B("", (byte) 28, 66) + type.toString(), e);
        }
    }

    @Override
    public AccountData2 getSessionTracker() {
        return sender;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String siteHeader(final int arg0, final long arg1) {
        // Cell 0 holds this lookup's linked call site or its linkage error. Cells 0 and 2 to 5 are
        // the five text lookups; cell 1 is the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object rawSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                // keep stores only the first result, so if two threads link at once both end up
                // using the same call site.
                linked = CallSiteLinkage.keep(0, rawSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which CallSiteLinkage.site
            // checked against stringSiteType when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrapType signature and caches
     * the handle in cell 1; every site method uses this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle rawHandle = MethodHandles.lookup().findStatic(ChatMessenger.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, rawHandle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError, so they
                // are stored and rethrown like linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature a call-site bootstrap must have: Lookup, name and requested type in, call site
     * out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
            MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String siteWarning(final int arg0, final long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object rawSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(2, rawSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteBracket(final int arg0, final long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object rawSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(3, rawSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String sitePrefix(final int arg0, final long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object rawSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(4, rawSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String siteSuffix(final int arg0, final long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object rawSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = CallSiteLinkage.keep(5, rawSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Six slots, one per lookup (see siteHeader). A slot stays null until its first use and is
         * never replaced after that.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot; the following get returns whichever entry won,
         * which may come from another thread.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every use, so a lookup that failed once keeps failing
         * in the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals the requested
         * type in args[2]. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, calls it, then passes the result
         * through an identity handle for the class in args[2], so a value of the wrong type fails
         * the cast.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a cause that is already a
         * LinkageError is returned as is, and otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField get their Error counterparts and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original exception's own cause when it has one, and otherwise the
            // exception itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
