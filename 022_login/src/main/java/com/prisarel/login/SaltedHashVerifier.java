/*
 * Checks a passphrase against a stored hash. verify reads the hash from a JSON object under a key
 * name that decryptSite produces, rewrites the start of the phrase, and joins the prefix, secret,
 * phrase and suffix bytes. It then compares FileHasher's result for those bytes with the stored
 * value. The key name comes from a call site that is linked once and kept in CallSiteLinker cells;
 * its target, a, DES-decrypts Base64 text from static_cipher_txt_cache and memoizes the plaintext
 * in static_decoded_cache. The static initializer must run first, because it sizes both caches and
 * fills the ciphertext slot.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SaltedHashVerifier {
    /**
     * Fixed text placed around the secret and phrase before hashing; it cannot change after
     * construction.
     */
    private final String prefix, suffix;

    public SaltedHashVerifier(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Returns true only on exact string equality with the stored hash; a null json, ph or secret
     * throws instead of returning false.
     */
    public boolean verify(JSONObject json, String ph, byte[] secret) {
        // decryptSite resolves slot json_key_index using static_cipher_number as key input, and
        // the name is cached after the first call.
        String hash = json.getString(decryptSite(json_key_index, static_cipher_number));
        // Replaces the first phrase_offset characters of ph with the single character
        // leading_char, e.g. with an offset of 2, "xyabc" becomes leading_char followed by "abc";
        // a shorter ph throws StringIndexOutOfBoundsException.
        ph = (char) leading_char + ph.substring(phrase_offset);

        byte[] b_phrase = ph.getBytes(StandardCharsets.UTF_8);
        byte[] b_prefix = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] b_suffix = suffix.getBytes(StandardCharsets.UTF_8);
        // Sized as the exact sum of the four parts, so each byte lands once with no gap; e.g. 3 +
        // 16 + 5 + 2 bytes gives 26.
        byte[] b_total = new byte[b_prefix.length + secret.length + b_phrase.length + b_suffix.length];

        // prefix + secret + phrase + suffix, in that order
        System.arraycopy(b_prefix, prefix_src_pos, b_total, prefix_dest_pos, b_prefix.length);
        // Each destination offset is the running total of the earlier parts' lengths, and the
        // *_src_pos fields give the start offset within each source array.
        System.arraycopy(secret, secret_src_pos, b_total, b_prefix.length, secret.length);
        System.arraycopy(b_phrase, phrase_src_pos, b_total, b_prefix.length + secret.length, b_phrase.length);
        System.arraycopy(b_suffix, suffix_src_pos, b_total, b_prefix.length + secret.length + b_phrase.length, b_suffix.length);

        // Any difference in case or formatting between FileHasher's output and the stored string
        // counts as a mismatch.
        return FileHasher.instance.hash(b_total).equals(hash);
    }

    /**
     * Set in the static block and XORed with a constant there to form the DES key bits.
     */
    private static long lookaside_number;
    /**
     * Passed as the long argument to decryptSite, which forwards it to a; a XORs it with its own
     * constants before building key bytes.
     */
    private static long static_cipher_number = Long.reverse(8238207484680544825L);

    /**
     * Indexed alike: slot n of the decoded cache holds the plaintext of the Base64 ciphertext in
     * slot n of the cipher-text cache, and it is filled lazily by a.
     */
    private static String[] static_decoded_cache;
    private static String[] static_cipher_txt_cache;
    private static int json_key_index = (0 >>> 47 | 0 << -47) & ~0;

    /**
     * Assigned only in the static block; verify uses them for the phrase rewrite and as arraycopy
     * offsets.
     */
    private static int leading_char;
    private static int phrase_offset;
    private static int prefix_src_pos;
    private static int prefix_dest_pos;
    private static int secret_src_pos;
    private static int phrase_src_pos;
    private static int suffix_src_pos;
    private static int decoded_count;
    private static int encoded_count;

    static {
        // Both cache arrays take their sizes from decoded_count and encoded_count, so those counts
        // are assigned before the arrays are created.
        leading_char = Integer.reverse(-570425344);
        phrase_offset = Integer.reverse(167772160);
        prefix_src_pos = 0 >>> 17 | 0 << ~17 + 1;
        prefix_dest_pos = Integer.reverse(0);
        secret_src_pos = Integer.reverse(0);
        phrase_src_pos = Integer.reverse(0);
        suffix_src_pos = Integer.reverse(0);
        decoded_count = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        encoded_count = Integer.reverse(Integer.MIN_VALUE);
        static_decoded_cache = new String[decoded_count];
        static_cipher_txt_cache = new String[encoded_count];
        try {
            lookaside_number = -7186449312694416842L;
            long key_number = lookaside_number ^ 0xe13ec339642cb302L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES key bytes taken from the long, most significant byte first
            byte[] b_key = new byte[8];
            b_key[0] = (byte)(key_number >>> 56);
            for (int i = 1; i < 8; i++) {
                // The left shift by i*8 drops the higher bytes, and the >>>56 then keeps the next
                // byte; e.g. for 0x0102030405060708, i = 1 yields 0x02.
                b_key[i] = (byte)(key_number << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(b_key);
            Key key = factory.generateSecret(spec);
            // Mode 2 is Cipher.DECRYPT_MODE, used with a zero-filled eight-byte IV.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // With max at 1 the loop takes only count 0, which stores the ciphertext that a later
            // decodes for index 0.
            int max = 1;
            for (int count = 0; count < max; ++count) {
                switch (count) {
                    case 0:
                        static_cipher_txt_cache[0] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 1:
                        static_cipher_txt_cache[0] = StringDecoder7.A("", (byte) 4, 65);
                        break;
                    case 2:
                        static_cipher_txt_cache[0] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    case 4:
                        static_cipher_txt_cache[0] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked ones included; the throw keyword
            // only satisfies the compiler, since throw_ex never returns.
            throw throw_ex(throwable);
        }
    }

    /**
     * Builds a MutableCallSite whose target is static method a, looked up by descriptor and
     * adapted with asType to the requested type; a failure becomes a RuntimeException whose
     * message includes the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            CallSite callsite = new MutableCallSite(lookup.findStatic(SaltedHashVerifier.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 76, 67), SaltedHashVerifier.class.getClassLoader())).asType(methodType));
            return callsite;
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 76, 65) + string + StringDecoder7.F("", (byte) 76, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Matches a's (int, long) to String shape, which invokeExact in decryptSite requires exactly.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Looks up the handle once and keeps either it or the resulting LinkageError in cell 1, so
     * later calls rethrow the same error instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                MethodHandle m = MethodHandles.lookup().findStatic(SaltedHashVerifier.class, "", bootstrapType());
                callSiteLinker = CallSiteLinker.keep(1, m, null);
            }
            catch (ReflectiveOperationException re) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(re));
            }
            catch (LinkageError le) {
                callSiteLinker = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * The (Lookup, String, MethodType) shape matches bootstrap's parameters.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Derives the DES key from l, decrypts slot n on first use and returns the cached text
     * afterwards, even if a later call passes a different l; an n outside the cache throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l ^= 0x78L ^ 0xE13EC339642CB302L;
        if (static_decoded_cache[n] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70));
            }
            // Unpacks the eight key bytes most significant first, as in the static block.
            byte[] b_key = new byte[8];
            b_key[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                b_key[i] = (byte)(l << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(b_key);
            Key key = secretKeyFactory.generateSecret(spec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(static_cipher_txt_cache[n]));
            static_decoded_cache[n] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return static_decoded_cache[n];
    }

    private static <T extends Throwable> RuntimeException throw_ex(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the string call site once through the bootstrap method, then invokes it
    private static String decryptSite(int index, long key) {
        // Cell 0 holds the linked call site, or the LinkageError from linking it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; anything thrown, including
            // a's checked exceptions, is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Lock-free memo of linkage results with two cells: cell 0 for the string call site and cell 1
     * for the bootstrap handle, each holding a value or a LinkageError.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs an entry only while the cell is still null, so the first
            // thread to finish wins and the others adopt its entry by reading it back.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and rejects a result that is not a CallSite or whose target type
         * differs from arguments[2], the requested MethodType; Errors pass through and other
         * throwables become BootstrapMethodError.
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the
         * bootstrap's result through identity for the Class in arguments[2], which checks the
         * result against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, or returns its cause
         * if that is already a LinkageError; e.g. a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message, caused by that exception.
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
         * Rethrows any throwable without wrapping by way of an unchecked generic cast; callers
         * write throw before it only to satisfy the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
