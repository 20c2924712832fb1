/*
 * Models one controllable function of a device as a list of possible DevState values plus the
 * index of the active one. The active state is chosen by id through setActiveState, or by name
 * through setActiveStateByName. isActived and getActiveState read the state through that index.
 * deActive clears the index when the active state is the "01" one.
 */
package com.app.cancamera.domain.device;

import java.util.Arrays;

public class DevFunction {
    private String id;
    private String name;
    private DevState[] states;
    /**
     * isActived() does not read this field; it derives its answer from the active state. The field
     * only appears in toString.
     */
    private boolean isActived;
    private String queryId;
    /**
     * Index into states; -1 means no state is active.
     */
    private int activeStateIndex;
    private String actualValue="";

    public DevFunction(String id, String name) {
        this.id = id;
        this.name = name;
        this.isActived = false;
        activeStateIndex = -1;
    }

    /**
     * This constructor leaves activeStateIndex at 0. Once states is set, the first state is active
     * by default.
     */
    public DevFunction() {
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isActived() {
        DevState activeState = getActiveState();
        if (activeState == null)
            return false;
        else
            return activeState.getId().equalsIgnoreCase("01");//状态为01，表示开启
    }

    public DevState[] getStates() {
        return states;
    }

    public void setStates(DevState[] states) {
        this.states = states;
    }

    public DevState getActiveState() {
        // Returns null when states is null or the index is -1 or out of range.
        if (states != null && activeStateIndex >= 0 && activeStateIndex < states.length) {
            return states[activeStateIndex];
        }
        return null;
    }

    /**
     * The raw stateId is recorded even when no state matches, and in that case the previous index
     * is kept. The comparison ignores case, and states must already be set.
     */
    public void setActiveState(String stateId) {
        setActualValue(stateId);
        for (int index = 0; index < states.length; index++) {
            if (states[index].getId().equalsIgnoreCase(stateId)) {
                activeStateIndex = index;
                break;
            }
        }
    }

    /**
     * Returns true only when a state name matches, ignoring case. Otherwise the index is left
     * unchanged.
     */
    public boolean setActiveStateByName(String stateName) {
        boolean result = false;
        for (int index = 0; index < states.length; index++) {
            if (states[index].getName().equalsIgnoreCase(stateName)) {
                activeStateIndex = index;
                result = true;
                break;
            }
        }
        return result;
    }

    public void deActive() {
        // The index is reset only when the active state id is "01"; any other active state stays
        // selected.
        if (isActived())
            activeStateIndex = -1;
    }

    @Override
    public String toString() {
        return "DevFunction{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", isActived=" + isActived +
                ", activeStateIndex=" + activeStateIndex +
                ", states=" + Arrays.toString(states) +
                '}';
    }

}
