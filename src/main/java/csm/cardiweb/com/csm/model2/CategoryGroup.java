package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;
import com.google.a.o;

import java.util.List;

/**
 * No setters exist, so order reads 0 and the other fields null unless assigned.
 */
public class CategoryGroup {

    @c_2(a="label")
    private o label;

    @c_2(a="order")
    private int order;

    @c_2(a="categories")
    private List<Computation> categories;

    public o getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

    public List<Computation> getCategories() {
        return categories;
    }

}
