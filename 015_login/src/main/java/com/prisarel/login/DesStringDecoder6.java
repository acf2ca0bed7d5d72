/*
 * Turns a caller's string into a result by way of a lazily linked call site whose target yields
 * text taken from a static table of Base64 entries. The static initialiser computes a constant
 * table, derives integer keys from it, sizes the cache and the encoded table, and then calls
 * loadEncodedStrings. decode7 passes keyA & keyB and callKey to linkSite. On first use, linkSite
 * runs bootstrapCallSite8 through a cached method handle to build a MutableCallSite, then invokes
 * its target with that index and key. decryptString26 has the (int, long) → String shape that
 * target needs: it decrypts one entry with a DES key derived from the long and caches the text.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStringDecoder6 extends StringDecoderBase {

    private static long unusedKey;
    /**
     * Holds decrypted text by index, where a null slot means that entry has not been decrypted
     * yet; decryptString26 fills each slot at most once after success.
     */
    private static String[] decryptedCache;
    /**
     * Base64 text of each entry, indexed the same way as decryptedCache; its length is
     * encodedCount.
     */
    private static String[] encodedStrings;
    private static int encodedCount;

    /**
     * Ten ints computed once by initConstants41 and read later for keys, shifts, key length, loop
     * start and cipher mode, so no static step that reads them may run before that method.
     */
    private static int[] constants35;
    private static final String salt;

    private static int keyA;
    private static int keyB;

    static {

        // Initialisation des constantes
        initConstants41();
        salt = StringDecoder7.E("", (byte) 86, 69);
        // keyA and keyB are formed by shifting, OR-ing and masking entries of constants35, which
        // is why initConstants41 runs first; decode7 passes keyA & keyB as the index.
        keyA = constants35[0] >>> constants35[1]
                | constants35[0] << (constants35[1] ^ constants35[2]) + constants35[3];
        keyB = (constants35[2] >>> constants35[4]
                | constants35[2] << (constants35[4] ^ constants35[2]) + constants35[3])
                & constants35[2];
        callKey = Long.reverse(-6288459921842661313L);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        // The pair x >>> n | x << -n rotates x right by n bits, because a shift by -n is taken
        // modulo 32.
        encodedCount = (constants35[5] >>> constants35[6]
                | constants35[5] << -constants35[6]);
        // Both arrays are allocated before loadEncodedStrings is called, so that call finds them
        // in place.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();

    }

    /**
     * Méthode bootstrap : lie un MutableCallSite vers la méthode cible de cette classe.
     */
    private static Object bootstrapCallSite8(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name and descriptor computed through
            // StringDecoder7, adapts it to the requested type with asType, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(DesStringDecoder6.class,
                    StringDecoder7.F("", (byte) 14, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 14, 65),
                            DesStringDecoder6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure becomes a RuntimeException whose message carries the requested name and
            // type, with the original exception kept as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 14, 69)).append(name)
                    .append(StringDecoder7.F("", (byte) 14, 70)).append(type.toString())),
                    e);
        }
    }

    private static void initConstants41() {
        constants35 = new int[10];
        // Each entry is folded from literal arithmetic and lengths of StringDecoder7 results, so
        // all values are fixed during class initialisation.
        constants35[0] = (0x41 ^ 0x70 ^ (0x16 ^ 0x44)) & (154 + 148 - 197 + 136
                ^ 77 + 46 - 101 + 124 ^ -StringDecoder7.A("", (byte) 99, 65).length());
        constants35[1] = 60 + 70 - 36 + 71;
        constants35[2] = -StringDecoder7.F("", (byte) 99, 70).length();
        constants35[3] = StringDecoder7.A("", (byte) 99, 65).length();
        constants35[4] = 75 + 35 - -77 + 34;
        constants35[5] = ~0x743b & 0xf43b;
        constants35[6] = 99 + 60 - 8 + 88;
        constants35[7] = 0x12 ^ 0x1a;
        constants35[8] = 0x74 ^ 0x4c;
        constants35[9] = StringDecoder7.F("", (byte) 99, 70).length();
    }

    /**
     * Déclenche l'appel à la méthode de déchiffrement via indy.
     */
    public static String decode7(String encodedString) {
        // The index and key both come from static state, so every call resolves the same entry;
        // that entry and the caller's string then go to digestToString for the result.
        return digestToString(linkSite(keyA & keyB, callKey), encodedString);
    }

    /**
     * Déchiffre la chaîne encodée en Base64 et renvoie le texte en clair.
     */
    private static String decryptString26(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The incoming key is XOR-ed with fixed values before use, so the same long always gives
        // the same key bytes.
        long modifiedKey = key ^ 4 ^ 0xdd2d9dd597f186e5L;

        // Work happens only for an empty slot; a later call with the same index returns the cached
        // text even if it passes a different key.
        if (decryptedCache[index] == null) {

            Cipher decryptor;
            SecretKeyFactory secretKeyFactory;

            try {
                // Cipher and key factory are obtained by names computed through StringDecoder7; a
                // lookup failure is replaced by a RuntimeException whose message also comes from
                // StringDecoder7, and the original exception is dropped.
                decryptor = Cipher.getInstance(StringDecoder7.F("",
                        (byte) 1, 70));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("",
                        (byte) 1, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 1, 66));
            }
            "".length();
            if ((0x5e ^ 0x5b) == 0) {
                return null;
            }

            // Dérive les octets de la clé DES à partir de la clé longue
            byte[] keyBytes = new byte[constants35[7]];
            // The array length is constants35[7]; slot constants35[0] takes modifiedKey shifted
            // right by constants35[8], and the loop fills slots from constants35[3] upward by
            // shifting left by i times that length before the same right shift, so each byte comes
            // from a different part of the long.
            keyBytes[constants35[0]] = (byte) (modifiedKey >>> constants35[8]);

            for (int i = constants35[3]; i < constants35[7]; i++) {
                keyBytes[i] = (byte) (modifiedKey << i * constants35[7] >>> constants35[8]);
                "".length();
                if (-StringDecoder7.D("", (byte) 1, 68).length() >= 0) {
                    return null;
                }
            }

            // constants35[9] is passed as the cipher mode and the IV is a fresh array of the key's
            // length; DESKeySpec throws InvalidKeyException if keyBytes holds fewer than eight
            // bytes.
            decryptor.init(constants35[9],
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants35[7]]));

            // The entry is Base64-decoded, processed in one doFinal call and read as UTF-8;
            // padding or block size errors propagate as checked exceptions and leave the slot
            // null, so a later call tries again.
            decryptedCache[index] = new String(decryptor.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);

        }

        return decryptedCache[index];

    }

    // ---------------------------------------------------------------------
    // Liaison dynamique
    // ---------------------------------------------------------------------

    /**
     * Lie le CallSite au premier appel puis invoque sa cible.
     */
    private static String linkSite(int index, long key) {

        // Slot 0 holds either the call site or the LinkageError from a failed attempt, which get()
        // rethrows on every later call instead of linking again.
        CallLinkage dynamicLinkage = CallLinkage.cells.get(0);

        if (dynamicLinkage == null) {

            try {
                // The bootstrap handle receives a lookup, a name and decryptType(); because keep
                // uses compare-and-set, threads that link at the same time all end up using
                // whichever result was stored first.
                dynamicLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError e) {
                dynamicLinkage = CallLinkage.keep(0, null, e);
            }

        }

        try {
            // invokeExact needs exactly (int, long) → String, which holds because site() rejected
            // any target of another type; any Throwable, checked or not, is rethrown unchanged
            // through pass.
            return (String) ((CallSite) dynamicLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallLinkage.pass(e);
        }

    }

    /**
     * Retourne le MethodHandle de la méthode bootstrap de cette classe.
     */
    private static MethodHandle bootstrapHandle() {

        // Slot 1 caches the bootstrap handle the same way slot 0 caches the call site, so once a
        // result is stored, later calls skip the lookup.
        CallLinkage dynamicLinkage = CallLinkage.cells.get(1);

        if (dynamicLinkage == null) {
            try {
                dynamicLinkage = CallLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(DesStringDecoder6.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure() turns reflective exceptions into the matching LinkageError so they can
                // be stored and rethrown like other linkage errors.
                dynamicLinkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                dynamicLinkage = CallLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) dynamicLinkage.get();

    }

    /**
     * Construit le type de la méthode bootstrap : (Lookup, String, MethodType) → Object.
     */
    private static MethodType bootstrapType() {
        // Matches the parameters and return type of bootstrapCallSite8, since findStatic needs the
        // exact type.
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class,
                String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Construit le type du site d'appel : (int, long) → String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Classe utilitaire pour gérer la liaison dynamique et la mise en cache des callsites.
     */
    private static final class CallLinkage {

        /**
         * Two slots, index 0 for the linked call site and index 1 for the bootstrap handle, each
         * written at most once through keep.
         */
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallLinkage>(2);
        }

        CallLinkage(Object value,
                    LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, so the first stored linkage wins and
            // is returned even when it is not the object just built.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {

            // A stored error makes every get() throw that same LinkageError instance.
            if (error != null) {
                throw error;
            }

            return value;

        }

        static Object site(MethodHandle bootstrapHandle, Object... parameters) {

            try {

                // parameters[2] must be the expected MethodType; a result that is not a CallSite
                // raises ClassCastException and a type mismatch raises WrongMethodTypeException,
                // both wrapped in BootstrapMethodError, while Errors pass through unchanged.
                Object object = bootstrapHandle.invokeWithArguments(parameters);

                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) object).getTarget().type()
                        .equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }

                return object;

            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }

        }

        static Object constant(MethodHandle bootstrapHandle,
                               Object... parameters) {

            try {

                if ((bootstrapHandle.type().parameterCount() < 2)
                        || (bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) parameters[2])
                        .invoke(bootstrapHandle.invokeWithArguments(parameters));

            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }

        }

        static LinkageError failure(
                ReflectiveOperationException exception) {

            // A LinkageError cause is returned as is; otherwise later instanceof checks override
            // the IncompatibleClassChangeError default, and the cause becomes the exception's own
            // cause when present, or else the exception itself.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }

            linkageError.initCause((exception.getCause() != null) ? exception.getCause() : exception);
            return linkageError;

        }

        /**
         * Lance une exception vérifiée comme non vérifiée.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable)
                throws T {
            // The cast to T is unchecked and erased, so any Throwable leaves here without being
            // declared; the RuntimeException return type lets callers write throw pass(e).
            throw (T) throwable;
        }
    }

}
