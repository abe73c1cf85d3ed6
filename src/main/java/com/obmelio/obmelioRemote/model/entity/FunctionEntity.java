/*
 * Represents a function as a database row with an id and a display value, exposed through
 * IMenuDeviceItem, the interface SelectorEntity and NetServiceEntity also implement. getName
 * returns the stored value. Only id and value carry @SqlParameter positions, at 1 and 2.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.model.FunctionInfo;

public final class FunctionEntity extends DataRowBase implements IMenuDeviceItem<FunctionEntity> {

    //region Variables
    @SqlParameter(1)
    private final String id;

    @SqlParameter(2)
    private String value;

    private final FunctionInfo mFunctionInfo = null;
    //endregion Variables

    //region Constructors

    public FunctionEntity() {
        // The no-argument form sets both id and value to empty strings rather than null.
        super();
        this.id = "";
        this.value = "";
    }

    /**
     * Both arguments are stored as given, and neither is checked for null.
     */
    public FunctionEntity(String id, String value) {
        super();
        this.value = value;
        this.id = id;
    }

    //endregion Constructors

    //region Implements of Comparable<FunctionEntity>

    @Override
    public int compareTo(final FunctionEntity another) {

    return 0;
    }

    //endregion Implements of Comparable<FunctionEntity>

    //region Implements of IMenuDeviceItem<FunctionEntity>

    @Override
    public String  getId() {
        return this.id;
    }

    @Override
    public String getName() {

        return this.value;
    }

    @Override
    public void setName(final String value) {
    }

    @Override
    public int getIcoId() {

        return 0;
    }

    @Override
    public void setIcoId(final int value) {
    }

    @Override
    public int getSeq() {

        return 0;
    }

    @Override
    public void setSeq(final int value) {
    }

    @Override
    public boolean isVisible() {

        return false;
    }

    @Override
    public void setIsVisible(final boolean value) {
    }

    //endregion Implements of IMenuDeviceItem<FunctionEntity>
}
