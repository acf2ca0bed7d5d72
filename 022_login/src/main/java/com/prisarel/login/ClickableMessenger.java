/*
 * Sends chat output to one login player, building clickable, hoverable chat components when the
 * build supports them and passing plain text otherwise. logRaw wraps a message in one component
 * with at most one click action, while sendEntries lays out one or two entries side by side, each
 * running a command made from a shared prefix. Its fixed texts are stored encrypted, loaded once
 * during class initialization, and fetched through lazily linked call sites whose target is the
 * caching decrypt method. Linked sites and the bootstrap handle live in a shared atomic array, so
 * every caller of a slot ends up using the same stored result.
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

/**
 * Each instance is bound to one LoginPlayer for its whole life, and all output goes through that
 * player's sendObject.
 */
public class ClickableMessenger implements MessageLogger {

    /**
     * Plaintext per slot, filled on first decryption; null means the slot has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext for each of the six slots, filled by loadEncryptedStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned inside loadEncryptedStrings, where it is combined with the same mask that the
     * decrypt method applies.
     */
    private static long decryptSeed;

    /**
     * Evaluated once per instance at construction, so a change in build support affects only
     * instances created afterwards.
     */
    private final boolean enabled = BuildFlags.instance.supportsComponents();
    private final LoginPlayer output;

    /**
     * Shared by all instances and appended three times between the entries in sendEntries.
     */
    private static final TextComponent separatorComponent;

    static {
        // Both arrays must exist before loading runs, because loading writes into encryptedStrings
        // by index.
        decryptedStrings = new String[6];
        encryptedStrings = new String[6];
        // Must run before the next line, because decryptSite0 reads slot 5 of encryptedStrings,
        // which this call fills.
        loadEncryptedStrings();
        separatorComponent = new TextComponent(decryptSite0(5, Long.reverse(173573060316869192L)));
    }

