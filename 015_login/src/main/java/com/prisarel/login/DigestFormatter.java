/*
 * Hashes a password with a named MessageDigest algorithm and renders the digest through
 * String.format, using a format string built at run time from two decoded segments around a width
 * taken from the digest length. Each segment decoder is reached through a call site that is linked
 * on first use by invoking a bootstrap method handle. The result, or the linkage error, is cached
 * in a shared three-cell atomic array. The static initializer must run first: it fills indexes,
 * keys and shift amounts from CipherBase.constants, allocates two string arrays, then runs
 * initKeyAndLabels, and any failure there aborts class initialization.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DigestFormatter
{
    private static long formatPrefixKey;
    private static String[] encryptedStrings;
    private static int hexLengthShift;
    private static int stringCacheSize;
    private static long keySeed;
    private static int encryptedStringCount;
    private static long formatPrefixMask;
    private static int formatArgCount;
    private static long formatSuffixKey;
    private static int formatArgIndex;
    private static String[] stringCache;

    protected static String digestFormatted( String algorithm, String password )
    {
        MessageDigest md;
        try
        {
            // getInstance throws NoSuchAlgorithmException for an unknown algorithm name; it is
            // rethrown unchecked, so callers see a RuntimeException rather than a checked
            // exception.
            md = MessageDigest.getInstance( algorithm );
        } catch ( NoSuchAlgorithmException e )
        {
            throw new RuntimeException( e );
        }

        md.reset();
        // getBytes() with no argument uses the platform default charset, so a non-ASCII password
        // can hash differently on machines with different defaults.
        md.update( password.getBytes() );
        // The digest length depends on the algorithm, for example 16 bytes for MD5 and 32 for
        // SHA-256, and it drives the width written into the format string below.
        byte[] digest = md.digest();
        // The format string is built from two decoded segments around a width taken from the digest length
        String format = String.valueOf( new StringBuilder()
            .append( decodePrefix( CipherBase.formatPrefixIndex, CipherBase.formatPrefixKey ^ CipherBase.formatPrefixMask ) )
            .append( digest.length << CipherBase.hexLengthShift )
            .append( decodeSuffix( CipherBase.formatSuffixIndex, CipherBase.formatSuffixKey ) ) );
        // formatArgCount is Integer.reverse(Integer.MIN_VALUE), which is 1, so the array has a
        // single slot and formatArgIndex must be 0 for the store below to succeed.
        Object[] args = new Object[CipherBase.formatArgCount];
        // digestSignum is also Integer.reverse(Integer.MIN_VALUE), which is 1, so the digest bytes
        // are read as an unsigned big-endian magnitude and the number is never negative; leading
        // zero bytes add nothing to its value.
        args[CipherBase.formatArgIndex] = new BigInteger( CipherBase.digestSignum, digest );
        // String.format throws an IllegalFormatException if the decoded segments and the single
        // argument do not agree.
        return String.format( format, args );
    }

    // Bootstrap for the decoding call sites; the target is resolved from an encoded name and descriptor
    private static Object _1507657072( MethodHandles.Lookup caller, String name, MethodType type )
    {
        Object bootstrapTarget;
        try
        {
            // The method name and descriptor are decoded first, and the descriptor's class names
            // are resolved through CipherBase's class loader before findStatic looks up the static
            // target.
            MethodHandle mh = caller.findStatic( CipherBase.class, StringDecoder7.D( "\u0538\u0545\u0544\u0546\u053f\u0540\u0547\u0543\u054a\u0548", (byte) 114, 68 ), MethodType.fromMethodDescriptorString( StringDecoder7.D( "\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", (byte) 114, 68 ),
                CipherBase.class.getClassLoader() ) );
            // asType adapts the found handle to the type the caller asked for, and a
            // MutableCallSite wraps it so CallSiteLinker.site can check its target type.
            bootstrapTarget = new MutableCallSite( mh.asType( type ) );
        } catch ( Exception e )
        {
            // Any failure in lookup, decoding or adaptation becomes a RuntimeException whose
            // message carries the requested name and type, which identifies the call site that
            // failed.
            throw new RuntimeException( StringDecoder7.C( "\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08cd\u08b0\u08cf\u08e2\u08c3\u08df\u08d9\u08be\u08e4\u08e5\u0560", (byte) 114, 67 ) + name + StringDecoder7.A( "\u019d", (byte) 114, 65 ) + type.toString(), e );
        }
        return bootstrapTarget;
    }

    private static void initKeyAndLabels() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
    {
        CipherBase.keySeed = 5912904038548436892L;
        // The key material is the seed XORed with a fixed mask; the key bytes below are cut from
        // this long.
        long password = CipherBase.keySeed ^ 0xE424727E1A7AF9FDL;
        Cipher cipher = Cipher.getInstance( StringDecoder7.E( "\u0521\u0523\u0532\u050f\u0524\u0524\u0526\u0513\u0535\u0531\u052a\u053b\u051e\u053a\u054c\u0550\u0551\u0557\u055d\u0557", (byte) 33, 69 ) );
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( StringDecoder7.D( "\u045c\u045e\u046d", (byte) 33, 68 ) );
        byte[] key = new byte[CipherBase.constants[8]];
        // The first key byte comes from the high bits of the long, shifted right by constants[9].
        key[CipherBase.constants[0]] = (byte) ( password >>> CipherBase.constants[9] );
        for ( int j = CipherBase.constants[7]; j < CipherBase.constants[8]; j++ )
        {
            // Each later byte shifts the long left by j times the key length before the same right
            // shift, so each index draws its bits from a different part of the long.
            key[j] = (byte) ( password << j * CipherBase.constants[8] >>> CipherBase.constants[9] );
            "".length();
            // Constant-false guard
            if ( StringDecoder7.D( "\u0438\u0439", (byte) 33, 68 ).length() < -StringDecoder7.A( "\u00e1", (byte) 33, 65 ).length() )
            {
                return;
            }
        }
        // DESKeySpec reads the first eight bytes of the key and throws InvalidKeyException if
        // there are fewer. The IV is a zeroed array of the same length as the key.
        cipher.init( CipherBase.constants[10], keyFactory.generateSecret( new DESKeySpec( key ) ), new IvParameterSpec( new byte[CipherBase.constants[8]] ) );
        // The loop runs index from constants[0] up to constants[7], so which switch cases execute
        // depends entirely on those two constants.
        int count = CipherBase.constants[7];
        int index = CipherBase.constants[0];
        while ( index < count )
        {
            // Cases 0 and 1 each write both slots constants[0] and constants[7], and case 2 writes
            // slot constants[0], so when several cases run the last one wins. Index 3 and any
            // value above 4 fall through to default and change nothing.
            switch ( index )
            {
                case 0:
                {
                    CipherBase.encryptedStrings[CipherBase.constants[0]] = StringDecoder7.A( "\u0118\u00f8\u00ee\u0136\u0130\u00f6\u00f6\u012e\u010f\u0137\u0132\u0109", (byte) 33, 65 );
                    CipherBase.encryptedStrings[CipherBase.constants[7]] = StringDecoder7.C( "\u044e\u045c\u0445\u0460\u0453\u0467\u0470\u0455\u048e\u046a\u0491\u0460", (byte) 33, 67 );
                    "".length();
                    // Constant-false guard
                    if ( -StringDecoder7.B( "\u00e1", (byte) 33, 66 ).length() > ( ( 5 ^ 0x6c ^ ( 0x86 ^ 0xa5 ) ) & ( 0x3a ^ 0x43 ^ ( 0x71 ^ 0x42 ) ^ -StringDecoder7.D( "\u0438", (byte) 33, 68 ).length() ) ) )
                    {
                        return;
                    }
                    break;
                }
                case 1:
                {
                    CipherBase.encryptedStrings[CipherBase.constants[0]] = StringDecoder7.B( "\u0109\u0111\u00f6\u011e\u012e\u0135\u0114\u010b\u0140\u00fb\u012e\u0109", (byte) 33, 66 );
                    CipherBase.encryptedStrings[CipherBase.constants[7]] = StringDecoder7.B( "\u00f0\u010c\u00f2\u0132\u0119\u0120\u013a\u0131\u010b\u0112\u0118\u0109", (byte) 33, 66 );
                    "".length();
                    if ( null != null )
                    {
                        return;
                    }
                    break;
                }
                case 2:
                {
                    CipherBase.encryptedStrings[CipherBase.constants[0]] = StringDecoder7.E( "\u0543\u0515\u0534\u0536\u0545\u055a\u0527\u0527\u0535\u054b\u0534\u0556\u054d\u0557\u0542\u0556\u0525\u052f\u0561\u0535\u0540\u0533\u0530\u0531", (byte) 33, 69 );
                    "".length();
                    if ( ( 96 + 151 - 150 + 101 ^ 74 + 27 - 49 + 142 ) < 0 )
                    {
                        return;
                    }
                    break;
                }
                case 4:
                    // Case 4 writes only slot constants[0] and leaves slot constants[7] as earlier
                    // cases left it.
                    CipherBase.encryptedStrings[CipherBase.constants[0]] = StringDecoder7.B( "\u0116\u0133\u011b\u010a\u00f9\u011e\u00fa\u0116\u00f4\u0136\u013a\u0113\u0136\u0143\u0127\u0139\u0128\u012a\u0145\u0137\u010d\u0127\u0114\u0115", (byte) 33, 66 );
                    break;
                default:
                    break;
            }
            index++;
            "".length();
            if ( -( 0x84 ^ 0x80 ) > 0 )
            {
                return;
            }
        }
        "".length();
        if ( null != null )
        {
            return;
        }
    }

    /**
     * Returns the suffix segment through call-site cell 0. On the first call the site is linked by
     * invoking the bootstrap handle with a lookup, a name and the (int, long)String type. A
     * LinkageError raised while linking is cached too, so every later call rethrows that same
     * error instead of retrying.
     */
    private static String decodeSuffix( int index, long key )
    {
        CallSiteLinker linked = CallSiteLinker.cells.get( 0 );
        if ( linked == null )
        {
            try
            {
                linked = CallSiteLinker.keep( 0, CallSiteLinker.site( bootstrapHandle(), MethodHandles.lookup(), "390512222", decoderType() ), null );
            } catch ( LinkageError error )
            {
                linked = CallSiteLinker.keep( 0, null, error );
            }
        }
        try
        {
            // invokeExact needs the call's types to match the target exactly: an int and a long in
            // and a String out, the cast to String being part of that signature.
            return (String) ( (CallSite) linked.get() ).getTarget().invokeExact( index, key );
        } catch ( Throwable thrown )
        {
            // pass throws any Throwable, checked or not, unchanged, while letting the method
            // declare none.
            throw CallSiteLinker.pass( thrown );
        }
    }

    /**
     * Finds the static bootstrap method _1507657072 on CipherBase once and caches it in cell 1.
     * Reflective failures are turned into the matching LinkageError, so later calls throw an error
     * rather than returning null.
     */
    private static MethodHandle bootstrapHandle()
    {
        CallSiteLinker linked = CallSiteLinker.cells.get( 1 );
        if ( linked == null )
        {
            try
            {
                linked = CallSiteLinker.keep( 1, MethodHandles.lookup().findStatic( CipherBase.class, "_1507657072", bootstrapType() ), null );
            } catch ( ReflectiveOperationException error )
            {
                linked = CallSiteLinker.keep( 1, null, CallSiteLinker.failure( error ) );
            } catch ( LinkageError error )
            {
                linked = CallSiteLinker.keep( 1, null, error );
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType()
    {
        // This is the bootstrap shape (Lookup, String, MethodType) returning Object, which matches
        // the parameters of _1507657072.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType( Object.class, parameters );
    }

    private static MethodType decoderType()
    {
        // The decoder shape (int, long) returning String must match what decodePrefix and
        // decodeSuffix pass to invokeExact.
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType( String.class, parameters );
    }

    /**
     * Works like decodeSuffix but uses cell 2 and a different call-site name, so the two segments
     * link and fail independently.
     */
    private static String decodePrefix( int index, long key )
    {
        CallSiteLinker linked = CallSiteLinker.cells.get( 2 );
        if ( linked == null )
        {
            try
            {
                linked = CallSiteLinker.keep( 2, CallSiteLinker.site( bootstrapHandle(), MethodHandles.lookup(), "-2077263155", decoderType() ), null );
            } catch ( LinkageError error )
            {
                linked = CallSiteLinker.keep( 2, null, error );
            }
        }
        try
        {
            return (String) ( (CallSite) linked.get() ).getTarget().invokeExact( index, key );
        } catch ( Throwable thrown )
        {
            throw CallSiteLinker.pass( thrown );
        }
    }

    static
    {
        // initConstants must run first because every assignment below reads CipherBase.constants.
        CipherBase.initConstants();
        // x >>> n | x << -n is a right rotation by n, the same as Integer.rotateRight, and the
        // mask constants[2] then keeps only some of its bits.
        CipherBase.formatPrefixIndex = ( CipherBase.constants[0] >>> CipherBase.constants[1] | CipherBase.constants[0] << -CipherBase.constants[1] ) & CipherBase.constants[2];
        CipherBase.formatPrefixKey = Long.reverse( 4174666518977278026L );
        CipherBase.formatPrefixMask = Long.reverse( 8646911284551352320L );
        CipherBase.hexLengthShift = ( Integer.MIN_VALUE >>> CipherBase.constants[3] | Integer.MIN_VALUE << -CipherBase.constants[3] ) & CipherBase.constants[2];
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, so the suffix
        // index is 1.
        CipherBase.formatSuffixIndex = Integer.reverse( Integer.MIN_VALUE );
        CipherBase.formatSuffixKey = Long.reverse( 4751127271280701514L );
        CipherBase.formatArgCount = Integer.reverse( Integer.MIN_VALUE );
        CipherBase.formatArgIndex = Integer.reverse( CipherBase.constants[0] );
        CipherBase.digestSignum = Integer.reverse( Integer.MIN_VALUE );
        CipherBase.stringCacheSize = Integer.reverse( CipherBase.constants[4] );
        CipherBase.encryptedStringCount = ( CipherBase.constants[5] >>> CipherBase.constants[6] | CipherBase.constants[5] << ( CipherBase.constants[6] ^ CipherBase.constants[2] ) + CipherBase.constants[7] ) & CipherBase.constants[2];
        // Both arrays are allocated before initKeyAndLabels runs, because that method writes into
        // encryptedStrings.
        CipherBase.stringCache = new String[CipherBase.stringCacheSize];
        CipherBase.encryptedStrings = new String[CipherBase.encryptedStringCount];
        try
        {
            CipherBase.initKeyAndLabels();
        } catch ( Exception e )
        {
            // Checked failures become ExceptionInInitializerError, so the class fails to
            // initialize, and any later use of it gets NoClassDefFoundError.
            throw new ExceptionInInitializerError( e );
        }
    }

    // Lazily links and caches the call sites and bootstrap handle used above
    private static final class CallSiteLinker
    {
        /**
         * Cell 0 holds the suffix call site, cell 1 the bootstrap handle and cell 2 the prefix
         * call site. Each cell is filled at most once.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>( 3 );

        /**
         * Holds the linked object, either a CallSite or a MethodHandle, when linking succeeded;
         * keep stores null here when it failed.
         */
        final Object value;

        /**
         * Holds the linkage failure. When non-null, get rethrows it in place of value.
         */
        final LinkageError error;

        CallSiteLinker( Object value, LinkageError error )
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep( int cellNumber, Object value, LinkageError error )
        {
            // compareAndSet only replaces null, so if two threads link the same cell at once, one
            // result is dropped and both callers return whichever was stored first.
            cells.compareAndSet( cellNumber, null, new CallSiteLinker( value, error ) );
            return cells.get( cellNumber );
        }

        Object get()
        {
            if ( error != null )
            {
                throw error;
            }
            return value;
        }

        static Object site( MethodHandle bootstrap, Object... args )
        {
            try
            {
                // args are the lookup, the call-site name and the expected MethodType, in that
                // order, so args[2] is the type checked below.
                Object dynamicCallSite = bootstrap.invokeWithArguments( args );
                if ( !( dynamicCallSite instanceof CallSite ) )
                {
                    throw new ClassCastException();
                }
                // The linked target must have exactly the requested type, or invokeExact at the
                // call site would fail later.
                if ( !( (CallSite) dynamicCallSite ).getTarget().type().equals( args[2] ) )
                {
                    throw new WrongMethodTypeException();
                }
                return dynamicCallSite;
            } catch ( Error e )
            {
                throw e;
            } catch ( Throwable e )
            {
                throw new BootstrapMethodError( e );
            }
        }

        static Object constant( MethodHandle bootstrap, Object... args )
        {
            try
            {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // it is rejected before being called.
                if ( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class )
                {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result is passed through an identity handle for the class in
                // args[2], which converts it to that type and throws if it cannot.
                return MethodHandles.identity( (Class<?>) args[2] ).invoke( bootstrap.invokeWithArguments( args ) );
            } catch ( Error e )
            {
                throw e;
            } catch ( Throwable e )
            {
                throw new BootstrapMethodError( e );
            }
        }

        static LinkageError failure( ReflectiveOperationException cause )
        {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if ( cause.getCause() instanceof LinkageError )
            {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below cover disjoint
            // exception types, so at most one of them replaces it.
            LinkageError error = new IncompatibleClassChangeError( cause.getMessage() );
            if ( cause instanceof IllegalAccessException )
            {
                error = new IllegalAccessError( cause.getMessage() );
            }
            if ( cause instanceof NoSuchMethodException )
            {
                error = new NoSuchMethodError( cause.getMessage() );
            }
            if ( cause instanceof NoSuchFieldException )
            {
                error = new NoSuchFieldError( cause.getMessage() );
            }
            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself.
            error.initCause( cause.getCause() == null ? cause : cause.getCause() );
            return error;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass( Throwable ex ) throws T
        {
            // T is inferred as an unchecked type at each call site and the cast is erased, so ex
            // is thrown as it is. The RuntimeException return type lets callers write throw
            // pass(...) to end the method.
            throw (T) ex;
        }
    }
}
