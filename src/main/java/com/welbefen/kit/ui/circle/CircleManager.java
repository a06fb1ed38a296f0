package com.welbefen.kit.ui.circle;

/**
 * The circle's entry point for the host app (from MXUIEngine.getCircleManager()): which circle
 * group the circle shows.
 */
public class CircleManager {

    private int currentGroupId;

    /**
     * Groups belong to a network, so the selection starts over (0: the main group).
     */
    public void switchNetwork(int networkId) {
        currentGroupId = 0;
    }

    public void switchToGroup(int groupId) {
        currentGroupId = groupId;
    }
}
