/*
 * Builds and sends a repeating per-player countdown message for the login flow. The constructor
 * joins the labels of the enabled TimingKind constants, with text pieces between them, into a
 * format string, then schedules the task on the host. Each run first checks that the host is
 * active and the player is still authenticated and listed. If so, it sends a queue-count message
 * and the formatted timing values; if not, it drops the player from the expiry list and cancels.
 * Every text piece comes from a decodeSite method, which lazily links a MutableCallSite through
 * bootstrapCallSite to the static method a, and a decrypts a Base64 entry once and caches it.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Repeating task bound to one player. While the player is authenticated and still listed in
 * {@link LoginTaskRegistry#expiry}, it reports the main queue count (if any) and sends the message built from the
 * {@link TimingKind} values; otherwise it removes the player from that list and cancels itself.
 */
class LoginCountdownTask implements Runnable {

    /**
     * Static constants, all assigned in the static initializer except seedKey; they are passed to
     * the decodeSite methods or read as flags, delays and format arguments by the constructor and
     * run.
     */
    private static int firstFlag;
    private static int fileParamIndex;
    private static int cipherKeyLong;
    private static int encryptedStrings2;
    private static long fileArgIndex;
    private static int oneIndex;
    private static long expiry;
    private static int decryptedCount;
    /**
     * Written only by decryptStrings, where it is XORed with a fixed mask to derive that method's
     * DES key.
     */
    private static long seedKey;
    private static int secondFileParamIndex;
    private static long mapParamIndex;
    private static int index;
    private static int methodNameKey;
    private static long maskB;
    private static int methodAccessibleFlag;
    private static int resetFlag;
    private static long classNameArgIndex;
    private static long classNameSize;
    private static int classNameKey;
    private static long descriptorMask;
    private static int descriptorSize;
    private static long descriptorKey;
    private static int keyMaskB;
    private static long keySeedC;
    private static int keyMaskA;
    private static int separatorKeyLow;
    private static long fileCount;
    private static long constructorArgCount;
    private static long prefixIndex;
    private static long encryptedCount;
    private static long noArgIndex;
    private static int encryptedTableSize;
    private static int stringTableSize;
    private static int prefixKeyLow;
    private static int prefixKeyHigh;
    private static int suffixIndex;
    private static int suffixMask;
    private static int seedLong;
    private static int tailIndex;
    private static int tailKeyHigh;
    private static long tailKeyLow;
    private static int handlerTableSize;
    private static int firstHandlerIndex;


    /**
     * Selects formatLong instead of formatShort for each timing value in run.
     */
    private final boolean repeating;
    /**
     * Asked on every run whether it is still active, and supplies the scheduler and player
     * registry at construction.
     */
    private final PluginHost scheduler;
    private final PlayerRegistry registry;
    private final AuthPlayer player;
    /**
     * Handle returned by schedule, cancelled when the host is inactive or the player no longer
     * qualifies.
     */
    private final ScheduledTask2 task;
    /**
     * Built once in the constructor and given to String.format in run, together with one formatted
     * string per TimingKind constant.
     */
    private final String messageFormat;
    /**
     * Lazy cache used by a, indexed by its first argument; a null entry means the string has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts filled by decryptStrings and read by a on a cache miss.
     */
    private static String[] encodedStrings;

