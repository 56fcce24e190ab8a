/*
 * Response envelope with a return code, its description, a count and a list of XiaolabaData items,
 * each carrying a URL, a message and content text. The count is its own field set by the caller
 * and is not taken from the list size, so the two can differ.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 小喇叭对象
 */
public class XiaolabaBean {
    private int retCode;
    private String retDesc;
    private int count;
    private List<XiaolabaData> data;

    /**
     * Leaves the code and count at 0 and the strings and list null, for callers that fill the
     * object through setters.
     */
    public XiaolabaBean() {
    }

    public XiaolabaBean(int retCode, String retDesc, int count, List<XiaolabaData> data) {
        this.retCode = retCode;
        this.retDesc = retDesc;
        this.count = count;
        this.data = data;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns null, not an empty list, when no data was set.
     */
    public List<XiaolabaData> getData() {
        return data;
    }

    public void setData(List<XiaolabaData> data) {
        this.data = data;
    }

    /**
     * A static nested class, so items can be created without an outer XiaolabaBean; its
     * no-argument constructor leaves all three strings null.
     */
    public static class XiaolabaData {
        private String trumpetUrl;
        private String trumpetMsg;
        private String trumpetContent;

        public XiaolabaData() {
        }

        public String getTrumpetUrl() {
            return trumpetUrl;
        }

        public void setTrumpetUrl(String trumpetUrl) {
            this.trumpetUrl = trumpetUrl;
        }

        public String getTrumpetMsg() {
            return trumpetMsg;
        }

        public void setTrumpetMsg(String trumpetMsg) {
            this.trumpetMsg = trumpetMsg;
        }

        public String getTrumpetContent() {
            return trumpetContent;
        }

        public void setTrumpetContent(String trumpetContent) {
            this.trumpetContent = trumpetContent;
        }
    }
}
