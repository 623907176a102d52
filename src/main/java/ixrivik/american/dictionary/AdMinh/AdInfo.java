/*
 * Mutable holder for one ad's fields, filled by AdService.requestAd and read by
 * InterstitialActivity. All fields are package-private strings that start as null. requestAd sets
 * type, resource, url, campaign, request, urlAdd and appId from the server reply. packageName is
 * set only by the caller, and the reply's package value goes into appId instead.
 */
package ixrivik.american.dictionary.AdMinh;

public class AdInfo {
    String url;
    String appId;
    String type;
    String resource;
    String packageName;
    String campaign;
    String request;
    /**
     * InterstitialActivity loads this as the video thumbnail when it is non-empty.
     */
    String urlAdd;

    public String getCampaign() {
        return campaign;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRequest() {
        return request;
    }

    public String getResource() {
        return resource;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlAdd() {
        return urlAdd;
    }

    public String getAppId() {
        return appId;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlAdd(String urlAdd) {
        this.urlAdd = urlAdd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