    /**
     * The schedule call is the last step because it hands this to the scheduler; scheduling
     * earlier could let run fire before messageFormat and the other final fields are assigned.
     */
    public LoginCountdownTask(PluginHost scheduler, AuthPlayer authPlayer, boolean repeating) {
        StringBuilder msgBuilder = new StringBuilder();
        // non-zero until the first entry has been written, so no separator precedes it
        int first = firstFlag;
        // Only enabled kinds add text, so with no enabled kinds messageFormat is the empty string.
        for (TimingKind unit : TimingKind.values())
            if (unit.isEnabled()) {
                if (first == 0) {
                    // The separator piece is added only when first is zero, which is what keeps it
                    // off the first entry.
                    msgBuilder.append(decodeSite7(cipherKeyLong & encryptedStrings2, expiry));
                } else first = resetFlag;
                // Each enabled kind adds a leading piece, its label and a trailing piece.
                msgBuilder.append(decodeSite9(fileParamIndex & secondFileParamIndex, mapParamIndex))
                        .append(unit.label).append(decodeSite8(index & methodNameKey, maskB));
            }
        this.messageFormat = msgBuilder.toString();
        this.scheduler = scheduler;
        this.player = authPlayer;
        this.repeating = repeating;
        this.registry = scheduler.getPlayers();

        // Delay and period come from classNameArgIndex and classNameSize in milliseconds, and the
        // boolean derived from methodAccessibleFlag selects which scheduler getScheduler returns.
        this.task = scheduler.getScheduler(methodAccessibleFlag != 0).schedule(this, classNameArgIndex, classNameSize, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Once the host is inactive the task only cancels, leaving the expiry list untouched.
        if (!this.scheduler.isActive()) {
            task.cancel();
            return;
        }

        // Both conditions must hold; a player who is not authenticated, or whose name has left the
        // list, takes the cleanup path at the bottom.
        if (this.player.isAuthenticated() && LoginTaskRegistry.expiry.contains(this.player.getName())) {
            // Only a positive count sends the queue message; zero or a negative count skips it.
            int table = LoginMainQueueTask.queuedCount();
            // The text joins decoded pieces around the count, choosing one of two middle pieces
            // depending on whether the count equals keyMaskA, and the three trailing int constants
            // go to connect as they are.
            if (table > 0) this.player.connect(decodeSite0(classNameKey, descriptorMask),
                                               decodeSite1(descriptorSize, descriptorKey ^ fileCount) + table +
                                               decodeSite2(keyMaskB & oneIndex, keySeedC) +
                                               (table == keyMaskA ? decodeSite3(separatorKeyLow, fileArgIndex ^ constructorArgCount) : decodeSite4(
                                                       decryptedCount, noArgIndex ^ encryptedCount)) +
                                               decodeSite5(stringTableSize & encryptedTableSize, prefixIndex), prefixKeyHigh, prefixKeyLow,
                                               suffixIndex);
            // The array has one slot per TimingKind constant, not per enabled one, so the value
            // positions do not line up with the enabled-only labels when some kinds are disabled.
            TimingKind[] timeUnits = TimingKind.values();
            String[] formatted = new String[timeUnits.length];
            // Counting starts at suffixMask, and any slot below it stays null.
            for (int i = suffixMask; i < timeUnits.length; i++) {
                // Each value is rendered in milliseconds with a constant argument that differs
                // between the long and short forms, then a decoded piece is appended.
                formatted[i] = (this.repeating ? timeUnits[i].formatLong(TimeUnit.MILLISECONDS,
                        seedLong) : timeUnits[i].formatShort(TimeUnit.MILLISECONDS, tailIndex)) +
                        decodeSite6(tailKeyHigh, tailKeyLow);
            }

            // The cast makes the array spread as the varargs of String.format instead of being
            // passed as one argument.
            this.player.logOut(String.format(this.messageFormat, (Object[]) formatted));
            // Returning here keeps the task scheduled so the message repeats on the next run.
            return;
        }
        // Cleanup for a player who is not authenticated or no longer listed: remove the name, then
        // stop repeating.
        LoginTaskRegistry.expiry.remove(this.player.getName());
        this.task.cancel();
    }

    // looked up by name from bootstrapCallSite
    private static String a(int interned, long nsId) throws InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The per-call seed depends on nsId, so different call sites can use different DES keys
        // for their entries.
        long seed = nsId ^ 0x44L ^ 0x2a6bb8760436d8c6L;
        // Decryption runs only on a cache miss, and later calls for the same index return the
        // cached string.
        if (decodedStrings[interned] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // with a decoded message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));
            }
            // The key is the seed split big-endian: k[0] is the top byte, and k[i] shifts the seed
            // left by i*8 bits and keeps the top 8, so seed 0x0102030405060708 gives k =
            // {1,2,3,4,5,6,7,8}.
            byte[] k = new byte[8];
            k[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (seed << (i * 8) >>> 56);
            // Decryption uses an all-zero eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decodedStrings[interned] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[interned])), StandardCharsets.UTF_8);
        }
        return decodedStrings[interned];
    }

