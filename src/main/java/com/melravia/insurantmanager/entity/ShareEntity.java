package com.melravia.insurantmanager.entity;

/**
 * Reply that carries the address of a page to open, as data.url.
 */
public class ShareEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
