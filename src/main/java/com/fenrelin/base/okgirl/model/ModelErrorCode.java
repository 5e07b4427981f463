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
     * The code whose value is nValue; a value that no code has gives none.
     */
    public static ModelErrorCode getCode(int nValue)
    {
        ModelErrorCode code = none;

        for (ModelErrorCode value : values())
        {
            if(value.getValue() == nValue)
            {
                return value;
            }
        }

        return code;
    }
}
