/*
 * Builds a command whose constructor arguments all come from static fields of LoginCommand, which
 * the static block at the end assigns before any instance can exist. That block first fills
 * LoginCommand.keyTable. It then derives int and long lookup fields from those entries by bit
 * reversal and rotation, and sizes two string arrays. Last, it sets up a cipher with a DESKeySpec
 * key and fills the encrypted string slots. The constructor turns lookup values into strings
 * through two helpers. Each helper links a call site on first use and caches it in a CallLinkage
 * cell, so later calls reuse that target or rethrow the same linkage error.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand33 extends BukkitCommandBase {

    public LoginCommand33(final nLogin plugin) {
        // The name comes from decodeStringA, keyed with the XOR of two seeds. The list wraps an
        // array of length arrayLengthA with the decodeStringB result at lookupInt01 and null in
        // every other slot. The two booleans are true exactly when lookupInt03 and lookupInt04 are
        // non-zero.
        super(plugin, decodeStringA(LoginCommand.seedIntA, LoginCommand.seedLongA ^ LoginCommand.seedLongB), null, Arrays.asList(slotArray(LoginCommand.lookupInt01, decodeStringB(LoginCommand.lookupInt02, LoginCommand.lookupLong01))), (LoginCommand.lookupInt03 != 0), (LoginCommand.lookupInt04 != 0));
    }

    @Override
    protected void execute(final Nameable nameable, final String[] args) {
        throw new AbstractMethodError();
    }

    // Caches lazily linked call sites and method handles, one cell per call site.
    private static final class CallLinkage {
        /**
         * Slot 0 holds decodeStringA's call site, slot 1 the shared bootstrap handle, and slot 2
         * decodeStringB's call site; a slot stays null until its first lookup finishes.
         */
        static final AtomicReferenceArray<CallLinkage> cells;
        /**
         * Only one of value and error is meaningful per entry: keep receives either a linked
         * object with a null error, or a null value with the failure.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the slot is still null, so when two threads
         * race, the first stored result wins and both callers read that same entry back; the other
         * result is dropped.
         */
        static CallLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The stored error is rethrown on every call, so a failed link is never retried and
            // all later callers see the same error object.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with lookup, name and type, and accepts the result only if it
         * is a CallSite whose target type equals args[2]. Errors pass through unchanged so linkage
         * errors keep their type; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle mh, final Object... args) {
            try {
                final Object value = mh.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; checking it here means a mismatched target
                // fails once at link time rather than at the later invokeExact.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable value2) {
                throw new BootstrapMethodError(value2);
            }
        }

        static Object constant(final MethodHandle mh, final Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first, as a bootstrap
                // method does; anything else is rejected before it is invoked.
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in args[2], called through invoke, converts the bootstrap
                // result to that class, so a value of the wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        /**
         * Maps reflective lookup failures to the LinkageError the JVM raises for the same problem:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * stands.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself, so the trace of the failed lookup is kept.
            linkageError.initCause((e.getCause() == null) ? e : e.getCause());
            return linkageError;
        }

        /**
         * Throws any throwable without declaring it: the cast to T is erased, so checked
         * exceptions leave the caller unwrapped. The RuntimeException return type lets callers
         * write throw pass(t) so the compiler sees the branch end; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable value) throws T {
            throw (T) value;
        }

        static {
            // Three slots match the indices 0 to 2 used by decodeStringA, bootstrapHandle and
            // decodeStringB.
            cells = new AtomicReferenceArray<CallLinkage>(3);
        }
    }

    /**
     * Fills the 46-entry table that every other static value here is derived from. It must run
     * first in the static block, because those derivations and initCipherStrings read its entries.
     * Each entry is a constant integer expression, or the plain or negated length of a string
     * returned by StringDecoder7.
     */
    private static void initConstantTable() {
        LoginCommand.keyTable = new int[46];
        LoginCommand.keyTable[0] = (0x3A ^ 0x2A) & ~(0xD7 ^ 0xC7);
        LoginCommand.keyTable[1] = ~(0x7EA0 - 0x0) & 0x87EA0;
        LoginCommand.keyTable[2] = (0x58 ^ 0x26) + (0xF0 ^ 0xB3) - (37 + 66 - 3 + 39) + (85 + 22 - 89 + 171);
        LoginCommand.keyTable[3] = -StringDecoder7.F("", (byte) 85, 70).length();
        LoginCommand.keyTable[4] = StringDecoder7.D("", (byte) 85, 68).length();
        LoginCommand.keyTable[5] = StringDecoder7.E("", (byte) 85, 69).length();
        LoginCommand.keyTable[6] = 175 + 207 - 340 + 183;
        LoginCommand.keyTable[7] = 0x21 ^ 0xC ^ (0x52 ^ 0x7B);
        LoginCommand.keyTable[8] = 15 + 68 - 62 + 149 ^ 12 + 41 - 45 + 128;
        LoginCommand.keyTable[9] = (0x86 ^ 0x8A) + (0x59 ^ 0x35) - (0x19 ^ 0x21) + (119 + 149 - 110 + 5);
        LoginCommand.keyTable[10] = -(~0x4504 & 0x679F) & (~5 & 0x629F);
        LoginCommand.keyTable[11] = (0x48 ^ 0x6F) + (0x7E ^ 0x18) - (0x3E ^ 0x73) + (0x50 ^ 0x3D);
        LoginCommand.keyTable[12] = 0xB6 ^ 0xA8;
        LoginCommand.keyTable[13] = -(-(~0x204 & 0x7F7E) & (~0x202 & 0x40007F7B));
        LoginCommand.keyTable[14] = 155 + 69 - 155 + 135 ^ 141 + 4 - -26 + 7;
        LoginCommand.keyTable[15] = 162 + 167 - 188 + 33;
        LoginCommand.keyTable[16] = 0xD9 ^ 0x92 ^ (0x85 ^ 0x8E);
        LoginCommand.keyTable[17] = 120 + 109 - 161 + 81 + (0xD8 ^ 0x9D) - (144 + 124 - 136 + 36) + (95 + 70 - 150 + 131);
        LoginCommand.keyTable[18] = ~(0x2385 - 0x0) & 0x20002385;
        LoginCommand.keyTable[19] = ~(0xD7E - 0x0) & 0x40000D7E;
        LoginCommand.keyTable[20] = 0xF3 ^ 0x8F ^ (0x7 ^ 0x71);
        LoginCommand.keyTable[21] = -(~0xA00 & 0x6B7F) & (~0x601 & 0x6677F);
        LoginCommand.keyTable[22] = 170 + 150 - 191 + 48;
        LoginCommand.keyTable[23] = ~(0x17C0 - 0x0) & (0x17C0 - 0x0 ^ 0x140017C0);
        LoginCommand.keyTable[24] = 0x63 ^ 0x51 ^ (0x3E ^ 0x56);
        LoginCommand.keyTable[25] = -(-(~0x2001 & 0x7F91) & (~0x2000 & 0x2007F8F));
        LoginCommand.keyTable[26] = ~0x3105 & 0x33105;
        LoginCommand.keyTable[27] = 89 + 144 - 142 + 84;
        LoginCommand.keyTable[28] = ~0x3C7B & 0x1FC7B;
        LoginCommand.keyTable[29] = 171 + 99 - 129 + 97;
        LoginCommand.keyTable[30] = -(~6 & 0x7FFFFFC7);
        LoginCommand.keyTable[31] = (0x8 ^ 0x56) + (0x7A ^ 0x7D) - -(0x12 ^ 0x7A) + (0x9C ^ 0x8E);
        LoginCommand.keyTable[32] = (0xAC ^ 0xC5) + (0x6E ^ 0x58) - (0x3E ^ 0x2D) + (0xD5 ^ 0x9B);
        LoginCommand.keyTable[33] = -(~0x216 & 0x3B76) & (~0x4020 & 0x1000797F);
        LoginCommand.keyTable[34] = (0x56 ^ 0x24) + (0x5D ^ 0x3) - (188 + 168 - 180 + 19) + (32 + 66 - 7 + 49);
        LoginCommand.keyTable[35] = -(~0x2881 & 0x3EF5) & (~0x84 & 0x5EF7);
        LoginCommand.keyTable[36] = 0x9 ^ 0x1C ^ (0x43 ^ 0x3D);
        LoginCommand.keyTable[37] = 0xF7 ^ 0x95 ^ (0x23 ^ 0x49);
        LoginCommand.keyTable[38] = (0x15 ^ 0x4D) + (0x3F ^ 0xD) - (0x9D ^ 0x91) + (0xB6 ^ 0x93);
        LoginCommand.keyTable[39] = -(~0x3403 & 0x7F77) & (~0x100C & 0x50005B7F);
        LoginCommand.keyTable[40] = 0x82 ^ 0xC3 ^ (0xE5 ^ 0x9C);
        LoginCommand.keyTable[41] = StringDecoder7.D("", (byte) 85, 68).length();
        LoginCommand.keyTable[42] = 184 + 94 - 115 + 22 ^ 46 + 72 - -59 + 11;
        LoginCommand.keyTable[43] = 0xA8 ^ 0xAE;
        LoginCommand.keyTable[44] = 0x70 ^ 0x77;
        LoginCommand.keyTable[45] = 0x33 ^ 0x3A;
    }

    /**
     * On the first call, links cell 0 by running the shared bootstrap handle through
     * CallLinkage.site with the type (int, long) to String, then invokes the cached site's target
     * with index and key. A failure to link is cached as well, so every later call rethrows it
     * instead of bootstrapping again.
     */
    private static String decodeStringA(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", decoderType() }), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's types to match exactly: int and long arguments and a
            // String result, which the cast supplies. site has already checked the target type
            // against decoderType.
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Resolves, once, a static method of LoginCommand typed (Lookup, String, MethodType) to
     * Object. It caches the handle, or the mapped error, in cell 1, and both decoders share the
     * result.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures become the matching LinkageError so that get can rethrow
                // them as unchecked errors.
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    private static MethodType bootstrapType() {
        // The standard bootstrap shape: lookup, name and requested type, returning Object so site
        // can check the result for a CallSite.
        final Class<?>[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decoderType() {
        // The type every decoder call site must have; site compares each linked target against it.
        final Class<?>[] array = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, array);
    }

    /**
     * Uses the same linking steps as decodeStringA but caches in its own cell 2, so each helper
     * keeps a separate call site built from the same bootstrap handle.
     */
    private static String decodeStringB(final int index, final long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", decoderType() }), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Returns an array of length LoginCommand.arrayLengthA with only the given index set and every
     * other slot null. An index outside 0 to length minus one throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] slotArray(final int index, final String argument) {
        final String[] array = new String[LoginCommand.arrayLengthA];
        final int n = index;
        final String s = argument;
        array[n] = s;
        return array;
    }

    /**
     * Builds the key bytes from one long and turns them into a key with DESKeySpec, then
     * initializes the cipher in mode keyTable[5] with an IvParameterSpec of the same length. It
     * then writes StringDecoder7 results into encryptedStrings at indices taken from keyTable.
     * Every checked exception propagates to the static block.
     */
    private static void initCipherStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginCommand.lookupLong14 = 6128224550882540726L;
        // The seed is kept in the shared field lookupLong14 before the key long is derived from it
        // by XOR with a fixed mask.
        final long n = LoginCommand.lookupLong14 ^ 0xA55D9C15AF158688L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.E("", (byte) 91, 69));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 91, 68));
        final byte[] array = new byte[LoginCommand.keyTable[37]];
        final int n2 = LoginCommand.keyTable[0];
        final long n3 = n;
        // The first key byte is n shifted right by keyTable[40]; the byte cast keeps only the low
        // eight bits of the result.
        final byte b = (byte)(n3 >>> LoginCommand.keyTable[40]);
        final byte b2 = b;
        array[n2] = b2;
        // Each later byte i shifts n left by i times keyTable[37] bits before the same right
        // shift, so successive bytes draw on lower-order bits of n. Long shift counts use only
        // their low six bits, so a product of 64 or more wraps around.
        for (int i = LoginCommand.keyTable[4]; i < LoginCommand.keyTable[37]; ++i) {
            final byte[] array2 = array;
            final int n4 = i;
            final long n5 = n3 << i * LoginCommand.keyTable[37];
            final int n6 = LoginCommand.keyTable[40];
            final long n7 = n5;
            final long n8 = n6;
            final byte b3 = (byte)(n7 >>> n8);
            final byte b4 = b3;
            array2[n4] = b4;
            "".length();
            if (-StringDecoder7.F("", (byte) 91, 70).length() >= 0) {
                return;
            }
        }
        final int cipherMode = LoginCommand.keyTable[5];
        // DESKeySpec reads the first eight bytes and throws InvalidKeyException if the array is
        // shorter; the static block turns that into an initializer error.
        final Key key = instance2.generateSecret(new DESKeySpec(array));
        // The IV length must suit the cipher's block size, or init throws
        // InvalidAlgorithmParameterException.
        final AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(new byte[LoginCommand.keyTable[37]]);
        instance.init(cipherMode, key, algorithmParameterSpec);
        final int index = LoginCommand.keyTable[4];
        int n10;
        // Walks si from keyTable[0] up to, but not including, keyTable[4]. Each value picks one
        // case, and a value with no case, such as 3, writes nothing and only advances.
        for (int si = LoginCommand.keyTable[0]; si < index; si = n10) {
            switch (si) {
                case 0: {
                    // Cases 0 and 1 write the same ten indices and cases 2 and 4 rewrite index
                    // keyTable[0], so each slot ends up with the value from the last case that
                    // ran.
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[0]] = StringDecoder7.A("", (byte) 91, 65);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[4]] = StringDecoder7.A("", (byte) 91, 65);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[5]] = StringDecoder7.F("", (byte) 91, 70);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[41]] = StringDecoder7.F("", (byte) 91, 70);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[7]] = StringDecoder7.A("", (byte) 91, 65);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[42]] = StringDecoder7.F("", (byte) 91, 70);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[43]] = StringDecoder7.C("", (byte) 91, 67);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[44]] = StringDecoder7.B("", (byte) 91, 66);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[37]] = StringDecoder7.D("", (byte) 91, 68);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[45]] = StringDecoder7.B("", (byte) 91, 66);
                    "".length();
                    if ((142 + 66 - 153 + 105 ^ 136 + 121 - 104 + 11) <= -StringDecoder7.B("", (byte) 91, 66).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[0]] = StringDecoder7.E("", (byte) 91, 69);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[4]] = StringDecoder7.E("", (byte) 91, 69);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[5]] = StringDecoder7.B("", (byte) 91, 66);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[41]] = StringDecoder7.D("", (byte) 91, 68);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[7]] = StringDecoder7.A("", (byte) 91, 65);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[42]] = StringDecoder7.E("", (byte) 91, 69);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[43]] = StringDecoder7.D("", (byte) 91, 68);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[44]] = StringDecoder7.B("", (byte) 91, 66);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[37]] = StringDecoder7.B("", (byte) 91, 66);
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[45]] = StringDecoder7.F("", (byte) 91, 70);
                    "".length();
                    if (((0x17 ^ 0xF) & ~(0x1F ^ 0x7)) == (0xB8 ^ 0xBC)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[0]] = StringDecoder7.C("", (byte) 91, 67);
                    "".length();
                    if (-StringDecoder7.F("", (byte) 91, 70).length() > 0) {
                        return;
                    }
                    break;
                }
                case 4: {
                    LoginCommand.encryptedStrings[LoginCommand.keyTable[0]] = StringDecoder7.B("", (byte) 91, 66);
                    break;
                }
            }
            // si advances by one each pass, so the cases run in ascending order.
            n10 = si + 1;
            "".length();
            if ((0x43 ^ 0x47) <= StringDecoder7.E("", (byte) 91, 69).length()) {
                return;
            }
        }
        "".length();
        if (((0x56 ^ 0x4A ^ (0xA0 ^ 0xB3)) & (0xE6 ^ 0xA6 ^ (0xEE ^ 0xA1) ^ -StringDecoder7.E("", (byte) 91, 69).length())) > 0) {
            return;
        }
    }

    static {
        // Must come first, because every assignment below reads keyTable.
        initConstantTable();
        // Integer.reverse mirrors the 32 bits, moving bit 0 to bit 31; for example, reverse(1) is
        // Integer.MIN_VALUE and reverse(0) is 0.
        LoginCommand.seedIntA = Integer.reverse(LoginCommand.keyTable[0]);
        LoginCommand.seedLongA = Long.reverse(7871857589285015722L);
        LoginCommand.seedLongB = Long.reverse(-1729382256910270464L);
        // The left shift count is computed from keyTable entries rather than negated, so this is a
        // rotation only when that count equals 32 minus keyTable[2], modulo 32.
        LoginCommand.arrayLengthA = LoginCommand.keyTable[1] >>> LoginCommand.keyTable[2] | LoginCommand.keyTable[1] << (LoginCommand.keyTable[2] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4];
        LoginCommand.lookupInt01 = Integer.reverse(LoginCommand.keyTable[0]);
        // x >>> k | x << -k rotates x right by k bits, because int shift counts use only their low
        // five bits and -k then acts as 32 - k. For x = 1 and k = 1 the result is
        // Integer.MIN_VALUE; the trailing mask then keeps only the bits set in keyTable[3].
        LoginCommand.lookupInt02 = (LoginCommand.keyTable[5] >>> LoginCommand.keyTable[6] | LoginCommand.keyTable[5] << -LoginCommand.keyTable[6]) & LoginCommand.keyTable[3];
        LoginCommand.lookupLong01 = Long.reverse(-8845504227514265430L);
        LoginCommand.lookupInt03 = Integer.reverse(LoginCommand.keyTable[0]);
        LoginCommand.lookupInt04 = LoginCommand.keyTable[7] >>> LoginCommand.keyTable[8] | LoginCommand.keyTable[7] << -LoginCommand.keyTable[8];
        LoginCommand.lookupInt05 = LoginCommand.keyTable[0] >>> LoginCommand.keyTable[9] | LoginCommand.keyTable[0] << (LoginCommand.keyTable[9] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4];
        LoginCommand.lookupInt06 = (LoginCommand.keyTable[10] >>> LoginCommand.keyTable[11] | LoginCommand.keyTable[10] << -LoginCommand.keyTable[11]) & LoginCommand.keyTable[3];
        LoginCommand.lookupLong02 = Long.reverse(-8845504227514265430L);
        // Rotates the single top bit, so exactly one bit is set before the mask with keyTable[3]
        // is applied.
        LoginCommand.lookupInt07 = (Integer.MIN_VALUE >>> LoginCommand.keyTable[12] | Integer.MIN_VALUE << (LoginCommand.keyTable[12] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4]) & LoginCommand.keyTable[3];
        LoginCommand.lookupInt08 = LoginCommand.keyTable[13] >>> LoginCommand.keyTable[14] | LoginCommand.keyTable[13] << -LoginCommand.keyTable[14];
        LoginCommand.lookupInt09 = (LoginCommand.keyTable[3] >>> LoginCommand.keyTable[15] | LoginCommand.keyTable[3] << -LoginCommand.keyTable[15]) & LoginCommand.keyTable[3];
        LoginCommand.lookupLong03 = Long.reverse(-8845504227514265430L);
        LoginCommand.lookupInt10 = LoginCommand.keyTable[16] >>> LoginCommand.keyTable[17] | LoginCommand.keyTable[16] << (LoginCommand.keyTable[17] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4];
        LoginCommand.lookupInt11 = Integer.reverse(LoginCommand.keyTable[18]);
        LoginCommand.lookupLong04 = Long.reverse(7871857589285015722L);
        LoginCommand.lookupLong05 = Long.reverse(-1729382256910270464L);
        // Reversing Integer.MIN_VALUE moves its only set bit to bit 0, giving 1.
        LoginCommand.lookupInt12 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand.lookupInt13 = Integer.reverse(LoginCommand.keyTable[19]);
        LoginCommand.lookupInt14 = (LoginCommand.keyTable[3] >>> LoginCommand.keyTable[20] | LoginCommand.keyTable[3] << -LoginCommand.keyTable[20]) & LoginCommand.keyTable[3];
        LoginCommand.lookupInt15 = (LoginCommand.keyTable[21] >>> LoginCommand.keyTable[22] | LoginCommand.keyTable[21] << (LoginCommand.keyTable[22] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4]) & LoginCommand.keyTable[3];
        LoginCommand.lookupInt16 = LoginCommand.keyTable[23] >>> LoginCommand.keyTable[24] | LoginCommand.keyTable[23] << -LoginCommand.keyTable[24];
        LoginCommand.lookupLong06 = Long.reverse(-8845504227514265430L);
        LoginCommand.lookupInt17 = Integer.reverse(LoginCommand.keyTable[25]);
        LoginCommand.lookupInt18 = LoginCommand.keyTable[26] >>> LoginCommand.keyTable[27] | LoginCommand.keyTable[26] << -LoginCommand.keyTable[27];
        LoginCommand.lookupLong07 = Long.reverse(7871857589285015722L);
        LoginCommand.lookupLong08 = Long.reverse(-1729382256910270464L);
        LoginCommand.lookupInt19 = LoginCommand.keyTable[28] >>> LoginCommand.keyTable[29] | LoginCommand.keyTable[28] << -LoginCommand.keyTable[29];
        LoginCommand.lookupLong09 = Long.reverse(7871857589285015722L);
        LoginCommand.lookupLong10 = Long.reverse(-1729382256910270464L);
        LoginCommand.lookupInt20 = (LoginCommand.keyTable[30] >>> LoginCommand.keyTable[31] | LoginCommand.keyTable[30] << (LoginCommand.keyTable[31] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4]) & LoginCommand.keyTable[3];
        LoginCommand.lookupInt21 = (LoginCommand.keyTable[3] >>> LoginCommand.keyTable[32] | LoginCommand.keyTable[3] << -LoginCommand.keyTable[32]) & LoginCommand.keyTable[3];
        LoginCommand.lookupInt22 = (LoginCommand.keyTable[33] >>> LoginCommand.keyTable[34] | LoginCommand.keyTable[33] << -LoginCommand.keyTable[34]) & LoginCommand.keyTable[3];
        LoginCommand.lookupLong11 = Long.reverse(-8845504227514265430L);
        LoginCommand.lookupInt23 = Integer.reverse(LoginCommand.keyTable[0]);
        LoginCommand.lookupInt24 = (LoginCommand.keyTable[35] >>> LoginCommand.keyTable[36] | LoginCommand.keyTable[35] << (LoginCommand.keyTable[36] ^ LoginCommand.keyTable[3]) + LoginCommand.keyTable[4]) & LoginCommand.keyTable[3];
        LoginCommand.lookupLong12 = Long.reverse(7871857589285015722L);
        LoginCommand.lookupLong13 = Long.reverse(-1729382256910270464L);
        LoginCommand.lookupInt25 = (LoginCommand.keyTable[37] >>> LoginCommand.keyTable[38] | LoginCommand.keyTable[37] << -LoginCommand.keyTable[38]) & LoginCommand.keyTable[3];
        // Both counts come from the same entry, so decryptedStrings and encryptedStrings always
        // have equal length.
        LoginCommand.decryptedCount = Integer.reverse(LoginCommand.keyTable[39]);
        LoginCommand.encryptedCount = Integer.reverse(LoginCommand.keyTable[39]);
        LoginCommand.decryptedStrings = new String[LoginCommand.decryptedCount];
        // encryptedStrings must exist before initCipherStrings writes into it; the indices it uses
        // must be below encryptedCount.
        LoginCommand.encryptedStrings = new String[LoginCommand.encryptedCount];
        try {
            initCipherStrings();
        } catch (GeneralSecurityException e) {
            // A failed cryptographic setup leaves the class uninitialized, so the first use throws
            // this error and every later use throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
