/*
 * Intercepts client chat-command packets, cancelling them for players without a session, and looks
 * up the command, prefixed with a character, in the plugin's string table for that player.
 * Unsigned commands are rewritten to the looked-up reply and marked for re-encoding. The original
 * message is then split, and the lowercased first part selects an AuthMode, which receives the
 * player, session, one part and the remaining arguments. The split separator comes from
 * linkString, which calls a() through a MutableCallSite built by bootstrap c() and cached in
 * Linkage slots. a() decrypts entries that initStrings stored at class initialisation and caches
 * the plain text per index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommand;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ChatCommandPacketListener implements PacketReceiveHandler {

    /**
     * Assigned in initStrings; the only mutable static besides the two string arrays.
     */
    private static long keySeed;
    /**
     * Their XOR is the key argument that onPacketReceive passes to linkString.
     */
    private static final long saltBits, keyMask;
    /**
     * Computed once in the static initialiser; the flags become booleans through a != 0 test, and
     * the others are used as indexes, lengths or a character code.
     */
    private static final int cancelOnMissing, cancelOnNoReply, prefixChar, prefixCharCode, zeroCharIndex, substringStart, reEncodeFlag, zeroIndex, minArgsLength, commandNameIndex, argsDrop, cmdIndex, argOffset, targetArgIndex, stringsCount, cacheSize;
    /**
     * encryptedStrings holds Base64 ciphertext; decryptedStrings caches plain text by the same
     * index, and null marks a slot not yet decrypted.
     */
    private static final String[] encryptedStrings, decryptedStrings;
    private final LoginContext context;

    // Looked up by the name "a" from the call-site bootstrap c()
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants before any key bytes are taken, so a
        // caller must pass the value that gives the right key after both XORs.
        keySeed ^= 0xcL;
        keySeed ^= 0xd46cf65d3704a9f4L;

        // Nothing locks this check, so two threads may both decrypt the same slot; each writes the
        // same deterministic text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretkeyfactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (57 + 11), (byte) (37 + 32), (byte) (42 + 41), (byte) (27 + 20), (byte) (28 + 39), (byte) (12 + 54), (byte) (13 + 54), (byte) (14 + 33), 80, (byte) (10 + 65), 67, (byte) (71 + 12), (byte) (41 + 12), (byte) (31 + 49), (byte) (38 + 59), (byte) (89 + 11), (byte) (6 + 94), (byte) (26 + 79), (byte) (11 + 99), (byte) (56 + 47) }, StandardCharsets.UTF_8));
                secretkeyfactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (44+24), (byte) (8+61), (byte) (12+71)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08b3\u08cf\u08c6\u08cf\u08b7\u08cb\u08d4\u08b5\u08e3\u08d2\u08e4\u08d5\u08d4", (byte) 111, 67));
            }

            // The key bytes are the long in big-endian order: byte i is the seed shifted left by
            // 8*i with its top 8 bits kept, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keySpecData = new byte[8];
            keySpecData[0] = (byte)((int)(keySeed >>> 56));
            for (int i = 1; i < 8; i++) {
                keySpecData[i] = (byte)((int)(keySeed << i * 8 >>> 56));
            }

            // DESKeySpec reads the first eight bytes of the array as the DES key.
            cipher.init(Cipher.DECRYPT_MODE, secretkeyfactory.generateSecret(new DESKeySpec(keySpecData)), new IvParameterSpec(new byte[8]));
            // Ciphertext is kept as Base64 text and decoded to raw bytes before doFinal.
            byte[] bufData = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(bufData), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    static {
        // Each value here must be set before initStrings runs, because the two arrays below are
        // sized from stringsCount and cacheSize and initStrings writes into encryptedStrings.
        cancelOnMissing = 1048576 >>> 20 | 1048576 << -20;
        prefixChar = Integer.reverse(-201326592);
        zeroCharIndex = Integer.reverse(0 >>> 185 | 0 << ~185 + 1);
        prefixCharCode = Integer.reverse(-201326592);
        substringStart = Integer.reverse(Integer.MIN_VALUE);
        cancelOnNoReply = 33554432 >>> 185 | 33554432 << ~185 + 1;
        reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        saltBits = Long.reverse(-324411739071419768L);
        keyMask = Long.reverse(3458764513820540928L);
        minArgsLength = Integer.reverse(Integer.MIN_VALUE);
        commandNameIndex = Integer.reverse((0 | 6) - 6);
        argsDrop = 64 >>> 6 | 64 << ~6 + 1;
        cmdIndex = Integer.reverse(Integer.MIN_VALUE);
        argOffset = 0 >>> 180 | 0 << ~180 + 1;
        targetArgIndex = Integer.reverse(0 >>> 135 | 0 << ~135 + 1);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        stringsCount = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        encryptedStrings = new String[stringsCount];
        decryptedStrings = new String[cacheSize];
        initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Packets that carry no player object are passed through untouched.
        if (event.getPlayer() == null) return;

        LoginPlayer player = context.plugin.getPlayerRegistry().find(event.getPlayer());
        AuthenticatedSession session = context.plugin.getSessionManager().getSession(player);
        // A player with no session gets the packet cancelled or kept depending on the
        // cancelOnMissing flag.
        if (session == null) {
            event.setCancelled(cancelOnMissing != 0);
            return;
        }

        WrapperPlayClientChatCommand command = new WrapperPlayClientChatCommand(event);
        String message = command.getCommand().trim();
        // A command that is blank after trimming goes through unchanged and is not dispatched.
        if (message.isEmpty()) return;

        // The lookup key is the trimmed command with the prefix character put in front of it.
        String replacement = context.plugin.getStringTable().lookup(player, (char) prefixChar + message);
        if (replacement == null) {
            // When the table has no reply for this key, the cancelOnNoReply flag decides whether
            // the packet is dropped.
            event.setCancelled(cancelOnNoReply != 0);
            return;
        }

        // A reply that starts with the prefix character is cut from substringStart onward before
        // it is used as the new command.
        if (replacement.charAt(zeroCharIndex) == prefixCharCode) replacement = replacement.substring(substringStart);
        // The command is rewritten only when it carries no signature
        if (command.getMessageSignData().getSaltSignature().getSignature().length == 0
                && command.getMessageSignData().getSaltSignature().getSalt() == 0L) {
            command.setCommand(replacement);
            // Without the re-encode mark the changed command would not be written back into the
            // outgoing packet bytes.
            event.markForReEncode(reEncodeFlag != 0);
        }

        // The split uses the original trimmed message, not the rewritten reply, so dispatch sees
        // what the client typed.
        String[] parts = message.split(linkString(zeroIndex, saltBits ^ keyMask));
        // Too few parts ends the handling here, but any rewrite above has already been applied.
        if (parts.length < minArgsLength) return;

        // Locale.ENGLISH keeps lowercasing the same on every server locale, for example no dotless
        // i under Turkish rules.
        String commandName = parts[commandNameIndex].toLowerCase(Locale.ENGLISH);

        AuthMode mode = context.plugin.getAuthModes().find(commandName);
        if (mode != null) {
            String[] args = new String[parts.length - argsDrop];

            // The arraycopy is skipped for an empty argument array.
            if (args.length > 0) System.arraycopy(parts, cmdIndex, args, argOffset, args.length);
            mode.handle(player, session, parts[targetArgIndex], args);
        }
    }

    /**
     * Fills the ciphertext table at class initialisation. With count fixed at 1 the loop runs once
     * and takes case 0.
     */
    private static void initStrings() {
        try {
            ChatCommandPacketListener.keySeed = 1249315550445633247L;
            long keySeed = ChatCommandPacketListener.keySeed ^ 0xd46cf65d3704a9f4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (40 + 28), (byte) (4 + 65), (byte) (49 + 34), (byte) (18 + 29), (byte) (58 + 9), (byte) (21 + 45), (byte) (56 + 11), (byte) (15 + 32), (byte) (29 + 51), 75, (byte) (15 + 52), (byte) (36 + 47), (byte) (38 + 15), (byte) (13 + 67), (byte) (86 + 11), (byte) (61 + 39), 100, (byte) (100 + 5), (byte) (91 + 19), (byte) (96 + 7) }, StandardCharsets.UTF_8));
            SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (44 + 25), 83 }, StandardCharsets.UTF_8));

            byte[] keySpecData = new byte[8];
            keySpecData[0] = (byte)((int)(keySeed >>> 56));
            for (int i = 1; i < 8; i++) {
                keySpecData[i] = (byte)((int)(keySeed << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, secretkeyfactory.generateSecret(new DESKeySpec(keySpecData)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = TextDecoder.decode("\u00fd\u0140\u011c\u011f\u0102\u0125\u0118\u0121\u0131\u0102\u0140\u010f", (byte) (25+11), 79-14);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = TextDecoder.decodeAlt("\u049b\u0487\u0487\u046b\u049e\u047b\u045e\u04a0\u0494\u046c\u049e\u0469", (byte) (23+13), 70-3);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = LiteralDecoder.decode("\u0532\u0512\u053b\u0554\u051b\u0536\u053d\u0552\u052c\u055c\u053a\u054f\u052e\u0518\u055b\u0523\u053c\u0554\u0539\u054c\u056e\u056c\u0533\u0534", (byte) (9+27), 80-11);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = SymbolDecoder.decode("\u0463\u048b\u048e\u0476\u049b\u0458\u049c\u0482\u047e\u0478\u0460\u049b\u047f\u0486\u0473\u0464\u0499\u04ab\u048b\u0481\u0480\u04a8\u0499\u049f\u0486\u048d\u04a1\u04ad\u04ad\u04b2\u0478\u04b7", (byte) (47-11), 60+8);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions leave the static initialiser unwrapped through the generic
            // rethrow.
            throw rethrowUnchecked(throwable);
        }
    }

    // Call-site bootstrap, looked up by the name "c" from linkHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandPacketListener.class, new String(new byte[] { 118-21}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder.decode("\u0553\u0575\u0577\u0557\u057b\u059a\u0592\u05a8\u0594\u0563\u05a1\u0597\u05a5\u059f\u0568\u058d\u05af\u05ae\u05a6\u05ac\u05a6\u057b", (byte) (3+108), 44+26), ChatCommandPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringUnmasker.decode("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08b3\u08cf\u08c6\u08cf\u08b7\u08cb\u08d4\u08b5\u08e3\u08d2\u08e4\u08d5\u08d4\u055a", (byte) 111, 73-5) + name + ConfigStrings.decode("\u053c", (byte) 111, 73-5) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable propagates unchanged; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T { throw (T) throwable; }

    /**
     * Slot 0 caches the call site: the first call builds it through linkHandle and Linkage.site,
     * and a LinkageError raised while linking is stored so every later call rethrows the same
     * error.
     */
    private static String linkString(int index, long random) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) try {
            linkage = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkStringType()), null);
        } catch (LinkageError e) {
            linkage = Linkage.keep(0, null, e);
        }
        // invokeExact needs the target's exact (int, long) String type, which Linkage.site checked
        // against linkStringType when the site was built.
        try { return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, random); } catch (Throwable e) { throw Linkage.pass(e); }
    }

    /**
     * Slot 1 caches the handle to c(); a reflective failure is stored as the LinkageError that
     * failure() maps it to.
     */
    private static MethodHandle linkHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatCommandPacketListener.class, "c", linkHandleType()), null);
        } catch (ReflectiveOperationException e) { linkage = Linkage.keep(1, null, Linkage.failure(e)); }
          catch (LinkageError e) { linkage = Linkage.keep(1, null, e); }
        return (MethodHandle) linkage.get();
    }

    private static MethodType linkHandleType() {
        Class<?>[] sig = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, sig);
    }

    private static MethodType linkStringType() {
        Class<?>[] sig = new Class<?>[] { int.class, long.class }; return MethodType.methodType(String.class, sig);
    }

    /**
     * One-shot cache cell holding either a linked value or the LinkageError raised while linking
     * it.
     */
    private static final class Linkage {

        /**
         * Two slots: 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet installs only the first result, so racing threads all return whichever
         * Linkage won the slot.
         */
        static Linkage keep(int slot, Object value, LinkageError error) { cells.compareAndSet(slot, null, new Linkage(value, error)); return cells.get(slot); }

        /**
         * A stored error is thrown again on every call instead of retrying the link.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * Invokes the bootstrap with lookup, name and type, and rejects a result that is not a
         * CallSite or whose target type differs from the requested type in args[2].
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object callSite = factory.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Requires a factory taking at least two parameters with a Lookup first, and passes its
         * result through identity of the class in args[2], which makes the invoke fail when the
         * value does not fit that class.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (factory.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the reflective
         * exception type picks the matching error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) mapped = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) mapped = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) mapped = new NoSuchFieldError(e.getMessage());
            mapped.initCause(e.getCause() == null ? e : e.getCause()); return mapped;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used after invokeExact so its Throwable
         * leaves without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
