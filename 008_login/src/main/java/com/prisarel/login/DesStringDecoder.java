/*
 * Builds a command whose constructor arguments and every message sent by configure come from
 * encrypted strings that are resolved at run time through lazily linked call sites. The static
 * initializer fills a set of int and long fields, allocates the two string arrays and loads the
 * Base64 ciphertexts into encryptedStrings. Each decryptSiteN method asks the shared bootstrap
 * handle for a MutableCallSite on its first call. It caches that site in its own CallSiteLink
 * slot, then invokes it with an index and key assembled from those fields. a(int, long) decrypts
 * an entry of encryptedStrings with DES under a key derived from its long argument and memoizes
 * the text in decryptedCache. The constructor and configure can only run after class
 * initialization, so every field they read is already set.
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

public class DesStringDecoder extends AbstractCommand {

    /**
     * The static int and long fields below are combined into decryptSite arguments. Ints,
     * sometimes ANDed with a mask, become the index, and longs, sometimes XORed in pairs, become
     * the key.
     */
    private static int intKeyAj;
    private static long longKeyF;
    private static int intKeyAy;
    private static int intKeyBo;
    private static long longKeyBc;
    private static long longKeyAe;
    private static int intKeyAa;
    private static int arraySizeBq;
    /**
     * Rotating 0 right by any distance still gives 0, so this index is 0. The form x >>> n | x <<
     * ~n + 1 is a rotate right, because ~n + 1 equals -n and int shifts use only the low five bits
     * of the distance.
     */
    private static int intKeyD = 0 >>> 165 | 0 << ~165 + 1;
    private static int intKeyO;
    private static long longKeyAx;
    /**
     * This is initialized at its declaration, so it is set before the static block runs. The
     * constructor XORs it with longKeyF to form the key for string 0.
     */
    private static long longKeyE = Long.reverse(-2581182884076030718L);
    private static long longKeyAs;
    private static long longKeyAp;
    private static int maskBb;
    private static int intKeyX;
    private static long longKeyAh;
    private static int intKeyAv;
    private static int intKeyBf;
    private static int intKeyU;
    private static long longKeyBp;
    private static int intKeyAd;
    private static int maskAo;
    private static int intKeyG;
    private static long longKeyAi;
    private static long longKeyN;
    private static long longKeyBl;
    private static long longKeyY;
    /**
     * Memo of plaintexts, indexed like encryptedStrings. A null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int arraySizeBr;
    private static long longKeyS;
    private static int intKeyAl;
    private static long longKeyBg;
    private static long longKeyBm;
    private static int intKeyL;
    private static int intKeyBk;
    private static long longKeyAc;
    private static int intKeyP;
    private static long longKeyZ;
    private static int maskAw;
    private static int maskM;
    /**
     * Base64 ciphertexts filled by loadEncryptedStrings during class initialization and read by
     * index in a(int, long).
     */
    private static String[] encryptedStrings;
    private static int intKeyAb;
    private static int maskBn;
    private static long longKeyAk;
    private static long longKeyW;
    private static int intKeyV;
    private static long longKeyBa;
    private static int maskBh;
    private static long longKeyAu;
    private static long longKeyAm;
    private static int intKeyAt;
    private static int intKeyAq;
    private static long longKeyQ;
    private static int intKeyBi;
    /**
     * flagI and flagJ become booleans for the superclass constructor through a != 0 test. Both are
     * set from Integer.reverse(0), which is 0, so both arguments are false.
     */
    private static int flagJ;
    private static int flagI;
    private static long longKeyBd;
    private static int intKeyAn;
    private static int intKeyAg;
    private static long longKeyBj;
    private static int intKeyBe;
    private static long longKeyAf;
    private static long longKeyT;
    /**
     * Seed that loadEncryptedStrings starts its key from. It is written there, not by the static
     * block.
     */
    private static long desSeed;
    private static int intKeyR;
    private static long longKeyAr;
    /**
     * Length of the String array handed to the superclass constructor. The static block sets it by
     * rotating 0, so the array is empty.
     */
    private static int sizeK;
    private static long longKeyH;
    private static long longKeyAz;

    // Bootstrap for the string call sites: links each of them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a name built from a byte array and a type
            // parsed from a descriptor string. It then adapts the handle with asType to the exact
            // type the caller asked for, which CallSiteLink.site checks afterwards. The adapted
            // handle becomes the target of a new MutableCallSite.
            return new MutableCallSite(lookup.findStatic(DesStringDecoder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67),
                            DesStringDecoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure is rethrown unchecked, with the requested name and type
            // appended to the message and the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 23, 66) + name
                    + StringDecoder7.F("", (byte) 23, 70) + type.toString(), e);
        }
    }

    /**
     * Runs only after the static initializer has completed, so all key fields and both string
     * arrays exist when the two decryptSite calls below run.
     */
    public DesStringDecoder(AccountManager3 am) {
        // Arguments are evaluated left to right, so string 0's call site is linked and decrypted
        // before string 1's. The key for string 0 is longKeyE ^ longKeyF.
        super(am,
            /* string 0 */
            decryptSite0(intKeyD, longKeyE ^ longKeyF),
            /* string 1 */
            decryptSite1(intKeyG, longKeyH),
            flagI != 0,
            flagJ != 0,
            new String[sizeK]
        );
    }

    /**
     * Sends one message first and one last in every case. Between them, a LoginSession3 sender
     * gets pairs added to a MessageSender and any other sender gets plain messages. The EXTENDED
     * policy adds one more pair or line in each branch.
     */
    @Override
    public void configure(CommandSender2 sender, String[] args) {
        /* string 2 */
        sender.sendMessage(decryptSite2(intKeyL & maskM, longKeyN));

        // The instanceof test picks the branch, and the cast on the next line relies on it.
        if (sender instanceof LoginSession3) {
            // The MessageSender is built from the inherited context and the session. Each add call
            // takes two decrypted strings, evaluated left to right, and addSecondaryEntry is used
            // only for strings 5 and 6.
            MessageSender callSiteChain = MessageSender.create(context, (LoginSession3) sender);

            /* string 3 */
            callSiteChain.addEntry(decryptSite3(intKeyO & intKeyP, longKeyQ),
                /* string 4 */
                decryptSite4(intKeyR, longKeyS ^ longKeyT));

            /* string 5 */
            callSiteChain.addSecondaryEntry(decryptSite5(intKeyU & intKeyV, longKeyW),
                /* string 6 */
                decryptSite6(intKeyX, longKeyY ^ longKeyZ));

            /* string 7 */
            callSiteChain.addEntry(decryptSite7(intKeyAa & intKeyAb, longKeyAc),
                /* string 8 */
                decryptSite8(intKeyAd, longKeyAe ^ longKeyAf));

            /* string 9 */
            callSiteChain.addEntry(decryptSite9(intKeyAg, longKeyAh ^ longKeyAi),
                /* string 10 */
                decryptSite10(intKeyAj, longKeyAk));

            /* string 11 */
            callSiteChain.addEntry(decryptSite11(intKeyAl, longKeyAm),
                /* string 12 */
                decryptSite12(intKeyAn & maskAo, longKeyAp));

            // policy is an inherited field compared with == against LocaleResolver.EXTENDED. Only
            // that value adds the pair for strings 13 and 14.
            if (policy == LocaleResolver.EXTENDED) {
                /* string 13 */
                callSiteChain.addEntry(decryptSite13(intKeyAq, longKeyAr ^ longKeyAs),
                    /* string 14 */
                    decryptSite14(intKeyAt, longKeyAu));
            }
        } else {
            /* string 15 */
            sender.sendMessage(decryptSite15(intKeyAv & maskAw, longKeyAx));
            /* string 16 */
            sender.sendMessage(decryptSite16(intKeyAy, longKeyAz ^ longKeyBa));
            /* string 17 */
            sender.sendMessage(decryptSite17(maskBb, longKeyBc ^ longKeyBd));
            /* string 18 */
            sender.sendMessage(decryptSite18(intKeyBe & intKeyBf, longKeyBg));
            /* string 19 */
            sender.sendMessage(decryptSite19(maskBh & intKeyBi, longKeyBj));

            // Same policy test as in the session branch, here adding string 20 as a plain message.
            if (policy == LocaleResolver.EXTENDED) {
                /* string 20 */
                sender.sendMessage(decryptSite20(intKeyBk, longKeyBl ^ longKeyBm));
            }
        }

        /* string 21 */
        sender.sendMessage(decryptSite21(maskBn & intKeyBo, longKeyBp));
    }

    /**
     * Decrypts the ciphertext at index on the first call and returns the cached plaintext
     * afterwards. The key is XORed with two fixed constants, and its eight bytes, most significant
     * first, form the DES key. The key argument only matters on a cache miss, so a later call with
     * a different key still gets the first result. An index outside the arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x51L;
        key ^= 0xe05613e75842e6b5L;
        // Only a null slot leads to cipher setup and decryption. A stored string is returned as it
        // is.
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory factory;

            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either engine is reported as an unchecked RuntimeException
                // with a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte) 121, 69));
            }

            // Splits the 64-bit key big-endian. Byte 0 takes bits 63 to 56, and for each i from 1
            // to 7, shifting left by 8*i and then right by 56 isolates the i-th byte from the top.
            // For key 0x0102030405060708 this yields 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 7 * 8 & 0xFF);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 7 * 8 & 0xFF);

            // DESKeySpec uses the first eight bytes of the array as key material, and
            // generateSecret turns them into the SecretKey the cipher is initialized with.
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, built anew for each decryption.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            // init must come before doFinal. A key or IV the cipher rejects surfaces as the
            // declared InvalidKeyException or InvalidAlgorithmParameterException.
            c.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // If doFinal throws BadPaddingException or IllegalBlockSizeException, nothing is
            // cached, so the next call for that index tries again.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Runs once from the static initializer, after both arrays are allocated, and fills
     * encryptedStrings from StringDecoder7 calls. Any Throwable is passed through rethrow
     * unchanged, so a failure here aborts class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            desSeed = 4660709315971363899L;
            long key = desSeed;
            key ^= 0xe05613e75842e6b5L;

            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 7 * 8 & 0xFF);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 7 * 8 & 0xFF);

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            c.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // count is 1, so the loop runs only with i = 0. The case 0 assignments, covering
            // indices 0 through 21, are the ones that take effect.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Each entry comes from one of StringDecoder7's single-letter methods,
                        // called with a shared byte argument and an int that differs per method.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions from the JCA calls escape undeclared through rethrow. In a static
            // initializer, anything other than an Error is then wrapped by the JVM in
            // ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * Throws its argument as it is while looking unchecked to the compiler. The cast to T is
     * unchecked, and T is inferred as RuntimeException at each call, so no throws clause is
     * needed. It never returns; the RuntimeException return type only lets callers write throw
     * rethrow(t) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Immutable holder for one linking outcome, either a value or the LinkageError that linking
     * raised. A failure is therefore cached and rethrown the same way a success is cached and
     * returned.
     */
    private static final class CallSiteLink {
        /**
         * One slot per lazily linked object. Slot 1 holds the bootstrap MethodHandle, slot 0 holds
         * string 0's call site, and slots 2 to 22 hold the call sites of decryptSite1 to
         * decryptSite21, which makes 23 slots.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(23);

        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the first outcome stored for an index. If another thread stored one first, the
         * compareAndSet fails and the caller reads that earlier holder, so every caller for an
         * index ends up with the same holder.
         */
        static CallSiteLink keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link fails the same way each
         * time instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with args laid out as lookup, name and type. It requires a CallSite
         * whose target type equals args[2] exactly, because callers use invokeExact. Errors pass
         * through unchanged; any other Throwable becomes a BootstrapMethodError with it as the
         * cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError, copying the message.
         * An existing LinkageError cause is returned directly. Otherwise IllegalAccessException
         * maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
         * NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError converted = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) converted = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) converted = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) converted = new NoSuchFieldError(e.getMessage());
            // The cause is the underlying cause when there is one, else the exception itself, so
            // the first failure's stack stays reachable.
            converted.initCause(e.getCause() == null ? e : e.getCause());
            return converted;
        }

        /**
         * Same unchecked rethrow as rethrow. The decryptSite methods use it so that checked
         * exceptions from the call site target, such as BadPaddingException from a(int, long),
         * escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links on first use. It reads slot 0, and if the slot is empty it builds the call site
     * through the shared bootstrap handle with this class's lookup, a name argument and
     * decryptType(). It then caches either the site or the LinkageError, and every later call
     * reuses the cached CallSite and reads its current target.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                // bootstrapHandle() is evaluated before site() runs, so its LinkageError is caught
                // here as well and cached in slot 0 in addition to slot 1.
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // BootstrapMethodError is a LinkageError, so a bootstrap that throws or returns
                // the wrong kind of site is cached here too.
                callSiteLink = CallSiteLink.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the call shape (int, long) returning String to match the target
            // type exactly, which site() has already checked. The String cast is part of that
            // shape.
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Lazily resolves, in slot 1, a static method of this class with bootstrapType()'s signature.
     * All decryptSite methods share this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures such as NoSuchMethodException are converted by failure(), so
                // only LinkageErrors are ever cached and thrown.
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteLink.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrap above and of the three
     * arguments the decryptSite methods pass to site().
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * (int, long) returning String. It is the call shape every decryptSite method invokes and the
     * exact type site() demands of each target.
     */
    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }
    /**
     * Same linking and invocation as decryptSite0, but in slot 2. From here on, each decryptSiteN
     * uses slot N + 1, so every string position keeps its own call site.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 3; otherwise the same as decryptSite0.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 4; otherwise the same as decryptSite0.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 5; otherwise the same as decryptSite0.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 6; otherwise the same as decryptSite0.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 7; otherwise the same as decryptSite0.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 8; otherwise the same as decryptSite0.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(8);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 9; otherwise the same as decryptSite0.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(9);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 10; otherwise the same as decryptSite0.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(10);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 11; otherwise the same as decryptSite0.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(11);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 12; otherwise the same as decryptSite0.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(12);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 13; otherwise the same as decryptSite0.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(13);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 14, used only under the EXTENDED policy; otherwise the same as decryptSite0.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(14);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 15, used only under the EXTENDED policy; otherwise the same as decryptSite0.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(15);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 16; otherwise the same as decryptSite0.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(16);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 17; otherwise the same as decryptSite0.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(17);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 18; otherwise the same as decryptSite0.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(18);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 19; otherwise the same as decryptSite0.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(19);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 20; otherwise the same as decryptSite0.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(20);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 21, used only under the EXTENDED policy; otherwise the same as decryptSite0.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(21);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    /**
     * Slot 22, the last of the 23 cells; it serves the message sent at the end of every configure
     * call.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(22);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
    }

    static {
        // Runs after the declaration initializers of intKeyD and longKeyE, in textual order. Every
        // key field is written here before the arrays are allocated and the strings loaded.
        longKeyF = Long.reverse(-8502796096475496448L);
        // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, the index
        // decryptSite1 is called with.
        intKeyG = Integer.reverse(Integer.MIN_VALUE);
        longKeyH = Long.reverse(6209843588551177474L);
        flagI = Integer.reverse(0);
        flagJ = Integer.reverse(0);
        sizeK = 0 >>> 49 | 0 << -49;
        intKeyL = Integer.reverse(1073741824);
        // Rotating -1, with all bits set, gives -1 again, and & ~0 leaves any value unchanged. So
        // maskM is -1, and intKeyL & maskM in configure equals intKeyL.
        maskM = (-1 >>> 251 | -1 << -251) & ~0;
        longKeyN = Long.reverse(6209843588551177474L);
        intKeyO = Integer.reverse(-1073741824);
        // Integer.reverse(-1) is -1, so intKeyO & intKeyP in configure is just intKeyO. intKeyV,
        // intKeyBf, intKeyBi and intKeyBo are set the same way.
        intKeyP = Integer.reverse(-1);
        longKeyQ = Long.reverse(6209843588551177474L);
        intKeyR = Integer.reverse(536870912);
        longKeyS = Long.reverse(-2581182884076030718L);
        longKeyT = Long.reverse(-8502796096475496448L);
        intKeyU = Integer.reverse(-1610612736);
        intKeyV = Integer.reverse(-1);
        longKeyW = Long.reverse(6209843588551177474L);
        intKeyX = Integer.reverse(1610612736);
        longKeyY = Long.reverse(-2581182884076030718L);
        longKeyZ = Long.reverse(-8502796096475496448L);
        intKeyAa = Integer.reverse(-536870912);
        // -1 >>> 69 | -1 << -69 rotates all ones, which is still -1, so intKeyAa & intKeyAb equals
        // intKeyAa.
        intKeyAb = -1 >>> 69 | -1 << ~69 + 1;
        longKeyAc = Long.reverse(6209843588551177474L);
        // A rotate right of 134217728 whose distance reduces to 152 mod 32 = 24. As with the other
        // rotations, the trailing & ~0 has no effect.
        intKeyAd = (134217728 >>> 152 | 134217728 << ~152 + 1) & ~0;
        longKeyAe = Long.reverse(-2581182884076030718L);
        longKeyAf = Long.reverse(-8502796096475496448L);
        intKeyAg = 18432 >>> 43 | 18432 << ~43 + 1;
        longKeyAh = Long.reverse(-2581182884076030718L);
        longKeyAi = Long.reverse(-8502796096475496448L);
        intKeyAj = Integer.reverse(1342177280);
        longKeyAk = Long.reverse(6209843588551177474L);
        intKeyAl = Integer.reverse(-805306368);
        longKeyAm = Long.reverse(6209843588551177474L);
        intKeyAn = 12288 >>> 202 | 12288 << ~202 + 1;
        // maskAo and maskAw both rotate -1 and so stay all ones, making intKeyAn & maskAo equal
        // intKeyAn and intKeyAv & maskAw equal intKeyAv.
        maskAo = (-1 >>> 142 | -1 << -142) & ~0;
        longKeyAp = Long.reverse(6209843588551177474L);
        intKeyAq = Integer.reverse(-1342177280);
        longKeyAr = Long.reverse(-2581182884076030718L);
        longKeyAs = Long.reverse(-8502796096475496448L);
        intKeyAt = Integer.reverse(1879048192);
        longKeyAu = Long.reverse(6209843588551177474L);
        intKeyAv = Integer.reverse(-268435456);
        maskAw = (-1 >>> 197 | -1 << -197) & ~0;
        longKeyAx = Long.reverse(6209843588551177474L);
        intKeyAy = Integer.reverse(134217728);
        longKeyAz = Long.reverse(-2581182884076030718L);
        longKeyBa = Long.reverse(-8502796096475496448L);
        maskBb = (557056 >>> 239 | 557056 << ~239 + 1) & ~0;
        longKeyBc = Long.reverse(-2581182884076030718L);
        longKeyBd = Long.reverse(-8502796096475496448L);
        intKeyBe = Integer.reverse(1207959552);
        intKeyBf = Integer.reverse(-1);
        longKeyBg = Long.reverse(6209843588551177474L);
        maskBh = (2490368 >>> 81 | 2490368 << ~81 + 1) & ~0;
        intKeyBi = Integer.reverse(-1);
        longKeyBj = Long.reverse(6209843588551177474L);
        intKeyBk = Integer.reverse(671088640);
        longKeyBl = Long.reverse(-2581182884076030718L);
        longKeyBm = Long.reverse(-8502796096475496448L);
        maskBn = (1344 >>> 198 | 1344 << ~198 + 1) & ~0;
        intKeyBo = Integer.reverse(-1);
        longKeyBp = Long.reverse(6209843588551177474L);
        // arraySizeBq and arraySizeBr come from the same expression, so decryptedCache and
        // encryptedStrings have equal length. That length must be at least 22, because
        // loadEncryptedStrings writes indices 0 to 21.
        arraySizeBq = Integer.reverse(1744830464);
        arraySizeBr = Integer.reverse(1744830464);
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any a(int, long) call reads them.
        decryptedCache = new String[arraySizeBq];
        encryptedStrings = new String[arraySizeBr];

        // Last step of class initialization. If it throws, the class fails to initialize, and
        // later attempts to use it get NoClassDefFoundError.
        loadEncryptedStrings();
    }
}
