/*
 * Sends chat components to one AuthPlayer: rows of clickable action buttons, and single messages
 * with optional hover text and one click action. Fixed text pieces, such as the error text, the
 * command prefix and the separator, come from an encrypted string table filled when the class
 * loads. Each decodeSiteN call links a call site once through the bootstrap method c to the
 * decrypting method a, caches that link in a CallSiteCache cell, then invokes it with an index and
 * a key. Deciphered strings are kept in decryptedCache, so later calls for the same index reuse
 * the stored text. The static initializer must fill the table before the separator is resolved.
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

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

/**
 * Holds no state besides the recipient; the string tables and link caches are static and shared by
 * every instance.
 */
public class ClickableMessenger implements Messenger2 {

    private final AuthPlayer sender;

    /**
     * Package-private, so instances can be created only from within com.prisarel.login.
     */
    ClickableMessenger(AuthPlayer sender) {
        this.sender = sender;
    }

    @Override
    public AuthPlayer getSender() {
        return sender;
    }

    /**
     * Builds one line with a button for each entry. Each button runs a command made of a decoded
     * prefix, the type number, a decoded suffix and the action's name. The line is sent as a
     * component, followed by a separate plain message.
     */
    @Override
    public void sendActions(int type, ActionEntry[] actions) {
        // An empty array sends nothing, not even the trailing plain message.
        if (actions.length == 0) {
            return;
        }

        // MAX_BUTTONS works out to 2, so three or more entries throw IllegalArgumentException with
        // the count, e.g. 3, appended to the message; nothing is sent in that case.
        if (actions.length > MAX_BUTTONS) {
            throw new IllegalArgumentException(decodeSite1(0, Long.reverse(3397132527608896062L) ^ Long.reverse(2738188573441261568L)) + actions.length);
        }

        // Adventure components are immutable, so each append returns a new component that must be
        // reassigned to component.
        TextComponent component = Component.text(decodeSite2(1, Long.reverse(658943954167634494L)));
        // Built once per call because type is the same for every button in the row.
        String prefix = decodeSite3(2, Long.reverse(3397132527608896062L) ^ Long.reverse(2738188573441261568L)) + type + decodeSite4(3, Long.reverse(3397132527608896062L) ^ Long.reverse(2738188573441261568L));
        for (int i = 0; i < actions.length; i++) {
            // Buttons are joined by three copies of the shared separator, with none before the
            // first: two actions give button, separator, separator, separator, button.
            if (i > 0) {
                component = component.append(separator).append(separator).append(separator);
            }

            ActionEntry action = actions[i];
            EncryptedText text = action.getDisplay();

            // The click event sits on the parsed label, so clicking anywhere in that button runs
            // the prefix plus the action's name.
            Component component1 = toComponent(text.getText()).clickEvent(ClickEvent.runCommand(prefix + action.getAction().getName()));
            String hoverText = text.getHoverText();
            // Hover text is optional for each button; a null leaves that button without a hover
            // event.
            if (hoverText != null) {
                component1 = component1.hoverEvent(HoverEvent.showText(toComponent(hoverText)));
            }
            component = component.append(component1);
        }

        // The row goes out as one component, then a second decoded string is sent as its own
        // message.
        sender.sendComponent(component);
        sender.sendMessage(decodeSite5(4, Long.reverse(658943954167634494L)));
    }

    /**
     * Passes null as the middle argument and leaves all other handling to sendExtended.
     */
    @Override
    public void sendSimple(String text, String hoverText) {
        sendExtended(text, null, hoverText);
    }

