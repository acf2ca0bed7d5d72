/*
 * Wraps another PluginHolder and forwards nearly every call to the object in delegate, so
 * setDelegate must run before any forwarding method is used. Its only logic of its own is
 * toString, which joins the delegate's version, label and owner with four fixed text pieces. Those
 * pieces are kept as Base64 ciphertext and decrypted with a DES key by a on first use, then
 * cached. Each piece is fetched through a call site that is linked lazily through c, and
 * CallLinkage keeps the linked sites, or any linking error, so that linking happens once.
 */
package com.prisarel.login;

import java.io.File;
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

public class Channel2 implements ValueResolver, PluginHolder<Object>
{
    private static long site3Key;

    /**
     * Index of the piece placed between the version and the label in toString; the shifts leave 0.
     */
    private static int site0Index = 0 >>> 154 | 0 << -154; // = 0

    /**
     * Base64 ciphertexts filled by initEncodedStrings, one slot per index that a reads.
     */
    private static String[] encodedStrings;

    private static long site2Key;

    private static int site1Mask;

    private static long site1Key;

    private static int encodedCount;

    /**
     * Target of every forwarding method; it stays null until setDelegate runs, so a call made
     * earlier throws NullPointerException.
     */
    protected PluginHolder< ? > delegate;

    private static int site3Index;

    /**
     * Plaintext cache for a, where a null slot means that index has not yet been decrypted.
     */
    private static String[] decodedStrings;

    private static int decodedCount;

    private static int site2Index;

    /**
     * site0Key and site1Key come from the same constant, so pieces 0 and 1 pass the same key to a.
     */
    private static long site0Key = Long.reverse(-3185448622718504066L);

    private static int site1Index = 1 >>> 192 | 1 << ~192 + 1; // = 1

    private static long site2KeyMask;

    private static long seed;

    private static long site3KeyMask;

