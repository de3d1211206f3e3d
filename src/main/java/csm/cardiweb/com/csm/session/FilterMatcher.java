/*
 * Static helpers that resolve localized labels and test whether a Reservation fits a SiteFilter.
 * Empty filter values are treated as unset, and all string comparisons ignore case. The two match
 * methods apply opposite rules to their field groups: all must match, or one is enough.
 */
package csm.cardiweb.com.csm.session;

import com.google.gson.JsonObject;

import java.util.Locale;

import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model2.SiteFilter;

public class FilterMatcher {

    /**
     * Tries the device language, then English, then the first entry in the object. For example,
     * with device "fr" and {"en":"Desks","de":"Tische"} it returns "Desks". A null label gives "".
     * An empty object throws NoSuchElementException, from next() on an empty iterator.
     */
    public static String getLocalizedLabel(JsonObject label){
        return label != null ? label.has(Locale.getDefault().getLanguage())
                ? label.get(Locale.getDefault().getLanguage()).getAsString()
                : label.has(Locale.ENGLISH.getLanguage())
                ? label.get(Locale.ENGLISH.getLanguage()).getAsString()
                : label.entrySet().iterator().next().getValue().getAsString() : "";
    }

    // Every non-empty filter value must match
    public static boolean matchesSiteFilter(Reservation reservation, SiteFilter siteFilter) {
        // AND across five fields; a null or empty filter field is skipped. A filter with all five
        // empty matches every reservation. With nat "FR", a reservation whose nat is "fr" matches,
        // while a null nat fails. A null siteFilter throws NullPointerException.
        return (!ResourceUtils.isNotEmpty(siteFilter.getNat())
                || (reservation.getNat() != null && reservation.getNat().equalsIgnoreCase(siteFilter.getNat())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getUseOs())
                || (reservation.getUseOs()!= null && reservation.getUseOs().equalsIgnoreCase(siteFilter.getUseOs())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getUseCs())
                || (reservation.getUseCs() != null && reservation.getUseCs().equalsIgnoreCase(siteFilter.getUseCs())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getRes())
                || (reservation.getRes() != null && reservation.getRes().equalsIgnoreCase(siteFilter.getRes())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getRoomDelimitation())
                || (reservation.getRoomDelimitation() != null && reservation.getRoomDelimitation().equalsIgnoreCase(siteFilter.getRoomDelimitation())));
    }

    public static boolean matchesAttributeFilter(Reservation reservation, SiteFilter attributesFilter) {
        // OR across the desk fields: true as soon as one non-empty filter value equals the
        // reservation's value, ignoring case. Empty filter values never count. So, unlike
        // matchesSiteFilter, a filter with all these fields empty returns false.
        return (ResourceUtils.isNotEmpty(attributesFilter.getSpecSeatDesk())
                && (reservation.getSpecSeatDesk() != null && reservation.getSpecSeatDesk().equalsIgnoreCase(attributesFilter.getSpecSeatDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getSpecSettingDesk())
                && (reservation.getSpecSettingDesk() != null && reservation.getSpecSettingDesk().equalsIgnoreCase(attributesFilter.getSpecSettingDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getTypeDesk()) && (reservation.getTypeDesk() != null && reservation.getTypeDesk().equalsIgnoreCase(attributesFilter.getTypeDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getUseDesk()) && (reservation.getUseDesk() != null && reservation.getUseDesk().equalsIgnoreCase(attributesFilter.getUseDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getUseDesk()) && (reservation.getUseDesk() != null && reservation.getUseDesk().equalsIgnoreCase(attributesFilter.getUseDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getMgest()) && (reservation.getMgest() != null && reservation.getMgest().equalsIgnoreCase(attributesFilter.getMgest())));
    }

}
