/*
 * Runs a login-plugin command that clears an authenticated player's cached entries and reports the
 * outcome to the sender. Its user-facing text comes from encrypted strings: the static initializer
 * fills encryptedStrings, and each stringSiteN helper decrypts one of them through a lazily linked
 * call site. That call site is built by bootstrap and bound to a(int, long), which decrypts and
 * memoizes into decryptedStrings. execute checks the argument count, finds the account, and
 * confirms authentication under the account's lock. processAccount then looks up the cached entry,
 * removes two keyed entries, and sends timed result and chat messages. CallLinkage holds the
 * shared, once-only linkage state in sixteen atomic slots.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CacheClearCommand extends BaseCommand {
    /**
     * Sizes the decryptedStrings memo table, so every index passed to a() must be below this value
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedLength = 125829120 >>> 119 | 125829120 << ~119 + 1;
    private static long keyLongY = Long.reverse(3891110078048108544L);
    private static long context = Long.reverse(3891110078048108544L);
    private static int keyIntV = Integer.reverse(0);
    private static long keyLongAb = Long.reverse(3891110078048108544L);
    private static long keyIntS = Long.reverse(-1652893721588348278L);
    private static int handleArrayLength = Integer.reverse(-1073741824);
    private static int maskBc = -1 >>> 207 | -1 << -207;
    private static int keyIntAh = Integer.reverse(-1);
    private static int maskBb = Integer.reverse(1879048192);
    private static int cipherKey = Integer.reverse(1073741824);
    private static int argCountBe = Integer.reverse(0);
    private static int counter = Integer.reverse(0);
    private static long keyIntT = Long.reverse(3891110078048108544L);
    private static int keyIntZ = -2147483646 >>> 31 | -2147483646 << ~31 + 1;
    private static long keyIntAe = Long.reverse(-2373469661967627638L);
    private static long keyLongAi = Long.reverse(-2373469661967627638L);
    private static int siteArrayLength = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIntAq = Integer.reverse(1342177280);
    private static int keyLongL = 32 >>> 100 | 32 << ~100 + 1;
    private static int maskAx = -1 >>> 26 | -1 << ~26 + 1;
    private static int keyIntAw = Integer.reverse(805306368);
    private static long keyLongG = Long.reverse(-1652893721588348278L);
    private static long keyLongAa = Long.reverse(-1652893721588348278L);
    private static long keyLongAk = Long.reverse(-1652893721588348278L);
    private static long seedAs = Long.reverse(3891110078048108544L);
    private static int keyIntAj = Integer.reverse(268435456);
    private static long keyLongD = Long.reverse(-1652893721588348278L);
    private static int keyLongI = Integer.reverse(0);
    /**
     * Set by initEncryptedStrings before its key is derived; a() does not read it and instead
     * takes its seed from each caller.
     */
    private static long keySeed;
    private static int argCountAf = 0 >>> 94 | 0 << -94;
    private static long keyLongAu = Long.reverse(-1652893721588348278L);
    private static int keyIntAg = Integer.reverse(-536870912);
    private static int keyIntJ = Integer.reverse(0);
    /**
     * Memo of plaintexts indexed like encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; a() decodes the entry at the same index
     * it caches under.
     */
    private static String[] encryptedStrings;
    private static long keyIntH = Long.reverse(3891110078048108544L);
    private static long keyLongQ = Long.reverse(-2373469661967627638L);
    private static int keyLongK = (0 >>> 134 | 0 << ~134 + 1) & ~0;
    private static long keyLongAy = Long.reverse(-2373469661967627638L);
    private static int keyLongN = (0 >>> 160 | 0 << ~160 + 1) & ~0;
    private static long argCountAl = Long.reverse(3891110078048108544L);
    private static int keyIntW = Integer.reverse(536870912);
    private static long keyLongBd = Long.reverse(-2373469661967627638L);
    private static int keyLongP = (-1 >>> 104 | -1 << -104) & ~0;
    private static long keyLongX = Long.reverse(-1652893721588348278L);
    private static int keyIntAt = (369098752 >>> 121 | 369098752 << ~121 + 1) & ~0;
    private static long seedAr = Long.reverse(-1652893721588348278L);
    private static int attributes = (524288 >>> 19 | 524288 << ~19 + 1) & ~0;
    private static long keyLongAv = Long.reverse(3891110078048108544L);
    /**
     * Built from raw int bits with Float.intBitsToFloat, and passed with encodedArrayLength as the
     * two float arguments of sendResultTimed.
     */
    private static float maskAm = Float.intBitsToFloat((1072128 >>> 118 | 1072128 << ~118 + 1) & ~0);
    private static int keyIntAz = Integer.reverse(-1342177280);
    private static long keyLongBa = Long.reverse(-2373469661967627638L);
    private static int keyIntAd = -1 >>> 60 | -1 << -60;
    private static int keyLongAc = (1572864 >>> 146 | 1572864 << ~146 + 1) & ~0;
    private static float encodedArrayLength = Float.intBitsToFloat((4210688 >>> 88 | 4210688 << -88) & ~0);
    private static int keyIntAo = Integer.reverse(-1879048192);
    private static long keyLongAp = Long.reverse(-2373469661967627638L);
    private static int encodedStrings2 = 33554432 >>> 153 | 33554432 << -153;
    /**
     * Length of encryptedStrings; it must be at least 15 because initEncryptedStrings writes
     * indexes 0 through 14.
     */
    private static int stringArrayLength = 30 >>> 161 | 30 << -161;

    static {
        // Both arrays must exist before initEncryptedStrings writes into them and before any
        // constructor call reaches a() through a string site; the static initializer runs first,
        // which guarantees this order.
        decryptedStrings = new String[decryptedLength];
        encryptedStrings = new String[stringArrayLength];
        initEncryptedStrings();
    }

    public CacheClearCommand(PlayerContext playerContext) {
        // Command name and description-like text are decrypted through sites 0 and 2; the two
        // flags are true only when their fields are nonzero, and the array holds keyLongK null
        // slots.
        super(playerContext, stringSite0(counter, keyLongD ^ context), stringSite1(encodedStrings2, keyLongG ^ keyIntH), keyLongI != 0, keyIntJ != 0, new String[keyLongK]);

    }

    // Decrypts and caches the string at the given index; found by its name "a" from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each call site passes its own seed, so the derived key, and through it the plaintext,
        // depends on the caller's seed pair as well as on the two fixed constants.
        long key = seed ^ 0x6cL ^ 0xcb6e30b693b023f7L;
        // Memoized per index, so decryption runs at most once per index while calls are
        // serialized; the check is not locked, so concurrent first calls may both decrypt, but
        // they write identical results from identical inputs.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key-factory provider is rethrown unchecked, so callers never
                // see the checked provider exceptions from this step.
                throw new RuntimeException(StringDecoder7.B("", (byte) 46, 66));
            }
            // Spreads the 64-bit key big-endian into eight bytes; for pos 1, shifting left by 8
            // and then right by 56 leaves bits 48 to 55 of key in the low byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fixed eight zero bytes, so the same
            // ciphertext and key always give the same plaintext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8 before
            // caching them in the matching slot.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Any argument count other than keyLongL gets the usage message and stops here, so
        // args[siteArrayLength] below is read only when the count matches.
        if (args.length != keyLongL) {
            LoginMessage message = LoginMessage.USAGE;
            // The params array is sized by attributes, and its keyLongN slot carries the usage
            // text built from two decrypted fragments around the command name.
            Object[] params = new Object[attributes];
            params[keyLongN] = stringSite2(cipherKey & keyLongP, keyLongQ) + this.getName3().toLowerCase(Locale.ENGLISH) + stringSite3(handleArrayLength, CacheClearCommand.keyIntS ^ keyIntT);
            MessageSender.sendMessage(sender, message, params);
        } else {
            String name = args[siteArrayLength];
            // A null result ends the command silently here, and any message for that case would
            // have to come from findAccount itself.
            AuthMode account = super.context.getAccountManager().findAccount(sender, super.scope, args, name);
            if (account != null) {
                // The authentication check is made while holding the account's lock object, so it
                // does not interleave with other code that synchronizes on the same lock.
                synchronized (account.lock) {
                    if (!account.isAuthenticated()) {
                        MessageSender.sendMessage(sender, LoginMessage.NOT_AUTHENTICATED, new Object[keyIntV]);
                        MessageSender.sendResult(sender, ActionResult.FAILURE);
                        return;
                    }
                }

                // Called after the lock has been released, so processAccount runs its cache reads
                // and removals without holding account.lock.
                this.processAccount(sender, account);
            }
        }
    }

    private static void initEncryptedStrings() {
        try {
            // Key derivation mirrors a(): the seed is XORed with the same constant and spread into
            // eight big-endian bytes.
            keySeed = 5860030389174530199L;
            long key = keySeed ^ 0xcb6e30b693b023f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            int pos;
            for (pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // pos is reused here as the loop bound after serving as the byte index above.
            pos = 1;

            // Each case writes a complete set of slots, so the table's contents depend on which
            // case values the loop reaches.
            for (int idx = 0; idx < pos; ++idx) {
                switch(idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)91, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)91, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)91, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)91, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)91, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)91, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)91, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)91, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)91, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)91, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)91, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)91, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)91, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)91, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)91, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)91, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)91, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)91, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)91, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)91, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)91, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)91, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)91, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)91, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)91, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)91, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)91, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)91, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)91, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)91, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)91, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)91, 66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Sends any failure, checked or not, out of the static initializer unchanged via the
            // generic rethrow helper, which surfaces as ExceptionInInitializerError for the class.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites, bound to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class, adapts it with asType to the type the site
            // requests, and wraps it in a MutableCallSite whose target the string sites invoke.
            return new MutableCallSite(lookup.findStatic(CacheClearCommand.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)10, 65), CacheClearCommand.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The site name and requested type are appended to the decrypted message text so a
            // failed lookup identifies which linkage broke, with the original exception kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)10, 69) + name + StringDecoder7.A("", (byte)10, 65) + type.toString(), ex);
        }
    }

    /**
     * Expects an account that execute has already found and checked as authenticated.
     */
    private void processAccount(CommandSender3 sender, AuthMode account) {
        String name = account.getName();
        ExpiringJsonCache cache = account.getCache();
        // The cache key is a decrypted prefix joined to the account name, and a null from getValid
        // counts as nothing cached, which leads to the failure branch.
        String cachedPassword = cache.getValid(stringSite4(keyIntW, keyLongX ^ keyLongY) + name);
        if (cachedPassword == null) {
            // The failure text is chosen by isProtected(), and the empty-looking arguments array
            // is sized by argCountAf.
            MessageSender.sendFormatted(sender, this.isProtected() ? stringSite5(keyIntZ, keyLongAa ^ keyLongAb) : stringSite6(keyLongAc & keyIntAd, keyIntAe), new Object[argCountAf]);
            MessageSender.sendResult(sender, ActionResult.FAILURE);
        } else {
            // Two entries are removed, each keyed by its own prefix plus the name; removal happens
            // before the success result is sent.
            cache.removeEntry(stringSite7(keyIntAg & keyIntAh, keyLongAi) + name);
            cache.removeEntry(stringSite8(keyIntAj, keyLongAk ^ argCountAl) + name);
            MessageSender.sendResultTimed(sender, ActionResult.SUCCESS, maskAm, encodedArrayLength);
            // The success text embeds the account name and nickname between decrypted fragments,
            // and isProtected() picks between two phrasings.
            MessageSender.sendFormatted(sender, this.isProtected() ? stringSite9(keyIntAo, keyLongAp) + name + stringSite10(keyIntAq, seedAr ^ seedAs) + account.getNickname() + stringSite11(keyIntAt, keyLongAu ^ keyLongAv) : stringSite12(keyIntAw & maskAx, keyLongAy) + name + stringSite13(keyIntAz, keyLongBa) + account.getNickname() + stringSite14(maskBb & maskBc, keyLongBd), new Object[argCountBe]);
        }
    }

    /**
     * Generic erasure turns the cast into a no-op, so the original throwable, checked or not,
     * propagates undeclared; the RuntimeException return type lets callers write throw rethrow(x)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int index, long key) {
        // Slot 0 of CallLinkage.cells belongs to this site; slot 1 is the bootstrap handle, and
        // stringSite1 to stringSite14 use slots 2 to 15, filling all 16 slots.
        int siteId = 0;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                // A LinkageError during first linking is stored in the slot, so every later call
                // rethrows it from get() instead of retrying; the name argument is read by
                // bootstrap only for its error text.
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long) String; the
            // String cast and the primitive arguments provide that, and changing either would
            // throw WrongMethodTypeException.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            // Failures from the decrypting target, including its checked crypto exceptions, pass
            // out unchanged through the sneaky-throw helper.
            throw CallLinkage.pass(error);
        }
    }

    /**
     * Shared by every string site through slot 1, so the static method lookup happens once; its
     * result or the mapped linkage error is cached like a call site.
     */
    private static MethodHandle bootstrapHandle() {
        int handleId = 1;
        CallLinkage handle = CallLinkage.cells.get(handleId);
        if (handle == null) {
            try {
                // Looks up a static method of this class with bootstrapType's signature of Lookup,
                // String and MethodType returning Object, which matches bootstrap.
                handle = CallLinkage.keep(handleId, java.lang.invoke.MethodHandles.lookup().findStatic(CacheClearCommand.class, "", CacheClearCommand.bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by
                // failure(), so get() can rethrow them as unchecked errors.
                handle = CallLinkage.keep(handleId, null, CallLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                handle = CallLinkage.keep(handleId, null, error);
            }
        }
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        // This signature must match bootstrap's parameters exactly or findStatic fails with
        // NoSuchMethodException.
        Class<?>[] arguments = { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class };
        return MethodType.methodType(java.lang.Object.class, arguments);
    }

    private static MethodType stringSiteType() {
        // createSite compares the linked target's type to this value, so it must match a(int,
        // long) after asType adaptation.
        Class<?>[] arguments = { java.lang.Integer.TYPE, java.lang.Long.TYPE };
        return MethodType.methodType(java.lang.String.class, arguments);
    }

    private static String stringSite1(int index, long key) {
        // Same linking and invocation as stringSite0, cached in slot 2.
        int siteId = 2;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite2(int index, long key) {
        // Same as stringSite0, using slot 3.
        int siteId = 3;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite3(int index, long key) {
        // Same as stringSite0, using slot 4.
        int siteId = 4;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite4(int index, long key) {
        // Same as stringSite0, using slot 5; its result prefixes the cache lookup key in
        // processAccount.
        int siteId = 5;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite5(int index, long key) {
        // Same as stringSite0, using slot 6.
        int siteId = 6;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite6(int index, long key) {
        // Same as stringSite0, using slot 7.
        int siteId = 7;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite7(int index, long key) {
        // Same as stringSite0, using slot 8; its result prefixes the first cache key removed in
        // processAccount.
        int siteId = 8;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite8(int index, long key) {
        // Same as stringSite0, using slot 9; its result prefixes the second cache key removed.
        int siteId = 9;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite9(int index, long key) {
        // Same as stringSite0, using slot 10.
        int siteId = 10;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite10(int index, long key) {
        // Same as stringSite0, using slot 11.
        int siteId = 11;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite11(int index, long key) {
        // Same as stringSite0, using slot 12.
        int siteId = 12;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite12(int index, long key) {
        // Same as stringSite0, using slot 13.
        int siteId = 13;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite13(int index, long key) {
        // Same as stringSite0, using slot 14.
        int siteId = 14;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String stringSite14(int index, long key) {
        // Same as stringSite0, using slot 15, the last slot in the 16-entry cells array.
        int siteId = 15;
        CallLinkage site = CallLinkage.cells.get(siteId);
        if (site == null) {
            try {
                site = CallLinkage.keep(siteId, CallLinkage.createSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", CacheClearCommand.stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallLinkage.keep(siteId, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    // Lazily links each call site or handle once and keeps any linkage error for later calls.
    private static final class CallLinkage {
        /**
         * One slot per site or handle id; an id of 16 or more would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(16);
        /**
         * Holds the linked CallSite or MethodHandle, and stays null when linking failed.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; a thread that loses the race
            // gets the winner's entry back, so every caller shares one linkage result.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored linkage failure is rethrown on each access, so a broken site fails the
                // same way every time.
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap receives lookup, name and type in that order, which is why
                // arguments[2] is the expected MethodType.
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, which would
                // otherwise fail later at invokeExact.
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters and a Lookup first;
                // anything else is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap's result through an identity handle for the class in
                // arguments[2], so a value of the wrong type fails with ClassCastException, which
                // is wrapped below.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException error) {
            LinkageError linkage;
            // An existing LinkageError cause is returned as is rather than wrapped again.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for the
            // three specific reflective exception types.
            linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof java.lang.IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof java.lang.NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // Links the new error to the underlying cause when one exists, otherwise to the
            // reflective exception itself, so the stack trace keeps the root failure.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Same erased-cast rethrow as the outer helper, giving the string sites an unchecked path
         * for any throwable from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
