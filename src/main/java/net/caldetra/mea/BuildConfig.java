package net.caldetra.mea;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.caldetra.mea.swjobmesse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "withoutNavigation";
  public static final int VERSION_CODE = 252110;
  public static final String VERSION_NAME = "2.52.1";
  public static final boolean blockScreenshots = false;
  public static final boolean blockThirdPartyKeyboard = false;
  public static final boolean excludeInsecureDevices = false;
  public static final boolean useCertificatePinning = false;
  public static final boolean useSignatureCheck = false;
  public static final boolean isContainer = false;
  public static final boolean isNavigationFlavor = false;
}
