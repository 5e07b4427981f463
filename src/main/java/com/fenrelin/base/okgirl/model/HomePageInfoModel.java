/*
 * Gson model for one page of the home listing: "sl" holds the sets, and "cp" and "tp" hold the
 * current page and the page count. Each SetGraphsEntity carries a list of cover PageInfo entries,
 * and each PageInfo offers a square and a rectangle PageItem with width, height and name.
 * getUsingItem picks between the two by nUseWhich. nUseWhich has no JSON key, so callers must set
 * it after parsing.
 */
package com.fenrelin.base.okgirl.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePageInfoModel extends BaseModel
{

    /**
     * Null when "sl" is absent.
     */
    @SerializedName("sl")
    private List<SetGraphsEntity> results;

    public List<SetGraphsEntity> getResults()
    {
        return results;
    }

    public void setResults(List<SetGraphsEntity> results)
    {
        this.results = results;
    }

    /**
     * Both page fields read as 0 when their keys are missing, so a missing "tp" looks like zero
     * pages.
     */
    @SerializedName("cp")
    private int currentPageNum;

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    @SerializedName("tp")
    private int totalPageCount;

    //生成页面的一些信息
    public static class SetGraphsEntity
    {
        /**
         * Values for coverType from "t". USE_LAYOUT_ALL (0) is kept when "t" is absent, because
         * the field initialiser runs through the no-argument constructor.
         */
        public static final int USE_LAYOUT_ALL = 0;
        public static final int USE_LAYOUT_TWO_SQUARE = 1;

        public List<PageInfo> getPageInfos() {
            return pageInfos;
        }

        @SerializedName("cv")
        private List<PageInfo> pageInfos;

        @SerializedName("t")
        private int coverType = USE_LAYOUT_ALL;

        private String uid;
        private  long id;
        @SerializedName("c")
        private int nCount;
        @SerializedName("u")
        private long dateTime;
        /**
         * pathName has no setter, so only Gson assigns it, from "d".
         */
        @SerializedName("d")
        private String pathName;
        public String  getUid()
        {
            return uid;
        }

        public void setUid(String uid)
        {
            this.uid = uid;
        }

        public long getId()
        {
            return id;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public int getCount()
        {
            return nCount;
        }

        public void setCount(int nCount)
        {
            this.nCount = nCount;
        }

        public long getDateTime()
        {
            return dateTime;
        }

        public void setDateTime(long dateTime)
        {
            this.dateTime = dateTime;
        }

        public String getPathName()
        {
            return pathName;
        }

        public int getCoverType() {
            return coverType;
        }

        public void setCoverType(int coverType) {
            this.coverType = coverType;
        }

        public static class PageInfo
        {
            @SerializedName("si")
            private PageItem squareItem;

            @SerializedName("ri")
            private PageItem rectangleItem;

            /**
             * nUseWhich 1 gives squareItem, and any other value, such as 0 or 2, gives
             * rectangleItem. Either item may be null if its "si" or "ri" key was absent.
             */
            public PageItem getUsingItem()
            {
                if(nUseWhich == 1)
                {
                    return squareItem;
                }

                return rectangleItem;
            }

            /**
             * Defaults to 0, so a freshly parsed PageInfo returns the rectangle item until
             * setnUseWhich(1) is called.
             */
            private int nUseWhich = 0;

            public int getnUseWhich() {
                return nUseWhich;
            }

            public void setnUseWhich(int nUseWhich) {
                this.nUseWhich = nUseWhich;
            }
        }

        /**
         * Width and height read as 0 and the name as null when "w", "h" or "n" is missing.
         */
        public static class PageItem
        {
            public int getWidth() {
                return nWidth;
            }

            public void setWidth(int nWidth) {
                this.nWidth = nWidth;
            }

            public int getHeight() {
                return nHeight;
            }

            public void setHeight(int nHeight) {
                this.nHeight = nHeight;
            }

            public String getName() {
                return strName;
            }

            public void setName(String strName) {
                this.strName = strName;
            }

            @SerializedName("w")
            private int nWidth;

            @SerializedName("h")
            private int nHeight;

            @SerializedName("n")
            private String strName;
        }
    }
}
