/*
 * Gson model for the base-info response, which also gets the error code from BaseModel. It holds a
 * map of named PermissionInfo entries, each with a permission value and a list of version-ranged
 * sub-entries. It also holds an update URL, an image URL, a free count and backup URLs, all bound
 * from short JSON keys.
 */
package com.fenrelin.base.okgirl.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseInfoModel extends BaseModel {

    //权限结构体
    public static class PermissionInfo {
        /**
         * 200 remains when "p" is absent, because Gson builds this nested class through its
         * implicit no-argument constructor, which runs the field initialisers.
         */
        @SerializedName("p")
        private int nPermission = 200;
        @SerializedName("v")
        private List<SubPerissionInfo> subPerissionInfo;

        public int getPermission() {
            return nPermission;
        }

        public void setPermission(int nPermission) {
            this.nPermission = nPermission;
        }

        public List<SubPerissionInfo> getSubPerissionInfo() {
            return subPerissionInfo;
        }

        public void setSubPerissionInfo(List<SubPerissionInfo> subPerissionInfo) {
            this.subPerissionInfo = subPerissionInfo;
        }
    }

    /**
     * Pairs a permission value with a start and end version code taken from "sv" and "ev". When a
     * key is missing, the permission defaults to 100 and both version codes to 0.
     */
    public static class SubPerissionInfo {
        public int getnSubPermission() {
            return nSubPermission;
        }

        public void setnSubPermission(int nSubPermission) {
            this.nSubPermission = nSubPermission;
        }

        public int getnStartVerCode() {
            return nStartVerCode;
        }

        public void setnStartVerCode(int nStartVerCode) {
            this.nStartVerCode = nStartVerCode;
        }

        public int getnEndVerCode() {
            return nEndVerCode;
        }

        public void setnEndVerCode(int nEndVerCode) {
            this.nEndVerCode = nEndVerCode;
        }

        @SerializedName("p")
        private int nSubPermission = 100;
        @SerializedName("sv")
        private int nStartVerCode = 0;
        @SerializedName("ev")
        private int nEndVerCode = 0;
    }

    /**
     * Keys are whatever names the JSON object uses. The field stays null when "permission" is
     * absent.
     */
    @SerializedName("permission")
    private Map<String, PermissionInfo> mapPermission;

    public Map<String, PermissionInfo> getMapPermission() {
        return mapPermission;
    }

    @SerializedName("ur")
    private String strUpdateUrl;

    @SerializedName("ir")
    private String strImageUrl;

    /**
     * Reads as 0 when "f" is absent.
     */
    @SerializedName("f")
    private int nFreeCount;

    public List<String> getBackupUrls() {
        return listBackupUrl;
    }

    /**
     * Starts as an empty list, so getBackupUrls returns an empty list instead of null when "bl" is
     * missing.
     */
    @SerializedName("bl")
    private List<String> listBackupUrl = new ArrayList<>();

    public int getFreeCount() {
        return nFreeCount;
    }

    public String getStrUpdateUrl() {
        return strUpdateUrl;
    }

    public String getImageUrl() {
        return strImageUrl;
    }

}
