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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * check() builds the adapter, sets availability from enabledFlag, logs a string resolved through
 * linked call sites, and returns loginResult != 0.
 */
public class LoginHookImpl implements AvailabilityProvider {

    static String[] encryptedStrings;
    static String[] decryptedStrings;
    static int stringCount;
    static int encryptedCount;
    static int[] constants;
    static long keySeedA;
    static int cipherMaskA;
    static long keyMaskA;
    static long keySeedB;
    static int maskB;
    static long keyMaskB;
    static long keySeedC;
    static int maskC;
    static long keyMaskC;
    static int enabledFlag;
    static int maskD;
    static int loginResult;

    boolean available;
    LoginAdapter loginAdapter;

    @Override
    public LoginHookImpl setEnabled(boolean enabled) {
        this.available = enabled;
        return this;
    }

    @Override
    public boolean check(nLogin nLogin) {
        this.loginAdapter = new LoginAdapter(nLogin);
        setEnabled(enabledFlag != 0);
        "".length();

        String message;
        if (MessageFormatter2.getCorePlugin()) {
            message = linkDecryptA(maskD & cipherMaskA, keySeedB);
            "".length();
            if (-(0x2c ^ 0x28) >= 0) {
                return ((0xe1 ^ 0xaa) & ~(0xe3 ^ 0xa8)) != 0;
            }
        } else {
            message = linkDecryptB(maskB, keyMaskB ^ keyMaskA);
        }
        LoginLogger.logWithTag(message, linkDecryptC(maskC, keySeedC ^ keyMaskC));
        // loginResult is 1 after static initialization, so this returns true.
        return loginResult != 0;
    }

