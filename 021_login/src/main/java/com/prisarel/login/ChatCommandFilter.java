/*
 * Hides and intercepts the plugin's own slash commands on a BungeeCord proxy. The constructor
 * builds a name set from the lowercased bootstrap version and the ActionType labels. isBlocked
 * matches a chat line's first token against the slash-prefixed copy of that set; onChat uses it to
 * set the cancel state, and onTabComplete uses it to prune suggestions. accept may also register a
 * CommandWhitelistFilter. Static fields set once in the static initializer supply the characters,
 * indexes and flags these methods compare with. Text constants come from decodeSiteA and
 * decodeSiteB, which link a call site to the decrypting method a and cache it in CallSiteLinkage.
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.event.EventHandler;

public class ChatCommandFilter implements BungeeListenerRegistrar {

    /**
     * Lowercased with Locale.ENGLISH so the same names result under any default locale; used as
     * the prefix of every name in both sets and for the namespaced-suggestion check.
     */
    private final String lowerName;
    /**
     * Names without a leading slash, as handed to CommandWhitelistFilter in accept.
     */
    private final Set<String> suggestionNames;
    /**
     * The same names as suggestionNames, each prefixed with '/', so they can match the first token
     * of a raw chat line.
     */
    private final Set<String> commandNames;

    /**
     * In BungeeCord higher priority values run later, so this handler runs after those registered
     * at lower values.
     */
    @EventHandler(priority = Byte.MAX_VALUE)
    public void onChat(ChatEvent event) {
        if (isBlocked(event.getMessage())) {
            // The cancel state is set to cancelFlag, overriding whatever earlier handlers chose;
            // messages that are not blocked are left untouched.
            event.setCancelled(cancelFlag != 0);
        }
    }

    @EventHandler(priority = -32)
    public void onTabComplete(TabCompleteEvent event) {
        // A cancelled completion is left alone, and an empty list has nothing to prune.
        if (event.isCancelled()) {
            return;
        }

        List<String> suggestions = event.getSuggestions();
        if (suggestions.isEmpty()) {
            return;
        }

        // Trimming first makes an all-space cursor count as empty, which skips the character check
        // and goes straight to pruning.
        String cursor = event.getCursor().trim();
        if (!cursor.isEmpty() && cursor.charAt(keyM) != indexN) {
            return;
        }

        // Suggestions that start with '/' + lowerName + ':' or are judged blocked are removed when
        // bit 0 of seedAa is set; all others are removed when bit 0 of limitAb is set. For
        // lowerName "abc", "/abc:x" always takes the seedAa branch.
        suggestions.removeIf(suggestion ->
                !suggestion.startsWith('/' + lowerName + ':') && !isBlocked(suggestion) ? (limitAb & 1) != 0 : (seedAa & 1) != 0);
    }

    @Override
    public void accept(Object bootstrap) {
        // The registrar's default registration runs before the extra filter, so the listener is in
        // place even when the class check below fails.
        BungeeListenerRegistrar.super.accept(bootstrap);

        // The cast requires the bootstrap to be a BungeeLoginBootstrap; any other type throws
        // ClassCastException here once the class check has succeeded.
        if (ClassLoaderHelper.isClassAvailable(decodeSiteB(sizeH, limitI), new String[sizeJ])) {
            ((BungeeLoginBootstrap) bootstrap).registerFilter(new CommandWhitelistFilter(lowerName, suggestionNames), new FilterOption[indexK]);
        }
    }

    /**
     * Decides from the message text alone; each outcome is read from a static flag rather than a
     * literal boolean.
     */
    private boolean isBlocked(String message) {
        // Empty input returns before charAt, which would otherwise throw
        // StringIndexOutOfBoundsException.
        if (message.isEmpty()) {
            return limitO != 0;
        }

        if (message.charAt(keyP) != keyQ) {
            return limitR != 0;
        }

        // The first token is lowercased with Locale.ENGLISH to match how commandNames was built;
        // String.split drops trailing empty tokens and can return an empty array, hence the length
        // check.
        String[] parts = message.split(decodeSiteA(indexS, limitT ^ keyU));
        if (parts.length > 0 && commandNames.contains(parts[keyV].toLowerCase(Locale.ENGLISH))) {
            return (seedW & 1) != 0;
        }

        return (limitX & 1) != 0;
    }

    /**
     * Builds both name sets from bootstrap.getVersion(), lowercased, and the ActionType labels;
     * duplicate entries collapse in the HashSet.
     */
    public ChatCommandFilter(BungeeLoginBootstrap bootstrap) {
        this.lowerName = bootstrap.getVersion().toLowerCase(Locale.ENGLISH);

        Set<String> set = new HashSet<>();
        // Each entry is lowerName followed by separator characters from the static fields; the
        // second form repeats lowerName after a separator, giving a namespaced command name.
        set.add(lowerName + (char) charA);
        set.add(lowerName + (char) keyB + lowerName + (char) limitC);

        ActionType[] actionTypes = ActionType.values();
        int length = actionTypes.length;
        // Each action label adds the same two shapes, with the label inserted after lowerName.
        for (int i = seedD; i < length; i++) {
            String lowerCase = actionTypes[i].getLabel().toLowerCase(Locale.ENGLISH);
            set.add(lowerName + lowerCase + (char) flagE);
            set.add(lowerName + (char) flagF + lowerName + lowerCase + (char) indexG);
        }

        this.suggestionNames = WrappedSet.wrap(set);
        // Mapped from the already filled set, so both views hold the same names and differ only by
        // the '/' prefix.
        this.commandNames = WrappedSet.wrap(set.stream().map(raw -> '/' + raw).collect(Collectors.toSet()));
    }

    /**
     * Assigned only in the static initializer; the int fields serve as characters, indexes and
     * array sizes, and several are read only as booleans through their low bit or a zero test.
     */
    private static int keyB, keyY, keyM, keyP, keyQ, keyV, seedD;
    private static int indexG, indexK, indexN, indexS;
    private static int limitC, limitO, limitR;
    private static long limitI, limitT;
    private static int limitX, limitZ, limitAb;
    private static long keyU;
    private static int seedW, seedAa, seedAc, seedAd;
    private static int charA, flagE, flagF;
    private static int cancelFlag;
    private static int sizeH, sizeJ;

    /**
     * Cache of decrypted text per index, filled lazily by a.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext per index, filled by initStrings before any lookup.
     */
    private static String[] encodedStrings;
    private static long keySeed;
    private static int seedAe;

    static {
        keyB = Integer.reverse(1543503872);
        limitC = 396 >>> 34 | 396 << ~34 + 1;
        seedD = Integer.reverse(0);
        flagE = Integer.reverse(-973078528);
        flagF = (-805306367 >>> 219 | -805306367 << ~219 + 1) & ~0;
        indexG = Integer.reverse(-973078528);
        sizeH = 0 >>> 149 | 0 << ~149 + 1;
        limitI = Long.reverse(3975091201906509076L);
        sizeJ = (0 >>> 84 | 0 << -84) & ~0;
        indexK = Integer.reverse(0);
        cancelFlag = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        keyM = Integer.reverse(0);
        indexN = (-268435454 >>> 188 | -268435454 << ~188 + 1) & ~0;
        limitO = (0 >>> 9 | 0 << -9) & ~0;
        keyP = (0 >>> 243 | 0 << -243) & ~0;
        keyQ = Integer.reverse(-201326592);
        limitR = 0 >>> 74 | 0 << ~74 + 1;
        indexS = Integer.reverse(Integer.MIN_VALUE);
        limitT = Long.reverse(516326688085968148L);
        keyU = Long.reverse(3458764513820540928L);
        keyV = Integer.reverse(0);
        seedW = 2097152 >>> 117 | 2097152 << -117;
        limitX = (0 >>> 139 | 0 << -139) & ~0;
        keyY = (12320768 >>> 146 | 12320768 << ~146 + 1) & ~0;
        limitZ = (475136 >>> 173 | 475136 << -173) & ~0;
        seedAa = Integer.reverse(Integer.MIN_VALUE);
        limitAb = 0 >>> 50 | 0 << ~50 + 1;
        seedAc = Integer.reverse(-201326592);
        seedAd = Integer.reverse(1073741824);
        charA = 6488064 >>> 208 | 6488064 << ~208 + 1;
        seedAe = Integer.reverse(1073741824);
        // Order matters here: seedAd and seedAe must be set before the two arrays are allocated,
        // and the arrays must exist before initStrings writes into encodedStrings.
        decodedStrings = new String[seedAd];
        encodedStrings = new String[seedAe];
        initStrings();
    }

    // Decrypts and caches a string constant; found by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants to give the 64-bit key for this entry.
        long key = seed ^ 0xcL ^ 0x29cbda9087b6234cL;

        // Once an index holds text, later calls return it without decrypting again.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70));
            }

            // Spreads the key big-endian into 8 bytes, where byte i is (key << 8i) >>> 56. For key
            // 0x0102030405060708, i = 1 gives 0x02 and i = 7 gives 0x08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((key << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded before decryption, and the plaintext is read as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Fills the encodedStrings table that a reads from; any failure, checked or not, propagates
     * through rethrow and aborts class initialization.
     */
    private static void initStrings() {
        try {
            keySeed = 2927576121756767456L;
            long keyVal = keySeed ^ 0x29cbda9087b6234cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyVal >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyVal << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop runs once, for i = 0, filling slots 0 and 1.
            int total = 1;
            for (int i = 0; i < total; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x35, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x35, 66);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x35, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0x35, 69);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x35, 70);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0x35, 70);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap that binds a call site to the string decryptor.
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found method to the exact type requested, so the call site passes the
        // type check in CallSiteLinkage.site.
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 59, 69),
                            ChatCommandFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message combines fixed text with the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66) + name
                    + StringDecoder7.E("", (byte) 59, 69) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause;
     * the RuntimeException return type only lets callers write throw rethrow(e), so the compiler
     * treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Looks up the static bootstrap method with the (Lookup, String, MethodType) to Object
     * signature once and caches it in cell 1; a lookup failure is cached too, so every later call
     * rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(ChatCommandFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so the cache only
                // ever holds LinkageErrors.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Holds a linked value or the error from linking it; cell 0 serves decodeSiteA, cell 1 the
     * bootstrap handle, and cell 2 decodeSiteB.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry; a thread that loses the race gets the
            // winner's entry back, so all callers see one result per slot.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown again on each use instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object target = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(target);
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that type, which lets invokeExact in the decode methods succeed; other
         * failures become BootstrapMethodError, while Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind. A LinkageError cause
         * is returned as is, and anything else falls back to IncompatibleClassChangeError, with
         * the original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow above, used by the decode methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links its call site on first use and caches it, or the linkage error, in cell 0; decodeSiteB
     * does the same in cell 2, so the two entry points link independently.
     */
    private static String decodeSiteA(int index, long seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) to String, which decodeType
            // supplies and site has verified.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            // Exceptions from the target, including checked cipher exceptions, are rethrown
            // unchanged.
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodType decodeType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Used by accept; identical to decodeSiteA apart from its cache cell.
     */
    private static String decodeSiteB(int index, long seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

}
