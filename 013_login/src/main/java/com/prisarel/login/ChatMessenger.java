/*
 * Builds chat components from legacy-formatted text and sends them to a Player2 sink: single
 * messages with an optional hover and at most one click action, and short entry lists whose items
 * each run a command made from a prefix, the page number, a suffix and the entry's own command.
 * The fixed texts it needs (separator, title, command prefix and suffix, footer, error label) are
 * held Base64-encoded and DES-encrypted in encodedStrings and decrypted on first use by a(int,
 * long), which caches the result per index. Each decodeTextN reaches a through a MutableCallSite
 * that it links lazily and stores in its own CallSiteLinker.cells slot, using the handle to
 * bootstrap method c kept in slot 1. The static initializer must fill encodedStrings and
 * decryptedCache before it builds separator, because that build already goes through decodeText0
 * and a.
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

public class ChatMessenger implements Dispatcher {

    /**
     * Built once at class load from encoded string 5 (textKey & textMask is 5 & -1); sendEntries
     * appends it three times between neighbouring entries.
     */
    private static final TextComponent separator;

    /**
     * Rotating 12032 (0x2F00) right by 8, since int shift counts are taken mod 32, gives 47;
     * sendChatMessage compares a run command's first char with this value.
     */
    private static int commandPrefix = ~~12032 >>> 168 | ~~12032 << -168;
    /**
     * Rotating 0x5E000000 right by 25 also gives 47, so the char prepended to a run command is the
     * same char that the check in sendChatMessage looks for.
     */
    private static int commandPrefixCode = (~~1577058304 >>> 217 | ~~1577058304 << -217) & ~0;

    /**
     * One slot per encoded string, filled by a(int, long) on the first request for that index and
     * returned as is afterwards.
     */
    private static String[] decryptedCache;
    /**
     * Base64 text of DES-encrypted strings, indexed by the same numbers that the decodeTextN
     * callers pass as idx.
     */
    private static String[] encodedStrings;

    private static long desKey;

    /**
     * Reversing bit 30 gives bit 1, so maxArgs is 2 and sendEntries rejects any array with three
     * or more entries.
     */
    private static int maxArgs = Integer.reverse(1073741824);

    /**
     * Index 0, the error text that sendEntries puts in front of the rejected array length.
     */
    private static int errorCode = Integer.reverse(0);
    private static long errorSalt = Long.reverse(-9115366746705727450L);

    /**
     * 2^23 rotated right by 23 is 1, and with titleMask of -1 sendEntries asks for encoded string
     * 1 as the title.
     */
    private static int titleKey = ~~8388608 >>> 215 | ~~8388608 << ~215 + 1;
    private static int titleMask = Integer.reverse(-1);
    private static long titleSalt = Long.reverse(-9115366746705727450L);

    /**
     * Reversed bit 30 gives 2, the index of the text put before the page number; suffixKey below
     * reverses bits 31 and 30 to give 3, the text put after it.
     */
    private static int prefixKey = Integer.reverse(~~1073741824 & ~0);
    private static long prefixSalt = Long.reverse(-5944832609036898266L);
    private static long prefixMask = Long.reverse(~~3170534137668829184L & -1);

    private static int suffixKey = Integer.reverse(~~-1073741824 & ~0);
    private static long suffixSalt = Long.reverse(-5944832609036898266L);
    private static long suffixMask = Long.reverse(~~3170534137668829184L & -1);

    /**
     * Reversed 0, so sendEntries starts at the first entry and the i > 0 test leaves out the
     * separator before it.
     */
    private static int startIndex = Integer.reverse(0);

    /**
     * 16 rotated right by 2 is 4, the index of the footer text that sendEntries sends after the
     * list.
     */
    private static int footerKey = ~~16 >>> 226 | ~~16 << ~226 + 1;
    private static long footerSalt = Long.reverse(-5944832609036898266L);
    private static long footerMask = Long.reverse(~~3170534137668829184L & -1);

    /**
     * Reversing bits 30 and 29 gives 6, matching the six encoded strings at indices 0 to 5.
     */
    private static int cacheSize = Integer.reverse(~~1610612736 & ~0);
    private static int strictFlag = Integer.reverse(~~-2147483648 & ~0);  // true
    /**
     * 98304 (3 * 2^15) rotated right by 14 is 6, the size of encodedStrings.
     */
    private static int encodedCount = ~~98304 >>> 78 | ~~98304 << ~78 + 1;

    /**
     * Reversing bits 31 and 29 gives 5; textMask works out to -1, so the separator uses index 5
     * unchanged.
     */
    private static int textKey = Integer.reverse(~~-1610612736 & ~0);
    private static int textMask = ~~-1 >>> 43 | ~~-1 << ~43 + 1;
    private static long textSalt = Long.reverse(-9115366746705727450L);

    static {
        // Both arrays are created before any lookup because a(int, long) reads and writes them by
        // index, and separator is resolved at the end of this block.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // fills the table of encrypted strings that a(int, long) decrypts on demand
        try {
            desKey = 7209784289526677173L;
            long key = desKey ^ 0x59224d9d167e152aL;
            javax.crypto.Cipher cipher = javax.crypto.Cipher
                    .getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory
                    .getInstance(new String(new byte[]{'D', 'E', 'S'}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            final int[] bi = {0};
            final int[] ci = {0};
            while (bi[0] < 1) {
                switch (ci[0]) {
                    case 0: {
                        // Slots 0 to 5 are filled in order; the number of each slot is the idx
                        // that a decodeTextN caller later passes to reach it.
                        encodedStrings[0] = StringDecoder7.B("\u015f\u0140\u015a\u0141\u012d\u0165\u015f\u0143\u0141\u0122\u0156\u0166\u0135\u0164\u0143\u015a\u0168\u013e\u0160\u0129\u016c\u014a\u0133\u016a\u0151\u0159\u014b\u0145\u015d\u016a\u0149\u017f", (byte) 52, 66);
                        encodedStrings[1] = StringDecoder7.C("\u047c\u04a4\u04ac\u049f\u0486\u0499\u04ce\u04c7\u04b1\u04d4\u04c6\u0499", (byte) 52, 67);
                        encodedStrings[2] = StringDecoder7.D("\u04c5\u04ab\u04c6\u049d\u049f\u048b\u04af\u049e\u04a2\u049c\u04bf\u04a1\u04b1\u0497\u04d5\u04ba\u04ba\u04a6\u04da\u04d7\u049c\u04ae\u0498\u04d5\u04ca\u04a3\u04c3\u04a5\u04d7\u04d1\u04e6\u04a9\u04b8\u04b8\u04b8\u04a9\u04aa\u04db\u04e4\u04c5\u04ad\u04bc\u04c8\u04b9", (byte) 52, 68);
                        encodedStrings[3] = StringDecoder7.E("\u0529\u0555\u0522\u0566\u053c\u0537\u056c\u053b\u054a\u0567\u0547\u0538", (byte) 52, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0141\u012d\u0162\u014c\u0120\u013d\u0132\u0155\u0148\u015a\u0125\u012f", (byte) 52, 66);
                        encodedStrings[5] = StringDecoder7.C("\u047c\u04a4\u04ac\u049f\u0486\u0499\u04ce\u04c7\u04b1\u04d4\u04c6\u0499", (byte) 52, 67);
                        break;
                    }
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0568\u0549\u0563\u054a\u0536\u056e\u0568\u054c\u054a\u052b\u055f\u056f\u053e\u056d\u054c\u0563\u0571\u0547\u0569\u0532\u0575\u0552\u055d\u0540\u0562\u0562\u0556\u056e\u053b\u054f\u055f\u0553", (byte) 52, 70);
                        encodedStrings[1] = StringDecoder7.D("\u04ca\u04c4\u04a4\u04ae\u0498\u0481\u049f\u04be\u048f\u04bc\u048f\u0499", (byte) 52, 68);
                        encodedStrings[2] = StringDecoder7.A("\u015b\u0141\u015c\u0133\u0135\u0121\u0145\u0134\u0138\u0132\u0155\u0137\u0147\u012d\u016b\u0150\u0150\u013c\u0170\u016d\u0132\u0144\u012e\u016b\u0160\u0139\u0159\u013b\u016d\u0167\u017c\u013f\u015e\u014a\u0162\u014e\u016c\u0164\u0158\u0185\u0144\u0169\u0180\u014f", (byte) 52, 65);
                        encodedStrings[3] = StringDecoder7.C("\u04b8\u0498\u04a5\u04c1\u0486\u048b\u0482\u04a9\u04b2\u04ca\u049c\u0499", (byte) 52, 67);
                        encodedStrings[4] = StringDecoder7.E("\u0568\u055c\u053c\u0539\u056b\u0564\u0562\u056f\u056a\u0540\u0543\u0538", (byte) 52, 69);
                        encodedStrings[5] = StringDecoder7.D("\u04b3\u04a9\u04b4\u04ba\u04ce\u049f\u04c5\u04cf\u04a9\u04bb\u049c\u0499", (byte) 52, 68);
                        break;
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u0112\u014b\u011e\u015e\u0151\u0124\u0123\u0153\u0122\u0145\u0148\u013a\u0157\u0166\u012a\u013e\u0138\u016e\u0142\u012a\u0141\u0163\u013a\u013b", (byte) 52, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u048a\u04cc\u04b9\u049c\u049a\u0489\u04af\u04bb\u04d0\u04ad\u04d3\u049d\u04c3\u04af\u0494\u04b9\u04da\u04a6\u04d8\u048f\u04da\u04b7\u04a4\u04a5", (byte) 52, 68);
                        break;
                    }
                }
                bi[0] += 1;
                ci[0] += 1;
            }
        } catch (Throwable th) {
            // Any failure, checked or not, leaves the static initializer unchanged, so class
            // loading fails with it.
            throw rethrow(th);
        }
        // This runs only after the arrays are filled, because decodeText0 ends in a(int, long),
        // which reads both.
        separator = Component.text(decodeText0(textKey & textMask, textSalt));
    }

    /**
     * Links cell 0 on first use, then calls the call site's target with exactly (int, long)
     * returning String, which invokeExact requires; a linkage failure stays stored in the cell and
     * is thrown again on every later call.
     */
    private static String decodeText0(int idx, long s) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives (lookup, name, type); CallSiteLinker.site accepts only a
                // CallSite whose target type equals decodeType().
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", decodeType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinker.keep(0, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, s);
        } catch (Throwable th2) {
            // pass rethrows the checked exceptions of a(int, long) without wrapping them, even
            // though this method declares none.
            throw CallSiteLinker.pass(th2);
        }
    }

    /**
     * Resolves the handle to static method c once and keeps it in cell 1; a reflective failure
     * becomes a LinkageError that is cached and thrown by every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ChatMessenger.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException th) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(th));
            } catch (LinkageError th2) {
                linked = CallSiteLinker.keep(1, null, th2);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Keeps each lazily linked value, or the LinkageError that linking it raised, in a fixed slot
     * of cells; slots 0 and 2 to 6 hold call sites for the decodeText methods and slot 1 the
     * bootstrap handle.
     */
    private final static class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(7);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored result win, and the slot is then read back, so
         * threads that race on linking all use the same value or error.
         */
        private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown instead of returning a value, so a failed link is not tried
         * again.
         */
        private Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the expected MethodType; a result that is not a CallSite gives
         * ClassCastException and a CallSite with another target type gives
         * WrongMethodTypeException, and a non-Error throwable becomes BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof CallSite && ((CallSite) site).getTarget().type().equals(args[2])) return site;
                throw site instanceof CallSite ? new WrongMethodTypeException() : new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, falling back to
         * IncompatibleClassChangeError, and reuses its cause when that cause is already a
         * LinkageError.
         */
        private static LinkageError failure(ReflectiveOperationException when) {
            if (when.getCause() instanceof LinkageError) return (LinkageError) when.getCause();
            LinkageError error = new IncompatibleClassChangeError(when.getMessage());
            if (when instanceof IllegalAccessException) error = new IllegalAccessError(when.getMessage());
            if (when instanceof NoSuchMethodException) error = new NoSuchMethodError(when.getMessage());
            if (when instanceof NoSuchFieldException) error = new NoSuchFieldError(when.getMessage());
            error.initCause(when.getCause() == null ? when : when.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked ones included, leaves
         * unchanged; the RuntimeException return type lets callers write throw before the call.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // bootstrap for the string call sites; links them to a(int, long) by name
    private static Object c(MethodHandles.Lookup sink, String generator, MethodType code) {
        try {
            // asType adapts the handle found for a to the type the call site asks for; any lookup
            // or parse failure becomes a RuntimeException whose message includes the generator
            // name and the requested type.
            return new MutableCallSite(sink.findStatic(ChatMessenger.class,
                    new String(new byte[]{'a'}, java.nio.charset.StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04dc\u04fe\u0500\u04e0\u0504\u0523\u051b\u0531\u051d\u04ec\u052a\u0520\u052e\u0528\u04f1\u0516\u0538\u0537\u052f\u0535\u052f\u0504", (byte) 85, 68), ChatMessenger.class.getClassLoader())).asType(code));
        } catch (Exception wrapped) {
            throw new RuntimeException(StringDecoder7.A("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u0502\u04fa\u04d0\u04f7\u04de\u0502\u04fd\u0501\u017c", (byte) 85, 65) + generator +
                    StringDecoder7.E("\u054b", (byte) 85, 69) + code.toString(), wrapped);
        }
    }

    // decrypts and caches the encoded string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // key is XORed with 0x34 and the fixed constant, and the eight key bytes below are taken
        // from this long, most significant byte first.
        long desKeyValue = key ^ 0x34L ^ 0x59224d9d167e152aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Raised when the cipher or key factory for DES/CBC/PKCS5Padding cannot be
                // obtained; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04f4\u04ec\u04c2\u04e9\u04d0\u04f4\u04ef\u04f3", (byte) 78, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKeyValue >>> 56);
            // Shifting left by i * 8 and then unsigned right by 56 isolates byte i; for i = 1 that
            // is bits 48 to 55 of the value.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (desKeyValue << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The cache slot stays empty if decoding or decryption throws, so the next call for
            // the same index tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Matches c: (Lookup, String, MethodType) returning Object, the form CallSiteLinker.site
     * invokes with three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The (int, long) -> String type each decodeText call site must have, checked in site and
     * relied on by invokeExact.
     */
    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    @Override
    public Player2 getSink() {
        return sink;
    }

    /**
     * Same lazy-link pattern as decodeText0 on cell 2; sendEntries uses it for the error text at
     * index 0.
     */
    private static String decodeText1(int idx, long s) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", decodeType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinker.keep(2, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, s);
        } catch (Throwable th2) {
            throw CallSiteLinker.pass(th2);
        }
    }

    /**
     * Cell 3; resolves the list title, index 1.
     */
    private static String decodeText2(int idx, long s) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", decodeType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinker.keep(3, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, s);
        } catch (Throwable th2) {
            throw CallSiteLinker.pass(th2);
        }
    }

    /**
     * Cell 4; resolves the text before the page number, index 2.
     */
    private static String decodeText3(int idx, long s) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", decodeType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinker.keep(4, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, s);
        } catch (Throwable th2) {
            throw CallSiteLinker.pass(th2);
        }
    }

    /**
     * Cell 5; resolves the text after the page number, index 3.
     */
    private static String decodeText4(int idx, long s) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", decodeType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinker.keep(5, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, s);
        } catch (Throwable th2) {
            throw CallSiteLinker.pass(th2);
        }
    }

    /**
     * Cell 6; resolves the footer text, index 4.
     */
    private static String decodeText5(int idx, long s) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "㺌", decodeType()), null);
            } catch (LinkageError th) {
                linked = CallSiteLinker.keep(6, null, th);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, s);
        } catch (Throwable th2) {
            throw CallSiteLinker.pass(th2);
        }
    }

    /**
     * Same erased-cast rethrow as CallSiteLinker.pass, used so the static initializer can pass on
     * checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private final Player2 sink;

    @Override
    public void sendChatMessage(String name, @Nullable String hoverEvent, @Nullable String clickEventSuggestCommand,
                                @Nullable String clickEventRunCommand, @Nullable String clickEventOpenUrl) {
        // Only one click event is set: a suggest command wins over a run command, which wins over
        // a URL, and later arguments are ignored once an earlier one is non-null.
        Component component = toComponent(name);
        if (hoverEvent != null) {
            component = component.hoverEvent(HoverEvent.showText(toComponent(hoverEvent)));
        }
        if (clickEventSuggestCommand != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(MessageFormatter.stripAllCodes(clickEventSuggestCommand)));
        } else if (clickEventRunCommand != null) {
            // Legacy codes are stripped first; if nothing is left, no click event is added and the
            // component is still sent.
            String value = MessageFormatter.stripAllCodes(clickEventRunCommand);
            if (!value.isEmpty()) {
                // A command not already starting with char 47 gets it prepended, so "spawn"
                // becomes 47 followed by "spawn", while a command already starting with it is left
                // as is.
                if (value.charAt(0) != commandPrefix) {
                    value = (char) commandPrefixCode + value;
                }
                component = component.clickEvent(ClickEvent.runCommand(value));
            }
        } else if (clickEventOpenUrl != null) {
            component = component.clickEvent(ClickEvent.openUrl(MessageFormatter.stripAllCodes(clickEventOpenUrl)));
        }
        sink.sendObject(component);
    }

    @Override
    public void sendPlain(String message, String footerMessage) {
        sendMessage(message, null, footerMessage);
    }

    @Override
    public void sendEntries(int page, StringDecryptor4[] entries) {
        // An empty array sends nothing at all, the footer included.
        if (entries.length == 0) {
            return;
        }
        if (entries.length > maxArgs) {
            // With maxArgs 2, a three-entry array fails here before anything is sent, with the
            // error text followed by "3".
            throw new IllegalArgumentException(decodeText1(errorCode, errorSalt) + entries.length);
        }

        TextComponent component = Component.text(decodeText2(titleKey & titleMask, ChatMessenger.titleSalt));
        // Built once for the whole list; for page 3 the click command of every entry is the index
        // 2 text, "3", the index 3 text, then that entry's own command.
        String rawCommandStart = decodeText3(prefixKey, prefixSalt ^ prefixMask) + page + decodeText4(suffixKey, suffixSalt ^ suffixMask);

        for (int i = ChatMessenger.startIndex; i < entries.length; i++) {
            if (i > 0) {
                component = (TextComponent) component.append(separator).append(separator).append(separator);
            }

            StringDecryptor4 entry = entries[i];
            ActionDetails settings = entry.getSettings();
            // The entry name, legacy-formatted, becomes the clickable text and its settings' hover
            // is optional.
            Component message = toComponent(settings.getName()).clickEvent(ClickEvent.runCommand(rawCommandStart + entry.getAccounts().getCommand()));

            String hover = settings.getHover();
            if (hover != null) {
                message = message.hoverEvent(HoverEvent.showText(toComponent(hover)));
            }

            component = (TextComponent) component.append(message);
        }
        sink.sendObject(component);
        // The footer goes out as a separate send2 call after the component, so it arrives as its
        // own message.
        sink.send2(decodeText5(footerKey, footerSalt ^ ChatMessenger.footerMask));
    }

    private TextComponent toComponent(String string) {
        // strictFlag is 1 here, so deserialize2 always gets true.
        return LegacyText.deserialize2(string, strictFlag != 0);
    }

    /**
     * Package-private, so instances come only from this package; the sink is fixed for the
     * object's lifetime and returned by getSink.
     */
    ChatMessenger(Player2 sink) {
        this.sink = sink;
    }
}
