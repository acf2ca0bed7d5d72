package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

public class DesStringVault extends EntryLoader {

    public DesStringVault(LoaderContext context) {
        // Static initialisation has already filled encodedStrings before any constructor runs;
        // seedInt is Integer.reverse(0), which is 0, the only valid index into the one-slot
        // tables.
        super(context, AccountInfo.ENTRY_TYPE, lookupString(seedInt, seedLong));
    }

    /**
     * These initialisers run before the static block below, so initStrings must stay after them;
     * moved above, keyBits would be reset to 0 and encodedStrings replaced by an empty array.
     */
    private static String[] decodedStrings = new String[1];
    private static String[] encodedStrings = new String[1];
    private static long keyBits = 0;
    private static int seedInt = Integer.reverse(0);
    private static long seedLong = Long.reverse(7021057041823729256L);

    static {
        initStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c()
    private static String a(int id, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This mask must stay in step with the value callers pass; any other key makes doFinal
        // fail or return different text.
        secret ^= 98l ^ 0x739bedcaa7764487L;

        // The string is decrypted only while its slot is null; later calls return the cached text.
        // Any id other than 0 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[id] == null) {
            Cipher dcipher;
            SecretKeyFactory dkeyFactory;

            try {
                dcipher = javax.crypto.Cipher.getInstance(new String(new byte[] {(byte)52+(byte)16,(byte)33+(byte)36,(byte)20+(byte)63,(byte)24+(byte)23,(byte)63+(byte)4,(byte)54+(byte)12,(byte)14+(byte)53,(byte)47,(byte)51+(byte)29,(byte)3+(byte)72,(byte)22+(byte)45,(byte)33+(byte)50,(byte)24+(byte)29,(byte)75+(byte)5,(byte)6+(byte)91,(byte)26+(byte)74,(byte)96+(byte)4,(byte)54+(byte)51,(byte)24+(byte)86,(byte)25+(byte)78}, StandardCharsets.UTF_8));
                dkeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {(byte)68,(byte)69,(byte)42+(byte)41}, StandardCharsets.UTF_8));
            } catch (Exception impossible) {
                throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08df\u08c0\u08be\u08d2\u08d7\u08d5\u08e5\u08dd\u08d5\u08d8\u08dc\u08e4\u08e7\u08eb",(byte)79,69));
            }


            // The long is split big-endian into the 8 key bytes, e.g. 0x0102030405060708L gives
            // {1,2,3,4,5,6,7,8}; shifting left by i*8 and then right by 56 isolates byte i.
            byte[] secretBytes = new byte[8];

            secretBytes[0] = (byte) (secret >>> 56);
            for (int i = 1; i < 8; i++) {
                secretBytes[i] = (byte) ((secret << i * 8) >>> 56);
            }

            dcipher.init(Cipher.DECRYPT_MODE, dkeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(secretBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));

