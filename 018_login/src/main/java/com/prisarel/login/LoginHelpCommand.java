/*
 * Builds and sends the multi-line help text for a login command, and registers that command with
 * its name and usage alias. Every message literal comes from an encrypted table: the static
 * initializer fills `encoded` with 18 Base64 strings, and each `linkedStringN` call decrypts one
 * entry. Each `linkedStringN` links an `(int, long)String` call site once, through `bootstrap`, to
 * the decrypting method `a`, and caches it in one slot of `CallSiteCache`. `a` turns the long
 * argument into a DES key and keeps the plaintext in `decoded`, so later calls with the same index
 * skip the cipher. The index and key fields must all be set, and both tables allocated, before the
 * constructor or `run` first call a `linkedStringN` method.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state below is static and shared by every instance, so the string tables and linked call
 * sites are built once per class load rather than per command object.
 */
public class LoginHelpCommand extends BaseCommand {

    // Call-site arguments: string table indices and the parts of their decryption keys.
    private static int string4Index;
    private static int aliasSlot;
    private static int string3Index;
    /**
     * Field initializers and the static block run in textual order, so this value and string0Key
     * are set before the static block assigns the rest; Integer.reverse(0) is 0, the first table
     * slot.
     */
    private static int string0Index = Integer.reverse(0);
    private static long string4KeyMask;
    private static long string0KeyMask;
    private static long string12KeyMask;
    /**
     * Key fields are used in two forms: some go to their lookup XORed with the matching ...KeyMask
     * field, others are passed as they are. Changing a key or swapping the pairing yields the
     * wrong DES key in `a`, and the decryption then fails or returns garbled text.
     */
    private static long string6Key;
    private static long string15Key;
    private static long string5Key;
    private static long string1Key;
    private static int string9IndexMask;
    private static long string4Key;
    private static int string14Index;
    private static int string10Index;
    private static int secondFlag;
    private static int firstFlag;
    private static long string10Key;
    private static long string10KeyMask;
    private static long string11KeyMask;
    private static int string8Index;
    private static int string2Index;
    /**
     * Length of `encoded`; it must cover every index that case 0 of initEncodedTable writes, 0
     * through 17.
     */
    private static int encodedCount;
    private static long string6KeyMask;
    private static long string13Key;
    private static long string2Key;
    private static int string8IndexMask;
    private static int string15Index;
    private static int string6Index;
    private static int string13Index;
    private static long string7Key;
    private static long string16KeyMask;
    private static int string7Index;
    private static int string11Index;
    private static int string17Index;
    private static long string5KeyMask;
    private static int string3IndexMask;
    private static int string1Index;
    private static int string9Index;
    private static int string14IndexMask;
    private static long string12Key;
    private static int string12Index;
    private static int string13IndexMask;
    private static int aliasCount;
    /**
     * Length of `decoded`; it must equal encodedCount, because `a` uses the same index in both
     * arrays.
     */
    private static int decodedCount;
    /**
     * Base64 ciphertexts, one per message, written only by initEncodedTable and read by `a`.
     */
    private static String[] encoded;
    private static int string5Index;
    /**
     * Lazily filled plaintext cache parallel to `encoded`; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] decoded;
    private static long string11Key;
    private static long string17Key;
    private static int string16Index;
    private static long string8Key;
    private static long string14Key;
    private static long string9Key;
    private static long string16Key;
    private static long string3Key;
    /**
     * Stored by initEncodedTable before it derives its own key from this seed.
     */
    private static long tableSeed;
    private static long string0Key = Long.reverse(7541180286981009282L);
    private static long string2KeyMask;

