/*
 * Holds one category's name and its app list exactly as passed in; the parser leaves either null
 * when its key is absent.
 */
package in.telsalia.data;

import java.util.List;

public class CategoryModel{
    public CategoryModel(String name, List<AppInfo> apps) {
        this.name = name;
        this.apps = apps;
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public String getName() {
        return name;
    }

    private String name;
    private List<AppInfo> apps;
}
