/*
 * Lists three modes; UNKNOWN is declared first, so its ordinal is 0.
 */
package com.renlevex.visiomoveessential.model;

/**
 * How the map is viewed: the whole site, or one floor of a building.
 */
public enum VMEViewMode {
    UNKNOWN,
    GLOBAL,
    FLOOR
}