    static {
        // The fields set here feed the constructor and `run`, and the two arrays must be allocated
        // before initEncodedTable writes into them, so this order has to stay.
        string0KeyMask = Long.reverse(720575940379279360L);
        // Any shift of 0 is still 0, and `& ~0` keeps every bit, so firstFlag is 0 and the
        // constructor passes false for it.
        firstFlag = (0 >>> 161 | 0 << -161) & ~0;
        // Integer.reverse moves the single top bit of Integer.MIN_VALUE to bit 0, so secondFlag is
        // 1 and the constructor passes true.
        secondFlag = Integer.reverse(Integer.MIN_VALUE);
        // aliasCount is likewise 1, the length of the usage array built by usageArgs.
        aliasCount = Integer.reverse(Integer.MIN_VALUE);
        // aliasSlot is 0, the only valid index into that one-element array.
        aliasSlot = Integer.reverse(0);
        // `x >>> n | x << -n` rotates x right by n mod 32, because Java uses only the low five
        // bits of an int shift count. Here 148 mod 32 is 20, and 1048576 is 2^20, so string1Index
        // becomes 1.
        string1Index = 1048576 >>> 148 | 1048576 << -148;
        string1Key = Long.reverse(7108834722753441666L);
        // `~44 + 1` is the two's-complement form of -44, so this is the same rotate: 44 mod 32 is
        // 12, and 8192 (2^13) rotated right by 12 gives 2.
        string2Index = 8192 >>> 44 | 8192 << ~44 + 1;
        string2Key = Long.reverse(7541180286981009282L);
        string2KeyMask = Long.reverse(720575940379279360L);
        string3Index = 100663296 >>> 153 | 100663296 << -153;
        // Rotating -1 by any amount still gives -1, so `string3Index & string3IndexMask` in `run`
        // leaves the index unchanged; the other ...IndexMask fields behave the same way.
        string3IndexMask = -1 >>> 186 | -1 << ~186 + 1;
        string3Key = Long.reverse(7108834722753441666L);
        string4Index = 256 >>> 134 | 256 << -134;
        string4Key = Long.reverse(7541180286981009282L);
        string4KeyMask = Long.reverse(720575940379279360L);
        string5Index = 335544320 >>> 58 | 335544320 << ~58 + 1;
        string5Key = Long.reverse(7541180286981009282L);
        string5KeyMask = Long.reverse(720575940379279360L);
        // The trailing `& ~0` masks with all ones and does not change the rotated value.
        string6Index = (25165824 >>> 118 | 25165824 << ~118 + 1) & ~0;
        string6Key = Long.reverse(7541180286981009282L);
        string6KeyMask = Long.reverse(720575940379279360L);
        string7Index = 14 >>> 193 | 14 << ~193 + 1;
        string7Key = Long.reverse(7108834722753441666L);
        // Integer.reverse mirrors the bit order: 268435456 is 2^28, which becomes 2^3, so
        // string8Index is 8.
        string8Index = Integer.reverse(268435456);
        string8IndexMask = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
        string8Key = Long.reverse(7108834722753441666L);
        string9Index = 75497472 >>> 247 | 75497472 << ~247 + 1;
        // Integer.reverse(-1) is also -1, so this mask keeps every bit of string9Index.
        string9IndexMask = Integer.reverse(-1);
        string9Key = Long.reverse(7108834722753441666L);
        string11Index = 163840 >>> 142 | 163840 << ~142 + 1;
        string11Key = Long.reverse(7541180286981009282L);
        string11KeyMask = Long.reverse(720575940379279360L);
        string10Index = Integer.reverse(-805306368);
        string10Key = Long.reverse(7541180286981009282L);
        string10KeyMask = Long.reverse(720575940379279360L);
        string12Index = Integer.reverse(805306368);
        string12Key = Long.reverse(7541180286981009282L);
        string12KeyMask = Long.reverse(720575940379279360L);
        string13Index = 872415232 >>> 90 | 872415232 << ~90 + 1;
        string13IndexMask = -1 >>> 238 | -1 << -238;
        string13Key = Long.reverse(7108834722753441666L);
        string15Index = 917504 >>> 144 | 917504 << -144;
        string15Key = Long.reverse(7108834722753441666L);
        string14Index = (491520 >>> 143 | 491520 << ~143 + 1) & ~0;
        string14IndexMask = -1 >>> 155 | -1 << ~155 + 1;
        string14Key = Long.reverse(7108834722753441666L);
        string16Index = Integer.reverse(134217728);
        string16Key = Long.reverse(7541180286981009282L);
        string16KeyMask = Long.reverse(720575940379279360L);
        string17Index = Integer.reverse(-2013265920);
        string17Key = Long.reverse(7108834722753441666L);
        // Integer.reverse(0x48000000) sets bits 1 and 4, giving 18 slots.
        decodedCount = Integer.reverse(1207959552);
        // 0x12000000 rotated right by 184 mod 32 = 24 gives 0x12, also 18, so both tables have the
        // same length.
        encodedCount = 301989888 >>> 184 | 301989888 << ~184 + 1;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Must run last in the block: it writes into `encoded`, which has to exist already, and
        // any failure inside it is rethrown, which aborts class initialization.
        initEncodedTable();
    }

