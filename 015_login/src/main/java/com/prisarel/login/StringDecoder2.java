/*
 * Passes each raw string to decrypt together with a key string produced through a lazily linked
 * method-handle call site. The static initializer fills an int constant table, derives the salt
 * halves, seed and array sizes from it, allocates the cache and string table, and then runs the
 * cipher setup that fills the table. decode2 hands the masked salts and seed to callSite, which
 * links the site once, keeps it in CallSiteCache and invokes its target. Every step of the
 * initializer reads constants, so initConstants has to run before anything else.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringDecoder2 extends CipherBase {
    private static int[] constants;
    private static int stringCount;
    private static String[] cache;
    private static int cacheSize;
    private static String[] strings;
    private static int saltLow;
    private static String label;
    private static long seedBits;

    static {
        // Must come first, since every later assignment in this block and the cipher setup index
        // into constants.
        StringDecrypter2.initConstants();
        StringDecrypter2.label = StringDecoder7.C("\u057f\u0575\u056f\u055c\u0561",
                (byte) 125, 67);
        // Int shift distances use only their low five bits, so shifting right by constants[1] =
        // 165 acts as a shift by 5.
        StringDecrypter2.saltHigh = StringDecrypter2.constants[0]
                >>> StringDecrypter2.constants[1]
                | StringDecrypter2.constants[0]
                << (StringDecrypter2.constants[1]
                ^ StringDecrypter2.constants[2])
                + StringDecrypter2.constants[3];
        StringDecrypter2.saltLow = (StringDecrypter2.constants[2]
                >>> StringDecrypter2.constants[4]
                | StringDecrypter2.constants[2]
                << (StringDecrypter2.constants[4]
                ^ StringDecrypter2.constants[2])
                + StringDecrypter2.constants[3])
                & StringDecrypter2.constants[2];
        StringDecrypter2.seedBits = Long.reverse(-6288459921842661313L);
        // Integer.reverse moves the sign bit down to bit 0, so cacheSize is 1.
        StringDecrypter2.cacheSize = Integer.reverse(Integer.MIN_VALUE);
        // With constants[5] = 0x8000 and constants[6] = 239, the distance 239 masks to 15, giving
        // 0x8000 >>> 15 = 1, and -239 masks to 17, giving 0x8000 << 17 = 0 after int overflow, so
        // stringCount is 1.
        StringDecrypter2.stringCount = StringDecrypter2.constants[5]
                >>> StringDecrypter2.constants[6]
                | StringDecrypter2.constants[5]
                << -StringDecrypter2.constants[6];
        // Both arrays are allocated before initEncodedStrings, which writes into strings.
        StringDecrypter2.cache = new String[StringDecrypter2.cacheSize];
        StringDecrypter2.strings = new String[StringDecrypter2.stringCount];
        StringDecrypter2.initEncodedStrings();
    }

    /**
     * The int argument is the AND of the two salt halves; the first call also pays for linking the
     * call site, and later calls reuse it.
     */
    public static String decode2(String raw) {
        return StringDecrypter2.decrypt(callSite(StringDecrypter2.saltHigh & StringDecrypter2.saltLow, StringDecrypter2.seedBits), raw);
    }

    private static void initConstants() {
        // Ten slots, and each of indexes 0 to 9 is read somewhere in this class.
        StringDecrypter2.constants = new int[10];
        StringDecrypter2.constants[0] = (0x41 ^ 0x70 ^ (0x16 ^ 0x44)) & (154 + 148 - 197 + 136
                ^ 77 + 46 - 101 + 124
                ^ -StringDecoder7.F("\u0542", (byte) 102, 70).length());
        // 165, used only as a shift distance.
        StringDecrypter2.constants[1] = 60 + 70 - 36 + 71;
        StringDecrypter2.constants[2] = -StringDecoder7.B("\u016b",
                (byte) 102, 66).length();
        StringDecrypter2.constants[3] = StringDecoder7.F("\u0542",
                (byte) 102, 70).length();
        // 221, used as a shift distance that int shifts reduce to 29.
        StringDecrypter2.constants[4] = 75 + 35 - -77 + 34;
        // ~0x743b keeps bit 15, which 0xf43b also has, while the two literals share their lower 15
        // bits, so the result is 0x8000.
        StringDecrypter2.constants[5] = ~0x743b & 0xf43b;
        StringDecrypter2.constants[6] = 99 + 60 - 8 + 88;
        // 0x12 ^ 0x1a = 8, used both as the key and IV length in bytes and as the bits per key
        // byte.
        StringDecrypter2.constants[7] = 0x12 ^ 0x1a;
        // 0x74 ^ 0x4c = 56, the shift that brings a long's top byte down to the low eight bits.
        StringDecrypter2.constants[8] = 0x74 ^ 0x4c;
        StringDecrypter2.constants[9] = StringDecoder7.A("\u016b\u016c",
                (byte) 102, 65).length();
    }

    // Builds the DES key from the seed, sets up the cipher and fills the encoded string table.
    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecrypter2.keySeed = -281032478563017455L;
        long key = StringDecrypter2.keySeed ^ 0xdd2d9dd597f186e5L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.B("\u0191\u0193\u01a2\u017f\u0194\u0194\u0196\u0183\u01a5\u01a1\u019a\u01ab\u018e\u01aa\u01bc\u01c0\u01c1\u01c7\u01cd\u01c7",
                (byte) 103, 66));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0191\u0193\u01a2",
                (byte) 103, 66));
        // DESKeySpec reads the first eight bytes, so the array is sized constants[7] = 8.
        byte[] keyBytes = new byte[StringDecrypter2.constants[7]];
        // Puts the most significant byte of key into the slot at constants[0].
        keyBytes[StringDecrypter2.constants[0]] = (byte) (int) (key
                >>> StringDecrypter2.constants[8]);
        int i = StringDecrypter2.constants[3];
        while (i < StringDecrypter2.constants[7]) {
            // Shifting left by i * 8 and then unsigned right by 56 takes byte i of key counting
            // from the most significant, so i = 1 yields bits 55 to 48.
            keyBytes[i] = (byte) (int) (key << i * StringDecrypter2.constants[7]
                    >>> StringDecrypter2.constants[8]);
            i++;
            "".length();
            if (StringDecoder7.D("\u050a\u050b\u050c", (byte) 103, 68).length() < 0) {
                return;
            }
        }
        // The IV is eight zero bytes, and the cipher mode is taken from constants[9].
        cipher.init(StringDecrypter2.constants[9],
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[StringDecrypter2.constants[7]]));
        int count = StringDecrypter2.constants[3];
        int index = StringDecrypter2.constants[0];
        // index runs from constants[0] up to constants[3], and every case writes to
        // strings[constants[0]], so a later case overwrites an earlier one.
        while (index < count) {
            switch (index) {
                case 0:
                    {
                        StringDecrypter2.strings[StringDecrypter2.constants[0]] = StringDecoder7.B("\u01c0\u0184\u0199\u01bc\u0196\u019e\u01a0\u018b\u01a2\u01ca\u0198\u0195",
                                (byte) 103, 66);
                        "".length();
                        // 0x33 ^ 0x73 = 0x40 and 0xc8 ^ 0x88 = 0x40, so the AND of 0x40 with ~0x40
                        // is 0 and the return is not taken.
                        if (((0x33 ^ 0x73) & ~(0xc8 ^ 0x88)) > 0) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        StringDecrypter2.strings[StringDecrypter2.constants[0]] = StringDecoder7.B("\u0181\u01a0\u01c8\u0189\u01b6\u01b4\u01b5\u01a7\u019c\u0188\u01ba\u0195",
                                (byte) 103, 66);
                        "".length();
                        if (-StringDecoder7.decode("\u016d\u016e\u016f", (byte) 103,
                                65).length() > 0) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        StringDecrypter2.strings[StringDecrypter2.constants[0]] = StringDecoder7.F("\u057a\u0567\u056c\u0589\u059d\u056e\u0599\u0555\u059d\u05a0\u0561\u05a5\u05a4\u059f\u0572\u0585\u058b\u059e\u056e\u0578\u056b\u0587\u05b2\u059d\u0590\u0583\u0586\u05a6\u0599\u0589\u05ad\u05b1",
                                (byte) 103, 70);
                        "".length();
                        // The right side is 0x1f & ~0x1f = 0, so the return happens only when that
                        // decoded string is empty.
                        if (StringDecoder7.D("\u050a\u050b", (byte) 103,
                                68).length() == ((0x41 ^ 0x5e) & ~(0x1d ^ 2))) {
                            return;
                        }
                        break;
                    }
                // Index 3 has no case and goes to default, leaving the table as it was.
                case 4:
                    StringDecrypter2.strings[StringDecrypter2.constants[0]] = StringDecoder7.E("\u0588\u0573\u0550\u055c\u0589\u056b\u0597\u0572\u057a\u055c\u057e\u056b",
                            (byte) 103, 69);
                    break;
                default:
                    break;
            }
            index++;
            "".length();
            // 164 ^ 160 = 4, which is positive, so the loop continues.
            if ((7 + 124 - 123 + 156 ^ 68 + 142 - 124 + 74) <= 0) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    // Bootstrap method for the decode call site; looked up by name in bootstrapHandle().
    private static Object _2113971873(MethodHandles.Lookup lookup,String typeName,MethodType type)
    {    try { return new MutableCallSite(lookup.findStatic(StringDecrypter2.class,StringDecoder7.C("\u045c\u0455\u0459\u045b\u045f\u045a\u0460\u045b\u0465",(byte)37,67), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u044c\u046e\u0470\u0450\u0474\u0493\u048b\u04a1\u048d\u045c\u049a\u0490\u049e\u0498\u0461\u0486\u04a8\u04a7\u049f\u04a5\u049f\u0474",(byte)37,67), StringDecrypter2.class.getClassLoader())).asType(type)); }
        catch (Exception ex) { throw new RuntimeException(StringDecoder7.decrypt("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u04a3\u0496\u049d\u048e\u0487\u0488\u049a\u04a0\u0476\u04a8\u04a7\u04ad\u0120",(byte)37,66) + typeName + StringDecoder7.B("\u0103",(byte)37,66) + type.toString(), ex); }
    }

    // Links the decode call site once, caches it in cell 0 and invokes its target.
    private static String callSite(int cacheIndex,long encodedLabel)
    { CallSiteCache cache = CallSiteCache.cells.get(0); if (cache == null) { try { cache = CallSiteCache.keep(0,CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1157469821", decodeType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(0,null, error); } } try { return (String)((CallSite)cache.get()).getTarget().invokeExact(cacheIndex,encodedLabel); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); } }

    /**
     * Finds the bootstrap method by name with the type from bootstrapType and caches it in cell 1;
     * a reflective failure is turned into a LinkageError by failure and cached, so later calls
     * rethrow that error instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle()
    { CallSiteCache cache = CallSiteCache.cells.get(1); if (cache == null) { try { cache = CallSiteCache.keep(1,MethodHandles.lookup().findStatic(StringDecrypter2.class, "_2113971873", bootstrapType()), null); } catch (ReflectiveOperationException exception) { cache = CallSiteCache.keep(1,null, CallSiteCache.failure(exception)); } catch (LinkageError error) { cache = CallSiteCache.keep(1,null, error); } } return (MethodHandle)cache.get(); }

    private static MethodType bootstrapType()
    { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameters); }

    /**
     * (int, long) to String, the type that site requires of the linked target and that callSite's
     * invokeExact arguments match.
     */
    private static MethodType decodeType()
    { Class<?>[] parameters = { Integer.TYPE, Long.TYPE }; return MethodType.methodType(String.class, parameters); }

    /**
     * Each instance holds either a resolved value or the LinkageError raised while resolving it.
     */
    private static final class CallSiteCache
    {
        /**
         * Cell 0 holds the decode call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value,LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet stores only into an empty cell, so when threads race, the first stored
         * entry wins and every caller gets that one back.
         */
        static CallSiteCache keep(int index,Object value,LinkageError error) { cells.compareAndSet(index, null, new CallSiteCache(value, error)); return cells.get(index); }

        /**
         * A cached linkage failure is rethrown on every access.
         */
        Object get() { if (this.error != null) { throw this.error; } return this.value; }

        /**
         * args[2] is the MethodType that callSite passes, so a target of any other type is
         * rejected with WrongMethodTypeException; Errors pass through and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite)result).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return result; } catch (Error err) { throw err; } catch (Throwable t) { throw new BootstrapMethodError(t); } }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
         * result through an identity handle for the class given in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object ... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error err) { throw err; } catch (Throwable t) { throw new BootstrapMethodError(t); } }

        /**
         * Reuses a LinkageError cause when there is one; otherwise picks the Error matching the
         * exception type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) { return (LinkageError)e.getCause(); } LinkageError err = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) { err = new IllegalAccessError(e.getMessage()); } if (e instanceof NoSuchMethodException) { err = new NoSuchMethodError(e.getMessage()); } if (e instanceof NoSuchFieldException) { err = new NoSuchFieldError(e.getMessage()); } err.initCause(e.getCause() == null ? e : e.getCause()); return err; }

        /**
         * The unchecked cast lets a checked throwable leave methods that do not declare it; the
         * method always throws, and the RuntimeException return type only lets callers write
         * throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable err) throws T { throw (T)err; }

        static
        { cells = new AtomicReferenceArray<CallSiteCache>(2); }
    }
}