    /**
     * Fills encodedStrings; any failure is rethrown unchanged by rethrow, so it surfaces during
     * class initialization.
     */
    private static void decryptStrings() {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] k;

        try {
            seedKey = 7736175248140617857L;
            long seed = seedKey ^ 0x2a6bb8760436d8c6L;
            cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            k = new byte[8];
            k[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (seed << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 120, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 120, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 120, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 120, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 120, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 120, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 120, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 120, 70);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 120, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 120, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 120, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 120, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 120, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 120, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 120, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 120, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 120, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 120, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 120, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 120, 67);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw rethrow(e);
        }
    }

    /**
     * Casting to the inferred type T lets a checked throwable pass through without a throws
     * clause, and the RuntimeException return type allows the call to be written as throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The order matters: the constants are set first, then the two arrays are sized from
        // handlerTableSize and firstHandlerIndex, and only then does decryptStrings write into
        // encodedStrings.
        firstFlag = Integer.reverse((1 << 31));
        cipherKeyLong = 0 >>> 140 | 0 << -140;
        encryptedStrings2 = (-1 >>> 145 | -1 << -145) & ~0;
        expiry = Long.reverse(-6696032898134951210L);
        resetFlag = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        fileParamIndex = 16 >>> 68 | 16 << ~68 + 1;
        secondFileParamIndex = Integer.reverse(-1);
        mapParamIndex = Long.reverse(-6696032898134951210L);
        index = Integer.reverse(1073741824);
        methodNameKey = Integer.reverse(-1);
        maskB = Long.reverse(-6696032898134951210L);
        methodAccessibleFlag = Integer.reverse((1 << 31));
        classNameArgIndex = Long.reverse(1711367858400788480L);
        classNameSize = Long.reverse(5476377146882523136L);
        classNameKey = 24 >>> 195 | 24 << ~195 + 1;
        descriptorMask = Long.reverse(-6696032898134951210L);
        descriptorSize = (2097152 >>> 51 | 2097152 << ~51 + 1) & ~0;
        descriptorKey = Long.reverse(-9145991095424501034L);
        fileCount = Long.reverse(2449958197289549824L);
        keyMaskB = Integer.reverse(-1610612736);
        oneIndex = (-1 >>> 57 | -1 << ~57 + 1) & ~0;
        keySeedC = Long.reverse(-6696032898134951210L);
        keyMaskA = 2 >>> 193 | 2 << -193;
        separatorKeyLow = (402653184 >>> 122 | 402653184 << ~122 + 1) & ~0;
        fileArgIndex = Long.reverse(-9145991095424501034L);
        constructorArgCount = Long.reverse(2449958197289549824L);
        decryptedCount = Integer.reverse(-536870912);
        noArgIndex = Long.reverse(-9145991095424501034L);
        encryptedCount = Long.reverse(2449958197289549824L);
        stringTableSize = (32 >>> 34 | 32 << ~34 + 1) & ~0;
        encryptedTableSize = -1 >>> 24 | -1 << -24;
        prefixIndex = Long.reverse(-6696032898134951210L);
        prefixKeyHigh = (0 >>> 213 | 0 << -213) & ~0;
        prefixKeyLow = (163840 >>> 140 | 163840 << -140) & ~0;
        suffixIndex = 5120 >>> 168 | 5120 << -168;
        suffixMask = (0 >>> 46 | 0 << -46) & ~0;
        seedLong = Integer.reverse(1073741824);
        tailIndex = (134217728 >>> 90 | 134217728 << -90) & ~0;
        tailKeyHigh = 9 >>> 192 | 9 << -192;
        tailKeyLow = Long.reverse(-6696032898134951210L);
        handlerTableSize = (335544320 >>> 25 | 335544320 << -25) & ~0;
        firstHandlerIndex = 2560 >>> 168 | 2560 << -168;


        // decodedStrings and encodedStrings get separate sizes, and a indexes both with the same
        // value, so the index has to be in range for both.
        decodedStrings = new String[handlerTableSize];
        encodedStrings = new String[firstHandlerIndex];

        // This must come after encodedStrings is allocated, because decryptStrings stores into it
        // directly.
        decryptStrings();
    }


    /**
     * Resolves a static method of this class whose name comes from the byte array and whose
     * descriptor is decoded, adapts it to the requested type and wraps it in a MutableCallSite.
     * Any failure is rethrown with the site name and type in the message.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            byte[] chunk = {97};
            MethodHandles.Lookup base = lookup;
            // asType adapts the found handle to the requested type, which CallSiteCache.site then
            // checks exactly.
            return new MutableCallSite(base.findStatic(LoginCountdownTask.class,
                    new String(chunk, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66), LoginCountdownTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66) + name + StringDecoder7.D("", (byte) 22, 68) + type.toString(), e);
        }
    }

    /**
     * One cell per linked call site holds either the linked object or the LinkageError from
     * linking it. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 10 hold decodeSite0 to
     * decodeSite9.
     */
    private static final class CallSiteCache {
        final Object o;
        final LinkageError e;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);

        CallSiteCache(Object o, LinkageError e) {
            this.o = o;
            this.e = e;
        }

        /**
         * compareAndSet lets only the first writer fill an empty slot, and returning cells.get(k)
         * makes every racing thread use that same stored cell.
         */
        static CallSiteCache keep(int k, Object o, LinkageError e) {
            cells.compareAndSet(k, null, new CallSiteCache(o, e));
            return cells.get(k);
        }

        /**
         * Throwing the cached error makes a site that failed to link fail the same way on every
         * later call, without linking again.
         */
        Object get() {
            if (e != null) throw e;
            return o;
        }

        /**
         * Runs the bootstrap handle, then checks that it returned a CallSite whose target type
         * equals a[2], the requested MethodType. Errors pass through unchanged and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle h, Object... a) {
            try {
                Object o = h.invokeWithArguments(a);
                if (!(o instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(a[2]))
                    throw new WrongMethodTypeException();
                return o;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle h, Object... a) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                else
                    return MethodHandles.identity((Class<?>) a[2]).invoke(h.invokeWithArguments(a));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error; a LinkageError cause is
         * returned as is, and otherwise IncompatibleClassChangeError is the default, replaced for
         * access, method and field lookups.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause();
            LinkageError e = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) e = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException) e = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException) e = new NoSuchFieldError(x.getMessage());
            // The new error's cause is the underlying cause when there is one, and otherwise the
            // reflective exception itself.
            e.initCause(x.getCause() == null ? x : x.getCause());
            return e;
        }

        /**
         * Same unchecked pass-through as rethrow, used to let target exceptions escape the
         * decodeSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Finds the bootstrap method with bootstrapType's signature once and caches it in slot 1; a
     * lookup failure is cached too and rethrown by get on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache b = CallSiteCache.cells.get(1);
        if (b == null) try {
            b = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCountdownTask.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException x) {
            b = CallSiteCache.keep(1, null, CallSiteCache.failure(x));
        } catch (LinkageError x) {
            b = CallSiteCache.keep(1, null, x);
        }
        return (MethodHandle) b.get();
    }

    /**
     * Matches bootstrapCallSite: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * The (int, long) to String type requested from every decodeSite link, which is also the type
     * invokeExact relies on.
     */
    private static MethodType decodeType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Links slot 0 on first use and then calls its target; invokeExact succeeds because site has
     * already checked that the target type equals decodeType.
     */
    private static String decodeSite0(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) try {
            c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(0, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same lazy link and call as decodeSite0, using slot 2.
     */
    private static String decodeSite1(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) try {
            c = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(2, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 3.
     */
    private static String decodeSite2(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) try {
            c = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(3, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 4.
     */
    private static String decodeSite3(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) try {
            c = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(4, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 5.
     */
    private static String decodeSite4(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) try {
            c = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(5, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 6.
     */
    private static String decodeSite5(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) try {
            c = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(6, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 7.
     */
    private static String decodeSite6(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) try {
            c = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(7, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 8.
     */
    private static String decodeSite7(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) try {
            c = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(8, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 9.
     */
    private static String decodeSite8(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) try {
            c = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(9, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Same pattern, using slot 10, the last of the eleven cells.
     */
    private static String decodeSite9(int a, long b) {
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) try {
            c = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError x) {
            c = CallSiteCache.keep(10, null, x);
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }
}
