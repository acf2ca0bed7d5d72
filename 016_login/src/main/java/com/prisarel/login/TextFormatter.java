/*
 * Formats numbers, hex values, ratio and progress bars and {n} placeholders, and does
 * case-insensitive replacement, repetition and joining of text. Most fixed text pieces, such as
 * format patterns, bar prefixes, separators and error messages, are not literals. Each comes from
 * resolveString, which links one MutableCallSite per cell through bootstrap and then calls a. That
 * method Base64-decodes and decrypts an entry of encodedStrings with a key derived from the passed
 * long, and caches it in decodedStrings. The static initializer must fill encodedStrings before
 * anything resolves a string, because even the cached DecimalFormats need resolved patterns.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Text formatting utility for numbers, bars and templates.
 */
public class TextFormatter {
    /**
     * Key values passed through resolveString to a, which XORs them further before building the
     * cipher key.
     */
    private static final long STRING_KEY = Long.reverse(7832766691080031624L);
    private static final long SPLIT_KEY = Long.reverse(482892099211382152L) ^ Long.reverse(7638104968020361216L);
    /**
     * Cache of decrypted text, filled lazily by a; the slot index is the index argument of
     * resolveString, 0 to 13.
     */
    private static final String[] decodedStrings = new String[14];
    /**
     * Base64 input for a, filled once by initStrings in the static initializer; a reads it only
     * when the matching decodedStrings slot is still null.
     */
    private static final String[] encodedStrings = new String[14];
    private static final DecimalFormat defaultFormat;
    private static final DecimalFormat[] cachedFormats;

    public static String formatHex(int value) {
        // Hex digits are upper-cased with an English locale so the result does not depend on the
        // default locale; 255 gives "FF" after the resolved prefix, and negative values come out
        // in two's complement, so -1 gives "FFFFFFFF".
        return resolveString(2, 5, STRING_KEY) + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
    }

