package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;

/**
 * All fields are Strings with no setters, and each getter returns null when its value was never
 * assigned.
 */
public class SensorStatus {
    @c_2(a="result")
    private String result;
    @c_2(a="sigfoxId")
    private String sigfoxId;
    @c_2(a="status")
    private String status;
    @c_2(a="sensorType")
    private String sensorType;
    @c_2(a="path")
    private String path;

    public String getResult() {
        return result;
    }

    public String getPath() {
        return path;
    }

    public String getSigfoxId() {
        return sigfoxId;
    }

    public String getStatus() {
        return status;
    }

    public String getSensorType() {
        return sensorType;
    }
}
