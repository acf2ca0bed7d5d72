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

/**
 * Resolves its own text constants at class load and passes them to the command base class;
 * per-index results are cached in decryptedCache.
 */
public class StringDecryptor25 extends AbstractEncryptedCommand {
    static int rotatedSeedA;
    static long seedLongA;
    static long seedLongB;
    static int maskInt;
    static long desSeedLong;
    static int rotatedSeedB;
    static int cacheSizeB;
    static String[] encryptedValues;
    static final String configKeyA;
    static long seedLongC;
    static long seedLongD;
    static long seedLongE;
    static int seedIntB;
    static int cacheLength;
    static int seedIntC;
    static long seedLongF;
    static long seedLongG;
    static int[] constantTable;
    static String[] decryptedCache;
    static final String configKeyB;

    static {
        // Must run first, since every later step reads constantTable.
        initConstants60();
        configKeyA = StringDecoder7.E("\u055c\u0562\u055a\u0550", (byte) 44, 69);
        configKeyB = StringDecoder7.B("\u013f\u0139\u014c\u0142", (byte) 44, 66);
        rotatedSeedA = (constantTable[0] >>> constantTable[1]
                | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        seedLongG = Long.reverse(4179406834450531840L);
        seedLongF = Long.reverse(-7493989779944505344L);
        seedIntC = (constantTable[4] >>> constantTable[5] | constantTable[4] << -constantTable[5]) & constantTable[2];
        maskInt = Integer.reverse(constantTable[2]);
        seedLongC = Long.reverse(-6773347459314514432L);
        rotatedSeedB = (constantTable[6] >>> constantTable[7]
                | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[3])
                & constantTable[2];
        seedLongE = Long.reverse(4179406834450531840L);
        seedLongD = Long.reverse(-7493989779944505344L);
        seedIntB = Integer.reverse(constantTable[8]);
        seedLongA = Long.reverse(4179406834450531840L);
        seedLongB = Long.reverse(-7493989779944505344L);
        cacheLength = constantTable[9] >>> constantTable[10]
                | constantTable[9] << (constantTable[10] ^ constantTable[2]) + constantTable[3];
        cacheSizeB = Integer.reverse(constantTable[6]);
        // Both arrays must exist before initEncryptedValues fills them. An index later passed to
        // decryptString46 must be in range for both, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        decryptedCache = new String[cacheLength];
        encryptedValues = new String[cacheSizeB];
        // Any failure in here is rethrown unchecked, so the class fails to initialise and is
        // unusable for the rest of the run.
        initEncryptedValues();
    }

    // Bootstrap that binds each call site to this class's string lookup method.
    static Object _2089677756(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor25.class, StringDecoder7.A("\u0162\u0160\u015e\u0160\u0163\u015e\u0168\u0165\u0163", (byte) 85, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0151\u0173\u0175\u0155\u0179\u0198\u0190\u01a6\u0192\u0161\u019f\u0195\u01a3\u019d\u0166\u018b\u01ad\u01ac\u01a4\u01aa\u01a4\u0179", (byte) 85, 65),
                            StringDecryptor25.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The message carries the site name and type, so a failed binding can be traced to its
            // call.
            throw new RuntimeException(
                    String.valueOf(new StringBuilder().append(StringDecoder7.A("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u0502\u0503\u04f4\u04ff\u04f2\u0506\u04d4\u04fe\u04e2\u017d", (byte) 85, 65)).append(string)
                            .append(StringDecoder7.C("\u04ee", (byte) 85, 67)).append(methodType.toString())),
                    exception);
        }
    }

    /**
     * The cache is keyed by index only. The first successful decryption for an index fixes the
     * result, and later calls with a different seed get that cached value. The null check is not
     * synchronised, so two threads may both decrypt; the last write wins.
     */
    private static String decryptString46(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed depends on the caller's long, so a wrong value gives a wrong key. doFinal
        // then usually fails with BadPaddingException rather than returning text.
        long l2 = key ^ 0x19L ^ 0x31b129b530822ed8L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("\u04b6\u04b8\u04c7\u04a4\u04b9\u04b9\u04bb\u04a8\u04ca\u04c6\u04bf\u04d0\u04b3\u04cf\u04e1\u04e5\u04e6\u04ec\u04f2\u04ec", (byte) 63, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04b6\u04b8\u04c7", (byte) 63, 68));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u084b\u084c\u083d\u0848\u083b\u084f\u081d\u0847\u082b", (byte) 63, 68));
            }
            "".length();
            if (StringDecoder7.C("\u0492\u0493\u0494", (byte) 63, 67).length() <= ((0xBB ^ 0xB0) & ~(0x53 ^ 0x5C))) {
                return null;
            }
            // Spread the seed over the DES key bytes.
            byte[] byArray = new byte[constantTable[11]];
            // Byte 0 takes the top bits of the seed. Each later byte shifts the seed left by index
            // times constantTable[11] first, so each byte comes from a lower slice of the same 64
            // bits.
            byArray[constantTable[0]] = (byte) (l2 >>> constantTable[12]);
            int n2 = constantTable[3];
            while (n2 < constantTable[11]) {
                byArray[n2] = (byte) (l2 << n2 * constantTable[11] >>> constantTable[12]);
                ++n2;
                "".length();
                if ((165 + 82 - 201 + 141 ^ 4 + 117 - 11 + 81) > StringDecoder7.D("\u0492\u0493", (byte) 63, 68).length()) continue;
                return null;
            }
            // A new Cipher is built on every cache miss, so no cipher state is shared between
            // threads.
            cipher.init(constantTable[13], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constantTable[11]]));
            // The stored value is Base64 of the ciphertext. The plaintext is read as UTF-8, and
            // malformed Base64 throws IllegalArgumentException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static void initEncryptedValues() {
        try {
            desSeedLong = 27517318497828956L;
            // The key here comes from a fixed seed, not from a caller. So initEncryptedValues
            // builds the same key bytes on every run.
            long l = StringDecryptor25.desSeedLong ^ 0x31b129b530822ed8L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0571\u0573\u0582\u055f\u0574\u0574\u0576\u0563\u0585\u0581\u057a\u058b\u056e\u058a\u059c\u05a0\u05a1\u05a7\u05ad\u05a7", (byte) 113, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u01a5\u01a7\u01b6", (byte) 113, 65));
            byte[] byArray = new byte[constantTable[11]];
            byArray[constantTable[0]] = (byte) (l >>> constantTable[12]);
            int n = constantTable[3];
            while (n < constantTable[11]) {
                byArray[n] = (byte) (l << n * constantTable[11] >>> constantTable[12]);
                ++n;
                "".length();
                if (-StringDecoder7.D("\u0528", (byte) 113, 68).length() < ((0x5f ^ 0x7b) & ~(0xab ^ 0x8f))) continue;
                return;
            }
            cipher.init(constantTable[13], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constantTable[11]]));
            int n2 = constantTable[3];
            n = constantTable[0];
            // The loop runs n from constantTable[0] up to, but not including, constantTable[3].
            // Only the switch cases inside that range write anything.
            while (n < n2) {
                // Several cases write the same slots, so a case that runs later overwrites what an
                // earlier one stored.
                switch (n) {
                    case 0: {
                        encryptedValues[constantTable[0]] = StringDecoder7.E("\u05a4\u0596\u057a\u0586\u0579\u05a9\u0596\u056c\u0584\u056a\u058f\u05a7\u05a9\u05b4\u056c\u0567\u05b7\u0592\u05b0\u0594\u0576\u05a9\u0580\u0581", (byte) 113, 69);
                        encryptedValues[constantTable[3]] = StringDecoder7.F("\u05a4\u0596\u057a\u0586\u0579\u05a9\u0596\u056c\u0584\u056a\u058f\u05a6\u058c\u0571\u0572\u05af\u05a7\u05ad\u0596\u05b4\u0586\u05a9\u0580\u0581", (byte) 113, 70);
                        encryptedValues[constantTable[13]] = StringDecoder7.E("\u055e\u059e\u0567\u0579\u05a8\u0589\u05a5\u059e\u058f\u057a\u058c\u0575", (byte) 113, 69);
                        encryptedValues[constantTable[14]] = StringDecoder7.A("\u01b2\u01a4\u01b8\u01ca\u01b8\u01cb\u01ba\u01c0\u01b3\u01be\u01d2\u01a9", (byte) 113, 65);
                        "".length();
                        if ((108 + 116 - 216 + 125 ^ 33 + 86 - 110 + 119) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedValues[constantTable[0]] = StringDecoder7.F("\u05a4\u0596\u057a\u0586\u0579\u05a9\u0596\u056c\u0584\u056a\u058d\u05a6\u05a5\u058c\u058f\u05a8\u0568\u058f\u05b6\u05b5\u05a9\u05a9\u0580\u0581", (byte) 113, 70);
                        encryptedValues[constantTable[3]] = StringDecoder7.F("\u05a4\u0596\u057a\u0586\u0579\u05a9\u0596\u056c\u0584\u056a\u058e\u05a3\u05ac\u05a5\u058a\u05a3\u0586\u05a5\u05a3\u05b1\u05b6\u0583\u0580\u0581", (byte) 113, 70);
                        encryptedValues[constantTable[13]] = StringDecoder7.B("\u01c9\u01ab\u01d4\u01c9\u01cf\u01c8\u01b0\u01b8\u0198\u0199\u01b5\u01ae\u019c\u01bf\u01c9\u01e2\u01b3\u01a7\u01c0\u01ba\u01c8\u01b7\u01b4\u01b5", (byte) 113, 66);
                        encryptedValues[constantTable[14]] = StringDecoder7.C("\u0574\u056f\u0562\u0580\u0562\u0578\u0550\u0580\u0563\u0552\u0567\u0550", (byte) 113, 67);
                        "".length();
                        if ((0x46 ^ 0x42) < StringDecoder7.D("\u0528", (byte) 113, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedValues[constantTable[0]] = StringDecoder7.E("\u057d\u059f\u0581\u05aa\u0581\u0594\u05a5\u0599\u05a4\u059e\u0590\u056e\u0588\u05b3\u058c\u057d\u0573\u05a2\u0587\u0591\u05a7\u0593\u0580\u0581", (byte) 113, 69);
                        "".length();
                        if (-(0x40 ^ 0x45) >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedValues[constantTable[0]] = StringDecoder7.D("\u0553\u0570\u057f\u0565\u0576\u0538\u055d\u057c\u0569\u057a\u057f\u054b\u0579\u0582\u0548\u0571\u055e\u054e\u054a\u0552\u0590\u055f\u056f\u054f\u0584\u0593\u0558\u059d\u0555\u0586\u0597\u056b", (byte) 113, 68);
                    }
                }
                ++n;
                "".length();
                if ((0xE5 ^ 0xA9 ^ (0x52 ^ 0x1A)) > StringDecoder7.F("\u054d\u054e", (byte) 113, 70).length()) continue;
                return;
            }
            "".length();
            if (StringDecoder7.D("\u0528\u0529\u052a", (byte) 113, 68).length() >= 0) return;
            return;
        } catch (Throwable throwable) {
            // The throwable escapes unwrapped, even when checked, because rethrow only casts it.
            throw StringDecryptor25.rethrow(throwable);
        }
    }

    public StringDecryptor25(nLogin nLogin) {
        // Both strings are resolved before super runs. They may only use static state, which the
        // static block has already set up.
        super(nLogin, ImportSource.commandType, StringDecryptor25.linkSiteA(rotatedSeedA, seedLongG ^ seedLongF), StringDecryptor25.linkSiteB(seedIntC & maskInt, seedLongC));
    }

    static void initConstants60() {
        constantTable = new int[15];
        constantTable[0] = (0x26 ^ 0x31) & ~(0x71 ^ 0x66);
        constantTable[1] = 88 + 113 - 114 + 94 + (0x3C ^ 0x4E) - (0x46 ^ 0x33) + (0x9E ^ 0x89);
        constantTable[2] = -StringDecoder7.D("\u0498", (byte) 65, 68).length();
        constantTable[3] = StringDecoder7.A("\u0121", (byte) 65, 65).length();
        constantTable[4] = 0x5D ^ 0x4D;
        constantTable[5] = 52 + 138 - 159 + 116 ^ 138 + 12 - 115 + 148;
        constantTable[6] = -(~0x44 & 0x16EF) & (~0x111 & 0x200017BB);
        constantTable[7] = 73 + 64 - 23 + 25 + (0xA6 ^ 0xC4) - (0x99 ^ 0xA5) + (0x74 ^ 0x3F);
        constantTable[8] = -(~0x5E4E & 0x40005E4E);
        constantTable[9] = -(~0x803 & 0x3BFF) & (~0x400 & 0xB7FB);
        constantTable[10] = 43 + 68 - 53 + 81 ^ 135 + 9 - 16 + 70;
        constantTable[11] = 15 ^ 0x41 ^ (0xD6 ^ 0x90);
        constantTable[12] = 0x96 ^ 0x98 ^ (0xF6 ^ 0xC0);
        constantTable[13] = StringDecoder7.C("\u0498\u0499", (byte) 65, 67).length();
        constantTable[14] = StringDecoder7.E("\u051d\u051e\u051f", (byte) 65, 69).length();
    }

    @Override
    protected void dispatch(AuthSession authSession, String string, String string2) {
        // If the status entry is absent, the method returns without sending any response.
        String string3 = authSession.getStringOrNull(string2 + StringDecryptor25.linkSiteC(rotatedSeedB, seedLongE ^ seedLongD));
        if (string3 != null) {
            String string4 = authSession.getStringOrNull(string2 + StringDecryptor25.linkSiteD(seedIntB, seedLongA ^ seedLongB));
            // toUpperCase uses the default locale. A value that matches no PasswordKind constant
            // throws IllegalArgumentException. string4 may be null when its entry is missing.
            this.handleEntry(string, PasswordKind.valueOf(string3.toUpperCase()).resolve(string4), null);
        }
    }

    /**
     * Rethrows any throwable without wrapping it and never returns. The RuntimeException return
     * type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkSiteA(int index, long key) {
        // Cell 0 serves this site only. Each linkSite method has its own cell, and cell 1 holds
        // the bootstrap handle, so the array size of 5 must cover indexes 0 to 4.
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "-560266025", linkTypeStringIntLong()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call type to match (int, long) -> String exactly. site() has
            // already checked the target against linkTypeStringIntLong.
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(StringDecryptor25.class, "_2089677756", linkTypeBootstrap()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        // A cached failure is thrown again here on every call; it is never retried.
        return (MethodHandle) linkageCell.get();
    }

    private static MethodType linkTypeBootstrap() {
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType linkTypeStringIntLong() {
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static String linkSiteB(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "2111110047", linkTypeStringIntLong()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkSiteC(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "-872702139", linkTypeStringIntLong()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String linkSiteD(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "1369504563", linkTypeStringIntLong()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from the attempt, never both, so a failed
     * link fails the same way each time.
     */
    private static final class LinkageCell {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first writer win. Racing threads all read back the same
            // cell, even if their own attempt produced a different value.
            LinkageCell.cells.compareAndSet(cell, null, new LinkageCell(object, linkageError));
            return LinkageCell.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray must be lookup, name, type in that order, since index 2 is compared with the
         * target type. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)obj).getTarget().type().equals(objectArray[2])) return obj;
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The bootstrap handle needs at least two parameters with a Lookup first.
                // Otherwise the call is refused before invoking anything.
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // identity on the type in objectArray[2] casts the bootstrap result to that class.
                // A mismatch surfaces as BootstrapMethodError.
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise the result defaults to
         * IncompatibleClassChangeError when no more specific subtype applies.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow above. The declared return type exists only for "throw
         * pass(t)" at call sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
