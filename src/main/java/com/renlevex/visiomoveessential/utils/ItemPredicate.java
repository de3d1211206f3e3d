/*
 * Extra test that PlaceListAdapter's filter applies to candidate places and summaries.
 */
package com.renlevex.visiomoveessential.utils;

public interface ItemPredicate {

  boolean test(Object item);

}
