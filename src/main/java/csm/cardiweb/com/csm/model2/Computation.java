package csm.cardiweb.com.csm.model2;

import com.google.a.a.c_2;
import com.google.a.o;

/**
 * Every field is a reference type, so each getter, including getFilters, may return null.
 */
public class Computation {
    @c_2(a="label")
    private o label;
    @c_2(a="computationType")
    private String computationType;
    @c_2(a="filters")
    private SiteFilter filters;
    @c_2(a="displayLevel")
    private String displayLevel;

    public o getLabel() {
        return label;
    }

    public String getComputationType() {
        return computationType;
    }

    public SiteFilter getFilters() {
        return filters;
    }
    public String getDisplayLevel(){
        return  displayLevel;
    }

}
