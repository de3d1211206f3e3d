/*
 * Persists a client record in Realm with an id primary key, descriptive fields, an update
 * timestamp, a list of Site objects and a tag list kept as one string. The tag helpers always read
 * and rewrite that string as a whole: getTags splits it, setTags joins it, and addTag and
 * removeTag each run a get, change, set cycle. id and sites have getters but no setters here.
 */
package csm.cardiweb.com.csm.database.model;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Realm model for a client. The public getters and setters go through the realmGet$/realmSet$
 * accessors below rather than touching fields directly.
 */
public class Client extends RealmObject {

    @PrimaryKey
    private String id;
    private String name;
    private String code;
    private long updatedAt;
    private String description;
    // Tags stored as one semicolon-separated string
    private String tags;
    private RealmList<Site> sites;

    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getCode() {
        return realmGet$code();
    }

    public long getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public RealmList<Site> getSites() {
        return realmGet$sites();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public void setUpdatedAt(long updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void realmSet$updatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$code(String code) {
        this.code = code;
    }

    public String realmGet$id() {
        return this.id;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public String realmGet$name() {
        return this.name;
    }

    public void realmSet$tags(String tags) {
        this.tags = tags;
    }

    public String realmGet$code() {
        return this.code;
    }

    public long realmGet$updatedAt() {
        return this.updatedAt;
    }

    public String realmGet$description() {
        return this.description;
    }

    public String realmGet$tags() {
        return this.tags;
    }

    public RealmList realmGet$sites() {
        return this.sites;
    }

    public List<String> getTags() {
        List<String> tagsArray = new ArrayList<>();
        // Null stored tags give an empty list. split drops trailing empty strings, so "a;b;" gives
        // [a, b], while "a;;b" gives [a, , b].
        if (realmGet$tags() != null)
            tagsArray = new ArrayList<>(Arrays.asList(realmGet$tags().split(";")));


        return tagsArray;
    }

    public void setTags(List<String> list) {
        // An empty or null list stores null rather than an empty string, so getTags then returns
        // an empty list. A tag that contains a semicolon comes back split into several tags.
        if (list != null && !list.isEmpty())
            realmSet$tags(TextUtils.join(";", list));
        else
            realmSet$tags(null);
    }

    public void addTag(String tag) {
        List<String> list = getTags();

        if (list == null)
            list = new ArrayList<>();

        // Duplicates are not checked, so adding a tag that already exists stores it twice.
        list.add(tag);
        setTags(list);
    }

    public void removeTag(String tag) {
        List<String> list = getTags();

        if (list == null)
            return;

        // List.remove drops only the first match. If that leaves the list empty, the stored string
        // becomes null.
        list.remove(tag);
        setTags(list);
    }
}
