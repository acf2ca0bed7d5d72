/*
 * SnakeYAML helpers for configuration files: createYaml builds a Yaml that keeps or drops
 * comments, loadMappingNode composes a file into a node tree whose root must be a mapping, and
 * transformScalars walks that tree so a callback can replace leaf values by their joined key path.
 * The error texts and path separators these methods use come from stringSite methods, each of
 * which links a call site on first use, caches it in a Linkage slot and invokes it with an int and
 * a long. The method a turns such an index and key into text by decrypting a Base64 entry of
 * encryptedStrings and caching the result in decryptedStrings. The static initializer must finish
 * first, because it sizes both arrays, fills the ciphertexts and sets every int and long argument
 * the helpers pass.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.Node;
import com.prisarel.login.lib.snakeyaml.nodes.NodeTuple;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;
import com.prisarel.login.lib.snakeyaml.representer.Representer;

import java.io.File;
import java.io.FileReader;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.BiFunction;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class YamlMappingUtils {
   /**
    * Passed as key arguments to the stringSite calls in transformScalars; set only in the static
    * initializer.
    */
   private static long keyLongOne;
   private static long keyLongTwo;
   private static long keyLongThree;
   private static int maskIntOne;
   private static long keyLongFour;
   private static int maskIntTwo;
   /**
    * Base value for the key in initEncryptedStrings, XORed there with the same mask a() applies.
    */
   private static long cipherKeyLong;
   /**
    * Length of encryptedStrings; decryptedCount below sizes the matching cache array.
    */
   private static int encryptedCount;
   private static int decryptedCount;
   
   /**
    * Base64 ciphertexts, indexed by the int argument a() receives.
    */
   private static String[] encryptedStrings;
   /**
    * Cache of decoded texts; a null entry means that index has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Integer.reverse(0) is 0, so transformScalars starts its loop at the first tuple.
    */
   private static int zeroInt = Integer.reverse( 0);
   // Index and key arguments for the lazily linked string lookups
   static {
      // Runs after zeroInt's initializer because static code runs in textual order; fields
      // declared further down may be assigned here since they are only written, and they must keep
      // having no initializers, or those would overwrite the values set here.
      maskIntOne = ( 0 >>> 133 | 0 << ~133+1) & ~0 ;
      maskIntThree = (-1 >>> 129 | -1 << ~129+1) & ~0 ;
      linkLongA = Long.reverse(8256084203194295396L);
      offsetIntC = (64 >>> 38 | 64 << ~38+1) & ~0 ;
      linkLongB = Long.reverse(-390827081357056924L);
      keyLongFive = Long.reverse(-8646911284551352320L);
      maskIntFour = (524288 >>> 242 | 524288 << ~242+1) & ~0 ;
      maskIntTwo = Integer.reverse(-1);
      keyLongOne = Long.reverse(8256084203194295396L);
      offsetIntB = 49152 >>> 238 | 49152 << ~238+1;
      linkLongC = Long.reverse(-390827081357056924L);
      keyLongThree = Long.reverse(-8646911284551352320L);
      offsetIntA = (8 >>> 161 | 8 << ~161+1) & ~0 ;
      keyLongFour = Long.reverse(-390827081357056924L);
      keyLongTwo = Long.reverse(-8646911284551352320L);
      decryptedCount = Integer.reverse(-1610612736);
      encryptedCount = (2560 >>> 137 | 2560 << -137) & ~0 ;

      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and before
      // any a() call reads decryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }
   
   /**
    * Called once from the static initializer; any failure leaves the class uninitialized.
    */
   private static void initEncryptedStrings() {
      
      try {
         cipherKeyLong = 2748384245629176159L;
         // The key is the stored long XORed with a fixed mask, the same mask a() applies to its
         // own argument.
         long key = cipherKeyLong ^ 0x9a3c94cb6d54d47fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the long into eight bytes, most significant first: for 0x0102030405060708 the
         // loop yields {1,2,3,4,5,6,7,8}.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With caseCount 1 the loop runs only caseIndex 0, so only the first branch assigns
         // entries.
         int caseCount = 1;

         for(int caseIndex = 0; caseIndex < caseCount; ++caseIndex) {
            switch(caseIndex) {
            case 0:
               // Fills indices 0 to 4, so encryptedStrings must hold at least five entries.
               encryptedStrings[0] = StringDecoder7.F("", (byte)10,70);
               encryptedStrings[1] = StringDecoder7.A("", (byte)10,65);
               encryptedStrings[2] = StringDecoder7.B("", (byte)10,66);
               encryptedStrings[3] = StringDecoder7.F("", (byte)10,70);
               encryptedStrings[4] = StringDecoder7.E("", (byte)10,69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)10,65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)10,68);
               encryptedStrings[2] = StringDecoder7.D("", (byte)10,68);
               encryptedStrings[3] = StringDecoder7.B("", (byte)10,66);
               encryptedStrings[4] = StringDecoder7.B("", (byte)10,66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.D("", (byte)10,68);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)10,68);
            }
         }
      } catch (Throwable thrown) {
         // The throwable leaves unchanged; from a static initializer a non-Error becomes
         // ExceptionInInitializerError and later uses of the class then fail with
         // NoClassDefFoundError.
         throw rethrow(thrown);
      }
   }


   // Looked up by name from createCallSite; decrypts and caches the string at the given index
   private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

      // The key is XORed with 17 and then with the mask from initEncryptedStrings, so key k
      // becomes k ^ 17 ^ 0x9a3c94cb6d54d47f.
      key = key ^ 17;

      key = key ^ 0x9a3c94cb6d54d47fL;
      // Decryption happens only on the first request for an index; later calls return the cached
      // text.
      if (decryptedStrings[idx] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Lookup failures are wrapped in an unchecked exception, so callers see no checked
            // provider exception.
            throw new RuntimeException(StringDecoder7.B("", (byte)109,66));
         }
         byte[] arr = new byte[8];
         // Same big-endian byte split as in initEncryptedStrings.
         arr[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            arr[i] = (byte) ((key << (i * 8)) >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(arr)), new IvParameterSpec(new byte[8]));
         // Decodes the Base64 text, decrypts the bytes and reads the result as UTF-8 before
         // caching it.
         decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[idx];
   }



   /**
    * Further stringSite arguments, set in the static initializer above.
    */
   private static int offsetIntA;
   private static long keyLongFive;
   private static int offsetIntB;
   private static long linkLongA;
   private static int maskIntThree;
   private static int maskIntFour;
   private static long linkLongB;
   private static int offsetIntC;
   private static long linkLongC;

   // Walks the mapping recursively; for every non-mapping value the function receives the joined key path,
   // and a non-null result replaces that value
   public static void transformScalars(MappingNode mappingNode, String root, BiFunction<String, Node, Node> function) {
      // The list is edited in place, so it must be mutable.
      List<NodeTuple> tuples = mappingNode.getValue();

      int index;
      // The size is read again on each pass; set never changes it, so every tuple is visited once.
      for(index = zeroInt; index < tuples.size(); ++index) {
         NodeTuple tuple = (NodeTuple)tuples.get(index);
         Node keyNode = tuple.getKeyNode();
         // Only scalar keys can join a path; any other key stops the walk with the node's class
         // and the node in the message.
         if (!(keyNode instanceof ScalarNode)) {
            throw new IllegalStateException(stringSite0(maskIntOne & maskIntThree, linkLongA) + keyNode.getClass().getCanonicalName() + stringSite1(offsetIntC, linkLongB ^ keyLongFive) + keyNode);
         }

         ScalarNode scalarKey = (ScalarNode)keyNode;
         // Root "server" and key "port" give "server" + stringSite3(...) + "port"; an empty root
         // gives stringSite2(...) + "port", so the first level takes a different prefix.
         String path = root + (root.isEmpty() ? stringSite2(maskIntFour & maskIntTwo, keyLongOne) : stringSite3(offsetIntB, linkLongC ^ keyLongThree)) + scalarKey.getValue();
         Node valueNode = tuple.getValueNode();
         // Nested mappings recurse with the longer path; sequences and scalars go to the function
         // whole.
         if (valueNode instanceof MappingNode) {
            transformScalars((MappingNode)valueNode, path, function);
         } else {
            Node replacement = (Node)function.apply(path, valueNode);
            // A null result keeps the original value node.
            if (replacement != null) {
               // The tuple is rebuilt with the same key node, so the change shows in the tree when
               // it is later dumped.
               tuples.set(index, new NodeTuple(keyNode, replacement));
            }
         }
      }

   }

   public static Yaml createYaml(boolean includeComments) {
      // Loader and dumper get the same flag, so comments read from a file can be written back on
      // dump.
      LoaderOptions loaderOptions = new LoaderOptions();
      loaderOptions.setProcessComments(includeComments);
      DumperOptions dumperOptions = new DumperOptions();
      dumperOptions.setProcessComments(includeComments);
      return new Yaml(new Constructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
   }

   public static MappingNode loadMappingNode(Yaml yaml, File file) {
      try {
         Node node;
         // The reader is closed before the root type is checked.
         try (FileReader reader = new FileReader(file)) {
            node = yaml.compose(reader);
         }

         // The root must be a mapping; anything else fails with its class name in the message.
         if (!(node instanceof MappingNode)) {
            throw new IllegalStateException(stringSite4(offsetIntA, keyLongFour ^ keyLongTwo) + node.getClass().getCanonicalName());
         } else {
            return (MappingNode)node;
         }
      } catch (Throwable thrown) {
         // Rethrows unchanged, which lets checked IO errors escape although the method declares
         // none.
         throw rethrow(thrown);
      }
   }

   // Lazily linked call sites and bootstrap handle, one cell per slot
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(6);
      final Object value;
      final LinkageError error;
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
      /**
       * compareAndSet keeps the first stored cell, so racing threads all read back the same value
       * or error.
       */
      static Linkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }
      /**
       * A cached failure is thrown again on every use instead of retrying the link.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }
      /**
       * args are lookup, name and type; the type at index 2 must equal the target type, because
       * callers use invokeExact.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }
      /**
       * Requires at least two parameters with a Lookup first, then converts the result to the
       * class given at index 2 through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object value = bootstrap.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(value);
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }
      /**
       * A LinkageError cause is returned as is; otherwise the reflective exception maps to its
       * error form, for example NoSuchMethodException to NoSuchMethodError, with
       * IncompatibleClassChangeError for the rest.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
         }
         LinkageError result = new IncompatibleClassChangeError(error.getMessage());
         if (error instanceof IllegalAccessException) {
            result = new IllegalAccessError(error.getMessage());
         }
         if (error instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(error.getMessage());
         }
         if (error instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(error.getMessage());
         }
         // The cause is the original exception's cause, or the exception itself when it has none.
         result.initCause(error.getCause() == null ? error : error.getCause());
         return result;
      }
      /**
       * Throws the argument as its real type; declaring RuntimeException lets callers write throw
       * pass(e).
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }

   /**
    * Finds a static method of this class by name and descriptor, adapts it with asType to the
    * requested type and wraps it in a MutableCallSite.
    */
   private static Object createCallSite(MethodHandles.Lookup thisLookup, String dynamicMethodName, MethodType dynamicMethodType) {
      MutableCallSite callSite;
      try {
         MethodHandle dynamicMethodHandle = thisLookup.findStatic(YamlMappingUtils.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)45,66), YamlMappingUtils.class.getClassLoader()));
         callSite = new MutableCallSite(dynamicMethodHandle.asType(dynamicMethodType));
      } catch (Exception e) {
         // The message carries the requested name and type to show which link failed.
         throw new RuntimeException(StringDecoder7.D("", (byte)45,68) + dynamicMethodName + StringDecoder7.C("", (byte)45,67) + dynamicMethodType.toString(), e);
      }
      return callSite;
   }
   /**
    * Same unchecked rethrow as Linkage.pass, used by the static code and loadMappingNode.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
      throw (T) exception;
   }
   /**
    * Resolves a static method with bootstrapType's signature once; a reflective failure is turned
    * into a LinkageError and cached in slot 1.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(YamlMappingUtils.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linkage = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linkage = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linkage.get();
   }
   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }
   /**
    * Must match the (int, long) String shape of every invokeExact call in the stringSite methods.
    */
   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }
   /**
    * Links on first call and caches the site or the error in slot 0; later calls reuse the cell.
    */
   private static String stringSite0(int v0, long v1) {
      int slot = 0;
      Linkage linkage = Linkage.cells.get(slot);
      if (linkage == null) {
         try {
            Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = Linkage.keep(slot, site, null);
         } catch (LinkageError error) {
            linkage = Linkage.keep(slot, null, error);
         }
      }
      try {
         // invokeExact needs the exact types int, long and String, so changing argument types here
         // throws WrongMethodTypeException.
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, v1);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }
   /**
    * Same as stringSite0 but cached in slot 2, since slot 1 holds the bootstrap handle.
    */
   private static String stringSite1(int v0, long v1) {
      int slot = 2;
      Linkage linkage = Linkage.cells.get(slot);
      if (linkage == null) {
         try {
            Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = Linkage.keep(slot, site, null);
         } catch (LinkageError error) {
            linkage = Linkage.keep(slot, null, error);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, v1);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }
   /**
    * Uses slot 3; transformScalars calls it for paths whose root is empty.
    */
   private static String stringSite2(int v0, long v1) {
      int slot = 3;
      Linkage linkage = Linkage.cells.get(slot);
      if (linkage == null) {
         try {
            Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = Linkage.keep(slot, site, null);
         } catch (LinkageError error) {
            linkage = Linkage.keep(slot, null, error);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, v1);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }
   /**
    * Uses slot 4; transformScalars calls it for paths under a non-empty root.
    */
   private static String stringSite3(int v0, long v1) {
      int slot = 4;
      Linkage linkage = Linkage.cells.get(slot);
      if (linkage == null) {
         try {
            Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = Linkage.keep(slot, site, null);
         } catch (LinkageError error) {
            linkage = Linkage.keep(slot, null, error);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, v1);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }
   /**
    * Uses slot 5; loadMappingNode calls it when the root node is not a mapping.
    */
   private static String stringSite4(int v0, long v1) {
      int slot = 5;
      Linkage linkage = Linkage.cells.get(slot);
      if (linkage == null) {
         try {
            Object site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            linkage = Linkage.keep(slot, site, null);
         } catch (LinkageError error) {
            linkage = Linkage.keep(slot, null, error);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(v0, v1);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }
}
