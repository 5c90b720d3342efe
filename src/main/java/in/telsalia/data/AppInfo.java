/*
 * Holds an app's name and URL, set once by the constructor and only read afterwards through the
 * two getters.
 */
package in.telsalia.data;

/**
 * An app or shop: its name and the URL it opens; either is null when the parsed JSON omits it.
 */
public class AppInfo {
    public AppInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    private String name;
    private String url;
}