    // Decrypts and caches the string at the given index; resolved by name through the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Forms the key seed from the caller's key, so a wrong key yields a different DES key and
        // decryption then fails.
        long seed = key ^ 0x52L ^ 0xeb8f274dfbcd48fL;
        // Decrypts only on the first request for a slot; later calls return the cached plaintext.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (3 + 66), (byte) (33 + 50),
                        (byte) (4 + 43), (byte) (38 + 29), (byte) (25 + 41), (byte) (26 + 41), (byte) (35 + 12),
                        (byte) (9 + 71), (byte) (22 + 53), 67, (byte) (25 + 58), (byte) (21 + 32), (byte) (29 + 51),
                        (byte) (78 + 19), (byte) (53 + 47), (byte) (47 + 53), (byte) (12 + 93), (byte) (80 + 30),
                        (byte) (9 + 94)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (56 + 12), (byte) (41 + 28), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Turns a failure to obtain the cipher or key factory into an unchecked exception,
                // so the caller sees a single error type.
                throw new RuntimeException(StringDecoder7.C("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0869\u0859\u0855\u0860\u0864\u0869\u0869\u086d\u085c\u0845\u0860\u086c",
                        (byte) 73, 67));
            }
            // Splits the seed into eight big-endian bytes for DESKeySpec, most significant first;
            // for example, seed 0x0102030405060708 gives bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int n = 1; n < 8; n++) {
                // Shifting left by n*8 and then right by 56 isolates byte n; for n = 1 and the
                // seed above, the result is 0x02.
                keyBytes[n] = (byte) (seed << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts and reads the result as UTF-8. If padding or key checks
            // fail, the exception propagates and the slot stays null, so a later call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void sendMessage(String target, String message) {
        // Forwards to send with a null middle argument; the target string is passed through
        // unchanged.
        send(target, null, message);
    }

    @Override
    public void logRaw(String message, @Nullable String hover, @Nullable String suggest, @Nullable String command, @Nullable String url) {
        // Without component support, only the raw message is sent, and hover, suggest, command and
        // url are all ignored.
        if (!enabled) {
            output.sendObject(message);
            return;
        }

        // One parent component holds all parsed parts, so the hover and click events set below
        // apply to the whole message.
        TextComponent tc = new TextComponent(toComponents(message));

        if (hover != null) {
            tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(hover)));
        }

        // Only one click action can be set: suggest wins over command, and command wins over url.
        if (suggest != null) {
            String msg = suggest;
            msg = ChatFormatter.normalize(msg);
            tc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, msg));
        } else if (command != null) {
            String cmd = command;
            cmd = ChatFormatter.normalize(cmd);

            // If the command is empty after normalizing, no click event is attached and the
            // message is still sent.
            if (!cmd.isEmpty()) {
                // Adds a leading slash when it is missing; for example, "spawn" becomes "/spawn",
                // and "/spawn" is left as it is.
                if (cmd.charAt(0) != '/') {
                    cmd = "/" + cmd;
                }
                tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd));
            }
        } else if (url != null) {
            String link = url;
            link = ChatFormatter.normalize(link);
            tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, link));
        }

        // Sent whether or not any event was attached.
        output.sendObject(tc);
    }

    /**
     * The enabled field initializer runs before this body, so support is checked before output is
     * set.
     */
    ClickableMessenger(LoginPlayer output) {
        this.output = output;
    }

    /**
     * Passes the text through ChatFormatter.colorize with the flag true, then splits the result
     * into components with the library's legacy-text parser.
     */
    private static BaseComponent[] toComponents(String text) {
        return TextComponent.fromLegacyText(ChatFormatter.colorize(text, true));
    }

    // Call-site bootstrap: links every string site to the decrypting method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClickableMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b8\u04da\u04dc\u04bc\u04e0\u04ff\u04f7\u050d\u04f9\u04c8\u0506\u04fc\u050a\u0504\u04cd\u04f2\u0514\u0513\u050b\u0511\u050b\u04e0",
                    (byte) 73, 67), ClickableMessenger.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0869\u0859\u0855\u0860\u0864\u0869\u0869\u086d\u085c\u0845\u0860\u086c\u04e7",
                    (byte) 73, 67) + name
                    + StringDecoder7.E("\u053f", (byte) 73, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public LoginPlayer getSettings() {
        // Returns the same player object that receives all output.
        return output;
    }

    @Override
    public void sendEntries(int prefixLength, EncryptedStringCache[] entries) {
        // Sending nothing is a no-op; no container and no trailing line are sent.
        if (entries.length == 0) {
            return;
        }

        // Accepts at most two entries. A larger array throws, with the actual length appended to
        // the message.
        if (entries.length > 2) {
            throw new IllegalArgumentException(decryptSite1(0, Long.reverse(5217604642971824712L) ^ Long.reverse(5332261958806667264L)) + entries.length);
        }

        // Every entry is added as a child of this container, so the player receives the whole row
        // as one object.
        TextComponent container = new TextComponent(decryptSite2(1, Long.reverse(5217604642971824712L) ^ Long.reverse(5332261958806667264L)));
        // Computed once outside the loop. prefixLength is placed between two decrypted pieces, and
        // each entry then appends its owner's suffix.
        String commandPrefix = decryptSite3(2, Long.reverse(5217604642971824712L) ^ Long.reverse(5332261958806667264L)) + prefixLength
                + decryptSite4(3, Long.reverse(5217604642971824712L) ^ Long.reverse(5332261958806667264L));
        for (int i = 0; i < entries.length; i++) {
            // Separators go only before the second entry, so a single entry has none.
            if (i > 0) {
                container.addExtra(separatorComponent);
                container.addExtra(separatorComponent);
                container.addExtra(separatorComponent);
            }

            EncryptedStringCache entry = entries[i];
            EncryptedString str = entry.getScope();
            // The entry's scope prefix becomes the visible text, colorized and parsed like any
            // other message.
            TextComponent tooltip = new TextComponent(toComponents(str.getPrefix()));

            // The click command is the shared prefix plus the owner's suffix, with no slash added
            // here, unlike in logRaw.
            String cmd = commandPrefix + entry.getOwner().getSuffix();
            tooltip.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd));

            String hoverBase64 = str.getSuffix();
            // A hover appears only when the scope suffix is non-null; otherwise the entry is
            // clickable but shows no tooltip.
            if (hoverBase64 != null) {
                tooltip.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, toComponents(hoverBase64)));
            }

            container.addExtra(tooltip);
        }

        output.sendObject(container);
        // Sent after the container as a separate object, using decrypted slot 4.
        output.sendObject(decryptSite5(4, Long.reverse(173573060316869192L)));
    }

    /**
     * Fills encryptedStrings; it is called from the static initializer before any decryption.
     */
    private static void loadEncryptedStrings() {
        try {
            decryptSeed = 1318925061027337746L;
            // Combines the stored seed with the same constant mask that the decrypt method uses.
            long seed = decryptSeed ^ 0xeb8f274dfbcd48fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (54 + 15), 83,
                    (byte) (27 + 20), (byte) (43 + 24), (byte) (52 + 14), (byte) (20 + 47), (byte) (44 + 3),
                    (byte) (71 + 9), (byte) (17 + 58), (byte) (64 + 3), (byte) (16 + 67), (byte) (23 + 30),
                    (byte) (24 + 56), (byte) (46 + 51), (byte) (55 + 45), (byte) (76 + 24), (byte) (43 + 62), 110,
                    (byte) (66 + 37)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45), 69, 83},
                    StandardCharsets.UTF_8));
            // The key bytes are derived from the seed with the same big-endian split as in the
            // decrypt method.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (seed << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs only step 0, and case 0 fills all six slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u013f\u013e\u0128\u012e\u0143\u010a\u010c\u0151\u012f\u0154\u010d\u011f\u0140\u0156\u0148\u015c\u0138\u015d\u0115\u0137\u0158\u012a\u015a\u0132\u0165\u0150\u0123\u0165\u015c\u0160\u016a\u0159",
                                (byte) 42, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0488\u04ae\u0476\u047e\u047f\u047e\u04a5\u04a5\u0495\u04a7\u0492\u047b",
                                (byte) 42, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0469\u04a4\u0498\u04a4\u0462\u049d\u048c\u0480\u0471\u04a6\u0488\u04a4\u04b6\u04a4\u048d\u0489\u0473\u04b5\u0497\u04bd\u0492\u0481\u0474\u047b\u04be\u04c3\u04a6\u04c5\u0486\u0482\u049e\u0498\u04c3\u04cb\u0480\u04bf\u048f\u049c\u0484\u04bd\u04d1\u048b\u04c4\u049b",
                                (byte) 42, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u013c\u0146\u0120\u0139\u014b\u0130\u012d\u011b\u0135\u0145\u0126\u011b",
                                (byte) 42, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u054a\u053c\u051a\u055f\u0558\u0556\u0559\u0566\u0554\u0565\u0531\u052e",
                                (byte) 42, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u0488\u04ae\u0476\u047e\u047f\u047e\u04a5\u04a5\u0495\u04a7\u0492\u047b",
                                (byte) 42, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u049f\u049e\u0488\u048e\u04a3\u046a\u046c\u04b1\u048f\u04b4\u046d\u047f\u04a0\u04b6\u04a8\u04bc\u0498\u04bd\u0475\u0497\u04b8\u0493\u049b\u0490\u0483\u047c\u0490\u04a6\u04b1\u04b6\u04bd\u0488",
                                (byte) 42, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u0469\u0478\u0466\u0498\u046a\u04a4\u049d\u0471\u0493\u049f\u04a8\u047b",
                                (byte) 42, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u0469\u04a4\u0498\u04a4\u0462\u049d\u048c\u0480\u0471\u04a6\u0488\u04a4\u04b6\u04a4\u048d\u0489\u0473\u04b5\u0497\u04bd\u0492\u0481\u0474\u047b\u04be\u04c3\u04a6\u04c5\u0486\u0482\u049e\u0498\u04ca\u04ac\u04b6\u04c4\u04c8\u04c9\u04c3\u04a4\u049c\u04a2\u04b2\u049b",
                                (byte) 42, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u011d\u0121\u0104\u0123\u012a\u0129\u0146\u0151\u012d\u0134\u0154\u011b",
                                (byte) 42, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0555\u0549\u051f\u051a\u0556\u055a\u051c\u0566\u0531\u0551\u0520\u052e",
                                (byte) 42, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u04a8\u049c\u04a6\u0498\u0490\u049c\u04a1\u048e\u0492\u04b0\u04a0\u047b",
                                (byte) 42, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04ad\u047e\u048a\u0469\u046c\u04a1\u048c\u04b2\u04a8\u048e\u04a2\u0477\u0474\u04a8\u04af\u04aa\u04b1\u0489\u0475\u0492\u0495\u0498\u04bd\u0495\u049a\u04c4\u04a7\u04bd\u0494\u0486\u04bb\u04a4",
                                (byte) 42, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0104\u013c\u013f\u014a\u0142\u0152\u014d\u0140\u014c\u0134\u0124\u0124\u0122\u0137\u0156\u012b\u0152\u0158\u015a\u014c\u0160\u0129\u0126\u0127",
                                (byte) 42, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked ones, without wrapping
            // it.
            throw rethrow(thrown);
        }
    }

    /**
     * Generic unchecked cast that lets a checked Throwable escape without being declared; callers
     * write "throw rethrow(...)" so the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches a decrypted string through the call site in cell 0, linking it on first use.
     */
    private static String decryptSite0(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // Links through the bootstrap with this class's lookup, a fixed name and the (int,
                // long) -> String type; keep stores only the first result for the cell.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is also stored, so every later call fails with the same error
                // instead of relinking.
                linked = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) -> String type; site() has already checked
            // that the target matches stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Lazily resolves the bootstrap method c and keeps it in cell 1, shared by all six string
     * sites.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(ClickableMessenger.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError, so they are stored and
                // rethrown like other linkage errors.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }

        // Throws the stored error if resolving failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every string site must have: an int slot index and a long key, returning String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same as decryptSite0, but uses cell 2 and is used for the too-many-entries message.
     */
    private static String decryptSite1(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Uses cell 3 and provides the container's base text.
     */
    private static String decryptSite2(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Uses cell 4 and provides the part of the command prefix before prefixLength.
     */
    private static String decryptSite3(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Uses cell 5 and provides the part of the command prefix after prefixLength.
     */
    private static String decryptSite4(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Uses cell 6 and provides the line sent after the entry row.
     */
    private static String decryptSite5(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; exactly one of the two is
     * meant to be set.
     */
    private static final class LinkageCell {
        /**
         * Seven cells: 0 and 2 to 6 hold string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored cell, and re-reading returns it, so racing linkers
         * all use the winner.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Turns a stored failure back into a thrown error on every access.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup, and passes
         * its result through an identity handle of the class in arguments[2], which casts it to
         * that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, falling back to
         * IncompatibleClassChangeError; a LinkageError cause is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Sets the underlying cause when one exists, otherwise the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as in the outer class, used by the string sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
