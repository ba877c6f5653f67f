import java.applet.Applet;
import java.lang.reflect.Method;

public class JVMDetector extends Applet {
    private String determineJavaVersion() {
        String s = null;
        try {
            // Each label is set before probing a class that first appeared in the next release, so
            // the first missing class leaves the newest version that passed. Probes must stay in
            // oldest-to-newest order. The result is never null, because "1.0" is assigned before
            // any probe can throw.
            s = "1.0"; Class.forName("java.lang.Void");               //JDK1.1
            s = "1.1"; Class.forName("java.lang.ThreadLocal");        //JDK1.2
            s = "1.2"; Class.forName("java.lang.StrictMath");         //JDK1.3
            s = "1.3"; Class.forName("java.net.URI");                 //JDK1.4
            s = "1.4"; Class.forName("java.lang.reflect.ParameterizedType");  //JDK1.5
            s = "1.5"; Class.forName("javax.annotation.Generated");   //JDK ver 1.6
            s = "1.6";

        } catch (Throwable tt) {}

        return s;
    }

    /**
     * method getJavaVendor
     *
     * @return The name of the vendor
     *
     */
    public String getJavaVendor() {
        return getProperty("java.vendor");
    }

    /**
     * method getJavaVersion
     *
     * @return The Java Version indicator
     *
     */
    public String getJavaVersion() {
        String s = null;
        /* if the system property can't be read, probe for known classes instead */
        try {
            s = System.getProperty("java.version");
        } catch (Throwable tt) {
            // The property is read directly rather than through getProperty(), because that
            // wrapper never throws and this fallback would never run.
            s = determineJavaVersion();
        }
        return s;
    }

    /**
     * method getMSBuildIncrement
     *
     * @return The build increment of Microsoft's Java.
     *
     */
    public String getMSBuildIncrement() {

        try {
            Class      c      = Class.forName("com.ms.util.SystemVersionManager");

            if (c == null)   {
                 return "0";
            }
            Method method = c.getMethod("getVMVersion", null);

            if (method == null)   {
                return "0";
            }
            Object   o      = method.invoke(null, null);

            if (o == null)   {
                return "0";
            }
            Class cls = o.getClass();
            if (cls == null)
                return "0";

            java.lang.reflect.Method prnMethod =
              cls.getMethod("getProperty", String.class, String.class);
            if(prnMethod==null)
                return "0";

            Object args[] = new Object[2];
            // The second argument is passed as a default of "0".
            args[0] = "BuildIncrement";
            args[1] = "0";
            String s = (String)prnMethod.invoke(o, args);
            // If the call was successful, we will have a string

            if (s==null){
                return "0";
            }else return s;

        } catch(Throwable thr){
              return "0";
        }
 
    }

    /**
     * method getOSArch
     *
     * @return The name of the Operating System's Architecture
     *
     */
    public String getOSArch() {
        return getProperty("os.arch");
    }

    /**
     * method getOSName
     *
     * @return The name of the Operating System
     *
     */
    public String getOSName() {
        String nm = getProperty("os.name");
        String vr = getOSVersion();

        // Map Windows versions to short names based on the OS version.
        if ((nm != null) && nm.startsWith("Windows")) {
            if(vr == null)
                return nm;
            // Both 95 and NT report "4.0", so the name decides between them.
            if(vr.startsWith("4.0"))
                return ((nm.indexOf("95") != -1) ? "Win95" : "WinNT");
            else if(vr.startsWith("4.1"))
                return "Win98";
            else if(vr.startsWith("4.9"))
                return "WinME";
            else if(vr.startsWith("5.0 build"))
                return "WinCE";
            else if(vr.startsWith("5.0"))
                return "Win2000";
            else if(vr.startsWith("5.1"))
                return "WinXP";
            else if(vr.startsWith("5.2"))
                return "Windows Server 2003";
            else if(vr.startsWith("6.0"))
                return "Windows Vista";
        }

        //Remove the space from Mac OS X.
        
        if(nm != null && nm.equals("Mac OS X"))
        	return "MacOSX";

        return nm;
    }

    /**
     * method getOSVersion
     *
     * @return The Operating System's Version
     *
     */
    public String getOSVersion() {
        return getProperty("os.version");
    }

    private String getProperty(String str) {
        try {
            return System.getProperty(str);
        } catch (Throwable tr) {
            // A failed read returns this text, not null, so callers see a non-null value that is
            // not a real property.
            return "N/A (" + tr.getMessage() + ")";
        }
    }

    /**
     * method getVersion
     *
     * @return The version number of this java bean/java class.
     *
     */
    public String getVersion() {
        return "9.0";
    }
}
