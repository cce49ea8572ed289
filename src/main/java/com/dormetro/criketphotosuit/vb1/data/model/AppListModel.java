/*
 * A data holder for the app-data reply, with fields read through getters only. Missing keys leave
 * the lists null and versionCode 0, so callers check each list before use, as SplashActivity does
 * for fullScreenApps.
 */
package com.dormetro.criketphotosuit.vb1.data.model;

import java.util.ArrayList;

/**
 * The app data the splash screen asks the content service for.
 */
public class AppListModel {
    private ArrayList<AppInfo> promoApps;
    private ArrayList<PrivacyPolicy> privacyPolicies;
    private ArrayList<FeedItem> feedItems;
    private ArrayList<AppInfo> fullScreenApps;
    /**
     * SplashActivity compares this with the installed version code, and only a strictly greater
     * value flags an update.
     */
    private int versionCode;

    public ArrayList<AppInfo> getPromoApps() {
        return promoApps;
    }

    public ArrayList<PrivacyPolicy> getPrivacyPolicies() {
        return privacyPolicies;
    }

    public ArrayList<FeedItem> getFeedItems() {
        return feedItems;
    }

    public ArrayList<AppInfo> getFullScreenApps() {
        return fullScreenApps;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * AppInfo is the element type of both promoApps and fullScreenApps. Rating and installs are
     * kept as strings, not parsed into numbers. The setters let entries also be built in code.
     */
    public static class AppInfo {
        private String packageName;
        private String name;
        private String iconPath;
        private String bannerPath;
        private String rating;
        private String installs;
        private String description;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconPath() {
            return iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public String getBannerPath() {
            return bannerPath;
        }

        public void setBannerPath(String bannerPath) {
            this.bannerPath = bannerPath;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getInstalls() {
            return installs;
        }

        public void setInstalls(String installs) {
            this.installs = installs;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * This exposes only the URL and has no setter, so it is filled from the reply, never in code.
     */
    public static class PrivacyPolicy {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Read-only like PrivacyPolicy: every field comes from the reply. type is a plain int with no
     * named constants here, so its meaning lies with the code that reads the feed.
     */
    public static class FeedItem {
        private int type;
        private String link;
        private String imageUrl;
        private String title;

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
