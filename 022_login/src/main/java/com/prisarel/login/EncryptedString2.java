/*
 * Holds a text and a label, and builds a replacement text and its string form from phrases stored
 * encrypted in the class. The static initializer fills encodedStrings with Base64 ciphertexts.
 * Each of decodeA to decodeE links a MutableCallSite through the bootstrap method, whose target a
 * turns an index and a long seed into a DES key, decrypts entry index and caches the plain text in
 * decodedCache. Links and link failures are kept in CallSiteLinkage.cells, one slot per call site
 * plus slot 1 for the bootstrap handle; only the first value stored in a slot is ever used.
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

public class EncryptedString2 {

    private final String text;
    private final String label;

    /**
     * Plain texts by string index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts by string index, filled once by initStrings before any decode can run.
     */
    private static String[] encodedStrings;

    /**
     * Seed values passed to the decode methods; call sites combine them with & or ^ to form the
     * index and the key seed.
     */
    private static final int seedH = (-1 >>> 138 | -1 << -138) & ~0;
    private static final int seedG = Integer.reverse(1073741824);
    private static final long seedI = Long.reverse(-1590463284945075538L);

    private static final long seedC = 8449369819451602848L - 30;
    private static final long seedL = Long.reverse(-6341068275337658368L);
    private static final int seedJ = Integer.reverse(-1073741824);
    private static final long seedK = Long.reverse(4750604990392582830L);

    private static final int seedM = Integer.reverse(536870912);
    private static final long seedN = Long.reverse(4750604990392582830L);
    private static final long seedO = Long.reverse(-6341068275337658368L);

    private static final int seedMask = Integer.reverse(-1);
    private static final long seedD = Long.reverse(-1590463284945075538L);
    private static final int seedE = Integer.reverse(-2147483648);
    private static final long seedF = Long.reverse(-1590463284945075538L);
    private static final int zeroShift = 0 >>> 129 | 0 << -129;

    /**
     * These sizes must be set before the static block allocates the arrays; static initializers
     * run in textual order, so the declarations above it come first.
     */
    private static int decodedCacheSize = Integer.reverse(-1610612736);
    private static int encodedCount = (327680 >>> 176 | 327680 << -176) & ~0;

    public String getLabel() {
        return this.label;
    }

    /**
     * Stores both values as given, with no null check.
     */
    public EncryptedString2(String text, String label) {
        this.text = text;
        this.label = label;
    }

    /**
     * Builds the text by replacing every occurrence of one decrypted phrase in template with
     * another; if the phrase is absent the template is kept unchanged, and a null template throws
     * NullPointerException.
     */
    public static EncryptedString2 fromTemplate(String label, String template) {
        String stub = decodeA(zeroShift & seedMask, seedD);
        String newText = template.replace(stub, decodeB(seedE, seedF));
        return new EncryptedString2(newText, label);
    }

    public String getText() {
        return this.text;
    }

    static {
        // Both arrays must exist before initStrings writes encodedStrings and before any decode
        // reads decodedCache.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    /**
     * Derives a DES key from seedC the same way a does and fills the five encodedStrings slots
     * from StringDecoder7.
     */
    private static void initStrings() {
        try {
            // Only the 64-bit mask feeds the key; its bytes become the eight key bytes below.
            long mask = seedC ^ 0xc9f18f49b9a206b0L;

            Cipher cipher = Cipher.getInstance( new String(new byte[] {}, StandardCharsets.UTF_8) );
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance( new String(new byte[] {}, StandardCharsets.UTF_8) );

            // DES key taken from the 8 bytes of the mask, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes drops the higher bytes and >>> 56 keeps the next one,
                // so mask 0x0102030405060708 gives the key {01, 02, 03, 04, 05, 06, 07, 08}.
                long d = mask << i * 8 >>> 56;
                keyBytes[i] = (byte) d;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // With passes at 1 the loop runs once, with i equal to 0.
            int passes = 1;

            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                        // Fills slots 0 to 4, which is every index the decode methods request in
                        // the shown code.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 73, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 73, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 73, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 73, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 73, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 73, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 73, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 73, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 73, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged; coming from the static initializer,
            // a non-Error surfaces as ExceptionInInitializerError and the class cannot be used.
            throw rethrow$(thrown);
        }
    }

    // Linked to the call sites by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mask mixes the call's seed with two fixed constants, so each stored string needs
        // its own matching seed to decrypt.
        long mask = seed ^ 0x15L ^ 0xc9f18f49b9a206b0L;
        // An index outside the array sizes set above throws ArrayIndexOutOfBoundsException here.
        String decoded = EncryptedString2.decodedCache[index];

        // The cache is read and written without locking; two threads may both decrypt the same
        // entry, but they store the same text.
        if (decoded == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance( new String(new byte[] {}, StandardCharsets.UTF_8) );
                secretKeyFactory = SecretKeyFactory.getInstance( new String(new byte[] {}, StandardCharsets.UTF_8) );
            } catch (Exception e) {
                // A failure to create the cipher or key factory becomes an unchecked exception, so
                // callers see no checked provider exception.
                throw new RuntimeException(StringDecoder7.A("", (byte)20, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                long d = mask << i * 8 >>> 56;
                keyBytes[i] = (byte) d;
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // A zero IV is used for every entry, the same as in initStrings, so ciphertexts must
            // have been made with that IV.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Wrong seeds give a wrong key, which usually shows up as BadPaddingException from
            // doFinal.
            byte[] utf8Bytes = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            String result = new String(utf8Bytes, StandardCharsets.UTF_8);

            decoded = result;
            decodedCache[index] = result;
        }
        return decoded;
    }

    // Bootstrap that binds a call site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle is adapted with asType to the call site's type, which
            // CallSiteLinkage.site then checks against the requested type.
            return new MutableCallSite(lookup.findStatic(EncryptedString2.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 110, 65),
                            EncryptedString2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is wrapped with the call-site name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65) + name
                    + StringDecoder7.A("", (byte) 110, 65) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        // Concatenates three decrypted fragments around the text and the label; a null text or
        // label shows as "null" through string concatenation.
        String sNormal1 = decodeC(seedG & seedH, seedI);
        String sText = getText();
        String sNormal2 = decodeD(seedJ, seedK ^ seedL);
        String sLabel = getLabel();
        String sNormal3 = decodeE(seedM, seedN ^ seedO);
        return sNormal1 + sText + sNormal2 + sLabel + sNormal3;
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException, so a checked exception can be
     * thrown without being declared; the return type only lets callers write throw, and the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use; a LinkageError is stored too, so later calls
     * rethrow it instead of retrying.
     */
    private static String decodeA(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) to String, which holds because site rejects a
            // target of any other type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method of this class once and caches the handle in cell 1; a
     * reflective failure is turned into a LinkageError and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedString2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Signature of a standard invokedynamic bootstrap without extra arguments: lookup, name
        // and call type in, call site out.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringType() {
        // The call-site type shared by every decode method: int index and long seed in, String
        // out.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Same as decodeA, but for cell 2.
     */
    private static String decodeB(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decodeA, but for cell 3.
     */
    private static String decodeC(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decodeA, but for cell 4.
     */
    private static String decodeD(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as decodeA, but for cell 5.
     */
    private static String decodeE(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A cached linkage result: either a value or the LinkageError hit while making it, never used
     * as both.
     */
    private static final class CallSiteLinkage {

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws the stored error on every call, so one failed link fails every later use of that
         * slot.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]; Errors pass through and any other
         * throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap whose first parameter is not a Lookup or that takes fewer than two
         * parameters, then returns the bootstrap result passed through an identity handle for the
         * class in callSiteInfo[2].
         */
        static Object constant(MethodHandle bootstrapMethodHandle, Object... callSiteInfo) {
            try {
                if (bootstrapMethodHandle.type().parameterCount() < 2 || bootstrapMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> bootstrapMethodType = (Class<?>) callSiteInfo[2];
                return MethodHandles.identity(bootstrapMethodType).invoke(bootstrapMethodHandle.invokeWithArguments(callSiteInfo));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means only the first thread to store wins; every caller then
            // returns that stored entry, so racing threads agree on one link.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(index);
        }

        /**
         * Maps a reflective exception to the matching linkage error: an existing LinkageError
         * cause is returned as is, else IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their own Error type and anything else gets
         * IncompatibleClassChangeError.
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

            // The cause is set to the original exception's cause when present, otherwise to the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow$, used to pass out whatever invokeExact threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Six slots: 0 and 2 to 5 for the decode call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
    }
}
