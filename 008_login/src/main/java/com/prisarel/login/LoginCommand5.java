/*
 * Implements a login command that, when run by a session sender, checks its arguments and hands
 * the session's pending authentication result on for processing once a parsed argument matches
 * that result's record id. The command name, the usage reply and the expected first argument are
 * read from an encrypted string table. That table is decrypted one entry at a time through
 * method-handle call sites, which are linked on first use and kept in a shared atomic array. The
 * static initializer sets the numeric settings, sizes both string arrays and then fills the
 * encrypted table, so the constructor and execute only run once all of that is in place.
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

public class LoginCommand5 extends AbstractCommand {

    private static long keyPartE;
    private static int minArgCount;
    /**
     * Cache aligned index for index with encryptedStrings; a null entry means that string has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keyPartB;
    private static int secondDefault;
    private static int stringCacheSize;
    private static long keyPartC;
    private static int passwordArgIndex;
    private static long keyPartD;
    private static int asyncFlag;
    private static int encryptedStringCount;
    private static int zeroArgCount;
    private static int hiddenFlag;
    private static int passwordDefault;
    private static long keyPartA;
    private static long keyPartF;
    private static long keyPartG;
    private static int decryptIndexB;
    private static int decryptIndex;
    private static int nameArgIndex;
    /**
     * Integer.reverse(0) is 0 and no shown code reassigns this field, so the constructor always
     * asks for table entry 0.
     */
    private static int siteSeed = Integer.reverse(0);
    private static int aliasCount;
    private static int secondArgIndex;

    public LoginCommand5(BitMaskConstants2 context) {
        // keyPartA and keyPartB are set in the static block, which runs before any instance
        // exists; the two int flags become booleans by testing for nonzero.
        super(context,
                LoginCommand5.decryptC(siteSeed, keyPartA ^ keyPartB),
                null,
                hiddenFlag != 0,
                asyncFlag != 0,
                new String[aliasCount]);
    }

    @Override
    public void execute(Messenger2 sender, String[] args) {
        // Only session senders can log in; any other sender gets the invalid-sender event with an
        // argument array sized by zeroArgCount.
        if (!(sender instanceof LoginSession3)) {
            Messages.send(sender, EventTypes.INVALID_SENDER, new Object[zeroArgCount]);
            return;
        }

        LoginSession3 session = (LoginSession3) sender;
        ConnectionContext sessionState = context.getScheduler2().findContext(session);
        // A locked context ends the command silently, with no reply to the sender.
        if (sessionState.isLocked(AttributeKey2.LOCK)) {
            return;
        }

        if (args.length < minArgCount) {
            // keyPartC and keyPartD are built from the same reversed constants as keyPartA and
            // keyPartB, so the XOR passed here equals the constructor's.
            session.sendRaw(LoginCommand5.decryptA(decryptIndex, keyPartC ^ keyPartD));
            return;
        }

        String authType = args[nameArgIndex];
        // A first argument that does not match the decrypted string ends the command silently;
        // equals is called on the argument, so a null there would throw.
        if (!authType.equals(LoginCommand5.decryptB(decryptIndexB, keyPartE ^ keyPartF))) {
            return;
        }

        // Both numbers go through StringDecryptor5.parseIntOr with a per-field default as the
        // second argument.
        int passwordHash = StringDecryptor5.parseIntOr(args[passwordArgIndex], passwordDefault);
        int loginStateId = StringDecryptor5.parseIntOr(args[secondArgIndex], secondDefault);

        // Reading the session attribute and processing the result happen under the context's lock,
        // so another holder of that lock cannot swap the hook in between.
        synchronized (sessionState.lock) {
            AuthHook authHook = (AuthHook) sessionState.getAttribute(AttributeKey2.SESSION);
            if (authHook == null) {
                return;
            }

            // An id that LoginState.fromId does not map to a state yields null and stops
            // processing.
            LoginState loginState = LoginState.fromId(loginStateId);
            if (loginState == null) {
                return;
            }

            AuthResult authResult = authHook.getResult();
            // The parsed value is compared with the record id; on a mismatch nothing is sent and
            // nothing changes.
            if (authResult.getRecord().getId() == passwordHash) {
                authResult.process(context, session, sessionState, loginState);
            }
        }
    }

    // Fills the encrypted string table that a() decrypts on demand.
    private static void initStrings() {
        // Any failure here, checked or not, is rethrown unchanged through rethrow0; because this
        // runs from the static block, it surfaces as a class initialization error.
        try {
            keyPartG = -8345116294523616778L;
            long seed = keyPartG ^ 0xc2f6d5ab7ece337fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] compositeKey = new byte[8];
            // The key is the seed's eight bytes, most significant first: byte i is (seed << 8i)
            // >>> 56, so the seed 0x0102030405060708 gives the bytes 01 through 08.
            compositeKey[0] = (byte)(int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                compositeKey[i] = (byte)(int) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(compositeKey)), new IvParameterSpec(new byte[8]));
            int chunkCount = 1;
            // Each pass writes entries of encryptedStrings by position, so that array must already
            // be allocated by the static block.
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                switch (chunk) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow0(t);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches one string of the table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The index and seed come from the call sites; the seed is mixed with two fixed constants
        // before its bytes become the key.
        seed = seed ^ 0x5cL ^ 0xc2f6d5ab7ece337fL;
        if (LoginCommand5.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Setup failures are reported as a RuntimeException, while the key and cipher
                // exceptions below propagate as declared.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69));
            }

            byte[] compositeKey = new byte[8];
            compositeKey[0] = (byte)(int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                compositeKey[i] = (byte)(int) (seed << i * 8 >>> 56);
            }

            SecretKey desKey = factory.generateSecret(new DESKeySpec(compositeKey));
            // The IV is eight zero bytes; the entry is Base64-decoded, decrypted and read as
            // UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            LoginCommand5.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand5.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand5.decryptedStrings[index];
    }

    /**
     * Called through lookupHandle with the lookup, an empty name and decryptType, so dynMethodType
     * is (int,long)String.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            // The static method found here is adapted with asType to the requested type and
            // wrapped in a MutableCallSite, whose target site() then compares with that type.
            return new MutableCallSite(callerClass.findStatic(LoginCommand5.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 66, 68), LoginCommand5.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception e) {
            // Lookup or type failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.E("", (byte) 66, 69) + dynMethodName + StringDecoder7.B("", (byte) 66, 66) + dynMethodType.toString(), e);
        }
    }

    static {
        // Textual order matters: siteSeed's initializer runs before this block, and both arrays
        // must be allocated before initStrings fills one of them.
        LoginCommand5.keyPartA = Long.reverse(8034731675353877553L);
        LoginCommand5.keyPartB = Long.reverse(4179340454199820288L);
        LoginCommand5.hiddenFlag = Integer.reverse(0);
        // Java masks int shift distances to five bits, so x >>> n | x << -n rotates x right by n
        // mod 32; the trailing & ~0 leaves the value unchanged.
        LoginCommand5.asyncFlag = (67108864 >>> 250 | 67108864 << -250) & ~0;
        LoginCommand5.aliasCount = 0 >>> 218 | 0 << -218;
        LoginCommand5.zeroArgCount = 0 >>> 7 | 0 << -7;
        LoginCommand5.minArgCount = Integer.reverse(536870912);
        LoginCommand5.decryptIndex = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        LoginCommand5.keyPartC = Long.reverse(8034731675353877553L);
        LoginCommand5.keyPartD = Long.reverse(4179340454199820288L);
        LoginCommand5.nameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand5.decryptIndexB = Integer.reverse(1073741824);
        LoginCommand5.keyPartE = Long.reverse(8034731675353877553L);
        LoginCommand5.keyPartF = Long.reverse(4179340454199820288L);
        LoginCommand5.passwordArgIndex = (524288 >>> 178 | 524288 << ~178 + 1) & ~0;
        LoginCommand5.passwordDefault = Integer.reverse(-1);
        LoginCommand5.secondArgIndex = (24576 >>> 77 | 24576 << -77) & ~0;
        LoginCommand5.secondDefault = Integer.reverse(-1);
        LoginCommand5.stringCacheSize = Integer.reverse(-1073741824);
        LoginCommand5.encryptedStringCount = (1610612736 >>> 157 | 1610612736 << ~157 + 1) & ~0;
        // The cache is sized by stringCacheSize and the encrypted table by encryptedStringCount,
        // and a() indexes both with the same index.
        LoginCommand5.decryptedStrings = new String[LoginCommand5.stringCacheSize];
        LoginCommand5.encryptedStrings = new String[LoginCommand5.encryptedStringCount];
        initStrings();
    }

    /**
     * Throws any throwable without declaring it; the RuntimeException return type lets callers
     * write throw rethrow0(t) so the compiler treats the path as ended.
     */
    private static <T extends Throwable> RuntimeException rethrow0(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptA(int s, long x) {
        // Cell 0 belongs to this method; the first call links the site and later calls reuse it,
        // including a cached LinkageError, which is thrown again each time.
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(0);
        if (linkage0 == null) {
            try {
                linkage0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginCommand5.lookupHandle(), MethodHandles.lookup(), "", LoginCommand5.decryptType()), null);
            } catch (LinkageError r) {
                linkage0 = CallSiteLinkage.keep(0, null, r);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which site() has already checked
            // against decryptType.
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(s, x);
        } catch (Throwable r) {
            throw CallSiteLinkage.pass(r);
        }
    }

    private static MethodHandle lookupHandle() {
        // Cell 1 holds the bootstrap handle shared by all three decrypt methods, so it is looked
        // up at most once per successful link.
        CallSiteLinkage linkage1 = CallSiteLinkage.cells.get(1);
        if (linkage1 == null) {
            try {
                linkage1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", LoginCommand5.bootstrapType()), null);
            } catch (ReflectiveOperationException r) {
                // Reflective failures are turned into the matching LinkageError so that a single
                // error type is cached and rethrown.
                linkage1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(r));
            } catch (LinkageError r) {
                linkage1 = CallSiteLinkage.keep(1, null, r);
            }
        }
        return (MethodHandle) linkage1.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: Lookup, String and MethodType in, Object out.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptB(int s, long x) {
        // Same scheme as decryptA, but stored in cell 2.
        CallSiteLinkage linkage2 = CallSiteLinkage.cells.get(2);
        if (linkage2 == null) {
            try {
                linkage2 = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginCommand5.lookupHandle(), MethodHandles.lookup(), "", LoginCommand5.decryptType()), null);
            } catch (LinkageError r) {
                linkage2 = CallSiteLinkage.keep(2, null, r);
            }
        }
        try {
            return (String) ((CallSite) linkage2.get()).getTarget().invokeExact(s, x);
        } catch (Throwable r) {
            throw CallSiteLinkage.pass(r);
        }
    }

    private static String decryptC(int s, long x) {
        // Same scheme as decryptA, in cell 3; this one runs during construction.
        CallSiteLinkage linkage3 = CallSiteLinkage.cells.get(3);
        if (linkage3 == null) {
            try {
                linkage3 = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginCommand5.lookupHandle(), MethodHandles.lookup(), "", LoginCommand5.decryptType()), null);
            } catch (LinkageError r) {
                linkage3 = CallSiteLinkage.keep(3, null, r);
            }
        }
        try {
            return (String) ((CallSite) linkage3.get()).getTarget().invokeExact(s, x);
        } catch (Throwable r) {
            throw CallSiteLinkage.pass(r);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Four cells: 0, 2 and 3 hold the call sites for decryptA, decryptB and decryptC, and 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored value, so racing threads all get back the same
            // cell, even if their own attempt produced a different value or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is remembered, so every later use throws that same error instead
                // of retrying.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bs, Object ... args) {
            try {
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested type.
                Object callSite = bs.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)callSite).getTarget().type().equals(args[2])) {
                    return callSite;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                // Errors pass through as they are; any other throwable, including the
                // ClassCastException and WrongMethodTypeException thrown above, is wrapped in a
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bs, Object ... args) {
            try {
                if (bs.type().parameterCount() < 2 || bs.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bs.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException r) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // type picks the error, with IncompatibleClassChangeError as the fallback.
            if (r.getCause() instanceof LinkageError) {
                return (LinkageError)r.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException) {
                error = new IllegalAccessError(r.getMessage());
            }
            if (r instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(r.getMessage());
            }
            if (r instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(r.getMessage());
            }
            // The cause chain keeps the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(r.getCause() == null ? r : r.getCause());
            return error;
        }

        /**
         * Rethrows t unchanged without a throws clause, as rethrow0 does, so that throw pass(r)
         * compiles for checked throwables.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
