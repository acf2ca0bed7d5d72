/*
 * Validates raw login payloads for an owning PluginBridge and routes them to a player. Its error
 * messages come from encrypted text that is decoded on first use. handleRaw rejects a null object,
 * an empty String or null bytes with an IllegalArgumentException whose message comes from one of
 * three helpers; each helper lazily links a MutableCallSite through the bootstrap c, caches that
 * outcome in CallSiteLinkage.cells, and invokes the target with a message index and a key tweak.
 * Method a turns such a tweak into a DES key, decrypts the Base64 entry filled in by the static
 * initializer and caches the plaintext per index.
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

public abstract class AbstractCipherHandler<V extends PluginBridge<?>> implements PayloadCodec
{
    /**
     * Bridge passed to every dispatch and, when no player is given, the source of candidate
     * players; the constructor stores it without a null check.
     */
    protected final V owner;

    /**
     * Plaintext cache indexed like encodedStrings; a slot stays null until a decrypts it, and then
     * a reuses it on later calls.
     */
    private static final String[] decodedStrings;
    /**
     * Base64 ciphertexts, one per message index that handleRaw uses (0 null object, 1 empty
     * String, 2 null bytes), set once in the static initializer.
     */
    private static final String[] encodedStrings;

    static {
        decodedStrings = new String[3];
        encodedStrings = new String[3];
        
        try {
            long key = 829040851497730681L ^ 0xf836d727c8515bb4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Splits the 64-bit key big-endian: keyData[0] is its top byte, so 0x0102030405060708L
            // yields {1, 2, 3, 4, 5, 6, 7, 8}.
            keyData[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Parses as (key << (i * 8)) >>> 56, which moves byte i to the top and then down
                // to the low 8 bits; for i = 1 on 0x0102030405060708L that gives 0x02.
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // All three encodedStrings slots are filled here from StringDecoder7
                        // results, before any message helper can read them.
                        encodedStrings[0] = StringDecoder7.A("\u01b3\u01ce\u01cf\u01ac\u0197\u01b5\u01ac\u01d0\u01b9\u01e0\u01d1\u019f\u01d4\u01ac\u01bc\u01e3\u01d1\u01db\u01b2\u01d8\u01ba\u01e5\u01e9\u01d7\u01b8\u01c2\u01c0\u01e2\u01cf\u01c2\u01e9\u01d5", (byte) 111, 65);
                        encodedStrings[1] = StringDecoder7.A("\u01b3\u01ce\u01cf\u01ac\u0197\u01b5\u01ac\u01d0\u01b9\u01e0\u01d1\u019f\u01d4\u01ac\u01bc\u01e3\u01d1\u01db\u01b2\u01d8\u01ba\u01e8\u01a9\u01de\u01aa\u01f0\u01cf\u01e8\u01cf\u01e2\u01ca\u01c7\u01cd\u01f5\u01d1\u01f8\u01c3\u01ca\u01ca\u01e7\u01dd\u01f4\u01d8\u01c5", (byte) 111, 65);
                        encodedStrings[2] = StringDecoder7.F("\u0560\u057c\u0574\u057e\u0572\u059f\u0564\u0593\u0565\u059b\u0597\u059a\u0588\u0580\u058d\u05a2\u059d\u05af\u0570\u056d\u0594\u056b\u0590\u059c\u05b5\u0597\u05af\u0594\u05bb\u05b7\u0598\u059c\u05bb\u05bd\u0599\u057e\u05a5\u059b\u05c1\u05a3\u05a8\u05ce\u05aa\u0593", (byte) 111, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u01b3\u01ce\u01cf\u01ac\u0197\u01b5\u01ac\u01d0\u01b9\u01e0\u01d1\u019f\u01d4\u01ac\u01bc\u01e3\u01d1\u01db\u01b2\u01d8\u01ba\u01df\u01ed\u01d5\u01dd\u01bb\u01c8\u01df\u01da\u01be\u01ed\u01b4\u01ed\u01e4\u01c7\u01d3\u01e8\u01d5\u01cd\u01d3\u01cc\u01d8\u01ea\u01c5", (byte) 111, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0581\u059c\u059d\u057a\u0565\u0583\u057a\u059e\u0587\u05ae\u059f\u056d\u05a2\u057a\u058a\u05b1\u059f\u05a9\u0580\u05a6\u0588\u05b6\u0577\u05ac\u0578\u05be\u059d\u05b6\u059d\u05b0\u0598\u0595\u05af\u05a4\u0586\u05b1\u05b8\u0586\u05c6\u0596\u05bc\u0583\u0596\u0593", (byte) 111, 70);
                        encodedStrings[2] = StringDecoder7.B("\u0192\u01ae\u01a6\u01b0\u01a4\u01d1\u0196\u01c5\u0197\u01cd\u01c9\u01cc\u01ba\u01b2\u01bf\u01d4\u01cf\u01e1\u01a2\u019f\u01c6\u019d\u01c2\u01ce\u01e7\u01c9\u01e1\u01c6\u01ed\u01e9\u01ca\u01ce\u01d6\u01af\u01b1\u01e6\u01b5\u01b6\u01b5\u01da\u01ca\u01f5\u01e0\u01c5", (byte) 111, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0545\u0553\u0572\u055f\u0573\u056e\u0581\u0539\u0557\u0584\u0555\u054a", (byte) 111, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u01be\u01aa\u01c1\u01a1\u01c8\u0195\u01dd\u019d\u01de\u01c0\u01e1\u01a9\u01de\u01e3\u01e0\u01c5\u01a6\u01bf\u01e9\u01c9\u01bf\u01e9\u01b0\u01b1", (byte) 111, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchecked, so a cipher or decoding error aborts class
            // initialization.
            throw CallSiteLinkage.rethrow(throwable);
        }
    }

    /**
     * Bootstrap for the message call sites: links them to {@code a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from the name and descriptor built here,
            // adapts it with asType to the requested type, and wraps it in a MutableCallSite. The
            // name argument takes no part in the lookup and only appears in the failure message.
            return new MutableCallSite(lookup.findStatic(AbstractCipherHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u010d\u012f\u0131\u0111\u0135\u0154\u014c\u0162\u014e\u011d\u015b\u0151\u015f\u0159\u0122\u0147\u0169\u0168\u0160\u0166\u0160\u0135", (byte) 51, 65),
                            AbstractCipherHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u07f2\u07fb\u0819\u0825\u0829\u081a\u0827\u081d\u0821\u04a2", (byte) 51, 67)
                    + name + StringDecoder7.A("\u011f", (byte) 51, 65) + type.toString(), e);
        }
    }

    public AbstractCipherHandler(V owner) {
        this.owner = owner;
    }

    /**
     * The index picks the message slot and codeTweak picks the key. On the first call for an index
     * the method decrypts and caches the text. A wrong tweak can surface as one of the declared
     * exceptions, such as BadPaddingException, and the callers rethrow it unchecked.
     */
    private static String a(int index, long codeTweak) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // Each tweak gives a different key; the helpers in handleRaw all pass the same
        // Long.reverse value.
        long key = codeTweak ^ 0x55L ^ 0xf836d727c8515bb4L;
        if (decodedStrings[index] == null)
        {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create the cipher or key factory is reported as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04b1\u04ba\u04d8\u04e4\u04e8\u04d9\u04e6\u04dc\u04e0", (byte) 71, 65));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Decodes Base64, decrypts with doFinal, reads the bytes as UTF-8 and caches the
            // result so the cipher work runs once per index.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean handleRaw(LoginPlayer player, Channel2 channel, Object obj, byte[] raw) {
        if (obj == null) {
            throw new IllegalArgumentException(nullObjectMessage(0, Long.reverse(3765840007132774864L)));
        }
        // Only String objects are checked for emptiness; any other non-null type passes.
        if (obj instanceof String && ((String)obj).isEmpty()) {
            throw new IllegalArgumentException(emptyObjectMessage(1, Long.reverse(3765840007132774864L)));
        }
        if (raw == null) {
            throw new IllegalArgumentException(nullBytesMessage(2, Long.reverse(3765840007132774864L)));
        }
        if (player != null) {
            player.dispatch(this.owner, channel, obj, raw);
            // The != binds tighter than |, so this is false | true and returns true.
            return false | 1 != 0;
        } else {
            // Without a player, the payload goes only to the first registered LoginPlayer in
            // iteration order; if none is registered, or there are none, nothing is dispatched and
            // the result is false.
            for (LoginPlayer slot : this.owner.enableScheduling().getDataFolder()) {
                if (slot.isRegistered()) {
                    slot.dispatch(this.owner, channel, obj, raw);
                    return true;
                }
            }
            return false;
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Four lazily filled slots: 0, 2 and 3 hold the call sites of the three message helpers,
         * and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored outcome, so threads that race to link the same slot
         * all get back the one that won.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));

            return cells.get(index);
        }

        /**
         * Throws a stored linkage failure, so later calls repeat the same error instead of
         * retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2], the requested type. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || !bootstrap.type().parameterType(0).equals(MethodHandles.Lookup.class))
                {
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
         * Maps a reflective failure to the matching LinkageError. An existing LinkageError cause
         * is returned as is; otherwise the result is IncompatibleClassChangeError, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, with the
         * original cause or the exception attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }

            linkage.initCause(error.getCause() == null ? error : error.getCause());

            return linkage;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String nullObjectMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links slot 0 on first use. A LinkageError is cached in place of the site, so a
                // failed link fails the same way on every later call.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(0, null, t);
            }
        }
        try {
            // invokeExact needs the call shape (int, long)String exactly; site has already checked
            // that the target has messageType, so a mismatch would fail earlier as
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    /**
     * Same lazy link and invoke as nullObjectMessage, but cached in slot 2 for the empty-String
     * message.
     */
    private static String emptyObjectMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", messageType()), null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    /**
     * Same lazy link and invoke as nullObjectMessage, but cached in slot 3 for the null-bytes
     * message.
     */
    private static String nullBytesMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", messageType()), null);
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    /**
     * Resolves the bootstrap c once and caches it in slot 1. A reflective failure is turned into a
     * LinkageError by failure and cached, so every later call throws it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractCipherHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError t) {
                linked = CallSiteLinkage.keep(1, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters of c exactly, or findStatic in bootstrapHandle fails.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType messageType() {
        // The type every message call site must have, matching the (int, long) arguments and
        // String cast used at each invokeExact.
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

}
