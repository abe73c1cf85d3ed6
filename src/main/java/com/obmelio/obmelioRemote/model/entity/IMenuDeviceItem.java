package com.obmelio.obmelioRemote.model.entity;

/**
 * A row of the device settings lists (selectors, zones, net services, functions).
 */
public interface IMenuDeviceItem<T> extends Comparable<T> {

    String getId();

    String getName();

    void setName(String value);

    int getIcoId();

    void setIcoId(int value);

    int getSeq();

    void setSeq(int value);

    boolean isVisible();

    void setIsVisible(boolean value);

    /**
     * Clears the changed mark set by the setters.
     */
    void resetChanged();
}
