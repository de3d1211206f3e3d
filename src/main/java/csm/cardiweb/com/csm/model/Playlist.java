/*
 * Playlist identified by id, with a name, code, optional timestamp, description, a tag list and a
 * list of Site items; equality and hashCode use id only.
 */
package csm.cardiweb.com.csm.model;

import java.util.ArrayList;
import java.util.List;

public class Playlist {

    private String id;
    private String name;
    private String code;
    private Long timestamp;
    private String description;
    /**
     * Both lists start empty and are returned directly, so a caller that changes the returned list
     * changes the playlist itself.
     */
    private List<String> tags = new ArrayList<>();
    private List<Site> items = new ArrayList<>();

    public Playlist(String id) {
        this.id = id;
    }

    /**
     * The primitive long is boxed into timestamp; the one-argument constructor leaves timestamp,
     * name and code null.
     */
    public Playlist(String id, String name, String code, long timestamp) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Duplicates are allowed, and removeTag removes only the first equal entry. After
     * setTags(null), both addTag and removeTag throw NullPointerException.
     */
    public void addTag(String tag) {
        tags.add(tag);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    public List<Site> getItems() {
        return items;
    }

    public void setItems(List<Site> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        // Two playlists with the same id are equal whatever their name, tags or items; because
        // getClass is compared, a subclass instance never equals a Playlist.
        if (o == null || getClass() != o.getClass()) return false;
        Playlist playlist = (Playlist) o;
        return id != null ? id.equals(playlist.id) : playlist.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
