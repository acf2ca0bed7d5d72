/*
 * Adds one command name to the command list sent to a player when the player holds neither of two
 * permissions and the list has no case-insensitive match for a third string; all of these strings
 * are stored encrypted. Each string is fetched through one of four linkedString methods, which
 * lazily build a MutableCallSite via the bootstrap method, share it through CallSiteCache, and
 * invoke its target with an index and a key seed. Method a decrypts the indexed entry of
 * encodedStrings on first request and memoizes it in decodedStrings. The static initializer sizes
 * both arrays and fills encodedStrings before any event can reach them.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

@RequiredArgsConstructor
public class CommandFilter3 implements EventRegistrar6 {

    /**
     * Only used to ask whether the plugin is inactive, which makes the listener skip every event.
     */
    private final nLoginBukkit plugin;

    /**
     * Size of decodedStrings; the static initializer sets it to 4 (Integer.reverse of 2^29 is
     * 2^2).
     */
    private static int decodedCount;
    /**
     * Base64 ciphertexts, filled by initStrings and read by a at the same index.
     */
    private static String[] encodedStrings;
    /**
     * Memo of plaintexts; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Size of encodedStrings; 2^30 rotated right by 124 mod 32 = 28 bits gives 4, matching
     * decodedCount.
     */
    private static int encodedCount;
    private static long addSeedL;
    private static int addKey;
    private static long permSeedA;
    private static int permKeyA;
    private static int permKeyB;
    private static long addSeedM;

    private static long keySeed;

    private static int commandKeyH;
    private static int permMaskB;
    private static int commandMask;
    private static long commandSeed;
    private static int permMaskA;
    private static long permSeedB;

    /**
     * Each linkedString method owns its own CallSiteCache slot (1 to 4), so the first call of each
     * one links a separate call site even though all of them reach the same target.
     */
    private static String linkedString1(int arg0, long arg1) {
        CallSiteCache cache1 = CallSiteCache.cells.get(1);
        if (cache1 == null) {
            try {
                // A LinkageError thrown while linking is itself stored, so later calls rethrow
                // that error instead of retrying the bootstrap.
                cache1 = CallSiteCache.keep(1, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache1 = CallSiteCache.keep(1, null, error);
            }

        }

        try {
            // invokeExact needs the static types (int, long) to String to match the target
            // exactly; bootstrap adapts the target with asType to that type for this reason.
            return (String)((CallSite)(cache1.get())).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            // pass rethrows any Throwable, including checked decryption exceptions, without
            // wrapping; the throw keyword only satisfies the compiler.
            throw (CallSiteCache.pass(throwable));
        }
    }

    private static String linkedString2(int arg0, long arg1) {
        CallSiteCache cache2 = CallSiteCache.cells.get(2);
        if (cache2 == null) {
            try {
                cache2 = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error1) {
                cache2 = CallSiteCache.keep(2, null, error1);
            }

        }

        try {
            return (String)((CallSite)(cache2.get())).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw (CallSiteCache.pass(throwable));
        }
    }

    private static String linkedString3(int arg0, long arg1) {
        CallSiteCache cache3 = CallSiteCache.cells.get(3);
        if (cache3 == null) {
            try {
                cache3 = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error2) {
                cache3 = CallSiteCache.keep(3, null, error2);
            }

        }

        try {
            return (String)((CallSite)(cache3.get())).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw (CallSiteCache.pass(throwable));
        }
    }

    private static String linkedString4(int arg0, long arg1) {
        CallSiteCache cache4 = CallSiteCache.cells.get(4);
        if (cache4 == null) {
            try {
                cache4 = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error3) {
                cache4 = CallSiteCache.keep(4, null, error3);
            }

        }

        try {
            return (String)((CallSite)(cache4.get())).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw (CallSiteCache.pass(throwable));
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one encoded string.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with fixed constants, so the seed passed in is never used
        // directly as key material.
        keySeed = keySeed ^ 0x42L ^ 0xC23986F1525CEEBBL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 24, 68));
            }

            // Unpacks the 64-bit seed big-endian into 8 key bytes; for a seed of
            // 0x0102030405060708 the loop yields bytes 01 through 08.
            final byte[] bts = new byte[8];
            bts[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                bts[i] = (byte) ((keySeed << i * 8) >>> 56);
            }
            final Key secretKey = keyFactory.generateSecret(new DESKeySpec(bts));
            // The IV is all zero bytes, so every entry is decrypted under the same key and IV, and
            // only the seed differs between call sites.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64 decoding comes before decryption and the plaintext is read as UTF-8; the
            // result is cached so each index is decrypted at most once.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Runs from the static initializer, so it requires encodedStrings to be allocated first; any
     * failure is rethrown unchecked and aborts class initialization.
     */
    private static void initStrings() {
        try {
            keySeed = -9030650003166664936L;
            long keySeed = CommandFilter3.keySeed ^ 0xC23986F1525CEEBBL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] bts = new byte[8];
            bts[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                bts[i] = (byte) ((keySeed << i * 8) >>> 56);
            }

            final Key secretKey = keyFactory.generateSecret(new DESKeySpec(bts));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // The loop runs only once, with i equal to 0, which stores all four encoded entries at
            // indices 0 to 3.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called reflectively through the handle from bootstrapHandle, with the lookup, name and (int,
     * long) String type passed by CallSiteCache.site.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the target as a static method of this class whose descriptor comes from
            // StringDecoder7, resolved with this class's loader.
            MethodHandle method = lookup.findStatic(CommandFilter3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 112, 69), CommandFilter3.class.getClassLoader()));
            // asType converts the found method to exactly the requested type, which
            // CallSiteCache.site then checks against the type it asked for.
            CallSite callSite = new MutableCallSite(method.asType(type));
            return callSite;
        } catch (Exception e) {
            // A lookup failure is reported with the requested name and type in the message and the
            // original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70) + name + StringDecoder7.F("", (byte) 112, 70) + type.toString(), e);
        }
    }

    static {
        // The rotations and reversals below work out as follows: permKeyA & permMaskA is 0,
        // permKeyB & permMaskB is 1, commandKeyH & commandMask is 2 (2^22 rotated right 21 bits),
        // and addKey is 3. These are the indices into both string arrays.
        permMaskB = Integer.reverse(-1);
        permSeedB = Long.reverse(6550338756538611009L);
        commandKeyH = 4194304 >>> 213 | 4194304 << -213;
        commandMask = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        commandSeed = Long.reverse(6550338756538611009L);
        permSeedA = Long.reverse(6550338756538611009L);
        permKeyB = Integer.reverse(-2147483648);
        permMaskA = (-1 >>> 203 | -1 << ~203 + 1) & ~0;
        permKeyA = Integer.reverse(0);
        addKey = (3 >>> 0 | 3 << -0) & ~0;
        addSeedL = Long.reverse(1794537550035367233L);
        addSeedM = Long.reverse(4755801206503243776L);
        decodedCount = Integer.reverse(536870912);
        encodedCount = (1073741824 >>> 124 | 1073741824 << -124) & ~0;
        // Both arrays must exist before initStrings runs, because it writes into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * MONITOR priority makes this listener run after handlers at every other priority have seen
     * the event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandSend(PlayerCommandSendEvent event) {
        if (plugin.isInactive()) {
            return;
        }

        Player player = event.getPlayer();
        // Either permission lets the player keep the list unchanged; both strings are decrypted on
        // first use and then come from the cache.
        if (player.hasPermission(linkedString2(permKeyA & permMaskA, permSeedA)) || player.hasPermission(linkedString1(permKeyB & permMaskB, permSeedB))) {
            return;
        }

        Collection<String> commands = event.getCommands();
        // The added entry is only appended when the list has no case-insensitive match for the
        // index 2 string, which stops duplicates across repeated sends.
        if (commands.stream().noneMatch(linkedString4(commandKeyH & commandMask, commandSeed)::equalsIgnoreCase)) {
            commands.add(linkedString3(addKey, addSeedL ^ addSeedM));
        }
    }

    /**
     * Type erasure lets a checked Throwable escape without being declared; callers write throw
     * sneakyThrow(...) only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced, in one of five shared
     * slots: slot 0 for the bootstrap handle, slots 1 to 4 for the string call sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray(5);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored when threads race, and the re-read
            // returns that winner, so every caller uses one shared call site per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored linking error on every call, so a failed slot fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, name and expected type; the result must be a CallSite whose target
         * type equals args[2], or linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as is, otherwise IncompatibleClassChangeError is the default and later checks override
         * it for access, method and field failures.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            Throwable detail;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            detail = cause.getCause() == null ? cause : cause.getCause();
            error.initCause(detail);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Resolves and caches the bootstrap method handle in slot 0; reflective failures are converted
     * by failure so callers only ever see a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache current = CallSiteCache.cells.get(0);
        if (current == null) {
            try {
                current = CallSiteCache.keep(0, MethodHandles.lookup().findStatic(CommandFilter3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                current = CallSiteCache.keep(0, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                current = CallSiteCache.keep(0, null, error);
            }
        }
        return (MethodHandle) current.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) Object signature of bootstrap; the lookup in
     * bootstrapHandle fails if they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params1 = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, (Class[]) params1);
    }

    /**
     * The (int, long) String type every linkedString call site must have, which the index and seed
     * arguments fill.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params1 = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, (Class[]) params1);
    }
}