    public LoginAdapter getLoginAdapter() {
        return loginAdapter;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    // Resolves the string through a lazily linked call site and caches the linkage in slot 0.
    private static String linkDecryptA(int masked, long keyData) {
        // Each linker owns one fixed slot of the four in cells. Slot 1 holds the bootstrap handle,
        // so two linkers sharing an index would read each other's object type.
        final int methodId = 0;
        CallLinkage linkage = CallLinkage.cells.get(methodId);
        if (linkage == null) {
            final MethodHandles.Lookup lookup = MethodHandles.lookup();
            final MethodType signature = stringType();
            String encryptedName = "-269721938";

            try {
                final MethodHandle handle = bootstrapHandle();
                // site() rejects a result that is not a CallSite or whose target type differs from
                // signature. That rejection arrives as a BootstrapMethodError, a LinkageError, so
                // the catch below caches it.
                final Object result = CallLinkage.site(handle, lookup, encryptedName, signature);
                linkage = CallLinkage.keep(methodId, result, null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same error and
                // linking is never retried.
                linkage = CallLinkage.keep(methodId, null, error);
            }
        }

        try {
            Object target = linkage.get();
            // invokeExact needs the exact type (int, long) -> String at this call. Both the String
            // cast and the argument types must match stringType(), or WrongMethodTypeException is
            // thrown.
            return (String) ((CallSite) target).getTarget().invokeExact(masked, keyData);
        } catch (Throwable funcEx) {
            // Rethrows any throwable, checked or not, without wrapping it.
            throw CallLinkage.pass(funcEx);
        }
    }


    /**
     * Looks up the shared bootstrap method once and caches it in slot 1 for all three linkers.
     */
    private static MethodHandle bootstrapHandle() {
        final int linkageId = 1;
        CallLinkage callLinkage = CallLinkage.cells.get(linkageId);
        if (callLinkage == null) {
            try {
                // The name and bootstrapType() must match the bootstrap method's declaration
                // exactly. Otherwise NoSuchMethodError is cached and every linker fails.
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginHookImpl.class, "_892955373", bootstrapType());
                callLinkage = CallLinkage.keep(linkageId, handle, null);
            } catch (ReflectiveOperationException error) {
                LinkageError linkageError = CallLinkage.failure(error);
                callLinkage = CallLinkage.keep(linkageId, null, linkageError);
            } catch (LinkageError error) {
                callLinkage = CallLinkage.keep(linkageId, null, error);
            }
        }

        final Object linkedHandle = callLinkage.get();
        return (MethodHandle)linkedHandle;
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                }
        );
    }

    // Bootstrap for the string call sites; looked up by this exact name in bootstrapHandle().
    static Object _892955373(final MethodHandles.Lookup caller, final String encryptedName, final MethodType signature) {
        try {
            Class<?> cl = LoginHookImpl.class;
            String encryptedMethod = "\u049c\u04a6\u04a3\u04a3\u04ac\u04a7\u04a9\u04a9\u04b0\u04b0";
            MethodHandle handle = caller.findStatic(cl,
                    StringEncryptionA.decipher(encryptedMethod, (byte) 62, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C(
                            "\u0497\u04b9\u04bb\u049b\u04bf\u04de\u04d6\u04ec\u04d8\u04a7\u04e5\u04db\u04e9\u04e3\u04ac\u04d1\u04f3\u04f2\u04ea\u04f0\u04ea\u04bf",
                            (byte) 62, 67), cl.getClassLoader()));
            // asType adapts the found handle to the caller's signature and throws if the types
            // cannot be converted. site() then checks that the target type equals that signature.
            CallSite callSite = new MutableCallSite(handle.asType(signature));
            return callSite;
        } catch (Exception bootstrapEx) {
            // The message carries the requested name and signature so a failed link can be traced.
            throw new RuntimeException(
                    StringDecoder7.D(
                            "\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0839\u0829\u0848\u0834\u0845\u083a\u0841\u082a\u083e\u0829\u081e\u0834\u04c6",
                            (byte) 62, 68) + encryptedName + StringDecoder7.B("\u0135", (byte) 62, 66) + signature.toString(),
                    bootstrapEx);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String linkDecryptB(int mask, long key) {
        final int tableIdx = 2;
        CallLinkage entry = CallLinkage.cells.get(tableIdx);
        if (entry == null) {
            final MethodHandles.Lookup lookup = MethodHandles.lookup();
            final String encryptedName = "-1418216059";
            final MethodType signature = stringType();

            try {
                final MethodHandle handle = bootstrapHandle();
                final Object result = CallLinkage.site(handle, lookup, encryptedName, signature);
                entry = CallLinkage.keep(tableIdx, result, null);
            } catch (LinkageError recovered) {
                entry = CallLinkage.keep(tableIdx, null, recovered);
            }
        }

        try {
            final Object linkedCallSite = entry.get();
            return (String) ((CallSite) linkedCallSite).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String linkDecryptC(int mask, long key) {
        final int slotIndex = 3;
        final AtomicReferenceArray<CallLinkage> table = CallLinkage.cells;

        CallLinkage slot = table.get(slotIndex);
        if (slot == null) {
            final MethodHandles.Lookup lookup = MethodHandles.lookup();
            final MethodType methodType = stringType();
            final String obfuscatedName = "711229817";

            try {
                final MethodHandle bootstrap = bootstrapHandle();
                final Object linked = CallLinkage.site(bootstrap, lookup, obfuscatedName, methodType);
                CallLinkage linkage = new CallLinkage(linked, null);
                // Same first-writer-wins publish as keep(). Rereading the slot makes racing
                // threads use one shared entry.
                table.compareAndSet(slotIndex, null, linkage);
                slot = table.get(slotIndex);
            } catch (LinkageError ssl) {
                CallLinkage linkage = new CallLinkage(null, ssl);
                table.compareAndSet(slotIndex, null, linkage);
                slot = table.get(slotIndex);
            }
        }

        try {
            final CallSite callSite = (CallSite) slot.get();
            final MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(mask, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static final class CallLinkage {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins. compareAndSet only fills an empty slot, and the returned entry
         * may be another thread's, which can hold an error where this thread had a value, or the
         * reverse.
         */
        static CallLinkage keep(int index, Object object, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(object, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, not only the first.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The handle must take a Lookup first and at least two parameters. objectArray[2] must be
         * a Class, and the result is passed through identity of that class.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Errors pass through unchanged. Any other throwable, including the type and cast checks
         * here, becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... argumentArray) {
            try {
                ClassCastException cce;
                Object object = methodHandle.invokeWithArguments(argumentArray);
                if (object instanceof CallSite) {
                    if (!((CallSite)object).getTarget().type().equals(argumentArray[2])) {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    cce = new ClassCastException();
                    throw cce;
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
            // Chains the original cause when there is one, else the exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static RuntimeException pass(Throwable throwable) {
            return LoginHookImpl.rethrow(throwable);
        }
    }

    /**
     * Generic cast is erased, so the throwable leaves unchanged even when it is a checked
     * exception. The RuntimeException return type only lets callers write "throw rethrow(x)" so
     * the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }


    static {
        // This must run first, because every later line in this block reads constants.
        initConstants();

        // Integer.reverse moves bit 31 to bit 0, so Integer.reverse(Integer.MIN_VALUE) is 1.
        // enabledFlag and loginResult therefore start as 1.
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        maskD = Integer.reverse(constants[0]);
        // (x >>> n) | (x << -n) rotates x right by n, since int shifts use only the low five bits
        // of -n. The rotated value is then masked with constants[1].
        cipherMaskA = ((constants[1] >>> constants[2]) | (constants[1] << -constants[2])) & constants[1];

        keySeedB = Long.reverse(-4341552865898487105L);
        maskB = ((constants[3] >>> constants[4]) | (constants[3] << -constants[4])) & constants[1];
        keyMaskB = Long.reverse(3440667290197729983L);
        // keyMaskA and keyMaskC reverse the same literal, and so do keyMaskB and keySeedC. So
        // keySeedC ^ keyMaskC equals keyMaskB ^ keyMaskA, and linkDecryptB and linkDecryptC get
        // the same key argument.
        keyMaskA = Long.reverse(-1441151880758558720L);

        maskC = Integer.reverse(constants[5]);
        keySeedC = Long.reverse(3440667290197729983L);
        keyMaskC = Long.reverse(-1441151880758558720L);

        loginResult = Integer.reverse(Integer.MIN_VALUE);

        stringCount = Integer.reverse(constants[6]);
        encryptedCount = (constants[7] >>> constants[8]) | (constants[7] << -constants[8]);
        // decryptedStrings caches results by index and is read alongside encryptedStrings, so an
        // index must be valid in both arrays.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];

        initStrings();
    }

    // Decrypts and caches the string at index with a DES key derived from keyData.
    private static String decryptString(int index, long keyData) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both this method and initStrings XOR their key with the same 64-bit constant before
        // building the key.
        keyData = keyData ^ 0x37L ^ 0xEB2F5BB758258946L;
        // Each index is decrypted once. Later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                String encodedCipher = StringDecoder7.A("\u00e9\u00eb\u00fa\u00d7\u00ec\u00ec\u00ee\u00db\u00fd\u00f9\u00f2\u0103\u00e6\u0102\u0114\u0118\u0119\u011f\u0125\u011f", (byte) 19, 65);
                cipher = Cipher.getInstance(encodedCipher);
                encodedCipher = StringDecoder7.E("\u0513\u0515\u0524", (byte) 19, 69);
                keyFactory = SecretKeyFactory.getInstance(encodedCipher);
            } catch (Exception cryptoEx) {
                final String errorMessage = StringDecoder7.B("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u046f\u045f\u047e\u046a\u047b\u0470\u0477\u0460\u0474\u045f\u0454\u046a", (byte) 19, 66);
                throw new RuntimeException(errorMessage);
            }
            "".length();
            if ((7 ^ 0x4f ^ (0x69 ^ 0x24)) <= 0) {
                return null;
            }
            final byte[] newKeyBytes = new byte[constants[9]];
            // The first byte comes from the top of keyData. Each later byte shifts a further slice
            // to the top before the same right shift.
            newKeyBytes[constants[0]] = ((byte) (keyData >>> constants[10]));
            for (int i = constants[11]; i < constants[9]; i++) {
                newKeyBytes[i] = (byte) (keyData << i * constants[9] >>> constants[10])
                ;
                "".length();
                if (-StringDecoder7.E("\u04ef", (byte) 19, 69).length()
                        >= StringDecoder7.B("\u00c5", (byte) 19, 66).length()) {
                    return null;
                }
            }
            // DESKeySpec throws InvalidKeyException if the array has fewer than 8 bytes.
            final KeySpec keySpec = new DESKeySpec(newKeyBytes);

            // The IV is all zero bytes, the same length as the key array.
            cipher.init(constants[12], keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[9]]));

            // Base64 decoding throws IllegalArgumentException on malformed input, and a null slot
            // throws NullPointerException. The plaintext is read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        String decryptedValue = decryptedStrings[index];
        return decryptedValue;
    }

    /**
     * Builds the cipher from keySeedA, then fills encryptedStrings according to the loop index.
     */
    static void initStrings() {
        try {
            keySeedA = -196661519500575244L;
            final long s = keySeedA ^ 0xEB2F5BB758258946L;

            final String cm = StringDecoder7.E("\u0557\u0559\u0568\u0545\u055a\u055a\u055c\u0549\u056b\u0567\u0560\u0571\u0554\u0570\u0582\u0586\u0587\u058d\u0593\u058d", (byte) 87, 69);
            Cipher cipher = Cipher.getInstance(
                    cm
            );

            final String ks = StringDecoder7.C("\u04fe\u0500\u050f", (byte) 87, 67);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    ks
            );

            final byte[] keyBytes = new byte[constants[9]];
            keyBytes[constants[0]] = ((byte) (s >>> constants[10]));
            for (int i = constants[11]; i < constants[9]; i++) {
                keyBytes[i] = (byte) (s << i * constants[9] >>> constants[10])
                ;
                "".length();
                if (((0xc6 ^ 0x89 ^ (0xc2 ^ 0xa0)) & (52 + 47 - -13 + 57 ^ 3 + 33 - -12 + 84
                        ^ -StringDecoder7.A("\u014d", (byte) 87, 65).length())) != 0) {
                    return;
                }
            }
            final KeySpec keySpec = new DESKeySpec(keyBytes);

            cipher.init(constants[12], keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[9]]));
            // The loop runs from constants[0] up to constants[11]. Each pass writes the slots for
            // its own case, and a later case overwrites what an earlier one stored.
            int j = constants[11];
            for (int i = constants[0]; i < j; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0558\u057d\u0581\u0588\u058c\u0560\u058b\u0593\u0585\u0589\u0574\u0564\u0564\u0591\u0559\u058e\u057d\u0566\u059e\u0575\u0590\u056a\u0592\u05a4\u0592\u0599\u057e\u0598\u0567\u05a5\u0588\u058c\u0578\u05a3\u0584\u057e\u05b1\u0586\u056c\u056a\u05b1\u0596\u0571\u0573\u0595\u0578\u0572\u0586\u058b\u05b1\u05a6\u058d\u0597\u05bc\u05c2\u05b8\u0590\u0592\u05bf\u05a4\u05a6\u05bd\u05a2\u05b4\u05ad\u05c1\u058e\u05b9\u0599\u0589\u05bd\u05af\u05b3\u05af\u05a2\u059b", (byte) 87, 69);
                        encryptedStrings[constants[11]] = StringDecoder7.C("\u051b\u0524\u052f\u0529\u052e\u0539\u050e\u050b\u052f\u0537\u052a\u051a\u0535\u050e\u050c\u0501\u052c\u0535\u0533\u0513\u0515\u053b\u051d\u053b\u050b\u0535\u0537\u050c\u054d\u051a\u0520\u0526\u0531\u0545\u0545\u0514\u0536\u0553\u0514\u0546\u0545\u051b\u0534\u053d\u054f\u0548\u0538\u054d\u0522\u052d\u053a\u0564\u052f\u0521\u0568\u0533\u0563\u0554\u055f\u0549\u055f\u0561\u0540\u0550\u0553\u053e\u0541\u052c\u0547\u0566\u056c\u0539\u052d\u0556\u057b\u0542", (byte) 87, 67);
                        encryptedStrings[constants[12]] = StringDecoder7.E("\u0580\u058b\u056f\u0558\u056d\u0587\u0583\u0553\u058c\u054b\u054d\u055b", (byte) 87, 69);
                        "".length();
                        if (StringDecoder7.E("\u0533\u0534\u0535", (byte) 87, 69).length()
                                <= -StringDecoder7.F("\u0533", (byte) 87, 70).length()) {
                            return;
                        }

                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.A("\u0172\u0197\u019b\u01a2\u01a6\u017a\u01a5\u01ad\u019f\u01a3\u018e\u017e\u017e\u01ab\u0173\u01a8\u0197\u0180\u01b8\u018f\u01aa\u0184\u01ac\u01be\u01ac\u01b3\u0198\u01b2\u0181\u01bf\u01a2\u01a6\u0192\u01bd\u019e\u0198\u01cb\u01a0\u0186\u0184\u01cb\u01b0\u018b\u018d\u01af\u0192\u018c\u01a0\u01a5\u01cb\u01c0\u01a7\u01b1\u01d6\u01dc\u01d2\u01aa\u01ac\u01d9\u01be\u01c0\u01d7\u01bc\u01ce\u01e6\u01c1\u01c2\u01d6\u01c9\u01b5\u01d6\u01ab\u01a6\u01ae\u01ca\u01e3\u01e2\u01e2\u01e0\u01a7\u01b2\u01c4\u01e6\u01f1\u01ef\u01e9\u01c0\u01c1", (byte) 87, 65);
                        encryptedStrings[constants[11]] = StringDecoder7.F("\u0574\u057d\u0588\u0582\u0587\u0592\u0567\u0564\u0588\u0590\u0583\u0573\u058e\u0567\u0565\u055a\u0585\u058e\u058c\u056c\u056e\u0594\u0576\u0594\u0564\u058e\u0590\u0565\u05a6\u0573\u0579\u057f\u058a\u059e\u059e\u056d\u058f\u05ac\u056d\u059f\u059e\u0574\u058d\u0596\u05a8\u05a1\u0591\u05a6\u057b\u0586\u0593\u05bd\u0588\u057a\u05c1\u058c\u05bc\u05ad\u05b8\u05a2\u05b8\u05ba\u0599\u05a9\u05a1\u05a9\u05a3\u059b\u05a1\u05b9\u05a6\u05ab\u05c3\u0591\u0595\u059b", (byte) 87, 70);
                        encryptedStrings[constants[12]] = StringDecoder7.C("\u0508\u0524\u04f0\u051f\u04f4\u0510\u0504\u0533\u0514\u0536\u04f4\u0502", (byte) 87, 67);
                        "".length();
                        if (StringDecoder7.F("\u0533", (byte) 87, 70).length() <= 0) {
                            return;
                        }

                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0562\u0556\u0566\u058a\u0591\u054c\u056f\u0587\u057c\u0565\u0584\u055b", (byte) 87, 69);
                        "".length();
                        if (StringDecoder7.C("\u04da\u04db\u04dc", (byte) 87, 67).length()
                                == StringDecoder7.C("\u04da\u04db", (byte) 87, 67).length()) {
                            return;
                        }

                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.F("\u054b\u057a\u0549\u056b\u0562\u054d\u054f\u0591\u0585\u057f\u0571\u0574\u0596\u0583\u0554\u056b\u059a\u0574\u058f\u055b\u0595\u05a2\u05a1\u0578\u056f\u0593\u0599\u0561\u05a4\u0589\u057e\u056b", (byte) 87, 70);

                        break;
                    default:

                        break;
                }
                "".length();
                if (-StringDecoder7.A("\u014d", (byte) 87, 65).length()
                        == StringDecoder7.B("\u014d", (byte) 87, 66).length()) {
                    return;
                }
            }
            "".length();
            if ((0x8c ^ 0x88) < 0) {
                return;
            }
        } catch (Throwable undeclared) {
            // Checked crypto exceptions leave undeclared through rethrow.
            throw rethrow(undeclared);
        }
    }

    static void initConstants() {
        // The array has thirteen slots and indices 0 to 12 are all set below. A new constant needs
        // a larger array.
        constants = new int[13];
        constants[0] = (0x2d ^ 0x6e ^ (0x3f ^ 0x5a)) & (5 ^ 0x35 ^ (0x5c ^ 0x4a) ^ -StringDecoder7.D("\u0498", (byte) 65, 68).length());
        constants[1] = -StringDecoder7.E("\u051d", (byte) 65, 69).length();
        constants[2] = (89 + 163 - 187 + 159);
        constants[3] = (0x6c ^ 0x2c);
        constants[4] = (0xe ^ 0x28);
        constants[5] = -(~0x25a1 & 0x65b3) & (~0x3706 & 0x40007717);
        constants[6] = -(-(~0x1c62 & 0x3fff) & (~0x1440 & 0x400037dc));
        constants[7] = ~0x2d6c & 0x1ad6c;
        constants[8] = (0x26 ^ 0x49);
        constants[9] = 0x91 ^ 0xa3 ^ (0x66 ^ 0x5c);
        constants[10] = (0x26 ^ 0x1e);
        constants[11] = StringDecoder7.C("\u0498", (byte) 65, 67).length();
        constants[12] = StringDecoder7.A("\u0121\u0122", (byte) 65, 65).length();

    }
}
