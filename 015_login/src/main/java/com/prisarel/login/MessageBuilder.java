/*
 * Builds one chat line with optional hover text and one click action, then sends it to a Bukkit
 * player, a proxied player or the player held by an AuthPlayer. The setters only store options;
 * buildComponents turns them into events on the inherited ClickableText, and each send method
 * calls it before toComponent. The static part keeps a table of Base64 ciphertexts and their
 * lazily decrypted plaintexts, read through call sites that are linked on first use and cached in
 * Linkage cells. The static initializer fills the numeric constants, derives the offsets and salts
 * and fills the table, then builds the shared template from one of those strings.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.entity.Player;

public class MessageBuilder extends ClickableText {

    /**
     * Options applied by buildComponents; a null option adds no event. Hover text is independent,
     * but only one click action is set: suggestCommand wins over runCommand, which wins over url.
     */
    String hoverText;
    String suggestCommand;
    String runCommand;
    String url;

    /**
     * The visible text goes to ClickableText; no event is attached until buildComponents runs.
     */
    public MessageBuilder(String text) {
        super(text);
    }

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * MessageBuilder(t).setHoverText(h).setRunCommand(c).sendToBukkitPlayer(p).
     */
    public MessageBuilder setHoverText(String hoverText) {
        this.hoverText = hoverText;
        return this;
    }

    public MessageBuilder setSuggestCommand(String suggestCommand) {
        this.suggestCommand = suggestCommand;
        return this;
    }

    public MessageBuilder setRunCommand(String runCommand) {
        this.runCommand = runCommand;
        return this;
    }

    public MessageBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getHoverText() {
        return hoverText;
    }

    public String getSuggestCommand() {
        return suggestCommand;
    }

    public String getRunCommand() {
        return runCommand;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The value inside the AuthPlayer is cast to a Bukkit Player, so it must be one or the cast
     * throws ClassCastException.
     */
    public void sendToSender(AuthPlayer sender) {
        // Events are rebuilt right before serializing, so options set since the last send are
        // included in this message.
        buildComponents();
        ((Player) sender.getValue()).spigot().sendMessage(toComponent());
    }

    public void sendToBukkitPlayer(Player player) {
        buildComponents();
        player.spigot().sendMessage(toComponent());
    }

    /**
     * On the proxy the player sends the component itself; there is no spigot() wrapper as on the
     * Bukkit side.
     */
    public void sendToBungeePlayer(ProxiedPlayer player) {
        buildComponents();
        player.sendMessage(toComponent());
    }

    /**
     * Copies the stored options into ClickableText events and returns this for chaining. Example:
     * with both runCommand and url set, the url branch is never reached and only a RUN_COMMAND
     * click is attached.
     */
    public MessageBuilder buildComponents() {
        if (hoverText != null) {
            // The hover text is turned into a component array so it can be the SHOW_TEXT payload.
            setHoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hoverText).create());
        }
        if (suggestCommand != null) {
            setClickEvent(ClickEvent.Action.SUGGEST_COMMAND, suggestCommand);
            if (StringDecoder7.F("", (byte) 25, 70).length() == StringDecoder7.F("", (byte) 25, 70).length()) {
                return null;
            }
        } else if (runCommand != null) {
            setClickEvent(ClickEvent.Action.RUN_COMMAND, runCommand);
            if (-StringDecoder7.C("", (byte) 25, 67).length() > StringDecoder7.A("", (byte) 25, 65).length()) {
                return null;
            }
        } else if (url != null)
            setClickEvent(ClickEvent.Action.OPEN_URL, url);
        return this;
    }

    /**
     * Overridden only to narrow the return type, so a chain that changes the text still yields a
     * MessageBuilder.
     */
    @Override
    public MessageBuilder setText(String text) {
        super.setText(text);
        return this;
    }

    /**
     * Shared instance created once in the static initializer from a decoded string; it has no
     * hover or click options, so buildComponents adds no event to it.
     */
    public static final MessageBuilder template;

    /**
     * Decoding state, written only by the static initializer. Each label used by toString has an
     * offset into the string table and a salt, which toString XORs with a key part before the
     * lookup.
     */
    static long indexSalt;
    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    static String[] decryptedStrings;
    static String[] encryptedStrings;
    static int indexMaskB;
    static int indexMask;

    static int[] constants;

    static int encryptedStringCount;
    static int decryptedStringCount;
    static int closingLabelOffset;
    static int urlLabelOffset;
    static int runLabelOffset;
    static int suggestLabelOffset;
    static int hoverLabelOffset;
    static long closingLabelSalt;
    static long keySeed;
    static long closingLabelKeyPart;
    static long urlLabelSalt;
    static long runLabelSalt;
    static long runLabelKeyPart;
    static long suggestLabelSalt;
    static long suggestLabelKeyPart;
    static long hoverLabelSalt;
    static long hoverLabelKeyPart;

    /**
     * Links a call site: it looks up a static method of this class by a decoded name and
     * descriptor, adapts it to the requested type with asType and wraps it in a MutableCallSite.
     * Any failure, including a type that asType cannot convert, becomes a RuntimeException whose
     * message carries the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup caller, String dynamicName, MethodType dynamicType) {
        try {
            return new MutableCallSite(caller
                .findStatic(
                    MessageBuilder.class,
                    StringDecoder7.F("", (byte) 24, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 24, 70), MessageBuilder.class.getClassLoader())
                )
                .asType(dynamicType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69) + dynamicName + StringDecoder7.A("", (byte) 24, 65) + dynamicType.toString(), e);
        }
    }

    /**
     * Returns the string for an index and salt through the call site cached in cell 0. The first
     * call links it through the bootstrap handle with type (int,long)String. A LinkageError is
     * cached as well, so later calls rethrow the same error instead of linking again.
     */
    private static String decryptIndexed(int index, long salt) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapLookup(), MethodHandles.lookup(), "", stringInvokeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String, which the int and long parameters
            // and the String cast give; anything the target throws is passed on unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1. Reflective failures are first
     * mapped to a LinkageError, because a cell can only hold that error type.
     */
    private static MethodHandle bootstrapLookup() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MessageBuilder.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature every bootstrap handle must have: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Type of each string accessor's call site; Linkage.site rejects a target of any other type.
     */
    private static MethodType stringInvokeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Throws any Throwable without declaring it, because the cast to U is erased. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    @SuppressWarnings("unchecked")
    private static <U extends Throwable> RuntimeException rethrow(Throwable thrown) throws U {
        throw (U) thrown;
    }

    /**
     * Decrypts table entry index on first use and caches it. The key is salt ^ 0x3F ^
     * 0x55A9C63CDC551B16L, the same constant initEncryptedStrings XORs with keySeed, so a salt
     * whose XOR with 0x3F equals keySeed gives the same key. An index outside the arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decryptString(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 0x3FL ^ 0x55A9C63CDC551B16L;
        if (MessageBuilder.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 95, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 95, 65));
            } catch (Exception e) {
                // A missing cipher or key factory algorithm is reported as an unchecked
                // RuntimeException without the original cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 95, 68));
            }
            "".length();
            if (-StringDecoder7.D("", (byte) 95, 68).length() >= 0) {
                return null;
            }
            // Unpacks the 64-bit key into bytes from the top: byte 0 is key >>> constants[15], and
            // byte i first shifts key left by i*constants[14], so each later byte reads lower bits
            // of the key.
            byte[] keyBytes = new byte[MessageBuilder.constants[14]];
            keyBytes[MessageBuilder.constants[0]] = (byte) (key >>> MessageBuilder.constants[15]);
            int keyIndex = MessageBuilder.constants[11];
            while (keyIndex < MessageBuilder.constants[14]) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * MessageBuilder.constants[14] >>> MessageBuilder.constants[15]);
                ++keyIndex;
                "".length();
                if (StringDecoder7.E("", (byte) 95, 69).length() == 0) {
                    return null;
                }
            }
            // A DES key is made from the unpacked bytes, and the IV is all zeros with the same
            // length as the key bytes.
            cipher.init(MessageBuilder.constants[16], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[MessageBuilder.constants[14]]));
            // The Base64 ciphertext is decoded, decrypted, read as UTF-8 and stored, so later
            // calls for this index return the cached string directly.
            MessageBuilder.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageBuilder.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return MessageBuilder.decryptedStrings[index];
    }

    /**
     * Interleaves five decoded labels with the four option values; an unset option shows as "null"
     * through string concatenation. Each label goes through its own call-site cell, 6, 5, 4, 3 and
     * 2 in this order.
     */
    @Override
    public String toString() {
        return hoverLabel(hoverLabelOffset, hoverLabelSalt ^ hoverLabelKeyPart) + getHoverText() + suggestLabel(suggestLabelOffset, suggestLabelSalt ^ suggestLabelKeyPart) + getSuggestCommand() + runLabel(runLabelOffset, runLabelSalt ^ runLabelKeyPart) + getRunCommand() + urlLabel(urlLabelOffset, urlLabelSalt) + getUrl() + closingLabel(closingLabelOffset, closingLabelSalt ^ closingLabelKeyPart);
    }

    /**
     * Hover label lookup; same link-once pattern as decryptIndexed, but cached in cell 6.
     */
    private static String hoverLabel(int index, long salt) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapLookup(), MethodHandles.lookup(), "", stringInvokeType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Run-command label lookup, cached in cell 4, with the same failure caching as the other
     * accessors.
     */
    private static String runLabel(int index, long salt) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapLookup(), MethodHandles.lookup(), "", stringInvokeType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * URL label lookup, cached in cell 3; toString passes it urlLabelSalt without XORing a key
     * part.
     */
    private static String urlLabel(int index, long salt) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapLookup(), MethodHandles.lookup(), "", stringInvokeType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Closing label lookup, cached in cell 2.
     */
    private static String closingLabel(int index, long salt) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapLookup(), MethodHandles.lookup(), "", stringInvokeType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Suggest-command label lookup, cached in cell 5.
     */
    private static String suggestLabel(int index, long salt) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapLookup(), MethodHandles.lookup(), "", stringInvokeType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    static {
        // Must run first, because every value computed below reads the constants array.
        initConstants();
        // (x >>> n | x << -n) is Integer.rotateRight(x, n), since an int shift uses only the low
        // five bits of -n; the result is then masked with constants[2].
        MessageBuilder.hoverLabelOffset = (MessageBuilder.constants[0] >>> MessageBuilder.constants[1] | MessageBuilder.constants[0] << -MessageBuilder.constants[1]) & MessageBuilder.constants[2];
        // Salts and key parts are bit-reversed literals; toString XORs each salt with its key
        // part.
        MessageBuilder.hoverLabelSalt = Long.reverse(7837585183483763128L);
        MessageBuilder.hoverLabelKeyPart = Long.reverse(-288230376151711744L);
        MessageBuilder.suggestLabelOffset = Integer.reverse(Integer.MIN_VALUE);
        MessageBuilder.suggestLabelSalt = Long.reverse(7837585183483763128L);
        MessageBuilder.suggestLabelKeyPart = Long.reverse(-288230376151711744L);
        MessageBuilder.runLabelOffset = (MessageBuilder.constants[3] >>> MessageBuilder.constants[4] | MessageBuilder.constants[3] << -MessageBuilder.constants[4]) & MessageBuilder.constants[2];
        MessageBuilder.runLabelSalt = Long.reverse(7837585183483763128L);
        MessageBuilder.runLabelKeyPart = Long.reverse(-288230376151711744L);
        MessageBuilder.urlLabelOffset = (MessageBuilder.constants[5] >>> MessageBuilder.constants[6] | MessageBuilder.constants[5] << -MessageBuilder.constants[6]) & MessageBuilder.constants[2];
        MessageBuilder.urlLabelSalt = Long.reverse(-8015085504860382792L);
        MessageBuilder.closingLabelOffset = Integer.reverse(MessageBuilder.constants[7]);
        MessageBuilder.closingLabelSalt = Long.reverse(7837585183483763128L);
        MessageBuilder.closingLabelKeyPart = Long.reverse(-288230376151711744L);
        MessageBuilder.decryptedStringCount = Integer.reverse(MessageBuilder.constants[8]);
        // Like the rotations above, but the left shift amount is (constants[10] ^ constants[2]) +
        // constants[11] instead of a plain negation.
        MessageBuilder.encryptedStringCount = (MessageBuilder.constants[9] >>> MessageBuilder.constants[10] | MessageBuilder.constants[9] << (MessageBuilder.constants[10] ^ MessageBuilder.constants[2]) + MessageBuilder.constants[11]) & MessageBuilder.constants[2];
        MessageBuilder.indexMaskB = (MessageBuilder.constants[12] >>> MessageBuilder.constants[13] | MessageBuilder.constants[12] << (MessageBuilder.constants[13] ^ MessageBuilder.constants[2]) + MessageBuilder.constants[11]) & MessageBuilder.constants[2];
        // Together with indexMaskB, this selects the table index used for the template text.
        MessageBuilder.indexMask = Integer.reverse(MessageBuilder.constants[2]);
        MessageBuilder.indexSalt = Long.reverse(-8015085504860382792L);
        // Both arrays are sized before initEncryptedStrings writes into them.
        decryptedStrings = new String[MessageBuilder.decryptedStringCount];
        encryptedStrings = new String[MessageBuilder.encryptedStringCount];
        initEncryptedStrings();
        // Built last, because decoding the template text needs the tables and linkage above to be
        // ready.
        template = new MessageBuilder(decryptIndexed(indexMaskB & indexMask, indexSalt)).buildComponents();
    }

    /**
     * Sets keySeed, derives a key and DES cipher in the same way as decryptString, then fills
     * encryptedStrings pass by pass. A later pass overwrites the slots an earlier pass wrote. Any
     * Throwable is rethrown unchecked, so a failure here aborts class initialization.
     */
    static void initEncryptedStrings() {
        try {
            MessageBuilder.keySeed = 2132549459581412150L;
            // The XOR with 0x55A9C63CDC551B16L uses the same constant as decryptString, which ties
            // the two key derivations together.
            long key = MessageBuilder.keySeed ^ 0x55A9C63CDC551B16L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 23, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 23, 70));
            byte[] keyBytes = new byte[MessageBuilder.constants[14]];
            keyBytes[MessageBuilder.constants[0]] = (byte) (key >>> MessageBuilder.constants[15]);
            int keyIndex = MessageBuilder.constants[11];
            while (keyIndex < MessageBuilder.constants[14]) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * MessageBuilder.constants[14] >>> MessageBuilder.constants[15]);
                ++keyIndex;
                "".length();
                if ((0x39 ^ 0x3D) <= StringDecoder7.A("", (byte) 23, 65).length()) {
                    return;
                }
            }
            cipher.init(MessageBuilder.constants[16], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[MessageBuilder.constants[14]]));
            int passCount = MessageBuilder.constants[11];
            int pass = MessageBuilder.constants[0];
            // The pass number picks which slots the switch rewrites; a pass with no matching case
            // changes nothing.
            while (pass < passCount) {
                switch (pass) {
                    case 0: {
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[0]] = StringDecoder7.F("", (byte) 23, 70);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[11]] = StringDecoder7.B("", (byte) 23, 66);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[16]] = StringDecoder7.A("", (byte) 23, 65);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[17]] = StringDecoder7.C("", (byte) 23, 67);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[18]] = StringDecoder7.B("", (byte) 23, 66);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[19]] = StringDecoder7.C("", (byte) 23, 67);
                        "".length();
                        if (StringDecoder7.A("", (byte) 23, 65).length() == StringDecoder7.C("", (byte) 23, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[0]] = StringDecoder7.E("", (byte) 23, 69);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[11]] = StringDecoder7.D("", (byte) 23, 68);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[16]] = StringDecoder7.F("", (byte) 23, 70);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[17]] = StringDecoder7.B("", (byte) 23, 66);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[18]] = StringDecoder7.B("", (byte) 23, 66);
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[19]] = StringDecoder7.F("", (byte) 23, 70);
                        "".length();
                        if ((0x42 ^ 0x47) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[0]] = StringDecoder7.C("", (byte) 23, 67);
                        "".length();
                        if (-(0xF9 ^ 0x83 ^ 0 + 52 - 45 + 120) >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        MessageBuilder.encryptedStrings[MessageBuilder.constants[0]] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++pass;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Fills the 20 ints everything else depends on. Slots 0, 11 and 16 to 19 serve as table
     * indices, 14 as the key and IV length, 15 as a shift amount and 16 also as the cipher mode.
     */
    static void initConstants() {
        MessageBuilder.constants = new int[20];
        MessageBuilder.constants[0] = (0x33 ^ 0x10) & ~(0x54 ^ 0x77);
        MessageBuilder.constants[1] = 6 ^ 0x4B;
        MessageBuilder.constants[2] = -StringDecoder7.B("", (byte) 57, 66).length();
        MessageBuilder.constants[3] = -(~0x6430 & 0x7CFF) & (~0x6411 & 0x7EDF);
        MessageBuilder.constants[4] = 0xC ^ 0x24;
        MessageBuilder.constants[5] = -(~0xC80 & 0x3EF9) & (~0x107 & 0xF37F);
        MessageBuilder.constants[6] = 106 + 32 - 0 + 36;
        MessageBuilder.constants[7] = -(~0x2D4 & 0x2EF5) & (~0x51D5 & 0x20007DF5);
        MessageBuilder.constants[8] = ~0x5157 & 0x60005157;
        MessageBuilder.constants[9] = -(~0x14 & 0x7EDC) & (~0x18 & 0xC07EDF);
        MessageBuilder.constants[10] = 66 + 114 - 112 + 62 + (0x89 ^ 0x9F) - (0x33 ^ 0x19) + (0xF4 ^ 0xB3);
        MessageBuilder.constants[11] = StringDecoder7.D("", (byte) 57, 68).length();
        MessageBuilder.constants[12] = 0x98 ^ 0xA5 ^ (0x6E ^ 0x59);
        MessageBuilder.constants[13] = 0x43 ^ 2;
        MessageBuilder.constants[14] = 0x3F ^ 0x38 ^ (0x4E ^ 0x41);
        MessageBuilder.constants[15] = 100 + 55 - 142 + 161 ^ 29 + 35 - -56 + 30;
        MessageBuilder.constants[16] = StringDecoder7.D("", (byte) 57, 68).length();
        MessageBuilder.constants[17] = StringDecoder7.B("", (byte) 57, 66).length();
        MessageBuilder.constants[18] = 0x5C ^ 0x58;
        MessageBuilder.constants[19] = 0x6D ^ 0x68;
    }

    // Caches each linked call site, or the linkage error it failed with, per cell.
    private static final class Linkage {
        /**
         * One cell per accessor: 0 decryptIndexed, 1 the bootstrap handle, 2 closing, 3 url, 4
         * run, 5 suggest, 6 hover.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a linked value with a null error or a null value with the error it
         * failed with.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so when threads race the first entry
         * wins and every caller gets that same entry back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a cell that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), requires a CallSite whose target type
         * equals the requested type in arguments[2], and otherwise throws. Errors pass through
         * unchanged; any other Throwable is wrapped in BootstrapMethodError.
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then passes
         * its result through identity for the class in arguments[2], which converts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: NoSuchMethodException
         * becomes NoSuchMethodError, IllegalAccessException becomes IllegalAccessError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, so the accessors can pass on what invokeExact throws
         * without declaring Throwable.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
