/*
 * Handles a player command for a login plugin. It rejects non-player senders and shows a usage
 * line when too few arguments arrive. When the first argument matches a fixed keyword, it passes a
 * mode chosen by id to the player's pending login processor. The texts it shows or compares are
 * Base64 ciphertexts that a(int, long) decrypts once and caches. They are obtained through call
 * sites linked on demand to a static method of this class with an (int, long) to String shape.
 * CallSiteLinkage keeps each linked site, or the error from linking it, in one of four shared
 * slots.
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

public class AuthChannelHandler extends AbstractCommand {

    /**
     * x >>> n | x << ~n + 1 rotates right by n mod 32, because ~n + 1 equals -n and Java keeps
     * only the low five bits of an int shift count; & ~0 leaves the result unchanged, and the
     * static initializer repeats this shape.
     */
    private static int siteKeyInt = (0 >>> 205 | 0 << ~205 + 1) & ~0;
    /**
     * Used only in the constructor, XORed with seedLow, to form the long argument to cipherSite.
     */
    private static long seedHigh;
    private static final long seedLow;
    private static int zeroCount;
    private static int maskValue;
    private static int maskedInt;
    private static long mixedKey;
    private static long seedKeyA;
    private static long seedKeyB;
    private static int commandIndex;
    private static int flagFalse;
    private static int flagTrue;
    private static int firstArgIndex;
    private static int intValueDefault;
    private static int minArgCount;
    private static int siteKeyIndex;
    private static int secondArgIndex;
    private static int passwordArgIndex;
    private static int decryptedCount;
    private static int zeroIndex;
    /**
     * Cache filled by a(int, long), indexed by the same position as encryptedStrings; a null slot
     * means that entry has not been decrypted yet.
     */
    private static final String[] decryptedStrings;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherSeed = -4239351427349229191L;
            // The key comes from cipherSeed XORed with the same constant a(int, long) uses, though
            // a(int, long) first XORs its own seed with 71.
            long seed2 = cipherSeed ^ 0xCB0922FEBD8830EFL;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            byte[] dataBuf;
            int i;
            int tmp;
            cipher = Cipher.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
            dataBuf = new byte[8];
            long tmp2 = seed2;
            // Packs the key most significant byte first: for i = 3, the left shift by 24 moves the
            // fourth byte to the top and >>> 56 drops the rest, so 0x0102030405060708L becomes
            // bytes 1 through 8.
            dataBuf[0] = (byte) ((int) (tmp2 >>> 56));
            for (i = 1; i < 8; i++) {
                tmp = i << 3;
                dataBuf[i] = (byte) ((int) (tmp2 << tmp >>> 56));
            }
            // An eight-byte all-zero IV matches the DES block size; this cipher object is local,
            // and a(int, long) builds its own.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(dataBuf)), new IvParameterSpec(new byte[8]));
            final int size = 1;
            for (int i2 = 0; i2 < size; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // Every failure, including checked crypto exceptions, is rethrown unchanged through
            // rethrow, so the static initializer needs no throws clause.
            throw rethrow(ex);
        }
    }
    
    static {
        // Integer.reverse and Long.reverse mirror bit order; for example,
        // Integer.reverse(Integer.MIN_VALUE) is 1, so flagTrue is nonzero, while reverse(0) leaves
        // zeroCount and flagFalse at 0.
        seedHigh = Long.reverse(-7022321838425156445L);
        seedLow = Long.reverse(-2161727821137838080L);
        zeroCount = Integer.reverse(0);
        maskValue = (-1 >>> 141 | -1 << -141) & ~0;
        maskedInt = Integer.reverse(1073741824);
        mixedKey = Long.reverse(8974464037994845347L);
        seedKeyA = Long.reverse(-7022321838425156445L);
        seedKeyB = Long.reverse(-2161727821137838080L);
        commandIndex = Integer.reverse(Integer.MIN_VALUE);
        flagFalse = Integer.reverse(0);
        flagTrue = Integer.reverse(Integer.MIN_VALUE);
        firstArgIndex = Integer.reverse(1073741824);
        intValueDefault = Integer.reverse(-1);
        minArgCount = 65536 >>> 142 | 65536 << ~142 + 1;
        siteKeyIndex = 2 >>> 193 | 2 << ~193 + 1;
        secondArgIndex = Integer.reverse(-1073741824);
        passwordArgIndex = Integer.reverse(-1);
        decryptedCount = Integer.reverse(-1073741824);
        zeroIndex = Integer.reverse(0);
        encryptedCount = (384 >>> 199 | 384 << -199) & ~0;
        // Both arrays must exist before initStrings writes into encryptedStrings, which is why
        // that call comes last.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public AuthChannelHandler(PluginHost2 plugin) {
        // The first argument is resolved through call-site slot 3, so constructing a handler links
        // that slot. flagFalse != 0 is false, flagTrue != 0 is true, and new String[zeroCount] is
        // an empty array.
        super(plugin, cipherSite(siteKeyInt, seedHigh ^ seedLow), null, flagFalse != 0, flagTrue != 0, new String[zeroCount]);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class whose descriptor comes from StringDecoder7 and
            // adapts it with asType to the requested type. It wraps the result in a
            // MutableCallSite, whose target type CallSiteLinkage.site then checks.
            return new MutableCallSite(caller.findStatic(AuthChannelHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 61, 65), AuthChannelHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 61, 68) + name + StringDecoder7.A("", (byte) 61, 65) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed2;
        String result;
        int dataBufLength;
        SecretKeyFactory keyFactory;
        byte[] dataBuf;
        int i2;
        Cipher cipher;
        // The seed is XORed with 71 and then with the constant shared with initStrings, so a
        // different seed gives a different DES key for the same entry.
        long seed3 = seed ^ 71;
        seed2 = seed3 ^ 0xCB0922FEBD8830EFL;
        // Decryption runs only on the first request for index i, and later calls return the cached
        // string; an index outside the array throws ArrayIndexOutOfBoundsException at this check.
        if (decryptedStrings[i] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 25, 67));
            }
            dataBuf = new byte[8];
            long tmp = seed2;
            // Same most-significant-first packing as initStrings, so equal derived seeds give
            // equal key bytes.
            dataBuf[0] = (byte) ((int) (tmp >>> 56));
            for (i2 = 1; i2 < 8; i2++) {
                dataBufLength = i2 << 3;
                dataBuf[i2] = (byte) ((int) (tmp << dataBufLength >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(dataBuf)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted under an all-zero IV, read as UTF-8
            // and cached before being returned.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        result = decryptedStrings[i];
        return result;
    }

    @Override
    public void run(MessageSender sender, String[] args) {
        if (!(sender instanceof Player2)) {
            Messenger2.send(sender, LoginMode.playerOnly, new Object[zeroIndex]);
            return;
        }
        Player2 player = (Player2) sender;
        PlayerSession2 session = this.plugin.getFactory().getSession(player);
        // A session carrying flagE ends the command silently, before any argument checks.
        if (session.hasFlag(SessionKey.flagE)) {
            return;
        }
        MessageSender2 messageSender = session.getMessageSender();
        MessageCursor previousCursor;
        LoginProcessor loginProcessor;
        LoginMode2 loginMode2;

        // Too few arguments show the text from call-site slot 0 and stop.
        if (args.length < minArgCount) {
            messageSender.sendPlain(decryptSite(siteKeyIndex, seedKeyA ^ seedKeyB));
            return;
        }
        // Only a first argument equal to the string from slot 2 goes further; any other value
        // falls through, and the command does nothing.
        if (args[commandIndex].equals(keySite(maskedInt & maskValue, mixedKey))) {
            // The second argument of DigitChecker.parseInt is passed as a fallback;
            // intValueDefault and passwordArgIndex are both Integer.reverse(-1), which is -1.
            int expectedHashFromConsole = DigitChecker.parseInt(args[firstArgIndex], intValueDefault);
            int loginModeRaw = DigitChecker.parseInt(args[secondArgIndex], passwordArgIndex);
            // Holding session.lock makes reading the cursor, checking it and running the processor
            // a single step for any other code that locks the same object.
            synchronized (session.lock) {
                previousCursor = (MessageCursor) session.getValue(SessionKey.keyL);
                if (previousCursor == null) {
                    return;
                }
                loginMode2 = LoginMode2.fromId(loginModeRaw);
                if (loginMode2 == null) {
                    return;
                }
                loginProcessor = previousCursor.getProcessor();
                // The number parsed from firstArgIndex must equal the id of the processor's
                // context, which ties the command to this pending processor; a mismatch returns
                // without a message.
                if (loginProcessor.getContext().getId() != expectedHashFromConsole) {
                    return;
                }
                loginProcessor.process(this.plugin, player, session, messageSender, loginMode2);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased, so any Throwable leaves unchanged, whether checked or not.
        // Declaring a RuntimeException return lets callers write throw rethrow(ex), so the
        // compiler treats that path as ending.
        throw (T) th;
    }

    /**
     * Slot 0 is linked on first use and cached. If linking fails, the LinkageError is cached
     * instead, and get() rethrows it on this and every later call, because a filled slot is never
     * linked again.
     */
    private static String decryptSite(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs an exact static match: an int and a long in, and a cast to String
            // out, which is decryptType(). Throwables from the target pass through unchanged via
            // pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that slots 0, 2 and 3 share, so the lookup happens
        // once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthChannelHandler.class,
                                "", bootstrapType()), null);
            } catch (ReflectiveOperationException linkageError) {
                // A reflective lookup failure becomes the matching LinkageError, so it can be
                // cached like other link failures.
                linkage = CallSiteLinkage.keep(1, null,
                        CallSiteLinkage.failure(linkageError));
            } catch (LinkageError linkageError2) {
                linkage = CallSiteLinkage.keep(1, null, linkageError2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArr = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType decryptType() {
        Class<?>[] clsArr = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArr);
    }

    private static String keySite(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static String cipherSite(int i, long j) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slot layout: 0 for decryptSite, 1 for the bootstrap handle, 2 for keySite and 3 for
         * cipherSite.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        /**
         * Every call to keep passes either a result with a null error or a null value with an
         * error.
         */
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        private static CallSiteLinkage keep(int j, Object obj, LinkageError linkageError) {
            // compareAndSet installs the entry only while the slot is empty, so when two threads
            // link at once, both get back whichever entry won.
            CallSiteLinkage.cells.compareAndSet(j, null, new CallSiteLinkage(obj, linkageError));
            return CallSiteLinkage.cells.get(j);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bootstrapHandle, Object... objArr) {
            try {
                Object invokeWithArguments = bootstrapHandle.invokeWithArguments(objArr);
                if (invokeWithArguments instanceof CallSite) {
                    // objArr holds the lookup, the name and the expected MethodType in that order,
                    // so objArr[2] is the type the target must have.
                    Object obj2 = objArr[2];
                    if (((CallSite) invokeWithArguments).getTarget().type().equals(obj2)) {
                        return invokeWithArguments;
                    }
                    // WrongMethodTypeException and ClassCastException are not Errors, so the catch
                    // below wraps them in BootstrapMethodError; only Errors escape unchanged.
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error th) {
                throw th;
            } catch (Throwable th2) {
                throw new BootstrapMethodError(th2);
            }
        }

        private static Object constant(MethodHandle bootstrapHandle, Object... objArr) {
            try {
                // The handle must take at least two parameters with a Lookup first. Otherwise
                // BootstrapMethodError is thrown, and since it is an Error, it is not wrapped
                // again.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke adapts the identity handle for the class in objArr[2] to the bootstrap
                // result, which casts that result to the class; a result of another class fails
                // there and is wrapped below.
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(bootstrapHandle.invokeWithArguments(objArr));
            } catch (Error th) {
                throw th;
            } catch (Throwable th2) {
                throw new BootstrapMethodError(th2);
            }
        }

        private static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError already carried as the cause is reused as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback, and the checks below replace it for
            // access, missing-method and missing-field failures. Its cause is the original's cause
            // when there is one, otherwise the exception itself.
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same erased-cast rethrow as rethrow, used for failures inside the call-site helpers.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
