/*
 * Builds login chat output for one LoginSession3, either as plain text or as clickable, hoverable
 * text components. The fixed texts that dispatch uses (header, spacer, command prefix and
 * separator, follow-up line, size-limit message) come from small helpers. Each helper links a call
 * site through the bootstrap c to the static method a on first use. Method a DES-decrypts an entry
 * of the encrypted table that the static initializer fills, and caches the result. Each linked
 * site or linkage failure is stored in a Linkage cell, so later calls reuse the first stored
 * result. The static block must fill the table before SPACER is built, because SPACER's text is
 * read from that table.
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

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

public class ChatMessenger implements MessageSender {

    /**
     * Key passed to the helpers for table indexes 0, 1, 2 and 5. It is computed once at class
     * initialization.
     */
    private static final long SITE_KEY = Long.reverse(-1311432157178360639L) ^ Long.reverse(-3458764513820540928L);
    /**
     * Key passed for table indexes 3 and 4, the command separator and the follow-up message.
     */
    private static final long FOOTER_KEY = Long.reverse(4453175365855874241L);
    /**
     * Shared component placed between dispatch entries. It is built once in the static block after
     * the string table is loaded.
     */
    private static final TextComponent SPACER;
    private static long keySeed;
    /**
     * Lazily filled plaintext cache, parallel to encrypted. A null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decrypted;
    private static String[] encrypted;
    private final LoginSession3 session;
    /**
     * Read once when the instance is created, so later changes to PluginSettings.current do not
     * affect an existing messenger.
     */
    private final boolean chatComponents = PluginSettings.current.usesChatComponents();

    static {
        // Both arrays must exist before loadStrings writes into encrypted and before any helper
        // reads decrypted.
        decrypted = new String[6];
        encrypted = new String[6];
        loadStrings();
        // Index 5 reaches a, which decrypts encrypted[5]. That slot is only set by loadStrings, so
        // this line has to stay after it.
        SPACER = new TextComponent(spacerText(5, SITE_KEY));
    }

    /**
     * Legacy color codes are expanded first, so fromLegacyText can split the text into styled
     * components.
     */
    private static BaseComponent[] toComponents(String str) {
        return TextComponent.fromLegacyText(StringDecoder8.expandColorCodes(str, true));
    }

    ChatMessenger(LoginSession3 session) {
        this.session = session;
    }

    // Bootstrap that links a call site to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor string is decoded at link time, and asType then adapts the found
            // handle to the (int, long) -> String type the call site asks for.
            return new MutableCallSite(lookup.findStatic(ChatMessenger.class,
                    "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043d\u045f\u0461\u0441\u0465\u0484\u047c\u0492\u047e\u044d\u048b\u0481\u048f\u0489\u0452\u0477\u0499\u0498\u0490\u0496\u0490\u0465",
                    (byte) 32, 68), ChatMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped with the requested name and type
            // appended, so the failing site can be identified.
            throw new RuntimeException(StringDecoder7.B("\u0122\u012f\u012e\u00f1\u0131\u012d\u0128\u0131\u013c\u012b\u00f8\u0136\u013a\u0133\u0136\u013c\u00fe\u0490\u0465\u048b\u0498\u047c\u0470\u048c\u0497\u0495\u0496\u049e\u049b\u0116",
                    (byte) 32, 66) + name + StringDecoder7.A("\u00f9", (byte) 32, 65) + type.toString(),
                    e);
        }
    }

    @Override // com.prisarel.login.MessageSender
    public void sendRaw(String message, String text) {
        sendFooter(message, null, text);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The table key is derived from the caller's key. Only the key given on the first call for
        // an index matters, because later calls return the cached text.
        long mixedKey = key ^ 0xbL ^ 0x33b262c8a75b9f88L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04d8\u04ad\u04d3\u04e0\u04c4\u04b8\u04d4\u04df\u04dd\u04de\u04e6\u04e3",
                        (byte) 68, 66));
            }
            // The DES key is the eight bytes of mixedKey in big-endian order. For example,
            // 0x0102030405060708 gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int b = 1; b < 8; b++) {
                // Shifting left by b*8 drops the higher bytes, and >>>56 keeps the next one. For
                // b=1 this yields the second-highest byte.
                keyBytes[b] = (byte) (int) (mixedKey << b * 8 >>> 56);
            }
            // CBC uses an all-zero eight-byte IV, matching the setup in loadStrings.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text. The decrypted bytes are read as UTF-8, and the result
            // is stored so each index is decrypted at most once per stored value.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override // com.prisarel.login.MessageSender
    public void dispatch(int messageId, StringCrypt[] args) {
        // An empty argument array sends nothing at all, not even the header or the follow-up line.
        if (args.length == 0) {
            return;
        }
        // At most two entries are accepted. The exception message ends with the actual count, for
        // example the limit text followed by 3.
        if (args.length > 2) {
            throw new IllegalArgumentException(limitMessage(0, SITE_KEY) + args.length);
        }
        TextComponent component = new TextComponent(headerText(1, SITE_KEY));
        // Every entry shares this command base. With messageId 7 the click runs prefix + "7" +
        // separator + the entry owner's suffix.
        String command = commandPrefix(2, SITE_KEY) + messageId + commandSeparator(3, FOOTER_KEY);
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                // Three spacers separate consecutive entries, so two entries read: header, first
                // entry, three spacers, second entry.
                component.addExtra(SPACER);
                component.addExtra(SPACER);
                component.addExtra(SPACER);
            }
            StringCrypt arg = args[i];
            EncryptedStringPair config = arg.getConfig();
            // The entry's visible text is taken from its config, with color codes expanded.
            TextComponent textComponent = new TextComponent(toComponents(config.getText()));
            textComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                    command + arg.getOwner().getSuffix()));
            String suffix = config.getSuffix();
            // A hover tooltip is added only when the config has a suffix. A null suffix leaves the
            // entry without hover text.
            if (suffix != null) {
                textComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(suffix)));
            }
            component.addExtra(textComponent);
        }
        // All entries are sent as a single component, followed by a separate raw line.
        this.session.write(component);
        this.session.sendRaw(followUpMessage(4, FOOTER_KEY));
    }

    @Override // com.prisarel.login.MessageSender
    public LoginSession3 getContext() {
        return this.session;
    }

    @Override // com.prisarel.login.MessageSender
    public void send(String plainText, @Nullable String hoverText, @Nullable String suggestText, @Nullable String runCommand, @Nullable String openUrl) {
        // Without chat components, only plainText is sent, and the hover and click arguments are
        // ignored.
        if (!chatComponents) {
            this.session.sendRaw(plainText);
            return;
        }
        TextComponent component = new TextComponent(toComponents(plainText));
        if (hoverText != null) {
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(hoverText)));
        }
        // Only one click action can be set. suggestText takes priority over runCommand, which
        // takes priority over openUrl.
        if (suggestText != null) {
            component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                    StringDecoder8.decode3(suggestText)));
        } else if (runCommand != null) {
            // A command that decodes to an empty string adds no click event. The other click kinds
            // are not tried in that case either.
            String command = StringDecoder8.decode3(runCommand);
            if (!command.isEmpty()) {
                // A leading slash is added when missing, so "login" becomes "/login", while
                // "/login" stays as it is.
                if (command.charAt(0) != '/') {
                    command = '/' + command;
                }
                component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
            }
        } else if (openUrl != null) {
            component.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL,
                    StringDecoder8.decode3(openUrl)));
        }
        this.session.write(component);
    }

    // Fills the table of encrypted strings; only the first case is reached.
    private static void loadStrings() {
        try {
            // keySeed is stored statically before key derivation. The key here is keySeed mixed
            // with the same constant that a also uses.
            keySeed = -8993624420465822793L;
            long key = keySeed ^ 0x33b262c8a75b9f88L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
            }
            // The cipher set up here is not used for the entries below. Each entry stays Base64
            // text until a decrypts it on demand.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("\u0160\u0178\u0181\u0142\u0177\u016d\u0141\u0155\u0158\u0180\u0156\u0166\u0181\u015a\u014e\u016a\u014e\u016b\u0168\u0151\u0185\u0163\u018f\u0157\u0152\u0165\u0179\u018e\u015c\u0170\u016c\u015a",
                                (byte) 68, 65);
                        encrypted[1] = StringDecoder7.C("\u04f7\u04ce\u04f1\u04de\u04ec\u04f3\u04db\u04bf\u04f0\u04dc\u04d4\u04c9",
                                (byte) 68, 67);
                        encrypted[2] = StringDecoder7.C("\u04c4\u04fa\u04c4\u04f8\u04d1\u04f3\u04f7\u04de\u04d0\u04dd\u04db\u04c3\u04f2\u0506\u0509\u04e5\u04c1\u0502\u04e5\u04e2\u04df\u04e7\u04c8\u04e6\u04df\u050f\u050e\u04cd\u0508\u050a\u0502\u0501\u04e9\u0516\u0512\u04e5\u04d4\u051b\u0519\u0521\u0517\u0519\u04db\u04e9",
                                (byte) 68, 67);
                        encrypted[3] = StringDecoder7.F("\u0558\u0549\u0576\u0535\u056a\u0569\u055a\u0554\u057d\u0572\u0571\u0548",
                                (byte) 68, 70);
                        encrypted[4] = StringDecoder7.A("\u014c\u0152\u013a\u015e\u015d\u0144\u0157\u0152\u017a\u0179\u017c\u014f",
                                (byte) 68, 65);
                        encrypted[5] = StringDecoder7.F("\u0576\u054d\u0570\u055d\u056b\u0572\u055a\u053e\u056f\u055b\u0553\u0548",
                                (byte) 68, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("\u0559\u0571\u057a\u053b\u0570\u0566\u053a\u054e\u0551\u0579\u054f\u055f\u057a\u0553\u0547\u0563\u0547\u0564\u0561\u054a\u057e\u0564\u0582\u056c\u0584\u0585\u0583\u0568\u0552\u0563\u056f\u054a",
                                (byte) 68, 69);
                        encrypted[1] = StringDecoder7.E("\u0553\u0530\u055a\u0577\u0535\u0557\u0573\u0568\u0540\u0534\u0563\u0548",
                                (byte) 68, 69);
                        encrypted[2] = StringDecoder7.A("\u014a\u0180\u014a\u017e\u0157\u0179\u017d\u0164\u0156\u0163\u0161\u0149\u0178\u018c\u018f\u016b\u0147\u0188\u016b\u0168\u0165\u016d\u014e\u016c\u0165\u0195\u0194\u0153\u018e\u0190\u0188\u0187\u0156\u016c\u015a\u0171\u0172\u016f\u01a7\u0159\u0194\u0195\u0176\u016f",
                                (byte) 68, 65);
                        encrypted[3] = StringDecoder7.B("\u017f\u0160\u0170\u0174\u017c\u016e\u0167\u0173\u015f\u0186\u0162\u014f",
                                (byte) 68, 66);
                        encrypted[4] = StringDecoder7.C("\u04ed\u04cd\u04ea\u04cc\u04fa\u04f3\u04cc\u0501\u04db\u04c0\u04cc\u04c9",
                                (byte) 68, 67);
                        encrypted[5] = StringDecoder7.E("\u0567\u0573\u0579\u053c\u057b\u053d\u0537\u0536\u0540\u0561\u056d\u0548",
                                (byte) 68, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("\u04cd\u04fc\u04e5\u04e5\u04de\u04fe\u04ef\u04fb\u04cf\u04d6\u04d8\u04c9",
                                (byte) 68, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u04d8\u04d3\u04dd\u04d6\u04cf\u04e9\u04c0\u04dc\u04d0\u04d3\u04de\u04c5\u04da\u0505\u04f3\u04fc\u04e0\u04c5\u04fb\u0505\u04ec\u04fd\u04d4\u04d5",
                                (byte) 68, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged and aborts class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The generic throws T lets a checked throwable propagate without being declared. The
     * RuntimeException return type only lets callers write throw; the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String spacerText(int index, long key) {
        // Cell 0 belongs to this helper. When linking fails, the LinkageError itself is stored, so
        // every later call rethrows it through get.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site is created by calling c with this class's lookup, a name and the (int,
                // long) -> String type.
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, which is why the arguments
            // stay primitive and the result is cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle for c, kept in cell 1 and shared by every helper that links a site.
     */
    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ChatMessenger.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted into the matching LinkageError before it is
                // stored, so get can rethrow it unchecked.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape (Lookup, String, MethodType) -> Object, which must match c's signature for
     * findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as spacerText, using cell 2. Its text is the prefix of the
     * too-many-arguments message.
     */
    private static String limitMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    /**
     * Uses cell 3. It supplies the text that starts the dispatch component.
     */
    private static String headerText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    /**
     * Uses cell 4. It supplies the start of each entry's click command.
     */
    private static String commandPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    /**
     * Uses cell 5. It is placed between the message id and the owner suffix.
     */
    private static String commandSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    /**
     * Uses cell 6. It supplies the raw line sent after each dispatch component.
     */
    private static String followUpMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * Seven slots: 0 holds the spacer site, 1 the bootstrap handle, and 2 to 6 the sites of
         * the remaining helpers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored Linkage. A thread that loses a race discards
            // its own result and returns the winner's, so all callers share one site per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value, or rethrows the stored error on every call once linking has
         * failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the helpers. A mismatch is rejected
                // here, before invokeExact could fail later.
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup. Errors pass
         * through, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in arguments[2] makes the bootstrap's result go through a
                // handle typed to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the reflective exception's cause is already a LinkageError, that cause is returned as
         * it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with the
            // error that matches the specific exception type.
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
            // The cause chain keeps the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. The helpers use it to pass the target's
         * throwables on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
