package com.renlevex.visiomoveessential.utils;

import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIDatabaseDatasetDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;

/**
 * Converts between engine positions and VMEPosition, and rejects any position that falls outside
 * the current dataset bounds.
 */
public class PositionConverter {
    private VgIDatabase database;
    private Site site;
    private VgPositionToolbox positionToolbox;

    public PositionConverter(VgIApplication application, Site site) {
        this.database = application.editEngine().editDatabase();
        this.site = site;
        this.positionToolbox = application.editEngine().getPositionToolbox();
    }

    /**
     * Returns null when the position is outside the dataset or no site model was supplied.
     * Longitude goes first, as the x value.
     */
    public VgPosition toVgPosition(VMEPosition position){
        if (isWithinDataset(position)) {
            return new VgPosition(position.getLongitude(), position.getLatitude(), position.getAltitude());
        }
        return null;
    }

    public VMEPosition toVMEPosition(VgPosition vgp, String layer){
        VMEPosition result = null;
        // The copy, not vgp, is what gets handed to convert, so the caller's object is never
        // passed in.
        VgPosition newPosition = new VgPosition(vgp);
        // Convert into the default spatial reference system
        this.positionToolbox.convert(newPosition, VgSRSConstRefPtr.getNull());
        LevelInfo level = null;

        if(this.site != null){
            level = this.site.findLevelByLayer(layer);
        }

        // Altitude is always 0. The level id comes from the place whose code equals layer; it is
        // null when nothing matches or site is null.
        VMEPosition converted = new VMEPosition(
                newPosition.getMYOrLatitude(),
                newPosition.getMXOrLongitude(),
                0,
                null,
                level != null ? level.id : null
        );

        if(isWithinDataset(converted)){
            result = converted;
        }

        return result;
    }

    /**
     * Bounds are inclusive, so a point exactly on the min or max edge counts as inside. With no
     * database or descriptor, only the site model check applies. A null site always
     * gives false.
     */
    public boolean isWithinDataset(VMEPosition position) {
        boolean isWithin = true;
        boolean hasSite = true;
        VgIDatabaseDatasetDescriptor current;
        if (this.database != null && (current = this.database.getCurrentDatasetDescriptor()) != null) {
            if (position.getLatitude() > current.getMMaximum().getMYOrLatitude() ||
                    position.getLatitude() < current.getMMinimum().getMYOrLatitude() ||
                    position.getLongitude() > current.getMMaximum().getMXOrLongitude() ||
                    position.getLongitude() < current.getMMinimum().getMXOrLongitude()) {
                isWithin = false;
            } else {
                isWithin = true;
            }
        }
        if (this.site != null) {
            hasSite = true;
        } else {
            hasSite = false;
        }
        return isWithin && hasSite;
    }
}
