package ir.zallenex.mapsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ir.zallenex.mapsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String MAPIR_BASE_URL = "https://zallenex.ir";
  public static final String MAPIR_SDK_VERSION = "4.0.0";

  @Deprecated
  public static final String APPLICATION_ID = "ir.zallenex.mapsdk";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
