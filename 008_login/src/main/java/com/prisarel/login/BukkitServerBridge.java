/*
 * Supplies a login handler whose overridden entry points each throw UnsupportedOperationException,
 * with each message produced at run time rather than held as a literal. Class loading computes a
 * set of int and long seed fields, sizes two seven-slot string tables and fills the encoded table.
 * Each handler passes a seed pair to one of seven message helpers. A helper links a call site on
 * first use through bootstrapHandle, keeps it in a shared CallSiteLinkage cell, then invokes its
 * target with the int and long. a(int, long) decodes, decrypts and caches one table entry per
 * index, so repeated messages skip the cipher work.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Inherits its plugin reference and handler contract from LimboPlayerHandler; every field declared
 * here is static and shared by all instances.
 */
public class BukkitServerBridge extends LimboPlayerHandler {
    private static int seedInt1;
    private static int tableSizeF;
    /**
     * Set inside initEncryptedStrings, then XORed with a fixed constant there to form that
     * method's key.
     */
    private static long cipherKey;
    private static int seedInt2;
    /**
     * Evaluates to 0, since reversing zero bits changes nothing; createOptions passes it as its
     * int argument.
     */
    private static int zeroInt = Integer.reverse(0);
    private static long seedLong1;
    private static long seedLong2;
    private static int intMinSeed;
    private static long seedLong3;
    private static int bitMaskA;
    private static long seedLong4;
    /**
     * Holds Base64 text per slot, and a(int, long) decodes and decrypts entry n. The static block
     * sizes it with tableSizeF, which comes out as 7.
     */
    private static String[] encryptedStrings6;
    /**
     * Filled lazily by a(int, long), where a null slot means that index has not been decrypted
     * yet. cacheSize3 is also 7, so both tables accept indexes 0 to 6.
     */
    private static String[] decryptedCache;
    private static int cacheSize3;
    private static long seedLong5;
    private static int maskB;
    private static long seedLong6;
    private static long longKey = Long.reverse(6346406003037728488L);
    private static int allOnesInt;
    private static long seedLong7;
    private static long seedLong8;
    private static int shiftInt;
    private static int seedInt3;

    /**
     * Hands the plugin to LimboPlayerHandler; nothing else is set per instance.
     */
    public BukkitServerBridge(nLoginBukkit plugin) {
        super(plugin);
    }

