/*
 * Base for response models: Gson fills errorCode from "e", and any non-zero value makes isError
 * true.
 */
package com.fenrelin.base.okgirl.model;

import com.google.gson.annotations.SerializedName;

public class BaseModel {
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @SerializedName("e")
    private int errorCode;

    private String strError = "";

    public boolean isError() {
        return errorCode != 0;
    }

    public String ErrorDetail() {

        // An empty strError triggers the lookup, and the switch has only a default, so every code
        // yields "None.". Text set through setErrorDetail is returned unchanged.
        if (strError.isEmpty()) {
            ModelErrorCode code = ModelErrorCode.getCode(errorCode);
            strError = "None.";

            switch (code) {
                default:break;
            }
        }

        return strError;
    }

    public void setErrorDetail(String strError)
    {
        this.strError = strError;
    }
}
