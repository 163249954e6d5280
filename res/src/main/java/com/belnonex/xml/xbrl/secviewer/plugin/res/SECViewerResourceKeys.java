/*
 * Defines the keys shared by both bundles and, during class initialization, loads the default
 * bundle class so RESOURCE_NAME holds its fully qualified name.
 */
package com.belnonex.xml.xbrl.secviewer.plugin.res;

public abstract class  SECViewerResourceKeys {
    public static final String RESOURCE_NAME;

    static {
        // If the bundle class is missing, class initialization fails here rather than at a later
        // bundle lookup.
        resourceClass = classForName("com.belnonex.xml.xbrl.secviewer.plugin.res.SECViewerResource");
        RESOURCE_NAME = SECViewerResourceKeys.resourceClass.getName();
    }

    /// menuBar
    public static final String menuReport = "secviewer.menuReport";

    /// Messages
    public static final String labelOutputFolder       = "secviewer.outputFolder";
    public static final String errFailToCreateFolder   = "secviewer.errFailtToCreateFolder";

    static Class resourceClass;

    static Class classForName(String name) {
        try {
          return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
          // A static initializer cannot throw a checked exception, so this rethrows as an Error
          // that keeps the original exception as its cause.
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
      }
}