    static {
        seedLong2 = Long.reverse(-720575940379279360L);
        // Integer.reverse mirrors the bit order, so the sole set bit 31 of MIN_VALUE moves to bit
        // 0 and intMinSeed becomes 1.
        intMinSeed = Integer.reverse(Integer.MIN_VALUE);
        seedLong1 = Long.reverse(-5903384983410020632L);
        // Bit 30 reverses to bit 1, giving 2. Reversing -1 on the next line still gives -1, so
        // bitMaskA & allOnesInt stays 2.
        bitMaskA = Integer.reverse(1073741824);
        allOnesInt = Integer.reverse(-1);
        seedLong7 = Long.reverse(-5903384983410020632L);
        // 0xC0000000 reverses to 3, and because shiftInt ends up -1, finishConnectionWithToken
        // passes 3.
        maskB = Integer.reverse(-1073741824);
        // An int shift count of -17 acts as 15, so 0x00007FFF OR 0xFFFF8000 gives -1, with all
        // bits set.
        shiftInt = -1 >>> 17 | -1 << -17;
        seedLong8 = Long.reverse(-5903384983410020632L);
        // Both shift counts reduce to 0, because 160 and -160 are multiples of 32, so the rotate
        // leaves 4 for handleConnection.
        seedInt1 = (4 >>> 160 | 4 << ~160 + 1) & ~0;
        seedLong6 = Long.reverse(6346406003037728488L);
        seedLong3 = Long.reverse(-720575940379279360L);
        // Rotate right by 11 (75 mod 32), with the left part shifted by 21. 10240 is 5 shifted
        // left by 11, so the right shift gives 5, while the left shift pushes every set bit past
        // bit 31 and gives 0; the result is 5.
        seedInt2 = 10240 >>> 75 | 10240 << ~75 + 1;
        seedLong5 = Long.reverse(-5903384983410020632L);
        // Same rotate pattern. 118 mod 32 is 22, and 25165824 is 3 shifted left by 23, so the
        // right shift gives 6 and the left shift by 10 gives 0; the result is 6.
        seedInt3 = (25165824 >>> 118 | 25165824 << -118) & ~0;
        seedLong4 = Long.reverse(-5903384983410020632L);
        // 14 shifted right by 1 gives 7, and shifted left by 31 it loses its set bits, so
        // cacheSize3 is 7.
        cacheSize3 = (14 >>> 65 | 14 << -65) & ~0;
        // 229376 is 7 shifted left by 15, and 111 mod 32 is 15, so tableSizeF is also 7.
        tableSizeF = (229376 >>> 111 | 229376 << -111) & ~0;
        // Both arrays must exist before initEncryptedStrings runs; otherwise its stores into
        // encryptedStrings6 would throw NullPointerException.
        decryptedCache = new String[cacheSize3];
        encryptedStrings6 = new String[tableSizeF];
        initEncryptedStrings();
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            cipherKey = 1690572559926380570L;
            long key = cipherKey ^ 0x18fbf73d274c7b41L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: byte i is key
            // shifted left by 8*i and then right by 56. For example, 0x0102030405060708 would give
            // bytes 1 through 8.
            byte[] bs = new byte[8];
            bs[0] = (byte)(key >>> 56);
            int index = 1;
            while (index < 8) {
                bs[index] = (byte)(key << index * 8 >>> 56);
                ++index;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The eight key bytes go through DESKeySpec, and the IV
            // is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop body runs once with round 0, which stores slots 0 to
            // 6.
            int rounds = 1;
            int round = 0;
            while (round < rounds) {
                switch (round) {
                    case 0: {
                        encryptedStrings6[0] = StringDecoder7.D("", (byte)35, 68);
                        encryptedStrings6[1] = StringDecoder7.B("", (byte)35, 66);
                        encryptedStrings6[2] = StringDecoder7.B("", (byte)35, 66);
                        encryptedStrings6[3] = StringDecoder7.D("", (byte)35, 68);
                        encryptedStrings6[4] = StringDecoder7.F("", (byte)35, 70);
                        encryptedStrings6[5] = StringDecoder7.A("", (byte)35, 65);
                        encryptedStrings6[6] = StringDecoder7.E("", (byte)35, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings6[0] = StringDecoder7.E("", (byte)35, 69);
                        encryptedStrings6[1] = StringDecoder7.E("", (byte)35, 69);
                        encryptedStrings6[2] = StringDecoder7.B("", (byte)35, 66);
                        encryptedStrings6[3] = StringDecoder7.F("", (byte)35, 70);
                        encryptedStrings6[4] = StringDecoder7.D("", (byte)35, 68);
                        encryptedStrings6[5] = StringDecoder7.A("", (byte)35, 65);
                        encryptedStrings6[6] = StringDecoder7.D("", (byte)35, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings6[0] = StringDecoder7.A("", (byte)35, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings6[0] = StringDecoder7.F("", (byte)35, 70);
                    }
                }
                ++round;
            }
        }
        catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave unwrapped, so a failure here fails
            // class initialization.
            throw BukkitServerBridge.rethrow(throwable);
        }
    }

    // Bootstrap for the dynamic call sites: links them to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup root, String methodName, MethodType type) {
        try {
            // The target's descriptor comes from a decoded string. asType then adapts the found
            // handle to the type the caller requested, and a MutableCallSite allows its target to
            // be replaced.
            return new MutableCallSite(root.findStatic(BukkitServerBridge.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)77, 70), BukkitServerBridge.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)77, 66) + methodName + StringDecoder7.E("", (byte)77, 69) + type.toString(), e);
        }
    }

    @Override
    public void handleEvent(LoginSession sid, PlayerSession session, boolean conditionA, boolean conditionB) {
        // seedInt3 is 6 here, so the message is requested with int 6 and seedLong4.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage0(seedInt3, seedLong4));
    }

    @Override
    public void handleConnection(LoginSession sid, PlayerSession session, ConnectionContext payload) {
        // Passes 4 (seedInt1) and seedLong6 XOR seedLong3.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage1(seedInt1, seedLong6 ^ seedLong3));
    }

    @Override
    public Result createResult() {
        // intMinSeed is 1 at this point.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage2(intMinSeed, seedLong1));
    }

    @Override
    public Options createOptions() {
        // zeroInt is 0, and the long argument is longKey XOR seedLong2.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage3(zeroInt, longKey ^ seedLong2));
    }

    @Override
    public void handleConnectionWithHost(LoginSession sid, PlayerSession session, ConnectionContext payload, String srcHost, boolean loopback) {
        // bitMaskA & allOnesInt evaluates to 2.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage4(bitMaskA & allOnesInt, seedLong7));
    }

    // Decrypts and caches the string at the given index.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs apply to the caller's long, so the same n with a different l yields a
        // different key.
        long key = l ^ 0x6fL ^ 0x18fbf73d274c7b41L;
        // An n outside 0 to 6 throws ArrayIndexOutOfBoundsException here, since both tables hold
        // seven entries. A filled slot is returned as is, so l only matters on the first call for
        // n.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception cipherInit) {
                // If the cipher or key factory cannot be obtained, the slot stays null, so a later
                // call tries again.
                throw new RuntimeException(StringDecoder7.A("", (byte)117, 65));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte)(key >>> 56);
            int index = 1;
            while (index < 8) {
                // Same big-endian byte split as in initEncryptedStrings.
                bs[index] = (byte)(key << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, read as UTF-8 and cached before it
            // is returned.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    @Override
    public void finishConnection(LoginSession sid, PlayerSession session, ConnectionContext payload) {
        // seedInt2 is 5.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage5(seedInt2, seedLong5));
    }

    @Override
    public void finishConnectionWithToken(LoginSession sid, PlayerSession session, ConnectionContext payload, String token, boolean flag) {
        // maskB & shiftInt is 3 & -1, which is 3.
        throw new UnsupportedOperationException(BukkitServerBridge.unsupportedMessage6(maskB & shiftInt, seedLong8));
    }

    /**
     * T is erased, so the cast is unchecked and the throwable leaves unchanged, checked or not.
     * The RuntimeException return type only lets callers write throw rethrow(...); no value is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String unsupportedMessage0(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Cell 0 belongs to this helper. Cell 1 holds the bootstrap handle, and the other six
        // helpers use cells 2 to 7.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage2 == null) {
            try {
                // Passes the lookup, an empty name and siteType to the bootstrap handle. site()
                // checks that the result is a CallSite of exactly that type.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError caught) {
                // A LinkageError is stored rather than thrown, so this call and every later one
                // rethrow the same error from get() without linking again.
                callSiteLinkage = CallSiteLinkage.keep(0, null, caught);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String; the String
            // cast and the int and long parameters supply it.
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            // Anything the target throws passes through unchanged, by the same unchecked cast as
            // rethrow.
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage;
        // Cell 1 caches the bootstrap handle for all seven helpers, so the reflective lookup runs
        // once.
        CallSiteLinkage object = CallSiteLinkage.cells.get(1);
        if (object == null) {
            try {
                // Looks up a static method of this class with the bootstrapType signature.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitServerBridge.class, "", BukkitServerBridge.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError, so they can be
                // stored and rethrown like JVM linkage errors.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
            object = callSiteLinkage;
        }
        // get() rethrows any stored error, so a failed lookup also fails every message helper that
        // links after it.
        return (MethodHandle)object.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType in, Object out: the shape of bootstrapCallSite.
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // (int, long) returning String: the type every message helper invokes with, and the type
        // site() enforces.
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String unsupportedMessage1(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Uses cell 2 and otherwise matches unsupportedMessage0.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    private static String unsupportedMessage2(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Uses cell 3.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    private static String unsupportedMessage3(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Uses cell 4.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    private static String unsupportedMessage4(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Uses cell 5.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    private static String unsupportedMessage5(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Uses cell 6.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    private static String unsupportedMessage6(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        // Uses cell 7, the last of the eight cells.
        CallSiteLinkage callSiteLinkage2 = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage2 == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(BukkitServerBridge.bootstrapHandle(), MethodHandles.lookup(), "", BukkitServerBridge.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
            callSiteLinkage2 = callSiteLinkage;
        }
        try {
            return (String)((CallSite)callSiteLinkage2.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable linkedMethod) {
            throw CallSiteLinkage.pass(linkedMethod);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteLinkage {
        /**
         * Eight cells: one per message helper plus one for the bootstrap handle. A null cell means
         * not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        /**
         * Callers store either a linked object with a null error, or null with the failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet stores only while the cell is still null, so when threads race the
            // first stored result wins. Reading the cell back gives every caller that same result,
            // not its own.
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            // A stored error is thrown on every get, so a failed link never surfaces as a null
            // value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // The result must be a CallSite whose target type equals the requested type in
                // args[2], the same checks the JVM applies to invokedynamic bootstraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // A bootstrap must take at least two parameters with Lookup first; otherwise it is
                // rejected before being called.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle for the class in args[2],
                // which casts or converts it to that type.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError already present as the cause is returned as is.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below narrow it. For
            // example, NoSuchMethodException becomes NoSuchMethodError with the same message.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself.
            error.initCause(failure.getCause() != null ? failure.getCause() : failure);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The same unchecked rethrow as the outer rethrow, used to pass target exceptions out
            // of the message helpers.
            throw (T)throwable;
        }
    }

}
