/*
 * Filters the tab-completion suggestions offered to players, testing each suggestion's first word
 * against a namespaced prefix and a set of allowed names. The texts it compares against are stored
 * as Base64 DES ciphertext. The static method a decrypts each one on first use, and the class
 * reaches a through a MutableCallSite built by bootstrap and cached in CallSiteLinker cells. The
 * static initializer must size the string arrays and run initStrings before any event arrives,
 * because onTabComplete reads those arrays through decryptLinkA and decryptLinkB.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class TabCompleteFilter implements ListenerRegistrar {

    private static int decryptedCount;

    private static int namespaceColon;

    private static int keepResult;

    /**
     * Slot passed to a by decryptLinkA to get the text that a chat buffer must start with before
     * filtering applies.
     */
    private static int bufferPrefixIndex = (0 >>> 126 | 0 << ~126 + 1) & ~0;

    private static int emptySplitResult;

    private static long bufferPrefixMask;

    private static int encryptedCount;

    private static long separatorMask;

    /**
     * Combined with bufferPrefixMask by XOR at the call site to form the seed argument that a
     * turns into its DES key.
     */
    private static long bufferPrefixKey = Long.reverse(4742592100667062392L);

    private static int removeResult;

    private static long separatorKey;

    /**
     * Set by initStrings, then XORed with a fixed constant to form the key for the cipher it
     * prepares.
     */
    private static long seed;

    private static int firstPartIndex;

    /**
     * Base64 ciphertexts, one per slot, written by initStrings and read by a.
     */
    private static String[] encryptedStrings;

    private static int commandSlash;

    private static int separatorIndex;

    /**
     * Plaintext cache; a slot stays null until a decrypts it.
     */
    private static String[] decryptedStrings;

    /**
     * Text placed between the commandSlash and namespaceColon characters when testing a
     * suggestion; set through the package-private constructor that Lombok generates for the final
     * fields.
     */
    private final String prefix;

    /**
     * Compared against the lower-cased first word, so entries only match if they are stored in
     * lower case.
     */
    private final Set<String> allowedNames;

    /**
     * ignoreCancelled means events already cancelled by an earlier listener never reach this
     * method, and LOW priority lets later listeners see the filtered list.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        // Console and other non-player senders keep the full suggestion list.
        if (!(event.getSender() instanceof Player)) {
            return;
        }
        if (event.getCompletions().isEmpty()) {
            return;
        }
        // Only buffers that start with the text from slot bufferPrefixIndex are filtered; any
        // other buffer passes through untouched.
        if (!event.getBuffer().startsWith(decryptLinkA(bufferPrefixIndex, bufferPrefixKey ^ bufferPrefixMask))) {
            return;
        }

        // Remove completions whose first word carries the namespaced prefix or is one of the allowed names.
        List<String> completions = new ArrayList<>(event.getCompletions());
        // The copy is filtered and handed back through setCompletions, leaving the event's own
        // list unmodified until then.
        completions.removeIf(value -> {
            // The separator is fetched for every suggestion, but a caches the plaintext after the
            // first decryption, so later calls only read the array. String.split treats the
            // separator as a regular expression.
            String[] split = value.split(decryptLinkB(separatorIndex, separatorKey ^ separatorMask));
            // A suggestion made only of separator matches splits to an empty array, and
            // emptySplitResult then decides whether it is removed.
            if (split.length == 0) {
                return emptySplitResult != 0;
            }
            // Locale.ENGLISH keeps the lower-casing independent of the server's default locale.
            String name = split[firstPartIndex].toLowerCase(Locale.ENGLISH);
            // The namespaced form is the commandSlash character, then the prefix, then the
            // namespaceColon character. Only the low bit of keepResult or removeResult is used,
            // and which of the two applies depends on whether the name fails both tests or passes
            // either one.
            return !name.startsWith((char) commandSlash + prefix + (char) namespaceColon) && !allowedNames.contains(name) ? (keepResult & 1) != 0 : (removeResult & 1) != 0;
        });
        event.setCompletions(completions);
    }

    /**
     * Sets up a DES cipher in decrypt mode with a key built from seed, then fills the ciphertext
     * slots. Any failure is rethrown unchecked, so it surfaces from the static initializer that
     * calls this method.
     */
    private static void initStrings() {
        try {
            seed = 2170360390901861250L;
            long key = seed ^ 0x53209ba822d152a9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{

            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into eight bytes. Byte 0 is the top 8 bits, and
            // byte i is the key shifted left by i*8 and then right by 56, so 0x0102030405060708
            // gives bytes 01 through 08.
            keyBytes[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int idx = 0;
            // The loop body runs once, with idx 0, so that case supplies slots 0 and 1.
            while (idx < 1) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoderH.decode("", (byte) 6, 70);
                        encryptedStrings[1] = LogStrings.decode("", (byte) 6, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = DescriptorStrings.decode("", (byte) 6, 69);
                        encryptedStrings[1] = StringDecoder10.decode("", (byte) 6, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = ExceptionMessageDecoder.decode("", (byte) 6, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = ExceptionMessageDecoder.decodeAlternate("", (byte) 6, 69);
                        break;
                }
                idx++;
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked throws the original throwable itself, so a checked exception
            // escapes without being wrapped; the throw keyword only lets the call end the block.
            throw rethrowUnchecked(throwable);
        }
    }

    // Looked up by name ("a") from bootstrap.
    @SuppressWarnings("all")
    private static String a(int num, long deviceSeed)

            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,

            IllegalBlockSizeException {
        // The DES key combines the caller's seed with 0x63 and the same constant that initStrings
        // uses. Callers pass key ^ mask pairs, so a change to either half must be matched by a
        // change to the stored ciphertexts.
        long key = deviceSeed ^ 0x63L ^ 0x53209ba822d152a9L;
        // A null slot means the text is not yet decrypted; once a slot is filled, later calls skip
        // the cipher and return the cached text.
        if (decryptedStrings[num] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder112.decode("", (byte) 31, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, DES-decrypted and read as UTF-8, then cached in
            // the same slot index.
            decryptedStrings[num] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[num])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[num];
    }

    @SuppressWarnings("unused")

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class,
                   new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoderC.decode("", (byte) 66, 68), TabCompleteFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder112.decode("", (byte) 66, 70) + name + StringDecoderA.decode("", (byte) 66, 70) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on the first call. bootstrapHandle supplies the bootstrap method, site invokes
     * it with a lookup, an empty name and the (int, long)String type, and keep stores either the
     * call site or the LinkageError. Later calls reuse the cell, so a failed link rethrows the
     * same error instead of retrying.
     */
    private static String decryptLinkA(int index, long deviceSeed) {
        CallSiteLinker result = CallSiteLinker.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type, which the String cast and the
            // primitive arguments match; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, deviceSeed);
        } catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, including checked exceptions from a.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle for the bootstrap method. Reflective failures are turned into
     * LinkageErrors by failure so that they can be stored and rethrown like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                result = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) result.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Works like decryptLinkA but uses its own cell 2, so each call site links and caches
     * separately.
     */
    private static String decryptLinkB(int index, long deviceSeed) {
        CallSiteLinker result = CallSiteLinker.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                result = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(index, deviceSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError from linking it. cells has
     * three slots: 0 and 2 for the two decryption call sites, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first stored result win when threads race. The loser
            // reads back the winner's entry, so every caller sees one outcome per cell.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, not only the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). The result is rejected if it is not a
         * CallSite or if its target type differs from the requested type in arguments[2]. Errors
         * pass through as they are, and any other failure is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters, the first being Lookup. Its result
         * then goes through an identity handle for the class in arguments[2], so a result of
         * another class fails the cast.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type selects
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
         * IncompatibleClassChangeError, and the original cause is attached.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Sets the masks, indexes and result flags first and allocates both string arrays next.
        // initStrings runs last because it writes into encryptedStrings, which must already exist.
        bufferPrefixMask = Long.reverse(-4179340454199820288L);
        separatorIndex = 2097152 >>> 117 | 2097152 << ~117 + 1;
        separatorKey = Long.reverse(4742592100667062392L);
        separatorMask = Long.reverse(-4179340454199820288L);
        emptySplitResult = Integer.reverse(0);
        firstPartIndex = Integer.reverse(0);
        commandSlash = Integer.reverse(-201326592);
        namespaceColon = (-1610612733 >>> 156 | -1610612733 << -156) & ~0;
        removeResult = Integer.reverse(Integer.MIN_VALUE);
        keepResult = 0 >>> 22 | 0 << -22;
        decryptedCount = (1073741824 >>> 221 | 1073741824 << ~221 + 1) & ~0;
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        // initStrings writes slots 0 and 1, and a reads any index it is given, so both counts must
        // cover every slot index in use or the array access throws.
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }
}