            // A null encoded entry fails here with a NullPointerException before any decryption.
            decodedStrings[id] = new String(dcipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    // Bootstrap method: links the call site to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String tag, MethodType type) {
        try {
            // asType adapts the found handle to the type requested at the call site; a mismatch
            // surfaces as the RuntimeException below.
            return new java.lang.invoke.MutableCallSite(caller.findStatic(DesStringVault.class /*class name*/,
                    new String(new byte[] {(byte)33+(byte)64}, StandardCharsets.UTF_8) /*method name*/,
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f9\u011b\u011d\u00fd\u0121\u0140\u0138\u014e\u013a\u0109\u0147\u013d\u014b\u0145\u010e\u0133\u0155\u0154\u014c\u0152\u014c\u0121",
                            (byte)41, 65),/*method type*/
                            DesStringVault.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u04a5\u0486\u0484\u0498\u049d\u049b\u04ab\u04a3\u049b\u049e\u04a2\u04aa\u04ad\u04b1\u012a",(byte)41,66) + tag + StringDecoder7.F(
                    "\u051f",(byte)41,70) + type.toString(), e
            );
        }
    }

    // Fills the encrypted string table; only the first entry is ever set
    private static void initStrings() {
        try {
            keyBits = 1612594006367401700l;
            final long secretVar = keyBits ^ 0x739bedcaa7764487L;
            Cipher dcipher;
            SecretKeyFactory dkeyFactory;

            dcipher = Cipher .getInstance(new String(new byte[] {(byte) (23 + 45) ,(byte) (60 + 9) ,(byte) (40 + 43) ,(byte) (9 + 38) ,(byte) (41 + 26) ,(byte) (9 + 57) ,(byte) (19 + 48) ,(byte) (25 + 22) ,(byte) (2 + 78) ,(byte) (32 + 43) ,67 ,(byte) (73 + 10) ,(byte) (5 + 48) ,(byte) (11 + 69) ,97 ,(byte) (83 + 17) ,(byte) (98 + 2) ,(byte) (75 + 30) ,(byte) (55 + 55) ,(byte) (70 + 33)} ,StandardCharsets.UTF_8));
            dkeyFactory  = SecretKeyFactory.getInstance(new String(new byte[] {(byte)68,(byte) (26 + 43) ,(byte)83},StandardCharsets.UTF_8));

            byte[] secretBytes = new byte[8];

            secretBytes[0] = (byte) (int) (secretVar >>> 56);
            for (int i = 1; i < 8; i++) {
                secretBytes[i] = (byte) (int) ((secretVar << i * 8) >>> 56);
            }

            dcipher.init(Cipher .DECRYPT_MODE, dkeyFactory.generateSecret(new DESKeySpec(secretBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1, only case 0 ever runs; the other cases are never reached.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {

                    case 0x0:
                        encodedStrings[0] = StringDecoder7.C("\u0568\u057c\u0557\u0537\u056b\u0573\u055f\u0558\u0575\u0568\u057a\u0563\u0557\u0583\u0576\u057a\u0568\u0548\u055c\u055f\u0582\u055b\u0558\u0559",(byte)112,67);
                        break;
                    case 0x1:
                        encodedStrings[0] = StringDecoder7.D("\u0568\u057c\u0557\u0537\u056b\u0573\u055f\u0558\u0575\u0568\u057a\u057a\u055d\u0588\u055a\u0559\u0549\u058b\u058b\u0584\u055b\u056b\u0558\u0559"
                                ,(byte)112 ,68);
                        break;
                    case 0x2:
                        encodedStrings[0] = StringDecoder7.C("\u056b\u0574\u054f\u055a\u053d\u0575\u0536\u053e\u0563\u0562\u0560\u0589\u0549\u0566\u0549\u055b\u0582\u058b\u0589\u0559\u0583\u054c\u058b\u054b\u0563\u0575\u058f\u0578\u0554\u054d\u059c\u055b",(byte)112,67);
                        break;
                    case 0x4:
                        encodedStrings[0] = StringDecoder7.C("\u0566\u056f\u0572\u056d\u056f\u054c\u0565\u054f\u0574\u0540\u057e\u054d"  ,(byte)112,67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows checked exceptions undeclared; leaving a static initialiser, a non-Error
            // becomes ExceptionInInitializerError and the class stays unusable.
            throw sneakyThrow(throwable);
        }
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
    private static final class CallSiteLinkage {

        /**
         * Slot 0 holds the linked call site, slot 1 the bootstrap handle; each caches either a
         * value or the LinkageError from linking.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cellIndex, Object value, LinkageError error) {
            // Only the first result is stored; concurrent callers all get that winner, and a
            // stored failure is rethrown on every later get.
            cells.compareAndSet(cellIndex, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cellIndex);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        private static Object site(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                Object object = bootstrap.invokeWithArguments(bootstrapArguments);

                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) object).getTarget().type().equals(bootstrapArguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return object;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                // The bootstrap must take a Lookup first; its result is passed through identity of
                // the class in argument 2, so it must be of that type.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) bootstrapArguments[2]).invoke(bootstrap.invokeWithArguments(bootstrapArguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException error) {
            Object linkageError;

            // A LinkageError cause is returned as is; otherwise the reflective exception maps to
            // its matching LinkageError, defaulting to IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError) linkageError).initCause(error.getCause() == null ? error : error.getCause());
                return (LinkageError) linkageError;
            }
        }

        /**
         * Rethrows any throwable without declaring it, so invokeExact's Throwable need not appear
         * in signatures.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodType lookupType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }
    private static MethodHandle bootstrapHandle() {
        MethodHandle handle;
        LinkageError error;
        Object linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            handle = null;
            try {
                // The name "c" and bootstrapType() must match c's declared signature exactly, or
                // linking fails and that failure is cached in slot 1.
                handle = MethodHandles.lookup().findStatic(DesStringVault.class, "c", bootstrapType());
            } catch (ReflectiveOperationException exception) {
                error = CallSiteLinkage.failure(exception);
                return (MethodHandle) CallSiteLinkage.keep(1, handle, error).get();
            } catch (LinkageError linkageError) {
                return (MethodHandle) CallSiteLinkage.keep(1, null, linkageError).get();
            }
            error = null;
            return (MethodHandle) CallSiteLinkage.keep(1, handle, error).get();
        } else {
            return (MethodHandle) ((CallSiteLinkage) linkage).get();
        }
    }
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    // Resolves a decrypted string through a lazily linked call site
    private static String lookupString(int id, long secret) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(0);

        if (linkage == null) {
            try {
                // The tag only appears in c's error message.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), (LinkageError) null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, (Object) null, linkageError);
            }
        }

        try {
            // invokeExact needs the exact static type (int, long)String from lookupType();
            // changing the cast or argument types throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, secret);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
