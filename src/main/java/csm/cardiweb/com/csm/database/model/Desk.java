package csm.cardiweb.com.csm.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a desk. Accessor names don't follow their fields: s() reads name while s(String)
 * writes number, and v() reads type while v(String) writes description.
 */
public class Desk extends RealmObject {

    @PrimaryKey
    private String id;
    private String name;
    private String code;
    private String number;
    private String type;
    private String status;
    /**
     * Boxed, so capacity can be null. Unboxing it into an int throws NullPointerException.
     */
    private Integer capacity;
    private String description;
    private String organization;
    private String floor;
    private String building;
    private String phone;
    private String mapUrl;
    private String imageUrl;
    private String contact;
    private String website;
    private String email;
    private String notes;
    /**
     * There is no public getter for isRoot; J() reads it.
     */
    private boolean isRoot;
    /**
     * Child desks share this same type, so desks can nest to any depth.
     */
    private RealmList<Desk> subDesks;
    private RealmList<Localization> sensors;

    /**
     * id, code and number have no public getters here; r(), t() and u() read them.
     */
    public String getName() { return s(); }

    public String getType() { return v(); }

    public String getStatus() { return w(); }

    public Integer getCapacity() { return x(); }

    public String getDescription() { return y(); }

    public String getZone() { return z(); }

    public String getFloor() { return A(); }

    public String getBuilding() { return B(); }

    public String getPhone() { return C(); }

    public String getMapUrl() { return D(); }

    public String getImageUrl() { return E(); }

    public String getContact() { return F(); }

    public String getWebsite() { return G(); }

    public String getEmail() { return H(); }

    public String getNotes() { return I(); }

    public RealmList<Desk> getSubDesks() { return K(); }

    public RealmList<Localization> getLocalizations() { return L(); }

    public void setCode(String code) { r(code); }

    public void setNumber(String number) { s(number); }

    public void setName(String name) { q(name); }

    public void setType(String type) { t(type); }

    public void setStatus(String status) { u(status); }

    /**
     * b is overloaded: b(Integer) sets capacity and b(boolean) sets isRoot. The argument's
     * static type decides which one runs.
     */
    public void setCapacity(Integer capacity) { b(capacity); }

    public void setDescription(String description) { v(description); }

    public void setZone(String zone) { w(zone); }

    public void setFloor(String floor) { x(floor); }

    public void setBuilding(String building) { y(building); }

    public void setPhone(String phone) { z(phone); }

    public void setMapUrl(String mapUrl) { A(mapUrl); }

    public void setImageUrl(String imageUrl) { B(imageUrl); }

    public void setContact(String contact) { C(contact); }

    public void setWebsite(String website) { D(website); }

    public void setEmail(String email) { E(email); }

    public void setNotes(String notes) { F(notes); }

    public void setAvailable(boolean available) { b(available); }

    public void q(String name) { this.name = name; }

    public String r() { return this.id; }

    public void r(String code) { this.code = code; }

    public String s() { return this.name; }

    public void s(String number) { this.number = number; }

    public String t() { return this.code; }

    public void t(String type) { this.type = type; }

    public String u() { return this.number; }

    public void u(String status) { this.status = status; }

    public String v() { return this.type; }

    public void v(String description) { this.description = description; }

    public String w() { return this.status; }

    public void w(String zone) { this.organization = zone; }

    public Integer x() { return this.capacity; }

    public void x(String floor) { this.floor = floor; }

    public String y() { return this.description; }

    public void y(String building) { this.building = building; }

    public String z() { return this.organization; }

    public void z(String phone) { this.phone = phone; }

    public String A() { return this.floor; }

    public void A(String mapUrl) { this.mapUrl = mapUrl; }

    public String B() { return this.building; }

    public void B(String imageUrl) { this.imageUrl = imageUrl; }

    public String C() { return this.phone; }

    public void C(String contact) { this.contact = contact; }

    public String D() { return this.mapUrl; }

    public void D(String website) { this.website = website; }

    public String E() { return this.imageUrl; }

    public void E(String email) { this.email = email; }

    public String F() { return this.contact; }

    public void F(String notes) { this.notes = notes; }

    public String G() { return this.website; }

    public String H() { return this.email; }

    public String I() { return this.notes; }

    public boolean J() { return this.isRoot; }

    public RealmList K() { return this.subDesks; }

    public RealmList L() { return this.sensors; }

    public void b(Integer capacity) { this.capacity = capacity; }

    public void b(boolean available) { this.isRoot = available; }
}
