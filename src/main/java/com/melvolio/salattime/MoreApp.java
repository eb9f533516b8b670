package com.melvolio.salattime;

/**
 * One entry of the other-apps list (json_files/more_apps_*.json): shown on Home and, when offline,
 * in DownloadDialog. The icon names an image in assets/more_apps_images.
 */
public class MoreApp {

    private String id;
    private String title;
    private String packageName;
    private String icon;
    private String description;

    public MoreApp(String id, String title, String packageName, String icon, String description) {
        this.id = id;
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