    /**
     * Resolves the command's name from table entry 0 and the usage array before calling the
     * superclass constructor. The decrypted values are then handed to BaseCommand together with
     * the two flag booleans (false and true here).
     */
    public LoginHelpCommand(AuthPlugin plugin) {
        super(plugin, linkedString0(string0Index, string0Key ^ string0KeyMask), null, firstFlag != 0, secondFlag != 0,
                usageArgs());
    }

    // Looked up by name from bootstrap(); decrypts and caches table entry index.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The caller's key is XORed with two fixed constants to give the 64-bit DES key material,
        // so the same index must always come with the same key.
        final long secret = key ^ 0x50L ^ 0xb94e7c6355defbf1L;
        // Only a cache miss pays for cipher setup; a repeat call for a decrypted index returns the
        // stored string at once.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A new Cipher and SecretKeyFactory are created on every miss and are never kept
                // in a field.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain either instance is turned into an unchecked exception, so
                // `a` declares only the key and cipher exceptions that follow.
                throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69));
            }

            // The 64-bit secret is split big-endian into eight bytes: for secret
            // 0x0102030405060708, `secret >>> 56` gives 0x01, `secret << 8 >>> 56` gives 0x02, and
            // so on down to 0x08.
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (secret >>> 56);
            desKeyData[1] = (byte) (secret << 8 >>> 56);
            desKeyData[2] = (byte) (secret << 16 >>> 56);
            desKeyData[3] = (byte) (secret << 24 >>> 56);
            desKeyData[4] = (byte) (secret << 32 >>> 56);
            desKeyData[5] = (byte) (secret << 40 >>> 56);
            desKeyData[6] = (byte) (secret << 48 >>> 56);
            desKeyData[7] = (byte) (secret << 56 >>> 56);

            // DESKeySpec reads the first eight bytes of the array as the key; the parity bits of
            // those bytes are not checked here.
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            // The IV is all zeros, so each entry decrypts on its own with no chaining state
            // carried between entries.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            SecretKey desKey = skf.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // The stored text is decoded from Base64, decrypted, and read as UTF-8. A wrong key or
            // corrupt entry throws from doFinal before the cache slot is written, so the slot
            // stays null.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decoded[index];
    }

    /**
     * Builds a one-element usage array whose only slot, aliasSlot, holds decrypted table entry 1;
     * the length and slot come from the static fields, so the constructor depends on them being
     * set first.
     */
    private static String[] usageArgs() {
        String[] args = new String[aliasCount];
        String usageArgs = linkedString1(string1Index, string1Key);
        args[aliasSlot] = usageArgs;
        return args;
    }

    /**
     * Fills the ciphertext table that `a` reads. It runs once from the static initializer, and
     * every throwable is rethrown unchanged through `rethrow`.
     */
    private static void initEncodedTable() {
        try {
            tableSeed = 4753115117345170710L;
            // The seed is XORed with the same constant that `a` uses, then split into eight
            // big-endian bytes exactly as in `a`.
            final long decKey = tableSeed ^ 0xb94e7c6355defbf1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (decKey >>> 56);
            desKeyData[1] = (byte) (decKey << 8 >>> 56);
            desKeyData[2] = (byte) (decKey << 16 >>> 56);
            desKeyData[3] = (byte) (decKey << 24 >>> 56);
            desKeyData[4] = (byte) (decKey << 32 >>> 56);
            desKeyData[5] = (byte) (decKey << 40 >>> 56);
            desKeyData[6] = (byte) (decKey << 48 >>> 56);
            desKeyData[7] = (byte) (decKey << 56 >>> 56);

            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            SecretKey desKey = skf.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            // With `round < 1`, the loop body runs once with round 0.
            for (int round = 0; round < 1; round++) {
                switch (round) {
                    case 2: {
                        encoded[0] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    }
                    // Writes all 18 ciphertexts, indices 0 to 17, each from a StringDecoder7 call
                    // whose variant letter matches the number in its third argument.
                    case 0: {
                        encoded[0] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[1] = StringDecoder7.C("", (byte) 37, 67);
                        encoded[2] = StringDecoder7.B("", (byte) 37, 66);
                        encoded[3] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[4] = StringDecoder7.C("", (byte) 37, 67);
                        encoded[5] = StringDecoder7.C("", (byte) 37, 67);
                        encoded[6] = StringDecoder7.B("", (byte) 37, 66);
                        encoded[7] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[8] = StringDecoder7.B("", (byte) 37, 66);
                        encoded[9] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[10] = StringDecoder7.C("", (byte) 37, 67);
                        encoded[11] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[12] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[13] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[14] = StringDecoder7.A("", (byte) 37, 65);
                        encoded[15] = StringDecoder7.B("", (byte) 37, 66);
                        encoded[16] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[17] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[1] = StringDecoder7.D("", (byte) 37, 68);
                        encoded[2] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[3] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[4] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[5] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[6] = StringDecoder7.A("", (byte) 37, 65);
                        encoded[7] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[8] = StringDecoder7.D("", (byte) 37, 68);
                        encoded[9] = StringDecoder7.C("", (byte) 37, 67);
                        encoded[10] = StringDecoder7.E("", (byte) 37, 69);
                        encoded[11] = StringDecoder7.B("", (byte) 37, 66);
                        encoded[12] = StringDecoder7.D("", (byte) 37, 68);
                        encoded[13] = StringDecoder7.C("", (byte) 37, 67);
                        encoded[14] = StringDecoder7.F("", (byte) 37, 70);
                        encoded[15] = StringDecoder7.A("", (byte) 37, 65);
                        encoded[16] = StringDecoder7.D("", (byte) 37, 68);
                        encoded[17] = StringDecoder7.F("", (byte) 37, 70);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Using `throw` with `rethrow` lets the original checked or unchecked throwable escape
            // this method without being wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Sends six messages in a fixed order: two header lines, two more fixed lines, the
     * rank-dependent usage lines from sendUsage, and a closing line.
     */
    @Override
    public void run(CommandSender2 sender, String[] cmdArgs) {
        // Masked-key lookups XOR key and mask at the call; plain-key lookups pass the key alone.
        sender.sendMessage(linkedString2(string2Index, string2Key ^ string2KeyMask));
        // One line is assembled from four decrypted fragments with LoginCore's prefix, suffix and
        // instance name placed between them, in this exact order.
        sender.sendMessage(linkedString3(string3Index & string3IndexMask, string3Key) + LoginCore.getPrefix()
                + linkedString4(string4Index, string4Key ^ string4KeyMask) + LoginCore.getSuffix()
                + linkedString5(string5Index, string5Key ^ string5KeyMask) + LoginCore.getInstance().getName()
                + linkedString6(string6Index, string6Key ^ string6KeyMask));
        sender.sendMessage(linkedString7(string7Index, string7Key));
        sender.sendMessage(linkedString8(string8Index & string8IndexMask, string8Key));
        // The usage block goes between the eighth and ninth table messages, so its lines appear
        // inside the help text, not after it.
        sendUsage(sender);
        sender.sendMessage(linkedString9(string9Index & string9IndexMask, string9Key));
    }

    /**
     * Picks one of six rank messages from two mode branches and then sends a capacity line. Each
     * branch uses its own set of table entries, 10–13 or 14–17.
     */
    private void sendUsage(CommandSender2 sender) {
        // Only ranks 1 and 9 get their own message; every other value, including 0 and negatives,
        // falls to the default case.
        int rank = LoginCore.getInstance().getRank();
        // The configured size is read once and formatted with NumberFormatter for the capacity
        // line in either branch.
        int maxCap = LoginCore.getConfig().getSize();
        // The result of isAsyncState decides which set of table entries is used for both the rank
        // line and the capacity line.
        if (isAsyncState()) {
            switch (rank) {
                case 1: {
                    sender.sendMessage(linkedString10(string10Index, string10Key ^ string10KeyMask));
                    break;
                }
                case 9: {
                    sender.sendMessage(linkedString11(string11Index, string11Key ^ string11KeyMask));
                    break;
                }
                default: {
                    sender.sendMessage(linkedString12(string12Index, string12Key ^ string12KeyMask));
                    break;
                }
            }
            // The capacity line is the decrypted prefix followed directly by the formatted number,
            // with no separator added here.
            sender.sendMessage(linkedString13(string13Index & string13IndexMask, string13Key)
                    + NumberFormatter.formatLong(maxCap));
        } else {
            // Mirrors the branch above with entries 14–16 for the rank line and entry 17 for the
            // capacity prefix.
            switch (rank) {
                case 1: {
                    sender.sendMessage(linkedString14(string14Index & string14IndexMask, string14Key));
                    break;
                }
                case 9: {
                    sender.sendMessage(linkedString15(string15Index, string15Key));
                    break;
                }
                default: {
                    sender.sendMessage(linkedString16(string16Index, string16Key ^ string16KeyMask));
                    break;
                }
            }
            // Same layout as the capacity line in the other branch, but built from entry 17.
            sender.sendMessage(linkedString17(string17Index, string17Key) + NumberFormatter.formatLong(maxCap));
        }
    }

    /**
     * Holds at most one linked result, or one linkage error, per call-site slot. Slot 1 is the
     * bootstrap handle, slot 0 serves linkedString0, and slots 2–18 serve linkedString1 to
     * linkedString17.
     */
    private static final class CallSiteCache {
        /**
         * The 19 slots must match the highest slot number used below, 18; a larger id would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> CACHE = new AtomicReferenceArray<>(19);
        /**
         * Exactly one of value and error is meant to be set: success entries carry a null error,
         * failure entries a null value.
         */
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet stores only when the slot is still empty, and the slot is then read back.
         * When two threads link at once, both end up with the first stored entry and the second
         * result is dropped.
         */
        static CallSiteCache store(int id, Object value, LinkageError error) {
            CACHE.compareAndSet(id, null, new CallSiteCache(value, error));
            return CACHE.get(id);
        }
        /**
         * A cached failure is rethrown on every later call, so a slot that failed to link stays
         * failed instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Invokes a bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested MethodType in args[2].
         */
        static Object site(java.lang.invoke.MethodHandle bsm, Object... args) {
            try {
                Object value = bsm.invokeWithArguments(args);
                if (value instanceof java.lang.invoke.CallSite) {
                    // Rejecting a mismatched target here means the later invokeExact calls can
                    // rely on the site having exactly type `(int, long)String`.
                    if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) {
                        throw new java.lang.invoke.WrongMethodTypeException();
                    }
                    return value;
                }
                // A non-CallSite result is treated as a linkage failure and ends up wrapped in
                // BootstrapMethodError by the handler below.
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Every other throwable, including the RuntimeException that `bootstrap` throws on
                // failure, becomes a BootstrapMethodError, which is a LinkageError and so gets
                // cached by the linkedString callers.
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        /**
         * Runs a bootstrap handle for a constant value: it requires at least two parameters with a
         * Lookup first, then converts the result to the Class given in args[2] through an identity
         * handle.
         */
        static Object constant(java.lang.invoke.MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // invoke on an identity handle of the target class performs a cast, so a result of
                // the wrong type fails here rather than later at the use site.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
        /**
         * Turns a reflective lookup failure into the matching LinkageError so it can be cached and
         * rethrown by CallSiteCache.get.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; each later instanceof check can replace
            // it with a more specific error type.
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause if there is one, otherwise the
            // reflective exception itself, so the stack trace is kept.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }
        /**
         * The cast to T is erased at runtime, so any throwable, checked or not, is thrown as it
         * is; the RuntimeException return type lets callers write `throw pass(t)` so the compiler
         * sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Finds, once, the static method of this class with type (Lookup, String, MethodType)Object
     * and caches the handle in slot 1; every linkedStringN passes it to CallSiteCache.site.
     */
    private static java.lang.invoke.MethodHandle linkedHandle() {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(Object.class, new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, String.class,
                        java.lang.invoke.MethodType.class });
        // The lookup result, or its failure, is cached, so findStatic runs at most once while slot
        // 1 is empty.
        CallSiteCache state = CallSiteCache.CACHE.get(1);
        if (state == null) {
            try {
                state = CallSiteCache.store(1, java.lang.invoke.MethodHandles.lookup().findStatic(LoginHelpCommand.class, "", type), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is cached as the LinkageError built by
                // CallSiteCache.failure, so every later call fails the same way.
                state = CallSiteCache.store(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                state = CallSiteCache.store(1, null, e);
            }
        }
        // Returns the cached handle or rethrows the cached error; the cast holds because only a
        // MethodHandle is ever stored as a success value in slot 1.
        return (java.lang.invoke.MethodHandle) state.get();
    }

    /**
     * Decrypts table entry `id` with `key` through a call site cached in slot 0; the first call
     * links it, and later calls go straight to invokeExact.
     */
    private static String linkedString0(int id, long key) {
        // This type must match both the invokeExact call below (int and long in, String out) and
        // the type that CallSiteCache.site checks, or linking or invoking fails with a type
        // mismatch.
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(0);
        if (state == null) {
            try {
                // Linking calls linkedHandle first, so a bootstrap handle failure also surfaces
                // here and is cached in slot 0.
                state = CallSiteCache.store(0, CallSiteCache.site(
                        linkedHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        type), null);
            } catch (LinkageError e) {
                // Only LinkageErrors are cached; other Errors thrown while linking propagate and
                // leave slot 0 empty for a retry.
                state = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the static argument types to be exactly (int, long) and the result
            // cast to String, which this expression supplies.
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            // Exceptions from decryption, such as BadPaddingException, reach the caller unwrapped
            // through pass.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking scheme as linkedString0, but cached in slot 2, because slot 1 holds the
     * bootstrap handle.
     */
    private static String linkedString1(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(2);
        if (state == null) {
            try {
                state = CallSiteCache.store(2, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses slot 3; from here on each linkedStringN uses slot N + 1.
     */
    private static String linkedString2(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(3);
        if (state == null) {
            try {
                state = CallSiteCache.store(3, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4; called from `run` with the masked index for the first fragment of the prefix and
     * suffix line.
     */
    private static String linkedString3(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(4);
        if (state == null) {
            try {
                state = CallSiteCache.store(4, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5; used for the fragment between LoginCore's prefix and suffix.
     */
    private static String linkedString4(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(5);
        if (state == null) {
            try {
                state = CallSiteCache.store(5, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6; used for the fragment before the instance name.
     */
    private static String linkedString5(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(6);
        if (state == null) {
            try {
                state = CallSiteCache.store(6, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7; used for the fragment that ends the assembled line.
     */
    private static String linkedString6(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(7);
        if (state == null) {
            try {
                state = CallSiteCache.store(7, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8.
     */
    private static String linkedString7(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(8);
        if (state == null) {
            try {
                state = CallSiteCache.store(8, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9.
     */
    private static String linkedString8(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(9);
        if (state == null) {
            try {
                state = CallSiteCache.store(9, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10; supplies the closing line of `run`.
     */
    private static String linkedString9(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(10);
        if (state == null) {
            try {
                state = CallSiteCache.store(10, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11; sendUsage calls it for rank 1 when isAsyncState is true.
     */
    private static String linkedString10(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(11);
        if (state == null) {
            try {
                state = CallSiteCache.store(11, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12; rank 9 in the isAsyncState branch.
     */
    private static String linkedString11(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(12);
        if (state == null) {
            try {
                state = CallSiteCache.store(12, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13; every other rank in the isAsyncState branch.
     */
    private static String linkedString12(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(13);
        if (state == null) {
            try {
                state = CallSiteCache.store(13, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 14; capacity prefix in the isAsyncState branch.
     */
    private static String linkedString13(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(14);
        if (state == null) {
            try {
                state = CallSiteCache.store(14, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(14, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 15; rank 1 in the other branch.
     */
    private static String linkedString14(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(15);
        if (state == null) {
            try {
                state = CallSiteCache.store(15, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(15, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 16; rank 9 in the other branch.
     */
    private static String linkedString15(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(16);
        if (state == null) {
            try {
                state = CallSiteCache.store(16, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(16, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 17; every other rank in the other branch.
     */
    private static String linkedString16(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(17);
        if (state == null) {
            try {
                state = CallSiteCache.store(17, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(17, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 18, the last slot in CallSiteCache.CACHE.
     */
    private static String linkedString17(int id, long key) {
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
        CallSiteCache state = CallSiteCache.CACHE.get(18);
        if (state == null) {
            try {
                state = CallSiteCache.store(18, CallSiteCache.site(linkedHandle(), java.lang.invoke.MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                state = CallSiteCache.store(18, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) state.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Produces the call site for every linkedStringN: it finds the decrypting static method and
     * returns it inside a MutableCallSite adapted to the requested type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // The method name comes from a byte array and the descriptor from StringDecoder7; both
            // must resolve to a static method of this class, or findStatic throws.
            java.lang.invoke.MethodHandle handle = lookup.findStatic(
                    LoginHelpCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 96, 67), LoginHelpCommand.class.getClassLoader()));
            // asType adapts the handle to the caller's `(int, long)String` type, so
            // CallSiteCache.site's target-type check passes.
            return new java.lang.invoke.MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The failure message combines two decoded fragments with the requested name and type;
            // CallSiteCache.site then wraps this exception in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 96, 66) + name + StringDecoder7.B("", (byte) 96, 66) + type.toString(), e);
        }
    }

    /**
     * Works like CallSiteCache.pass: the erased cast rethrows any throwable unchanged, and the
     * return type lets initEncodedTable write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