    static
    {
        // Integer.reverse(-1) is still all bits set, so site1Index & site1Mask leaves the index 1
        // unchanged.
        site1Mask = Integer.reverse(-1);
        site1Key = Long.reverse(-3185448622718504066L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving index 2.
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(-6788328324614900866L);
        // site2Key equals site3Key and site2KeyMask equals site3KeyMask, so pieces 2 and 3 get the
        // same XOR-combined key.
        site2KeyMask = Long.reverse(8214565720323784704L);
        site3Index = (25165824 >>> 119 | 25165824 << -119) & ~0; // = 3
        site3Key = Long.reverse(-6788328324614900866L);
        site3KeyMask = Long.reverse(8214565720323784704L);
        // Integer.reverse(536870912) moves bit 29 to bit 2, giving 4, so both arrays hold indices
        // 0 to 3, which are exactly the ones toString asks for.
        decodedCount = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must come after both arrays are allocated, because it writes into encodedStrings.
        initEncodedStrings();
    }

    public void onLoad()
    {
    }

    public void onUnload()
    {
    }

    @Override
    public boolean isEnabled()
    {
        return delegate.isEnabled();
    }

    // Bootstrap that links the call sites below to a(int, long)
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type)
    {
        try
        {
            return new MutableCallSite(lookup.findStatic(Channel2.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a6\u04c8\u04ca\u04aa\u04ce\u04ed\u04e5\u04fb\u04e7\u04b6\u04f4\u04ea\u04f8\u04f2\u04bb\u04e0\u0502\u0501\u04f9\u04ff\u04f9\u04ce",
                    (byte) 67, 68), Channel2.class.getClassLoader())).asType(type));
        }
        catch(Exception ex)
        {
            throw new RuntimeException(StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08c3\u08ce\u08d6\u08dc\u08bd\u08d0\u08c8\u08d1\u08d5\u0553",
                    (byte) 67, 69) + name
                    + StringDecoder7.E("\u0539", (byte) 67, 69)
                    + type.toString(), ex);
        }
    }

    public void onTick()
    {
    }

    @Override
    public void addCallbacks(final Callback callback,
                             final Callback... callbacks)
    {
        delegate.addCallbacks(callback, callbacks);
    }

    @Override
    public StorageBackend getSession()
    {
        return delegate.getSession();
    }

    @Override
    public String getVersion()
    {
        return delegate.getVersion();
    }

    /**
     * Package-private, so only code in this package can attach the wrapped holder.
     */
    void setDelegate(final PluginHolder< ? > holder)
    {
        delegate = holder;
    }

    @Override
    public String getLabel()
    {
        return delegate.getLabel();
    }

    @Override
    public Scheduler getSettings()
    {
        return delegate.getSettings();
    }

    /**
     * This goes through getSession, so it throws NullPointerException if the delegate returns no
     * session.
     */
    public ProductInfo[] getEntries()
    {
        return delegate.getSession().getEntries();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Channel2> T asSelf()
    {
        // The cast is unchecked; if the caller picks a T that this object is not, the
        // ClassCastException appears at the caller's assignment.
        return (T) this;
    }

    public void onDisable()
    {
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // The key passed in is combined with the same 64-bit constant that initEncodedStrings XORs
        // with seed.
        long mixedKey = key ^ 0x4eL ^ 0x83d0b2b63d589239L;
        // Each index is decrypted at most once per thread race: without locking, two threads may
        // both decrypt it, but both store the same text.
        if (decodedStrings[index] == null)
        {
            Cipher cipher;
            SecretKeyFactory factory;
            try
            {
                // A new Cipher and SecretKeyFactory are created for every first-time decryption,
                // and failure to get either becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (64 + 4), (byte) (12 + 57), (byte) (9 + 74),
                        (byte) (21 + 26), (byte) (57 + 10), (byte) (50 + 16), (byte) (5 + 62), (byte) (17 + 30),
                        (byte) (13 + 67), (byte) (59 + 16), (byte) (21 + 46), (byte) (28 + 55), 53, (byte) (51 + 29),
                        (byte) (29 + 68), (byte) (21 + 79), 100, (byte) (22 + 83), (byte) (7 + 103), (byte) (5 + 98)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (53 + 15), 69, 83},
                        StandardCharsets.UTF_8));
            }
            catch(Exception ex)
            {
                throw new RuntimeException(StringDecoder7.B("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u0449\u0454\u045c\u0462\u0443\u0456\u044e\u0457\u045b",
                        (byte) 3, 66));
            }
            // The long is split big-endian, with byte i taking bits 63-8i down to 56-8i; for
            // example, 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++)
            {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // Every piece is decrypted with the same eight-byte IV of zeros, so a piece can be
            // decrypted with no state from earlier calls.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A ciphertext that does not fit the key fails in doFinal with BadPaddingException,
            // which leaves through a's throws clause, and the slot stays null.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public String toString()
    {
        // If the owner is null, the result is version + piece 0 + label + piece 1; otherwise it is
        // version + piece 0 + label + piece 2 + owner name + piece 3.
        return this.delegate.getVersion() + Channel2.decryptSite0(site0Index, site0Key) + this.delegate.getLabel() + (this.delegate.getOwner() == null ? Channel2.decryptSite1(
            Channel2.site1Index & Channel2.site1Mask,
            Channel2.site1Key) : Channel2.decryptSite2(Channel2.site2Index, Channel2.site2Key ^ Channel2.site2KeyMask) + this.delegate.getOwner().getName() + Channel2.decryptSite3(
            Channel2.site3Index,
            Channel2.site3Key ^ Channel2.site3KeyMask));
    }

    private static void initEncodedStrings()
    {
        try
        {
            // This fixed seed, XORed with the constant, gives the key for the cipher set up below.
            seed = 9136916455537824645L;
            long key = seed ^ 0x83d0b2b63d589239L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (27 + 41), 69, (byte) (48 + 35),
                    (byte) (12 + 35), (byte) (64 + 3), (byte) (39 + 27), (byte) (40 + 27), (byte) (23 + 24),
                    (byte) (16 + 64), (byte) (6 + 69), (byte) (51 + 16), (byte) (45 + 38), (byte) (35 + 18),
                    (byte) (3 + 77), (byte) (60 + 37), (byte) (22 + 78), (byte) (9 + 91), (byte) (95 + 10),
                    (byte) (47 + 63), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (48 + 20),
                    (byte) (46 + 23), 83}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
            {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs only target 0, so case 0 supplies all four
            // slots, and cases 1, 2 and 4 are not reached while count stays 1.
            int count = 1;
            for (int target = 0; target < count; target++)
            {
                switch (target)
                {
                    case 0x0:
                        // Whatever the StringDecoder7 calls return is later Base64-decoded and
                        // decrypted by a, so each one must be valid Base64 ciphertext.
                        Channel2.encodedStrings[0] = StringDecoder7.C("\u04f3\u0518\u0520\u0520\u0518\u04fd\u0525\u050d\u0523\u0509\u052f\u04f6",
                                (byte) 83, 67);
                        Channel2.encodedStrings[1] = StringDecoder7.E("\u0578\u057f\u055a\u0587\u0563\u0544\u055c\u057c\u0563\u0564\u057c\u0557",
                                (byte) 83, 69);
                        Channel2.encodedStrings[2] = StringDecoder7.C("\u04fa\u051d\u0505\u0520\u0522\u04f7\u050a\u050e\u04ee\u04fd\u050f\u0506\u052b\u04e6\u050b\u0526\u04f4\u0535\u0511\u050b\u052c\u0514\u0501\u0502",
                                (byte) 83, 67);
                        Channel2.encodedStrings[3] = StringDecoder7.F("\u055b\u0555\u0546\u057e\u058a\u054c\u054b\u0566\u0566\u0569\u0588\u0557",
                                (byte) 83, 70);
                        break;
                    case 0x1:
                        Channel2.encodedStrings[0] = StringDecoder7.D("\u0506\u0515\u0503\u051c\u04fb\u0500\u0521\u050b\u04fb\u04e8\u050d\u04f6",
                                (byte) 83, 68);
                        Channel2.encodedStrings[1] = StringDecoder7.F("\u0543\u0552\u0558\u056a\u0549\u057d\u055a\u055b\u0550\u0570\u054d\u0557",
                                (byte) 83, 70);
                        Channel2.encodedStrings[2] = StringDecoder7.D("\u04fa\u051d\u0505\u0520\u0522\u04f7\u050a\u050e\u04ee\u04fd\u0510\u0504\u050b\u050c\u051d\u0524\u050b\u0521\u04eb\u04ec\u052a\u053a\u0501\u0502",
                                (byte) 83, 68);
                        Channel2.encodedStrings[3] = StringDecoder7.F("\u055d\u0558\u057e\u0549\u057d\u054b\u057c\u0558\u0587\u0571\u0549\u0557",
                                (byte) 83, 70);
                        break;
                    case 0x2:
                        Channel2.encodedStrings[0] = StringDecoder7.D("\u04f1\u04e7\u050a\u0518\u051a\u0519\u04f7\u0523\u0506\u0501\u04f9\u04f6",
                                (byte) 83, 68);
                        break;
                    case 0x4:
                        Channel2.encodedStrings[0] = StringDecoder7.E("\u0562\u0569\u0557\u056a\u057b\u0558\u0577\u0588\u0571\u054a\u056e\u0557",
                                (byte) 83, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch(Throwable throwable)
        {
            // Any Throwable, checked or not, leaves unwrapped here; because this runs from the
            // static initializer, a non-Error failure causes class initialization to fail.
            throw rethrow(throwable);
        }
    }

    @Override
    public ConstantStrings getDelegate()
    {
        return delegate.getDelegate();
    }

    @Override
    public LocalizedMessage getDataStore()
    {
        return delegate.getDataStore();
    }

    @Override
    public CommandRegistry getWeight()
    {
        return delegate.getWeight();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T resolve()
    {
        // Unlike asSelf, which returns this wrapper, resolve returns the wrapped holder.
        return (T) delegate;
    }

    @Override
    public Object getValue(final int index)
    {
        return delegate.getValue(index);
    }

    @Override
    public LogSink getLogSink()
    {
        return delegate.getLogSink();
    }

    @Override
    public File getAliases()
    {
        return delegate.getAliases();
    }

    @Override
    public void addCommands(final AbstractCommand< ? > command,
                            final AbstractCommand< ? >... commands)
    {
        delegate.addCommands(command, commands);
    }

    @Override
    public void flush()
    {
        delegate.flush();
    }

    @Override
    public Object getPermissions()
    {
        return delegate.getPermissions();
    }

    @SuppressWarnings("unchecked")
    private static < T extends Throwable > RuntimeException rethrow(final Throwable x) throws T
    {
        // T is erased, so the cast does nothing at run time and the throws clause lets checked
        // exceptions escape undeclared; the RuntimeException return type lets callers write throw
        // rethrow(x).
        throw ((T) x);
    }

    private static String decryptSite0(final int i, final long j)
    {
        // Cell 0 holds piece 0's call site: the first call links it and stores it, and a stored
        // LinkageError is rethrown by every later call without trying to link again.
        CallLinkage cell = CallLinkage.cells.get(0);
        if (cell == null)
        {
            try
            {
                // The name passed to c is used only in c's error message.
                cell = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch(LinkageError e)
            {
                cell = CallLinkage.keep(0, null, e);
            }
        }
        try
        {
            // invokeExact needs the exact type (int, long)String, which decryptType supplies and
            // CallLinkage.site checks against the target.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, j);
        }
        catch(Throwable t)
        {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Cell 1 holds the handle to c, which is shared by all four call sites.
        CallLinkage cell = CallLinkage.cells.get(1);
        if (cell == null)
        {
            try
            {
                cell = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(Channel2.class, "c", bootstrapType()),
                        null);
            }
            catch(ReflectiveOperationException e)
            {
                // ReflectiveOperationException is converted to a LinkageError so it can be stored
                // in the cell like any other linking failure.
                cell = CallLinkage.keep(1, null, CallLinkage.failure(e));
            }
            catch(LinkageError e)
            {
                cell = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType()
    {
        // This must match c's parameters and return type exactly; otherwise findStatic fails and
        // the failure is stored in cell 1.
        Class< ? >[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType()
    {
        Class< ? >[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(final int i, final long j)
    {
        // Works like decryptSite0, but uses cell 2 for the piece that toString reads at index 1.
        CallLinkage cell = CallLinkage.cells.get(2);
        if (cell == null)
        {
            try
            {
                cell = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch(LinkageError e)
            {
                cell = CallLinkage.keep(2, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, j);
        }
        catch(Throwable t)
        {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite2(final int i, final long j)
    {
        // Works like decryptSite0, but uses cell 3 for the piece at index 2.
        CallLinkage cell = CallLinkage.cells.get(3);
        if (cell == null)
        {
            try
            {
                cell = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            }
            catch(LinkageError e)
            {
                cell = CallLinkage.keep(3, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, j);
        }
        catch(Throwable t)
        {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite3(final int i, final long j)
    {
        // Works like decryptSite0, but uses cell 4 for the piece at index 3.
        CallLinkage cell = CallLinkage.cells.get(4);
        if (cell == null)
        {
            try
            {
                cell = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            }
            catch(LinkageError e)
            {
                cell = CallLinkage.keep(4, null, e);
            }
        }
        try
        {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, j);
        }
        catch(Throwable t)
        {
            throw CallLinkage.pass(t);
        }
    }

    // Holds one linked value or linkage error per call site
    private static final class CallLinkage
    {
        /**
         * There are five cells: 0, 2, 3 and 4 for the four piece call sites, and 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int cell, final Object value, final LinkageError error)
        {
            // compareAndSet keeps only the first stored result; a thread that loses the race reads
            // the winner's cell, so all threads share one call site or one error.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get()
        {
            // A stored error is thrown again on every get, so a failed link fails every later use
            // in the same way.
            if (error != null)
            {
                throw error;
            }
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments)
        {
            try
            {
                // The arguments are the lookup, the name and the requested type, in the order c
                // declares them.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a mismatch throws
                // WrongMethodTypeException, which the catch below wraps in BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch(Error error)
            {
                throw error;
            }
            catch(Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments)
        {
            try
            {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in arguments[2] casts it to
                // that class, and a mismatch ends as a BootstrapMethodError.
                return MethodHandles.identity((Class< ? >) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch(Error error)
            {
                throw error;
            }
            catch(Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown)
        {
            // A LinkageError cause is returned as it is, without being wrapped again.
            if (thrown.getCause() instanceof LinkageError)
            {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it by
            // type; for example, a NoSuchMethodException from findStatic becomes a
            // NoSuchMethodError with the same message.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
            {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException)
            {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException)
            {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause becomes the exception's own cause if it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static < T extends Throwable > RuntimeException pass(final Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }
}
