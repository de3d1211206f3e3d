/*
 * Holds one desk as a Realm object: an id primary key, text fields for identity, location, contact
 * details and notes, a nullable capacity, a root flag, and two lists. One list links to child Desk
 * objects and the other to Localization records. Each public getter and setter passes straight
 * through to the realmGet$ or realmSet$ accessor of the same field, and those accessors read or
 * write the field itself. No setter exists for id, subDesks or sensors. Because subDesks holds
 * Desk objects, desks can nest inside other desks, and setRoot marks a desk as a top one.
 */
package csm.cardiweb.com.csm.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a desk.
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
     * Boxed so that an unknown capacity can stay null. getCapacity returns that null as it is, and
     * unboxing it into an int would throw.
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
     * There is no public getter for isRoot; realmGet$isRoot() reads it.
     */
    private boolean isRoot;
    /**
     * Typed as Desk itself, so a desk can hold desks that in turn hold further desks.
     */
    private RealmList<Desk> subDesks;
    /**
     * Typed as Localization, the per-language desk wording record, not as a separate sensor type.
     * With no setter, entries change only through the list that getSensors returns.
     */
    private RealmList<Localization> sensors;

    /**
     * id, code and number have no public getters here; realmGet$id(), realmGet$code() and
     * realmGet$number() read them.
     */
    public String getName() { return realmGet$name(); }

    public String getType() { return realmGet$type(); }

    public String getStatus() { return realmGet$status(); }

    /**
     * Can return null; see the capacity field.
     */
    public Integer getCapacity() { return realmGet$capacity(); }

    public String getDescription() { return realmGet$description(); }

    public String getOrganization() { return realmGet$organization(); }

    public String getFloor() { return realmGet$floor(); }

    public String getBuilding() { return realmGet$building(); }

    public String getPhone() { return realmGet$phone(); }

    public String getMapUrl() { return realmGet$mapUrl(); }

    public String getImageUrl() { return realmGet$imageUrl(); }

    public String getContact() { return realmGet$contact(); }

    public String getWebsite() { return realmGet$website(); }

    public String getEmail() { return realmGet$email(); }

    public String getNotes() { return realmGet$notes(); }

    /**
     * Returns the list held in the field through realmGet$subDesks, and it is null on an instance
     * whose list was never assigned.
     */
    public RealmList<Desk> getSubDesks() { return realmGet$subDesks(); }

    public RealmList<Localization> getSensors() { return realmGet$sensors(); }

    public void setCode(String code) { realmSet$code(code); }

    public void setNumber(String number) { realmSet$number(number); }

    public void setName(String name) { realmSet$name(name); }

    public void setType(String type) { realmSet$type(type); }

    public void setStatus(String status) { realmSet$status(status); }

    public void setCapacity(Integer capacity) { realmSet$capacity(capacity); }

    public void setDescription(String description) { realmSet$description(description); }

    public void setOrganization(String organization) { realmSet$organization(organization); }

    public void setFloor(String floor) { realmSet$floor(floor); }

    public void setBuilding(String building) { realmSet$building(building); }

    public void setPhone(String phone) { realmSet$phone(phone); }

    public void setMapUrl(String mapUrl) { realmSet$mapUrl(mapUrl); }

    public void setImageUrl(String imageUrl) { realmSet$imageUrl(imageUrl); }

    public void setContact(String contact) { realmSet$contact(contact); }

    public void setWebsite(String website) { realmSet$website(website); }

    public void setEmail(String email) { realmSet$email(email); }

    public void setNotes(String notes) { realmSet$notes(notes); }

    /**
     * Named setRoot rather than setIsRoot; it writes isRoot through realmSet$isRoot.
     */
    public void setRoot(boolean isRoot) { realmSet$isRoot(isRoot); }

    public void realmSet$name(String name) { this.name = name; }

    /**
     * id can be read here but is never written in this class.
     */
    public String realmGet$id() { return this.id; }

    public void realmSet$code(String code) { this.code = code; }

    public String realmGet$name() { return this.name; }

    public void realmSet$number(String number) { this.number = number; }

    public String realmGet$code() { return this.code; }

    public void realmSet$type(String type) { this.type = type; }

    public String realmGet$number() { return this.number; }

    public void realmSet$status(String status) { this.status = status; }

    public String realmGet$type() { return this.type; }

    public void realmSet$description(String description) { this.description = description; }

    public String realmGet$status() { return this.status; }

    public void realmSet$organization(String organization) { this.organization = organization; }

    public Integer realmGet$capacity() { return this.capacity; }

    public void realmSet$floor(String floor) { this.floor = floor; }

    public String realmGet$description() { return this.description; }

    public void realmSet$building(String building) { this.building = building; }

    public String realmGet$organization() { return this.organization; }

    public void realmSet$phone(String phone) { this.phone = phone; }

    public String realmGet$floor() { return this.floor; }

    public void realmSet$mapUrl(String mapUrl) { this.mapUrl = mapUrl; }

    public String realmGet$building() { return this.building; }

    public void realmSet$imageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String realmGet$phone() { return this.phone; }

    public void realmSet$contact(String contact) { this.contact = contact; }

    public String realmGet$mapUrl() { return this.mapUrl; }

    public void realmSet$website(String website) { this.website = website; }

    public String realmGet$imageUrl() { return this.imageUrl; }

    public void realmSet$email(String email) { this.email = email; }

    public String realmGet$contact() { return this.contact; }

    public void realmSet$notes(String notes) { this.notes = notes; }

    public String realmGet$website() { return this.website; }

    public String realmGet$email() { return this.email; }

    public String realmGet$notes() { return this.notes; }

    public boolean realmGet$isRoot() { return this.isRoot; }

    /**
     * Both list accessors declare a raw RealmList, which the typed getters above hand on as
     * RealmList<Desk> and RealmList<Localization> without a cast.
     */
    public RealmList realmGet$subDesks() { return this.subDesks; }

    public RealmList realmGet$sensors() { return this.sensors; }

    public void realmSet$capacity(Integer capacity) { this.capacity = capacity; }

    public void realmSet$isRoot(boolean isRoot) { this.isRoot = isRoot; }
}
