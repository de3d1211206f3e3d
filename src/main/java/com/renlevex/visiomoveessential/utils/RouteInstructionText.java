/*
 * Builds a one-line text for one route element by joining three parts: a leading text about what
 * finished at the element before, a maneuver text for this element, and a near-place text. The
 * route request, site and destinations map come through the setters and must all be set before
 * getInstructionText runs, because the builders and resolvers read them directly. An
 * InstructionFlag is shared between the builders, so the near-place part is added only when
 * neither builder produced a specific text. The joined string is trimmed and its first character
 * upper-cased.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.Context;

import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.libVisioMove.VgNearPlaceVector;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.model.BuildingModel;
import com.renlevex.visiomoveessential.model.LevelInfo;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.Site;
import com.renlevex.visiomoveessential.model.VMEPosition;

import java.util.HashMap;

/**
 * The class computes a text description corresponding to a navigation instruction
 */
public class RouteInstructionText {

    /**
     * Used only to look up localized strings from resources.
     */
    private Context context;

    /**
     * Supplies the origin and the ordered destination list; instruction destination indexes are
     * positions in that list.
     */
    private VMEComputeRouteInterface.RouteRequest routeRequest;

    /**
     * Its layer marks the outdoor map, and its buildings and levels turn layers into display
     * names.
     */
    private Site site;

    /**
     * Maps a place id to its Place for name lookup; an id with no entry resolves to the "place not
     * available" string.
     */
    private HashMap<String, Place> destinations;

    /**
     * Mutable holder so a private builder can hand back a second result, alongside its returned
     * text, to getInstructionText.
     */
    private static class InstructionFlag {
        // used to decide whether the near place text is added:
        //  - false once a specific leading or maneuver text has been built
        //  - true otherwise
        public boolean handled;

        public InstructionFlag(boolean inHandled) {
            handled = inHandled;
        }
    }

    /**
     * Only the context is set here; routeRequest, site and destinations stay null until their
     * setters are called.
     */
    public RouteInstructionText(Context inContext) {
        context = inContext;
    }

    /**
     * Builds the preceding text which indicates where this navigation instruction happens.
     */
    private String buildLeadingText(VgINavigationRefPtr inRoute, int inRouteElementNumber, InstructionFlag outHandleInstruction) {
        String aLeadingText = "";

        // Starts true, meaning no specific leading text has been built; each specific branch below
        // sets it back to false.
        outHandleInstruction.handled = true;
        VgINavigationInstructionConstRefPtr aInstruction = inRoute.getInstruction(inRouteElementNumber);
        // For the first element only a String origin, which is a place id, gives a text; any other
        // origin type leaves the text empty and the flag true.
        if (inRouteElementNumber == 0) {
            if (routeRequest.getOrigin() instanceof String) {
                String aName = (String) routeRequest.getOrigin();
                aLeadingText = String.format("%s: %s %s ", context.getResources().getString(R.string.Navigation_Exit), resolveDestinationName(aName), context.getResources().getString(R.string.Navigation_Then));
                outHandleInstruction.handled = false;
            }

        } else {
            // For later elements the previous element's maneuver decides the text, because it
            // describes what has just been completed.
            VgManeuverType aManeuverType = ManeuverResources.getManeuverType(inRoute, inRouteElementNumber - 1);
            if (aManeuverType == VgManeuverType.eVgManeuverTypeWaypoint) {
                VgINavigationInstructionConstRefPtr aOldInstruction = inRoute.getInstruction(inRouteElementNumber - 1);
                // The previous instruction's destination index picks the waypoint that was just
                // reached in the request's destination list.
                Object aDestination = routeRequest.getDestinations().get((int) aOldInstruction.getDestinationIndex());

                // A String destination is a place id and is named; a VMEPosition has no name, so a
                // generic waypoint text is used.
                if (aDestination instanceof String) {
                    String aName = (String) aDestination;
                    aLeadingText = String.format("%s: %s %s ", context.getResources().getString(R.string.Navigation_Exit), resolveDestinationName(aName), context.getResources().getString(R.string.Navigation_Then));

                } else if (aDestination instanceof VMEPosition) {
                    aLeadingText = String.format("%s %s %s ", context.getResources().getString(R.string.Navigation_Leave), context.getResources().getString(R.string.Navigation_Waypoint), context.getResources().getString(R.string.Navigation_Then));
                }
                // Set to false even when the destination is neither type and the text stayed
                // empty, so no near-place text follows.
                outHandleInstruction.handled = false;
            } else if (aManeuverType == VgManeuverType.eVgManeuverTypeGoDown || aManeuverType == VgManeuverType.eVgManeuverTypeGoUp) {
                // After going up or down, the current instruction's layer is the level just
                // reached.
                aLeadingText = String.format("%s %s, ", context.getResources().getString(R.string.Navigation_OnceAt), resolveLevelName(aInstruction.getLayer()));
                outHandleInstruction.handled = false;

            } else if (aManeuverType == VgManeuverType.eVgManeuverTypeChangeLayer) {
                // When the current layer is the site layer, the layer change has led outside;
                // otherwise it has led inside.
                if (aInstruction.getLayer().equals(site.layer)) {
                    aLeadingText = String.format("%s, ", context.getResources().getString(R.string.Navigation_OnceOutside));
                } else {
                    aLeadingText = String.format("%s, ", context.getResources().getString(R.string.Navigation_OnceInside));
                }
                outHandleInstruction.handled = false;
            }
        }

        return aLeadingText;
    }

