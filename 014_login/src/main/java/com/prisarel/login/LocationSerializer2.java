/*
 * Converts a Bukkit Location to and from a binary stream: write emits world name, x, y, z, yaw and
 * pitch, and read consumes them in that same order and resolves the world by name on the server.
 * The error text for a location without a world comes from linkSite, which builds a call site
 * through the bootstrap method and invokes the string decryptor a with an index and a seed. The
 * static initializer fills encryptedStrings, and a decrypts entries into decryptedStrings and
 * caches them there. CallSiteLinkage keeps the built handle and call site, or the error from
 * building them, in two atomic cells, so only the first result for each is kept and reused.
 */
package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer2 {

  /**
   * Int shifts use only the low five bits of the distance: 1024 >>> 74 shifts by 10 and gives 1,
   * while 1024 << -73 shifts by 23 and gives 0, so the count is 1.
   */
  private static int encryptedCount = 1024 >>> 74 | 1024 << ~74 + 1;

  /**
   * Filled by initStrings during class initialization and read by a; its index must stay below
   * encryptedCount.
   */
  private static String[] encryptedStrings = new String[encryptedCount];

  private static long key;

  /**
   * Both shifted terms are 0 and masking with ~0 keeps them, so this is index 0, the slot write
   * asks linkSite for.
   */
  private static int messageIndex = (0 >>> 254 | 0 << ~254 + 1) & ~0;

  /**
   * XORed with keyB in write to form the seed passed through linkSite into a.
   */
  private static long keyA = Long.reverse(-3158702245599720368L);

  /**
   * Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so the cache holds 1
   * entry, matching encryptedStrings.
   */
  private static String[] decryptedStrings = new String[Integer.reverse(Integer.MIN_VALUE)];

  private static long keyB = Long.reverse(3891110078048108544L);

  /**
   * Wraps the resolved static method, adapted with asType to the requested call-site type, in a
   * MutableCallSite; any lookup or adaptation failure becomes a RuntimeException naming the
   * requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type){
    try {
      return new MutableCallSite(lookup.findStatic(LocationSerializer2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)6, 66), LocationSerializer2.class.getClassLoader())).asType(type));
    }
    catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte)6, 67) + name + StringDecoder7.E("", (byte)6, 69) + type.toString(), e);
    }
  }

  /**
   * The result is null when no world with the stored name is loaded, so callers must check it; a
   * short or corrupt stream surfaces as the stream's own exception, thrown unchecked.
   */
  @Nullable
  @CheckReturnValue
  public Location read(DataInputStream dataInputStream) {
    try {
      String worldName = dataInputStream.readUTF();
      double x = dataInputStream.readDouble();
      double y = dataInputStream.readDouble();
      double z = dataInputStream.readDouble();
      float yaw = dataInputStream.readFloat();
      float pitch = dataInputStream.readFloat();

      // The world is resolved by name on each read, so a location written from one world only
      // comes back if that world is loaded now.
      World world = Bukkit.getServer().getWorld(worldName);

      return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Runs once from the static initializer; the key it derives is the same value a rebuilds from
   * its seed, since both XOR with the same constant.
   */
  private static void initStrings() {
    try {
      key = 734988136136856619L;
      long derivedKey = (key ^ 0xf5863310aacb32e5L);
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Splits the 64-bit value big-endian: byte 0 is the top 8 bits, and for i = 3 the shift left
      // by 24 then right by 56 isolates the fourth byte from the top.
      keyBytes[0] = (byte)(int)(derivedKey >>> 56);

      for(int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(int)(derivedKey << i * 8 >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // With count at 1 only case 0 runs, storing the single encrypted entry at slot 0.
      int count = 1;

      for(int index = 0; index < count; ++index) {

        switch(index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte)74, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte)74, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte)74, 65);
            break;
          case 3:
          default:
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte)74, 68);
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Field order must mirror read exactly; changing one without the other misaligns every later
   * value in the stream.
   */
  public void write(Location location, DataOutputStream dataOutputStream) {
    try {
      World world = location.getWorld();
      // A location with no world cannot be written, because the world name is the first field read
      // expects.
      if (world == null) {
        throw new IllegalArgumentException(linkSite(messageIndex, keyA ^ keyB));
      } else {
        dataOutputStream.writeUTF(world.getName());
        dataOutputStream.writeDouble(location.getX());
        dataOutputStream.writeDouble(location.getY());
        dataOutputStream.writeDouble(location.getZ());
        dataOutputStream.writeFloat(location.getYaw());
        dataOutputStream.writeFloat(location.getPitch());
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Decrypts and caches the string at the given index; the bootstrap method looks this method up by name
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // These two XORs undo the mixing applied to keyA ^ keyB, leaving the 8-byte key used for
    // decryption.
    seed ^= 108L;
    seed ^= 0xf5863310aacb32e5L;
    String[] cache = decryptedStrings;
    // Decryption happens only on the first request per index; later calls return the cached
    // string.
    if (cache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte)70, 65));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(seed >>> 56);

      for(int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Entries are Base64 text; they are decoded, decrypted, and the plaintext bytes read as
      // UTF-8.
      cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return cache[index];
  }

  /**
   * Throws any Throwable unchecked because T is inferred as RuntimeException; the return type lets
   * callers write throw rethrow(x) so the compiler treats the path as ending.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // Static initializers run in textual order, so encryptedStrings is already allocated when
    // initStrings fills it.
    initStrings();
  }

  // Links the call site to the string decryptor once, then invokes it
  private static String linkSite(int index, long key){
    // Cell 0 holds the call site, or the LinkageError from building it, so a failure is rethrown
    // on every later call rather than retried.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError le) {
        linkage = CallSiteLinkage.keep(0, null, le);
      }
    }

    try {
      // invokeExact needs the call site type to be exactly (int, long) String, which site checks
      // against decryptType before the site is cached.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Cell 1 caches the bootstrap method handle; reflective failures are turned into a LinkageError
   * by failure and stored, so get rethrows the same error on each call.
   */
  private static MethodHandle linkHandle(){
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        MethodType bootstrapType = bootstrapType();
        MethodHandle handle = lookup.findStatic(LocationSerializer2.class, "", bootstrapType);

        linkage = CallSiteLinkage.keep(1, handle, (LinkageError)null);
      }
      catch (ReflectiveOperationException e) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      }
      catch (LinkageError le) {
        linkage = CallSiteLinkage.keep(1, null, le);
      }
    }

    return (MethodHandle)linkage.get();
  }

  /**
   * Parameters (Lookup, String, MethodType) returning Object, the shape of bootstrap.
   */
  private static MethodType bootstrapType(){
    Class<?>[] argument = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, argument);
  }

  /**
   * (int, long) String, the shape of a and of the call linkSite makes.
   */
  private static MethodType decryptType(){
    Class<?>[] param = {int.class, long.class};
    return MethodType.methodType(String.class, param);
  }

  private static final class CallSiteLinkage {

    /**
     * Slot 0 holds the call site and slot 1 the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

    final Object value;
    final LinkageError failure;

    CallSiteLinkage(Object value, LinkageError failure) {
      this.value = value;
      this.failure = failure;
    }

    /**
     * compareAndSet only stores into an empty slot, so when threads race the first stored result
     * wins and every caller gets that same object back.
     */
    static CallSiteLinkage keep(int index, Object obj, LinkageError e) {
      cells.compareAndSet(index, null, new CallSiteLinkage(obj, e));

      return cells.get(index);
    }

    /**
     * Either returns the cached value or throws the cached error; exactly one of them is expected
     * to be set.
     */
    Object get() {
      if (this.failure != null) {
        throw this.failure;
      }
      else {
        return this.value;
      }
    }

    /**
     * Runs the bootstrap handle with (handle-less) arguments lookup, name and type, then requires
     * a CallSite whose target type equals info[2]; Errors pass through as is and other throwables
     * become BootstrapMethodError.
     */
    static Object site(MethodHandle handle, Object... info){
      try{
        Object obj = handle.invokeWithArguments(info);

        if(!(obj instanceof CallSite)){
          throw new ClassCastException();
        }

        if(!((CallSite)obj).getTarget().type().equals(info[2])){
          throw new WrongMethodTypeException();
        }

        return obj;
      }
      catch (Error e){
        throw e;
      }
      catch (Throwable t){
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Accepts only handles taking at least two parameters with a Lookup first; the result is
     * passed through an identity handle of type info[2], which casts it to that class.
     */
    static Object constant(MethodHandle handle, Object... info){
      try{
        if(handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class){
          Object target = handle.invokeWithArguments(info);

          MethodHandle identity = MethodHandles.identity((Class<?>) info[2]);

          return identity.invoke(target);
        }

        throw new BootstrapMethodError();
      }
      catch (Error e){
        throw e;
      }
      catch (Throwable t){
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned unchanged; otherwise the exception maps to
     * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e){
      if(e.getCause() instanceof LinkageError){
        return (LinkageError) e.getCause();
      }
      else {
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
        if(e instanceof IllegalAccessException){
          error = new IllegalAccessError(e.getMessage());
        }

        if(e instanceof NoSuchMethodException){
          error = new NoSuchMethodError(e.getMessage());
        }

        if(e instanceof NoSuchFieldException){
          error = new NoSuchFieldError(e.getMessage());
        }

        // Chains the underlying cause when present, else the reflective exception itself, so the
        // stack trace still shows the origin.
        error.initCause(e.getCause() == null ? e : e.getCause());

        return error;
      }
    }

    /**
     * Same unchecked rethrow as rethrow, used by linkSite to pass invocation failures through
     * without wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T{
      throw (T)t;
    }
  }
}
