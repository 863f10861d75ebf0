/*
 * Mutable holder for initialisation settings: links, integer switches, dialling-code list,
 * social-login entries and an ad block. The nested AdBean and SocialiteBean types carry the ad and
 * social-login parts. None of the setters validate input. Primitive fields default to 0 and every
 * object field stays null until set, so callers must null-check the list, the map and the ad
 * block.
 */
package com.minozo.overseas.sdk.bean;

import java.util.List;
import java.util.Map;

/**
 * The sample listing above privacy gives each field's expected type, strings or numbers.
 */
public class InitInfo {

    /**
     * privacy : string
     * protocol : string
     * open_mail_code : 0
     * open_mobile_code : 0
     * fly : 0
     * u_center_url : string
     * online_interval : 0
     */
    private String privacy;
    private String protocol;
    /**
     * Both open_* switches are plain ints, so an unset value reads as 0 rather than null.
     */
    private int open_mail_code;
    private int open_mobile_code;
    private int fly;
    private String u_center_url;
    /**
     * Stays null until setIdd_codes is called; no empty list is substituted.
     */
    private List<String> idd_codes;
    /**
     * Maps a string key to that entry's client settings; null when never set.
     */
    private Map<String, SocialiteBean> socialite;
    private AdBean ad;
    /**
     * Kept as a long. It is the one field toString leaves out, so it never appears in logged
     * output.
     */
    private long online_interval;

    public AdBean getAd() {
        return ad;
    }

    public int getFly() {
        return fly;
    }

    public List<String> getIdd_codes() {
        return idd_codes;
    }

    public long getOnline_interval() {
        return online_interval;
    }

    public int getOpen_mail_code() {
        return open_mail_code;
    }

    public int getOpen_mobile_code() {
        return open_mobile_code;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getProtocol() {
        return protocol;
    }

    public Map<String, SocialiteBean> getSocialite() {
        return socialite;
    }

    public String getU_center_url() {
        return u_center_url;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public void setFly(int fly) {
        this.fly = fly;
    }

    public void setIdd_codes(List<String> idd_codes) {
        this.idd_codes = idd_codes;
    }

    public void setOnline_interval(long online_interval) {
        this.online_interval = online_interval;
    }

    public void setOpen_mail_code(int open_mail_code) {
        this.open_mail_code = open_mail_code;
    }

    public void setOpen_mobile_code(int open_mobile_code) {
        this.open_mobile_code = open_mobile_code;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSocialite(Map<String, SocialiteBean> socialite) {
        this.socialite = socialite;
    }

    public void setU_center_url(String u_center_url) {
        this.u_center_url = u_center_url;
    }

    /**
     * ad prints with Object's default toString because AdBean does not override it. socialite
     * prints each entry through SocialiteBean.toString.
     */
    @Override
    public String toString() {
        return "InitInfo{" +
                "privacy='" + privacy + '\'' +
                ", protocol='" + protocol + '\'' +
                ", open_mail_code=" + open_mail_code +
                ", open_mobile_code=" + open_mobile_code +
                ", fly=" + fly +
                ", u_center_url='" + u_center_url + '\'' +
                ", idd_codes=" + idd_codes +
                ", socialite=" + socialite +
                ", ad=" + ad +
                '}';
    }

    /**
     * Ad settings: an app key plus a string-to-string event map. Both are null until set.
     */
    public static class AdBean {
        private String appKey;
        private Map<String, String> event;

        public String getAppKey() {
            return appKey;
        }

        public Map<String, String> getEvent() {
            return event;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setEvent(Map<String, String> event) {
            this.event = event;
        }
    }

    /**
     * Client settings for one social-login entry. is_show is an int that defaults to 0 when never
     * set.
     */
    public static class SocialiteBean {
        private String client_id;
        private int is_show;
        private String client_secret;

        public String getClient_id() {
            return client_id;
        }

        public String getClient_secret() {
            return client_secret;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setClient_secret(String client_secret) {
            this.client_secret = client_secret;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        /**
         * Prints client_id and client_secret but omits is_show.
         */
        @Override
        public String toString() {
            return "SocialiteBean{" +
                    "client_id='" + client_id + '\'' +
                    ", client_secret='" + client_secret + '\'' +
                    '}';
        }
    }
}
