package csm.cardiweb.com.csm.database.model;

import io.realm.k;
import io.realm.s;
import io.realm.v;

/**
 * Realm model for a desk. Accessor names don't follow their fields: s() reads name while s(String)
 * writes number, and v() reads type while v(String) writes description.
 */
public class Desk extends v implements k {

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
    private String zone;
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
     * There is no public getter for available; J() reads it.
     */
    private boolean available;
    /**
     * Child desks share this same type, so desks can nest to any depth.
     */
    private s<Desk> subDesks;
    private s<Localization> localizations;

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

    public s<Desk> getSubDesks() { return K(); }

    public s<Localization> getLocalizations() { return L(); }

    public void setCode(String code) { r(code); }

    public void setNumber(String number) { s(number); }

    public void setName(String name) { q(name); }

    public void setType(String type) { t(type); }

    public void setStatus(String status) { u(status); }

    /**
     * b is overloaded: b(Integer) sets capacity and b(boolean) sets available. The argument's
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

    @Override
    public void q(String name) { this.name = name; }

    @Override
    public String r() { return this.id; }

    @Override
    public void r(String code) { this.code = code; }

    @Override
    public String s() { return this.name; }

    @Override
    public void s(String number) { this.number = number; }

    @Override
    public String t() { return this.code; }

    @Override
    public void t(String type) { this.type = type; }

    @Override
    public String u() { return this.number; }

    @Override
    public void u(String status) { this.status = status; }

    @Override
    public String v() { return this.type; }

    @Override
    public void v(String description) { this.description = description; }

    @Override
    public String w() { return this.status; }

    @Override
    public void w(String zone) { this.zone = zone; }

    @Override
    public Integer x() { return this.capacity; }

    @Override
    public void x(String floor) { this.floor = floor; }

    @Override
    public String y() { return this.description; }

    @Override
    public void y(String building) { this.building = building; }

    @Override
    public String z() { return this.zone; }

    @Override
    public void z(String phone) { this.phone = phone; }

    @Override
    public String A() { return this.floor; }

    @Override
    public void A(String mapUrl) { this.mapUrl = mapUrl; }

    @Override
    public String B() { return this.building; }

    @Override
    public void B(String imageUrl) { this.imageUrl = imageUrl; }

    @Override
    public String C() { return this.phone; }

    @Override
    public void C(String contact) { this.contact = contact; }

    @Override
    public String D() { return this.mapUrl; }

    @Override
    public void D(String website) { this.website = website; }

    @Override
    public String E() { return this.imageUrl; }

    @Override
    public void E(String email) { this.email = email; }

    @Override
    public String F() { return this.contact; }

    @Override
    public void F(String notes) { this.notes = notes; }

    @Override
    public String G() { return this.website; }

    @Override
    public String H() { return this.email; }

    @Override
    public String I() { return this.notes; }

    @Override
    public boolean J() { return this.available; }

    @Override
    public s K() { return this.subDesks; }

    @Override
    public s L() { return this.localizations; }

    @Override
    public void b(Integer capacity) { this.capacity = capacity; }

    @Override
    public void b(boolean available) { this.available = available; }
}
