// Stand-in for the native 3D map engine's Java API (not available here): a reference to a
// navigation instruction (invalid past the last instruction): the stretch of the route it covers,
// its layer, floor height and modality, its maneuver, the destination it leads to, and the places
// near its end.
package com.renlevex.libVisioMove;

public class VgINavigationInstructionConstRefPtr {
    /** An instruction's data. */
    static final class Instruction {
        final VgPositionVector positions = new VgPositionVector();
        final String layer;
        final float height;
        final String modality;
        final long destinationIndex;
        VgManeuverType maneuver = VgManeuverType.eVgManeuverTypeGoStraight;
        final VgNearPlaceVector nearPlaces = new VgNearPlaceVector();

        Instruction(VgPosition from, VgPosition to, String layer, float height, String modality, long destinationIndex) {
            positions.add(from);
            positions.add(to);
            this.layer = layer;
            this.height = height;
            this.modality = modality;
            this.destinationIndex = destinationIndex;
        }
    }

    final Instruction instruction;

    VgINavigationInstructionConstRefPtr(Instruction instruction) {
        this.instruction = instruction;
    }

    public VgINavigationInstructionConstRefPtr(VgINavigationInstructionConstRefPtr other) {
        this(other.instruction);
    }

    public boolean isValid() {
        return instruction != null;
    }

    public String getLayer() {
        return instruction.layer;
    }

    public float getHeight() {
        return instruction.height;
    }

    public String getModality() {
        return instruction.modality;
    }

    public VgManeuverType getManeuverType() {
        return instruction.maneuver;
    }

    public long getDestinationIndex() {
        return instruction.destinationIndex;
    }

    public VgPositionVector getInstructionPositions() {
        return instruction.positions;
    }

    /** Where the instruction starts. */
    public VgPosition getPosition() {
        return new VgPosition(instruction.positions.get(0));
    }

    public VgNearPlaceVector getNearPlaces() {
        return instruction.nearPlaces;
    }
}
