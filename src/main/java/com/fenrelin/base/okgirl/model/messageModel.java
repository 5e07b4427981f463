/*
 * Gson model for a list of messages under "c", each limited to an inclusive version-code range and
 * carrying a title, a text, a URI, an action type and a version. getMessage walks that list to
 * choose the message for a given version code.
 */
package com.fenrelin.base.okgirl.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//运营文件
public class messageModel
{
    /**
     * Candidate values for messageBody.nAction. Its default of 0 equals ACTION_TYPE_URL.
     */
    public static int ACTION_TYPE_URL = 0;
    public static int ACTION_TYPE_GP = 1;
    public static int ACTION_TYPE_DOWNLOAD = 2;

    public static class messageBody
    {
        //起始版本号
        @SerializedName("sv")
        private int nStartVerCode=0;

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

        //结束版本号
        @SerializedName("ev")
        private int nEndVerCode=0;

        /**
         * Read from "v", and 0 when absent. getMessage does not use it.
         */
        @SerializedName("v")
        private int nVersion = 0;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @SerializedName("t")
        private String title;
        //更新信息
        @SerializedName("m")
        private String msg;
        //跳转链接
        @SerializedName("u")
        private String uri;
        //动作类型（跳转？自动下载?）
        @SerializedName("a")
        private int nAction = 0;

        public int getnAction() {
            return nAction;
        }

        public void setnAction(int nAction) {
            this.nAction = nAction;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public int getnVersion() {
            return nVersion;
        }

        public void setnVersion(int nVersion) {
            this.nVersion = nVersion;
        }
    }

    @SerializedName("c")
    private List<messageBody> condition;

    public List<messageBody> getCondition() {
        return condition;
    }

    public void setCondition(List<messageBody> condition) {
        this.condition = condition;
    }

    /**
     * Returns the same list object as getCondition.
     */
    public List<messageBody> getMessageList()
    {
        return condition;
    }

    /**
     * Scans condition in order and returns the first matching entry, or null when no range
     * matches. For example, with ranges [1,5] and [3,9], version 4 returns the first entry. A null
     * condition, which happens when "c" is absent, makes the loop throw NullPointerException.
     */
    public messageBody getMessage(int nVersionCode)
    {
        messageBody msg = null;

        for(messageBody body : condition)
        {
            // Both bounds are inclusive: sv 10 and ev 20 match versions 10 through 20. An entry
            // left at the defaults of 0 and 0 matches only version 0, and one whose ev is below
            // its sv matches nothing.
            if(nVersionCode >= body.nStartVerCode && nVersionCode <= body.nEndVerCode)
            {
                msg = body;
                break;
            }
        }

        return msg;
    }
}
