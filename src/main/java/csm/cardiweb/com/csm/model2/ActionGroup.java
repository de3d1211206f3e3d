package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;
import com.google.a.o;

import java.util.List;

/**
 * Both getters may return null; actions holds CategoryGroup entries.
 */
public class ActionGroup {
    @c_2(a="label")
    private o label;

    @c_2(a="actions")
    private List<CategoryGroup> actions;

    public o getLabel() {
        return label;
    }

    public List<CategoryGroup> getActions() {
        return actions;
    }
}
