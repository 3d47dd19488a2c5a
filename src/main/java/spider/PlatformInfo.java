/*
 * Holds a platform name string that is fixed when an instance is created.
 */
package spider;

class PlatformInfo {

    String platformName;

    public PlatformInfo() {
        platformName = "N_S60";
    }
}