    private String resolveDestinationName(String inPlaceId) {
        // Example: id "P1" with a Place named "Lobby" gives "Lobby"; a Place with an empty name
        // gives "P1"; no entry for "P1" gives the not-available string.
        Place aDestinationPlace = destinations.get(inPlaceId);
        String aName = inPlaceId;
        if (aDestinationPlace != null) {
            if (aDestinationPlace.getName().length() > 0) {
                aName = aDestinationPlace.getName();
            }
        } else {
            aName = context.getResources().getString(R.string.RouteSetupView_PlaceNotAvailable);
        }

        return aName;
    }

    /**
     * Builds the additional text indicating the name of an anchor near the maneuver
     */
    private String buildNearPlaceText(VgINavigationRefPtr inRoute, int inRouteElementNumber) {
        String aNearPlaceText = "";

        // Element 0 never gets a near-place text, and only the first near place is used; its MID
        // is resolved like a destination id.
        VgINavigationInstructionConstRefPtr aInstruction = inRoute.getInstruction(inRouteElementNumber);
        if (inRouteElementNumber != 0) {
            VgNearPlaceVector aNearPlaces = aInstruction.getNearPlaces();

            if (aNearPlaces.size() > 0) {
                String aName = aNearPlaces.get(0).getMID();
                aNearPlaceText = String.format("%s: %s", context.getResources().getString(R.string.Navigation_Near), resolveDestinationName(aName));
            }
        }

        return aNearPlaceText;
    }

    /**
     * Computes the maneuver text describing an intermediate instruction or a destination used in a navigation scenario
     */
    private String buildManeuverText(VgINavigationRefPtr inRoute, int inRouteElementNumber, InstructionFlag outHandledInstruction) {
        String aManeuverText = "";

        VgINavigationInstructionConstRefPtr aInstruction = inRoute.getInstruction(inRouteElementNumber);
        // The next instruction tells where the maneuver leads: its layer for level and building
        // changes and its modality for a modality change.
        VgINavigationInstructionConstRefPtr aNextInstruction = inRoute.getInstruction(inRouteElementNumber + 1);

        VgManeuverType aManeuverType = ManeuverResources.getManeuverType(inRoute, inRouteElementNumber);

        // Stays true only for the plain-maneuver branch at the end; every other branch sets it to
        // false.
        outHandledInstruction.handled = true;
        // The first case: final destination or waypoint
        if (aManeuverType == VgManeuverType.eVgManeuverTypeEnd || aManeuverType == VgManeuverType.eVgManeuverTypeWaypoint) {
            // End and waypoint arrivals read this instruction's own destination index, unlike the
            // leading text, which reads the previous one.
            Object aDestination = routeRequest.getDestinations().get((int) aInstruction.getDestinationIndex());

            if (aDestination instanceof String) {
                String aName = (String) aDestination;
                // The label resource depends on the maneuver type, so one format serves both the
                // final destination and a waypoint.
                aManeuverText = String.format("%s %s: %s", context.getResources().getString(R.string.Navigation_ArriveAt), context.getResources().getString(ManeuverResources.getLabelResource(aManeuverType)), resolveDestinationName(aName));

            } else if (aDestination instanceof VMEPosition) {
                aManeuverText = String.format("%s %s", context.getResources().getString(R.string.Navigation_ArriveAt), context.getResources().getString(ManeuverResources.getLabelResource(aManeuverType)));
            }

            outHandledInstruction.handled = false;
        } else {
            if (aManeuverType == VgManeuverType.eVgManeuverTypeGoUp || aManeuverType == VgManeuverType.eVgManeuverTypeGoDown) {
                // Names the level reached, taken from the next instruction's layer.
                aManeuverText = String.format("%s: %s", context.getResources().getString(ManeuverResources.getLabelResource(aManeuverType)), resolveLevelName(aNextInstruction.getLayer()));
                outHandledInstruction.handled = false;

            } else if (aManeuverType == VgManeuverType.eVgManeuverTypeChangeModality) {
                aManeuverText = String.format("%s: %s ", context.getResources().getString(ManeuverResources.getLabelResource(aManeuverType)), aNextInstruction.getModality());
                outHandledInstruction.handled = false;

            } else if (aManeuverType == VgManeuverType.eVgManeuverTypeChangeLayer) {
                // Starting on the site layer means the user goes from outside into the building
                // that owns the next layer.
                if (aInstruction.getLayer().equals(site.layer)) {
                    aManeuverText = String.format("%s: %s ", context.getResources().getString(R.string.Navigation_Enter), resolveBuildingName(aNextInstruction.getLayer()));

                } else {
                    // Otherwise the user leaves the current building; if the next layer is not the
                    // site layer either, they go straight into another building, giving "exit A
                    // and enter B".
                    aManeuverText = String.format("%s: %s", context.getResources().getString(R.string.Navigation_Exit), resolveBuildingName(aInstruction.getLayer()));

                    if (!aNextInstruction.getLayer().equals(site.layer)) {
                        aManeuverText = String.format("%s %s %s: %s", aManeuverText, context.getResources().getString(R.string.Navigation_And), context.getResources().getString(R.string.Navigation_Enter), resolveBuildingName(aNextInstruction.getLayer()));
                    }
                }
                outHandledInstruction.handled = false;

            } else {
                // any other maneuver
                aManeuverText = String.format("%s ", context.getResources().getString(ManeuverResources.getLabelResource(aManeuverType)));
            }
        }

        return aManeuverText;
    }

