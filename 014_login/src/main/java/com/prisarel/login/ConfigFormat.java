package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class ConfigFormat
{
  public static ConfigFormat getFormat(Class<? extends ConfigFormat> paramClass)
  {
    return formats.get(paramClass);
  }
  
  private static final Map<Class<? extends ConfigFormat>, ConfigFormat> formats = new HashMap<>();
  
  // Formats whose libraries are missing at runtime are skipped.
  static
  {
    try
    {
      formats.put(YamlConfigIO.class, new YamlConfigIO());
    }
    catch (NoClassDefFoundError ignored) {}
    try
    {
      formats.put(ConfigFormatImplB.class, new ConfigFormatImplB());
    }
    catch (NoClassDefFoundError ignored) {}
  }
  
  public abstract ConfigNode readFile(File paramFile, ConfigNode paramConfigNode) throws IOException;
  
  public abstract ConfigNode loadFromString(String paramString, ConfigNode paramConfigNode);
  
  public abstract ConfigNode loadFromStream(InputStream paramInputStream, ConfigNode paramConfigNode);
  
  public abstract void saveToFile(ConfigNode paramConfigNode, File paramFile)
    throws IOException;
  
  public abstract ConfigNode readStream(InputStream paramInputStream);
  
  public abstract void saveToWriter(ConfigNode paramConfigNode, Writer paramWriter);
  
  public abstract ConfigNode readReader(Reader paramReader, ConfigNode paramConfigNode);
  
  public abstract ConfigNode readFile(File paramFile)
    throws IOException;
  
  public abstract ConfigNode readReader(Reader paramReader);
  
  public abstract ConfigNode parse(String paramString);
}