    // Linked by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two further XOR steps turn the caller's key into the 64-bit value whose bytes form the
        // key material.
        long derivedKey = key ^ 0x56L ^ 0xa066257e6da0d995L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65));
            }
            // Splits the derived key into 8 big-endian bytes: position p takes bits shifted left
            // by 8p and then down by 56, so 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The decrypted bytes are read as UTF-8 and stored, so later calls with the same index
            // skip decryption.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            long seed = 1275198615581216096L;
            long key = seed ^ 0xa066257e6da0d995L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // passes is 1, so only case 0 runs and every one of the 14 slots is assigned.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 8, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 8, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 8, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 8, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 8, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 8, 65);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 8, 67);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 8, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 8, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 8, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 8, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 8, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 8, 67);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 8, 69);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 8, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed, checked or not, without wrapping; a failure here aborts
            // class initialization.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Matching is case-insensitive because both sides are lower-cased, but replacements go into a
     * copy of the original text, so unmatched parts keep their case.
     */
    public static String replaceAllText(String text, String search, String replacement) {
        String lowerText = text.toLowerCase();
        String lowerSearch = search.toLowerCase();
        int from = 0;
        int shift = 0;
        StringBuilder builder = new StringBuilder(text);
        int index;
        for (; (index = lowerText.indexOf(lowerSearch, from)) != -1; from = index + lowerSearch.length()) {
            // indices come from the unmodified text, so account for earlier replacements
            builder.replace(index + shift, index + shift + lowerSearch.length(), replacement);
            // Example: text "aXa", search "x" and replacement "yy" replace [1,2), giving "ayya",
            // and shift becomes +1 for any later match.
            shift += replacement.length() - lowerSearch.length();
        }
        return builder.toString();
    }

    public static String formatRatio(double value, double max) {
        // Fixed width of 20 symbols, split at the ratio.
        return splitBar(value, max, 20, resolveString(3, 8, STRING_KEY));
    }

    private static DecimalFormat createFormat(int decimals) {
        // Pattern is one resolved prefix followed by a second resolved piece repeated decimals
        // times; English symbols keep the separators independent of the default locale.
        return new DecimalFormat(resolveString(4, 0, STRING_KEY) + repeatText(resolveString(5, 1, SPLIT_KEY), decimals),
                DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    /**
     * Bootstrap method used by resolveString: it looks up a static method of this class by a name
     * built from a byte array and a type parsed from a descriptor string, then adapts it to the
     * requested type with asType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TextFormatter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 107, 67),
                            TextFormatter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Wraps any lookup failure, putting the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67) + name
                    + StringDecoder7.A("", (byte) 107, 65) + type.toString(), e);
        }
    }

    public static String formatDouble(double value) {
        // Shares the single defaultFormat built in the static initializer.
        return defaultFormat.format(value);
    }

    public static String formatLong(long value) {
        return defaultFormat.format(value);
    }

    /**
     * Replaces {n} with args[n]; with null or empty args the text is returned untouched, braces
     * included. Example: "Hi {0}!" with "Bob" gives "Hi Bob!".
     */
    public static String formatPlaceholders(String text, Object... args) {
        if (args != null && args.length > 0) {
            int length = text.length();
            StringBuilder builder = new StringBuilder(length);
            outer:
            for (int index = 0; index < length; index++) {
                char current = text.charAt(index);
                literal:
                {
                    if (current == '{') {
                        for (int end = index + 1; end < length; end++) {
                            char inner = text.charAt(end);
                            if (inner == '}') {
                                // At least one character is needed between the braces; "{}" falls
                                // through and is copied literally.
                                if (end - index >= 2) {
                                    String key = text.substring(index + 1, end);
                                    Integer position = NumberParser.parseInt(key);
                                    // A key that NumberParser.parseInt returns null for makes the
                                    // call fail, with the key, the whole text and the brace
                                    // position in the message.
                                    if (position == null) {
                                        throw new IllegalArgumentException(resolveString(6, 2, STRING_KEY) + key
                                                + resolveString(7, 3, SPLIT_KEY) + text
                                                + resolveString(8, 4, STRING_KEY) + index);
                                    }
                                    // An index past the end of args leaves the placeholder as
                                    // literal text instead of failing.
                                    if (position.intValue() < args.length) {
                                        builder.append(args[position.intValue()]);
                                        // Moves index onto the closing brace; the loop's increment
                                        // then steps past it.
                                        index += end - index;
                                        continue outer;
                                    }
                                }
                                break literal;
                            }
                            // Every character between the braces must pass
                            // NumberParser.isSeparator; any other character makes the opening
                            // brace a literal.
                            if (!NumberParser.isSeparator(inner)) {
                                break literal;
                            }
                        }
                        // unclosed placeholder: keep the rest of the text as is
                        builder.append(text.substring(index));
                        // Ends the outer scan, because the rest of the text has already been
                        // appended.
                        break;
                    }
                }
                builder.append(current);
            }
            return builder.toString();
        }
        return text;
    }

    public static String capitalizeFirst(String text) {
        if (!text.isEmpty()) {
            char[] chars = text.toCharArray();
            // Only the first char changes; the rest keep their case, and an empty string is
            // returned as is.
            chars[0] = Character.toUpperCase(chars[0]);
            return new String(chars);
        }
        return text;
    }

    public static String formatCached(double value, int decimals) {
        // decimals 1 to 4 use cachedFormats[decimals - 1]; decimals of 0 or less, and of 5 or
        // more, build a fresh format each call. Example: 3 uses cachedFormats[2].
        return (decimals < 1 || cachedFormats.length <= decimals ? createFormat(decimals) : cachedFormats[decimals - 1]).format(value);
    }

    public static String repeatText(String text, int count) {
        if (count <= 0) {
            // Zero or negative counts return a resolved string rather than building anything; bars
            // rely on this when value exceeds max.
            return resolveString(9, 6, SPLIT_KEY);
        }
        int length = text.length();
        char[] result = new char[length * count];
        char[] source = text.toCharArray();
        for (int index = 0; index < result.length; index++) {
            // Fills cyclically, so "ab" with count 3 gives "ababab"; empty text yields an empty
            // result for any positive count.
            result[index] = source[index % length];
        }
        return new String(result);
    }

    public static String joinText(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < parts.length; index++) {
            builder.append(parts[index]);
            if (index != parts.length - 1) {
                // Separator goes between parts only, never after the last; no parts gives an empty
                // string.
                builder.append(resolveString(10, 7, SPLIT_KEY));
            }
        }
        return builder.toString();
    }

    public static String progressBar(double value, double max, int size, String symbol) {
        // Percent is truncated toward zero and picks one of five colour characters in 20-point
        // bands.
        int percent = (int) (value * 100.0 / max);
        char color;
        if (percent <= 20) {
            color = 'a';
        } else if (percent <= 40) {
            color = '2';
        } else if (percent <= 60) {
            color = '6';
        } else if (percent <= 80) {
            color = 'c';
        } else {
            color = '4';
        }
        // Example: value 30, max 100, size 10 gives percent 30, colour '2', 3 filled symbols and 7
        // remaining. With max 0 the double division yields infinity or NaN, which the int cast
        // turns into Integer.MAX_VALUE or 0.
        int filled = (int) (value * size / max);
        return resolveString(11, 11, SPLIT_KEY) + color + repeatText(symbol, filled)
                + resolveString(12, 12, STRING_KEY) + repeatText(symbol, size - filled);
    }

    public static String splitBar(double value, double max, int size, String symbol) {
        // Same split as progressBar but without the colour character; filled is truncated, so
        // value 5 of 20 over 20 symbols fills 5.
        int filled = (int) (value * size / max);
        return resolveString(13, 9, STRING_KEY) + repeatText(symbol, filled)
                + resolveString(14, 10, STRING_KEY) + repeatText(symbol, size - filled);
    }

    private static DecimalFormat[] createFormats(int count) {
        DecimalFormat[] formats = new DecimalFormat[count];
        for (int index = 0; index < count; index++) {
            // Slot i holds the format with i + 1 decimals, matching the decimals - 1 lookup in
            // formatCached.
            formats[index] = createFormat(index + 1);
        }
        return formats;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked Throwable escapes without a throws clause; the
        // return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    // Links the call site stored in the given cell on first use and returns the string it resolves.
    private static String resolveString(int cell, int index, long key) {
        // Cell 1 holds the bootstrap handle, so string call sites use cells 0 and 2 to 14 of the
        // 15 slots.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored, so every later call for this cell rethrows the same
                // error instead of retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checks when it builds the call site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's exception unchanged, including the checked cipher exceptions
            // of a.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TextFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like direct linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature expected of a bootstrap method: lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        // Order matters: encodedStrings must be filled before createFormats and defaultFormat
        // resolve their patterns.
        initStrings();
        cachedFormats = createFormats(5);
        defaultFormat = new DecimalFormat(resolveString(0, 13, STRING_KEY));
    }

    /**
     * Holds one linkage result per cell, either a value or the LinkageError raised while producing
     * it.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored for a cell, so under a race every caller
            // gets the same call site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a call site whose target type differs
                // is rejected before it is stored.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first, then
                // casts its result to the Class in arguments[2] through an identity handle.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly; otherwise the exception
            // type picks the error, with IncompatibleClassChangeError as the default.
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
            // The new error's cause is the original's cause when present, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as sneakyThrow, kept inside Linkage for resolveString.
            throw (T) thrown;
        }
    }
}
