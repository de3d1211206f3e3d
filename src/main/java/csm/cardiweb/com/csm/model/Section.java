/*
 * A titled, ordered group of ChapterItem entries; the title and order are fixed at construction,
 * and the children are supplied later.
 */
package csm.cardiweb.com.csm.model;

import java.util.List;

public class Section {

    private final String title;
    private final int order;
    /**
     * Null until setChildren is called; the list is stored and returned by reference, not copied.
     */
    private List<ChapterItem> children;

    public Section(String title, int order) {
        this.title = title;
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public List<ChapterItem> getChildren() {
        return children;
    }

    public void setChildren(List<ChapterItem> children) {
        this.children = children;
    }
}
