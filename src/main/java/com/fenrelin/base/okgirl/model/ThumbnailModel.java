/*
 * Gson binds a directory response: "d" gives its name, "pr" a sell price, and "tl" a list of
 * ThumbnailEntity. Each entity describes one image by name, full size, full width and height,
 * thumbnail size, permission, sort number and lock flag. The initialisers supply the values used
 * when keys are absent: 0 for the price and permission, "" for the name, and false for the lock.
 */
package com.fenrelin.base.okgirl.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//预览图列表
public class ThumbnailModel extends BaseModel
{
    //文件解析结构体
    public static class ThumbnailEntity
    {
        public long getFullSize() {
            return nFullSize;
        }

        public void setFullSize(long nFullSize) {
            this.nFullSize = nFullSize;
        }

        /**
         * Held as a long, so values above 2,147,483,647 fit.
         */
        @SerializedName("s")
        private long nFullSize;

        @SerializedName("fw")
        private long nFullWidth;

        public long getFullWidth() {
            return nFullWidth;
        }

        public void setFullWidth(long nFullWidth) {
            this.nFullWidth = nFullWidth;
        }

        public long getFullHeight() {
            return nFullHeight;
        }

        public void setFullHeight(long nFullHeight) {
            this.nFullHeight = nFullHeight;
        }

        @SerializedName("fh")
        private long nFullHeight;

        @SerializedName("n")
        private String strName;

        /**
         * Read from "l", and 0 when that key is missing.
         */
        @SerializedName("l")
        private int nThumbnailSize;

        /**
         * A long here, with 0 as the default when "p" is missing. BaseInfoModel instead uses int
         * permissions that default to 200 and 100.
         */
        @SerializedName("p")
        private long nPermission = 0;

        /**
         * No initialiser, so every entry lacking "o" gets sort number 0.
         */
        @SerializedName("o")
        private int nSortNumber ;

        /**
         * False unless "lk" is true in the JSON.
         */
        @SerializedName("lk")
        private boolean bIsLocked = false;

        public boolean isbADFreeShow() {
            return bADFreeShow;
        }

        public void setADFreeShow(boolean bADFreeShow) {
            this.bADFreeShow = bADFreeShow;
        }

        /**
         * Not bound by a short key. Callers set it through setADFreeShow and read it with
         * isbADFreeShow.
         */
        private boolean bADFreeShow = false;

        public String getName() {
            return strName;
        }

        public void setName(String strName) {
            this.strName = strName;
        }

        //缩略图大小
        public int getThumbnailSize() {
            return nThumbnailSize;
        }

        public void setThumbnailSize(int nThumbnailSize) {
            this.nThumbnailSize = nThumbnailSize;
        }

        public long getPermission() {
            return nPermission;
        }

        public void setPermission(long nPermission) {
            this.nPermission = nPermission;
        }

        public int getSortNumber() {
            return nSortNumber;
        }

        public void setSortNumber(int nSortNumber) {
            this.nSortNumber = nSortNumber;
        }

        public boolean isLocked() {
            return bIsLocked;
        }

        public void setLocked(boolean bIsLocked) {
            this.bIsLocked = bIsLocked;
        }
    }

    /**
     * 0 when "pr" is absent.
     */
    @SerializedName("pr")
    private int nSellPrice = 0;

    //目录名
    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public int getSellPrice() {
        return nSellPrice;
    }

    public void setSellPrice(int nSellPrice) {
        this.nSellPrice = nSellPrice;
    }

    /**
     * Stays null, not empty, when "tl" is missing, so check for null before iterating.
     */
    @SerializedName("tl")
    private List<ThumbnailEntity> results=null;

    /**
     * Starts as "", so getPathName returns an empty string rather than null when "d" is missing.
     */
    @SerializedName("d")
    private String pathName = "";

    public List<ThumbnailEntity> getResults()
    {
        return results;
    }

    public void setResults(List<ThumbnailEntity> results)
    {
        this.results = results;
    }
}
