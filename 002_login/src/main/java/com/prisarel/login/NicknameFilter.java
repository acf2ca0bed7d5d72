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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NicknameFilter implements CoreEventListener {

    // Seeds handed to the string call sites together with the string index.
    private static final long SITE_KEY = Long.reverse(-7029369285524122388L);
    private static final long SITE_KEY_MIXED = Long.reverse(1761657187103085804L) ^ Long.reverse(-8791026472627208192L);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    static {
        decryptedStrings = new String[17];
        encryptedStrings = new String[17];
        loadEncryptedStrings();
    }

    private final Set<String> allowedNames = ConcurrentHashMap.newKeySet();
    private final Set<String> deniedNames = ConcurrentHashMap.newKeySet();

    private final EnumMap<PluginHost, CacheEntry> handlers = new EnumMap<>(PluginHost.class);
    private final LoginPlugin host;

    public NicknameFilter(LoginPlugin host) {
        this.host = host;
    }

    public void reset() {
        allowedNames.clear();
        deniedNames.clear();
        synchronized (handlers) {
            handlers.forEach((type, entry) -> {
                if (type != PluginHost.BUILTIN) {
                    entry.unregister();
                }
            });
        }
    }

    private void refreshEntry(PluginHost type) {
        AccountSettings2 settings = host.getSettings();
        String s = type.getName();
        Component handler = type.getHandler();
        boolean n = type.isRestricted();

        String sow = keyPrefix(0, SITE_KEY) + s;
        if (settings.contains(prefixSwitchKey(1, SITE_KEY))) {
            sow = alternateKeyPrefix(2, SITE_KEY_MIXED) + s;
        }

        List<String> names;
        String playerUsernameReplacement = null;
        String playersPlaceholder;

        boolean canUse = true;
        checks:
        {
            if (type != PluginHost.BUILTIN) {
                canUse = settings.getBoolean(sow + enabledKeySuffix(3, SITE_KEY),
                        settings.getBoolean(sow + fallbackEnabledKeySuffix(4, SITE_KEY_MIXED), true));
                names = settings.getStringList(sow + namesKeySuffix(5, SITE_KEY));
                playerUsernameReplacement = settings.getOptionalString(sow + replacementKeySuffix(6, SITE_KEY_MIXED));
                playersPlaceholder = settings.getString(sow + placeholderKeySuffix(7, SITE_KEY_MIXED), defaultPlaceholder(8, SITE_KEY));
                if (canUse) {
                    String currentMCVersion = s;
                    int ver = -1;
                    switch (currentMCVersion.hashCode()) {
                        case -1548612125: {
                            if (currentMCVersion.equals(strictName(11, SITE_KEY_MIXED))) {
                                ver = 2;
                            }
                            break;
                        }
                        case -318452137: {
                            if (currentMCVersion.equals(otherStrictName(12, SITE_KEY_MIXED))) {
                                ver = 3;
                            }
                            break;
                        }
                        case 96619420: {
                            if (currentMCVersion.equals(secondaryFeatureName(10, SITE_KEY))) {
                                ver = 1;
                            }
                            break;
                        }
                        case 1082600804: {
                            if (currentMCVersion.equals(extraName(13, SITE_KEY_MIXED))) {
                                ver = 4;
                            }
                            break;
                        }
                        case 1671380268: {
                            if (currentMCVersion.equals(primaryFeatureName(9, SITE_KEY_MIXED))) {
                                ver = 0;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    switch (ver) {
                        case 0: {
                            if (!CheckMode.PRIMARY_FEATURE.isEnabled()) {
                                canUse = false;
                            }
                            break checks;
                        }
                        case 1: {
                            if (!CheckMode.SECONDARY_FEATURE.isEnabled()) {
                                canUse = false;
                            }
                            break checks;
                        }
                        case 2:
                        case 3: {
                            if (MessageType2.STRICT_MODE.isEnabled()) {
                                canUse = false;
                            }
                            break;
                        }
                        case 4:
                            break;
                        default:
                            break checks;
                    }
                    if (!MessageType2.EXTRA_FEATURES.isEnabled()) {
                        canUse = false;
                    }
                }
            } else {
                names = Collections.singletonList(builtinName(14, SITE_KEY_MIXED));
                playersPlaceholder = builtinPlaceholder(15, SITE_KEY_MIXED);
            }
        }

        if (canUse) {
            if (names.isEmpty()) {
                names = Collections.singletonList(s);
            } else if (names.size() > 1) {
                handler.setAliases(new ArrayList<>(names).subList(1, names.size()));
            }
            if (playerUsernameReplacement != null) {
                handler.setUsage(playerUsernameReplacement);
            }

            handler.setDescription(playersPlaceholder);
            handler.setName(names.get(0));

            String serverName = (char) 47 + host.getName().toLowerCase(Locale.ENGLISH) + (char) 58;
            allowedNames.add(serverName);

            names.stream()
                    .map(name -> name.toLowerCase(Locale.ENGLISH))
                    .forEach(name -> {
                        if (n) {
                            deniedNames.add((char) 47 + name);
                            deniedNames.add(serverName + name);
                        }
                        allowedNames.add((char) 47 + name);
                    });
            synchronized (handlers) {
                handlers.put(type, handler.register(host));
            }
        }
    }

    public void reload(boolean force) {
        reset();
        PluginHost[] types = PluginHost.values();
        for (int i = 0, length = types.length; i < length; i++) {
            PluginHost type = types[i];
            if (force || type != PluginHost.BUILTIN) {
                refreshEntry(type);
            }
        }
    }

    @Override
    public void onServerEvent(LoginPlugin event) {
        if (event.getStatus().getResult() != CheckResult.DISABLED)
            reload(false);
    }

    public boolean isNameAllowed(String name) {
        if (deniedNames.stream().anyMatch(name::equals)) {
            return false;
        }

        return MessageType2.IGNORED_NAMES.getList(new Object[0]).stream().noneMatch(entry -> {
            if (!entry.isEmpty() && (entry.equals(entryMarker(16, SITE_KEY_MIXED)) || name.equals(entry))) {
                return true;
            } else {
                return false;
            }
        });
    }

    public Set<String> getAllowedNames() {
        return allowedNames;
    }

    // Bootstrap for the string call sites; links them to the decrypting method.
    static private Object boot( MethodHandles.Lookup lookup , String name , MethodType mt ) {
        try {
            MethodHandle mh = lookup.findStatic(
                NicknameFilter.class ,
                new String( new byte[] { (byte) 97 } , StandardCharsets.UTF_8 ) ,
                MethodType.fromMethodDescriptorString(
                    DescriptorText.read( "" , (byte)106 , 65 ) ,
                    NicknameFilter.class.getClassLoader()
                )
            );

            return new MutableCallSite( mh.asType( mt ) );
        } catch ( Exception e ) {
            throw new RuntimeException( BootstrapErrorText.fetch( "" , (byte)106 , 66 ) + name + TypeErrorText.lookup( "" , (byte)106 , 69 ) + mt.toString() , e );
        }
    }

    // Decrypts the string at the given index once and caches it.
    static private String a( int index , long keyBase ) throws InvalidAlgorithmParameterException , InvalidKeyException , InvalidKeySpecException ,
            BadPaddingException , IllegalBlockSizeException {
        long seed = keyBase ^ 0x61L ^ 0x4dfc9483f26ab5ddL;
        if ( decryptedStrings[index] == null ) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance( new String( new byte[] {} , StandardCharsets.UTF_8 ) );
                keyFactory = SecretKeyFactory.getInstance( new String( new byte[] {} , StandardCharsets.UTF_8 ) );
            } catch ( Exception ex ) {
                throw new RuntimeException( CipherErrorText.get( "" , (byte)109 , 68 ) );
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)( seed >>> 56 );
            for ( int i = 1; i < 8; i++ ) {
                keyBytes[i] = (byte)( seed << i * 8 >>> 56 );
            }
            cipher.init(
                Cipher.DECRYPT_MODE ,
                keyFactory.generateSecret( new DESKeySpec( keyBytes ) ) ,
                new IvParameterSpec( new byte[8] )
            );

            decryptedStrings[index] = new String(
                cipher.doFinal(
                    Base64.getDecoder().decode( encryptedStrings[index] ) ) ,
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 3974658268803190296L;
            long seed = cipherSeed ^ 0x4dfc9483f26ab5ddL;
            Cipher cipher = Cipher.getInstance( new String( new byte[] {} , StandardCharsets.UTF_8 ) );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( new String( new byte[] {} , StandardCharsets.UTF_8 ) );
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)( seed >>> 56 );
            for ( int i = 1; i < 8; i++ ) {
                keyBytes[i] = (byte)( seed << i * 8 >>> 56 );
            }
            cipher.init(
                Cipher.DECRYPT_MODE ,
                keyFactory.generateSecret( new DESKeySpec( keyBytes ) ) ,
                new IvParameterSpec( new byte[8] )
            );
            int rounds = 1;
            for ( int round = 0; round < rounds; round++ ) {
                switch ( round ) {
                    case 0:
                        encryptedStrings[0] = EncodedEntries.load( "" , (byte)5 , 67 );
                        encryptedStrings[1] = EncodedValues.resolve( "" , (byte)5 , 70 );
                        encryptedStrings[2] = EncodedValues.fetch( "" , (byte)5 , 66 );
                        encryptedStrings[3] = TypeErrorText.get( "" , (byte)5 , 68 );
                        encryptedStrings[4] = EncodedRecords.get( "" , (byte)5 , 68 );
                        encryptedStrings[5] = EncodedSegments.load( "" , (byte)5 , 67 );
                        encryptedStrings[6] = EncodedBlocks.lookup( "" , (byte)5 , 69 );
                        encryptedStrings[7] = EncodedChunks.fetch( "" , (byte)5 , 66 );
                        encryptedStrings[8] = EncodedParts.resolve( "" , (byte)5 , 70 );
                        encryptedStrings[9] = EncodedPieces.fetch( "" , (byte)5 , 66 );
                        encryptedStrings[10] = EncodedFragments.load( "" , (byte)5 , 67 );
                        encryptedStrings[11] = EncodedItems.get( "" , (byte)5 , 68 );
                        encryptedStrings[12] = EncodedLiterals.load( "" , (byte)5 , 67 );
                        encryptedStrings[13] = EncodedLabels.lookup( "" , (byte)5 , 69 );
                        encryptedStrings[14] = EncodedParts.get( "" , (byte)5 , 68 );
                        encryptedStrings[15] = EncodedTexts.resolve( "" , (byte)5 , 70 );
                        encryptedStrings[16] = EncodedPhrases.load( "" , (byte)5 , 67 );
                        break;
                    case 1:
                        encryptedStrings[0] = EncodedRecords.get( "" , (byte)5 , 68 );
                        encryptedStrings[1] = EncodedPhrases.read( "" , (byte)5 , 65 );
                        encryptedStrings[2] = EncodedRecords.load( "" , (byte)5 , 67 );
                        encryptedStrings[3] = TypeErrorText.load( "" , (byte)5 , 67 );
                        encryptedStrings[4] = EncodedWords.read( "" , (byte)5 , 65 );
                        encryptedStrings[5] = DescriptorText.read( "" , (byte)5 , 65 );
                        encryptedStrings[6] = EncodedTokens.lookup( "" , (byte)5 , 69 );
                        encryptedStrings[7] = EncodedParts.resolve( "" , (byte)5 , 70 );
                        encryptedStrings[8] = EncodedBlocks.fetch( "" , (byte)5 , 66 );
                        encryptedStrings[9] = EncodedSymbols.load( "" , (byte)5 , 67 );
                        encryptedStrings[10] = EncodedStrings.lookup( "" , (byte)5 , 69 );
                        encryptedStrings[11] = CipherErrorText.load( "" , (byte)5 , 67 );
                        encryptedStrings[12] = EncodedSegments.resolve( "" , (byte)5 , 70 );
                        encryptedStrings[13] = DescriptorText.fetch( "" , (byte)5 , 66 );
                        encryptedStrings[14] = EncodedNames.load( "" , (byte)5 , 67 );
                        encryptedStrings[15] = TypeErrorText.get( "" , (byte)5 , 68 );
                        encryptedStrings[16] = EncodedPhrases.resolve( "" , (byte)5 , 70 );
                        break;
                    case 2:
                        encryptedStrings[0] = EncodedChunks.read( "" , (byte)5 , 65 );
                        break;
                    case 4:
                        encryptedStrings[0] = EncodedSegments.get( "" , (byte)5 , 68 );
                        break;
                    default:
                        break;
                }
            }
        } catch ( Throwable thrown ) {
            throw sneakyThrow( thrown );
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        //noinspection unchecked
        throw (T) thrown;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>( 18 );

        static Linkage keep( int index , Object value , LinkageError error ) {
            cells.compareAndSet( index , null , new Linkage( value , error ) );
            return cells.get( index );
        }

        final Object value;
        final LinkageError error;

        Linkage(Object value , LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if ( error != null ) {
                throw error;
            }
            return value;
        }

        static Object site( MethodHandle bs , Object... args ) {
            try {
                Object csObj = bs.invokeWithArguments( args );
                if ( !( csObj instanceof CallSite ) )  { throw new ClassCastException(); }
                if ( !( ( (CallSite) csObj ).getTarget().type().equals( args[2] ) ) ) { throw new WrongMethodTypeException(); }
                return csObj;
            } catch (Error ex) {
                throw ex;
            }
            catch (Throwable tw) {
                throw new BootstrapMethodError( tw );
            }
        }

        static Object constant( MethodHandle bs , Object... args)
        {
            try {
                if ( bs.type().parameterCount() < 2 || bs.type().parameterType( 0 ) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity( (Class<?>)args[2] ).invoke( bs.invokeWithArguments( args ) );
            } catch (Error ex) {
                throw ex;
            }
            catch (Throwable tw) {
                throw new BootstrapMethodError( tw );
            }
        }

        static LinkageError failure( ReflectiveOperationException ex ) {
            if ( ex.getCause() instanceof LinkageError ) {
                return (LinkageError)ex.getCause();
            }
            LinkageError ret = new IncompatibleClassChangeError( ex.getMessage() );
            if ( ex instanceof IllegalAccessException ) {
                ret = new IllegalAccessError( ex.getMessage() );
            }
            if ( ex instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError( ex.getMessage() );
            }
            if ( ex instanceof NoSuchFieldException ) {
                ret = new NoSuchFieldError( ex.getMessage() );
            }
            ret.initCause( ex.getCause() == null ? ex : ex.getCause() );
            return ret;
        }

        static<T extends Throwable> RuntimeException pass( Throwable t ) throws T {
            //noinspection unchecked
            throw (T)t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NicknameFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class , String.class , MethodType.class };
        return MethodType.methodType( Object.class , parameters );
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[] { int.class , long.class };
        return MethodType.methodType( String.class , parameters );
    }

    // Each of the following resolves one encrypted string through its own lazily linked call site.
    private static String entryMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String keyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prefixSwitchKey(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String alternateKeyPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackEnabledKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String namesKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String replacementKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String placeholderKeySuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultPlaceholder(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String strictName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String otherStrictName(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondaryFeatureName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String extraName(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String primaryFeatureName(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinName(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinPlaceholder(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
