/*
 * Gson model for a client with id, name, code and its sites; identity rests on the id alone.
 */
package csm.cardiweb.com.csm.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Client {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("code")
    private String code;
    @SerializedName("sites")
    private List<Site> sites;

    public Client(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName(){
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<Site> getSites() {
        return sites;
    }

    /**
     * Only id is compared, so two Clients with the same id but different names or sites are equal.
     * A subclass instance is never equal, because of the getClass check. A null id makes equals
     * and hashCode throw NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        Client other = (Client) o;
        return id.equals(other.getId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

}
