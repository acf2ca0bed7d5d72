/*
 * Sends or clears titles on a Bukkit Player, and fills an empty title or subtitle with a default
 * string that is stored encrypted. The static initializer sizes two four-slot string tables and
 * has initStrings fill the encrypted one. The constructor then looks up two Player methods by
 * decrypted names. Each string request goes through a linker method that caches a call site in a
 * CallSiteLinkage cell; bootstrap points that call site at a(), which builds an eight-byte key
 * from a seed, decrypts the Base64 text and caches the plain string by index.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleSender implements TitleHandler {

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long cipherSeed;
    private static int methodIndexMask = 0 >>> 216 | 0 << -216;
    private static int methodIndexA = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
    private static long infoSeedB = Long.reverse(3336576906229659518L);
    private static int paramCountB = (10 >>> 1 | 10 << ~1 + 1) & ~0;
    private static int slotA = (0 >>> 95 | 0 << -95) & ~0;
    private static int slotB = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
    private static int slotC = Integer.reverse(1073741824);
    private static int slotD = (3072 >>> 170 | 3072 << -170) & ~0;
    private static int slotE = (134217728 >>> 89 | 134217728 << ~89 + 1) & ~0;
    private static int infoIndexA = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1;
    private static int infoIndexB = Integer.reverse(-1);
    private static long infoSeedA = Long.reverse(3336576906229659518L);
    private static int paramCountA = 0 >>> 194 | 0 << ~194 + 1;
    private static int textIndexA = 16 >>> 131 | 16 << ~131 + 1;
    private static long textSeedA = Long.reverse(-9057329268293945474L);
    private static long textSeedB = Long.reverse(-6052837899185946624L);
    private static int textIndexB = (98304 >>> 239 | 98304 << ~239 + 1) & ~0;
    private static long titleSeedA = Long.reverse(-9057329268293945474L);
    private static long titleSeedB = Long.reverse(-6052837899185946624L);
    private static int cacheSize;
    private static int encryptedSize;

    public TitleSender() throws NoSuchMethodException {
        // Resolves both methods on Player so construction fails when they are missing.
        Class<Player> playerClass = Player.class;
        // methodIndexMask is 0, so the mask gives index 0; infoSeedB and infoSeedA reverse the
        // same constant, so both names use one seed.
        String methodName = linkName(methodIndexMask & methodIndexA, infoSeedB);
        // paramCountB rotates 10 right by one bit to 5, and slotA to slotE work out to 0 through 4
        // by rotation or bit reversal, so the array is filled in order: two String, then three
        // int.
        Class<?>[] paramTypes = new Class[paramCountB];
        paramTypes[slotA] = String.class;
        paramTypes[slotB] = String.class;
        paramTypes[slotC] = int.class;
        paramTypes[slotD] = int.class;
        paramTypes[slotE] = int.class;
        // getMethod throws NoSuchMethodException when no public method matches, and the
        // constructor lets it escape.
        playerClass.getMethod(methodName, paramTypes);
        // infoIndexA rotates Integer.MIN_VALUE to 1 and infoIndexB is -1, so string 1 is used;
        // paramCountA is 0, so this looks for a public method with no parameters.
        Player.class.getMethod(linkNameB(infoIndexA & infoIndexB, infoSeedA), new Class[paramCountA]);
    }

    @Override
    public void sendTitle(Player player, String title, String subTitle, int fadeIn, int stay, int fadeOut) {
        // A null title or subtitle throws NullPointerException here; when both are empty the title
        // is reset rather than sent.
        if (title.isEmpty() && subTitle.isEmpty()) {
            clearTitle(player);
        } else {
            if (title.isEmpty()) {
                // textIndexA rotates 16 right by three bits to 2, so an empty title takes
                // decrypted string 2.
                title = linkTitle(textIndexA, (textSeedA ^ textSeedB));
            }
            if (subTitle.isEmpty()) {
                // textIndexB rotates 98304 right by fifteen bits to 3; titleSeedA and titleSeedB
                // equal textSeedA and textSeedB, so the seed matches the title's.
                subTitle = linkSubtitle(textIndexB, (titleSeedA ^ titleSeedB));
            }
            player.sendTitle(title, subTitle, fadeIn, stay, fadeOut);
        }
    }

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    private static void initStrings() {
        try {
            cipherSeed = 9145941907433042497L;
            long resolvedSeed = cipherSeed;
            resolvedSeed ^= 0xd79179c33e069e0eL;
            Cipher cipher;
            SecretKeyFactory keyFactory;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] rawKey = new byte[8];
            for (int rawIdx = 0; rawIdx < rawKey.length; rawIdx++) {
                // Splits the long into bytes, most significant first: rawIdx 0 keeps the top byte,
                // rawIdx 7 shifts left 56 then right 56 to keep the lowest.
                rawKey[rawIdx] = (byte) (resolvedSeed << rawIdx * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(rawKey);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            int keyCount = 1;

            // keyCount is 1, so only case 0 runs, and it fills all four slots of encryptedStrings.
            for (int keyIdx = 0; keyIdx < keyCount; keyIdx++) {
                switch (keyIdx) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 91, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the throwable leave unchanged, so a failure here fails the static
            // initializer and with it the class.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int encryptedIndex, long resolvedSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed after two XORs, so callers pass the seed, not the
        // key bits.
        resolvedSeed ^= 0x35L;
        resolvedSeed ^= 0xd79179c33e069e0eL;

        String decryptedString;
        // Decryption happens only on the first request for an index; an index outside 0 to 3
        // throws ArrayIndexOutOfBoundsException.
        if ((decryptedString = decryptedStrings[encryptedIndex]) == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            int rawIdx;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become an unchecked exception, while key and decryption errors
                // below leave as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68));
            }

            byte[] rawKey = new byte[8];
            for (rawIdx = 0; rawIdx < rawKey.length; rawIdx++) {
                rawKey[rawIdx] = (byte) (resolvedSeed << rawIdx * 8 >>> 56);
            }

            javax.crypto.SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(rawKey));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // Base64-decodes the stored text, decrypts it in one doFinal call with a zero
            // eight-byte IV and reads it as UTF-8, storing the result in the cache slot.
            decryptedStrings[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[encryptedIndex];
    }

    private static Object bootstrap(MethodHandles.Lookup callerLookup, String encryptedString, MethodType invocationType) {
        try {
            // Finds static method a by a descriptor from StringDecoder7.B, adapts it with asType
            // to the requested invocation type and wraps it in a MutableCallSite.
            return new MutableCallSite(callerLookup.findStatic(TitleSender.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 64, 66), TitleSender.class.getClassLoader())).asType(invocationType));
        } catch (Exception callSiteFallback) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66) + encryptedString + StringDecoder7.B("", (byte) 64, 66) + invocationType.toString(), callSiteFallback);
        }
    }

    static {
        // cacheSize is Integer.reverse of 2^29, which is 4, and encryptedSize rotates 2^30 right
        // by 28 bits to 4; both arrays must exist before initStrings writes.
        cacheSize = Integer.reverse(536870912);
        encryptedSize = (1073741824 >>> 124 | 1073741824 << ~124 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkName(int i, long j) {
        // Cell 0 holds the linked call site: the first caller links it, later callers reuse it,
        // and a cached LinkageError makes each later call rethrow it from get().
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // link runs the bootstrap with a lookup, a name and the (int, long) to String
                // type, and rejects a target of any other type, which invokeExact below needs.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(0, null, err);
            }
        }

        try {
            // The String cast is part of the exact call type, which must match (int, long) to
            // String.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>passThrough(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds a handle to a static method of this class with bootstrap's (Lookup, String,
        // MethodType) to Object type; failure turns reflective errors into a cached LinkageError.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TitleSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException refErr) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(refErr));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(1, null, err);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] paramTypes = {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String linkNameB(int i, long j) {
        // Same pattern as linkName on cell 2; the constructor uses it for string 1.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(2, null, err);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>passThrough(t);
        }
    }

    private static String linkTitle(int i, long j) {
        // Cell 3, used by sendTitle for the default title.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(3, null, err);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>passThrough(t);
        }
    }

    private static String linkSubtitle(int i, long j) {
        // Cell 4, used by sendTitle for the default subtitle.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.keep(4, null, err);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteLinkage.<RuntimeException>passThrough(t);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots, one per linker: 0 linkName, 1 bootstrapHandle, 2 linkNameB, 3 linkTitle, 4
         * linkSubtitle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored in a slot, so threads racing to link
            // all return the same entry.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is thrown again on each call, so linking is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constantValue(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a Lookup as first of at least two parameters, then passes the
                // bootstrap's result through an identity handle for args[2] to convert it to that
                // class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException refErr) {
            // A LinkageError cause is returned as is; otherwise the error type follows the
            // exception: access, missing method or missing field, else
            // IncompatibleClassChangeError, with the same message.
            if (refErr.getCause() instanceof LinkageError) {
                return (LinkageError) refErr.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(refErr.getMessage());
            if (refErr instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(refErr.getMessage());
            }

            if (refErr instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(refErr.getMessage());
            }

            if (refErr instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(refErr.getMessage());
            }

            // The cause is the exception's own cause when present, else the exception itself.
            linkageError.initCause(refErr.getCause() == null ? refErr : refErr.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
