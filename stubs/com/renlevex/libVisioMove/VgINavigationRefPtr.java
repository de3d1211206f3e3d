// Stand-in for the native 3D map engine's Java API (not available here): a reference to a
// navigation: the instructions along a route, the request it answers, and the listeners told as the
// user's position moves along it.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgINavigationRefPtr {
    /** A navigation's data. */
    static final class Navigation {
        final List<VgINavigationInstructionConstRefPtr.Instruction> instructions;
        final VgINavigationRequestParameters parameters;
        final List<VgINavigationListener> listeners = new ArrayList<>();
        long currentInstruction;

        Navigation(List<VgINavigationInstructionConstRefPtr.Instruction> instructions, VgINavigationRequestParameters parameters) {
            this.instructions = instructions;
            this.parameters = parameters;
        }
    }

    final Navigation navigation;

    VgINavigationRefPtr(Navigation navigation) {
        this.navigation = navigation;
    }

    public VgINavigationRefPtr(VgINavigationRefPtr other) {
        this(other.navigation);
    }

    public boolean isValid() {
        return navigation != null;
    }

    public long getNumInstructions() {
        return navigation.instructions.size();
    }

    /** The instruction at an index; an invalid one past the last. */
    public VgINavigationInstructionConstRefPtr getInstruction(long index) {
        boolean inRange = index >= 0 && index < navigation.instructions.size();
        return new VgINavigationInstructionConstRefPtr(inRange ? navigation.instructions.get((int) index) : null);
    }

    public VgINavigationRequestParameters getRequestParameters() {
        return navigation.parameters;
    }

    public void addListener(VgINavigationListenerRefPtr listener) {
        if (listener.listener != null && !navigation.listeners.contains(listener.listener)) {
            navigation.listeners.add(listener.listener);
        }
    }

    /**
     * Tells the listeners of the new position, and of the new current instruction when the
     * instruction nearest to the position changes.
     */
    public void updateCurrentPosition(VgPosition position, double time) {
        long nearest = navigation.currentInstruction;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < navigation.instructions.size(); i++) {
            VgPositionVector positions = navigation.instructions.get(i).positions;
            for (int j = 1; j < positions.size(); j++) {
                double distance = distanceToSegment(position, positions.get(j - 1), positions.get(j));
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = i;
                }
            }
        }
        VgINavigationConstRefPtr self = new VgINavigationConstRefPtr();
        List<VgINavigationListener> listeners = new ArrayList<>(navigation.listeners);
        for (VgINavigationListener listener : listeners) {
            listener.notifyPositionUpdated(self, position, time);
        }
        if (nearest != navigation.currentInstruction) {
            navigation.currentInstruction = nearest;
            for (VgINavigationListener listener : listeners) {
                listener.notifyNewInstruction(self, nearest);
            }
        }
    }

    /** The ground distance in metres from a position to the segment from a to b. */
    private static double distanceToSegment(VgPosition position, VgPosition a, VgPosition b) {
        double[] d = VgPositionToolbox.offsetInMetres(a, position);
        double[] s = VgPositionToolbox.offsetInMetres(a, b);
        double lengthSquared = s[0] * s[0] + s[1] * s[1];
        double t = lengthSquared > 0 ? Math.max(0, Math.min(1, (d[0] * s[0] + d[1] * s[1]) / lengthSquared)) : 0;
        double east = d[0] - t * s[0];
        double north = d[1] - t * s[1];
        return Math.sqrt(east * east + north * north);
    }
}
