/*
 * Implements TitleApi for Bukkit players: showTitle sends a title and subtitle, putting stored
 * strings in place of an empty one, and clearTitle resets the title. Fixed strings are kept as
 * Base64 ciphertext in encodedStrings, filled by the static initializer, and a() decrypts an entry
 * on first use and caches it in decodedStrings. Callers get these strings through four link
 * methods. Each one resolves a MutableCallSite once through a shared bootstrap handle and caches
 * the site, or the failure, in a CallSiteCell slot. The site's target has a()'s (int, long)String
 * type. The constructor uses two of the strings as method names to check that Player offers the
 * methods it needs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class TitleMessenger implements TitleApi {
    private static long fadeKey;
    private static long keyMask;
    private static int methodNameIndex;
    private static int titleMethodIndex = Integer.reverse(0);
    private static long methodNameKey;
    /**
     * Base64 ciphertexts, indexed the same way as decodedStrings; the static initializer writes
     * slots 0 to 3, so encodedSize must be at least 4.
     */
    private static String[] encodedStrings;
    private static int fadeOutIndex;
    private static int titleKeyMaskA;
    private static int titleKeyMaskB;
    private static int subtitleIndex;
    private static int zeroLength;
    private static long titleKeyB;
    /**
     * Lazily filled cache for a(); a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int titleKeyA;
    private static int zeroIndex;
    private static int cipherArrayLength;
    private static int stayIndex;
    private static int cacheSize;
    private static long subtitleKey = Long.reverse(-65363055934545539L);
    private static int encodedSize;
    private static long decryptKey;
    private static int fadeInIndex;

    static {
        // Textual order matters: titleMethodIndex and subtitleKey are set by their declarations
        // before this block runs, and both arrays must exist before initStrings writes into
        // encodedStrings.
        keyMask = Long.reverse(4899916394579099648L);
        // Each (x >>> n | x << ~n + 1) is a 32-bit rotate right of x by n, because ~n + 1 equals
        // -n and Java masks int shift counts to five bits. The five indices produced here must be
        // distinct and below cipherArrayLength, since they fill the constructor's paramTypes
        // array.
        cipherArrayLength = (1342177280 >>> 28 | 1342177280 << ~28 + 1) & -1;
        zeroIndex = (0 >>> 155 | 0 << ~155 + 1) & -1;
        subtitleIndex = (16 >>> 132 | 16 << ~132 + 1) & -1;
        fadeInIndex = 32768 >>> 14 | 32768 << ~14 + 1;
        stayIndex = 1610612736 >>> 157 | 1610612736 << ~157 + 1;
        fadeOutIndex = (4194304 >>> 180 | 4194304 << ~180 + 1) & -1;
        // Integer.reverse and Long.reverse flip bit order, so each stored value is the bit mirror
        // of the literal written here.
        methodNameIndex = Integer.reverse(-2147483648);
        methodNameKey = Long.reverse(-4965279450513645187L);
        zeroLength = Integer.reverse(0);
        titleKeyA = Integer.reverse(1073741824);
        titleKeyB = Long.reverse(-4965279450513645187L);
        titleKeyMaskA = Integer.reverse(-1073741824);
        titleKeyMaskB = -1 >>> 74 | -1 << ~74 + 1;
        fadeKey = Long.reverse(-4965279450513645187L);
        cacheSize = Integer.reverse(536870912);
        encodedSize = Integer.reverse(536870912);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    public TitleMessenger() throws NoSuchMethodException {

        // The Method objects returned by getMethod are discarded; each lookup only checks that
        // Player has a public method with the decrypted name and parameter list, and throws
        // NoSuchMethodException otherwise.
        Class playerClass = Player.class;
        String methodName = linkSendTitleName(titleMethodIndex, subtitleKey ^ keyMask);
        // Filled as String, String, int, int, int, in the slot order given by the rotated index
        // constants.
        Class[] paramTypes = new Class[cipherArrayLength];
        paramTypes[zeroIndex] = String.class;
        paramTypes[subtitleIndex] = String.class;
        paramTypes[fadeInIndex] = int.class;
        paramTypes[stayIndex] = int.class;
        paramTypes[fadeOutIndex] = int.class;
        playerClass.getMethod(methodName, paramTypes);
        // zeroLength is Integer.reverse(0), which is 0, so this checks for a no-argument method.
        Player.class.getMethod(linkResetTitleName(methodNameIndex, methodNameKey), new Class[zeroLength]);
    }

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    /**
     * Runs once from the static initializer. It builds a key from decryptKey XOR a constant and
     * stores the Base64 ciphertexts. Any failure escapes through rethrow, and a throwable leaving
     * a static initializer makes class initialization fail.
     */
    private static void initStrings() {
        try {
            decryptKey = -4717967313564604161L;
            long key = decryptKey ^ 0x5ca909f705c5cd9cL;
            final Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The long is split big-endian: byte 0 is bits 63..56, and for each pos the left shift
            // by pos*8 then unsigned shift by 56 isolates the next byte, so 0x0102030405060708
            // gives 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int pos = 1; pos < 8; pos++){
                keyBytes[pos] = (byte)(key << pos * 8 >>> 56);
            }
            Key secKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secKey, spec);
            // With count fixed at 1 the loop runs once with index 0, and case 0 fills slots 0 to
            // 3.
            int count = 1; for(int index = 0; index < count; index++) {
                switch(index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 118, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 118, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the call site bootstrap below; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The argument is XORed with 34 and then with the same constant initStrings uses, so a
        // caller's key is two XORs away from the value split into key bytes.
        key = key ^ 34L;
        long keyValue = key ^ 0x5ca909f705c5cd9cL;
        // Decryption happens only on a cache miss; a later call with the same index returns the
        // stored string without using its key argument.
        if(decodedStrings[index] == null) {
            final Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 3, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            for(int pos = 1; pos < 8; pos++){
                keyBytes[pos] = (byte)(keyValue << pos * 8 >>> 56);
            }
            Key secKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secKey, spec);
            // Base64-decodes the slot, decrypts it, reads the bytes as UTF-8 and caches the
            // result; a null encodedStrings slot makes the Base64 decoder throw.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A null title or subtitle throws NullPointerException here; two empty texts clear the
        // title instead of sending one.
        if(title.isEmpty() && subtitle.isEmpty()) {
            clearTitle(player);
        } else {
            // Only the empty part is replaced by a fixed decrypted string, so a caller can supply
            // just one of the two texts.
            if(title.isEmpty()) {
                title = linkDecryptTitle(titleKeyA, titleKeyB);
            }
            if(subtitle.isEmpty()) {
                subtitle = linkDecryptSubtitle(titleKeyMaskA & titleKeyMaskB, fadeKey);
            }
            player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) shape described by bootstrapType. It finds a static
     * method of this class from a one-byte name and a descriptor, adapts it to the requested type
     * with asType, and wraps it in a MutableCallSite. A failure becomes a RuntimeException
     * carrying the name and type, which CallSiteCell.site then wraps in BootstrapMethodError.
     */
    private static Object bootstrap(final Lookup lookup, String name, MethodType type) {

        try {
            return new MutableCallSite(lookup.findStatic(TitleMessenger.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 116, 68), TitleMessenger.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 116, 65) + name + StringDecoder7.D("", (byte) 116, 68) + type.toString(), ex);
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    /**
     * Each slot holds one link result: a value (a CallSite or the bootstrap MethodHandle) or the
     * LinkageError raised while linking. Slot 0 is the title text, 1 the bootstrap handle, 2 the
     * subtitle text, and 3 and 4 the two method names.
     */
    final private static class CallSiteCell {
        final static AtomicReferenceArray<CallSiteCell> cells =
            new AtomicReferenceArray<>(1 + 4);
        final Object value;
        final LinkageError error;
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race the first
            // stored cell wins and every caller reads back that same cell.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is rethrown on every later call, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(final MethodHandle boot, final Object... args) {
            try {
                // args is (lookup, name, type). The result must be a CallSite whose target type
                // equals args[2], because callers use invokeExact on that target.
                final Object site = boot.invokeWithArguments(args);

                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                else if (!((CallSite)site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();

                return site;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(final MethodHandle boot, final Object... args) {
            try {
        
                if (boot.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                else if (boot.type().parameterType(0) != Lookup.class)
                    throw new BootstrapMethodError();

                // invoke adapts the bootstrap result to the Class in args[2]; a value of the wrong
                // type fails with ClassCastException, which is rewrapped as BootstrapMethodError.
                final MethodHandle checker =
                    MethodHandles.identity((Class<?>)args[2]);
                final Object constant = boot.invokeWithArguments(args);
                return checker.invoke(constant);
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError
        failure(final ReflectiveOperationException cause) {
            // A LinkageError already wrapped inside the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }

            // This default is replaced below for access, method and field lookup failures.
            LinkageError error =
                new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                error =
                    new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error =
                    new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error =
                    new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain points at the inner cause when there is one, otherwise at the
            // reflective exception itself.
            error.initCause((cause.getCause() == null ? cause : cause.getCause()));
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException
        pass(final Throwable t) throws T {
            // Lets anything thrown by invokeExact, including checked exceptions declared by a(),
            // reach the caller unchanged.
            throw (T)t;
        }
    }

    /**
     * Links slot 0 on first use, then calls its target with index and key; showTitle uses this
     * result in place of an empty title.
     */
    private static String linkDecryptTitle(int index, long key) {
        MethodHandle target;
        {
            final CallSiteCell indy =
                CallSiteCell.cells.get(0);

            if (indy != null) {
                // Fast path: a stored cell either yields its CallSite or rethrows the cached
                // LinkageError.
                target = ((CallSite)indy.get()).getTarget();
            } else {
                CallSiteCell cell;
                try {
                    final MethodHandle boot =
                        bootstrapHandle();
                    final Lookup lookup = MethodHandles.lookup();
                    final Object site =
                        CallSiteCell.site(boot, lookup, "", decryptType());

                    cell =
                        CallSiteCell.keep(0, site, null);
                } catch (final LinkageError cause) {
                    cell =
                        CallSiteCell.keep(0, null, cause);
                }

                // Reads the cell that keep returned, which may be one another thread stored first.
                target = ((CallSite)cell.get()).getTarget();
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's; the String cast and
            // the int and long arguments give exactly (int, long)String.
            return (String)target.invokeExact(index, key);
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Finds, once, a static method of this class with bootstrapType's signature and caches the
     * handle or its failure in slot 1, which all four link methods share.
     */
    private static MethodHandle bootstrapHandle() {
        final CallSiteCell indy =
            CallSiteCell.cells.get(1);

        if (indy != null) {
            return ((MethodHandle)indy.get());
        } else {
            CallSiteCell cell;
            try {
                final MethodHandle boot = MethodHandles.lookup()
                    .findStatic(TitleMessenger.class, "", bootstrapType());

                cell =
                    CallSiteCell.keep(1, boot, null);
            } catch (final ReflectiveOperationException cause) {
                cell =
                    CallSiteCell.keep(1, null, CallSiteCell.failure(cause));
            } catch (final LinkageError cause) {
                cell =
                    CallSiteCell.keep(1, null, cause);
            }

            return ((MethodHandle)cell.get());
        }
    }

    private static MethodType bootstrapType() {
        final Class<?> a = MethodHandles.Lookup.class;
        final Class<?> b = String.class;
        final Class<?> c = MethodType.class;
        return MethodType.methodType(Object.class, a, b, c);
    }

    /**
     * Matches a() and the invokeExact calls in the four link methods.
     */
    private static MethodType decryptType() {
        final Class<?> a = int.class;
        final Class<?> b = long.class;
        return MethodType.methodType(String.class, a, b);
    }

    /**
     * Same linking steps as linkDecryptTitle, cached in slot 2; showTitle uses it for an empty
     * subtitle.
     */
    private static String linkDecryptSubtitle(int index, long key) {
        MethodHandle target;
        {
            final CallSiteCell indy =
                CallSiteCell.cells.get(2);

            if (indy != null) {
                target = ((CallSite)indy.get()).getTarget();
            } else {
                CallSiteCell cell;
                try {
                    final MethodHandle boot =
                        bootstrapHandle();
                    final Lookup lookup = MethodHandles.lookup();
                    final Object site =
                        CallSiteCell.site(boot, lookup, "", decryptType());

                    cell =
                        CallSiteCell.keep(2, site, null);
                } catch (final LinkageError cause) {
                    cell =
                        CallSiteCell.keep(2, null, cause);
                }

                target = ((CallSite)cell.get()).getTarget();
            }
        }
        try {
            return (String)target.invokeExact(index, key);
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same linking steps, cached in slot 3; the constructor uses the result as the name of the
     * five-parameter method it checks.
     */
    private static String linkSendTitleName(int index, long key) {
        MethodHandle target;
        {
            final CallSiteCell indy =
                CallSiteCell.cells.get(3);

            if (indy != null) {
                target = ((CallSite)indy.get()).getTarget();
            } else {
                CallSiteCell cell;
                try {
                    final MethodHandle boot =
                        bootstrapHandle();
                    final Lookup lookup = MethodHandles.lookup();
                    final Object site =
                        CallSiteCell.site(boot, lookup, "", decryptType());

                    cell =
                        CallSiteCell.keep(3, site, null);
                } catch (final LinkageError cause) {
                    cell =
                        CallSiteCell.keep(3, null, cause);
                }

                target = ((CallSite)cell.get()).getTarget();
            }
        }
        try {
            return (String)target.invokeExact(index, key);
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same linking steps, cached in slot 4; the constructor uses the result as the name of the
     * no-argument method it checks.
     */
    private static String linkResetTitleName(int index, long key) {
        MethodHandle target;
        {
            final CallSiteCell indy =
                CallSiteCell.cells.get(4);

            if (indy != null) {
                target = ((CallSite)indy.get()).getTarget();
            } else {
                CallSiteCell cell;
                try {
                    final MethodHandle boot =
                        bootstrapHandle();
                    final Lookup lookup = MethodHandles.lookup();
                    final Object site =
                        CallSiteCell.site(boot, lookup, "", decryptType());

                    cell =
                        CallSiteCell.keep(4, site, null);
                } catch (final LinkageError cause) {
                    cell =
                        CallSiteCell.keep(4, null, cause);
                }

                target = ((CallSite)cell.get()).getTarget();
            }
        }
        try {
            return (String)target.invokeExact(index, key);
        } catch (final Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
