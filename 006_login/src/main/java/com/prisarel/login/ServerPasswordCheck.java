/*
 * Decides whether an account may use a password for a server and logs the outcome, reading its
 * message texts from Base64 ciphertexts that are decrypted on first use. isAllowed asks the
 * account's auth mode to check the password and fetches texts through decryptCall0 to
 * decryptCall9. Each of these links once, through bootstrapHandle and CallSiteLinker.site, to a
 * call site made by bootstrap, then invokes its target with an index and a key. The method a
 * decrypts entry index of encryptedStrings with a DES key derived from that key and caches the
 * text in decryptedStrings. The static initializer fills encryptedStrings first, and
 * CallSiteLinker.cells keeps only the first link result stored per slot.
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

/**
 * Holds DES encrypted strings that are decrypted on demand, and checks account passwords.
 */
public class ServerPasswordCheck {

    /**
     * Sizes of the two string tables; the decrypt calls use indices 0 to 9.
     */
    private static int decodedCount = 10;
    private static int encryptedCount = 10;

    /**
     * Each entry stays null until a decrypts the matching entry of encryptedStrings, which holds
     * Base64 ciphertext.
     */
    private static String[] decryptedStrings = new String[decodedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    /**
     * XORed with a fixed constant in initEncryptedStrings to form the eight key bytes for the
     * cipher set up there.
     */
    private static long KEY_SEED = 656924610426698751L;
    /**
     * Evaluates to 0: the shift count 16 + 16 is 32, which an int shift masks to 0, and both
     * halves are 0. isAllowed therefore returns false for null input.
     */
    private static int ARG_ZERO_PLACEHOLDER = 0 >>> 31 | 0 << 16 + 16;
    /**
     * Also 0, so result starts false and only mode.check can make it true.
     */
    private static int RESULT_OK = 0 >>> 45 | 0 << -45;
    /**
     * Starting value of sendLogs; 0 means no dispatcher log.
     */
    private static int ENABLED_FLAG = 0;
    private static int pickSeedD = 0;
    /**
     * resultFalse and resultTrue (0 and 1) are the two values sendLogs can take after a successful
     * check.
     */
    private static int resultFalse = 0;
    /**
     * Evaluates to -1: -1 >>> 28 is 15, -1 << -28 shifts by 4 (the low five bits of -28) to give
     * -16, and 15 | -16 is -1. So pickSeedD & limitE stays 0, the index for decryptCall0.
     */
    private static int limitE = -1 >>> 28 | -1 << -28;
    private static int resultTrue = 1;
    /**
     * limitG, configLenA, configLenB, hashX, offsetZ, tagCode, flagBitsA, hashS and offsetU are
     * the indices for decryptCall1 to decryptCall9. Together with 0 they cover each index from 0
     * to 9 once.
     */
    private static int limitG = 1;
    private static int configLenA = 2;
    /**
     * These longs hold one of three reversed constants. Each call passes either the first alone or
     * the second XOR the third, so only two distinct key values reach the decrypt calls.
     */
    private static long configKeyA = Long.reverse(2873170151958362256L);
    private static long configKeyB = Long.reverse(-9133609558755184L);
    private static long configKeyC = Long.reverse(-2882303761517117440L);
    private static long configKeyD = Long.reverse(-9133609558755184L);
    private static long lookupTagA = Long.reverse(-2882303761517117440L);
    private static int configLenB = 3;
    private static long lookupTagB = Long.reverse(2873170151958362256L);
    private static int flagBitsA = 4;
    /**
     * Evaluates to 8: 8 << 32 shifts by 0 and gives 8, and 8 >>> 16 gives 0.
     */
    private static int offsetZ = 8 >>> 16 | 8 << 16 + 16;
    private static int tagCode = 9;
    private static int offsetU = 6;
    private static long timeKeyHigh = Long.reverse(-9133609558755184L);
    private static long timeKeyLow = Long.reverse(-2882303761517117440L);
    private static int hashS = 5;
    private static long hashT = Long.reverse(2873170151958362256L);
    private static long keyMaskHigh = Long.reverse(-9133609558755184L);
    private static long keyMaskLow = Long.reverse(-2882303761517117440L);
    private static long hashR = Long.reverse(2873170151958362256L);
    private static long hashV = Long.reverse(-9133609558755184L);
    private static long hashW = Long.reverse(-2882303761517117440L);
    private static int hashX = 7;
    private static long hashY = Long.reverse(2873170151958362256L);

    static {
        // Runs at class initialisation, so encryptedStrings is filled before any decrypt call can
        // read it.
        initEncryptedStrings();
    }

    /**
     * Finds a static method of this class by a name built from bytes, with a type parsed from a
     * descriptor string using this class's loader. It adapts the method to the requested type t
     * with asType and wraps it in a MutableCallSite; n appears only in the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t)
    {
        try
        {
            return new MutableCallSite(l.findStatic(ServerPasswordCheck.class, new String(new byte[]{97},StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)45, 69),
                            ServerPasswordCheck.class.getClassLoader())).asType(t));
        }
        catch (Exception e)
        {
            // Any lookup or parse failure becomes an unchecked exception naming the requested name
            // and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)45, 69) + n + StringDecoder7.D("", (byte)45, 68) + t.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            long mgKey = KEY_SEED ^ 0xb6b6b5457bc3157eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));

            byte[] mgKey0 = new byte[8];
            // Lays the key out big-endian: byte i is the key shifted left 8*i bits and then right
            // 56. For example 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
            mgKey0[0] = (byte) (mgKey >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                mgKey0[i] = (byte) (mgKey << (i * 8) >>> 7 * 8);
            }

            // DESKeySpec needs at least eight key bytes, and the zero IV is eight bytes, one DES
            // block.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(mgKey0)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)30, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)30, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)30, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)30, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)30, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)30, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)30, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)30, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)30, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)30, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only lets the compiler see that the block
            // ends, and checked crypto exceptions escape unwrapped.
            throw rethrow(thrown);
        }
    }

    // Found by name through bootstrap; decrypts the string at the index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs together turn the caller's key into the DES key.
        key ^= 0x1bL;
        key ^= 0xb6b6b5457bc3157eL;
        // Only the first call for an index decrypts. The check is not locked, so two first calls
        // at once may each decrypt and store the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cipher or key factory failure is replaced by a fixed message with no cause.
                throw new RuntimeException(StringDecoder7.E("", (byte)2, 69));
            }

            byte[] key0 = new byte[8];
            key0[0] = (byte) (key >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                key0[i] = (byte) (key << (i * 8) >>> 7 * 8);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            // Input that is not valid Base64 raises IllegalArgumentException here. A wrong key can
            // surface as BadPaddingException from doFinal.
            byte[] ep = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] dp = cipher.doFinal(ep);
            decryptedStrings[index] = new String(dp, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns true only when the account's auth mode accepts the password for the server. A null
     * server or password returns false before timing starts. A null auth mode logs a failure and
     * returns false. Every later path records timing exactly once.
     */
    public static boolean isAllowed(PluginContext context, String server, String password, AccountRecord user) {
        if (server == null || password == null) {
            return ARG_ZERO_PLACEHOLDER != 0;
        }

        // level is read before the check, so the comparison and the logs use the status from the
        // start of the call.
        long startTime = System.nanoTime();
        ServiceState level = ResourceCloser.getStatus();
        int sendLogs = ENABLED_FLAG;

        boolean result = RESULT_OK != 0;
        try {
            ServiceState mode = user.getAuthMode();
            if (mode == null) {
                String v = decryptCall0(pickSeedD & limitE, configKeyA);
                Logger2.fail(v + user.getName() + decryptCall1(limitG, configKeyB ^ configKeyC) + decryptCall2(configLenA, configKeyD ^ lookupTagA));
            } else {
                result = mode.check(server, password);
            }

            // On success, sendLogs becomes 0 when mode equals level and either mode is neither
            // MARKED_PRIMARY nor MARKED_SECONDARY or the password lacks the decrypted text;
            // otherwise it becomes 1. For example, a MARKED_PRIMARY mode equal to level with a
            // password containing that text gives 1.
            if (result) {
                sendLogs = mode == level
                        && (mode != ServiceState.MARKED_PRIMARY && mode != ServiceState.MARKED_SECONDARY
                        || !password.contains(decryptCall3(configLenB, lookupTagB)))
                        ? resultFalse : resultTrue;
            }
        } catch (Throwable thrown) {
            // Timing is recorded before rethrowing, so failed checks are measured too. The log
            // runs only if sendLogs was already set when the failure happened.
            TimingRecorder2.record(ReminderMode.PASSWORD_CHECK, startTime);
            if (sendLogs != 0) {
                Logger2.debug(decryptCall4(hashX, hashY) + user.getName() + decryptCall5(offsetZ, timeKeyHigh ^ timeKeyLow) + level.name() + decryptCall6(tagCode, keyMaskHigh ^ keyMaskLow));
                context.dispatcher().log(user, server);
            }
            // Precise rethrow lets this compile without a throws clause, provided nothing in the
            // try block throws a checked exception.
            throw thrown;
        }
        // Only the normal path reaches this; the catch path recorded its own timing.
        TimingRecorder2.record(ReminderMode.PASSWORD_CHECK, startTime);
        if (sendLogs != 0) {
            Logger2.debug(decryptCall7(flagBitsA, hashR) + user.getName() + decryptCall8(hashS, hashT) + level.name() + decryptCall9(offsetU, hashV ^ hashW));
            context.dispatcher().log(user, server);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Keeps, per slot, a linked call site or method handle, or the error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 10 hold the call sites of
         * decryptCall0 to decryptCall9.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value,LinkageError error){
            this.value=value;
            this.error=error;
        }

        static CallSiteLinker keep(int caller,Object value,LinkageError error){
            // Only the first store into a slot wins, and losers get the stored entry back. So all
            // callers of a slot share one call site or one error.
            cells.compareAndSet(caller,null,new CallSiteLinker(value,error));
            return cells.get(caller);
        }

        Object get(){
            // A stored link error is thrown again on every call instead of retrying the link.
            if(error!=null){
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with (lookup, name, type), requiring a CallSite whose target type equals
         * args[2], so the callers' invokeExact cannot mismatch. Errors pass through; anything else
         * becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,Object... args){
            try{
                Object callSite=bootstrap.invokeWithArguments(args);
                if(!(callSite instanceof CallSite)){
                    throw new ClassCastException();
                }
                if(!((CallSite)callSite).getTarget().type().equals(args[2])){
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }catch(Error error){
                throw error;
            }catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first a Lookup. It converts the
         * handle's result to the Class in args[2] through an identity handle, so a result of
         * another type fails with a wrapped cast error.
         */
        static Object constant(MethodHandle bootstrap,Object... args){
            try{
                MethodHandle target=bootstrap;
                if(target.type().parameterCount()<2 || target.type().parameterType(0)!=MethodHandles.Lookup.class){
                    throw new BootstrapMethodError();
                }
                Class<?> expected=(Class<?>)args[2];
                return MethodHandles.identity(expected).invoke(target.invokeWithArguments(args));
            }catch(Error error){
                throw error;
            }catch(Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned unchanged. IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception){
            Throwable cause=exception.getCause();
            if(cause instanceof LinkageError existing){
                return existing;
            }
            LinkageError error=new IncompatibleClassChangeError(exception.getMessage());
            if(exception instanceof IllegalAccessException){
                error=new IllegalAccessError(exception.getMessage());
            }
            if(exception instanceof NoSuchMethodException){
                error=new NoSuchMethodError(exception.getMessage());
            }
            if(exception instanceof NoSuchFieldException){
                error=new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the original cause, or the exception itself when it has none.
            error.initCause(cause==null ? exception : cause);
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    /**
     * Links slot 0 on first use, storing a link error rather than the site, then calls the target.
     * decryptCall1 to decryptCall9 repeat this with slots 2 to 10.
     */
    private static String decryptCall0(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(0);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(0,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(0,null,error);
            }
        }
        try{
            // invokeExact needs exactly (int,long)String at the call, which the String cast and
            // primitive arguments provide.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The type each decrypt call site must have, which is also a's type.
     */
    private static MethodType decryptType(){
        Class<?>[] types={int.class,long.class};
        MethodType type=MethodType.methodType(String.class,types);
        return type;
    }

    /**
     * Looks up, once through slot 1, a static method with bootstrap's (Lookup, String, MethodType)
     * to Object shape. A reflective failure is stored as the LinkageError from failure.
     */
    private static MethodHandle bootstrapHandle(){
        CallSiteLinker cell=CallSiteLinker.cells.get(1);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(1,MethodHandles.lookup().findStatic(ServerPasswordCheck.class,"",bootstrapType()),null);
            }catch(ReflectiveOperationException exception){
                cell=CallSiteLinker.keep(1,null,CallSiteLinker.failure(exception));
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(1,null,error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType(){
        Class<?>[] types={MethodHandles.Lookup.class,String.class,MethodType.class};
        MethodType type=MethodType.methodType(Object.class,types);
        return type;
    }

    /**
     * Slot 2; text after the user name in the missing-mode failure message.
     */
    private static String decryptCall1(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(2);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(2,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(2,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 3; closing text of that failure message.
     */
    private static String decryptCall2(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(3);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(3,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(3,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4; the text that isAllowed looks for inside the password.
     */
    private static String decryptCall3(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(4);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(4,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(4,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5; opening text of the debug message on the exception path.
     */
    private static String decryptCall4(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(5);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(5,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(5,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6; text between user name and status on the exception path.
     */
    private static String decryptCall5(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(6);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(6,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(6,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7; text after the status on the exception path.
     */
    private static String decryptCall6(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(7);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(7,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(7,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8; opening text of the debug message after a normal check.
     */
    private static String decryptCall7(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(8);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(8,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(8,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9; text between user name and status after a normal check.
     */
    private static String decryptCall8(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(9);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(9,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(9,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 10; closing text after a normal check.
     */
    private static String decryptCall9(int index,long key){
        CallSiteLinker cell=CallSiteLinker.cells.get(10);
        if(cell==null){
            try{
                cell=CallSiteLinker.keep(10,CallSiteLinker.site(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            }catch(LinkageError error){
                cell=CallSiteLinker.keep(10,null,error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index,key);
        }catch(Throwable thrown){
            throw CallSiteLinker.pass(thrown);
        }
    }
}
