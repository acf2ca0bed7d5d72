/*
 * Hashes and checks passwords with a password-based key factory. hashPassword draws a random salt
 * and one random pepper character from chars, derives a key with iterationBase << version rounds,
 * and returns a prefix, the version, a separator and URL-safe Base64 of salt followed by key.
 * verifyPassword parses that string with hashPattern and re-derives with every pepper character
 * until one matches, comparing in constant time. Algorithm names and message texts come from
 * per-index MutableCallSites that Linkage links once and caches. The static PasswordHasher tables
 * (constants, stringCache, encryptedStrings, chars, hashPattern and the index and key fields) must
 * be filled before any method reads them; initConstants fills constants.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PasswordHasher21 {
    private static int initialDiff;
    private static int spareFlag;
    private static long invalidSpecKey;
    private static int compareStart;
    private static int pepperStart;
    private static long spareKey;
    private static int spareCount;
    private static int spareIndex;
    private static int iterationBase;
    public static String tag;
    private static long prefixKeyA;
    private static int invalidSpecIndex;
    private static int spareOffset;
    private static int spareLength;
    private static int separatorIndex;
    private static int fallbackLength;
    private static long algorithmKeyB;
    private static int dataGroup;
    private static long noAlgorithmKey;
    private static String[] stringCache;
    private static int keyLength;
    private static Pattern hashPattern;
    private static int spareSize;
    private static int noAlgorithmMask;
    private static long separatorKeyA;
    private static int matchResult;
    private static int seedLength;
    private static int saltStart;
    private static int prefixIndex;
    private static int saltEnd;
    private static int version;
    private static char[] chars;
    private static long spareMask;
    private static int algorithmIndex;
    private static long spareSeed;
    private static String[] encryptedStrings;
    private static int saltLength;
    private static int[] constants;
    private static int versionGroup;
    private static int noAlgorithmIndex;
    private static int saltDestination;
    public static int mode;
    private static long algorithmKeyA;
    private static int keySource;
    private static long prefixKeyB;
    private static int counter;
    private static long separatorKeyB;

    // Decifra a string do índice dado e guarda o resultado em cache
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values first, so the same argument always
        // yields the same mixed key.
        long mixedKey = key ^ 0x1eL ^ 0xd35da224dc133626L;
        // Decoding happens only on the first call for an index; later calls return the cached
        // string whatever key they pass.
        if (PasswordHasher.stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Both the cipher transformation and the key factory are looked up by decoded
                // name; a lookup failure becomes a RuntimeException whose message is also a
                // decoded string.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 33, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 33, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67));
            }
            "".length();
            if (-(0x3f ^ 0x38 ^ StringDecoder7.E("", (byte) 33, 69).length()) > 0) {
                return null;
            }
            // The key bytes are cut from the mixed long: with an array length n and shift s, byte
            // i gets (mixedKey << i*n) >>> s, and the cast keeps its low 8 bits. The first byte is
            // simply mixedKey >>> s.
            byte[] keyBytes = new byte[PasswordHasher.constants[33]];
            keyBytes[PasswordHasher.constants[3]] = (byte) (mixedKey >>> PasswordHasher.constants[34]);
            int position = PasswordHasher.constants[9];
            while (position < PasswordHasher.constants[33]) {
                keyBytes[position] = (byte) (mixedKey << position * PasswordHasher.constants[33]
                        >>> PasswordHasher.constants[34]);
                position++;
                "".length();
                if ((0xaa ^ 0xae) <= 0) {
                    return null;
                }
            }
            // DESKeySpec reads the first 8 bytes and throws InvalidKeyException on a shorter
            // array. The IV is a zero-filled array the same length as the key array.
            cipher.init(PasswordHasher.constants[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[PasswordHasher.constants[33]]));
            // The stored entry is Base64-decoded, deciphered and read as UTF-8. Padding or
            // block-size failures propagate to the caller as the declared checked exceptions.
            PasswordHasher.stringCache[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(PasswordHasher.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PasswordHasher.stringCache[index];
    }

    // Preenche a tabela de constantes
    private static void initConstants() {
        // Each of the 40 entries is built from bitwise and arithmetic expressions, and some use
        // lengths of StringDecoder7 results, so this must run before decryptString, which indexes
        // the table.
        PasswordHasher.constants = new int[40];
        PasswordHasher.constants[0] = -(~8 & 0x281f) & (~0x4388 & 0x6f9e);
        PasswordHasher.constants[1] = ~0xc34 & 0xe34;
        PasswordHasher.constants[2] = -(-(~0x6000 & 0x70f3) & (~0x6504 & 0x4075f7));
        PasswordHasher.constants[3] = (145 + 5 - -51 + 17 ^ 29 + 90 - 13 + 28) & (13 + 222 - 64 + 59
                ^ 150 + 157 - 291 + 170
                ^ -StringDecoder7.E("", (byte) 96, 69).length());
        PasswordHasher.constants[4] = -(~0x180e & 0x7ffe) & (~0x1800 & 0x47fef);
        PasswordHasher.constants[5] = 25 + 44 - 50 + 127;
        PasswordHasher.constants[6] = -(~0x1c41 & 0x7f65) & (~0x18d0 & 0x20007bf3);
        PasswordHasher.constants[7] = 0x19 ^ 0x5c ^ (0x2e ^ 0x18);
        PasswordHasher.constants[8] = -StringDecoder7.E("", (byte) 96, 69).length();
        PasswordHasher.constants[9] = StringDecoder7.E("", (byte) 96, 69).length();
        PasswordHasher.constants[10] = -(~0x4005 & 0x6eed) & (~0x5000 & 0x40007ee7);
        PasswordHasher.constants[11] = -(~0x7d1c & 0x40007d1c);
        PasswordHasher.constants[12] = 0x3c ^ 0x70 ^ (0x26 ^ 0x48);
        PasswordHasher.constants[13] = -(~0x520 & 0x1fed) & (~0x4013 & 0x7adf);
        PasswordHasher.constants[14] = 0x24 ^ 0x29;
        PasswordHasher.constants[15] = ~0x241b & 0x40241b;
        PasswordHasher.constants[16] = -(~0x1012 & 0x73d7) & (~0xc1a & 0x806fde);
        PasswordHasher.constants[17] = 0x78 ^ 0x62 ^ (0x67 ^ 0x78);
        PasswordHasher.constants[18] = 0x1f ^ 0xf;
        PasswordHasher.constants[19] = ~0x19eb & 0x20019eb;
        PasswordHasher.constants[20] = 78 + 192 - 50 + 27;
        PasswordHasher.constants[21] = -(~0x2a4 & 0x63f5) & (~0x4ae & 0x2865fe);
        PasswordHasher.constants[22] = -(~0x88 & 0x3a9a) & (~0x4aa & 0x7ebb);
        PasswordHasher.constants[23] = 48 + 11 - -34 + 59 ^ 118 + 71 - 145 + 106;
        PasswordHasher.constants[24] = 0x83 ^ 0xa6;
        PasswordHasher.constants[25] = -(~0x401 & 0x3f79) & (~0x80 & 0x1003bf7);
        PasswordHasher.constants[26] = (0x8f ^ 0xb9) + (0x37 ^ 0x39) - (0x19 ^ 0x1f) + (0x3f ^ 0x65);
        PasswordHasher.constants[27] = 91 + 9 - -97 + 28 ^ 41 + 73 - 5 + 23;
        PasswordHasher.constants[28] = -(~0x188 & 0x6bcf) & (~0x29 & 0x10006a6f);
        PasswordHasher.constants[29] = ~0xcc2 & 0x3cc2;
        PasswordHasher.constants[30] = (0x41 ^ 0x54) + (125 + 30 - 122 + 135) - (90 + 96 - 76 + 60)
                + (101 + 27 - 50 + 74);
        PasswordHasher.constants[31] = 45 + 73 - 42 + 60 ^ 135 + 55 - 91 + 49;
        PasswordHasher.constants[32] = (0xaf ^ 0xb6) + (0x73 ^ 0x57) - -(0x17 ^ 0x1c) + (0xb9 ^ 0xc3);
        PasswordHasher.constants[33] = 0x6c ^ 0x62 ^ (0x1c ^ 0x1a);
        PasswordHasher.constants[34] = 0x2b ^ 0x13;
        PasswordHasher.constants[35] = StringDecoder7.F("", (byte) 96, 70).length();
        PasswordHasher.constants[36] = StringDecoder7.B("", (byte) 96, 66).length();
        PasswordHasher.constants[37] = 0xa9 ^ 0xad;
        PasswordHasher.constants[38] = 0x51 ^ 0x25 ^ (0x52 ^ 0x20);
        PasswordHasher.constants[39] = 0xb5 ^ 0xb2;
    }

    /**
     * The output has the form prefix + decimal version + separator + Base64 data, and
     * verifyPassword parses exactly that shape. Each version step doubles the rounds: with a base
     * of 1000, version 3 gives 1000 << 3 = 8000 iterations.
     */
    public static String hashPassword(String password) {
        int hashVersion = PasswordHasher.version;
        PasswordHasher.iterationCount(hashVersion);
        "".length();

        // Gerar um seed aleatório e usá-lo para criar um gerador SecureRandom
        byte[] seedBytes = new byte[PasswordHasher.seedLength];
        new SecureRandom().nextBytes(seedBytes);
        // The second generator is seeded from bytes of a freshly created one, and it alone
        // supplies the salt and the pepper index.
        SecureRandom randomGenerator = new SecureRandom(seedBytes);

        // Gerar o salt aleatório
        byte[] salt = new byte[PasswordHasher.saltLength];
        randomGenerator.nextBytes(salt);

        // Combinar a senha com um caractere aleatório para derivar a chave
        char peppercorn = PasswordHasher.chars[randomGenerator.nextInt(PasswordHasher.chars.length)];
        byte[] derivedKey = PasswordHasher.deriveKey((password + peppercorn).toCharArray(), salt,
                PasswordHasher.iterationBase << hashVersion);
        // deriveKey signals failure with null. Throwing here keeps a hash from being assembled
        // without a key.
        if (derivedKey == null) {
            throw new IllegalStateException();
        }

        // Combinar o salt e o hash
        byte[] hashWithSalt = new byte[salt.length + derivedKey.length];
        // Layout is salt first, then key. For example, a 16-byte salt and a 32-byte key give a
        // 48-byte buffer, which encodes to 64 characters without padding. verifyPassword relies on
        // this layout when it slices the salt and reads key bytes after salt.length.
        System.arraycopy(salt, PasswordHasher.saltSource, hashWithSalt, PasswordHasher.saltDestination, salt.length);
        System.arraycopy(derivedKey, PasswordHasher.keySource, hashWithSalt, salt.length, derivedKey.length);
        // The URL alphabet without padding avoids '+', '/' and '='. getUrlDecoder in
        // verifyPassword accepts the missing padding.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // Prefix and separator are fetched through their call sites on every call. Each takes an
        // index and the XOR of two key fields.
        return hashPrefix(PasswordHasher.prefixIndex, PasswordHasher.prefixKeyA ^ PasswordHasher.prefixKeyB)
                + hashVersion
                + hashSeparator(PasswordHasher.separatorIndex, PasswordHasher.separatorKeyA ^ PasswordHasher.separatorKeyB)
                + encoder.encodeToString(hashWithSalt);
    }

    // Derivar a chave a partir da senha e do salt
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        // PBEKeySpec takes keyLength in bits, so getEncoded returns keyLength / 8 bytes. The
        // algorithm name is resolved through keyAlgorithm's call site.
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, iterations, PasswordHasher.keyLength);
        try {
            return SecretKeyFactory.getInstance(keyAlgorithm(PasswordHasher.algorithmIndex,
                    PasswordHasher.algorithmKeyA ^ PasswordHasher.algorithmKeyB)).generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Both failure kinds are printed and logged with a decoded message prefix, then end in
            // a null return. Callers treat that null as failure.
            e.printStackTrace();
            ErrorLogger.log(invalidKeySpecMessage(PasswordHasher.invalidSpecIndex, PasswordHasher.invalidSpecKey)
                    + e.getMessage());
            "".length();
            if (((0x41 ^ 0x5f) & ~(0x3e ^ 0x20)) != 0) {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The message index is masked with noAlgorithmMask before the lookup.
            ErrorLogger.log(noSuchAlgorithmMessage(PasswordHasher.noAlgorithmIndex & PasswordHasher.noAlgorithmMask,
                    PasswordHasher.noAlgorithmKey) + e.getMessage());
        }

        // Only reached after one of the two exceptions has been caught and logged.
        return null;
    }

    // Verificar se a senha fornecida corresponde ao hash armazenado
    public static boolean verifyPassword(String password, String storedHash) {
        // matches() needs the whole string to fit the pattern. Any other input falls through to
        // the no-match result without deriving anything.
        Matcher matcher = PasswordHasher.hashPattern.matcher(storedHash);
        if (matcher.matches()) {
            // A version group that is not a valid int throws NumberFormatException out of this
            // method. The round count comes from iterationCount for the parsed version.
            int cost = PasswordHasher.iterationCount(Integer.parseInt(matcher.group(PasswordHasher.versionGroup)));
            // Characters outside the URL-safe alphabet make the decoder throw
            // IllegalArgumentException.
            byte[] storedHashBytes = Base64.getUrlDecoder().decode(matcher.group(PasswordHasher.dataGroup));
            // copyOfRange pads with zeros if saltEnd is past the data. It throws if saltStart is
            // beyond the array or greater than saltEnd.
            byte[] salt = Arrays.copyOfRange(storedHashBytes, PasswordHasher.saltStart, PasswordHasher.saltEnd);

            // Tentar a derivação com cada caractere possível
            int i = PasswordHasher.pepperStart;
            while (i < PasswordHasher.chars.length) {
                char peppercorn = PasswordHasher.chars[i];
                byte[] derivedKey = PasswordHasher.deriveKey((password + peppercorn).toCharArray(), salt, cost);
                // A failed derivation ends the whole check as a non-match instead of trying the
                // next character.
                if (derivedKey == null) {
                    return PasswordHasher.noMatchResult != 0;
                }

                // Comparação em tempo constante
                int diffB = PasswordHasher.initialDiff;
                int diff = PasswordHasher.compareStart;
                while (diff < derivedKey.length) {
                    diffB |= storedHashBytes[salt.length + diff] ^ derivedKey[diff];
                    diff++;
                    "".length();
                    if (-StringDecoder7.F("", (byte) 13, 70).length()
                            > (88 + 75 - 71 + 91 ^ 18 + 33 - 19 + 147)) {
                        return (StringDecoder7.B("", (byte) 13, 66).length()
                                & (StringDecoder7.B("", (byte) 13, 66).length()
                                ^ -StringDecoder7.F("", (byte) 13, 70).length()) & 1) != 0;
                    }
                }
                if (diffB == 0) {
                    // Results are int fields turned into booleans with != 0, here matchResult and
                    // below noMatchResult.
                    return PasswordHasher.matchResult != 0;
                }
                i++;
                "".length();
                if (((0xec ^ 0xc6) & ~(0x4e ^ 0x64)) > 0) {
                    return ((0x78 ^ 0x53) & ~(0x34 ^ 0x1f) & 1) != 0;
                }
            }
        }
        return PasswordHasher.noMatchResult != 0;
    }

    /**
     * Resolves a static PasswordHasher method by decoded name and descriptor, then adapts it with
     * asType to the requested type. The result is wrapped in a MutableCallSite. Any failure is
     * rethrown with the site name and type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordHasher.class,
                    StringDecoder7.E("", (byte) 109, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 109, 68),
                            PasswordHasher.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65) + name
                    + StringDecoder7.F("", (byte) 109, 70) + type.toString(), exception);
        }
    }

    /**
     * Uses cell 0. The first call links the site by running the bootstrap handle with a lookup, an
     * empty name and siteType. A LinkageError is cached as well, so later calls rethrow it instead
     * of retrying. invokeExact needs the exact (int, long)String shape.
     */
    private static String hashSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 1. Looks up a static method with the bootstrap signature and converts reflective
     * failures into LinkageErrors through failure, so every cached outcome is a handle or an
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordHasher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the invokeExact calls exactly: an int, a long and a String result. Linkage.site
     * rejects a site whose target type differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as hashSeparator, but on cell 2.
     */
    private static String hashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 3; the result names the key factory algorithm used by deriveKey.
     */
    private static String keyAlgorithm(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 4; the result is the text logged before an InvalidKeySpecException
     * message.
     */
    private static String invalidKeySpecMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking on cell 5; the result is the text logged before a NoSuchAlgorithmException
     * message.
     */
    private static String noSuchAlgorithmMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Liga e guarda em cache os call sites dinâmicos e o handle de bootstrap
    private static final class Linkage {
        /**
         * One slot per accessor: cells 0, 2, 3, 4 and 5 hold call sites and cell 1 holds the
         * bootstrap handle, which is why there are six.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell and then returns whatever the cell holds.
         * Threads racing on a first call therefore all use the single winning entry, and losing
         * results are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link stays failed: the same stored error is thrown on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Beyond running the bootstrap, this checks that it returned a CallSite whose target type
         * equals arguments[2], the requested MethodType. Errors pass through unchanged, and any
         * other throwable becomes a BootstrapMethodError.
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
         * Requires a bootstrap taking at least two parameters with a Lookup first. The bootstrap's
         * result is passed through an identity handle for the class in arguments[2], which
         * converts it to that type.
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
         * A cause that is already a LinkageError is returned as is. Otherwise the exception maps
         * to the matching error: IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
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
         * The unchecked cast to the erased T rethrows any throwable, checked or not, without
         * wrapping. Declaring a RuntimeException return lets callers write throw pass(x) so the
         * compiler sees the method end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
