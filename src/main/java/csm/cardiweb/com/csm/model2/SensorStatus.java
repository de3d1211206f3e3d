/*
 * Gson model for a sensor status reply: result text, Sigfox id, status, sensor type and path, all
 * kept as raw strings.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

public class SensorStatus {
    @SerializedName("result")
    private String result;
    /**
     * Stored as given; nothing here checks the format of the id.
     */
    @SerializedName("sigfoxId")
    private String sigfoxId;
    @SerializedName("status")
    private String status;
    @SerializedName("sensorType")
    private String sensorType;
    @SerializedName("path")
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
