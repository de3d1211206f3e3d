package csm.cardiweb.com.csm.database.model;

import android.text.TextUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Realm model for a client. The public getters and setters go through the short-named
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
        return h();
    }

    public String getName() {
        return i();
    }

    public String getCode() {
        return j();
    }

    public long getUpdatedAt() {
        return k();
    }

    public String getDescription() {
        return l();
    }

    public RealmList<Site> getSites() {
        return n();
    }

    public void setName(String name) {
        f(name);
    }

    public void setCode(String code) {
        g(code);
    }

    public void setUpdatedAt(long updatedAt) {
        b(updatedAt);
    }

    public void setDescription(String description) {
        h(description);
    }

    public void b(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void f(String name) {
        this.name = name;
    }

    public void g(String code) {
        this.code = code;
    }

    public String h() {
        return this.id;
    }

    public void h(String description) {
        this.description = description;
    }

    public String i() {
        return this.name;
    }

    public void i(String tags) {
        this.tags = tags;
    }

    public String j() {
        return this.code;
    }

    public long k() {
        return this.updatedAt;
    }

    public String l() {
        return this.description;
    }

    public String m() {
        return this.tags;
    }

    public RealmList n() {
        return this.sites;
    }

    /**
     * Returns a new, modifiable list on each call, empty when no tags are stored. "a;b" gives [a,
     * b]. An empty stored string gives [""], and trailing empty entries are dropped.
     */
    public List<String> getTags() {
        List<String> tagsArray = new ArrayList<>();
        if (m() != null)
            tagsArray = new ArrayList<>(Arrays.asList(m().split(";")));


        return tagsArray;
    }

    /**
     * A null or empty list stores null rather than "", so getTags then returns an empty list. A
     * tag containing ';' reads back as several tags.
     */
    public void setTags(List<String> list) {
        if (list != null && !list.isEmpty())
            i(TextUtils.join(";", list));
        else
            i(null);
    }

    /**
     * Duplicates are kept: adding "a" twice stores "a;a".
     */
    public void addTag(String tag) {
        List<String> list = getTags();

        if (list == null)
            list = new ArrayList<>();

        list.add(tag);
        setTags(list);
    }

    /**
     * Removes only the first matching tag. Removing the last one stores null.
     */
    public void removeTag(String tag) {
        List<String> list = getTags();

        if (list == null)
            return;

        list.remove(tag);
        setTags(list);
    }
}
