package csm.cardiweb.com.csm.session;

import com.google.gson.JsonObject;

import java.util.Locale;

import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model2.SiteFilter;

public class FilterMatcher {

    /**
     * A null label yields an empty string. Otherwise the device language is checked before
     * English.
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
        // Comparisons ignore case. A filter with every value empty matches any reservation, and a
        // null reservation field fails any non-empty value. siteFilter must not be null.
        return (!ResourceUtils.isNotEmpty(siteFilter.getNat())
                || (reservation.getStatus() != null && reservation.getStatus().equalsIgnoreCase(siteFilter.getNat())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getUseOs())
                || (reservation.getStartDate()!= null && reservation.getStartDate().equalsIgnoreCase(siteFilter.getUseOs())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getUseCs())
                || (reservation.getEndDate() != null && reservation.getEndDate().equalsIgnoreCase(siteFilter.getUseCs())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getRes())
                || (reservation.getStartTime() != null && reservation.getStartTime().equalsIgnoreCase(siteFilter.getRes())))
                && (!ResourceUtils.isNotEmpty(siteFilter.getRoomDelimitation())
                || (reservation.getEndTime() != null && reservation.getEndTime().equalsIgnoreCase(siteFilter.getRoomDelimitation())));
    }

    /**
     * Unlike matchesSiteFilter, one matching non-empty value is enough here, and a filter with all
     * values empty matches nothing.
     */
    public static boolean matchesAttributeFilter(Reservation reservation, SiteFilter attributesFilter) {
        return (ResourceUtils.isNotEmpty(attributesFilter.getSpecSeatDesk())
                && (reservation.getNote() != null && reservation.getNote().equalsIgnoreCase(attributesFilter.getSpecSeatDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getSpecSettingDesk())
                && (reservation.getCode() != null && reservation.getCode().equalsIgnoreCase(attributesFilter.getSpecSettingDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getTypeDesk()) && (reservation.getLabel() != null && reservation.getLabel().equalsIgnoreCase(attributesFilter.getTypeDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getUseDesk()) && (reservation.getComment() != null && reservation.getComment().equalsIgnoreCase(attributesFilter.getUseDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getUseDesk()) && (reservation.getComment() != null && reservation.getComment().equalsIgnoreCase(attributesFilter.getUseDesk())))
                || (ResourceUtils.isNotEmpty(attributesFilter.getMgest()) && (reservation.getOccupancy() != null && reservation.getOccupancy().equalsIgnoreCase(attributesFilter.getMgest())));
    }

}