    /**
     * Attaches at most one click action, checked in the order suggest, command, URL; once an
     * earlier argument is non-null, the later ones are ignored. Hover text is independent and can
     * accompany any of them.
     */
    @Override
    public void sendMessage(String text, @Nullable String hoverText, @Nullable String suggestText, @Nullable String commandText,
                  @Nullable String urlText) {
        Component component = toComponent(text);
        if (hoverText != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hoverText)));
        }

        if (suggestText != null) {
            // The formatted text is placed in the chat box without being run.
            component = component.clickEvent(ClickEvent.suggestCommand(MessageFormatter.formatAll(suggestText)));
        } else if (commandText != null) {
            String cmd = MessageFormatter.formatAll(commandText);
            // A command that formats to an empty string gets no click event, and the URL is not
            // tried either.
            if (!cmd.isEmpty()) {
                // Adds a leading slash when it is missing: formatted text spawn becomes /spawn,
                // while /spawn stays unchanged.
                if (cmd.charAt(0) != '/') {
                    cmd = '/' + cmd;
                }
                component = component.clickEvent(ClickEvent.runCommand(cmd));
            }
        } else if (urlText != null) {
            component = component.clickEvent(ClickEvent.openUrl(MessageFormatter.formatAll(urlText)));
        }
        sender.sendComponent(component);
    }

    /**
     * Every label, hover text and message goes through the same parser with the COLORLESS flag,
     * which is fixed when the class loads.
     */
    private TextComponent toComponent(String text) {
        return LegacyTextUtil.parse(text, COLORLESS);
    }
    private static final boolean COLORLESS;
    private static final TextComponent separator;
    /**
     * Constant expression: 16384 >>> 237 shifts by 237 & 31 = 13, giving 2; 16384 << -237 shifts
     * by 19, which moves the bit past 32 bits and gives 0; 2 | 0 = 2, and & ~0 keeps it, so the
     * limit is 2.
     */
    private static final int MAX_BUTTONS = (16384 >>> 237 | 16384 << -237) & ~0;

    /**
     * Base64 ciphertexts, indexed by the first argument of a(); six entries, filled once in
     * initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Results of a(), using the same indexes; a null entry means that index has not been
     * deciphered yet.
     */
    private static String[] decryptedCache;

    static {
        // Evaluates to true: 8192 >>> 173 shifts by 13 and gives 1, 8192 << -173 shifts by 19 and
        // gives 0, and 1 | 0 is non-zero.
        COLORLESS = (8192 >>> 173 | 8192 << -173) != 0;
        // Must run before the separator below, because decodeSite0 reaches a(), which reads both
        // arrays; in the other order a() would index null arrays.
        initEncryptedStrings();
        // Index 5 selects the separator text; each decode call pairs an index with a key built by
        // XOR of two reversed longs.
        separator = Component.text(decodeSite0(5, Long.reverse(3397132527608896062L) ^ Long.reverse(2738188573441261568L)));
    }

    /**
     * Allocates both arrays with six slots, matching the indexes 0 to 5 that the decode sites
     * pass, then stores the texts from StringDecoder7.
     */
    private static void initEncryptedStrings() {
        decryptedCache = new String[6];
        encryptedStrings = new String[6];
        try {
            long key = 8960387405728228596L ^ 0xa3ac5dca71a3407cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (16 + 52), 69, (byte) (32 + 51),
                    (byte) (36 + 11), (byte) (16 + 51), (byte) (28 + 38), (byte) (28 + 39), (byte) (43 + 4), 80,
                    (byte) (11 + 64), (byte) (49 + 18), (byte) (53 + 30), (byte) (27 + 26), (byte) (44 + 36),
                    (byte) (11 + 86), (byte) (85 + 15), (byte) (45 + 55), (byte) (36 + 69), (byte) (7 + 103),
                    (byte) (62 + 41)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (8 + 60), 69,
                    (byte) (74 + 9)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first branch runs; it fills the encrypted string table
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u053e\u053c\u055b\u051c\u054c\u0561\u0523\u0542\u051b\u0555\u055c\u055d\u0564\u0548\u0539\u0569\u0526\u0561\u0537\u0568\u055f\u053d\u054b\u0540\u0554\u052d\u0545\u054d\u052f\u0556\u0531\u0556",
                                (byte) 40, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u0137\u0140\u0140\u0126\u0106\u013e\u011d\u0122\u011f\u0123\u0109\u0117",
                                (byte) 40, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u04a7\u0478\u0471\u0471\u0472\u04a6\u0463\u0499\u048f\u0481\u047c\u04a6\u04a0\u04a2\u0485\u04b5\u0472\u04b6\u0475\u048e\u0488\u048b\u04aa\u048b\u04bb\u048e\u04c0\u04b6\u04b1\u0499\u0494\u047b\u047c\u047d\u04a2\u04c0\u04b7\u04a9\u04c5\u0486\u04bf\u04c4\u04ac\u0495",
                                (byte) 40, 68);
                        encryptedStrings[3] = StringDecoder7.A("\u0116\u011d\u010a\u011e\u014b\u0136\u013c\u0139\u012f\u013d\u012e\u0117",
                                (byte) 40, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u0137\u0125\u0120\u014c\u011a\u0123\u0123\u0105\u014c\u014e\u0140\u0117",
                                (byte) 40, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u0137\u0140\u0140\u0126\u0106\u013e\u011d\u0122\u011f\u0123\u0109\u0117",
                                (byte) 40, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0487\u0485\u04a4\u0465\u0495\u04aa\u046c\u048b\u0464\u049e\u04a5\u04a6\u04ad\u0491\u0482\u04b2\u046f\u04aa\u0480\u04b1\u04a8\u0484\u0477\u04a5\u047d\u0491\u0477\u04b1\u04a2\u04b9\u047c\u04ba",
                                (byte) 40, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u0113\u0129\u0147\u0115\u0149\u0122\u013a\u013a\u011e\u014c\u014c\u0117",
                                (byte) 40, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u04a7\u0478\u0471\u0471\u0472\u04a6\u0463\u0499\u048f\u0481\u047c\u04a6\u04a0\u04a2\u0485\u04b5\u0472\u04b6\u0475\u048e\u0488\u048b\u04aa\u048b\u04bb\u048e\u04c0\u04b6\u04b1\u0499\u0494\u047b\u04a0\u04b8\u047f\u04b9\u04c0\u04b6\u049b\u04b5\u04a7\u04b9\u04a8\u0495",
                                (byte) 40, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0458\u0492\u04a6\u0494\u047b\u047c\u04a9\u04aa\u0487\u048c\u0480\u0475",
                                (byte) 40, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u0526\u052a\u051c\u052a\u0534\u0536\u0538\u0565\u053c\u0554\u0555\u052c",
                                (byte) 40, 69);
                        encryptedStrings[5] = StringDecoder7.E("\u0559\u0548\u0549\u054b\u0552\u0559\u0553\u051c\u0525\u0557\u0543\u052c",
                                (byte) 40, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0553\u0510\u053d\u0535\u054e\u0542\u0542\u053a\u0560\u0566\u0527\u0530\u0553\u0553\u055f\u0545\u056b\u056d\u0542\u053b\u0545\u053c\u0554\u054f\u0564\u056d\u0546\u056e\u0559\u0532\u0559\u0571",
                                (byte) 40, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u049c\u0459\u0474\u0495\u0498\u047f\u0478\u0476\u0466\u0489\u0468\u0485\u0471\u04b1\u0489\u048d\u0493\u0487\u0481\u04ab\u04a7\u0496\u0478\u04ae\u04be\u048a\u048b\u04b3\u0498\u04ae\u04b4\u0494",
                                (byte) 40, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unchanged, so
            // initialization of the class fails.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from the call sites
    private static String a(int index, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 100 and the same constant used in initEncryptedStrings; a
        // different key value gives a different DES key for the same ciphertext.
        long key1 = key ^ 100L ^ 0xa3ac5dca71a3407cL;

        // A cached entry returns before any cipher work, so only the first call for an index
        // decrypts.
        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            // A fresh Cipher and key factory are created on each cache miss; if either cannot be
            // obtained, a RuntimeException is thrown.
            cipher = Cipher.getInstance(new String(new byte[] {(byte) (32 + 36), (byte) (12 + 57),
                    (byte) (47 + 36), (byte) (38 + 9), (byte) (7 + 60), (byte) (20 + 46), (byte) (53 + 14),
                    (byte) (9 + 38), (byte) (63 + 17), 75, (byte) (18 + 49), (byte) (63 + 20), 53, (byte) (32 + 48),
                    (byte) (4 + 93), (byte) (72 + 28), (byte) (46 + 54), (byte) (56 + 49), (byte) (26 + 84),
                    (byte) (25 + 78)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (56 + 12), (byte) (42 + 27), 83}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07d9\u07d1\u07a7\u07ce\u07b5\u07d9\u07d4\u07d8",
                    (byte) 25, 67));
        }

        byte[] key2 = new byte[8];
        // Splits key1 into 8 big-endian bytes: byte 0 is bits 63 to 56; for i = 1, shifting left
        // by 8 drops the top byte and >>> 56 keeps the next one, and so on through i = 7.
        key2[0] = (byte) (key1 >>> 56);
        for (int i = 1; i < 8; i++) {
            key2[i] = (byte) (key1 << (i * 8) >>> 56);
        }
        // The IV is eight zero bytes, and DESKeySpec takes the first 8 bytes of key2 as the key.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
        // Decodes the Base64 text, deciphers it in one doFinal, reads the bytes as UTF-8 and
        // stores the result in the cache in one expression; padding and block errors reach the
        // caller as declared.
        return decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    // Bootstrap for the string call sites; links each site to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String indyName, MethodType indyMethodType) {
        try {
            // The method found by name and descriptor is adapted with asType to the type the site
            // requests, which decodeSiteN sets to (int, long) String; a MutableCallSite allows the
            // target to be replaced later.
            return new MutableCallSite(
                    caller.findStatic(ClickableMessenger.class, new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0422\u0444\u0446\u0426\u044a\u0469\u0461\u0477\u0463\u0432\u0470\u0466\u0474\u046e\u0437\u045c\u047e\u047d\u0475\u047b\u0475\u044a",
                                    (byte) 23, 68), ClickableMessenger.class.getClassLoader()))
                            .asType(indyMethodType));
        } catch (Exception e) {
            // A lookup or descriptor failure is rethrown with the site name and type in the
            // message and the original as the cause; site() then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0486\u047e\u0454\u047b\u0462\u0486\u0481\u0485\u0100",
                    (byte) 23, 65) + indyName
                    + StringDecoder7.C("\u0434", (byte) 23, 67)
                    + indyMethodType.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the given Throwable is thrown as is, checked or not; the
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees that
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On first use it links a call site through the bootstrap handle, passing this
     * class's lookup, a site name and the (int, long) String type, then invokes the site's target
     * with the index and key. decodeSite1 to decodeSite5 repeat this with cells 2 to 6.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(0, null, exception);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String signature, which the parameter types
            // and the String cast supply; site() has already checked that the target has this
            // type.
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            // Any Throwable from the target, including the checked cipher exceptions of a(),
            // propagates unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the static method of this class named by the byte array, looked
     * up with the bootstrapType signature. Reflective failures are converted into LinkageErrors by
     * failure() and cached like other errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ClickableMessenger.class, new String(new byte[] {(byte) 99}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(1, null, exception);
            }
        }

        // Throws the cached error if there is one, so a failed lookup makes every decode site fail
        // with it.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) Object, which is the signature of c and matches the three
     * arguments that site() passes to the bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] classes = new Class[3];

        classes[0] = MethodHandles.Lookup.class;
        classes[1] = String.class;
        classes[2] = MethodType.class;

        return MethodType.methodType(Object.class, classes);
    }

    /**
     * (int, long) String, the type requested from c and the type site() requires of the linked
     * target.
     */
    private static MethodType stringSiteType() {
        Class[] classes = new Class[2];

        classes[0] = int.class;
        classes[1] = long.class;

        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same as decodeSite0 but with cell 2; the index argument picks the string, and the cell only
     * picks which cached call site is used.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(2, null, exception);
            }
        }

        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Uses cell 3; sendActions calls it with index 1 for the text the row starts from.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(3, null, exception);
            }
        }

        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Uses cell 4; sendActions calls it with index 2 for the part of the command before the type
     * number.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(4, null, exception);
            }
        }

        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Uses cell 5; sendActions calls it with index 3 for the part of the command between the type
     * number and the action name.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(5, null, exception);
            }
        }

        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Uses cell 6; sendActions calls it with index 4 for the plain message sent after the row.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError exception) {
                linked = CallSiteCache.keep(6, null, exception);
            }
        }

        try {
            return (String) (((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, shared by all decode sites
    private static final class CallSiteCache {

        /**
         * Seven cells: 0 and 2 to 6 hold decode sites and 1 holds the bootstrap handle; null means
         * no attempt has been stored yet.
         */
        static final AtomicReferenceArray cells;
        /**
         * Either value or error is set: get() throws error when it is present and otherwise
         * returns value.
         */
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray(7);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * entry wins and every caller gets that entry back, even a thread whose own attempt turned
         * out differently.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name and the type. The bootstrap result must be a CallSite
         * whose target type equals arguments[2]; otherwise the ClassCastException or
         * WrongMethodTypeException is caught below and wrapped in BootstrapMethodError, while
         * Errors pass through unwrapped.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    result = MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return result;
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other exception becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    e = new IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(thrown.getMessage());
                }
                // The cause is set to the original's cause when there is one, and to the original
                // exception otherwise.
                e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return e;
            }
        }

        /**
         * The same erased-cast rethrow as the outer rethrow(), used by the decode sites to pass on
         * a target's Throwable without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
