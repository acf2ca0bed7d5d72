package com.prisarel.login;

import com.comphenix.protocol.wrappers.WrappedProfilePublicKey.WrappedProfileKeyData;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Checks one profile's key data; a null profileId makes verifySignature check the signed payload
 * string instead of the binary payload.
 */
public class ProfileKeyVerifier {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeedA;
    private static long keySeedB;
    private static long cipherKeySeed;

    // fills the table of encrypted strings read by a(int, long)
    private static void initStrings() {
        try {
            {
                cipherKeySeed = -4153734849017680325L;
                // The seed must match the one used to encrypt the table, or every later a(...)
                // call fails on decryption.
                long key = cipherKeySeed ^ 0x499c9f7136639d84L;
                Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(64 + 4),(byte)(8 + 61),(byte)(44 + 39),(byte)(31 + 16),(byte)(23 + 44),(byte)(64 + 2),(byte)(12 + 55),(byte)(15 + 32),(byte)(53 + 27),(byte)(33 + 42),(byte)(11 + 56),(byte)(38 + 45),(byte)(49 + 4),(byte)(65 + 15),(byte)(32 + 65),(byte)(62 + 38),(byte)(32 + 68),(byte)(18 + 87),(byte)(24 + 86),(byte)(8 + 95)},StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(27 + 41),(byte)(63 + 6),(byte)(8 + 75)},StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                // The long is split most significant byte first, so 0x0102030405060708 becomes
                // keys 01, 02, … 08.
                keyBytes[0] = (byte)(key >>> 56);
                for(int i = 1; i < 8; i++){
                    keyBytes[i] = (byte)(key << (i*8) >>> 56);
                }
                // A zero IV is used here and in a(...), so both must decrypt the same way.
                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // Because count is 1, only case 0 runs, and encryptedStrings needs at least three
                // slots for it.
                int count = 1;
                for(int index = 0; index < count; index++){
                    switch(index){
                        case 0: {
                            encryptedStrings[0] = StringDecoder7.E("\u0544\u055c\u0558\u055c\u0549\u0518\u0533\u0539\u051e\u0553\u0521\u0550\u0561\u053e\u0531\u056a\u054b\u054c\u055f\u056d\u0529\u0547\u0534\u0535",(byte)37,69);
                            encryptedStrings[1] = StringDecoder7.E("\u0544\u055c\u0558\u055c\u0549\u0518\u0533\u0539\u051e\u0553\u0521\u0550\u0561\u053e\u0531\u056a\u054b\u054c\u055f\u056d\u0529\u0547\u0534\u0535",(byte)37,69);
                            encryptedStrings[2] = StringDecoder7.F("\u0516\u0515\u0515\u0525\u051a\u0557\u0550\u0530\u055b\u0519\u051f\u0517\u0536\u0559\u053a\u0567\u055d\u053e\u0540\u0540\u0543\u0537\u0534\u0535",(byte)37,70);
                            break;
                        }
                        case 1: {
                            encryptedStrings[0] = StringDecoder7.C("\u0487\u049f\u049b\u049f\u048c\u045b\u0476\u047c\u0461\u0496\u0465\u045e\u0477\u0486\u0480\u0474\u04ad\u0486\u04ae\u04ab\u04ae\u04a0\u0477\u0478",(byte)37,67);
                            encryptedStrings[1] = StringDecoder7.A("\u012c\u0144\u0140\u0144\u0131\u0100\u011b\u0121\u0106\u013b\u0107\u0139\u011b\u011b\u010a\u012a\u0124\u0151\u013e\u0136\u0143\u0155\u011c\u011d",(byte)37,65);
                            encryptedStrings[2] = StringDecoder7.C("\u0459\u0458\u0458\u0468\u045d\u049a\u0493\u0473\u049e\u045c\u0462\u047f\u0497\u0494\u0485\u04aa\u048a\u0484\u04ae\u0468\u046d\u04a9\u048b\u04a7\u048b\u04a1\u0475\u0470\u0497\u047a\u04a8\u0492",(byte)37,67);
                            break;
                        }
                        case 2: {
                            encryptedStrings[0] = StringDecoder7.B("\u0141\u00fc\u011d\u0122\u0130\u0147\u011f\u0102\u00fc\u0147\u014a\u0111",(byte)37,66);
                            break;
                        }
                        case 4: {
                            encryptedStrings[0] = StringDecoder7.A("\u013e\u0122\u011f\u010e\u0118\u00f9\u011c\u0129\u0134\u0101\u0105\u0144\u0118\u0128\u012d\u0123\u012a\u012b\u014b\u0151\u0134\u011f\u011c\u011d",(byte)37,65);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // This rethrows the original throwable unchanged so that a static initializer failure
            // keeps its real cause.
            throw rethrow(thrown);
        }
    }

    /**
     * Generic erasure lets a checked exception escape without being declared. The RuntimeException
     * return type lets callers write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // decrypts and caches the string at the given index; found by name from c(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed in is mixed with 45 and the same constant as initStrings. The index must
        // be valid in both decryptedStrings and encryptedStrings.
        long key = ((seed ^ 45L) ^ 0x499c9f7136639d84L);
        // Results are cached per index. Two threads may both decrypt the same index, and both
        // store equal strings.
        if (decryptedStrings[index] == null){
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(24 + 44),(byte)(20 + 49),(byte)(13 + 70),(byte)(35 + 12),(byte)(37 + 30),(byte)(62 + 4),(byte)(10 + 57),(byte)(32 + 15),(byte)(61 + 19),(byte)(40 + 35),(byte)(5 + 62),(byte)(37 + 46),(byte)(26 + 27),(byte)(35 + 45),(byte)(89 + 8),(byte)(75 + 25),(byte)(83 + 17),(byte)(68 + 37),(byte)(90 + 20),(byte)(26 + 77)},StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(57 + 11),(byte)(7 + 62),(byte)(25 + 58)},StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0454\u0436\u0460\u0453\u0464\u0432\u0459\u0462\u0467\u046b\u0467\u0458\u0468\u0467",(byte)5,66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < 8; i++){
                keyBytes[i] = (byte)(key << (i*8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private final WrappedProfileKeyData profileKeyData;
    private final UUID profileId;
    private static int fallbackResult;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    private static int keyPartA;
    private static long keyPartC;
    private static long keyPartB;
    private static int siteSelector;
    private static int keySelector;
    private static int siteMask;
    private static int keySelectorMask;
    private static int headerLength;

    static {
        {
            // Java masks int shift counts to 5 bits and long shift counts to 6 bits, so these
            // shift pairs act as rotations.
            stringCacheSize = (6291456 >>> 85) | (6291456 << -85);
            encryptedStringCount = (768 >>> 40) | (768 << ~40 + 1);
            keySelectorMask = (0 >>> 91) | (0 << -91);
            headerLength = Integer.reverse(402653184);
            keySelector = -1 >>> 97 | -1 << -97;
            keySeedA = Long.reverse(7527701431707458147L);
            siteSelector = Integer.reverse(Integer.MIN_VALUE);
            siteMask = Integer.reverse(-1);
            keySeedB = Long.reverse(7527701431707458147L);
            keyPartA = Integer.reverse(1073741824);
            keyPartC = Long.reverse(-2560361733602452893L);
            keyPartB = Long.reverse(-5476377146882523136L);
            fallbackResult = 0 >>> 225 | 0 << ~225 + 1;
        }

        // Both arrays must exist before initStrings writes into encryptedStrings.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        {
            initStrings();
        }
    }

    public ProfileKeyVerifier(WrappedProfileKeyData profileKeyData, UUID profileId) {
        this.profileKeyData = profileKeyData;
        this.profileId = profileId;
    }

    public boolean verify(byte[] data, byte[]... additionalData) {
        try {
            PublicKey key = profileKeyData.getKey();
            return CryptoUtil.decodedStrings(linkKey(keyPartA, keyPartC ^ keyPartB), key, data, additionalData);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException maps to the fallback result. Every other exception
            // propagates to the caller.
            return fallbackResult != 0;
        }
    }

    public boolean isExpired() {
        return profileKeyData.isExpired();
    }

    public boolean verifySignature() {
        // get provided signature
        byte[] signature = profileKeyData.getSignature();
        if (profileId != null) {
            // generate payload to be hashed
            byte[] publicKey = profileKeyData.getKey().getEncoded();

            // The three putLong calls write 24 bytes. headerLength must be exactly that, or
            // put(publicKey) overflows or trailing zero bytes get signed.
            byte[] toBeSigned = new byte[headerLength + publicKey.length];

            // The byte order is set explicitly because the signer's layout is big-endian: UUID
            // high bits, UUID low bits, expiry millis, then the encoded key.
            ByteBuffer byteBuffer = ByteBuffer.wrap(toBeSigned).order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(profileId.getMostSignificantBits());
            byteBuffer.putLong(profileId.getLeastSignificantBits());
            byteBuffer.putLong(profileKeyData.getExpireTime().toEpochMilli());
            byteBuffer.put(publicKey);

            // validating signature
            return CryptoUtil.decodedStrings(linkDecrypt(keySelector & keySelectorMask, keySeedA), CryptoUtil.publicKey(), signature, new byte[][]{ toBeSigned });
        } else {
            // The signed payload string is encoded as ASCII bytes before being passed as the
            // signed data.
            byte[] bytes = profileKeyData.getSignedPayload().getBytes(StandardCharsets.US_ASCII);
            return CryptoUtil.decodedStrings(linkDecryptAlt(siteSelector & siteMask, keySeedB), CryptoUtil.publicKey(), signature, new byte[][]{ bytes });
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkDecrypt(int index, long seed) {
        // Slots 0–2 hold call sites and slot 3 holds the bootstrap handle. A failed link is cached
        // as well, so later calls rethrow the same error instead of retrying.
        CallSiteCell cached = CallSiteCell.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // With invokeExact, the argument types (int, long) and the String cast must match
            // stringCallType() exactly, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkDecryptAlt(int index, long seed) {
        CallSiteCell cached = CallSiteCell.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(1, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String linkKey(int index, long seed) {
        CallSiteCell cached = CallSiteCell.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Lookup failures are turned into LinkageError so that they can be cached in the cell like
        // link failures.
        CallSiteCell cached = CallSiteCell.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(3,
                        MethodHandles.lookup()
                        .findStatic(ProfileKeyVerifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCell.keep(3, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCell.keep(3, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The name argument appears only in the error message. Each call site is bound to the same
     * static method, adapted to the requested type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup
                            .findStatic(ProfileKeyVerifier.class,
                                    new String(new byte[]{97},
                                            StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462",(byte)31,68),
                                            ProfileKeyVerifier.class
                                                    .getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07dd\u07bf\u07e9\u07dc\u07ed\u07bb\u07e2\u07eb\u07f0\u07f4\u07f0\u07e1\u07f1\u07f0\u046b", (byte)31,67) + name + StringDecoder7.C("\u044c",(byte)31,67) + type.toString(), e);
        }
    }

    private static final class CallSiteCell {
        /**
         * There are four slots, indexed 0–3, one for each lazily linked value.
         */
        private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        private final Object value;
        private final LinkageError error;

        private CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Only the first value stored wins. A thread that loses the race returns the winner's
            // cell, not its own.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (error != null) {
                // A cached link failure is thrown again on every use.
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, and the bootstrap's target must match it
                // exactly.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                // Errors pass through unchanged. Anything else is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned directly. Otherwise the checks below run in order,
            // and the last matching type wins, defaulting to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause chain points at the underlying cause when one exists, so the original
            // exception is not repeated.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * This works like rethrow: the throwable escapes unchanged.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
