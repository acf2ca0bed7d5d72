/*
 * A listener whose overridden callbacks each throw UnsupportedOperationException, with the message
 * text built at run time. The static initializer sizes two string tables and fills the encoded one
 * through StringDecoder7. Each callback passes an index and a key from the static fields to a
 * message helper. The helper links a call site once per slot of CallSiteLinker.callSiteLinkers,
 * using a bootstrap handle cached in slot 1, and invokes it with that index and key. The linked
 * target decrypts the table entry with a key taken from the long and caches the text in
 * decodedStrings, so the static initializer must finish before any callback runs.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every callback of the parent listener is overridden here, so none of the parent's behaviour for
 * these events is reached through an instance of this class.
 */
public class AuthStateListener
        extends LimboRestoreListener {
    /**
     * The static int and long fields below are only read as index and key arguments to the message
     * helpers; several callbacks combine a pair of them with AND or XOR before passing them on.
     */
    private static long restoreSessionKeyLeft;
    private static int removeIndexMask;
    private static int encodedCount;
    private static long restoreSessionKeyRight;
    private static int snapshotIndex = (0 >>> 105 | 0 << -105) & ~0;
    private static long stateKey;
    private static int snapshotIndexMask = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
    private static long sessionKeyLeft;
    private static int restoreIndexMask;
    private static int restoreSessionIndex;
    private static long sessionKeyRight;
    private static String[] decodedStrings;
    private static int removeIndex;
    private static long restoreDetailKey;
    private static String[] encodedStrings;
    private static long removeKey;
    private static long maskS = Long.reverse(-1752112537810326109L);
    private static int sessionIndex;
    private static int restoreIndex;
    private static int decodedCount;
    private static int stateIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long seedKey;
    private static long restoreKey;
    private static int restoreDetailIndex;

    static {
        // The initializer assigns every index, mask and key first and sizes both tables before
        // loadEncodedStrings runs, because that method writes into encodedStrings by index.
        stateKey = Long.reverse(-1752112537810326109L);
        restoreSessionIndex = 8 >>> 98 | 8 << ~98 + 1;
        restoreSessionKeyLeft = Long.reverse(3868379797148052899L);
        restoreSessionKeyRight = Long.reverse(-3314649325744685056L);
        restoreDetailIndex = (12288 >>> 108 | 12288 << ~108 + 1) & ~0;
        restoreDetailKey = Long.reverse(-1752112537810326109L);
        sessionIndex = Integer.reverse(536870912);
        sessionKeyLeft = Long.reverse(3868379797148052899L);
        sessionKeyRight = Long.reverse(-3314649325744685056L);
        removeIndex = Integer.reverse(-1610612736);
        removeIndexMask = Integer.reverse(-1);
        removeKey = Long.reverse(-1752112537810326109L);
        restoreIndex = Integer.reverse(1610612736);
        restoreIndexMask = -1 >>> 80 | -1 << -80;
        restoreKey = Long.reverse(-1752112537810326109L);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = (7340032 >>> 84 | 7340032 << -84) & ~0;
        // decodedStrings starts with every entry null, and a(int, long) treats null as "not yet
        // decrypted".
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    public AuthStateListener(nLoginBukkit plugin) {
        super(plugin);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int length, long DESKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants to form the DES key material, so the
        // same table entry needs the same long from every caller.
        long n = 75L;
        long n2 = 0xb3be1e336fc63d4cL;
        long Key2 = DESKey ^ n ^ n2;
        // Decryption happens only on the first request for an index; later calls return the cached
        // text. The check is not synchronized, so two threads may both decrypt one entry before
        // either stores it.
        if (decodedStrings[length] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is reported as a RuntimeException,
                // so the checked exceptions in the signature come only from key generation and
                // decryption.
                throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69));
            }
            // The eight key bytes are the long in big-endian order; the first byte is the top
            // eight bits.
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (Key2 >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates byte i counting from
                // the most significant end; for 0x1122334455667788 and i = 1 this gives 0x22.
                desKeyData[i] = (byte) (Key2 << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8 before caching.
            AuthStateListener.decodedStrings[length] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[length])), StandardCharsets.UTF_8);
        }
        return decodedStrings[length];
    }

    /**
     * Fills encodedStrings with the values that a(int, long) later decrypts; it runs once, from
     * the static initializer.
     */
    private static void loadEncodedStrings() {
        try {
            seedKey = -4200325147007322708L;
            // The key here comes from seedKey XORed with one of the constants that a(int, long)
            // also applies.
            long DESKey = seedKey ^ 0xb3be1e336fc63d4cL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (DESKey >>> 56);
            int i = 1;
            while (i < 8) {
                desKeyData[i] = (byte) (DESKey << i * 8 >>> 56);
                ++i;
            }
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            // With the bound set to 1 the loop body runs once, with n equal to 0, which fills
            // table slots 0 through 6.
            i = 1;
            int n = 0;
            while (n < i) {
                switch (n) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 88, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 88, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 88, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 88, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 88, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 88, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 88, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 88, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 88, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 88, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                    }
                }
                ++n;
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, leaves this method unwrapped and therefore fails the
            // class's static initialization.
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap that binds a call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The handle for the static decryptor is adapted with asType to whatever call-site type
        // the caller asks for, and it is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(AuthStateListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 40, 67),
                            AuthStateListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or type-conversion failure becomes a RuntimeException whose message
            // includes the requested name and type, and the original exception is kept as the
            // cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69) + name
                    + StringDecoder7.E("", (byte) 40, 69) + type.toString(), e);
        }
    }

    @Override
    public ListenerSnapshot createSnapshot() {
        // Uses slot 0 via snapshotMessage; the index is masked with snapshotIndexMask and the key
        // is maskS.
        throw new UnsupportedOperationException(snapshotMessage(snapshotIndex & snapshotIndexMask, maskS));
    }

    @Override
    public void onRestore(AccountRecord4 rec, LoginUser user, boolean wasAutoRestore, boolean sessionStillValid) {
        // The index is ANDed with restoreIndexMask before lookup, and the message comes through
        // slot 2.
        throw new UnsupportedOperationException(restoreMessage(restoreIndex & restoreIndexMask, restoreKey));
    }

    @Override
    public void onRestoreSession(AccountRecord4 rec, LoginUser user, AuthService restored, String reason, boolean wasAutoRestore, boolean sessionStillValid) {
        // The key passed is the XOR of the left and right session-restore keys, and the message
        // comes through slot 4.
        throw new UnsupportedOperationException(restoreSessionMessage(restoreSessionIndex, restoreSessionKeyLeft ^ restoreSessionKeyRight));
    }

    @Override
    public ListenerState createState() {
        throw new UnsupportedOperationException(stateMessage(stateIndex, stateKey));
    }

    @Override
    public void onSession(AccountRecord4 rec, LoginUser user, AuthService session) {
        // The key passed is the XOR of sessionKeyLeft and sessionKeyRight, and the message comes
        // through slot 3.
        throw new UnsupportedOperationException(sessionMessage(sessionIndex, sessionKeyLeft ^ sessionKeyRight));
    }

    @Override
    public void onRestoreDetail(AccountRecord4 rec, LoginUser user, AuthService restored, String reason, @Nullable String detail, boolean wasAutoRestore, boolean sessionStillValid) {
        throw new UnsupportedOperationException(restoreDetailMessage(restoreDetailIndex, restoreDetailKey));
    }

    @Override
    public void onRemove(AccountRecord4 rec, LoginUser user, AuthService session) {
        // The index is ANDed with removeIndexMask, and the message comes through slot 7.
        throw new UnsupportedOperationException(removeMessage(removeIndex & removeIndexMask, removeKey));
    }

    /**
     * The unchecked cast to the inferred type T lets a checked Throwable escape without being
     * declared. The RuntimeException return type lets callers write "throw sneakyThrow(...)" so
     * the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String snapshotMessage(int index, long key) {
        // Slot 0 caches either the linked call site or the LinkageError from linking, so a failed
        // link fails the same way on every later call.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(0);
        if (linker == null) {
            try {
                // Linking invokes the bootstrap handle with this class's lookup and the (int,
                // long) to String type; linkCallSite rejects a result whose target type differs.
                linker = CallSiteLinker.setCallSiteLinker(0, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match the call-site type exactly, which is why
            // the result is cast to String and the arguments stay int and long.
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Any Throwable from the target, including checked decryption exceptions, is rethrown
            // without wrapping.
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    private static String restoreMessage(int index, long key) {
        // Same link-then-invoke sequence as snapshotMessage, using slot 2.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(2, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    private static String sessionMessage(int index, long key) {
        // Same link-then-invoke sequence, using slot 3.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(3, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    private static String restoreSessionMessage(int index, long key) {
        // Same link-then-invoke sequence, using slot 4.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(4, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    private static String stateMessage(int index, long key) {
        // Same link-then-invoke sequence, using slot 5.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(5, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    private static String restoreDetailMessage(int index, long key) {
        // Same link-then-invoke sequence, using slot 6.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(6, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    private static String removeMessage(int index, long key) {
        // Same link-then-invoke sequence, using slot 7.
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(7, CallSiteLinker.linkCallSite(getBootstrapMethod(), MethodHandles.lookup(), "", getCallSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.getTarget()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.throwChecked(throwable);
        }
    }

    /**
     * Finds the static bootstrap method once and keeps it in slot 1, which every message helper
     * shares; the lookup uses the (Lookup, String, MethodType) to Object type from
     * getBootstrapType.
     */
    private static MethodHandle getBootstrapMethod() {
        CallSiteLinker linker = CallSiteLinker.callSiteLinkers.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.setCallSiteLinker(1,
                        MethodHandles.lookup().findStatic(AuthStateListener.class, "", getBootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveError) {
                // A reflective failure is converted to the matching LinkageError and cached, so
                // later calls rethrow it from getTarget instead of repeating the lookup.
                linker = CallSiteLinker.setCallSiteLinker(1, null, CallSiteLinker.getLinkageError(reflectiveError));
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.setCallSiteLinker(1, null, linkageError);
            }
        }
        return (MethodHandle) linker.getTarget();
    }

    private static MethodType getBootstrapType() {
        // This parameter list and the Object return type match the signature of bootstrap.
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType getCallSiteType() {
        // The (int, long) to String type matches a(int, long), so the linked handle needs no
        // argument conversion.
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    // Lazily linked call sites and handles, each kept once per cell.
    private static final class CallSiteLinker {
        /**
         * There are eight cells: slot 1 holds the bootstrap handle, and slot 0 plus slots 2
         * through 7 hold one call site per message helper.
         */
        static final AtomicReferenceArray<CallSiteLinker> callSiteLinkers = new AtomicReferenceArray<>(8);
        /**
         * Each instance holds either a target or a LinkageError; the helpers always create it with
         * one of the two set and the other null.
         */
        final Object target;
        final LinkageError linkageError;

        CallSiteLinker(Object target, LinkageError linkageError) {
            this.target = target;
            this.linkageError = linkageError;
        }

        static CallSiteLinker setCallSiteLinker(int n, Object object, LinkageError linkageError) {
            // Only the first compareAndSet on an empty cell succeeds. Reading the cell back means
            // every racing thread gets the same stored instance, even if its own result was
            // discarded.
            callSiteLinkers.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return callSiteLinkers.get(n);
        }

        Object getTarget() {
            // A cached linkage failure is thrown again on every access rather than returning a
            // null target.
            if (this.linkageError != null) {
                throw this.linkageError;
            }
            return this.target;
        }

        static Object linkCallSite(MethodHandle bootstrapMethod, Object ... args) {
            Object r = null;
            try {
                // The args are expected in the order lookup, name, type; the third is compared
                // with the call site's target type below.
                r = bootstrapMethod.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)r;
                MethodType callSiteType = callSite.getTarget().type();
                Object target = args[2];
                if (!callSiteType.equals(target)) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through as they are, and any other Throwable, including the
                // ClassCastException or WrongMethodTypeException raised above, is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
            return r;
        }

        static Object linkConstant(MethodHandle bootstrapMethod, Object ... args) {
            try {
                // Only a bootstrap with at least two parameters whose first is a Lookup is
                // accepted; any other shape raises BootstrapMethodError.
                if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> resultType = (Class<?>)args[2];
                    // The identity handle for the requested result type casts the bootstrap's
                    // return value, so a value of the wrong type fails with an exception instead
                    // of being returned unchecked.
                    MethodHandle cast = MethodHandles.identity(resultType);
                    Object value = bootstrapMethod.invokeWithArguments(args);
                    return cast.invoke(value);
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError getLinkageError(ReflectiveOperationException rop) {
            // A cause that is already a LinkageError is returned directly instead of being wrapped
            // again.
            if (rop.getCause() instanceof LinkageError) {
                return (LinkageError)rop.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException.
            LinkageError linkageError = new IncompatibleClassChangeError(rop.getMessage());
            if (rop instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(rop.getMessage());
            }
            if (rop instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(rop.getMessage());
            }
            if (rop instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(rop.getMessage());
            }
            // The new error's cause is the reflective exception's own cause when it has one,
            // otherwise the reflective exception itself.
            Throwable nestedThrowable = rop.getCause() == null ? rop : rop.getCause();
            linkageError.initCause(nestedThrowable);
            return linkageError;
        }

        /**
         * Works the same way as sneakyThrow and lets the message helpers rethrow checked
         * exceptions from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException throwChecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