    /**
     * Returns the building name, if any, associated to a layer
     */
    private String resolveBuildingName(String inLayer) {
        // The layer is matched against the levels' layers. The layer itself is returned when no
        // building owns it or the building's name is empty.
        BuildingModel aBuilding = site.findBuildingByLevel(site.findLevelByLayer(inLayer));

        // Falls back to the raw layer string, for example when findLevelByLayer finds nothing and
        // findBuildingByLevel then receives null.
        String aName = inLayer;
        if (aBuilding != null) {
            if (aBuilding.name.length() > 0) {
                aName = aBuilding.name;
            }
        }

        return aName;
    }

    /**
     * Returns the level name, if any, associated to a layer
     */
    private String resolveLevelName(String inLayer) {
        // The layer is matched against the levels' layers. Falls back to the layer when no building
        // owns it, the level is missing, or the level name is empty.
        BuildingModel aBuilding = site.findBuildingByLevel(site.findLevelByLayer(inLayer));

        // Starts as the raw layer, so a layer with no matching level or an unnamed level is shown
        // as it is.
        String aName = inLayer;
        if (aBuilding != null) {
            LevelInfo aDestinationLevel = site.findLevelByLayer(inLayer);
            if (aDestinationLevel != null) {
                if (aDestinationLevel.name.length() > 0) {
                    aName = aDestinationLevel.name;
                }
            }
        }

        return aName;
    }

    /**
     * Returns the complete text string, composed by the leading and maneuver sub strings which describes the current instruction
     */
    public String getInstructionText(VgINavigationRefPtr inRoute, int inRouteElementNumber) {
        // The initial false is overwritten at once, because buildLeadingText always sets the flag
        // first.
        InstructionFlag aHandleInstruction = new InstructionFlag(false);
        String aLeadingText = buildLeadingText(inRoute, inRouteElementNumber, aHandleInstruction);
        // Saved here because buildManeuverText reuses and resets the same flag.
        boolean aLeadingHandled = aHandleInstruction.handled;
        // Order is leading, maneuver, then near place. Example: element 3 after a plain maneuver
        // and itself a plain maneuver leaves both flags true, so its near-place text is appended;
        // if element 2 was a waypoint, the leading flag is false and no near place is added.
        String aString = String.format("%s%s%s", aLeadingText, buildManeuverText(inRoute, inRouteElementNumber, aHandleInstruction), (aLeadingHandled && aHandleInstruction.handled) ? buildNearPlaceText(inRoute, inRouteElementNumber) : "");

        if (aString != null && aString.length() > 0) {
            // Trimming removes the trailing spaces that several formats leave, and the first
            // letter is capitalized because a part may begin with a lower-case resource string.
            String aStringTrimmed = aString.trim();
            aString = aStringTrimmed.substring(0, 1).toUpperCase() + aStringTrimmed.substring(1, aStringTrimmed.length());
        }
        return aString;
    }

    public void setRouteRequest(VMEComputeRouteInterface.RouteRequest inRouteRequest) {
        // Holds the caller's object by reference; later changes to it are seen by this class.
        routeRequest = inRouteRequest;
    }

    public void setSite(Site inSite) {
        site = inSite;
    }

    public void setDestinations(HashMap<String, Place> inDestinations) {
        // Holds the caller's map by reference, so places added later are found by
        // resolveDestinationName.
        destinations = inDestinations;
    }
}
