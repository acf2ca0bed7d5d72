/*
 * Writes an array of strings to a file, one per line, through a PrintWriter over a
 * FileOutputStream in the given charset, or UTF-8 by default. Its flags and loop indices are ints
 * that the static block computes once from the constants table. The write path returns early on
 * empty input or when FileUtils3.prepareFile fails. Otherwise it writes each entry from startIndex
 * on, flushes, closes the writer and returns the success flag. On any exception it closes the
 * writer and rethrows.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class FileLineWriter {
   private static int startIndex;
   private static int successResult;
   private static int zeroIndex;
   private static int maskA;
   private static int maskB;
   private static int maskC;
   private static int maskD;
   private static int maskE;
   private static int[] constants;
   private static int appendMode;
   private static int one;
   private static int emptyResult;
   private static int missingFileResult;
   private static int closeIndex;
   
   static {
      // Must run before the assignments below, since each one reads the constants table and would
      // hit a null array otherwise.
      initConstants();
      one = Integer.reverse(-2147483648);
      maskA = Integer.reverse(constants[0]);
      maskD = Integer.reverse(constants[0]);
      maskB = Integer.reverse(constants[0]);
      maskE = Integer.reverse(constants[0]);
      maskC = Integer.reverse(constants[0]);
      emptyResult = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
      missingFileResult = (constants[0] >>> constants[4] | constants[0] << -constants[4]) & constants[2];
      // 251 ^ 196 is 63, and int shifts use only the low five bits. So this is MIN_VALUE >>> 31
      // (1) OR MIN_VALUE << 1 (0), which gives 1, and the stream opens in append mode, keeping
      // existing contents.
      appendMode = -2147483648 >>> constants[5] | -2147483648 << -constants[5];
      startIndex = constants[0] >>> constants[6] | constants[0] << (constants[6] ^ constants[2]) + constants[3];
      // Integer.reverse of Integer.MIN_VALUE is 1, so a completed write returns true.
      successResult = Integer.reverse(-2147483648);
      closeIndex = Integer.reverse(constants[0]);
      zeroIndex = constants[0] >>> constants[7] | constants[0] << (constants[7] ^ constants[2]) + constants[3];
   }

   public static boolean writeLines(File file, String... content) throws IOException {
      return writeLines(file, StandardCharsets.UTF_8, content);
   }

   // Writes each entry as its own line; empty entries become blank lines.
   public static boolean writeLines(File file, Charset charset, String... content) throws IOException {
      if (content.length == 0) {
         return emptyResult != 0;
      } else if (!FileUtils3.prepareFile(file)) {
         // The file is never opened on this path.
         return missingFileResult != 0;
      } else {
         // If opening the stream throws, the exception leaves before the try block, and there is
         // no writer to close.
         PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, appendMode != 0), charset));

         boolean result;
         try {
            String[] lines = content;
            int length = lines.length;

            for (int index = startIndex; index < length; index++) {
               String line = lines[index];
               if (line.isEmpty()) {
                  writer.println();
               } else {
                  writer.println(line);
               }
            }

            writer.flush();
            result = successResult != 0;
         } catch (Throwable throwable) {
            // The writer is closed before the original throwable is rethrown, so a failed write
            // does not leave the file handle open.
            if (Collections.singletonList(writer).get(zeroIndex) != null) {
               writer.close();
            }

            throw throwable;
         }

         if (Collections.singletonList(writer).get(closeIndex) != null) {
            writer.close();
         }

         return result;
      }
   }

   private static void initConstants() {
      constants = new int[8];
      constants[0] = (StringDecoder7.D("\u0411", (byte)20, 68).length()) & ~(StringDecoder7.E("\u04f0", (byte)20, 69).length());
      constants[1] = (54 + 68 - 112 + 138 ^ 102 + 89 - 169 + 118);
      constants[2] = -(StringDecoder7.A("\u00c7", (byte)20, 65).length());
      constants[3] = (StringDecoder7.C("\u0411", (byte)20, 67).length());
      constants[4] = 115 ^ 40 ^ 112 ^ 31;
      constants[5] = 251 ^ 196;
      constants[6] = (0x50 ^ 0x64) + (0xb ^ 6) - (0x9a ^ 0xbc) + (0x10 ^ 0x69);
      constants[7] = 238 + 65 - 205 + 143 ^ 126 + 71 - 164 + 114;
   }
}
