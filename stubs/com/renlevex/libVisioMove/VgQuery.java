// Stand-in for the native 3D map engine's Java API (not available here): a query on the engine's
// spatials: one condition (field, operator, value). Fields: "ID" (the spatial's id) and "class"
// (its engine class name).
package com.renlevex.libVisioMove;

public class VgQuery {
    public enum Operator {
        eEquals
    }

    String field;
    Operator operator;
    String value;

    public VgQuery() {
    }

    public void where(String field, Operator operator, String value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    boolean matches(VgIGeometry spatial) {
        String actual;
        if ("ID".equals(field)) {
            actual = spatial.id;
        } else if ("class".equals(field)) {
            actual = spatial.className;
        } else {
            return false;
        }
        return operator == Operator.eEquals && actual != null && actual.equals(value);
    }
}
