package com.fenrelin.base.okgirl.model;

/**
 * nValue is the number compared against BaseModel's "e" field.
 */
public enum ModelErrorCode
{
    none(0),
    requestError(1)
    ;

    int nValue;

    ModelErrorCode(int nValue)
    {
        this.nValue = nValue;
    }

    public int getValue()
    {
        return nValue;
    }

    /**
     * Only none is ever returned, whatever value is passed in.
     */
    public static ModelErrorCode getCode(int nValue)
    {
        ModelErrorCode code = none;

        if(code.getValue() == nValue)
        {
            return code;
        }

        return code;
    }
}
